/*
 * Starts the game, taps Start, then builds each of rooms 1 to 101 in turn with Play's simulated
 * clock and taps, checking that each one loads the right room layer class inside the scene the
 * director is running.
 */
package com.galridex.toilets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.galridex.toilets.scene.RoomGameScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EveryRoomTest {

	@After
	public void tearDown() {
		Play.finish();
	}

	/** Rooms 1..101 built as nextRoom and room select build them; each runs, takes the view button and is drawn. */
	@Test
	public void everyRoomRunsWithoutACrashOrAMissingImage() {
		Play.launch();
		Play.tap(332, 270); // Start
		Play.run(0.5);
		// One bitmap the size of the test screen in pixels is reused for every room's draw.
		Bitmap shot = Bitmap.createBitmap(640, 1136, Bitmap.Config.ARGB_8888);
		for (int n = 1; n <= 101; n++) {
			RoomGameScene.getInstance().createGame(n);
			Play.run(1);
			// Taps bottom centre, 320,52 in base units, where the test expects the view button.
			Play.tap(320, 52);
			Play.run(0.5);
			Play.view().draw(new Canvas(shot));
			assertEquals("Room" + n + "GameLayer", RoomGameScene.getInstance().myRoomGameLayer.getClass().getSimpleName());
			// The room scene must sit directly under the running scene, so the room created is the
			// one on screen.
			assertSame(RoomGameScene.getInstance().getParent(), Play.scene());
		}
	}
}
