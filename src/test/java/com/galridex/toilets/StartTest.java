/*
 * Robolectric tests that launch the game and check the title screen by comparing one screen pixel,
 * just inside each button's left edge, with that image's fill colour. A fresh install shows Start
 * and the sound icon, while a saved level and a sound-off preference, followed by a relaunch, show
 * Continue and the no-sound icon.
 */
package com.galridex.toilets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.galridex.toilets.scene.TitleScene;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@After
	public void tearDown() {
		Play.finish();
	}

	/**
	 * Images are placed by their centre, so the left edge is half the width left of centreX, plus
	 * 2 px inside; a 200-wide image at 332 gives 234.
	 */
	private static float leftEdge(String image, float centreX) throws Exception {
		return centreX - Play.image(image).getWidth() / 2f + 2;
	}

	@Test
	public void launchDrawsTheTitleWithStartOnAFreshInstall() throws Exception {
		Toilets toilets = Play.launch();
		assertSame(TitleScene.getScene(), Play.scene());
		assertEquals(Play.fillOf("btn_start-hd.png"), Play.screenAt(leftEdge("btn_start-hd.png", 332), 270));
		assertEquals(Play.fillOf("ico_sound-hd.png"), Play.screenAt(leftEdge("ico_sound-hd.png", 176), 150));
		assertNotNull(toilets.adsManager.webViewIcon.getParent());
	}

	@Test
	public void continueAndTheSavedSoundFlagShowAfterARoomWasCleared() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// commit writes the preference synchronously, so it is stored before the launch below.
		context.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putBoolean("Knock_Sound", false).commit();
		Play.launch().mDataManager.saveData("KEY_LEVEL", 3);
		// The relaunch builds the title again from the level saved by the first launch.
		Play.finish();
		Play.launch();
		assertFalse(MainData.getFlagSound());
		assertEquals(Play.fillOf("btn_continue-hd.png"), Play.screenAt(leftEdge("btn_continue-hd.png", 332), 270));
		assertEquals(Play.fillOf("ico_no_sound-hd.png"), Play.screenAt(leftEdge("ico_no_sound-hd.png", 176), 150));
	}
}
