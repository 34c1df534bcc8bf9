/*
 * Field names of the flat CM response that JSONConvertor.toMovie copies into a Movie, plus status,
 * message, error and code names. The converter requires every response key except action_adv_code
 * and returns null when one is missing.
 */
package jp.co.zenledex.ad.sdk.net.params;

public final class GetCMParams {

    private GetCMParams() {

    }

    public static final String NG = "NG";
    public static final String OK = "OK";

    public static final String APP_CODE = "app_code";
    public static final String USER_CODE = "user_code";
    public static final String ADV_CODE = "adv_code";

    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public static final String ERROR_CODE = "error_code";

    public static final String BANNER_URL = "banner_url";
    public static final String TITLE = "title";
    public static final String UPPER_TEXT = "upper_text";
    public static final String LOWER_TEXT = "lower_text";
    public static final String ACTION_BUTTON_IMAGE_ON_URL = "action_button_image_on_url";
    public static final String ACTION_BUTTON_IMAGE_OFF_URL = "action_button_image_off_url";
    public static final String ACTION_BUTTON_IMAGE_DISABLED_URL = "action_button_image_disabled_url";
    public static final String ACTION_BUTTON_TEXT = "action_button_text";
    public static final String ACTION_URL = "action_url";
    public static final String WATCHED_FLAG = "watched_flag";
    /**
     * This is the only key the converter treats as optional; it passes null when the key is absent
     * or JSON null.
     */
    public static final String ACTION_ADV_CODE = "action_adv_code";
    public static final String CM_URL = "cm_url";

}
