/*
 * Runs room 35's light-switch and colour-panel puzzle on top of the shared room layer. Each of the
 * four coloured switch glows gets a distinct rank from 1 to 4. Tapping the light switch darkens
 * the room and cycles one glow at a time, unlocking the matching locker. Opening a locker or its
 * zoom shows that locker's rank as hint bars. Once every locker is open, the panel zoom accepts
 * the colour buttons only in rank order; the fourth correct press slides the case down and reveals
 * a silver key, which opens the locked door and wins the game.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room35GameLayer extends RoomGameLayer {
	protected CCSprite my30Panel;
	protected CCSprite[] myHints;
	protected CCSprite[] mySwitchLight;
	protected CCMenuItemImage[] btn_LIGHT;
	protected CCSprite[] myPanelLight;
	protected CCSprite myZoom30panelCover;
	protected CCSprite myZoom30PanelBase;
	protected CCSprite myZoom30PanelBaseF;
	protected CCSprite myKey;
	protected CCSprite myKeyTrace;
	protected CCMenu panelMenu;
	protected Boolean is30PanelShow;
	protected Boolean panelClear;
	protected ArrayList<Integer> numList;
	protected Boolean isPanelAnimating;
	protected Boolean isPanelReady;

	/**
	 * LIGHT_ON is the switch state with no colour glow active and the room lit; the other states
	 * index lightArrange.
	 */
	protected int LIGHT_STATUS = 5;
	protected int NUM_SWITCH_LIGHT = 4;
	protected int	LIGHT_ON						= -1;
	protected int LIGHT_SPACE_X = 140;
	protected int SILVER_KEY = 2;



	/**
	 * Holds LIGHT_ON or an index into lightArrange, advanced only by setSwitchLight.
	 */
	int mySwitchLightStatus;
	protected float SPACE_X = 48f;
	/**
	 * The next rank the panel expects, from 1 to 4; it reaches 5 once all four buttons have been
	 * pressed in order.
	 */
	int panelCount;
	int pressOrder[];

	/**
	 * The order in which successive taps on the light switch show the colour glows: green, yellow,
	 * red, then blue.
	 */
	int lightArrange[] = new int[] { LOCKER_GREEN, LOCKER_YELLOW, LOCKER_RED, LOCKER_BLUE };

	public Room35GameLayer() {
		super();
	}

	@Override
	public void createGame() {
		// These flags and arrays are set before super.createGame(35) builds the room. Starting at
		// LIGHT_ON means the first switch tap turns the light off.
		isPanelReady = false;
		is30PanelShow = false;
		is30PanelShow = false;
		mySwitchLight = new CCSprite[NUM_SWITCH_LIGHT];
		myHints = new CCSprite[NUM_SWITCH_LIGHT];
		pressOrder = new int[NUM_SWITCH_LIGHT];
		myPanelLight = new CCSprite[NUM_SWITCH_LIGHT];
		btn_LIGHT = new CCMenuItemImage[NUM_SWITCH_LIGHT];

		setIsAccelerometerEnabled(false);
		mySwitchLightStatus = LIGHT_ON;
		panelCount = 1;
		panelClear = false;
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;

		super.createGame(35);
		// stageSetup adds sprites to the myToiletNode scene nodes, so it runs after the base room
		// setup.
		stageSetup();
	}

	public void stageSetup() {
		// numList must hold 1 to 4 before setZoomLocker, because genRandomNum draws each switch's
		// rank from this list.
		numList = new ArrayList<Integer>();
		for (int i = 0; i < NUM_SWITCH_LIGHT; i++) {
			Integer idNum = new Integer(i + 1);
			numList.add(idNum);
		}
		CCSprite code1 = CCSprite.sprite("obj_code_doorside-hd.png");
		code1.setPosition(Util.pos(320, 566));
		myToiletNode[SCENE_1].addChild(code1, Global.LAYER_UI + 5);

		CCSprite code2 = CCSprite.sprite("obj_code_toiletside-hd.png");
		code2.setPosition(Util.pos(320, 566));
		myToiletNode[SCENE_2].addChild(code2, Global.LAYER_UI + 5);

		setUpLocker(LOCKER_BLUE, LOCKER_BLUE, SCENE_1);
		setUpLocker(LOCKER_RED, LOCKER_RED, SCENE_2);

		setUpLocker(LOCKER_GREEN, LOCKER_GREEN, SCENE_1);
		setUpLocker(LOCKER_YELLOW, LOCKER_YELLOW, SCENE_2);
		my30Panel = CCSprite.sprite("obj_figure_panel-hd.png");
		my30Panel.setPosition(Util.pos(520, DOOR_Y + 120));
		myToiletNode[SCENE_1].addChild(my30Panel, Global.LAYER_UI + 25);
		

		setZoomLocker();
		setZoom30Panel();
	}

	public void setZoomLocker() {
		mySwitchLight[LOCKER_BLUE] = CCSprite.sprite("obj_lighting_switch_glow_blue-hd.png");
		mySwitchLight[LOCKER_BLUE].setPosition(Util.pos(LIGHT_SWITCH_X, LIGHT_SWITCH_Y));
		myToiletNode[SCENE_1].addChild(mySwitchLight[LOCKER_BLUE], Global.LAYER_UI + 95);
		mySwitchLight[LOCKER_BLUE].setVisible(false);
		mySwitchLight[LOCKER_BLUE].setUserData(genRandomNum());

		mySwitchLight[LOCKER_RED] = CCSprite.sprite("obj_lighting_switch_glow_red-hd.png");
		mySwitchLight[LOCKER_RED].setPosition(Util.pos(LIGHT_SWITCH_X, LIGHT_SWITCH_Y));
		myToiletNode[SCENE_1].addChild(mySwitchLight[LOCKER_RED], Global.LAYER_UI + 95);
		mySwitchLight[LOCKER_RED].setVisible(false);
		mySwitchLight[LOCKER_RED].setUserData(genRandomNum());

		mySwitchLight[LOCKER_GREEN] = CCSprite.sprite("obj_lighting_switch_glow-hd.png");
		mySwitchLight[LOCKER_GREEN].setPosition(Util.pos(LIGHT_SWITCH_X, LIGHT_SWITCH_Y));
		myToiletNode[SCENE_1].addChild(mySwitchLight[LOCKER_GREEN], Global.LAYER_UI + 95);
		mySwitchLight[LOCKER_GREEN].setVisible(false);
		mySwitchLight[LOCKER_GREEN].setUserData(genRandomNum());

		mySwitchLight[LOCKER_YELLOW] = CCSprite.sprite("obj_lighting_switch_glow_yellow-hd.png");
		mySwitchLight[LOCKER_YELLOW].setPosition(Util.pos(LIGHT_SWITCH_X, LIGHT_SWITCH_Y));
		myToiletNode[SCENE_1].addChild(mySwitchLight[LOCKER_YELLOW], Global.LAYER_UI + 95);
		mySwitchLight[LOCKER_YELLOW].setVisible(false);
		mySwitchLight[LOCKER_YELLOW].setUserData(genRandomNum());

		// For each rank i+1, finds the switch whose user data holds it. An Integer's hashCode is
		// its value. pressOrder[i] ends up as that switch's colour index.
		for (int i = 0; i < NUM_SWITCH_LIGHT; i++) {
			boolean tmp = false;
			for (int j = 0; j < NUM_SWITCH_LIGHT; j++) {
				if (tmp == false) {
					if (mySwitchLight[j].getUserData().hashCode() == (i + 1)) {
						pressOrder[i] = j;
						tmp = false;
					}
				}
			}
		}

		// These are the hint bars that setHints lays out. They sit on this layer, not on a scene
		// node, and start hidden.
		for (int i = 0; i < NUM_SWITCH_LIGHT; i++) {
			myHints[i] = CCSprite.sprite("obj_hint_bar_tapcolor-hd.png");
			addChild(myHints[i], Global.LAYER_UI + 205);
			myHints[i].setVisible(false);
		}
	}

	public int genRandomNum() {
		// Picks an index in [0, size) and removes the entry there, so four calls give a random
		// permutation of 1 to 4 with no repeats. A fifth call would fail on an empty list.
		int tmp = (int) ((Math.random() * 100) % numList.size());

		Integer tmpNum = numList.get(tmp);

		numList.remove(tmp);
		return tmpNum;

	}

	@Override
	public void touchLightSwitch(CGPoint touchLocation) {
		// Ignored during the fade-in and when scene 1 is hidden.
		if (!GameFadeIn) {
			if (myToiletNode[SCENE_1].getVisible()) {
				if (Util.onTouchSprite(myLightSwitch, touchLocation)) {
					Global.playEff(Global.EFF_BUTTON);
					setSwitchLight();
				}

			}
		}
	}

	public void setHints(int num) {

		// Ranks outside 1 to 4 leave the bars as they are.
		if (num > NUM_SWITCH_LIGHT || num <= 0){
			return;
		}
		else {

			int tmpNum = 0;
			for (int i = 0; i < NUM_SWITCH_LIGHT; i++) {
				myHints[i].setVisible(false);
			}
			CGPoint midpoint = CGPoint.ccp(320, 480);
			// Bars are placed in pairs mirrored about x = 320 (48 apart per step), plus a centre
			// bar when the count is odd. For 4 the loop runs twice, giving +48/-48 and then
			// +96/-96. For 3 it gives the centre and then +48/-48. For 1 it gives only the centre.
			int tmp = (int) Math.ceil(num / 2.0f);

			for (int i = 0; i < tmp; i++) {
				float bar_space = SPACE_X;
				if (num % 2 == 0) {
					myHints[tmpNum].setVisible(true);
					myHints[tmpNum].setPosition(Util.pos(midpoint.x + bar_space * (i + 1f),
							midpoint.y));
					tmpNum++;
					myHints[tmpNum].setVisible(true);
					myHints[tmpNum].setPosition(Util.pos(midpoint.x - bar_space * (i + 1f),
							midpoint.y));
					tmpNum++;

				} else {
					if (i == 0) {
						myHints[tmpNum].setVisible(true);
						myHints[tmpNum].setPosition(Util.pos(midpoint.x, midpoint.y));
						tmpNum++;
					} else {
						myHints[tmpNum].setVisible(true);
						myHints[tmpNum].setPosition(Util.pos(midpoint.x + bar_space * i,
								midpoint.y));
						tmpNum++;
						myHints[tmpNum].setVisible(true);
						myHints[tmpNum].setPosition(Util.pos(midpoint.x - bar_space * i,
								midpoint.y));
						tmpNum++;

					}
				}

			}
		}
	}

	public void setSwitchLight() {
		// The five states go lit, green, yellow, red, blue, and back to lit. Leaving lit turns the
		// room dark. Leaving a colour hides its glow and relocks its locker.
		if (mySwitchLightStatus == LIGHT_ON) {
			setTheLight(false);
		} else {
			mySwitchLight[lightArrange[mySwitchLightStatus]].setVisible(false);
			isLockerUnlocked[lightArrange[mySwitchLightStatus]] = false;
		}
		mySwitchLightStatus++;
		// After blue (status 3), incrementing gives 4, which wraps to lit and restores the room
		// light.
		if (mySwitchLightStatus >= NUM_SWITCH_LIGHT) {
			mySwitchLightStatus = LIGHT_ON;
			setTheLight(true);
		} else {
			// Only the locker whose glow is showing is unlocked, so at most one colour is unlocked
			// at a time.
			mySwitchLight[lightArrange[mySwitchLightStatus]].setVisible(true);
			isLockerUnlocked[lightArrange[mySwitchLightStatus]] = true;
		}
	}

	@Override
	public void setTheLight(Boolean lighton) {
		isLightOn = lighton;
		// The dark overlay shows while the light is off.
		myLightBG[SCENE_1].setVisible(!isLightOn);
		myLightBG[SCENE_2].setVisible(!isLightOn);
		// The door glow shows only in the dark and only while the door is not open.
		if (myDoorStatus != DOOR_OPENED) {
			doorLight.setVisible(!isLightOn ? true : false);
		} else {
			doorLight.setVisible(false);
		}

	}

	@Override
	public int touchLocker(int lockerID, CGPoint touchLocation) {
		// The base class returns the touched locker index or -1. Hints are added only when that
		// locker is open and its zoom is visible.
		int selectLocker = super.touchLocker(lockerID, touchLocation);
		if (selectLocker == -1) {
			return -1;
		} else {
			if (isLockerOpen[selectLocker] == true) {
				if (myZoomLocker[selectLocker].getVisible()) {
					setHints(mySwitchLight[selectLocker].getUserData().hashCode());
				} 
			}
		}
		return selectLocker;
	}

	@Override
	public int touchZoomLocker(int lockerID, CGPoint touchLocation) {
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);

		// In the zoom view, hints appear only while that locker's colour glow is active.
		if (selectLocker != -1) {
			if (isLockerUnlocked[selectLocker]) {
				setHints(mySwitchLight[selectLocker].getUserData().hashCode());
			} 
		}
		return selectLocker;
	}

	public void setZoom30Panel() {
		myZoom30panelCover = CCSprite.sprite("obj_zoom_colorbtn_panel_frame-hd.png");
		myZoom30panelCover.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, 560));
		addChild(myZoom30panelCover, Global.LAYER_UI + 120);

		myZoom30PanelBase = CCSprite.sprite("obj_zoom_figure_slide_case2-hd.png");
		myZoom30PanelBase.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, 530));
		addChild(myZoom30PanelBase, Global.LAYER_UI + 115);

		myZoom30PanelBaseF = CCSprite.sprite("obj_zoom_colorbtn_slide_case-hd.png");
		// The front face sits at the case's centre and stays hidden until panelChange swaps it in
		// mid-animation.
		myZoom30PanelBaseF.setPosition(myZoom30PanelBase.getContentSize().width / 2,myZoom30PanelBase.getContentSize().height/2);
		
		myZoom30PanelBase.addChild(myZoom30PanelBaseF, Global.LAYER_UI + 1);
		myZoom30PanelBaseF.setVisible(false);
		for (int i = 0; i < NUM_SWITCH_LIGHT; i++) {
			myPanelLight[i] = CCSprite.sprite("obj_zoom_figure_power_off-hd.png");
			
			myZoom30PanelBase.addChild(myPanelLight[i], Global.LAYER_UI + 5);
		}
		int lightY = 108;
		// With LIGHT_SPACE_X 140 the indicators sit at -210, -70, +70 and +210 from the case
		// centre, ordered yellow, blue, green, red, 108 below centre. This matches the button row
		// laid out by setPanelMenu.
		myPanelLight[LOCKER_YELLOW].setPosition(myZoom30PanelBase.getContentSize().width/2-LIGHT_SPACE_X*3/2,myZoom30PanelBase.getContentSize().height/2-lightY);
		myPanelLight[LOCKER_BLUE].setPosition(myZoom30PanelBase.getContentSize().width/2-LIGHT_SPACE_X/2,myZoom30PanelBase.getContentSize().height/2-lightY);
		myPanelLight[LOCKER_GREEN].setPosition(myZoom30PanelBase.getContentSize().width/2+LIGHT_SPACE_X/2,myZoom30PanelBase.getContentSize().height/2-lightY);
		myPanelLight[LOCKER_RED].setPosition(myZoom30PanelBase.getContentSize().width/2+LIGHT_SPACE_X*3/2,myZoom30PanelBase.getContentSize().height/2-lightY);
		
		
		myKey = CCSprite.sprite("itm_key_silver-hd.png");
		myKey.setPosition(myZoom30PanelBase.getContentSize().width/2,myZoom30PanelBase.getContentSize().height/2+32);
		myZoom30PanelBase.addChild(myKey, Global.LAYER_UI + 3);
		myKeyTrace = CCSprite.sprite("obj_zoom_slide_case_keytrace-hd.png");
		myKeyTrace.setPosition(myZoom30PanelBase.getContentSize().width/2,myZoom30PanelBase.getContentSize().height/2+32);
		myZoom30PanelBase.addChild(myKeyTrace, Global.LAYER_UI + 2);
		// The menu must exist before setShow30Panel, which toggles panelMenu and every btn_LIGHT
		// entry.
		setPanelMenu();
		setShow30Panel(false);

	}

	public void setPanelMenu() {
	
		float posY = 560;
		// The buttons sit at 110, 250, 390 and 530 (320 ± 0.5 or 1.5 × 140), matching the
		// indicator order. Each one calls the colour handler of the same name.
		btn_LIGHT[LOCKER_YELLOW] = CCMenuItemImage.item("obj_colorbtn_yellow_off-hd.png",
				"obj_colorbtn_yellow_on-hd.png", this, "yellowClicked");
		btn_LIGHT[LOCKER_YELLOW].setPosition(Util.pos(320 - 1.5f * LIGHT_SPACE_X, posY));

		btn_LIGHT[LOCKER_BLUE] = CCMenuItemImage.item("obj_colorbtn_blue_off-hd.png",
				"obj_colorbtn_blue_on-hd.png", this, "blueClicked");
		btn_LIGHT[LOCKER_BLUE].setPosition(Util.pos(320 - 0.5f * LIGHT_SPACE_X, posY));

		btn_LIGHT[LOCKER_GREEN] = CCMenuItemImage.item("obj_colorbtn_green_off-hd.png",
				"obj_colorbtn_green_on-hd.png", this, "greenClicked");
		btn_LIGHT[LOCKER_GREEN].setPosition(Util.pos(320 + 0.5f * LIGHT_SPACE_X, posY));
		
		btn_LIGHT[LOCKER_RED] = CCMenuItemImage.item("obj_colorbtn_red_off-hd.png",
				"obj_colorbtn_red_on-hd.png", this, "redClicked");
		btn_LIGHT[LOCKER_RED].setPosition(Util.pos(320 + 1.5f * LIGHT_SPACE_X, posY));

		panelMenu = CCMenu.menu(btn_LIGHT[LOCKER_RED], btn_LIGHT[LOCKER_BLUE],
				btn_LIGHT[LOCKER_GREEN], btn_LIGHT[LOCKER_YELLOW]);
		addChild(panelMenu, Global.LAYER_UI + 210);
		// The menu origin is zeroed so the item positions set above are used as given.
		panelMenu.setPosition(CGPoint.ccp(0, 0));
	}

	public void redClicked(Object sender) {
		// Once solved, presses are ignored.
		if (panelClear)
			return;
		// Only the button whose switch holds the expected rank counts; it lights its indicator and
		// advances the count. A wrong press is ignored and does not reset progress. After the
		// fourth correct press panelCount is 5, which starts the animation.
		if (panelCount == mySwitchLight[LOCKER_RED].getUserData().hashCode()) {
			panelCount++;
			myPanelLight[LOCKER_RED].setTexture(CCSprite.sprite("obj_zoom_figure_power_on-hd.png")
					.getTexture());
			if (panelCount > NUM_SWITCH_LIGHT) {
				runPanelAnimation();
			}
		}
	}

	public void yellowClicked(Object sender) {
		if (panelClear)
			return;
		// Same rank check as redClicked, for yellow.
		if (panelCount ==  mySwitchLight[LOCKER_YELLOW].getUserData().hashCode()) {
			panelCount++;
			myPanelLight[LOCKER_YELLOW].setTexture(CCSprite
					.sprite("obj_zoom_figure_power_on-hd.png").getTexture());

			if (panelCount > NUM_SWITCH_LIGHT) {
				runPanelAnimation();
			}

		}
	}

	public void blueClicked(Object sender) {
		if (panelClear)
			return;
		// Same rank check as redClicked, for blue.
		if (panelCount == mySwitchLight[LOCKER_BLUE].getUserData().hashCode()) {
			panelCount++;
			myPanelLight[LOCKER_BLUE].setTexture(CCSprite
					.sprite("obj_zoom_figure_power_on-hd.png").getTexture());

			if (panelCount > NUM_SWITCH_LIGHT) {
				runPanelAnimation();
			}

		}
	}

	public void greenClicked(Object sender) {
		if (panelClear)
			return;
		// Same rank check as redClicked, for green.
		if (panelCount == mySwitchLight[LOCKER_GREEN].getUserData().hashCode()) {
			panelCount++;
			myPanelLight[LOCKER_GREEN].setTexture(CCSprite
					.sprite("obj_zoom_figure_power_on-hd.png").getTexture());

			if (panelCount > NUM_SWITCH_LIGHT) {
				runPanelAnimation();
			}

		}
    		}

	public void resetPanel() {
		// A solved panel keeps its lit indicators. Otherwise closing the zoom turns all four off
		// and the sequence starts again at rank 1.
		if (panelClear) {
			return;
		}
		for (int i = 0; i < NUM_SWITCH_LIGHT; i++) {
			myPanelLight[i].setTexture(CCSprite.sprite("obj_zoom_figure_power_off-hd.png")
					.getTexture());
		}

		panelCount = 1;
	}

	public void setShow30Panel(Boolean flag) {
		is30PanelShow = flag;
		myZoomBg.setVisible(flag);
		myZoom30panelCover.setVisible(flag);
		myZoom30PanelBase.setVisible(flag);
		panelMenu.setVisible(flag);
		// Buttons are disabled first and re-enabled only while the panel is unsolved, so after
		// solving they stay disabled even when the zoom is shown.
		for (int i = 0; i < NUM_SWITCH_LIGHT; i++) {
			btn_LIGHT[i].setIsEnabled(false);
			if (panelClear == false)
				btn_LIGHT[i].setIsEnabled(flag);
		}
		setViewButton(flag);

	}

	public void runPanelAnimation() {
		// panelClear is set at once so further presses and resets are ignored while the case
		// moves.
		panelClear = true;
		// The case moves 20 down in 0.1 s, swaps to the front face, then moves 180 down in 0.9 s,
		// 200 in total. Only after that does setPanelStatusOK allow the key to be taken.
		myZoom30PanelBase.runAction(CCSequence.actions(
				CCMoveBy.action(0.1f, CGPoint.ccp(0, -20)), CCCallFunc.action(this, "panelChange"),
				CCMoveBy.action(0.9f, CGPoint.ccp(0, -180)),
				CCCallFunc.action(this, "setPanelStatusOK")));

	}

	public void panelChange() {
		myZoom30PanelBaseF.setVisible(true);
	}

	public void setPanelStatusOK() {
		// ccTouchesBegan checks this before letting the key be picked up.
		isPanelReady = true;
	}

	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		Boolean haveTouchDoor = false;
		// While the door is locked, tapping it with the silver key selected wins the game. A tap
		// elsewhere returns false without reaching the base class. A tap on the door without the
		// key falls through to it.
		if (myDoorStatus == DOOR_LOCKED) {
			if (Util.onTouchSprite(myTouchDoor[0], touchLocation)) {
				// itemSelected is -1 when nothing is selected; otherwise it is one past the
				// itemArray index, hence the minus one.
				if (itemSelected != -1 && itemArray[itemSelected - 1] == SILVER_KEY) {
					winGame();
					removeItem(0);
					haveTouchDoor = true;
					return haveTouchDoor;
				}
			} else {
				return haveTouchDoor;
			}
		}

		haveTouchDoor = super.touchDoorEvent(touchLocation);
		// Once the base class reports the door opened, the panel sprite on the door scene is
		// hidden.
		if (myDoorStatus == DOOR_OPENED && haveTouchDoor) {
			my30Panel.setVisible(false);
		}

		return haveTouchDoor;
	}

	@Override
	public Boolean haveAnyZoom() {
		// Open whenever the base class has a zoom or the panel zoom is shown.
		if (super.haveAnyZoom() == false && is30PanelShow == false) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onZoomCancelClicked(Object sender) {
		super.onZoomCancelClicked(sender);
		for (int i = 0; i < NUM_SWITCH_LIGHT; i++) {
			if (myHints[i].getVisible()) {
				myHints[i].setVisible(false);
			}
		}

		// Closing the panel zoom also discards unfinished button progress through resetPanel.
		if (myZoom30PanelBase.getVisible()) {
			setShow30Panel(false);
			resetPanel();
		}

	}

	public Boolean isAllLcokerOpen() {
		// Checks every locker index from 0 to 3. This gates opening the panel zoom.
		for (int i = 0; i < NUM_SWITCH_LIGHT; i++) {
			if (isLockerOpen[i] == false) {
				return false;
			}
		}
		return true;

	}

	public void winGame() {
		// Sets both end flags so later touches go straight to the base class, then unlocks the
		// door.
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}



	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Converts the screen touch to GL coordinates so it matches the sprite positions.
		CGPoint touchLocation = new CGPoint();

		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		if (GameOver || gameFinish) {
			return super.ccTouchesBegan(event);
		} else {
			// The panel opens only while its scene is visible and all lockers are open.
			if (my30Panel.getParent().getVisible()) {
				if (Util.onTouchSprite(my30Panel, touchLocation) && isAllLcokerOpen()) {
					setShow30Panel(true);
					return true;
				}

			}

			if (isPanelReady) {
				// The key can be taken once, only after the slide animation has finished, and only
				// while its case and the key itself are showing. Hiding it afterwards prevents a
				// second pickup.
				if (myKey.getParent().getVisible() && myKey.getVisible()) {
					if (Util.onTouchSprite(myKey, touchLocation)) {
						setitemWithID("itm_key_silver-hd.png", SILVER_KEY, 0, true);
						myKey.setVisible(false);
						return true;
					}

				}
			}

		}

		return super.ccTouchesBegan(event);
	}

	@Override
	public void tick(float dt) {
		// Adds nothing to the base class per-frame update.
		super.tick(dt);
	}
}
