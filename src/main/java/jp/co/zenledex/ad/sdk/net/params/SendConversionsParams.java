/*
 * Key names for sending conversion records, each an adv_code with a timestamp, and two mappings
 * from response error strings to numeric codes. The two mappings match different strings, and each
 * ends in a default branch. An unmatched string gives 1797 from getReturnCodeToCallBack or 1798
 * from getReturnErrorCode, and a null argument throws NullPointerException.
 */
package jp.co.zenledex.ad.sdk.net.params;

public final class SendConversionsParams {

    private SendConversionsParams() {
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
    public static final String CONVERSIONS = "conversions";

    public static final String ADV_CODE = "adv_code";
    public static final String TIMESTAMP = "timestamp";

    public static final String ERROR_ALREADY_REWARDED = "AlreadyRewarded";
    public static final String ERROR_CLOSEED_AD = "ClosedAd";
    public static final String ERRROR_INVALIDPARAMS = "InvalidParams";
    public static final String ERRROR_MULTIPLEERRORS = "MultipleErrors";
    public static final String ERRROR_INVALIDAPPCODE = "InvalidAppCode";
    public static final String ERRROR_INVALIDUSERCODE = "InvalidUserCode";
    public static final String ERRROR_TOO_OLD_DATA = "TooOldData";

    /**
     * Get return code
     */
    public static int getReturnCodeToCallBack(String errorRet) {
        int RetCode;
        // "AlreadyRewarded" gives 1794, "InvalidParams" gives 1795 and "ClosedAd" gives 1801; any
        // other string, such as "TooOldData" or "MultipleErrors", gives 1797.
        if (errorRet.equals(ERROR_ALREADY_REWARDED)) {
            RetCode = 1794;
        } else if (errorRet.equals(ERRROR_INVALIDPARAMS)) {
            RetCode = 1795;
        } else if (errorRet.equals(ERROR_CLOSEED_AD)) {
            RetCode = 1801;
        } else {
            RetCode = 1797;
        }

        return RetCode;
    }

    /**
     * Get error code
     */
    public static int getReturnErrorCode(String errorRet) {
        int RetCode;
        // "InvalidAppCode" gives 1800 and "InvalidUserCode" gives 1799; anything else gives 1798,
        // so "AlreadyRewarded" passed here also gets 1798.
        if (errorRet.equals(ERRROR_INVALIDAPPCODE)) {
            RetCode = 1800;
        } else if (errorRet.equals(ERRROR_INVALIDUSERCODE)) {
            RetCode = 1799;
        } else {
            RetCode = 1798;
        }

        return RetCode;
    }

}
