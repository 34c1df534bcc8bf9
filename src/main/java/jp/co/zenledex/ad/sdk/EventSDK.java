package jp.co.zenledex.ad.sdk;

import android.content.Context;

import jp.co.zenledex.ad.sdk.callback.CallBack;
import jp.co.zenledex.ad.sdk.objects.AppSetting;
import jp.co.zenledex.ad.sdk.widget.AdView;

/**
 * EventSDK: the SDK's entry point. The one instance is an {@link EventSDKImp}, made on first use.
 * Written from its callers (EventSDKImp, net/AdServerIF, widget/AdBanner, AdDialogCM,
 * AdDialogWebview); the maker's class is missing from the tree.
 */
public abstract class EventSDK {
	protected static final String TAG = EventSDK.class.getSimpleName();

	private static EventSDK sInstance;

	protected boolean debugMode;

	// set by initialize() and cleared by onFinish(); read from the pool thread and the UI thread
	protected volatile AppSetting mAppSetting;

	/**
	 * Synchronized so two threads never create two instances.
	 */
	public static synchronized EventSDK getInstance() {
		if (sInstance == null) {
			sInstance = new EventSDKImp();
		}
		return sInstance;
	}

	/**
	 * @return TRUE once an app setting is held (from the server or, offline, the local DB)
	 */
	public boolean isInitialize() {
		// Toilets checks this before each lifecycle call to the SDK.
		return mAppSetting != null;
	}

	public abstract void initialize(Context appContext, String appCode, String userCode,
			CallBack callBack, Boolean debugMode);

	public abstract void sendGameScores(String score, long rankingID, CallBack callback);

	public abstract AdView getAdView(Context context, int positionId);

	public abstract void setDebugMode(boolean debugMode);

	public abstract void onResume(CallBack callback);

	public abstract void onSuspend(CallBack callback);

	public abstract void onFinish(CallBack callback);

	public abstract void showNotifications(Context context, CallBack callback);

	public abstract void showReward(Context context, CallBack callback);

	public abstract void setHostUrl(String url);
}
