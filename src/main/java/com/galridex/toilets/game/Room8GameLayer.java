/*
 * Runs a key-and-door room: a silver key is hidden in the floor corner of scene 2, and a locked
 * door opens through winGame. A tap on the key while the corner is visible removes it from the
 * floor and adds it as item 0. touchFloorCornerEvent swaps the key's texture depending on whether
 * the corner was touched. A locked-door tap with item 1 selected wins the room and removes item 0.
 * onGameClearClicked, wired to the button built in setGameClearBtn, opens the door directly.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room8GameLayer extends RoomGameLayer {

	private CCMenuItemImage myGameClearBtn;
	
	private CCSprite myKey;
	
	public static int DOOR_X = 236;
	public static int DOOR_Y = 420;
	private static int KEY_X = 580;
	private static int KEY_Y = 150;

	@Override
	public void createGame() {

		haveSpPaper = false;
		isEnableCorner = true;
		super.createGame(8);

		stageSetup();
	}

	public void stageSetup() { 
		
		myKey = CCSprite.sprite("obj_silver_key_hidden_in_floor-hd.png");
		myKey.setPosition(Util.pos(KEY_X, KEY_Y));
		myToiletNode[SCENE_2].addChild(myKey, Global.LAYER_UI + 21);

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

	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {

		// While the door is locked, a tap outside the door sprite returns false without reaching
		// the base layer. A tap on the door without item 1 selected falls through to super.
		if (myDoorStatus == DOOR_LOCKED) {
			
			if (Util.onTouchSprite(myTouchDoor[0], touchLocation)) {

				if (itemSelected == 1) {
					winGame();
					removeItem(0);
					return true;
				}

			}
			else {
				return false;
			}

		}

		return super.touchDoorEvent(touchLocation);
	}
	
	public void winGame() {
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	public void setGameClearBtn(){
		
		// payment is fixed to false, so the button is always placed 50 units below HOME_Y.
		myGameClearBtn = CCMenuItemImage.item("obj_room8_icon.png", "obj_room8_icon.png", this, "onGameClearClicked");	 	        
		Boolean payment = false;
		
	    if(payment == true){
		    myGameClearBtn.setPosition(Util.pos(HOME_X, HOME_Y));
	    }else{
	    	myGameClearBtn.setPosition(Util.pos(HOME_X, HOME_Y - 50));
	    }
	        
	    CCMenu myMenu = CCMenu.menu(myGameClearBtn);
	    myMenu.setPosition(0,0);
	    addChild(myMenu, Global.LAYER_UI + 100);
		
	}
	
	public void onGameClearClicked(Object Sender) {

		// Swaps the clear button for the home button, plays both sound effects and opens the door
		// without going through the locked-door check.
		myGameClearBtn.setIsEnabled(false);
		myGameClearBtn.setVisible(false);
		myHomeBtn.setIsEnabled(true);
		myHomeBtn.setVisible(true);
		Global.playEff(Global.EFF_BUTTON); 
		Global.playEff(Global.EFF_DOOR_OPEN);
		openDoor();

	}
	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		// The key can be taken only in scene 2 with the floor corner shown and no zoom open. Every
		// other touch goes to the base layer, and the method always returns true.
		if (GameOver == false && gameFinish == false && haveAnyZoom() == false && (myToiletNode[SCENE_2].getVisible())
				&& (myFloorCorner.getVisible()) && (myKey.getVisible()) && Util.onTouchSprite(myKey, touchLocation)) {
			myKey.setVisible(false);
			setItem("itm_key_silver-hd.png", 0,true);
		}
		else {
			
			super.ccTouchesBegan(event);
		}

		return true;

	}
	
	@Override
	public Boolean touchFloorCornerEvent(CGPoint touchLocation) {

		Boolean isTouched = super.touchFloorCornerEvent(touchLocation);	
		// Shows the placed-key texture only when the corner is visible, the touch hit it and the
		// key is still there; any other outcome restores the hidden-key texture.
		if ((myFloorCorner.getVisible()) && (isTouched == true) && myKey.getVisible()) {
			myKey.setTexture(CCSprite.sprite("obj_key_silver_put-hd.png").getTexture());
		}else{
			myKey.setTexture(CCSprite.sprite("obj_silver_key_hidden_in_floor-hd.png").getTexture());
		}
		return isTouched;
	}

	
	
	
	@Override
	public void tick(float dt) {
		
		super.tick(dt);
		

	}

}
