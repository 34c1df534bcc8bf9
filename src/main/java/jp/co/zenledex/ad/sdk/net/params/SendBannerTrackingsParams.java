/*
 * Key names for sending banner tracking records, each with a position_id and timestamp, and two
 * mappings from response error strings to numeric codes. Both mappings end in a default branch, so
 * unknown strings still get a code, while a null argument throws NullPointerException.
 */
package jp.co.zenledex.ad.sdk.net.params;

public final class SendBannerTrackingsParams {

    private SendBannerTrackingsParams() {

    }

    public static final String APP_CODE = "app_code";
    public static final String USER_CODE = "user_code";

    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public static final String ERROR_CODE = "error_code";

    public static final String OK = "OK";
    public static final String NG = "NG";

    public static final String SUCCESSED = "successed";
    public static final String ERRORS = "errors";
    public static final String INDEX = "index";

    public static final String POSITION_ID = "position_id";
    public static final String TIMESTAMP = "timestamp";

    public static final String ERRROR_INVALIDPARAMS = "InvalidParams";
    public static final String ERRROR_INVALIDAPPCODE = "InvalidAppCode";
    public static final String ERRROR_INVALIDUSERCODE = "InvalidUserCode";
    public static final String ERRROR_TOO_OLD_DATA = "TooOldData";
    public static final String MULTI_ERRORS = "MultipleErrors";

    /**
     * "InvalidParams" gives 2307 and "TooOldData" gives 2306; any other string, such as
     * "InvalidUserCode" or "MultipleErrors", gives 772.
     */
    public static int getReturnErrorCode(String err) {
        if (err.equals(ERRROR_INVALIDPARAMS)) {
            return 2307;
        } else if (err.equals(ERRROR_TOO_OLD_DATA)) {
            return 2306;
        }

        else {
            return 772;
        }

    }

    /**
     * "MultipleErrors" gives 2309 and "InvalidAppCode" gives 2310; anything else, including
     * "InvalidUserCode" and "TooOldData", gives 2311.
     */
    public static int getReturnCodeToCallBack(String err) {
        if (err.equals(MULTI_ERRORS)) {
            return 2309;
        } else if (err.equals(ERRROR_INVALIDAPPCODE)) {
            return 2310;
        } else {
            return 2311;
        }

    }
}
