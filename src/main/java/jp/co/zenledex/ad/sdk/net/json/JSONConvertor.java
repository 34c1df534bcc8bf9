/*
 * Converts parsed JSON responses into SDK model objects: link-banner positions, a movie (CM)
 * record, app settings and a list of notices. toAdBanner, toAppSetting and toNotice read a
 * top-level status field first and walk the payload only when it equals "OK". toMovie passes the
 * status straight into the Movie instead. Banner parsing is split in two: toAdBanner loops over
 * positions and calls getOneBanner for each banner and its link info. Any JSONException is logged
 * through Utilities.printStackTrace and the method returns null, so callers must handle null as
 * well as empty or error-coded results.
 */
package jp.co.zenledex.ad.sdk.net.json;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenledex.ad.sdk.net.params.GetAppSettingParams;
import jp.co.zenledex.ad.sdk.net.params.GetCMParams;
import jp.co.zenledex.ad.sdk.net.params.GetLinkBannersParams;
import jp.co.zenledex.ad.sdk.net.params.GetNotificationsParams;
import jp.co.zenledex.ad.sdk.objects.AppSetting;
import jp.co.zenledex.ad.sdk.objects.Movie;
import jp.co.zenledex.ad.sdk.objects.Notice;
import jp.co.zenledex.ad.sdk.objects.adbanner.AdBannerData;
import jp.co.zenledex.ad.sdk.objects.adbanner.Banner;
import jp.co.zenledex.ad.sdk.objects.adbanner.BannerLinkInfo;
import jp.co.zenledex.ad.sdk.util.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONConvertor {

    /**
     * Passed to Utilities.printStackTrace so that logged parse failures carry this class's simple
     * name.
     */
    private static final String TAG = JSONConvertor.class.getSimpleName();

    /**
     * The private constructor stops instantiation; every member is static.
     */
    private JSONConvertor() {
    }

    /**
     * Builds one AdBannerData per element of the "linkbanner" array, in array order, each holding
     * its banners in "link_banner_set" order. Returns an empty list when status is anything but
     * "OK" (for example "NG"). Returns null when any required key is missing or has the wrong
     * type, because one bad banner aborts the whole parse instead of being skipped. A null jObject
     * throws NullPointerException, which the JSONException catch does not cover.
     */
    public static List<AdBannerData> toAdBanner(final JSONObject jObject) {
        final List<AdBannerData> result = new ArrayList<AdBannerData>();
        // These locals are declared once outside the loops and reassigned on each pass; nothing
        // carries over between positions.
        AdBannerData onePostion;
        Banner oneBanner;
        JSONObject jsonOnePosition;
        JSONArray listBanner;
        JSONArray bannerOrder;
        try {
            // getString throws JSONException when "status" is absent, so that case ends in the
            // null return, not in an empty list.
            String status = jObject.getString(GetLinkBannersParams.STATUS);
            if (status.equals(GetLinkBannersParams.OK)) {
                listBanner = jObject.getJSONArray(GetLinkBannersParams.LINK_BANNER);
                // An empty "linkbanner" array with status "OK" also yields an empty list.
                for (int i = 0; i < listBanner.length(); i++) {
                    // parse position id link_banner_type and link_banner_interval
                    onePostion = new AdBannerData();
                    jsonOnePosition = listBanner.getJSONObject(i);
                    // position_id, link_banner_interval and link_banner_type are all required; if
                    // any one is missing, control goes to the catch and the whole response is
                    // dropped.
                    onePostion.setPostionId(jsonOnePosition
                            .getInt(GetLinkBannersParams.POSITION_ID));

                    onePostion.setLinkBannerInterval(jsonOnePosition
                            .getInt(GetLinkBannersParams.LINK_BANNER_INTERVAL));

                    onePostion.setType(jsonOnePosition.getString(GetLinkBannersParams.LINK_BANNER_TYPE));

                    // parse the banners of one position
                    bannerOrder = jsonOnePosition.getJSONArray(GetLinkBannersParams.LINK_BANNER_SET);
                    // An empty link_banner_set leaves the position with no banners, but the
                    // position is still added to the result.
                    for (int j = 0; j < bannerOrder.length(); j++) {
                        // getOneBanner throws JSONException instead of catching it, so one
                        // malformed banner fails this whole method.
                        oneBanner = getOneBanner(bannerOrder, j);
                        onePostion.addBanner(oneBanner);
                    }

                    result.add(onePostion);
                }
            }
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
            // Positions already parsed are discarded; a partial list is never returned.
            return null;
        }

        return result;
    }

    /**
     * Reads the banner at index atOrder in this order: required display_info fields, optional
     * button_text, every on/off image pair, then link_info. It declares JSONException instead of
     * handling it, so toAdBanner's catch decides the outcome for the whole response.
     */
    private static Banner getOneBanner(final JSONArray bannerOrder, final int atOrder)
            throws JSONException {
        final JSONObject jsonBanner = bannerOrder.getJSONObject(atOrder);
        final Banner banner = new Banner();
        // parse : display_info:
        final JSONObject displayInfo = jsonBanner
                .getJSONObject(GetLinkBannersParams.DISPLAY_INFO);
        banner.setWidth(displayInfo.getInt(GetLinkBannersParams.WIDTH));
        banner.setHeight(displayInfo.getInt(GetLinkBannersParams.HEIGHT));
        banner.setNewFlag(displayInfo.getBoolean(GetLinkBannersParams.NEW_FLAG));
        // count_num is read as a string, unlike the int fields around it, so a caller that needs a
        // number must convert it.
        banner.setCountNum(displayInfo.getString(GetLinkBannersParams.COUNT_NUM));
        banner.setInterval(displayInfo.getInt(GetLinkBannersParams.INTERVAL));

        // isNull is true both when button_text is absent and when it is JSON null; either way the
        // button text stays unset.
        if (!displayInfo.isNull(GetLinkBannersParams.BUTTON_TEXT)) {
            banner.setButtonText(displayInfo.getString(GetLinkBannersParams.BUTTON_TEXT));
        }

        // parse image banner
        final JSONArray listImageBanners = displayInfo
                .getJSONArray(GetLinkBannersParams.IMAGE_URLS);
        JSONObject jsonImage;
        String onImage;
        String offImage;
        // Every element must have both image_url_on and image_url_off. Pairs are added in array
        // order, and an empty image_urls array adds none.
        for (int k = 0; k < listImageBanners.length(); k++) {
            jsonImage = listImageBanners.getJSONObject(k);
            onImage = jsonImage.getString(GetLinkBannersParams.IMAGE_URL_ON);
            offImage = jsonImage.getString(GetLinkBannersParams.IMAGE_URL_OFF);
            banner.addImageBanner(onImage, offImage);
        }

        // parse : link_info:
        final JSONObject jsonLinkInfo = jsonBanner
                .getJSONObject(GetLinkBannersParams.LINK_INFO);
        final BannerLinkInfo linkInfo = new BannerLinkInfo();

        // adv_code follows the same rule as button_text: when it is absent or JSON null, it stays
        // unset.
        if (!jsonLinkInfo.isNull(GetLinkBannersParams.ADV_CODE)) {
            linkInfo.setAdvCode(jsonLinkInfo.getString(GetLinkBannersParams.ADV_CODE));
        }

        linkInfo.setWindowType(jsonLinkInfo.getString(GetLinkBannersParams.WINDOW_TYPE));
        // Width and height are required only when window_type is not "fullscreen"; for
        // "fullscreen" they are not read even if present. Example: "popup" with no width throws
        // and fails the whole response, while "fullscreen" with no width parses. The keys used are
        // WIDTH and HEIGHT, which hold the same strings as POPUP_WIDTH and POPUP_HEIGHT.
        if (!linkInfo.getWindowType().equals(GetLinkBannersParams.FULL_SCREEN)) {
            linkInfo.setHeight(jsonLinkInfo.getInt(GetLinkBannersParams.HEIGHT));
            linkInfo.setWidth(jsonLinkInfo.getInt(GetLinkBannersParams.WIDTH));
        }

        // next_page_type and url are required for every window type.
        linkInfo.setNextPageType(jsonLinkInfo.getString(GetLinkBannersParams.NEXT_PAGE_TYPE));
        linkInfo.setUrl(jsonLinkInfo.getString(GetLinkBannersParams.URL));
        banner.setLinkInfo(linkInfo);

        return banner;
    }

    /**
     * Copies thirteen fields from a flat object into the Movie constructor; the argument order
     * must match the constructor's parameter order. Status is passed through without a check, so
     * an "NG" response still yields a Movie when every field is present. action_adv_code is the
     * only optional field and becomes null when absent or JSON null. If any other field is
     * missing, movie stays null and null is returned.
     */
    public static Movie toMovie(final JSONObject jObject) {
        Movie movie = null;
        try {
            movie = new Movie(jObject.getString(GetCMParams.STATUS),
                    jObject.getString(GetCMParams.BANNER_URL),
                    jObject.getString(GetCMParams.TITLE),
                    jObject.getString(GetCMParams.UPPER_TEXT),
                    jObject.getString(GetCMParams.LOWER_TEXT),
                    jObject.getString(GetCMParams.ACTION_BUTTON_IMAGE_ON_URL),
                    jObject.getString(GetCMParams.ACTION_BUTTON_IMAGE_OFF_URL),
                    jObject.getString(GetCMParams.ACTION_BUTTON_IMAGE_DISABLED_URL),
                    jObject.getString(GetCMParams.ACTION_BUTTON_TEXT),
                    jObject.getString(GetCMParams.ACTION_URL),
                    jObject.getBoolean(GetCMParams.WATCHED_FLAG),
                    jObject.isNull(GetCMParams.ACTION_ADV_CODE) ? null : jObject
                            .getString(GetCMParams.ACTION_ADV_CODE),
                    jObject.getString(GetCMParams.CM_URL));
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
        }
        return movie;
    }

    /**
     * For "OK", fills one AppSetting from the five sub-objects of "settings". Otherwise it returns
     * an AppSetting that carries only an error code. Null is returned only after a JSONException,
     * for example a missing status, a missing section or field, or, in the error branch, a missing
     * error_code.
     */
    public static AppSetting toAppSetting(final JSONObject jObject) {
        AppSetting result = new AppSetting();

        try {
            if (jObject.getString(GetAppSettingParams.STATUS).equals(GetAppSettingParams.OK)) {
                // settings object
                final JSONObject setting = jObject.getJSONObject(GetAppSettingParams.SETTINGS);
                // All five sections (general, popup, fullscreen, banner, movie) are required; a
                // missing one throws before any field is read.
                final JSONObject settingGeneral = setting
                        .getJSONObject(GetAppSettingParams.GENERAL);
                final JSONObject settingPopup = setting.getJSONObject(GetAppSettingParams.POPUP);
                final JSONObject settingWindow = setting
                        .getJSONObject(GetAppSettingParams.FULLSCREEN);
                final JSONObject settingBanner = setting.getJSONObject(GetAppSettingParams.BANNER);
                final JSONObject settingMovie = setting.getJSONObject(GetAppSettingParams.MOVIE);

                // parse general
                result.setAppTitle(settingGeneral.getString(GetAppSettingParams.APP_TITLE));
                result.setApiDataVersion(settingGeneral
                        .getString(GetAppSettingParams.API_DATA_VERSION));
                result.setPooledDataSendingDuration(settingGeneral
                        .getLong(GetAppSettingParams.POOLED_DATA_SENDING_DURATION));
                // The key constant is POOLED_DATA_EXIRIDATION_TIME, read as a long like the
                // sending duration above.
                result.setPooledDataExpiridationTime(settingGeneral
                        .getLong(GetAppSettingParams.POOLED_DATA_EXIRIDATION_TIME));

                // parse popup window
                result.setCloseButtonOffUrl(settingPopup
                        .getString(GetAppSettingParams.CLOSE_BUTTON_OFF_URL));
                result.setCloseButtonOnUrl(settingPopup
                        .getString(GetAppSettingParams.CLOSE_BUTTON_ON_URL));
                // The popup and fullscreen setting-button keys are the same strings; they give
                // different values only because they are read from different section objects.
                result.setSettingButtonOffUrl(settingPopup
                        .getString(GetAppSettingParams.POPUP_SETTING_BUTTON_OFF_URL));
                result.setSettingButtonOnUrl(settingPopup
                        .getString(GetAppSettingParams.POPUP_SETTING_BUTTON_ON_URL));

                // parse full screen
                result.setBackButtonOffUrl(settingWindow
                        .getString(GetAppSettingParams.BACK_BUTTON_OFF_URL));
                result.setBackButtonOnUrl(settingWindow
                        .getString(GetAppSettingParams.BACK_BUTTON_ON_URL));
                result.setWindowSettingButtonOffUrl(settingWindow
                        .getString(GetAppSettingParams.WINDOW_SETTING_BUTTON_OFF_URL));
                result.setWindowSettingButtonOnUrl(settingWindow
                        .getString(GetAppSettingParams.WINDOW_SETTING_BUTTON_ON_URL));
                result.setHeaderBackgroundImageUrl(settingWindow
                        .getString(GetAppSettingParams.HEADER_BACKGROUND_IMAGE));

                // parse banner
                result.setBannerJsonCacheExpires(settingBanner
                        .getLong(GetAppSettingParams.BANNER_JSON_CACHE_EXPIRES));
                result.setNewBadgeBackgroundRoundUrl(settingBanner
                        .getString(GetAppSettingParams.NEW_BADGE_BACKGROUND_ROUND_URL));
                result.setNewBadgeBackgroundOvalUrl(settingBanner
                        .getString(GetAppSettingParams.NEW_BADGE_BACKGROUND_OVAL_URL));
                // new_badge_character_urls is kept as the JSON text of the nested object, not
                // parsed, so its inner keys are not checked here.
                result.setNewBadgeCharacterUrls(settingBanner.getJSONObject(GetAppSettingParams.NEW_BADGE_CHARACTER_URLS).toString());

                // parse movie
                result.setFullscreenButtonOffUrl(settingMovie
                        .getString(GetAppSettingParams.FULLSCREEN_BUTTON_OFF_URL));
                result.setFullscreenButtonOnUrl(settingMovie
                        .getString(GetAppSettingParams.FULLSCREEN_BUTTON_ON_URL));
            } else {
                // Maps the error string to a numeric code: "InvalidAppCode" gives 258,
                // "UnderMaintenance" gives 257, and any other string gives 259. The match is
                // case-sensitive.
                String errorCode = jObject.getString(GetAppSettingParams.ERROR_CODE);
                if (errorCode.equals(GetAppSettingParams.INVALID_APP_CODE)) {
                    result.setErrorCode(258);
                } else if (errorCode.equals(GetAppSettingParams.UNDER_MAINTENANCE)) {
                    result.setErrorCode(257);
                } else {
                    result.setErrorCode(259);
                }
            }
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
            // Replaces a result that may already be partly filled, so callers never receive a
            // half-populated setting.
            result = null;
        }

        return result;
    }

    /**
     * Returns one Notice per element of "notifications", and an empty list for an empty array. It
     * returns null both when status is not "OK" and after a JSONException, so null alone does not
     * tell the caller which of the two happened.
     */
    public static List<Notice> toNotice(final JSONObject jNotice) {
        JSONArray jANotifications;
        JSONObject jNotifications;
        Notice notice;
        List<Notice> listNotices = null;
        try {
            if (jNotice.getString(GetNotificationsParams.STATUS)
                    .equals(GetNotificationsParams.OK)) {
                listNotices = new ArrayList<Notice>();
                jANotifications = jNotice.getJSONArray(GetNotificationsParams.NOTIFICATIONS);
                for (int i = 0; i < jANotifications.length(); i++) {
                    jNotifications = jANotifications.getJSONObject(i);
                    notice = new Notice();
                    notice.setWindowType(jNotifications
                            .getString(GetNotificationsParams.WINDOW_TYPE));
                    // Size is read only for the "popup" window type, where width and height are
                    // both required; other types keep the Notice's unset size.
                    if (notice.getWindowType().equals(GetNotificationsParams.POPUP)) {
                        notice.setWidth(jNotifications.getInt(GetNotificationsParams.WIDTH));
                        notice.setHeight(jNotifications.getInt(GetNotificationsParams.HEIGHT));
                    }
                    // adv_code and url are optional; when either is absent or JSON null, that
                    // field stays unset.
                    if (!jNotifications.isNull(GetNotificationsParams.ADV_CODE)) {
                        notice.setAdvCode(jNotifications.getString(GetNotificationsParams.ADV_CODE));
                    }
                    if (!jNotifications.isNull(GetNotificationsParams.URL)) {
                        notice.setUrl(jNotifications.getString(GetNotificationsParams.URL));
                    }

                    listNotices.add(notice);
                }
            }
        } catch (JSONException e) {
            Utilities.printStackTrace(TAG, e);
            // Notices already added are dropped, so a partial list is never returned.
            listNotices = null;
        }

        return listNotices;
    }

}
