/*
 * Holds the field names, status values and error-code strings used when sending play statistics.
 * It also maps a returned error-code string to an integer code, either for a callback or for a
 * log, and is a static holder that cannot be instantiated.
 */
package jp.co.zenledex.ad.sdk.net.params;

/**
 * 
 * 動画プレイ情報送信APIの定数
 * 
 */
public final class SendPlayStatsParams {

    /**
     * Private so the class serves only as a namespace for its constants and static methods.
     */
    private SendPlayStatsParams() {
    }

    public static final String APP_CODE = "app_code";
    public static final String USER_CODE = "user_code";
    public static final String PLAY_INFOS = "play_infos";
    public static final String PLAY_ACTION = "play_action";
    public static final String TIMESTAMP = "timestamp";
    public static final String ERRORS = "errors";
    public static final String SUCCESSED = "successed";
    public static final String STATUS = "status";
    public static final String OK = "OK";
    public static final String NG = "NG";
    public static final String ERROR_CODE = "error_code";
    public static final String MESSAGE = "message";
    public static final String INDEX = "index";
    public static final String MULTI_ERRORS = "MultipleErrors";
    public static final String ERRROR_INVALIDAPPCODE = "InvalidAppCode";
    public static final String ERRROR_INVALIDUSERCODE = "InvalidUserCode";
    public static final String ERRROR_INVALIDPARAMS = "InvalidParams";
    public static final String ERRROR_TOO_OLD_DATA = "TooOldData";

    /**
     * 返却値のエラーコードからCallbackのエラーコードを取得
     * 
     * @param errCode 返却値のエラーコード
     * @return Callbackのエラーコード
     */
    public static int getReturnCodeToCallback(String errCode) {
        // errCode must be non-null because equals is called on it. InvalidAppCode gives 2055 and
        // InvalidUserCode gives 2054. Every other string, including InvalidParams and TooOldData,
        // falls through to 2053.
        if (errCode.equals(ERRROR_INVALIDAPPCODE)) {
            return 2055;
        } else if (errCode.equals(ERRROR_INVALIDUSERCODE)) {
            return 2054;
        } else {
            return 2053;
        }
    }

    /**
     * 返却値のエラーコードからLogのエラーコードを取得
     * 
     * @param errCode 返却値のエラーコード
     * @return Logのエラーコード
     */
    public static int getReturnCodeToLog(String errCode) {
        // The same non-null precondition applies. InvalidParams gives 2051 and TooOldData gives
        // 2050. Anything else, such as InvalidAppCode or InvalidUserCode, yields 2052.
        if (errCode.equals(ERRROR_INVALIDPARAMS)) {
            return 2051;
        } else if (errCode.equals(ERRROR_TOO_OLD_DATA)) {
            return 2050;
        } else {
            return 2052;
        }
    }
}
