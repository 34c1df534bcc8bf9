/*
 * Key names and fixed values for the app-setting response read by JSONConvertor.toAppSetting. They
 * cover the status and error fields, the "settings" object with its general, popup, fullscreen,
 * banner and movie sections, and the fields inside each section. Each value is an exact JSON key,
 * or a string compared with equals, so editing one changes what is matched in the response.
 */
package jp.co.zenledex.ad.sdk.net.params;

public final class GetAppSettingParams {

    private GetAppSettingParams() {
    }

    public static final String GENERAL = "general";
    public static final String POPUP = "popup";
    public static final String FULLSCREEN = "fullscreen";
    public static final String MOVIE = "movie";
    public static final String SETTINGS = "settings";
    public static final String OK = "OK";
    public static final String NG = "NG";
    public static final String STATUS = "status";
    public static final String BANNER = "banner";

    public static final String APP_CODE = "app_code";

    public static final String API_DATA_VERSION = "api_data_version";
    public static final String APP_TITLE = "app_title";
    public static final String POOLED_DATA_SENDING_DURATION = "pooled_data_sending_duration";
    public static final String POOLED_DATA_EXIRIDATION_TIME = "pooled_data_expiridation_time";

    public static final String CLOSE_BUTTON_ON_URL = "close_button_on_url";
    public static final String CLOSE_BUTTON_OFF_URL = "close_button_off_url";
    /**
     * The popup setting-button constants have the same values as WINDOW_SETTING_BUTTON_ON_URL and
     * WINDOW_SETTING_BUTTON_OFF_URL. The converter keeps them apart only by reading them from
     * different section objects, so both pairs must keep matching the response keys instead of
     * being made unique.
     */
    public static final String POPUP_SETTING_BUTTON_ON_URL = "setting_button_on_url";
    public static final String POPUP_SETTING_BUTTON_OFF_URL = "setting_button_off_url";

    public static final String BACK_BUTTON_ON_URL = "back_button_on_url";
    public static final String BACK_BUTTON_OFF_URL = "back_button_off_url";
    public static final String WINDOW_SETTING_BUTTON_ON_URL = "setting_button_on_url";
    public static final String WINDOW_SETTING_BUTTON_OFF_URL = "setting_button_off_url";
    public static final String HEADER_BACKGROUND_IMAGE = "header_background_image";

    public static final String BANNER_JSON_CACHE_EXPIRES = "banner_json_cache_expires";
    public static final String NEW_BADGE_BACKGROUND_ROUND_URL = "new_badge_background_round_url";
    public static final String NEW_BADGE_BACKGROUND_OVAL_URL = "new_badge_background_oval_url";
    public static final String NEW_BADGE_CHARACTER_URLS = "new_badge_character_urls";

    public static final String FULLSCREEN_BUTTON_ON_URL = "fullscreen_button_on_url";
    public static final String FULLSCREEN_BUTTON_OFF_URL = "fullscreen_button_off_url";

    public static final String ERROR_CODE = "error_code";
    /**
     * Compared with error_code in toAppSetting: this value selects 258, UNDER_MAINTENANCE selects
     * 257, and any other string gives 259.
     */
    public static final String INVALID_APP_CODE = "InvalidAppCode";
    public static final String UNDER_MAINTENANCE = "UnderMaintenance";

}
