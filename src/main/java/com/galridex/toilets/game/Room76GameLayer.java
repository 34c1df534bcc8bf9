/*
 * Runs room 76, a puzzle built around a cuckoo clock. Shaking the device sends a pigeon flying
 * across the screen, and tapping it catches it. The two clock hands are picked up from the
 * washstand zoom and the opened toilet, then dropped onto the zoomed clock. The pigeon is placed
 * in the open clock window, and the minute hand is dragged until the hands match the clock's
 * target time, which wins the room. Touch-began either collects scene objects or applies the
 * selected inventory item. Touch-moved forwards drags to the Clock, and touch-ended checks the
 * time; clkDoorStatus and the found/placed flags are shared across all of these.
 */
package com.galridex.toilets.game;

import android.util.Log;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class Room76GameLayer extends RoomGameLayer {
	/**
	 * Values for keyStatus; only HERE is ever assigned in this class.
	 */
	protected final static int HERE = 1;
	protected final static int NOT_HERE = 0;
	
	/**
	 * Door states while the clock zoom is shown; clkDoorStatus is 0 whenever the zoom is closed,
	 * and changeClockDoor ignores 0.
	 */
	protected final static int CLOSED = 1;
	protected final static int OPENED = 2;


	/**
	 * Item IDs passed to setitemWithID and later matched against itemArray[itemSelected-1] to tell
	 * which inventory item is in use.
	 */
	protected final static int MEMO_ID = 1;

	protected final static int MIN_HAND = 2;
	protected final static int HR_HAND = 3;
	protected final static int PIGEON = 4;
	


	protected Clock myZoomClock;
	protected CCSprite myZoomClockBoard;
	protected CCSprite myZoomClockDoor;
	protected CCSprite myZoomMemo;
	protected CCSprite myMemo;
	protected CCSprite mySPPaper;
	protected CCSprite myZoomClockCuckoo;
	protected CCSprite myClock;
	protected CCSprite myClockHand;
	protected CCSprite myMinHand;
	protected CCSprite myHourHand;
	protected CCSprite myPigeon;
	protected CCSprite myKey;
	protected CCSprite myMemoHint;
	
	protected CCSprite myBlackScreen;


	protected boolean isSPEvent;
	/**
	 * 0, CLOSED or OPENED; set to CLOSED by addZoomClock, flipped by changeClockDoor and cleared
	 * by removeZoomClock.
	 */
	protected int clkDoorStatus;
	protected int keyStatus;
	/**
	 * Set true by enableTouch once the cuckoo pop-out scale action ends, and reset whenever a
	 * cuckoo sprite is created or removed.
	 */
	protected boolean isCuckooAnimated;
	/**
	 * True only between touching the minute hand in ccTouchesBegan and the end of that touch; it
	 * gates drag forwarding and the win check.
	 */
	protected boolean isTouchHand;

	/**
	 * On the first move event of a drag, lastLocation is seeded with the touch point, so the first
	 * delta handed to the Clock is zero.
	 */
	protected Boolean onMoveFlag;
	protected CGPoint lastLocation;
	/**
	 * isPigeonHere means the pigeon was placed in the clock window; gotPigeon means it was caught,
	 * which also stops shake detection.
	 */
	protected boolean isPigeonHere;	
	protected boolean gotPigeon;
	protected boolean gotMemo;

	/**
	 * Set when each hand item is dropped on the zoomed clock; dragging and winning need both to be
	 * set.
	 */
	protected boolean isHrHere;
	protected boolean isMinHere;
	
	protected boolean isShakeStarted;
	
	/**
	 * shake_once counts strong x-axis readings, and restCount counts quiet readings after a shake
	 * started; see ccAccelerometerChanged.
	 */
	protected int shake_once;
	protected int restCount;
	protected boolean shakeFlag;

	/**
	 * Flags are reset before super.createGame, and myHourHand is still null until stageSetup runs,
	 * which is why the setToiletStatus override checks it for null.
	 */
	public void createGame()
	{
		onMoveFlag = false;
		lastLocation = new CGPoint();
		setIsTouchEnabled(true);
		setIsAccelerometerEnabled(true);		
		isSPEvent = false;
		clkDoorStatus = 0;
		keyStatus = HERE;		
		isCuckooAnimated = false;
		isTouchHand = false;
		isPigeonHere = false;
		gotPigeon = false;
		gotMemo = false;
		isHrHere = false;
		isMinHere = false;
		super.createGame(76);
		
		//add spriteframecache
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames( "pigeon_animation-hd.plist" );
		

		//add spritesheet
		CCSpriteSheet pigeonAnimation =CCSpriteSheet.spriteSheet( "pigeon_animation-hd.png" );
		addChild (pigeonAnimation);
	
		
		stageSetup();
	}
	
	public void stageSetup()
	{
		// The zoom clock starts hidden with both hands invisible; each hand appears only when its
		// item is dropped on the clock.
		myZoomClock= new Clock();
		myZoomClock.create(this, "obj_zoom_cuckoo_clock_body-hd.png", "obj_zoom_cuckoo_clock_longhand-hd.png", "obj_zoom_cuckoo_clock_shorthand-hd.png");
		myZoomClock.setPosition(Util.pos(Util.g_fBaseImageWidth/2,410));
		addChild(myZoomClock, Global.LAYER_UI + 105);	
		myZoomClock.setMinHandVisible(false);
		myZoomClock.setHrHandVisible(false);
		myZoomClock.adjustHandsPositionWithX(0, -110);
		myZoomClock.setAnsTime(0, 0);	
		myZoomClock.setShowZoom(false);

		
		// The small wall clock in scene 2 opens the zoom when tapped; myClockHand is drawn above
		// it at the same spot and is shown once both hands are placed.
		myClock = CCSprite.sprite("obj_cuckoo_clock-hd.png");
		myClock.setPosition(Util.pos(140,570));
		myToiletNode[SCENE_2].addChild(myClock, Global.LAYER_UI + 10);			


		
		myClockHand = CCSprite.sprite("obj_cuckoo_clock_withhand-hd.png");
		myClockHand.setPosition(Util.pos(140,570));
		myToiletNode[SCENE_2].addChild(myClockHand, Global.LAYER_UI + 11);	
		myClockHand.setVisible(false);		
		
		// This is a child of the washstand zoom, so it can only be seen and tapped while that zoom
		// is visible; its position is relative to the zoom's content size.
		myMinHand = CCSprite.sprite("obj_zoom_longhand_on_washstand-hd.png");
		myMinHand.setPosition(myWashStandZoom.getContentSize().width/2 + 40 ,
				myWashStandZoom.getContentSize().height/2 - 70);
		myWashStandZoom.addChild(myMinHand, Global.LAYER_UI + 11);	
		
		// Hidden until the toilet is opened; see setToiletStatus.
		myHourHand = CCSprite.sprite("obj_clock_shorthand-hd.png");
		myHourHand.setPosition(Util.pos(TOILET_X+32 ,TOILET_Y+ 100));
		myToiletNode[SCENE_2].addChild(myHourHand, Global.LAYER_UI + 20);
		myHourHand.setVisible(false);
	}
	
	/**
	 * After the hour hand is picked up, myHourHand is null and only the base status change
	 * happens.
	 */
	public void setToiletStatus(int aStatus)
	{
		super.setToiletStatus(aStatus);
		if(myHourHand!=null)		
			if (myToiletStatus!= TOILET_CLOSED)
			{
				//HourHand shows when toilet opened
				myHourHand.setVisible(true);
			}
			else
			{
				//HourHand will not show when toilet closed;
				myHourHand.setVisible(false);
			}
	}
	
	public void showZoomMemo(boolean isShow) {
		setViewButton(isShow);
		
		if (isShow == true)
		{
			addZoomMemo();
		}
		else
		{
			removeZoomMemo();		
			unSelectAllItem();	
		}
		return;		
	}
	
	/**
	 * Each sprite is created only when its field is null, so repeated calls do not stack copies.
	 * Z-order is backdrop 103, memo 104, hint 105. The hint copies the memo's position, so the
	 * memo must be created first.
	 */
	public void addZoomMemo() {		
		//free unused textures
		CCTextureCache.sharedTextureCache().removeUnusedTextures();			
		if(myBlackScreen==null)
		{
			myBlackScreen = CCSprite.sprite("bg_zoom-hd.png");
			myBlackScreen.setPosition(Util.pos(Util.g_fBaseImageWidth/2,(Util.g_fBaseImageHeight2/2 )+ 25));
			myBlackScreen.setScaleY(1.5f);
			addChild(myBlackScreen, Global.LAYER_UI + 103);	
		}
		
		if(myZoomMemo==null)
		{
			myZoomMemo = CCSprite.sprite("obj_zoom_memo_default-hd.png");
			myZoomMemo.setPosition(Util.pos(Util.g_fBaseImageWidth/2,(Util.g_fBaseImageHeight2/2 )));
			addChild(myZoomMemo, Global.LAYER_UI + 104);			
		}

		if(myMemoHint==null)
		{
			myMemoHint = CCSprite.sprite("obj_zoom_hint_shaking_on_memo-hd.png");
			myMemoHint.setPosition(myZoomMemo.getPosition());
			addChild(myMemoHint, Global.LAYER_UI + 105);		
		}
		
		
	}
	
	/**
	 * Nulling each field lets the next addZoomMemo rebuild the sprites.
	 */
	public void removeZoomMemo() {	
		if(myBlackScreen!=null)
		{
			myBlackScreen.removeFromParentAndCleanup(true);
			myBlackScreen = null;
		}
		
		if(myZoomMemo!=null)
		{
			myZoomMemo.removeFromParentAndCleanup(true);
			myZoomMemo = null;
		}
		
		if(myMemoHint!=null)
		{
			myMemoHint.removeFromParentAndCleanup(true);
			myMemoHint = null;
		}
	}
	
	/**
	 * Board and door sit above the clock body (z 106 against 105); the door is 170 units above the
	 * clock centre. Setting CLOSED is what makes changeClockDoor respond to taps.
	 */
	public void addZoomClock()
	{		
		//board and window door on top of the zoomed clock
		myZoomClockBoard = CCSprite.sprite("obj_zoom_cuckoo_clock_board-hd.png");
		myZoomClockBoard.setPosition(myZoomClock.getPosition().x,
				myZoomClock.getPosition().y);
		addChild(myZoomClockBoard, Global.LAYER_UI + 106);	
		

		myZoomClockDoor = CCSprite.sprite("obj_zoom_cuckoo_clock_window_close-hd.png");
		myZoomClockDoor.setPosition(myZoomClock.getPosition().x,
				myZoomClock.getPosition().y+170);
		addChild(myZoomClockDoor, Global.LAYER_UI + 106);				
		
		
		clkDoorStatus = CLOSED;
		
	}
	
	public void removeZoomClock()
	{
		// Clearing the status first means any door toggles still queued by runDoorAnimation do
		// nothing.
		clkDoorStatus = 0;
		
		if(myZoomClockBoard!=null)
		{
			myZoomClockBoard.removeFromParentAndCleanup(true);
			myZoomClockBoard = null;
		}
		
		if(myZoomClockDoor!=null)
		{
			myZoomClockDoor.removeFromParentAndCleanup(true);
			myZoomClockDoor = null;
		}
		
		hideCuckoo();

	}	
	
	/**
	 * At most one pigeon flies at a time. Math.random()*100 is in [0,100), so %2 cast to int gives
	 * 0 or 1. With 0 the pigeon flies from -2×width to 320; with 1 the path is reversed and the
	 * sprite flipped. Layout values are doubled before Util.pos; for example width 40 and from_x
	 * -80 give x = 40 + (-160) = -120.
	 */
	public void runPigeonAnimation()
	{
		if(myPigeon == null)
		{
			int flag = (int) (((Math.random()*100)%2));
			myPigeon = CCSprite.sprite("obj_pigeon_anime01-hd.png");
			
			float from_x = -(myPigeon.getContentSize().width*2);
			float to_x = 320;
			
			if(flag == 1)
			{
				from_x = 320;
				to_x = -(myPigeon.getContentSize().width*2);
				myPigeon.setFlipX(true); 
			}
			
			// randY is in [100, 300) and is doubled for the start position.
			int randY = (int) (Math.random()*200 + 100);
			myPigeon.setPosition(Util.pos(myPigeon.getContentSize().width+from_x*2,
					randY * 2));
			
			addChild(myPigeon, Global.LAYER_UI + 50);
			
			ArrayList<CCSpriteFrame> readyFrames= new ArrayList<CCSpriteFrame>();
			
			// load the CCSpriteFrames by using the filename tag in the spritesheet file
			CCSpriteFrame frame01 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_pigeon_anime01.png");
			CCSpriteFrame frame02 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_pigeon_anime02.png");
			
			// add the CCSpriteFrames to the list
			readyFrames.add(frame01);
			readyFrames.add(frame02);
			
			// create animation with CCSpriteFrame list and a per-frame delay time
			CCAnimation animateReady = CCAnimation.animation("pigeonAni", 0.05f, readyFrames);
			
			// create CCAnimate action with the CCAnimation instance
			CCAnimate sleepAction = CCAnimate.action(animateReady);
			
			// create CCRepeatForever action and repeat the CCAnimate action form the CCAnimation
			CCRepeatForever repeat = CCRepeatForever.action(sleepAction);
			repeat.setTag(1);
			
			// run the animation
			myPigeon.runAction(repeat);
			
			//for random start/end position
			int valueY = (330-randY-50)*2;
			int randDestY = (int) (Math.random()%valueY + randY + 50);
			// After the 1.5 s flight, resetPigeon removes the sprite so another shake can spawn a
			// new one.
			myPigeon.runAction(CCSequence.actions(
					CCMoveTo.action(1.5f, Util.pos(to_x*2+myPigeon.getContentSize().width,randDestY*2)),
					CCCallFunc.action(this, "resetPigeon")));
		}
	}
	
	/**
	 * Invoked by name through CCCallFunc, so its name and public access must stay. Stopping
	 * actions ends the endless flap loop before removal.
	 */
	public void resetPigeon()
	{
		if(myPigeon!= null)
		{
			myPigeon.stopAllActions();
			myPigeon.removeFromParentAndCleanup(true);
			myPigeon = null;
		}
	}
	
	public void showZoomClock(boolean isShow) {		
		if(isShow)
		{
			setViewButton(true);
		}
		else
		{
			setViewButton(false);
		}
			
	
		
		// The wall backdrop is toggled together with the Clock's zoom display.
		myZoomWall.setVisible(isShow);
		myZoomClock.setShowZoom(isShow);
		
		if(isShow)
		{
			addZoomClock();
			
			//Pigeon appears
			if(myZoomClock.getClockMinutes()== 0 && isPigeonHere)
			{
				runDoorAnimation();
			}
		}
		else
		{
			removeZoomClock();
		}
		
		return;		
	}
	
	/**
	 * Returns false if the base check throws. Otherwise it returns true when the base reports a
	 * zoom or the zoom clock is visible.
	 */
	public Boolean haveAnyZoom()
	{
		try{
			super.haveAnyZoom();
		}
		catch (Exception e){
			return false;
		}

		if(super.haveAnyZoom()== false && 
				(myZoomClock==null || myZoomClock.getVisible()== false) )
		{
			return false;
		}
		
		return true;		
	}
	
	
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		
		// A non-null board is the marker that the clock zoom is open.
		if (myZoomClockBoard!=null)
		{
			showZoomClock(false);
		}
		
		//for SP event
		if(isSPEvent)
		{
			isSPEvent = false;

		}
		
		if(myZoomMemo!=null)
		{
			showZoomMemo(false);
		}	
		
		if(myZoomMemo!=null)
		{
			showZoomMemo(false);
		}
		
	}
	
	@Override
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ)
    {
    	
		super.ccAccelerometerChanged(accelX, accelY, accelZ);

		// Shakes count only before the pigeon is caught and while no zoom is open. Only the
		// negated x axis matters, and a reading counts as strong when |x| > 2.
		if(!gotPigeon && !haveAnyZoom())
		{			
			float x = accelX*-1;
			float y = accelY*-1;
			float z = accelZ*-1;
			final float THRESHOLD = 2.0f;

			//only the x axis counts as a shake
			if(x > THRESHOLD ||
					x < -THRESHOLD)
			{
				shake_once++;
				restCount = 0;
				shakeFlag = true;
				// The sixth strong reading spawns the pigeon; for example, six readings of x = 2.5
				// in a row set shake_once to 6 and trigger runPigeonAnimation.
				if(shake_once > 5 && myPigeon==null)
				{					
					runPigeonAnimation();
					shake_once = 0;										
					restCount = 0;
				}
			}
			else if (shakeFlag)
			{
				// Once shaking has started, more than 10 quiet readings (the eleventh) since the
				// last strong one throw the count away.
				restCount++;	
				if(restCount > 10)
				{					
					shake_once = 0;										
				}
			}
		}
	
    }
    
    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
    	// When nothing is selected (itemSelected is -1), checks run in this order: washstand
    	// minute hand, flying pigeon, toilet hour hand, memo or door inside the zoom, the wall
    	// clock, then the start of a minute-hand drag. A selected item is read from itemArray at
    	// itemSelected-1. Each match returns true without calling super.
    	CGPoint touchPoint = new CGPoint();
    	CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));		
		boolean isAnyZoom = haveAnyZoom();
			
		if(!GameOver && !gameFinish){
			
	    		// The Clock sees every touch while the game is running, before any item logic.
	    		myZoomClock.touchBeganEvent(touchLocation);
    		if (itemSelected==-1)
			{
    			if(myWashStandZoom.getVisible() && 
    					myMinHand!=null &&
    					Util.onTouchSprite(myMinHand,touchLocation))
    			{
    				// The collected object goes into the first empty inventory box, and its sprite
    				// is removed so it cannot be taken twice.
    				int pos = getTheFirstEmptyItemBoxIndex();
    				setitemWithID("itm_clock_longhand-hd.png",MIN_HAND,pos,true);
    				
    				if(myMinHand!=null)
    				{
    					//remove it from the washstand
    					myMinHand.removeFromParentAndCleanup(true);
    					myMinHand = null;
    				} 
    				return true;
    			}
    			  		
    			//for pigeon
    			else if(myPigeon!= null 
    					&& !isAnyZoom
    					&& !gotPigeon
    					&& Util.onTouchSprite(myPigeon, touchLocation))
    			{
    				if(myPigeon != null)
    				{
    					myPigeon.stopAllActions();
    					myPigeon.removeFromParentAndCleanup(true);
    					myPigeon = null;
    				}
    				
    				shake_once = 0;
    				int pos = getTheFirstEmptyItemBoxIndex();
    				setitemWithID("itm_white_pigeon-hd.png",PIGEON,pos,true);	
    				gotPigeon = true;
    				
    				return true;

    			}
    			else if (myToiletNode[SCENE_2].getVisible() && myHourHand != null && myHourHand.getVisible()
    					&& Util.onTouchSprite(myHourHand,touchLocation))
    			{
    	        	int pos = getTheFirstEmptyItemBoxIndex();
    				setitemWithID("itm_clock_shorthand-hd.png",HR_HAND,pos,true);
    				
    				if(myHourHand!=null)
    				{
    					//remove it from the toilet
    					myHourHand.removeFromParentAndCleanup(true);
    					myHourHand = null;
    				} 
    				
    				return true;
    				
    			}
    			else if (myZoomClock.getVisible())
    			{   				
    					//for the cuckoo clock
        				if(!gotMemo && myMemo!= null 
        						&& Util.onTouchSprite(myMemo,touchLocation))
        				{
        					int pos = getTheFirstEmptyItemBoxIndex();
        					setitemWithID("itm_memo-hd.png",MEMO_ID,pos,true);		
        					
        					gotMemo = true;
        					myMemo.setVisible(false);
        					return true;
        				}  
        				else if (myZoomClockDoor!=null &&
        						Util.onTouchSprite(myZoomClockDoor, touchLocation))
        				{
        					changeClockDoor();
        					return true;
        				}
        				
    			}
    			if (myToiletNode[SCENE_2].getVisible() && myClock.getVisible() && !isAnyZoom &&
    					Util.onTouchSprite(myClock,touchLocation))
    			{
    				showZoomClock(true);
    				return true;
    			}
    			else if (myZoomClock.getVisible() && (isMinHere&&isHrHere)){
    				
    				CCSprite tmp = myZoomClock.getMinutesHandSprite();
                    if (Util.onTouchSprite(tmp,touchLocation))
                    {
                    	isTouchHand = true;
                    	return true;
                    }

    			}    

			}
    		else 
    		{
    			
    			// Dropping the minute hand sets it to 30 if the current minutes are 55–59 or 0–5,
    			// otherwise to 0; for example 58 gives 30 and 20 gives 0.
    			if(itemArray[itemSelected-1]==MIN_HAND && !isMinHere &&
    					myZoomClock.getVisible() &&
            			Util.onTouchSprite(myZoomClock,touchLocation))
    			{
    				myZoomClock.setMinHandVisible(true);
    				int cMin = myZoomClock.getCurrentMinutes();
    				myZoomClock.setMinute((cMin >= 55 && cMin <= 59)
    																						||(cMin >= 0 && cMin <= 5)?30:0);
    				isMinHere = true;
                	if(isMinHere && isHrHere)
                	{
                		//Show the hands on the wall clock
                		myClockHand.setVisible(true);
                	}
                	// removeItem also receives the 0-based index, as itemArray is indexed above.
                	removeItem(itemSelected-1);
            		return true;
    			}
    			else if (itemArray[itemSelected-1]==HR_HAND && !isHrHere &&
    					myZoomClock.getVisible() &&
            			Util.onTouchSprite(myZoomClock,touchLocation))
    			{
    				myZoomClock.setHrHandVisible(true);
    				int cHr = myZoomClock.getCurrentHour();
    				// Dropping the hour hand sets it to 6 if the current hour is 0, 11, 12 or 23
    				// and above, otherwise to 12; for example 23 gives 6 and 3 gives 12.
    				myZoomClock.setHour((cHr >= 11 && cHr <= 12)
							|| cHr >= 23 || cHr == 0?6:12);
                	isHrHere = true;   
                	if(isMinHere && isHrHere)
                	{
                		//Show the hands on the wall clock
                		myClockHand.setVisible(true);
                	}
    				
                	removeItem(itemSelected-1);
            		return true;
    			}
    			else if (itemArray[itemSelected-1]==PIGEON && !isPigeonHere && gotPigeon
    					&& myZoomClock.getVisible()
            			&& clkDoorStatus == OPENED
            			&& Util.onTouchSprite(myZoomClockDoor,touchLocation))
    			{
    				isPigeonHere = true;   
    				
    				showCuckoo();
    				
    				removeItem(itemSelected-1);	
    				
    				// Placing the pigeon removes any untaken memo and counts it as taken.
    				if (myMemo!=null)
    				{
    					myMemo.removeFromParentAndCleanup(true);
        				myMemo = null;
        				gotMemo = true;
    				}
    				// The hour is folded to 1–12 before comparing with getClockHour; for example
    				// 12 becomes 0, then 12, and 15 becomes 3.
    				int cHr = myZoomClock.getCurrentHour()%12;  
    				if(cHr == 0){ cHr = 12; }
    				int cMin = myZoomClock.getCurrentMinutes();
    				
    				int clkHr = myZoomClock.getClockHour();
    				int clkMin = myZoomClock.getClockMinutes();
    				
    				//correct time set
    				if (cHr == clkHr && cMin == clkMin && 
    						isHrHere&&isMinHere)
    				{
    					// If the hands already show the target time, every clock sprite fades over
    					// 1 s. resetClock runs when the wall fade ends.
    					myZoomClockDoor.runAction(CCFadeOut.action(1));
    					if(myZoomClockCuckoo.getVisible())
    					{
    						myZoomClockCuckoo.runAction(CCFadeOut.action(1));
    					}
    					myZoomClock.fadeOut();
    					myZoomWall.runAction(CCSequence.actions(CCFadeOut.action(1),
    	    				CCCallFunc.action(this, "resetClock")));
    					myZoomClockBoard.runAction(CCFadeOut.action(1));
    					winGame();	    					
    				}
    				
					return true;
    			}
    			
    		} 		
		}

        // The base class handles everything else; the selection is read again afterwards, so
        // choosing the memo opens its zoom and clearing the selection closes an open memo zoom.
        super.ccTouchesBegan(event); 
        
        	if(itemSelected != -1){
	        	if (itemArray[itemSelected-1] == MEMO_ID){
	        		showZoomMemo(true);		        		
	        	}
        	}
        	else
        	{
        		if(myZoomMemo != null)
        		{
        			onZoomCancelClicked(null);       
        		}
        	}	        
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint touchPoint = new CGPoint();
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
	   	
	    // lastLocation is updated after each forward, so the Clock always gets the previous point
	    // as the start of the drag step.
	    if (!onMoveFlag)
		{
	    	onMoveFlag = true;
	    	lastLocation = touchLocation;
		} 
	    if(isTouchHand)
	    {
			myZoomClock.touchMovedEvent(touchLocation,lastLocation);
	    }
	    lastLocation = touchLocation;
	    return super.ccTouchesMoved(event);		
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint touchPoint = new CGPoint();
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
	    
		// The Clock receives touch-end even after the game is over.
		myZoomClock.touchEndEvent(touchLocation);
		
		if(!GameOver){			
			if(!myZoomClock.getVisible())
			{
				return super.ccTouchesEnded(event);
			}
			
			// The win check runs only at the end of a minute-hand drag, and it needs both hands
			// and the pigeon in place.
			if(isTouchHand)
			{
				// The same folding as on placing the pigeon: an hour of 0 or 12 compares as 12.
				int cHr = myZoomClock.getCurrentHour()%12;  
				int cMin = myZoomClock.getCurrentMinutes();
				
				int clkHr = myZoomClock.getClockHour();
				int clkMin = myZoomClock.getClockMinutes();
				
				if(cHr == 0){
					cHr = 12;
				}
				
				Log.d("test", "timec cHr: "+ cHr);
				Log.d("test", "timec Min: " + cMin);
				Log.d("test", "timec lkHr: " + clkHr);
				Log.d("test", "timec lkMin: " + clkMin);
				
				//correct time set
				if (cHr == clkHr && cMin == clkMin && 
						isHrHere&&isMinHere && 
						isPigeonHere)
				{
					myZoomClockDoor.runAction(CCFadeOut.action(1));
					if (myZoomClockCuckoo!=null && myZoomClockCuckoo.getVisible())
					{
						myZoomClockCuckoo.runAction(CCFadeOut.action(1));
					}					
					myZoomClock.fadeOut();
					myZoomWall.runAction(CCSequence.actions(CCFadeOut.action(1),
		    				CCCallFunc.action(this, "resetClock")));
					myZoomClockBoard.runAction(CCFadeOut.action(1));
					winGame();	    					
					
				}
			}
		}	
		
		isTouchHand = false;
		onMoveFlag = false;

		return super.ccTouchesEnded(event);
	}
	
	/**
	 * Invoked by name through CCCallFunc when the wall fade ends. Opacity is restored to 255 so
	 * the wall is not transparent when shown again.
	 */
	public void resetClock()
	{
		myZoomWall.setOpacity(255);
		myZoomWall.setVisible(false);
		if(myZoomClockBoard!=null)
    	{
    		myZoomClockBoard.removeFromParentAndCleanup(true);
    		myZoomClockBoard = null;
    	}
		
		if(myZoomClockDoor!=null)
    	{
    		myZoomClockDoor.removeFromParentAndCleanup(true);
    		myZoomClockDoor = null;
    	}
	}
	
	/**
	 * The key is a child of the cuckoo sprite, centred in its content, so it moves and is removed
	 * along with the cuckoo.
	 */
	public void showKey()
	{
		if(myZoomClockCuckoo!= null)
		{
			myKey = CCSprite.sprite("obj_zoom_cuckoo_clock_window_open_key-hd.png");
			myKey.setPosition(Util.pos(myZoomClockCuckoo.getContentSize().width/2,				
					myZoomClockCuckoo.getContentSize().height/2));
			myZoomClockCuckoo.addChild(myKey, Global.LAYER_UI + 108);	
		}
	}
	
	public void hideKey()
	{
		if(myKey!=null)
		{
			myKey.removeFromParentAndCleanup(true);
			myKey = null;
		}
	}
	
	
	/**
	 * Toggles the door five times at 0.5 s steps. Starting from CLOSED it ends OPENED (open,
	 * close, open, close, open). Returns false, doing nothing, when the door or cuckoo sprite is
	 * missing.
	 */
	public boolean runDoorAnimation()
	{
		if(myZoomClockDoor!= null && myZoomClockCuckoo!=null)
		{
			myZoomClockDoor.stopAllActions();
			myZoomClockCuckoo.stopAllActions();
			// Scheduled on the door sprite, so removing the door also stops the remaining toggles.
			myZoomClockDoor.runAction(CCRepeat.action(CCSequence.actions(
					CCDelayTime.action(0.5f),
					CCCallFunc.action(this, "changeClockDoor")
					),5));
			return true;
		}
		return false;
	}
	
	/**
	 * Also used by CCCallFunc from runDoorAnimation, so its name must stay. Closing removes an
	 * untaken memo, which is recreated on the next opening; the cuckoo follows the door whenever
	 * the pigeon has been placed.
	 */
	public void changeClockDoor()
	{
		if(myZoomClockDoor!= null && clkDoorStatus != 0)
		{
			if(clkDoorStatus== OPENED)
			{
				myZoomClockDoor.setTexture(CCSprite.sprite("obj_zoom_cuckoo_clock_window_close-hd.png").getTexture());
				clkDoorStatus = CLOSED;
				if(myMemo!= null)
				{
			
					myMemo.removeFromParentAndCleanup(true);
					myMemo = null;
				}

				if(isPigeonHere)
				{
					hideCuckoo();
				}					
				
			}
			else if (clkDoorStatus== CLOSED)
			{
				myZoomClockDoor.setTexture(CCSprite.sprite("obj_zoom_cuckoo_clock_window_open-hd.png").getTexture());
				clkDoorStatus = OPENED;
				if(myMemo== null && !gotMemo)
				{
					myMemo = CCSprite.sprite("obj_memo_on_clock_window-hd.png");
					myMemo.setPosition(myZoomClockDoor.getPosition().x+10,					
							myZoomClockDoor.getPosition().y-30);
					addChild(myMemo, Global.LAYER_UI + 107);
				}	
				
				if(isPigeonHere)
				{
					showCuckoo();
					runCuckooAnimation();
				}
				
			}

		}
	}
	
	
	/**
	 * The scale to 1 and the move to the door centre run in parallel over 0.15 s; enableTouch
	 * fires when the scale finishes.
	 */
	public void runCuckooAnimation()
	{
		if(myZoomClockCuckoo != null)
		{
			// Starts from the 0.7 scale set in showCuckoo.
			myZoomClockCuckoo.runAction(CCSequence.actions(
					CCScaleTo.action(0.15f, 1),
					CCCallFunc.action(this, "enableTouch")
					));
			myZoomClockCuckoo.runAction(
					CCMoveTo.action(0.15f,
							myZoomClockDoor.getPosition()));
						

		}
	}
	
	public void enableTouch(){
		isCuckooAnimated = true;
	}
	
	/**
	 * Creates a new sprite on each call, 14 units below the door at z 108; the 0.7 scale is what
	 * runCuckooAnimation grows from.
	 */
	public void showCuckoo()
	{
		//free unused textures
		CCTextureCache.sharedTextureCache().removeUnusedTextures();			
	
		if(myZoomClockDoor!=null)
		{
			myZoomClockCuckoo = CCSprite.sprite("obj_zoom_cuckoo_clock_window_open_cc-hd.png");
			myZoomClockCuckoo.setPosition(myZoomClockDoor.getPosition().x,
					myZoomClockDoor.getPosition().y-14);
			addChild(myZoomClockCuckoo, Global.LAYER_UI + 108);
			if(!isSPEvent)
			{
			}
			myZoomClockCuckoo.setScale(0.7f);
			
			isCuckooAnimated = false;
		}
	}
	
	/**
	 * Stopping actions first prevents a pending enableTouch callback from setting the flag after
	 * removal.
	 */
	public void hideCuckoo()
	{
		if(myZoomClockCuckoo!= null)
		{
			myZoomClockCuckoo.stopAllActions();
			myZoomClockCuckoo.removeFromParentAndCleanup(true);
			myZoomClockCuckoo = null;
		}
		isCuckooAnimated = false;
	}	
	
    /**
     * gameFinish makes ccTouchesBegan skip all item and pickup logic; unLockDoor comes from the
     * base layer.
     */
    public void winGame()
    {
    	GameClear = true;
    	gameFinish = true;
    	
    	unLockDoor();
    }
    
	@Override
    public void tick(float dt)
    {
		super.tick(dt);
    }
	
}
