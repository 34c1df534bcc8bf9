/*
 * Shows a web page inside a wrapper FrameLayout added to a host layout, and lets game code change
 * its vertical gravity and toggle its visibility. init must run first, because it stores the
 * activity and layout that later calls use; setGravity(int) before init only records the value.
 * Layout and visibility changes go through runOnUiThread so they can be requested from any thread.
 */
package com.galridex.toilets.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galridex.toilets.ads.LoggingSystem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewIcon extends WebView {
	
	/**
	 * Static, so the size computed by the latest init is shared by all instances.
	 */
	private static DisplayMetrics m_displaymetrics = new DisplayMetrics ();
	private static int flParamsWidth;
	private static int flParamsHeight;
	private FrameLayout fLayout;
	private int gravity;
	private Context context;
	private Activity mainActivity;
	
	public WebViewIcon(Context context) {
		super(context);
		
		this.context = context;
	}
	
	
	public void init(FrameLayout fl, Activity activity){
		fLayout = fl;
		mainActivity = activity;
		
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(m_displaymetrics);
		flParamsWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The height scales with the screen, e.g. 1920 pixels gives 110 * 1920 / 1136 = 185 after
		// truncation.
		flParamsHeight = (int)(110 * m_displaymetrics.heightPixels / 1136.0f);
		// An unset gravity is zero, which equals NO_GRAVITY, so the view defaults to the top.
		if(gravity == Gravity.NO_GRAVITY) gravity = Gravity.TOP;
		
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		try {
			String locale = Locale.getDefault().toString();
			// The app name is URL-encoded as UTF-8, since it is sent as a query value.
			// The house-ads page: a setting (system property "toilets.houseads.url"), so a run or test can point it at a local stand-in.
			String url = System.getProperty("toilets.houseads.url", "https://house-ads.example/ad/android/house_top/") + "?pn=" + URLEncoder.encode(LoggingSystem.getAppName(this.context), "UTF-8");
			if(locale.startsWith("ja")) url += "&l=ja";
			else url += "&l=en";
			
			this.loadUrl(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Wraps this view in a new frame and attaches it to the host layout; it starts hidden,
		// even when encoding failed and no page was loaded.
		addView(this);
		
		hide();
	}
	
	public FrameLayout createFrameLayout(){
		FrameLayout fLayout = new FrameLayout(mainActivity);
		// -1 by -1 is MATCH_PARENT in both directions, so the wrapper fills the host.
		FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(-1, -1);
		flParams.gravity = gravity;
    	fLayout.setLayoutParams(flParams);
		return fLayout;
	}
	
	private FrameLayout iconLayout;
	
	public void addView(View view){
		FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(flParamsWidth, flParamsHeight);
		tParams.gravity = gravity | Gravity.CENTER_HORIZONTAL;
		
		// Each call replaces iconLayout, so setGravity() updates only the latest wrapper.
		iconLayout = createFrameLayout();
		iconLayout.addView(view, tParams);
		fLayout.addView(iconLayout);
	}
	
	public void setGravity(int nGravity){
		gravity = nGravity;
		if(fLayout != null){
			setGravity();
		}
	}
	
	public void setGravity(){
		mainActivity.runOnUiThread(new Runnable(){
		    @Override
		    public void run(){
		    	FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(
		    			flParamsWidth, flParamsHeight);
				tParams.gravity = gravity | Gravity.CENTER_HORIZONTAL;
		    	iconLayout.setLayoutParams(tParams);
		    	fLayout.requestLayout();
		    }
		});
	}

	public void show(){
		mainActivity.runOnUiThread(new Runnable(){
			public void run(){
				setVisibility(VISIBLE);
			}
		});
	}
	
	public void hide(){
		mainActivity.runOnUiThread(new Runnable(){
			public void run(){
				// INVISIBLE keeps the view's space in the layout.
				setVisibility(INVISIBLE);
			}
		});
	}
}
