/*
 * A room in which three items are collected and then merged into one brush that wipes dirt off the
 * zoomed toilet to uncover the hint image lying beneath it. The bar is picked up in scene 1, the
 * brush inside the wash-stand zoom, and the wire behind a control-panel cover that touches open
 * and close. ccTouchesBegan handles pickups and the cover first, then lets the base class process
 * the touch and shows the selected item's zoom or finishes a merge. itmCount, read by tick,
 * switches multi-select on at three, and combine resets it and sets haveCombine so the next touch
 * or cancel swaps the items for the merged one.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class Room57GameLayer extends RoomGameLayer {
	/**
	 * Item IDs stored in itemArray; showZoomItem and the touch handlers compare against them, and
	 * H_M_BRUSH is the merged item.
	 */
	protected static final int HANDLE_ID = 1;
	protected static final int BRUSH_ID = 2;
	protected static final int WIRE_ID = 3;
	protected static final int H_M_BRUSH = 4;
	
	protected CCSprite myHandle, myBrush, myWire;
	protected CCSprite myZoomHandle, myZoomBrush, myZoomWire;
	protected CCSprite myTPCover;
	/**
	 * Toggled by touching the cover; the wire sprite is only shown while this is true.
	 */
	protected Boolean isCoverOpen;
	/**
	 * Stays true until the wire is taken, so opening the cover again never re-creates a collected
	 * wire.
	 */
	protected Boolean isWireHere;
	
	protected CCSprite dirt;
	/**
	 * Counts pickups; tick enables multi-select at 3 or more and combine sets it back to 0.
	 */
	protected int itmCount;
	/**
	 * Set by combine; afterwards the next touch or cancel replaces the inventory with the merged
	 * item.
	 */
	protected Boolean haveCombine;
	protected CCSprite myHint;
	protected CCSprite zoomhandMakeBrush, handMakeBrush;
	
	// 動作
	protected CCSprite myZoomBoxBg;
	protected CGPoint lastLocation;
	protected Boolean onMoveFlag;
	@Override
	public void createGame(){
		isCoverOpen = false;
		isWireHere = true;
		itmCount = 0;
		haveCombine = false;
		finalNumber = "39857";
		
		// 動作
		lastLocation = new CGPoint();
		onMoveFlag = false;
		
		// stageSetup attaches sprites to myToiletNode, myZoomToilet and myWashStandZoom, so it
		// must run after the room is built.
		super.createGame(57);
		stageSetup();
		setCalculator();
	}
	
	public void stageSetup(){
		myHandle = CCSprite.sprite("obj_wooden_bar-hd.png");
		myHandle.setPosition(Util.pos(366f,348f));
		myToiletNode[SCENE_1].addChild(myHandle, Global.LAYER_UI + 20);
		
		dirt = CCSprite.sprite("obj_zoom_toilet_open_dirt-hd.png");
		// Centred 20 below the zoom's middle; myHint sits at the same point one layer lower, so it
		// is hidden until the dirt fades.
		dirt.setPosition(myZoomToilet.getContentSize().width / 2f, myZoomToilet.getContentSize().height / 2f - 20f);
		myZoomToilet.addChild(dirt, Global.LAYER_UI + 2);
		
		myHint = CCSprite.sprite("obj_zoom_057pass-hd.png");
		myHint.setPosition(dirt.getPosition());
		myZoomToilet.addChild(myHint, Global.LAYER_UI + 1);
		
		// 動作
		myZoomBoxBg = CCSprite.sprite("bg_zoom-hd.png");
		// Anchored at bottom centre and placed 100 up, then stretched 1.5 times vertically; hidden
		// until an item zoom or combine shows it.
		myZoomBoxBg.setAnchorPoint(CGPoint.ccp(0.5f, 0f));
		myZoomBoxBg.setPosition(Util.pos(Util.g_fBaseImageWidth/2, 100f));
		myZoomBoxBg.setScaleY(1.5f);
		this.addChild(myZoomBoxBg, Global.LAYER_UI + 203);
		myZoomBoxBg.setVisible(false);
		
		myBrush = CCSprite.sprite("obj_zoom_brush-hd.png");
		myBrush.setPosition(myWashStandZoom.getContentSize().width / 2 - 100, myWashStandZoom.getContentSize().height / 2 - 40);
		myWashStandZoom.addChild(myBrush, Global.LAYER_UI + 1);
		myBrush.setScale(0.5f);
	}
	
	@Override
	public void touchControlPanelEvent(CGPoint touchLocation){
		super.touchControlPanelEvent(touchLocation);
		
		// The cover sprite is built once per panel zoom, since cancel discards it; a still-present
		// wire is added above it only if the cover was left open.
		if(myZoomTPanel!=null && myTPCover==null)
		{
			myTPCover = CCSprite.sprite("obj_zoom_washer_controller_open-hd.png");
			myTPCover.setPosition(myZoomTPanel.getPosition());
			this.addChild(myTPCover, Global.LAYER_UI + 121);
			
			if(!isCoverOpen)
				myTPCover.setVisible(false);
			else if(isWireHere && myWire == null)
			{
				myWire = CCSprite.sprite("obj_zoom_washer_controller_wire-hd.png");
				myWire.setPosition(myZoomTPanel.getPosition());
				this.addChild(myWire, Global.LAYER_UI+122);
			}
		}
	}
	
	@Override
	public Boolean haveAnyZoom(){
		// The item-zoom backdrop counts as an open zoom too, which blocks the bar pickup and keeps
		// the view button shown.
		if(!super.haveAnyZoom() && !myZoomBoxBg.getVisible())
			return false;
		else 
			return true;
		
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		// Discarded so the next panel zoom rebuilds the cover in its current open or closed state.
		if(myTPCover != null)
		{
			myTPCover.removeFromParentAndCleanup(true);
			myTPCover = null;
		}
		if(myZoomBoxBg.getVisible())
		{
			showZoomItem(false,0);
			unSelectAllItem();
		}
		
		// If the merged item is still on screen, cancelling completes the merge the same way
		// ccTouchesBegan does: slots 0 to 3 are cleared and the handmade brush goes into the first
		// empty box.
		if(zoomhandMakeBrush!=null)
		{
			myZoomBoxBg.setVisible(false);
			zoomhandMakeBrush.removeFromParentAndCleanup(true);
			zoomhandMakeBrush = null;
			
			for(int i = 0; i < 4; i++)
				removeItem(i);
			
			int tmpPos = getTheFirstEmptyItemBoxIndex();
			setitemWithID("itm_handmade_brush-hd.png", H_M_BRUSH, tmpPos, true);
		}
	}
	
	/**
	 * With flag true the backdrop is shown and the sprite for itemID is created if absent; with
	 * flag false the brush, wire and bar zooms are removed but zoomhandMakeBrush is left, because
	 * cancel or the next touch removes it.
	 */
	public void showZoomItem(Boolean flag ,int itemID)
	{
		// 動作
		myZoomBoxBg.setVisible(flag);
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		if(flag)
		{
			setViewButton(true);
			
			if(itemID==BRUSH_ID && myZoomBrush==null)
			{
				myZoomBrush = CCSprite.sprite("obj_zoom_brush-hd.png");
				myZoomBrush.setPosition(Util.pos(320f,480f));
				this.addChild(myZoomBrush, Global.LAYER_UI + 222);
			}
			
			if(itemID==WIRE_ID && myZoomWire==null)
			{
				myZoomWire = CCSprite.sprite("obj_zoom_wire-hd.png");
				myZoomWire.setPosition(Util.pos(320f,480f));
				this.addChild(myZoomWire, Global.LAYER_UI + 222);
			}
			
			if(itemID==HANDLE_ID && myZoomHandle==null)
			{
				myZoomHandle = CCSprite.sprite("obj_zoom_woddenbar-hd.png");
				myZoomHandle.setPosition(Util.pos(320f,480f));
				this.addChild(myZoomHandle, Global.LAYER_UI + 222);
			}
			
			if(itemID==H_M_BRUSH && zoomhandMakeBrush==null)
			{
				zoomhandMakeBrush = CCSprite.sprite("obj_zoom_handmade_brush-hd.png");
				zoomhandMakeBrush.setPosition(Util.pos(320f,480f));
				this.addChild(zoomhandMakeBrush, Global.LAYER_UI + 222);
			}
		}
		else
		{
			if(myZoomBrush != null)
			{
				myZoomBrush.removeFromParentAndCleanup(true);
				myZoomBrush = null;
			}
			
			if(myZoomWire != null)
			{
				myZoomWire.removeFromParentAndCleanup(true);
				myZoomWire = null;
			}
			
			if(myZoomHandle != null)
			{
				myZoomHandle.removeFromParentAndCleanup(true);
				myZoomHandle = null;
			}
		}
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		// Converts the view's top-left touch coordinates to the bottom-left GL space the sprites
		// use.
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// Taken before any branch runs, so each check sees the zoom state from before this touch.
		Boolean isAnyZoom = haveAnyZoom();
		
		if (!GameOver && !gameFinish) {
			Boolean washStandflag = false;
			if(myWashStandZoom != null)
				washStandflag = myWashStandZoom.getVisible();
			// The brush can only be taken inside the wash-stand zoom; each pickup fills the first
			// empty box and adds one to itmCount.
			if(washStandflag && myBrush!=null && Util.onTouchSprite(myBrush, touchLocation))
			{
				int tmpPos = getTheFirstEmptyItemBoxIndex();
				setitemWithID("itm_brush-hd.png", BRUSH_ID, tmpPos, true);
				myBrush.removeFromParentAndCleanup(true);
				myBrush = null;
				itmCount = itmCount + 1;
				// The base class still receives the touch after a pickup.
				return super.ccTouchesBegan(event);
			}
			
			Boolean Handleflag = false;
			if(myHandle != null)
				Handleflag = myHandle.getVisible();
			if(myToiletNode[SCENE_1].getVisible() && !isAnyZoom && Handleflag &&
			   Util.onTouchSprite(myHandle, touchLocation))
			{
				int tmpPos = getTheFirstEmptyItemBoxIndex();
				setitemWithID("itm_wooden_bar-hd.png", HANDLE_ID, tmpPos, true);
				myHandle.removeFromParentAndCleanup(true);
				myHandle = null;
				itmCount = itmCount + 1;
				return super.ccTouchesBegan(event);
			}
			
			// Only while the panel zoom and its cover exist; the wire is tested before the cover
			// because both are centred on the panel, so a touch on the wire takes it instead of
			// closing the cover.
			if( myZoomTPanel!=null && myTPCover != null)
			{
				if(isWireHere && myWire!=null && Util.onTouchSprite(myWire, touchLocation))
				{
					isWireHere = false;
					if(myWire!=null)
					{
						myWire.removeFromParentAndCleanup(true);
						myWire = null;
					}
					
					int tmpPos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_wire-hd.png", WIRE_ID, tmpPos, true);
					itmCount = itmCount + 1;
					return super.ccTouchesBegan(event);
				}
				
				if(Util.onTouchSprite(myTPCover, touchLocation))
				{
					// Closing removes the wire sprite but leaves isWireHere, so reopening brings
					// the wire back.
					isCoverOpen = !isCoverOpen;
					if(isCoverOpen)
					{
						myTPCover.setVisible(true);
						if(isWireHere && myWire == null)
						{
							myWire = CCSprite.sprite("obj_zoom_washer_controller_wire-hd.png");
							myWire.setPosition(myZoomTPanel.getPosition());
							this.addChild(myWire, Global.LAYER_UI + 122);
						}
					}
					else
					{
						myTPCover.setVisible(false);
						if(myWire!=null)
						{
							myWire.removeFromParentAndCleanup(true);
							myWire = null;
						}
					}
					
					return super.ccTouchesBegan(event);
				}
			}
		}
		
		super.ccTouchesBegan(event);
		// itemSelected is a 1-based box number, hence itemArray[itemSelected - 1]; the old zoom is
		// always cleared before the selected item's zoom is shown.
		if(!isMultiSelectItem)
		{
			showZoomItem(false, 0);
			if(!haveCombine )
			{
				if(itemSelected != -1)
					showZoomItem(true, itemArray[itemSelected-1]);
			}
			else if(zoomhandMakeBrush!=null)
			{
				zoomhandMakeBrush.removeFromParentAndCleanup(true);
				zoomhandMakeBrush = null;
				
				for(int i = 0; i < 4; i++)
					removeItem(i);
				
				int tmpPos = getTheFirstEmptyItemBoxIndex();
				setitemWithID("itm_handmade_brush-hd.png", H_M_BRUSH, tmpPos, true);
				return true;
			}
		}
		else
		{
			// In multi-select, combine runs only when itemBoxOnBG 0, 1 and 2 are all visible.
			if(itemBoxOnBG[0].getVisible() && itemBoxOnBG[1].getVisible() && itemBoxOnBG[2].getVisible())
				combine();
		}
		
		return true;
	}
	
	// 動作
	public boolean ccTouchesMoved(MotionEvent event){
		CGPoint moveLocation = new CGPoint();
		moveLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// The first move of a drag seeds lastLocation, so its delta is zero.
		if(onMoveFlag == false)
		{
			onMoveFlag = true;
			lastLocation = moveLocation;
		}
		CGPoint viewAmount = CGPoint.ccpSub(moveLocation, lastLocation);
		
		if(itemSelected!=-1 && myZoomToilet.getVisible())
		{
			if(itemArray[itemSelected - 1] == H_M_BRUSH)
			{
				// Each move event over the dirt with the merged brush selected lowers opacity by
				// 1, so from the default 255 it takes 255 events to clear fully.
				if(Util.onTouchSprite(dirt, moveLocation) && dirt.getOpacity()>0)
				{
					int tmp = dirt.getOpacity() - 1;
					dirt.setOpacity(tmp);
				}
			}
		}
		lastLocation = moveLocation;
		return super.ccTouchesMoved(event);
	}
	
	public void combine()
	{
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		setViewButton(true);
		
		// 動作
		myZoomBoxBg.setVisible(true);
		// Backdrop and merged item start at opacity 0 and fade in together over 0.7 seconds.
		myZoomBoxBg.setOpacity(0);
		showZoomItem(true, H_M_BRUSH);
		if(zoomhandMakeBrush!=null)
			zoomhandMakeBrush.setOpacity(0);
		zoomhandMakeBrush.runAction(CCFadeIn.action(0.7f));
		myZoomBoxBg.runAction(CCFadeIn.action(0.7f));
		
		// Resetting itmCount makes tick turn multi-select off; haveCombine routes the next touch
		// to the merge completion.
		itmCount = 0;
		isMultiSelectItem = false;
		haveCombine = true;
	}
	
	public void winGame()
	{
		// gameFinish stops ccTouchesBegan's pickup and cover branches.
		GameClear = true;
		gameFinish = true;
		
		unLockDoor();
	}
	
	// 動作
	public boolean ccTouchesEnded(MotionEvent event){
		@SuppressWarnings("unused")
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// Cleared so the next drag seeds lastLocation again.
		onMoveFlag = false;
		return super.ccTouchesEnded(event);
	}
	
	@Override
	public void tick(float dt){
		super.tick(dt);
		
		// Multi-select turns on once the three items have been picked up.
		if(itmCount >= 3)
			isMultiSelectItem = true;
		else 
			isMultiSelectItem = false;
		
		// The view button is hidden only when no item is selected and no zoom is open.
		if(itemSelected == -1 && !haveAnyZoom())
			setViewButton(false);
	}
}
