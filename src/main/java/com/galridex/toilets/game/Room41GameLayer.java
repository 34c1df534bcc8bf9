/*
 * Sets up room 41, a four-locker number puzzle. Each locker gets a random number from 1 to 12, and
 * the door code is these numbers joined together in the order green, red, blue, yellow. All four
 * lockers start unlocked. Opening a locker's zoom shows a dial background and a needle that points
 * at that locker's number. A separate colour-box hint appears when the control panel zoom exists.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room41GameLayer extends RoomGameLayer {

	/** 數值鎖號碼 */
	protected int[] numAtLocker;	

	// 數值提示用Sprite
	protected CCSprite myNeedle;
	protected CCSprite myHint;
	protected CCSprite[] myZoomClockBg;
	
	protected int NUM_LOCKER = 4;
	protected int NUM_ZOOM_BG = 2;

	public void createGame()
	{
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		super.createGame(41);
		// The arrays are built after super.createGame(41) and before stageSetup, which fills
		// myZoomClockBg.
		myZoomClockBg = new CCSprite[NUM_ZOOM_BG];
		numAtLocker = new int[NUM_LOCKER];
		
		// 數值鎖號碼隨機產生
		String finalString = "";
		for(int i=0;i<NUM_LOCKER;i++)
		{
			// Math.random()*100 lies in [0,100), %12 in [0,12), and +1 in [1,13), so the cast
			// gives 1 to 12.
			numAtLocker[i] = (int)((Math.random()*100)%12+1);
		}
		// The locker constants are used as indices into numAtLocker.
		int[] order = new int[]{LOCKER_GREEN,LOCKER_RED,LOCKER_BLUE,LOCKER_YELLOW};
		for(int i=0;i<NUM_LOCKER;i++)
		{
			String stringNum = String.format("%d", numAtLocker[order[i]]);
			// Numbers are joined without separators, so 3, 11, 7 and 12 give "311712"; the code is
			// 4 to 8 digits long.
			finalString = finalString.concat(stringNum);
		}
				
		// finalNumber is set before setCalculator runs.
		this.finalNumber = finalString;
		this.stageSetup();
		this.setCalculator();
	}

	public void stageSetup()
	{
		// 指針背景
		myZoomClockBg[0] = CCSprite.sprite("obj_zoom_clock_number_bg1-hd.png");
		myZoomClockBg[0].setPosition(Util.pos(320, 480));
		this.addChild(myZoomClockBg[0],Global.LAYER_UI+205);

		myZoomClockBg[1] = CCSprite.sprite("obj_zoom_clock_number_bg2-hd.png");
		myZoomClockBg[1].setPosition(Util.pos(320, 480));
		this.addChild(myZoomClockBg[1],Global.LAYER_UI+205);

		// 指針
		myNeedle = CCSprite.sprite("obj_zoom_clock_number_hand-hd.png");
		myNeedle.setPosition(Util.pos(320, 480));
		this.addChild(myNeedle,Global.LAYER_UI+206);

		// 提示
		myHint = CCSprite.sprite("obj_zoom_washer_controller_colorboxhint-hd.png");
		myHint.setPosition(Util.pos(320,480+120));
		this.addChild(myHint,Global.LAYER_UI+206);
		myHint.setVisible(false);

		showHints(false,1);

		
		// Lock setting
		this.setUpLocker(LOCKER_BLUE, LOCKER_BLUE, SCENE_1);
		isLockerUnlocked[LOCKER_BLUE] = true;
		this.setUpLocker(LOCKER_RED, LOCKER_RED, SCENE_2);
		isLockerUnlocked[LOCKER_RED] = true;
		this.setUpLocker(LOCKER_GREEN, LOCKER_GREEN, SCENE_1);
		isLockerUnlocked[LOCKER_GREEN] = true;
		this.setUpLocker(LOCKER_YELLOW, LOCKER_YELLOW, SCENE_2);
		isLockerUnlocked[LOCKER_YELLOW] = true;
	}

	public void showHints(Boolean flag,int lockerID)
	{
		int selectBG = 1;
		// Blue and red lockers use background 0, and all others use background 1; hiding clears
		// both backgrounds, so the locker id does not matter then.
		if(lockerID == LOCKER_BLUE || lockerID == LOCKER_RED) selectBG = 0;
		
		if(flag)
			myZoomClockBg[selectBG].setVisible(true);
		else
		{
			myZoomClockBg[0].setVisible(false);
			myZoomClockBg[1].setVisible(false);
		}

		myNeedle.setVisible(flag);
	}

	// 設定數值控制桿
	public void touchControlPanelEvent(CGPoint touchLocation)
	{
		super.touchControlPanelEvent(touchLocation);

		if(myZoomTPanel != null) this.myHint.setVisible(true);
	}
	// 數值鎖設定
	public void setHints(int num)
	{
		if(myNeedle.getVisible())
		{
			// Each number turns the needle 30 degrees, so 5 points at 150 degrees and 12 makes a
			// full 360-degree turn.
			myNeedle.setRotation(30.0f*numAtLocker[num]);
		}
	}
	
	public int touchLocker(int lockerID, CGPoint touchLocation)
	{
		int selectLocker = super.touchLocker(lockerID, touchLocation);
		// -1 means no locker was hit.
		if(selectLocker == -1)
		{
			return selectLocker;
		}
		if(isLockerOpen[selectLocker])
		{
			// The hint shows only when the touched locker is open and its zoom is visible;
			// showHints must run before setHints, which only rotates a visible needle.
			if(myZoomLocker[selectLocker].getVisible())
			{
				this.showHints(true,selectLocker);
				this.setHints(selectLocker);
			}
		}

		return selectLocker;
	}
	
	// 點擊置物櫃
	public int touchZoomLocker(int lockerID, CGPoint touchLocation)
	{
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);
		if(selectLocker == -1)
		{
			return selectLocker;
		}
		// Every locker is marked unlocked in stageSetup, so here any hit locker shows its hint.
		if(isLockerUnlocked[selectLocker])
		{
			this.showHints(true,selectLocker);
			this.setHints(selectLocker);
		}
		
		return selectLocker;
	}

	// 過關的解鎖門
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		if(myDoorStatus == DOOR_OPENED)
		{
			return haveTouchDoor;
		}
		
		return haveTouchDoor;
	}
	
	// 查看Zoom圖樣取消鈕
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		
		if(myNeedle.getVisible())
			showHints(false,1);
		
		// The colour-box hint is hidden only when there is no control panel zoom.
		if(myZoomTPanel == null) myHint.setVisible(false);
	}
	
	// 設定單指觸控
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		return super.ccTouchesBegan(event);
	}
	
	public void tick(float dt)
	{
		super.tick(dt);
		
	
	}
}
