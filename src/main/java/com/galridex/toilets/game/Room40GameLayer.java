/*
 * Runs one puzzle stage: a tablet item taken in scene one opens a zoomed screen of shuffled app
 * icons, and a shelf in scene two appears after a calculator passcode and then yields a
 * collectible paper. createGame sets up hidden hit regions and shared sprites, then stageSetup
 * places the scene objects; most zoom sprites are created on show and destroyed on hide.
 * ccTouchesBegan sends each tap through the scene, shelf, pad and app handlers before the parent
 * layer, while ccTouchesMoved and ccTouchesEnded scroll the sheet opened by showExcel. Shared
 * fields carry the state: the shelf status codes, isPadReady, and arrayCount walking the shuffled
 * slots.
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
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

import java.util.Locale;

public class Room40GameLayer extends RoomGameLayer {
	
	/**
	 * Previous drag point; ccTouchesMoved seeds it on the first move of each gesture and updates
	 * it after every move, so each step measures only the movement since the last event.
	 */
	private CGPoint lastLocation;
	
	/**
	 * Icon indices into myIcon; each index below TOILET selects a download target in showAlert,
	 * while TOILET, WORD and EXCEL are handled inside the stage by ccTouchesBegan.
	 */
	protected static final int AQJHUNT		= 0;
	protected static final int CRAZYBOSS	= 1;
	protected static final int DRBRAIN		= 2;
	protected static final int MOE1			= 3;
	protected static final int MOE4			= 4;
	protected static final int AQJPLUS		= 5;
	protected static final int MOE5			= 6;
	protected static final int PUYO			= 7;
	protected static final int QUICKLED		= 8;
	protected static final int SENGOKUBLOCK2 = 9;
	protected static final int MOE2			= 10;
	protected static final int MOE3			= 11;
	protected static final int FUSUMAS		= 12;
	protected static final int TOILET		= 13;
	protected static final int WORD			= 14;
	protected static final int EXCEL		= 15;
	

	/**
	 * Sixteen icons fill a 4x4 grid; the slots in myRandomBtnArray run 1..NUM_ICON, and the icon
	 * whose slot equals NUM_ICON ends the start animation.
	 */
	protected int NUM_ICON = 16;
	protected int RND_ICON = NUM_ICON - 2;
	/**
	 * bookSelfStatus moves NOT_HERE to HERE (passcode in onBtnEClick) to OPEN (tap in the shelf
	 * zoom); spPaperStatus moves HERE to NOT_HERE when the paper is collected.
	 */
	protected int NOT_HERE = 0, HERE = 1;
	protected int LOCK = 1, UNLOCK = 2, OPEN = 3;
	/**
	 * Item id stored in the inventory when the tablet is picked up, and tested against itemArray
	 * to open the pad zoom.
	 */
	protected int IPAD = 1;

	/**
	 * myIcon[i] holds icon i in the index order of the constants above, and myRandomBtnArray[i]
	 * holds that icon's grid slot; arrayCount is the next entry setIconPosition reads.
	 */
	protected CCSprite myIcon[];
	protected int[] myRandomBtnArray;
	protected int arrayCount;
	protected int showIcon;
	/**
	 * Origin and spacing of the icon grid: the column is (slot-1)/4 steps of X_SPACE, the row is
	 * (slot-1)%4 steps of Y_SAPCE.
	 */
	protected int ICON_START_X = 180;
	protected int ICON_START_Y = 270;
	protected int X_SPACE = 94;
	protected int Y_SAPCE = 120;
	
	/**
	 * Passcode compared against numA in onBtnEClick to make the shelf appear.
	 */
	protected int SP_Num;
	
	
	protected CCSprite myIpad, mySelf;
	
	//Zoom Ipad Item
	protected CCSprite myZoomIpad, myZoomBoxBg, myIpadBg, wordFrame, excelBody, excelOrgBody, excelFrame, myOverlay, appBG;
	/**
	 * Hidden sprites used only as touch regions: touching WordArea closes the word view, touching
	 * ExcelArea1 or ExcelArea2 closes the sheet view.
	 */
	protected CCSprite WordArea, ExcelArea1, ExcelArea2;
	/**
	 * Set only by padReady at the end of the start animation and cleared when the pad zoom hides;
	 * icon taps are ignored while it is false.
	 */
	protected Boolean isPadReady;
	
	protected CCSprite myZoomSelf;
	protected CCSprite myZoomSelfBox;
	protected CCSprite mySPPaper;
	
	protected int bookSelfStatus;
	protected int spPaperStatus;
	
	/**
	 * Full-size sheet texture taken from the hidden excelOrgBody, which ZoomPhoto crops into
	 * excelBody. isExcelClick marks a drag that began on the sheet body, and excelSlideValue is
	 * the left edge of the crop in texture pixels.
	 */
	protected CCTexture2D origTexture;
	protected Boolean isExcelClick;
	protected int excelSlideValue;

	
	@Override
	public void createGame() {
		// Allocated before anything else because setUpZoomIpad, reached through stageSetup,
		// shuffles into myRandomBtnArray and clears myIcon.
		myIcon = new CCSprite[NUM_ICON];
		myRandomBtnArray = new int[NUM_ICON];
		
		SP_Num = 7166;
		isPadReady = false;
		isExcelClick = false;
		excelSlideValue = 0;
		
	    // Each hit region is a hidden sprite whose scale stretches its bounds over the tap area it
	    // stands for.
	    WordArea = CCSprite.sprite("none.png");
	    WordArea.setScaleX(390f);
	    WordArea.setScaleY(100f);
	    WordArea.setPosition(Util.pos(325,630));
	    addChild(WordArea,Global.LAYER_UI + 999);
	    WordArea.setVisible(false);

	    ExcelArea1 = CCSprite.sprite("none.png");
	    ExcelArea1.setScaleX(46f);
	    ExcelArea1.setScaleY(326f);
	    ExcelArea1.setPosition(Util.pos(153,363));
	    addChild(ExcelArea1,Global.LAYER_UI + 999);
	    ExcelArea1.setVisible(false);

	    ExcelArea2 = CCSprite.sprite("none.png");
	    ExcelArea2.setScaleX(390f);
	    ExcelArea2.setScaleY(190f);
	    ExcelArea2.setPosition(Util.pos(325,625));
	    addChild(ExcelArea2,Global.LAYER_UI + 999);
	    ExcelArea2.setVisible(false);

		
		haveSpPaper = true;
		isMultiSelectItem = false;
		enableWashPort = false;
		onMoveFlag = false;
		
		// stageSetup and the lines after it must follow super.createGame(40), because they use
		// myToiletNode and myZoomPaper, which come from the parent layer.
		super.createGame(40);
		stageSetup();
		myZoomPaper.setTexture(CCSprite.sprite("obj_bonus_item_purple_paper_zoom-hd.png").getTexture());
		finalNumber = "129";
		setCalculator();
	}
	
	public void stageSetup() {
		// Closed shelf in scene two; its texture switches to the opened image when the shelf zoom
		// is tapped while bookSelfStatus is HERE.
		mySelf = CCSprite.sprite("obj_shelf2_closed-hd.png");
		mySelf.setPosition(Util.pos(LOCKER_SCENE2_X + 104,LOCKER_SCENE2_Y + 26));
		myToiletNode[SCENE_2].addChild(mySelf, Global.LAYER_UI + 15);
	
		// Tablet pickup in scene one; ccTouchesBegan hides it and adds it to the inventory as
		// IPAD.
		myIpad = CCSprite.sprite("obj_pad_s_off-hd.png");
		myIpad.setPosition(Util.pos(520,160));
		myToiletNode[SCENE_1].addChild(myIpad, Global.LAYER_UI + 15);
		
		setupZoomSelf();
		setUpZoomIpad();
	}
	
	public void setUpZoomIpad() {
		
		// The zoom background, appBG, excelOrgBody and myOverlay are created once and only
		// toggled; the pad, icons, sheet and word sprites are built on each show and freed on each
		// hide.
		myZoomBoxBg = CCSprite.sprite("bg_zoom-hd.png");
		myZoomBoxBg.setAnchorPoint(CGPoint.ccp(0.5f, 0));
		myZoomBoxBg.setPosition(Util.pos(Util.g_fBaseImageWidth/2,100));
		myZoomBoxBg.setScaleY(1.5f);
		addChild(myZoomBoxBg,Global.LAYER_UI + 203);
		myZoomBoxBg.setVisible(false);
		
		myZoomIpad = null;
		myIpadBg = null;
		wordFrame = null;
		
		appBG = CCSprite.sprite("obj_zoom_ipad_excel_word_bg_z1-hd.png");
		appBG.setPosition(Util.pos(320,440));
		addChild(appBG,Global.LAYER_UI + 211);
		appBG.setVisible(false);

	    excelOrgBody = CCSprite.sprite("obj_zoom_ipad_excel_body_z2-hd.png");
		excelOrgBody.setPosition(Util.pos(346,365));
		addChild(excelOrgBody,Global.LAYER_UI + 212);
		excelOrgBody.setVisible(false);
		// excelOrgBody stays hidden and serves only as the texture source and position for the
		// cropped excelBody.
		origTexture = excelOrgBody.getTexture();
		excelBody = null;
		excelFrame = null;
		
		myOverlay = CCSprite.sprite("obj_zoom_ipad_excel_word_overlay_z4-hd.png");
		myOverlay.setPosition(Util.pos(320,440));
		addChild(myOverlay,Global.LAYER_UI + 214);
		myOverlay.setVisible(false);
		
		// The slots are shuffled once per stage; removeIcon only resets arrayCount, so every
		// reopening of the pad shows the same arrangement.
		randomizeBtnArray();
		for (int i = 0; i < NUM_ICON; i++) {
				myIcon[i] = null;	
		}
		
		// Runs the hide path once so the zoom background and view button start off; every removal
		// it reaches is null-guarded, so nothing fails before the sprites exist.
		showZoomIpad(false);
	}
	
	public void addZoomPad() {
		// Drops cached textures no sprite still uses before loading the large zoom images.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		myZoomIpad = CCSprite.sprite("obj_zoom_ipad_poweroff_z0-hd.png");
		myZoomIpad.setPosition(Util.pos(320,440));
		addChild(myZoomIpad,Global.LAYER_UI + 205);
		
		// showZoomIpad sets this background's opacity to 0 right after creation so
		// runStartAnimation can fade it in.
		myIpadBg = CCSprite.sprite("obj_zoom_ipad_main_bg_z1-hd.png");
		myIpadBg.setPosition(Util.pos(320,440));
		addChild(myIpadBg,Global.LAYER_UI + 206);
	}
	
	public void removeZoomPad() {
		// Removing and nulling under a null check lets hide paths run repeatedly, and lets
		// haveAnyZoom treat a null sprite as closed.
		if(myZoomIpad != null) {
			myZoomIpad.removeFromParentAndCleanup(true);
			myZoomIpad = null;
		}
		
		if(myIpadBg != null) {
			myIpadBg.removeFromParentAndCleanup(true);
			myIpadBg = null;
		}
	}
	
	/**
	 * Creates a full-size sheet sprite; showExcel replaces it at once through ZoomPhoto with a
	 * cropped view.
	 */
	public void addExcel() {
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
	    excelBody = CCSprite.sprite("obj_zoom_ipad_excel_body_z2-hd.png");
	    excelBody.setPosition(Util.pos(346,365));
	    addChild(excelBody,Global.LAYER_UI + 212);
	    
		excelFrame = CCSprite.sprite("obj_zoom_ipad_excel_frames_z3-hd.png");
		excelFrame.setPosition(Util.pos(320,440));
		addChild(excelFrame,Global.LAYER_UI + 213);
	}

	public void removeExcel() {
		if(excelFrame != null) {
			excelFrame.removeFromParentAndCleanup(true);
			excelFrame = null;
		}

		if(excelBody != null) {
			excelBody.removeFromParentAndCleanup(true);
			excelBody = null;
		}
	}
	
	public void addWord() {
		wordFrame = CCSprite.sprite("obj_zoom_ipad_word_frames_z3-hd.png");
		wordFrame.setPosition(Util.pos(320,440));
		addChild(wordFrame,Global.LAYER_UI + 213);
	}

	public void removeWord() {
		if(wordFrame != null) {
			wordFrame.removeFromParentAndCleanup(true);
			wordFrame = null;
		}
	}
	
	/**
	 * Showing builds the pad and icons and fades them in, with isPadReady left false until the
	 * fade ends. Hiding frees them and also closes any open app view, since those views are
	 * children of this layer, not of the pad.
	 */
	public void showZoomIpad(Boolean flag) {
		myZoomBoxBg.setVisible(flag);
		this.setViewButton(flag);
		if(flag) {
			addZoomPad();
			myIpadBg.setOpacity(0);
			setIcon();
			runStartAnimation(0.5f);
		}
		else {
			removeZoomPad();
			removeIcon();
			isPadReady = false;
			if(excelFrame != null && excelFrame.getVisible())
				showExcel(false);
			if(wordFrame != null && wordFrame.getVisible())
				showWord(false);
		}
	}
	
	// Shuffles the grid slots (1..16) assigned to the icons
	public void randomizeBtnArray() {
		// arrayCount restarts at the first slot entry, and the array is reset to 1..16 in order
		// before swapping.
		arrayCount = 0;
		showIcon = -1;
		for (int i = 0; i < NUM_ICON; i++) {
			myRandomBtnArray[i] = i + 1;
		}
		
		for (int i = 0; i < NUM_ICON; i++) {
			// Each pass swaps two random positions; Math.random()*100 gives 0 up to under 100, and
			// % NUM_ICON folds it to 0..15, e.g. 0.537 gives 53.7 and then index 5. Swaps only
			// permute, so each slot 1..16 still appears exactly once.
			final int Index1 = (int) ((Math.random()*100) % NUM_ICON);
			final int Index2 = (int) ((Math.random()*100) % NUM_ICON);
			int tmp = myRandomBtnArray[Index1];
			myRandomBtnArray[Index1] = myRandomBtnArray[Index2];
			myRandomBtnArray[Index2] = tmp;
		}
		
		if (myRandomBtnArray[NUM_ICON-2] > NUM_ICON) {
			int Xindex = 0;
			do {
				Xindex = (int) ((Math.random()*100) % (NUM_ICON-1));
			} while (myRandomBtnArray[Xindex] > NUM_ICON);
			int tmp = myRandomBtnArray[Xindex];
			myRandomBtnArray[Xindex] = myRandomBtnArray[NUM_ICON-1];
			myRandomBtnArray[NUM_ICON-1] = tmp;
		}
		
		if (myRandomBtnArray[NUM_ICON-1] > NUM_ICON) {
			int Xindex = 0;
			do {
				Xindex = (int) ((Math.random()*100) % (NUM_ICON-1));
			} while (myRandomBtnArray[Xindex] > NUM_ICON);
			int tmp = myRandomBtnArray[Xindex];
			myRandomBtnArray[Xindex] = myRandomBtnArray[NUM_ICON-1];
			myRandomBtnArray[NUM_ICON-1] = tmp;
		}
	}
	
	/**
	 * Maps the next shuffled slot to a grid point: slot 6 gives column (6-1)/4 = 1 and row (6-1)%4
	 * = 1, so the point is (180+94, 270+120) = (274, 390).
	 */
	public void setIconPosition(CCSprite Image) {
		CGPoint Point;
		
		if (myRandomBtnArray[arrayCount] <= NUM_ICON) {
			final int Xindex = (myRandomBtnArray[arrayCount] - 1) / 4;
			final int Yindex = (myRandomBtnArray[arrayCount] - 1) % 4;
			Point = CGPoint.ccp(ICON_START_X + X_SPACE * Xindex, ICON_START_Y + Y_SAPCE * Yindex);
		}
		else {
			Point = CGPoint.ccp(-100, -100);
		}
		
		if (Image != null) {
			Image.setPosition(Util.pos(Point.x,Point.y));
		}
		// Advancing even for a null image keeps arrayCount in step with the icon index, since
		// setIcon calls this once per icon in order.
		arrayCount += 1;
	}
	
	/**
	 * Icons 0..13 load numbered images, e.g. i = 3 gives obj_zoom_ipad_icon03-hd.png, and the last
	 * two use fixed file names. Each is placed by the next slot and left fully transparent for
	 * runStartAnimation.
	 */
	public void setIcon() {
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		for (int i = 0; i < NUM_ICON; i++) {
				if (i < NUM_ICON-2) {
					String tmp = String.format(Locale.US, "obj_zoom_ipad_icon%02d-hd.png",i);
					myIcon[i] = CCSprite.sprite(tmp);
				}
				else if (i == NUM_ICON-2) {
					myIcon[i] = CCSprite.sprite(String.format("obj_zoom_ipad_icon98-hd.png"));
				}
				else if (i == NUM_ICON-1) {
					myIcon[i] = CCSprite.sprite(String.format("obj_zoom_ipad_icon99-hd.png"));
				}
				
				addChild(myIcon[i],Global.LAYER_UI + 207);
				setIconPosition(myIcon[i]);
				myIcon[i].setVisible(true);
				myIcon[i].setOpacity(0);	
		}
	}
	
	public void removeIcon() {
		for (int i = 0; i < NUM_ICON; i++) {
			if(myIcon[i] != null) {
				myIcon[i].removeFromParentAndCleanup(true);
				myIcon[i] = null;
			}
		}
		
		arrayCount = 0;
	}

	/**
	 * Every icon gets the same fade, but only the one holding slot NUM_ICON chains padReady; since
	 * the slots are a permutation, exactly one icon does.
	 */
	public void runStartAnimation(float duration) {
		myIpadBg.runAction(CCFadeIn.action(duration));
		
		for (int i = 0; i < NUM_ICON; i++) {
			if (myRandomBtnArray[i] < NUM_ICON) {
				myIcon[i].runAction(CCFadeIn.action(duration));
				myIcon[i].setOpacity(0);	
			}
			else if (myRandomBtnArray[i] == NUM_ICON) {
				myIcon[i].runAction(CCSequence.actions(CCFadeIn.action(duration),CCCallFunc.action(this,"padReady")));
				myIcon[i].setOpacity(0);	
			}
		}
	}

	public void padReady() {
		isPadReady = true;
	}
	
	/**
	 * Zoom sprites start absent; the shelf starts NOT_HERE until the passcode, while the paper
	 * starts HERE.
	 */
	public void setupZoomSelf() {
		myZoomSelf = null;
		myZoomSelfBox = null;
		mySPPaper = null;
		
		bookSelfStatus = NOT_HERE;
		spPaperStatus = HERE;
	}
	
	/**
	 * The paper is shown only once the shelf is OPEN and the paper not yet collected; otherwise
	 * any leftover paper sprite is removed.
	 */
	public void showZoomSelf(Boolean flag) {
		myZoomWall.setVisible(flag);
		this.setViewButton(flag);
		if(flag) {
			addZoomSelf();
			if (spPaperStatus != NOT_HERE && bookSelfStatus == OPEN) {
				this.showSpPaper();
			}
			else {
				removeSpPaper();
			}
		}
		else {
			removeZoomSelf();
		}
	}
	
	public void showSpPaper() {
		// Paper5 is a stored flag where 0 means not yet collected, and ccTouchesBegan saves 1 on
		// pickup, so the paper is not shown again once taken. The null check prevents a second
		// sprite when the shelf is tapped open while its zoom is showing.
		int tmp = Toilets.getInstance().mDataManager.getData("Paper5", 0);
		
		if (tmp == 0 && mySPPaper == null) {
			mySPPaper = CCSprite.sprite("obj_zoom_shelf2_purplepaper-hd.png");
			mySPPaper.setPosition(Util.pos(320,390));
			addChild(mySPPaper,Global.LAYER_UI + 306);
		}
	}
	
	public void removeSpPaper() {
		if(mySPPaper != null) {
			mySPPaper.removeFromParentAndCleanup(true);
			mySPPaper = null;
		}
	}
	
	/**
	 * Each sprite is built only if absent, and the box image reflects whether the shelf is already
	 * OPEN.
	 */
	public void addZoomSelf() {
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		if (myZoomSelf == null) {
			myZoomSelf = CCSprite.sprite("obj_zoom_shelf2_bg-hd.png");
			myZoomSelf.setPosition(Util.pos(320,390));
			addChild(myZoomSelf,Global.LAYER_UI + 105);
		}
		
		if (myZoomSelfBox == null) {
			if (bookSelfStatus == OPEN) {
				myZoomSelfBox = CCSprite.sprite("obj_zoom_shelf2_opened-hd.png");
			}
			else {
				myZoomSelfBox = CCSprite.sprite("obj_zoom_shelf2_closed-hd.png");
			}
			myZoomSelfBox.setPosition(Util.pos(320,390));
			addChild(myZoomSelfBox,Global.LAYER_UI + 107);
		}
	}

	public void removeZoomSelf() {
		if(myZoomSelf != null) {
			myZoomSelf.removeFromParentAndCleanup(true);
			myZoomSelf = null;
		}
		
		if(myZoomSelfBox != null) {
			myZoomSelfBox.removeFromParentAndCleanup(true);
			myZoomSelfBox = null;
		}
		
		if(mySPPaper != null) {
			mySPPaper.removeFromParentAndCleanup(true);
			mySPPaper = null;
		}
	}
	
	@Override
	public Boolean haveAnyZoom() {
		Boolean isZoomSelf = false;
		Boolean isZoomIpad = false;
		
		if(myZoomSelf != null)
			isZoomSelf = myZoomSelf.getVisible();
		
		if(myZoomIpad != null)
			isZoomIpad = myZoomIpad.getVisible();
		
		return (super.haveAnyZoom() || isZoomSelf || isZoomIpad) ? true : false;
	}

	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		if(myZoomSelf != null)
			this.showZoomSelf(false);
		if(myZoomIpad != null) {
			showZoomIpad(false);
			this.unSelectAllItem();
		}
	}
	
	/**
	 * Maps icon index i to a store path, leaving it empty for indices outside the cases. The
	 * dialog is built inside runOnUiThread because Android dialogs must be created and shown on
	 * the UI thread.
	 */
	private void showAlert(int i) {
		String storeLink = "";
	
		switch(i){
		case AQJHUNT:
			storeLink = "play.google.com/store/apps/details?id=com.example.aquajewelhunt";
			break;
		case CRAZYBOSS:
			storeLink = "play.google.com/store/apps/details?id=com.example.crazyboss";
			break;
		case DRBRAIN:
			storeLink = "play.google.com/store/apps/details?id=com.example.drbraintraining";
			break;
		case MOE1:
			storeLink = "play.google.com/store/apps/details?id=com.example.moepuzzle";
			break;
		case MOE4:
			storeLink = "play.google.com/store/apps/details?id=com.example.moepuzzle4";
			break;
		case AQJPLUS:
			storeLink = "play.google.com/store/apps/details?id=com.example.aquajewelplus";
			break;
		case MOE5:
			storeLink = "play.google.com/store/apps/details?id=com.example.moepuzzle5";
			break;
		case PUYO:
			storeLink = "play.google.com/store/apps/details?id=com.example.puyoponyo";
			break;
		case QUICKLED:
			storeLink = "play.google.com/store/apps/details?id=com.example.quickled";
			break;
		case SENGOKUBLOCK2:
			storeLink = "play.google.com/store/apps/details?id=com.example.sengokublock2";
			break;
		case MOE2:
			storeLink = "play.google.com/store/apps/details?id=com.example.moepuzzle2";
			break;
		case MOE3:
			storeLink = "play.google.com/store/apps/details?id=com.example.moepuzzle3";
			break;
		case FUSUMAS:
			storeLink = "play.google.com/store/apps/details?id=com.example.fusumas";
			break;
		}
		
		// Copied into a final local so the anonymous Runnable can capture it.
		final String link = storeLink;
		Toilets.getInstance().runOnUiThread(new Runnable() {
			public void run() {
					
		        AlertDialog.Builder exitAlert = new AlertDialog.Builder(Toilets.getInstance());
		        exitAlert.setMessage("Do you want to download?")
		               .setTitle("Notice")
		               .setCancelable(true)
		               .setPositiveButton("Yes",
		                 new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                	   try {
		                		   // Yes opens the path as an https URL in a viewing activity; any
		                		   // exception, such as no activity able to handle it, is
		                		   // swallowed and the tap has no further effect.
		                		   Uri uriUrl = Uri.parse("https://" + link);
		                			launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		                			Toilets.getInstance().startActivity(launchBrowser);
		                		} catch (Exception ignored){}
		                   }
		               })
		               .setNegativeButton("No",
		                 new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                   }
		               });
		        AlertDialog alert = exitAlert.create();
		        alert.show();
			}});
	}

    public Intent launchBrowser;
    
    /**
     * True when either app view's frame exists and is visible; ccTouchesBegan uses it to switch
     * between icon taps and in-app taps.
     */
    public Boolean haveAnyAppZoom() {
		Boolean isExcelzoom = false;
		Boolean isWordzoom = false;
		
		if(excelFrame != null)
			isExcelzoom = excelFrame.getVisible();
		
		if(wordFrame != null)
			isWordzoom = wordFrame.getVisible();
		
		return (isExcelzoom || isWordzoom) ? true : false;
	}
    
    /**
     * The overlay fade plays only when opening over a visible pad. The sheet sprites are created
     * only if both are absent, and each opening resets the scroll to the left edge and crops a
     * fresh view.
     */
    public void showExcel(Boolean flag) {
    	if(myZoomIpad != null && myZoomIpad.getVisible() && flag)
    		runOverlayAnimation();
		if(flag) {
			if(excelFrame == null && excelBody == null)	
				addExcel();
			excelSlideValue = 0;
			ZoomPhoto(excelSlideValue,0);
		}
		else
			removeExcel();
		appBG.setVisible(flag);
    }
    
    /**
     * Unlike showExcel, the word frame is added without an existence check; ccTouchesBegan opens
     * it only from the icon grid, where haveAnyAppZoom is false.
     */
    public void showWord(Boolean flag) {
    	if(myZoomIpad != null && myZoomIpad.getVisible() && flag)	
    		runOverlayAnimation();
		if(flag)
			addWord();
		else
			removeWord();
		appBG.setVisible(flag);
    }
    
    /**
     * Flashes the overlay at full opacity, fades it out over half a second, then hides it so it no
     * longer covers the app view.
     */
    public void runOverlayAnimation() {
    	myOverlay.setVisible(true);
    	myOverlay.setOpacity(255);
    	myOverlay.runAction(CCSequence.actions(CCFadeOut.action(0.5f),CCHide.action()));
    }
    
    @Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Taps are checked in priority order and the first match returns; later checks run only
		// when earlier ones do not take the tap.
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		if(!GameOver && !gameFinish && !this.haveAnyZoom()) {
			if(myToiletNode[SCENE_1].getVisible()) {
				// Picking up the tablet is allowed only outside zooms and while neither GameOver
				// nor gameFinish is set.
				if(myIpad.getVisible() && Util.onTouchSprite(myIpad, touchLocation)) {
					myIpad.setVisible(false);
					setitemWithID("itm_ipad-hd.png", IPAD,0,true);
					return true;
				}
			}
			else if(myToiletNode[SCENE_2].getVisible()) {
			
			}
		}
		
		if(!this.haveAnyZoom()) {
			if(myToiletNode[SCENE_2].getVisible()) {
				// Opens the shelf zoom from scene two; unlike the pickup, this is not gated on
				// GameOver or gameFinish.
				if(mySelf.getVisible() && Util.onTouchSprite(mySelf, touchLocation)) {
					this.showZoomSelf(true);
					return true;
				}
			}
		}
		else {
			if(myZoomSelf != null) {
				// While HERE, any tap in the shelf zoom opens it, swapping both shelf textures and
				// revealing the paper; this branch does not return, so the tap goes on to the pad
				// checks and the parent layer.
				if (bookSelfStatus == HERE) {
					CCTextureCache.sharedTextureCache().removeUnusedTextures();
					bookSelfStatus = OPEN;
					mySelf.setTexture(CCSprite.sprite("obj_shelf2_opened-hd.png").getTexture());
					myZoomSelfBox.setTexture(CCSprite.sprite("obj_zoom_shelf2_opened-hd.png").getTexture());
					showSpPaper();
				}
				else if (bookSelfStatus == OPEN && mySPPaper != null && mySPPaper.getVisible() && spPaperStatus == HERE) {
					if(Util.onTouchSprite(mySPPaper, touchLocation)) {
						Toilets.getInstance().mDataManager.saveData("Paper5",1);
						this.runPaperAnimation();
						mySPPaper.setVisible(false);
						spPaperStatus = NOT_HERE;
						return true;
					}
				}
			}
			
			// Icon and app taps wait for isPadReady, that is, for the start animation to finish.
			if(myZoomIpad != null && isPadReady) {
				if(!this.haveAnyAppZoom()) {
					for (int i = 0; i < NUM_ICON; i++) {
						// The first visible icon under the touch wins. TOILET takes the tap with
						// no action, WORD and EXCEL open in-app views, and any other index offers
						// a download dialog; once GameClear is set, icon taps fall through to the
						// parent.
						if ( myIcon[i].getVisible() && Util.onTouchSprite(myIcon[i], touchLocation) ) {
							if(myIcon[i].getVisible() && !GameClear) {
								Global.playEff(Global.EFF_BUTTON);
								if (i==TOILET) {
								
								} 
								else if (i==WORD)
									showWord(true);
								else if (i==EXCEL)
									showExcel(true);
								else {
									showAlert(i);
								}
								return true;
							}
						}
					}
				}
				else {
					Boolean isExcelzoom = false, isWordzoom = false;
					if(excelFrame != null)
						isExcelzoom = excelFrame.getVisible();
					if(isExcelzoom) {
						// A touch on the sheet body starts a drag handled in ccTouchesMoved; it is
						// tested before the close regions, so a touch inside both scrolls rather
						// than closes.
						if(Util.onTouchSprite(excelBody,touchLocation)) {
							isExcelClick = true;
							return true;
						}
						if(Util.onTouchSprite(ExcelArea1, touchLocation) || Util.onTouchSprite(ExcelArea2, touchLocation)) {
							Global.playEff(Global.EFF_BUTTON);
							showExcel(false);
							return true;
						}
					}
					if(wordFrame != null)
						isWordzoom = wordFrame.getVisible();
					if(isWordzoom) {
						if(Util.onTouchSprite(WordArea, touchLocation)) {
							showWord(false);
							Global.playEff(Global.EFF_BUTTON);
							return true;
						}
					}
				}
			}
		}
		
		super.ccTouchesBegan(event);
		
		// After the parent handles the tap, a selected IPAD item opens the pad zoom if it is not
		// already built, and with no item selected an open pad zoom is closed. itemSelected is
		// 1-based here, hence the - 1.
		if(itemSelected != -1) {
			if(itemArray[itemSelected - 1] == IPAD) {
				if(myZoomIpad == null)
					showZoomIpad(true);
			}
		}
		else {
			if(myZoomIpad != null)
				this.onZoomCancelClicked(null);
		}
		
		return true;
	}
    

	private Boolean onMoveFlag;

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint startLocation = new CGPoint();
		
		startLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// The first move of a gesture only records the start point, so its delta is 0 and the
		// sheet does not jump.
		if(!onMoveFlag) {
			onMoveFlag = true;
			lastLocation = startLocation;
		}
		
		float absX = startLocation.x - lastLocation.x;
		
		// Dragging the sheet scrolls the visible window of the Excel body
		if(isExcelClick) {
			// Dragging right lowers the offset so the content follows the finger, clamped at 0;
			// dragging left raises it up to width - 350, the last offset where a 350-wide crop
			// fits, e.g. 350 for a 700-pixel texture. The int compound assignment truncates, so 10
			// - 3.7 becomes 6.
			if(absX > 0) {
				excelSlideValue -= absX;
				if(excelSlideValue < 0)
					excelSlideValue = 0;
			}
			else if(absX < 0) {
				excelSlideValue -= absX;
				if(excelSlideValue > (excelOrgBody.getContentSize().width - 350))
					excelSlideValue = (int) (excelOrgBody.getContentSize().width - 350);
			}
			ZoomPhoto(excelSlideValue,0);
		}
		
		lastLocation = startLocation;
		
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {	
		// Ends any drag: the next move reseeds lastLocation, and the sheet stays still until its
		// body is touched again.
		onMoveFlag = false;
		if(isExcelClick)
			isExcelClick = false;
		return gameFinish ? super.ccTouchesEnded(event) : (GameOver ? super.ccTouchesEnded(event) : super.ccTouchesEnded(event));
	}

	@Override
	public Boolean checkTouchCalculator(CGPoint touchLocation) {
		if ( !myToiletNode[SCENE_1].getVisible() )
			return false;

		if ( keyCardReader == null ) return false;

		if ( !keyCardReader.getVisible() ) return false;

		if (Util.onTouchSprite(keyCardReader, touchLocation)) {
			if (myCalBG == null)
				this.showZoomCal(true);
			return true;
		}

		return false;
	}
	
	@Override
	public void onBtnEClick(Object Sender) {
		super.onBtnEClick(Sender);
		
		if (bookSelfStatus == NOT_HERE)
		{
			int pass_num = Integer.valueOf(numA);
			if (pass_num == SP_Num) {
				bookSelfStatus = HERE;
				Global.playEff(Global.EFF_KNOCKDOOR);
			}
		}
	}
	
	
	
	// Rebuilds the Excel body sprite from a 350x330 region of the original texture
	public void ZoomPhoto(float x, float y) {
		// Called on every drag step, so each step discards and recreates the sprite. Callers
		// always pass y = 0, so the view only slides horizontally, and the excelOrgBody position
		// keeps every crop aligned.
		CGRect rect = CGRect.make(x, y, 350, 330);
		removeChild(excelBody,true);
		excelBody = null;
		excelBody = CCSprite.sprite(origTexture,rect);
		excelBody.setPosition(excelOrgBody.getPosition());
		addChild(excelBody,Global.LAYER_UI+212);
	    excelBody.setVisible(true);
	}
	

	/**
	 * Marks the stage cleared and finished, which also stops icon taps through GameClear, then
	 * calls unLockDoor.
	 */
	public void winGame() {
		GameClear = true;
		gameFinish = true;    	
		unLockDoor();
	}
	
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
	}
}
