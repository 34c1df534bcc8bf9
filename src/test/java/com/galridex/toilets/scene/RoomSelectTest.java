package com.galridex.toilets.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galridex.toilets.MainData;
import com.galridex.toilets.Play;
import com.galridex.toilets.game.Room26GameLayer;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The room-select screen, reached from the title's Select button: 5 pages of 20 rooms in a ring. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomSelectTest {
	// Page dots (22 wide) at y 886, 30 apart around the board's centre; room grid columns and rows;
	// the screen is sampled 2 px inside an image's left edge (room buttons are 110 wide, home 160).
	private static final int[] DOT_X = {245, 275, 305, 335, 365};
	/**
	 * Columns are 126 apart. Rows run from 792 at the top down to 280, 128 apart, since y counts
	 * up.
	 */
	private static final int[] COL_X = {132, 258, 384, 510};
	private static final int[] ROW_Y = {792, 664, 536, 408, 280};

	@After
	public void tearDown() {
		Play.finish();
	}

	/** Launches with this many rooms cleared and opens the room select from the title. */
	private static void openSelect(int cleared) {
		Play.launch().mDataManager.saveData("KEY_LEVEL", cleared);
		Play.tap(542, 312);
		Play.run(0.5);
		assertSame(Play.scene(), RoomSelectScene.getInstance().getParent());
	}

	/** The colour of these images drawn, at their left edges, one over another. */
	private static int look(String... images) throws Exception {
		Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pixel);
		for (String image : images) {
			Bitmap b = Play.image(image);
			// x 2 matches the screen samples: a 110-wide button centred at COL_X is sampled at
			// COL_X - 55 + 2 = COL_X - 53.
			int x = 2, y = b.getHeight() / 2;
			// Each image's pixel is drawn over the last with alpha, so a sign over a button gives
			// the blended colour seen on screen.
			canvas.drawBitmap(b, new Rect(x, y, x + 1, y + 1), new Rect(0, 0, 1, 1), null);
		}
		return pixel.getPixel(0, 0);
	}

	/** The page shown, from its highlighted dot (1-5), or 0 if none is lit. */
	private static int page() throws Exception {
		for (int i = 0; i < 5; i++) {
			// Dots are 22 wide, so DOT_X - 11 + 2 = DOT_X - 9 is 2 px inside each dot. The first
			// lit dot wins.
			if (Play.screenAt(DOT_X[i] - 9, 886) == look("obj_indicator_on-hd.png")) return i + 1;
		}
		return 0;
	}

	@Test
	public void opensOnThePageOfTheNextRoomWithOpenRedAndLockedRooms() throws Exception {
		openSelect(25);
		// With 25 rooms cleared the next is 26, which is on page 2 (rooms 21-40).
		assertEquals(2, page());
		assertEquals(look("obj_indicator_off-hd.png"), Play.screenAt(DOT_X[0] - 9, 886));
		// Page 2 holds rooms 21-40: 21 and 25 open, 26 open under the red sign, 27 on locked.
		assertEquals(look("btn_selectroom_021-hd.png"), Play.screenAt(COL_X[0] - 53, ROW_Y[0]));
		assertEquals(look("btn_selectroom_025-hd.png"), Play.screenAt(COL_X[0] - 53, ROW_Y[1]));
		assertEquals(look("btn_selectroom_026-hd.png", "btn_selectroom_redsign-hd.png"), Play.screenAt(COL_X[1] - 53, ROW_Y[1]));
		assertEquals(look("btn_selectroom_locked-hd.png"), Play.screenAt(COL_X[2] - 53, ROW_Y[1]));
		assertEquals(look("btn_selectroom_locked-hd.png"), Play.screenAt(COL_X[3] - 53, ROW_Y[4]));
	}

	@Test
	public void withEveryRoomClearedItOpensOnTheLastPageWithNoRedSign() throws Exception {
		openSelect(100);
		assertEquals(5, page());
		assertEquals(look("btn_selectroom_100-hd.png"), Play.screenAt(COL_X[3] - 53, ROW_Y[4]));
	}

	@Test
	public void aShortTapOnTheNextRoomStartsItAndALockedRoomDoesNothing() {
		openSelect(25);
		Play.tap(COL_X[2], ROW_Y[1]);
		Play.run(0.5);
		assertSame(Play.scene(), RoomSelectScene.getInstance().getParent());
		Play.tap(COL_X[1], ROW_Y[1]);
		Play.run(0.5);
		assertSame(Play.scene(), RoomGameScene.getInstance().getParent());
		assertTrue(RoomGameScene.getInstance().myRoomGameLayer instanceof Room26GameLayer);
	}

	@Test
	public void aLongPressOnAnOpenRoomIsNoTap() {
		openSelect(0);
		Play.touch(MotionEvent.ACTION_DOWN, COL_X[0], ROW_Y[0]);
		// Held 0.7 s before lifting, a press that must not count as a tap.
		Play.run(0.7);
		Play.touch(MotionEvent.ACTION_UP, COL_X[0], ROW_Y[0]);
		Play.run(0.5);
		assertSame(Play.scene(), RoomSelectScene.getInstance().getParent());
	}

	@Test
	public void dragsOnARoomTurnThePagesAroundTheRingOrSpringBackAndNeverStartIt() throws Exception {
		openSelect(0);
		assertEquals(1, page());
		// Right by 170 on page 1 wraps round the ring to page 5.
		Play.drag(COL_X[0], ROW_Y[0], COL_X[0] + 170, ROW_Y[0]);
		Play.run(1);
		assertEquals(5, page());
		Play.drag(COL_X[3], ROW_Y[0], COL_X[3] - 170, ROW_Y[0]);
		Play.run(1);
		assertEquals(1, page());
		// Left by 150 is too short to turn the page, so it springs back to page 1.
		Play.drag(COL_X[0], ROW_Y[0], COL_X[0] - 150, ROW_Y[0]);
		Play.run(1);
		assertEquals(1, page());
		assertEquals(look("btn_selectroom_001-hd.png", "btn_selectroom_redsign-hd.png"), Play.screenAt(COL_X[0] - 53, ROW_Y[0]));
		// A 30 px drag neither turns the page nor starts room 1.
		Play.drag(COL_X[0], ROW_Y[0], COL_X[0] + 30, ROW_Y[0]);
		Play.run(1);
		assertSame(Play.scene(), RoomSelectScene.getInstance().getParent());
		assertEquals(look("btn_selectroom_001-hd.png", "btn_selectroom_redsign-hd.png"), Play.screenAt(COL_X[0] - 53, ROW_Y[0]));
	}

	@Test
	public void homeReturnsToTheTitle() throws Exception {
		openSelect(0);
		// Home is 160 wide and centred at 320, so it is sampled at 320 - 80 + 2.
		assertEquals(look("btn_home-hd.png"), Play.screenAt(320 - 78, 160));
		Play.tap(320, 160);
		Play.run(0.5);
		assertSame(TitleScene.getScene(), Play.scene());
	}

	@Test
	@Config(qualifiers = "ja-w640dp-h1136dp-port-mdpi")
	public void inJapanTheGameFeatIconOpensTheGameFeatWall() {
		// The title's own ad pop-up is already up; the icon opens a dialog of its own.
		openSelect(0);
		assertEquals("ja", Locale.getDefault().getLanguage());
		assertTrue(MainData.UseJapan);
		Dialog titleAd = ShadowDialog.getLatestDialog();
		Play.tap(480, 160);
		assertNotSame(titleAd, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
