/*
 * Runs room 79 of the toilet escape game, which has three puzzles. First, the player carries a
 * charger, a cable and an iPad from the red locker to the power outlet to charge the iPad. Second,
 * the player opens apps on the charged iPad to read a colour sequence in the Word view or scroll a
 * cropped image in the Excel view. Third, the player cycles the five panel buttons until they
 * match that sequence, which unlocks the door. Touch handlers, the per-frame tick and shared flags
 * such as havePower, isPadReady and isExcelClick move the game between these stages, and sprites
 * are created when a zoom view opens and destroyed when it closes.
 */
package com.galridex.toilets.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * Adds the charging chain, the iPad apps and the colour panel to the shared room behaviour of
 * RoomGameLayer.
 */
public class Room79GameLayer extends RoomGameLayer {
	public Intent launchBrowser;
	/**
	 * isPadReady turns on only after the icon holding grid slot 16 finishes fading in.
	 * isSetUpReady turns on once the cable is attached. startCharge lets tick count down the
	 * charge.
	 */
	protected boolean isPadReady, isExcelClick, isSetUpReady, startCharge;
	/**
	 * Horizontal pixel offset of the Excel crop, clamped in ccTouchesMoved to between 0 and the
	 * body width minus 350.
	 */
	protected int excelSlideValue;
	/**
	 * myRandomBtnArray holds grid slots 1 to 16 in shuffled order, one per icon index. arrayCount
	 * is the next index setIconPosition reads.
	 */
	protected int myRandomBtnArray[], arrayCount, showIcon;
	protected CCSprite myIpad, myIpadBg, myPowerSwitch, myExcelAns, myZoomIpad,
			myZoomDoorBg, myZoomPanelBg, myZoomBoxBg, WordArea, ExcelArea1,
			ExcelArea2, appBG, myOverlay, myPwdLight, myConectedIPad;
	protected CCSprite[] myIcon, myCaesar, myColorText;
	private CGPoint lastLocation;
	private Boolean onMoveFlag;
	/**
	 * Colour constants equal their index in buttonType, for example BLUE = 4 and buttonType[4] is
	 * "blue", so btnColorIndex values compare directly against them.
	 */
	static protected final int IPAD = 1, HERE = 1, NOT_HERE = 0, BLUE = 4,
			PINK = 2, PURPLE = 3, GREEN = 5, YELLOW = 6, ORANGE = 7, RED = 1,
			WHITE = 0, BLACK = 8,LOCK = 1, UNLOCK = 2, OPEN = 3, AQJHUNT = 0, CRAZYBOSS = 1;
	/**
	 * WORD and EXCEL equal icon indexes 14 and 15 (NUM_ICON-2 and NUM_ICON-1), and the other app
	 * constants are icon indexes passed to showAlert. CABLE and CHARGER are inventory item ids,
	 * compared against itemArray.
	 */
	protected static final int EXCEL = 15, WORD = 14, TOILET = 13, DRBRAIN = 2, MOE1 = 3,
	PUYO = 7, QUICKLED = 8, MOE2 = 10, MOE3 = 11, FUSUMAS = 12, AQJPLUS = 5,
	MOE4 = 4, SENGOKUBLOCK2 = 9, MOE5 = 6, CABLE = 3, CHARGER = 2;
	/**
	 * Icon grid: column = (slot-1)/4 and row = (slot-1)%4. For example, slot 6 gives column 1 and
	 * row 1, so the icon sits at (274, 390).
	 */
	static protected final int ICON_START_X 	= 180; 
	static protected final int ICON_START_Y 	= 270;
	static protected final int X_SPACE			= 94;
	static protected final int Y_SAPCE 			= 120;
	/**
	 * The sequence shown as cipher rows in the Word view, in the same order that checkWin requires
	 * from the five buttons.
	 */
	protected static final String ans79color[] = { "yellow", "blue", "black",
			"white", "green" };
	protected static final String buttonType[] = { "white", "red", "pink",
			"purple", "blue", "green", "yellow", "orange", "black", };
	protected int bookSelfStatus, spPaperStatus, SP_Num;
	protected CCMenu myMenu;
	protected CCSprite myPanel, myBoard, myCharger, myCable, mySPPaper,myConectedCharger,myConectedCable;
	protected CCMenuItemImage myPanelBtn[];
	/**
	 * Cipher rows sit 26 units apart starting at y 390, so row 4 is at 390 - 4*26 = 286.
	 */
	protected static final int C_X = 210, C_Y = 390, C_Y_SAPCE = 26;
	protected int btnColorIndex[];
	protected static final int NUM_BTN = 5, NUM_COLOR = 9, NUM_ICON = 16;
	protected boolean isChargerHere, isCableHere,havePower;
	/**
	 * Seconds that startCharge must stay on before havePower turns on.
	 */
	protected static final float FULL_CHARGE_TIME = 3.0f;
	protected float chargeTimer;
	/**
	 * Texture of the hidden full Excel image. ZoomPhoto crops each visible window out of it.
	 */
	protected CCTexture2D origTexture;
	protected CCSprite wordFrame, wordHint,excelBody,excelOrgBody,excelFrame;

	@Override
	public void createGame() {
		// Every array and flag is reset before super.createGame(79), and stageSetup runs
		// afterwards to add this room's sprites to the inherited scene nodes.
		onMoveFlag = false;
		myIcon = new CCSprite[NUM_ICON];
		myCaesar = new CCSprite[NUM_BTN];
		myColorText = new CCSprite[NUM_BTN];
		myRandomBtnArray = new int[NUM_ICON];
		myPanelBtn = new CCMenuItemImage[NUM_BTN];
		btnColorIndex = new int[NUM_BTN];
		// Enable touches
		setIsTouchEnabled(true);
		// Disable accelerometer
		setIsAccelerometerEnabled(false);
		isPadReady = false;
		isExcelClick = false;
		isSetUpReady = false;
		startCharge = false;
		excelSlideValue = 0;
		// Hidden placeholder sprites are scaled into rectangles and used only as tap regions.
		// WordArea closes Word, and the two Excel areas close Excel.
		WordArea = CCSprite.sprite("none.png");
		WordArea.setScaleX(390.0f);
		WordArea.setScaleY(100.0f);
		WordArea.setPosition(Util.pos(325, 630));
		this.addChild(WordArea, Global.LAYER_UI + 999);
		WordArea.setVisible(false);

		ExcelArea1 = CCSprite.sprite("none.png");
		ExcelArea1.setScaleX(46.0f);
		ExcelArea1.setScaleY(326.0f);
		ExcelArea1.setPosition(Util.pos(153, 363));
		this.addChild(ExcelArea1, Global.LAYER_UI + 999);
		ExcelArea1.setVisible(false);

		ExcelArea2 = CCSprite.sprite("none.png");
		ExcelArea2.setScaleX(390.0f);
		ExcelArea2.setScaleY(190.0f);
		ExcelArea2.setPosition(Util.pos(325, 625));
		this.addChild(ExcelArea2, Global.LAYER_UI + 999);
		ExcelArea2.setVisible(false);
		havePower = false;
		// Both locker items start inside the locker. Taking one clears its flag, so
		// addLockerContent stops drawing it.
		isChargerHere = true;
		isCableHere = true;
		chargeTimer = FULL_CHARGE_TIME;
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		super.createGame(79);
		stageSetup();
	}

	public void stageSetup() {
		// set up the red locker
		setUpLocker(LOCKER_RED, LOCKER_RED, SCENE_2);
		// set Locker Status
		isLockerUnlocked[LOCKER_RED] = true;

		//Power Switch
		myPowerSwitch = CCSprite
				.sprite("obj_power_outlet-hd.png");
		myPowerSwitch.setPosition(Util.pos(616, 316));
		myToiletNode[SCENE_2].addChild(myPowerSwitch,
				Global.LAYER_UI + 3);
		//ipad
		myIpad = CCSprite.sprite("obj_pad_s_off-hd.png");
		myIpad.setPosition(Util.pos(520, 160));
		myToiletNode[SCENE_1].addChild(myIpad, Global.LAYER_UI + 15);
		
		//panel
		myPanel = CCSprite.sprite("obj_colorchange_btn_panel-hd.png");
		myPanel.setPosition(Util.pos(520,600));
		myToiletNode[SCENE_1].addChild(myPanel,Global.LAYER_UI + 25);

		for (int i = 0; i < NUM_BTN; i++) {
			// Math.random()*100 lies in [0,100), so the modulo gives a starting colour index from
			// 0 to 8 for each button.
			btnColorIndex[i] = (int) ((Math.random() * 100) % NUM_COLOR);
		}
		setUpZoomIpad();
	}

	public void showZoomPanel(boolean isShow) {
		// The view button follows the panel zoom state before the panel sprites are built or
		// removed.
		this.setViewButton(isShow);
		if (isShow) {
			addZoomPanel();
		} else {
			removeZoomPanel();
		}
	}

	public void addZoomPanel() {
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		myZoomDoorBg = CCSprite.sprite("obj_zoom_door_bg2-hd.png");
		myZoomDoorBg.setPosition(Util.pos(
				myZoomDoorBg.getContentSize().width / 2,
				(myZoomDoorBg.getContentSize().height / 2) + 100));
		this.addChild(myZoomDoorBg, Global.LAYER_UI + 5);
		myZoomPanelBg = CCSprite.sprite("obj_zoom_colorchange_panel-hd.png");
		myZoomPanelBg.setPosition(Util.pos(276, 390));
		this.addChild(myZoomPanelBg, Global.LAYER_UI + 6);

		// Each button's file name comes from its current colour index, and its user data stores
		// its own index so btnClick knows which entry of btnColorIndex to change.
		for (int i = 0; i < NUM_BTN; i++) {
			String fileName = "obj_zoom_colorchange_btn_"
					+ buttonType[btnColorIndex[i]] + "-hd.png";
			myPanelBtn[i] = CCMenuItemImage.item(fileName, fileName, this,
					"btnClick");
			myPanelBtn[i].setUserData(i);
			// Buttons sit 54 units right of the panel background, and their base heights drop by
			// 100 per button. For example, button 2 uses 580 - 200 = 380 before Util.pos converts
			// it.
			myPanelBtn[i]
					.setPosition(myZoomPanelBg.getPosition().x + 54,
							Util.pos(0, 580 - i * 50 * 2).y);
		}

		// With the menu at the origin, item positions are layer coordinates.
		myMenu = CCMenu.menu(myPanelBtn[0], myPanelBtn[1], myPanelBtn[2],
				myPanelBtn[3], myPanelBtn[4]);
		myMenu.setPosition(CGPoint.ccp(0, 0));
		this.addChild(myMenu, Global.LAYER_UI + 107);
		// Checks the current colours again on opening, so a sequence that already matches unlocks
		// the door at once.
		checkWin();
	}

	public void removeZoomPanel() {
		// Each sprite is nulled after removal, because haveAnyZoom treats a non-null myZoomPanelBg
		// as an open zoom.
		if (myZoomDoorBg != null) {
			myZoomDoorBg.removeFromParentAndCleanup(true);
			myZoomDoorBg = null;
		}
		if (myZoomPanelBg != null) {
			myZoomPanelBg.removeFromParentAndCleanup(true);
			myZoomPanelBg = null;
		}
		for (int i = 0; i < NUM_BTN; i++) {
			if (myPanelBtn[i] != null) {
				myPanelBtn[i].removeFromParentAndCleanup(true);
				myPanelBtn[i] = null;
			}
		}
		if (myMenu != null) {
			myMenu.removeFromParentAndCleanup(true);
			myMenu = null;
		}
	}

	public void setUpZoomIpad() {
		myZoomBoxBg = CCSprite.sprite("bg_zoom-hd.png");
		myZoomBoxBg.setPosition(Util.pos(Util.g_fBaseImageWidth / 2 , Util.g_fBaseImageHeight / 2 + 25));
		// set scale
		myZoomBoxBg.setScaleY(1.5f);
		this.addChild(myZoomBoxBg, Global.LAYER_UI + 103);
		myZoomBoxBg.setVisible(false);
		myZoomIpad = null;
		myIpadBg = null;

		wordFrame = null;
		appBG = CCSprite
				.sprite("obj_zoom_ipad_excel_word_bg_z1-hd.png");
		appBG.setPosition(Util.pos(320, 440));
		this.addChild(appBG, Global.LAYER_UI + 211);
		appBG.setVisible(false);
		
		excelOrgBody = CCSprite.sprite("obj_zoom_ipad_excel_body_color-hd.png");
		excelOrgBody.setPosition(Util.pos(346, 365));
		this.addChild(excelOrgBody,Global.LAYER_UI + 212);
		excelOrgBody.setVisible(false);
		// excelOrgBody stays hidden. It supplies the source texture and the position that every
		// cropped excelBody reuses.
		origTexture = excelOrgBody.getTexture();
		excelBody = null;
		excelFrame = null;
		myOverlay = CCSprite.sprite("obj_zoom_ipad_excel_word_overlay_z4-hd.png");
		myOverlay.setPosition(Util.pos(320, 440));
		this.addChild(myOverlay, Global.LAYER_UI + 214);
		myOverlay.setVisible(false);
		// Set Button array
		randomizeBtnArray();
		for (int i = 0; i < NUM_ICON; i++) {
			myIcon[i] = null;
		}
		// Runs the close path once so the zoom starts in its hidden, cleaned-up state.
		showZoomIpad(false);
	}

	public void addZoomPad() {
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		myZoomIpad = CCSprite.sprite("obj_zoom_ipad_poweroff_z0-hd.png");
		myZoomIpad.setPosition(Util.pos(320, 440));
		this.addChild(myZoomIpad, Global.LAYER_UI + 205);
		myIpadBg = CCSprite.sprite("obj_zoom_ipad_main_bg_z1-hd.png");
		myIpadBg.setPosition(Util.pos(320, 440));
		this.addChild(myIpadBg, Global.LAYER_UI + 206);
		// The main screen shows only when powered. Without power, only the powered-off image is
		// visible.
		myIpadBg.setVisible(havePower);
	}

	public void removeZoomPad() {
		if (myZoomIpad != null) {
			myZoomIpad.removeFromParentAndCleanup(true);
			myZoomIpad = null;
		}
		if (myIpadBg != null) {
			myIpadBg.removeFromParentAndCleanup(true);
			myIpadBg = null;
		}

	}

	public void addExcel() {
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		// Each piece is created only if absent, so calling this again does not stack duplicate
		// sprites.
		if(excelBody == null){
			excelBody = CCSprite.sprite("obj_zoom_ipad_excel_body_color-hd.png");
			excelBody.setPosition(Util.pos(346, 365));
			this.addChild(excelBody, Global.LAYER_UI + 212);
		}
		if(excelFrame == null){
			excelFrame = CCSprite.sprite("obj_zoom_ipad_excel_frames_z3-hd.png");
			excelFrame.setPosition(Util.pos(320, 440));
			this.addChild(excelFrame, Global.LAYER_UI + 213);
		}
		if (myExcelAns == null) {
			myExcelAns = CCSprite.sprite("obj_zoom_ipad_excel_noanswer-hd.png");
			myExcelAns.setPosition(Util.pos(320, 440));
			this.addChild(myExcelAns, Global.LAYER_UI + 214);
		}
		
		
	}

	public void removeExcel() {
		if(excelFrame != null){
			excelFrame.removeFromParentAndCleanup(true);
			excelFrame = null;
		}
		if(excelBody != null){
			excelBody.removeFromParentAndCleanup(true);
			excelBody = null;
		}
		if (myExcelAns != null) {
			myExcelAns.removeFromParentAndCleanup(true);
			myExcelAns = null;
		}
	}

	public void addWord() {
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		if(wordFrame == null){
			wordFrame = CCSprite.sprite("obj_zoom_ipad_word_frames_z2-hd.png");
			wordFrame.setPosition(Util.pos(320, 440));
			this.addChild(wordFrame,Global.LAYER_UI + 213);	
		}
		
		// wordHint is placed 40 units above wordFrame, so the frame must exist first, which the
		// block above ensures.
		if(wordHint == null){
			wordHint = CCSprite.sprite("obj_zoom_caesar_cipher_example-hd.png");
			wordHint.setPosition(wordFrame.getPosition().x,wordFrame.getPosition().y+40);
			this.addChild(wordHint,Global.LAYER_UI + 214);	
		}
		// Builds one cipher row per button. The left answer image sits at C_X, and the colour word
		// sits at x 290 on the same row.
		for (int i = 0; i < NUM_BTN; i++) {
			if (myCaesar[i] == null) {
				myCaesar[i] = CCSprite
						.sprite("obj_zoom_caesar_cipher_answer_left-hd.png");
				myCaesar[i].setPosition(Util.pos(C_X, C_Y - (i * C_Y_SAPCE)));
				this.addChild(myCaesar[i], Global.LAYER_UI + 214);
			}
			if (myColorText[i] == null) {
				myColorText[i] = CCSprite
						.sprite("obj_zoom_caesar_cipher_"
								+ ans79color[i] + "-hd.png");
				myColorText[i]
						.setPosition(Util.pos(290, C_Y - (i * C_Y_SAPCE)));
				this.addChild(myColorText[i], Global.LAYER_UI + 214);
			}
		}
	}

	public void removeWord() {
		if (wordFrame != null) {
			wordFrame.removeFromParentAndCleanup(true);
			wordFrame = null;
		}
		if (wordHint != null) {
			wordHint.removeFromParentAndCleanup(true);
			wordHint = null;
		}
		for (int i = 0; i < NUM_BTN; i++) {
			if (myCaesar[i] != null) {
				myCaesar[i].removeFromParentAndCleanup(true);
				myCaesar[i] = null;
			}
			if (myColorText[i] != null) {
				myColorText[i].removeFromParentAndCleanup(true);
				myColorText[i] = null;
			}
		}
	}

	public void showZoomIpad(Boolean show) {
		myZoomBoxBg.setVisible(show);
		this.setViewButton(show);
		if (show) {
			addZoomPad();
			// Starts fully transparent so the fade in runStartAnimation shows the screen
			// gradually.
			myIpadBg.setOpacity(0);
			if (havePower){
				// add the app icons
				setIcon();
			}
			runStartAnimation(0.5f);
		} else {
			removeZoomPad();
			removeIcon();
			// Closing clears readiness, so icon taps are ignored until the next open finishes its
			// fade. Any open app is closed as well.
			this.isPadReady = false;
			if (excelFrame != null && excelFrame.getVisible()) {
				showExcel(false);
			}
			if (wordFrame != null && wordFrame.getVisible()) {
				showWord(false);
			}
		}
	}

	public void randomizeBtnArray() {
		int RandomIndex;
		int TempNumber;
		int PosX, PosY;
		arrayCount = 0;
		showIcon = -1;
		// Fills slots 1 to 16 in order. The swaps below only exchange entries, so the array stays
		// a permutation of 1 to 16.
		for (int i = 0; i < NUM_ICON; i++) {
			myRandomBtnArray[i] = i + 1;
		}

		// Randomize Array
		for (int i = 0; i < NUM_ICON; i++) {
			// Each pass swaps two random positions, which may be the same one. There are 16
			// passes.
			PosX = (int) ((Math.random() * 100) % (NUM_ICON));
			PosY = (int) ((Math.random() * 100) % (NUM_ICON));
			// Swap Array
			TempNumber = myRandomBtnArray[PosX];
			myRandomBtnArray[PosX] = myRandomBtnArray[PosY];
			myRandomBtnArray[PosY] = TempNumber;
		}

		if (myRandomBtnArray[NUM_ICON - 2] > NUM_ICON) {
			do {
				RandomIndex = (int) ((Math.random() * 100) % (NUM_ICON - 1));
			} while (myRandomBtnArray[RandomIndex] > NUM_ICON);
			TempNumber = myRandomBtnArray[RandomIndex];
			myRandomBtnArray[RandomIndex] = myRandomBtnArray[NUM_ICON - 1];
			myRandomBtnArray[NUM_ICON - 1] = TempNumber;
		}
		if (myRandomBtnArray[NUM_ICON - 1] > NUM_ICON) {
			do {
				RandomIndex = (int) ((Math.random() * 100) % (NUM_ICON - 1));
			} while (myRandomBtnArray[RandomIndex] > NUM_ICON);
			TempNumber = myRandomBtnArray[RandomIndex];
			myRandomBtnArray[RandomIndex] = myRandomBtnArray[NUM_ICON - 1];
			myRandomBtnArray[NUM_ICON - 1] = TempNumber;
		}
	}

	public void setIconPosition(CCSprite Image) {
		CGPoint Point;
		// Slots up to 16 map to a grid cell, and any other value is placed off-screen at (-100,
		// -100).
		if (myRandomBtnArray[arrayCount] <= NUM_ICON) {
			int Xindex = (myRandomBtnArray[arrayCount] - 1) / 4;
			int Yindex = (myRandomBtnArray[arrayCount] - 1) % 4;
			Point = CGPoint.ccp(Xindex * X_SPACE + ICON_START_X, 
					Yindex * Y_SAPCE + ICON_START_Y);
		} else {
			Point = CGPoint.ccp(-100, -100);
		}
		if (Image != null) {
			Image.setPosition(Util.pos(Point.x, Point.y));
		}
		// Advances by one per call. Because setIcon calls this for icons 0 to 15 in order from
		// arrayCount 0, icon i always takes slot myRandomBtnArray[i].
		arrayCount++;
	}

	public void setIcon() {
		CCTextureCache.sharedTextureCache().removeUnusedTextures();

		for (int i = 0; i < NUM_ICON; i++) {
			if (i < NUM_ICON-2){
				// Icon images 0 to 13 get a leading zero below 10, for example index 7 gives
				// "icon07" and 12 gives "icon12". Indexes 14 and 15 use the fixed images 98 and
				// 99.
				myIcon[i] = CCSprite.sprite(String.format("obj_zoom_ipad_icon%s%s-hd.png",
								(i < 10) ? "0" : "", i));
			}
			else if (i == NUM_ICON-2)
				myIcon[i] = CCSprite.sprite(String.format("obj_zoom_ipad_icon98-hd.png"));
			else if (i == NUM_ICON-1)
				myIcon[i] = CCSprite.sprite(String.format("obj_zoom_ipad_icon99-hd.png"));
			this.addChild(myIcon[i], Global.LAYER_UI + 207);
			setIconPosition(myIcon[i]);
			myIcon[i].setVisible(true);
			myIcon[i].setOpacity(0);
		}
	}

	public void removeIcon() {
		for (int i = 0; i < NUM_ICON; i++) {
			if (myIcon[i] != null) {
				myIcon[i].removeFromParentAndCleanup(true);
				myIcon[i] = null;
			}
		}
		// Resetting the counter lets the next setIcon assign slots from index 0 again.
		arrayCount = 0;
	}

	public void runStartAnimation(float Time) {
		myIpadBg.runAction(CCFadeIn.action(Time));
		for (int i = 0; i < NUM_ICON; i++) {
			if (myIcon[i] != null) {
				// Icons whose slot is below 16 only fade in. The single icon holding slot 16 also
				// calls padReady when its fade ends, which enables icon taps.
				if (myRandomBtnArray[i] < NUM_ICON) {
					myIcon[i].runAction(CCFadeIn.action(Time));
					myIcon[i].setOpacity(0);
				} else if (myRandomBtnArray[i] == NUM_ICON) {
					myIcon[i].runAction(CCSequence.actions(
							CCFadeIn.action(Time),
							CCCallFunc.action(this, "padReady")));
					myIcon[i].setOpacity(0);
				}
			}
		}
	}

	// Call Back Function
	public void padReady() {
		isPadReady = true;
	}

	@Override
	public Boolean haveAnyZoom() {
		Boolean isZoomIpad = false;
		if (myZoomIpad != null) {
			isZoomIpad = myZoomIpad.getVisible();
		}
		// Reports a zoom when the base class has one, when the iPad zoom is visible, or when the
		// colour panel exists.
		return (!super.haveAnyZoom() && !isZoomIpad &&  myZoomPanelBg == null) ? false : true;
	}

	@Override
	public int touchLocker(int eventID, CGPoint point) {
		int clickID = super.touchLocker(eventID, point);
		// After the base class handles the tap, an open red locker shows its contents.
		if (clickID == LOCKER_RED && isLockerOpen[LOCKER_RED]) {
			addLockerContent();
		}
		return clickID;
	}

	@Override
	public int touchZoomLocker(int eventID, CGPoint point) {
		int clickID = super.touchZoomLocker(eventID, point);
		if (clickID == LOCKER_RED && isLockerOpen[LOCKER_RED]) {
			addLockerContent();
		}
		return clickID;
	}

	public void addLockerContent() {
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		// The board is always drawn. The charger and cable are drawn only while still inside the
		// locker and not already on screen.
		if(myCharger == null && isChargerHere){
			myCharger = CCSprite.sprite("obj_zoom_battery_charger-hd.png");
			myCharger.setPosition(Util.pos(320,460));
			this.addChild(myCharger,Global.LAYER_UI + 213);
		}
		if(myBoard == null){
			myBoard = CCSprite.sprite("obj_zoom_colorbox_board-hd.png");
			myBoard.setPosition(Util.pos(320,460));
			this.addChild(myBoard,Global.LAYER_UI + 212);
		}
		if(myCable == null && isCableHere){
			myCable = CCSprite.sprite("obj_zoom_battery_cable-hd.png");
			myCable.setPosition(Util.pos(320,460));
			this.addChild(myCable,Global.LAYER_UI + 211);
		}
	}
	
	public void removeLockerContent() {
		if (myCharger != null) {
			myCharger.removeFromParentAndCleanup(true);
			myCharger = null;
		}
		if (myBoard != null) {
			myBoard.removeFromParentAndCleanup(true);
			myBoard = null;
		}
		if (myCable != null) {
			myCable.removeFromParentAndCleanup(true);
			myCable = null;
		}
	}
	
	@Override
	public void onZoomCancelClicked(Object byKey) {
		super.onZoomCancelClicked(byKey);

		
		// Cancel closes every zoom this room owns: the iPad (also clearing the item selection),
		// the locker contents and the colour panel.
		if (myZoomIpad != null) {
			showZoomIpad(false);
			unSelectAllItem();
		}
		if (myBoard != null) {
			removeLockerContent();
		}
		if (myZoomPanelBg != null) {
			showZoomPanel(false);
		}

	}

	private void showAlert(final int del) {
		String storeURL = "";
		// Maps an icon index to a store page address. TOILET and any unmatched index leave the
		// address empty.
		switch (del) {
		case AQJHUNT:	storeURL = "play.google.com/store/apps/details?id=com.example.app00";	break;
		case CRAZYBOSS:	storeURL = "play.google.com/store/apps/details?id=com.example.app01";		break;
		case DRBRAIN: 	storeURL = "play.google.com/store/apps/details?id=com.example.app02";break;
		case MOE1:		storeURL = "play.google.com/store/apps/details?id=com.example.app03";	break;
		case MOE2: 		storeURL = "play.google.com/store/apps/details?id=com.example.app10";			break;
		case MOE3:		storeURL = "play.google.com/store/apps/details?id=com.example.app11";break;
		case MOE4: 		storeURL = "play.google.com/store/apps/details?id=com.example.app04"; 		break;
		case MOE5: 		storeURL = "play.google.com/store/apps/details?id=com.example.app06"; 		break;
		case AQJPLUS:	storeURL = "play.google.com/store/apps/details?id=com.example.app05";break;
		case PUYO: 		storeURL = "play.google.com/store/apps/details?id=com.example.app07"; break;
		case TOILET:																					break;
		case QUICKLED: 	storeURL = "play.google.com/store/apps/details?id=com.example.app08";		break;
		case SENGOKUBLOCK2: storeURL = "play.google.com/store/apps/details?id=com.example.app09"; break;
		case FUSUMAS: 	storeURL = "play.google.com/store/apps/details?id=com.example.app12";				break;
		}
		final String s = storeURL;
		
		 // The dialog is built and shown on the Android UI thread, because Android views must be
		 // touched from that thread rather than the game thread.
		 Toilets.getInstance().runOnUiThread(new Runnable() {
			
				public void run() {
					final AlertDialog.Builder exitAlert = new AlertDialog.Builder(
							Toilets.getInstance());

					exitAlert
							.setMessage("Do you want to download?")
							.setTitle("Notice")
							.setCancelable(true)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											try {
												// "Yes" opens the chosen address in a browser
												// through a VIEW intent.
												Uri uriUrl = Uri.parse("https://" + s);
												launchBrowser = new Intent(
														"android.intent.action.VIEW",
														uriUrl);
												Toilets.getInstance().startActivity(
														launchBrowser);
											} catch (Exception e) {

											}
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = exitAlert.create();
					alert.show(); }
			
		});

	}

	public Boolean haveAnyAppZoom() {
		Boolean isExcelzoom = false;
		if (excelFrame != null)
			isExcelzoom = excelFrame.getVisible();

		Boolean isWordzoom = false;
		if (wordFrame != null)
			isWordzoom = wordFrame.getVisible();

		// True while either the Excel or the Word frame is visible.
		return (!isExcelzoom && !isWordzoom) ? false : true;
	}

	public void showExcel(Boolean isSlow) {
		// The overlay flash plays only when opening an app on a visible iPad.
		if (myZoomIpad != null && myZoomIpad.getVisible() && isSlow) {
			runOverlayAnimation();
		}
		if(isSlow ){
			// New sprites are made only when neither exists. The slide always resets to 0, and
			// ZoomPhoto replaces excelBody with the leftmost crop.
			if(excelFrame == null && excelBody == null)
				addExcel();
			excelSlideValue = 0;
			ZoomPhoto(excelSlideValue,0);
		}else{
			removeExcel();
		}
		appBG.setVisible(isSlow);
	}

	public void showWord(Boolean isSlow) {
		if (myZoomIpad != null && myZoomIpad.getVisible() && isSlow) {
			runOverlayAnimation();
		}
		if (isSlow) {
			addWord();
		} else {
			removeWord();
		}
		appBG.setVisible(isSlow);
	}

	public void runOverlayAnimation() {
		myOverlay.setVisible(true);
		myOverlay.setOpacity(255);
		// Fades the overlay out over 0.5 seconds and then hides it.
		myOverlay.runAction(CCSequence.actions(
				CCFadeOut.action(0.5f), CCHide.action()));
	}

	@Override
	public Boolean touchDoorEvent(CGPoint point) {
		boolean isTouched = super.touchDoorEvent(point);
		
		// Opening the door hides the colour panel, so it can no longer be tapped.
		if(isTouched && myDoorStatus == DOOR_OPENED){
			if(myPanel.getVisible())
					myPanel.setVisible(false);
		}
		return isTouched;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Convert the touch to node space
		CGPoint point = new CGPoint();
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		//
		if (!GameOver && !gameFinish) {
			// Without a zoom, the scene 1 iPad and panel react to taps. With a zoom, taps go to
			// the locker items.
			if (!haveAnyZoom()) {
				//if you are in floor1
				if(myToiletNode[SCENE_1].getVisible()){
					//if ipad not got yet and user click on it
					
					if (myIpad.getVisible() && Util.onTouchSprite(myIpad, touchLocation)) {
						// Moves the iPad from the floor into the first empty item box.
						myIpad.setVisible(false);
						
						int pos = getTheFirstEmptyItemBoxIndex();
						
						setitemWithID("itm_ipad-hd.png",  IPAD,pos,true);
						
						return true;
					}
					//if user click panel
					if (myPanel.getVisible() && Util.onTouchSprite(myPanel, touchLocation)) {
						showZoomPanel(true);
						return true;
					}
					
				}
			}else{
				if(isCableHere && myCable != null && Util.onTouchSprite(myCable, touchLocation)){
					// Clearing the flag keeps addLockerContent from restoring the cable the next
					// time the locker is viewed.
					isCableHere = false;
					myCable.removeFromParentAndCleanup(true);
					myCable = null;
					int pos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_battery charger_cable-hd.png",CABLE, pos, true);
					return true;
				}
				if(isChargerHere && myCharger != null && Util.onTouchSprite(myCharger, touchLocation)){
					isChargerHere = false;
					myCharger.removeFromParentAndCleanup(true);
					myCharger = null;
					int pos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_battery charger-hd.png",CHARGER, pos, true);
					return true;
				}
			}
		}
		if (!haveAnyZoom()) {
			if (itemSelected != -1) {
				// itemSelected counts from 1, so entry itemSelected-1 is the selected item. The
				// chain in scene 2 is: charger on the outlet, then cable on the charger, then iPad
				// on the cable.
				if(itemArray[itemSelected-1] == CHARGER && myToiletNode[SCENE_2].getVisible() && myPowerSwitch != null && Util.onTouchSprite(myPowerSwitch, touchLocation)){
					removeItem(itemSelected-1);
					if(myConectedCharger == null){
						myConectedCharger = CCSprite.sprite("obj_battery charger-hd.png");
						myConectedCharger.setPosition(Util.pos(496,212));
						myToiletNode[SCENE_2].addChild(myConectedCharger, Global.LAYER_UI + 21);
					}
					return true;
				}
				else if(itemArray[itemSelected-1] == CABLE && myToiletNode[SCENE_2].getVisible() && myConectedCharger != null && Util.onTouchSprite(myConectedCharger, touchLocation)){
					removeItem(itemSelected-1);
					if(myConectedCable == null){
						myConectedCable = CCSprite.sprite("obj_battery charger_cable-hd.png");
						myConectedCable.setPosition(Util.pos(496,212));
						myToiletNode[SCENE_2].addChild(myConectedCable, Global.LAYER_UI + 21);
					}
					// Once the cable is attached, the iPad zoom opens only after havePower turns
					// on.
					isSetUpReady =true;
					return true;
				}
				else if(itemArray[itemSelected-1] == IPAD && myToiletNode[SCENE_2].getVisible() && myConectedCable != null && Util.onTouchSprite(myConectedCable, touchLocation)){
					removeItem(itemSelected-1);
					if(myConectedIPad == null){
						myConectedIPad = CCSprite.sprite("obj_battery charger_connect_ipad-hd.png");
						myConectedIPad.setPosition(Util.pos(496,212));
						myToiletNode[SCENE_2].addChild(myConectedIPad, Global.LAYER_UI + 21);
						
						// The light starts red, or green if charging already finished on an
						// earlier connection.
						if(havePower){
							myPwdLight = CCSprite.sprite("obj_battery charger_green_sign-hd.png");
						}else{
							myPwdLight = CCSprite.sprite("obj_battery charger_red_sign-hd.png");
						}
						myPwdLight.setPosition(Util.pos(496,212));
						myToiletNode[SCENE_2].addChild(myPwdLight, Global.LAYER_UI + 21);
						
					}
					// Lets tick run the charge countdown.
					startCharge = true;
					return true;
				}
			}else if (myConectedIPad != null && Util.onTouchSprite(myConectedIPad, touchLocation)) {
					myConectedIPad.removeFromParentAndCleanup(true);
					myConectedIPad = null;
					startCharge = false;
					int pos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_ipad-hd.png",  IPAD,pos,true);
					if(myPwdLight != null ){
						myPwdLight.removeFromParentAndCleanup(true);
						myPwdLight = null;
					}		
					return true;
			}
		} else if (myZoomIpad != null && isPadReady){
			//if not any apps open
			if( !haveAnyAppZoom() ){
				// Icon 14 opens Word, icon 15 opens Excel, the TOILET index does nothing, and
				// every other index asks to open a store page. Taps are ignored after GameClear.
				for (int i = 0; i < NUM_ICON; i++) {
					if (myIcon[i].getVisible() && Util.onTouchSprite(myIcon[i], touchLocation)) {
						if (myIcon[i].getVisible() && !GameClear) {
							Global.playEff(Global.EFF_BUTTON);
							if(i == NUM_ICON-2)
								showWord(true);
							else if(i == NUM_ICON-1)
								showExcel(true);	
							else if(i != TOILET)
								showAlert(i);
							
							return true;
						}
					}
				}
			} else {
				//if now have excel open
				Boolean isExcelzoom = false;
				if (excelFrame != null)
					isExcelzoom = excelFrame.getVisible();
				if(isExcelzoom ){
					// A tap on the image starts a horizontal drag that ccTouchesMoved applies to
					// the crop.
					if(Util.onTouchSprite(excelBody, touchLocation)){
						this.isExcelClick = true;
						
						return true;
						}else if (Util.onTouchSprite(ExcelArea1, touchLocation) || Util.onTouchSprite(ExcelArea2, touchLocation)) {
						// close the excel app
						Global.playEff(Global.EFF_BUTTON);
						showExcel(false);
		
						return true;
					}
				}
				//if now have word open
				Boolean isWordzoom = false;
				if (isWordzoom != null && wordFrame != null)
					isWordzoom = wordFrame.getVisible();
				if(isWordzoom  ){
					// A tap in WordArea closes the Word view.
					if(Util.onTouchSprite(WordArea, touchLocation)){
						showWord(false);
			 			Global.playEff(Global.EFF_BUTTON);
						return true;
					}
				}
			}
		}

		// The base handler runs next, and the item selection it leaves decides whether the iPad
		// zoom opens or closes.
		super.ccTouchesBegan(event);

		if (itemSelected != -1) {
			if (itemArray[itemSelected - 1] == IPAD
					&& (myZoomIpad == null || (myZoomIpad != null && !myZoomIpad.getVisible()))&& (!isSetUpReady||havePower)) {
				showZoomIpad(true);
			}
		} else {
			// Clearing the item selection while the iPad zoom exists closes every zoom through the
			// cancel path.
			if (myZoomIpad!= null) {
				onZoomCancelClicked(null);
			}
		}

		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint point = new CGPoint();
		CGPoint moveLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		// The first move of a drag seeds lastLocation, so its delta is 0 rather than the distance
		// from an earlier touch.
		if (onMoveFlag != null && !onMoveFlag) {
			onMoveFlag = true;
			lastLocation = moveLocation;
		}

		float x = moveLocation.x - lastLocation.x;

		if (isExcelClick) {
			if (x > 0) {
				// Dragging right moves the crop window left. For example, an offset of 100 dragged
				// 20 to the right becomes 80, and it never goes below 0.
				excelSlideValue -= x;
				if (excelSlideValue < 0) {
					excelSlideValue = 0;
				}
			} else if (x < 0) {
				excelSlideValue -= x;
				// The offset is capped so the 350-wide window stays inside the image. For a body
				// 800 wide, the cap is 450.
				if (excelSlideValue > (excelOrgBody.getContentSize().width - 350.0f)) {
					excelSlideValue = (int) (excelOrgBody.getContentSize().width - 350.0f);
				}
			}
			ZoomPhoto(excelSlideValue,0);
		}

		// Each move stores the latest point, so the next delta covers only the new motion.
		lastLocation = moveLocation;
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// Ends any drag, so the next move starts fresh and stops moving the Excel crop.
		onMoveFlag = false;
		if(isExcelClick ){
			this.isExcelClick = false;
		}
		
		if (gameFinish){
			return super.ccTouchesEnded(event);
		}
		else if (GameOver){
			return super.ccTouchesEnded(event);
		}

		return super.ccTouchesEnded(event);
	}

	public void ZoomPhoto(float StartX,float StartY) {
		// Crops a 350 by 330 window starting at (StartX, StartY) from the full texture. The old
		// excelBody is replaced at the original position.
		CGRect Frame = CGRect.make(StartX, StartY, 350f, 330.0f);
    	this.removeChild(excelBody, true);
    	excelBody = null;
    	excelBody = CCSprite.sprite(origTexture,Frame);
    	excelBody.setPosition(excelOrgBody.getPosition());
    	this.addChild(excelBody,Global.LAYER_UI + 212);
    	excelBody.setVisible(true);
    }
	
	public void btnClick(Object sender) {
		Global.playEff(Global.EFF_BUTTON);
		// The user data is the Integer button index set in addZoomPanel, and an Integer's hashCode
		// equals its value.
		int btnID = ((CCNode) sender).getUserData().hashCode();
		btnColorIndex[btnID]++;
		// Colours cycle through 0 to 8. For example, a button at 8 (black) becomes 9 and wraps to
		// 0 (white).
		if (btnColorIndex[btnID] >= NUM_COLOR) {
			btnColorIndex[btnID] = 0;
		}
		String fileName = "obj_zoom_colorchange_btn_"
				+ buttonType[btnColorIndex[btnID]]
						+ "-hd.png";
		CCMenuItemImage tmpImg = (CCMenuItemImage) sender;
		tmpImg.setNormalImage(CCSprite.sprite(fileName));
		tmpImg.setSelectedImage(CCSprite.sprite(fileName));

		checkWin();
	}

	public void checkWin() {
		// set desired order
		int order[] = new int[NUM_BTN];
		order[0] = YELLOW;
		order[1] = BLUE;
		order[2] = BLACK;
		order[4] = GREEN;
		// compare and check
		boolean isWin = true;
		for (int i = 0; i < NUM_BTN; i++) {
			if (btnColorIndex[i] != order[i]) {
				isWin = false;
			}
		}
		// Any mismatch calls resetGame, which locks the door again. Moving a button away from the
		// winning colours undoes a win.
		if (isWin)
			winGame();
		else
			resetGame();
	}

	public void resetGame() {
		GameClear = false;
		gameFinish = false;
		setDoorStatus(DOOR_LOCKED);
	}

	public void winGame() {
		GameClear = true;
		gameFinish = true;

		unLockDoor();
	}

	@Override
	public void tick(float dt) {
		super.tick(dt);
		if(startCharge){
			// The countdown runs only while startCharge is on. For example, with dt 0.5 the timer
			// reaches 0 after six ticks, and the seventh tick turns on power and switches the
			// light to green.
			if(chargeTimer > 0){
				chargeTimer-=dt;
			}else if(!havePower){
				// This runs only once. After havePower is set, further ticks do nothing.
				havePower = true;
				if(myPwdLight != null){
					myPwdLight.setTexture(CCSprite.sprite("obj_battery charger_green_sign-hd.png").getTexture());
					Global.playEff(Global.EFF_CORRECT);
				}
			}
		}
	}
}
