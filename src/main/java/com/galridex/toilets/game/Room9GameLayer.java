/*
 * Room 9 hides a silver key until the device is tilted: the first accelerometer reading with
 * accelY below -0.5 places the key in the scene the player is not viewing. tick shows the key only
 * while that scene is current and the key has not been collected, and tapping it puts it in item
 * slot 0. With the door locked and itemSelected equal to 1, touching the door wins the room and
 * removes item 0.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room9GameLayer extends RoomGameLayer {
	// room9變數
	private Boolean gotKey;
	
	public static int DOOR_X = 236;
	public static int DOOR_Y = 420;


	/**
	 * -1 means the key has not been placed; any other value is a scene index into myToiletNode.
	 */
	private int sceneKeyShowIn;			// 鑰匙在哪裡

	// 物品圖層,放鑰匙

	private CCSprite myKey;	

	public Room9GameLayer() {
		super();
		
	}

	public void createGame() {
		
		sceneKeyShowIn = -1;		
		gotKey = false;
		haveSpPaper = false;
		super.createGame(9);
		stageSetup();
		if(!isAccelerometerEnabled()){
			setIsAccelerometerEnabled(true);
			accelerometerUpdateRate=0;
		}
	}

	public void stageSetup(){
		// 把動畫的圖片黏在畫面上
		myKey = CCSprite.sprite("obj_key_silver_put-hd.png");
		myKey.setPosition(Util.pos(100, 150));
		// The key is added to the layer rather than a scene node, and tick alone decides when it
		// is visible.
		addChild(myKey, Global.LAYER_UI + 100);		
		myKey.setVisible(false);
		
		// 將廁所鏡子黏上去
		myMirror.setTexture(CCSprite.sprite("obj_mirror_hint_reverse-hd.png")
				.getTexture());

	}

	@Override
	public void onToiletClicked(Object Sender) {
		super.onToiletClicked(Sender);
	}

	@Override
	public void onToiletLeverClicked(Object Sender) {

		super.onToiletLeverClicked(Sender);
	}

	@Override
	public void onTowelClicked(Object Sender) {

		super.onTowelClicked(Sender);
	}

	@Override
	public void onZoomCancelClicked(Object Sender) {			
			super.onZoomCancelClicked(Sender);
	}
	
	public Boolean touchDoorEvent(CGPoint touchLocation){		
		Boolean handled=true;
		// With a locked door and itemSelected 1, a touch on myTouchDoor[0] wins and removes item
		// 0, and a touch anywhere else returns false; every other case goes to the base handler.
		if(myDoorStatus==DOOR_LOCKED
			&& itemSelected == 1) {
			if (Util.onTouchSprite(myTouchDoor[0],touchLocation)) {
				winGame();
				removeItem(0);

			}else{
				handled = false;	
			}
		}else{
			handled = super.touchDoorEvent(touchLocation);
		}
		return handled;		
	}
	
	@Override
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ){
		super.ccAccelerometerChanged(accelX, accelY, accelZ);
		// This fires at most once, because sceneKeyShowIn must still be -1.
		if (!GameOver
				&& accelY < -.5
				&& sceneKeyShowIn == -1) {
			if (myCurrToiletRoom == SCENE_1) {
				sceneKeyShowIn = SCENE_2;
			} else {
				sceneKeyShowIn = SCENE_1;
			}
		}
	}
	
	public void winGame()
	{
		GameClear=true;
		gameFinish=true;
		unLockDoor();
	}

	/*	設置Touch事件以及Touch動作 */

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {	
		CGPoint touchLocation = CGPoint.zero();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		if(!GameOver && !gameFinish && !haveAnyZoom()){
			// sceneKeyShowIn is checked against -1 first, so -1 is never used as an index into
			// myToiletNode.
			if (sceneKeyShowIn != -1 && !gotKey &&
					myToiletNode[sceneKeyShowIn].getVisible() &&
				Util.onTouchSprite(myKey, touchLocation)) {
				gotKey = true;		
				myKey.setVisible(false);
				setItem("itm_key_silver-hd.png", 0,true);					
		   }
		}

		return super.ccTouchesBegan(event);
	}	

	@Override
	public void tick(float delta) {
		super.tick(delta);
		// This runs every frame and hides the key in every scene except the one it was placed in.
		if (myCurrToiletRoom == sceneKeyShowIn) {
			if(!gotKey)
				myKey.setVisible(true);			
		} else {
			myKey.setVisible(false);
		}
	}

}
