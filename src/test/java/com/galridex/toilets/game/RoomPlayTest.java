package com.galridex.toilets.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.util.Locale;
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
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() {
		Play.finish();
		TimeZone.setDefault(zone);
		Locale.setDefault(locale);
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

	@Test
	public void roomTenTurntableClosedMidTurnTurnsAgainWhenThePanelIsReopened() {
		enter(9);
		Room10GameLayer room = (Room10GameLayer) room();
		Play.tap(245, 670); // the towel up, circles 1 and 2
		Play.tap(238, 604);
		Play.tap(514, 182);
		view(); // circle 0, then circle 3 from the red locker
		Play.tap(318, 524);
		Play.tap(60, 532);
		Play.tap(320, 460);
		Play.tap(320, 200);
		view();
		Play.tap(512, 604); // the panel, powered on by the four circles selected
		for (float x : new float[] {72, 176, 464, 568}) Play.tap(x, 50);
		Play.run(1);
		Play.tap(210, 596); // the top-left turntable tapped, the panel closed while it turns
		view();
		Play.tap(512, 604); // the panel again, powered on again
		for (float x : new float[] {72, 176, 464, 568}) Play.tap(x, 50);
		Play.run(1);
		float before = room.myZoomCircle[0].getRotation();
		Play.tap(210, 596); // the same turntable
		Play.run(0.8);
		assertEquals(60, (room.myZoomCircle[0].getRotation() - before + 360) % 360, 0.01);
	}

	@Test
	public void roomFourteenLoadsItsPiecesUnderArabicDigits() {
		Locale.setDefault(Locale.forLanguageTag("ar-EG"));
		enter(13);
		assertTrue(room() instanceof Room14GameLayer);
		view(); // the toilet side's picture opens the board of pieces
		Play.tap(122, 602);
		assertTrue(((Room14GameLayer) room()).myArtPiece[15].getVisible());
	}

	@Test
	public void roomEighteenPanelReopensAfterCancelDuringItsFadeIn() {
		enter(17);
		view(); // the toilet side: open the panel and cancel before its 1 s fade-in ends
		Play.tap(512, 604);
		view();
		Play.run(1.5);
		Play.tap(512, 604); // the panel again
		assertTrue(((Room18GameLayer) room()).myZoomPanelBG.getVisible());
	}

	@Test
	public void roomTwentyThreeRefusesASecondBallOnAFilledHole() {
		enter(22);
		Play.tap(536, 258); // the door side's ball to slot 0, the toilet side's to slot 1
		view();
		Play.tap(330, 524);
		Play.tap(72, 50); // slot 0 into the left hole
		Play.tap(90, 500);
		Play.tap(176, 50); // slot 1 on the same, filled hole
		Play.tap(90, 500);
		assertNotNull(room().itemBox[1]);
	}

	@Test
	public void roomFiftySevenShowsTheWireTakenAfterTheCoverIsOpenedThreeTimes() {
		enter(56);
		view();
		Play.tap(170, 414); // the control panel zoom: its cover opened, closed, opened, closed, opened
		for (int i = 0; i < 5; i++) {
			Play.tap(180, 530);
		}
		Play.tap(320, 600); // the wire to slot 0, then slot 0 shows it
		Play.tap(72, 50);
		assertNotNull(((Room57GameLayer) room()).myZoomWire);
	}

	@Test
	public void roomSeventyTwoKeepsTheBallTouchedOnAFilledHole() {
		enter(71);
		Play.tap(350, 460); // the ball on the chest to slot 0, the one by the toilet to slot 1
		view();
		Play.tap(330, 524);
		Play.tap(72, 50); // slot 0 into the left hole
		Play.tap(90, 500);
		Play.tap(176, 50); // slot 1 on that filled hole
		Play.tap(90, 500);
		assertNotNull(room().itemBox[1]);
	}

	@Test
	public void roomNinetyHandlesTurnAgainAfterThePanelIsClosedMidTurn() {
		enter(89);
		Play.tap(158, 430); // the wash-stand zoom: the cold handle to slot 0, the hot one to slot 1
		Play.tap(388, 706);
		Play.tap(242, 706);
		view();
		Play.tap(530, 604); // the panel zoom: each handle into its hole
		Play.tap(72, 50);
		Play.tap(560, 160);
		Play.tap(176, 50);
		Play.tap(80, 160);
		Play.tap(560, 160); // a turn, and the X before its 0.5 s are up
		view();
		Play.tap(530, 604); // the panel again: a handle turns the pointer 60 degrees
		Play.tap(560, 160);
		Play.run(0.5);
		assertEquals(60, ((Room90GameLayer) room()).myIndicator.getRotation(), 0.01);
	}

	@Test
	public void roomNinetyNineGearPieceTappedWithNoFreeSlotStaysInTheRoom() {
		enter(98);
		Room99GameLayer room = (Room99GameLayer) room();
		Play.tap(245, 670); // the towel up, the gear piece behind it to slot 0
		Play.tap(244, 600);
		Play.tap(158, 430); // the wash-stand zoom: its seed to slot 1
		Play.tap(400, 500);
		view();
		Play.tap(520, 600); // the time machine: down to 1983, then the jump
		Play.tap(320, 280);
		Play.run(1.1);
		Play.tap(120, 480);
		Play.run(4);
		Play.tap(158, 430); // 1983: the seed there to slot 2
		Play.tap(400, 500);
		view();
		view(); // the red locker opened: its blade to slot 3
		Play.tap(60, 532);
		Play.tap(320, 460);
		Play.tap(320, 330);
		view();
		view();
		Play.tap(244, 600); // 1983's gear piece, with the bar full
		assertEquals(-1, room.getTheFirstEmptyItemBoxIndex());
		assertTrue(room.myIronWheel[2].getVisible());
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
