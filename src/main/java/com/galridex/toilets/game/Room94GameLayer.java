/*
 * Runs a room puzzle in which items dropped into the toilet summon a goddess who asks yes/no
 * questions, followed by a keyhole and calculator stage and a combined key that unlocks the door.
 * Touch handlers drive the flow: ccTouchesBegan picks up items, drops them into dropArea and
 * answers questions, while ccTouchesEnded reacts to which item boxes are showing and opens the
 * combined-key or calculator views. Boolean flags such as getAllKey, droppedPaper, combined,
 * isAsking and gotCal record progress and gate each step. dropCount tells the shared question
 * methods which set to build or fade. Animations hand over to the next step through CCCallFunc
 * callbacks named by string, so renaming those methods breaks the chain.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.R;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Uses item boxes, zoom views, calculator input and item add/remove helpers that are not declared
 * here and come from RoomGameLayer.
 */
public class Room94GameLayer extends RoomGameLayer {
	/**
	 * Copied from Util once when the class loads; the layout code halves these values to find the
	 * screen centre.
	 */
	public static float SCREEN_WIDTH = Util.g_fBaseImageWidth;
	public static float SCREEN_HEIGHT = Util.g_fBaseImageHeight;
	public static int NUM_STEP = 4;
	public static int NUM_KEY = 4;
	public static int NUM_COLOR_PAPER = 3;
	public static int NUM_GODNESS = 4;

	/**
	 * Item IDs passed to setitemWithID and later compared with itemArray entries; touchDoorEvent
	 * opens the door only for keyFinalID.
	 */
	public static int keyIronID = 0;
	public static int keySilverID = 1;
	public static int keyGoldID = 2;
	public static int keyFinalID = 3;
	public static int paperID = 4;
	public static int HERE = 1;
	public static int NOT_HERE = 0;

	CCSprite myWashStandKey;
	CCSprite myDropKey;
	CCSprite myDropPaper;
	CCSprite mirrorHints;
	
	/**
	 * Key question sprites indexed iron, silver, gold to match the key IDs; gold is shown first,
	 * and No steps down to silver and then to iron.
	 */
	CCSprite[] myKey = new CCSprite[NUM_KEY];
	CCSprite spColorPaper;
	/**
	 * Item-box indices of the iron, silver and gold keys (0 to 2), filled by correctAnsClear, and
	 * of the combined key (3), filled by setFinalKey.
	 */
	int[] myKeyPos = new int[NUM_KEY];
	/**
	 * Paper question panels, shown gold, silver, then white.
	 */
	CCSprite[] colorPaper = new CCSprite[NUM_COLOR_PAPER];
	CCSprite blackScreen, blackScreen2;
	CCSprite buttonYes, buttonNo, myZoomCal;
	CCSprite myZoomKey, emptyPaperContainer;
	CCSprite myZoomGodnessBox, myZoomGodnessKeyHole; 
	CCSprite myZoomBgFlash;
	CCSprite myZoomGodFace;
	CCSprite[] myZoomGodness = new CCSprite[NUM_GODNESS];
	/**
	 * question[0] is the key question and question[1] and [2] are the two lines of the paper
	 * question; reply[0] to [2] answer the key question and reply[3] answers the paper one.
	 */
	CCLabel[] question = new CCLabel[3];
	CCLabel[] reply = new CCLabel[4];

	boolean zooming, gotPaper, isAsking, calClosed;
	boolean droppedPaper, combined, getAllKey, keyHoleMode, keyIronInserted, keyGoldInserted, keySilverInserted, gotCal;
	/**
	 * paperPos is reset to -1 once the paper is dropped; calPos is set when the calculator is
	 * picked up and used to remove that item later.
	 */
	int paperPos, calPos;
	/**
	 * Keys inserted into the keyhole, from 0 to 3; values 1 and 2 change the goddess face and 3
	 * opens the calculator stage.
	 */
	int keyHoleCount;
	boolean setViewbtn;
	CCSprite textBg;
	/**
	 * Touch target inside the toilet zoom for dropping the iron key or the paper.
	 */
	CGRect dropArea;
	int spPaperStatus;

	/**
	 * 1 after the iron key is dropped and 2 after the paper; addQuestion and failAns branch on it,
	 * and at 0 they build or fade neither question set.
	 */
	int dropCount, SP_Num;

	@Override
	public void createGame() {
		this.haveSpPaper = true;
		this.isMultiSelectItem = false;
		this.enableWashPort = false;
		super.createGame(94);

		getAllKey = false;
		isAsking = false;
		zooming = false;
		combined = false;
		gotPaper = false;
		droppedPaper = false;
		keyHoleMode = false;
		keyGoldInserted = false;
		keyIronInserted = false;
		keySilverInserted = false;
		gotCal = false;
		dropCount = 0;
		keyHoleCount = 0;
		
		// Origin (260, 440) with size 140 by 140, so the area spans x 260 to 400 and y 440 to 580;
		// a touch at (300, 500) is inside and one at (250, 500) is not.
		dropArea = CGRect.make(260f, 440f, 140f, 140f);

		GameClear = false;
		gameFinish = false;

		// Replaces the base zoom paper texture with the gold one used in this room.
		myZoomPaper.setTexture(CCSprite.sprite("obj_bonus_item_gold_paper_zoom-hd.png").getTexture());
		calClosed = false;
		// Target number that the calculator entry must match in onBtnEClick.
		this.SP_Num = Global.num94SpPaper;
		this.finalNumber = "-1";

		// Must follow super.createGame, because stageSetup adds children to myToiletNode,
		// myWashStandZoom and myZoomToilet, which have to exist by then.
		stageSetup();
	}

	/**
	 * Places the mirror hint in scene 1 and a visible iron key in the wash-stand zoom, plus hidden
	 * key and paper sprites in the toilet zoom that appear when that item is dropped.
	 */
	public void stageSetup() {

		mirrorHints = CCSprite.sprite("obj_mirror_hint_key_into_toilet-hd.png");
		mirrorHints.setPosition(Util.pos(MIRROR_X, MIRROR_Y));
		myToiletNode[SCENE_1].addChild(mirrorHints, Global.LAYER_UI + 10);

		myWashStandKey = CCSprite.sprite("obj_zoom_iron_key_dropped-hd.png");
		myWashStandKey.setPosition(380f, 360f);
		myWashStandZoom.addChild(myWashStandKey, Global.LAYER_UI + 10);

		myDropKey = CCSprite.sprite("obj_zoom_iron_key_dropped-hd.png");
		myDropKey.setPosition(320f, 400f);
		myDropKey.setScale(0.8f);
		myZoomToilet.addChild(myDropKey, Global.LAYER_UI + 10);
		myDropKey.setVisible(false);

		myDropPaper = CCSprite.sprite("itm_toilet_paper-hd.png");
		myDropPaper.setPosition(320f, 400f);
		myDropPaper.setScale(1.4f);
		myZoomToilet.addChild(myDropPaper, Global.LAYER_UI + 10);
		myDropPaper.setVisible(false);
	}

	/**
	 * Fades the dim background in over 0 to 1 s, the flash over 1 to 1.5 s and the goddess over
	 * 1.5 to 2.5 s, then calls firstAddQuestion; all sprites start at opacity 0 so the fades are
	 * what reveals them.
	 */
	public void runDropAnimation() {
		blackScreen = CCSprite.sprite("bg_zoom-hd.png");
		addChild(blackScreen, Global.LAYER_UI + 100);
		blackScreen.setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 + 50f));
		blackScreen.setScaleY(1.5f);
		blackScreen.setOpacity(0);
		
		myZoomBgFlash = CCSprite.sprite("obj_zoom_goddess_bg_flash-hd.png");
		addChild(myZoomBgFlash, Global.LAYER_UI + 100);
		myZoomBgFlash.setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 40f));
		myZoomBgFlash.setOpacity(0);

		myZoomGodness[0] = CCSprite.sprite("obj_zoom_goddess0-hd.png");
		addChild(myZoomGodness[0], Global.LAYER_UI + 102);
		myZoomGodness[0].setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 40f));
		myZoomGodness[0].setOpacity(0);

		myZoomGodFace = CCSprite.sprite("obj_zoom_goddess1-hd.png");
		addChild(myZoomGodFace, Global.LAYER_UI + 102);
		myZoomGodFace.setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 40f));
		myZoomGodFace.setVisible(false);
		
		blackScreen.runAction(CCFadeIn.action(1.0f));
		myZoomBgFlash.runAction(CCSequence.actions(CCDelayTime.action(1.0f), CCFadeIn.action(0.5f)));
		myZoomGodness[0].runAction(CCSequence.actions(CCDelayTime.action(1.5f), CCFadeIn.action(1.0f), CCCallFunc.action(this, "firstAddQuestion")));
		
	}

	/**
	 * Ends the drop sequence: the flash fades out between 0.5 and 1 s after this call, the dropped
	 * item sprites are hidden, and the question for the current dropCount opens.
	 */
	public void firstAddQuestion(){
		myZoomBgFlash.runAction(CCSequence.actions(CCDelayTime.action(0.5f), CCFadeOut.action(0.5f)));
		myDropKey.setVisible(false);
		myDropPaper.setVisible(false);
		showQuestion(true);
	
	}

	/**
	 * Opens the combined-key view with a partly dimmed background (opacity 70); zooming makes
	 * haveAnyZoom report true while it is open.
	 */
	public void showKey() {
		zooming = true;
		blackScreen = CCSprite.sprite("bg_zoom-hd.png");
		addChild(blackScreen, Global.LAYER_UI + 100);
		blackScreen.setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 + 50f));
		blackScreen.setScaleY(1.5f);
		blackScreen.setOpacity(70);
		
		setViewButton(true);
		
		myZoomKey = CCSprite.sprite("obj_zoom_hybrid_key-hd.png");
		myZoomKey.setPosition(Util.pos(320, 400));
		addChild(myZoomKey, Global.LAYER_UI + 101);

		// When the keys are not yet combined, the key fades in over 1 s and setFinalKey then swaps
		// the three keys for the combined one.
		if (!combined) {
			myZoomKey.setOpacity(0);
			myZoomBg.setVisible(true);
			myZoomKey.runAction(CCSequence.actions(CCFadeIn.action(1.0f), CCCallFunc.action(this, "setFinalKey")));
		}
	}

	/**
	 * The null checks let this run when no key view is open, as it does on every zoom cancel.
	 */
	public void removeZoomkey() {
		zooming = false;
		myZoomBg.setVisible(false);
		setViewButton(false);
		if (myZoomKey != null) {
			myZoomKey.removeFromParentAndCleanup(true);
			myZoomKey = null;
		}

		if (blackScreen != null) {
			blackScreen.removeFromParentAndCleanup(true);
			blackScreen = null;
		}
	}

	/**
	 * Removes the three separate keys by their recorded indices and adds the combined key in their
	 * place.
	 */
	public void setFinalKey() {
		removeItem(myKeyPos[2]);
		removeItem(myKeyPos[1]);
		removeItem(myKeyPos[0]);
		// The first empty index is read before setitemWithID fills that slot, so both calls return
		// the same slot; reading it afterwards would point past the new key.
		myKeyPos[3] = getTheFirstEmptyItemBoxIndex();
		setitemWithID("itm_hyblid_key-hd.png", keyFinalID, getTheFirstEmptyItemBoxIndex(), true);
		// Shows the combined key's box background at once; ccTouchesEnded closes the key view when
		// this background is no longer visible.
		itemBoxOnBG[myKeyPos[3]].setVisible(true);
		myZoomBg.setVisible(true);
		combined = true;
		
		// Turns multi-select off again now that a single combined key replaces the three.
		isMultiSelectItem = false;

	}

	/**
	 * isAsking is assigned only at the end, so the else branch still sees whether a question was
	 * open when the close was requested.
	 */
	public void showQuestion(boolean action) {
		if (action) {
			addQuestion();
		} else {
			removeQuestion();
			// after a wrong answer, put the iron key back at the wash stand so the question can be tried again
			if (!getAllKey && isAsking) {
				myWashStandKey.setVisible(true);
			}
		}
		isAsking = action;
	}

	/**
	 * Handles any wrong answer by fading out the shared question sprites and then the sprites of
	 * the active question set, chosen by dropCount.
	 */
	public void failAns() {
		blackScreen.runAction(CCFadeOut.action(1.0f)); 
		buttonYes.runAction(CCFadeOut.action(1.0f)); 
		buttonNo.runAction(CCFadeOut.action(1.0f));
		
		if (dropCount == 1) {
			myKey[0].runAction(CCFadeOut.action(1.0f)); 
			myKey[1].runAction(CCFadeOut.action(1.0f));
			myKey[2].runAction(CCFadeOut.action(1.0f)); 
			question[0].runAction(CCFadeOut.action(1.0f));
		}

		if (dropCount == 2) {
			colorPaper[0].runAction(CCFadeOut.action(1.0f)); 
			colorPaper[1].runAction(CCFadeOut.action(1.0f)); 
			colorPaper[2].runAction(CCFadeOut.action(1.0f)); 
			question[1].runAction(CCFadeOut.action(1.0f)); 
			question[2].runAction(CCFadeOut.action(1.0f));
		}

		textBg.runAction(CCFadeOut.action(1.0f)); 
		
		// Only the goddess fade chains to the teardown, and it lasts as long as the other fades,
		// so they have all finished when removeQuestion runs.
		myZoomGodness[0].runAction(CCSequence.actions(CCFadeOut.action(1.0f), CCCallFunc.action(this, "failAnsClear")));
	
	}

	public void failAnsClear() {
		showQuestion(false);
	}

	/**
	 * Fades out the paper reply and text box, then enters keyhole mode once the text box is gone.
	 */
	public void correctAnsPaper() {
		reply[3].runAction(CCFadeOut.action(1.0f)); 
		textBg.runAction(CCSequence.actions(CCFadeOut.action(1.0f), CCCallFunc.action(this, "keyHoleMode"))); 
	
	}

	/**
	 * Shows the keyhole and goddess face; from here, taps on the keyhole accept keys in
	 * ccTouchesBegan.
	 */
	public void keyHoleMode() {
		keyHoleMode = true;
		myZoomGodnessKeyHole.setVisible(true);
		myZoomGodFace.setVisible(true);
	}

	/**
	 * Runs after the third key: the goddess slides off the top over 1 s while the box, the
	 * calculator sprite and the hidden gold paper panel are added.
	 */
	public void showcal() {
		myZoomGodnessKeyHole.setVisible(false);
		myZoomGodness[0].runAction(CCMoveTo.action(1.0f, Util.pos(320, 900))); 
		myZoomGodFace.runAction(CCMoveTo.action(1.0f, Util.pos(320, 900))); 
		
		myZoomGodnessBox = CCSprite.sprite("obj_zoom_goddess_box-hd.png");
		myZoomGodnessBox.setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 40f));
		addChild(myZoomGodnessBox, Global.LAYER_UI + 100);

		myZoomCal = CCSprite.sprite("obj_zoom_94_calculator-hd.png");
		myZoomCal.setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 80f));
		addChild(myZoomCal, Global.LAYER_UI + 100);

		spColorPaper = CCSprite.sprite("obj_goddess_panel_toiletroll_gold-hd.png");
		spColorPaper.setPosition(Util.pos(320, 250));
		addChild(spColorPaper, Global.LAYER_UI + 107);
		// Starts transparent; ccTouchesBegan ignores taps on it while opacity is 0, and
		// onBtnEClick fades it in after a correct entry.
		spColorPaper.setOpacity(0);
	}

	/**
	 * Hides the goddess and opens the calculator, replacing the calculator background with this
	 * room's image.
	 */
	public void showCalPanel() {
		myZoomGodness[0].setVisible(false);
		myZoomGodFace.setVisible(false);
		showZoomCal(true);
		// The old background is removed from the scene before the reference is replaced, so only
		// one background stays attached.
		myCalBG.removeFromParentAndCleanup(true);
		myCalBG = null;
		myCalBG = CCSprite.sprite("obj_zoom_calculator-hd.png");
		myCalBG.setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 50f));
		addChild(myCalBG, Global.LAYER_UI + 104);
	}

	public void showZoomCal(boolean action) {
		if (action) {
			addZoomCal();
		} else {
			removeCalulator();
		}
	}


	/**
	 * After the base class handles the enter key, checks the entry only once the calculator item
	 * has been picked up.
	 */
	@Override
	public void onBtnEClick(Object Sender) {
		super.onBtnEClick(Sender);
		if (gotCal) {
			// The check is string equality, so with SP_Num 57 only "57" passes; "057" fails.
			if (numA.equals(Integer.toString(SP_Num)) && !gameFinish) {
				Global.playEff(Global.EFF_CORRECT);
				myZoomGodness[0].setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 40f));
				myZoomGodness[0].setVisible(true);
				myZoomGodFace.setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 40f));
				myZoomGodFace.setVisible(true);
				
				
				// Paper10 is a saved flag: 0 means the gold paper has not been collected, so the
				// panel fades in; a tap on the panel stores 1.
				int tmp = Toilets.getInstance().mDataManager.getData("Paper10", 0);
				if (tmp == 0) {
					spColorPaper.runAction(CCFadeIn.action(1.0f)); 
				}
				
				setViewbtn = false;
				
				removeItem(calPos);
				unSelectAllItem();
				
	
			} else {
				// A wrong entry tears down the question at once, and tick places the dim
				// background and cancel button on the next frame via calClosed.
				calClosed = true;
				removeItem(calPos);
				showQuestion(false);
			}
		}
	}

	/**
	 * Correct key answer: grants the three keys and closes the goddess scene.
	 */
	public void correctAnsClear() {
		// Multi-select lets the three keys be selected together, which ccTouchesEnded needs before
		// it opens the combined-key view.
		isMultiSelectItem = true;

		// give all three keys at once
		myKeyPos[0] = getTheFirstEmptyItemBoxIndex();
		setitemWithID("itm_key_iron-hd.png", keyIronID, getTheFirstEmptyItemBoxIndex(), true);

		myKeyPos[1] = getTheFirstEmptyItemBoxIndex();
		setitemWithID("itm_key_silver-hd.png", keySilverID, getTheFirstEmptyItemBoxIndex(), true);

		myKeyPos[2] = getTheFirstEmptyItemBoxIndex();
		setitemWithID("itm_key_gold-hd.png", keyGoldID, getTheFirstEmptyItemBoxIndex(), true);

		getAllKey = true;

		blackScreen.runAction(CCFadeOut.action(1.0f));
		buttonYes.runAction(CCFadeOut.action(1.0f)); 
		buttonNo.runAction(CCFadeOut.action(1.0f)); 
		
		myKey[0].runAction(CCFadeOut.action(1.0f)); 
		myKey[1].runAction(CCFadeOut.action(1.0f));
		myKey[2].runAction(CCFadeOut.action(1.0f));
		question[0].runAction(CCFadeOut.action(1.0f));

		reply[0].runAction(CCFadeOut.action(1.0f));
		reply[1].runAction(CCFadeOut.action(1.0f));
		reply[2].runAction(CCFadeOut.action(1.0f));
		
		textBg.runAction(CCFadeOut.action(1.0f)); 
		
		// Reuses the failure teardown; because getAllKey is already true, showQuestion does not
		// return the iron key to the wash stand.
		myZoomGodness[0].runAction(CCSequence.actions(CCFadeOut.action(1.0f), CCCallFunc.action(this, "failAnsClear"))); 

	}

	/**
	 * Builds the goddess question for the current dropCount, plus the shared text box and Yes/No
	 * buttons.
	 */
	public void addQuestion() {
		textBg = CCSprite.sprite("obj_goddess_text_bg-hd.png");
		textBg.setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 120f));
		addChild(textBg, Global.LAYER_UI + 102);

		// Key question: replies start transparent, and iron and silver are hidden so only the gold
		// key shows first.
		if (dropCount == 1) {
			question[0] = CCLabel.makeLabel(Toilets.getInstance().getString(R.string.QUESTION_KEY_TEXT), CGSize.make(400, 100), CCLabel.TextAlignment.CENTER, "Arial", 18);
			question[0].setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 110f));
			addChild(question[0], Global.LAYER_UI + 103);

			reply[0] = CCLabel.makeLabel(Toilets.getInstance().getString(R.string.HONEST_TEXT1), "Arial", 18);
			reply[0].setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 100f));
			addChild(reply[0], Global.LAYER_UI + 103);
			reply[0].setOpacity(0);

			reply[1] = CCLabel.makeLabel(Toilets.getInstance().getString(R.string.HONEST_TEXT2), "Arial", 18);
			reply[1].setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 120f));
			addChild(reply[1], Global.LAYER_UI + 103);
			reply[1].setOpacity(0);

			reply[2] = CCLabel.makeLabel(Toilets.getInstance().getString(R.string.HONEST_TEXT3), "Arial", 18);
			reply[2].setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 140f));
			addChild(reply[2], Global.LAYER_UI + 103);
			reply[2].setOpacity(0);

			myKey[0] = CCSprite.sprite("itm_key_iron-hd.png");
			myKey[0].setPosition(Util.pos(320, 250));
			addChild(myKey[0], Global.LAYER_UI + 107);
			myKey[0].setVisible(false);

			myKey[1] = CCSprite.sprite("itm_key_silver-hd.png");
			myKey[1].setPosition(Util.pos(320, 250));
			addChild(myKey[1], Global.LAYER_UI + 107);
			myKey[1].setVisible(false);

			myKey[2] = CCSprite.sprite("itm_key_gold-hd.png");
			myKey[2].setPosition(Util.pos(320, 250));
			addChild(myKey[2], Global.LAYER_UI + 107);

		}

		// Paper question: the keyhole is created now but stays hidden until keyHoleMode.
		if (dropCount == 2) {
			myZoomGodnessKeyHole = CCSprite.sprite("obj_zoom_goddess_key_hole-hd.png");
			myZoomGodnessKeyHole.setPosition(Util.pos(320, 440));
			addChild(myZoomGodnessKeyHole, Global.LAYER_UI + 102);
			myZoomGodnessKeyHole.setVisible(false);

			question[1] = CCLabel.makeLabel(Toilets.getInstance().getString(R.string.QUESTION_PAPER_TEXT1), "Arial", 18);
			question[1].setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 110f));
			addChild(question[1], Global.LAYER_UI + 103);

			question[2] = CCLabel.makeLabel(Toilets.getInstance().getString(R.string.QUESTION_PAPER_TEXT2), "Arial", 18);
			question[2].setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 130f));
			addChild(question[2], Global.LAYER_UI + 103);

			reply[3] = CCLabel.makeLabel(Toilets.getInstance().getString(R.string.HONEST_TEXT4), "Arial", 18);
			reply[3].setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 110f));
			addChild(reply[3], Global.LAYER_UI + 103);
			reply[3].setOpacity(0);

			colorPaper[0] = CCSprite.sprite("obj_goddess_panel_toiletroll_gold-hd.png");
			colorPaper[0].setPosition(Util.pos(320, 250));
			addChild(colorPaper[0], Global.LAYER_UI + 107);

			colorPaper[1] = CCSprite.sprite("obj_goddess_panel_toiletroll_silver-hd.png");
			colorPaper[1].setPosition(Util.pos(320, 250));
			addChild(colorPaper[1], Global.LAYER_UI + 107);
			colorPaper[1].setVisible(false);

			colorPaper[2] = CCSprite.sprite("obj_goddess_panel_toiletroll_white-hd.png");
			colorPaper[2].setPosition(Util.pos(320, 250));
			addChild(colorPaper[2], Global.LAYER_UI + 107);
			colorPaper[2].setVisible(false);

		}

		// Both buttons are shared by the two question sets; the touch handler works out which
		// question is active from the visible sprite.
		buttonYes = CCSprite.sprite("obj_quest_yes_btn-hd.png");
		buttonYes.setPosition(Util.pos(160, 250));
		addChild(buttonYes, Global.LAYER_UI + 107);

		buttonNo = CCSprite.sprite("obj_quest_no_btn-hd.png");
		buttonNo.setPosition(Util.pos(480, 250));
		addChild(buttonNo, Global.LAYER_UI + 107);
	}

	/**
	 * Removes and nulls every goddess-scene sprite, so later checks such as myKey[2] != null in
	 * ccTouchesBegan treat the scene as closed.
	 */
	public void removeQuestion() {
		if (spColorPaper != null) {
			spColorPaper.removeFromParentAndCleanup(true);
			spColorPaper = null;
		}
		
		if (myZoomCal != null) {
			myZoomCal.removeFromParentAndCleanup(true);
			myZoomCal = null;
		}

		if (myZoomGodnessBox != null) {
			myZoomGodnessBox.removeFromParentAndCleanup(true);
			myZoomGodnessBox = null;
		}

		if (myZoomGodnessKeyHole != null) {
			myZoomGodnessKeyHole.removeFromParentAndCleanup(true);
			myZoomGodnessKeyHole = null;
		}

		for (int i = 0; i < 4; i++) {
			if (reply[i] != null) {
				reply[i].removeFromParentAndCleanup(true);
				reply[i] = null;
			}
		}

		for (int i = 0; i < 3; i++) {
			if (colorPaper[i] != null) {
				colorPaper[i].removeFromParentAndCleanup(true);
				colorPaper[i] = null;
			}
		}

		if (blackScreen != null) {
			blackScreen.removeFromParentAndCleanup(true);
			blackScreen = null;
		}

		if (myZoomBgFlash != null) {
			myZoomBgFlash.removeFromParentAndCleanup(true);
			myZoomBgFlash = null;
		}
	
		if (myZoomGodness[0] != null) {
			myZoomGodness[0].removeFromParentAndCleanup(true);
			myZoomGodness[0] = null;
		}

		if (myZoomGodFace != null) {
			myZoomGodFace.removeFromParentAndCleanup(true);
			myZoomGodFace = null;
		}
		
		if (textBg != null) {
			textBg.removeFromParentAndCleanup(true);
			textBg = null;
		}
		
		for (int i = 0; i < 3; i++) {
			if (question[i] != null) {
				question[i].removeFromParentAndCleanup(true);
				question[i] = null;
			}
		}

		if (buttonYes != null) {
			buttonYes.removeFromParentAndCleanup(true);
			buttonYes = null;
		}

		if (buttonNo != null) {
			buttonNo.removeFromParentAndCleanup(true);
			buttonNo = null;
		}

		if (myKey[0] != null) {
			myKey[0].removeFromParentAndCleanup(true);
			myKey[0] = null;
		}

		if (myKey[1] != null) {
			myKey[1].removeFromParentAndCleanup(true);
			myKey[1] = null;
		}

		if (myKey[2] != null) {
			myKey[2].removeFromParentAndCleanup(true);
			myKey[2] = null;
		}
	}

	@Override
	public Boolean haveAnyZoom() {
		// Adds the combined-key view to the base zoom check, so door and paper taps are ignored
		// while it is open.
		if (super.haveAnyZoom() || zooming) {
			return true;
		} else {
			return false;
		}

	}


	/**
	 * Opens the door and wins only when the locked door is tapped with the combined key selected
	 * and no zoom is open.
	 */
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		// has touch on
		// door---------------------------------------------------------------------------
		if (myDoorStatus == DOOR_LOCKED && !haveAnyZoom()) {
			if (Util.onTouchSprite(myTouchDoor[0], touchLocation)) {
				if (itemSelected != -1) {
					// itemSelected is 1-based, with -1 meaning nothing is selected, hence the
					// minus one.
					if (itemArray[itemSelected - 1] == keyFinalID) {
						unLockDoor();
						removeItem(itemSelected - 1);
						winGame();
						return true;
					}
				}
			} else {
				// A tap off the door while it is locked and unzoomed returns false whatever the
				// base handler reported.
				return false;
			}
		} else {
			return haveTouchDoor;
		}
		return haveTouchDoor;
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);

		hideCalculater();
		showQuestion(false);
		removeZoomkey();
		unSelectAllItem();
	}

	public void winGame() {
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}

	/**
	 * Each branch checks its own state, and a tap can run several branches that do not return
	 * early before the base handler runs.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// Captured before this tap changes any state, so the paper pickup below uses the zoom
		// state from the start of the tap.
		boolean isZooming = haveAnyZoom();
		
		if (!GameOver && !gameFinish) {

			// when no item is selected
			if (itemSelected == -1) {
				
				
				// Collecting the gold paper saves the flag so the panel is not offered again, and
				// removes the calculator item.
				if (spColorPaper != null && spColorPaper.getOpacity() != 0 && Util.onTouchSprite(spColorPaper, touchLocation)) {
					
					Toilets.getInstance().mDataManager.saveData("Paper10", 1);
					runPaperAnimation();
					spColorPaper.setVisible(false);
					
					removeItem(calPos);
					return true;
					
				}
				
				// Picking up the calculator does not return, so later branches still see this tap.
				if (myZoomCal != null && myZoomCal.getVisible() && Util.onTouchSprite(myZoomCal, touchLocation)) {
					calPos = getTheFirstEmptyItemBoxIndex();
					setItem("itm_remote_input_number_panel-hd.png", getTheFirstEmptyItemBoxIndex(), true);
					myZoomCal.setVisible(false);
					gotCal = true;
				}

				// drop paper
				if (myShowToiletZoom && gotPaper && !droppedPaper && !combined && getAllKey) {
					if (itemBoxOnBG[paperPos].getVisible()) {
						if (Util.onTouchRect(dropArea, touchLocation)) {
							myDropPaper.setVisible(true);
							dropCount = 2;
							removeItem(paperPos);
							droppedPaper = true;
							paperPos = -1;
							// Without the special-paper condition the paper is consumed silently
							// and no goddess appears.
							if(Global.canget94SpPaper){
								runDropAnimation();
							}else{
								myDropPaper.setVisible(false);
							}
						}
					}

				}

				// select an ANSWER!
				if (isAsking) {

					// select a key
					if (myKey[2] != null && myKey[2].getVisible()) {
						if (Util.onTouchSprite(buttonYes, touchLocation)) {
							Global.playEff(Global.EFF_BUTTON);
							failAns();
							return true;
						}

						if (Util.onTouchSprite(buttonNo, touchLocation)) {
							Global.playEff(Global.EFF_BUTTON);
							myKey[2].setVisible(false);
							myKey[1].setVisible(true);
							return true;
						}
					}

					if (myKey[1] != null && myKey[1].getVisible()) {
						if (Util.onTouchSprite(buttonYes, touchLocation)) {
							Global.playEff(Global.EFF_BUTTON);
							failAns();
							return true;
						}

						if (Util.onTouchSprite(buttonNo, touchLocation)) {
							Global.playEff(Global.EFF_BUTTON);
						
							myKey[1].setVisible(false);
							myKey[0].setVisible(true);
							return true;
						}
					}
					// For the iron key, Yes is the right answer: the replies fade in over 1 s and
					// correctAnsClear runs 1.5 s later.
					if (myKey[0] != null && myKey[0].getVisible()) {
						if (Util.onTouchSprite(buttonYes, touchLocation)) {
							Global.playEff(Global.EFF_BUTTON);
							question[0].setVisible(false);
							buttonNo.setVisible(false);
							buttonYes.setVisible(false);
							myKey[0].setVisible(false);

							reply[0].runAction(CCFadeIn.action(1.0f));
							reply[1].runAction(CCFadeIn.action(1.0f));
							reply[2].runAction(CCSequence.actions(CCFadeIn.action(1.0f), CCDelayTime.action(1.5f), CCCallFunc.action(this, "correctAnsClear")));
					
							return true;
						}
						if (Util.onTouchSprite(buttonNo, touchLocation)) {
							Global.playEff(Global.EFF_BUTTON);
							failAns();

							return true;
						}
					}

					// select a paper
					if (colorPaper[0] != null && colorPaper[0].getVisible()) {
						if (Util.onTouchSprite(buttonYes, touchLocation)) {
							Global.playEff(Global.EFF_BUTTON);
							failAns();
							return true;
						}
						if (Util.onTouchSprite(buttonNo, touchLocation)) {
							Global.playEff(Global.EFF_BUTTON);
							colorPaper[0].setVisible(false);
							colorPaper[1].setVisible(true);
							return true;
						}
					}

					if (colorPaper[1] != null && colorPaper[1].getVisible()) {
						if (Util.onTouchSprite(buttonYes, touchLocation)) {
							Global.playEff(Global.EFF_BUTTON);
							failAns();
							return true;
						}
						if (Util.onTouchSprite(buttonNo, touchLocation)) {
							Global.playEff(Global.EFF_BUTTON);
							colorPaper[1].setVisible(false);
							colorPaper[2].setVisible(true);
							return true;
						}
					}

					if (colorPaper[2] != null && colorPaper[2].getVisible()) {
						if (Util.onTouchSprite(buttonYes, touchLocation)) {
							Global.playEff(Global.EFF_BUTTON);
							failAns();
							return true;
						}
						// No on the white panel is the right answer; reply[3] fades in and
						// correctAnsPaper runs 2.5 s after the tap.
						if (Util.onTouchSprite(buttonNo, touchLocation)) {
							Global.playEff(Global.EFF_BUTTON);
							question[1].setVisible(false);
							question[2].setVisible(false);
							buttonNo.setVisible(false);
							buttonYes.setVisible(false);

							colorPaper[2].setVisible(false);
							reply[3].runAction(CCSequence.actions(CCFadeIn.action(1.0f), CCDelayTime.action(1.5f), CCCallFunc.action(this, "correctAnsPaper")));
							return true;
						}
					}

				

					// select Keyhole to insert keys
					if (myZoomGodnessKeyHole != null && myZoomGodnessKeyHole.getVisible()) {
						if (Util.onTouchSprite(myZoomGodnessKeyHole, touchLocation)) {
							// A key goes in only when its box alone is visible and it has not been
							// inserted; the three conditions exclude each other, so one tap
							// inserts at most one key.
							if (itemBoxOnBG[myKeyPos[0]].getVisible() && !keyIronInserted && !itemBoxOnBG[myKeyPos[1]].getVisible() && !itemBoxOnBG[myKeyPos[2]].getVisible()) {
								Global.playEff(Global.EFF_DOOROPEN);
								unSelectAllItem();
								keyHoleCount++;
								keyIronInserted = true;

								// The first and second keys change the goddess face; the third
								// opens the calculator stage.
								if (keyHoleCount == 1) {
									myZoomGodFace.setTexture(CCSprite.sprite("obj_zoom_goddess2-hd.png").getTexture());
								}

								if (keyHoleCount == 2) {
									myZoomGodFace.setTexture(CCSprite.sprite("obj_zoom_goddess3-hd.png").getTexture());
								}

								if (keyHoleCount == 3) {
									showcal();

								}

							}

							if (itemBoxOnBG[myKeyPos[1]].getVisible() && !keySilverInserted && !itemBoxOnBG[myKeyPos[0]].getVisible() && !itemBoxOnBG[myKeyPos[2]].getVisible()) {
								Global.playEff(Global.EFF_DOOROPEN);
								unSelectAllItem();
								keyHoleCount++;
								keySilverInserted = true;

								if (keyHoleCount == 1) {
									myZoomGodFace.setTexture(CCSprite.sprite("obj_zoom_goddess2-hd.png").getTexture());
								}

								if (keyHoleCount == 2) {
									myZoomGodFace.setTexture(CCSprite.sprite("obj_zoom_goddess3-hd.png").getTexture());
								}

								if (keyHoleCount == 3) {
									showcal();
								}
							}

							if (itemBoxOnBG[myKeyPos[2]].getVisible() && !keyGoldInserted && !itemBoxOnBG[myKeyPos[1]].getVisible() && !itemBoxOnBG[myKeyPos[0]].getVisible()) {
								Global.playEff(Global.EFF_DOOROPEN);
								keyHoleCount++;
								unSelectAllItem();
								keyGoldInserted = true;
								if (keyHoleCount == 1) {
									myZoomGodFace.setTexture(CCSprite.sprite("obj_zoom_goddess2-hd.png").getTexture());

								}

								if (keyHoleCount == 2) {
									myZoomGodFace.setTexture(CCSprite.sprite("obj_zoom_goddess3-hd.png").getTexture());
								}

								if (keyHoleCount == 3) {
									showcal();
								}

							}
						}

					}

				}

				// take key from the wash stand
				if (myWashStandZoomFlag && Util.onTouchSprite(myWashStandKey, touchLocation)) {
					if (myWashStandKey.getVisible() && myWashStandKey != null) {
						setitemWithID("itm_key_iron-hd.png", keyIronID, getTheFirstEmptyItemBoxIndex(), true);
						myWashStandKey.setVisible(false);
					}
				}

				// take paper from toilet
				if (!isZooming && myToiletNode[SCENE_2].getVisible() && Util.onTouchSprite(myToiletPaper, touchLocation)) {
					if (!gotPaper) {
						myToiletPaper.setTexture(CCSprite.sprite("obj_no_paper-hd.png").getTexture());
						myToiletPaper.setScaleY(2.0f);
						myToiletPaper.setPosition(Util.pos(Util.getPos(myToiletPaper).x - 3f, Util.getPos(myToiletPaper).y - 68f));
						paperPos = getTheFirstEmptyItemBoxIndex();
						setitemWithID("itm_toilet_paper-hd.png", paperID, getTheFirstEmptyItemBoxIndex(), true);
						gotPaper = true;
					}
				}

				// when itemSelected != -1
			} else {
				// drop key iron key
				if (myShowToiletZoom && !getAllKey) {
					if (itemArray[itemSelected - 1] == keyIronID) {
						if (Util.onTouchRect(dropArea, touchLocation)) {
							removeItem(itemSelected - 1);
							myDropKey.setVisible(true);
							dropCount = 1;
							runDropAnimation();
						}

					}

				}

			}

		}

		return super.ccTouchesBegan(event);
	
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// Once the game is won every release is consumed here and the base handler no longer runs.
		if (gameFinish) {
			return true;
		}
		// Before the keys are earned, this room adds nothing to touch release.
		if (GameOver || !getAllKey) {
			return super.ccTouchesEnded(event);
		}

		// After combining, the key view closes once the combined key's box background is hidden.
		if (combined) {
			if (!itemBoxOnBG[myKeyPos[3]].getVisible()) {
				if (zooming) {
					removeZoomkey();
				}
			}

		} else {

			// calculator
			if (gotCal) {
				// The calculator opens only while a question scene is open, its box is showing, no
				// key box is showing and the goddess sprite is still visible.
				if (isAsking && itemBoxOnBG[calPos].getVisible() && !itemBoxOnBG[myKeyPos[2]].getVisible() && !itemBoxOnBG[myKeyPos[1]].getVisible() && !itemBoxOnBG[myKeyPos[0]].getVisible() && myZoomGodness[0].getVisible()) {
					showCalPanel();
				}
			}

			// Three visible key boxes at once, outside a question, open the view that combines
			// them.
			if (itemBoxOnBG[myKeyPos[2]].getVisible() && itemBoxOnBG[myKeyPos[1]].getVisible() && itemBoxOnBG[myKeyPos[0]].getVisible()) {
				if (!isAsking) {
					showKey();
				}

			}
		}

		return super.ccTouchesEnded(event);
	}

	/**
	 * Applies the wrong-entry state from onBtnEClick on the next frame: a dim background sits just
	 * below the question layers and the cancel button is shown while the view button is hidden.
	 */
	@Override
	public void tick(float dt) {
		super.tick(dt);
		if (calClosed) {
			blackScreen = CCSprite.sprite("bg_zoom-hd.png");
			addChild(blackScreen, Global.LAYER_UI + 99);
			blackScreen.setPosition(Util.pos(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 + 50f));
			blackScreen.setScaleY(1.5f);
			blackScreen.setVisible(true);
			myViewBtn.setVisible(false);
			myZoomCancelBtn.setVisible(true);
			calClosed = false;
		}
	}

}
