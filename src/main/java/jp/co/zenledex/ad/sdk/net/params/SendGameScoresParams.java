/*
 * Key names for sending game scores, each with a ranking_id, score and timestamp, and two mappings
 * from response error strings to numeric codes. Unknown strings reach the default branch in both
 * mappings; a null argument throws NullPointerException.
 */
package jp.co.zenledex.ad.sdk.net.params;

public final class SendGameScoresParams {

    private SendGameScoresParams() {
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
    public static final String SCORES = "scores";

    public static final String RANKING_ID = "ranking_id";
    public static final String SCORE = "score";
    public static final String TIMESTAMP = "timestamp";

    public static final String ERRROR_INVALIDPARAMS = "InvalidParams";
    public static final String ERRROR_INVALIDAPPCODE = "InvalidAppCode";
    public static final String ERRROR_INVALIDUSERCODE = "InvalidUserCode";
    public static final String ERRROR_TOO_OLD_DATA = "TooOldData";
    /**
     * ERRROR_MULTIPLEERRORS and MULTI_ERRORS hold the same string, so either constant matches the
     * same error value.
     */
    public static final String ERRROR_MULTIPLEERRORS = "MultipleErrors";
    public static final String MULTI_ERRORS = "MultipleErrors";

    /**
     * Only "InvalidParams" gives 771; every other string, including "TooOldData", gives 772.
     */
    public static int getReturnErrorCode(String err) {
        if (err.equals(ERRROR_INVALIDPARAMS)) {
            return 771;
        } else {
            return 772;
        }

    }

    /**
     * "InvalidAppCode" gives 774 and "InvalidUserCode" gives 773; any other string, such as
     * "MultipleErrors", gives 770.
     */
    public static int getReturnCodeToCallBack(String err) {
        if (err.equals(ERRROR_INVALIDAPPCODE)) {
            return 774;
        } else if (err.equals(ERRROR_INVALIDUSERCODE)) {
            return 773;
        } else {
            return 770;
        }

    }
}
