/*
 * Runs a time-travel puzzle room in which a time machine switches the scene between three eras,
 * and items taken or placed in one era change what later eras show. createGame resets every flag,
 * calls super.createGame(99), then builds the scene items, the locker's gear slots and blades, and
 * the time-machine panel. ccTouchesBegan picks up, combines and places items and arms the panel
 * buttons. ccTouchesEnded acts on the released buttons and opens or closes item zooms. tick drives
 * the year-counter animation, the start-button pulse and the gear rotation. The room is won when
 * both gears stand in the locker slots of the current era and the locker button is pressed, which
 * unlocks the door.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * Era state lives in currentLv, the era shown, and timeMachineLv, the era chosen on the panel;
 * every per-era array below is indexed by that level, 0 to 2.
 */
public class Room99GameLayer extends RoomGameLayer {

	int YEAR_2013 = 0;
	int YEAR_2023 = 1;
	int YEAR_2033 = 2;
	int YEAR_2043 = 3;
	int YEAR_2053 = 4;
	float SCREEN_WIDTH = Util.g_fBaseImageWidth;
	float SCREEN_HEIGHT = Util.g_fBaseImageHeight;
	
	/**
	 * Markers stored as sprite user data and read back with Integer.parseInt on toString;
	 * changeTime and addLockerContent show a sprite only while it is marked HERE.
	 */
	int HERE = 1;
	int NOT_HERE = 0;
	CCSprite myTimeMachine, myWood, myZoomWood, myZoomWoodWheel;	

	CCSprite sparkEffect, flashEffect;
	float startEffectCount;
	
	CCSprite myTMBg;
	CCSprite btnUp, btnDown, btnStart; 
	CCSprite TMTxtAD;
	CCLabelAtlas txtYear;
	
	int currentLv, timeMachineLv;
	/**
	 * Year text per level: index 0 shows 2013, 1 shows 2043 and 2 shows 1983, so level 2 is the
	 * earliest year and level 1 the latest; the forward propagation in ccTouchesBegan follows this
	 * order.
	 */
	String []sLvYear = {"2013", "2043", "1983" };
	
	//item
	int treeStatus, woodWheelStatus, ironWheelStatus, bladeStatus;
	
	/**
	 * One seed sprite per era, all at the same spot inside the wash-stand zoom; mySeedPos holds
	 * the item-box slot of each picked seed, set to -1 once it is planted.
	 */
	CCSprite[] mySeed = new CCSprite[3];
	int[] mySeedPos = new int[3];
	
	CCSprite myPot, myTree1, myTree2, myZoomIron1of3Wheel, myZoomIronFullWheel;
	
	/**
	 * One placed large-gear sprite per era in the locker view; myWoodWheelPos is the single
	 * item-box slot of the large gear while it is carried.
	 */
	CCSprite[] myWoodWheel = new CCSprite[3];
	int myWoodWheelPos;
	
	/**
	 * Three small gear pieces, one per era; all three must be held at once before ccTouchesEnded
	 * merges them into the full small gear.
	 */
	CCSprite[] myIronWheel = new CCSprite[3];
	int[] myIronWheelPos = new int[3];
	boolean[] getMyIronWheel = new boolean[3];
	
	//locker		
	CCSprite[] myIronFullWheel = new CCSprite[3];
	/**
	 * Item-box slot of the merged small gear, set to -1 once it is put into the locker.
	 */
	int  myIronFullWheelPos;
	
	CCSprite[] myBlade = new CCSprite[3];
	int[] myBladePos = new int[3];	
	
	CCSprite btn, btnBg;
    
    CCSprite  myZoomLocker99, myZoomOpenLocker;
   
    CCSprite  myZoomlockerBg, myLocker99;
	
    /**
     * Item-box slot of the cut branch, set to -1 once it becomes the large gear.
     */
    int myWoodPos;    
    int cardAtItemBox;
    /**
     * startPress and startEffect lock the panel during a jump, isDisplayChange marks the
     * year-counter scramble, and running lets tick spin the placed gears after a win.
     */
    boolean startPress, upPress, downPress, isDisplayChange, gearRunning, running;
    boolean startEffect, getAllIronWheel, getWholeWheel, plantTree;
    boolean[] getSeed = new boolean[3];
    boolean putIronWheel,putWoodWheel;
    boolean[] putSeed = new boolean[3];
    boolean[] get1of3IronWheel = new boolean[3];
    boolean[] getBlade = new boolean[3];
    boolean getWood, getWoodWheel, btnPress;
    
    float rotationIron, rotationWood;
    /**
     * Length in seconds of the year-counter scramble that tick plays after an up or down press.
     */
    float DISPLAY_DURATION = 1.0f;
    float displayCount;
    
    /**
     * Number of eras; changeDisplayYear wraps levels into 0 to NUM_LV-1, while changeTime clamps
     * them.
     */
    int NUM_LV = 3;    
    
	/**
	 * A new game starts in level 0 (2013) with no items held. bladeStatus starts at 3, which
	 * addLockerContent treats as no blade taken in any era.
	 */
	@Override
	public void createGame() {
		GameClear = false;
		gameFinish = false;
		startPress = false;
		upPress = false;
		downPress = false;
		isDisplayChange = false;
		startEffect = false;
        startEffectCount = 0;
		currentLv = 0;
		timeMachineLv = 0;
		treeStatus = 0;
		woodWheelStatus = 0;
		ironWheelStatus = 0;
		putIronWheel = false;
		putWoodWheel = false;
		isDisplayChange = false;	
		getSeed[0] = false;
		getSeed[1] = false;
		getSeed[2] = false;
		getBlade[0] = false;
		getBlade[1] = false;
		getBlade[2] = false;
		getAllIronWheel = false;
		getWholeWheel = false;
		plantTree = false;
		getWood = false;
		getWoodWheel = false;
		gearRunning = false;
		running = false;
		bladeStatus = 3;
		rotationIron = 0;
		rotationWood = 0;
		btnPress = false;
		for(int i = 0; i < 3; i++){
			get1of3IronWheel[i] = false;
			putSeed[i] = false;
		}
		isMultiSelectItem = true;
		super.createGame(99);
		
		stageSetup();
		setupforLocker();
		setTMScreen();
	}
	
	/**
	 * Builds each group of scene items hidden and then shows only the level-0 sprite, matching
	 * currentLv starting at 0. The red locker is marked unlocked from the start.
	 */
	public void stageSetup(){
		setUpLocker(LOCKER_RED, LOCKER_RED, SCENE_2);
		isLockerUnlocked[LOCKER_RED] = true;
		
		//time machine
		myTimeMachine = CCSprite.sprite("obj_timemachine-hd.png");
		myTimeMachine.setPosition(Util.pos(SCREEN_WIDTH/2 + 200 , SCREEN_HEIGHT/2 + 120));
		myToiletNode[SCENE_1].addChild(myTimeMachine, Global.LAYER_UI+101);
		
		int i;
		
		// All three gear pieces share one position, so changeTime shows at most one of them: the
		// current era's, and only while it is marked HERE.
		for(i = 0; i < 3; i++){
			myIronWheel[i] = CCSprite.sprite("obj_small_gear_1of3-hd.png");
			myIronWheel[i].setPosition(Util.pos(244, 600));			
			myToiletNode[SCENE_1].addChild(myIronWheel[i], Global.LAYER_UI+8);
			myIronWheel[i].setUserData(HERE);
			myIronWheel[i].setVisible(false);
		}
		myIronWheel[0].setVisible(true);
		
		myPot = CCSprite.sprite("obj_flowerpot-hd.png");
		myPot.setPosition(Util.pos(566, 180));			
		myToiletNode[SCENE_2].addChild(myPot, Global.LAYER_UI+8);
		
		// Both grown-tree sprites start hidden; changeTime shows them depending on the era in
		// which the seed was planted.
		myTree1 = CCSprite.sprite("obj_tree1-hd.png");
		myTree1.setPosition(Util.pos(516, 450));			
		myToiletNode[SCENE_2].addChild(myTree1, Global.LAYER_UI+99);
		myTree1.setVisible(false);
		myTree1.setUserData(NOT_HERE);
		
		myTree2 = CCSprite.sprite("obj_tree2-hd.png");
		myTree2.setPosition(Util.pos(400, 618));			
		myToiletNode[SCENE_2].addChild(myTree2, Global.LAYER_UI+99);
		myTree2.setVisible(false);
		myTree2.setUserData(NOT_HERE);	
		
		for(i = 0; i < 3; i++){
			mySeed[i] = CCSprite.sprite("obj_zoom_seed-hd.png");
			mySeed[i].setPosition(400, 400);			
			myWashStandZoom.addChild(mySeed[i], Global.LAYER_UI+50);
			mySeed[i].setUserData(HERE);
			mySeed[i].setVisible(false);
		}
		mySeed[0].setVisible(true);
		
		// Zoom views of carried items, hidden until ccTouchesEnded opens them; all four sit at the
		// same spot over myZoomBg.
		myZoomIron1of3Wheel =  CCSprite.sprite("obj_zoom_small_gear_1of3-hd.png");
		myZoomIron1of3Wheel.setPosition(Util.pos(320, 440));
		addChild(myZoomIron1of3Wheel, Global.LAYER_UI+101);
		myZoomIron1of3Wheel.setVisible(false);
		
		myZoomIronFullWheel =  CCSprite.sprite("obj_zoom_small_gear-hd.png");
		myZoomIronFullWheel.setPosition(Util.pos(320, 440));
		addChild(myZoomIronFullWheel, Global.LAYER_UI+101);
		myZoomIronFullWheel.setVisible(false);
		
		myZoomWood =  CCSprite.sprite("obj_zoom_cut_branch-hd.png");
		myZoomWood.setPosition(Util.pos(320, 440));
		addChild(myZoomWood, Global.LAYER_UI+101);
		myZoomWood.setVisible(false);
		
		myZoomWoodWheel =  CCSprite.sprite("obj_zoom_large_gear-hd.png");
		myZoomWoodWheel.setPosition(Util.pos(320, 440));
		addChild(myZoomWoodWheel, Global.LAYER_UI+101);
		myZoomWoodWheel.setVisible(false);
		
	}
	
	/**
	 * Builds the locker interior, creating each sprite only while it is still null, so a second
	 * call adds no duplicate children. Placed gears start NOT_HERE and hidden, and blades start
	 * HERE. The closing removeLockerContent call needs every sprite created above.
	 */
	public void setupforLocker(){
		for(int i = 0; i < 3; i++){
			if(myBlade[i] == null){
				myBlade[i] = CCSprite.sprite("obj_zoom_dagger-hd.png");
				myBlade[i].setPosition(Util.pos(320, 330));
				addChild(myBlade[i], Global.LAYER_UI + 300);
				myBlade[i].setUserData(HERE);
			}
			
			if(myIronFullWheel[i] == null){
				myIronFullWheel[i] = CCSprite.sprite("obj_zoom_set_small_gear-hd.png");
				myIronFullWheel[i].setPosition(Util.pos(382, 350));
				addChild(myIronFullWheel[i], Global.LAYER_UI + 214);
				myIronFullWheel[i].setUserData(NOT_HERE);
				myIronFullWheel[i].setVisible(false);
			}
			
			if(myWoodWheel[i] == null){
				myWoodWheel[i] = CCSprite.sprite("obj_zoom_set_large_gear-hd.png");
				myWoodWheel[i].setPosition(Util.pos(284, 448));
				addChild(myWoodWheel[i], Global.LAYER_UI + 214);
				myWoodWheel[i].setUserData(NOT_HERE);
				myWoodWheel[i].setVisible(false);
			}
		}
		
		if(myZoomlockerBg == null){
			myZoomlockerBg = CCSprite.sprite("obj_zoom_gear_set_position-hd.png");
	    	myZoomlockerBg.setPosition(Util.pos(320, 400));
	    	addChild(myZoomlockerBg, Global.LAYER_UI + 213);
		}
		
		if(btn == null){
			btn = CCSprite.sprite("obj_zoom_setgear_btn_push-hd.png");
	    	btn.setPosition(Util.pos(420, 550));
	    	addChild(btn, Global.LAYER_UI + 216);
	    	btn.setVisible(false);
		}
		
		if(btnBg == null){
			btnBg = CCSprite.sprite("obj_zoom_unlock_btn_bg-hd.png");
	    	btnBg.setPosition(Util.pos(420, 550));
	    	addChild(btnBg, Global.LAYER_UI + 215);
	    	btnBg.setVisible(false);
		}
		
		removeLockerContent();
	}
	
	/**
	 * Each show helper toggles the view button, the shared zoom background and one zoom sprite
	 * together, so passing false closes that zoom completely.
	 */
	public void show1of3Wheel(boolean visible){
    	setViewButton(visible);
    	myZoomBg.setVisible(visible);    
    	myZoomIron1of3Wheel.setVisible(visible);
	}
	
	public void showFullWheel(boolean visible){
    	setViewButton(visible);
    	myZoomBg.setVisible(visible);    
    	myZoomIronFullWheel.setVisible(visible);
	}
	
	public void showWood(boolean visible){
    	setViewButton(visible);
    	myZoomBg.setVisible(visible);    
    	myZoomWood.setVisible(visible);
	}
	
	public void showWoodWheel(boolean visible){
    	setViewButton(visible);
    	myZoomBg.setVisible(visible);    
    	myZoomWoodWheel.setVisible(visible);
	}
	
	/**
	 * Hides the scene items of all eras before changeTime shows those of the new era.
	 */
	public void setAllItemInvisible(){
		myTree1.setVisible(false);
		myTree2.setVisible(false);
		for(int i = 0; i < 3; i++){
			myIronWheel[i].setVisible(false);
			mySeed[i].setVisible(false);
		}
	}
	
	//start code for timemachine
	public void setTMScreen(){
		// Lays out the panel around the screen centre: up and down 200 units above and below,
		// start 200 to the left, and the year label anchored at its left edge just right of the AD
		// sign.
		float cx = SCREEN_WIDTH/2;
		float cy = SCREEN_HEIGHT/2;
	    myTMBg   = CCSprite.sprite("obj_room100_timemachine_bg-hd.png");
		myTMBg.setPosition(Util.pos(SCREEN_WIDTH/2, SCREEN_HEIGHT/2));	
		addChild(myTMBg, Global.LAYER_UI + 101);
		
		btnUp = CCSprite.sprite("obj_room100_button_up-hd.png");
		btnUp.setPosition(Util.pos(cx, cy + 200));	
		addChild(btnUp, Global.LAYER_UI + 102);
		
		btnDown = CCSprite.sprite("obj_room100_button_down-hd.png");
		btnDown.setPosition(Util.pos(cx, cy - 200));	
		addChild(btnDown, Global.LAYER_UI + 102);
		
		btnStart = CCSprite.sprite("obj_room100_timejump_start-hd.png");
		btnStart.setPosition(Util.pos(cx -200, cy));	
		addChild(btnStart, Global.LAYER_UI + 102);
		
		TMTxtAD = CCSprite.sprite("obj_room100_txt_ad-hd.png");
		TMTxtAD.setPosition(Util.pos(cx + 140, cy));	
		addChild(TMTxtAD, Global.LAYER_UI + 102);
		
		// the word of date
		txtYear  = CCLabelAtlas.label(" ", "obj_room100_digitalnumber_red-hd.png", 26, 44, '0');
		txtYear.setPosition(Util.pos(cx + 160, cy));
		txtYear.setAnchorPoint(0f, 0.5f);
		addChild(txtYear, Global.LAYER_UI + 102, 1);
		// The atlas label draws digits starting from '0' with 26x44 glyphs, and it starts on the
		// year of level 0 to match currentLv.
		txtYear.setString(sLvYear[currentLv]);
		
		//effect sprite
		sparkEffect = CCSprite.sprite("obj_room100_spark1-hd.png");
		sparkEffect.setPosition(Util.pos(cx, cy));
		addChild(sparkEffect, Global.LAYER_UI + 103);
		sparkEffect.setVisible(false);
		
		sparkEffect = CCSprite.sprite("obj_room100_spark1-hd.png");
		sparkEffect.setPosition(Util.pos(cx, cy));
		addChild(sparkEffect, Global.LAYER_UI + 103);
		sparkEffect.setVisible(false);
		
		// Flash overlay for the jump; runTMEffect fades and scales it, and flashEffectEnd hides it
		// again.
		flashEffect = CCSprite.sprite("obj_room100_timemachine_flash2-hd.png");
		flashEffect.setPosition(Util.pos(cx, cy));
		addChild(flashEffect, Global.LAYER_UI + 103);
		flashEffect.setVisible(false);
		
		// The panel starts hidden and opens when the time machine is touched in scene 1.
		showTimeMachine(false);
	}
	
	/**
	 * Opening or closing the panel always restores the start button's normal texture and clears
	 * startPress and startEffect. Because of this, playTimeMachine closing the panel also ends the
	 * touch lock of a jump.
	 */
	public void showTimeMachine(boolean visible){
		setViewButton(visible);
		myZoomBg.setVisible(visible);
		btnStart.setTexture(CCSprite.sprite("obj_room100_timejump_start-hd.png").getTexture());
		
		myTMBg.setVisible(visible);	
		btnUp.setVisible(visible);
		btnDown.setVisible(visible);
		btnStart.setVisible(visible);
		TMTxtAD.setVisible(visible);
		txtYear.setVisible(visible);
		sparkEffect.setVisible(false);
		startPress = false;
		startEffect = false;
	}
	
	//end of timemachine
	
	
	@Override 
	public void onZoomCancelClicked(Object Sender){
		// Closing a zoom hides every zoom view of this room, including the panel and the locker
		// interior, and then deselects all items.
		super.onZoomCancelClicked(Sender);
		showWood(false);
		showWoodWheel(false);
		showTimeMachine(false);
		show1of3Wheel(false);
		showFullWheel(false);
		// The null check covers calls made before setupforLocker has built the locker sprites.
		if(myZoomlockerBg != null){
			removeLockerContent();
		}
		unSelectAllItem();
	
	}

	
	/**
	 * Loops a spark that blinks through three textures, 3-2-1 then 2-3, each blink a 0.1 s fade in
	 * and a 0.1 s fade out, with 0.8 s and 0.5 s pauses, so one cycle lasts 1.0 + 0.8 + 0.5 = 2.3
	 * s. CCCallFunc calls the texture setters by method name, so renaming them breaks the loop.
	 */
	public void runSparkAnimation(){
		sparkEffect.stopAllActions();
    	sparkEffect.setVisible(true);
    	sparkEffect.setOpacity(0);    	
    	
		CCRepeatForever effect = CCRepeatForever.action(
	    	    CCSequence.actions(
	    	    		CCCallFunc.action(this, "setSparkTexture3"),
	    	    		CCFadeIn.action(0.1f),
	    	    		CCFadeOut.action(0.1f),
	    	    		CCCallFunc.action(this, "setSparkTexture2"),
	    	    		CCFadeIn.action(0.1f),
	    	    		CCFadeOut.action(0.1f), 	
	    	    		CCCallFunc.action(this, "setSparkTexture1"),
	    	    		CCFadeIn.action(0.1f),
	    	    		CCFadeOut.action(0.1f), 
	    	    		CCDelayTime.action(0.8f),
	    	    		CCCallFunc.action(this, "setSparkTexture2"),
	    	    		CCFadeIn.action(0.1f),
	    	    		CCFadeOut.action(0.1f), 
	    	    		CCCallFunc.action(this, "setSparkTexture3"),
	    	    		CCFadeIn.action(0.1f),
	    	    		CCFadeOut.action(0.1f), 
	    	    		CCDelayTime.action(0.5f)
	    	    )	    	    
	    	);
	    	effect.setTag(2);
	    	sparkEffect.runAction(effect);
	}
	
	/**
	 * Runs two actions on the flash at once. The fade track waits 2 s, fades in over 1.2 s, holds
	 * 0.6 s, fades out over 0.4 s and calls flashEffectEnd at about 4.2 s. The scale track shrinks
	 * the flash to 0.2, waits 2 s, grows it to 2 by about 3.2 s and to 3.5 by about 3.8 s, and
	 * then calls playTimeMachine to switch the era.
	 */
	public void runTMEffect(){
		flashEffect.stopAllActions();
		flashEffect.setOpacity(0);
		flashEffect.runAction(
				 CCSequence.actions(
						 	CCDelayTime.action(2),
		                    CCFadeIn.action(1.2f),
		                    CCDelayTime.action(0.6f),
		                    CCFadeOut.action(0.4f),
		                    CCCallFunc.action(this,"flashEffectEnd")
	                     ));
		
		flashEffect.runAction(
				 CCSequence.actions(
						 	CCScaleTo.action(0.01f, 0.2f),
						 	CCDelayTime.action(2),
						 	CCCallFunc.action(this,"setflashTexture1"),
						 	CCScaleTo.action(1.2f, 2f),
						 	CCCallFunc.action(this,"setflashTexture2"),
						 	CCScaleTo.action(0.6f, 3.5f),
						 	CCCallFunc.action(this,"playTimeMachine"),
						 	CCScaleTo.action(4f, 4f)
	                     ));
	}
	
	/**
	 * Texture setters called by name from CCCallFunc actions; each one builds a new sprite only to
	 * take its texture.
	 */
	public void setSparkTexture1(){
		sparkEffect.setTexture(CCSprite.sprite("obj_room100_spark1-hd.png").getTexture());
	}
	
	public void setSparkTexture2(){
		sparkEffect.setTexture(CCSprite.sprite("obj_room100_spark2-hd.png").getTexture());
	}
	
	public void setSparkTexture3(){
		sparkEffect.setTexture(CCSprite.sprite("obj_room100_spark3-hd.png").getTexture());
	}
	
	/**
	 * Reached 2 s into the jump; makes the flash visible just as its fade-in starts.
	 */
	public void setflashTexture1(){
		flashEffect.setVisible(true);
		sparkEffect.setTexture(CCSprite.sprite("obj_room100_timemachine_flash1-hd.png").getTexture());
	}
	
	/**
	 * Reached at about 3.2 s into the jump; plays the time-change sound.
	 */
	public void setflashTexture2(){
		Global.playEff(Global.EFF_TIME_CHANGE);
		sparkEffect.setTexture(CCSprite.sprite("obj_room100_timemachine_flash2-hd.png").getTexture());
	}
	
	/**
	 * Last step of the scale track, at about 3.8 s: closing the panel clears the jump lock, and
	 * changeTime then moves the scene to the chosen era.
	 */
	public void playTimeMachine(){
		showTimeMachine(false);
		changeTime(timeMachineLv);
	}
	
	/**
	 * A zoom counts as open when the base layer reports one or this room's shared zoom background
	 * is shown, so item zooms and the panel both block opening the panel from the scene.
	 */
	@Override
	public Boolean haveAnyZoom()
	{
		return ((super.haveAnyZoom() == false) && (myZoomBg.getVisible() == false))?false:true;
	} 
	
	/**
	 * Handles presses in three modes: the time-machine panel, the scene when the locker interior
	 * is not shown, and the locker interior. Most item actions need the item box background at the
	 * item's stored slot to be visible, and any branch that returns true early skips the base
	 * handler for that touch.
	 */
	@Override public boolean ccTouchesBegan(MotionEvent event){
		CGPoint touchLocation			= new CGPoint();
        touchLocation					= CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// While a jump animation runs, every touch is swallowed, including by the base handler.
		if(startEffect){
			return true;
		}
		
		if(GameOver || gameFinish){
			return super.ccTouchesBegan(event);
		}
		
		// A touch outside the panel closes it, but the button checks below still run for that same
		// touch.
		if(myTMBg.getVisible()){
			if(!Util.onTouchSprite(myTMBg, touchLocation))
			{
				showTimeMachine(false);
			}		
			
			// Buttons are ignored while the year counter is scrambling or a jump is pending. Up
			// and down change timeMachineLv at once and may leave it at -1 or 3; changeDisplayYear
			// wraps it when the scramble ends, so 2 + 1 = 3 becomes 0.
			if(!isDisplayChange && !startPress){
				if(Util.onTouchSprite(btnUp, touchLocation)){	
					upPress = true;
					btnUp.setTexture(CCSprite.sprite("obj_room100_button_up_on-hd.png").getTexture());
					timeMachineLv++;
				}
				if(Util.onTouchSprite(btnDown, touchLocation)){		
					downPress = true;
					btnDown.setTexture(CCSprite.sprite("obj_room100_button_down_on-hd.png").getTexture());
					timeMachineLv--;
				}
				if(Util.onTouchSprite(btnStart, touchLocation)){		
					startPress = true;
					btnStart.setTexture(CCSprite.sprite("obj_room100_timejump_start_on-hd.png").getTexture());
				}
			}
		}//if(myTMBg.getVisible()){
		else if(!myZoomlockerBg.getVisible()){
			myToiletNode[SCENE_1].getVisible();
			
			// Cutting the branch: touching the branch zoom while holding a blade uses up both the
			// blade and the branch and puts the large gear into the first empty item box, and the
			// zoom switches to show the gear.
			if(myZoomWood.getVisible()){
				for(int i = 0; i < 3; i++){
					if(Util.onTouchSprite(myZoomWood, touchLocation) && itemBoxOnBG[myBladePos[i]].getVisible() && getBlade[i]){
						removeItem(myBladePos[i]);
						myBladePos[i] = -1;
						removeItem(myWoodPos);
						myWoodPos = -1;
						showWood(false);
						showWoodWheel(true);
						myWoodWheelPos = getTheFirstEmptyItemBoxIndex();
			            setItem("itm_large_gear-hd.png", myWoodWheelPos, true);							
			            itemBoxOnBG[myWoodWheelPos].setVisible(true);
		  				getWoodWheel = true;
		  				return true;
					}	
				}					
			}//if(myZoomWood.getVisible())				
			
			// Cutting the tree: the grown tree of the current era gives one piece of wood when
			// touched with a blade, and getWood stops further blades from giving more. Nothing is
			// taken when no item box is empty.
			if(myTree2.getVisible() && !getWood){
				for(int i = 0; i < 3; i++){
					if(Util.onTouchSprite(myTree2, touchLocation) && itemBoxOnBG[myBladePos[i]].getVisible() && getBlade[i] && !getWood){
	                	myWoodPos = getTheFirstEmptyItemBoxIndex();	
	                	if(myWoodPos == -1){
	                		return true;
	                	}
	                	setItem("itm_wood-hd.png", myWoodPos, true);
	  				  	getWood = true;	  	
					}
				}
			}//if(myTree2.getVisible())
			
			// Planting: any held seed used on the pot is consumed, but only the first planting
			// sets treeStatus to the era of planting. For example, planting in level 2 (1983)
			// grows tree1 in level 0 and tree2, the tree that can be cut, in level 1.
			for(int i = 0; i < 3; i++){
				if(!putSeed[i] && getSeed[i] && itemBoxOnBG[mySeedPos[i]].getVisible()){
					if(Util.onTouchSprite(myPot, touchLocation))
					{
						removeItem(mySeedPos[i]);
						mySeedPos[i] = -1;
						putSeed[i] = true;
						
						if(!plantTree){
							treeStatus = currentLv;
							plantTree = true;
						}
					}
				}
			}	
			
			if(Util.onTouchSprite(myTimeMachine, touchLocation) && myToiletNode[SCENE_1].getVisible() && !haveAnyZoom()){
				showTimeMachine(true);
			}	
			
			// Picking a seed in the wash-stand zoom. Taking it in an earlier year also marks the
			// same seed gone in later years: in level 0 (2013) it clears level 1 (2043), and in
			// level 2 (1983) it clears levels 0 and 1.
			if(myWashStandZoomFlag){
				for(int i = 0; i < 3; i++){
					if(Util.onTouchSprite(mySeed[i], touchLocation) && mySeed[i].getVisible() && Integer.parseInt(mySeed[i].getUserData().toString()) == HERE){
						mySeedPos[i] = getTheFirstEmptyItemBoxIndex();
		                if(mySeedPos[i] == -1){
		                	return true;
		                }
		                setItem("itm_seed-hd.png",mySeedPos[i], true);
		  				mySeed[i].setVisible(false);
		  				mySeed[i].setUserData(NOT_HERE);
		  				getSeed[i] = true;	
		  				
		  				if(currentLv == 0){
		  					mySeed[1].setUserData(NOT_HERE);
		  				}
		  				if(currentLv == 2){
		  					mySeed[0].setUserData(NOT_HERE);
		  					mySeed[1].setUserData(NOT_HERE);
		  				}
					}
				}
			}//if(myWashStandZoomFlag){				
			
			// Gear pieces can be taken only while the towel is up. Taking one propagates forward
			// in time as seeds do, so all three pieces can be held only if they are taken in the
			// order level 1, level 0, level 2. For example, taking the level 0 piece first marks
			// the level 1 piece NOT_HERE for the rest of the game.
			for(int i = 0; i < 3; i++){
				if(myIronWheel[i].getVisible() && Util.onTouchSprite(myIronWheel[i], touchLocation) && myTowelStatus == TOWEL_UP && Integer.parseInt(myIronWheel[i].getUserData().toString()) == HERE){
	                if(getTheFirstEmptyItemBoxIndex() == -1){
	                	return true;
	                }
					myIronWheelPos[i] = getTheFirstEmptyItemBoxIndex();
	                setItem("itm_small_gear_1of3-hd.png", myIronWheelPos[i], true);
	  				myIronWheel[i].setVisible(false);
	  				myIronWheel[i].setUserData(NOT_HERE);
	  				get1of3IronWheel[i] = true;
	  				
	  				if(currentLv == 0){
	  					myIronWheel[1].setUserData(NOT_HERE);
	  				}
	  				if(currentLv == 2){
	  					myIronWheel[0].setUserData(NOT_HERE);
	  					myIronWheel[1].setUserData(NOT_HERE);
	  				}
				}
			}
		}else{
			// Locker interior: pressing the button shows its pressed texture and sets btnPress,
			// and btnEvent acts on it at release.
			if(Util.onTouchSprite(btn, touchLocation)){
				btn.setTexture(CCSprite.sprite("obj_zoom_setgear_btn_def-hd.png").getTexture());
				btnPress = true;
			}
			// Setting the large gear: touching the slot area while the gear is selected places it
			// in the current era and marks the same slot HERE in every later era, so it is still
			// there after jumping forward. Level 2 marks levels 0 and 1, and level 0 marks level
			// 1.
			if(Util.onTouchSprite(myZoomlockerBg, touchLocation) && !putWoodWheel && itemBoxOnBG[myWoodWheelPos].getVisible() && getWoodWheel){
				myWoodWheel[currentLv].setUserData(HERE);
				myWoodWheel[currentLv].setVisible(true);
				removeItem(myWoodWheelPos);
				putWoodWheel = true;
				myWoodWheelPos = -1;
				if(currentLv == 2){
					myWoodWheel[0].setUserData(HERE);
					myWoodWheel[1].setUserData(HERE);
				}
				if(currentLv == 0){
					myWoodWheel[1].setUserData(HERE);
				}
			}
			// The merged small gear is set in the same way, with the same forward propagation.
			if(Util.onTouchSprite(myZoomlockerBg, touchLocation) && !putIronWheel && itemBoxOnBG[myIronFullWheelPos].getVisible() && getWholeWheel){
				myIronFullWheel[currentLv].setUserData(HERE);
				myIronFullWheel[currentLv].setVisible(true);
				removeItem(myIronFullWheelPos);
				putIronWheel = true;
				myIronFullWheelPos = -1;
				if(currentLv == 2){
					myIronFullWheel[0].setUserData(HERE);
					myIronFullWheel[1].setUserData(HERE);
				}
				if(currentLv == 0){
					myIronFullWheel[1].setUserData(HERE);
				}
			}
			
			// Taking a blade: all three blade sprites share one spot, and addLockerContent shows
			// only the current era's blade. bladeStatus records the era in which it was taken,
			// which decides where the blade is hidden afterwards.
			for(int i = 0; i < 3; i++){
				if(Util.onTouchSprite(myBlade[i], touchLocation) && myBlade[i] != null && myBlade[i].getVisible()){
	                if(getTheFirstEmptyItemBoxIndex() == -1){
	                	return true;
	                }
					myBladePos[i] = getTheFirstEmptyItemBoxIndex();
	                setItem("itm_dagger-hd.png",myBladePos[i], true);
	  				myBlade[i].setVisible(false);	
	  				myBlade[i].setUserData(NOT_HERE);
	  				getBlade[i] = true;
	  				if(currentLv == 0){
	  					bladeStatus = 1;
	  				}
	  				if(currentLv == 1){
	  					bladeStatus = 2;
	  				}
	  				if(currentLv == 2){
	  					bladeStatus = 0;
	  				}	  				
				}
			}
			
		}//end of else
		
		// Opens the panel from the time machine in scene 1 after all other checks, without the
		// no-zoom condition used in the scene branch.
		if(Util.onTouchSprite(myTimeMachine, touchLocation) && myToiletNode[SCENE_1].getVisible()){
			showTimeMachine(true);
		}	
		
		return super.ccTouchesBegan(event);
	}
	
	/**
	 * Release handler: finishes the button presses recorded in ccTouchesBegan, then opens a zoom
	 * for a selected carried item or closes zooms whose item box is no longer shown. The three
	 * gear pieces are merged here.
	 */
	@Override public boolean ccTouchesEnded(MotionEvent event){
		
		if(gameFinish){
			super.ccTouchesEnded(event);
		}
		
		// During a jump the release never reaches buttonEvent, so startPress stays set and
		// runTimeShiftEvent is not started a second time.
		if(gameFinish || startEffect){
			return super.ccTouchesEnded(event);
		}
		
		buttonEvent();
		btnEvent();	
		
		// With no zoom open, a selected branch or gear piece opens its zoom view; the branch does
		// so only before it has become the large gear.
		if(!haveAnyZoom()){
			if(!getWoodWheel && getWood && itemBoxOnBG[myWoodPos].getVisible()){
				showWood(true);
			}
			if(!getWholeWheel){
				for(int i = 0; i < 3; i++){
					if(get1of3IronWheel[i] && itemBoxOnBG[myIronWheelPos[i]].getVisible() && !getWholeWheel){
						show1of3Wheel(true);
					}
				}
			}
		}//if(!haveAnyZoom()){
		else{			
			// When the piece zoom is open and all three pieces are held with their item boxes
			// shown together, they are replaced by one full small gear in the first empty box, and
			// its zoom replaces the piece zoom.
			if(myZoomIron1of3Wheel.getVisible()){
				if(itemBoxOnBG[myIronWheelPos[0]].getVisible() && itemBoxOnBG[myIronWheelPos[1]].getVisible() && itemBoxOnBG[myIronWheelPos[2]].getVisible()){
					if(get1of3IronWheel[0] && get1of3IronWheel[1] && get1of3IronWheel[2]){
						show1of3Wheel(false);
						removeItem(myIronWheelPos[0]);
						myIronWheelPos[0] = -1;
						removeItem(myIronWheelPos[1]);
						myIronWheelPos[1] = -1;
						removeItem(myIronWheelPos[2]);
						myIronWheelPos[2] = -1;
						myIronFullWheelPos = getTheFirstEmptyItemBoxIndex();
			            setItem("itm_small_gear-hd.png", myIronFullWheelPos, true);
			            getWholeWheel = true;
			            showFullWheel(true);
			            itemBoxOnBG[myIronFullWheelPos].setVisible(true);
					}
				}
				// Once none of the piece boxes is shown, the piece zoom closes.
				if(!getWholeWheel && !itemBoxOnBG[myIronWheelPos[0]].getVisible() && !itemBoxOnBG[myIronWheelPos[1]].getVisible() && !itemBoxOnBG[myIronWheelPos[2]].getVisible()){
					if(!getWholeWheel){
						show1of3Wheel(false);
					}				
				}				
			}
			// Each remaining item zoom closes as soon as its item box is no longer shown.
			if(myZoomIronFullWheel.getVisible() && !itemBoxOnBG[myIronFullWheelPos].getVisible()){
				showFullWheel(false);
			}
			
			if(myZoomWood.getVisible() && !itemBoxOnBG[myWoodPos].getVisible()){
				showWood(false);
			}
			if(myZoomWoodWheel.getVisible() && !itemBoxOnBG[myWoodWheelPos].getVisible()){
				showWoodWheel(false);
			}
		}//end of else
		
		return super.ccTouchesEnded(event);
	}
	
	/**
	 * Release of the locker button: restores its texture and wins only if both gears are shown in
	 * the current era's slots; running then makes tick turn them.
	 */
	public void btnEvent(){
		if(btnPress){
			btn.setTexture(CCSprite.sprite("obj_zoom_setgear_btn_push-hd.png").getTexture());
			if(myWoodWheel[currentLv].getVisible() && myIronFullWheel[currentLv].getVisible()){
				gearRunning = true;
				winGame();
				running = true;
			}
			
			btnPress = false;
		}
	}
	
	/**
	 * Sets both finish flags, after which the touch handlers defer to the base class, then unlocks
	 * the door.
	 */
	public void winGame(){
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	/**
	 * Release of the panel buttons: up and down restore their textures and start the year
	 * scramble, while start begins the jump; startPress stays set until showTimeMachine clears it.
	 */
	public void buttonEvent(){
		if(upPress){		
			btnUp.setTexture(CCSprite.sprite("obj_room100_button_up-hd.png").getTexture());
			runDisplayAnniamtion();	
			upPress = false;
		}
		if(downPress){		
			btnDown.setTexture(CCSprite.sprite("obj_room100_button_down-hd.png").getTexture());
			runDisplayAnniamtion();	
			downPress = false;
		}
		if(startPress){	
			startEffect = true;	
			startEffectCount = 0;	
			runTimeShiftEvent();
		}
	}
	
	/**
	 * Jumps only when the chosen era differs from the current one; choosing the same era just
	 * undoes the press.
	 */
	public void runTimeShiftEvent(){
		if(timeMachineLv != currentLv){		
			runSparkAnimation();
			runTMEffect();
		}else{
			btnStart.setTexture(CCSprite.sprite("obj_room100_timejump_start-hd.png").getTexture());
			startPress = false;
			startEffect = false;
		}		
		
	}
	
	/**
	 * Starts the scramble, which tick counts down from DISPLAY_DURATION.
	 */
	public void runDisplayAnniamtion(){
		isDisplayChange = true;
		displayCount = DISPLAY_DURATION;		
	}
	
	/**
	 * Called by the fade track at about 4.2 s to hide the flash and reset its scale and opacity
	 * for the next jump.
	 */
	public void flashEffectEnd(){
		flashEffect.setVisible(false);		
		flashEffect.setScale(1);
		flashEffect.setOpacity(255);
	}
	
	/**
	 * Wraps the level into range, shows its year and stores the wrapped value back, so up from
	 * level 2 gives 0 and down from level 0 gives 2.
	 */
	public void changeDisplayYear(int _lv){
		int lv = _lv;
		if(lv < 0){
			lv = NUM_LV - 1;
		}else if(lv >= NUM_LV){
			lv = 0;
		}
		txtYear.setString(sLvYear[lv]);
		timeMachineLv = lv;
	}	
	
	/**
	 * Clamps instead of wrapping, then shows only those items of the new era that are still HERE.
	 * Trees follow treeStatus: planting in level 2 gives tree1 in level 0 and tree2 in level 1,
	 * planting in level 0 gives tree1 in level 1, planting in level 1 gives no tree, and level 2
	 * never shows one.
	 */
	public void changeTime(int _lv){
		int lv = _lv;
		if(lv >= NUM_LV){
			lv = NUM_LV - 1;
		}else if(lv < 0){
			lv = 0;
		}
		
		setAllItemInvisible();
		
		if(lv == 0){
			if(plantTree && treeStatus == 2){
				myTree1.setVisible(true);
			}
			if(Integer.parseInt(myIronWheel[0].getUserData().toString()) == HERE){
				myIronWheel[0].setVisible(true);
			}
			if(Integer.parseInt(mySeed[0].getUserData().toString()) == HERE){
				mySeed[0].setVisible(true);
			}
		}
		
		if(lv == 1){
			if(plantTree){
				if(treeStatus == 0){
					myTree1.setVisible(true);
				}
				if(treeStatus == 2){
					myTree2.setVisible(true);
				}
			}
			if(Integer.parseInt(myIronWheel[1].getUserData().toString()) == HERE){
				myIronWheel[1].setVisible(true);
			}
			if(Integer.parseInt(mySeed[1].getUserData().toString()) == HERE){
				mySeed[1].setVisible(true);
			}
		}
		
		if(lv == 2){
			if(Integer.parseInt(myIronWheel[2].getUserData().toString()) == HERE){
				myIronWheel[2].setVisible(true);
			}
			if(Integer.parseInt(mySeed[2].getUserData().toString()) == HERE){
				mySeed[2].setVisible(true);
			}
		}
		
		// Stored last; every check above uses the new level lv, not currentLv.
		currentLv = lv;
	}
	
	/**
	 * Shows the locker interior for era lv, with any gears marked HERE there. Blade visibility
	 * uses bladeStatus (3 not taken, 1 taken in level 0, 2 in level 1, 0 in level 2) together with
	 * currentLv: a blade taken in level 0 is hidden in levels 0 and 1 but shown again in level 2,
	 * the earlier year.
	 */
	public void addLockerContent(int lv){	
		myBlade[lv].setVisible(true);	
		myZoomlockerBg.setVisible(true);
			
		if(Integer.parseInt(myIronFullWheel[lv].getUserData().toString()) == HERE){
			myIronFullWheel[lv].setVisible(true);
		}
		if(Integer.parseInt(myWoodWheel[lv].getUserData().toString()) == HERE){
			myWoodWheel[lv].setVisible(true);
		}	
		btn.setVisible(true);
		btnBg.setVisible(true);
		
		if(currentLv == 0){
			if(bladeStatus == 0 || bladeStatus == 1){
				myBlade[lv].setVisible(false);
			}
		}else if(currentLv == 1){
			if(bladeStatus == 0 || bladeStatus == 1 | bladeStatus == 2){
				myBlade[lv].setVisible(false);
			}			
		}else if(currentLv == 2){
			if(bladeStatus == 0){
				myBlade[lv].setVisible(false);
			}
		}
	}	
	
	/**
	 * Hides the interior of every era together with the button and the slot background; used at
	 * setup and whenever a zoom is cancelled.
	 */
	public void removeLockerContent(){
		for(int i = 0; i < 3; i++){
			myBlade[i].setVisible(false);
			myIronFullWheel[i].setVisible(false);
			myWoodWheel[i].setVisible(false);
			btn.setVisible(false);
			btnBg.setVisible(false);
		}
		
		myZoomlockerBg.setVisible(false);
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		
		//hide the time machine once the door has been opened
		if ((myDoorStatus == DOOR_OPENED) && (haveTouchDoor == true))
		{
			if (myTimeMachine.getVisible())
				myTimeMachine.setVisible(false);			
		}
		
		return haveTouchDoor;
	}
	
	@Override
	public void onToiletClicked(Object Sender)
	{
		super.onToiletClicked(Sender);

	}
	
	@Override
	public void onTowelClicked(Object Sender)
	{
		super.onTowelClicked(Sender);
	
	}
	
	@Override
	public void onViewClicked(Object Sender) 
	{
		super.onViewClicked(Sender);
	
	}
	
	/**
	 * When an open locker's zoom is shown, fills it with the current era's contents; -1 from the
	 * base call means no locker was hit.
	 */
	@Override
	public int touchLocker(int lockerID, CGPoint touchLocation)
	{
		
		int selectLocker = super.touchLocker(lockerID, touchLocation);
		if (selectLocker == -1)
		{
			return -1;
		} 
		else if (isLockerOpen[selectLocker] && myZoomLocker[selectLocker].getVisible())
		{
			addLockerContent(currentLv);
		}
		
		return selectLocker;
	};
		
	/**
	 * Works like touchLocker, but fills the zoom only for a locker marked unlocked, which the red
	 * locker is from the start.
	 */
	@Override
	public int touchZoomLocker(int lockerID, CGPoint touchLocation)
	{
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);
		if (selectLocker == -1)
		{
			return selectLocker;
		}				
		
		if (isLockerUnlocked[selectLocker])
		{
			addLockerContent(currentLv);
		}
		
		return selectLocker;
	}


	/**
	 * After a win, spins the placed large gear at 50 degrees per second and the small gear at
	 * -100, so the two turn in opposite directions and the small one turns twice as fast.
	 */
	@Override
	public void tick(float dt) {
		super.tick(dt);		
		
		if(running){
			rotationWood += 50*dt;
			rotationIron -= 100*dt;
			myWoodWheel[currentLv].setRotation(rotationWood);			
			myIronFullWheel[currentLv].setRotation(rotationIron);		
		}
		
		// Year scramble while the panel is open: as displayCount falls from 1.0 s the label shows
		// random numbers of one, two and three digits, then 2000 to 2999, and at zero the chosen
		// year. At displayCount 0.6, for example, it shows 10 to 99.
		if(myTMBg.getVisible()){//aniamtion of display change
			if(isDisplayChange){
				displayCount -= dt;
				int tmp = 0;
				if(displayCount <= 0){
					changeDisplayYear(timeMachineLv);
					isDisplayChange = false;
					
				}else if(displayCount <= DISPLAY_DURATION*1/4){
					tmp = (int) (Math.random() * 1000 + 2000);
					txtYear.setString(Integer.toString(tmp));
				}else if(displayCount <= DISPLAY_DURATION*2/4){
					tmp = (int) (Math.random() * 900 + 100);
					txtYear.setString(Integer.toString(tmp));
				}else if(displayCount <= DISPLAY_DURATION*3/4){
					tmp = (int) (Math.random() * 90 + 10);
					txtYear.setString(Integer.toString(tmp));
				}else if(displayCount <= DISPLAY_DURATION){
					tmp = (int) (Math.random() * 9 + 1);
					txtYear.setString(Integer.toString(tmp));
				}
			}	
			
			// While a jump runs, the start button pulses with opacity |240 cos(3t)|, which repeats
			// about every 1.05 s (pi/3).
			if(startEffect ){
				startEffectCount += dt*3;
				double flashAction = 240 * Math.cos(startEffectCount);
				btnStart.setOpacity((int) Math.abs(flashAction));
			}
			
		}
	}

}
