/*
 * Sets up room 3 as a tilt puzzle. The accelerometer is read every frame, and tilting the device
 * sideways while scene 1 is visible sets a direction and a speed for a stone. tick moves the stone
 * by that speed and then checks whether it sits over the switch. When the stone is within 20 units
 * of the switch the room is cleared and the door unlocks. Moving the stone away locks the door
 * again, as long as the door has not been opened. Most other overrides only pass their calls to
 * the base class.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room3GameLayer extends RoomGameLayer {
	
	/** 靠墊金錀匙 */
	public static int CUSION_KEYCARD_X = 97;
	public static int CUSION_KEYCARD_Y = 201;
		
	public static int DOOR_X = 236;
	public static int DOOR_Y = 420;
	
	public CCSprite mySwitch;
	public CCSprite myStone;
	
	// 初始狀態，往左，往右
	public static int STONE_STOP = 0;
	public static int STONE_LEFT = 1;
	public static int STONE_RIGHT = 2;
	/**
	 * The values are STONE_STOP, STONE_LEFT and STONE_RIGHT; ccAccelerometerChanged sets it and
	 * tick acts on it.
	 */
	public int stoneStatus;
	
	public static float SPEED = 10;
	/**
	 * The size of the sideways tilt, from 0 up; tick multiplies it by SPEED and the frame time.
	 */
	public float speedRatio;
	public Boolean doorUnlocked;
	
	//	移動石頭變數
	private Boolean shouldMove;
	private int currentX;
	private int currentY;
	private int destX;
	private int destY;
	private Boolean accelLeft;
	private Boolean accelRight;
	private Boolean accelUp;
	private Boolean accelDown;
	
	public void createGame()
	{		
		stoneStatus = STONE_STOP;
		speedRatio = 0;
		doorUnlocked = false;
		shouldMove = false;
		currentX = 0;
		currentY = 0;
		destX = 0;
		destY = 0;
		accelLeft = false;
		accelRight = false;
		accelUp = false;
		accelDown = false;
		
		super.createGame(3);
		
		// 更換鏡子圖片
		myMirror.setTexture(CCSprite.sprite("obj_mirror_hint_rotate-hd.png").getTexture());		
		
		stageSetup();
		
		// 設定加速器
		if(!this.isAccelerometerEnabled())
		{
			this.setIsAccelerometerEnabled(true);
			// A rate of 0 gives a reading every frame.
			this.accelerometerUpdateRate = 0;	// 0= Update every frame
			// 1/30 = Update 30 times per second
		}
	}
	
	public void stageSetup()
	{
		// 石頭
		myStone = CCSprite.sprite("obj_stone-hd.png");
		myStone.setPosition(Util.pos(Util.g_fBaseImageWidth/2+210, 170));
		myToiletNode[SCENE_1].addChild(myStone, Global.LAYER_UI+50);
		
		// 拉桿
		mySwitch = CCSprite.sprite("obj_switch-hd.png");
		mySwitch.setPosition(Util.pos(Util.g_fBaseImageWidth/2-210, 160));
		myToiletNode[SCENE_1].addChild(mySwitch, Global.LAYER_UI+40);
	}	
	
	

	// 過關的解鎖門
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		return super.touchDoorEvent(touchLocation);
	}
	
	public void onToiletClicked(Object Sender)
	{
		super.onToiletClicked(Sender);
	}
	
	public void onToiletLeverClicked(Object Sender)
	{
		super.onToiletLeverClicked(Sender);	
	}
	
	public void onTowelClicked(Object Sender)
	{
		super.onTowelClicked(Sender);
	}
	
	// 查看Zoom圖樣取消鈕
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
	}
	
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ)
	{
		super.ccAccelerometerChanged(accelX, accelY, accelZ);
		
		// accelX 反映左右狀態：往左為負
		// accelY 反映前後狀態：往前為負
		currentX = (int)Util.getPos(myStone).x;
		// The axis is negated so that a negative value means the stone should go left.
		accelX *= -1.0f;
		// Tilts smaller than 0.15 either way fall into the final else and stop the stone, which
		// keeps small shakes from moving it.
		if((accelX < -0.15) && myToiletNode[SCENE_1].getVisible())
		{
			// The stone stops once its centre is within half its width of the left edge, so it
			// cannot slide off screen; the right edge is checked the same way.
			if(currentX <= myStone.getBoundingBox().size.width/2 + 0)
			{
				stoneStatus = STONE_STOP;
				speedRatio = 0;
				
			}
			else
			{
				stoneStatus = STONE_LEFT;
				// Dividing by -1 makes the ratio positive; tick applies the direction. For
				// example, a raw reading of 0.5 becomes -0.5, which gives STONE_LEFT with a ratio
				// of 0.5.
				speedRatio = accelX/(-1);
			}
		}
		else if((accelX > 0.15) && myToiletNode[SCENE_1].getVisible())
		{
			if(currentX >= Util.g_fBaseImageWidth-myStone.getBoundingBox().size.width/2 - 0)
			{
				stoneStatus = STONE_STOP;
				speedRatio = 0;
			}
			else
			{
				stoneStatus = STONE_RIGHT;
				speedRatio = accelX/1;
			}
		}
		else
		{
			stoneStatus = STONE_STOP;
			speedRatio = 0;
		}
	}
		
		
	

	// 設定單指觸控
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		if(!GameOver)
		{
			if(gameFinish)
			{
			}
			else
			{
			}
		}
		
		// 相同多指部分，以RoomGameLayer為主
		super.ccTouchesBegan(event);
		// The touch is always reported as handled, whatever the base class returns.
		return true;
	}
	
	public Boolean checkUnlock()
	{
		Boolean result = false;
		float diffX = myStone.getPosition().x - mySwitch.getPosition().x;
		// For example, a stone at x 300 and a switch at x 290 differ by 10, which is under 20, so
		// the room is cleared.
		if(Math.abs(diffX) < 20)
		{			
			result = true;
			// winGame runs only on the frame the stone first reaches the switch; tick stores the
			// result in doorUnlocked.
			if(!doorUnlocked)
			{
				winGame();
			}
			
		}
		else
		{
			if(doorUnlocked)
			{
				returnNormal();
			}
		}
		return result;
	}
	
	public void winGame()
	{
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	// 回到正常room的狀態
	public void returnNormal()
	{
		GameClear = false;
		gameFinish = false;
		// Clears the finished flags and puts the door back to locked.
		this.setDoorStatus(DOOR_LOCKED);
	}
	
	public void tick(float dt)
	{
		super.tick(dt);
		
		// 石頭移動
		float finalSpeed = SPEED*speedRatio*dt;
		if(stoneStatus == STONE_LEFT)
		{
			myStone.setPosition(Util.pos(Util.getPos(myStone).x - finalSpeed, Util.getPos(myStone).y));
		}
		else if(stoneStatus == STONE_RIGHT)
		{

			myStone.setPosition(Util.pos(Util.getPos(myStone).x + finalSpeed, Util.getPos(myStone).y));
			
		}
		
		// 檢查開門狀況
		if(myDoorStatus != DOOR_OPENED)
		{
			doorUnlocked = checkUnlock();
		}
		
	}
}
