// Stand-in for the Chartboost SDK's interstitial (com.chartboost.sdk.Chartboost), which only the launcher
// activity Toilets calls: showInterstitial opens a plain full-screen dialog marked "AD"; a tap or
// Back closes it. Call it on the UI thread. No network.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class Chartboost {
	public static void showInterstitial(Activity activity) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView view = new TextView(activity);
		view.setText("AD");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xFFC06030);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
}
