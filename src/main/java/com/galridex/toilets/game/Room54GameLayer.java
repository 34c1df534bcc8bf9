/*
 * Runs the room 54 puzzle. The player picks up a magnet under the carpet corner, a rope inside the
 * toilet zoom and an iron bar in scene 2. Once all three are held, selecting them together
 * combines them into a tool. The tool is used on the zoomed jail door to pull out a gold key, and
 * the key opens the locked door. ccTouchesBegan drives most of these steps, tick turns on
 * multi-select after three pickups, and itmpos records each part's item box so the parts can be
 * removed when the tool replaces them.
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

public class Room54GameLayer extends RoomGameLayer 
{
	/**
	 * Item IDs passed to setitemWithID and compared with itemArray entries; MAGNET, STRING and BAR
	 * also index itmpos.
	 */
	protected static final int MAGNET = 1, STRING = 2, BAR = 3, TOOL = 4, GOLD_KEY = 5;
	
	protected CCSprite myZoomDoor, myZoomJail, myZoomHole, myKey, myTool;
	protected CCSprite myZoomBar, myZoomMagnet, myZoomString;
	protected CCSprite myZoomBoxBg, myZoomTool, myZoomExit;
	protected CCSprite myMagnet, myString;
	/**
	 * gotMagnet switches the carpet sprite to its trace texture after pickup; haveCombine is set
	 * by combine(), after which the next single-select tap swaps the parts for the tool.
	 */
	protected Boolean gotMagnet, haveCombine;
	
	// item box positions, indexed by item ID (MAGNET, STRING, BAR)
	protected int[] itmpos;
	/**
	 * Counts the parts picked up; tick enables multi-select at 3 and combine() resets it to 0.
	 */
	protected int itmCount;
	
	protected CCSprite myDoorJail, myBar;
	
	/**
	 * gotKey stops showDoorJail from recreating the key once it has been pulled out; toolUsed is
	 * true while the tool sits in the hole.
	 */
	protected Boolean gotKey, toolUsed;
	
	public void createGame()
	{
		isEnableCorner = true;
		gotMagnet = false;
		haveCombine = false;
		
		// Size 4 so IDs 1 to 3 index it directly; -1 marks a part not yet collected, and slot 0 is
		// never assigned, so it keeps -1.
		itmpos = new int[4];
		itmCount = 0;
		for(int i = 0; i < 4; i++)
			itmpos[i] = -1;
		
		toolUsed = false;
		gotKey = false;
		lastLocation = new CGPoint();
		
		onMoveFlag = false;
		
		// The base setup runs before stageSetup, which adds children to myToiletNode and
		// myZoomToilet; the opened-door texture is then replaced with the jail variant.
		super.createGame(54);
		stageSetup();
		myTouchDoor[DOOR_OPENED].setTexture(CCSprite.sprite("obj_door_open_jail-hd.png").getTexture());
	}

	//####################### Sub-function #######################//
	public void stageSetup()
	{
		// Jail bars drawn over the door in scene 1; touchDoorEvent removes them once the door
		// opens.
		myDoorJail = CCSprite.sprite("obj_door_close_jail-hd.png");
		myDoorJail.setPosition(Util.pos(DOOR_X, DOOR_Y));
		myToiletNode[SCENE_1].addChild(myDoorJail, Global.LAYER_UI+25);
		
		myZoomBoxBg = CCSprite.sprite("bg_zoom-hd.png");
		myZoomBoxBg.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
		myZoomBoxBg.setPosition(Util.pos(Util.g_fBaseImageWidth/2, 100));
		addChild(myZoomBoxBg, Global.LAYER_UI+203);
		myZoomBoxBg.setVisible(false);
		
		myBar = CCSprite.sprite("obj_ironbar-hd.png");
		myBar.setPosition(Util.pos(110, 190));
		myToiletNode[SCENE_2].addChild(myBar, Global.LAYER_UI+15);
		
		myString = CCSprite.sprite("obj_zoom_rope-hd.png");
		// Position is in myZoomToilet's local space, 12 left of its centre and 100 below, so the
		// rope appears only with the toilet zoom.
		myString.setPosition(myZoomToilet.getContentSize().width/2.0f - 12.0f, myZoomToilet.getContentSize().height/2.0f - 100.0f);
		myZoomToilet.addChild(myString, Global.LAYER_UI+5);
	}
	
	public Boolean touchDoorEvent(CGPoint Location)
	{
		Boolean haveTouchDoor;
		if(myDoorStatus == DOOR_LOCKED)
		{	
			// While locked, a touch outside the door returns false without reaching the base
			// handler.
			if(Util.onTouchSprite(myTouchDoor[0], Location) == false)
			{
				haveTouchDoor = false;
				return haveTouchDoor;
			}
			else
			{
				// itemSelected is 1-based, so slot itemSelected-1 holds the selected item; a
				// selected gold key wins the game and is removed from the inventory.
				if(itemSelected != -1 && itemArray[itemSelected-1] == GOLD_KEY)
				{
					winGame();
					removeItem(itemSelected-1);
					haveTouchDoor = true;
					return haveTouchDoor;
				}
			}
		}

		haveTouchDoor = super.touchDoorEvent(Location);
		
		// If the base handler has just opened the door, the jail bars are removed and nulled.
		if(haveTouchDoor == true && myDoorStatus == DOOR_OPENED)
		{
			myDoorJail.removeFromParentAndCleanup(true);
			myDoorJail = null;
		}
		
		return haveTouchDoor;
	}
	
	public Boolean haveAnyZoom()
	{
		// The combine box and the door zoom also count as zooms, and that blocks world pickups in
		// ccTouchesBegan.
		if(super.haveAnyZoom() == false && myZoomBoxBg.getVisible() == false && myZoomDoor == null)
			return false;
		else
			return true;
	}
	
	public void showDoorJail(Boolean flag) 
	{
		// Each sprite is built lazily behind a null check, so repeated calls don't duplicate it;
		// false removes every sprite and nulls it so the next call rebuilds it.
		setViewButton(flag);
		if(flag == true) 
		{
			if(myZoomDoor == null)
			{
				myZoomDoor = CCSprite.sprite("obj_zoom_door_close_054-hd.png");
				myZoomDoor.setPosition(Util.pos(320, myZoomDoor.getContentSize().height/2.0f));
				addChild(myZoomDoor, Global.LAYER_UI+5);
			}
			
			if(myZoomHole == null)
			{
				myZoomHole = CCSprite.sprite("obj_zoom_door_jail_hole-hd.png");
				// The hole sits at x from Util.pos(320, 0) and 360 below the door zoom's centre;
				// jail, key and tool share that spot, stacked on layers 106 to 109.
				myZoomHole.setPosition(Util.pos(320, 0).x, myZoomDoor.getPosition().y - 360.0f);
				addChild(myZoomHole, Global.LAYER_UI+106);
			}
			
			if(myZoomJail == null)
			{
				myZoomJail = CCSprite.sprite("obj_zoom_door_jail-hd.png");
				myZoomJail.setPosition(myZoomHole.getPosition());
				addChild(myZoomJail, Global.LAYER_UI+107);
			}
			
			// The key is shown only until taken, and the tool is shown again if it was left
			// inserted.
			if(myKey == null && gotKey == false)
			{
				myKey = CCSprite.sprite("obj_zoom_door_jail_goldkey-hd.png");
				myKey.setPosition(myZoomHole.getPosition());
				addChild(myKey, Global.LAYER_UI+108);	
			}
			
			if(myTool == null && toolUsed == true)
			{
				myTool = CCSprite.sprite("obj_zoom_magnet_with_ironbar_use-hd.png");
				myTool.setPosition(myZoomHole.getPosition());
				addChild(myTool, Global.LAYER_UI+109);			
			}
		}
		else 
		{
			if(myZoomDoor != null) {
				myZoomDoor.removeFromParentAndCleanup(true);
				myZoomDoor = null;
			}
			if(myZoomHole != null) {
				myZoomHole.removeFromParentAndCleanup(true);
				myZoomHole = null;
			}
			if(myZoomJail != null) {
				myZoomJail.removeFromParentAndCleanup(true);
				myZoomJail = null;
			}
			if(myKey != null) {
				myKey.removeFromParentAndCleanup(true);
				myKey = null;
			}
			if(myTool != null) {
				myTool.removeFromParentAndCleanup(true);
				myTool = null;
			}
		}
	}	
	
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		hideAllZoom();
		
		// Cancelling while the tool is inserted consumes the selected item.
		if(toolUsed == true && itemSelected != -1)
			removeItem(itemSelected-1);
		
		unSelectAllItem();
		
		if(myZoomDoor != null)
			showDoorJail(false);
		
		// closing the combine zoom replaces the parts with the combined tool
		if(myZoomTool != null)
		{
			myZoomTool.removeFromParentAndCleanup(true);
			myZoomTool = null;
			// Removes every slot in itmpos, including slot 0; the literal 4 below equals TOOL.
			for(int i = 0; i < 4; i++)
				removeItem(itmpos[i]);
			
			int tmpPos = getTheFirstEmptyItemBoxIndex();
			setitemWithID("itm_magnet_with_ironbar-hd.png", 4, tmpPos, true);
		}
	}
	
	public Boolean touchFloorCornerEvent(CGPoint Location)
	{
		Boolean isTouched = super.touchFloorCornerEvent(Location);
		if(isTouched)
		{
			// The magnet sprite appears when the base handler shows the corner, using the trace
			// texture once the magnet is taken, and is removed when the corner hides.
			if(myFloorCorner.getVisible() == true)
			{
				if(myMagnet == null)
				{
					if(gotMagnet == false)
						myMagnet = CCSprite.sprite("obj_toilet_side_carpet_open_magnet-hd.png");
					else 
						myMagnet = CCSprite.sprite("obj_toilet_side_carpet_open_magnet_trace-hd.png");
					myMagnet.setPosition(Util.pos(606, 160));
					myToiletNode[SCENE_2].addChild(myMagnet, Global.LAYER_UI+20);
				}
			}
			else 
			{
				if(myMagnet != null)
				{
					myMagnet.removeFromParentAndCleanup(true);
					myMagnet = null;
				}
			}
		}
		return isTouched;
	}
	
	//####################### Sub-function Touch Handle #######################//
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		Boolean isAnyZoom = haveAnyZoom();
		
		//Custom..............
		if(GameOver == false && gameFinish == false)
		{
			// Pickups happen only with nothing selected; each stores its item box in itmpos[ID]
			// and increments itmCount.
			if(itemSelected == -1)
			{
				if(myFloorCorner.getVisible() == true && isAnyZoom == false)
				{
					if(gotMagnet == false && Util.onTouchSprite(myMagnet, touchLocation) == true)
					{
						itmpos[1] = getTheFirstEmptyItemBoxIndex();
						setitemWithID("itm_magnet-hd.png", 1, itmpos[1], true);
						gotMagnet = true;
						myMagnet.setTexture(CCSprite.sprite("obj_toilet_side_carpet_open_magnet_trace-hd.png").getTexture());
						itmCount++;
						
						return super.ccTouchesBegan(event);
					}
				}
				// The bar pickup returns true directly instead of calling the base handler, as the
				// other pickups do.
				if(myBar.getVisible() == true && myToiletNode[SCENE_2].getVisible() == true && isAnyZoom == false)
				{
					if(Util.onTouchSprite(myBar, touchLocation) == true)
					{
						itmpos[3] = getTheFirstEmptyItemBoxIndex();
						setitemWithID("itm_ironbar-hd.png", 3, itmpos[3], true);
						myBar.setVisible(false);
						itmCount++;
						return true;
					}
				}
				// No isAnyZoom check here, because the rope is only reachable inside the toilet
				// zoom.
				if(myString.getVisible() == true && myZoomToilet.getVisible() == true)
				{
					if(Util.onTouchSprite(myString, touchLocation) == true)
					{
						itmpos[2] = getTheFirstEmptyItemBoxIndex();
						setitemWithID("itm_rope-hd.png", 2, itmpos[2], true);
						myString.setVisible(false);
						itmCount++;
					
						return super.ccTouchesBegan(event);
					}
				}
				if(myToiletNode[SCENE_1].getVisible() == true && myDoorJail.getVisible() == true && isAnyZoom == false)
				{
					if(Util.onTouchSprite(myDoorJail, touchLocation) == true)
					{
						showDoorJail(true);
						return super.ccTouchesBegan(event);
					}
				}
			}
			else if(itemSelected != -1 && itemArray[itemSelected-1] == TOOL)
			{
				// With TOOL selected, touching the door zoom inserts the tool once; myTool == null
				// blocks a second insert.
				if(myZoomDoor != null && myTool == null && Util.onTouchSprite(myZoomDoor, touchLocation) == true)
				{
					toolUsed = true;
					myTool = CCSprite.sprite("obj_zoom_magnet_with_ironbar_use-hd.png");
					myTool.setPosition(myZoomHole.getPosition());	
					addChild(myTool, Global.LAYER_UI+209);
					return super.ccTouchesBegan(event);
				}
			}
			
			// touching the inserted tool pulls out the gold key
			if(myZoomDoor != null && myTool != null && Util.onTouchSprite(myTool, touchLocation) == true)
			{
				myTool.removeFromParentAndCleanup(true);
				myTool = null;
				myKey.removeFromParentAndCleanup(true);
				myKey = null;
				// The tool, if still selected, is removed; gotKey keeps showDoorJail from
				// recreating the key, which is added as GOLD_KEY.
				if(itemSelected != -1)
					removeItem(itemSelected-1);
				gotKey = true;
				
				toolUsed = false;
				
				int tmpPos = getTheFirstEmptyItemBoxIndex();
				setitemWithID("itm_key_gold-hd.png", GOLD_KEY, tmpPos, true);
			}
		}
		
		//Common Selection Function.........
		super.ccTouchesBegan(event);
		
		if(isMultiSelectItem == false)
		{	
			hideAllZoom();

			if(haveCombine == false)
			{
				if(itemSelected != -1)
					showZoomItem(itemArray[itemSelected-1]);
			}
			else
			{
				if(myZoomTool != null)
				{
					myZoomTool.removeFromParentAndCleanup(true);
					myZoomTool = null;
					for(int i = 0; i < 4; i++)
						removeItem(itmpos[i]);
					
					int tmpPos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_magnet_with_ironbar-hd.png", TOOL, tmpPos, true);
					return true;
				}
			}
		}
		else
		{
			// itmpos[1..3] are all set here, since multi-select turns on only after itmCount
			// reaches 3, and each part can be picked up once.
			if(itemBoxOnBG[itmpos[2]].getVisible() == true && itemBoxOnBG[itmpos[1]].getVisible() == true && itemBoxOnBG[itmpos[3]].getVisible() == true)
			{
				combine();
			}
		}
		return true;
	}

	protected CGPoint lastLocation;
	protected Boolean onMoveFlag;
	
	public boolean ccTouchesMoved(MotionEvent event) 
	{
		CGPoint touchLocation= new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// The first move of a drag only records the point; later moves take the offset from the
		// previous point, and ccTouchesEnded clears the flag.
		if(onMoveFlag == false)
		{
			onMoveFlag = true;
			lastLocation = touchLocation;
			return super.ccTouchesMoved(event);
		}
	
		CGPoint offset = new CGPoint();
		offset = CGPoint.ccpSub(touchLocation, lastLocation);
	
		lastLocation = touchLocation;
		
		return super.ccTouchesMoved(event);
	}
	
	public boolean ccTouchesEnded(MotionEvent event)
	{
		CGPoint touchLocation= new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		onMoveFlag = false;
		
		return super.ccTouchesEnded(event);
	}

	public void tick(float dt)
	{	
		super.tick(dt);
		// Multi-select turns on once the three parts are held; the view button is hidden when
		// nothing is selected and no zoom is open.
		if(itmCount >= 3)
			isMultiSelectItem = true;
		
		if(itemSelected == -1 && haveAnyZoom() == false)
			setViewButton(false);
	}	
	
	//######################## Custom Function ##########################
	public void combine()
	{
		// The box and the tool both fade in from opacity 0 over 0.7 seconds; the count reset and
		// flag change return to single-select so the next tap performs the swap.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		setViewButton(true);
		myZoomBoxBg.setVisible(true);
		myZoomBoxBg.setOpacity(0);
		
		if(myZoomTool == null)
		{
			myZoomTool = CCSprite.sprite("obj_zoom_magnet_with_ironber-hd.png");
			myZoomTool.setPosition(Util.pos(320, 480));
			addChild(myZoomTool, Global.LAYER_UI+205);
			myZoomTool.setOpacity(0);
		}
		myZoomTool.runAction(CCFadeIn.action(0.7f));
		
		myZoomBoxBg.runAction(CCFadeIn.action(0.7f));
		
		itmCount = 0;
		isMultiSelectItem = false;
		
		haveCombine = true;
	}
	
	public void showZoomItem(int itemID)
	{
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		setViewButton(true);
		
		// Only BAR, STRING and MAGNET have zoom sprites; other IDs show just the background.
		if(itemID == BAR && myZoomBar == null)
		{
			myZoomBar = CCSprite.sprite("obj_zoom_ironbar-hd.png");
			myZoomBar.setPosition(Util.pos(320, 480));
			addChild(myZoomBar, Global.LAYER_UI+205);
		}
		else if(itemID == STRING && myZoomString == null)
		{
			myZoomString = CCSprite.sprite("obj_zoom_rope2-hd.png");
			myZoomString.setPosition(Util.pos(320, 480));
			addChild(myZoomString, Global.LAYER_UI+205);
		}
		else if(itemID == MAGNET && myZoomMagnet == null)
		{
			myZoomMagnet = CCSprite.sprite("obj_zoom_magnet-hd.png");
			myZoomMagnet.setPosition(Util.pos(320, 480));
			addChild(myZoomMagnet, Global.LAYER_UI+205);
		}
		
		myZoomBoxBg.setVisible(true);
	}
	
	public void hideAllZoom()
	{
		// Hides the background and the item zooms but leaves myZoomTool, which the combine swap
		// removes.
		myZoomBoxBg.setVisible(false);
		if(myZoomBar != null)
		{
			myZoomBar.removeFromParentAndCleanup(true);
			myZoomBar = null;
		}
		if(myZoomMagnet != null)
		{
			myZoomMagnet.removeFromParentAndCleanup(true);
			myZoomMagnet = null;
		}
		if(myZoomString != null)
		{
			myZoomString.removeFromParentAndCleanup(true);
			myZoomString = null;
		}
	}
	
	public void winGame() 
	{
		// Setting these flags stops the custom branch of ccTouchesBegan from handling further
		// touches.
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}	
}
