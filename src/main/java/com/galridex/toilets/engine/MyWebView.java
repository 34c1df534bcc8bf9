package com.galridex.toilets.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.galridex.toilets.R;

/**
 * The in-app browser for "more apps": a full-screen WebView with a close button over the root
 * FrameLayout. openURL loads the page there and shows it; the close button or Back hides it.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyWebView extends WebView {

	private static MyWebView _instance = null;

	// The close button is 50 units of a 320-unit-wide layout, like the house ad's.
	private static final int BTN_CLOSE_SIZE = 50;

	private FrameLayout fLayout;
	private FrameLayout webLayout;
	private Activity mainActivity;

	public static MyWebView getInstance() {
		return _instance;
	}

	public MyWebView(Context context) {
		super(context);
		// The most recently constructed view is the one getInstance, and so Back, reaches.
		_instance = this;
	}

	/**
	 * Must run on the UI thread. The page layer starts hidden.
	 */
	public void init(FrameLayout fl, Activity activity) {
		fLayout = fl;
		mainActivity = activity;

		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Links open in this view, not in an outside browser.
		setWebViewClient(new WebViewClient());

		DisplayMetrics displaymetrics = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Example: on a 1080-px-wide display, 50 * 1080 / 320 = 168 px square.
		int closeSize = (int)(BTN_CLOSE_SIZE * displaymetrics.widthPixels / 320.0f);

		Button btn_Close = new Button(mainActivity);
		btn_Close.setBackgroundResource(R.drawable.closebutton);
		btn_Close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hide();
			}
		});

		webLayout = new FrameLayout(mainActivity);
		webLayout.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		webLayout.addView(btn_Close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.RIGHT | Gravity.TOP));
		// Hidden until openURL, so isShowing is false right after init.
		webLayout.setVisibility(View.GONE);
		// Drawn over everything added to fl before it.
		fLayout.addView(webLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Callers are on the game thread, so the view work is posted to the UI thread.
	 */
	public void openURL(final String url) {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				loadUrl(url);
				// The layer shows at once, and the page fills in as it loads.
				webLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	public boolean isShowing() {
		// This reads the visibility directly, but hide posts its change. Right after hide() is
		// called off the UI thread, this can still return true.
		return webLayout.getVisibility() == View.VISIBLE;
	}

	public void hide() {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				webLayout.setVisibility(View.GONE);
			}
		});
	}
}
