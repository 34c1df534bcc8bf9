/*
 * Runs escape room 87, where a hidden Greek-letter hint picks which of twelve keys opens the door.
 * createGame lays out a grid of slot positions. stageSetup then builds a key locker in scene 2 and
 * a zoom view of twelve holes, keys and signs, and picks the answer ID. Touches on the zoom move
 * keys between the locker and the item boxes, and keyHole user data records which slots still hold
 * a key. The hint appears in scene 1 only while the light is off and the towel is up. Handing the
 * matching key to the door wins the game, and a later door touch opens it.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room87GameLayer extends RoomGameLayer {
	/**
	 * Sizes every per-slot array, but initPos only lays out slots 0 to 11 (three rows of four).
	 */
	public static int NUM_KEY_87 = 12;
	/**
	 * Stored as keyHole user data to record whether that slot's key is still in the locker.
	 */
	public static int NOT_HERE = 0;
	public static int HERE = 1;
	public static int NUM_SIGN = 6;
	public static int DOOR_X = 236;
	public static int DOOR_Y = 420;
	
	/**
	 * Parallel per-slot arrays. A key's user data holds its key ID, which also picks the sign
	 * image drawn at that slot.
	 */
	CCSprite key[] = new CCSprite[NUM_KEY_87];
	CCSprite keyHole[] = new CCSprite[NUM_KEY_87];
	CCSprite sign[] = new CCSprite[NUM_KEY_87];
	CCSprite keyLocker, zoomKeyLocker, signHins;
	CGPoint posOfKey[] = new CGPoint[NUM_KEY_87];
	/**
	 * ans is the only key ID the door accepts.
	 */
	int ans, correctSignID;
	boolean isZooming ;
	
	int temp[];

	@Override
	public void createGame() {
		setIsAccelerometerEnabled(false);
		haveSpPaper = false;
		isMultiSelectItem = false;
		
		temp = new int[NUM_KEY_87];
		
		super.createGame(87);
		// Must run before stageSetup, which positions every slot sprite from posOfKey.
		initPos();
		
		stageSetup();
		
	}

	public void stageSetup() {
		keyLocker = CCSprite.sprite("obj_key_locker-hd.png");
		keyLocker.setPosition(Util.pos(170, 560));
		myToiletNode[SCENE_2].addChild(keyLocker, Global.LAYER_UI + 10);

		zoomKeyLocker = CCSprite.sprite("obj_zoom_key_locker-hd.png");
		zoomKeyLocker.setPosition(Util.pos(320, 436));
		addChild(zoomKeyLocker, Global.LAYER_UI + 1000);
		zoomKeyLocker.setVisible(false);
		for (int i = 0; i < NUM_KEY_87; i++) {
			keyHole[i] = CCSprite.sprite("obj_key_recess-hd.png");
			keyHole[i].setPosition(posOfKey[i]);
			addChild(keyHole[i], Global.LAYER_UI + 1001);
			keyHole[i].setVisible(false);
			
			keyHole[i].setUserData(HERE);

			key[i] = CCSprite.sprite("obj_key_in_blackbox-hd.png");
			key[i].setPosition(posOfKey[i]);
			// Keys sit at z 1003, above signs (1002) and holes (1001), so a key present in its
			// slot covers its sign.
			addChild(key[i], Global.LAYER_UI + 1003);
			key[i].setVisible(false);

		}
		
		// Must come after the keys exist and before the signs are built, because sign file names
		// are read from key user data.
		genSign();

		for (int i = 0; i < NUM_KEY_87; i++) {
			int signId = Integer.parseInt(key[i].getUserData().toString());
			String fileName1 = "obj_key_recess_greek_alphabet_" + signId
					+ "-hd.png";
			sign[i] = CCSprite.sprite(fileName1);
			sign[i].setPosition(posOfKey[i]);
			addChild(sign[i], Global.LAYER_UI + 1002);
			sign[i].setVisible(false);
		}

		// Yields 0 to 4, so only keys with those IDs can open the door.
		ans = (int) (Math.random() * 5);
		
		String fileName = "obj_greek_alphabet_" + ans + "-hd.png";
		
		signHins = CCSprite.sprite(fileName);
		signHins.setPosition(Util.pos(244, 600));
		myToiletNode[SCENE_1].addChild(signHins, Global.LAYER_UI + 1000);
		signHins.setVisible(false);

	}

	public void genSign() {
		for(int i=0;i<NUM_KEY_87;i++)
			temp[i] = -1;

		// consecutive key IDs, starting from a random offset and wrapping at 12
		int genID = (int)(Math.random() * 11);
		for(int i=0;i<NUM_KEY_87;i++)
		{
			key[i].setUserData(genID);
			genID++;
			if(genID == NUM_KEY_87)
				genID = 0;
		}
		
	}
	
	public void initPos() {
		for (int i = 0; i < NUM_KEY_87; i++) {
			if (i < 4) {
				posOfKey[i] = Util.pos(170 + (i * 50 * 2), 560);
			}

			// Columns are 100 apart. For example, i=6 is column 2 of the middle row, at (370,
			// 420).
			if (i >= 4 && i < 8) {
				posOfKey[i] = Util.pos(170 + ((i - 4) * 50 * 2), 420);
			}

			if (i >= 8 && i < 12) {
				posOfKey[i] = Util.pos(170 + ((i - 8) * 50 * 2), 280);
			}

		}

	}

	public Boolean haveAnyZoom() {

		// Also reports the key locker zoom, so door and locker touches are ignored while it is
		// open.
		if (!super.haveAnyZoom() && !isZooming)
		{

			return false;
		}

		return true;

	}

	public void setTheLight(boolean lightOn) {
		isLightOn = lightOn;

		myLightBG[SCENE_1].setVisible(!isLightOn);
		myLightBG[SCENE_2].setVisible(!isLightOn);
		signHins.setVisible(!isLightOn);
		switchLight.setVisible(!isLightOn);

		if(myDoorStatus != DOOR_OPENED )
			doorLight.setVisible(!isLightOn);
		else
			doorLight.setVisible(false);

	}

	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {

		if (GameFadeIn)
			return false;

		if (haveAnyZoom()) {
			return false;
		}

		if (!myToiletNode[SCENE_1].getVisible()) {
			return false;
		}
		if (!Util.onTouchSprite(doorArea, touchLocation)) {
			return false;
		}

		// Before the win, a correct key only unlocks the door. After gameFinish, a touch on a
		// closed door opens it and clears the stage.
		if (!gameFinish) {
			if (myDoorStatus == DOOR_LOCKED && !haveAnyZoom()) {
				Global.playEff(Global.EFF_DOOR);
				if (itemSelected != -1) {

					// touch the right item
					if (itemArray[itemSelected - 1] == ans) {
						unLockDoor();

						removeItem(itemSelected - 1);
						winGame();
						return true;
					}
				}
			}
			Global.playEff(Global.EFF_DOOR);
			return true;
		} else {
			if (myDoorStatus == DOOR_CLOSED) {
				Global.playEff(Global.EFF_DOOROPEN);
				setDoorStatus(DOOR_OPENED);

				if (doorLight != null) {
					doorLight.setVisible(false);
				}
				if (keyCardReader != null)
					keyCardReader.setVisible(false);

				GameClear();
				return true;
			}
			return true;
		}
	}

	public void setZoomkeyLocker(boolean flag) {
		myZoomBg.setVisible(flag);
		zoomKeyLocker.setVisible(flag);
		isZooming = flag;
		setViewButton(flag);
		
		for (int i = 0; i < NUM_KEY_87; i++) {
			keyHole[i].setVisible(flag);
			// Keys taken out stay hidden when the zoom is reopened.
			if(Integer.parseInt(keyHole[i].getUserData().toString()) == HERE)
				key[i].setVisible(flag);
			sign[i].setVisible(flag);
		}

	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		CGPoint touchLocation = new CGPoint();
		// Converted to GL coordinates so it can be hit-tested against sprite positions.
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		if (GameOver || gameFinish) {
			super.ccTouchesBegan(event);
			return true;
		}

		if (itemSelected == -1) {
			// click key, put key in item
			for (int i = 0; i < NUM_KEY_87; i++) {

				if (zoomKeyLocker.getVisible()) {

					if (key[i].getVisible()
							&& Util.onTouchSprite(key[i], touchLocation)) {
						// With every item box full, the key stays in the locker.
						if (getTheFirstEmptyItemBoxIndex() == -1)
							return true;

						setitemWithID(
								"itm_key_silver-hd.png",
								Integer.parseInt(key[i].getUserData()
										.toString()),
								getTheFirstEmptyItemBoxIndex(), true);
						key[i].setVisible(false);
						keyHole[i].setUserData(NOT_HERE);
					}
				}
			}

			// open key locker zoom
			if (!myToiletNode[SCENE_1].getVisible()) {
				if (!haveAnyZoom()) {
					if (Util.onTouchSprite(keyLocker, touchLocation)) {
						setZoomkeyLocker(true);
					}
				}
			}
		} else {

			if (zoomKeyLocker.getVisible() && Util.onTouchSprite(zoomKeyLocker, touchLocation)) {
				for (int i = 0; i < NUM_KEY_87; i++) {

					// The key goes back to the slot whose key ID matches the item, wherever it was
					// taken from. The early return keeps the base class from also handling this
					// touch.
					if (Integer.parseInt(key[i].getUserData().toString()) == (itemArray[itemSelected - 1])) {
						key[i].setVisible(true);
						keyHole[i].setUserData(HERE);
						removeItem(itemSelected - 1);
						return true;
					}

				}
			}

		}

		super.ccTouchesBegan(event);
		return true;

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
		// Hides the locker zoom sprites and clears isZooming, so haveAnyZoom stops blocking
		// touches.
		setZoomkeyLocker(false);
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return super.ccTouchesMoved(event);
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return super.ccTouchesEnded(event);
	}

	public void winGame() {
		// Sets the finish flags so the next door touch takes the opening branch of touchDoorEvent.
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}

	@Override
	public void tick(float dt) {
		super.tick(dt);
		// Runs every frame and overrides the hint visibility set in setTheLight, so the hint also
		// needs the towel up.
		if (myTowelStatus == TOWEL_UP && !isLightOn) {
			signHins.setVisible(true);
		} else {
			signHins.setVisible(false);
		}

	}

}
