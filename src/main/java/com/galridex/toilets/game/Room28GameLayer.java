/*
 * Runs room 28, where four dolls spread over two scenes each flash a random number of times. The
 * four counts, read in R, Y, P, G order, form the answer code. createGame draws the counts and
 * builds finalNumber, and ccTouchesBegan starts a doll's sequence by setting currentFlashing. tick
 * then toggles that doll against its glow sprite until its count is reached. Between sequences,
 * tick shows the glowing hint fish only when the light is off.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class Room28GameLayer extends RoomGameLayer {
	public CCSprite[] myDoll;
	public CCSprite[] myDollFlash;
	public CCSprite myHintFish;
	public CCSprite myHintFishFlash;
	
	public int NUM_DOLL = 4;
	/**
	 * Doll indexes into myDoll, myDollFlash and ansNum.
	 */
	public int R = 0, Y = 1, P = 2, G = 3;
	public int[] ansNum;
	/**
	 * currentFlashing holds NO_ONE while no sequence runs.
	 */
	public int NO_ONE = -1;
	public int currentFlashing;
	/**
	 * Seconds between successive on and off toggles.
	 */
	public float FLASH_DELAY = 0.3f;
	public float flashingTime;
	public int flashCount;
	
	
	
	public void createGame()
	{
		setIsAccelerometerEnabled(false);
		
		myDoll = new CCSprite[NUM_DOLL];
		myDollFlash = new CCSprite[NUM_DOLL];
		ansNum = new int[NUM_DOLL];
		currentFlashing = NO_ONE;
		flashCount = 0;
		flashingTime = 0;
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		super.createGame(28);
		// Each doll flashes 2 to 6 times; the counts form the answer code
		for (int i = 0; i < NUM_DOLL; i++)
		{
			// Math.random() * 100 truncates to 0..99, % 5 gives 0..4, and +2 gives 2..6; for
			// example 0.437 gives 43, then 3, then 5.
			ansNum[i] = ((int) (Math.random() * 100) % 5) + 2;
		}
		stageSetup();
		// For example, counts 5, 2, 4, 3 give "5243"; the code is set before setCalculator is
		// called.
		finalNumber = String.format("%d%d%d%d", ansNum[R], ansNum[Y], ansNum[P], ansNum[G]);
		setCalculator();
	}
	
	public void stageSetup()
	{
		myHintFish = CCSprite.sprite("obj_hint_fish_glow-hd.png");
		myToiletNode[SCENE_2].addChild(myHintFish, Global.LAYER_UI + 20);
		// The base fish is a faint, darkened copy; myHintFishFlash is drawn above it at the same
		// spot.
		myHintFish.setOpacity(15);
		myHintFish.setPosition(Util.pos(180.0f, 610.0f));
		ccColor3B colorShadow = new ccColor3B(10, 10, 10);
        myHintFish.setColor(colorShadow);
		
        myHintFishFlash = CCSprite.sprite("obj_hint_fish_glow-hd.png");
		myToiletNode[SCENE_2].addChild(myHintFishFlash, Global.LAYER_UI + 120);
		myHintFishFlash.setPosition(myHintFish.getPosition());
		myHintFishFlash.setVisible(false);
        
        for (int i = 0; i < NUM_DOLL; i++)
        {
        	String fileName = "obj_dool" + (i + 1) + "-hd.png";
        	myDoll[i] = CCSprite.sprite(fileName);
        	fileName = "obj_dool" + (i + 1) + "_glow-hd.png";
        	myDollFlash[i] = CCSprite.sprite(fileName);
        	// Indexes 0 and 1 (R, Y) go to SCENE_1 and indexes 2 and 3 (P, G) to SCENE_2, each
        	// glow 100 z-levels above its doll.
        	if (i < (NUM_DOLL / 2))
        	{
        		myToiletNode[SCENE_1].addChild(myDoll[i], Global.LAYER_UI + 25);
        		myToiletNode[SCENE_1].addChild(myDollFlash[i], Global.LAYER_UI + 125);
        	}
        	else
        	{
        		myToiletNode[SCENE_2].addChild(myDoll[i], Global.LAYER_UI + 25);
        		myToiletNode[SCENE_2].addChild(myDollFlash[i], Global.LAYER_UI + 125);
        	}
        }
        myDoll[R].setPosition(Util.pos(164, 260));
        myDoll[Y].setPosition(Util.pos(540, 204));
        myDoll[P].setPosition(Util.pos(120, 226));
        myDoll[G].setPosition(Util.pos(530, 596));
        
        for (int i = 0; i < NUM_DOLL; i++)
        {
            // Each glow sprite is placed over its doll and stays hidden until tick shows it.
            myDollFlash[i].setPosition(Util.pos(Util.getPos(myDoll[i]).x, Util.getPos(myDoll[i]).y));
            myDollFlash[i].setVisible(false);
        }
        
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint point)
	{
		return super.touchDoorEvent(point);
	}
	
	@Override
	public void touchToiletStand(CGPoint point)
	{
		super.touchToiletStand(point);
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
	}
	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		new CGPoint();
		CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		// Doll taps count only with no zoom open and no sequence running, so a sequence cannot be
		// restarted or switched midway.
		if (!GameOver && !gameFinish && !haveAnyZoom() && currentFlashing == NO_ONE)
		{
			// Only a doll in the visible scene can be hit, and a hit is consumed without reaching
			// the base handler.
			for (int i = 0; i < NUM_DOLL; i++)
			{
				//Toilet 1 and Toilet 2 both have dolls.
				if (myDoll[i].getParent().getVisible() && Util.onTouchSprite(myDoll[i], point))
				{
					setflashEffect(i);
					return true;
				}
			}
		}
		
		return super.ccTouchesBegan(event);
	}
	
	public void setflashEffect(int dollID)
	{
		// flashingTime is 0 between sequences, so tick makes the first toggle on its next call.
		currentFlashing = dollID;
	}
	
	public void winGame()
	{
		GameClear = true;
    	gameFinish = true;
    	unLockDoor();
	}
	
	@Override
	public void tick(float delta)
	{
		super.tick(delta);
		
		if (currentFlashing != NO_ONE)
		{
			if (flashingTime <= 0.0f)
			{
				// Each toggle restarts the delay; the doll's visibility tells which phase comes
				// next.
				flashingTime = FLASH_DELAY;
				//Flash imp
				if (myDoll[currentFlashing].getVisible())
				{
					// On phase: the glow replaces the doll, and the fish and both light
					// backgrounds show.
					myDoll[currentFlashing].setVisible(false);
					myDollFlash[currentFlashing].setVisible(true);
					myHintFishFlash.setVisible(true);
					myLightBG[SCENE_1].setVisible(true);
					myLightBG[SCENE_2].setVisible(true);
				}
				else
				{
					myDoll[currentFlashing].setVisible(true);
					myDollFlash[currentFlashing].setVisible(false);
					// The lights and fish are reset only when the room light is on; in the dark
					// they stay shown.
					if (isLightOn)
					{
						myLightBG[SCENE_1].setVisible(false);
						myLightBG[SCENE_2].setVisible(false);
						myHintFishFlash.setVisible(false);
					}
					flashCount++;
					// For a count of 3, the third off phase ends the sequence, after six toggles
					// about 0.3 s apart.
					if (flashCount >= ansNum[currentFlashing])
					{
						currentFlashing = NO_ONE;
						// Resetting the timer and count lets the next tapped doll start at once.
						flashingTime = 0.0f;
						flashCount = 0;
					}
				}
			}
			else
			{
				flashingTime -= delta;
			}
		}
		else
		{
			// Idle: the glowing fish hint is visible only while the light is off.
			if (isLightOn)
			{
				if (myHintFishFlash.getVisible())
					myHintFishFlash.setVisible(false);
			}
			else
			{
				if (!myHintFishFlash.getVisible())
					myHintFishFlash.setVisible(true);
			}
		}
	}
}
