/*
 * Runs a chained key puzzle. The blue key lies on scene two; its pickup item opens the locker
 * whose index matches its ID. That locker's zoom shows the red key, which opens locker 1 the same
 * way, and locker 1's zoom shows the silver key, which opens the door. gotKey records each pickup
 * so that a taken key is not shown again. After the silver key is taken, a bonus paper can appear
 * in the blue locker zoom unless the saved value "Paper1" is nonzero; touching the paper saves 1
 * and plays its animation.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room5GameLayer extends RoomGameLayer {

	/**
	 * Sizes myKey and gotKey; the slots are LOCKER_BLUE, LOCKER_RED and SILVER, and each slot is
	 * also the ID passed to setitemWithID, which the unlock checks compare against itemArray.
	 */
	public static int NUM_KEY = 3;
	protected static int SILVER = 2;
	public static int DOOR_X = 236;
	public static int DOOR_Y = 420;
	protected CCSprite[] myKey;
	protected Boolean[] gotKey;
	/**
	 * Set once the silver key is taken; from then on the blue locker zoom can show the bonus
	 * paper.
	 */
	protected Boolean isPaperShow;
	protected CCSprite mySPPaper;
	private float fusumaY;
	private CGPoint startTouchLocation;

	@Override
	public void createGame()
	{
		myKey = new CCSprite[NUM_KEY];
		gotKey = new Boolean[NUM_KEY];
		haveSpPaper = true;
		// Every entry starts as false, so the '== false' tests in onZoomCancelClicked and
		// touchLocker can unbox it safely.
		for(int i = 0;i<NUM_KEY;i++)
		{
			gotKey[i] = false;
		}
		isPaperShow = false;
		
		super.createGame(5);
		stageSetup();
	}
	
	public void stageSetup()
	{
		setUpLocker(0, LOCKER_BLUE, SCENE_1);
		setUpLocker(1, LOCKER_RED, SCENE_2);
		{
			// The blue key is visible on scene two from the start.
			myKey[LOCKER_BLUE] = CCSprite.sprite("obj_key_blue_put-hd.png");
			myKey[LOCKER_BLUE].setPosition(Util.pos(Util.g_fBaseImageWidth/2+180,220));
			myToiletNode[SCENE_2].addChild(myKey[LOCKER_BLUE], Global.LAYER_UI+15);
		}
		{
			// Hidden at first; shown only while the matching locker zoom is open and the key is
			// not yet taken.
			myKey[LOCKER_RED] = CCSprite.sprite("obj_key_red_put-hd.png");
			myKey[LOCKER_RED].setPosition(Util.pos(Util.g_fBaseImageWidth/2,200));	
			addChild(myKey[LOCKER_RED], Global.LAYER_UI+215);
			myKey[LOCKER_RED].setVisible(false);	
		}
		
		myKey[SILVER] = CCSprite.sprite("obj_key_silver_put-hd.png");
		myKey[SILVER].setPosition(Util.pos(Util.g_fBaseImageWidth/2,200));	
		addChild(myKey[SILVER], Global.LAYER_UI+215);
		myKey[SILVER].setVisible(false);
		
		mySPPaper = CCSprite.sprite("obj_bonus_item_blue_paper-hd.png");
		mySPPaper.setPosition(Util.pos(Util.g_fBaseImageWidth/2,240));
		addChild(mySPPaper, Global.LAYER_UI+215);
		mySPPaper.setVisible(false);

	}	
	
	/**
	 * Adds a wall-top sprite 130 units above the wall position.
	 */
	public void setMyWallTop(String wall)
	{
		CCSprite wallTop = CCSprite.sprite(wall);
		wallTop.setPosition(Util.pos(WALL_X,WALL_Y+130));
		addChild(wallTop, Global.LAYER_UI+8);
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		// While the door is locked, this method handles the touch: a touch away from the door
		// returns false without reaching the base class.
		if(myDoorStatus == DOOR_LOCKED)
		{			
			if(Util.onTouchSprite(myTouchDoor[DOOR_CLOSED], touchLocation))
			{
				// itemSelected is used as a 1-based index into itemArray; a negative value means
				// nothing is selected.
				if(itemSelected<0)
					return false;
				
				// The silver key opens the door
				if(itemArray[itemSelected-1] == SILVER)
				{
					winGame();
					removeItem(0);
					return true;
				}
			}
			else
				return false;
		}
		return super.touchDoorEvent(touchLocation);		
	}
	
	@Override
	public void onToiletClicked(Object Sender)
	{
		super.onToiletClicked(Sender);
	}
	
	@Override
	public void onToiletLeverClicked(Object Sender)
	{
		super.onToiletLeverClicked(Sender);
	}
	
	@Override
	public void onTowelClicked(Object Sender)
	{
		super.onTowelClicked(Sender);
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		
		// Hides keys that were shown in a zoom but not picked up; a taken key's sprite was already
		// hidden at pickup.
		if(gotKey[LOCKER_RED] == false)
			myKey[LOCKER_RED].setVisible(false);
		
		if(gotKey[SILVER] == false)
			myKey[SILVER].setVisible(false);
		
		if(mySPPaper.getVisible())
			mySPPaper.setVisible(false);
	}
	
	@Override
	public int touchLocker(int lockerID, CGPoint touchLocation)
	{
		int selectLocker = super.touchLocker(lockerID, touchLocation);
		if(selectLocker == LOCKER_BLUE)
		{
			// The red key shows only while the blue locker is open, its zoom is up, and the key is
			// untaken.
			if(isLockerOpen[LOCKER_BLUE] && myZoomLocker[LOCKER_BLUE].getVisible())
			{
				if(gotKey[LOCKER_RED] == false)
					myKey[LOCKER_RED].setVisible(true);
				else
					myKey[LOCKER_RED].setVisible(false);
			}
			else
				myKey[LOCKER_RED].setVisible(false);
			
			// The paper appears only after the silver key is taken and only while the saved Paper1
			// value is 0, so once it is collected and saved as 1 it stays hidden.
			if(isPaperShow && !mySPPaper.getVisible())
			{
				{
					int tmp = Toilets.getInstance().mDataManager.getData("Paper1",0);
					if(tmp == 0)	
						mySPPaper.setVisible(true);
				}
			}
			
		}
		else if(selectLocker == 1)
		{
			// Locker 1 holds the silver key and follows the same rule.
			if(isLockerOpen[1] && myZoomLocker[1].getVisible())
			{
				if(gotKey[SILVER] == false)
					myKey[SILVER].setVisible(true);
				else
					myKey[SILVER].setVisible(false);
			}
			else
				myKey[SILVER].setVisible(false);
		}
		return selectLocker;
	}
	
	@Override
	public int touchZoomLocker(int lockerID, CGPoint touchLocation)
	{
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);
		if(selectLocker != -1)
		{
			// A locked locker opens only when the selected item's ID equals the locker index;
			// setLockerLock and removeItem(0) are then called.
			if(isLockerUnlocked[selectLocker] == false)
			{
				// Unlock with the matching key
				if(itemSelected != -1 && itemArray[itemSelected-1] == selectLocker)
				{
					setLockerLock(selectLocker, true);
					removeItem(0);
				}
			}
			else
			{
				// Reopening an unlocked locker's zoom shows its key again if that key is still
				// untaken.
				if(selectLocker == 0)
				{
					if(gotKey[LOCKER_RED] == false)
						myKey[LOCKER_RED].setVisible(true);
					else
						myKey[LOCKER_RED].setVisible(false);
				}
				else if(selectLocker == 1)
				{
					if(gotKey[SILVER] == false)
						myKey[SILVER].setVisible(true);
					else
						myKey[SILVER].setVisible(false);
				}
			}
		}
		return selectLocker;
	}
	
	@Override
	public void tick(float dt) 
	{   
    	super.tick(dt);
    }  
	
	public void winGame() 
	{
		GameClear = true;
		gameFinish = true;
	
		unLockDoor();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint touchLocation =new CGPoint();	
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		if(!GameOver && !gameFinish)
		{
			// The blue key can be picked up only on scene two while no zoom is open.
			if(myToiletNode[SCENE_2].getVisible() && !haveAnyZoom() 
					&& myKey[LOCKER_BLUE].getVisible())
			{
				if(Util.onTouchSprite(myKey[LOCKER_BLUE],touchLocation))
				{		
					// Each pickup adds the item, hides the sprite, and marks gotKey, then returns
					// true without passing the touch to the base class.
					setitemWithID("itm_key_blue-hd.png", LOCKER_BLUE, 0, true);
					myKey[LOCKER_BLUE].setVisible(false);
					gotKey[LOCKER_BLUE] = true;
					return true;
				}
			}
			
			if(myKey[LOCKER_RED].getVisible())
			{
				if(Util.onTouchSprite(myKey[LOCKER_RED],touchLocation))
				{		
					setitemWithID("itm_key_red-hd.png", LOCKER_RED, 0, true);
					myKey[LOCKER_RED].setVisible(false);
					gotKey[LOCKER_RED] = true;
					return true;
				}
			}
			
			if(myKey[SILVER].getVisible())
			{
				if(Util.onTouchSprite(myKey[SILVER],touchLocation))
				{		
					setitemWithID("itm_key_silver-hd.png", SILVER, 0, true);
					myKey[SILVER].setVisible(false);
					gotKey[SILVER] = true;
					// Taking the silver key enables the bonus paper in the blue locker zoom.
					isPaperShow = true;
					return true;
				}
			}
			
		}
		
		// This check also runs after the game is over or finished; any other touch goes to the
		// base class, and the method returns true either way.
		if(isPaperShow && myZoomLocker[0] != null && myZoomLocker[0].getVisible() && mySPPaper.getVisible()
				&& Util.onTouchSprite(mySPPaper,touchLocation))
		{
			Toilets.getInstance().mDataManager.saveData("Paper1",1);
			runPaperAnimation();
			mySPPaper.setVisible(false);
		}
		else
			super.ccTouchesBegan(event);  
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{	
		CGPoint moveLocation = new CGPoint();
        moveLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
    	return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
			 
		return super.ccTouchesEnded(event);
	}
	
}
