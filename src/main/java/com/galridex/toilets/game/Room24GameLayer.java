/*
 * Runs a two-key puzzle. A silver key taken from the toilet zoom opens a locked board on the title
 * bar, which reveals a gold key. Using the gold key on the locked door wins the stage. The board's
 * lock state and the key's presence are kept as sprite user data. Inventory IDs SILVER and GOLD,
 * given to setitemWithID, are what itemArray is checked against.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room24GameLayer extends RoomGameLayer{
	/**
	 * Some constants share values (IS_HERE, SILVER and LOCKED are all 1) but serve separate roles.
	 */
	public int NOT_HERE = 0;
	public int IS_HERE = 1;
	public int SILVER = 1;
	public int GOLD = 2;
	public int UNLOCKED = 0;
	public int LOCKED = 1;
	
	public CCSprite myKey;
	public CCSprite myGoldKey;
	public CCSprite bannerLock;
	

	public Room24GameLayer() {
		super();
	}

	public void createGame(){
		
		setIsAccelerometerEnabled(false);
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		super.createGame(24);
		stageSetup();
	}
	
	public void stageSetup(){
		myKey = CCSprite.sprite("obj_key_silver_stuck-hd.png");
		myKey.setPosition(Util.g_fBaseImageWidth/2+70,240);
		myZoomToilet.addChild(myKey, Global.LAYER_UI + 100);
		myKey.setUserData(IS_HERE);
		
		bannerLock = CCSprite.sprite("ifc_stage024_board-hd.png");
		bannerLock.setPosition(titleBG.getContentSize().width / 2, titleBG.getContentSize().height / 2 - 12);
		titleBG.addChild(bannerLock, Global.LAYER_UI + 3);
		bannerLock.setUserData(LOCKED);
		
		// The gold key starts hidden and is drawn at z 12, above the board.
		myGoldKey = CCSprite.sprite("ifc_stage024_board_golden_key-hd.png");
		myGoldKey.setPosition(titleBG.getContentSize().width / 2, titleBG.getContentSize().height / 2 - 14);
		titleBG.addChild(myGoldKey, Global.LAYER_UI + 12);
		myGoldKey.setVisible(false);

	}
	
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		// While the door is locked, a tap on it with the gold key selected wins the stage. A tap
		// that misses the door returns false without calling the base class.
		if (myDoorStatus == DOOR_LOCKED) {
			if(Util.onTouchSprite(myTouchDoor[0], touchLocation)){
				if(itemSelected!=-1) {
					if(itemArray[itemSelected-1]==GOLD){
						winGame();
						removeItem(0);
						return true;
					}
				}
			}else{
				return false;
			}
		}
				return super.touchDoorEvent(touchLocation);
	}


	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
	}
	

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean consumed = true;

		CGPoint myTouchLoc = new CGPoint();
		myTouchLoc = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		if(!GameOver && !gameFinish){
			
			
			
			// The silver key can be taken only while the toilet zoom is showing.
			if(myShowToiletZoom){
				if(myKey.getVisible()){
					if(myKey.getUserData().hashCode()==IS_HERE){
							 if(Util.onTouchSprite(myKey, myTouchLoc)){
								 myKey.setVisible(false);
								 myKey.setUserData(NOT_HERE);
								 setitemWithID("itm_key_silver-hd.png",SILVER,0,true);
								 return consumed;
								}
					}
				}
			}
			if(itemSelected==-1){
				// The gold key can be taken only with nothing selected and once it has been
				// revealed.
				if(Util.onTouchSprite(myGoldKey, myTouchLoc) && myGoldKey.getVisible()){
					myGoldKey.setVisible(false);	
					setitemWithID("itm_key_gold-hd.png",GOLD,0,true);	
					return consumed;
				}
			}else{
				if (Util.onTouchSprite(bannerLock, myTouchLoc)) {
					if(bannerLock.getUserData().hashCode()==LOCKED){
						// The silver key opens a LOCKED board, swaps in the open image and shows
						// the gold key.
						if(itemArray[itemSelected-1]==SILVER){
							bannerLock.setTexture(CCSprite.sprite("ifc_stage024_board_open-hd.png").getTexture());
							Global.playEff(Global.EFF_LOCKLOCKER);
							// Raising the board to z 10 keeps it below the gold key's z 12.
							bannerLock.getParent().reorderChild(bannerLock, Global.LAYER_UI + 10);
							myGoldKey.setVisible(true);
							bannerLock.setUserData(UNLOCKED);
							removeItem(itemSelected-1);
							return consumed;
						}
					}
				}
			}
		}

		

			// Touches not handled above go to the base class.
			consumed = super.ccTouchesBegan(event);
			return consumed;
	}
	
	public void winGame(){	
				GameClear = true;
				gameFinish = true;
				unLockDoor();
	}
	
	 public boolean ccTouchesMoved(MotionEvent event) {
		 return super.ccTouchesMoved(event);
		 }
	 
	 public boolean ccTouchesEnded(MotionEvent event) {
		 return super.ccTouchesEnded(event);
		 }
	
	
	public void tick(float dt) {
		super.tick(dt);
	}
		 
}
