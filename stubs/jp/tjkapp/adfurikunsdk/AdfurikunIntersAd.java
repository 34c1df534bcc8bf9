// Stand-in for the Adfurikun ad SDK's interstitial (jp.tjkapp.adfurikunsdk.AdfurikunIntersAd): showIntersAd
// shows a plain full-screen dialog marked "AD"; a tap or Back closes it and reports the close to the
// listener. No network. Only the members the game calls.
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdfurikunIntersAd {
	public static void addIntersAdSetting(Activity activity, String appId, String arg2, int arg3, int arg4, String arg5, String arg6) {
	}

	public static void showIntersAd(Activity activity, final int index, final OnAdfurikunIntersAdFinishListener listener) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView view = new TextView(activity);
		view.setText("AD");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xFF3070C0);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				listener.onAdfurikunIntersAdClose(index);
			}
		});
		dialog.show();
	}

	public static void adfurikunIntersAdFinalizeAll() {
	}
}
