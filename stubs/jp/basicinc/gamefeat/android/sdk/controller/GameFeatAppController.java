// Stand-in for the GameFeat SDK's "recommended apps" wall (jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController):
// show() opens a plain full-screen dialog marked "AD" on the UI thread; a tap or Back closes it.
// No network. Only the member the game calls.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class GameFeatAppController {
	public static void show(final Activity activity, String siteId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				TextView view = new TextView(activity);
				view.setText("AD");
				view.setGravity(Gravity.CENTER);
				view.setTextColor(Color.WHITE);
				view.setBackgroundColor(0xFF30A050);
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.show();
			}
		});
	}
}
