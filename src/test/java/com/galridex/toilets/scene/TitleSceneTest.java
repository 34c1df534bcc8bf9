/*
 * Drives the title scene through taps, drags, a back key and timed runs, then checks where it
 * leads: the scene now running, saved preferences, played sounds, started intents, the in-app web
 * view and the ad dialogs. Each test seeds the "GameData" preferences with saved before
 * Play.launch, and tearDown calls Play.finish afterwards. Ad dialogs are told apart by the
 * background colour of their content view. Which image sits at a point is judged by comparing the
 * rendered pixel with Play.fillOf of that image, and screen y counts up from the bottom of the
 * 1136-pixel-high view.
 */
package com.galridex.toilets.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galridex.toilets.Global;
import com.galridex.toilets.MainData;
import com.galridex.toilets.Play;
import com.galridex.toilets.R;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.engine.MyWebView;
import com.galridex.toilets.game.Room1GameLayer;
import com.galridex.toilets.game.Room5GameLayer;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleSceneTest {
	// The ad stand-ins' dialogs, told apart by their colour.
	private static final int POPUP = 0xFF3070C0;
	private static final int CHARTBOOST = 0xFFC06030;
	private static final int GAMEFEAT = 0xFF30A050;

	@After
	public void tearDown() {
		// Runs after every test, failed ones included, so no launched game carries over into the
		// next test.
		Play.finish();
	}

	/**
	 * commit writes synchronously, unlike apply, so the value is already stored when the test
	 * launches the game on the next line.
	 */
	private static void saved(String key, int value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("GameData", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	/**
	 * Counts the dialogs Robolectric recorded as shown whose content view has a ColorDrawable
	 * background of exactly this colour; dialogs with other backgrounds are ignored.
	 */
	private static int shownAds(int colour) {
		int n = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The first child of the window's content frame is the view the dialog was given, and
			// that view carries the identifying colour.
			View view = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			if (view.getBackground() instanceof ColorDrawable && ((ColorDrawable) view.getBackground()).getColor() == colour) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Reads the private static pool in Global by reflection, then asks Robolectric's SoundPool
	 * shadow whether this raw resource was played on it.
	 */
	private static boolean played(int rawId) {
		return shadowOf((SoundPool) ReflectionHelpers.getStaticField(Global.class, "m_soundPool")).wasResourcePlayed(rawId);
	}

	/** The pixels of the achievement labels' text colour in a box around a base point. */
	private static int textPixelsAround(float x, float y, int half) {
		// A fresh bitmap of the whole screen each call, so the count reflects only what is drawn
		// now.
		Bitmap shot = Bitmap.createBitmap(640, 1136, Bitmap.Config.ARGB_8888);
		Play.view().draw(new Canvas(shot));
		int n = 0;
		for (int px = (int) x - half; px < x + half; px++) {
			// Bitmap rows grow downward while game y grows upward, so the row is 1136 minus y; for
			// y 936 and half 40, rows 160 to 239 are scanned, and x 90 gives columns 50 to 129.
			for (int py = 1136 - (int) y - half; py < 1136 - y + half; py++) {
				// Only exact matches count, so blended edge pixels are left out; a result of zero
				// means no label text lies in the box.
				if (shot.getPixel(px, py) == Color.rgb(51, 0, 0)) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void startOpensRoomOneWhateverIsSaved() {
		// Every room cleared: Start shows again.
		saved("KEY_LEVEL", 100);
		Play.launch();
		// (332, 270) is the Start or Continue button; Play.run(0.5) advances the game clock far
		// enough for the scene change to finish before the checks.
		Play.tap(332, 270);
		Play.run(0.5);
		// The room instance is checked through its parent, which must be the scene Play.scene
		// reports as running.
		assertSame(RoomGameScene.getInstance().getParent(), Play.scene());
		assertTrue(RoomGameScene.getInstance().myRoomGameLayer instanceof Room1GameLayer);
		// Entering a room hides the web-view icon, which the ad tests show is visible on the
		// title.
		assertEquals(View.INVISIBLE, Toilets.getInstance().adsManager.webViewIcon.getVisibility());
	}

	@Test
	public void continueOpensTheRoomAfterTheSavedLevel() {
		// A saved level of 4 makes the same button open Room5GameLayer, the room after the saved
		// level.
		saved("KEY_LEVEL", 4);
		Play.launch();
		Play.tap(332, 270);
		Play.run(0.5);
		assertSame(RoomGameScene.getInstance().getParent(), Play.scene());
		assertTrue(RoomGameScene.getInstance().myRoomGameLayer instanceof Room5GameLayer);
	}

	@Test
	public void selectRoomFadesToTheRoomSelectScene() {
		Play.launch();
		// (542, 312) is the room-select button.
		Play.tap(542, 312);
		Play.run(0.5);
		assertSame(RoomSelectScene.getInstance().getParent(), Play.scene());
	}

	@Test
	public void soundTogglesAndTheChoiceSurvivesARestart() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Play.launch();
		// The first tap turns sound off. The preference is read with a default of true, so false
		// can only come from a stored write.
		Play.tap(176, 150);
		assertFalse(context.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getBoolean("Knock_Sound", true));
		// The fill is sampled at x 133, 43 pixels left of the tap point.
		assertEquals(Play.fillOf("ico_no_sound-hd.png"), Play.screenAt(176 - 43, 150));
		// Turning sound off plays no click sound.
		assertFalse(played(R.raw.s232_58));

		// After a restart the saved choice holds, so the next tap turns sound on.
		Play.finish();
		Play.launch();
		Play.tap(176, 150);
		// The default is false here, so true proves this second tap stored the new choice.
		assertTrue(context.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getBoolean("Knock_Sound", false));
		assertEquals(Play.fillOf("ico_sound-hd.png"), Play.screenAt(176 - 43, 150));
		// Turning sound on plays s232_58, which the earlier tap that turned it off did not.
		assertTrue(played(R.raw.s232_58));
	}

	@Test
	public void achievementListShowsSavedRowsScrollsAndCloses() throws Exception {
		// Two achievements and a colour-paper count of 3 are stored before launch, so the list is
		// built from them.
		saved("ACHIEVEMENT_FIRST_ESCAPE", 1);
		saved("ACHIEVEMENT_WASH", 1);
		saved("KEY_PAPER", 3);
		Play.launch();
		// (462, 150) opens the achievement list.
		Play.tap(462, 150);
		TitleScene title = TitleScene.getInstance();
		assertTrue(title.isGameCenterShowing());
		// Rows are 125 apart from y 936, icons centred at x 90.
		assertEquals(Play.fillOf("ico_first_escape_acv.png"), Play.screenAt(45, 936));
		// y 811 is the second row (936 - 125); its icon is the secret one, while the saved
		// first-escape row above shows its own icon.
		assertEquals(Play.fillOf("ico_secret_acv.png"), Play.screenAt(45, 811));

		// The title's Start button under the list is disabled.
		Play.tap(332, 270);
		assertSame(TitleScene.getScene(), Play.scene());

		// Dragging up scrolls the list to its end (node y 800): row 9 (wash) and the home button show.
		Play.drag(320, 150, 320, 1000);
		Play.run(1);
		// With the list node raised to y 800, row n sits at 936 - n * 125 + 800: row 9 at 611, row
		// 10 at 486, row 11 at 361.
		assertEquals(Play.fillOf("ico_conserve_acv.png"), Play.screenAt(45, 936 - 9 * 125 + 800));
		assertEquals(Play.fillOf("ico_secret_acv.png"), Play.screenAt(45, 936 - 10 * 125 + 800));
		// The colour-paper row (11) shows its count over its icon; the row above has none.
		assertEquals(0, textPixelsAround(90, 936 - 10 * 125 + 800, 40));
		assertTrue(textPixelsAround(90, 936 - 11 * 125 + 800, 40) > 0);
		// 936 - 1515 + 800 is y 221, the home button below the last row; tapping it closes the
		// list.
		Play.tap(320, 936 - 1515 + 800);
		assertFalse(title.isGameCenterShowing());

		// The title's buttons work again; Back closes the reopened list.
		Play.tap(462, 150);
		assertTrue(title.isGameCenterShowing());
		// A raw back-key press is sent to the activity; the 0.1 s run lets the close take effect
		// before the checks.
		Play.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Play.run(0.1);
		assertFalse(title.isGameCenterShowing());
		assertSame(TitleScene.getScene(), Play.scene());
	}

	@Test
	public void shareOpensAChooserWithTheRecommendTextAndSavesTheTweetAchievement() {
		Toilets toilets = Play.launch();
		Play.tap(68, 150);
		// The activity starts a chooser, and its EXTRA_INTENT holds the SEND intent that carries
		// the text.
		Intent chooser = shadowOf(toilets).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I recommend"));
		// The tweet achievement is already stored as 1 right after the share tap.
		assertEquals(1, toilets.mDataManager.getData("ACHIEVEMENT_TWEET", 0));
	}

	@Test
	public void moreAppsOpensTheEnglishPageInTheApp() {
		Play.launch();
		Play.tap(126, 312);
		// The page opens in the app's own web view, not a browser, and its URL carries l=en under
		// the default locale.
		assertTrue(MyWebView.getInstance().isShowing());
		assertEquals("http://apps.example/app/apps.php?os=android&l=en&pn=com.galridex.toilets",
				shadowOf(MyWebView.getInstance()).getLastLoadedUrl());
	}

	@Test
	public void outsideJapanTheTitleShowsTheInterstitialThenTheSplashPopupEveryThirdVisit() throws Exception {
		Toilets toilets = Play.launch();
		// On the first title visit the web-view icon shows, and one interstitial and one popup
		// dialog appear.
		assertEquals(View.VISIBLE, toilets.adsManager.webViewIcon.getVisibility());
		assertEquals(1, shownAds(CHARTBOOST));
		// The visit counter in the game data reads 1 after the first visit.
		assertEquals(1, toilets.mDataManager.getData("ChartBoostCount", 0));
		assertEquals(1, shownAds(POPUP));
		// Each recreation enters the title again; its ads wait 0.5 s.
		Play.controller.recreate();
		// At 0.4 s the second visit's ad has not shown; by 0.6 s it has, which brackets the 0.5 s
		// wait.
		Play.run(0.4);
		assertEquals(1, shownAds(CHARTBOOST));
		Play.run(0.2);
		assertEquals(2, shownAds(CHARTBOOST));
		// Visits 3 and 4, each run for 0.6 s so its ad has time to appear.
		for (int visit = 3; visit <= 4; visit++) {
			Play.controller.recreate();
			Play.run(0.6);
		}
		assertEquals(4, shownAds(CHARTBOOST));
		// Four visits give two popups, on visits 1 and 4: every third visit counted from the
		// first.
		assertEquals(2, shownAds(POPUP));
		// Nothing is at the GameFeat place here.
		assertEquals(Play.fillOf("bg_home-hd.png"), Play.screenAt(500, 550));
		// A tap on that empty spot opens no dialog with the third ad colour.
		Play.tap(500, 550);
		assertEquals(0, shownAds(GAMEFEAT));
	}

	/**
	 * The qualifiers give a Japanese locale on a 640 by 1136 portrait mdpi screen for this test
	 * only.
	 */
	@Test
	@Config(qualifiers = "ja-w640dp-h1136dp-port-mdpi")
	public void inJapaneseTheTitleShowsThePopupGameFeatAndJapaneseTexts() throws Exception {
		assertEquals("ja", Locale.getDefault().getLanguage());
		Toilets toilets = Play.launch();
		// The game's Japan switch in MainData is on once the game has launched under this locale.
		assertTrue(MainData.UseJapan);
		assertEquals(View.VISIBLE, toilets.adsManager.webViewIcon.getVisibility());
		assertEquals(1, shownAds(POPUP));
		// In Japanese only the popup shows; no interstitial appears.
		assertEquals(0, shownAds(CHARTBOOST));

		// The sprite's frames change colour as it plays.
		int frame = Play.screenAt(500, 550);
		Play.run(1);
		// The pixel changes within a second and differs from the plain background, so a sprite is
		// playing at (500, 550).
		assertNotEquals(frame, Play.screenAt(500, 550));
		assertNotEquals(Play.fillOf("bg_home-hd.png"), frame);
		Play.tap(500, 550);
		// Tapping the sprite opens the dialog with the third ad colour.
		assertEquals(1, shownAds(GAMEFEAT));

		Play.tap(68, 150);
		Intent send = shadowOf(toilets).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text is the Japanese one.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("『100 Toilets』お勧め"));
		Play.tap(126, 312);
		// The same more-apps button now loads the page with l=ja.
		assertEquals("http://apps.example/app/apps.php?os=android&l=ja&pn=com.galridex.toilets",
				shadowOf(MyWebView.getInstance()).getLastLoadedUrl());
	}
}
