// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView): a plain box marked
// "AD", sized from its AdSize, where the banner would be. loadAd loads nothing. Only the members the
// game calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFFA03060);
	}

	public void setAdSize(AdSize adSize) {
		float density = getResources().getDisplayMetrics().density;
		setMinWidth((int) (adSize.widthDp * density));
		setMinHeight((int) (adSize.heightDp * density));
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Real loadAd throws without size or ID; this doesn't.
	 */
	public void loadAd(AdRequest request) {
	}
}
