/*
 * Shows a list of notices one after another in dialogs: a web-view dialog when the notice has a
 * URL, otherwise an ad dialog when it has an ad code. Each dialog's dismiss callback calls show()
 * again, so mIndex walks the list and each notice is shown once. When the list runs out, 4358 is
 * reported, then a final code that is 0 unless a dialog returned a non-zero code. If no AppSetting
 * is stored, only 259 and 4355 are reported.
 */
package jp.co.zenledex.ad.sdk.widget;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenledex.ad.sdk.callback.CallBack;
import jp.co.zenledex.ad.sdk.db.DatabaseHelper;
import jp.co.zenledex.ad.sdk.objects.AdWindow;
import jp.co.zenledex.ad.sdk.objects.AppSetting;
import jp.co.zenledex.ad.sdk.objects.Notice;
import jp.co.zenledex.ad.sdk.util.Utilities;

public class AdViewNotifications {
	private static final String TAG = AdViewNotifications.class.getSimpleName();

	private CallBack mCallBack;
	/**
	 * Only its what field is used, as a holder for the final code sent after the last notice.
	 */
	private Message mMsgReturnComplete;
	
	public void setShowNoticeCallBack(CallBack cb) {
		this.mCallBack = cb;
	}

	private Context mContext;
	private AppSetting mAppSetting;
	private int mIndex;
	private List<Notice> mListNotices;

	public AdViewNotifications(Context mContext) {
		super();
		this.mContext = mContext;
		// Starts empty, so show() without setNotices goes straight to the end-of-list codes.
		mListNotices = new ArrayList<Notice>();
		mIndex = 0;

		DatabaseHelper mDatabaseHelper = new DatabaseHelper(mContext);
		mAppSetting = mDatabaseHelper.getAppSetting();
		
		mMsgReturnComplete = new Message();
		mMsgReturnComplete.what = 0;
	}

	public void show() {
		if (mAppSetting == null){
			notifyCallBack(259);
			notifyCallBack(4355);
		} else {
			if (mListNotices.size() > 0 && mIndex < mListNotices.size()) {
				Utilities.logd(TAG, "show(): notice" + mIndex);
				// The post-increment moves to the next notice. With two notices, the first dismiss
				// shows index 1 and the second finds 2 < 2 false and reports completion.
				Notice mNotice = mListNotices.get(mIndex++);
				AdWindow mAdWindow = new AdWindow();
				mAdWindow.setWindowType(mNotice.getWindowType());
				mAdWindow.setWidth(mNotice.getWidth());
				mAdWindow.setHeight(mNotice.getHeight());
				// A notice with neither a URL nor an ad code opens no dialog, so no dismiss
				// arrives and the chain stops without the completion codes.
				if (mNotice.getUrl() != null) {
					AdDialogWebview mDialogWebview = new AdDialogWebview(mContext, mNotice.getUrl(), mAdWindow);
					mDialogWebview.show();
					mDialogWebview.setOnDismissCallBack(mOnDismissOneNoticeCallBack);

					mDialogWebview.setCallback(new CallBack() {
						@Override
						public void onReturn(int type) {
							if (type != 0)
								mMsgReturnComplete.what = 4355;
							notifyCallBack(type);
						}
					});
				} else if (mNotice.getAdvCode() != null) {
					AdDialogCM mDialog = AdDialogCM.getInstance(
							mContext, mAppSetting.getAppCode(),
							mAppSetting.getUserCode(), mNotice.getAdvCode(),
							mAdWindow);
					mDialog.show();
					mDialog.setOnDismissCallBack(mOnDismissOneNoticeCallBack);

					mDialog.setCallback(new CallBack() {
						@Override
						public void onReturn(int type) {
							if (type != 0)
								mMsgReturnComplete.what = 4355;
							notifyCallBack(type);
						}
					});
				}
			} else {
				Utilities.logd(TAG, "show(): don't have notice to show");
				notifyCallBack(4358);
				notifyCallBack(mMsgReturnComplete.what);
			}
		}
	}

	// shows the next notice once the current one is dismissed
	private AdDialogWebview.OnDismissCallBack mOnDismissOneNoticeCallBack = new AdDialogWebview.OnDismissCallBack() {

		@Override
		public void onDismiss() {
			show();
		}
	};

	private void notifyCallBack(int type) {
		if (mCallBack != null) {
			mCallBack.onReturn(type);
		}
	}

	/**
	 * Replaces the list but keeps mIndex; the list must not be null, because show() calls size()
	 * on it.
	 */
	public void setNotices(List<Notice> mListNotices) {
		this.mListNotices = mListNotices;
	}
}
