/*
 * A BorderPopup variant with a 1 dp gray border and a fully transparent fill. It also sets 10 dp
 * of padding on every side.
 */
package jp.co.zenledex.ad.sdk.res.Drawable;

import android.content.Context;

import jp.co.zenledex.ad.sdk.util.Utilities;

/**
 * 
 * description : 						Create Background,border of Macro TAG in screen
 * 
 */
public class BorderTextVideo extends BorderPopup
{
	public BorderTextVideo(Context context) 
	{
		super(context);
		// This replaces the 3 dp width that the superclass constructor has just set.
		mStrokeWidth = Utilities.converDptoPx(context, DEFAULT_STROKE_WIDH_1DP);
		mCorner = Utilities.converDptoPx(context, DEFAULT_CORNER_20DP);
		mStrokeColor = "#888888";
		mSolidColor = "#00FFFFFF";
		int padding = Utilities.converDptoPx(context, DEFAULT_PADDING);
		// The padding is what views using this drawable as a background report as their content
		// inset.
		this.setPadding(padding, padding, padding, padding);
	}

}
