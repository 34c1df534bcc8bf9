/*
 * Places banner ad views from the Adfurikun SDK over an activity's content and toggles them by a
 * 1-based slot number. addAdfurikun converts a position given in a 640x960 design space to screen
 * pixels and sizes the view from the screen. It then posts view creation to the UI thread, where
 * each new view starts invisible and the first four are stored in a shared array. showAdfurikun
 * and hideAdfurikun only change the visibility of stored views, so they rely on addAdfurikun
 * having set the static activity first.
 */
package com.galridex.toilets.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

public class Adfurikun {
	static public int scaleConstant = 75;
	
	/**
	 * Static, so slots fill in creation order across every instance; slot i holds the view that
	 * num i+1 selects.
	 */
	static public AdfurikunLayout [] myAdfurikunViewArray = new AdfurikunLayout[4];
	static public int myViewCount = 0;
	static public boolean adsEnabled;
	static public boolean showAdfurikunFlag;	
	static public Activity myActivity;
	
	public void addAdfurikun(String AdfurikunID, Activity mainActivity, int posx, int posy)
	{		
		DisplayMetrics m_displaymetrics = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(m_displaymetrics);
		
		float scalePosX, scalePosY;
		
		// Factors from the 640x960 design space to the real screen; a 720x1280 screen gives 1.125
		// and about 1.333.
		scalePosX = (float)m_displaymetrics.widthPixels/(float)640;
		scalePosY = (float)m_displaymetrics.heightPixels/(float)960;
		
		Log.v("width", "width=" + m_displaymetrics.widthPixels);
		Log.v("width", "height=" + m_displaymetrics.heightPixels);
		Log.v("scaleX", "scaleX=" + scalePosX);
		Log.v("scaleX", "scaleY=" + scalePosY);
		
		final int xPos = posx;
		final int yPos = posy;
		final String adfuriID = AdfurikunID;
		final float captureWidth;
		final float captureHeight;
		final boolean captureTablet;
		final float scaleFactor;
		
		myActivity = mainActivity;
		 boolean isTablet = (myActivity.getResources().getConfiguration().screenLayout &
		        Configuration.SCREENLAYOUT_SIZE_MASK) >=
		          Configuration.SCREENLAYOUT_SIZE_LARGE;
		if(isTablet == false) {
			// The product is integer math before the float store, so a 720-pixel-wide phone gives
			// 720*75/320 = 168 (not 168.75) for both sides, a square view.
			captureWidth = (m_displaymetrics.widthPixels*scaleConstant)/320;
			captureHeight = (m_displaymetrics.widthPixels*scaleConstant)/320;
		} else {
			captureWidth = (m_displaymetrics.heightPixels*scaleConstant)/480;
			captureHeight = (m_displaymetrics.heightPixels*scaleConstant)/480;
		}
		float posYCorrection = mainActivity.getApplicationContext().getResources().getDisplayMetrics().density;// 1=mdpi, 1.5=hdpi, 2=xhdpi,3=xxhdpi
		posYCorrection = (captureHeight*posYCorrection); // this is the height icon's on device pixels
		float target = (captureHeight * 1.f * m_displaymetrics.heightPixels) / 960;
		// The captureHeight terms cancel, leaving heightPixels / (960 * density); a
		// 1920-pixel-high screen at density 2 gives 1.0, used only for tablets.
		posYCorrection = target/posYCorrection;	
		scaleFactor = posYCorrection;
		captureTablet = isTablet;
		mainActivity.runOnUiThread(new Runnable() { 
		 	 public void run() { 
		 		 
			 		LinearLayout.LayoutParams adMobParams = new LinearLayout.LayoutParams(
			                 LinearLayout.LayoutParams.WRAP_CONTENT,
			                 LinearLayout.LayoutParams.WRAP_CONTENT);
			 		 
			 		// The ADFURIKUN ad view
			 		LinearLayout.LayoutParams adfurikunParams1 = new LinearLayout.LayoutParams(
			                 (int)captureWidth,
			                 (int)captureHeight);		
			 		if(captureTablet == false) {							
			 			// Centers the view on the design x and counts the design y up from the
			 			// bottom edge, both scaled by the horizontal factor.
			 			adfurikunParams1.setMargins((int)((xPos*scalePosX) - (captureWidth/2)), (int)(m_displaymetrics.heightPixels - (yPos*scalePosX) - (captureHeight/2)), 0, 0);
			 		}	
			 		final LinearLayout root1= new LinearLayout(myActivity);

			 		final AdfurikunLayout adfurikunView1= new AdfurikunLayout(myActivity);
			 			
			 		// Set layout params to view objects
			 		adfurikunParams1.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
			 		adfurikunView1.setAdfurikunAppKey(adfuriID);
			 		adfurikunView1.startRotateAd();

			 		// Add layout params to layout
			 		if(captureTablet) {
			 			root1.setScaleX(scaleFactor);
			 			root1.setScaleY(scaleFactor);
			 		}
			 		if(captureTablet) {
			 			root1.setX((int) ((xPos*scalePosY) - (captureWidth/4)));
			 			root1.setY((int) (m_displaymetrics.heightPixels - (yPos*scalePosY) - (captureHeight/4)));
			 		}
			 		root1.addView(adfurikunView1, adfurikunParams1);						
			  		myActivity.addContentView(root1, adMobParams);				

			 		adfurikunView1.onResume();
			 		adfurikunView1.setVisibility(View.INVISIBLE);
			 		
			 		// Views past the fourth stay on screen, hidden and without a slot, so no num
			 		// can show them.
			 		if(myViewCount < 4) {
			 			myAdfurikunViewArray[myViewCount++] = adfurikunView1;
			 		}
		 		 }
		});
	}
	
	public void showAdfurikun(final int num) {		
		myActivity.runOnUiThread(new Runnable() { 
		 	 public void run() {
				// num must be 1 to 4 to reach a slot; a slot whose view the UI thread has not
				// created yet is still null and is skipped.
				if(num <= 4 && myAdfurikunViewArray[num-1] != null) {
					myAdfurikunViewArray[num-1].setVisibility(View.VISIBLE);
					myAdfurikunViewArray[num-1].requestLayout();
					myAdfurikunViewArray[num-1].getParent().requestLayout();
					
				}
		 	}
		});  			    
	}

	public void hideAdfurikun(final int num) {		
		myActivity.runOnUiThread(new Runnable() { 
		 	 public void run() {
				if(num <= 4 && myAdfurikunViewArray[num-1] != null) {
					myAdfurikunViewArray[num-1].setVisibility(View.INVISIBLE);
				}						
		 	}
		});  			    
	}
}
