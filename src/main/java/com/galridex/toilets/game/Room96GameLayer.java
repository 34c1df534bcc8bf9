/*
 * Sets up room 96 with a memo in scene 1 and a can in scene 2 that the player picks up into the
 * item box, plus full-screen zoomed views of each. A touch begin moves a tapped, visible sprite
 * into the first empty item box and records that box index in memoPos or canPos. A touch end then
 * reads those indexes to open or close the matching zoom view. Both show methods write isZooming,
 * which feeds haveAnyZoom, so pickups and further zooms are blocked while a view is open.
 * createGame must run first, since it builds every sprite the handlers use.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room96GameLayer extends RoomGameLayer{

	CCSprite myCan;					//罐子
	CCSprite myZoomCan;
	CCSprite myMemo;				//memo	
	CCSprite myZoomMemo;			//放大memo
	CCSprite myZoomMemoBg;
	CCSprite myBoard;
	
	/**
	 * Index of the item box holding the memo; it stays 3 until the memo is picked up, and
	 * ccTouchesEnded reads itemBoxOnBG at this index from the start.
	 */
	int memoPos = 3;
	int canPos = 3;
	
	public static int MEMO_ID = 5;
	public static int CAN_ID = 6;
	
	boolean isZooming;
			
	public Room96GameLayer() {
		super();
	}
	
	public void createGame() {
		GameClear = false;
		gameFinish = false;
		// The flags are reset before the base room is built, and stageSetup runs after it because
		// it adds sprites to the myToiletNode scenes that super.createGame(96) provides.
		super.createGame(96);
		stageSetup();
		finalNumber = "1002427";
		setCalculator();
	}
	
	public void stageSetup(){
		// 抽屜的東西
		myMemo = CCSprite.sprite("obj_small_chest_open_with_memo-hd.png");
		myMemo.setPosition(Util.pos(520, 320));
		myToiletNode[SCENE_1].addChild(myMemo,Global.LAYER_UI+10);
		
		myBoard = CCSprite.sprite("obj_100toilets_board-hd.png");
		myBoard.setPosition(Util.pos(160, 550));
		myToiletNode[SCENE_2].addChild(myBoard,Global.LAYER_UI+10);
		
		//小道具罐子
		myCan = CCSprite.sprite("obj_oil_can-hd.png");
		myCan.setPosition(Util.pos(500 ,560));
		myToiletNode[SCENE_2].addChild(myCan,Global.LAYER_UI+10);
		
		//罐子放大
		myZoomCan = CCSprite.sprite("obj_zoom_oil_can-hd.png");
		myZoomCan.setPosition(Util.pos(320 ,440));
		// The zoom sprites go on the layer itself rather than a scene node, so they cover
		// whichever scene is shown; each starts hidden.
		addChild(myZoomCan,Global.LAYER_UI+100);
		myZoomCan.setVisible(false);
		
		//memo放大
		myZoomMemo = CCSprite.sprite("obj_zoom_memo_hint96-hd.png");
		myZoomMemo.setPosition(Util.pos(320 ,440));
		addChild(myZoomMemo,Global.LAYER_UI+100);		
		myZoomMemo.setVisible(false);
				
		//memo底
		myZoomMemoBg =  CCSprite.sprite("obj_zoom_memo_default-hd.png");
		myZoomMemoBg.setPosition( Util.pos(320,440));
		addChild(myZoomMemoBg, Global.LAYER_UI + 99);
		myZoomMemoBg.setVisible(false);				
	}
	
	public void showMemo(boolean visible){
		// showMemo and showCan share this one flag, so hiding either view clears it even if the
		// other is still open.
		isZooming = visible;
		setViewButton(visible);
		myZoomBg.setVisible(visible);
		myZoomMemo.setVisible(visible);		
		myZoomMemoBg.setVisible(visible);
	}
	
	public void showCan(boolean visible){
		isZooming = visible;
		setViewButton(visible);
		myZoomBg.setVisible(visible);
		myZoomCan.setVisible(visible);
	}
	
	//you touch the door!
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		return super.touchDoorEvent(touchLocation);
	}
	
	//you touch the toilet!
		@Override
		public void onToiletClicked(Object Sender) {
			super.onToiletClicked(Sender);
		}
		
		//you touch the towel!
		@Override
		public void onTowelClicked(Object Sender) {
			super.onTowelClicked(Sender);
		}
		
		
		@Override
		public void onViewClicked(Object Sender) {
			super.onViewClicked(Sender);			
		}
		
		@Override
		public void onZoomCancelClicked(Object Sender) {
			super.onZoomCancelClicked(Sender);
			// Both views are hidden whichever one was open, and any item selection is cleared.
			showMemo(false);
			showCan(false);
			unSelectAllItem();
		}
		
		public Boolean haveAnyZoom(){
			if (super.haveAnyZoom() || isZooming)
			{
				return true;
			}
			else
				return false;
		}
		
	/*	設置Touch事件以及Touch動作
		return true:說明接下來的touch事件已經被這一個function處理過了 
	*/
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {		
		CGPoint touchLocation = CGPoint.zero();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		//畫面沒有東西放大
		if (!GameOver && !gameFinish && itemSelected == -1 && !haveAnyZoom())
		{
			//memo
			if(myToiletNode[SCENE_1].getVisible() &&
			Util.onTouchSprite(myMemo, touchLocation) && myMemo.getVisible()==true){
				// memoPos comes from the same lookup as the slot passed to setitemWithID, so it
				// records the box the memo is placed in.
				memoPos = getTheFirstEmptyItemBoxIndex();						
				setitemWithID("itm_memo-hd.png",MEMO_ID,getTheFirstEmptyItemBoxIndex(),true);
				myMemo.setVisible(false);
			}
			//罐子
			if(myToiletNode[SCENE_2].getVisible() &&
					Util.onTouchSprite(myCan, touchLocation) && myCan.getVisible()==true){			
				canPos = getTheFirstEmptyItemBoxIndex();						
				setitemWithID("itm_oil_can-hd.png",MEMO_ID,getTheFirstEmptyItemBoxIndex(),true);
				myCan.setVisible(false);
			}
			
			
		}			
		
		// The base handler still gets every touch, and true is always returned.
		super.ccTouchesBegan(event);
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {		
		// When the memo's box background is visible and nothing is zoomed, the memo view opens;
		// the can check right after then sees isZooming already true, so at most one view opens
		// per touch.
		if(!GameOver) {
		
			//click item
			if(itemBoxOnBG[memoPos].getVisible() && !haveAnyZoom()) {                              
				showMemo(true);					
			}
			if(itemBoxOnBG[canPos].getVisible() && !haveAnyZoom()) {
				showCan(true);
			}

			//click not item
			if(!itemBoxOnBG[memoPos].getVisible() && myZoomMemo.getVisible()){
				// Once the memo's box background is hidden, an open memo view is closed.
				showMemo(false);			
			}
			if(!itemBoxOnBG[canPos].getVisible() && myZoomCan.getVisible()){
				showCan(false);
			}
		}
		
		return super.ccTouchesEnded(event);
	}
	
	@Override
	public void tick(float delta) {
		super.tick(delta);
	}
	
}
