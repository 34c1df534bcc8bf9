/*
 * Key names for the notifications response read by JSONConvertor.toNotice: status, the
 * "notifications" array, and each entry's window_type, size, url and adv_code. Only OK is defined,
 * because toNotice treats every other status the same way.
 */
package jp.co.zenledex.ad.sdk.net.params;

public final class GetNotificationsParams {
    private GetNotificationsParams() {
    }

    public static final String OK = "OK";

    public static final String APP_CODE = "app_code";
    public static final String USER_CODE = "user_code";

    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public static final String ERROR_CODE = "error_code";

    public static final String NOTIFICATIONS = "notifications";
    /**
     * Used as a window_type value, not a key; it is the only type for which toNotice requires
     * width and height.
     */
    public static final String POPUP = "popup";

    public static final String WINDOW_TYPE = "window_type";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String URL = "url";
    public static final String ADV_CODE = "adv_code";

}
