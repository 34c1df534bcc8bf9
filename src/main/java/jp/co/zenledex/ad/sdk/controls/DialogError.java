package jp.co.zenledex.ad.sdk.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert with a title, a message and one button that closes it.
 * Written from its caller (widget/AdBanner); the maker's class is missing from the tree.
 */
public class DialogError {
	/**
	 * The context is fixed. Title, message and button name may change between shows.
	 */
	private final Context mContext;
	private String mMessage;
	private String mTitle;
	private String mBtName;
	private AlertDialog mDialog;

	public DialogError(Context ctx, String message, String title, String btName) {
		mContext = ctx;
		mMessage = message;
		mTitle = title;
		mBtName = btName;
	}

	/**
	 * The setters take effect on the next show(). An alert already showing keeps its text.
	 */
	public void setBtName(String btName) {
		mBtName = btName;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Shows the alert with the current title, message and button name; an alert still showing is
	 * replaced.
	 */
	public void show() {
		// Dismissed first, so this instance never shows two alerts at once.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mTitle);
		builder.setMessage(mMessage);
		builder.setPositiveButton(mBtName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Kept so that the next show() can dismiss it.
		mDialog = builder.create();
		mDialog.show();
	}
}
