/*
 * Feeds JSONConvertor hand-written server answers and checks what it builds. toAppSetting turns an
 * OK answer into an AppSetting with error code -1, gives null when a settings key is missing, and
 * turns an NG answer into an AppSetting holding a numeric code. toNotice reads width and url for
 * popup notices but not for fullscreen ones. The tests share the OK constant, so a test that needs
 * a changed answer edits its own parsed copy.
 */
package jp.co.zenledex.ad.sdk.net.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.zenledex.ad.sdk.objects.AppSetting;
import jp.co.zenledex.ad.sdk.objects.Notice;

/** Turning the ad server's answers into the SDK's objects. */
@RunWith(RobolectricTestRunner.class)
public class JSONConvertorTest {

    /** An OK answer of /api/v1/app/setting (pooled data sent at most hourly, kept a day). */
    public static final String APP_SETTING_OK = "{'status':'OK','settings':{"
            + "'general':{'app_title':'Toilets','api_data_version':'1','pooled_data_sending_duration':3600,"
            + "'pooled_data_expiridation_time':86400},"
            + "'popup':{'close_button_on_url':'c1','close_button_off_url':'c0','setting_button_on_url':'s1',"
            + "'setting_button_off_url':'s0'},"
            + "'fullscreen':{'back_button_on_url':'b1','back_button_off_url':'b0','setting_button_on_url':'w1',"
            + "'setting_button_off_url':'w0','header_background_image':'h'},"
            + "'banner':{'banner_json_cache_expires':60,'new_badge_background_round_url':'r',"
            + "'new_badge_background_oval_url':'o','new_badge_character_urls':{'0':'n0','N':'nN'}},"
            + "'movie':{'fullscreen_button_on_url':'f1','fullscreen_button_off_url':'f0'}}}";

    @Test
    public void appSettingAnswerBecomesAppSetting() throws Exception {
        AppSetting setting = JSONConvertor.toAppSetting(new JSONObject(APP_SETTING_OK));

        assertEquals(-1, setting.getErrorCode());
        assertEquals("Toilets", setting.getAppTitle());
        assertEquals(86400L, setting.getPooledDataExpiridationTime());
        // Both popup and fullscreen have a setting_button_on_url key; 's1' and 'w1' show that each
        // section feeds its own getter.
        assertEquals("s1", setting.getSettingButtonOnUrl());
        assertEquals("w1", setting.getWindowSettingButtonOnUrl());
        assertEquals(60L, setting.getBannerJsonCacheExpires());
        assertEquals("f0", setting.getFullscreenButtonOffUrl());
        // Only keys '0' and 'N' are sent, yet 'N' lands at index 10, and slot 1, whose key is
        // absent, still holds an entry with null content.
        assertEquals("nN", setting.getListNewBadgeCharacterUrls().get(10).getContent());
        assertNull(setting.getListNewBadgeCharacterUrls().get(1).getContent());
    }

    @Test
    public void appSettingAnswerLackingAKeyIsRefused() throws Exception {
        JSONObject answer = new JSONObject(APP_SETTING_OK);
        // With one key gone from the last section, the whole answer is refused with null rather
        // than a partly filled AppSetting.
        answer.getJSONObject("settings").getJSONObject("movie").remove("fullscreen_button_on_url");

        assertNull(JSONConvertor.toAppSetting(answer));
    }

    @Test
    public void refusedAppSettingCarriesItsReturnCode() throws Exception {
        // An NG answer still yields an AppSetting whose code comes from error_code; an unlisted
        // text such as 'Other' gives 259.
        assertEquals(258, JSONConvertor.toAppSetting(
                new JSONObject("{'status':'NG','error_code':'InvalidAppCode'}")).getErrorCode());
        assertEquals(257, JSONConvertor.toAppSetting(
                new JSONObject("{'status':'NG','error_code':'UnderMaintenance'}")).getErrorCode());
        assertEquals(259, JSONConvertor.toAppSetting(
                new JSONObject("{'status':'NG','error_code':'Other'}")).getErrorCode());
    }

    @Test
    public void noticesReadTheSizeOfPopupsOnly() throws Exception {
        List<Notice> notices = JSONConvertor.toNotice(new JSONObject("{'status':'OK','notifications':["
                + "{'window_type':'popup','width':300,'height':200,'url':'http://127.0.0.1/n'},"
                + "{'window_type':'fullscreen','width':300,'height':200,'adv_code':'ad1'}]}"));

        assertEquals(300, notices.get(0).getWidth());
        assertEquals("http://127.0.0.1/n", notices.get(0).getUrl());
        // The fullscreen notice also sent width 300, yet its width stays 0 and its url null, while
        // its adv_code is kept.
        assertEquals(0, notices.get(1).getWidth());
        assertNull(notices.get(1).getUrl());
        assertEquals("ad1", notices.get(1).getAdvCode());
        // An NG answer gives null, not an empty list.
        assertNull(JSONConvertor.toNotice(new JSONObject("{'status':'NG'}")));
    }
}
