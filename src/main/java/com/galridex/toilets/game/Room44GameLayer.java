/*
 * Sets up room 44, which places two number-fragment sprites in the two scenes and configures a
 * calculator puzzle with a target number. The toilet-side fragment is tied to the light:
 * setTheLight shows it only while the light is off.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room44GameLayer extends RoomGameLayer {
	
	protected CCSprite myHint1;
	protected CCSprite myHint2;
	
	public void createGame() {

		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		isEnableZoomTowel = false;
		
		super.createGame(44);
		
		stageSetup();
		
		// The calculator target is assigned after stageSetup and just before setCalculator is
		// called.
		finalNumber = "2950";
		setCalculator();
	}
	
	public void stageSetup() {
		
		myHint1 = CCSprite.sprite("obj_number_parts_door_side-hd.png");
		myHint1.setPosition(Util.pos(320,440));
		myToiletNode[SCENE_1].addChild(myHint1, Global.LAYER_UI+6);
		
		myHint2 = CCSprite.sprite("obj_number_parts_toilet_side-hd.png");
		myHint2.setPosition(Util.pos(140,560));
		myToiletNode[SCENE_2].addChild(myHint2, Global.LAYER_UI+100);
		
		// Starts hidden; from then on setTheLight decides whether it is visible.
		myHint2.setVisible(false);
	}
	
	public void setTheLight(Boolean lighton) {
		// The base call runs first, so isLightOn already holds the new state when the hint is
		// shown or hidden.
		super.setTheLight(lighton);
		
		if (isLightOn)
		{
			myHint2.setVisible(false);
		}
		else
		{
			myHint2.setVisible(true);
		}
	}
	
	public void winGame()
	{
		GameClear = true;
		gameFinish = true;	
		unLockDoor();
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
		
		CGPoint p = new CGPoint();
    	p = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY() ));
    	
    	return super.ccTouchesBegan(event);
	}
	
	public void tick(float dt) {
        super.tick(dt);
	}
}
