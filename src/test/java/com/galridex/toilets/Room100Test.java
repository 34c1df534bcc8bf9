package com.galridex.toilets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.galridex.toilets.game.Room101GameLayer;
import com.galridex.toilets.scene.RoomGameScene;
import com.galridex.toilets.scene.TitleScene;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Room 100, the maze (walked through to its exit), and room 101, the ending. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Room100Test {

	@After
	public void tearDown() {
		Play.finish();
	}

	/** The maze buttons act on touch-up: forward, back (turn around), left, right. */
	private static void go(String moves) {
		// Each letter is one full button tap, down then up, at the button's centre. Other
		// characters are skipped.
		for (char c : moves.toCharArray()) {
			if (c == 'F') Play.tap(320, 320);
			if (c == 'B') Play.tap(320, 200);
			if (c == 'L') Play.tap(230, 260);
			if (c == 'R') Play.tap(410, 260);
		}
	}

	/** The keypad: digits on a 3x3 grid (1 at top left), 0 and Enter on the bottom row. */
	private static void enter(String code) {
		for (char c : code.toCharArray()) {
			// Digit 1 gives d 0 and is tapped at (150,573). Digit 9 gives d 8 and is tapped at
			// (490,373). y counts up from the bottom, so the rows step down the screen as d grows.
			// For '0', d is -1 and is not used.
			int d = c - '1';
			if (c == '0') Play.tap(320, 273);
			else Play.tap(150 + d % 3 * 170, 573 - d / 3 * 100);
		}
		// Enter is tapped after every code. The run lets the panel's answer play out before the
		// next tap.
		Play.tap(490, 273);
		Play.run(1.2);
	}

	/** Room 100 by Continue, through the maze with the iron key to the exit (1,1), facing west. */
	private static void walkToTheExitWithTheIronKey() {
		// Level 99 means every room before 100 is cleared. The game is relaunched so the title
		// reads the saved level and shows Continue.
		Play.launch().mDataManager.saveData("KEY_LEVEL", 99);
		Play.finish();
		Play.launch();
		Play.tap(332, 270); // Continue
		Play.run(1);
		Play.tap(500, 500); // leave the toilet for the maze at (1,29)
		go("FFFFFFFFFFLFFFFFFRFFFFFRFFFFFFL");
		Play.tap(540, 300); // switch of the hidden door at (1,14)
		Play.tap(320, 580);
		go("LFFFFFFR");
		Play.tap(100, 300); // switch of the hidden door at (7,12)
		Play.tap(320, 580);
		go("FFFFL");
		Play.tap(330, 430); // number panel at (7,6)
		enter("653");
		Play.tap(250, 500); // the iron key, to slot 0
		go("BFFFFFFLFFFFF");
	}

	@Test
	public void theMazeExitLeadsToTheEndingWhoseHomeShowsStartAgain() throws Exception {
		walkToTheExitWithTheIronKey();
		Play.tap(72, 50); // select the iron key
		Play.tap(400, 430); // its slot beside the exit door: the sign turns blue
		Play.tap(250, 300); // the door opens
		Play.tap(490, 490); // the shutter's panel
		enter("87146");
		Play.tap(250, 300); // out
		Play.run(1.5);
		DataManager data = Toilets.getInstance().mDataManager;
		assertEquals(100, data.getData("KEY_LEVEL", 0));
		assertEquals(1, data.getData("ACHIEVEMENT_ROOM100_CLEAR", 0));
		assertTrue(RoomGameScene.getInstance().myRoomGameLayer instanceof Room101GameLayer);

		// One second past the ending's 16 s, so Home is up before it is tapped.
		Play.run(17); // the ending shows Home after 16 s
		Play.tap(320, 160);
		Play.run(1);
		assertSame(TitleScene.getScene(), Play.scene());
		Bitmap start = Play.image("btn_start-hd.png");
		// The sample is taken 2 px inside the left edge of the button centred at x 332, so it
		// falls on the image and not on the background.
		assertEquals(start.getPixel(2, start.getHeight() / 2), Play.screenAt(332 - start.getWidth() / 2f + 2, 270));
	}

	@Test
	public void theIronKeyOnTheExitKeySlotActsOnlyFacingTheExitDoor() throws Exception {
		walkToTheExitWithTheIronKey();
		go("L"); // facing south: the exit door is off to the right
		Play.tap(72, 50); // select the iron key
		Play.tap(400, 430); // where the key slot is when facing the door: nothing happens
		go("R");
		Play.tap(400, 430); // the key is still selected and still held: the sign turns blue
		Play.tap(250, 300); // the door opens
		Bitmap open = Play.image("obj_finalescape_center_exitdoor_open-hd.png");
		assertEquals(open.getPixel(open.getWidth() / 2, 30), Play.screenAt(275, 485));
	}
}
