/*
 * Builds room 45: a shelf and a colour-button panel in the second scene, and a laser outlet, three
 * laser sprites and a green locker in the first scene. Tapping the shelf or the panel opens a zoom
 * view whose sprites are created on open and released on close, and rebuilt each time from
 * startBoxStatus, endBoxStatus, scissorsStatus and transmitterStatus. Entering the ten-press
 * sequence on the panel unlocks the shelf goal box, which lets the scissors be picked up as item
 * id 1. Opening the green locker shows the transmitter, and touching it with that item selected
 * hides the lasers and calls winGame. Every path through ccTouchesBegan ends by passing the touch
 * to the superclass.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class Room45GameLayer extends RoomGameLayer
{
	
	/**
	 * States for the shelf boxes: the goal box starts LOCKED, the start box starts CLOSED, and
	 * both addZoomShelf and ccTouchesBegan compare against OPENED.
	 */
	protected static final int LOCKED = 0;
	protected static final int CLOSED	= 1;
	protected static final int OPENED = 2;

	/**
	 * Whether the scissors or the transmitter is still in place; a status changes to NOT_HERE once
	 * it has been used.
	 */
	protected static final int HERE = 1;
	protected static final int NOT_HERE = 0;
	
	protected static final int LIGHT_SPACE_X = 140;
	
	protected static final int NUM_LASER = 3;
	protected static final int NUM_BTN = 4;
	
	/**
	 * Direction indices shared by str_btn, myPanelBtn and myBtnArrow; the index is also the user
	 * data that btnClick compares against its sequence.
	 */
	protected static final int UP = 0;
	protected static final int RI = 1;
	protected static final int DO = 2;
	protected static final int LE = 3;
	
	protected CCMenu menu;
	
	protected CCSprite mySign;
	protected CCSprite myTransmitter;
	protected CCSprite myScissors;
	protected CCSprite myShelfStart;
	protected CCSprite myShelfEnd;
	
	protected CCSprite myLaserOutlet;
	protected CCSprite myShelf;
	protected CCSprite myColorPanel;
	
	protected CCSprite[] myLaser;
	protected CCSprite myZoomShelf;
	protected CCSprite myZoomShelfContent;
	protected CCSprite myZoomColorPanel;
	protected CCSprite myZoom30PanelBase;
	protected CCSprite myZoomShelfStartBox;
	protected CCSprite myZoomShelfGoalBox;
	protected CCSprite myZoomScissors;	
	
	protected CCMenuItemImage[] myPanelBtn;
	protected CCSprite[] myBtnArrow;
	protected CCProgressTimer myPwdBar;
	
	protected String[] str_btn;
	/**
	 * Invisible sprite that acts only as the touch area for the start box in the shelf zoom.
	 */
	protected CCSprite startArea;
	
	/**
	 * Count of correct button presses so far, from 0 to 10; it keeps its value when the panel zoom
	 * is closed.
	 */
	protected int currentCount;	
	protected int startBoxStatus;
	protected int endBoxStatus;
	
	protected int scissorsStatus;
	protected int transmitterStatus;
	protected boolean isUnlocked;

	@Override
	public void createGame()
	{
		myLaser = new CCSprite[NUM_LASER];
		myPanelBtn = new CCMenuItemImage[NUM_BTN];
		myBtnArrow = new CCSprite[NUM_BTN];
		str_btn = new String[NUM_BTN];
		
		isUnlocked = false;
		transmitterStatus = HERE;
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		isEnableWarning = true;
			
		startArea = CCSprite.sprite("none.png");
		startArea.setPosition(Util.pos(125, 606));
		// Scaling the blank sprite by 114 by 80 enlarges its touch rectangle over the start box;
		// drawn at LAYER_UI + 999.
		startArea.setScaleY(80f); startArea.setScaleX(114f);
		addChild(startArea, Global.LAYER_UI + 999);
		startArea.setVisible(false);
		
		super.createGame(45);
		
		myMirror.setTexture(CCSprite.sprite("obj_hint_janken-hd.png").getTexture());
		stageSetup();
		
	}
	
	// Stage Setup
	public void stageSetup()
	{
		setDoorStatus(DOOR_CLOSED);	

		// Scene 3
		// Shelf
		myShelf = CCSprite.sprite("obj_shelf3_45_close-hd.png");
		myShelf.setPosition(Util.pos(LOCKER_SCENE2_X + 104, LOCKER_SCENE2_Y + 26));
		myToiletNode[SCENE_2].addChild(myShelf, Global.LAYER_UI + 15);
		
		myScissors = CCSprite.sprite("obj_shelf3_open_scissors-hd.png");
		myScissors.setPosition(myShelf.getPosition().x, myShelf.getPosition().y);
		myToiletNode[SCENE_2].addChild(myScissors, Global.LAYER_UI + 15);
		myScissors.setVisible(false);
		
		// Color Panel
		myColorPanel = CCSprite.sprite("obj_colorbtn_panel_toiletside-hd.png");
		myColorPanel.setPosition(Util.pos(512,604));
		myToiletNode[SCENE_2].addChild(myColorPanel, Global.LAYER_UI + 15); 
		setupZoomShelf();
		
		// Scene 1
		// Laser
		myLaserOutlet = CCSprite.sprite("obj_laser_outlet-hd.png");
		myLaserOutlet.setPosition(Util.pos(376, DOOR_Y));
		myToiletNode[SCENE_1].addChild(myLaserOutlet, Global.LAYER_UI + 25); 
		
		String fileName;
		
		for(int i=0; i < NUM_LASER; i++)
		{
			fileName="obj_laser_lv" + (i + 1) + "-hd.png";
			myLaser[i] = CCSprite.sprite(fileName);
			myLaser[i].setPosition(Util.pos(524, DOOR_Y-4));
			myToiletNode[SCENE_1].addChild(myLaser[i], Global.LAYER_UI + 27);
		}
		
		str_btn[UP] = "yellow";
		str_btn[RI] = "blue";
		str_btn[DO] = "green";
		str_btn[LE] = "red";
		
		setUpLocker(LOCKER_GREEN, LOCKER_GREEN, SCENE_1);
		// Marks the green locker as already unlocked, so only opening it stands between the player
		// and the transmitter.
		isLockerUnlocked[LOCKER_GREEN] = true;
	}
	
		
	public void setupZoomShelf()
	{
		// Nulling the zoom sprites lets addZoomShelf create them fresh; the puzzle starts with the
		// start box closed, the goal box locked and the scissors on the shelf.
		myZoomShelf = null;
		myZoomShelfStartBox = null;
		myZoomShelfGoalBox = null;
		myZoomScissors = null;
		
		startBoxStatus = CLOSED;
		endBoxStatus = LOCKED;
		scissorsStatus = HERE;
	}
	
	public void addZoomShelf()
	{
		// Drops cached textures that are no longer used before the zoom images are loaded.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		if(myZoomShelf == null)
		{
			myZoomShelf = CCSprite.sprite("obj_zoom_shelf3_bg-hd.png");
			myZoomShelf.setPosition(Util.pos(320, 390));
			addChild(myZoomShelf, Global.LAYER_UI + 105);
		}
		
		if(myZoomShelfStartBox == null)
		{
			// Box images come from the stored status, so a reopened zoom shows earlier progress; a
			// LOCKED or CLOSED goal box both use the closed image.
			if(startBoxStatus == OPENED)
				myZoomShelfStartBox = CCSprite.sprite("obj_zoom_shelf3_start_open-hd.png");
			else
				myZoomShelfStartBox = CCSprite.sprite("obj_zoom_shelf3_start_close-hd.png");
			myZoomShelfStartBox.setPosition(Util.pos(320, 390));
			addChild(myZoomShelfStartBox, Global.LAYER_UI + 108);
		}
		
		if(myZoomShelfGoalBox == null)
		{
			if(endBoxStatus == OPENED)
				myZoomShelfGoalBox = CCSprite.sprite("obj_zoom_shelf3_goal_open-hd.png");
			else
				myZoomShelfGoalBox = CCSprite.sprite("obj_zoom_shelf3_goal_close-hd.png");
			myZoomShelfGoalBox.setPosition(Util.pos(320, 390));
			addChild(myZoomShelfGoalBox, Global.LAYER_UI + 108);
		}
		
		// The scissors are drawn only while still on the shelf, at z 107, below both boxes at 108.
		if(scissorsStatus == HERE && myZoomScissors == null)
		{
			myZoomScissors = CCSprite.sprite("obj_zoom_shelf3_scissors-hd.png");
			myZoomScissors.setPosition(Util.pos(320, 390));
			addChild(myZoomScissors, Global.LAYER_UI + 107);
		}
	}
	
	public void showShelf(boolean val)
	{
		setViewButton(val);
		myZoomWall.setVisible(val);
		
		if(val)
		{
			addZoomShelf();
		}
		else
		{
			// Each sprite is removed and set to null; haveAnyZoom and ccTouchesBegan test for null
			// to tell whether the shelf zoom is open.
			if(myZoomShelf != null) { myZoomShelf.removeFromParentAndCleanup(true); myZoomShelf = null; }			
			if(myZoomShelfContent != null) { myZoomShelfContent.removeFromParentAndCleanup(true); myZoomShelfContent = null; }			
			if(myZoomShelfStartBox != null) { myZoomShelfStartBox.removeFromParentAndCleanup(true); myZoomShelfStartBox = null; }			
			if(myZoomShelfGoalBox != null) { myZoomShelfGoalBox.removeFromParentAndCleanup(true); myZoomShelfGoalBox = null; }
			if(myZoomScissors != null) { myZoomScissors.removeFromParentAndCleanup(true); myZoomScissors = null; }
		}
	}
	
	public void addTransmitter()
	{
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		// Both images reflect the current state, so a reopened locker shows a transmitter that is
		// already used and unlocked. The callers check that myTransmitter is null before calling,
		// because each call adds new sprites.
		if(transmitterStatus == HERE)
			myTransmitter = CCSprite.sprite("obj_zoom_laser_transmitter1-hd.png");			
		else
			myTransmitter = CCSprite.sprite("obj_zoom_laser_transmitter4-hd.png");
		
		if(isUnlocked == false)
			mySign = CCSprite.sprite("txt_laser_transmitter_alert-hd.png");
		else
			mySign = CCSprite.sprite("txt_laser_transmitter_open-hd.png");

		myTransmitter.setPosition(Util.pos(320,436));
		addChild(myTransmitter, Global.LAYER_UI + 115);
				
		mySign.setPosition(Util.pos(406, 478));
		addChild(mySign, Global.LAYER_UI + 215);
	}
	
	public void removeTransmitter()
	{
		if(myTransmitter != null) { myTransmitter.removeFromParentAndCleanup(true); myTransmitter = null; }
		if(mySign != null) { mySign.removeFromParentAndCleanup(true); mySign = null; }
	}
	
	public void showColorPanel(boolean val)
	{
		setViewButton(val);
		myZoomBg.setVisible(val);
		
		// zoom color panel if true
		if(val)
			addColorPanel();
		else
			removeColorPanel();
	}
	
	public void addColorPanel()
	{
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		myZoomColorPanel = CCSprite.sprite("obj_zoom_colorbtn_panel_frame-hd.png");
		myZoomColorPanel.setPosition(Util.pos(320,560));
		addChild(myZoomColorPanel, Global.LAYER_UI + 216);
			
		myZoom30PanelBase = CCSprite.sprite("obj_zoom_figure_slide_case2-hd.png");
		myZoom30PanelBase.setPosition(Util.pos(320,530));
		addChild(myZoom30PanelBase, Global.LAYER_UI + 215);
		
		final float STARTX = 110;
		String fileName1;
		String fileName2;
		String fileName3;
		
		for(int i=0; i < NUM_BTN; i++)
		{
			fileName1 = "obj_colorbtn_" + str_btn[i]  + "_off-hd.png";
			fileName2 = "obj_colorbtn_" + str_btn[i]  + "_on-hd.png";
			
			myPanelBtn[i] = CCMenuItemImage.item(fileName1, fileName2, this, "btnClick");
			// The button index is stored as user data and read back by btnClick.
			myPanelBtn[i].setUserData(i);
			// Buttons are spaced 140 apart from x = 110, giving x values of 110, 250, 390 and 530
			// at y = 560; each arrow sprite is placed on its button.
			myPanelBtn[i].setPosition(Util.pos((float)(i * (14*10)) + STARTX, 560));
						
			String tmpName = "";
			
			// Maps each index to the arrow word in its image name, so for example index 1 ("blue")
			// loads obj_zoom_colorbtn_blue_right_arrow-hd.png.
			if(i == UP)
				tmpName="up";
			else if(i==DO)
				tmpName="down";
			else if(i==LE)
				tmpName="left";
			else if(i==RI)
				tmpName="right";
			
			fileName3 = "obj_zoom_colorbtn_" + str_btn[i]  + "_" + tmpName + "_arrow-hd.png";
			myBtnArrow[i] = CCSprite.sprite(fileName3);
			myBtnArrow[i].setPosition(myPanelBtn[i].getPosition());
			addChild(myBtnArrow[i], Global.LAYER_UI + 218);
		}
			
		// With the menu at 0,0, the button positions set above are used unchanged as layer
		// coordinates.
		menu = CCMenu.menu(myPanelBtn[0], myPanelBtn[1],myPanelBtn[2],myPanelBtn[3]);
		menu.setPosition(0,0);
		addChild(menu, Global.LAYER_UI + 217);
		
		myPwdBar = CCProgressTimer.progress("obj_zoom_green_bar-hd.png");	
		myPwdBar.setType(CCProgressTimer.kCCProgressTimerTypeHorizontalBarLR);
		myPwdBar.setPosition(myZoom30PanelBase.getPosition().x, myZoom30PanelBase.getPosition().y - 110);
		// The bar always opens empty, even if currentCount is above 0, and catches up on the next
		// button press.
		myPwdBar.setPercentage(0); 
		addChild(myPwdBar, Global.LAYER_UI + 217);
	}
	
	public void removeColorPanel()
	{
		if(myZoomColorPanel != null)
		{
			myZoomColorPanel.removeFromParentAndCleanup(true);
			myZoomColorPanel = null;
		}
		if(myZoom30PanelBase != null)
		{
			myZoom30PanelBase.removeFromParentAndCleanup(true);
			myZoom30PanelBase = null;
		}
		
		// Null slots in the arrays let addColorPanel refill them on the next opening.
		for(int i=0; i < NUM_BTN; i++)
		{
			if(myPanelBtn[i] != null)
			{
				myPanelBtn[i].removeFromParentAndCleanup(true);
				myPanelBtn[i] = null;
			}
			if(myBtnArrow[i] != null)
			{	
				myBtnArrow[i].removeFromParentAndCleanup(true);
				myBtnArrow[i] = null;
			}
		}
	
		if(menu != null)
		{
			menu.removeFromParentAndCleanup(true);
			menu = null;
		}

		if(myPwdBar != null)
		{
			myPwdBar.removeFromParentAndCleanup(true);
			myPwdBar = null;
		}
	}
	
	public void btnClick(Object Sender)
	{
		// Once the shelf is open, presses are ignored, which also stops currentCount from going
		// past 10 and indexing beyond order.
		if(endBoxStatus == OPENED) return;
		
		// Expected index sequence of 1, 2, 3, 2, 1, 2, 1, 0, 1, 2; order[7] is never assigned and
		// so stays at Java's default of 0, which is UP.
		int[] order = new int[10];
		order[0] = 1;
		order[1] = 2;
		order[2] = 3;
		order[3] = 2;
		order[4] = 1;
		order[5] = 2;
		order[6] = 1;
		order[8] = 1;
		order[9] = 2;
		
		int tmp = (int) ((CCNode) Sender).getUserData();	
		
		// A correct press advances the count, and a wrong press resets it to 0 without counting
		// that press as a new first step.
		if(tmp == order[currentCount])
		{
			currentCount++;
			if(currentCount >= 10)
			shelfUnlock();
		}
		else
			currentCount = 0;
		
		// Progress as a percentage of ten presses; for example, 3 correct presses gives 3 / 10 *
		// 100 = 30.
		if(myPwdBar != null) myPwdBar.setPercentage(((float) currentCount / 10) * 100);		
	}
	
	public void shelfUnlock()
	{
		endBoxStatus = OPENED;
		Global.playEff(Global.EFF_LOCKLOCKER);
		// Swaps the closed shelf image in the scene for the open one; the scissors appear there
		// only if they have not been taken.
		myShelf.setTexture(CCSprite.sprite("obj_shelf3_45_open-hd.png").getTexture());
		
		if(scissorsStatus == HERE)
			myScissors.setVisible(true);
	}

	@Override
	public int touchLocker(int id, CGPoint pos)
	{
		// Both locker overrides add the transmitter zoom once the green locker is open, unless it
		// is already shown.
		int name = super.touchLocker(id, pos);
		
		if(name == LOCKER_GREEN)
		{
			if(isLockerOpen[LOCKER_GREEN] && myTransmitter==null)
				addTransmitter();
		}
		return name;
	}
	
	@Override
	public int touchZoomLocker(int id, CGPoint pos)
	{
		int name = super.touchZoomLocker(id, pos);
		
		if(name == LOCKER_GREEN)
		{
			if(isLockerOpen[LOCKER_GREEN] && myTransmitter==null)
				addTransmitter();
		}
		
		return name;
	}	
	
	@Override
	public Boolean touchDoorEvent(CGPoint pos)
	{
		Boolean isTouchDoor = super.touchDoorEvent(pos);
		
		if(isTouchDoor)
		{
			// A door touch before the transmitter is used plays the warning.
			if(isUnlocked != true)
				playWarning(true);
		}
		// The laser outlet is hidden once the door is open.
		if(isTouchDoor && myDoorStatus == DOOR_OPENED)
			myLaserOutlet.setVisible(false);
		
		return isTouchDoor;
		
	}
	
	@Override
	public Boolean haveAnyZoom()
	{
		boolean shelfZoom = false;;
		
		if(super.haveAnyZoom())
			shelfZoom = true;
		// A shelf or colour-panel zoom counts as an open zoom, which blocks the scene touches that
		// need no zoom to be open.
		if(myZoomShelf != null || myZoomColorPanel != null)
			shelfZoom = true;
		
		return shelfZoom;
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		
		// Closes whichever of the room's zoom views are open, after the superclass has done its
		// own cancel handling.
		if(myZoomShelf != null)
			showShelf(false);
		if(myZoomColorPanel != null)
			showColorPanel(false);
		if(myTransmitter != null)
			removeTransmitter();
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint touchPoint = new CGPoint();
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		boolean isAnyZoom = haveAnyZoom();

		if(!GameOver && !gameFinish)
		{
			// Shelf
			if( !isAnyZoom && myToiletNode[SCENE_2].getVisible() == true
			&& myShelf.getVisible() == true  && itemSelected == -1 
			&& Util.onTouchSprite(myShelf, touchLocation))
			{
				// Opens only when no zoom is open, the second scene is visible, the shelf is
				// visible and no item is selected.
				showShelf(true);
				return super.ccTouchesBegan(event);
			}
			
			// The touches below apply only while the shelf zoom is open.
			if( myZoomShelf != null )
			{
				// Scissors
				if( endBoxStatus == OPENED  && scissorsStatus == HERE
				&& Util.onTouchSprite(myZoomScissors, touchLocation) )
				{
					// The scissors can be taken only after the ten-press sequence has opened the
					// goal box; they become item id 1 and are hidden in both the zoom and the
					// scene.
					scissorsStatus = NOT_HERE;
					setitemWithID("itm_scissors-hd.png", 1, 0, true);
					myZoomScissors.setVisible(false);
					myScissors.setVisible(false);
					return super.ccTouchesBegan(event);
				}

				// Start Box
				if( startBoxStatus == CLOSED && Util.onTouchSprite(startArea, touchLocation) )
				{
					// This step does not return, so the same touch still goes through the
					// transmitter and colour-panel checks.
					startBoxStatus = OPENED;
					myZoomShelfStartBox.setTexture(CCSprite.sprite("obj_zoom_shelf3_start_open-hd.png").getTexture());
				}
			}
			
			// Transmitter
			if( myTransmitter != null && transmitterStatus == HERE && itemSelected != -1 && itemArray[itemSelected-1] == 1 
			&& Util.onTouchSprite(myTransmitter, touchLocation) )
			{
				// Needs the transmitter zoom open and an item selected whose entry in itemArray
				// (read at itemSelected - 1) is 1, the id passed to setitemWithID for the
				// scissors.
				myTransmitter.setTexture(CCSprite.sprite("obj_zoom_laser_transmitter4-hd.png").getTexture());
				mySign.setTexture(CCSprite.sprite("txt_laser_transmitter_open-hd.png").getTexture());
				
				for(int i=0; i<NUM_LASER; i++) myLaser[i].setVisible(false);
				
				winGame();
				
				// Records the state that addTransmitter reads to choose its images if the zoom is
				// reopened.
				transmitterStatus = NOT_HERE;
				isUnlocked = true;
				return super.ccTouchesBegan(event);
			}
			
			// Color Panel
			if( myToiletNode[SCENE_2].getVisible() == true && myColorPanel.getVisible() == true && !isAnyZoom
			&& itemSelected == -1 && Util.onTouchSprite(myColorPanel, touchLocation))
			{
				// Same preconditions as the shelf: second scene visible, no zoom open and no item
				// selected.
				showColorPanel(true);
				return super.ccTouchesBegan(event);
			}
		} // end if

		return super.ccTouchesBegan(event);
	}
	
	public void winGame()
	{
		// Sets both flags; ccTouchesBegan then skips all room touch handling.
		GameClear = true;
		gameFinish = true;
	}
	
	@Override
	public void tick(float dt)
	{
		super.tick(dt);
	}
}
