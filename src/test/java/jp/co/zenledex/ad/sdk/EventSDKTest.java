/*
 * Exercises the EventSDK singleton as a host app would, under Robolectric, against a local HTTP
 * server started for each test. Tests check the result codes, the bodies the server received, the
 * rows in the SDK's database, and the dialogs and views the SDK shows. Results come from other
 * threads through one CallBack that queues each code, and codesUntilEnd drains the queue up to an
 * end code. Most tests call initialize first. After each test, dialogs are dismissed, the SDK is
 * ended and the server stopped, because the singleton outlives the test.
 */
package jp.co.zenledex.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.zenledex.ad.sdk.callback.CallBack;
import jp.co.zenledex.ad.sdk.db.DatabaseHelper;
import jp.co.zenledex.ad.sdk.objects.AdStatus;
import jp.co.zenledex.ad.sdk.objects.Score;
import jp.co.zenledex.ad.sdk.widget.AdDialogCM;
import jp.co.zenledex.ad.sdk.widget.AdDialogWebview;
import jp.co.zenledex.ad.sdk.widget.AdView;

import servers.AdServers;

/** The SDK's jobs as a host app calls them (README), against the ad-server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class EventSDKTest {
    /** Nothing listens here: the server is down. */
    private static final String DOWN = "http://127.0.0.1:9";

    /**
     * Started anew before each test; url gives an address on it, and received gives the bodies
     * posted to a path, oldest first.
     */
    private AdServers servers;
    /**
     * SDK threads fill this queue and the test thread reads it, so a blocking queue lets poll wait
     * for codes that are late.
     */
    private final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
    /**
     * One callback serves every call in a test, so codes from successive calls land in one queue
     * in arrival order.
     */
    private final CallBack callBack = new CallBack() {
        @Override public void onReturn(int code) {
            codes.add(code);
        }
    };

    @Before
    public void startServer() throws Exception {
        servers = AdServers.start();
        // Points the shared singleton at this test's server before any SDK call is made.
        EventSDK.getInstance().setHostUrl(servers.url(AdServers.ZENLEDEX));
    }

    @After
    public void stopServer() throws Exception {
        // The next test starts with the SDK ended and no ad dialog holding its one place.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        EventSDK.getInstance().onFinish(null);
        servers.stop();
    }

    /** Codes up to the first end code (0 or 4355). */
    private List<Integer> codesUntilEnd() throws InterruptedException {
        List<Integer> got = new ArrayList<>();
        Integer code;
        do {
            // poll returns null after 20 s with no code. The null is added and ends the loop, so a
            // missing end code shows up in the compared list instead of hanging the test.
            code = codes.poll(20, TimeUnit.SECONDS);
            got.add(code);
        } while (code != null && code != 0 && code != 4355);
        return got;
    }

    private void initialize() throws InterruptedException {
        // A successful start reports just the single code 0.
        EventSDK.getInstance().initialize(RuntimeEnvironment.getApplication(), AdServers.APP_CODE, "user1", callBack, false);
        assertEquals(List.of(0), codesUntilEnd());
    }

    /** Runs the main looper until a condition holds; the SDK's threads and the server work meanwhile. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Allows at most 2000 rounds of 10 ms looper time plus a 5 ms real sleep, at least 10 s of
        // real time, before the final assertion fails.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep gives the SDK's background threads and the server time to work, which
            // idling the looper alone does not.
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The web dialogs showing, oldest first. */
    private static List<AdDialogWebview> webDialogs() {
        List<AdDialogWebview> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing drops the dialogs already dismissed from Robolectric's record of every
            // dialog shown.
            if (dialog instanceof AdDialogWebview && dialog.isShowing()) {
                found.add((AdDialogWebview) dialog);
            }
        }
        return found;
    }

    /** The page the newest web dialog shows, once one shows. */
    private String page() throws InterruptedException {
        until(() -> !webDialogs().isEmpty());
        // The last entry is the newest, as dialogs are recorded in the order they were shown.
        AdDialogWebview dialog = webDialogs().get(webDialogs().size() - 1);
        // The server's base address is cut from the web view's last loaded URL, leaving a path
        // such as /page/notice/1/user1.
        return shadowOf(find(dialog.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl()
                .substring(servers.url(AdServers.ZENLEDEX).length());
    }

    /**
     * Depth-first search that checks the root before each child's subtree in child order, so
     * matches come back in layout order.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /**
     * Sends a down event and then an up event at the view's centre, in the view's own coordinates.
     */
    private static void tap(View view) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            // Each obtained event goes back to the pool once it has been dispatched.
            event.recycle();
        }
    }

    @Test
    public void initializeFetchesTheSettingAndSendsThePool() throws Exception {
        // One score is pooled before the start, so the start itself has to send it.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertScore(new Score("user1", 3L, "42", System.currentTimeMillis()));

        initialize();

        assertTrue(EventSDK.getInstance().isInitialize());
        // Index 0 is the first body posted to that path in this test.
        assertTrue(servers.received("/api/v1/app/setting").get(0).contains("\"app_code\":\"" + AdServers.APP_CODE + "\""));
        assertTrue(servers.received("/api/v1/scores").get(0).contains("\"score\":\"42\""));
        assertTrue(servers.received("/api/v1/playstats").get(0).contains("\"play_action\":\"start\""));
        // Both pools are empty after a good start, so the pooled score and the play status have
        // been sent.
        assertEquals(0, db.getScore("user1").size());
        assertEquals(0, db.getPlayerStatus("user1").size());
        // The user code is kept in the stored app setting.
        assertEquals("user1", db.getAppSetting().getUserCode());

        // Offline, the stored setting keeps the SDK going.
        EventSDK.getInstance().onFinish(null);
        EventSDK.getInstance().setHostUrl(DOWN);
        EventSDK.getInstance().initialize(RuntimeEnvironment.getApplication(), AdServers.APP_CODE, "user1", callBack, false);
        // A start that cannot reach the server reports 257 and then 4355 instead of 0, yet the SDK
        // still counts as initialised.
        assertEquals(List.of(257, 4355), codesUntilEnd());
        assertTrue(EventSDK.getInstance().isInitialize());

        // An empty user code is checked with a single poll for 4356, since codesUntilEnd would go
        // on waiting for an end code.
        EventSDK.getInstance().initialize(RuntimeEnvironment.getApplication(), AdServers.APP_CODE, "", callBack, false);
        assertEquals(4356, (int) codes.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void anAppTheServerDoesNotKnowIsRefused() throws Exception {
        EventSDK.getInstance().initialize(RuntimeEnvironment.getApplication(), "other.app", "user1", callBack, false);

        // The server refuses the unknown app code with 258 and then 4355, and the SDK stays
        // uninitialised.
        assertEquals(List.of(258, 4355), codesUntilEnd());
        assertFalse(EventSDK.getInstance().isInitialize());
        // Sending a score on an uninitialised SDK is refused with 4357.
        EventSDK.getInstance().sendGameScores("1", 1L, callBack);
        assertEquals(List.of(4357, 4355), codesUntilEnd());
    }

    @Test
    public void aScoreIsSentOrPooledUntilTheServerTakesIt() throws Exception {
        initialize();
        EventSDK.getInstance().sendGameScores("98", 5L, callBack);
        assertEquals(List.of(0), codesUntilEnd());
        // The body holds ranking_id as a number and score as a string, next to each other in that
        // order.
        assertTrue(servers.received("/api/v1/scores").get(0).contains("\"ranking_id\":5,\"score\":\"98\""));

        EventSDK.getInstance().setHostUrl(DOWN);
        EventSDK.getInstance().sendGameScores("99", 5L, callBack);

        // With the server down the score is not lost: 769 is reported, and the score and its
        // ranking id go into the pool.
        assertEquals(List.of(769, 4355), codesUntilEnd());
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        List<Score> pooled = db.getScore("user1");
        assertEquals("99", pooled.get(0).getScore());
        assertEquals(5L, pooled.get(0).getRankingId());

        // The next start sends it.
        EventSDK.getInstance().setHostUrl(servers.url(AdServers.ZENLEDEX));
        // initialize asserts a plain 0. Index 1 is this test's second scores post, the pooled 99,
        // after which the pool is empty.
        initialize();
        assertTrue(servers.received("/api/v1/scores").get(1).contains("\"score\":\"99\""));
        assertEquals(0, db.getScore("user1").size());
    }

    @Test
    public void finishWithinTheSendingIntervalPoolsItsStatusAndEndsTheSdk() throws Exception {
        initialize();

        // Finishing right after the start reports 4353 then 4355, and the finish status is pooled
        // instead of sent.
        EventSDK.getInstance().onFinish(callBack);
        assertEquals(List.of(4353, 4355), codesUntilEnd());
        // After onFinish the SDK refuses sends, just as before initialising.
        EventSDK.getInstance().sendGameScores("1", 1L, callBack);

        assertEquals(List.of(4357, 4355), codesUntilEnd());
        assertEquals("finish", new DatabaseHelper(RuntimeEnvironment.getApplication())
                .getPlayerStatus("user1").get(0).getPlayAction());
    }

    @Test
    public void linkBannersShowTheirImagesAndATapOpensTheirPage() throws Exception {
        initialize();
        // A real activity hosts the views so they can be laid out and shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        activity.setContentView(layout);
        List<AdView> banners = new ArrayList<>();
        for (int position = 1; position <= 3; position++) {
            banners.add(EventSDK.getInstance().getAdView(activity, position));
            // -2 is WRAP_CONTENT; position n picks its gravity from the array at n - 1, so
            // positions 1, 2 and 3 go to the top, centre and bottom.
            layout.addView(banners.get(position - 1), new FrameLayout.LayoutParams(-2, -2, new int[] {Gravity.TOP, Gravity.CENTER, Gravity.BOTTOM}[position - 1]));
            banners.get(position - 1).loadAd();
        }
        // Waits until every banner is shown and every visible ImageView has its image set as its
        // background.
        until(() -> banners.stream().allMatch(View::isShown) && find(layout, ImageView.class).stream().allMatch(i -> i.getBackground() != null || !i.isShown()));
        // Position 1 and 3 are banners, 2 an icon; the stand-in's images have the size it names.
        assertEquals(320, find(banners.get(0), ImageView.class).get(0).getBackground().getIntrinsicWidth());
        assertEquals(57, find(banners.get(1), ImageView.class).get(0).getBackground().getIntrinsicWidth());

        // Position 1 opens the CM, which sends its tracking conversion and shows the ad's CM.
        tap(banners.get(0));
        // AdDialogCM exposes its dialog statically; the wait ends once a text view in it reads "CM
        // ad1".
        until(() -> AdDialogCM.getInstanceDialog() != null && find(AdDialogCM.getInstanceDialog().getWindow().getDecorView(), TextView.class)
                .stream().anyMatch(t -> t.getText().toString().equals("CM ad1")));
        assertTrue(servers.received("/api/v1/cm").get(0).contains("\"adv_code\":\"ad1\""));
        AdDialogCM.getInstanceDialog().dismiss();
        // Position 2 opens the ad's page in the browser, 3 in the app; both after their tracking conversion.
        tap(banners.get(1));
        // The browser opens through an intent, seen once the activity's shadow has a started
        // activity.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(servers.url("/app/ad2"), shadowOf(activity).getNextStartedActivity().getDataString());
        tap(banners.get(2));
        // page waits for position 3's web dialog and returns its path.
        assertEquals("/page/banner/ad3", page());

        // Each tap leads to a conversion, so there are three. The loop below then needs an
        // impression and a tap for each position among the tracking posts.
        until(() -> servers.received("/api/v1/conversions").size() == 3 && servers.received("/api/v1/linkbanners/tracking").size() == 6);
        // All bodies are joined, so one contains check finds a position in whichever post carried
        // it.
        String tracked = String.join("", servers.received("/api/v1/linkbanners/tracking"));
        String converted = String.join("", servers.received("/api/v1/conversions"));
        for (int position = 1; position <= 3; position++) {
            assertTrue(tracked.contains("\"impressions\":[{\"position_id\":" + position));
            assertTrue(tracked.contains("\"taps\":[{\"position_id\":" + position));
            assertTrue(converted.contains("\"adv_code\":\"ad" + position + "\",\"status\":\"tracking\""));
        }
    }

    @Test
    public void notificationsShowOneAfterAnother() throws Exception {
        initialize();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The notices show one at a time: the second page appears only after the first dialog is
        // dismissed.
        EventSDK.getInstance().showNotifications(activity, callBack);

        assertEquals("/page/notice/1/user1", page());
        // get(0) is the only web dialog still showing.
        webDialogs().get(0).dismiss();
        assertEquals("/page/notice/2/user1", page());
        webDialogs().get(0).dismiss();
        // Idling runs the main-thread work left after the second dismiss, after which 4358 and
        // then 0 are queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(4358, 0), codesUntilEnd());
    }

    @Test
    public void rewardsShowTheirPagesAndALotteryItsResult() throws Exception {
        initialize();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatabaseHelper db = new DatabaseHelper(activity);
        // Two generated rewards are stored for the user before any call: an event ad and a lottery
        // ad.
        db.insertAdStatus(new AdStatus("user1", "ev1", AdStatus.StatusType.generated.name(), System.currentTimeMillis()));
        db.insertAdStatus(new AdStatus("user1", "lot1", AdStatus.StatusType.generated.name(), System.currentTimeMillis()));

        // One reward a call: the event's page, then the lottery's, then its result (a hit).
        EventSDK.getInstance().showReward(activity, callBack);
        // Each call queues 0, and its page opens after that.
        assertEquals(List.of(0), codesUntilEnd());
        assertEquals("/page/reward/ev1", page());
        // Showing a reward posts a rewarded conversion for its ad code.
        assertTrue(servers.received("/api/v1/conversions").get(0).contains("\"adv_code\":\"ev1\",\"status\":\"rewarded\""));
        webDialogs().get(0).dismiss();

        EventSDK.getInstance().showReward(activity, callBack);
        assertEquals(List.of(0), codesUntilEnd());
        // The lottery call opens two web dialogs: its own page first, then its result.
        until(() -> webDialogs().size() == 2);
        assertEquals("/page/lot/lot1", page()); // over the lottery's page
        // The result is asked from the server with the lottery's ad code.
        assertTrue(servers.received("/api/v1/lot/result").get(0).contains("\"adv_code\":\"lot1\""));
        assertTrue(servers.received("/api/v1/conversions").get(1).contains("\"adv_code\":\"lot1\",\"status\":\"rewarded\""));
        // Both are dismissed so that none is left over when the next call runs.
        webDialogs().forEach(Dialog::dismiss);

        // Each reward once.
        EventSDK.getInstance().showReward(activity, callBack);
        // With both rewards already given, the call reports 4359 and then 4355.
        assertEquals(List.of(4359, 4355), codesUntilEnd());
    }
}
