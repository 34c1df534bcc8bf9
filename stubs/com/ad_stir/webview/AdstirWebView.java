// Stand-in for the AdStir SDK's banner view (com.ad_stir.webview.AdstirWebView): a plain 320x50 dp box
// marked "AD" where the banner would be; no network. setGravity is TextView's. Only the members the
// game calls.
package com.ad_stir.webview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdstirWebView extends TextView {
	public AdstirWebView(Activity activity, String appId, int appNo, long value) {
		super(activity);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF806020);
		float density = getResources().getDisplayMetrics().density;
		setMinWidth((int) (320 * density));
		setMinHeight((int) (50 * density));
	}
}
