package com.galridex.toilets.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ad_stir.webview.AdstirWebView;
import com.android.vending.billing.BillingStore;
import com.galridex.toilets.Play;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.scene.RoomGameScene;
import com.galridex.toilets.scene.TitleScene;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import jp.co.zenledex.ad.sdk.EventSDK;
import jp.co.zenledex.ad.sdk.db.DatabaseHelper;
import jp.co.zenledex.ad.sdk.objects.PlayerStatus;
import jp.co.zenledex.ad.sdk.widget.AdBanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import servers.AdServers;

/** The ad glue through the game, logged in to the local ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private static final String APP = "com.galridex.toilets";

	private AdServers servers;

	@After
	public void tearDown() {
		Play.finish();
		if (servers != null) {
			servers.stop();
		}
	}

	/** Starts the game logged in to the stand-in, once its answer is applied and its images are in. */
	private Toilets launchWithServers() throws Exception {
		if (servers == null) {
			servers = AdServers.start();
		}
		System.setProperty("toilets.login.url", servers.url(AdServers.LOGIN));
		System.setProperty("toilets.houseads.url", servers.url(AdServers.HOUSE_TOP));
		System.setProperty("toilets.zenledex.url", servers.url(AdServers.ZENLEDEX));
		Toilets toilets = Play.launch();
		settle(); // the login
		settle(); // the image downloads its answer started
		Play.run(1); // AdsManager's one-second tick builds the views
		return toilets;
	}

	/** Waits until the background tasks queued so far (AsyncTasks run one after another) are done. */
	private static void settle() throws Exception {
		final boolean[] done = {false};
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}

			@Override
			protected void onPostExecute(Void none) {
				done[0] = true;
			}
		}.execute();
		long deadline = System.currentTimeMillis() + 20000;
		while (!done[0]) {
			assertTrue("background tasks still running", System.currentTimeMillis() < deadline);
			Thread.sleep(5);
			Play.run(0);
		}
	}

	/** Runs the game until a condition holds; the ad SDK's threads and the stand-in work meanwhile. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Play.run(0.05);
			Thread.sleep(5);
		}
		assertTrue(done.getAsBoolean());
	}

	private String link(int app) {
		return "http://" + servers.host() + "/app/" + APP + app + "?l=en";
	}

	private static String nextOpenedUrl() {
		Intent intent = shadowOf(Play.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/** The views of a type that are on screen over the game. */
	private static <T extends View> List<T> shown(Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(Play.controller.get().getWindow().getDecorView(), type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view) && view.isShown()) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup && !(view instanceof AdBanner)) { // the zenledex views are found whole
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	private static <T> T only(List<T> views) {
		assertEquals(1, views.size());
		return views.get(0);
	}

	/** A finger on the middle of a view, through the activity's window. */
	private static void tapOn(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
			Play.controller.get().getWindow().getDecorView().dispatchTouchEvent(event);
			event.recycle();
		}
		Play.run(0.1);
	}

	/** A view's top edge on the game's screen. */
	private static int top(View view) {
		int[] at = new int[2];
		int[] root = new int[2];
		view.getLocationInWindow(at);
		Play.view().getLocationInWindow(root);
		return at[1] - root[1];
	}

	@Test
	public void theLoginAnswerBecomesTheIconAdsAndBannersShown() throws Exception {
		Toilets toilets = launchWithServers();
		assertEquals(servers.url(AdServers.HOUSE_TOP) + "?pn=" + APP + "&l=en", shadowOf(toilets.adsManager.webViewIcon).getLastLoadedUrl());
		assertTrue(toilets.adsManager.webViewIcon.isShown());
		// The title shows the icon ads, fetched from the stand-in; they turn every 30 s, a tap opens the one shown.
		ImageView icon = only(shown(ImageView.class));
		assertEquals(114, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		tapOn(icon);
		assertEquals(link(3), nextOpenedUrl());
		Play.run(30);
		tapOn(icon);
		assertEquals(link(4), nextOpenedUrl());
		assertTrue(shown(AdView.class).isEmpty());

		// A room shows the banner at the top and hides the icons; every 30 s the banner slot is drawn
		// by ratio: AdMediation's banner 1, AdMob's empty slot 1, zenledex's banner 1 (see below); the
		// networks the code leaves empty never.
		Play.tap(332, 270);
		assertFalse(toilets.adsManager.webViewIcon.isShown());
		assertTrue(shown(ImageView.class).isEmpty());
		boolean banner = false;
		boolean empty = false;
		for (int period = 0; period < 30 && !(banner && empty); period++) {
			List<AdView> banners = shown(AdView.class);
			banner |= !banners.isEmpty();
			empty |= banners.isEmpty();
			if (!banners.isEmpty()) {
				assertEquals(0, top(only(banners)));
			}
			Play.run(30);
		}
		assertTrue(banner && empty);
	}

	@Test
	public void theDialogAdShowsOnTheTitleOnceADayAndYesOpensItsLink() throws Exception {
		launchWithServers();
		Play.run(170);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Play.run(11);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Try our new game " + APP + "2!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Play.run(0.1);
		assertEquals(link(2), nextOpenedUrl());

		Play.finish();
		launchWithServers();
		Play.run(181);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void homeInARoomShowsTheHouseAdAndItsCloseButtonHidesIt() throws Exception {
		launchWithServers();
		Play.tap(332, 270);
		Play.tap(590, 991);
		assertSame(TitleScene.getScene(), Play.scene());
		ImageView houseAd = only(shown(ImageView.class));
		assertEquals(576, houseAd.getWidth());
		tapOn(only(shown(Button.class)));
		assertFalse(houseAd.isShown());

		// Not again within its frequency (10 minutes).
		Play.tap(332, 270);
		Play.tap(590, 991);
		assertFalse(houseAd.isShown());
	}

	@Test
	public void iconAndHouseImagesThatFailedToDownloadAreFetchedAtTheNextLaunch() throws Exception {
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() { // offline for the images alone
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(uri.getPath().startsWith("/img/") ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)) : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			launchWithServers();
		} finally {
			ProxySelector.setDefault(direct);
		}
		assertTrue(shown(ImageView.class).isEmpty());
		Play.finish();

		launchWithServers();
		only(shown(ImageView.class));
		Play.tap(332, 270);
		Play.tap(590, 991);
		assertEquals(576, only(shown(ImageView.class)).getWidth());
	}

	@Test
	public void aBoughtNoAdsShowsNone() throws Exception {
		BillingStore.setPurchased(APP + ".noads");
		launchWithServers();
		assertTrue(shown(ImageView.class).isEmpty());
		Play.tap(332, 270);
		Play.run(31);
		assertTrue(shown(AdView.class).isEmpty());
		Play.tap(590, 1091);
		assertSame(TitleScene.getScene(), Play.scene());
		assertTrue(shown(ImageView.class).isEmpty());
	}

	@Test
	public void noAdsBoughtAfterTheHouseAdIsBuiltKeepsTheWebViewIconHiddenInRooms() throws Exception {
		Toilets toilets = launchWithServers();
		BillingStore.setPurchased(APP + ".noads");
		Play.tap(332, 270); // the room start restores the purchase
		Play.run(2);
		assertFalse(toilets.adsManager.webViewIcon.isShown());
	}

	@Test
	public void aFailedLoginShowsNoneAndTheGamePlays() throws Exception {
		servers = AdServers.start();
		servers.stop();
		launchWithServers();
		assertTrue(shown(ImageView.class).isEmpty());
		Play.tap(332, 270);
		assertSame(RoomGameScene.getInstance().getParent(), Play.scene());
		Play.run(31);
		assertTrue(shown(AdView.class).isEmpty());
		Play.tap(590, 991);
		assertSame(TitleScene.getScene(), Play.scene());
		assertTrue(shown(ImageView.class).isEmpty());
	}

	@Test
	public void theLoginsZenledexEntryShowsTheSdksIconOnTheTitleAndItsBannerInRooms() throws Exception {
		launchWithServers();
		// The SDK starts on the stand-in; the title shows its icon (position 2) where the title puts
		// it (left 396, bottom 550 px up), and a tap opens the ad's page in the browser.
		until(() -> shown(AdBanner.class).size() == 1);
		AdBanner icon = only(shown(AdBanner.class));
		int[] at = new int[2];
		icon.getLocationInWindow(at);
		assertEquals(396, at[0]);
		assertEquals(1136 - 550, top(icon) + icon.getHeight());
		tapOn(icon);
		until(() -> shadowOf(Play.controller.get()).peekNextStartedActivity() != null);
		assertEquals(servers.url("/app/ad2"), nextOpenedUrl());

		// A room hides it, and its banner (position 1) takes its turns in the banner slot, at the top.
		Play.tap(332, 270);
		assertFalse(icon.isShown());
		for (int period = 0; period < 30 && shown(AdBanner.class).isEmpty(); period++) {
			Play.run(30);
		}
		assertEquals(0, top(only(shown(AdBanner.class))));
		assertTrue(servers.received("/api/v1/linkbanners").toString().contains("\"position_ids\":[1]"));
	}

	@Test
	public void theGamesPauseAndResumeSendTheSdksPlayStatsAtMostOnceAnInterval() throws Exception {
		Toilets toilets = launchWithServers();
		until(() -> EventSDK.getInstance().isInitialize() && servers.received("/api/v1/playstats").size() == 1);
		Thread.sleep(2100); // the stand-in's interval is a second

		Play.controller.pause();
		until(() -> servers.received("/api/v1/playstats").size() == 2);
		assertTrue(servers.received("/api/v1/playstats").get(1).contains("\"play_action\":\"suspend\""));
		// Within the interval the SDK pools it.
		Play.controller.resume();
		DatabaseHelper db = new DatabaseHelper(toilets);
		until(() -> {
			List<PlayerStatus> pooled = db.getPlayerStatus("user1"); // once the sent "suspend" is deleted
			return pooled.size() == 1 && pooled.get(0).getPlayAction().equals("resume");
		});
		Thread.sleep(2100);

		// Leaving sends it with the pause, and ends the SDK.
		Play.finish();
		until(() -> !EventSDK.getInstance().isInitialize());
		assertTrue(servers.received("/api/v1/playstats").get(2).matches(".*\"resume\".*\"suspend\".*"));
		assertEquals("finish", db.getPlayerStatus("user1").get(0).getPlayAction());
	}

	@Test
	public void theAchievementListsHomeShowsTheAdfurikunViewAndLeavingTheTitleHidesIt() throws Exception {
		Play.launch();
		View adfurikun = Adfurikun.myAdfurikunViewArray[0];
		assertFalse(adfurikun.isShown());
		Play.tap(462, 150);
		// Back closes the list through its home, as its home button does.
		Play.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Play.run(0.1);
		assertTrue(adfurikun.isShown());
		Play.tap(332, 270);
		assertFalse(adfurikun.isShown());
	}

	@Test
	@Config(qualifiers = "ja-w640dp-h1136dp-port-mdpi")
	public void inJapaneseThePopupShowsOnTheTitleAndRoomEntryAtMostEvery30sAndAdstirIsABanner() throws Exception {
		launchWithServers();
		assertEquals("ja", Locale.getDefault().getLanguage());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Play.tap(332, 270);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Adstir's ratio (10000) outweighs the others' (1 and 1).
		for (int period = 0; period < 5 && shown(AdstirWebView.class).isEmpty(); period++) {
			Play.run(30);
		}
		only(shown(AdstirWebView.class));
		Play.run(30);
		Play.tap(50, 991);
		Play.run(1.5);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}
}
