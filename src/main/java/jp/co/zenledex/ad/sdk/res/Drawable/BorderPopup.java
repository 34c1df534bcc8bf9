/*
 * Draws a rectangle filled with one color and outlined with another, for use as a view background.
 * The constructor sets a 3 dp stroke, a gray stroke color and an opaque white fill. Subclasses can
 * change these fields after calling it. Each onDraw call parses the two color strings again, fills
 * the shape, then strokes its outline.
 */
package jp.co.zenledex.ad.sdk.res.Drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

import jp.co.zenledex.ad.sdk.util.Utilities;

/**
 * 
 * description : 						Create Background,border of Popup screen, macro tag
 * 
 */
public class BorderPopup extends ShapeDrawable
{
	/**
	 * Sizes are in dp and become pixels through Utilities.converDptoPx, e.g. 3 dp at density 2.0
	 * gives 3 × 2 + 0.5 = 6.5, truncated to 6 px.
	 */
	static final int DEFAULT_PADDING = 10;
	static final int DEFAULT_STROKE_WIDH = 3;
	static final int DEFAULT_STROKE_WIDH_1DP = 1;
	static final int DEFAULT_CORNER_20DP = 20;
	static final int DEFAULT_CORNER_10DP = 10;

	/**
	 * Color.parseColor reads these on every draw, so a string it cannot parse throws during
	 * drawing rather than in the constructor.
	 */
	String mStrokeColor, mSolidColor;
	
	int mStrokeWidth;
	int mCorner;
	Paint fillPaint;
	Paint strokePaint;
	Context mContext;

	public BorderPopup(Context context) 
	{
		super(new RectShape());
		this.mContext = context;
		this.mStrokeWidth = Utilities.converDptoPx(context, DEFAULT_STROKE_WIDH);
		this.mStrokeColor = "#b8b8b8";
		this.mSolidColor = "#ffffffff";
		
	}

	// Fill the shape first, then draw the border on top
	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		// This is the drawable's own paint, so the fill color set below also changes what getPaint
		// returns to other callers.
		fillPaint = this.getPaint();

		// The copy is taken before the fill color is set, so it keeps the paint's other settings
		// but gets its own style, width and color.
		strokePaint = new Paint(fillPaint);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(mStrokeWidth);
		strokePaint.setColor(Color.parseColor(mStrokeColor));

		fillPaint.setColor(Color.parseColor(mSolidColor));
		// The fill goes first so that the border is painted on top of it.
		shape.draw(canvas, fillPaint);
		shape.draw(canvas, strokePaint);
	}

	
	
}
