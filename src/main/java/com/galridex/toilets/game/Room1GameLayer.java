/*
 * Runs the first room as a short sequence of steps guided by arrows on the two toilet scenes:
 * first the lever, then the door. A lever touch while SCENE_2 is showing marks stepClear[1], sets
 * both clear flags, unlocks the door and moves mode to 1. A later door touch that the base class
 * accepts marks stepClear[2] and moves mode to 2. mode records which arrows belong on screen, so
 * tick can hide every arrow while a zoom view is open and showArrow can bring back the right ones
 * once it closes.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

public class Room1GameLayer extends RoomGameLayer{
	
	public static int DOOR_X = 236;
	public static int DOOR_Y = 420;
	
	/**
	 * Set while a zoom has hidden the arrows, so showArrow runs once, on the first tick after the
	 * zoom closes.
	 */
	protected Boolean flag;
	/**
	 * 0 before the lever step, 1 after the lever, 2 after the door; showArrow reads it.
	 */
	protected int mode;
	protected int NUM_STEP = 4;
	
	protected int ARROW_DOWN = 0;
	protected int ARROW_RIGHT = 1;
	
	
	/**
	 * Arrows 0 and 1 show at the start, arrow 2 replaces them after the lever, and arrow 3
	 * replaces it after the door.
	 */
	protected Arrow[] myArrow;
	protected Boolean[] stepClear;
	//---------------------------- main function --------------------------------------------

	public void createGame(){
		
		GameClear = false;
		
		stepClear = new Boolean[NUM_STEP];
		for(int k=0;k<NUM_STEP;k++){
			stepClear[k] = false;
		}
		
		flag = false;
		
		gameFinish = false;
		mode = 0;
		// stageSetup runs after super.createGame(1) because it adds the arrows to the myToiletNode
		// scenes.
		super.createGame(1);
		stageSetup();
	}
	
	public void stageSetup(){
		
		myArrow = new Arrow[NUM_STEP];
		
		for(int k=0;k<NUM_STEP;k++){
			myArrow[k] = new Arrow();
		}
		
		myArrow[0].create(ARROW_DOWN);
		myArrow[0].setPosition(Util.pos(Util.g_fBaseImageWidth/2, 220));
		myToiletNode[SCENE_1].addChild(myArrow[0],Global.LAYER_UI + 100);
		
		myArrow[1].create(ARROW_RIGHT);
		myArrow[1].setPosition(Util.pos(Util.g_fBaseImageWidth/2 + 100, Util.g_fBaseImageHeight/2));
		myToiletNode[SCENE_2].addChild(myArrow[1],Global.LAYER_UI + 100);

		myArrow[2].create(ARROW_RIGHT);
		myArrow[2].setPosition(Util.pos(Util.g_fBaseImageWidth/2 + 60, Util.g_fBaseImageHeight/2 + 40));
		myToiletNode[SCENE_1].addChild(myArrow[2],Global.LAYER_UI + 100);
		// Arrows 2 and 3 start hidden; the lever and door steps reveal them.
		myArrow[2].setVisible(false);

		myArrow[3].create(ARROW_RIGHT);
		myArrow[3].setPosition(Util.pos(Util.g_fBaseImageWidth/2 + 50, Util.g_fBaseImageHeight/2 + 220));
		myToiletNode[SCENE_1].addChild(myArrow[3],Global.LAYER_UI + 100);
		myArrow[3].setVisible(false);
	}

	
	public Boolean touchDoorEvent(CGPoint touchLocation){
		
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		// Until the lever step is done, every door touch reports true without advancing anything;
		// once the door step is done it keeps reporting true.
		if(stepClear[1] == false){
			haveTouchDoor = true;
		}
		else if(stepClear[2] == true){
			haveTouchDoor = true;
		}
		else if(haveTouchDoor){
			
			// Only a door hit that the base class accepts, between the lever and door steps,
			// advances to mode 2.
			stepClear[2] = true;
			myArrow[2].setVisible(false);
			myArrow[3].setVisible(true);
			
			mode = 2;
		}
		
		return haveTouchDoor;
	}
	
	public void onToiletClicked(Object Sender)
	{
		super.onToiletClicked(Sender);
		
	}

	public Boolean touchToiletLeverEvent(CGPoint touchLocation){
		
		Boolean haveTouchLever = super.touchToiletLeverEvent(touchLocation);
		
		if(haveTouchLever){
			
			// The step advances only the first time the lever is hit while SCENE_2 is showing;
			// otherwise the base result is returned unchanged.
			if(stepClear[1] == true)
			{
				haveTouchLever = true;
			}
			else if(myToiletNode[SCENE_2].getVisible() == false)
			{
				haveTouchLever = true;
			}
			else{
				Global.playEff(Global.EFF_KNOCKDOOR);
				
				stepClear[1] = true;
				myArrow[2].setVisible(true);		
				myArrow[1].setVisible(false);
				myArrow[0].setVisible(false);
									
				// The clear flags and unLockDoor are set at the lever step, before the door is
				// touched.
				GameClear = true;
				gameFinish = true;
			
				mode = 1;
				
				unLockDoor();
				
			}
		}

		return haveTouchLever;
	}
	
	public void onTowelClicked(Object Sender)
	{
		super.onTowelClicked(Sender);
	}
	
	public void onViewClicked(Object Sender)
	{
		super.onViewClicked(Sender);
		
		if(stepClear[0] == false){			
			stepClear[0] = true;
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{ 
	
		CGPoint touchLocation = new CGPoint();
		
		//------------------- touched location -------------------
		touchLocation = CCDirector.sharedDirector().convertToGL(
								CGPoint.ccp(event.getX(), event.getY())
								);		
	
		if(GameOver == false && gameFinish == true){
			
	
		}
	
		super.ccTouchesBegan(event);	
	
		// Forwards to the base handler and always returns true.
		return true;
	}
	
	public void disableAllArrow()
	{
		for(int k=0;k<NUM_STEP;k++){
			myArrow[k].setVisible(false);
		}
		
	}
	
	public void showArrow()
	{
		if(mode == 0){
			myArrow[0].setVisible(true);
			myArrow[1].setVisible(true);
		}
		else if(mode == 1){
			myArrow[2].setVisible(true);
		}
		else if(mode == 2){
			myArrow[3].setVisible(true);			
		}
	
	
	}
	
	public void tick(float dt)
	{
		super.tick(dt);
		
		// Example: opening the toilet zoom hides all four arrows and sets flag; on the first tick
		// with both zoom flags false, showArrow restores the current mode's arrows, e.g. only
		// arrow 3 in mode 2.
		if(myShowToiletZoom == true || myWashStandZoomFlag == true){
			disableAllArrow();
			flag = true;
		}
		else if(flag == true){
			showArrow();
			flag = false;
		}
	}
}
