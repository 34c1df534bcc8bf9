/*
 * Runs one toilet escape room. createGame(int) builds a header, a four-slot item bar and the scene
 * nodes, and setCurrToiletRoom keeps one node visible (0 door side, 1 toilet side, 2 basement).
 * ccTouchesBegan sends each tap to the visible scene's handlers, or, while haveAnyZoom() reports
 * an open overlay, to the zoomed wash stand and lockers. The calculator accepts finalNumber and
 * unlocks the door, a door tap opens it and sets GameClear, and a later doorway tap fades out and
 * calls nextRoom. init() must run before createGame, which fills arrays that init allocates.
 */
package com.galridex.toilets.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.MainData;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;
import com.galridex.toilets.appirater.Appirater;
import com.galridex.toilets.engine.GameLayer;
import com.galridex.toilets.engine.UICustomCCMenu;
import com.galridex.toilets.scene.RoomGameScene;
import com.galridex.toilets.scene.TitleScene;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.instant.CCShow;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

/**
 * String.format in showZoomPaper is called without a Locale, which is what this lint check flags;
 * the annotation silences it for the whole class.
 */
@SuppressLint("DefaultLocale")
public class RoomGameLayer extends GameLayer {
	/**
	 * Background per scene: SCENE_1 holds the door-side image and SCENE_2 the toilet-side image,
	 * both filled by setMyFloor(String,int) from normalSetup. addCarpet takes its x position from
	 * myFloor[SCENE_1].
	 */
	protected CCSprite[] myFloor;
	protected CCSprite myCeiling;
	protected CCSprite myWall;
	/**
	 * Top of the screen in base-image units, set in createGame from
	 * Util.ScreenHeight*Util.scaleY_reverse before setRoomTitleBG and setMenuBtn read it to place
	 * the header 46 and 45 units below the top.
	 */
	protected float  screenHeight;
	/**
	 * Horizontal nudge for the title text and room number. createGame picks it from the size of
	 * Room: it stays at init()'s 0 below 10, is -5 from 10 to 99 and -11 from 100 up, so Room 12
	 * shifts both left by 5 units.
	 */
	protected int posx;
	
	/**
	 * Layout constants are in base-image units and go through Util.pos before setPosition. The
	 * exception is the zoomed wash-stand part offsets further down, which are used raw as
	 * positions inside myWashStandZoom.
	 */
	protected static int CARDREADER_X = 342, CARDREADER_Y = 456;
	protected static int BGITEM_X = 320, BGITEM_Y = 52;
	protected static int ITEM_X_OFFSET = 60;
	protected static int ITEM_X = 90, ITEM_Y = 52;
	protected static int HOME_X = 590, HOME_Y = 780;
	protected static int ROOM_TITLE_X = 310, ROOM_TITLE_Y = 500;
	protected static int ROOM_NUMBER_X = 280, ROOM_NUMBER_Y = 780;
	protected static int RETRY_X = 50, RETRY_Y = 780;
	protected static int ROOF_X = 240, ROOF_Y = 790;
	protected static int WALL_X = 240, WALL_Y = 470;
	protected static int DOOR_CENTER_X = 240, DOOR_CENTER_Y = 420;
	protected static int VIEW_X = 320, VIEW_Y = 52;
	protected static int FOOTER_X = 320, FOOTER_Y = 150;
	protected static int ADS_HEIGHT = 100;
	
	/**
	 * Selection from the item bar: UNSELECTITEM (-1), or the tapped slot index plus one as
	 * returned by useItem, so a tap on slot index 2 stores 3. touchCarpetEvent,
	 * touchBaseLightSwitchEvent and touchBaseExitEvent react only while it is UNSELECTITEM.
	 */
	protected int itemSelected;
	/**
	 * Room number passed to createGame(int). It is drawn on the title board, saved by nextRoom and
	 * rebuilt by RetryRoom, and Room+1 becomes the next room.
	 */
	protected int Room;
	protected int CountTime;
	protected int countTime;
	
	protected CCSprite adsBG;
	protected CCSprite titleBG;
	protected CCLabelAtlas myRoomNumber;
	protected CCMenuItemImage myHomeBtn;
	protected CCMenuItemImage myRetryBtn;
	protected CCMenuItemImage myViewBtn;
	protected CCMenuItemImage myZoomCancelBtn;
	protected CCSprite fadeInBG;
	/**
	 * Number of item slots. It sizes itemBox, itemArray and itemBoxOnBG, and the bar places slots
	 * 0 and 1 on the left and 2 and 3 on the right of the centre button.
	 */
	static protected int MAXITEM = 4;
	/**
	 * One highlight sprite per slot, shown to mark a selection. itemBox below holds the item
	 * sprite itself and is null while the slot is empty, which getTheFirstEmptyItemBoxIndex and
	 * the setItem methods test.
	 */
	protected CCSprite[] itemBoxOnBG;
	protected CCSprite[] itemBoxOffBG;
	protected CCSprite[] itemBox;
	protected CCMenuItemImage myTouchFusuma;
	protected CCSprite myMoveLeftFusuma;
	protected CCSprite myMoveRightFusuma;
	protected Boolean setMoveLeftFusuma;
	protected Boolean setMoveRightFusuma;
	protected CCSprite myGameFailImage;
	protected CCSprite keyCardReader;
	protected CCSprite myFlowerVaseSprite;
	protected CCSprite warningBG;
	protected CCSprite myToiletPaper;
	protected CCSprite myToiletControlPanel;
	protected CCSprite myZoomToilet;
	protected CCSprite myZoomTowel;
	protected CCSprite myZoomTowelHole;
	protected CCSprite myZoomWall;
	protected CCSprite myMirror;

	/**
	 * Code the calculator accepts. onBtnEClick compares it with numA using equals. When
	 * specificPsWSize is -1 it also takes this string's length as the required digit count, so the
	 * code must be set before Enter is pressed in that case.
	 */
	protected String finalNumber;
	/**
	 * Set once the correct code is entered. Afterwards checkTouchCalculator ignores the reader,
	 * and touchDoorEvent opens a closed door instead of only playing the knock sound.
	 */
	protected Boolean gameFinish;
	
	/* Selected Item */
	static protected int SELECTITEM1 = 1; 
	/**
	 * These values, like SELECTITEM1 above, match the one-based values useItem returns, so
	 * SELECTITEM1 means slot index 0.
	 */
	static protected int SELECTITEM2 = 2; 
	static protected int SELECTITEM3 = 3; 
	static protected int SELECTITEM4 = 4; 
	static protected int SELECTITEM5 = 5; 
	/**
	 * Sentinel for no selection. removeItem treats it as no slot, and getTheFirstEmptyItemBoxIndex
	 * returns the same -1 when every slot is full.
	 */
	static protected int UNSELECTITEM = -1; 
	/**
	 * Speed used by moveDoor: horizontal moves divide the distance by 250 and vertical moves by
	 * 350 to get the duration in seconds.
	 */
	static protected int DOOR_MOVE_VELOCITY = 300;
	static protected int OBJSPEED = 500;
	static protected float kFilteringFactor = 0.5f;
	/*Set Show Ad*/
	static protected int SETSHOWADS = 200;
	/**
	 * When true, taps in the item bar toggle each slot's highlight independently through
	 * selectMultiItem and leave itemSelected unchanged. When false, useItem allows one highlight
	 * at a time.
	 */
	protected Boolean isMultiSelectItem;
	
	protected String ansA;
	protected String ansB;
	/**
	 * Digits typed on the calculator, kept as a string. It is reset to "" when the calculator
	 * closes and to "0" by Cancel.
	 */
	protected String numA;	
	
	/**
	 * Item ID per slot, written only by setitemWithID; setItem fills a slot without touching it.
	 */
	int[] itemArray;
	
	/**
	 * Read by setSpPaper during createGame; the paper sprites exist only if it was true then.
	 * runPaperAnimation, showZoomPaper and hideZoomPaper use those sprites, so they belong to
	 * rooms that set this flag before createGame.
	 */
	protected Boolean haveSpPaper;
	protected Boolean washStandOpening;
	
	protected static int FLOOR_X = 320, FLOOR_Y = 530;
	protected CCSprite myWashStandZoom;
	static protected int MIRROR_X = 122, MIRROR_Y = 602;
	/**
	 * Door states index myTouchDoor. DOOR_CLOSED shows the closed-unlocked image, and
	 * DOOR_STATUS_COUNT is the array length that setDoorStatus loops over.
	 */
	static protected int DOOR_CLOSED = 0, DOOR_OPENED = 1, DOOR_LOCKED = 2, DOOR_STATUS_COUNT = 3;  
	/**
	 * Toilet states index myTouchToilet and advance in a cycle through (status+1) %
	 * TOILET_STATUS_COUNT: closed, open1, open2, then back to closed.
	 */
	static protected int TOILET_CLOSED = 0, TOILET_OPENED1 = 1, TOILET_OPENED2 = 2, TOILET_STATUS_COUNT = 3;
	static protected int TOILET_LEVER_NORMAL = 0, TOILET_LEVER_UP = 1, TOILET_LEVER_STATUS_COUNT = 2;
	/**
	 * Wash stand water: OPEN shows the running-water sprites and loops the wash sound, while CLOSE
	 * hides them.
	 */
	static protected int WASH_STAND_CLOSE = 0 , WASH_STAND_OPEN = 1;
	/**
	 * Port states index myWashStandPortZoom. setWashStandPortStatus swaps the texture of the OPEN
	 * entry, so that entry shows the current state.
	 */
	static protected int WASH_STAND_PORT_CLOSE = 0, WASH_STAND_PORT_OPEN = 1, WASH_STAND_PORT_STATUS_COUNT = 2;
	/**
	 * Towel states index both myTouchTowel and towelArea, so the touch region moves with the
	 * towel.
	 */
	static protected int TOWEL_DOWN = 0, TOWEL_UP = 1, TOWEL_STATUS_COUNT = 2;
	/**
	 * Boxed Boolean flags that haveAnyZoom compares with == false, which unboxes them.
	 * myShowToiletZoom and myWashStandZoomFlag get their first values in setTouchToilet and
	 * setWashStand, so haveAnyZoom can run only after normalSetup.
	 */
	protected Boolean myShowToiletZoom;
	protected Boolean GameFadeIn;
	protected Boolean myWashStandZoomFlag;
	protected int myToiletStatus;
	protected Boolean myToiletFlushFlag;
	protected int myWashStandStatus;
	protected int myWashStandPortStatus;	
	protected int myDoorStatus;
	protected int myTowelStatus;
	/**
	 * Index of the visible scene node: onViewClicked toggles 0 and 1, and enterBase sets 2.
	 * touchToilet and touchWashStand compare it rather than node visibility.
	 */
	protected int myCurrToiletRoom;
	
	protected CGPoint touchBegan;
	protected CGPoint touchEnd;
	
	protected CCSprite[] myZoomLocker;
	/**
	 * Filled with false in init() because haveAnyZoom unboxes all NUM_LOCKER entries on every
	 * touch. isLockerOpen and isLockerUnlocked get their first values in setUpLocker.
	 */
	protected Boolean[] isLockerZoom;
	protected Boolean[] isLockerOpen;
	protected CCMenuItemImage myFlowerVase;
	protected Boolean MoveFusumaSound;
	
	protected Boolean GameClear;
	protected Boolean GameOver;
	
	protected float currentRawReading;
	protected float calibrationOffset;
	
	/**
	 * Guards playWarning, so a second call during the flash is ignored until disableWarning clears
	 * it.
	 */
	protected Boolean isWarning;
	protected Boolean isEnableWarning;
	
	/* touch area */
	protected Boolean isEnableCorner;
	/**
	 * The scene hit boxes are blank sprites scaled up in init() and kept hidden. Handlers pass
	 * them to Util.onTouchSprite instead of testing the drawn objects.
	 */
	protected CCSprite cornerArea;
	protected CCSprite myFloorCorner;
	protected Boolean isEnableToiletRug;
	protected CCSprite myToiletStandArea;
	protected CCSprite myToiletArea;
	protected CCSprite myToiletStandForZoomArea;
	protected CCSprite doorArea;
	protected CCSprite myToiletOpenArea;
	protected CCSprite[] towelArea;
	protected CCSprite myToiletRug;
	/**
	 * When true, touchCarpetEvent toggles the carpet in SCENE_1, and isCarpetOpened records
	 * whether addCarpet's sprite is on screen.
	 */
	protected Boolean isEnableCarpet ;
	protected Boolean isCarpetOpened;
	protected CCSprite mySCENE1CarpetArea;
	protected CCSprite myScene1Carpet;
	protected CCSprite baseExitArea;
	protected CCSprite doorLight;
	
	/* Calculater */
	static protected int CAL_MAX = 12;
	/**
	 * Fade time in seconds for the calculator buttons and display after Enter, half the 1.0-second
	 * fade of the background that ends in disableCalBG.
	 */
	static protected float CAL_FADEOUT = 0.5f;
	protected CCMenu myCalItem;
	protected CCSprite myCalBG;
	protected CCMenuItemImage myBtn0;
	protected CCMenuItemImage myBtn1;
	protected CCMenuItemImage myBtn2;
	protected CCMenuItemImage myBtn3;
	protected CCMenuItemImage myBtn4;
	protected CCMenuItemImage myBtn5;
	protected CCMenuItemImage myBtn6;
	protected CCMenuItemImage myBtn7;
	protected CCMenuItemImage myBtn8;
	protected CCMenuItemImage myBtn9;
	protected CCMenuItemImage myBtnCancel;
	protected CCMenuItemImage myBtnEnter;
	protected CCMenuItemImage myBtnPwd;
	protected CCLabelAtlas txtCalNum;
	/**
	 * Digits typed since the calculator opened or Cancel was pressed. onBtnEClick requires it to
	 * equal the target length as well as numA to equal finalNumber.
	 */
	protected int digitCount;
	
	/* Locker */
	protected int lockerCount;
	protected CCSprite[] myLocker;
	/**
	 * Vertical offset for zoomed lockers: addZoomLocker places them at 480 + LOCKER_CORR, that is
	 * y = 460.
	 */
	protected static int LOCKER_CORR = -20;
	/**
	 * Scene positions of the lockers. setUpLocker uses the SCENE1 pair for blue and green lockers
	 * on the door side and the SCENE2 pair for red and yellow ones on the toilet side.
	 */
	protected static int LOCKER_SCENE1_X = 320 , LOCKER_SCENE1_Y = 390;
	protected static int LOCKER_SCENE1a_X = 42, LOCKER_SCENE1a_Y = 334;
	protected static int LOCKER_SCENE2_X = 60, LOCKER_SCENE2_Y = 532;
	protected static int LOCKER_SCENE2a_X = 550, LOCKER_SCENE2a_Y = 626;
	/**
	 * Locker colours are the type values that setUpLocker and touchZoomLocker switch on.
	 */
	static protected int LOCKER_BLUE = 0, LOCKER_RED = 1, LOCKER_GREEN = 2, LOCKER_YELLOW = 3;
	protected int[] myLockerType;
	protected Boolean[] isLockerUnlocked;
	
	/**
	 * Extra overlay flag that haveAnyZoom includes; setting it from outside blocks every scene
	 * handler that checks haveAnyZoom.
	 */
	public Boolean haveOtherZoom;
	protected CCSprite myZoomBg;
	/**
	 * Same sprite as myZoomBg, assigned in setWashStandZoom and exposed publicly.
	 */
	public CCSprite zoomBlackBG;
	protected Boolean isTPanelZoom;
	
	/**
	 * Seconds spent in the room while not paused. It is reset in createGame and accumulated in
	 * tick.
	 */
	protected float myTimeDuration;
	
	/* Base */
	protected Boolean isBaseLightON;
	/**
	 * When true, touchBaseExitEvent still claims taps on the exit but does not call leaveBase.
	 */
	protected Boolean isBaseExitLocked;
	protected static int NUM_LOCKER = 4;
	protected CCSprite myBaseLight;
	protected CCSprite myBaseWeb;
	protected CCSprite myBaseLightSwitch;
	protected CCSprite myBaseOutletPort;
	protected CCSprite myBaseBG;
	/**
	 * Required digit count for the calculator code; -1 means the length of finalNumber is used
	 * instead.
	 */
	public int specificPsWSize;
	
	
	/**
	 * Number of scene nodes createGame creates. SCENE_1 to SCENE_5 index them, and setupBase fills
	 * SCENE_3 as the basement.
	 */
	protected static int NUM_ROOM = 5;
	protected CCNode[] myToiletNode;
	protected static int SCENE_1 = 0;
	protected static int SCENE_2 = 1;
	protected static int SCENE_3 = 2;
	protected static int SCENE_4 = 3;
	protected static int SCENE_5 = 4;
	
	protected static int ROOM_BG_X = 320 , ROOM_BG_Y = 914;
	
	protected static int DOOR_X = 480, DOOR_Y = 492;
	protected static int TOILET_X = 408, TOILET_Y = 352;
	protected static int ZOOM_TOILET_X = 320 , ZOOM_TOILET_Y = 530;
	protected static int CONTROL_PANEL_X = 170, CONTROL_PANEL_Y = 414;
	protected static int TOILET_LEVER_X = 552, TOILET_LEVER_Y = 474;
	protected static int FLOWER_X = 372, FLOWER_Y = 570;
	protected static int TOILET_PAPER_X = 70, TOILET_PAPER_Y =400;
	protected static int TOWEL_X = 258, TOWEL_Y = 644;
	protected static int WASH_STAND_X = 158, WASH_STAND_Y = 380;
	protected static int LIGHT_SWITCH_X = 320, LIGHT_SWITCH_Y = 608;
	
	/**
	 * Offsets of the zoomed wash-stand parts. All but this first pair are local coordinates inside
	 * myWashStandZoom, and setWashStandZoom lowers each of them by 100.
	 */
	protected static int ZOOM_WASH_STAND_X = 320 , ZOOM_WASH_STAND_Y = 530;
	protected static int ZOOM_WASH_STAND_FAUSET_X = 320 , ZOOM_WASH_STAND_FAUSET_Y = 634;
	protected static int ZOOM_WASH_STAND_COLD_HANDLE_X = 388 , ZOOM_WASH_STAND_COLD_HANDLE_Y = 706;
	protected static int ZOOM_WASH_STAND_HOT_HANDLE_X = 242 , ZOOM_WASH_STAND_HOT_HANDLE_Y = 706;
	protected static int ZOOM_WASH_STAND_WATER_X = 330 , ZOOM_WASH_STAND_WATER_Y = 512;
	protected static int ZOOM_WASH_STAND_PORT_X = 326 , ZOOM_WASH_STAND_PORT_Y = 518;
	protected static int ZOOM_WASH_STAND_PORT_SWITCH_X = 320 , ZOOM_WASH_STAND_PORT_SWITCH_Y = 698; 
	protected static int ZOOM_WASH_STAND_FAUSET_MIRROR_X = 320 , ZOOM_WASH_STAND_FAUSET_MIRROR_Y = 794;
	protected static int ZOOM_WASH_STAND_COLD_HANDLE_MIRROR_X = 388 , ZOOM_WASH_STAND_COLD_HANDLE_MIRROR_Y = 800;
	protected static int ZOOM_WASH_STAND_HOT_HANDLE_MIRROR_X = 242 , ZOOM_WASH_STAND_HOT_HANDLE_MIRROR_Y = 800;
	protected static int ZOOM_WASH_STAND_PORT_SWITCH_MIRROR_X = 320 , ZOOM_WASH_STAND_PORT_SWITCH_MIRROR_Y = 798;
	
	/* touch */
	
	protected CCMenuItemImage myToiletFlush;
	protected CCSprite[] myTouchDoor;
	protected CCSprite[] myTouchToilet;
	protected CCSprite[] myTouchToiletLever;
	protected CCSprite[] myTouchTowel;
	protected CCSprite myWashStand;
	protected CCSprite myWashStandColdHandle;
	protected CCSprite myWashStandHotHandle;
	protected CCSprite myWashStandWater;
	protected CCSprite myWashStandFausetMirrorZoom;
	protected CCSprite myWashStandColdHandleZoom;
	protected CCSprite myWashStandColdHandleMirrorZoom;
	protected CCSprite myWashStandHotHandleZoom;
	protected CCSprite myWashStandHotHandleMirrorZoom;
	protected CCSprite myWashStandFausetZoom;
	protected CCSprite myWashStandWaterZoom;
	protected CCSprite[] myWashStandPortZoom;
	protected CCSprite myWashStandPortSwitchZoom;
	protected CCSprite myWashStandPortSwitchMirrorZoom;

	protected Boolean isEnableZoomTowel;
	
	/*Light*/
	protected CCSprite[] myLightBG;
	protected CCSprite myLightSwitch;
	protected CCSprite switchLight;
	protected CCSprite myLightSwitchArea;
	protected Boolean isLightOn;
	
	/*SPPaper*/
	protected CCSprite myZoomPaperBG;
	protected CCSprite[] myPaperEffect;
	protected CCSprite myGlowEffect;
	protected CCSprite myZoomPaper;
	protected CCSprite myPaperTxt;
	/**
	 * Rebuilt by each tap on the control panel and removed by onZoomCancelClicked, which also
	 * clears isTPanelZoom and hides myZoomWall.
	 */
	protected Panel myZoomTPanel;
	protected CCLabelAtlas txtPaperNum;
	
	/**
	 * Cap for the saved paper counter in showZoomPaper; the counter text always shows 10 as its
	 * denominator.
	 */
	protected static float MAX_COLOR_PAPER = 10.0f;
	
	/**
	 * When true, touchWashStandZoom lets the port switch toggle the port.
	 */
	protected Boolean enableWashPort;
	protected CCSprite vertTipsBG;
	protected Boolean TPWoman;
	protected Boolean TPWater;
	protected Boolean TPSound;
	protected Boolean Room9AbleForCheckLetter;
	protected Boolean isClearRoom;
	
	/**
	 * Allocates the fixed-size arrays and builds the hidden hit boxes; createGame and normalSetup
	 * write into these arrays, so this must run first. Sprites added here are children of the
	 * layer itself, not of a scene node, so they keep their place whichever scene is shown.
	 */
	public void init()
	{
		numA = "";
		posx=0;
		myFloor = new CCSprite[2];
		myTouchDoor = new CCSprite[3];
		myTouchToilet = new CCSprite[3];
		myTouchToiletLever = new CCSprite[2];
		myTouchTowel = new CCSprite[2];
		myWashStandPortZoom = new CCSprite[2];
		myLightBG = new CCSprite[2];
		myPaperEffect  = new CCSprite[2];
		itemBox = new CCSprite[MAXITEM];
		itemArray = new int[MAXITEM];
		haveSpPaper = false;
		washStandOpening = false;
		isLightOn = true;
		lockerCount = 0;
		myLocker = new CCSprite[NUM_LOCKER];
		myLockerType = new int[NUM_LOCKER];
		isLockerUnlocked = new Boolean[NUM_LOCKER];
		myZoomLocker = new CCSprite[NUM_LOCKER];
		isLockerZoom = new Boolean[NUM_LOCKER];
		isLockerOpen = new Boolean[NUM_LOCKER];
		itemBoxOnBG = new CCSprite[MAXITEM];
		// Only isLockerZoom is pre-filled. Boolean arrays start as null, and haveAnyZoom unboxes
		// every entry on each touch, which would throw NullPointerException before any locker
		// exists.
		for (int i=0;i < NUM_LOCKER;i++)
		{
			isLockerZoom[i] = false;
		}
		// -1 makes onBtnEClick use finalNumber's length as the code length.
		specificPsWSize = -1;
		enableWashPort = false;
		isMultiSelectItem = false;
		haveOtherZoom = false;
		isTPanelZoom = false;
		
		TPWoman = TPWater = TPSound = false;
		
		// invisible touch areas made from a scaled blank sprite
		cornerArea = CCSprite.sprite("none.png");
		// The hit box size is the blank image's size times these factors. It is hidden from
		// drawing and serves only as a box for Util.onTouchSprite.
		cornerArea.setScaleX(120);
		cornerArea.setScaleY(120);
		cornerArea.setPosition(Util.pos(580,160));
		addChild(cornerArea,Global.LAYER_UI + 999);
		cornerArea.setVisible(false);
		
		
		myToiletStandForZoomArea = CCSprite.sprite("none.png");
		myToiletStandForZoomArea.setScaleX(160);
		myToiletStandForZoomArea.setScaleY(130);
		// Sits 50 units above the wash stand's own position; touchWashStand opens the wash-stand
		// zoom from it.
		myToiletStandForZoomArea.setPosition(Util.pos(WASH_STAND_X,WASH_STAND_Y + 50));
		addChild(myToiletStandForZoomArea,Global.LAYER_UI + 999);
		myToiletStandForZoomArea.setVisible(false);
		
		
		myToiletOpenArea = CCSprite.sprite("none.png");
		myToiletOpenArea.setScaleX(230);
		myToiletOpenArea.setScaleY(130);
		// Shifted 20 units left and down from the toilet sprite; touchToilet opens the toilet zoom
		// from it.
		myToiletOpenArea.setPosition(Util.pos(TOILET_X -20,TOILET_Y -20));
		addChild(myToiletOpenArea,Global.LAYER_UI + 999);
		myToiletOpenArea.setVisible(false);
		
		
		// Doorway box shared by two handlers: touchDoorEvent uses it to open the door, and
		// touchEnterNextRoomArea uses it to leave through the open door.
		doorArea = CCSprite.sprite("none.png");
		doorArea.setScaleX(206);
		doorArea.setScaleY(828);
		doorArea.setPosition(Util.pos(529,680));
		addChild(doorArea,Global.LAYER_UI + 999);
		doorArea.setVisible(false);
		
		myLightSwitchArea = CCSprite.sprite("none.png");
		myLightSwitchArea.setScaleX(50);
		myLightSwitchArea.setScaleY(75);
		myLightSwitchArea.setPosition(Util.pos(LIGHT_SWITCH_X,LIGHT_SWITCH_Y));
		addChild(myLightSwitchArea,Global.LAYER_UI + 999);
		myLightSwitchArea.setVisible(false);
		
		// touchToiletStand tests myToiletArea first and falls back to this larger stand box; a hit
		// on either one advances the toilet status.
		myToiletStandArea = CCSprite.sprite("none.png");
		myToiletStandArea.setScaleX(340);
		myToiletStandArea.setScaleY(220);
		myToiletStandArea.setPosition(Util.pos(370,250));
		addChild(myToiletStandArea,Global.LAYER_UI + 999);
		myToiletStandArea.setVisible(false);
		
		myToiletArea = CCSprite.sprite("none.png");
		myToiletArea.setScaleX(158);
		myToiletArea.setScaleY(200);
		myToiletArea.setPosition(Util.pos(433,470));
		addChild(myToiletArea,Global.LAYER_UI + 999);
		myToiletArea.setVisible(false);
		

		
		// One box per towel status, so a tap is tested against the spot where the visible towel
		// hangs: (245,610) when it is down and (265,710) when it is up.
		towelArea = new CCSprite[2];
		towelArea[TOWEL_DOWN] = CCSprite.sprite("none.png");
		towelArea[TOWEL_DOWN].setScaleX(90);
		towelArea[TOWEL_DOWN].setScaleY(140);
		towelArea[TOWEL_DOWN].setPosition(Util.pos(245,610));
		addChild(towelArea[TOWEL_DOWN],Global.LAYER_UI + 999);
		towelArea[TOWEL_DOWN].setVisible(false);
		
		towelArea[TOWEL_UP] = CCSprite.sprite("none.png");
		towelArea[TOWEL_UP].setScaleX(130);
		towelArea[TOWEL_UP].setScaleY(120);
		towelArea[TOWEL_UP].setPosition(Util.pos(265,710));
		addChild(towelArea[TOWEL_UP],Global.LAYER_UI + 999);
		towelArea[TOWEL_UP].setVisible(false);
		
		isEnableCorner=false;
		isEnableToiletRug = false;
		isEnableZoomTowel = false;
		isEnableWarning =false;
		isEnableCarpet = isCarpetOpened = false;
		isBaseLightON = false;
		isBaseExitLocked = false;
		
		
		// Carpet box in door-side coordinates, used by touchCarpetEvent only while isEnableCarpet
		// is true.
		mySCENE1CarpetArea  = CCSprite.sprite("none.png");
		mySCENE1CarpetArea.setPosition(Util.pos(350, 285));
		mySCENE1CarpetArea.setScaleY(30);
		mySCENE1CarpetArea.setScaleX(120);
		addChild(mySCENE1CarpetArea,Global.LAYER_UI + 999);
		mySCENE1CarpetArea.setVisible(false);
		
		// Basement exit box; ccTouchesBegan tests it only while SCENE_3 is visible.
		baseExitArea  = CCSprite.sprite("none.png");
		baseExitArea.setPosition(Util.pos(415, 370));
		baseExitArea.setScaleY(420);
		baseExitArea.setScaleX(130);
		addChild(baseExitArea,Global.LAYER_UI + 999);
		baseExitArea.setVisible(false);
		
		
	}
	/**
	 * After the base class enters, an ad is requested. One ad call runs when MainData.UseJapan is
	 * false, and that path also saves 1 under its count key; otherwise a popup with index 1 is
	 * shown.
	 */
	@Override
	public void onEnter() {
		

		super.onEnter();
		if (!MainData.UseJapan) {

			// ChartBoost
			 Toilets.showChartBoostInterstitial();

			Toilets.getInstance().mDataManager.saveData("ChartBoostCount", 1);
		}else{
			Toilets.getInstance().adfurikunPopView
			.showAdfurikunPopup(1);
		}
		
		

		
}
	/**
	 * Builds the room in a fixed order: ad and process setup on the Toilets instance, the five
	 * scene nodes with node 0 visible, reset flags, the hidden fade cover, the header and item
	 * bar, then normalSetup and the optional corner and rug sprites. The nodes must exist before
	 * setCurrToiletRoom and normalSetup use them, and screenHeight must be set before the header
	 * methods read it.
	 */
	public void createGame(int getRoomNumber) {
		myTimeDuration = 0;
		
		 Toilets.getInstance().adsManager.setGravity(Gravity.TOP);
		 Toilets.getInstance().adsManager.setCanShowBannerAds(true);
		 Toilets.getInstance().restoreProcs();
		 
			myToiletNode = new CCNode[NUM_ROOM];
			for (int i=0;i < NUM_ROOM;i++)
			{
				myToiletNode[i] = CCNode.node();
				addChild(myToiletNode[i],Global.LAYER_UI);
			}
			setCurrToiletRoom(0);
			
			GameClear = false;
			// GameFadeIn blocks most touch handlers and the header buttons; it is raised when the
			// room fades out.
			GameFadeIn = false;
			GameOver = false;
			
			
			// isClearRoom is set to false here, so the header block below is always built by this
			// method.
			isClearRoom = false;
			
			itemSelected = UNSELECTITEM;
			Room = getRoomNumber;
			MoveFusumaSound =true;
			CountTime = 0;
			
			// Full-screen fade cover drawn above everything at LAYER_UI + 9999. It stays
			// transparent until touchEnterNextRoomArea or onRetryClicked fades it in over 1
			// second.
			fadeInBG = CCSprite.sprite("fadeIn-hd.png");
			fadeInBG.setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2));
			addChild(fadeInBG,Global.LAYER_UI + 9999);
			fadeInBG.setOpacity(0);
			fadeInBG.setScaleY(2.0f);
			
			gameFinish = false;

			
			/*Set Title*/
			if (!isClearRoom) {
				// Shifts the title left for wider numbers: Room 7 keeps posx at 0, Room 42 gets -5
				// and Room 100 gets -11.
				if (Room >= 100)
					posx = -11;
				else if (Room >= 10)
					posx = -5;
				
				adsBG = CCSprite.sprite("bg_ads_offline-hd.png");
				// Offline ad backdrop 50 units below the top of the screen. It stays visible in
				// the free version and is hidden in the paid one.
				adsBG.setPosition(Util.pos(Util.g_fBaseImageWidth/2,Util.ScreenHeight*Util.scaleY_reverse - 50)); 
				screenHeight =Util.ScreenHeight*Util.scaleY_reverse; 
				addChild(adsBG, Global.LAYER_UI + 1002);
				
				
				// The paid version puts the header flush with the top (offset 0). Otherwise the
				// board, number and buttons are built 100 units lower, below the ad backdrop.
				if (MainData.shareInstance().isPaidVersion()) {
					setRoomTitleBG(0);
					initRoomNumber(0);
					setRoomTitle("txt_toilet-hd.png", 0);
					setMenuBtn(0);
					adsBG.setVisible(false);
				} else {
					setRoomTitleBG(100);
					initRoomNumber(100);
					setRoomTitle("txt_toilet-hd.png", 100);
					setMenuBtn(100);
				}
				// Footer image pair and the four hidden slot highlights; setItemBoxBG needs the
				// itemBoxOnBG array that init() allocates.
				setBGItem("bg_footer");
				setItemBoxBG("","ico_tapbg-hd.png");
				setViewBtn();
				// The number label's atlas starts at '0', and the string holds only the digits of
				// Room.
				myRoomNumber.setString(""+Room);

			}
			
			// normalSetup needs the scene nodes above. It creates myZoomBg and myZoomWall, which
			// haveAnyZoom and every overlay rely on.
			normalSetup();
			
			// Warning overlay flashed by playWarning. It starts transparent and sits below the
			// item bar and header layers.
			warningBG = CCSprite.sprite("eff_outch_screen-hd.png");
			warningBG.setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2));
			warningBG.setScaleX(Util.g_fBaseImageWidth*2);
			warningBG.setScaleY(Util.g_fBaseImageHeight2*2);
			addChild(warningBG,Global.LAYER_UI + 104);
			warningBG.setOpacity(0);
			isWarning = false;
			
			// These flags must be set before createGame. When they are true, the sprites are added
			// hidden to the toilet-side node, and touchFloorCornerEvent and touchToiletStand
			// toggle them.
			if (isEnableCorner) {
				myFloorCorner = CCSprite.sprite("obj_toilet_side_carpet_open-hd.png");
				myFloorCorner.setPosition(Util.pos(FLOOR_X,FLOOR_Y -350));
				myToiletNode[SCENE_2].addChild(myFloorCorner,Global.LAYER_UI + 11);
				myFloorCorner.setVisible(false);
			}
			
			if (isEnableToiletRug) {
				myToiletRug = CCSprite.sprite("obj_toilet_close_rug_open-hd.png");
				myToiletRug.setPosition(Util.pos(TOILET_X,TOILET_Y +70));
				myToiletNode[SCENE_2].addChild(myToiletRug,Global.LAYER_UI + 8);
				myToiletRug.setVisible(false);
			}

		
	}

	/**
	 * Creates the zoomed towel and the hole sprite over it when the towel zoom is enabled and not
	 * already built. Unused textures are dropped from the cache before loading. removeZoomTowel
	 * nulls both fields, which lets a later call build them again.
	 */
	public void addZoomTowel() {
		if (isEnableZoomTowel && myZoomTowel == null)
		{
			CCTextureCache.sharedTextureCache().removeUnusedTextures();
			
			if (myZoomTowel == null) {
				myZoomTowel = CCSprite.sprite("obj_zoom_uptowel-hd.png");
				myZoomTowel.setPosition(Util.pos(320, 700));
				addChild(myZoomTowel,Global.LAYER_UI + 110);
			}
			
			if (myZoomTowelHole == null) {
				myZoomTowelHole = CCSprite.sprite("obj_zoom_brokenwall0-hd.png");
				// The hole shares the towel's position and sits one z level above it.
				myZoomTowelHole.setPosition(myZoomTowel.getPosition());
				addChild(myZoomTowelHole,Global.LAYER_UI + 111);
				
			}
		}

	}

	public void removeZoomTowel() {
		if (myZoomTowel != null) {
			myZoomTowel.removeFromParentAndCleanup(true);
			myZoomTowel = null;
		}
		if (myZoomTowelHole != null) {
			myZoomTowelHole.removeFromParentAndCleanup(true);
			myZoomTowelHole = null;
		}
	}

	/**
	 * Places an arrow and loops a stepping hint. For way 0 it jumps down 15, down 15 again, then
	 * back up 30, pausing 0.3 s after each jump, so it is back at pos every 0.9 s. Way 1 does the
	 * same to the right, and other values leave the arrow still at pos. stopAllActions first stops
	 * an earlier loop from adding its offsets to the new one.
	 */
	public void setArrowPostion(CCSprite arrow,int way,CGPoint pos)
	{
		arrow.stopAllActions();
		arrow.setPosition(pos);
		int dis=15;
		switch (way) {
		case 0:
		{
			CCSequence  s = CCSequence.actions(
					CCMoveBy.action(0,CGPoint.ccp(0,-dis)),
					CCDelayTime.action(0.3f),
					CCMoveBy.action(0,CGPoint.ccp(0,-dis)),
					CCDelayTime.action(0.3f),
					CCMoveBy.action(0,CGPoint.ccp(0,dis*2)),
					CCDelayTime.action(0.3f));
			
			arrow.runAction(CCRepeatForever.action(s));
		}
			break;
		case 1:
		{
			CCSequence  s = CCSequence.actions(
					CCMoveBy.action(0,CGPoint.ccp(dis,0)),
					CCDelayTime.action(0.3f),
					CCMoveBy.action(0,CGPoint.ccp(dis,0)),
					CCDelayTime.action(0.3f),
					CCMoveBy.action(0,CGPoint.ccp(-dis*2,0)),
					CCDelayTime.action(0.3f));
			
			arrow.runAction(CCRepeatForever.action(s));
		}
			break;
			
		default:
			break;
		}
		
	}

	/**
	 * Creates a locker of colour type in scene room and resets its zoom, open and unlock flags.
	 * The room is stored as user data so that touchLocker can check the locker's scene node is
	 * visible. A type outside 0 to 3 leaves myLocker[lockerID] as it was (null on first use), and
	 * only the four colour-and-scene pairs handled below get a position.
	 */
	public void setUpLocker(int lockerID,int type,int room)
	{
		myLockerType[lockerID] = type;
		switch (type) {
		case 0:
			myLocker[lockerID] = CCSprite.sprite("obj_rocker_blue-hd.png");
			break;
		case 1:
			myLocker[lockerID] = CCSprite.sprite("obj_rocker_red-hd.png");
			break;
		case 2:
			myLocker[lockerID] = CCSprite.sprite("obj_rocker_green-hd.png");
			break;
		case 3:
			myLocker[lockerID] = CCSprite.sprite("obj_rocker_yellow-hd.png");
			break;

		default:
			break;
		}
		myToiletNode[room].addChild(myLocker[lockerID],Global.LAYER_UI+10);
		myLocker[lockerID].setUserData(room);
		isLockerZoom[lockerID] = false;
		isLockerOpen[lockerID] = false;
		if (room == SCENE_1) {
				if (type == LOCKER_BLUE)
					myLocker[lockerID].setPosition(Util.pos(LOCKER_SCENE1_X,LOCKER_SCENE1_Y));
				else if (type == LOCKER_GREEN) 
					myLocker[lockerID].setPosition(Util.pos(LOCKER_SCENE1a_X,LOCKER_SCENE1a_Y));
		}else if (room == SCENE_2) {
				if (type == LOCKER_RED)
					myLocker[lockerID].setPosition(Util.pos(LOCKER_SCENE2_X,LOCKER_SCENE2_Y));
				else if (type == LOCKER_YELLOW) 
					myLocker[lockerID].setPosition(Util.pos(LOCKER_SCENE2a_X,LOCKER_SCENE2a_Y));
		}
		isLockerUnlocked[lockerID] = false;
		lockerCount++;
	}

	/**
	 * Builds the zoomed locker image for lockerID, open or closed according to isLockerOpen,
	 * unless one already exists. The image is chosen by lockerID, while touchZoomLocker swaps
	 * textures by myLockerType, so the two agree when a locker's ID equals its type. The image is
	 * centred horizontally at y = 480 + LOCKER_CORR = 460.
	 */
	public void addZoomLocker(int lockerID)
	{
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		if (myZoomLocker[lockerID] == null)
		{
			// Unboxing here needs isLockerOpen[lockerID] to have been set by setUpLocker.
			if (isLockerOpen[lockerID] == true)
			{
				switch (lockerID) {
				case 0:
					myZoomLocker[lockerID] = CCSprite.sprite("obj_zoom_rocker_blue_open-hd.png");
					break;
				case 1:
					myZoomLocker[lockerID] = CCSprite.sprite("obj_zoom_rocker_red_open-hd.png");
					break;
				case 2:
					myZoomLocker[lockerID] = CCSprite.sprite("obj_zoom_rocker_green_open-hd.png");
					break;
				case 3:
					myZoomLocker[lockerID] = CCSprite.sprite("obj_zoom_rocker_yellow_open-hd.png");
					break;

				default:
					break;
				}
	
			}else
			{
				switch (lockerID) {
				case 0:
					myZoomLocker[lockerID] = CCSprite.sprite("obj_zoom_rocker_blue_close-hd.png");
					break;
				case 1:
					myZoomLocker[lockerID] = CCSprite.sprite("obj_zoom_rocker_red_close-hd.png");
					break;
				case 2:
					myZoomLocker[lockerID] = CCSprite.sprite("obj_zoom_rocker_green_close-hd.png");
					break;
				case 3:
					myZoomLocker[lockerID] = CCSprite.sprite("obj_zoom_rocker_yellow_close-hd.png");
					break;

				default:
					break;
				}
			}
			
			addChild(myZoomLocker[lockerID],Global.LAYER_UI+100);
			myZoomLocker[lockerID].setPosition(Util.pos(Util.g_fBaseImageWidth/2,LOCKER_CORR + 480));
		}

	}

	
	/**
	 * Nulling the slot lets addZoomLocker rebuild the image next time and lets onZoomCancelClicked
	 * skip lockers that are not zoomed.
	 */
	public void removeZoomLocker(int lockerID)
	{
		if (myZoomLocker[lockerID] != null)
		{
			myZoomLocker[lockerID].removeFromParentAndCleanup(true);
			myZoomLocker[lockerID] = null;
		}
	}

	/**
	 * Opens the zoom for lockerID when it is tapped and visible, no overlay is open and its scene
	 * node is shown. It returns lockerID in that case and -1 otherwise. Because showZoomLocker
	 * makes haveAnyZoom true, the loop in ccTouchesBegan opens at most one locker per tap.
	 */
	public int touchLocker(int lockerID,CGPoint pos)
	{
		if (myLocker[lockerID] != null && myLocker[lockerID].getVisible() == true) {
			if (!haveAnyZoom())
			{
				// setUpLocker stored the scene index as this user data.
				int room = (Integer) myLocker[lockerID].getUserData();
				if (myToiletNode[room].getVisible() == true)
				{
					if (Util.onTouchSprite(myLocker[lockerID], pos)) 
					{
						showZoomLocker(lockerID, true);
						return lockerID;
					}
				}
			}
		}
		return -1;
	}
	/**
	 * Returns lockerID for any tap on the visible zoomed locker and -1 otherwise. An unlocked
	 * locker opens: the knock sound plays only on the first opening, and the texture switches to
	 * the open image of its colour. A locked one returns the ID without change.
	 */
	public int touchZoomLocker(int lockerID,CGPoint pos)
	{
		if (myZoomLocker[lockerID]!= null && myZoomLocker[lockerID].getVisible() == true) {
			if (Util.onTouchSprite(myZoomLocker[lockerID], pos)) 
			{
				if (isLockerUnlocked[lockerID] == true)
				{
					if (!isLockerOpen[lockerID])
						Global.playEff(Global.EFF_KNOCKDOOR);
					isLockerOpen[lockerID] = true;
					if (myLockerType[lockerID]== LOCKER_BLUE) 
					{
						myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_open-hd.png").getTexture());
					}else if (myLockerType[lockerID]== LOCKER_RED) 
					{
						myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_red_open-hd.png").getTexture());
					}else if (myLockerType[lockerID]== LOCKER_GREEN) 
					{
						myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_green_open-hd.png").getTexture());
					}else if (myLockerType[lockerID]== LOCKER_YELLOW) 
					{
						myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_yellow_open-hd.png").getTexture());
					}
				}
				return lockerID;
			}
		}
		return -1;
	}

	/**
	 * Sets the zoom flag that haveAnyZoom reads, shows the dark zoom background and swaps the view
	 * button for the cancel button, while building or removing the zoomed image.
	 */
	public void showZoomLocker(int lockerID,Boolean show)
	{
		isLockerZoom[lockerID] = show;
		myZoomBg.setVisible(show);
		if (show)
			addZoomLocker(lockerID);
		else
			removeZoomLocker(lockerID);
		myZoomBg.setVisible(show);
		setViewButton(show);
	}

	/**
	 * Plays the lock sound and stores lock directly as the unlocked flag, so passing true lets
	 * touchZoomLocker open the locker.
	 */
	public void setLockerLock(int lockID,Boolean lock)
	{
		Global.playEff(Global.EFF_LOCKLOCKER);
		isLockerUnlocked[lockID] = lock;
	}
	
	/**
	 * Both buttons share one position. setViewButton shows one at a time: the camera button while
	 * no overlay is open and the cancel button while one is.
	 */
	public void setViewBtn()
	{
		myViewBtn = CCMenuItemImage.item("btn_camera_change-hd.png","btn_camera_change-hd.png",this,"onViewClicked");
		myViewBtn.setPosition(Util.pos(VIEW_X, VIEW_Y));
		myZoomCancelBtn = CCMenuItemImage.item("btn_zoom_cancel-hd.png","btn_zoom_cancel-hd.png",this,"onZoomCancelClicked");
		myZoomCancelBtn.setPosition(Util.pos(VIEW_X, VIEW_Y));
		myZoomCancelBtn.setVisible(false);

		CCMenu myMenu = CCMenu.menu(myViewBtn,myZoomCancelBtn);
		addChild(myMenu , Global.LAYER_UI + 210 );
		myMenu.setPosition(0.0f,0.0f);
	}

	/**
	 * Toggles between the door side (0) and the toilet side (1). In the basement (2) the index is
	 * unchanged but the button sound still plays; enterBase hides and disables this button there.
	 */
	public void onViewClicked(Object sender)
	{
		if (!GameFadeIn) 
		{
			if (myCurrToiletRoom == 0) 
			{
				setCurrToiletRoom(1);
			}else if (myCurrToiletRoom == 1)
			{
				setCurrToiletRoom(0);
			}
			Global.playEff(Global.EFF_BUTTON);
		}


	}

	/**
	 * Does nothing until setToiletZoom has created the sprite. It sets the flag haveAnyZoom reads
	 * and swaps the view and cancel buttons.
	 */
	public void showZoomToilet(Boolean show)
	{
		if (myZoomToilet != null)
		{
			myShowToiletZoom = show;
			myZoomToilet.setVisible(show);
			myZoomBg.setVisible(show);
			if (myShowToiletZoom) {
				myViewBtn.setVisible(false);
				myZoomCancelBtn.setVisible(true);
			}else
			{
				myViewBtn.setVisible(true);
				myZoomCancelBtn.setVisible(false);
			}
		}

	}
	/**
	 * Shows or hides the zoomed wash stand with its parts, and the water shows only while the
	 * stand is open and shown. The handle sprites are null-checked, while the faucet, port-switch
	 * and water sprites come from setWashStandZoom. touchWashStandZoom calls this again after
	 * toggling the water to refresh it.
	 */
	public void showZoomWashStand(Boolean show)
	{
		if (myWashStandZoom != null)
		{
			myWashStandZoomFlag = show;
			myZoomBg.setVisible(show);
			myWashStandZoom.setVisible(show);
			if (myWashStandColdHandleZoom != null)
			{
				myWashStandColdHandleZoom.setVisible(show);
			}
			if (myWashStandColdHandleMirrorZoom != null)
			{
				myWashStandColdHandleMirrorZoom.setVisible(show);
			}
			if (myWashStandHotHandleZoom != null)
			{
				myWashStandHotHandleZoom.setVisible(show);
			}
			if (myWashStandHotHandleMirrorZoom != null)
			{
				myWashStandHotHandleMirrorZoom.setVisible(show);
			}
			myWashStandFausetZoom.setVisible(show);
			myWashStandFausetMirrorZoom.setVisible(show);
			myWashStandPortSwitchZoom.setVisible(show);
			myWashStandPortSwitchMirrorZoom.setVisible(show);
			if (myWashStandStatus == WASH_STAND_OPEN && show)
			{
				myWashStandWaterZoom.setVisible(true);
			}else
				myWashStandWaterZoom.setVisible(false);
			
			// Both port sprites are hidden first, then the OPEN entry is shown for either status,
			// because setWashStandPortStatus keeps the current open or closed image on that
			// entry's texture. The CLOSE entry stays hidden.
			for (int i = 0; i < WASH_STAND_PORT_STATUS_COUNT; ++i) {
				myWashStandPortZoom[i].setVisible(false);
			}
			
			if (myWashStandPortStatus == WASH_STAND_PORT_OPEN && show)
			{
				myWashStandPortZoom[WASH_STAND_PORT_OPEN].setVisible(true);
			}else if (myWashStandPortStatus == WASH_STAND_PORT_CLOSE && show)
			{
				myWashStandPortZoom[WASH_STAND_PORT_OPEN].setVisible(true);
			}
			
			if (show) 
			{
				myViewBtn.setVisible(false);
				myZoomCancelBtn.setVisible(true);
			}else
			{
				myViewBtn.setVisible(true);
				myZoomCancelBtn.setVisible(false);
			}
		}


	}

	/**
	 * Closes every overlay that may be open: the toilet and wash-stand zooms, any zoomed locker,
	 * the towel zoom, the control panel, the calculator and the paper window. Each step checks its
	 * own state, so calling it with nothing open only plays the button sound. It is ignored while
	 * the room is fading out.
	 */
	public void onZoomCancelClicked(Object sender)
	{
		if (!GameFadeIn) 
		{
			showZoomToilet(false);
			showZoomWashStand(false);
			for (int i = 0; i < NUM_LOCKER;++i)
			{
				if (myZoomLocker[i] != null)
					showZoomLocker(i,false);
			}
			
			if (isEnableZoomTowel) 
			{
				Boolean isFlag = false;
				if (myZoomTowel != null)
					isFlag = myZoomTowel.getVisible();
				if (isFlag == true) 
				{
					showZoomTowel(false);
				}
			}
			if (myZoomTPanel != null) 
			{
				// removeChild with false leaves the panel's actions uncleaned. The field is nulled
				// so that touchControlPanelEvent builds a fresh panel next time.
				removeChild(myZoomTPanel,false);
				myZoomTPanel = null;
				isTPanelZoom = false;
				myZoomWall.setVisible(false);
			}
			
			
			Global.playEff(Global.EFF_BUTTON);
			if (myCalBG != null) {
				hideCalculater();
			}
			
			if (myZoomPaperBG != null && myZoomPaperBG.getVisible() == true) {
				hideZoomPaper();
			}
				
		}

	}

	/**
	 * Called at the end of runPaperAnimation's scale-up. Adds one to the saved paper count, capped
	 * at 10, and shows it as two digits over 10, so a count of 3 becomes "03/10". Saves the
	 * achievement flag once the count reaches 10, then shows the window's parts and starts the
	 * shine loop.
	 */
	public void showZoomPaper() 
	{
		int numOfPaper = Toilets.getInstance().mDataManager.getData("KEY_PAPER", 0);
		numOfPaper++; 
		if (numOfPaper > (int) (MAX_COLOR_PAPER)) 
			numOfPaper = (int) MAX_COLOR_PAPER;
		Toilets.getInstance().mDataManager.saveData("KEY_PAPER", numOfPaper);
		String tmp = String.format("%02d/10",numOfPaper);
		txtPaperNum.setString(tmp);
		if (numOfPaper >= 10)
			Toilets.getInstance().mDataManager.saveData("ACHIEVEMENT_KEY_PAPER", 1);
		myZoomPaper.setVisible(true);
		myPaperEffect[0].setVisible(true);
		myPaperEffect[1].setVisible(true);
		myGlowEffect.setVisible(true);
		myPaperTxt.setVisible(true);
		txtPaperNum.setVisible(true);
		playPaperEffect();
	}

	public void hideZoomPaper() 
	{
		myZoomPaperBG.setVisible(false);
		myZoomPaper.setVisible(false);
		myPaperEffect[0].setVisible(false);
		myPaperEffect[1].setVisible(false);
		myGlowEffect.setVisible(false);
		myPaperTxt.setVisible(false);
		txtPaperNum.setVisible(false);
	}

	/**
	 * Fades the glow out once over 1.2 s, and every 1.2 s calls resetPaperEffect to restore the
	 * shines' opacity. Each shine repeatedly fades while moving up to 200 above the screen centre,
	 * then jumps to 20 below it: the fast one over 1.2 s and the slow one over 1.7 s.
	 */
	public void playPaperEffect()
	{
		float animationTime = 1.2f; 
		myGlowEffect.runAction(CCFadeOut.action(animationTime));
		myGlowEffect.runAction(CCRepeatForever.action(CCSequence.actions(CCDelayTime.action(animationTime),CCCallFunc.action(this, "resetPaperEffect"))));
		
		myPaperEffect[0].runAction(CCRepeatForever.action(CCFadeOut.action(animationTime)));
		myPaperEffect[1].runAction(CCRepeatForever.action(CCFadeOut.action(animationTime+0.5f)));
		
		myPaperEffect[0].runAction(CCRepeatForever.action(CCSequence.actions(CCMoveTo.action(animationTime, Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2 +200)),
				CCMoveTo.action(0, Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2 - 20)))));
		myPaperEffect[1].runAction(CCRepeatForever.action(CCSequence.actions(CCMoveTo.action(animationTime + 0.5f, Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2 +200)),
				CCMoveTo.action(0, Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2 - 20)))));
	}
	
	public void resetPaperEffect()
	{
		myPaperEffect[0].setOpacity(255);
		myPaperEffect[1].setOpacity(255);
	}
	
	/**
	 * Clears the typed digits and removes the calculator nodes; called from disableCalBG after
	 * Enter and from onZoomCancelClicked.
	 */
	public void hideCalculater()
	{
		digitCount = 0;
		numA = "";
		removeCalulator();
	}
	
	/**
	 * Re-enables every calculator button and makes it and the display opaque after onBtnEClick
	 * disabled and faded them. It dereferences the buttons, so the calculator must still be built.
	 */
	public void resetCalculator()
	{
		myBtn0.setIsEnabled(true);
		myBtn1.setIsEnabled(true);
		myBtn2.setIsEnabled(true);
		myBtn3.setIsEnabled(true);
		myBtn4.setIsEnabled(true);
		myBtn5.setIsEnabled(true);
		myBtn6.setIsEnabled(true);
		myBtn7.setIsEnabled(true);
		myBtn8.setIsEnabled(true);
		myBtn9.setIsEnabled(true);
		myBtnCancel.setIsEnabled(true);
		myBtnEnter.setIsEnabled(true);
		myBtnPwd.setIsEnabled(true);
		
		myBtn0.setOpacity(255);
		myBtn1.setOpacity(255);
		myBtn2.setOpacity(255);
		myBtn3.setOpacity(255);
		myBtn4.setOpacity(255);
		myBtn5.setOpacity(255);
		myBtn6.setOpacity(255);
		myBtn7.setOpacity(255);
		myBtn8.setOpacity(255);
		myBtn9.setOpacity(255);
		myBtnCancel.setOpacity(255);
		myBtnEnter.setOpacity(255);
		txtCalNum.setOpacity(255);
		myBtnPwd.setOpacity(255);
	}
	
	
	/**
	 * Builds the standard objects of the two main scenes. setDoorStatus(DOOR_LOCKED) has to follow
	 * setTouchDoor, which leaves the door closed and unlocked. setWashStandZoom creates myZoomBg
	 * and myZoomWall, and setSpPaper builds the paper sprites only when haveSpPaper is already
	 * true.
	 */
	public void normalSetup()
	{
		setMyFloor("bg_exit_side-hd.png",0);
		setMyFloor("bg_toilet_side-hd.png",1);
		
		setTouchDoor("obj_door", DOOR_X, DOOR_Y, 20);
		setDoorStatus(DOOR_LOCKED);
		setTouchToilet("obj_toilet", TOILET_X, TOILET_Y, "onToiletClicked", 10);
		setTouchToiletLever("obj_wash_lever", TOILET_LEVER_X, TOILET_LEVER_Y, "onToiletLeverClicked", 10);
		setFlowerVase("obj_flower_vase", FLOWER_X, FLOWER_Y, null, 10);
		setToiletPaper("obj_toilet_paper", TOILET_PAPER_X, TOILET_PAPER_Y, null, 10);
		setControlPanel("obj_wash_control_panel", CONTROL_PANEL_X, CONTROL_PANEL_Y, null, 10);
		setToiletZoom("obj_zoom_opened_toilet-hd.png",100);
		
		setTouchTowel("obj_towel", TOWEL_X, TOWEL_Y, "onTowelClicked", 10);
		setMirror("obj_mirror", MIRROR_X, MIRROR_Y, 10);
		setWashStand("obj_washstand", WASH_STAND_X, WASH_STAND_Y, 11);
		setWashStandZoom("obj_zoom_washstand", 100);

		setupLight();
		setSpPaper();
		
	}
	
	/**
	 * Reports whether any overlay is open: a zoomed locker, the visible calculator or paper
	 * window, the toilet or wash-stand zoom, the control panel, myZoomWall or the outside
	 * haveOtherZoom flag. Touch handlers use it to ignore scene taps while an overlay is up. It
	 * unboxes the Boolean flags and reads myZoomWall, so it works only after init() and
	 * normalSetup.
	 */
	public Boolean haveAnyZoom()
	{
		Boolean lockerFlag = false;
		for (int i= 0; i < NUM_LOCKER;++i)
		{
			if (isLockerZoom[i])
				lockerFlag = true;
		}
		Boolean isCalZoomFlag;
		if (myCalBG == null) {
			isCalZoomFlag = false;
		}else
		{
			isCalZoomFlag = myCalBG.getVisible();
		}
		Boolean isPaperZoomFlag;
		if (myZoomPaperBG == null) {
			isPaperZoomFlag = false;
		}else
		{
			isPaperZoomFlag = myZoomPaperBG.getVisible();
		}
		return (myShowToiletZoom == false && myWashStandZoomFlag == false && lockerFlag == false && isCalZoomFlag == false  && haveOtherZoom == false && isPaperZoomFlag == false && isTPanelZoom == false && myZoomWall.getVisible() == false)? false:true;
	}
		
		
	public void setViewButton(Boolean zoom)
	{
		if (zoom) 
		{
			myViewBtn.setVisible(false);
			myZoomCancelBtn.setVisible(true);
		}else
		{
			myViewBtn.setVisible(true);
			myZoomCancelBtn.setVisible(false);
		}
	}
	
	/**
	 * Selector of the flush menu item built in setTouchToilet; taps are ignored while an overlay
	 * is open or the room is fading out.
	 */
	public void onToiletClicked(Object sender)
	{
		if (haveAnyZoom() == true || GameFadeIn) 
			return;
	}
	public void onToiletLeverClicked(Object sender)
	{

	}

	/**
	 * Advances the towel between down and up, the same cycle touchTowelEvent uses.
	 */
	public void onTowelClicked(Object sender)
	{
		if (GameFadeIn || haveAnyZoom() == true) 
			return;
		
		setTowelStatus((myTowelStatus +1) % TOWEL_STATUS_COUNT);
	}

	/**
	 * Hides both towel sprites, shows the one for status and records it. status must be 0 or 1,
	 * since it indexes the arrays.
	 */
	public void setTowelStatus(int status)
	{
		for (int i = 0; i < TOWEL_STATUS_COUNT; ++i) {
			myTouchTowel[i].setVisible(false);
		}

		myTouchTowel[status].setVisible(true);

		myTowelStatus = status;
	}

	/**
	 * Passing true shows the wall backdrop, swaps the view buttons and builds the zoomed towel;
	 * false undoes all three. Nothing happens unless isEnableZoomTowel is set.
	 */
	public void showZoomTowel(Boolean hide)
	{
		if (isEnableZoomTowel) 
		{

			myZoomWall.setVisible(hide);
			setViewButton(hide);
			if (hide)
			{
				addZoomTowel();

			}else
			{
				removeZoomTowel();
			}
		}

	}

	/**
	 * scene indexes both myFloor and myToiletNode. The image is centred horizontally and placed 48
	 * units above the vertical centre.
	 */
	public void setMyFloor(String fileName,int scene)
	{
		myFloor[scene] = CCSprite.sprite(fileName);
		myFloor[scene].setPosition(Util.pos(Util.g_fBaseImageWidth/2,Util.g_fBaseImageHeight2/2 + 48));
		myToiletNode[scene].addChild(myFloor[scene],Global.LAYER_UI);
	}
  
	/**
	 * Loads three door images by suffix onto the door-side node at one spot, shows only the closed
	 * one and records DOOR_CLOSED; normalSetup then switches to the locked image.
	 */
	public void setTouchDoor(String door, int doorx,int doory, int layer)
	{
		String doorString = door + "_close_unlocked-hd.png";
		myTouchDoor[DOOR_CLOSED] = CCSprite.sprite(doorString);
		myTouchDoor[DOOR_CLOSED].setPosition(Util.pos(doorx,doory));
		myToiletNode[SCENE_1].addChild(myTouchDoor[DOOR_CLOSED],Global.LAYER_UI + layer);
		
		doorString = door + "_open-hd.png";
		myTouchDoor[DOOR_OPENED] = CCSprite.sprite(doorString);
		myTouchDoor[DOOR_OPENED].setPosition(Util.pos(doorx,doory));
		myToiletNode[SCENE_1].addChild(myTouchDoor [DOOR_OPENED],Global.LAYER_UI + layer);
		myTouchDoor [DOOR_OPENED].setVisible(false);
		
		doorString = door + "_close_locked-hd.png";
		myTouchDoor[DOOR_LOCKED] = CCSprite.sprite(doorString);
		myTouchDoor[DOOR_LOCKED].setPosition(Util.pos(doorx,doory));
		myToiletNode[SCENE_1].addChild(myTouchDoor [DOOR_LOCKED],Global.LAYER_UI + layer);
		myTouchDoor [DOOR_LOCKED].setVisible(false);
		
		
		myDoorStatus = DOOR_CLOSED;

	}

	/**
	 * Adds the three toilet images to the toilet-side node, plus a flush menu item that starts
	 * hidden and transparent with false as user data. setToiletStatus sets that user data true in
	 * the fully open state, and flushToilet shows the flush overlay only then. The menu sits at
	 * the origin, so the item's position is in layer coordinates.
	 */
	public void setTouchToilet(String toilet, int toiletx,int toilety , String selector , int layer)
	{
		String toiletString = toilet + "_close-hd.png";
		myTouchToilet[TOILET_CLOSED] = CCSprite.sprite(toiletString);
		myTouchToilet[TOILET_CLOSED].setPosition(Util.pos(toiletx,toilety));
		myToiletNode[SCENE_2].addChild(myTouchToilet[TOILET_CLOSED],Global.LAYER_UI + layer);

		toiletString = toilet + "_open1-hd.png";
		myTouchToilet[TOILET_OPENED1] = CCSprite.sprite(toiletString);
		myTouchToilet[TOILET_OPENED1].setPosition(Util.pos(toiletx,toilety));
		myTouchToilet[TOILET_OPENED1].setVisible(false);
		myToiletNode[SCENE_2].addChild(myTouchToilet[TOILET_OPENED1],Global.LAYER_UI + layer);

		toiletString = toilet + "_open2-hd.png";
		myTouchToilet[TOILET_OPENED2] = CCSprite.sprite(toiletString);
		myTouchToilet[TOILET_OPENED2].setPosition(Util.pos(toiletx,toilety));
		myTouchToilet[TOILET_OPENED2].setVisible(false);
		myToiletNode[SCENE_2].addChild(myTouchToilet[TOILET_OPENED2],Global.LAYER_UI + layer);

		toiletString = toilet + "_open2_wash-hd.png";
		myToiletFlush  = CCMenuItemImage.item(toiletString,toiletString,this,selector);
		myToiletFlush.setPosition(Util.pos(toiletx,toilety));
		myToiletFlush.setVisible(false);
		myToiletFlush.setOpacity(0);
		myToiletFlush.setUserData(false);
		UICustomCCMenu mytoiletMenu = new UICustomCCMenu();
		mytoiletMenu.addChild(myToiletFlush);
		myToiletNode[SCENE_2].addChild(mytoiletMenu,Global.LAYER_UI + layer);
		mytoiletMenu.setPosition(0.0f,0.0f);

		myToiletStatus = TOILET_CLOSED;
		myShowToiletZoom = false;
	}

	
	/**
	 * Normal and raised lever images; flushToilet shows the raised one for a moment.
	 * myToiletFlushFlag starts false, so the lever works from the start.
	 */
	public void setTouchToiletLever(String toilet, int toiletx,int toilety , String selector , int layer)
	{
		String toiletString = toilet + "_default-hd.png";
		myTouchToiletLever[TOILET_LEVER_NORMAL] = CCSprite.sprite(toiletString);
		myTouchToiletLever[TOILET_LEVER_NORMAL].setPosition(Util.pos(toiletx,toilety));
		myToiletNode[SCENE_2].addChild(myTouchToiletLever[TOILET_LEVER_NORMAL],Global.LAYER_UI + layer);

		toiletString = toilet + "_up-hd.png";
		myTouchToiletLever[TOILET_LEVER_UP] = CCSprite.sprite(toiletString);
		myTouchToiletLever[TOILET_LEVER_UP].setPosition(Util.pos(toiletx,toilety));
		myTouchToiletLever[TOILET_LEVER_UP].setVisible(false);
		myToiletNode[SCENE_2].addChild(myTouchToiletLever[TOILET_LEVER_UP],Global.LAYER_UI + layer);

		myToiletFlushFlag = false;
	}

	/**
	 * The vase menu item is disabled, so it is drawn but ignores taps. A hidden sprite copy sits
	 * at the same spot at z LAYER_UI + 99999.
	 */
	public void setFlowerVase(String flowerVase, int flowerx,int flowery , String selector , int layer)
	{

		String toiletString = flowerVase + "-hd.png";
		myFlowerVase = CCMenuItemImage.item(toiletString,toiletString,this,selector);
		myFlowerVase.setPosition(Util.pos(flowerx ,flowery));
		myFlowerVaseSprite = CCSprite.sprite(toiletString);
		myFlowerVaseSprite.setPosition(Util.pos(flowerx ,flowery));
		myToiletNode[SCENE_2].addChild(myFlowerVaseSprite , Global.LAYER_UI + 99999);
		myFlowerVaseSprite.setVisible(false);
		CCMenu myGame = CCMenu.menu(myFlowerVase);
		myFlowerVase.setIsEnabled(false);
		myToiletNode[SCENE_2].addChild(myGame , Global.LAYER_UI + layer);
		myGame.setPosition(0.0f,0.0f);
	}

	public void setToiletPaper(String paper, int x,int y , String selector , int layer)
	{
		String toiletString = paper + "-hd.png";
		myToiletPaper = CCSprite.sprite(toiletString);
		myToiletPaper.setPosition(Util.pos(x,y));
		myToiletNode[SCENE_2].addChild(myToiletPaper , Global.LAYER_UI + layer);
	}

	/**
	 * touchControlPanelEvent hit-tests this sprite directly to open the panel zoom.
	 */
	public void setControlPanel(String panel, int x,int y , String selector , int layer)
	{
		String toiletString = panel + "-hd.png";
		myToiletControlPanel= CCSprite.sprite(toiletString);
		myToiletControlPanel.setPosition(Util.pos(x,y));
		myToiletNode[SCENE_2].addChild(myToiletControlPanel , Global.LAYER_UI + layer);
	}

	/**
	 * The zoomed toilet is added to the layer, not to a scene node, so it shows over any scene;
	 * showZoomToilet toggles it.
	 */
	public void setToiletZoom(String toilet,int layer)
	{
		myZoomToilet = CCSprite.sprite(toilet);
		addChild(myZoomToilet , Global.LAYER_UI + layer);
		myZoomToilet.setPosition(Util.pos(ZOOM_TOILET_X,ZOOM_TOILET_Y));
		myZoomToilet.setVisible(false);
	}

	/**
	 * Towel images go on the door-side node, and the towel starts down.
	 */
	public void setTouchTowel(String towel,int towelx,int towely,String selector,int layer)
	{
		String towelString = towel + "_down-hd.png";
		myTouchTowel[TOWEL_DOWN] = CCSprite.sprite(towelString);
		myTouchTowel[TOWEL_DOWN].setPosition(Util.pos(towelx,towely));
		myToiletNode[SCENE_1].addChild(myTouchTowel[TOWEL_DOWN],Global.LAYER_UI + layer);

		towelString = towel + "_up-hd.png";
		myTouchTowel[TOWEL_UP] = CCSprite.sprite(towelString);
		myTouchTowel[TOWEL_UP].setPosition(Util.pos(towelx,towely));
		myTouchTowel[TOWEL_UP].setVisible(false);
		myToiletNode[SCENE_1].addChild(myTouchTowel[TOWEL_UP],Global.LAYER_UI + layer);
		myTowelStatus = TOWEL_DOWN;
	}

	public void setMirror(String mirror,int mirrorx,int mirrory,int layer)
	{
		myMirror = CCSprite.sprite(mirror +"-hd.png");
		myToiletNode[SCENE_1].addChild(myMirror,Global.LAYER_UI + layer);
		myMirror.setPosition(Util.pos(mirrorx,mirrory));
	}

	/**
	 * Builds the wash stand with its two handles and the hidden water on the door-side node, all
	 * centred on the same point. It then sets the stand closed, with the port open and no zoom.
	 */
	public void setWashStand(String washstand,int washstandx,int washstandy,int layer)
	{
		myWashStand = CCSprite.sprite(washstand +"-hd.png");
		myToiletNode[SCENE_1].addChild(myWashStand,Global.LAYER_UI + layer);
		myWashStand.setPosition(Util.pos(washstandx,washstandy));
		
		myWashStandColdHandle = CCSprite.sprite(washstand + "_cold_hundle-hd.png");
		myToiletNode[SCENE_1].addChild(myWashStandColdHandle,Global.LAYER_UI + layer);
		myWashStandColdHandle.setPosition(Util.pos(washstandx,washstandy));
		
		myWashStandHotHandle = CCSprite.sprite(washstand + "_hot_hundle-hd.png");
		myToiletNode[SCENE_1].addChild(myWashStandHotHandle,Global.LAYER_UI + layer);
		myWashStandHotHandle.setPosition(Util.pos(washstandx,washstandy));

		myWashStandWater = CCSprite.sprite(washstand + "_water-hd.png");
		myToiletNode[SCENE_1].addChild(myWashStandWater,Global.LAYER_UI + layer);
		myWashStandWater.setPosition(Util.pos(washstandx,washstandy));
		myWashStandWater.setVisible(false);
		
		myWashStandStatus = WASH_STAND_CLOSE;
		myWashStandPortStatus = WASH_STAND_PORT_OPEN;
		myWashStandZoomFlag = false;
	}
	
	/**
	 * Creates the shared dark zoom background and the wall backdrop, then the zoomed wash stand.
	 * Both backgrounds are anchored at their bottom centre 100 units up, above the item bar. The
	 * parts are children of myWashStandZoom, so their positions are local to it and skip Util.pos.
	 * diff lowers each part by 100, putting the faucet at y = 634 - 100 = 534.
	 */
	public void setWashStandZoom(String mirror ,int layer)
	{
		myZoomBg = CCSprite.sprite("bg_zoom-hd.png");
		addChild(myZoomBg,Global.LAYER_UI + layer -1);
		myZoomBg.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
		myZoomBg.setPosition(Util.pos(Util.g_fBaseImageWidth/2,100));	
		myZoomBg.setVisible(false);
		myZoomBg.setScaleY(1.5f);
		// zoomBlackBG is a second, public reference to this same sprite.
		zoomBlackBG = myZoomBg;
		
		myZoomWall = CCSprite.sprite("bg_zoom_wall-hd.png");
		myZoomWall.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
		myZoomWall.setPosition(Util.pos(Util.g_fBaseImageWidth/2,100));	
		addChild(myZoomWall,Global.LAYER_UI + layer -1);
		myZoomWall.setVisible(false);
		
		
		myWashStandZoom = CCSprite.sprite(mirror +"-hd.png");
		addChild(myWashStandZoom, Global.LAYER_UI+layer);
		myWashStandZoom.setPosition(Util.pos(ZOOM_WASH_STAND_X, ZOOM_WASH_STAND_Y));
		myWashStandZoom.setVisible(false);
		float diff = -100;
		
		myWashStandFausetMirrorZoom = CCSprite.sprite(mirror +"_fauset_transcription-hd.png");
		myWashStandZoom.addChild(myWashStandFausetMirrorZoom, Global.LAYER_UI+layer);
		myWashStandFausetMirrorZoom.setPosition(ZOOM_WASH_STAND_FAUSET_MIRROR_X,ZOOM_WASH_STAND_FAUSET_MIRROR_Y + diff);
		myWashStandFausetMirrorZoom.setVisible(false);
		
		myWashStandColdHandleMirrorZoom = CCSprite.sprite(mirror +"_cold_hundle_transcription-hd.png");
		myWashStandZoom.addChild(myWashStandColdHandleMirrorZoom, Global.LAYER_UI+layer);
		myWashStandColdHandleMirrorZoom.setPosition(ZOOM_WASH_STAND_COLD_HANDLE_MIRROR_X,ZOOM_WASH_STAND_COLD_HANDLE_MIRROR_Y + diff);
		myWashStandColdHandleMirrorZoom.setVisible(false);
		
		myWashStandHotHandleMirrorZoom = CCSprite.sprite(mirror +"_hot_hundle_transcription-hd.png");
		myWashStandZoom.addChild(myWashStandHotHandleMirrorZoom, Global.LAYER_UI+layer);
		myWashStandHotHandleMirrorZoom.setPosition(ZOOM_WASH_STAND_HOT_HANDLE_MIRROR_X,ZOOM_WASH_STAND_HOT_HANDLE_MIRROR_Y + diff);
		myWashStandHotHandleMirrorZoom.setVisible(false);
		
		myWashStandFausetZoom = CCSprite.sprite(mirror +"_fauset-hd.png");
		myWashStandZoom.addChild(myWashStandFausetZoom, Global.LAYER_UI+layer);
		myWashStandFausetZoom.setPosition(ZOOM_WASH_STAND_FAUSET_X,ZOOM_WASH_STAND_FAUSET_Y + diff);
		myWashStandFausetZoom.setVisible(false);
		

		
		myWashStandColdHandleZoom = CCSprite.sprite(mirror +"_cold_hundle-hd.png");
		myWashStandZoom.addChild(myWashStandColdHandleZoom, Global.LAYER_UI+layer);
		myWashStandColdHandleZoom.setPosition(ZOOM_WASH_STAND_COLD_HANDLE_X,ZOOM_WASH_STAND_COLD_HANDLE_Y + diff);
		myWashStandColdHandleZoom.setVisible(false);
		
		myWashStandHotHandleZoom = CCSprite.sprite(mirror +"_hot_hundle-hd.png");
		myWashStandZoom.addChild(myWashStandHotHandleZoom, Global.LAYER_UI+layer);
		myWashStandHotHandleZoom.setPosition(ZOOM_WASH_STAND_HOT_HANDLE_X,ZOOM_WASH_STAND_HOT_HANDLE_Y + diff);
		myWashStandHotHandleZoom.setVisible(false);
		
		
		
		myWashStandPortZoom[WASH_STAND_PORT_OPEN] = CCSprite.sprite(mirror +"_port_open-hd.png");
		myWashStandZoom.addChild(myWashStandPortZoom[WASH_STAND_PORT_OPEN] , Global.LAYER_UI+1);
		myWashStandPortZoom[WASH_STAND_PORT_OPEN].setPosition(ZOOM_WASH_STAND_PORT_X,ZOOM_WASH_STAND_PORT_Y + diff);
		myWashStandPortZoom[WASH_STAND_PORT_OPEN].setUserData(WASH_STAND_PORT_OPEN);
		myWashStandPortZoom[WASH_STAND_PORT_OPEN].setVisible(false);

		myWashStandPortZoom[WASH_STAND_PORT_CLOSE] = CCSprite.sprite(mirror +"_port_close-hd.png");
		myWashStandZoom.addChild(myWashStandPortZoom[WASH_STAND_PORT_CLOSE], Global.LAYER_UI+1);
		myWashStandPortZoom[WASH_STAND_PORT_CLOSE].setPosition(ZOOM_WASH_STAND_PORT_X,ZOOM_WASH_STAND_PORT_Y + diff);
		myWashStandPortZoom[WASH_STAND_PORT_CLOSE].setVisible(false);
		
		
		
		myWashStandPortSwitchZoom = CCSprite.sprite(mirror +"_port_switch_open-hd.png");
		myWashStandZoom.addChild(myWashStandPortSwitchZoom, Global.LAYER_UI+layer);
		myWashStandPortSwitchZoom.setPosition(ZOOM_WASH_STAND_PORT_SWITCH_X,ZOOM_WASH_STAND_PORT_SWITCH_Y + diff);
		myWashStandPortSwitchZoom.setVisible(false);

		myWashStandPortSwitchMirrorZoom = CCSprite.sprite(mirror +"_port_switch_open_transcription-hd.png");
		myWashStandZoom.addChild(myWashStandPortSwitchMirrorZoom, Global.LAYER_UI+layer);
		myWashStandPortSwitchMirrorZoom.setPosition(ZOOM_WASH_STAND_PORT_SWITCH_MIRROR_X,ZOOM_WASH_STAND_PORT_SWITCH_MIRROR_Y + diff);
		myWashStandPortSwitchMirrorZoom.setVisible(false);
		
		myWashStandWaterZoom = CCSprite.sprite(mirror + "_water-hd.png");
		myWashStandZoom.addChild(myWashStandWaterZoom , Global.LAYER_UI + 5);
		myWashStandWaterZoom.setPosition(ZOOM_WASH_STAND_WATER_X,ZOOM_WASH_STAND_WATER_Y + diff);
		myWashStandWaterZoom.setVisible(false);

	}

	/**
	 * Adds the light switch, a dark overlay on each of the two main scenes, and glow sprites for
	 * the switch and the door window. All but the switch start hidden; setTheLight shows the
	 * overlays and glows when the light goes off.
	 */
	public void setupLight()
	{
		//lightSwitch

		myLightSwitch = CCSprite.sprite("obj_lighting_switch-hd.png");
		myLightSwitch.setPosition(Util.pos(LIGHT_SWITCH_X,LIGHT_SWITCH_Y));
		myToiletNode[SCENE_1].addChild(myLightSwitch, Global.LAYER_UI + 5);

		//lightBG
		myLightBG[SCENE_1] = CCSprite.sprite("obj_light_power_off_screen-hd.png");
		myLightBG[SCENE_1].setPosition(Util.pos(Util.g_fBaseImageWidth/2,Util.g_fBaseImageHeight2/2));
		myToiletNode[SCENE_1].addChild(myLightBG[SCENE_1], Global.LAYER_UI + 95);
		myLightBG[SCENE_1].setVisible(false);
		myLightBG[SCENE_1].setScaleY(1.5f);
		
		myLightBG[SCENE_2] = CCSprite.sprite("obj_light_power_off_screen-hd.png");
		myLightBG[SCENE_2].setPosition(Util.pos(Util.g_fBaseImageWidth/2,Util.g_fBaseImageHeight2/2));
		myToiletNode[SCENE_2].addChild(myLightBG[SCENE_2], Global.LAYER_UI + 95);
		myLightBG[SCENE_2].setVisible(false);
		myLightBG[SCENE_2].setScaleY(1.5f);
		//switchlight
		switchLight = CCSprite.sprite("obj_lighting_switch_glow-hd.png");
		switchLight.setPosition(Util.pos(LIGHT_SWITCH_X,LIGHT_SWITCH_Y));
		myToiletNode[SCENE_1].addChild(switchLight, Global.LAYER_UI + 95);
		switchLight.setVisible(false);

		//doorlight
		doorLight = CCSprite.sprite("obj_door_window_glow-hd.png");
		doorLight.setPosition(Util.pos(DOOR_X,DOOR_Y));
		myToiletNode[SCENE_1].addChild(doorLight, Global.LAYER_UI + 95);
		doorLight.setVisible(false);


	}

	/**
	 * Builds the hidden paper-reward window only when haveSpPaper is set. The window starts at
	 * scale 0.01 so runPaperAnimation can grow it to full size. The shine, glow, caption and
	 * counter sit on layers 205 to 210, above the window.
	 */
	public void setSpPaper()
	{
		if (haveSpPaper)
		{
			myZoomPaper = CCSprite.sprite("obj_bonus_item_blue_paper_zoom-hd.png");
			myZoomPaper.setPosition(Util.pos(Util.g_fBaseImageWidth/2 ,460));
			addChild(myZoomPaper , Global.LAYER_UI + 205);
			myZoomPaper.setVisible(false);
			
			myZoomPaperBG = CCSprite.sprite("obj_bonus_item_window-hd.png");
			myZoomPaperBG.setPosition(Util.pos(Util.g_fBaseImageWidth/2 ,440));
			addChild(myZoomPaperBG , Global.LAYER_UI + 201);
			myZoomPaperBG.setVisible(false);
			myZoomPaperBG.setScale(0.01f);
			
			
			myPaperEffect[0] = CCSprite.sprite("obj_bonus_item_shine_fast-hd.png");
			myPaperEffect[0].setPosition(Util.pos(Util.g_fBaseImageWidth/2 ,420));
			addChild(myPaperEffect[0] , Global.LAYER_UI + 210);
			myPaperEffect[0].setVisible(false);

			myPaperEffect[1] = CCSprite.sprite("obj_bonus_item_shine_slow-hd.png");
			myPaperEffect[1].setPosition(Util.pos(Util.g_fBaseImageWidth/2 ,460));
			addChild(myPaperEffect[1] , Global.LAYER_UI + 210);
			myPaperEffect[1].setVisible(false);

			myGlowEffect = CCSprite.sprite("obj_bonus_item_shine_glow-hd.png");
			myGlowEffect.setPosition(Util.pos(Util.g_fBaseImageWidth/2 ,460));
			addChild(myGlowEffect , Global.LAYER_UI + 207);
			myGlowEffect.setVisible(false);

			myPaperTxt = CCSprite.sprite("txt_get_color_paper-hd.png");
			myPaperTxt.setPosition(Util.pos(Util.g_fBaseImageWidth/2 ,634));
			addChild(myPaperTxt , Global.LAYER_UI + 205);
			myPaperTxt.setVisible(false);
			
			txtPaperNum = CCLabelAtlas.label("", "txt_color_paper_collect_number-hd.png",36, 54, '/');
			txtPaperNum.setPosition(Util.pos(Util.g_fBaseImageWidth/2 ,234));
			txtPaperNum.setAnchorPoint(0.5f,0.5f);
			addChild(txtPaperNum, Global.LAYER_UI + 205);
			txtPaperNum.setVisible(false);
			
		}
	}

	/**
	 * Acts only on a locked door; on a closed or open door it does nothing, so the knock sound
	 * plays once.
	 */
	public void unLockDoor() {
		if (myDoorStatus == RoomGameLayer.DOOR_LOCKED) {
			Global.playEff(Global.EFF_KNOCKDOOR);
			setDoorStatus(RoomGameLayer.DOOR_CLOSED);
		}
		
		
	}
	
	/**
	 * status must be below DOOR_STATUS_COUNT. All three images are hidden before the chosen one is
	 * shown.
	 */
	public void setDoorStatus(int status)
	{
		for (int i = 0; i < DOOR_STATUS_COUNT; ++i) {
			myTouchDoor[i].setVisible(false);
		}

		myTouchDoor[status].setVisible(true);

		myDoorStatus = status;
	}
	
	/**
	 * Title board centred at ROOM_BG_X, 46 units below the top minus posy; createGame passes 0 or
	 * 100. screenHeight must already be set.
	 */
	public void setRoomTitleBG(int posy)
	{
		titleBG = CCSprite.sprite("ifc_stage_board-hd.png");
		titleBG.setPosition(Util.pos(ROOM_BG_X,screenHeight - 46 - posy));
		addChild(titleBG, Global.LAYER_UI + 301);
		
	}
	
	/**
	 * The title sprite is a child of titleBG, so its position is in the board's local space: 18
	 * left of and 16 below the board centre, plus posx.
	 */
	public void setRoomTitle(String roompng,int posy)
	{
		CCSprite myRoomTitle = CCSprite.sprite(roompng);
		myRoomTitle.setPosition(titleBG.getContentSize().width/2 - 18+ posx, titleBG.getContentSize().height/2 - 16);

		titleBG.addChild(myRoomTitle , Global.LAYER_UI + 2);
		
	}
	
	/**
	 * Left-anchored number label on the board, 60 units right of centre plus posx, so extra digits
	 * extend rightwards; createGame fills it with Room.
	 */
	public void initRoomNumber(int posy)
	{
		myRoomNumber = CCLabelAtlas.label("","txt_stagenumber-hd.png", 22, 32, '0');
		myRoomNumber.setPosition(titleBG.getContentSize().width/2+60 + posx, titleBG.getContentSize().height/2 - 14);
		titleBG.addChild(myRoomNumber , Global.LAYER_UI + 4);
		myRoomNumber.setAnchorPoint(0.0f, 0.5f);
	}
		
	/**
	 * Hides nodes 0 to 2 and shows index, which must be a valid node index.
	 */
	public void setCurrToiletRoom(int index) {
		myCurrToiletRoom = index;
		myToiletNode[0].setVisible(false);
		myToiletNode[1].setVisible(false);
		myToiletNode[2].setVisible(false);
		myToiletNode[index].setVisible(true);
		

	}
	
	/**
	 * Resets only the timer and the ad and process setup that createGame(int) also does; it builds
	 * no scene.
	 */
	public void createGame()
	{
		myTimeDuration = 0;
		
		 Toilets.getInstance().adsManager.setGravity(Gravity.TOP);
		 Toilets.getInstance().adsManager.setCanShowBannerAds(true);
		 Toilets.getInstance().restoreProcs();
		 
	}

	/**
	 * Adds a reader sprite straight to the layer. checkTouchCalculator tests whatever sprite
	 * keyCardReader holds, and setCalculator also writes this field.
	 */
	public void setCardReader()
	{
		keyCardReader = CCSprite.sprite("obj_room3_lock-hd.png");
		keyCardReader.setPosition(Util.pos(CARDREADER_X,CARDREADER_Y));
		addChild(keyCardReader, Global.LAYER_UI + 5);
	}

	/**
	 * Adds the _base and _frame images of baseName at the same spot, both at z LAYER_UI + 105,
	 * below the slot highlights.
	 */
	public void setBGItem(String baseName)
	{
		CCSprite myBGItem = CCSprite.sprite (baseName+"_base-hd.png");
		myBGItem.setPosition(Util.pos(BGITEM_X,BGITEM_Y));  
		addChild(myBGItem, Global.LAYER_UI + 105);
		myBGItem = CCSprite.sprite (baseName+"_frame-hd.png");
		myBGItem.setPosition(Util.pos(BGITEM_X,BGITEM_Y));  
		addChild(myBGItem, Global.LAYER_UI + 105);
	}
	
	/**
	 * Creates one hidden highlight per slot. Slots 0 and 1 sit at x = 68 and 176, and slots 2 and
	 * 3 at 462 and 568, all at y = 50.
	 */
	public void setItemBoxBG(String bgOffString , String bgOnString)
	{
		for(int i=0;i < MAXITEM;i++)
		{
			itemBoxOnBG[i] = CCSprite.sprite(bgOnString);
			if(i<2)
				itemBoxOnBG[i].setPosition(Util.pos(i*108 + 68,50));
			else
				itemBoxOnBG[i].setPosition(Util.pos((i-2)*106 + 462,50));
				
			addChild(itemBoxOnBG[i], Global.LAYER_UI + 201);
			itemBoxOnBG[i].setVisible(false);
		}
	}
	

	/**
	 * Horizontal tip panel at (240,610), with its text on the layer above.
	 */
	public void setTips(String tipsImgBg , String tipsImg)
	{
		CCSprite tipsBg = CCSprite.sprite(tipsImgBg);
		tipsBg.setPosition(Util.pos(240,610));
		addChild(tipsBg, Global.LAYER_UI + 15); 
		CCSprite tips = CCSprite.sprite(tipsImg);
		tips.setPosition(Util.pos(240,610));
		addChild(tips, Global.LAYER_UI + 20); 
	}
	
	/**
	 * Vertical tip panel. The text is drawn 10 units below the background's centre, and the
	 * background is kept in vertTipsBG.
	 */
	public void setVertTips(String tipsImgBg , String tipsImg)
	{
		vertTipsBG = CCSprite.sprite(tipsImgBg);
		vertTipsBG.setPosition(Util.pos(85,427));
		addChild(vertTipsBG, Global.LAYER_UI + 15); 
		CCSprite tips = CCSprite.sprite(tipsImg);
		tips.setPosition(Util.pos(85, 417));
		addChild(tips, Global.LAYER_UI + 20); 
	}
	
	
	/**
	 * Puts an item image in slot i if the slot is empty; a filled slot is left as it is and no
	 * sound plays. x = i*104 + 72, plus 184 for slots 2 and 3, which gives 72, 176, 464 and 568 to
	 * match the highlights. itemArray is not written.
	 */
	public void setItem(String itemimg, int i,Boolean showEff)
	{

		int space = 0;
		if (i>=2)
			space =1;
		if(itemBox[i] ==null){
			if (showEff)
				Global.playEff(Global.EFF_SELECTITEM);
			itemBox[i] = CCSprite.sprite(itemimg);
			itemBox[i].setPosition(Util.pos(i*104 + 72 + space*184,50));
			addChild(itemBox[i] , Global.LAYER_UI +210);
		}
	}

	/**
	 * Same placement as setItem but at z LAYER_UI + 205 instead of 210, and it records itemID in
	 * itemArray for the slot.
	 */
	public void setitemWithID(String itemimg, int itemID ,int i , boolean haveEff)
	{
		int space = 0;
		if (i>=2)
			space =1;
		if(itemBox[i] ==null){
			if (haveEff)
				Global.playEff(Global.EFF_SELECTITEM);
			itemBox[i] = CCSprite.sprite(itemimg);
			itemBox[i].setPosition(Util.pos(i*104 + 72 + space*184,50));   
			addChild(itemBox[i] , Global.LAYER_UI +205);
			itemArray[i] = itemID;
		}
	}


	/**
	 * Empties slot i: hides the sprite, drops its children, nulls the slot, hides its highlight
	 * and clears itemSelected whichever slot was selected. The sprite stays a hidden child of the
	 * layer. Passing UNSELECTITEM or an empty slot does nothing.
	 */
	public void removeItem(int i)
	{
		if(i!=UNSELECTITEM)
			if(itemBox[i] !=null){
				itemBox[i].setVisible(false);
				itemBox[i].removeAllChildren(true);
				itemBox[i] =null;
				itemBoxOnBG[i].setVisible(false);
				itemSelected = UNSELECTITEM;
			}
	}

	/**
	 * Stops the tick schedule, hides the layer, switches to the title scene and clears the
	 * inherited _instance reference.
	 */
	public void failGame()
	{

		unschedule("tick");
		hide();
		CCDirector.sharedDirector().replaceScene(TitleScene.scene());
		_instance = null;	

	}


	/**
	 * Slides the sprite from setLeftFusuma to 125 units left of DOOR_X over 0.5 s, then marks the
	 * room cleared through the GameClear callback. setLeftFusuma must have run first.
	 */
	public void onDoorOpen() 
	{
		Global.playEff(Global.EFF_DOOR_OPEN);
		myMoveLeftFusuma.runAction(CCSequence.actions(CCMoveTo.action(0.5f, Util.pos(DOOR_X -125, DOOR_Y)),
				CCCallFunc.action(this, "GameClear")));
	}

	/**
	 * Clears GameClear at once and slides the same sprite back to DOOR_X.
	 */
	public void onDoorCLose() 
	{
		GameClear = false;
		Global.playEff(Global.EFF_DOOR_CLOSE);
		myMoveLeftFusuma.runAction(CCMoveTo.action(0.5f, Util.pos(DOOR_X , DOOR_Y)));
	}

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, true);
	}

	/**
	 * Converts the touch to GL coordinates, then handles the item bar (y up to 100) and the scene.
	 * A bar tap does not end processing, so the same touch also reaches the scene handlers. With
	 * no overlay, the visible scene's handlers run, followed by the toilet stand and locker
	 * checks. With an overlay, only the zoomed wash stand and zoomed lockers respond. The carpet,
	 * floor-corner and basement handlers return true directly and skip the base class.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		CGPoint pos = new CGPoint();
		pos = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(),
				event.getY()));
		if (pos.y <=100) 
		{
			if (isMultiSelectItem == true) 
				selectMultiItem(pos);
			else
				itemSelected = useItem(pos);
		}
		
		
		
		/*Touch*/
		
		if  (haveAnyZoom() == false ) 
		{
				if (myToiletNode[SCENE_1].getVisible() == true)
				{
					
					// Leaving is tested before touchDoorEvent, so the tap that opens the door
					// cannot also leave the room; a second tap is needed.
					touchEnterNextRoomArea(pos);
					// A reader tap, whether or not it opens the calculator, blocks the other
					// door-side handlers for that touch.
					if (checkTouchCalculator(pos) == true)
					{

					}else
					{
						if (touchCarpetEvent(pos))
							return true;
						touchDoorEvent(pos);
						
						
						touchWashStand(pos);
						touchLightSwitch(pos);
						touchTowelEvent(pos);
					}

				}else if (myToiletNode[SCENE_2].getVisible() == true)
				{
					if (touchFloorCornerEvent(pos))
						return true;
					touchToiletLeverEvent(pos);
					touchToilet(pos);
					touchControlPanelEvent(pos);
				}else if (myToiletNode[SCENE_3].getVisible() == true){
					// Evaluation stops at the first handler that claims the tap.
					if (touchBaseExitEvent(pos) || touchBaseWebEvent(pos) || touchBaseLightSwitchEvent(pos) || touchBaseOutletPortEvent(pos))
						return true;
				}	
				
				// These run for any scene: touchToiletStand returns at once on the door side, and
				// touchLocker checks each locker's own scene node.
				touchToiletStand(pos);
				for (int i=0;i < NUM_LOCKER;i++)
				{
					touchLocker(i, pos);

				}

		}else
		{

			// While an overlay is open, only the wash stand zoom and the zoomed lockers are tested
			// here.
			if (myWashStandZoomFlag == true)
			{
				touchWashStandZoom(pos);
			}
			for (int i=0;i < NUM_LOCKER;i++)
			{
				touchZoomLocker(i, pos);

			}
		}
		
		
		return super.ccTouchesBegan(event);

	}

	/**
	 * Toggles the highlight of the tapped occupied slot without touching other slots or
	 * itemSelected.
	 */
	public void selectMultiItem(CGPoint pos)
	{
		for (int i = 0; i < MAXITEM; i++) {
			if (itemBox[i] != null)
			{
				if (Util.onTouchSprite(itemBox[i], pos)) 
				{
					if (itemBoxOnBG[i].getVisible() == true)
					{
						itemBoxOnBG[i].setVisible(false);
					}
					else
						itemBoxOnBG[i].setVisible(true);
					
					
				}
			}
		}
	}
		
	/**
	 * Opens the control-panel zoom: a new Panel built from the zoom image at y = 600, with the
	 * wall backdrop and the cancel button. Any existing panel is removed first, so two panels
	 * never stack.
	 */
	public void touchControlPanelEvent(CGPoint pos)
    {
		
		if (myToiletNode[SCENE_2].getVisible() == false) 
			return;
		
		if (haveAnyZoom() == true) 
			return;
		
		if (myToiletControlPanel == null)
			return;
		
		if (Util.onTouchSprite(myToiletControlPanel, pos)) {
			
			isTPanelZoom = true;
			if (myZoomTPanel != null) 
			{
				
				removeChild(myZoomTPanel,false);
				myZoomTPanel =  null;
			}
				
			myZoomTPanel = new Panel();
			myZoomTPanel.create("obj_zoom_washer_controller_bg-hd.png");
			myZoomTPanel.setPosition(Util.pos(Util.g_fBaseImageWidth/2, 600));
			addChild(myZoomTPanel,Global.LAYER_UI +120);
			
			
			myZoomWall.setVisible(true);
			setViewButton(true);
			

		}
		

    }
	
	/**
	 * A tap on either zoomed handle toggles the water, but only while both handles are visible and
	 * the zoom is open; showZoomWashStand then refreshes the water sprite. When enableWashPort is
	 * set, a tap on the port switch toggles the port.
	 */
	public void touchWashStandZoom(CGPoint pos)
	{
		// && binds tighter than ||, so each handle is null-checked before its own hit test.
		if (myWashStandColdHandleZoom != null && Util.onTouchSprite(myWashStandColdHandleZoom, pos) || 
				myWashStandHotHandleZoom != null && Util.onTouchSprite(myWashStandHotHandleZoom, pos))
		{
			if (!GameFadeIn && myWashStandZoomFlag == true 
					&& myWashStandColdHandleZoom.getVisible() && myWashStandHotHandleZoom.getVisible())
			{
				if (myWashStandStatus == WASH_STAND_CLOSE)
				{
					setWashStandStatus(WASH_STAND_OPEN);
				}else
					setWashStandStatus(WASH_STAND_CLOSE);
				
				showZoomWashStand(myWashStandZoomFlag);
			}
		}

		if (enableWashPort && Util.onTouchSprite(myWashStandPortSwitchZoom, pos))
		{
			if (myWashStandPortStatus == RoomGameLayer.WASH_STAND_PORT_OPEN)
			{
				setWashStandPortStatus(WASH_STAND_PORT_CLOSE);
			}else
			{
				setWashStandPortStatus(WASH_STAND_PORT_OPEN);
			}
		}
		
		
	}
	
	
	/**
	 * Records status and swaps textures on the port sprite, the switch and its mirrored copy. The
	 * textures come from temporary sprites made from the image files. The port texture always
	 * lands on the OPEN array entry, which is the one showZoomWashStand displays.
	 */
	public void setWashStandPortStatus(int status)
	{
		myWashStandPortStatus = status;
		
		String toiletString;
		
		if (myWashStandPortStatus == RoomGameLayer.WASH_STAND_PORT_OPEN)
		{
			toiletString = "obj_zoom_washstand_port_open-hd.png";
			myWashStandPortZoom[RoomGameLayer.WASH_STAND_PORT_OPEN].setTexture(CCSprite.sprite(toiletString).getTexture());
			
			toiletString = "obj_zoom_washstand_port_switch_open-hd.png";
			myWashStandPortSwitchZoom.setTexture(CCSprite.sprite(toiletString).getTexture());
			
			toiletString = "obj_zoom_washstand_port_switch_open_transcription-hd.png";
			myWashStandPortSwitchMirrorZoom.setTexture(CCSprite.sprite(toiletString).getTexture());
		}else
		{
			toiletString = "obj_zoom_washstand_port_close-hd.png";
			myWashStandPortZoom[RoomGameLayer.WASH_STAND_PORT_OPEN].setTexture(CCSprite.sprite(toiletString).getTexture());
			
			toiletString = "obj_zoom_washstand_port_switch_close-hd.png";
			myWashStandPortSwitchZoom.setTexture(CCSprite.sprite(toiletString).getTexture());
			
			toiletString = "obj_zoom_washstand_port_switch_close_transcription-hd.png";
			myWashStandPortSwitchMirrorZoom.setTexture(CCSprite.sprite(toiletString).getTexture());
		}
	}
	
	/**
	 * Opening shows the water, loops the wash sound and raises the saved wash count, saving the
	 * achievement from the 100th opening on. Closing hides the water and stops the looping sound.
	 * Setting OPEN twice counts twice.
	 */
	public void setWashStandStatus(int status)
	{
		if (status == WASH_STAND_CLOSE) 
		{
			myWashStandWater.setVisible(false);
			Global.stopLoopEffect();
		}else
		{
			myWashStandWater.setVisible(true);
			Global.playLoopEffect(Global.EFF_WASH, 6);
			int washCount = Toilets.getInstance().mDataManager.getData("KEY_WASH", 0);
			washCount++;
			if (washCount >= 100) 
				Toilets.getInstance().mDataManager.saveData("ACHIEVEMENT_WASH", 1);
			Toilets.getInstance().mDataManager.saveData("KEY_WASH", washCount);
		}
		myWashStandStatus = status;
	}
	
	/**
	 * Flips the light when the switch is tapped on the door side, unless the room is fading out.
	 * It does not check haveAnyZoom itself; ccTouchesBegan calls it only with no overlay open.
	 */
	public void touchLightSwitch(CGPoint pos)
	{
		if (GameFadeIn || myToiletNode[SCENE_1].getVisible() == false) 
			return;
		if (Util.onTouchSprite(myLightSwitchArea, pos))
		{
			Global.playEff(Global.EFF_BUTTON);
			setTheLight(!isLightOn);
		}
	}
	
	/**
	 * The dark overlays on both main scenes and the switch glow follow the light. The door-window
	 * glow shows in the dark only while the door is not open.
	 */
	public void setTheLight(Boolean lighton)
	{
		isLightOn = lighton;
		myLightBG[SCENE_1].setVisible(!isLightOn);
		myLightBG[SCENE_2].setVisible(!isLightOn);
		switchLight.setVisible(!isLightOn);
		if (myDoorStatus != DOOR_OPENED)
			doorLight.setVisible(!isLightOn);
		else
			doorLight.setVisible(false);
	}
	
	/**
	 * Handles taps outside the door side. A tap on the toilet box advances the toilet status, or,
	 * with the rug feature on and a closed lid, toggles the rug and swaps it with the closed
	 * image. A tap on the larger stand box advances the status unless the rug is showing. Toggling
	 * the rug changes sprite visibility only, not myToiletStatus.
	 */
	public void touchToiletStand(CGPoint pos)
	{
		if (haveAnyZoom() == true ||  GameFadeIn ||  myToiletNode[SCENE_1].getVisible() == true)
			return;

		if (Util.onTouchSprite(myToiletArea, pos)) 
		{
			if (isEnableToiletRug && myToiletStatus == TOILET_CLOSED) 
			{
				if (myToiletRug.getVisible()) 
				{
					myToiletRug.setVisible(false);
					myTouchToilet[TOILET_CLOSED].setVisible(true);
				}else 
				{
					myToiletRug.setVisible(true);
					myTouchToilet[TOILET_CLOSED].setVisible(false);
				}
			}
			else 
			{
				setToiletStatus((myToiletStatus +1) % TOILET_STATUS_COUNT);
			}
		}
		else if (Util.onTouchSprite(myToiletStandArea, pos)) 
		{
			if (!isEnableToiletRug || !myToiletRug.getVisible()) 
			{
				setToiletStatus((myToiletStatus +1) % TOILET_STATUS_COUNT);
			}
		}
	}

	/**
	 * Hides all toilet images, shows the new one and records it. The flush item becomes visible
	 * and flagged only in OPENED2. Each change to CLOSED, including the wrap from OPENED2, adds to
	 * the saved lid count, and the achievement is saved from the 1000th closing on.
	 */
	public void setToiletStatus(int status)
	{
		for (int i = 0; i < TOILET_STATUS_COUNT; ++i) {
			myTouchToilet[i].setVisible(false);
		}
		
		myTouchToilet[status].setVisible(true);
		
		myToiletStatus = status;
		
		if (myToiletStatus == TOILET_OPENED2)
		{
			myToiletFlush.setVisible(true);
			myToiletFlush.setUserData(true);
		}else
		{
			myToiletFlush.setVisible(false);
			myToiletFlush.setUserData(false);
		}
		
		if (myToiletStatus == TOILET_CLOSED) {
			int lidCount = Toilets.getInstance().mDataManager.getData("KEY_TOILET_LID", 0);
			lidCount++;
			if (lidCount >= 1000) 
				Toilets.getInstance().mDataManager.saveData("ACHIEVEMENT_TOILET_LID", 1);
			Toilets.getInstance().mDataManager.saveData("KEY_TOILET_LID", lidCount);
		}
		
	}
	
	/**
	 * Opens the toilet zoom only when the lid is fully open (OPENED2), the toilet side is current
	 * and no zoom or fade is active.
	 */
	public void touchToilet(CGPoint pos)
	{
		if (Util.onTouchSprite(myToiletOpenArea, pos) && GameFadeIn == false &&  myShowToiletZoom == false  && myToiletStatus == TOILET_OPENED2 && myCurrToiletRoom == 1)
		{
			showZoomToilet(true);
		}
	}
	
	/**
	 * Toggles washStandOpening on every hit of the wash-stand box while the toilet side is hidden.
	 * It also opens the wash-stand zoom when that zoom is not already open and the door side is
	 * current.
	 */
	public void touchWashStand(CGPoint pos)
	{
		if (myToiletNode[SCENE_2].getVisible() == false && Util.onTouchSprite(myToiletStandForZoomArea, pos) && GameFadeIn == false)
		{
			if (washStandOpening == false)
				washStandOpening = true;
			else
				washStandOpening = false;
			if (myWashStandZoomFlag == false && myCurrToiletRoom == 0) 
			{
				showZoomWashStand(true);
			}
		}
	}
	
	/**
	 * Flushes on a lever tap on the toilet side and returns true. It returns false while a flush
	 * is running, when an overlay is open, when the tap misses or during a fade. Each flush adds
	 * to the saved count, and the achievement is saved from the 1000th flush on.
	 */
	public Boolean touchToiletLeverEvent(CGPoint pos)
	{
		if (myToiletFlushFlag == true)
			return false;

		if (haveAnyZoom() == true) 
			return false;
		
		if (myToiletNode[SCENE_2].getVisible() == false)
			return false;
		
		if (Util.onTouchSprite(myTouchToiletLever[0], pos) == false) 
			return false;
		
		if (GameFadeIn) 
			return false;
		
		int flushCount = Toilets.getInstance().mDataManager.getData("KEY_FLUSH", 0);
		flushCount++;
		if (flushCount >= 1000) 
			Toilets.getInstance().mDataManager.saveData("ACHIEVEMENT_FLUSH", 1);
		Toilets.getInstance().mDataManager.saveData("KEY_FLUSH", flushCount);
		
		flushToilet();
		
		return true;

    }
	
	/**
	 * The raised lever shows for 2 s, fades over 0.5 s and hides, while the normal lever reappears
	 * after 2 s and fades in. The flush overlay shows only if setToiletStatus flagged it (lid
	 * fully open). After 7 s it fades for 1 s, then setToiletFlushFalse clears myToiletFlushFlag,
	 * so the lever stays blocked for about 8 s.
	 */
	public void flushToilet()
	{
		myTouchToiletLever[TOILET_LEVER_UP].setVisible(true);
		myTouchToiletLever[TOILET_LEVER_UP].setOpacity(255);
		myTouchToiletLever[TOILET_LEVER_UP].runAction(CCSequence.actions(CCDelayTime.action(2.0f),CCFadeOut.action(0.5f),CCHide.action()));
		myTouchToiletLever[TOILET_LEVER_NORMAL].setVisible(false);
		myTouchToiletLever[TOILET_LEVER_NORMAL].setOpacity(0);
		myTouchToiletLever[TOILET_LEVER_NORMAL].runAction(CCSequence.actions(CCDelayTime.action(2.0f),CCShow.action(),CCFadeIn.action(0.5f)));
		// The user data is a boxed Boolean, so equals(true) compares it with Boolean.TRUE.
		if (myToiletFlush.getUserData().equals(true)) 
		{
			myToiletFlush.setVisible(true);
		}else
		{
			myToiletFlush.setVisible(false);
		}
		myToiletFlush.setOpacity(255);
		myToiletFlush.runAction(CCSequence.actions(CCDelayTime.action(7.0f),CCFadeOut.action(1.0f),CCHide.action(),CCCallFunc.action(this, "setToiletFlushFalse")));
		Global.playEff(Global.EFF_FLUSH);
		myToiletFlushFlag = true;
	}
	
	/**
	 * Callback at the end of the flush sequence; it lets the lever work again.
	 */
	public void setToiletFlushFalse()
	{
		myToiletFlushFlag = false;
		myToiletFlush.setVisible(false);
	}
	
	/**
	 * With the towel zoom enabled and the towel up, a tap in the down-position box opens the zoom.
	 * Otherwise a tap in the box of the current position toggles the towel.
	 */
	public void touchTowelEvent(CGPoint pos)
	{
		if (myToiletNode[SCENE_1].getVisible() == false)
			return;

		if (haveAnyZoom() == true) 
			return;
		
		if (GameFadeIn)
			return;
		
		if (isEnableZoomTowel && myTowelStatus == TOWEL_UP && Util.onTouchSprite(towelArea[TOWEL_DOWN], pos)) 
		{
			showZoomTowel(true);
		}else if (Util.onTouchSprite(towelArea[myTowelStatus], pos)) 
		{
			setTowelStatus((myTowelStatus + 1) % TOWEL_STATUS_COUNT);
		}

	}
	
	/**
	 * Toggles the corner carpet on a tap in the corner box on the toilet side, and returns true so
	 * that ccTouchesBegan stops. It returns false when the feature is off, another scene is shown
	 * or the tap misses.
	 */
	public Boolean touchFloorCornerEvent(CGPoint pos)
	{
		if (isEnableCorner == false) 
			return false;
		
		if (myToiletNode[SCENE_2].getVisible() == false)
			return false;
		
		if (Util.onTouchSprite(cornerArea, pos)) 
		{
			if (myFloorCorner.getVisible()) {
				myFloorCorner.setVisible(false);
			}else
			{
				myFloorCorner.setVisible(true);
			}
			return true;
		}
		return false;
		
	}
	/**
	 * Returns the one-based slot tapped in the item bar, or UNSELECTITEM. A tap on the selected
	 * slot clears its highlight and returns -1. A tap on another occupied slot clears all
	 * highlights, lights that one and returns index + 1, so slot 2 yields 3. Occupied slots the
	 * tap missed lose their highlight as the loop passes them, so a bar tap on no item clears the
	 * selection.
	 */
	public int useItem(CGPoint pos)
	{
		
		for(int i = 0 ;i < MAXITEM;i++)
		{
			if(itemBox[i] !=null)           
			{
				
				if(Util.onTouchSprite(itemBox[i], pos))
				{	
					if(itemBoxOnBG[i].getVisible()==true)
					{
						Global.playEff(Global.EFF_BUTTON);
						itemBoxOnBG[i].setVisible(false);
						return UNSELECTITEM;
					}
					else
					{
						for(int j=0;j < MAXITEM;j++)
							itemBoxOnBG[j].setVisible(false);
						itemBoxOnBG[i].setVisible(true);
						Global.playEff(Global.EFF_BUTTON);
						return i + 1;
					}
				}else
				{
					itemBoxOnBG[i].setVisible(false);
				}
			}

		}
		return UNSELECTITEM;
	}
	
	
	/**
	 * itemID is used here as a zero-based array index, unlike the one-based itemSelected.
	 */
	public void unSelectItem(int itemID)
	{
		itemBoxOnBG[itemID].setVisible(false);
		itemSelected = UNSELECTITEM;
	}
	
	public void unSelectAllItem()
	{
		for (int i = 0; i < MAXITEM; ++i) {
			itemBoxOnBG[i].setVisible(false);
		}
		itemSelected = UNSELECTITEM;
	}

	/**
	 * Home and retry buttons 45 units below the top minus posY, at the header's right and left
	 * edges.
	 */
	public void setMenuBtn(int posY)
	{
		myHomeBtn = CCMenuItemImage.item ("btn_header_home-hd.png","btn_header_home-hd.png",this,"onHomeClicked");
		myHomeBtn.setPosition(Util.pos(HOME_X,screenHeight - 45 - posY));
		
		myRetryBtn = CCMenuItemImage.item ("btn_header_retry-hd.png","btn_header_retry-hd.png",this,"onRetryClicked");
		myRetryBtn.setPosition(Util.pos(RETRY_X,screenHeight - 45 - posY));
		CCMenu myMenu = CCMenu.menu(myHomeBtn, myRetryBtn);
		addChild(myMenu , Global.LAYER_UI + 150);
		myMenu.setPosition(0.0f,0.0f);
	}

	/**
	 * Adds a menu item that calls selector on this layer. The menu sits at the origin, so the
	 * item's position is in layer coordinates.
	 */
	public void setTouchFusuma(String fusuma, int fusumaX, int fusumaY , String selector, int layer)
	{
		myTouchFusuma  = CCMenuItemImage.item(fusuma, fusuma,this,selector);
		myTouchFusuma.setPosition(Util.pos(fusumaX,fusumaY)); 
		CCMenu myGame = CCMenu.menu(myTouchFusuma);
		addChild(myGame , Global.LAYER_UI + layer);
		myGame.setPosition(0.0f,0.0f);
	}  

	/**
	 * Sprite that onDoorOpen, onDoorCLose and openDoor() slide horizontally.
	 */
	public void setLeftFusuma(String leftFusumaImg, int fusumaX, int fusumaY)
	{
		myMoveLeftFusuma = CCSprite.sprite(leftFusumaImg);
		myMoveLeftFusuma.setPosition(Util.pos(fusumaX,fusumaY));
		addChild(myMoveLeftFusuma, Global.LAYER_UI + 5);
	}

	public void setRightFusuma(String rightFusumaImg, int fusumaX, int fusumaY)
	{
		myMoveRightFusuma = CCSprite.sprite(rightFusumaImg);
		myMoveRightFusuma.setPosition(Util.pos(fusumaX,fusumaY));  
		addChild(myMoveRightFusuma, Global.LAYER_UI + 5);
	}

	public void setMyFloor(String floor)
	{
	}

	public void setMyCeiling(String ceiling)
	{
		myCeiling = CCSprite.sprite(ceiling);  
		myCeiling.setPosition(Util.pos(ROOF_X, ROOF_Y));  
		addChild(myCeiling, Global.LAYER_UI + 10);
	}

	public void setMyWall(String wall)
	{
		myWall = CCSprite.sprite(wall);
		myWall.setPosition(Util.pos(WALL_X,WALL_Y)); 
		addChild(myWall, Global.LAYER_UI);
	}





	/**
	 * CCCallFunc actions refer to this method by the string "GameClear", so its name must stay; it
	 * shares that name with the field it sets.
	 */
	public void GameClear()
	{
		GameClear = true;
	}
	
	/**
	 * Leaves the room when the doorway is tapped on the door side, the door is open, GameClear is
	 * set and no zoom or fade is active. It stops all sounds, plays the clear effect, fades the
	 * cover in over 1 s, calls nextRoom after that same second and stops tick. Raising GameFadeIn
	 * first keeps further taps out.
	 */
	public void touchEnterNextRoomArea(CGPoint touchLoc)
	{
		
		if (haveAnyZoom() == true) 
			return;
		if (myDoorStatus != DOOR_OPENED)
			return;
		
		if (myToiletNode[SCENE_2].getVisible()) 
			return;

		if (Util.onTouchSprite(doorArea, touchLoc) && GameClear && GameFadeIn == false )
		{
			GameFadeIn = true;
			
			Global.stopAllEff();
			Global.stopBackGroundMusic();
			Global.stopLoopEffect();
			Global.stopLoopEffectWithID(0);
			Global.stopLoopEffectWithID(1);
			Global.stopLoopEffectWithID(2);
			Global.playEff(Global.EFF_GAMECLEAR);
			fadeInBG.runAction(CCFadeIn.action(1.0f));
			runAction(CCSequence.actions(CCDelayTime.action(1.0f),
					CCCallFunc.action(this, "nextRoom")));
			unschedule("tick");
		}
	}

	

	
	/**
	 * Saves progress and, for room numbers divisible by 5 except 100, shows the Appirater dialog
	 * (Room 15 shows it, Room 100 does not). It then asks RoomGameScene to build Room+1. The float
	 * copy is used only for the modulo test.
	 */
	public void nextRoom() {
		saveGame(Room);
		float nextRmNum = Room;
		if (nextRmNum%5 ==0 && nextRmNum !=100) {
			Appirater.getInstance().showDialog();
		}
		RoomGameScene.getInstance().createGame(Room+1);
	}
	
	

	/**
	 * Failure image placed at x = -240, left of the visible area, at z LAYER_UI + 5000.
	 */
	public void setGameFail()
	{
		myGameFailImage = CCSprite.sprite("obj_roomfailed.png");
		myGameFailImage.setPosition(Util.pos(-480/2,427));
		addChild(myGameFailImage, Global.LAYER_UI+5000);
	}
	
	/**
	 * Saves room as the highest level only when it is not below the stored one, so stored 25 with
	 * room 20 saves nothing. Each qualifying save also marks every room-count achievement whose
	 * threshold the room has reached.
	 */
	public void saveGame(int room) {
		if (Toilets.getInstance().mDataManager.getData("KEY_LEVEL", 0) <= room) {
			Toilets.getInstance().mDataManager.saveData("KEY_LEVEL", room);
			SaveRoomAchievement(room, 1, "ACHIEVEMENT_FIRST_ESCAPE");
			SaveRoomAchievement(room, 20, "ACHIEVEMENT_ROOM20_CLEAR");
			SaveRoomAchievement(room, 40, "ACHIEVEMENT_ROOM40_CLEAR");
			SaveRoomAchievement(room, 60, "ACHIEVEMENT_ROOM60_CLEAR");
			SaveRoomAchievement(room, 80, "ACHIEVEMENT_ROOM80_CLEAR");
			SaveRoomAchievement(room, 100, "ACHIEVEMENT_ROOM100_CLEAR");
		}
	}
	
	/**
	 * Sets savename to 1 once room reaches countRoom and the stored value is still 0, so each
	 * achievement is written once.
	 */
	public void SaveRoomAchievement(int room,int countRoom,String savename)
	{
		if (room >= countRoom) {
			if(Toilets.getInstance().mDataManager.getData(savename, 0) == 0){
				Toilets.getInstance().mDataManager.saveData(savename, 1);
			}
		}
	}

	/**
	 * Fades the cover in over 1 s and then rebuilds the room through RetryRoom. GameFadeIn blocks
	 * repeated taps and the other handlers during the fade. Global.canget94SpPaper is cleared
	 * first.
	 */
	public void onRetryClicked(Object sender) 
	{
		 
		if ( GameFadeIn == true || GameFadeIn == true  )
			return;

		Global.canget94SpPaper = false;
		
		GameFadeIn = true;	
		unschedule("tick");
		Global.playEff(Global.EFF_BUTTON);
		fadeInBG.runAction(CCFadeIn.action(1.0f));
		runAction(CCSequence.actions(CCDelayTime.action(1.0f),
				CCCallFunc.action(this, "RetryRoom")));
	}

	/**
	 * Stops all sound and counts the retry in saved data, saving an achievement from the 100th
	 * retry on. It then asks RoomGameScene to rebuild the same Room.
	 */
	public void RetryRoom()
	{		
		Global.stopAllEff();
		Global.stopBackGroundMusic();
		Global.stopLoopEffect();
		Global.stopLoopEffectWithID(0);
		Global.stopLoopEffectWithID(1);
		Global.stopLoopEffectWithID(2);
		int retryCount = Toilets.getInstance().mDataManager.getData("RETRYCLICK", 0);
		retryCount++;
		Toilets.getInstance().mDataManager.saveData("RETRYCLICK", retryCount);
		if (retryCount >= 100) 
			Toilets.getInstance().mDataManager.saveData("ACHIEVEMENT_RETRYCLICK", 1);
		RoomGameScene.getInstance().createGame(Room);
	}
	
	/**
	 * Leaves for the title screen at once, without a fade. It stops sounds and tick, hides the
	 * layer, enables house ads, disables banners, replaces the scene and clears _instance. It is
	 * ignored during a fade.
	 */
	public void onHomeClicked(Object sender)
			 
	{
		if ( GameFadeIn == true )
			return;

		Global.canget94SpPaper = false;
		Global.stopAllEff();
		Global.stopBackGroundMusic();
		Global.stopLoopEffect();
		Global.stopLoopEffectWithID(0);
		Global.stopLoopEffectWithID(1);
		Global.stopLoopEffectWithID(2);
		Global.playEffButton();
		unschedule("tick");
		hide();
		Toilets.getInstance().adsManager.setCanShowHouseAds(true);
		Toilets.getInstance().adsManager.setCanShowBannerAds(false);
		CCDirector.sharedDirector().replaceScene(TitleScene.scene());
		_instance = null;
		
		

	}

	public void setMyEntry(String entry, int x, int y)
	{
		CCSprite myEntry = CCSprite.sprite(entry);
		myEntry.setPosition(Util.pos(x,y)); 
		addChild(myEntry, Global.LAYER_UI);
	}

	/**
	 * Runs the base tick and, unless the inherited myPauseFlag is set, advances Global's timers
	 * and the room time.
	 */
	@Override
	public void tick(float dt) {
		super.tick(dt);
		if(!myPauseFlag) {
			Global.tick(dt);
			myTimeDuration += dt;
			
		}
	}
	
	/**
	 * Puts the control-panel image in keyCardReader on the door side at (520,622), so
	 * checkTouchCalculator opens the calculator from it.
	 */
	public void setCalculator()
	{
		keyCardReader = CCSprite.sprite("obj_control_panel-hd.png");
		keyCardReader.setPosition(Util.pos(520, 622));  
		myToiletNode[SCENE_1].addChild(keyCardReader, Global.LAYER_UI + 25);

	}

	/**
	 * Builds the calculator overlay: the background, a 3-by-4 keypad in columns x-170, x and x+170
	 * and rows y = 573, 473, 373 and 273, and a power button at lower right. The display is
	 * right-anchored at width/2+216, y = 673, so digits grow leftwards. Unused textures are
	 * released before loading.
	 */
	public void addZoomCal()
	{
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		float x = Util.g_fBaseImageWidth/2;
		float y = Util.g_fBaseImageHeight2/2;
		
		myCalBG = CCSprite.sprite("obj_zoom_calculator-hd.png");
		myCalBG.setPosition(Util.pos(x,436));
		addChild(myCalBG,Global.LAYER_UI + 100);
		
		myBtn0 = CCMenuItemImage.item("btn_calculator_number_f0-hd.png","btn_calculator_number_f0-hd.png",this,"onBtn0Click");
		myBtn1 = CCMenuItemImage.item("btn_calculator_number_f1-hd.png","btn_calculator_number_f1-hd.png",this,"onBtn1Click");
		myBtn2 = CCMenuItemImage.item("btn_calculator_number_f2-hd.png","btn_calculator_number_f2-hd.png",this,"onBtn2Click");
		myBtn3 = CCMenuItemImage.item("btn_calculator_number_f3-hd.png","btn_calculator_number_f3-hd.png",this,"onBtn3Click");
		myBtn4 = CCMenuItemImage.item("btn_calculator_number_f4-hd.png","btn_calculator_number_f4-hd.png",this,"onBtn4Click");
		myBtn5 = CCMenuItemImage.item("btn_calculator_number_f5-hd.png","btn_calculator_number_f5-hd.png",this,"onBtn5Click");
		myBtn6 = CCMenuItemImage.item("btn_calculator_number_f6-hd.png","btn_calculator_number_f6-hd.png",this,"onBtn6Click");
		myBtn7 = CCMenuItemImage.item("btn_calculator_number_f7-hd.png","btn_calculator_number_f7-hd.png",this,"onBtn7Click");
		myBtn8 = CCMenuItemImage.item("btn_calculator_number_f8-hd.png","btn_calculator_number_f8-hd.png",this,"onBtn8Click");
		myBtn9 = CCMenuItemImage.item("btn_calculator_number_f9-hd.png","btn_calculator_number_f9-hd.png",this,"onBtn9Click");
		myBtnCancel = CCMenuItemImage.item("btn_calculator_cancel-hd.png","btn_calculator_cancel-hd.png",this,"onBtnCClick");
		myBtnEnter = CCMenuItemImage.item("btn_calculator_enter-hd.png","btn_calculator_enter-hd.png",this,"onBtnEClick");
		myBtnPwd = CCMenuItemImage.item("btn_zoom_control_panel_poweroff-hd.png","btn_zoom_control_panel_poweroff-hd.png",this,"onBtnPwdClick");
		

		
		myBtn1.setPosition(Util.pos(x-170,573));
		myBtn4.setPosition(Util.pos(x-170,473));
		myBtn7.setPosition(Util.pos(x-170,373));
		myBtnCancel.setPosition(Util.pos(x-170, 273));

		myBtn2.setPosition(Util.pos(x, 573));
		myBtn5.setPosition(Util.pos(x, 473));
		myBtn8.setPosition(Util.pos(x, 373));
		myBtn0.setPosition(Util.pos(x, 273));
		
		myBtn3.setPosition(Util.pos(x+170, 573));
		myBtn6.setPosition(Util.pos(x+170, 473));
		myBtn9.setPosition(Util.pos(x+170, 373));
		myBtnEnter.setPosition(Util.pos(x+170, 273));

		myBtnPwd.setPosition(Util.pos(x+220, 168));
		
		myCalItem = CCMenu.menu(myBtn0,myBtn1,myBtn2, myBtn3,myBtn4,myBtn5, myBtn6,myBtn7,myBtn8,myBtn9,myBtnCancel,myBtnEnter,myBtnPwd);
		myCalItem.setPosition(0.0f,0.0f);
		addChild(myCalItem,Global.LAYER_UI + 150);
		
		txtCalNum = CCLabelAtlas.label("", "txt_digital_number-hd.png",36, 50, '0');
		txtCalNum.setPosition(Util.pos(Util.g_fBaseImageWidth/2+216 ,673));
		txtCalNum.setAnchorPoint(CGPoint.ccp(1,0.5f));
		addChild(txtCalNum,Global.LAYER_UI+999);
	}
	

	
	/**
	 * Removes the background, keypad and display and nulls their fields; haveAnyZoom and
	 * checkTouchCalculator read a null myCalBG as a closed calculator.
	 */
	public void removeCalulator()
	{
		if (myCalBG != null) {
			myCalBG.removeFromParentAndCleanup(true);
			myCalBG = null;
		}
		if (myCalItem !=null) {
			myCalItem.removeFromParentAndCleanup(true);
			myBtn0 = null;
			myBtn1 = null;
			myBtn2 = null;
			myBtn3 = null;
			myBtn4 = null;
			myBtn5 = null;
			myBtn6 = null;
			myBtn7 = null;
			myBtn8 = null;
			myBtn9 = null;
			myBtnCancel = null;
			myBtnEnter= null;
			myBtnPwd = null;
			myCalItem = null;
		}

		if (txtCalNum != null) {
			txtCalNum.removeFromParentAndCleanup(true);
			txtCalNum = null;
		}
	}
	
	public void onBtnPwdClick(Object sender)
	{
	}
	
	public void onBtn0Click(Object sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		// digitCount counts digits entered since the last clear. Input stops after
		// CAL_MAX (12) digits.
		if (digitCount < CAL_MAX) {
			// == compares references. After Cancel it matches, because onBtnCClick assigns the
			// same interned "0" literal, so the first digit replaces it: pressing 7 shows "7", not
			// "07".
			if (numA == "-1" || numA == "0") {
				numA = "";
			}
			// Adding an int to a String appends its decimal digit.
			numA = numA + 0;
			calcDisPlayNum(numA);
			digitCount++;
		}
		
	}
	
	public void onBtn1Click(Object sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		if (digitCount < CAL_MAX) {
			if (numA == "-1" || numA == "0") {
				numA = "";
			}
			numA = numA + 1;
			calcDisPlayNum(numA);
			digitCount++;
		}
		
	}
	
	public void onBtn2Click(Object sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		if (digitCount < CAL_MAX) {
			if (numA == "-1" || numA == "0") {
				numA = "";
			}
			numA = numA + 2;
			calcDisPlayNum(numA);
			digitCount++;
		}
	}
	
	public void onBtn3Click(Object sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		if (digitCount < CAL_MAX) {
			if (numA == "-1" || numA == "0") {
				numA = "";
			}
			numA = numA + 3;
			calcDisPlayNum(numA);
			digitCount++;
		}
		
	}
	
	public void onBtn4Click(Object sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		if (digitCount < CAL_MAX) {
			if (numA == "-1" || numA == "0") {
				numA = "";
			}
			numA = numA + 4;
			calcDisPlayNum(numA);
			digitCount++;
		}
		
	}
	
	public void onBtn5Click(Object sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		if (digitCount < CAL_MAX) {
			// Logs numA at verbose level before and after the digit is added, with the tag string
			// used as it is.
			Log.v("aa%i", numA);
			if (numA == "-1" || numA == "0") {
				numA = "";
			}
			numA = numA + 5;
			Log.v("aa%i", numA);
			calcDisPlayNum(numA);
			digitCount++;
		}
		
	}
	
	public void onBtn6Click(Object sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		if (digitCount < CAL_MAX) {
			if (numA == "-1" || numA == "0") {
				numA = "";
			}
			numA = numA + 6;
			calcDisPlayNum(numA);
			digitCount++;
		}
		
	}
	
	public void onBtn7Click(Object sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		if (digitCount < CAL_MAX) {
			if (numA == "-1" || numA == "0") {
				numA = "";
			}
			numA = numA + 7;
			calcDisPlayNum(numA);
			digitCount++;
		}
		
	}
	
	public void onBtn8Click(Object sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		if (digitCount < CAL_MAX) {
			if (numA == "-1" || numA == "0") {
				numA = "";
			}
			numA = numA + 8;
			calcDisPlayNum(numA);
			digitCount++;
		}
		
	}
	
	public void onBtn9Click(Object sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		if (digitCount < CAL_MAX) {
			if (numA == "-1" || numA == "0") {
				numA = "";
			}
			numA = numA + 9;
			calcDisPlayNum(numA);
			digitCount++;
		}
		
	}
	
	/**
	 * Updates the display label. The label must exist, so digits can be typed only while the
	 * calculator is built.
	 */
	public void calcDisPlayNum(String text)
	{
		
		
		txtCalNum.setString(text);
		
	}
	
	/**
	 * Cancel shows "0" and resets the digit count, which allows up to CAL_MAX new digits.
	 */
	public void onBtnCClick(Object sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		numA ="0";
		digitCount = 0;
		calcDisPlayNum(numA);

	}
	
	/**
	 * Checks the typed code and closes the calculator either way. Success needs numA equal to
	 * finalNumber, the room not already finished and digitCount equal to the target length: with
	 * finalNumber "1234" and specificPsWSize -1, typing 1, 2, 3, 4 unlocks the door. The keys are
	 * disabled so nothing is typed during the fades. Buttons fade over 0.5 s and the background
	 * over 1 s, after which disableCalBG removes everything.
	 */
	public void onBtnEClick(Object sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		int targetZeroCount;
		
		if (specificPsWSize == -1) 
			targetZeroCount = finalNumber.length();
		else
			targetZeroCount = specificPsWSize;
		
		if ( numA.equals(finalNumber) && gameFinish == false  && digitCount == targetZeroCount)
		{
			unLockDoor();
			gameFinish = true;
			Global.playEff(Global.EFF_CORRECT);
		}else
		{
			Global.playEff(Global.EFF_BUTTON);
		}

		
		myBtn0.setIsEnabled(false);
		myBtn1.setIsEnabled(false);
		myBtn2.setIsEnabled(false);
		myBtn3.setIsEnabled(false);
		myBtn4.setIsEnabled(false);
		myBtn5.setIsEnabled(false);
		myBtn6.setIsEnabled(false);
		myBtn7.setIsEnabled(false);
		myBtn8.setIsEnabled(false);
		myBtn9.setIsEnabled(false);
		myBtnCancel.setIsEnabled(false);
		myBtnEnter.setIsEnabled(false);
		
		
		myCalBG.runAction(CCSequence.actions(CCFadeOut.action(1.0f),
				CCCallFunc.action(this, "disableCalBG")));
		
		myBtn0.runAction(CCFadeOut.action(CAL_FADEOUT));
		myBtn1.runAction(CCFadeOut.action(CAL_FADEOUT));
		myBtn2.runAction(CCFadeOut.action(CAL_FADEOUT));
		myBtn3.runAction(CCFadeOut.action(CAL_FADEOUT));
		myBtn4.runAction(CCFadeOut.action(CAL_FADEOUT));
		myBtn5.runAction(CCFadeOut.action(CAL_FADEOUT));
		myBtn6.runAction(CCFadeOut.action(CAL_FADEOUT));
		myBtn7.runAction(CCFadeOut.action(CAL_FADEOUT));
		myBtn8.runAction(CCFadeOut.action(CAL_FADEOUT));
		myBtn9.runAction(CCFadeOut.action(CAL_FADEOUT));
		myBtnCancel.runAction(CCFadeOut.action(CAL_FADEOUT));
		myBtnEnter.runAction(CCFadeOut.action(CAL_FADEOUT));
		txtCalNum.runAction(CCFadeOut.action(CAL_FADEOUT));
		myBtnPwd.runAction(CCFadeOut.action(CAL_FADEOUT));
		
		
		// The camera button comes back at once, while the calculator is still fading out.
		myViewBtn.setVisible(true);
		myZoomCancelBtn.setVisible(false);
	}
	
	/**
	 * Returns true for any tap on the visible reader while the code is unsolved, and opens the
	 * calculator if it is not already built; ccTouchesBegan then skips the other door-side
	 * handlers.
	 */
	public Boolean checkTouchCalculator(CGPoint pos)
	{
		if (myToiletNode[SCENE_1].getVisible() == false)
			return false;

		if (keyCardReader == null) {
			return false;
		}
		
		if (keyCardReader.getVisible() == false) 
			return false;
		
		if (Util.onTouchSprite(keyCardReader, pos) && gameFinish == false) 
		{
			if (myCalBG == null) 
				showZoomCal(true);
			return true;
		}
		return false;
		
	}
	

	/**
	 * Called when the background fade ends. Opacity is restored before hideCalculater removes the
	 * nodes, and the zoom background is hidden.
	 */
	public void disableCalBG()
	{
		myCalBG.setVisible(false);
		myCalBG.setOpacity(255);
		hideCalculater();
		myZoomBg.setVisible(false);
	}
	
	/**
	 * Returns true for a doorway tap on the door side with no overlay or fade. Before the code is
	 * solved it only plays the knock. Afterwards a closed door opens, its window glow and the
	 * reader are hidden, and GameClear is set, so the next doorway tap leaves the room.
	 */
	public Boolean touchDoorEvent(CGPoint pos)
	{
		if (GameFadeIn)
			return false;
		
		if (haveAnyZoom()) 
			return false;
		
		if (myToiletNode[SCENE_1].getVisible() == false)
			return false;
		
		if (Util.onTouchSprite(doorArea, pos) == false ) 
			return false;
		
		if (gameFinish == false) 
			Global.playEff(Global.EFF_DOOR);
		else
		{
			if (myDoorStatus == DOOR_CLOSED) 
			{
				Global.playEff(Global.EFF_DOOROPEN);
				setDoorStatus(DOOR_OPENED);
				if (doorLight != null)
					doorLight.setVisible(false);
				if (keyCardReader != null)
					keyCardReader.setVisible(false);
				GameClear();
			}
		}
		return true;
	}

	/**
	 * Slides the left sprite open and then sets GameClear, unless the room is already cleared.
	 */
	public void openDoor()
	{
		if (!GameClear) {
			myMoveLeftFusuma.runAction(CCSequence.actions(CCMoveTo.action(0.5f, Util.pos(DOOR_X -125, DOOR_Y)),
					CCCallFunc.action(this, "GameClear")));
			Global.playEff(Global.EFF_DOOR_OPEN);
		}
		
	}
	
	/**
	 * Moves the given item to 125 units left of x over 0.5 s, then sets GameClear.
	 */
	public void openDoor(CCMenuItemImage door,int x,int y)
	{
		door.runAction(CCSequence.actions(CCMoveTo.action(0.5f, Util.pos(x -125, y)),
				CCCallFunc.action(this, "GameClear")));
		

	}
	
	/**
	 * Duration is distance divided by speed. Horizontal moves use 250 units per second, so a
	 * sprite 500 units from x takes 2 s, and vertical moves use 350. Any other way does nothing.
	 */
	public void moveDoor(CCSprite door,int x,int y , int way){
		if(way == 0)
			door.runAction(CCMoveTo.action(Math.abs(Util.getPos(door).x-x) / (DOOR_MOVE_VELOCITY - 50), Util.pos(x, y)));
		else if(way == 1)
			door.runAction(CCMoveTo.action(Math.abs(Util.getPos(door).y-y) / (DOOR_MOVE_VELOCITY + 50), Util.pos(x, y)));
	}
	
	public void playAnswerSound(Boolean isCorrect)
	{
		if (isCorrect) {
			Global.playEff(Global.EFF_SUCCESSFUL);
		}else
			Global.playEff(Global.EFF_FAIL);
	}
	
	public void playColorPaperSound()
	{
		Global.playEff(Global.EFF_COLORPAPER);
	}
	
	public void runPaperAnimation()
	{
		playColorPaperSound();
		myZoomPaperBG.setVisible(true);
		myZoomPaperBG.runAction(CCSequence.actions(CCScaleTo.action(0.5f, 1.0f),CCCallFunc.action(this, "showZoomPaper")));
		setViewButton(true);
	}
	
	/**
	 * Flashes warningBG three times over 0.4 s (eight 0.05 s steps), then resets it through
	 * disableWarning. With isVibration it also vibrates the device for 300 ms through the system
	 * vibrator service. Calls made during a flash are ignored.
	 */
	public void playWarning(Boolean isVibration)
	{
		if (isWarning == false)
		{
			isWarning = true;
			warningBG.runAction(CCSequence.actions(
					CCFadeIn.action(0.05f),
					CCDelayTime.action(0.05f),
					CCFadeOut.action(0.05f),
					CCFadeIn.action(0.05f),
					CCDelayTime.action(0.05f),
					CCFadeOut.action(0.05f),
					CCFadeIn.action(0.05f),
					CCFadeOut.action(0.05f),
					CCCallFunc.action(this, "disableWarning")
					));
			if (isVibration)
			{
				Vibrator v = (Vibrator)Toilets.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(300);
			}
		}
	}
	
	/**
	 * Stops the flash, makes the overlay transparent and allows the next warning.
	 */
	public void disableWarning()
	{
		warningBG.stopAllActions();
		warningBG.setOpacity(0);
		isWarning = false;
	}
	
	/**
	 * Shows or removes the calculator together with the zoom background and the view/cancel button
	 * swap.
	 */
	public void showZoomCal(Boolean show)
	{
		setViewButton(show);
		myZoomBg.setVisible(show);
		if (show) 
			addZoomCal();
		else
			removeCalulator();
	}
	
	/**
	 * Returns the lowest empty slot index, or -1 when all four slots are filled.
	 */
	public int getTheFirstEmptyItemBoxIndex()
	{
		for (int i= 0; i < MAXITEM;++i)
		{
			if (itemBox[i] == null)
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Toggles the door-side carpet when its box is tapped with no item selected, and returns true
	 * so that ccTouchesBegan stops there. It returns false when the feature is off or the tap does
	 * not qualify.
	 */
	public Boolean touchCarpetEvent(CGPoint pos)
	{
		if (isEnableCarpet == false) 
			return false;
		
		if (Util.onTouchSprite(mySCENE1CarpetArea, pos) && itemSelected == UNSELECTITEM) 
		{
			if (isCarpetOpened) {
				isCarpetOpened = false;
				removeCarpet();
			}else
			{
				isCarpetOpened = true;
				addCarpet();
			}

			return true;
		}
		return false;
	}
	
	/**
	 * Drops unused textures, then places the open carpet on the door-side node at the floor's x.
	 * Its centre sits at half its height plus 100, so its lower edge is at y = 100 in base units,
	 * just above the item bar.
	 */
	public void addCarpet()
	{
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		myScene1Carpet = CCSprite.sprite("obj_door_side_carpet_open-hd.png");
		myScene1Carpet.setPosition(myFloor[SCENE_1].getPosition().x,Util.pos(0, myScene1Carpet.getContentSize().height/2 + 100).y);
		myToiletNode[SCENE_1].addChild(myScene1Carpet,Global.LAYER_UI + 8);
		
	}
		
	public void removeCarpet()
	{
		if (myScene1Carpet != null) {
			myScene1Carpet.removeFromParentAndCleanup(true);
			myScene1Carpet = null;
		}
	}
	
	/**
	 * Builds the basement on node SCENE_3 each time enterBase runs, and removeBase frees it on
	 * leaving. The dark screen shows unless isBaseLightON is set, so the light state survives
	 * leaving and re-entering.
	 */
	public void setupBase()
	{
		CCTextureCache.sharedTextureCache().removeUnusedTextures();

		myBaseBG = CCSprite.sprite("bg_basement-hd.png");
		myBaseBG.setPosition(Util.pos(myBaseBG.getContentSize().width/2 , myBaseBG.getContentSize().height/2 + 100));
		myToiletNode[SCENE_3].addChild(myBaseBG,Global.LAYER_UI + 1);

		myBaseLight = CCSprite.sprite("obj_basement_darkscreen-hd.png");
		myBaseLight.setPosition(Util.pos(myBaseBG.getContentSize().width/2 , myBaseBG.getContentSize().height/2 + 100));
		myToiletNode[SCENE_3].addChild(myBaseLight,Global.LAYER_UI + 195);
		if (isBaseLightON)
			myBaseLight.setVisible(false);
		else
			myBaseLight.setVisible(true);
		
		myBaseWeb = CCSprite.sprite("obj_basement_spider_web-hd.png");
		myBaseWeb.setPosition(Util.pos(592, 726));
		myToiletNode[SCENE_3].addChild(myBaseWeb,Global.LAYER_UI + 10);
	
		myBaseLightSwitch = CCSprite.sprite("obj_basement_light_switch-hd.png");
		myBaseLightSwitch.setPosition(Util.pos(510, 440));
		myToiletNode[SCENE_3].addChild(myBaseLightSwitch,Global.LAYER_UI + 10);
		
		myBaseOutletPort = CCSprite.sprite("obj_basement_outletport_-hd.png");
		myBaseOutletPort.setPosition(Util.pos(608, 120));
		myToiletNode[SCENE_3].addChild(myBaseOutletPort,Global.LAYER_UI + 10);
	}
	
	/**
	 * Removes every basement sprite and nulls the fields, so the basement touch handlers return
	 * false, then releases the freed textures.
	 */
	public void removeBase()
	{
		if (myBaseBG != null) {
			myBaseBG.removeFromParentAndCleanup(true);
			myBaseBG = null;
		}
		
		if (myBaseLight != null) {
			myBaseLight.removeFromParentAndCleanup(true);
			myBaseLight = null;
		}
		
		if (myBaseWeb != null) {
			myBaseWeb.removeFromParentAndCleanup(true);
			myBaseWeb = null;
		}
		
		if (myBaseLightSwitch != null) {
			myBaseLightSwitch.removeFromParentAndCleanup(true);
			myBaseLightSwitch = null;
		}
		
		if (myBaseOutletPort != null) {
			myBaseOutletPort.removeFromParentAndCleanup(true);
			myBaseOutletPort = null;
		}
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
	}
	
	/**
	 * Switches to the basement: hides both main scenes, builds the basement and shows it, then
	 * hides and disables the view button.
	 */
	public void enterBase()
	{
		myCurrToiletRoom = 2;
		myToiletNode[SCENE_1].setVisible(false);
		myToiletNode[SCENE_2].setVisible(false);
		setupBase();
		myToiletNode[SCENE_3].setVisible(true);
		myViewBtn.setVisible(false);
		myViewBtn.setIsEnabled(false);
	}
	
	/**
	 * Returns to the door side, frees the basement and restores the view button.
	 */
	public void leaveBase()
	{
		myCurrToiletRoom = SCENE_1;
		myToiletNode[SCENE_3].setVisible(false);
		myToiletNode[SCENE_1].setVisible(true);
		removeBase();
		myViewBtn.setVisible(true);
		myViewBtn.setIsEnabled(true);
	}
	
	/**
	 * Claims a tap on the web, so no other basement handler runs for that tap; it changes nothing
	 * else.
	 */
	public Boolean touchBaseWebEvent(CGPoint pos)
	{
		if (myBaseWeb == null) 
			return false;
		
		if (Util.onTouchSprite(myBaseWeb, pos)) {
			return true;
		}
		return false;

	}
	
	/**
	 * Flips the basement light when the switch is tapped with no item selected.
	 */
	public Boolean touchBaseLightSwitchEvent(CGPoint pos)
	{
		if (myBaseLightSwitch == null) 
			return false;

		if (Util.onTouchSprite(myBaseLightSwitch, pos) && itemSelected == UNSELECTITEM)
		{
			Global.playEff(Global.EFF_BUTTON);
			setBaseLight(!isBaseLightON);
			return true;
		}
		return false;
	}
	
	public Boolean touchBaseOutletPortEvent(CGPoint pos)
	{
		if (myBaseOutletPort == null) 
			return false;
		
		if (Util.onTouchSprite(myBaseOutletPort, pos)) 
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Turning the light on hides the dark screen and shows the switch-on image; turning it off
	 * restores both. Nothing is stored while the basement is not built.
	 */
	public void setBaseLight(Boolean on)
	{
		if (myBaseLight == null) 
			return;
		
		isBaseLightON = on;
		if (isBaseLightON) {
			myBaseLight.setVisible(false);
			if (myBaseLightSwitch != null)
			{
				String toiletString = "obj_basement_light_switch_on-hd.png";
				myBaseLightSwitch.setTexture(CCSprite.sprite(toiletString).getTexture());
			}
				
		}else
		{
			myBaseLight.setVisible(true);
			if (myBaseLightSwitch != null)
			{
				String toiletString = "obj_basement_light_switch-hd.png";
				myBaseLightSwitch.setTexture(CCSprite.sprite(toiletString).getTexture());
			}
		}
	}
	
	/**
	 * A tap on the exit box with no item selected is always claimed, but it leaves the basement
	 * only when the exit is not locked.
	 */
	public Boolean touchBaseExitEvent(CGPoint pos)
	{
		if (Util.onTouchSprite(baseExitArea, pos) && itemSelected == UNSELECTITEM) 
		{
			if (isBaseExitLocked== false)
				leaveBase();
			
			return true;
		}
		return false;
		
	}

}
