/*
 * Key names and values for the link-banner response read by JSONConvertor.toAdBanner and
 * getOneBanner. The response holds a "linkbanner" array of positions, and each position has a
 * "link_banner_set" of banners whose "display_info" and "link_info" objects carry size, image and
 * link fields. Some constants are values that are compared, not keys, such as OK for status and
 * FULL_SCREEN for window_type.
 */
package jp.co.zenledex.ad.sdk.net.params;

public final class GetLinkBannersParams {

    private GetLinkBannersParams() {
    };

    public static final String NG = "NG";
    public static final String OK = "OK";

    public static final String APP_CODE = "app_code";
    public static final String USER_CODE = "user_code";
    public static final String POSITION_IDS = "position_ids";

    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public static final String ERROR_CODE = "error_code";

    /**
     * The top-level array key has no underscore, unlike the nested link_banner_* keys.
     */
    public static final String LINK_BANNER = "linkbanner";
    public static final String LINK_BANNER_SET = "link_banner_set";
    public static final String LINK_BANNER_TYPE = "link_banner_type";
    public static final String LINK_BANNER_INTERVAL = "link_banner_interval";

    public static final String BUTTON = "button";
    public static final String BUTTON_TEXT = "button_text";

    public static final String WALL = "wall";
    public static final String RANKING = "ranking";
    public static final String EVENT = "event";
    public static final String NOTIFICATION = "notification";
    public static final String CM = "cm";

    public static final String POSITION_ID = "position_id";
    public static final String DISPLAY_INFO = "display_info";

    /**
     * WIDTH and HEIGHT are used for both display_info and link_info sizes; POPUP_WIDTH and
     * POPUP_HEIGHT hold the same strings.
     */
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String NEW_FLAG = "new_flag";
    public static final String COUNT_NUM = "count_num";
    public static final String INTERVAL = "interval";

    public static final String IMAGE_URLS = "image_urls";
    public static final String IMAGE_URL_ON = "image_url_on";
    public static final String IMAGE_URL_OFF = "image_url_off";

    public static final String LINK_INFO = "link_info";
    public static final String ADV_CODE = "adv_code";
    public static final String WINDOW_TYPE = "window_type";
    public static final String POPUP_WIDTH = "width";
    public static final String POPUP_HEIGHT = "height";
    public static final String NEXT_PAGE_TYPE = "next_page_type";
    public static final String URL = "url";

    public static final String RANKING_SET = "ranking_set";
    public static final String INDEX = "index";

    public static final String ERRORS = "errors";

    /**
     * Compared with link_info's window_type; a banner with this value is the only case where link
     * info may omit width and height.
     */
    public static final String FULL_SCREEN = "fullscreen";
}
