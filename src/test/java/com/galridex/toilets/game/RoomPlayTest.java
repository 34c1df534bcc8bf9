package com.galridex.toilets.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;

import com.galridex.toilets.Play;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.scene.RoomGameScene;
import com.galridex.toilets.scene.TitleScene;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rooms played from the title as a player does: taps, drags and tilts, then the door twice. */
@RunWith(RobolectricTestRunner.class)
public class RoomPlayTest {
	/** Home and Retry sit 45 below the top of the screen, under the free build's 100-unit banner. */
	private static final float HEADER_Y = 1136 - 45 - 100;

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		Play.finish();
		TimeZone.setDefault(zone);
	}

	private static void launch(int keyLevel) {
		RuntimeEnvironment.getApplication().getSharedPreferences("GameData", Context.MODE_PRIVATE).edit()
				.putInt("KEY_LEVEL", keyLevel).commit();
		Play.launch();
	}

	/** Launches with KEY_LEVEL saved and taps the title's Start/Continue button (same spot). */
	private static void enter(int keyLevel) {
		launch(keyLevel);
		Play.tap(332, 270);
		Play.run(0.5);
	}

	private static RoomGameLayer room() {
		return RoomGameScene.getInstance().myRoomGameLayer;
	}

	private static int saved(String key) {
		return Toilets.getInstance().mDataManager.getData(key, 0);
	}

	private static void view() {
		Play.tap(320, 52);
	}

	/** The door twice (open, walk through), then the 1 s fade to the next room. */
	private static void exit() {
		Play.tap(560, 800);
		Play.tap(560, 800);
		Play.run(1.5);
	}

	private static void keypad(String digits) {
		Play.tap(520, 622);
		for (char c : digits.toCharArray()) {
			int d = c - '0';
			if (d == 0) Play.tap(320, 273);
			else Play.tap(150 + 170 * ((d - 1) % 3), 573 - 100 * ((d - 1) / 3));
		}
		Play.tap(490, 273);
		Play.run(1.2);
	}

	/** Room 1 from Start: view, the lever, view, the door twice. */
	private static void clearRoomOne() {
		view();
		Play.tap(552, 474);
		view();
		exit();
	}

	@Test
	public void startClearsRoomOneWithTheLeverAndRoomTwoBegins() {
		enter(0);
		assertTrue(room() instanceof Room1GameLayer);
		clearRoomOne();
		assertEquals(1, saved("KEY_LEVEL"));
		assertEquals(1, saved("ACHIEVEMENT_FIRST_ESCAPE"));
		assertTrue(room() instanceof Room2GameLayer);
	}

	@Test
	public void roomTwoOpensWithTheKeyTakenFromTheToiletAndUsedFromTheItemBar() {
		enter(1);
		view();
		Play.tap(433, 500); // the lid: open1, open2
		Play.tap(433, 500);
		Play.tap(388, 332); // the toilet zoom
		Play.tap(390, 340); // the key in it goes to slot 0
		view(); // zoom cancel, then the door side
		view();
		exit();
		assertTrue(room() instanceof Room2GameLayer);
		Play.tap(72, 50); // slot 0 selected, used on the door
		Play.tap(480, 492);
		exit();
		assertEquals(2, saved("KEY_LEVEL"));
		assertTrue(room() instanceof Room3GameLayer);
	}

	@Test
	public void roomSixKeypadRefusesAWrongCodeAndTakes6302() {
		enter(5);
		keypad("6301");
		exit();
		assertTrue(room() instanceof Room6GameLayer);
		keypad("6302");
		exit();
		assertEquals(6, saved("KEY_LEVEL"));
		assertTrue(room() instanceof Room7GameLayer);
	}

	@Test
	public void roomThreeTiltRollsTheStoneOntoTheSwitch() {
		enter(2);
		exit();
		assertTrue(room() instanceof Room3GameLayer);
		// The phone on its left edge: the stone rolls left from x 530 at 98 units/s to the switch at 110.
		Play.tilt(9.81f, 0, 0);
		Play.run(4.3);
		Play.tilt(0, 0, 9.81f);
		exit();
		assertEquals(3, saved("KEY_LEVEL"));
		assertTrue(room() instanceof Room4GameLayer);
	}

	@Test
	public void retryRestartsTheRoomAndHomeSavesNothing() {
		enter(0);
		RoomGameLayer first = room();
		view();
		Play.tap(552, 474); // solved, then Retry
		Play.tap(50, HEADER_Y);
		Play.run(1.5);
		assertNotSame(first, room());
		assertTrue(room() instanceof Room1GameLayer);
		assertEquals(1, saved("RETRYCLICK"));
		exit(); // locked again
		assertTrue(room() instanceof Room1GameLayer);
		view();
		Play.tap(552, 474); // solved again, then Home
		Play.tap(590, HEADER_Y);
		Play.run(0.5);
		assertSame(TitleScene.getScene(), Play.scene());
		assertEquals(0, saved("KEY_LEVEL"));
		assertEquals(1, saved("RETRYCLICK"));
	}

	@Test
	public void clearingRoomOneAgainKeepsTheHigherLevel() {
		enter(100);
		clearRoomOne();
		assertTrue(room() instanceof Room2GameLayer);
		assertEquals(100, saved("KEY_LEVEL"));
		assertEquals(0, saved("ACHIEVEMENT_FIRST_ESCAPE"));
	}

	@Test
	public void theRatingPromptFollowsRoomFiveButNotRoomFour() {
		enter(3);
		Play.drag(480, 520, 480, 390); // room 4: the plant off its spot
		exit();
		assertEquals(4, saved("KEY_LEVEL"));
		assertTrue(room() instanceof Room5GameLayer);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		view();
		Play.tap(500, 220); // the blue key
		view();
		Play.tap(320, 390); // the blue locker: selected key on its zoom unlocks it, a tap opens it
		Play.tap(72, 50);
		Play.tap(320, 460);
		Play.tap(320, 460);
		Play.tap(320, 200); // the red key inside
		view();
		view();
		Play.tap(60, 532); // the red locker the same way, for the silver key
		Play.tap(72, 50);
		Play.tap(320, 460);
		Play.tap(320, 460);
		Play.tap(320, 200);
		view();
		view();
		Play.tap(72, 50); // the silver key on the door
		Play.tap(480, 492);
		exit();
		assertEquals(5, saved("KEY_LEVEL"));
		assertTrue(room() instanceof Room6GameLayer);
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rating.isShowing());
	}

	@Test
	public void leverLidAndTapCountersAreSaved() {
		enter(0);
		view();
		Play.tap(552, 474); // a flush; the second pull comes while it runs and does not count
		Play.tap(552, 474);
		for (int i = 0; i < 3; i++) Play.tap(433, 470); // the lid open1, open2, closed
		view();
		Play.tap(158, 430); // the wash-stand zoom; its cold tap on, off, on
		for (int i = 0; i < 3; i++) Play.tap(388, 706);
		assertEquals(1, saved("KEY_FLUSH"));
		assertEquals(1, saved("KEY_TOILET_LID"));
		assertEquals(2, saved("KEY_WASH"));
	}

	/**
	 * Room 16 asks for the time now + 4:03: at 10:57 that is 3:00, the minute hand at 12. The finger
	 * goes four turns and 75 degrees round the hub of the zoomed clock (320,553); the hand skips the
	 * moves across the 3 and 9 o'clock line, so it ends just past 12, and the hour hand at 3.
	 */
	@Test
	public void roomSixteenTakesTheClockSetToThreeDuringMinute57() {
		launch(15);
		long day = 24 * 3600 * 1000L, want = (10 * 60 + 57) * 60 * 1000L + 5000;
		long offset = Math.floorMod(want - System.currentTimeMillis() % day + day / 2, day) - day / 2;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
		Play.tap(332, 270);
		Play.run(0.5);
		view();
		Play.tap(340, 540);
		turn(320, 553, 342.5, 342.5 + 4 * 360 + 75);
		Play.run(1.2);
		view();
		exit();
		assertEquals(16, saved("KEY_LEVEL"));
	}

	/** Drags round the hub from one clock angle (degrees clockwise from 12) to another in 5-degree moves. */
	private static void turn(float hubX, float hubY, double from, double to) {
		Play.touch(MotionEvent.ACTION_DOWN, x(hubX, from), y(hubY, from));
		for (double a = from; a <= to; a += 5) {
			Play.touch(MotionEvent.ACTION_MOVE, x(hubX, a), y(hubY, a));
		}
		Play.touch(MotionEvent.ACTION_UP, x(hubX, to), y(hubY, to));
		Play.run(0.1);
	}

	private static float x(float hubX, double angle) {
		return (float) (hubX + 150 * Math.sin(Math.toRadians(angle)));
	}

	private static float y(float hubY, double angle) {
		return (float) (hubY + 150 * Math.cos(Math.toRadians(angle)));
	}
}
