/*
 * Key names for a rewards exchange, plus two mappings from response error strings to numeric
 * codes. Both mappings end in a default branch, so any unrecognised string still gets a code. A
 * null argument throws NullPointerException, because equals is called on it.
 */
package jp.co.zenledex.ad.sdk.net.params;

public final class GetRewardsParams {

    private GetRewardsParams() {
    }

    public static final String OK = "OK";
    public static final String NG = "NG";

    public static final String APP_CODE = "app_code";
    public static final String USER_CODE = "user_code";
    public static final String ADV_CODES = "adv_codes";

    public static final String ERROR_CODE = "error_code";
    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public static final String REWARDS = "rewards";

    public static final String ADV_CODE = "adv_code";
    public static final String REWARD_TYPE = "reward_type";
    public static final String URL_SCHEME = "url_scheme";
    public static final String WINDOW_TYPE = "window_type";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String URL = "url";
    public static final String INDEX = "index";
    public static final String ERRORS = "errors";
    /**
     * The constant is named SUCCESS but its value is "successed", the same string as SUCCESSED in
     * the other params classes.
     */
    public static final String SUCCESS = "successed";

    public static final String EVENT = "event";
    public static final String POPUP = "popup";
    public static final String FULLSCREEN = "fullscreen";

    public static final String INVALIDPARAMS = "InvalidParams";
    public static final String INVALIDAPPCODE = "InvalidAppCode";
    public static final String INVALIDUSERCODE = "InvalidUserCode";
    public static final String MULTIPLEERRORS = "MultipleErrors";

    /**
     * Only "InvalidParams" maps to 1282; every other string, including "InvalidAppCode" and
     * "MultipleErrors", maps to 1283.
     */
    public static int getReturnErrorCode(String err) {
        if (err.equals(INVALIDPARAMS)) {
            return 1282;
        } else {
            return 1283;
        }

    }

    /**
     * "InvalidAppCode" maps to 1286 and "InvalidUserCode" to 1285; anything else, for example
     * "MultipleErrors", maps to 1284. The comparison is case-sensitive, so "invalidappcode" also
     * gets 1284.
     */
    public static int getReturnCodeToCallBack(String err) {
        if (err.equals(INVALIDAPPCODE)) {
            return 1286;
        } else if (err.equals(INVALIDUSERCODE)) {
            return 1285;
        } else {
            return 1284;
        }

    }
}
