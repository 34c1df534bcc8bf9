/*
 * Sets up a room where four lockers start unlocked and each holds a clock needle that the player
 * turns by tapping. The door unlocks only while the four needles sit at one fixed set of angles.
 * createGame must run before any touch handling, because it allocates the clock faces and, through
 * stageSetup, creates the needle sprites. Opening a locker or its zoom view shows that locker's
 * needle over one of two clock faces, and cancelling the zoom hides every visible needle. Each
 * touch rotates any touched visible needle, then rechecks the angles and either unlocks or relocks
 * the door.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room91GameLayer extends RoomGameLayer {
	
	/**
	 * One needle per locker, indexed by locker ID; each needle's user data holds its current angle
	 * in degrees, read back by parsing its string form.
	 */
	protected CCSprite[] myNeedle;
	protected CCSprite[] myZoomClockBg;
	
	protected int[] numAtLocker;
	
	protected int NUM_LOCKER = 4;
	protected int NUM_ZOOM_BG = 2;

	protected CCSprite myHint;
	
	public Room91GameLayer()
	{
		// Field initializers run before this body, so NUM_LOCKER is already 4 and the array exists
		// before createGame fills it.
		myNeedle = new CCSprite[NUM_LOCKER];
	}

	@Override
	public void createGame() 
	{
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;		
		super.createGame(91);
		
		myZoomClockBg = new CCSprite[NUM_ZOOM_BG];
		
		numAtLocker = new int[NUM_LOCKER];
		
		String finalString = "";
		
		for(int i=0;i<NUM_LOCKER;i++)
		{
			// (random*100)%12 yields 0..11, so each entry falls in 1..12.
			numAtLocker[i] = (int)( ((Math.random()) * 100) % 12) + 1 ;
		}
		
		int order[] = {LOCKER_GREEN, LOCKER_RED, LOCKER_BLUE, LOCKER_YELLOW};
		
		for(int i=0;i<NUM_LOCKER;i++)
		{
			String stringNum = String.format("%d", numAtLocker[order[i]]);
			finalString += stringNum;
		}

		// stageSetup fills myZoomClockBg and myNeedle, so it must follow the allocation above.
		stageSetup();
	}

	public void stageSetup()
	{
		myZoomClockBg[0] = CCSprite.sprite("obj_zoom_clock_number_bg1-hd.png");
		myZoomClockBg[0].setPosition(Util.pos(320, 480));
		addChild(myZoomClockBg[0],Global.LAYER_UI + 205);
		
		myZoomClockBg[1] = CCSprite.sprite("obj_zoom_clock_number_bg2-hd.png");
		myZoomClockBg[1].setPosition(Util.pos(320, 480));
		addChild(myZoomClockBg[1],Global.LAYER_UI + 205);
		
		for(int i=0;i<NUM_LOCKER;i++)
		{
			myNeedle[i] = CCSprite.sprite("obj_zoom_clock_number_hand-hd.png");
			myNeedle[i].setPosition(Util.pos(320, 480));
			addChild(myNeedle[i],Global.LAYER_UI + 206);	

			// Needles stay hidden until showHints reveals them, and each starts at a stored angle
			// of 0.
			myNeedle[i].setVisible(false);
			myNeedle[i].setUserData(0);
		}
		
		myHint = CCSprite.sprite("obj_zoom_hint_91dice-hd.png");
		myHint.setPosition(320,Util.g_fBaseImageHeight/2-160);
		myWashStandZoom.addChild(myHint,Global.LAYER_UI + 206);
		
		myZoomClockBg[0].setVisible(false);
		myZoomClockBg[1].setVisible(false);
		
		// All four lockers are set up already unlocked: green and blue in SCENE_1, red and yellow
		// in SCENE_2.
		setUpLocker(LOCKER_BLUE,LOCKER_BLUE,SCENE_1);
		isLockerUnlocked[LOCKER_BLUE] = true;
		
		setUpLocker(LOCKER_RED,LOCKER_RED,SCENE_2);
		isLockerUnlocked[LOCKER_RED] = true;
		

		setUpLocker(LOCKER_GREEN,LOCKER_GREEN,SCENE_1);
		isLockerUnlocked[LOCKER_GREEN] = true;
		
		setUpLocker(LOCKER_YELLOW,LOCKER_YELLOW,SCENE_2);
		isLockerUnlocked[LOCKER_YELLOW] = true;
	}
	
	/**
	 * Shows the needle at myNeedleID over clock face 0 for green or red lockers and face 1 for the
	 * rest; hiding clears both faces whatever lockerID is. myNeedleID must be a valid index into
	 * myNeedle.
	 */
	public void showHints(Boolean _value, int lockerID, int myNeedleID){
		int selectBG = 1;
		
		if(lockerID==LOCKER_GREEN || lockerID==LOCKER_RED)
			selectBG = 0;
		
		if(_value){
			myZoomClockBg[selectBG].setVisible(true);
		}else{
			myZoomClockBg[0].setVisible(false);
			myZoomClockBg[1].setVisible(false);
		}
		
		myNeedle[myNeedleID].setVisible(_value);
 	}
	
	@Override
	public void touchControlPanelEvent(CGPoint touchLocation)
	{
		super.touchControlPanelEvent(touchLocation);
		
		if(myZoomTPanel!=null){
			myHint.setVisible(true);
		}
	}

	@Override
	public int touchLocker(int touchID, CGPoint touchLocation){
		int selectLocker = super.touchLocker(touchID, touchLocation);
		
		if(selectLocker==-1){
			
		}else if(isLockerOpen[selectLocker] && myZoomLocker[selectLocker].getVisible()){
			showHints(true, selectLocker, selectLocker);
		}
		
		return selectLocker;
		
	}
	
	@Override
	public int touchZoomLocker(int lockerID, CGPoint touchLocation){
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);
		
		if(selectLocker==-1){
			
		}else if(isLockerUnlocked[selectLocker]){
			showHints(true, selectLocker, selectLocker);
		}
		
		return selectLocker;
		
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		
		if(myDoorStatus == DOOR_OPENED){
			if(haveTouchDoor){
				
			}
		}
		
		return haveTouchDoor;
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		
		for(int i=0;i<NUM_LOCKER;i++){
			if(myNeedle[i].getVisible()){
				// The locker ID passed here has no effect, since hiding clears both faces.
				showHints(false, 1, i);
			}
		}
	
	}

	public void winGame(){
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	public void resetGame(){
		GameClear = false;
		gameFinish = false;
		setDoorStatus(DOOR_LOCKED);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		int degree;
		
		// each touch on a visible needle turns it by one hour (30 degrees)
		for(int i=0;i<NUM_LOCKER;i++){
			if(myNeedle[i].getVisible()&&Util.onTouchSprite(myNeedle[i], touchLocation)){
				// The stored angle grows by 30 and wraps: at 330 the sprite is rotated to 360
				// while the stored value becomes -30 + 30 = 0, so stored angles stay in 0..330.
				degree =  Integer.parseInt(myNeedle[i].getUserData().toString());
				myNeedle[i].setRotation(degree + 30);
				
				degree = degree +30>=360?degree-360:degree;
				myNeedle[i].setUserData(degree+30);
			}
		}
	
		// Winning needs stored angles 60, 120, 180 and 150, that is 2, 4, 6 and 5 taps (modulo 12)
		// on needles 0 to 3. Every touch, even one that hits no needle, either unlocks the door or
		// relocks it here.
		if(Integer.parseInt(myNeedle[0].getUserData().toString())==60 && 
				Integer.parseInt(myNeedle[1].getUserData().toString())==120 &
				Integer.parseInt(myNeedle[2].getUserData().toString())==180 &
				Integer.parseInt(myNeedle[3].getUserData().toString())==150){
			winGame();
		}else{
			resetGame();
		}
		
		return super.ccTouchesBegan(event);		
	}
	
	@Override
	public void tick(float dt){
		super.tick(dt);
		
	}
	
}
