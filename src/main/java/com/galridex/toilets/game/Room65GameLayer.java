/*
 * Runs the room 65 puzzle. The player takes a hammer head from a planter in scene 1 and a handle
 * from a planter in scene 2. Once both parts' item-box highlights are visible after a touch, they
 * merge into a hammer. With the hammer selected, each touch on the zoomed towel view breaks the
 * wall one stage further, up to stage 3, where a copper key appears. Touching the locked door with
 * the key selected wins. wallStatus, gotKey and the recorded item-box positions are shared by the
 * touch handlers and the zoom show and cancel methods.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class Room65GameLayer extends RoomGameLayer {
	
	/**
	 * Wall break stages; wallStatus counts up from WALL_LV_0 to WALL_LV_3 and is spliced into
	 * texture file names.
	 */
	protected static final int WALL_LV_0 = 0;
	protected static final int WALL_LV_1 = 1;
	protected static final int WALL_LV_2 = 2;
	protected static final int WALL_LV_3 = 3;
	
	/**
	 * Item IDs stored in itemArray: HAMMER enables wall hits and KEY_ID is checked at the door.
	 */
	protected static final int HAMMER_HEAD = 1;
	protected static final int HAMMER_HANDLE = 2;
	protected static final int KEY_ID = 3;
	protected static final int HAMMER = 4;

	/**
	 * Not set in createGame, so it starts at the Java default of 0.
	 */
	protected int wallStatus;
	protected CCSprite[] myPlant = new CCSprite[2];
	
	protected CCSprite myH_Head;
	protected CCSprite	myH_Handle;



	/**
	 * Item-box indices recorded when each hammer part is picked up, read by the combine check in
	 * ccTouchesBegan.
	 */
	protected int itmPos_Handle;
	protected int itmPos_Head;
	
	protected CGPoint lastLocation;
	protected Boolean onMoveFlag;
	
	protected CCSprite myKey;
	protected Boolean gotKey;

	/**
	 * Resets the puzzle flags, then lets the base class build room 65 before stageSetup places the
	 * planters.
	 */
	public void createGame() {
		gotKey = false;
		isEnableZoomTowel = true;
		lastLocation = new CGPoint();
		onMoveFlag = false;
		
		
		super.createGame(65);
		stageSetup();
	}
	
	

	
	public void stageSetup(){
		myPlant[SCENE_1] = CCSprite.sprite("obj_plant_large-hd.png");
		myPlant[SCENE_1].setPosition(Util.pos(140.0f, 410.0f));
		myToiletNode[SCENE_1].addChild(myPlant[SCENE_1],Global.LAYER_UI + 30);
		
		myH_Head = CCSprite.sprite("obj_hummmer_head_in_planter-hd.png");
		// The part sprite sits on the planter's position one z level higher, so it draws over the
		// planter.
		myH_Head.setPosition(myPlant[SCENE_1].getPosition());
		myToiletNode[SCENE_1].addChild(myH_Head,Global.LAYER_UI + 31);
		
		
		myPlant[SCENE_2] = CCSprite.sprite("obj_plant_large-hd.png");
		myPlant[SCENE_2].setPosition(Util.pos(560.0f, 410.0f));
		myToiletNode[SCENE_2].addChild(myPlant[SCENE_2],Global.LAYER_UI + 30);
		
		myH_Handle = CCSprite.sprite("obj_hummmer_grip_in_planter-hd.png");
		myH_Handle.setPosition(myPlant[SCENE_2].getPosition());
		myToiletNode[SCENE_2].addChild(myH_Handle,Global.LAYER_UI + 31);
		
		
		
	}
	
	/**
	 * itemSelected is 1-based here (itemArray[itemSelected - 1]) and -1 means nothing is selected.
	 * A door touch with the key selected wins and uses up the key; every other touch goes to the
	 * base class.
	 */
	public Boolean touchDoorEvent(CGPoint touchLocation){
		if(myDoorStatus == DOOR_LOCKED){
			if(!Util.onTouchSprite(myTouchDoor[0],touchLocation)){
				return false;
			}
			// The copper key opens the locked door
			if(itemSelected != -1 && itemArray[itemSelected - 1] == KEY_ID){
				winGame();
				removeItem(itemSelected - 1);
				return true;
			}
		}
		
		return super.touchDoorEvent(touchLocation);
	}
	
	
	public void showZoomTowel(Boolean flag){
		super.showZoomTowel(flag);
		
		if(flag)
		{
			// For example, wallStatus 2 gives "obj_zoom_brokenwall2-hd.png", so the zoom shows the
			// current break stage.
			String fileName = "obj_zoom_brokenwall" + wallStatus  + "-hd.png";
			myZoomTowelHole.setTexture(CCSprite.sprite(fileName).getTexture());

			
			// The key is created again each time the zoom opens at stage 3 until it is picked up,
			// because onZoomCancelClicked removes it.
			if(wallStatus == 3 && !gotKey){
				myKey = CCSprite.sprite("obj_key_copper_in_brokenwall-hd.png");
				myKey.setPosition(Util.pos(320.0f, 500.0f));
				addChild(myKey, (Global.LAYER_UI+230));
			}
		}
		
		
	}
	
	public void onZoomCancelClicked(Object Sender){
		super.onZoomCancelClicked(Sender);
		
		// Dropping the key sprite here means reopening the zoom does not stack a second one.
		// gotKey is still false, so the key can still be collected.
		if(myKey != null)
		{
			myKey.removeFromParentAndCleanup(true);
			myKey = null;
		}
		
	}
	
	public boolean ccTouchesBegan(MotionEvent event)  {
		CGPoint touchLocation = new CGPoint();
		
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));  
		
		if(!GameOver)
		{
			if(!gameFinish)
			{
				
				
				if(myZoomTowel != null)
				{
					// Hits count only while the zoom view exists and the touch lands on it. Each
					// hit raises the stage by one, for example 0 to 1, with no effect at 3.
					if(itemSelected != -1 && itemArray[itemSelected - 1] == HAMMER && Util.onTouchSprite(myZoomTowel, touchLocation)){
						if(wallStatus < WALL_LV_3)
						{
							Global.playEff(Global.EFF_ROOM39);
							wallStatus++;
							// Frees textures no longer in use before the next stage's textures
							// load.
							CCTextureCache.sharedTextureCache().removeUnusedTextures();
							String fileName = "obj_zoom_brokenwall" + wallStatus  + "-hd.png";
							myZoomTowelHole.setTexture(CCSprite.sprite(fileName).getTexture());

							fileName = "obj_towel_up_wall_brake"+wallStatus+"-hd.png";
							myTouchTowel[TOWEL_UP].setTexture(CCSprite.sprite(fileName).getTexture());
							fileName = "obj_towel_down_wall_brake"+wallStatus+"-hd.png";
							myTouchTowel[TOWEL_DOWN].setTexture(CCSprite.sprite(fileName).getTexture());
							
							//lv3
							if(wallStatus == 3 && !gotKey){
								myKey = CCSprite.sprite("obj_key_copper_in_brokenwall-hd.png");
								myKey.setPosition(Util.pos(320.0f, 500.0f));
								addChild(myKey, (Global.LAYER_UI+230));
							}
							

							return true;
						}

					}
					if(!gotKey && myKey != null && Util.onTouchSprite(myKey, touchLocation)){
						int tmpPos = getTheFirstEmptyItemBoxIndex();
						setitemWithID("obj_key_copper-hd.png",KEY_ID,tmpPos,true);
						gotKey = true;
						myKey.removeFromParentAndCleanup(true);
						myKey = null;
						return true;
					}
				}

				
				// Planter pickups work only in the visible scene and while no zoom is open.
				if(myToiletNode[SCENE_1].getVisible() && !haveAnyZoom())
				{

					Boolean isFlag = false;
					
					if(myH_Head != null){
						isFlag = myH_Head.getVisible();
					}
					if(isFlag &&  Util.onTouchSprite(myH_Head, touchLocation))
					{
						int tmpPos = getTheFirstEmptyItemBoxIndex();
						if(tmpPos != -1)
						{
							
							setitemWithID("itm_hammer_head-hd.png",HAMMER_HEAD,tmpPos,true);
							
							myH_Head.removeFromParentAndCleanup(true);
							myH_Head = null;
							itmPos_Head = tmpPos;
							// Whichever part is picked up second sets isMultiSelectItem, since
							// only then is the other sprite null.
							if(myH_Handle == null){
								isMultiSelectItem = true;
							}
							return true;
						}
					}
				}
				if(myToiletNode[SCENE_2].getVisible() && !haveAnyZoom())
				{
					Boolean isFlag = false;
					
					if( myH_Handle != null){
						isFlag = myH_Handle.getVisible();
					}
					if(isFlag && Util.onTouchSprite(myH_Handle, touchLocation))
					{
						int tmpPos = getTheFirstEmptyItemBoxIndex();
						if(tmpPos != -1)
						{
							
							setitemWithID("itm_hammer_grip-hd.png",HAMMER_HANDLE,tmpPos,true);
							
							myH_Handle.removeFromParentAndCleanup(true);
							myH_Handle = null;
							itmPos_Handle = tmpPos;
							if(myH_Head == null){
								isMultiSelectItem = true;
							}
							return true;
						}
					}
				}
			}

			
		}


		// Any touch not consumed above gets base handling before the combine check runs.
		super.ccTouchesBegan(event);
		
		if(isMultiSelectItem) {
			Boolean isAflag = false;
			if(itemBoxOnBG[itmPos_Handle] != null){
				isAflag = itemBoxOnBG[itmPos_Handle].getVisible();
			}

			Boolean isBflag = false;
			if(itemBoxOnBG[itmPos_Head] != null){
				isBflag = itemBoxOnBG[itmPos_Head].getVisible();
			}

			// Both highlights visible means both parts are selected. They are combined, and the
			// highlights are hidden so the check does not fire again.
			if(isAflag && isBflag){
				combineItem(itmPos_Handle, itmPos_Head);
				isMultiSelectItem = false;
				//Hide the item box highlights

				itemBoxOnBG[itmPos_Handle].setVisible(false);
				itemBoxOnBG[itmPos_Head].setVisible(false);
			}

		}
		
		
		return true;
	}
	
	public boolean ccTouchesMoved(MotionEvent event){ 
		CGPoint moveLocation = new CGPoint();
		moveLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// The first move event of a drag seeds lastLocation. ccTouchesEnded clears onMoveFlag so
		// the next drag starts fresh.
		if(!onMoveFlag)
		{
			onMoveFlag = true;
			lastLocation = moveLocation;
		}
		
		CGPoint.ccpSub(moveLocation, lastLocation);
		
		lastLocation = moveLocation;
		
		
		return super.ccTouchesMoved(event);
	}
	
	
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));  

		onMoveFlag = false;
		
		return super.ccTouchesEnded(event);
	}


	
	/**
	 * Both parts are removed, and the hammer goes into item box 0.
	 */
	public void combineItem(int itemA_ID,int itemB_ID) { 
		removeItem(itemA_ID);
		removeItem(itemB_ID);
		setitemWithID("itm_iron_hummer-hd.png",HAMMER,0,true);
	}
	
	/**
	 * Setting gameFinish makes ccTouchesBegan skip all puzzle handling after the win.
	 */
	public void winGame(){
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	
	public void tick(float dt) {
        super.tick(dt);
    }
	
}
