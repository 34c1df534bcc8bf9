/*
 * Key names and status values for a lot-result exchange: app, user and adv codes, status with
 * message and error code, and the lot_result, hit, window type, size and url fields. No method of
 * JSONConvertor reads them.
 */
package jp.co.zenledex.ad.sdk.net.params;

public final class GetLotResultParams {

    private GetLotResultParams() {
    }

    public static final String OK = "OK";
    public static final String NG = "NG";

    public static final String APP_CODE = "app_code";
    public static final String USER_CODE = "user_code";
    public static final String ADV_CODE = "adv_code";

    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public static final String ERROR_CODE = "error_code";

    public static final String LOT_RESULT = "lot_result";

    public static final String HIT = "hit";

    public static final String WINDOW_TYPE = "window_type";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String URL = "url";

}
