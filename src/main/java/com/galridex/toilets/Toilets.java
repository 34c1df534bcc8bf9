package com.galridex.toilets;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.android.vending.billing.BillingStore;
import com.chartboost.sdk.Chartboost;
import com.galridex.toilets.ads.Adfurikun;
import com.galridex.toilets.ads.AdfurikunPopView;
import com.galridex.toilets.ads.AdsManager;
import com.galridex.toilets.ads.LoggingSystem;
import com.galridex.toilets.engine.MyWebView;
import com.galridex.toilets.scene.TitleScene;

import java.util.Locale;

import jp.co.zenledex.ad.sdk.EventSDK;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

/**
 * The launcher activity: shows the cocos2d view in a root FrameLayout with the ad views over it,
 * sets up the screen scale, sounds, saved data and ads, and starts on the title scene.
 */
public class Toilets extends Activity {

	/**
	 * Volatile because game-thread code reads it as well as the UI thread. It is null until the
	 * first onCreate.
	 */
	private static volatile Toilets _instance = null;

	// The "no ads" in-app purchase
	private static final String ITEM_NO_ADS = "com.galridex.toilets.noads";

	private static final String ADFURIKUN_APP_KEY = "YOUR_ADFURIKUN_APP_KEY";
	// The Adfurikun icon's centre in the 640x960 design space: the title's icon-ad spot.
	private static final int ADFURIKUN_X = 396;
	private static final int ADFURIKUN_Y = 550;

	public AdsManager adsManager;
	public DataManager mDataManager;

	// Seconds left before the next interstitial popup may show; counted down once a second.
	public float myIntertimer = 0;

	public static Adfurikun adfurikun;
	public static AdfurikunPopView adfurikunPopView;
	// Set once the interstitial popup is ready; TitleScene then shows it on every third visit.
	public AdfurikunPopView _adController;

	private CCGLSurfaceView mGLSurfaceView;
	private FrameLayout rootLayout;

	private Handler mTimerHandler = new Handler();
	private Runnable mTimerTick = new Runnable() {
		public void run() {
			// Clamped at 0, so a countdown that ran out long ago still reads 0 and never goes
			// negative.
			myIntertimer = Math.max(0, myIntertimer - 1);
			// Reposts itself every second until onDestroy removes it.
			mTimerHandler.postDelayed(this, 1000);
		}
	};

	public static Toilets getInstance() {
		return _instance;
	}

	/**
	 * The order matters: the scenes read the screen scale, the sounds, MainData, the saved data and
	 * the ads, so the title scene runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		// Any language code starting with "ja" sets the flag.
		MainData.UseJapan = Locale.getDefault().getLanguage().startsWith("ja");

		mGLSurfaceView = new CCGLSurfaceView(this);
		rootLayout = new FrameLayout(this);
		rootLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The GL surface is the root's first child. Views added to the FrameLayout later draw
		// above it.
		setContentView(rootLayout);

		// This must come before Util.init, which reads the screen size from the director.
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);
		// 60 frames per second.
		CCDirector.sharedDirector().setAnimationInterval(1.0 / 60);

		Util.init();

		Global.loadSound(this);
		MainData.shareInstance();

		mDataManager = new DataManager(this);

		adsManager = new AdsManager();
		// rootLayout already holds the GL view, so the ad views added here lie over the game.
		adsManager.init(rootLayout, this);
		new LoggingSystem().init(adsManager, this);

		// Created in every locale: TitleScene hides the icon when it exits.
		adfurikun = new Adfurikun();
		adfurikun.addAdfurikun(ADFURIKUN_APP_KEY, this, ADFURIKUN_X, ADFURIKUN_Y);
		adfurikunPopView = new AdfurikunPopView();
		adfurikunPopView.addAdfurikunPopView(ADFURIKUN_APP_KEY, this);
		_adController = adfurikunPopView;

		// Added after the ads, so the page layer covers them when it is shown.
		new MyWebView(this).init(rootLayout, this);

		// The first tick comes one second after start.
		mTimerHandler.postDelayed(mTimerTick, 1000);

		CCDirector.sharedDirector().runWithScene(TitleScene.scene());
	}

	@Override
	protected void onPause() {
		super.onPause();
		CCDirector.sharedDirector().onPause();
		Global.pauseBackGroundMusic();
		// EventSDK is called only once it holds an app setting. The same check guards onResume and
		// onFinish.
		if (EventSDK.getInstance().isInitialize()) {
			EventSDK.getInstance().onSuspend(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCDirector.sharedDirector().onResume();
		Global.resumeBackGroundMusic();
		if (EventSDK.getInstance().isInitialize()) {
			EventSDK.getInstance().onResume(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the one-second tick so it does not outlive the activity.
		mTimerHandler.removeCallbacks(mTimerTick);
		CCDirector.sharedDirector().end();
		if (EventSDK.getInstance().isInitialize()) {
			EventSDK.getInstance().onFinish(null);
		}
	}

	/**
	 * Back closes the "more apps" page, then the achievement list on the title; otherwise it leaves
	 * the game as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (MyWebView.getInstance().isShowing()) {
				MyWebView.getInstance().hide();
				return true;
			}
			if (TitleScene.getInstance() != null && TitleScene.getInstance().isGameCenterShowing()) {
				TitleScene.getInstance().closeGameCenter();
				return true;
			}
		}
		// Any other key, or Back with nothing to close, gets the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Restores the "no ads" purchase. Called on every title entry, room start and room-select page,
	 * so it only asks the store, which answers at once.
	 */
	public void restoreProcs() {
		if (BillingStore.isPurchased(ITEM_NO_ADS)) {
			setPaid();
		}
	}

	public void purchaseProc() {
		// setPaid runs only when the store reports the purchase as done.
		if (BillingStore.purchase(this, ITEM_NO_ADS)) {
			setPaid();
		}
	}

	/**
	 * The layout reads MainData's paid flag and the ads read AdsManager's, so both are set.
	 */
	private void setPaid() {
		MainData.SetPayedVersion();
		adsManager.setPaid();
	}

	/**
	 * Callers are on the game thread, so the ad is shown from the UI thread.
	 */
	public static void showChartBoostInterstitial() {
		final Toilets activity = getInstance();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Chartboost.showInterstitial(activity);
			}
		});
	}
}
