/*
 * Builds and runs one room puzzle in which the player collects a pen, a copper key, a flowered
 * vase, a cold-tap handle and a sheet of paper, then weighs chosen items on a zoomed scale. The
 * paper is kept in a chest that the key unlocks. ccTouchesBegan routes each touch: with nothing
 * selected it tries the pickups and the chest, with an item selected it tries the chest, scale,
 * vase or paper zoom, and what is left goes to the base class, after which a vase or paper zoom
 * may open. Scale contents live in itemList as boxed ids; addZoomItem and removeZoomItem draw and
 * remove their pictures, and updateScale sums itemWeight into totalWeight and turns the needle.
 * Closing the zoom in onZoomCancelClicked wins the room when the last total is 500, for example
 * VASE 480 plus PAPER_ROLL 20; otherwise closing the scale hands each item on it back to the item
 * box.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class Room42GameLayer extends RoomGameLayer {

	//================================================================================
	// ++ Variable ++
	//================================================================================
	
	protected int PEN_FULL = 1;
	/**
	 * Item ids 0 to 7 index every eight-slot array in this class; COPPER_KEY can be carried, but
	 * additemToScale never lets it onto the scale.
	 */
	protected int COPPER_KEY = 2;
	protected int VASE_FLOWER = 3;
	protected int VASE = 4;
	protected int WATER_TAP = 5;
	protected int PAPER = 6;
	protected int PAPER_ROLL = 7;
	protected int EMPTY = 0;
	/**
	 * State values are stored boxed as sprite user data and read back through hashCode, which for
	 * Integer is the value itself; they share numbers with the item ids (EMPTY, NOT_HERE and
	 * LOCKED are all 0).
	 */
	protected int HERE = 1;
	protected int NOT_HERE = 0;
	protected int LOCKED = 0;
	protected int CLOSED = 1;
	protected int OPENED = 2;
	/**
	 * Four slots, cleared by showZoomScale; the methods here track scale contents through itemList
	 * instead.
	 */
	protected int[] itemID_OnScale;
	protected int[] itemWeight;
	protected CCSprite chestBox;
	protected CCSprite myPen;
	protected CCSprite myKey;
	protected CCSprite myScale;
	protected CCSprite myScaleNeedle;
	protected CCSprite myChest;
	protected CCSprite myPaper;
	protected CCSprite myZoomScale;
	protected CCSprite myZoomScalePanel;
	protected CCSprite myZoomScaleMarker;
	protected CCSprite myZoomScaleTable;
	protected CCSprite[] myZoomItem;
	protected CCSprite myZoomVase;
	protected CCSprite myZoomPaper_Roll;
	protected CGPoint[] itmZoomPos;
	protected int num_item_OnScale;
	/**
	 * Set by the first tap on the paper or vase zoom; they choose which picture that zoom shows
	 * and are never cleared in this class.
	 */
	protected Boolean gotPaper;
	protected Boolean gotFlower;
	protected Boolean isColdWaterTapHere;
	/**
	 * Sum of itemWeight over itemList, recomputed only by updateScale while the needle exists;
	 * onZoomCancelClicked compares it with 500.
	 */
	protected float totalWeight;
	/**
	 * Degrees of needle turn per weight unit: 500 gives 500 × 0.45 = 225 degrees.
	 */
	protected float scaleRate;
	/**
	 * Last rotation target given to the needle; starts at 360 and is not reset when the scale zoom
	 * reopens.
	 */
	protected float currentDegree;
	
	//================================================================================
	// -- Variable --
	//================================================================================
	
	String[] itmFile;
	String[] itmZoomFile;
	/**
	 * Boxed item ids on the scale, in the order they were added.
	 */
	private List<Object> itemList;

	//================================================================================
	// ++ Prepare Game ++
	//================================================================================
	
	@Override
	public void createGame() 
	{
		//-- Define List/Array --//
		itemList = new ArrayList<Object>();
		// Sized 8 so they can be indexed directly by item id; at most 4 items can sit on the scale
		// at once.
		myZoomItem = new CCSprite[8];
		itemID_OnScale = new int[4];
		itemWeight = new int[8];
		itmFile = new String[8];
		itmZoomFile = new String[8];
		itmZoomPos = new CGPoint[8];
		
		// Start state: handle in place, scale empty, needle reference at 360 degrees.
		isColdWaterTapHere = true;
		num_item_OnScale = 0;
		scaleRate = 0.45f;
		currentDegree = 360.0f;
		gotPaper = false;
		gotFlower = false;
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		isEnableToiletRug = true;
		isEnableZoomTowel = false;
		
		//-- Chest Touch Area --//
        chestBox = CCSprite.sprite("none.png");
        // Invisible hit area for the chest, scaled 120 times wide and 160 times tall; chest
        // touches are tested against this sprite rather than against myChest.
        chestBox.setPosition(Util.pos(350, 350));
        chestBox.setScaleY(160 * 1.0f);
        chestBox.setScaleX(120 * 1.0f);
        this.addChild(chestBox, Global.LAYER_UI+999);
        chestBox.setVisible(false);
        
      //-- Define Weight --//
		itemWeight[EMPTY] = 0;
		// These weights decide the win. A total of 500 can come from VASE 480 + PAPER_ROLL 20,
		// while any set holding VASE_FLOWER (540) is already over 500, so the flower must be taken
		// off in the vase zoom first.
		itemWeight[PEN_FULL] = 30;
		itemWeight[COPPER_KEY] = 0;
		itemWeight[VASE_FLOWER] = 540;
		itemWeight[VASE] = 480;
		itemWeight[WATER_TAP] = 70;
		itemWeight[PAPER] = 100;
		itemWeight[PAPER_ROLL] = 20;
		
		//-- Define Item File --//
		itmFile[EMPTY] = "";
		// Item-box pictures used when an item is handed back; the vase and paper entries are zoom
		// pictures, and callers scale those slots down to 0.15 and 0.2.
		itmFile[PEN_FULL] = "itm_fountain_pen-hd.png";
		itmFile[COPPER_KEY] = "itm_key_copper-hd.png";
		itmFile[VASE_FLOWER] = "obj_zoom_vase_and_flower-hd.png";
		itmFile[VASE] = "obj_zoom_vase-hd.png";
		itmFile[WATER_TAP] = "itm_blue_hundle-hd.png";
		itmFile[PAPER] = "obj_zoom_toilet_paper-hd.png";
		itmFile[PAPER_ROLL] = "obj_zoom_toilet_roll-hd.png";
		
		//-- Define Zoom Item File --//
		itmZoomFile[EMPTY] = "";
		// Pictures drawn on the scale; EMPTY and COPPER_KEY have none, and additemToScale refuses
		// both before addZoomItem is reached.
		itmZoomFile[PEN_FULL] = "obj_zoom_fountain_pen_on_scale-hd.png";
		itmZoomFile[COPPER_KEY] = "";
		itmZoomFile[VASE_FLOWER] = "obj_zoom_vase_and_flower_on_scale-hd.png";
		itmZoomFile[VASE] = "obj_zoom_vase_on_scale-hd.png";
		itmZoomFile[WATER_TAP] = "obj_zoom_water_handle_on_scale-hd.png";
		itmZoomFile[PAPER] = "obj_zoom_toilet_paper_on_scale-hd.png";
		itmZoomFile[PAPER_ROLL] = "obj_zoom_toilet_roll_on_scale-hd.png";
		
		//================================================================================
		super.createGame(42);
		//================================================================================
		
		stageSetup();
		
		//-- Define Item Pos --//
		float y=252.5f;
		
		// Y values worked through: pen (252.5+7.5-10)*2 = 500, vase (252.5+163.5-15)*2 = 802, tap
		// (252.5+19-3)*2 = 537, paper (252.5+61.5-20)*2 = 588; each goes through Util.pos in
		// addZoomItem.
		itmZoomPos[EMPTY] = CGPoint.ccp(0,0);
		itmZoomPos[PEN_FULL] = CGPoint.ccp(420, (y+7.5f-10)*2);
		itmZoomPos[COPPER_KEY] = CGPoint.ccp(0,0);
		itmZoomPos[VASE_FLOWER] =  CGPoint.ccp(260, (y+163.5f-15)*2);
		itmZoomPos[VASE] =  CGPoint.ccp(260, (y+163.5f-15)*2);
		itmZoomPos[WATER_TAP] = CGPoint.ccp(260, (y+19.0f-3)*2);
		itmZoomPos[PAPER] = CGPoint.ccp(390, (y+61.5f-20)*2);
		itmZoomPos[PAPER_ROLL] = CGPoint.ccp(390, (y+61.5f-20)*2);
		
	}
	
	/**
	 * Parents the room's sprites on the myWashStandZoom and myToiletNode nodes, so those nodes
	 * must exist when this runs. The key starts hidden until touchToiletStand shows it. The paper
	 * sprite is a picture of the open chest with paper, placed at the chest's position one layer
	 * above it.
	 */
	public void stageSetup()
	{
		//-- Define Pen --//
		myPen = CCSprite.sprite("obj_fountain_pen-hd.png");
		myPen.setPosition(myWashStandZoom.getContentSize().width/2-116, myWashStandZoom.getContentSize().height/2-20);
		myWashStandZoom.addChild(myPen,Global.LAYER_UI+11);
		
		//-- Define Key --//
		myKey = CCSprite.sprite("obj_key_copper2-hd.png");
		myKey.setPosition(Util.pos(460,470));
		myToiletNode[SCENE_2].addChild(myKey,Global.LAYER_UI+20);
		// HERE until picked up, then NOT_HERE, so the key cannot reappear.
		myKey.setUserData(HERE);
		myKey.setVisible(false);
		
		//-- Define Scale --//
		myScale = CCSprite.sprite("obj_scale_nothing-hd.png");
		myScale.setPosition(Util.pos(352,500));
		myToiletNode[SCENE_1].addChild(myScale,Global.LAYER_UI+23);
		
		//-- Define Chest --//
		myChest = CCSprite.sprite("obj_small_chest_close-hd.png");
		myChest.setPosition(Util.pos(364,360));
		myToiletNode[SCENE_1].addChild(myChest,Global.LAYER_UI+22);
		// The chest moves from LOCKED to CLOSED through the key, then alternates between CLOSED
		// and OPENED on taps.
		myChest.setUserData(LOCKED);
		
		//-- Define Paper --//
		myPaper = CCSprite.sprite("obj_small_chest_open_with_paper-hd.png");
		myPaper.setPosition(Util.pos(364,360));
		myToiletNode[SCENE_1].addChild(myPaper,Global.LAYER_UI+23);
		myPaper.setUserData(HERE);
		myPaper.setVisible(false);
	}
	
	//================================================================================
	// ++ Zoom Scale ++
	//================================================================================

	public void showZoomScale(Boolean show)
	{
		// Each zoom open or close here first drops cached textures that nothing uses.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		myZoomBg.setVisible(show);
		
		setViewButton(show);
		
		CGPoint zoomScalePos;
		int i;
		
		// Closing nulls each sprite, which is how haveAnyZoom, updateScale and the touch code see
		// that the scale is closed.
		if(!show)
		{
			//-- myZoomScale --//
			if(myZoomScale!=null) 
			{
				myZoomScale.removeFromParentAndCleanup(true);
				myZoomScale = null;
			}
			
			//-- myZoomScalePanel --//
			if(myZoomScalePanel!=null) 
			{
				myZoomScalePanel.removeFromParentAndCleanup(true);
				myZoomScalePanel = null;
			}
			
			//-- myScaleNeedle --//
			if(myScaleNeedle!=null)  
			{
				myScaleNeedle.removeFromParentAndCleanup(true);
				myScaleNeedle = null;
			}
			
			//-- myZoomScaleMarker --//
			if(myZoomScaleMarker!=null) 
			{
				myZoomScaleMarker.removeFromParentAndCleanup(true);
				myZoomScaleMarker = null;
			}
			
			//-- myZoomScaleTable --//
			if(myZoomScaleTable!=null) 
			{
				myZoomScaleTable.removeFromParentAndCleanup(true);
				myZoomScaleTable = null;
			}
			
			//-- itemList --//
			for(i=0;i < itemList.size();i++)
			{
				int tmpID = itemList.get(i).hashCode();
				removeZoomItem(tmpID);
			}
			itemList.removeAll(itemList);
		}
		else 
		{
			zoomScalePos = CGPoint.ccp(320,274);
			
			//-- Define Body --//
			myZoomScale = CCSprite.sprite("obj_zoom_scale_body-hd.png");
			myZoomScale.setPosition(Util.pos(zoomScalePos.x,zoomScalePos.y));
			this.addChild(myZoomScale,Global.LAYER_UI+205);
			
			//-- Define Panel --//
			myZoomScalePanel = CCSprite.sprite("obj_zoom_scale_meter_panel-hd.png");
			// The panel sits 20 above the body's centre, and the needle and marker share the
			// panel's position.
			myZoomScalePanel.setPosition(myZoomScale.getPosition().x,myZoomScale.getPosition().y+20);
			this.addChild(myZoomScalePanel,Global.LAYER_UI+206);
			
			//-- Define Needle --//
			myScaleNeedle = CCSprite.sprite("obj_zoom_scale_pointer_needle-hd.png");
			myScaleNeedle.setPosition(myZoomScalePanel.getPosition());
			this.addChild(myScaleNeedle,Global.LAYER_UI+207);
			// The needle is shown at 360 while currentDegree keeps its last value, so the first
			// updateScale compares against the previous session's target.
			myScaleNeedle.setRotation(360);
			
			//-- Define Marker --//
			myZoomScaleMarker = CCSprite.sprite("obj_zoom_scale_axis_and_marker-hd.png");
			myZoomScaleMarker.setPosition(myZoomScalePanel.getPosition());
			this.addChild(myZoomScaleMarker,Global.LAYER_UI+208);
			
			//-- Define myZoomScaleTable --//
			myZoomScaleTable = CCSprite.sprite("obj_zoom_scale_table-hd.png");
			myZoomScaleTable.setPosition(Util.pos(320,480));
			// 480 is the table's empty position; updateScale drops it to 440 while anything weighs
			// more than 0.
			this.addChild(myZoomScaleTable,Global.LAYER_UI+204);
		}
		
		//-- reset itemID_OnScale List --//
		for(i=0;i<4;i++)
		{
			itemID_OnScale[i] = EMPTY;
		}
		
		num_item_OnScale = 0;
	}
		
	//================================================================================
	// ++ Game State ++
	//================================================================================

	public void setColdWaterTap(Boolean visible)
	{
		// The flag is read by touchWashStand, which hides the zoomed handles again after the base
		// class shows them.
		isColdWaterTapHere = visible;
		myWashStandColdHandle.setVisible(visible);
		myWashStandColdHandleZoom.setVisible(visible);
		myWashStandColdHandleMirrorZoom.setVisible(visible);
	}
	
	public void setChestOpen(Boolean open)
	{
		String resname;
		
		// The paper shows only while the chest is open and only if it has not been taken (user
		// data still HERE).
		if(open)
		{
			myChest.setUserData(OPENED);
			resname = "obj_small_chest_open-hd.png";
			myChest.setTexture(CCSprite.sprite(resname).getTexture());
			if(myPaper.getUserData().hashCode() == HERE) myPaper.setVisible(true);
		}
		else 
		{
			resname = "obj_small_chest_close-hd.png";
			myChest.setTexture(CCSprite.sprite(resname).getTexture());
			myChest.setUserData(CLOSED);
			
			if(myPaper.getUserData().hashCode() == HERE) myPaper.setVisible(false);
		}
		
		resname = null;
	}
	
	/**
	 * Refuses when four items are already on the scale, and refuses COPPER_KEY and EMPTY;
	 * otherwise it adds the boxed id, counts it, draws it and refreshes the needle. The caller
	 * takes the item out of the item box only when this returns true.
	 */
	public Boolean additemToScale(int itemID) 
	{
		Boolean isCompleted = false;
		
		if(num_item_OnScale>=4) 
		{
			isCompleted = false;
		}
		else if(itemID==COPPER_KEY) 
		{
			isCompleted = false;
		}
		else if(itemID==EMPTY) 
		{
			isCompleted = false;
		}
		else 
		{
			Integer itemID_obj = Integer.valueOf(itemID);
			itemList.add(itemID_obj);
			num_item_OnScale+=1;
			addZoomItem(itemID);
			updateScale();
			isCompleted = true;
		}
		
		return isCompleted;
	}
	
	/**
	 * Finds the first list entry whose hashCode equals itemID. Returns false when the scale is
	 * empty or the id is not on it.
	 */
	public Boolean RemoveItemFromScale(int itemID) 
	{
		if(num_item_OnScale>0) 
		{
			for(int i=0;i<itemList.size();i++)
			{
				int tmpID = itemList.get(i).hashCode();
				if(tmpID==itemID) 
				{
					// removeZoomItem already decrements num_item_OnScale, so no further decrement
					// is done here.
					removeZoomItem(itemID);
					itemList.remove(i);
					updateScale();
					return true;
				}
			}
		}
		else 
		{
			return false;
		}
		
		return false;
	}
	
	/**
	 * Does not touch itemList; callers remove the entry themselves.
	 */
	public void removeZoomItem(int itemID)
	{
		num_item_OnScale-=1;
		
		//-- Remove Zoom Item --//
		if(myZoomItem[itemID]!=null) 
		{
			myZoomItem[itemID].removeFromParentAndCleanup(true);
			myZoomItem[itemID] = null;
		}
		
		// After a win the items stay off the item box, because winGame sets gameFinish before the
		// scale closes.
		if(!gameFinish) 
		{
			//-- Add Item To ItemBox --//
			int tmpPos = getTheFirstEmptyItemBoxIndex();
			setitemWithID(itmFile[itemID],itemID,tmpPos,true);
			if(itemID==VASE_FLOWER || itemID==VASE)
			{
				itemBox[tmpPos].setScale(0.15f);
			}
			else if(itemID==PAPER || itemID==PAPER_ROLL)
			{
				itemBox[tmpPos].setScale(0.2f);
			}
		}
	}
	
	public void addZoomItem(int itemId)
	{
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		//-- Add Zoom Picture --//
		myZoomItem[itemId] = CCSprite.sprite(itmZoomFile[itemId]);
		myZoomItem[itemId].setPosition(Util.pos(itmZoomPos[itemId].x,itmZoomPos[itemId].y));
		
		int zValue;
		
		// The tap handle is drawn above the pen, and the pen above the other items; all three
		// layers sit below the table (204) and the body (205).
		if(itemId==Room42GameLayer.this.PEN_FULL)
		{
			zValue = 202;
		}
		else if(itemId==Room42GameLayer.this.WATER_TAP)
		{
			zValue = 203;
		}
		else 
		{
			zValue = 201;
		}
		
		this.addChild(myZoomItem[itemId],Global.LAYER_UI+zValue);
	}
	
	public void updateScale()
	{	
		// Runs only while the scale zoom is open; at other times totalWeight keeps its last value.
		if(myScaleNeedle!=null)
		{
			totalWeight = 0;
			
			for(int i=0;i<itemList.size();i++)
			{	
				int tmpID = itemList.get(i).hashCode();
				totalWeight += itemWeight[tmpID];
			}
			
			// Example: VASE 480 + PAPER_ROLL 20 = 500 gives 225 degrees, so starting from 360 the
			// needle turns to 585.
			float needleDegree = totalWeight*scaleRate;
			
			if(needleDegree!=0) 
			{
				// Turns to needleDegree+360 when that is at least the last target, and to
				// needleDegree-360 otherwise. For example, a last target of 585 and a new total of
				// 30 give 373.5 < 585, so the needle turns to -346.5.
				if(needleDegree+360>=currentDegree) 
				{
					myScaleNeedle.runAction(CCSequence.actions(CCRotateTo.action(0.25f,needleDegree+360)));
					currentDegree = needleDegree+360;
				} 
				else 
				{
					myScaleNeedle.runAction(CCSequence.actions(CCRotateTo.action(0.25f,-360+needleDegree)));
					currentDegree = -360+needleDegree;
				}
			}
			else 
			{
				// An empty scale snaps the needle to 360 without changing currentDegree.
				myScaleNeedle.setRotation(360);
			}
			
			if(totalWeight>0) 
			{
				myZoomScaleTable.setPosition(Util.pos(320,440));
			}
			else 
			{
				myZoomScaleTable.setPosition(Util.pos(320,480));
			}
		}
	}
	
	//================================================================================
	// ++ Zoom Mode ++
	//================================================================================
	
	@Override
	public Boolean haveAnyZoom()
	{
		if(super.haveAnyZoom())
		{
			return true;
		}
		else 
		{
			// Also counts the scale, vase and paper zooms as open zooms.
			if(myZoomScale==null && myZoomVase==null && myZoomPaper_Roll==null) 
			{
				return false;
			}
			else 
			{
				return true;
			}
		}
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender)
	{	
		super.onZoomCancelClicked(Sender);
		
		// Checked before showZoomScale(false), so winGame sets gameFinish before removeZoomItem
		// runs and the weighed items are not returned; the cast truncates the float sum of integer
		// weights.
		if((int)totalWeight==500) 
		{
			winGame();
		}	
		
		if(myZoomScale!=null)
		{
			showZoomScale(false);
		}
		
		// If a vase or paper zoom was open, it is closed and every item is deselected.
		if(disableZoomItem()) 
		{
			unSelectAllItem();
		}
		
		// itemSelected is a 1-based index into itemArray, with -1 meaning none; a vase or paper
		// item that is still selected is deselected here.
		if(itemSelected!=-1) 
		{
			if(itemArray[itemSelected-1]==VASE || 
			itemArray[itemSelected-1]==VASE_FLOWER || 
			itemArray[itemSelected-1]==PAPER_ROLL || 
			itemArray[itemSelected-1]==PAPER) 
			{
				unSelectItem(itemSelected-1);
			}
		}
	}
	
	//================================================================================
	// ++ Scene2 ++
	//================================================================================
	
	@Override
	public void touchWashStand(CGPoint touchLocation)
	{
		super.touchWashStand(touchLocation);
		
		// The base call may show the handle pictures; they are hidden again once the handle has
		// been taken.
		if(!isColdWaterTapHere) 
		{
			myWashStandColdHandleZoom.setVisible(false);
			myWashStandColdHandleMirrorZoom.setVisible(false);
		}
	}

	//================================================================================
		// ++ Scene3 ++
		//================================================================================

	@Override
	public void touchToiletStand(CGPoint touchLocation)
	{
		super.touchToiletStand(touchLocation);
		
		// The key shows only while the rug is visible, the key is still HERE and the toilet is
		// closed; when the toilet is not closed, the key keeps its current visibility.
		if(myToiletRug.getVisible())
		{
			if(myKey.getUserData().hashCode()==HERE) 
			{
				if(myToiletStatus == TOILET_CLOSED) 
				{
					if(!myKey.getVisible()) myKey.setVisible(true);
				}
			}
			else 
			{
				myKey.setVisible(false);
			}
		}
		else 
		{
			myKey.setVisible(false);
		}
	}
		
	//================================================================================
	// ++ Zoom Paper/Roll ++
	//================================================================================
	
	public Boolean showZoomPaperRoll(Boolean show)
	{	
		// Returns false without change while the scale zoom is open, so the two zooms never
		// overlap. The sheet picture is shown until gotPaper is set, and the roll picture after
		// that.
		if(myZoomScale!=null)
		{
			return false;
		}
		else 
		{
			CCTextureCache.sharedTextureCache().removeUnusedTextures();
			
			myZoomBg.setVisible(show);
			
			setViewButton(show);
			
			if(show)
			{
				if(!gotPaper) 
				{
					myZoomPaper_Roll = CCSprite.sprite("obj_zoom_toilet_paper-hd.png");
				}
				else 
				{
					myZoomPaper_Roll = CCSprite.sprite("obj_zoom_toilet_roll-hd.png");
				}
				
				myZoomPaper_Roll.setPosition(Util.pos(320,480));
				this.addChild(myZoomPaper_Roll,Global.LAYER_UI+211);
			} 
			else
			{
				if(myZoomPaper_Roll!=null) 
				{
					myZoomPaper_Roll.removeFromParentAndCleanup(true);
					myZoomPaper_Roll = null;
				}
			}
			
			return true;
		}
	}

	//================================================================================
	// ++ Zoom Vase ++
	//================================================================================
	
	public Boolean showZoomVase(Boolean show)
	{	
		// Same rule as the paper zoom: the flowered vase is shown until gotFlower is set, and the
		// bare vase after that.
		if(myZoomScale!=null) return false;
		
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		myZoomBg.setVisible(show);
		
		setViewButton(show);
		
		if(show)
		{
			if(!gotFlower) 
			{
				myZoomVase = CCSprite.sprite("obj_zoom_vase_and_flower-hd.png");
			}
			else 
			{
				myZoomVase = CCSprite.sprite("obj_zoom_vase-hd.png");
			}
			
			myZoomVase.setPosition(Util.pos(320,480));
			this.addChild(myZoomVase,Global.LAYER_UI+211);
		} 
		else
		{
			if(myZoomVase!=null) 
			{
				myZoomVase.removeFromParentAndCleanup(true);
				myZoomVase = null;
			}
		}
		
		return true;
	}
	
	//================================================================================
	// ++ Touch ++
	//================================================================================

	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		// convertToGL turns screen coordinates into GL ones with a bottom-left origin, so the y>50
		// checks below are measured from the bottom edge.
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// Read once before any handler runs, so zooms opened or closed during this touch do not
		// change the checks below.
		Boolean haveZoom = haveAnyZoom();
		int i;
		int j;

		// After game over or a win, every touch goes straight to the base class.
		if(!GameOver && !gameFinish)
		{
			// With nothing selected, the checks run in the order below, and the first hit handles
			// the touch and returns.
			if(itemSelected == -1) 
			{
				//-- Pen --//
				if(myPen.getParent().getVisible() && myPen.getVisible()) 
				{
					// The pen can be taken only while the wash-stand zoom that holds it is
					// visible.
					if(Util.onTouchSprite(myPen,touchLocation)) 
			        {
			        	myPen.setVisible(false);
			        	setitemWithID("itm_fountain_pen-hd.png",PEN_FULL,getTheFirstEmptyItemBoxIndex(),true);
			            return true;
			        }
				}
				
				//-- Key --//
				if(myToiletNode[SCENE_2].getVisible() && !haveZoom) 
		        {
		        	if(myKey.getVisible() && myKey.getUserData().hashCode()==HERE) 
		        	{
		         		if(Util.onTouchSprite(myKey,touchLocation)) 
		                {
			        		setitemWithID("itm_key_copper-hd.png",COPPER_KEY,getTheFirstEmptyItemBoxIndex(),true);
			        		myKey.setVisible(false);
			        		myKey.setUserData(NOT_HERE);
			            	return true;
		                }
		        	}
		        }
				
				//-- WaterTap --//
				if(myWashStandColdHandleZoom.getParent().getVisible() && myWashStandColdHandleZoom.getVisible())
				{
					if(Util.onTouchSprite(myWashStandColdHandleZoom, touchLocation)) 
					{
			        	setitemWithID("itm_blue_hundle-hd.png",WATER_TAP,getTheFirstEmptyItemBoxIndex(),true);
			        	setColdWaterTap(false);
						return true;
					}
				}
				
				//-- Vase --//
				if(myToiletNode[SCENE_2].getVisible() && myFlowerVase.getVisible() && !haveZoom) 
			    {
					//-- Vase-Flower --//
					if(Util.onTouchSprite(myFlowerVaseSprite,touchLocation)) 
			        {
			    		int itmVasePos = getTheFirstEmptyItemBoxIndex();
						setitemWithID("obj_zoom_vase_and_flower-hd.png",VASE_FLOWER,itmVasePos,true);
						itemBox[itmVasePos].setScale(0.15f);
		    			myFlowerVase.setVisible(false);
		    			return true;
			        }
				}
				
				//-- Paper --//
				if(myPaper.getParent().getVisible() && myPaper.getVisible() && !haveZoom)
				{
					if(Util.onTouchSprite(myPaper,touchLocation)) 
					{
				    	// The user data is flipped to NOT_HERE so that setChestOpen never shows
				    	// the paper again.
				    	if(myPaper.getUserData().hashCode()==HERE) 
						{
				    		int itmPaperPos = getTheFirstEmptyItemBoxIndex();
				        	setitemWithID("obj_zoom_toilet_paper-hd.png",PAPER,itmPaperPos,true);
				        	itemBox[itmPaperPos].setScale(0.2f);
				    		myPaper.setVisible(false);
				    		myPaper.setUserData(NOT_HERE);
				        	return true;
						}
				    }
				}
				
				//-- Chest --//
				if(myChest.getVisible() && myChest.getParent().getVisible() && !haveZoom)
				{
			    	if(Util.onTouchSprite(chestBox, touchLocation)) 
			    	{
			    		// Taps do nothing on a locked chest; on an unlocked one they alternate
			    		// between open and closed.
			    		if(myChest.getUserData().hashCode()!=LOCKED) 
				        {
			    			if(myChest.getUserData().hashCode()==OPENED) 
			        		{
				        		setChestOpen(false);
				            	return true;
			        		}
			    			else 
			    			{
			    				setChestOpen(true);
			    				return true;
			    			}
				        }
			    	}
			    }
		        
			    //-- Scale --//
				if(myToiletNode[SCENE_1].getVisible() && myScale.getVisible() && !haveZoom)
				{
					if(Util.onTouchSprite(myScale, touchLocation)) 
					{
						showZoomScale(true);
						return true;
					}
				}
	        	
				//-- Zoom Scale --//
				if(myZoomScaleTable!=null) 
				{
					// With the scale zoom open, tapping an item's picture above y=50 takes that
					// item off the scale; the loop index is the item id.
					for(i=0;i<8;i++)
		        	{
		        		if(myZoomItem[i]!=null) 
		        		{
		        			if(Util.onTouchSprite(myZoomItem[i],touchLocation)) 
		        			{
		        				if(touchLocation.y>50) 
		        				{
		        					RemoveItemFromScale(i);
		        					return true;
		        				}
		        			}
		        		}
		        	}
				}
			}
			else 
			{
				//-- Chest --//
				if(!haveZoom) 
				{
					if(myToiletNode[SCENE_1].getVisible())
					{
						// Using the key on the locked chest uses up the key and leaves the chest
						// CLOSED; a further tap opens it.
						if(itemArray[itemSelected-1]==COPPER_KEY) 
						{
							if(myChest.getUserData().hashCode()==LOCKED) 
							{
								if(Util.onTouchSprite(chestBox, touchLocation)) 
				                {
				                	removeItem(itemSelected-1);
				                	myChest.setUserData(CLOSED);
				                	Global.playEff(Global.EFF_KNOCKDOOR);
				                	return true;
						        }
							}
						}
					}
				}
				else 
				{
					//-- Zoom Scale --//
					if(myZoomScaleTable!=null) 
					{
						// Tapping the table above y=50 weighs the selected item; it leaves the
						// item box only if additemToScale accepts it.
						if(Util.onTouchSprite(myZoomScaleTable,touchLocation)) 
						{
							if(touchLocation.y>50) 
							{
								if(additemToScale(itemArray[itemSelected-1])) 
								{
									removeItem(itemSelected-1);
									return true;
								}
							}
						}
						
					}
					
					//-- Zoom Vase --//
					if(myZoomVase!=null) 
					{
						if(Util.onTouchSprite(myZoomVase,touchLocation)) 
						{
							if(touchLocation.y>50) 
							{
								// The first tap takes the flower: the selected item is removed and
								// VASE is put in the first empty slot, with itemSelected saved in
								// j and written back afterwards. Later taps return true and change
								// nothing.
								if(!gotFlower) 
								{
									gotFlower = true;
									String resname = "obj_zoom_vase-hd.png";
									myZoomVase.setTexture(CCSprite.sprite(resname).getTexture());
									j = itemSelected;
									removeItem(itemSelected-1);
									int tmpPos = getTheFirstEmptyItemBoxIndex();
									setitemWithID(itmFile[VASE],VASE,tmpPos,true);
									itemBox[tmpPos].setScale(0.15f);
						    		itemSelected = j;
									itemBoxOnBG[tmpPos].setVisible(true);
								}
								
								return true;
							}
								
						}
					}
					
					//-- Zoom Paper--//
					if(myZoomPaper_Roll!=null) 
					{
						if(Util.onTouchSprite(myZoomPaper_Roll,touchLocation)) 
						{
							if(touchLocation.y>50) 
							{
								// Same pattern as the vase: the selected item is replaced by
								// PAPER_ROLL, and the zoom switches to the roll picture.
								if(!gotPaper) 
								{
									gotPaper = true;
									String resname = "obj_zoom_toilet_roll-hd.png";
									myZoomPaper_Roll.setTexture(CCSprite.sprite(resname).getTexture());
									j = itemSelected;
									removeItem(itemSelected-1);
									int tmpPos = getTheFirstEmptyItemBoxIndex();
						        	setitemWithID(itmFile[PAPER_ROLL],PAPER_ROLL,tmpPos,true);
						        	itemBox[tmpPos].setScale(0.2f);
						    		itemSelected = j;
						        	itemBoxOnBG[tmpPos].setVisible(true);
								}
								
								return true;
							}
				    	}
					}
				}
			}
		}
		
		// Anything not handled above goes to the base class, and itemSelected is checked again
		// afterwards.
		super.ccTouchesBegan(event);
		
		if(itemSelected != -1) 
		{
			// A paper item opens its zoom when no zoom was open at the start of the touch or when
			// the open one is the vase, which disableZoomItem closes first; the vase branch below
			// mirrors this.
			if(!haveZoom || myZoomVase!=null) 
			{
				disableZoomItem();
			
				if(itemArray[itemSelected-1]==PAPER || itemArray[itemSelected-1]==PAPER_ROLL) 
				{
					if(showZoomPaperRoll(true)) return true;
				}
			}
			
			if(!haveZoom || myZoomPaper_Roll!=null) 
			{
				disableZoomItem();
				
				if(itemArray[itemSelected-1]==VASE || itemArray[itemSelected-1]==VASE_FLOWER) 
				{
					if(showZoomVase(true)) return true;
				}
			}
		}
		else 
		{
			// With nothing selected, any open vase or paper zoom is closed and all items are
			// deselected.
			if(disableZoomItem()) unSelectAllItem();
		}

		return true;
	}
	
	/**
	 * Closes at most one zoom, the paper before the vase, and returns whether one was open.
	 */
	public Boolean disableZoomItem()
	{	
		if(myZoomPaper_Roll!=null)
		{
			showZoomPaperRoll(false);
			return true;
		}
		else if(myZoomVase!=null) 
		{
			showZoomVase(false);
			return true;
		}
		else 
		{
			return false;
		}
	}
	
	/**
	 * Marks the room as cleared and finished and unlocks the door. An opened chest has its open
	 * picture applied again, the chest and the scale move to lower layers, and the scale shows its
	 * cleared picture.
	 */
	public void winGame()
	{	
		GameClear = true;
		gameFinish = true;
		unLockDoor();
		if(myChest.getUserData().hashCode()==OPENED) setChestOpen(true);
		myChest.getParent().reorderChild(myChest, Global.LAYER_UI+12);
		myScale.getParent().reorderChild(myScale, Global.LAYER_UI+13);
		String resname = "obj_scale_clear-hd.png";
		myScale.setTexture(CCSprite.sprite(resname).getTexture());
	}
	
	//================================================================================
	// ++ Game Loop ++
	//================================================================================
	
	@Override
	public void tick(float dt) 
    {
		// Adds nothing to the base game loop.
		super.tick(dt);
    }
	
}
