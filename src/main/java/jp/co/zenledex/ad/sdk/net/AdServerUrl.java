/*
 * Builds the ad server's endpoint URLs from one shared host string that can be changed. Each
 * getter joins the host held at call time with a fixed path, so a setHostUrl call changes every
 * URL returned afterwards but not strings already handed out.
 */
package jp.co.zenledex.ad.sdk.net;

public final class AdServerUrl {

    /**
     * Default host, used until setHostUrl is called; it has no trailing slash because every path
     * below starts with one.
     */
    private static String sHostUrl = "https://203.0.113.5";

    private AdServerUrl() {
    }

    public static String getHostUrl() {
        return sHostUrl;
    }

    /**
     * Takes the value as given: a null host yields URLs like "null/api/v1/cm", and a trailing
     * slash gives a doubled slash.
     */
    public static void setHostUrl(String hostUrl) {
        sHostUrl = hostUrl;
    }

    public static String getGetAppSettingUrl() {
        return sHostUrl + "/api/v1/app/setting";
    }

    public static String getGetNotificationsUrl() {
        return sHostUrl + "/api/v1/notifications";
    }

    public static String getGetCmUrl() {
        return sHostUrl + "/api/v1/cm";
    }

    public static String getGetLinkBannersUrl() {
        return sHostUrl + "/api/v1/linkbanners";
    }

    public static String getSendConversionsUrl() {
        return sHostUrl + "/api/v1/conversions";
    }

    public static String getGetRewardsUrl() {
        return sHostUrl + "/api/v1/rewards";
    }

    public static String getSendPlayStatsUrl() {
        return sHostUrl + "/api/v1/playstats";
    }

    public static String getSendGameScoresUrl() {
        return sHostUrl + "/api/v1/scores";
    }

    public static String getSendLinkBannerTrackingsUrl() {
        return sHostUrl + "/api/v1/linkbanners/tracking";
    }

    public static String getGetLotResultUrl() {
        return sHostUrl + "/api/v1/lot/result";
    }

    /**
     * Unlike the /api/v1 endpoints, this path and the script id path below sit directly under the
     * host.
     */
    public static String getUserSettingUrl() {
        return sHostUrl + "/v1/setting";
    }

    public static String getGetScriptIdUrl() {
        return sHostUrl + "/script_id";
    }

}
