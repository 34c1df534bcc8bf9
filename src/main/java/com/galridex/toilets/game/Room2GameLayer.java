/*
 * Runs a room where the player takes a silver key from the toilet zoom and uses it on the door.
 * Arrows 0 and 1 point at the key until it is taken, which sets step[0]. From then until the door
 * opens (step[1]), tick shows arrow 2 when no item is selected and arrow 3 when one is. A door
 * touch in scene 1 with the first item box selected wins and unlocks the door.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room2GameLayer extends RoomGameLayer {
	
	public static int NUM_HINT = 2, NUM_ARROW = 4, DOOR_LEFT_X = 171, DOOR_LEFT_Y = 420, DOOR_LEFT_END = 110, DOOR_RIGHT_X = 309, DOOR_RIGHT_Y = 420, DOOR_RIGHT_END = 370;
	/**
	 * Direction codes passed to Arrow.create.
	 */
	protected int ARROW_DOWN = 0, ARROW_RIGHT = 1;
	protected CCSprite myKey, keyBox;
	protected Arrow myArrow[];
	
	public Boolean[] step;
	public Boolean gotKey;
	
	private float fusumaX;
	
	@Override
	public void createGame()
	{
		step = new Boolean[NUM_HINT];
		// Boolean array elements start null, and tick unboxes step[0] and step[1], so each must be
		// set to false first.
		for (int i=0; i<NUM_HINT; i++)
			step[i] = false;
		
		gotKey = false;
		
		super.createGame(2);
		stageSetup();
	}
	
	public void stageSetup() {
		
		myArrow = new Arrow[NUM_ARROW]; // 建立 Arrow Array
		
		for (int i=0; i<NUM_ARROW; i++)
			myArrow[i] = new Arrow();
		
		myArrow[0].create(ARROW_DOWN);
		myArrow[0].setPosition(Util.pos(Util.g_fBaseImageWidth/2+40,420));
		myToiletNode[SCENE_2].addChild(myArrow[0],Global.LAYER_UI+100);
		
		myArrow[1].create(ARROW_DOWN);
		myArrow[1].setPosition(Util.g_fBaseImageWidth/2+70,390);
		myZoomToilet.addChild(myArrow[1],Global.LAYER_UI+100);
		
		myArrow[2].create(ARROW_DOWN);
		myArrow[2].setPosition(Util.pos(70,220));
		myToiletNode[SCENE_1].addChild(myArrow[2],Global.LAYER_UI+100);
		myArrow[2].setVisible(false);
		
		myArrow[3].create(ARROW_RIGHT);
		myArrow[3].setPosition(Util.pos(Util.g_fBaseImageWidth/2+60,Util.g_fBaseImageHeight/2+40));
		myToiletNode[SCENE_1].addChild(myArrow[3],Global.LAYER_UI+100);
		myArrow[3].setVisible(false);
		
		
		myKey = CCSprite.sprite("obj_key_silver_stuck-hd.png");
		myKey.setPosition(Util.g_fBaseImageWidth/2+70, 240);
		myZoomToilet.addChild(myKey,Global.LAYER_UI+100);
		
	}
	
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		// itemSelected == 1 picks the first item box, the slot setItem filled with the key. That
		// slot is cleared with removeItem(0). Under these conditions, touches off the door return
		// false without the base handler.
		if (myDoorStatus == DOOR_LOCKED && (itemSelected == 1) && myToiletNode[SCENE_1].getVisible())
		{
			if (Util.onTouchSprite(myTouchDoor[0],touchLocation))
			{
				winGame();
				step[1] = true;
				myArrow[2].setVisible(false);
				myArrow[3].setVisible(false);
				removeItem(0);
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return super.touchDoorEvent(touchLocation);
		}
		
	}
	
	public void winGame()
	{
		GameClear = true;
		gameFinish = true;
		
		unLockDoor();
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

	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		if (!GameOver && !gameFinish && myShowToiletZoom)
		{
			// The key is taken only while the toilet zoom is shown. The touch is not consumed, so
			// the base handler also receives it.
			if (myKey.getVisible() && gotKey == false && Util.onTouchSprite(myKey, touchLocation))
			{
				gotKey = true;
				myKey.setVisible(false);
				myArrow[1].setVisible(false);
				myArrow[0].setVisible(false);
				step[0] = true;
				setItem("itm_key_silver-hd.png", 0, true);
			}
		}
		
		super.ccTouchesBegan(event);
		
		return true;
	}
	
	public void tick(float dt)
	{
		super.tick(dt);
		
		// The guidance arrows update each frame between taking the key and opening the door.
		// Selecting an item swaps the hint from arrow 2 to arrow 3.
		if (step[0] && step[1] == false)
		{
			
			
			if (itemSelected == -1)
			{
				myArrow[2].setVisible(true);
				myArrow[3].setVisible(false);
			}
			else
			{
				myArrow[2].setVisible(false);
				myArrow[3].setVisible(true);
				
			}
		}
		
	}
}
