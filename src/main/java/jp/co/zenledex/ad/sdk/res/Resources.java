/*
 * Groups colour and message constants into two nested classes, Colors and Strings, which are read
 * as static fields. Every value is a compile-time constant, so the compiler inlines it into the
 * code that uses it, and changing a value means recompiling that code as well as this one.
 */
package jp.co.zenledex.ad.sdk.res;

public final class Resources {

    /**
     * Colours are '#'-prefixed hex strings, some with six digits and some with eight;
     * BACKGROUND_DIALOG is the only int.
     */
    public static final class Colors {
        
        public static final String BLUE = "#80dfe8";

        public static final String WHITE = "#ffffffff";

        public static final String BLACK = "#000000";
        
        public static final String BORDER_POPUP = "#b8b8b8";
        
        public static final String BORDER_BOX_TEXT_GRAY = "#888888";
        
        public static final String BG_BOX_TEXT = "#00FFFFFF";

        /**
         * This hex literal is above Integer.MAX_VALUE, so as a Java int it is negative; any code
         * comparing it numerically must allow for that.
         */
        public static final int BACKGROUND_DIALOG = 0x88888888;
    }

    /**
     * Messages are a mix of English and Japanese text.
     */
    public static final class Strings {
        
        public static final String CLOSE = "Close";
        
        public static final String ERROR = "Error";

        public static final String ERROR_PLAY_MOVIE_FORMAT = "お使いの端末では再生出来ない動画です。";

        public static final String ERROR_GET_APP_SETTING = "Get app setting error";

        public static final String ERROR_APP_ALREADY_INSTALLED = "対象のアプリは既にインストールされています。";

        public static final String ERROR_LOAD_IMAGE_RESOURCES_FAIL = "読み込みに失敗しました。通信環境の良い場所で再度お試し下さい。";

        /**
         * Same text as ERROR_LOAD_IMAGE_RESOURCES_FAIL, but held in a separate field, so editing
         * one does not change the other.
         */
        public static final String ERROR_GET_CM = "読み込みに失敗しました。通信環境の良い場所で再度お試し下さい。";

        public static final String ERROR_SEND_CONVERSION_ERROR = "Error send conversion";

        /**
         * The GENERATED_MOVIE, TRACKING_MOVIE and TRACKING_CPI groups repeat the same text for
         * each matching suffix (CLOSEAD, DISCONNECT, INVALID_PARAMS, ALREADY_REWARDED), and only
         * the two movie groups have an OTHER entry. A wording change has to be made in every
         * group.
         */
        public static final String ERROR_SEND_CONVERSION_GENERATED_MOVIE_CLOSEAD = "この広告は既に終了しています。";

        public static final String ERROR_SEND_CONVERSION_GENERATED_MOVIE_DISCONNECT = "サーバとの通信が切断されました。通信環境の良い場所で再度お試し下さい。";

        public static final String ERROR_SEND_CONVERSION_GENERATED_MOVIE_INVALID_PARAMS = "広告情報が不正です。";

        public static final String ERROR_SEND_CONVERSION_GENERATED_MOVIE_ALREADY_REWARDED = "既に成果条件達成済みです。";

        public static final String ERROR_SEND_CONVERSION_GENERATED_MOVIE_OTHER = "エラーが発生しました、再度はじめから視聴しなおして下さい。";

        public static final String ERROR_SEND_CONVERSION_TRACKING_MOVIE_CLOSEAD = "この広告は既に終了しています。";

        public static final String ERROR_SEND_CONVERSION_TRACKING_MOVIE_DISCONNECT = "サーバとの通信が切断されました。通信環境の良い場所で再度お試し下さい。";

        public static final String ERROR_SEND_CONVERSION_TRACKING_MOVIE_INVALID_PARAMS = "広告情報が不正です。";

        public static final String ERROR_SEND_CONVERSION_TRACKING_MOVIE_ALREADY_REWARDED = "既に成果条件達成済みです。";

        public static final String ERROR_SEND_CONVERSION_TRACKING_MOVIE_OTHER = "エラーが発生しました、再度はじめから視聴しなおして下さい。";

        public static final String ERROR_SEND_CONVERSION_TRACKING_CPI_CLOSEAD = "この広告は既に終了しています。";

        public static final String ERROR_SEND_CONVERSION_TRACKING_CPI_DISCONNECT = "サーバとの通信が切断されました。通信環境の良い場所で再度お試し下さい。";

        public static final String ERROR_SEND_CONVERSION_TRACKING_CPI_INVALID_PARAMS = "広告情報が不正です。";

        public static final String ERROR_SEND_CONVERSION_TRACKING_CPI_ALREADY_REWARDED = "既に成果条件達成済みです。";

        /**
         * Plain English labels for UI text, independent of the error messages above.
         */
        public static final String LOADING = "Loading...";

        public static final String OK = "Ok";
    }
}
