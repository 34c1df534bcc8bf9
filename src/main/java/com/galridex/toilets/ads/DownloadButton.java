/*
 * Shows a downloaded image as a clickable button pinned to the bottom-left of a given frame
 * layout. init records the placement and starts a background download. The bitmap arrives later on
 * the UI thread, so addButton does nothing until it is there and then builds and attaches the view
 * once. show and hide post visibility changes for the attached layout to the UI thread.
 */
package com.galridex.toilets.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadButton {	
	private class DownloadIconImage extends AsyncTask<String, Void, Bitmap> {		 
		private int iconId;
		
		public DownloadIconImage(int num) {
			iconId = num;
		}
    
	    /**
	     * Runs off the UI thread; any exception, or a stream BitmapFactory cannot decode, yields
	     * null, which onPostExecute ignores, so the button is never built.
	     */
	    protected Bitmap doInBackground(String... passed) {
	        String url = passed[0];
	        Bitmap image = null;
			try {
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				image = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (Exception e) {
				Log.e("Error", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
		    
	        return image;
	    }
	    
	    protected void onPostExecute(Bitmap image) {
		    if (image != null) {
		        // Runs on the UI thread after the download; until this assignment addButton
		        // returns without effect.
		        myBitmap = Bitmap.createBitmap(image);	        
		    }
	    }
    }
	
	private Activity myMainActivity;
	private int myID;
	private Bitmap myBitmap;
	private float myScale;	
	private ImageView myImageView;
	private View.OnClickListener myOnClickListener;
	private FrameLayout myLayout;
	private FrameLayout myRootLayout;
	private int myX;
	private int myY;
	/**
	 * Static, so all buttons share one metrics object, refreshed by each init.
	 */
	private static DisplayMetrics myDisplaymetrics = new DisplayMetrics();	
	public String myClickLink;

	public void init(int id, int x, int y, float baseWidth, String url, String clickLink, Activity act, FrameLayout fLayout, View.OnClickListener listener) {
		act.getWindowManager().getDefaultDisplay().getMetrics(myDisplaymetrics);		
		myID = id;
		// Screen pixels per design unit; 1080 pixels over a base width of 540 gives 2.0.
		myScale = myDisplaymetrics.widthPixels/baseWidth;
		myClickLink = clickLink;
		myMainActivity = act;
		myRootLayout = fLayout;
		myOnClickListener = listener;
		myX = x;
		myY = y;
		myBitmap = null;
		new DownloadIconImage(myID).execute(url);
	}
	public void addButton() {
		// The myLayout check makes repeated calls harmless once the button exists, so a caller can
		// retry until the download completes.
		if(myLayout == null && myBitmap != null) {
			// A 100x50 bitmap at scale 2.0 becomes a 200x100 view; the margins below use myX and
			// myY as raw pixels, unscaled.
			int tmpW = (int) ((float)myBitmap.getWidth()*myScale);
			int tmpH = (int) ((float)myBitmap.getHeight()*myScale);
			FrameLayout.LayoutParams iconSelfParams = new FrameLayout.LayoutParams(tmpW, tmpH);	
			iconSelfParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
			iconSelfParams.setMargins(myX, 0, 0, myY);
			
			FrameLayout.LayoutParams iconMainParams =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			myLayout = new FrameLayout(myMainActivity);	
			myLayout.setLayoutParams(iconMainParams);
			myImageView = new ImageView(myMainActivity);
			myImageView.setImageBitmap(myBitmap);		 			
			myImageView.setOnClickListener(myOnClickListener);
			myLayout.addView(myImageView, iconSelfParams);
			
			myMainActivity.runOnUiThread(new Runnable() {
			 	 public void run() { 
			 		myRootLayout.addView(myLayout);
			 		}
			});
		}
	}

	public void show() {
		// A new layout is already visible, so this posts nothing until a hide has taken effect.
		if(myLayout != null && myLayout.getVisibility() != View.VISIBLE) {
			myMainActivity.runOnUiThread(new Runnable() {
			 	 public void run() {
			 		 myLayout.setVisibility(View.VISIBLE);
			 		 myLayout.requestLayout();
			 	 }
			 });
			
		}
	}
	
	public void hide() {
		if(myLayout != null) {
			myMainActivity.runOnUiThread(new Runnable() {
			 	 public void run() {
			 		 myLayout.setVisibility(View.INVISIBLE);
			 	 }
			 });
		}
	}
}
