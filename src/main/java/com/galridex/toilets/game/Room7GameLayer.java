/*
 * Runs room 7, where the header retry button first serves as an unlock button. The first press
 * swaps its image to the retry image and wins the game by unlocking the door. Later presses do the
 * normal retry. Every other touch, click and tick handler passes straight to the base class. The
 * one exception is ccTouchesBegan, which first checks the touch against the next-room area.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room7GameLayer extends RoomGameLayer {
	public static int DOOR_X = 236;
	public static int DOOR_Y = 420;
	public static int CLOCK_Y = 610;
	public static int CURRENT =0;
	public static int END =1;
	private float hourAngle;
	private int minuteAngle;
	private CCSprite clockBackGround;
	private CCSprite clockHourHand;
	private CCSprite clockMinuteHand;
	private Boolean myClockOnOff;
	private CGPoint lastLocation;
	private Boolean selectCanMove;
	private float myMinute, myHour;
	private Boolean isClicked;
	private int oldAngle, newAngle;
	private float addedhour;
	private Boolean isFadeOut;
	private float endHour, endMinute;
	private int initMinuteAngle;

	public void createGame() {
		isClicked = false;
		super.createGame(7);
		stageSetup();
	}

	/**
	 * Shows the unlock image on the retry button at the start, since the first press wins rather
	 * than retries.
	 */
	public void stageSetup() {
		this.myRetryBtn.setNormalImage(CCSprite
				.sprite("btn_header_unlock-hd.png"));
	}

	@Override
	public void onToiletClicked(Object Sender) {
		super.onToiletClicked(Sender);
	}

	@Override
	public void onToiletLeverClicked(Object Sender) {
		super.onToiletLeverClicked(Sender);
	}

	@Override
	public void onTowelClicked(Object Sender) {
		super.onTowelClicked(Sender);
	}

	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
	}

	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		return super.touchDoorEvent(touchLocation);
	}

	@Override
	public void onRetryClicked(Object Sender) {
		// isClicked starts false in createGame, so only the first press reaches winGame.
		if(!isClicked){
			isClicked = true;
			this.myRetryBtn.setNormalImage(CCSprite.sprite("btn_header_retry-hd.png"));
			winGame();
		}else{
			super.onRetryClicked(Sender);
		}
	}
	/**
	 * Sets both finish flags before unlocking the door.
	 */
	public void winGame() {
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		// Checks every touch against the next-room area before the base class handles it.
		touchEnterNextRoomArea(touchLocation);

		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {

		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		return super.ccTouchesEnded(event);
	}
	
	@Override public void tick(float dt) {
		super.tick(dt);
		
	}
}
