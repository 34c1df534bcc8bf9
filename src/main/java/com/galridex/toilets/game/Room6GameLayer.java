/*
 * Sets up the room 6 puzzle on RoomGameLayer: a four-digit finalNumber entered through the base
 * calculator, four hint boards spread over the two scenes, and toilet paper the player pulls out
 * in up to four stages. Most event handlers pass straight to the base class, and tick marks the
 * room cleared once the door is open.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room6GameLayer extends RoomGameLayer {
	public static int DOOR_LEFT_X = 171;
	public static int DOOR_LEFT_Y = 420;
	public static int DOOR_LEFT_END = 110;
	public static int DOOR_RIGHT_X = 309;
	public static int DOOR_RIGHT_Y = 420;
	public static int DOOR_RIGHT_END = 370;
	public static int LEFT = 0;
	public static int RIGHT = 1;
	public static int NUM_HINTS = 4;

	private float fusumaX;

	private Boolean greenBtnState;
	private CGPoint startTouchLocation;
	private CCSprite greenBtnOff;
	private CCSprite greenBtnOn;

	/**
	 * Number of paper pulls so far, 0 to 4; it picks the texture obj_paper_pullN.
	 */
	private int paperStatus;

	public CCSprite[] myHints;

	public void createGame() {
		// These fields are set before super.createGame(6) is called, and myHints is allocated
		// before stageSetup fills it; setCalculator runs last, after the stage exists.
		paperStatus = 0;
		haveSpPaper = false;
		finalNumber = "6302";
		myHints = new CCSprite[NUM_HINTS];

		super.createGame(6);
		stageSetup();
		setCalculator();
	}

	public void stageSetup() {
		// Two hints are placed in each scene; the digit in each image name matches a digit of
		// finalNumber 6302.
		myHints[0] = CCSprite.sprite("obj_board_hint_triangle6-hd.png");
		myHints[0].setPosition(Util.pos(512, 616));
		myToiletNode[SCENE_2].addChild(myHints[0], Global.LAYER_UI + 10);

		myHints[1] = CCSprite.sprite("obj_board_hint_circle3-hd.png");
		myHints[1].setPosition(Util.pos(520, 506));
		myToiletNode[SCENE_1].addChild(myHints[1], Global.LAYER_UI + 20);

		myHints[2] = CCSprite.sprite("obj_board_hint_star0-hd.png");
		myHints[2].setPosition(Util.pos(320, 400));
		myToiletNode[SCENE_1].addChild(myHints[2], Global.LAYER_UI + 10);

		myHints[3] = CCSprite.sprite("obj_board_hint_square2-hd.png");
		myHints[3].setPosition(Util.pos(178, 524));
		myToiletNode[SCENE_2].addChild(myHints[3], Global.LAYER_UI + 10);

	}

	public void onToiletClicked(Object Sender) {
		super.onToiletClicked(Sender);

	}

	public void onToiletLeverClicked(Object Sender) {
		super.onToiletLeverClicked(Sender);

	}

	public void onTowelClicked(Object Sender) {
		super.onTowelClicked(Sender);

	}

	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);

	}

	public Boolean touchDoorEvent(CGPoint touchLocation) {
		return super.touchDoorEvent(touchLocation);

	}

	/**
	 * Both green-button sprites share one position and start hidden.
	 */
	public void setGreenBtnOff(String name) {
		greenBtnOff = CCSprite.sprite(name);
		greenBtnOff.setPosition(Util.pos(24, 524));
		addChild(greenBtnOff, Global.LAYER_UI + 5);
		greenBtnOff.setVisible(false);
	}

	public void setGreenBtnOn(String name) {
		greenBtnOn = CCSprite.sprite(name);
		greenBtnOn.setPosition(Util.pos(24, 524));
		addChild(greenBtnOn, Global.LAYER_UI + 5);
		greenBtnOn.setVisible(false);
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		if (!GameOver && !gameFinish && !haveAnyZoom()) {
			if (myToiletPaper.getVisible() && paperStatus < 4
					&& Util.onTouchSprite(myToiletPaper, touchLocation)) {
				// The first pull stretches the paper to double height and moves it 3 left and 68
				// down before the first pull texture is applied.
				if (paperStatus == 0) {
					myToiletPaper.setScaleY(2.0f);
					myToiletPaper.setPosition(
							myToiletPaper.getPosition().x - 3,
							myToiletPaper.getPosition().y - 68);
				}

				// For example, the third tap sets 3 and loads obj_paper_pull3-hd.png; the
				// paperStatus < 4 test stops further pulls after the fourth.
				paperStatus++;
				if (paperStatus > 4)
					paperStatus = 4;
				myToiletPaper.setTexture(CCSprite.sprite(
						"obj_paper_pull" + paperStatus + "-hd.png").getTexture());

			}
		}

		// Touches on the paper are still passed on to the base class.
		return super.ccTouchesBegan(event);
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		return super.ccTouchesMoved(event);
	}

	public boolean ccTouchesEnded(MotionEvent event) {

		return super.ccTouchesEnded(event);
	}

	public void tick(float dt) {
		super.tick(dt);
		// Once the door is open, every frame hides hint 1 and marks the room cleared and finished.
		if (myDoorStatus == DOOR_OPENED) {
			myHints[1].setVisible(false);
			GameClear = true;
			gameFinish = true;
		}

	}

}
