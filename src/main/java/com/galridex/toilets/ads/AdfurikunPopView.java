/*
 * Shows full-screen interstitial ads from the Adfurikun SDK, with a 30-unit cooldown kept in the
 * game's Toilets singleton. addAdfurikunPopView stores the app key and the activity, then
 * registers the ad setting on the UI thread. showAdfurikunPopup registers the setting again and
 * shows the ad with a listener that only logs events and, on skip, finalizes all interstitials.
 */
package com.galridex.toilets.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galridex.toilets.Toilets;

import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;
import jp.tjkapp.adfurikunsdk.OnAdfurikunIntersAdFinishListener;

public class AdfurikunPopView {
	private static final String LOG_TAG = "AdfurikunPopView";
	public static int scaleConstant = 75;
	
	public static int myViewCount = 0;
	public static boolean popViewEnabled;
	public static boolean showAdfurikunFlag;	
	/**
	 * Static, so the last activity passed to addAdfurikunPopView is used by every instance;
	 * showAdfurikunPopup needs it set first.
	 */
	public static Activity myActivity;
	SampleAdListener myListener = new SampleAdListener();	
	public String adfuriID;
	
	public void addAdfurikunPopView(String AdfurikunID, Activity mainActivity)
	{		
		Log.v("scaleX", "adding=");
		
		final DisplayMetrics m_displaymetrics = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(m_displaymetrics);
		
		float scalePosX, scalePosY;
		
		scalePosX = (float)m_displaymetrics.widthPixels/(float)640;
		scalePosY = (float)m_displaymetrics.heightPixels/(float)960;
		
		Log.v("width", "width=" + m_displaymetrics.widthPixels);
		Log.v("width", "height=" + m_displaymetrics.heightPixels);
		Log.v("scaleX", "scaleX=" + scalePosX);
		Log.v("scaleX", "scaleY=" + scalePosY);
		
		this.adfuriID = AdfurikunID;
		myActivity = mainActivity;

		mainActivity.runOnUiThread(new Runnable() { 
		 	 public void run() { 
   		 		Log.v("scaleX", "AdfurikunIntersAd=");
 		    		
 			    	AdfurikunIntersAd.addIntersAdSetting(myActivity, AdfurikunPopView.this.adfuriID, "", 1, 10000, "", "");
 			    	Log.v("scaleX", "addddddd=" + AdfurikunPopView.this.adfuriID);
		 		 }
		});
	}
	
	public void showAdfurikunPopup(final int num) {		
		// Shows only when the shared timer is zero or below; any positive value suppresses the
		// request.
		if(!(Toilets.getInstance().myIntertimer > 0)) {
			myActivity.runOnUiThread(new Runnable() { 
			 	 public void run() {
	 			    	AdfurikunIntersAd.addIntersAdSetting(myActivity, adfuriID, "", 1, 10000, "", "");
					AdfurikunIntersAd.showIntersAd(myActivity, 1, new SampleAdListener());
			 	}
			});
			// The cooldown restarts on the calling thread right after the show is posted, without
			// waiting for the ad to load or close.
			Toilets.getInstance().myIntertimer = 30.0f;
		}
	}

	public void hideAdfurikun(final int num) {		
		myActivity.runOnUiThread(new Runnable() { 
		 	 public void run() {
		 	}
		});  			    
	}
	
	class SampleAdListener implements OnAdfurikunIntersAdFinishListener {

		@Override
		public void onAdfurikunIntersAdClose(int index) {
			Log.v(LOG_TAG, "Close: " + index);
		}
		@Override
		public void onAdfurikunIntersAdCustomClose(int index) {
			Log.v(LOG_TAG, "AdCustomClose: " + index);
		}
		@Override
		public void onAdfurikunIntersAdError(int index, int errorCode) {
			Log.v(LOG_TAG, "IntersAdError: " + index + "   arg1: " + errorCode);
		}
		@Override
		public void onAdfurikunIntersAdMaxEnd(int index) {
			Log.v(LOG_TAG, "MaxEnd: " + index);
		}
		@Override
		public void onAdfurikunIntersAdSkip(int index) {
			Log.v(LOG_TAG, "Skip: " + index);

		    // A skip finalizes every interstitial setting; showAdfurikunPopup re-adds its setting
		    // before each show.
		    AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();
		}
	}
}
