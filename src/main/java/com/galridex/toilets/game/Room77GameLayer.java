/*
 * Runs room 77 as a two-phase puzzle on top of RoomGameLayer, with the base class handling the
 * lockers, the carpet, the door, the item box and the zoom views. In the first phase, the player
 * takes cutting tools from zoomed lockers and the zoomed mirror. A selected tool then cuts three
 * lasers: blue and red at their zoomed transmitters and white at the outlet. Cutting the last one
 * calls winGame, which sets gameFinish and enablePaper and so switches ccTouchesBegan to its
 * second phase. In that phase, and only while haveSpPaper is set, the player can collect the roll
 * from the basement toilet, which needs the code 2144 from the bucket's number panel, and peel
 * three papers off the mirror. ccTouchesBegan, ccTouchesMoved and ccTouchesEnded share the mirror
 * drag and peel state, and zoom views are created in add methods and released in remove methods or
 * onZoomCancelClicked.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Room77GameLayer extends RoomGameLayer{

	protected final static int	NUM_BTN		= 4;

	
	protected final static int 	UP			= 0;
	protected final static int 	RI			= 1;
	protected final static int 	DO			= 2;
	protected final static int 	LE 			= 3;
	
	/**
	 * Item IDs from here on belong to the second phase; the tools KNIFE, CUTTER and SCISSORS (1 to
	 * 3) lie below CALCULATOR, so the test itemArray[...] < CALCULATOR accepts exactly the cutting
	 * tools among these IDs.
	 */
	protected final static int 	CALCULATOR 	= 4;
	protected final static int 	PAPER_ROLL 	= 5;
	protected final static int 	PAPER_U 	= 6;
	protected final static int 	PAPER_M 	= 7;
	protected final static int 	PAPER_D 	= 8;
	
	protected final static int 	NUM_LASER 		= 3;
	
	protected final static int 	OPENED 			= 2;
	protected final static int 	CLOSED 			= 1;
	protected final static int 	LOCKED 			= 0;
	
	/**
	 * Values for the three transmitterStatus fields: HERE while a laser still runs and NOT_HERE
	 * once it has been cut.
	 */
	protected final static int 	HERE 			= 1;
	protected final static int 	NOT_HERE 		= 0;
	
	protected final static int 	KNIFE 		= 1;
	protected final static int 	CUTTER 		= 2;
	protected final static int 	SCISSORS 	= 3;
	
	/**
	 * The game is won when all three fields are NOT_HERE; WHITE belongs to the outlet in the room
	 * and has no zoomed sprite.
	 */
	protected int 					transmitterStatus_BLUE;
	protected int 					transmitterStatus_RED;
	protected int 					transmitterStatus_WHITE;
	
	protected boolean 				isScissorsHere;
	protected boolean 				isKnifeHere;
	protected boolean 				isCalHere;
	protected boolean 				isCutterHere;
	
	/**
	 * Set by ccTouchesMoved when the zoomed mirror is dragged at least 300 units from orgMirPosY.
	 */
	protected boolean 				isMirOK;
	protected boolean 				isMirClick;
	protected boolean 				enablePaper;
	
	/**
	 * Cleared only by unlockBaseToiletDoor; while true, taps on the basement toilet door do
	 * nothing.
	 */
	protected boolean				isBaseDoorLock;
	/**
	 * Code compared with the number-panel entry in onBtnEClick.
	 */
	protected int 					SP_Num;
	/**
	 * Counts collected special-paper items (the roll plus up to three mirror papers); reaching 4
	 * enables multi-select of items.
	 */
	protected int 					itemCount;
	
	protected int 					currentCount;
	
	protected boolean 				isUnlocked;
	/**
	 * Touch rectangles for the three mirror paper strips, stacked 180 units apart in y; index i
	 * matches myMirBg[i] and myMirClickPoint[i].
	 */
	protected CGRect[]				mirArea;	
	/**
	 * Press position per strip, recorded in ccTouchesBegan and read in ccTouchesEnded to detect a
	 * leftward swipe; resetPoint clears all three.
	 */
	protected CGPoint[]				myMirClickPoint;
	protected CCSprite 				myCal;
	protected CCSprite 				myHint;
	protected	CCSprite			myScissors;
	protected	CCSprite 			myKnife;
	protected	CCSprite 			myCutter;
	protected CCSprite 				myTransmitter_RED;
	protected CCSprite				mySign_RED;
	protected CCSprite 				myTransmitter_BLUE;
	protected CCSprite				mySign_BLUE;
	protected CCSprite 				myLaserOutlet;
	protected	CCSprite[] 			myLaser;
	protected CCSprite 				myZoomMir;
	protected	CCSprite 			myZoomMirHole;
	protected CCSprite				myZoomBucket;
	protected CCSprite[]			myMirBg;
	/**
	 * Whether the black background for strip i is shown, which means its paper has already been
	 * peeled; a strip can only be peeled while this is false.
	 */
	protected boolean[]				isMirBgHere;
	protected CCSprite 				myMirCorn;
	protected CCSprite 				myFloorHole;
	protected CCSprite 				myLadder;
	protected CCSprite				myBucket;
	protected CCSprite				myBaseLadder;
	protected CCSprite				myRoll;
	protected CCSprite				myToiletDoor;
	protected CCSprite				myToiletLock;
	
	/**
	 * Starting y of the zoomed mirror, used as the base for the drag limits in ccTouchesMoved.
	 */
	protected float			 		orgMirPosY;
	/**
	 * Lets ccTouchesMoved tell the first move of a gesture from later ones so that lastLocation is
	 * seeded before the delta is taken; ccTouchesEnded resets it.
	 */
	protected Boolean 				onMoveFlag;
	protected CGPoint 				lastLocation;
	/**
	 * Invisible sprite scaled up (260 by 80) to act as the hit area for climbing down the floor
	 * hole.
	 */
	protected CCSprite				holeArea;
		
	/**
	 * Centre of the zoomed mirror in base-image coordinates, 15 units below the screen centre.
	 */
	protected final static float 	ZOOM_MIRROR_X = Util.g_fBaseImageWidth/2;	
	protected final static float 	ZOOM_MIRROR_Y = Util.g_fBaseImageHeight/2 - 15;
	
	protected final static int LIGHT_SPACE_X	= 70;


	/**
	 * Builds the room state in a fixed order: arrays and flags first, then the base room for stage
	 * 77, then stageSetup, then puzzle data. stageSetup and the later touch handlers index the
	 * arrays allocated here.
	 */
	public void createGame() {		
		
		myMirBg = new CCSprite[3];
		isMirBgHere = new boolean[3];
		mirArea = new CGRect[3];
		myMirClickPoint = new CGPoint[3];
		myLaser = new CCSprite[NUM_LASER];
		setIsTouchEnabled(true);
		setIsAccelerometerEnabled(true);
		isUnlocked = false;
		transmitterStatus_RED = HERE;
		transmitterStatus_BLUE = HERE;
		transmitterStatus_WHITE = HERE;
		isScissorsHere = true;
		isKnifeHere = true;
		isCutterHere = true;
		isCalHere = true;
		isMirOK = false;
		isMirClick = false;
		enablePaper = false;
		isBaseDoorLock = true;
		
		// The arrays start true here and are set false again at the end of this method, so every
		// mirror strip starts unpeeled.
		for(int i=0;i<3;i++)
			isMirBgHere[i] = true;

		// holeArea is never made visible; Util.onTouchSprite still tests taps against its scaled
		// bounds.
		holeArea = CCSprite.sprite("none.png");
		holeArea.setPosition(Util.pos(360,220));
		holeArea.setScaleY(80);
		holeArea.setScaleX(260);
		this.addChild(holeArea,Global.LAYER_UI+999);
		holeArea.setVisible(false);
		
		// A stored Paper9 value of 1 means the special paper was already collected, so haveSpPaper
		// goes false and every second-phase paper interaction is disabled; any other value,
		// including the default 0, enables them.
		int spPaperFlag = Toilets.getInstance().mDataManager.getData("Paper9", 0);
		if(spPaperFlag == 1)
			haveSpPaper = false;
		else
			haveSpPaper = true;
		
		isEnableWarning = true;
		onMoveFlag = false;
		
		// Must run before stageSetup, which uses myToiletNode, the locker arrays and myMirror.
		super.createGame(77);
		
		stageSetup();
		
		// myZoomPaper is set by the base class and may be absent, so its texture is swapped only
		// when it exists.
		if (myZoomPaper != null) {
			myZoomPaper.setTexture(CCSprite.sprite("obj_bonus_item_silver_paper_zoom-hd.png").getTexture());
		}
		
		// finalNumber is kept as a string and SP_Num as an int with the same value 2144, which
		// onBtnEClick compares against.
		finalNumber = "2144";
		SP_Num = 2144;
		itemCount = 0;
		mirArea[0] = CGRect.make(400,540,140,180);
		mirArea[1] = CGRect.make(400,360,140,180);
		mirArea[2] = CGRect.make(400,180,140,180);
		
		for(int i=0;i<3;i++){
			isMirBgHere[i] = false;
		}
	}

	/**
	 * Creates the first-scene sprites: the laser outlet (only if none exists and the door is not
	 * open), the three laser beams (only before the game is finished), the floor hole and ladder,
	 * and the hidden 2144 hint on top of the mirror. The hole and ladder visibility follows
	 * isCarpetOpened.
	 */
	public void setupNormnalRoom(){
		
		if (myLaserOutlet == null && myDoorStatus != DOOR_OPENED) {
			myLaserOutlet = CCSprite.sprite("obj_laser_outlet-hd.png");
			myLaserOutlet.setPosition(Util.pos(376,DOOR_Y));
			myToiletNode[SCENE_1].addChild(myLaserOutlet,Global.LAYER_UI + 25);
		}
		
		
		if (!gameFinish) {
			for (int i =0; i<NUM_LASER; i++) {
				// Beams lv1 to lv3 map to the white, blue and red lasers; ccTouchesBegan hides
				// myLaser[0], [1] and [2] respectively when each is cut.
				String fileName = "obj_laser_lv"+(i+1)+"-hd.png";
				myLaser[i] = CCSprite.sprite(fileName);
				myLaser[i].setPosition(Util.pos(524,DOOR_Y - 4));
				myToiletNode[SCENE_1].addChild(myLaser[i],Global.LAYER_UI + 27);
			}
		}
		
		myFloorHole = CCSprite.sprite("obj_doorside_hole-hd.png");
		myFloorHole.setPosition(Util.pos(320,200));
		myToiletNode[SCENE_1].addChild(myFloorHole,Global.LAYER_UI + 11);
		
		
		myLadder = CCSprite.sprite("obj_basement_ladder-hd.png");
		myLadder.setPosition(myFloorHole.getPosition());
		myToiletNode[SCENE_1].addChild(myLadder,Global.LAYER_UI + 12);
		
		if (isCarpetOpened) {
			myFloorHole.setVisible(true);
			myLadder.setVisible(true);
		}
		else {
			myFloorHole.setVisible(false);
			myLadder.setVisible(false);
		}
		
		// Shown only while the light is off, by setTheLight.
		myHint = CCSprite.sprite("obj_hint_hidden_number_2144-hd.png");
		myHint.setPosition(myMirror.getPosition());
		myToiletNode[SCENE_1].addChild(myHint,Global.LAYER_UI+215);
		myHint.setVisible(false);
		
	}
	/**
	 * Releases the sprites created by setupNormnalRoom; it dereferences each one directly, so all
	 * of them, including every laser, must exist when it is called.
	 */
	public void removeNormalRoom(){

		myLaserOutlet.removeFromParentAndCleanup(true);
		myLaserOutlet = null;
		
		for (int i =0 ; i<NUM_LASER; i++) {
			myLaser[i].removeFromParentAndCleanup(true);
			myLaser[i] = null;
		}
		
		myFloorHole.removeFromParentAndCleanup(true);
		myFloorHole = null;
		
		myLadder.removeFromParentAndCleanup(true);
		myLadder = null;
		
		myHint.removeFromParentAndCleanup(true);
		myHint = null;
	}
	
	/**
	 * Closes the door and marks all four lockers as unlocked, so they open without a code; blue
	 * and green go to scene 1 and red and yellow to scene 2. It then builds scene 1 and the
	 * basement (scene 3).
	 */
	public void stageSetup() {
		
		setDoorStatus(DOOR_CLOSED);
		
		setUpLocker(LOCKER_BLUE,LOCKER_BLUE,SCENE_1);
		isLockerUnlocked[LOCKER_BLUE] = true;
		// Moves the blue locker 4 units right and 60 units up from the usual scene-1 locker spot.
		myLocker[LOCKER_BLUE].setPosition(Util.pos(LOCKER_SCENE1_X+4,LOCKER_SCENE1_Y+60));
		
		setUpLocker(LOCKER_RED,LOCKER_RED,SCENE_2);
		isLockerUnlocked[LOCKER_RED] = true;
				
		setUpLocker(LOCKER_GREEN,LOCKER_GREEN,SCENE_1);
		isLockerUnlocked[LOCKER_GREEN] = true;
		
		setUpLocker(LOCKER_YELLOW,LOCKER_YELLOW,SCENE_2);
		isLockerUnlocked[LOCKER_YELLOW] = true;
		
		setupNormnalRoom();
		
		myBucket = CCSprite.sprite("obj_backet-hd.png");
		myBucket.setPosition(Util.pos(600,240));
		myToiletNode[SCENE_3].addChild(myBucket,Global.LAYER_UI+9);
		
		myBaseLadder = CCSprite.sprite("bg_basement_ladder2_layer-hd.png");
		myBaseLadder.setPosition(Util.pos(422,440));
		myToiletNode[SCENE_3].addChild(myBaseLadder,Global.LAYER_UI+12);
		
		myRoll = CCSprite.sprite("obj_toilet_roll-hd.png");
		myRoll.setPosition(Util.pos(180,240));
		myToiletNode[SCENE_3].addChild(myRoll,Global.LAYER_UI+12);
		// The roll starts hidden and is shown only after the basement toilet door is opened in
		// ccTouchesBegan.
		myRoll.setVisible(false);
		myRoll.setRotation(180);
		
		myToiletDoor = CCSprite.sprite("obj_basement_toilet_close_door-hd.png");
		myToiletDoor.setPosition(Util.pos(146,660));
		myToiletNode[SCENE_3].addChild(myToiletDoor,Global.LAYER_UI+12);
		
		myToiletLock = CCSprite.sprite("obj_basement_toilet_lock_sign-hd.png");
		myToiletLock.setPosition(Util.pos(194,550));
		myToiletNode[SCENE_3].addChild(myToiletLock,Global.LAYER_UI+13);
		
		// Clears the mirror press points so no swipe is detected before a real press.
		resetPoint();
	}
	
	/**
	 * Relies on super.setTheLight updating isLightOn first; the hint is shown exactly when the
	 * light is off.
	 */
	public void setTheLight(Boolean lightOn){
		
		super.setTheLight(lightOn);
		
		if (isLightOn) {
			myHint.setVisible(false);
		}
		else 
			myHint.setVisible(true);
	}
	
	/**
	 * Shows the zoomed red transmitter, using the intact picture and alert sign while its laser is
	 * HERE, or the cut picture and open sign after it has been cut. The red and blue transmitters
	 * use the same screen spot and textures.
	 */
	public void addTransmitter_RED(){
		
		// Frees cached textures that nothing uses any more before loading the zoom images.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		if (transmitterStatus_RED == HERE) {
			myTransmitter_RED = CCSprite.sprite("obj_zoom_laser_transmitter1-hd.png");
			mySign_RED = CCSprite.sprite("txt_laser_transmitter_alert-hd.png");
		}
		else{
			myTransmitter_RED = CCSprite.sprite("obj_zoom_laser_transmitter4-hd.png");
			mySign_RED = CCSprite.sprite("txt_laser_transmitter_open-hd.png");
		}
		
		myTransmitter_RED.setPosition(Util.pos(320,436));
		this.addChild(myTransmitter_RED,Global.LAYER_UI + 115);
		mySign_RED.setPosition(Util.pos(406,478));
		this.addChild(mySign_RED,Global.LAYER_UI + 215);
		
	}
	
	/**
	 * Null-safe, so it can be called when the zoom is already closed.
	 */
	public void removeTransmitter_RED(){
		
		if (myTransmitter_RED != null) {
			myTransmitter_RED.removeFromParentAndCleanup(true);
			myTransmitter_RED = null;
		}
		if (mySign_RED != null) {
			mySign_RED.removeFromParentAndCleanup(true);
			mySign_RED = null;
		}
		
	}
	
	public void addTransmitter_BLUE(){
		
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		if (transmitterStatus_BLUE == HERE) {
			myTransmitter_BLUE = CCSprite.sprite("obj_zoom_laser_transmitter1-hd.png");
			mySign_BLUE = CCSprite.sprite("txt_laser_transmitter_alert-hd.png");
		}
		else{
			myTransmitter_BLUE = CCSprite.sprite("obj_zoom_laser_transmitter4-hd.png");
			mySign_BLUE = CCSprite.sprite("txt_laser_transmitter_open-hd.png");
		}
		
		myTransmitter_BLUE.setPosition(Util.pos(320,436));
		this.addChild(myTransmitter_BLUE,Global.LAYER_UI + 115);
		mySign_BLUE.setPosition(Util.pos(406,478));
		this.addChild(mySign_BLUE,Global.LAYER_UI + 215);
		
	}
	
	public void removeTransmitter_BLUE(){
		
		if (myTransmitter_BLUE != null) {
			myTransmitter_BLUE.removeFromParentAndCleanup(true);
			myTransmitter_BLUE = null;
		}
		if (mySign_BLUE != null) {
			mySign_BLUE.removeFromParentAndCleanup(true);
			mySign_BLUE = null;
		}
	}
	
	
	
	/**
	 * Mirrors the carpet state onto the hole and ladder only when the touch actually hit the
	 * carpet.
	 */
	public Boolean touchCarpetEvent(CGPoint touchLocation){
		
		boolean isTouchCarpet = super.touchCarpetEvent(touchLocation);
		
		if (isTouchCarpet) {
			if (isCarpetOpened) {
				myFloorHole.setVisible(true);
				myLadder.setVisible(true);
			}
			else{
				myFloorHole.setVisible(false);
				myLadder.setVisible(false);
			}
		}
		
		return isTouchCarpet;
	}
	
	
	/**
	 * After the base class handles the locker touch, fills an opened locker's zoom with its
	 * content: the blue or red transmitter, or the scissors (green) or dagger (yellow) if not yet
	 * taken. The null checks stop repeated touches from stacking duplicate sprites.
	 */
	public int touchLocker(int lockerID,CGPoint touchLocation){
		
		int selectLocker = super.touchLocker(lockerID, touchLocation);
		
		if (selectLocker == LOCKER_BLUE && isLockerOpen[LOCKER_BLUE]) {
			if (myTransmitter_BLUE == null) {
				addTransmitter_BLUE();
			}
		}
		else if(selectLocker == LOCKER_RED && isLockerOpen[LOCKER_RED]){
			if (myTransmitter_RED == null) {
				addTransmitter_RED();
			}
		}
		else if(selectLocker == LOCKER_GREEN && isLockerOpen[LOCKER_GREEN]){
			if (isScissorsHere && myScissors == null ) {
				myScissors = CCSprite.sprite("obj_scissors-hd.png");
				myScissors.setPosition(Util.pos(Util.g_fBaseImageWidth/2,206));
				this.addChild(myScissors,Global.LAYER_UI+210);
			}
			
		}
		else if(selectLocker == LOCKER_YELLOW && isLockerOpen[LOCKER_YELLOW]){
			if (isKnifeHere && myKnife == null) {
				myKnife = CCSprite.sprite("obj_zoom_dagger-hd.png");
				myKnife.setPosition(Util.pos(Util.g_fBaseImageWidth/2,340));
				this.addChild(myKnife,Global.LAYER_UI+210);
			}
		}
		
		return selectLocker;
	}
	
	/**
	 * Same content logic as touchLocker, applied to touches handled by the zoomed locker view.
	 */
	public int touchZoomLocker(int lockerID,CGPoint touchLocation){
		
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);
		
		if (selectLocker == LOCKER_BLUE && isLockerOpen[LOCKER_BLUE]) {
			if (myTransmitter_BLUE == null) {
				addTransmitter_BLUE();
			}
		}
		else if(selectLocker == LOCKER_RED && isLockerOpen[LOCKER_RED]){
			if (myTransmitter_RED == null) {
				addTransmitter_RED();
			}
		}
		else if(selectLocker == LOCKER_GREEN && isLockerOpen[LOCKER_GREEN]){
			if (isScissorsHere && myScissors == null ) {
				myScissors = CCSprite.sprite("obj_scissors-hd.png");
				myScissors.setPosition(Util.pos(Util.g_fBaseImageWidth/2,206));
				this.addChild(myScissors,Global.LAYER_UI+210);
			}
			
		}
		else if(selectLocker == LOCKER_YELLOW && isLockerOpen[LOCKER_YELLOW]){
			if (isKnifeHere && myKnife == null) {
				myKnife = CCSprite.sprite("obj_zoom_dagger-hd.png");
				myKnife.setPosition(Util.pos(Util.g_fBaseImageWidth/2,340));
				this.addChild(myKnife,Global.LAYER_UI+210);
			}
		}
		
		return selectLocker;
	}
	
	/**
	 * Toggles the bucket zoom together with the view button and zoom background.
	 */
	public void showZoomBucket(boolean flag){
		
		setViewButton(flag);
		myZoomBg.setVisible(flag);
		
		if (flag) {

			addZoomBucket();
		}
		else{
			removeZoomBucket();
		}
	}
	
	/**
	 * The number panel sits on top of the bucket until it is taken; isCalHere becomes false once
	 * ccTouchesBegan moves it into the item box.
	 */
	public void addZoomBucket(){

		CCTextureCache.sharedTextureCache().removeUnusedTextures();

		if (myZoomBucket == null) {
			myZoomBucket = CCSprite.sprite("obj_zoom_bucket-hd.png");
			myZoomBucket.setPosition(Util.pos(320,480));
			this.addChild(myZoomBucket,Global.LAYER_UI+120);
		}
		
		if (isCalHere && myCal == null) {
			myCal = CCSprite.sprite("obj_zoom_remote_input_number_panel-hd.png");
			myCal.setPosition(Util.pos(320,480));
			this.addChild(myCal,Global.LAYER_UI + 120);
		}
		
	}
	/**
	 * The panel sprite is released here only while it has not been collected; after collection,
	 * ccTouchesBegan has already released it and set it to null.
	 */
	public void removeZoomBucket(){
		
		if (myZoomBucket != null) {
			myZoomBucket.removeFromParentAndCleanup(true);
			myZoomBucket = null;
		}
		
		if (isCalHere && myCal != null) {
			myCal.removeFromParentAndCleanup(true);
			myCal = null;
		}
	}

	/**
	 * Plays the warning for any door touch until all three lasers are cut, and hides the outlet
	 * once the base class reports the door opened.
	 */
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		
		boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		
		if (haveTouchDoor) {
			if (!isUnlocked) {
				playWarning(true);
			}
			
		}

		if (haveTouchDoor && myDoorStatus == DOOR_OPENED) {
			myLaserOutlet.setVisible(false);
		}
		
		
		return haveTouchDoor;
	}
	
	
	/**
	 * Builds the mirror zoom: the mirror over its hole, the cutter while not taken, and, in the
	 * paper phase with haveSpPaper, the peel overlays. orgMirPosY is reset to the rest position
	 * each time.
	 */
	public void addZoomMirror(){
		
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		if (myZoomMir == null) {
			myZoomMir = CCSprite.sprite("obj_zoom_mirror_default-hd.png");
			myZoomMir.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
			this.addChild(myZoomMir,Global.LAYER_UI + 112);
		}
		
		orgMirPosY = ZOOM_MIRROR_Y;
		
		if (myZoomMirHole == null) {
			myZoomMirHole = CCSprite.sprite("obj_zoom_mirror_hole-hd.png");
			myZoomMirHole.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
			this.addChild(myZoomMirHole, Global.LAYER_UI + 110);
		}
		
		if (isCutterHere && myCutter == null) {
			myCutter = CCSprite.sprite("obj_zoom_cutter-hd.png");
			myCutter.setPosition(Util.pos(Util.g_fBaseImageWidth/2,280));
			this.addChild(myCutter, Global.LAYER_UI+111);
		}
		
		// When strip 0 is still unpeeled, the come-off overlay shows its loose corner. All three
		// black backgrounds are created, but each stays hidden until its strip is peeled.
		if (enablePaper && haveSpPaper) {
			if (!isMirBgHere[0]) {
				myMirCorn = CCSprite.sprite("obj_zoom_mirror_paper_comeoff-hd.png");
				myMirCorn.setPosition(myZoomMir.getPosition());
				this.addChild(myMirCorn, Global.LAYER_UI + 113);
			}
			for (int i=0; i<3; i++) {
				if (myMirBg[i] == null) {		
					myMirBg[i] = CCSprite.sprite("obj_zoom_mirror_paper_blackbg"+(i+1)+"-hd.png");

					myMirBg[i].setPosition(myZoomMir.getPosition());
					this.addChild(myMirBg[i],Global.LAYER_UI + 114);
					if (!isMirBgHere[i]) {
						myMirBg[i].setVisible(false);
					}
				}
			}
		}
	}
	
	/**
	 * Removes the mirror, hole, black backgrounds and corner overlay; the cutter is released
	 * separately in onZoomCancelClicked.
	 */
	public void removeZoomMirror(){
	
		if (myZoomMir != null) {
			myZoomMir.removeFromParentAndCleanup(true);
			myZoomMir = null;
		}
		if (myZoomMirHole != null) {
			myZoomMirHole.removeFromParentAndCleanup(true);
			myZoomMirHole = null;
		}
		
		for (int i=0; i<3; i++) {
			if (myMirBg[i] != null) {
				myMirBg[i].removeFromParentAndCleanup(true);
				myMirBg[i] = null;
			}
		}
		
		if (myMirCorn != null) {
			myMirCorn.removeFromParentAndCleanup(true);
			myMirCorn = null;
		}
		
	}
	
	public void setZoomMirror(boolean flag){
		
		myZoomWall.setVisible(flag);
		setViewButton(flag);
		
		if (flag) {
			addZoomMirror();
		}
		else{
			removeZoomMirror();
		}
		
	}
	
	/**
	 * Reports an open zoom if the base class has one or if the mirror or bucket zoom exists;
	 * ccTouchesBegan uses this to block room taps under a zoom.
	 */
	public Boolean haveAnyZoom(){

		if(super.haveAnyZoom() == false && myZoomMir== null && myZoomBucket == null)
			return false;
		else 
			return true;
	}
	
	
	/**
	 * Closes the number-panel zoom first, then lets the base class close its views, then releases
	 * every zoom sprite this room adds.
	 */
	public void onZoomCancelClicked(Object Sender) {

		if (myCalBG != null) {
			unSelectAllItem();
			showZoomCal(false);

		}
		super.onZoomCancelClicked(Sender);
		
		if (myTransmitter_BLUE != null) {
			removeTransmitter_BLUE();
		}
		if (myTransmitter_RED != null) {
			removeTransmitter_RED();
		}
		
		if (myScissors != null) {
			myScissors.removeFromParentAndCleanup(true);
			myScissors =	null;
		}
		
		if (myCutter != null) {
			myCutter.removeFromParentAndCleanup(true);
			myCutter = null;
		}
		
		if (myKnife != null) {
			myKnife.removeFromParentAndCleanup(true);
			myKnife = null;
		}
		
		if (myZoomMir != null) {
			setZoomMirror(false);
		}
		
		if (myZoomBucket != null) {
			showZoomBucket(false);
		}
		
		// In the basement, the view button stays hidden after a zoom closes.
		if (myToiletNode[SCENE_3].getVisible()) {
			myViewBtn.setVisible(false);
		}
	}
	
	/**
	 * Sets each press point to Util.pos(0, 0), which ccTouchesEnded treats as no press.
	 */
	public void resetPoint(){
		
		for (int i =0; i<3; i++) {
			myMirClickPoint[i] = Util.pos(0, 0);
		}
		
	}

	
	/**
	 * Handles taps in priority order; each handled case returns at once, so later branches never
	 * see that tap. First comes opening the mirror zoom, then the second-phase actions, then the
	 * first-phase tool pickups and laser cuts. Only then is the base handler called and the
	 * selected item checked for the number panel or the full paper set. It always returns true.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		 CGPoint touchLocation = CGPoint.zero();
		 touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(),event.getY()));
		 boolean isAnyZoom = haveAnyZoom();
		 
		 if (myToiletNode[SCENE_1].getVisible() && !isAnyZoom && myMirror.getVisible() && Util.onTouchSprite(myMirror, touchLocation)) {
			setZoomMirror(true);
		 }
		 else {
			// Second-phase actions: entering the basement, the bucket zoom, taking the number
			// panel, pressing a mirror strip, taking the roll, and opening the basement toilet
			// door.
			if (gameFinish) {
				
				if (myFloorHole.getVisible() && myToiletNode[SCENE_1].getVisible() && !isAnyZoom && Util.onTouchSprite(holeArea, touchLocation)) {
						enterBase();
						return true;
					}
				
				if (myToiletNode[SCENE_3].getVisible() && myBucket.getVisible() && !isAnyZoom && haveSpPaper && Util.onTouchSprite(myBucket, touchLocation)) {
					showZoomBucket(true);
					return true;
				}
				// Taking the panel puts item CALCULATOR in the first empty box, scaled to 0.8.
				if (myZoomBucket !=null && isCalHere && haveSpPaper && Util.onTouchSprite(myCal, touchLocation)) {
					myCal.removeFromParentAndCleanup(true);
					myCal = null;
					isCalHere = false;
					int pos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_remote_input_number_panel-hd.png", CALCULATOR, pos, true);
					itemBox[pos].setScale(0.8f);
					return true;
				}
				
				// Records the press only for a strip not yet peeled; the peel itself is decided on
				// release in ccTouchesEnded.
				if (enablePaper && myZoomMir!= null && haveSpPaper) {
					for(int i=0; i<3; i++){	
						if (!isMirBgHere[i] && Util.onTouchRect(mirArea[i], touchLocation)) {
							myMirClickPoint[i] = touchLocation;
							return true;
						}
					}
				}	
				if (myToiletNode[SCENE_3].getVisible() && myRoll !=null && haveSpPaper && myRoll.getVisible() && Util.onTouchSprite(myRoll, touchLocation)) {
					
					myRoll.removeFromParentAndCleanup(true);
					myRoll = null;
					int pos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_toilet_roll-hd.png", PAPER_ROLL, pos, true);
					itemCount ++;

					// Multi-select turns on once the roll and all three mirror papers are held (4
					// items), letting the full-set check at the end of this method run.
					if (itemCount >= 4) {
						isMultiSelectItem = true;
					}
					return true;
				}
				
				// Opening the door removes both the door and its lock sign and reveals the roll
				// behind it.
				if (myToiletNode[SCENE_3].getVisible() && myToiletDoor != null && !isBaseDoorLock && Util.onTouchSprite(myToiletDoor, touchLocation)) {
						if (myToiletDoor != null) {
							myToiletDoor.removeFromParentAndCleanup(true);
							myToiletDoor = null;
						}
						if (myToiletLock != null) {
							myToiletLock.removeFromParentAndCleanup(true);
							myToiletLock = null;
						}
					
					Global.playEff(Global.EFF_LOCKLOCKER);
					if (myRoll != null) {
						myRoll.setVisible(true);
					}
					return true;
				}	
			}
			
			
			
			// First phase: tapping the zoomed mirror starts a drag, and tapping a tool with no
			// item selected takes it. Tapping a live laser with a selected tool cuts it and uses
			// up that tool.
			if (!GameOver && !gameFinish) {
				if (myZoomMir != null && Util.onTouchSprite(myZoomMir, touchLocation)) {
					isMirClick = true;
					return true;
				}
				
				if (myScissors != null && itemSelected == -1 && 
									isScissorsHere && Util.onTouchSprite(myScissors, touchLocation)) {
					int pos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_scissors-hd.png",SCISSORS,pos,true);
					myScissors.removeFromParentAndCleanup(true);
					myScissors = null;
					isScissorsHere = false;
					
					return true;
				}	
				if (myKnife != null && itemSelected == -1 && 
									isKnifeHere && Util.onTouchSprite(myKnife, touchLocation)) {
					int pos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_dagger-hd.png",KNIFE,pos,true);
					myKnife.removeFromParentAndCleanup(true);
					myKnife = null;
					isKnifeHere = false;
					
					return true;
				}	
				if (myCutter != null && itemSelected == -1 && 
									isCutterHere && Util.onTouchSprite(myCutter, touchLocation)) {
					int pos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_cutter-hd.png",CUTTER,pos,true);
					
					myCutter.removeFromParentAndCleanup(true);
					myCutter = null;
					isCutterHere = false;

					return true;
				}
					
				// itemSelected is 1-based, so the selected ID is itemArray[itemSelected-1]. Any
				// tool below CALCULATOR cuts any laser.
				if (myTransmitter_BLUE != null && transmitterStatus_BLUE == HERE &&
					itemSelected != -1 && (itemArray[itemSelected-1] < CALCULATOR) && 
											Util.onTouchSprite(myTransmitter_BLUE, touchLocation)) {
					
					Global.playEff(Global.EFF_CORRECT);
					myTransmitter_BLUE.setTexture(CCSprite.sprite("obj_zoom_laser_transmitter4-hd.png").getTexture());
					mySign_BLUE.setTexture(CCSprite.sprite("txt_laser_transmitter_open-hd.png").getTexture());
					myLaser[1].setVisible(false);
					removeItem(itemSelected -1);
					
					transmitterStatus_BLUE = NOT_HERE;
					
					// Only the cut that leaves all three statuses NOT_HERE wins; for example,
					// cutting blue after white and red calls winGame.
					if (transmitterStatus_RED == NOT_HERE && transmitterStatus_WHITE == NOT_HERE) {
						isUnlocked = true;
						winGame();
					}
					return true;
				} 						
				 
				if (myTransmitter_RED != null && transmitterStatus_RED == HERE &&
					itemSelected != -1 && (itemArray[itemSelected-1] < CALCULATOR) && 
											Util.onTouchSprite(myTransmitter_RED, touchLocation)) {
					
					Global.playEff(Global.EFF_CORRECT);
					myTransmitter_RED.setTexture(CCSprite.sprite("obj_zoom_laser_transmitter4-hd.png").getTexture());
					mySign_RED.setTexture(CCSprite.sprite("txt_laser_transmitter_open-hd.png").getTexture());
					myLaser[2].setVisible(false);
					removeItem(itemSelected -1);
					
					transmitterStatus_RED = NOT_HERE;
					
					if (transmitterStatus_BLUE == NOT_HERE && transmitterStatus_WHITE == NOT_HERE) {
						isUnlocked = true;
						winGame();
					}
					return true;
				}
				
				// The white laser is cut at the outlet in the room itself, so this is refused
				// while any zoom is open.
				if (transmitterStatus_WHITE == HERE
						&& itemSelected != -1 && !isAnyZoom && (itemArray[itemSelected-1] < CALCULATOR)
						&& Util.onTouchSprite(myLaserOutlet, touchLocation)) {
					Global.playEff(Global.EFF_CORRECT);
					myLaserOutlet
							.setTexture(CCSprite
									.sprite("obj_laser_outlet_whiteline_cut-hd.png")
									.getTexture());
					myLaser[0].setVisible(false);
					removeItem(itemSelected - 1);
					transmitterStatus_WHITE = NOT_HERE;
					if (transmitterStatus_BLUE == NOT_HERE
							&& transmitterStatus_RED == NOT_HERE) {
						isUnlocked = true;
						winGame();
					}
					return true;
				}

			}
			
			// Runs for every tap not handled above, which updates item selection before the checks
			// below.
			super.ccTouchesBegan(event);
			
			// Selecting the number panel opens its zoom (when no other zoom is open); selecting
			// anything else closes it.
			if (itemSelected != -1 && !isMultiSelectItem) {
				if (itemArray[itemSelected - 1] == CALCULATOR) {
					if (!isAnyZoom) {
						showZoomCal(true);
					}
				} else {
					if (myCalBG != null) {
						showZoomCal(false);
					}
				}
			} 
			else{
				if (myCalBG != null) {
					showZoomCal(false);
				}
				
				if (isMultiSelectItem && haveSpPaper) {
					boolean itemCollected = true;
					
					// The set is complete only when every box holds an ID of PAPER_ROLL or higher
					// and its background is visible; one empty or non-paper box cancels it.
					for (int i=0; i<MAXITEM; i++) {
						if (itemArray[i] < PAPER_ROLL || !itemBoxOnBG[i].getVisible()) {
							itemCollected = false;							
						}	
					}
					
					if (itemCollected) {					
			
						// Saving Paper9 as 1 makes createGame clear haveSpPaper on later runs, so
						// the paper can be collected once.
						Toilets.getInstance().mDataManager.saveData("Paper9",1);
						runPaperAnimation();
						
						for (int i=0; i<MAXITEM; i++) {
							removeItem(i);						
						}
						isMultiSelectItem = false;

						return true;
					}
				}
				
			}
		 }
		// end the events
		return true;
	}
	
	/**
	 * After the base class handles the enter key, numA must hold a decimal integer string, since
	 * Integer.valueOf throws otherwise. Entering 2144 unlocks the basement toilet and uses up the
	 * selected panel item. Any entry ends with every item unselected.
	 */
	public void onBtnEClick(Object Sender) {
	
		super.onBtnEClick(Sender);
		
		int intNum = Integer.valueOf(numA);
	
		if(intNum == SP_Num){
			unlockBaseToiletDoor();
			Global.playEff(Global.EFF_KNOCKDOOR);
			
			if(itemSelected != -1){
				removeItem(itemSelected-1);
			}
		}
		
		unSelectAllItem();
		
	}
	
	/**
	 * Only changes the lock sign's texture; the door itself opens on a later tap in
	 * ccTouchesBegan.
	 */
	public void unlockBaseToiletDoor(){
		
		isBaseDoorLock = false;
		myToiletLock.setTexture(CCSprite.sprite("obj_basement_toilet_unlock_sign-hd.png").getTexture());
		
	}
	
	
	/**
	 * Converts each move into a delta from the previous position and, while the mirror is grabbed
	 * before the paper phase, applies only its y part to the zoomed mirror.
	 */
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint moveLocation = CGPoint.zero();
		moveLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(),event.getY()));

		if( !onMoveFlag )
		{
			onMoveFlag = true;
			lastLocation = moveLocation;
		}
		
		CGPoint tt = CGPoint.ccpSub(moveLocation, lastLocation);

		if (isMirClick && !enablePaper) {
			
			CGPoint nPoint = CGPoint.ccpAdd(myZoomMir.getPosition(),tt);
			
			// The move is applied only when the new y lies past the rest position and between
			// Util.pos(0, 400) and Util.pos(0, orgMirPosY + 400); outside that band the mirror
			// stays put.
			if (nPoint.y > (Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y).y)
					&& nPoint.y >= (Util.pos(0, 400).y)
					&& nPoint.y <= (Util.pos(0, orgMirPosY + 400).y)) {
				myZoomMir.setPosition(myZoomMir.getPosition().x, nPoint.y);
				// isMirOK is true once the mirror reaches orgMirPosY + 300 and false again if it
				// is moved back below that.
				if (nPoint.y >= (Util.pos(0, orgMirPosY + 300).y)) {
					isMirOK = true;
				} else {
					isMirOK = false;
				}
			}
			
		}
		
		lastLocation = moveLocation;
		
		return super.ccTouchesMoved(event);
	}
	
	/**
	 * Finishes a gesture by checking for a mirror-paper peel and otherwise releases the mirror
	 * grab. After gameFinish, the base handler is no longer called.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		CGPoint moveLocation = CGPoint.zero();
		moveLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(),event.getY()));
		onMoveFlag = false;
		
		if (enablePaper) {
			for (int i=0; i<3; i++) {
				// A peel needs a recorded press with both coordinates non-zero and a release more
				// than 150 units to its left; for example, a press at x 500 released at x 340
				// gives 160 and peels.
				if (myMirClickPoint[i].x != 0 
						&& myMirClickPoint[i].y != 0 
						&& (myMirClickPoint[i].x - moveLocation.x) > 150) {

					if (i==0 && myMirCorn != null) {
						myMirCorn.removeFromParentAndCleanup(true);
						myMirCorn = null;
					}

					int pos = getTheFirstEmptyItemBoxIndex();
					// The peeled strip becomes item PAPER_U + i, which is 6, 7 or 8 for strips 0
					// to 2.
					setitemWithID("itm_mirror_paper-hd.png", PAPER_U+i, pos, true);
					
					isMirBgHere[i] = true;
					myMirBg[i].setVisible(true);
					// Clearing all press points means one gesture peels at most one strip.
					resetPoint();
					itemCount += 1;
					if (itemCount >= 4) {
						isMultiSelectItem = true;
					}
					return true;
				}
			}
		}
		
		if (!gameFinish) {
			if (!GameOver && isMirClick) {
				isMirClick = false;
			}
			return super.ccTouchesEnded(event);
		}
		else 
			return true;
	}
	
	
	/**
	 * Sets the flags that switch ccTouchesBegan and ccTouchesEnded to the second phase, enables
	 * the carpet and opens the mirror papers for peeling.
	 */
	public void winGame(){
		GameClear = true;
		gameFinish = true;
		isEnableCarpet = true;
		enablePaper = true;

	}


}
