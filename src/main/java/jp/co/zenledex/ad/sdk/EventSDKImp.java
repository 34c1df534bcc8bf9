/*
 * Entry points of an ad SDK. initialize loads app settings from the ad server, or from the local
 * database copy when the server call fails. Lifecycle, score and show calls are queued on one
 * single-thread executor, so they run one at a time in call order and share mAppSetting, lastTime
 * and the database helper without locks. Player statuses, scores, banner trackings and conversions
 * are pooled in the local database; sendPooledData pushes them at initialize and whenever a
 * lifecycle call finds the configured sending interval has passed. Results reach the caller as
 * integer codes through CallBack.onReturn: a failure usually sends a specific code and then 4355,
 * and success ends with 0. showReward matches stored ad statuses against the server's rewards,
 * sends conversions and shows result pages in web-view dialogs posted through a Handler;
 * showNotifications fetches notices and shows them the same way.
 */
package jp.co.zenledex.ad.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.zenledex.ad.sdk.callback.CallBack;
import jp.co.zenledex.ad.sdk.db.DatabaseHelper;
import jp.co.zenledex.ad.sdk.net.AdServerIF;
import jp.co.zenledex.ad.sdk.net.AdServerUrl;
import jp.co.zenledex.ad.sdk.net.json.JSONConvertor;
import jp.co.zenledex.ad.sdk.net.params.GetRewardsParams;
import jp.co.zenledex.ad.sdk.net.params.SendBannerTrackingsParams;
import jp.co.zenledex.ad.sdk.net.params.SendConversionsParams;
import jp.co.zenledex.ad.sdk.net.params.SendGameScoresParams;
import jp.co.zenledex.ad.sdk.net.params.SendPlayStatsParams;
import jp.co.zenledex.ad.sdk.objects.AdStatus;
import jp.co.zenledex.ad.sdk.objects.AdWindow;
import jp.co.zenledex.ad.sdk.objects.AppSetting;
import jp.co.zenledex.ad.sdk.objects.BannerTracking;
import jp.co.zenledex.ad.sdk.objects.Notice;
import jp.co.zenledex.ad.sdk.objects.PlayerStatus;
import jp.co.zenledex.ad.sdk.objects.Score;
import jp.co.zenledex.ad.sdk.util.Utilities;
import jp.co.zenledex.ad.sdk.widget.AdBanner;
import jp.co.zenledex.ad.sdk.widget.AdDialogCM;
import jp.co.zenledex.ad.sdk.widget.AdDialogWebview;
import jp.co.zenledex.ad.sdk.widget.AdView;
import jp.co.zenledex.ad.sdk.widget.AdViewNotifications;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventSDK Implementation
 * <p>
 * include nesscessory API that can be called before, after and while Activity
 * lifecyle
 */
public final class EventSDKImp extends EventSDK {
	/**
	 * Written to the debug log after a successful settings sync in initialize.
	 */
	public  static final String VERSION = "0.1:20130716";
	/**
	 * Values of the typeAPI argument that doShowsAPI switches on; they only tell the two public
	 * show calls apart.
	 */
	private static final int SHOW_NOTIFICATION_API = 0;
	private static final int SHOW_REWARD_API = 1;
	/**
	 * Converts between the server's second-based settings and System.currentTimeMillis().
	 * canSendDataToServer divides elapsed milliseconds by it, and getTimeExpiriadation multiplies
	 * expiry seconds by it.
	 */
	private static final int TIME_CONVERT_SEC_TO_MILISEC = 1000;

	/**
	 * Millisecond time at which the current sending interval started. initialize sets it, and so
	 * does each lifecycle call that passes canSendDataToServer, so the next interval is counted
	 * from there. Only executor tasks write it.
	 */
	private long lastTime;

	/**
	 * Created with the Looper of the thread that constructs this object; reward pages and notice
	 * views are posted through it so that view work runs there and not on the executor thread.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * True while a showNotifications or showReward call is queued or running. doShowsAPI sets it
	 * with compareAndSet, and every path of its task sets it back to false.
	 */
	private final AtomicBoolean hasShowAPIRunning = new AtomicBoolean(false);

	/**
	 * Created in initialize on the caller's thread before the initialization task is queued, so
	 * that task and the ones queued after it find it set.
	 */
	private DatabaseHelper dbHelper;

    /**
     * Dialog currently on screen, if any. onResume and onSuspend forward lifecycle events to it
     * when it is an AdDialogCM, and doShowsAPI turns away a new show with 4354 while it is
     * non-null.
     */
    public final AtomicReference<Dialog> showingDialog = new AtomicReference<Dialog>();

	/**
	 * One worker thread, so submitted tasks never overlap and run in submission order; this
	 * ordering is what lets the fields below be shared without synchronization.
	 */
	private final ExecutorService poolService = Executors.newSingleThreadExecutor();

	/**
	 * Context used for install checks, reward web views and notice views. initialize sets it, and
	 * each accepted show call replaces it with the context passed to that call.
	 */
	private Context mContext;

	// constructor
	protected EventSDKImp(){}

	/**
	 * Returns at once; the work runs on the executor. If an argument is null or a code is empty,
	 * only 4356 is reported, with no 4355 after it. If the settings sync fails, its own code (if
	 * any) comes first and 4355 is last. On success, each pooled-data error is forwarded as it
	 * happens, and the last code is 0 when none occurred or 4355 otherwise.
	 */
	@Override
	public void initialize (final Context appContext, final String appCode,
			final String userCode, final CallBack callBack, final Boolean debugMode) {

		// Applied on the caller's thread so the logging done inside the queued task already
		// follows the new mode.
		Utilities.setDebugMode(debugMode);
        dbHelper = new DatabaseHelper(appContext);
		poolService.submit(new Runnable() {
			@Override
      		public void run() {
		        // Set before validation, so the first sending interval starts now even if the
		        // arguments are rejected; a lifecycle call therefore sends pooled data only after
		        // a full interval has passed.
		        lastTime = System.currentTimeMillis();
		        EventSDKImp.this.debugMode = debugMode;
				if (appContext == null || appCode == null || userCode == null || appCode.equals("") || userCode.equals("")) {
					notifyCallBack(callBack, 4356);
				} else {
					mContext = appContext;
					// Recorded before the sync so the start status goes out with the pooled data
					// sent just below; if the sync fails, the row stays in the database for a
					// later send.
					dbHelper.insertPlayerStatus(new PlayerStatus(userCode, "start", System.currentTimeMillis()));
					// On failure syncAppSetting may already have reported 257 or the server's
					// error code, and mAppSetting may still hold the database copy.
					if (syncAppSetting(appCode, userCode, callBack)) {
						Utilities.logd(TAG, "Debug mode : " + debugMode);
						Utilities.logd(TAG, "Version : " + VERSION);
						Utilities.logd(TAG, "Using server URL : " + AdServerUrl.getHostUrl());
						// The Message serves only as a mutable int the anonymous callback can
						// change. sendPooledData runs synchronously on this thread, so the value
						// is settled before it is read for the final code.
						final Message msgReturnComplete = new Message();
						msgReturnComplete.what = 0;

						// Forwards each pooled-data error code to the caller and remembers that
						// one occurred. sendPooledData reports nothing on success or when a table
						// is empty, so with no errors this callback is never invoked.
						sendPooledData(new CallBack() {
							@Override public void onReturn(int errorCode) {
								if (0 != errorCode) {
									msgReturnComplete.what = 4355;
								}
								notifyCallBack(callBack, errorCode);
							}
						});
						Utilities.logd(TAG, "initialize() complete : ReturnCode:" + msgReturnComplete.what);
						callBack.onReturn(msgReturnComplete.what);
					} else {
						Utilities.logd(TAG, "initialize() complete : ReturnCode:4355");
						callBack.onReturn(4355);
					}
				}
			}
		});
	}

	/**
	 * Sends one score at once instead of pooling it. Only a server that cannot be reached puts the
	 * score in the database for the next pooled send. An NG answer or a parse failure drops it.
	 * Success reports 0 alone; each failure reports its code and then 4355.
	 */
	@Override public void sendGameScores(final String score, final long rankingID, final CallBack callback) {
		poolService.submit(new Runnable() {
			@Override
			public void run() {
				if (!isInitialize()){
						notifyCallBack(callback, 4357);
						notifyCallBack(callback, 4355);
				} else if (mAppSetting != null) {
					List<Score> listScore = new ArrayList<>();
					listScore.add(new Score(mAppSetting.getUserCode(), rankingID, score, System.currentTimeMillis()));
					JSONObject jsonObj = AdServerIF.sendGameScores(mAppSetting.getAppCode(),
							mAppSetting.getUserCode(), listScore);
					try {
						if (jsonObj == null) {
							Utilities.logd(TAG, "sendGameScores(): onNG: ReturnCode:769");
							// A new Score with a fresh timestamp is stored, so it is not the same
							// object that was sent. sendScore will pick it up on a later pooled
							// send unless it falls past the expiry cutoff first.
							dbHelper.insertScore(new Score(mAppSetting.getUserCode(), rankingID, score, System.currentTimeMillis()));
							notifyCallBack(callback, 769);
							notifyCallBack(callback, 4355);
						} else if (jsonObj.getString("status").equals("NG")) {
							String errorCode = jsonObj.getString("error_code");
							// The server's error_code string is mapped to the integer code given
							// to the caller; the score is not kept in the database for a retry.
							int errorCodeReturn = SendGameScoresParams.getReturnCodeToCallBack(errorCode);
							Utilities.logd(TAG, "API sendGameScores() onNG : ErrorCode:" + errorCodeReturn);
							notifyCallBack(callback, errorCodeReturn);
							notifyCallBack(callback, 4355);
						} else {
							Utilities.logd(TAG, "API sendGameScores() onOK : ErrorCode:0");
							notifyCallBack(callback, 0);
						}
					}catch (JSONException e) {
					// Reached when the response lacks status, or lacks error_code on an NG answer.
					Utilities.printStackTrace(TAG, e);
					Utilities.logd(TAG, "API sendGameScores() onNG : ErrorCode:772");
							notifyCallBack(callback, 772);
							notifyCallBack(callback, 4355);

					}

				} else {
					Utilities.logd(TAG, "API sendGameScores() onNG : ErrorCode:258");
					notifyCallBack(callback, 258);
					notifyCallBack(callback, 4355);
				}
			}
		});
	}

    /**
     * Runs on the caller's thread and needs no initialization; a null context gives null instead
     * of a banner.
     */
    @Override public AdView getAdView(final Context context, final int positionId){
		if (context == null) {
			return null;
		} else {
			return new AdBanner(context,positionId);
		}
	}

	/**
	 * Keeps the logging switch and the inherited debugMode field in step; initialize sets both as
	 * well.
	 */
	@Override public void setDebugMode(boolean debugMode) {
		Utilities.logd(TAG, "setDebugMode: " + debugMode);
        Utilities.setDebugMode(debugMode);
		this.debugMode = debugMode;
	}

    // ---------------------Report Active App--------------------------------------------------------

	/**
	 * Resumes a showing commercial dialog, records the resume status in the
	 * local DB and sends pooled data when the sending interval has passed.
	 * 
	 * @param callback
	 *            {CallBack} object contains method to return ResponseCode to
	 *            developer.
	 */
	@Override
	public void onResume(final CallBack callback) {
		// The dialog is resumed before the initialization check, so a showing AdDialogCM is
		// resumed even when the call then reports 4357.
		poolService.submit(new Runnable() {
			@Override public void run() {
                Dialog dialog = showingDialog.get();
                if(dialog instanceof AdDialogCM){
                    ((AdDialogCM)dialog).onResume();
                }
				if (!isInitialize()){
					notifyCallBack(callback, 4357);
				} else if (mAppSetting != null) {
					// Records a "resume" status and sends pooled data if the interval has passed;
					// see actionOnResumeSuspendFinish for the codes.
					actionOnResumeSuspendFinish("resume", callback);
				} else {
					notifyWhenErrorAppsetting("resume", callback);
				}
			}
		});
	}

	/**
	 * Pauses a showing commercial dialog, records the suspend status in the
	 * local DB and sends pooled data when the sending interval has passed.
	 * 
	 * @param callback
	 *            {CallBack} object contains method to return ResponseCode to
	 *            developer.
	 */
	@Override
	public void onSuspend(final CallBack callback) {
		// Same flow as onResume: the AdDialogCM is paused first, and then a "suspend" status is
		// recorded.
		poolService.submit(new Runnable() {
			@Override public void run() {
                Dialog dialog = showingDialog.get();
                if(dialog instanceof AdDialogCM){
                    ((AdDialogCM)dialog).onPause();
                }
				if (!isInitialize()){
					notifyCallBack(callback, 4357);
				} else if (mAppSetting != null) {
					actionOnResumeSuspendFinish("suspend", callback);
				} else {
					notifyWhenErrorAppsetting("suspend", callback);
				}
			}
		});
	}

	/**
	 * Records the finish status in the local DB, sends pooled data when the
	 * sending interval has passed and clears the app setting.
	 * 
	 * @param callback
	 *            {CallBack} object contains method to return ResponseCode to
	 *            developer.
	 */
	@Override
	public void onFinish(final CallBack callback) {
		// The AdDialogCM, if any, is not touched here. After this task, mAppSetting is null, so
		// later calls report 258 until initialize syncs the settings again.
		poolService.submit(new Runnable() {
			@Override public void run() {

				if (!isInitialize()){
					notifyCallBack(callback, 4357);
				} else {
					if (mAppSetting != null) {
						actionOnResumeSuspendFinish("finish", callback);
					} else {
						notifyWhenErrorAppsetting("finish", callback);
					}
					// Cleared even when the settings were already null, so a finish always leaves
					// the SDK needing a new sync.
					mAppSetting = null;
				}
			}
		});
	}

	// -------------------------------------show notice
	// api----------------------------------------------


	@Override
	public void showNotifications(Context context, CallBack callback) {
		// Both show calls share doShowsAPI, so a notification show and a reward show can't run at
		// the same time.
		doShowsAPI(context, callback, SHOW_NOTIFICATION_API);
	}

	@Override
	public void showReward(Context context, CallBack callback) {
		doShowsAPI(context, callback, SHOW_REWARD_API);
	}

	/**
	 * The null-context and already-running cases are reported on the caller's thread; the rest
	 * runs on the executor. The running flag is set before the task is queued, so a second call
	 * made before the task runs is refused with 4354.
	 */
	private void doShowsAPI(Context context, final CallBack callback, int typeAPI) {
		// Checked before the flag is touched, so a rejected call never leaves the flag set.
		if (context == null) {
			notifyCallBack(callback, 4356);
			notifyCallBack(callback, 4355);
		} else if (hasShowAPIRunning.get()) {
			// another show API is still running
			notifyCallBack(callback, 4354);
			notifyCallBack(callback, 4355);
		} else if (hasShowAPIRunning.compareAndSet(false, true)) {
			// the running flag is now set to "true" atomically
			poolService.submit(new Runnable() {
				@Override
				public void run() {

					if (!isInitialize()) {
						notifyCallBack(callback, 4357);
						notifyCallBack(callback, 4355);
						hasShowAPIRunning.set(false);
					} else {
						// Set before the dialog and settings checks, so even a call refused below
						// replaces the context used by later reward and notice views.
						mContext = context;
						// A dialog already on screen counts as a running show and gets the same
						// 4354 code as a concurrent call.
						if (showingDialog.get() != null) {
							notifyCallBack(callback, 4354);
							notifyCallBack(callback, 4355);
							hasShowAPIRunning.set(false);
						} else if (mAppSetting == null) {
							notifyCallBack(callback, 258);
							notifyCallBack(callback, 4355);
							hasShowAPIRunning.set(false);
						} else {
							// Both branches finish their server work before returning.
							// getNotification only posts the notice view, so the flag is released
							// once the view is queued, not when it closes.
							switch (typeAPI) {
							case SHOW_NOTIFICATION_API:
								getNotification(mAppSetting.getAppCode(),
										mAppSetting.getUserCode(), callback);
								break;
							case SHOW_REWARD_API:
								checkRewards(callback);
								break;
							default:
								break;
							}
							// release the running flag when the API call is done
							hasShowAPIRunning.set(false);
						}
					}
				}
			});
		}
	}

    // -------------------------- PRIVATE ---------------------

	/**
	 * notify error to CallBack when @mAppSetting is null
	 * 
	 * @param type
	 * @param callback
	 */
	private void notifyWhenErrorAppsetting (String type, CallBack callback) {
		// Builds the log text from the action name, e.g. "onresume() onNG : ReturnCode:258", and
		// then reports 258 and 4355.
		Utilities.logd(TAG, "on" + type + "() onNG : ReturnCode:258");
		notifyCallBack(callback, 258);
		Utilities.logd(TAG, "on" + type + "() complete : ReturnCode:4355");
		notifyCallBack(callback, 4355);
	}
	/**
	 * action when app go to background, active and inactive or finish<br>
	 * - save this action to local DB
	 * 
	 * @param type
	 *            type of action
	 * @param callback
	 *            CallBack
	 */
	private void actionOnResumeSuspendFinish (String type, CallBack callback) {
		// The status is stored before the interval check, so it is kept in the database even when
		// no send happens now.
		dbHelper.insertPlayerStatus(new PlayerStatus(mAppSetting.getUserCode(), type, System
				.currentTimeMillis()));
		// Example: with a sending duration of 300 s and 200 s since lastTime, nothing is sent and
		// the caller gets 4353 and then 4355; the stored rows wait for a later call.
		if (canSendDataToServer()) {
			// The interval restarts before the send, so a slow or failing send still counts as
			// this interval's attempt.
			lastTime = System.currentTimeMillis();
			// The same mutable-int holder and forwarding callback as in initialize; the final code
			// is 0 if no table reported an error, or 4355 otherwise.
			final Message msgComplete = new Message();
			msgComplete.what = 0;
			sendPooledData(new CallBack() {
				@Override public void onReturn(int errorCode) {
					if (0 != errorCode) {
						msgComplete.what = 4355;
					}
					notifyCallBack(callback, errorCode);
				}
			});
			Utilities.logd(TAG, "on" + type + "(): complete, ReturnCode: " + msgComplete.what);
			notifyCallBack(callback, msgComplete.what);
		} else {
			Utilities.logd(TAG, "on" + type + "(): onNG : ReturnCode:4353");
			notifyCallBack(callback, 4353);
			Utilities.logd(TAG, "on" + type + "(): complete, ReturnCode: 4355");
			notifyCallBack(callback, 4355);
		}
	}

	/**
	 * - check if time delta between current time and last time exceeds @mAppSetting.getPooledDataSendingDuration()<br>
	 *
	 * @return TRUE=can send data to server<br>FALSE=the sending interval has not passed yet
	 */
	private boolean canSendDataToServer () {
		long timeNow = System.currentTimeMillis();
		// Elapsed time is truncated to whole seconds and compared strictly. Example: with a
		// duration of 60, 60.9 s gives timeDelta 60, which is not greater, so nothing is sent;
		// 61.0 s gives 61, so data is sent. Null settings always give false.
		int timeDelta = (int) ((timeNow - lastTime) / TIME_CONVERT_SEC_TO_MILISEC);
		// compare with mAppSetting
		return (mAppSetting != null && mAppSetting.getPooledDataSendingDuration() < timeDelta);
	}

	/**
	 * Check local DB and send it to server
	 * 
	 * @param callBack
	 *            CallBack
	 */
	private void sendPooledData (CallBack callBack) {
		// Sends conversions, scores, player statuses and banner trackings in that order. Each step
		// reports only its own errors and does not stop the steps after it, so one call can
		// forward several codes. Callers must have non-null mAppSetting, because every step
		// dereferences it.
		Utilities.logd(TAG, "sendPooledData(): ResultConversion");
		sendResultConversion(callBack);
		Utilities.logd(TAG, "sendPooledData(): score");
		sendScore(callBack);
		Utilities.logd(TAG, "sendPooledData(): PlayerStatus");
		sendPlayerStatus(callBack);
		Utilities.logd(TAG, "sendPooledData(): BannerTracking");
		sendBannerTracking(callBack);
	}

	/**
	 * Send game score to server
	 */
	private void sendScore(CallBack callBack) {
		// Rows older than the expiry cutoff are deleted before reading, so they are never sent.
		dbHelper.deleteScoreOlderThanTime(getTimeExpiriadation());
		List<Score> listScore = dbHelper.getScore(mAppSetting.getUserCode());
		// All pooled scores of this user go out in one request; a null or empty list sends nothing
		// and reports nothing.
		if (listScore != null && listScore.size() > 0) {
			JSONObject jSendGameScoresResponse = AdServerIF.sendGameScores(
					mAppSetting.getAppCode(), mAppSetting.getUserCode(), listScore);

			if (jSendGameScoresResponse != null) {// response is not null
				try {
					if (jSendGameScoresResponse.getString("status").equals(
							"NG")) {
						Utilities.logd(TAG, "sendPooledData(): sendGameScores(): NG");
						String errorCode = jSendGameScoresResponse
								.getString("error_code");
						Utilities.logd(TAG, "error_code:" + errorCode);
						// new response have 3 code error:
						// -InvalidParam -> delete row in list
						// -MultipleError -> check and delete in list (not loop
						// delete)
						// -TooOldData -> delete row in list
						if (errorCode.equals("MultipleErrors")) {
							Utilities.logd(TAG, "errorCode:" + errorCode);
							// getListDeleteSendScore removes from listScore the entries that
							// failed for reasons other than InvalidParams or TooOldData. What
							// remains, meaning accepted rows plus those two rejected kinds, is
							// deleted, so only retryable failures stay in the database.
							List<Score> listToDelete = getListDeleteSendScore(
									jSendGameScoresResponse, listScore);
							for (Score score : listToDelete) {
								dbHelper.deleteScore(score);
							}
							Utilities.logd(TAG, "sendScore() onNG : ReturnCode:770");
							notifyCallBack(callBack, 770);
						} else {
							// For any other NG code the rows stay in the database and are resent
							// on the next pooled send unless they expire first.
							int returnCode = SendGameScoresParams.getReturnCodeToCallBack(errorCode);
							Utilities.logd(TAG, "sendScore() onNG : ReturnCode:" + returnCode);
							notifyCallBack(callBack, returnCode);
						}
					} else {
						// status is OK
						dbHelper.deleteScore(mAppSetting.getUserCode());
					}
				} catch (JSONException e) {
					Utilities.printStackTrace(TAG, e);
					Utilities.logd(TAG, "sendScore() onNG : ReturnCode:1");
					notifyCallBack(callBack, 1);
				}
			} else {
				// if server error
				Utilities.logd(TAG, "sendScore() onNG : ReturnCode:769");
				// A null response leaves every row in place for a later retry.
				notifyCallBack(callBack, 769);
			}
		} else {
			Utilities.logd(TAG, "sendScore(): no data");
		}
	}

	/**
	 * Mutates and returns listScore as the delete list. sentScores is a copy taken first, so each
	 * server index still points into the list as it was sent even after earlier removals.
	 */
	private List<Score> getListDeleteSendScore(JSONObject jObject, List<Score> listScore) {
		try {
			// Example: scores [a, b, c] are sent and errors hold {index 1, error_code X}. Here b
			// is removed, and a and c are returned for deletion; an index of 3 or −1 is ignored.
			List<Score> sentScores = new ArrayList<>(listScore);
			JSONArray jList = jObject.getJSONArray("errors");
			if (jList != null && jList.length() > 0) {
				for (int i = 0; i < jList.length(); i++) {
					JSONObject jObjectDetail = jList.getJSONObject(i);
					String errorCode = jObjectDetail.getString("error_code");
					// InvalidParams and TooOldData entries stay in the delete list because
					// resending them can't succeed; only other error kinds keep their row in the
					// database.
					if (!errorCode.equals("InvalidParams") && !errorCode.equals("TooOldData")) {
						int index = jObjectDetail.getInt("index");
						if (index > -1 && index < sentScores.size()) {
							// List.remove(Object) drops the first element equal to the sent one.
							listScore.remove(sentScores.get(index));
							Utilities
									.logd(TAG, "getListDeleteSendScore(): will keep in DB: " + SendGameScoresParams.getReturnErrorCode(errorCode) + "at index:"
											+ index);
						}
					}
				}
				return listScore;
			}
		} catch (JSONException e) {
			Utilities.printStackTrace(TAG, e);
		}
		// When "errors" is missing, or a parse fails partway, the list as pruned so far is
		// returned and the caller deletes all of it.
		return listScore;
	}

	/**
	 * send banner tracking to server
	 */
	private void sendBannerTracking(CallBack callBack) {
		// Same pattern as sendScore, with its own codes: 2309 for MultipleErrors, 2305 when the
		// server can't be reached, and 1 for a parse failure.
		dbHelper.deleteBannerTrackingOlderThanTime(getTimeExpiriadation());
		List<BannerTracking> listTracking = dbHelper.getBannerTracking(mAppSetting.getUserCode());
		if (listTracking != null && listTracking.size() > 0) {
			JSONObject jSendBannerTrackingResponse = AdServerIF.sendLinkBannerTrackings(mAppSetting
					.getAppCode(), mAppSetting.getUserCode(), listTracking);
			if (jSendBannerTrackingResponse != null) {
				try {
					if (jSendBannerTrackingResponse.getString("status").equals(
							"NG")) {
						Utilities
								.logd(TAG, "sendPooledData(): sendLinkBannerTrackings(): NG");
						String errorCode = jSendBannerTrackingResponse
								.getString("error_code");
						Utilities.logd(TAG, "error_code:" + errorCode);
						// new response have 3 code error:
						// -InvalidParam -> delete row in list
						// -MultipleError -> check and delete in list (not loop
						// delete)
						// -TooOldData -> delete row in list
						if (errorCode.equals("MultipleErrors")) {
							// Deletes the accepted trackings and those rejected as InvalidParams
							// or TooOldData, keeping the other failures for a retry.
							List<BannerTracking> listToDelete = getListDeleteSendBannerTracking(
									jSendBannerTrackingResponse, listTracking);
							for (BannerTracking banner : listToDelete) {
								dbHelper.deleteBannerTracking(banner);
							}
							Utilities.logd(TAG, "API sendBannerTracking() onNG : ReturnCode:2309");
							notifyCallBack(callBack, 2309);
						} else {
							// Other NG codes keep every tracking row for the next pooled send.
							int returnCode = SendBannerTrackingsParams.getReturnCodeToCallBack(errorCode);
							Utilities.logd(TAG, "API sendBannerTracking() onNG : ReturnCode:" + returnCode);
							notifyCallBack(callBack, returnCode);
						}
					} else {
						// status is OK
						dbHelper.deleteBannerTracking(mAppSetting.getUserCode());
					}
				} catch (JSONException e) {
					Utilities.printStackTrace(TAG, e);
					Utilities.logd(TAG, "API sendBannerTracking() onNG : ReturnCode:1");
					notifyCallBack(callBack, 1);

				}
			} else {// jSendBannerTrackingResponse is null
				Utilities.logd(TAG, "API sendBannerTracking() onNG : ReturnCode:2305");
				notifyCallBack(callBack, 2305);
			}
		} else {
			Utilities.logd(TAG, "sendBannerTracking(): no data");
		}
	}

	/**
	 * Same index-based pruning as getListDeleteSendScore: the returned list holds the rows to
	 * delete, and a copy keeps the server's indices tied to the sent order.
	 */
	private List<BannerTracking> getListDeleteSendBannerTracking(JSONObject jObject,
			List<BannerTracking> listTracking) {
		try {
			List<BannerTracking> sentTrackings = new ArrayList<>(listTracking);
			JSONArray jList = jObject.getJSONArray("errors");
			if (jList != null && jList.length() > 0) {
				for (int i = 0; i < jList.length(); i++) {
					JSONObject jObjectDetail = jList.getJSONObject(i);
					String errorCode = jObjectDetail.getString("error_code");
					if (!errorCode.equals("InvalidParams")
							&& !errorCode.equals("TooOldData")) {
						int index = jObjectDetail.getInt("index");
						if (index > -1 && index < sentTrackings.size()) {
							listTracking.remove(sentTrackings.get(index));
							Utilities.logd(TAG, "getListDeleteSendBannerTracking(): will kipp in DB: " + SendBannerTrackingsParams.getReturnErrorCode(errorCode) + "at index:" + index);
						}
					}
				}
				return listTracking;
			}
		} catch (JSONException e) {
			Utilities.printStackTrace(TAG, e);
		}
		return listTracking;
	}
	/**
	 * send player status to server
	 */
	private void sendPlayerStatus(CallBack callBack) {
		// Same pattern as sendScore, with its own codes: 2053 for MultipleErrors, 2049 when the
		// server can't be reached, and 1 for a parse failure. The list also holds the status that
		// the lifecycle call or initialize has just stored.
		dbHelper.deletePlayerStatusOlderThanTime(getTimeExpiriadation());
		List<PlayerStatus> listPlayerStatus = dbHelper.getPlayerStatus(mAppSetting.getUserCode());
		if (listPlayerStatus != null && listPlayerStatus.size() > 0) {
			JSONObject jSendPlayStatsResponse = AdServerIF.sendPlayStats(mAppSetting
					.getAppCode(), mAppSetting.getUserCode(), listPlayerStatus);
			if (jSendPlayStatsResponse != null) {
				try {
					if (jSendPlayStatsResponse.getString("status").equals(
							"NG")) {
						Utilities.logd(TAG, "sendPooledData(): sendPlayStats(): NG");
						String errorCode = jSendPlayStatsResponse
								.getString("error_code");
						Utilities.logd(TAG, "error_code:" + errorCode);
						// new response have 3 code error:
						// -InvalidParam -> delete row in list
						// -MultipleError -> check and delete in list (not loop
						// delete)
						// -TooOldData -> delete row in list
						if (errorCode.equals("MultipleErrors")) {
							List<PlayerStatus> listToDelete = getListDeleteSendPlayerStat(
									jSendPlayStatsResponse, listPlayerStatus);
							for (PlayerStatus player : listToDelete) {
								dbHelper.deletePlayerStatus(player);
							}
							Utilities.logd(TAG, "sendPlayerStatus() onNG : ReturnCode:2053");
							notifyCallBack(callBack, 2053);
						} else {
							// Other NG codes keep every status row for a later send.
							int returnCode = SendPlayStatsParams.getReturnCodeToCallback(errorCode);
							Utilities.logd(TAG, "sendPlayerStatus() onNG : ReturnCode:" + returnCode);
							notifyCallBack(callBack, returnCode);
						}

					} else {
						// status is OK
						dbHelper.deletePlayerStatus(mAppSetting.getUserCode());
					}
				} catch (JSONException e) {
					Utilities.printStackTrace(TAG, e);
					Utilities.logd(TAG, "sendPlayerStatus() onNG : ReturnCode:1");
					notifyCallBack(callBack, 1);
				}
			} else {
				// jSendPlayStatsResponse == null ==> return code
				Utilities.logd(TAG, "sendPlayerStatus() onNG server error: ReturnCode:2049");
				notifyCallBack(callBack, 2049);
			}
		} else {
			Utilities.logd(TAG, "sendPlayerStatus(): no data");
		}
	}

	/**
	 * Returns listPlayer pruned of the entries to keep in the database, as in
	 * getListDeleteSendScore.
	 */
	private List<PlayerStatus> getListDeleteSendPlayerStat(JSONObject jObject,
			List<PlayerStatus> listPlayer) {
		try {
			List<PlayerStatus> sentPlayers = new ArrayList<>(listPlayer);
			JSONArray jList = jObject.getJSONArray("errors");
			if (jList != null && jList.length() > 0) {
				for (int i = 0; i < jList.length(); i++) {
					JSONObject jObjectDetail = jList.getJSONObject(i);
					String errorCode = jObjectDetail.getString("error_code");
					if (!errorCode.equals("InvalidParams")
							&& !errorCode.equals("TooOldData")) {
						int index = jObjectDetail.getInt("index");
						if (index > -1 && index < sentPlayers.size()) {
							listPlayer.remove(sentPlayers.get(index));
							Utilities.logd(TAG, "getListDeleteSendPlayerStat(): will kipp in DB: "
									+ SendPlayStatsParams.getReturnCodeToLog(errorCode) + " At index: "
									+ index);
						}
					}
				}
				return listPlayer;
			}
		} catch (JSONException e) {
			Utilities.printStackTrace(TAG, e);
		}
		return listPlayer;

	}

	/**
	 * send conversion to server
	 * 
	 * @param callback
	 */
	private void sendResultConversion(CallBack callback) {
		// Sends the conversions that dbHelper.getListAdStatusRewarded returns. Any status other
		// than "OK" is handled as NG, so an unexpected status without error_code ends in
		// JSONException and code 1.
		dbHelper.deleteAdstatusOlderThanTime(getTimeExpiriadation());
		List<AdStatus> conversions = dbHelper.getListAdStatusRewarded(mAppSetting.getUserCode());
		if (conversions == null || conversions.size() == 0) {
			Utilities.logd(TAG, "sendResultConversion(): no data");
		} else {
			JSONObject jObject = AdServerIF.sendConversions(mAppSetting.getAppCode(),
					mAppSetting.getUserCode(), conversions);
			if (jObject != null) {
				try {
					String status = jObject.getString("status");
					Utilities.logd(TAG, "sendConversion:" + status);
					// On success each sent row is deleted on its own.
					if (status.equals("OK")) {
						for (AdStatus adStatus : conversions) {
							dbHelper.deleteAdStatus(adStatus);
						}
					} else {
						doAfterSendConversionOnNG(jObject, conversions,callback);
					}
				} catch (JSONException e) {
					Utilities.printStackTrace(TAG, e);
					Utilities.logd(TAG, "sendConversions() onNG : ReturnCode:1");
					notifyCallBack(callback, 1);

				}
			} else {
				// notify to user device can not send conversion
				Utilities.logd(TAG, "sendConversions() onNG : server error + ReturnCode:1793");
				// Code 1793 is reported when the server can't be reached; the rows stay in the
				// database.
				notifyCallBack(callback, 1793);
			}
		}
	}

    /**
     * Shared by sendResultConversion and doAfterGetReward. A missing error_code throws to the
     * caller. The callback may be null, and then codes are dropped silently by notifyCallBack.
     */
    private void doAfterSendConversionOnNG(JSONObject jObject, List<AdStatus> conversions, CallBack callback)
            throws JSONException {
        Utilities.logd(TAG, "sendPooledData(): sendConversions(): NG");
        String errorCode = jObject.getString("error_code");
        Utilities.logd(TAG, "error_code:" + errorCode);
        // new response have 3 code error:
        // -InvalidParam -> delete row in list
        // -MultipleError -> check and delete in list (not loop delete)
        // -TooOldData -> delete row in list
        if (errorCode.equals("MultipleErrors")) {
            // Only MultipleErrors deletes rows, as with the other pooled tables; any other NG code
            // leaves every conversion in place.
            List<AdStatus> listToDelete = getListDeleteSendConversions(jObject, conversions);
            for (AdStatus statusDelete : listToDelete) {
                dbHelper.deleteAdStatus(statusDelete);
            }
            Utilities.logd(TAG, "senConversions() onNG :ReturnCode:1798");
            notifyCallBack(callback, 1798);
        } else {
            int returnCode = SendConversionsParams.getReturnCodeToCallBack(errorCode);
            Utilities.logd(TAG, "senConversions() onNG: ReturnCode:" + returnCode);
            notifyCallBack(callback, returnCode);
        }
    }

    /**
	 * Returns the conversions to delete from the local DB; entries reported
	 * with errors other than InvalidParams or TooOldData are dropped from the list
	 * 
	 * @param jObject
	 * @param conversions
	 */
	private List<AdStatus> getListDeleteSendConversions(JSONObject jObject,
			List<AdStatus> conversions) {
		try {
			// A copy of the list as sent, so server indices keep pointing at the right entry while
			// conversions shrinks.
			List<AdStatus> sentConversions = new ArrayList<>(conversions);
			JSONArray jList = jObject.getJSONArray("errors");
			if (jList != null && jList.length() > 0) {
				for (int i = 0; i < jList.length(); i++) {
					JSONObject jObjectDetail = jList.getJSONObject(i);
					String errorCode = jObjectDetail.getString("error_code");
					if (!errorCode.equals("InvalidParams")
							&& !errorCode.equals("TooOldData")) {
						int index = jObjectDetail.getInt("index");
						if (index > -1 && index < sentConversions.size()) {
							conversions.remove(sentConversions.get(index));
						}
					}
				}
				return conversions;
			}
		} catch (JSONException e) {
			Utilities.printStackTrace(TAG, e);
		}
		return conversions;
	}

	/**
	 * Runs on the executor from doShowsAPI, with mAppSetting already checked to be non-null. Every
	 * stored ad status of the user is sent to getRewards. Each returned reward whose adv_code
	 * matches a stored row is handled by checkAdStatus, and the loop stops at the first one that
	 * returns true. The final code is 0, or 4355 if an NG or a failed check occurred.
	 */
	protected synchronized void checkRewards(CallBack callBack) {
		Utilities.logd(TAG, "checkRewards()");
		List<AdStatus> listAdStatus = dbHelper.getListAdStatus(mAppSetting.getUserCode());
		if (listAdStatus == null || listAdStatus.size() == 0) {
			notifyCallBack(callBack, 4359);
			notifyCallBack(callBack, 4355);
		} else {
			Utilities.logd(TAG, "checkRewards(): list in local DB size: " + listAdStatus.size());
			// Maps each adv code to its position in listAdStatus; with duplicate codes the last
			// position wins. Example: [A, B, A] gives lists [A, B, A] and the map {A: 2, B: 1}.
			HashMap<String, Integer> listAdvCode = new HashMap<String, Integer>();
			List<String> lists = new ArrayList<String>();
			for (int i = 0; i < listAdStatus.size(); i++) {
				AdStatus aStatus = listAdStatus.get(i);
				lists.add(aStatus.getAdvCode());
				listAdvCode.put(aStatus.getAdvCode(), i);
			}
			Utilities.logd(TAG, "checkRewards() call API : getRewards()");
			JSONObject jObjectRewards = AdServerIF.getRewards(
					mAppSetting.getAppCode(), mAppSetting.getUserCode(), lists);
			// A null response from getRewards reports 1281 and then 4355; nothing is deleted.
			if (jObjectRewards == null) {
				Utilities.logd(TAG, "checkRewards(): getRewards(): ReturnCode:1281");
				notifyCallBack(callBack, 1281);
				notifyCallBack(callBack, 4355);
			} else {
				try {
					String status = jObjectRewards.getString("status");
					final Message msgReturn = new Message();
					msgReturn.what = 0;
					// An NG answer is reported and marked with 4355, but rewards in the same
					// response are still processed below; rows deleted as InvalidParams remain in
					// listAdStatus for this pass.
					if (status.equals("NG")) {
						String errorCode = jObjectRewards.getString("error_code");
						Utilities.logd(TAG, "checkRewads(): NG" + errorCode);
						excuteWhenGetRewardResponseNG(errorCode,callBack,jObjectRewards,listAdStatus);
						msgReturn.what = 4355;
					}

					// isNull is true for both a missing key and JSON null; then 1283 and 4355 are
					// reported and the final code below is skipped.
					if (jObjectRewards.isNull("rewards")) {
						Utilities.logd(TAG, "checkRewards(): error!");
						notifyCallBack(callBack, 1283);
						notifyCallBack(callBack, 4355);
					} else {
						JSONArray jRewards = jObjectRewards.getJSONArray("rewards");
						Utilities.logd(TAG, "checkRewards(): getRewards(): list response: " + jRewards.length());
						for (int i = 0; i < jRewards.length(); i++) {
							JSONObject jRewardDetail = jRewards.getJSONObject(i);
							String advCode = jRewardDetail.getString("adv_code");

							Utilities.logd(TAG, "checkRewards() compare result in local DB");
							if (lists.contains(advCode)) {
								Utilities.logd(TAG, "checkRewards(): list contain: " + advCode);
								AdStatus adv = listAdStatus.get(listAdvCode.get(advCode));
								// A true return ends the loop, so one call completes at most one
								// reward; false lets the next matching reward be tried.
								if (checkAdStatus(adv, jRewardDetail, msgReturn)) {
									Utilities.logd(TAG, "checkRewards():checkAdStatus complete");
									break;
								}
							}
						}
						// The value is 0 unless an NG answer or a failed check set it to 4355.
						notifyCallBack(callBack, msgReturn.what);
					}
				} catch (JSONException e) {
					Utilities.printStackTrace(TAG, e);
					Utilities.logd(TAG, "checkRewards(): ReturnCode:1");
					notifyCallBack(callBack, 1);
					notifyCallBack(callBack, 4355);
				}
			}

		}
	}

	/**
	 * Handles an NG response of getRewards(); for multiple errors, deletes
	 * the ad statuses reported as InvalidParams from the local DB.
	 * 
	 * @param errorCode
	 * @param callBack
	 * @param jObjectRewards
	 * @param listAdStatus
	 * @throws JSONException
	 */
	private void excuteWhenGetRewardResponseNG(String errorCode ,CallBack callBack, JSONObject jObjectRewards, List<AdStatus> listAdStatus) throws JSONException {
		// The error indices refer to positions in the adv-code list sent to getRewards, which
		// follows listAdStatus order, so listAdStatus.get(index) is the reported row.
		if (errorCode.equals("MultipleErrors")) {
			JSONArray jList = jObjectRewards.getJSONArray("errors");
			if (jList != null && jList.length() > 0) {
				for (int i = 0; i < jList.length(); i++) {
					JSONObject jObjectDetail = jList.getJSONObject(i);
					if (jObjectDetail.getString("error_code").equals("InvalidParams")) {
						int index = jObjectDetail.getInt("index");
						Utilities.logd(TAG, "excuteWhenGetRewardResponseNG(): delete DBAdStatus at " + index);
						// Only InvalidParams rows are deleted here; other per-entry errors keep
						// their rows for the next reward check.
						dbHelper.deleteAdStatus(listAdStatus.get(index));
					}
				}
			}
			Utilities.logd(TAG, "excuteWhenGetRewardResponseNG(): ReturnCode:1284");
			notifyCallBack(callBack, 1284);

		} else {
			int returnCode = GetRewardsParams.getReturnCodeToCallBack(errorCode);
			Utilities.logd(TAG, "excuteWhenGetRewardResponseNG(): ReturnCode: " + returnCode);
			notifyCallBack(callBack, returnCode);
		}
	}

	/**
	 * Dispatches on the stored status. A "tracking" row is checked for app install, a "generated"
	 * row for its reward type, and any other status resends its conversion. It returns true when
	 * checkRewards should stop, and sets msgReturn to 4355 on the failures it detects. A
	 * JSONException anywhere gives false and 4355.
	 */
	private boolean checkAdStatus(AdStatus avdStatus, JSONObject jRewardDetail,
			final Message msgReturn) {
		Utilities.logd(TAG, "checkAdStatus() " + avdStatus.getAdvCode());
		// status is tracking, generated or rewarded
		boolean checkAdStatusIsGenerrated = true;
		try {
			// A missing or null url_scheme marks the ad as a video, which has no app to check for
			// install.
			boolean isVideo = jRewardDetail.isNull("url_scheme");
			if (avdStatus.getStatus().equals(AdStatus.StatusType.tracking.toString())) {
				checkAdStatusIsGenerrated = checkAdStatusIsTracking(avdStatus, jRewardDetail, isVideo, msgReturn);

			} else if (avdStatus.getStatus().equals(AdStatus.StatusType.generated.toString())) {
				Utilities.logd(TAG, "checkAdStatus(): adv status generated");
				checkAdStatusIsGenerrated = checkAdStatusIsGenerrated(avdStatus, jRewardDetail);
				if (!checkAdStatusIsGenerrated) {
					msgReturn.what = 4355;
				}
			} else {
				// Covers "rewarded" and any status not matched above: the conversion is resent for
				// this single row, and on OK the row is deleted and its reward page shown.
				Utilities.logd(TAG, "checkAdStatus(): adv status rewarded");
				List<AdStatus> listSendAdvStatus = new ArrayList<AdStatus>();
				listSendAdvStatus.add(avdStatus);
				Utilities
						.logd(TAG, "checkAdStatus() : sendConversions with status rewarded");
				JSONObject response = AdServerIF.sendConversions(mAppSetting
						.getAppCode(), mAppSetting.getUserCode(), listSendAdvStatus);
				if (response == null) {
					Utilities.logd(TAG, "checkAdStatus(): senConversion(): onNG");
					msgReturn.what = 4355;
					checkAdStatusIsGenerrated = false;
				} else if (response.getString("status").equals(
						"OK")) {
					Utilities.logd(TAG, "checkAdStatus(): senConversion() onOK, delete in local DB");
					dbHelper.deleteAdStatus(avdStatus);

					String type = jRewardDetail.getString("reward_type");
					showRewardResult(jRewardDetail, type);
				} else {
					String errorCode = response.getString("error_code");
					Utilities.logd(TAG, "senConversion() onNG " + errorCode);
					// After a MultipleErrors answer the row is deleted so it is not resent; other
					// NG codes keep it for the next call.
					if (errorCode.equals("MultipleErrors")) {
						dbHelper.deleteAdStatus(avdStatus);
					}
					msgReturn.what = 4355;
					checkAdStatusIsGenerrated = false;
				}
			}
		} catch (JSONException e) {
			Utilities.printStackTrace(TAG, e);
			checkAdStatusIsGenerrated = false;
			msgReturn.what = 4355;
		}
		return checkAdStatusIsGenerrated;
	}

	/**
	 * A video ad's row is deleted and false is returned, so checkRewards moves on without changing
	 * the final code. If the app named by url_scheme is installed, the row becomes "rewarded" in
	 * the database and checkAdStatus is called again, which now takes its resend-conversion
	 * branch. If the app is not installed, the row is kept and false is returned.
	 */
	private boolean checkAdStatusIsTracking(AdStatus avdStatus, JSONObject jRewardDetail,
			boolean isVideo, Message msgReturn) throws JSONException {
		boolean checkAdStatusIsTracking;
		Utilities.logd(TAG, "checkAdStatus(): This adv is tracking");
		if (isVideo) {
			Utilities.logd(TAG, "checkAdStatus() : type Video and delete local Db adv");
			dbHelper.deleteAdStatus(avdStatus);
            checkAdStatusIsTracking = false;
		} else if (Utilities.checkInstall(mContext, jRewardDetail.getString("url_scheme"))) {
			Utilities
					.logd(TAG, "have installed app and update result to local DBAdStatus with rewarded status");
			avdStatus.setStatus(AdStatus.StatusType.rewarded.toString());
			avdStatus.setTimeStamp(System.currentTimeMillis());
			dbHelper.updateAdStatus(avdStatus);
			Utilities.logd(TAG, "check rewards with adv_code:" + avdStatus.getAdvCode());
			// The recursion ends after one level, because the status has just been set to
			// rewarded.
			checkAdStatusIsTracking = checkAdStatus(avdStatus, jRewardDetail, msgReturn);
		} else {
			Utilities.logd(TAG, "have not install app");
            checkAdStatusIsTracking = false;
		}
		return checkAdStatusIsTracking;
	}

	/**
	 * An "event" reward is completed at once. Any other type first shows the reward page and then
	 * asks getLotResult: a hit completes the reward using the lot response, and a miss deletes the
	 * row. The method returns true except on JSONException, so a null or non-OK lot answer keeps
	 * the row and still stops checkRewards.
	 */
	private boolean checkAdStatusIsGenerrated(AdStatus avdStatus, JSONObject jRewardDetail) {
		boolean checkAdStatusIsGenerrated = true;
		try {
			String type = jRewardDetail.getString("reward_type");
			Utilities.logd(TAG, "reward type is:" + type);
			if (type.equals("event")) {
				checkAdStatusIsGenerrated = doAfterGetReward(avdStatus, jRewardDetail, type);
			} else {
				Utilities.logd(TAG, "checkAdStatusIsGenerrated() : getLotResult()");
				// The page is shown before the lot is drawn, so it appears whether the lot hits or
				// misses.
				showRewardResult(jRewardDetail, type);
				JSONObject jobject = AdServerIF.getLotResult(
						mAppSetting.getAppCode(), mAppSetting.getUserCode(), avdStatus
								.getAdvCode());
				if (jobject == null) {
					Utilities.logd(TAG, "checkAdStatusIsGenerrated(): getLotResult(): NG");
				} else {
					String status = jobject.getString("status");
					Utilities.logd(TAG, "checkAdStatusIsGenerrated() getLotResult():" + status);
					if (status.equals("OK")) {
						if (jobject.getString("lot_result").equals("hit")) {
							Utilities.logd(TAG, "checkAdStatusIsGenerrated(): hit lot");
							// The lot response is passed as the detail, so the page shown by
							// doAfterGetReward comes from its url and window_type fields.
							checkAdStatusIsGenerrated = doAfterGetReward(avdStatus, jobject, type);
						} else {
							Utilities.logd(TAG, "checkAdStatusIsGenerrated(): miss lot");
							// A missed lot gives no reward, so the row is dropped and the ad won't
							// be checked again.
							dbHelper.deleteAdStatus(avdStatus);
						}
					}
				}
			}
		} catch (JSONException e) {
			Utilities.printStackTrace(TAG, e);
			checkAdStatusIsGenerrated = false;
		}
		return checkAdStatusIsGenerrated;
	}

	/**
	 * Marks the ad status as rewarded, sends the conversion and shows the
	 * reward result.
	 * 
	 * @param avdStatus
	 * @param jRewardDetail
	 * @param typeReward
	 * @return always true
	 * @throws JSONException
	 */
	private boolean doAfterGetReward(AdStatus avdStatus, JSONObject jRewardDetail, String typeReward)
			throws JSONException {
        Utilities.logd(TAG, "update result rewarded to local DB");
        avdStatus.setStatus(AdStatus.StatusType.rewarded.name());
        avdStatus.setTimeStamp(System.currentTimeMillis());
        dbHelper.updateAdStatus(avdStatus);
        Utilities.logd(TAG, "send conversion with rewarded status");
        List<AdStatus> listSendConversion = new ArrayList<AdStatus>();
        listSendConversion.add(avdStatus);
        // The conversion goes out as a one-row list. A null response leaves the row stored as
        // rewarded, so the next checkRewards resends it through checkAdStatus.
        JSONObject jObject = AdServerIF.sendConversions(mAppSetting.getAppCode(),
                mAppSetting.getUserCode(), listSendConversion);
        if (jObject != null) {
            String statusSend = jObject.getString("status");
            Utilities.logd(TAG, "send conversion on:" + statusSend);
            if (statusSend.equals("OK")) {
                // accepted: the row goes, as in checkAdStatus (kept, the next showReward sent it and showed its page again)
                dbHelper.deleteAdStatus(avdStatus);
            } else {
                Utilities.logd(TAG, "send conversion reward onNG ==> Delete DBAdStatus at index");
                // The callback is null, so codes from the NG handling are not reported; only a
                // MultipleErrors answer that lists this row as InvalidParams or TooOldData, or
                // does not list it, deletes it.
                doAfterSendConversionOnNG(jObject, listSendConversion, null);
            }
        }
		// The page is shown whatever the send result was.
		showRewardResult(jRewardDetail, typeReward);
		return true;
	}

	/**
	 * Posted to mHandler, so the dialog is built on the handler's thread with whatever mContext
	 * holds when it runs. A "popup" window takes width and height from the JSON; any other
	 * window_type is shown fullscreen. A missing url, window_type or popup size throws
	 * JSONException inside the runnable, and then no page is shown and no code is reported.
	 */
	private void showRewardResult(final JSONObject jRewardDetail, final String type) {
		Utilities.logd(TAG, "show webview for rewards");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String url = jRewardDetail.getString("url");
					String windowType = jRewardDetail.getString("window_type");
					AdWindow window = new AdWindow();
					if (windowType != null && windowType.equals("popup")) {
						int width = jRewardDetail.getInt("width");
						int height = jRewardDetail.getInt("height");
						window.setWindowType(windowType);
						window.setWidth(width);
						window.setHeight(height);
					} else
						window.setWindowType(AdWindow.WindowType.fullscreen);
					AdDialogWebview webview = new AdDialogWebview(mContext, url, window);
					webview.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * notifyCallBack to callback object
	 * 
	 * @param callback
	 * @param errorCode
	 */
	private void notifyCallBack(CallBack callback, int errorCode) {
		// Null callbacks are accepted so internal paths can pass null to skip reporting.
		if (callback != null) {
			callback.onReturn(errorCode);
		}
	}

	/**
	 * get app settings from server
	 * 
	 * @param appCode
	 * @param userCode
	 * @param callBack
	 */
	private boolean syncAppSetting(String appCode, String userCode, CallBack callBack) {
		// Returns true only when the server's settings parse and their error code is negative,
		// which is the value this code treats as no error; those settings are then saved to the
		// database. A null response falls back to the database copy and reports 257. A
		// non-negative error code also falls back and reports that code. When the converter gives
		// null, nothing is reported and mAppSetting is unchanged.
		boolean synced = false;
		JSONObject jAppSetting = AdServerIF.getAppSetting(appCode);
		if (jAppSetting == null) {
			// The database copy lets later calls work offline; it may be null if nothing was ever
			// saved.
			mAppSetting = dbHelper.getAppSetting();
			Utilities.logd(TAG, "syncAppSetting(): get app setting server error");
			callBack.onReturn(257);// server error
		} else {
			AppSetting netAppSetting = JSONConvertor.toAppSetting(jAppSetting);
			if (netAppSetting != null) {
				netAppSetting.setAppCode(appCode);
				netAppSetting.setUserCode(userCode);
				// Example: an error code of −1 accepts the settings, while 0 or any positive value
				// keeps the stored ones and is reported as it stands.
				if (netAppSetting.getErrorCode() < 0) {
					mAppSetting = netAppSetting;
					dbHelper.syncAppSetting(netAppSetting);
					synced = true;
				} else {
					// keep app setting in local DB
					mAppSetting = dbHelper.getAppSetting();
					// app code and/or user code invalid or app stop
					callBack.onReturn(netAppSetting.getErrorCode());
				}
			}// if netApppSetting != null
		}
		return synced;
	}

	/**
	 * get notification from server
	 * 
	 * @param appCode
	 * @param userCode
	 * @param callback
	 */
	protected void getNotification(String appCode, String userCode, final CallBack callback) {
		// Runs on the executor; only the view is built on the handler's thread. The view gets the
		// caller's callback, so codes after a successful fetch come from the view. A failed fetch
		// reports 513, and a response that doesn't convert reports 1; 4355 follows each.
		JSONObject jNotice = AdServerIF.getNotifications(appCode, userCode);
		if (jNotice != null) {
			final List<Notice> notice = JSONConvertor.toNotice(jNotice);
			if (notice != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Utilities.logd(TAG, "getNotification(): show notice ");
						AdViewNotifications viewNotificaiton = new AdViewNotifications(mContext);
						viewNotificaiton.setNotices(notice);
						viewNotificaiton.setShowNoticeCallBack(callback);
						viewNotificaiton.show();
					}
				});
			} else {
				Utilities.logd(TAG, "getNotification(): ReturnCode: 1");
				notifyCallBack(callback, 1);
				notifyCallBack(callback, 4355);
			}
		} else {
			Utilities.logd(TAG, "getNotification(): ReturnCode: 513");
			notifyCallBack(callback, 513);
			notifyCallBack(callback, 4355);
		}

	}

	/**
	 * May return null before initialize syncs the settings and after onFinish.
	 */
	protected AppSetting getAppSetting() {
		return mAppSetting;
	}

	/**
	 * Gives the cutoff below which pooled rows are deleted. Example: an expiry of 86400 s removes
	 * rows stamped more than 24 hours before now. The setting is held in a long before
	 * multiplying, so large values don't overflow int. mAppSetting must be non-null.
	 */
	private long getTimeExpiriadation() {
		long timeNow = System.currentTimeMillis();
		long timeExpiriadation = mAppSetting.getPooledDataExpiridationTime();
		return timeNow - (TIME_CONVERT_SEC_TO_MILISEC * timeExpiriadation);
	}
	/**
	 * A null URL is ignored and the current host stays; the new host applies to requests made
	 * after this call.
	 */
	@Override
	public void setHostUrl(String url) {
		Utilities.logd(TAG, "setHostUrl() url: " + url);
		if (url != null) {
			AdServerUrl.setHostUrl(url);
		}
	}
}
