/*
 * Holds one application's settings as plain fields: codes, title, data version, two pooled-data
 * timing values, image URLs for buttons, header and badges, a banner cache expiry and an integer
 * error code. Most members are direct getters and setters. The one piece of logic turns the raw
 * JSON string of badge character URLs into an ordered list of id/URL pairs keyed "0" to "9" and
 * "N", eleven in all when the string parses. That parsing happens afresh on each call, so the list
 * reflects the latest value passed to setNewBadgeCharacterUrls.
 */
package jp.co.zenledex.ad.sdk.objects;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenledex.ad.sdk.util.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  App Setting Model for Queue
 * 
 */
public final class AppSetting {
    /**
     * Fixed at true and read only through isAsyncOnStartUp.
     */
    private static final boolean ASYNC_ON_START_UP = true;
    /**
     * Log tag passed to Utilities.printStackTrace when JSON parsing fails.
     */
    private static final String TAG = AppSetting.class.getSimpleName();
    // app code
    private String appCode;
    // user code
    private String userCode;
    // app title
    private String appTitle;
    // api data version
    private String apiDataVersion;
    // pooled data sending duration
    private long pooledDataSendingDuration;
    // pooled data expiridation time
    private long pooledDataExpiridationTime;
    // close button off url
    private String closeButtonOffUrl;
    // close button on url
    private String closeButtonOnUrl;
    // setting button off url
    private String settingButtonOffUrl;
    // setting button on url
    private String settingButtonOnUrl;
    // back button off url
    private String backButtonOffUrl;
    // back button on url
    private String backButtonOnUrl;
    // window setting button off url
    private String windowSettingButtonOffUrl;
    // window setting button on url
    private String windowSettingButtonOnUrl;
    // header background image url
    private String headerBackgroundImageUrl;
    // banner json cache expires
    private long bannerJsonCacheExpires;
    // new badge background round url
    private String newBadgeBackgroundRoundUrl;
    // new badge background oval url
    private String newBadgeBackgroundOvalUrl;
    // new badge character urls
    private String newBadgeCharacterUrls;
    // full screen off button url
    private String fullscreenButtonOffUrl;
    // full screen on button url
    private String fullscreenButtonOnUrl;
    /**
     * Starts at -1 in both constructors and changes only through setErrorCode; toString leaves it
     * out.
     */
    private int errorCode;

    /**
     * app setting
     */
    public AppSetting(String app_code, String user_code,
            String app_title, String api_data_version,
            long pooled_data_sending_duration, long pooled_data_expiridation_time,
            String close_button_off_url, String close_button_on_url,
            String setting_button_off_url, String setting_button_on_url,
            String back_button_off_url, String back_button_on_url,
            String window_setting_button_off_url, String window_setting_button_on_url,
            String header_background_image_url,
            long banner_json_cache_expires, String new_badge_background_round_url,
            String new_badge_background_oval_url, String new_badge_character_urls,
            String fullscreen_button_off_url, String fullscreen_button_on_url) {
        // Stores every argument as given, with no validation. The long values keep whatever unit
        // the caller supplies, and the badge character argument stays a raw JSON string until
        // getListNewBadgeCharacterUrls parses it.
        this.appCode = app_code;
        this.userCode = user_code;
        this.appTitle = app_title;
        this.apiDataVersion = api_data_version;
        this.pooledDataSendingDuration = pooled_data_sending_duration;
        this.pooledDataExpiridationTime = pooled_data_expiridation_time;
        this.closeButtonOffUrl = close_button_off_url;
        this.closeButtonOnUrl = close_button_on_url;
        this.settingButtonOffUrl = setting_button_off_url;
        this.settingButtonOnUrl = setting_button_on_url;
        this.backButtonOffUrl = back_button_off_url;
        this.backButtonOnUrl = back_button_on_url;
        this.windowSettingButtonOffUrl = window_setting_button_off_url;
        this.windowSettingButtonOnUrl = window_setting_button_on_url;
        this.headerBackgroundImageUrl = header_background_image_url;
        this.bannerJsonCacheExpires = banner_json_cache_expires;
        this.newBadgeBackgroundRoundUrl = new_badge_background_round_url;
        this.newBadgeBackgroundOvalUrl = new_badge_background_oval_url;
        this.newBadgeCharacterUrls = new_badge_character_urls;
        this.fullscreenButtonOffUrl = fullscreen_button_off_url;
        this.fullscreenButtonOnUrl = fullscreen_button_on_url;
        // Every instance starts with an error code of -1, whichever constructor is used.
        this.errorCode = -1;
    }
    /**
     * Leaves every field at its Java default (null strings, zero longs) except errorCode, so
     * values must be filled through the setters before use.
     */
    public AppSetting() {
        this.errorCode = -1;
    }

    /**
     * get new badge character urls list
     */
    public List<PairObject> getListNewBadgeCharacterUrls() {
        // Capacity 11 matches the eleven ids requested below, but it is only a sizing hint: the
        // list still starts empty.
        List<PairObject> list = new ArrayList<PairObject>(11);
        try {
            // If the stored string is not valid JSON, this constructor throws and the catch below
            // logs it. No id lookups are attempted, and the method returns the empty list.
            JSONObject objectJson = new JSONObject(newBadgeCharacterUrls);
            // Order matters. Each call adds exactly one element, so when the id for index i is
            // handled the list holds exactly i entries and the insert lands at position i. For
            // {"0":"a","N":"b"} the result is ("0","a"), then nine pairs built from ids "1" to "9"
            // alone, then ("N","b") at index 10.
            getBadgeCharacterAt("0", 0, objectJson, list);
            getBadgeCharacterAt("1", 1, objectJson, list);
            getBadgeCharacterAt("2", 2, objectJson, list);
            getBadgeCharacterAt("3", 3, objectJson, list);
            getBadgeCharacterAt("4", 4, objectJson, list);
            getBadgeCharacterAt("5", 5, objectJson, list);
            getBadgeCharacterAt("6", 6, objectJson, list);
            getBadgeCharacterAt("7", 7, objectJson, list);
            getBadgeCharacterAt("8", 8, objectJson, list);
            getBadgeCharacterAt("9", 9, objectJson, list);
            getBadgeCharacterAt("N", 10, objectJson, list);
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
        }

        return list;
    }

    /**
     * get badge character by id
     */
    private void getBadgeCharacterAt(String id, int index, JSONObject objectJson,
            List<PairObject> list) {
        // Adds exactly one PairObject per call whether the lookup succeeds or not, which keeps the
        // list length equal to the next index the caller passes.
        PairObject pair = null;
        try {
            pair = new PairObject(id, objectJson.getString(id));
            // Inserting at index requires the list size to be at least index; otherwise add throws
            // an IndexOutOfBoundsException, which the JSONException catch does not handle. The
            // fixed call order in getListNewBadgeCharacterUrls keeps the size exactly equal to
            // index.
            list.add(index, pair);
        } catch (JSONException e) {
            // When the lookup fails, the pair carries only the id and is appended rather than
            // inserted. It still lands at the intended position because the size equals index
            // here.
            list.add(new PairObject(id));
            Utilities.printStackTrace(TAG, e);
        }
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String app_code) {
        this.appCode = app_code;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String user_code) {
        this.userCode = user_code;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String app_title) {
        this.appTitle = app_title;
    }

    public String getApiDataVersion() {
        return apiDataVersion;
    }

    public void setApiDataVersion(String api_data_version) {
        this.apiDataVersion = api_data_version;
    }

    /**
     * Returned exactly as set; this class applies no unit conversion or bounds to the two
     * pooled-data values or to the banner cache expiry.
     */
    public long getPooledDataSendingDuration() {
        return pooledDataSendingDuration;
    }

    public void setPooledDataSendingDuration(long pooled_data_sending_duration) {
        this.pooledDataSendingDuration = pooled_data_sending_duration;
    }

    public long getPooledDataExpiridationTime() {
        return pooledDataExpiridationTime;
    }

    public void setPooledDataExpiridationTime(long pooled_data_expiridation_time) {
        this.pooledDataExpiridationTime = pooled_data_expiridation_time;
    }

    public String getCloseButtonOffUrl() {
        return closeButtonOffUrl;
    }

    public void setCloseButtonOffUrl(String close_button_off_url) {
        this.closeButtonOffUrl = close_button_off_url;
    }

    public String getCloseButtonOnUrl() {
        return closeButtonOnUrl;
    }

    public void setCloseButtonOnUrl(String close_button_on_url) {
        this.closeButtonOnUrl = close_button_on_url;
    }

    public String getSettingButtonOffUrl() {
        return settingButtonOffUrl;
    }

    public void setSettingButtonOffUrl(String setting_button_off_url) {
        this.settingButtonOffUrl = setting_button_off_url;
    }

    public String getSettingButtonOnUrl() {
        return settingButtonOnUrl;
    }

    public void setSettingButtonOnUrl(String setting_button_on_url) {
        this.settingButtonOnUrl = setting_button_on_url;
    }

    public String getBackButtonOffUrl() {
        return backButtonOffUrl;
    }

    public void setBackButtonOffUrl(String back_button_off_url) {
        this.backButtonOffUrl = back_button_off_url;
    }

    public String getBackButtonOnUrl() {
        return backButtonOnUrl;
    }

    public void setBackButtonOnUrl(String back_button_on_url) {
        this.backButtonOnUrl = back_button_on_url;
    }

    public String getWindowSettingButtonOffUrl() {
        return windowSettingButtonOffUrl;
    }

    public void setWindowSettingButtonOffUrl(String window_setting_button_off_url) {
        this.windowSettingButtonOffUrl = window_setting_button_off_url;
    }

    public String getWindowSettingButtonOnUrl() {
        return windowSettingButtonOnUrl;
    }

    public void setWindowSettingButtonOnUrl(String window_setting_button_on_url) {
        this.windowSettingButtonOnUrl = window_setting_button_on_url;
    }

    public String getHeaderBackgroundImageUrl() {
        return headerBackgroundImageUrl;
    }

    public void setHeaderBackgroundImageUrl(String header_background_image_url) {
        this.headerBackgroundImageUrl = header_background_image_url;
    }

    public long getBannerJsonCacheExpires() {
        return bannerJsonCacheExpires;
    }

    public void setBannerJsonCacheExpires(long banner_json_cache_expires) {
        this.bannerJsonCacheExpires = banner_json_cache_expires;
    }

    public String getNewBadgeBackgroundRoundUrl() {
        return newBadgeBackgroundRoundUrl;
    }

    public void setNewBadgeBackgroundRoundUrl(String new_badge_background_round_url) {
        this.newBadgeBackgroundRoundUrl = new_badge_background_round_url;
    }

    public String getNewBadgeBackgroundOvalUrl() {
        return newBadgeBackgroundOvalUrl;
    }

    public void setNewBadgeBackgroundOvalUrl(String new_badgr_background_oval_url) {
        this.newBadgeBackgroundOvalUrl = new_badgr_background_oval_url;
    }

    /**
     * Returns the raw JSON text, not the parsed list; getListNewBadgeCharacterUrls produces the
     * pairs.
     */
    public String getNewBadgeCharacterUrls() {
        return newBadgeCharacterUrls;
    }

    /**
     * Replaces the JSON text that the next call to getListNewBadgeCharacterUrls will parse;
     * nothing is parsed or checked here.
     */
    public void setNewBadgeCharacterUrls(String new_badge_character_urls) {
        this.newBadgeCharacterUrls = new_badge_character_urls;
    }

    public String getFullscreenButtonOffUrl() {
        return fullscreenButtonOffUrl;
    }
    public void setFullscreenButtonOffUrl(String fullscreenButtonOffUrl) {
        this.fullscreenButtonOffUrl = fullscreenButtonOffUrl;
    }
    public String getFullscreenButtonOnUrl() {
        return fullscreenButtonOnUrl;
    }
    public void setFullscreenButtonOnUrl(String fullscreenButtonOnUrl) {
        this.fullscreenButtonOnUrl = fullscreenButtonOnUrl;
    }
    public int getErrorCode() {
        return errorCode;
    }
    /**
     * Any int is accepted, including -1, the value both constructors start with.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Static, so it can be read without an instance; it returns the constant true.
     */
    public static boolean isAsyncOnStartUp() {
        return ASYNC_ON_START_UP;
    }

    @Override
    public String toString() {
        // Builds one comma-separated "name : value" line of every setting except errorCode. Null
        // fields print as "null" through StringBuilder.append, and the oval badge URL comes before
        // the round one.
        StringBuilder builder = new StringBuilder();
        builder.append("appCode : ").append(appCode);
        builder.append(", userCode : ").append(userCode).append(", appTitle : ").append(appTitle);
        builder.append(", apiDataVersion : ").append(apiDataVersion);
        builder.append(", pooledDataSendingDuration : ").append(pooledDataSendingDuration);
        builder.append(", pooledDataExpiridationTime : ").append(pooledDataExpiridationTime);
        builder.append(", closeButtonOffUrl : ").append(closeButtonOffUrl);
        builder.append(", closeButtonOnUrl : ").append(closeButtonOnUrl);
        builder.append(", settingButtonOffUrl : ").append(settingButtonOffUrl);
        builder.append(", settingButtonOnUrl : ").append(settingButtonOnUrl);
        builder.append(", backButtonOffUrl : ").append(backButtonOffUrl);
        builder.append(", backButtonOnUrl : ").append(backButtonOnUrl);
        builder.append(", windowSettingButtonOffUrl : ").append(windowSettingButtonOffUrl);
        builder.append(", windowSettingButtonOnUrl : ").append(windowSettingButtonOnUrl);
        builder.append(", headerBackgroundImageUrl : ").append(headerBackgroundImageUrl);
        builder.append(", bannerJsonCacheExpires : ").append(bannerJsonCacheExpires);
        builder.append(", newBadgeBackgroundOvalUrl : ").append(newBadgeBackgroundOvalUrl);
        builder.append(", newBadgeBackgroundRoundUrl : ").append(newBadgeBackgroundRoundUrl);
        builder.append(", newBadgeCharacterUrls : ").append(newBadgeCharacterUrls);
        builder.append(", fullscreenButtonOffUrl : ").append(fullscreenButtonOffUrl);
        builder.append(", fullscreenButtonOnUrl : ").append(fullscreenButtonOnUrl);

        return builder.toString();
    }
}
