/*
 * Runs room 71, where a hammer hidden in the floor corner is used to break an item box that holds
 * the key to the door. A tap on the hammer, once the corner is open, moves it into the inventory.
 * Each tap on the box while the hammer is selected raises breakLv and swaps the box texture, and
 * the fourth stage adds the key item. Selecting the key and tapping the door wins the game.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room71GameLayer extends RoomGameLayer {
	protected static final int HAM_X			= 590;
	protected static final int HAM_Y			= 150;
	protected static final int ITEMBOX_BREAK_X			= 464;
	protected static final int ITEMBOX_BREAK_Y			= 50;
	/**
	 * Item IDs stored in itemArray; the selected item is itemArray[itemSelected-1], since
	 * itemSelected is 1-based and -1 means nothing is selected.
	 */
	protected static final int HAMMER_ID			= 1;
	protected static final int KEY_ID			= 2;
	
	protected CCSprite myHammer;
	protected CCSprite myBreakItemBox;
	/**
	 * Break stage from 1 to 4, matching the texture obj_itembox_break<breakLv>-hd.png.
	 */
	protected int breakLv;
	
	@Override
	public void createGame() {
		this.setIsTouchEnabled(true);
		this.setIsAccelerometerEnabled(false);
		
		breakLv = 1;
		isEnableCorner = true;
		
		super.createGame(71);
		stageSetup();
	}
	
	
			
	public void stageSetup() {
		myHammer = CCSprite.sprite("obj_hummmer_shadow-hd.png");
		myHammer.setPosition(Util.pos(HAM_X, HAM_Y));
		myToiletNode[SCENE_2].addChild(myHammer, Global.LAYER_UI+21);
		
		myBreakItemBox = CCSprite.sprite("obj_itembox_break1-hd.png");
		myBreakItemBox.setPosition(Util.pos(ITEMBOX_BREAK_X, ITEMBOX_BREAK_Y));
		addChild(myBreakItemBox, Global.LAYER_UI+301);
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		// While the door is locked, a touch outside it returns false without reaching the base
		// handler. A touch on it with the key selected wins the game and uses up the key. Any
		// other touch on it falls through to super.
		if (myDoorStatus == DOOR_LOCKED) {
			if (Util.onTouchSprite(myTouchDoor[0], touchLocation)) {
				if (itemSelected != -1) {
					if (itemArray[itemSelected-1] == KEY_ID) {
						winGame();
						removeItem(itemSelected-1);
						return true;
					}
				}
			}
			else
			{return false;}
		}
		
		return super.touchDoorEvent(touchLocation);
	}
	
	@Override
	public Boolean touchFloorCornerEvent(CGPoint touchLocation) {
		//return if touch
		Boolean isTouched = super.touchFloorCornerEvent(touchLocation);
		
		// After the base toggles the corner, the hammer shows its full texture only while both the
		// corner and the hammer are visible, and otherwise shows the shadow texture.
		if (isTouched == true) {
			//re-arrange ham
			if ((myFloorCorner.getVisible() == true)&&
				(myHammer.getVisible() == true)) {
				myHammer.setTexture(CCSprite.sprite("obj_hummmer-hd.png").getTexture());
			}
			else {
				myHammer.setTexture(CCSprite.sprite("obj_hummmer_shadow-hd.png").getTexture());
			}
		}
		
		return isTouched;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean ret = true;
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp( event.getX(), event.getY() ));
		
		if ((!GameOver)&&(!gameFinish)) {
			// The hammer can be taken only while the corner is open, and hiding it keeps it from
			// being taken twice.
			if ((myToiletNode[SCENE_2].getVisible()==true)&&
				(myFloorCorner.getVisible() == true)&&
				(myHammer.getVisible()==true)&&
				(Util.onTouchSprite(myHammer, touchLocation))) {
				myHammer.setVisible(false);
				setitemWithID("itm_iron_hummer-hd.png", HAMMER_ID, 0, true);
				return ret;
			}
			
			// The breakLv < 4 guard caps the taps at three: 1→2→3→4. Further taps fall through to
			// the base handler.
			if ((itemSelected != -1)&&(this.itemArray[this.itemSelected-1] == HAMMER_ID) 
					&&(breakLv < 4)
					&&(Util.onTouchSprite(myBreakItemBox, touchLocation))) {
				breakLv++;
				Global.playEff(Global.EFF_BROKEN);
				myBreakItemBox.setTexture(CCSprite.sprite("obj_itembox_break"+breakLv+"-hd.png").getTexture());
				this.reorderChild(myBreakItemBox, Global.LAYER_UI+200);
				
				// The key appears only on the step that reaches stage 4.
				if (breakLv >= 4) {//show Key
					setitemWithID("itm_key_silver-hd.png", KEY_ID, 2, true);
				}
				return ret;
			}
		}
		
		ret = super.ccTouchesBegan(event);
		return ret;
	}

	public void winGame() {
		GameClear 			= true;
		gameFinish = true;
	
		unLockDoor();
	}
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
	}

}
