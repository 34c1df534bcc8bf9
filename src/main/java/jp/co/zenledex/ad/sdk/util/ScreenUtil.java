/*
 * Converts screen measurements between dp and pixels and sizes or positions views from an
 * Activity's display metrics. Every public method first calls calculate, which refreshes the
 * shared static fields from the current display. The method then reads those fields. The context
 * passed in must be an Activity, because calculate casts it. convertDpToPixel scales dp by both
 * density and screen width relative to a 320 dp base, and getScaleValue builds on it.
 */
package jp.co.zenledex.ad.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * description :                       Calculate Size of screen, position,size of ImageView, RelativeLayout
 * 
 */
public class ScreenUtil {
	//Screen properties
	private static final String TAG = ScreenUtil.class.getSimpleName();
	/**
	 * Pixels per dp for the reported density bucket: densityDpi divided by 160, e.g. 480 / 160 =
	 * 3.
	 */
	private static float radio;
	private static final float BASE_SCREEN_RADIO = 160;
	private static final float BASE_WIDTH = 320;
	/**
	 * This is 320 divided by the screen width in dp, e.g. 320 / 360 ≈ 0.889. Dividing a dp value
	 * by it stretches layouts designed for 320 dp to the real width.
	 */
	private static float radioWidthDp = 1;
	
	/**
	 * Resize video view size
	 * @param pActivity
	 * @param pView
	 * @param index
	 * @param ratio
	 */
	public static void resizeView(Context pActivity, View pView, int index,
			float ratio) 
	{
		// Only the video-view index changes anything. Any other index just refreshes the cached
		// metrics.
		ScreenUtil.calculate(pActivity);
		
		if (index == Utilities.INDEX_RESIZE_VIDEO_VIEW) 
		{
			// The view must sit in a RelativeLayout, because its layout params are cast to that
			// type.
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) pView.getLayoutParams();
			// The view's current laid-out width is kept. The height follows from the aspect ratio,
			// e.g. 1080 / 1.7778 ≈ 607 px.
			float width = pView.getWidth();
			layoutParam.width = (int) width;
			layoutParam.height = (int) (width / ratio);
			Utilities.logd(TAG, "width of Video View:"+width+"height of Video View:"+layoutParam.height+"ratio:"+ratio);
			pView.setLayoutParams(layoutParam);
		}
	}
	
	private static DisplayMetrics displayMetrics;
	private static float maxHeight;
	private static float maxWidth;

	/**
	 * Read the display metrics of the activity and update the cached screen values
	 */
	private static void calculate(Context context) 
	{
		displayMetrics = new DisplayMetrics();
		
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	
		radio = displayMetrics.densityDpi / BASE_SCREEN_RADIO;
		
		// Screen size in dp, truncated to whole numbers.
		int w = (int) (displayMetrics.widthPixels / displayMetrics.density);
		int h = (int) (displayMetrics.heightPixels / displayMetrics.density);
		
		maxHeight = h;
		maxWidth = w;

		Utilities.logd(TAG, "w:"+maxWidth+"h:"+maxHeight);
		radioWidthDp = BASE_WIDTH / maxWidth;
		Utilities.logd(TAG, "density " + displayMetrics.density + ", Dpi: " + displayMetrics.densityDpi + ", Wpx:" + displayMetrics.widthPixels
	                + ", Hpx: " + displayMetrics.heightPixels + ", MaxWidth: " + maxWidth + ", BaseWidth: 480, RadioDp: " + radioWidthDp);
	}
	
	/**
	 * get position of popup screen when show 
	 * @param context
	 * @param width
	 * @param height
	 * @param crossWidh
	 */
	public static List<Integer> getLeftTopPaddingPopup(Context context,int width,int height,int crossWidh)
	{
		ScreenUtil.calculate(context);
		List<Integer> list = new ArrayList<Integer>();
		int widthInPixel = displayMetrics.widthPixels;
		int heightInPixel = displayMetrics.heightPixels;
		Utilities.logd(TAG,"width of Device: "+widthInPixel+"crossWidth:"+crossWidh+"width:"+width);
		int temp;
		// The result is [left, top] in pixels to centre a width × height popup. For example, with
		// a 1080 px screen, width 800 and cross width 60, 860 < 1080, so left = (1080 − 800) / 2 =
		// 140. If width plus cross width reaches the screen width, half the cross width is used
		// instead.
		if((width+crossWidh)>=widthInPixel){
			temp = crossWidh/2;
		}
		else{
			temp = (widthInPixel-width)/2;
			Utilities.logd(TAG, "padding screen to:"+temp);
		}
		list.add(temp);
		// The vertical test does not add the cross width, but it still falls back to half of it.
		if(height>=heightInPixel){
			temp = crossWidh/2;
		} else{
			temp = (heightInPixel-height)/2;
		}
		list.add(temp);
		return list;
	}
	/**
	 * Convert dp to pixcel
	 * @param dp
	 * @return
	 */
	public static int convertDpToPixel(Context context,float dp) 
	{
		int px = 0;
		ScreenUtil.calculate(context);
		// Example: a 360 dp wide screen at 480 dpi gives 100 / 0.889 × 3 = 337.5, truncated to 337
		// px.
		px = (int)(dp / radioWidthDp * radio);
		
		return px;
	}
	
	/**
	 * 
	 * @param context
	 * @param sourceWidth
	 * @return
	 */
	public static float getScaleValue(Context context, float sourceWidth)
	{
		ScreenUtil.calculate(context);
		int maxWidthInDevice = ScreenUtil.convertDpToPixel(context, sourceWidth);
		// This is the pixel-per-source-unit factor, e.g. 337 / 100 = 3.37 with the values above.
		return (float)maxWidthInDevice/sourceWidth;
	}
	
	
	/**
	 * Device width in pixel unit
	 * @param context
	 * @return
	 */
	public static int getDeviceWidth(Context context)
	{
		ScreenUtil.calculate(context);
		return displayMetrics.widthPixels;
	}
	
	
	public static int getWidth(Context context, int width)
	{
		ScreenUtil.calculate(context);
		// maxWidth × density is roughly widthPixels (slightly less, because maxWidth was
		// truncated). Widths at or above it become the full screen width in pixels; smaller widths
		// are returned unchanged.
		return (maxWidth*displayMetrics.density) <= width ? displayMetrics.widthPixels : width;
	}
}
