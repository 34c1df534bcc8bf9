package com.galridex.toilets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.galridex.toilets.scene.TitleScene;

import java.io.InputStream;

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

	/** The colour of the screen at a base point, and of a button image's fill (its left edge). */
	private static int screenAt(float x, float y) {
		Bitmap shot = Bitmap.createBitmap(640, 1136, Bitmap.Config.ARGB_8888);
		Play.view().draw(new Canvas(shot));
		return shot.getPixel((int) x, 1136 - (int) y);
	}

	private static int fillOf(String image) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(image)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap.getPixel(2, bitmap.getHeight() / 2);
		}
	}

	private static float leftEdge(String image, float centreX) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(image)) {
			return centreX - BitmapFactory.decodeStream(in).getWidth() / 2f + 2;
		}
	}

	@Test
	public void launchDrawsTheTitleWithStartOnAFreshInstall() throws Exception {
		Toilets toilets = Play.launch();
		assertSame(TitleScene.getScene(), Play.scene());
		assertEquals(fillOf("btn_start-hd.png"), screenAt(leftEdge("btn_start-hd.png", 332), 270));
		assertEquals(fillOf("ico_sound-hd.png"), screenAt(leftEdge("ico_sound-hd.png", 176), 150));
		assertNotNull(toilets.adsManager.webViewIcon.getParent());
	}

	@Test
	public void continueAndTheSavedSoundFlagShowAfterARoomWasCleared() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putBoolean("Knock_Sound", false).commit();
		Play.launch().mDataManager.saveData("KEY_LEVEL", 3);
		Play.finish();
		Play.launch();
		assertFalse(MainData.getFlagSound());
		assertEquals(fillOf("btn_continue-hd.png"), screenAt(leftEdge("btn_continue-hd.png", 332), 270));
		assertEquals(fillOf("ico_no_sound-hd.png"), screenAt(leftEdge("ico_no_sound-hd.png", 176), 150));
	}
}
