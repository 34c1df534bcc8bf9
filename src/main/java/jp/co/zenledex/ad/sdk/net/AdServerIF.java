/*
 * Builds JSON request bodies for the ad server's endpoints and posts them through
 * HTTPClient.sendHttpPost, returning the parsed reply or null. Every public method except
 * getAppSetting first checks EventSDK.getInstance().isInitialize() and returns null without any
 * network call when it is false. Those methods then call their private do* counterpart, holding
 * the shared mLockObject only while AppSetting.isAsyncOnStartUp() is true, whereas getAppSetting
 * always takes the lock and skips the initialization check. Most do* builders put app_code and
 * user_code, and some add a list as a JSON array whose entries carry a zero-based "index" field.
 */
package jp.co.zenledex.ad.sdk.net;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenledex.ad.sdk.EventSDK;
import jp.co.zenledex.ad.sdk.objects.AdStatus;
import jp.co.zenledex.ad.sdk.objects.AppSetting;
import jp.co.zenledex.ad.sdk.objects.BannerTracking;
import jp.co.zenledex.ad.sdk.objects.PlayerStatus;
import jp.co.zenledex.ad.sdk.objects.Score;
import jp.co.zenledex.ad.sdk.util.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServerIF {
    private static final String TAG = AdServerIF.class.getSimpleName();

    /**
     * Shared monitor: requests made while holding it run one at a time, but calls taken while
     * isAsyncOnStartUp() is false bypass it and can overlap with locked ones.
     */
    private static Object mLockObject = new Object();

    private AdServerIF() {
    }

    /**
     * Always serialized on mLockObject and sent even before the SDK reports itself initialized, so
     * the settings that AppSetting.isAsyncOnStartUp() reads can be fetched during startup.
     */
    public static JSONObject getAppSetting(final String appCode) {
        synchronized (mLockObject) {
            JSONObject jsonObjSend = new JSONObject();
            try {
                jsonObjSend.put("app_code", appCode);
            } catch (JSONException e) {
                // A failed put is only logged; the request is still posted with whatever fields
                // were set, and the do* builders below follow the same rule.
                Utilities.printStackTrace(TAG, e);
            }
            return HTTPClient.sendHttpPost(AdServerUrl.getGetAppSettingUrl(), jsonObjSend);
        }
    }

    /**
     * Posts each Score as one entry of a "scores" array; returns null when the SDK is not
     * initialized or when HTTPClient.sendHttpPost fails.
     */
    public static JSONObject sendGameScores(final String appCode, final String userCode, final List<Score> listScore) {
        JSONObject jsonObjRev = null;
        if (EventSDK.getInstance().isInitialize()) {
            // The lock is taken only during asynchronous startup, so these sends queue behind a
            // getAppSetting call still in flight instead of running alongside it.
            if (!AppSetting.isAsyncOnStartUp()) {
                jsonObjRev = doSendGameScores(appCode, userCode, listScore);
            } else {
                synchronized (mLockObject) {
                    jsonObjRev = doSendGameScores(appCode, userCode, listScore);
                }
            }
        }
        return jsonObjRev;
    }

    /**
     * Same gating as sendGameScores; the PlayerStatus list goes out as "play_infos".
     */
    public static JSONObject sendPlayStats(final String appCode, final String userCode, final List<PlayerStatus> listScorePlayerStatus) {
        JSONObject jsonObjRev = null;
        if (EventSDK.getInstance().isInitialize()) {
            if (!AppSetting.isAsyncOnStartUp()) {
                jsonObjRev = doSendPlayStatus(appCode, userCode, listScorePlayerStatus);
            } else {
                synchronized (mLockObject) {
                    jsonObjRev = doSendPlayStatus(appCode, userCode, listScorePlayerStatus);
                }
            }
        }
        return jsonObjRev;
    }

    /**
     * Same gating as sendGameScores; each AdStatus becomes one "conversions" entry.
     */
    public static JSONObject sendConversions(final String appCode, final String userCode, final List<AdStatus> conversions) {
        JSONObject jsonObjRev = null;
        if (EventSDK.getInstance().isInitialize()) {
            if (!AppSetting.isAsyncOnStartUp()) {
                jsonObjRev = doSendConversions(appCode, userCode, conversions);
            } else {
                synchronized (mLockObject) {
                    jsonObjRev = doSendConversions(appCode, userCode, conversions);
                }
            }
        }
        return jsonObjRev;
    }

    /**
     * Same gating; asks for banners at the given position ids.
     */
    public static JSONObject getLinkBanners(final String appCode, final String userCode, final ArrayList<Integer> posBanners) {
        JSONObject jsonObjRev = null;
        if (EventSDK.getInstance().isInitialize()) {
            if (!AppSetting.isAsyncOnStartUp()) {
                jsonObjRev = doGetLinkBanners(appCode, userCode, posBanners);
            } else {
                synchronized (mLockObject) {
                    jsonObjRev = doGetLinkBanners(appCode, userCode, posBanners);
                }
            }
        }
        return jsonObjRev;
    }

    public static JSONObject sendLinkBannerTrackings(final String appCode, final String userCode, final List<BannerTracking> listTracking) {
        JSONObject jsonObjRev = null;
        if (EventSDK.getInstance().isInitialize()) {
            if (!AppSetting.isAsyncOnStartUp()) {
                jsonObjRev = doSendLinkBannerTrackings(appCode, userCode, listTracking);
            } else {
                synchronized (mLockObject) {
                    jsonObjRev = doSendLinkBannerTrackings(appCode, userCode, listTracking);
                }
            }
        }
        return jsonObjRev;
    }

    /**
     * Same initialization check and locking rule as the other public requests.
     */
    public static JSONObject getRankings() {
        JSONObject jsonObjRev = null;
        if (EventSDK.getInstance().isInitialize()) {
            if (!AppSetting.isAsyncOnStartUp()) {
                jsonObjRev = doGetRankings();
            } else {
                synchronized (mLockObject) {
                    jsonObjRev = doGetRankings();
                }
            }
        }
        return jsonObjRev;
    }

    /**
     * Same gating; the request carries only the app and user codes.
     */
    public static JSONObject getNotifications(final String appCode, final String userCode) {
        JSONObject jsonObjRev = null;
        if (EventSDK.getInstance().isInitialize()) {
            if (!AppSetting.isAsyncOnStartUp()) {
                jsonObjRev = doGetNotifications(appCode, userCode);
            } else {
                synchronized (mLockObject) {
                    jsonObjRev = doGetNotifications(appCode, userCode);
                }
            }
        }
        return jsonObjRev;
    }

    /**
     * Same gating; the request is keyed by one advertisement code.
     */
    public static JSONObject getLotResult(final String appCode, final String userCode, final String advCode) {
        JSONObject jsonObjRev = null;
        if (EventSDK.getInstance().isInitialize()) {
            if (!AppSetting.isAsyncOnStartUp()) {
                jsonObjRev = doGetLotResult(appCode, userCode, advCode);
            } else {
                synchronized (mLockObject) {
                    jsonObjRev = doGetLotResult(appCode, userCode, advCode);
                }
            }
        }
        return jsonObjRev;
    }

    /**
     * Same gating and request body as getLotResult; only the endpoint differs.
     */
    public static JSONObject getCm(final String appCode, final String userCode, final String advCode) {
        JSONObject jsonObjRev = null;
        if (EventSDK.getInstance().isInitialize()) {
            if (!AppSetting.isAsyncOnStartUp()) {
                jsonObjRev = doGetCM(appCode, userCode, advCode);
            } else {
                synchronized (mLockObject) {
                    jsonObjRev = doGetCM(appCode, userCode, advCode);
                }
            }
        }
        return jsonObjRev;
    }

    /**
     * Same gating; the advertisement codes are sent as an indexed array.
     */
    public static JSONObject getRewards(final String appCode, final String userCode, final List<String> advCodes) {
        JSONObject jsonObjRev = null;
        if (EventSDK.getInstance().isInitialize()) {
            if (!AppSetting.isAsyncOnStartUp()) {
                jsonObjRev = doGetRewards(appCode, userCode, advCodes);
            } else {
                synchronized (mLockObject) {
                    jsonObjRev = doGetRewards(appCode, userCode, advCodes);
                }
            }
        }
        return jsonObjRev;
    }

    private static JSONObject doSendGameScores(final String appCode, final String userCode, final List<Score> listScore) {
        JSONArray jsonObjArr = new JSONArray();
        JSONObject jsonObjSend = new JSONObject();
        try {
            // Two scores produce entries with index 0 and 1; an empty list still posts "scores":
            // []. A null list throws NullPointerException from size(), which the JSONException
            // handler does not catch.
            if (listScore.size() > 0) {
                for (int i = 0; i < listScore.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("index", i);
                    jsonObject.put("ranking_id", listScore.get(i).getRankingId());
                    jsonObject.put("score", listScore.get(i).getScore());
                    // The stored time goes through Long.valueOf and then Utilities.getTimeFormat,
                    // so the wire format is whatever that helper produces.
                    jsonObject.put("timestamp", Utilities.getTimeFormat(Long.valueOf(listScore.get(i).getTime())));
                    jsonObjArr.put(jsonObject);
                }
            }
            jsonObjSend.put("app_code", appCode);
            jsonObjSend.put("user_code", userCode);
            jsonObjSend.put("scores", jsonObjArr);
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
        }

        return HTTPClient.sendHttpPost(AdServerUrl.getSendGameScoresUrl(), jsonObjSend);
    }

    private static JSONObject doSendPlayStatus(final String appCode, final String userCode, final List<PlayerStatus> listScorePlayerStatus) {
        JSONArray jsonObjArr = new JSONArray();
        JSONObject jsonObjSend = new JSONObject();
        try {
            // Same shape as doSendGameScores: an empty list posts "play_infos": [].
            if (listScorePlayerStatus.size() > 0) {
                for (int i = 0; i < listScorePlayerStatus.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("index", i);
                    jsonObject.put("play_action", listScorePlayerStatus.get(i).getPlayAction());
                    jsonObject.put("timestamp", Utilities.getTimeFormat(Long.valueOf(listScorePlayerStatus.get(i).getTime())));
                    jsonObjArr.put(jsonObject);
                }
            }
            jsonObjSend.put("app_code", appCode);
            jsonObjSend.put("user_code", userCode);
            jsonObjSend.put("play_infos", jsonObjArr);
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
        }

        return HTTPClient.sendHttpPost(AdServerUrl.getSendPlayStatsUrl(), jsonObjSend);
    }

    private static JSONObject doSendConversions(final String appCode, final String userCode, final List<AdStatus> conversions) {
        JSONArray jsonObjArr = new JSONArray();
        JSONObject jsonObjSend = new JSONObject();
        try {
            // Each entry pairs an advertisement code with its status and formatted timestamp; an
            // empty list posts "conversions": [].
            if (conversions.size() > 0) {
                for (int i = 0; i < conversions.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("index", i);
                    jsonObject.put("adv_code", conversions.get(i).getAdvCode());
                    jsonObject.put("status", conversions.get(i).getStatus());
                    jsonObject.put("timestamp", Utilities.getTimeFormat(Long.valueOf(conversions.get(i).getTimeStamp())));
                    jsonObjArr.put(jsonObject);
                }
            }
            jsonObjSend.put("app_code", appCode);
            jsonObjSend.put("user_code", userCode);
            jsonObjSend.put("conversions", jsonObjArr);
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
        }

        return HTTPClient.sendHttpPost(AdServerUrl.getSendConversionsUrl(), jsonObjSend);
    }

    private static JSONObject doGetLinkBanners(final String appCode, final String userCode, final ArrayList<Integer> posBanners) {
        JSONObject jsonObjSend = new JSONObject();
        try {
            jsonObjSend.put("app_code", appCode);
            jsonObjSend.put("user_code", userCode);
            // The JSONArray collection constructor copies the integers as a plain array, so these
            // entries carry no "index" field.
            jsonObjSend.put("position_ids", new JSONArray(posBanners));
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
        }

        return HTTPClient.sendHttpPost(AdServerUrl.getGetLinkBannersUrl(), jsonObjSend);
    }

    /**
     * Splits the trackings into impression and tap arrays keyed by the names BannerTracking
     * returns, numbering entries with one counter across both arrays.
     */
    private static JSONObject doSendLinkBannerTrackings(final String appCode, final String userCode, final List<BannerTracking> listTracking) {
        Utilities.logd(TAG, "doSendLinkBannerTrackings()");
        JSONObject jsonObjSend = new JSONObject();
        try {
            jsonObjSend.put("app_code", appCode);
            jsonObjSend.put("user_code", userCode);

            JSONArray jAImpressions = new JSONArray();
            JSONArray jATaps = new JSONArray();

            // Shared counter: for the sequence impression, tap, impression, the impressions get
            // indexes 0 and 2 and the tap gets 1.
            int index = 0;

            for (BannerTracking banner : listTracking) {
                // A tracking whose type matches neither constant is skipped and does not use up an
                // index.
                if (banner.getTypeTracking().equals(BannerTracking.getTypeImpression())) {
                    JSONObject objectSend = banner.getObjectSend();
                    // JSONObject.put returns the same object, so the "index" key is written into
                    // the object getObjectSend returned before that object is added to the array.
                    jAImpressions.put(objectSend.put("index", index++));
                } else if (banner.getTypeTracking().equals(BannerTracking.getTypeTap())) {
                    JSONObject objectSend = banner.getObjectSend();
                    jATaps.put(objectSend.put("index", index++));
                }
            }

            // Unlike the other endpoints, an empty array is left out entirely: with only taps, the
            // body has no impression key at all.
            if (jAImpressions.length() > 0) {
                jsonObjSend.put(BannerTracking.getTypeImpression(), jAImpressions);
            }

            if (jATaps.length() > 0) {
                jsonObjSend.put(BannerTracking.getTypeTap(), jATaps);
            }
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
        }

        return HTTPClient.sendHttpPost(AdServerUrl.getSendLinkBannerTrackingsUrl(), jsonObjSend);
    }

    private static JSONObject doGetRankings() {
        return null;
    }

    /**
     * Sends only app_code and user_code; the codes are also written to the debug log.
     */
    private static JSONObject doGetNotifications(String appCode, String userCode) {
        Utilities.logd(TAG, "doGetNotifications(): appCode: " + appCode + ", userCode: " + userCode);
        JSONObject jsonObjRev = null;
        JSONObject jsonObjSend = new JSONObject();
        try {
            jsonObjSend.put("app_code", appCode);
            jsonObjSend.put("user_code", userCode);
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
        }

        jsonObjRev = HTTPClient.sendHttpPost(AdServerUrl.getGetNotificationsUrl(), jsonObjSend);

        return jsonObjRev;
    }

    /**
     * The body holds app_code, user_code and adv_code; doGetCM builds the same body for a
     * different URL.
     */
    private static JSONObject doGetLotResult(final String appCode, final String userCode, final String advCode) {
        JSONObject jsonObjSend = new JSONObject();
        try {
            jsonObjSend.put("app_code", appCode);
            jsonObjSend.put("user_code", userCode);
            jsonObjSend.put("adv_code", advCode);
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
        }
        return HTTPClient.sendHttpPost(AdServerUrl.getGetLotResultUrl(), jsonObjSend);
    }

    private static JSONObject doGetCM(final String appCode, final String userCode, final String advCode) {
        JSONObject jsonObjSend = new JSONObject();
        try {
            jsonObjSend.put("app_code", appCode);
            jsonObjSend.put("user_code", userCode);
            jsonObjSend.put("adv_code", advCode);
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
        }
        return HTTPClient.sendHttpPost(AdServerUrl.getGetCmUrl(), jsonObjSend);
    }

    /**
     * Wraps each code with its position: ["A", "B"] becomes [{index:0, adv_code:"A"}, {index:1,
     * adv_code:"B"}], and an empty list posts "adv_codes": [].
     */
    private static JSONObject doGetRewards(final String appCode, final String userCode, final List<String> advCodes) {
        JSONObject jsonObjSend = new JSONObject();
        JSONArray jsonObjArr = new JSONArray();

        try {
            JSONObject jsonObject = new JSONObject();
            if (advCodes.size() > 0) {
                for (int i = 0; i < advCodes.size(); i++) {
                    jsonObject = new JSONObject();
                    jsonObject.put("index", i);
                    jsonObject.put("adv_code", advCodes.get(i));
                    jsonObjArr.put(jsonObject);
                }
            }
            jsonObjSend.put("app_code", appCode);
            jsonObjSend.put("user_code", userCode);
            jsonObjSend.put("adv_codes", jsonObjArr);
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
        }
        return HTTPClient.sendHttpPost(AdServerUrl.getGetRewardsUrl(), jsonObjSend);
    }

}
