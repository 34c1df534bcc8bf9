/*
 * Runs a color-combination puzzle: tapping a small panel in scene 1 opens a zoomed view with five
 * buttons, each showing one of nine colors. Each tap moves a button to its next color. Every
 * change, and every opening of the view, checks all five colors against a fixed target: a match
 * unlocks the door, and any mismatch locks it again. btnColorIndex keeps the colors while the view
 * is closed, and the zoom sprites and menu are rebuilt on each open and released on close.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room49GameLayer extends RoomGameLayer {
	
	protected CCMenu myMenu;
	/**
	 * Color indices into the name tables in addZoomPanel and btnClick, so their order must match
	 * those tables; NUM_COLOR is the table length.
	 */
	protected static final int WHITE = 0;
	protected static final int RED = 1;
	protected static final int PINK = 2;
	protected static final int PURPLE = 3;
	protected static final int BLUE = 4;
	protected static final int GREEN = 5;
	protected static final int YELLOW = 6;
	protected static final int ORANGE = 7;
	protected static final int BLACK = 8;
	protected static final int NUM_COLOR = 9;
	protected static final int NUM_BTN49 = 5;
	protected static final int NUM_HINTS49 = 3;
	
	protected CCSprite[] myHints;
	protected CCMenuItemImage[] myPanelBtn;
	protected CCSprite myPanel;
	protected CCSprite myZoomPanelBg;
	protected CCSprite myZoomDoorBg;
	/**
	 * Current color of each button, from 0 to NUM_COLOR - 1; it is kept across closing the zoom
	 * and used to pick images when the buttons are recreated.
	 */
	protected int[] btnColorIndex;
	
	/**
	 * Set on the first move of a drag so that move seeds lastLocation; cleared when the touch
	 * ends.
	 */
	protected Boolean onMoveFlag;
	protected CGPoint lastLocation;
	
	
	@Override
	public void createGame() {
		
		myPanelBtn= new CCMenuItemImage[NUM_BTN49];
		myHints = new CCSprite[NUM_HINTS49];
		btnColorIndex = new int[NUM_BTN49];
		
		haveSpPaper = false;
		isMultiSelectItem = false;	
		
		enableWashPort = false;
		
		lastLocation = new CGPoint();
		
		onMoveFlag = false;
		
		// stageSetup reads myLightSwitch and myToiletNode, so it runs after the base setup.
		super.createGame(49);
		stageSetup();
	}
	
	
	public void stageSetup(){

		// Hint image numbers, paired by index with the positions below; the third hint is placed
		// relative to the light switch.
		int[] tmp = {2,4,5};
		CGPoint[] pos =  {
				Util.pos(520.0f, 630.0f),
				Util.pos(250.0f, 450.0f),
				CGPoint.ccp(myLightSwitch.getPosition().x  + 2.0f, myLightSwitch.getPosition().y  - 176.0f)};
				
		String fileName;
		int i;
		for(i = 0; i < NUM_HINTS49; i ++)
		{
			fileName = "obj_hint_color_spell_no"+tmp[i]+"-hd.png";
			myHints[i] = CCSprite.sprite(fileName);
			myHints[i].setPosition(pos[i]);
		}
		
		// The first two hints go into scene 2 and the last into scene 1.
		myToiletNode[SCENE_2].addChild(myHints[0],Global.LAYER_UI + 11);
		myToiletNode[SCENE_2].addChild(myHints[1],Global.LAYER_UI + 11);
		myToiletNode[SCENE_1].addChild(myHints[2],Global.LAYER_UI + 11);
		
		myPanel = CCSprite.sprite("obj_colorchange_btn_panel-hd.png");
		myPanel.setPosition(Util.pos(520.0f, 600.0f));
		myToiletNode[SCENE_1].addChild(myPanel, Global.LAYER_UI + 25);
		
		for(i = 0; i < NUM_BTN49; i ++)
		{
			// 100 * random lies in [0, 100), so modulo 9 and truncation give 0..8; for example
			// 0.57 gives 57 % 9 = 3, which is PURPLE.
			btnColorIndex[i] = (int) (100 * Math.random() % NUM_COLOR);
		}
	}
	
	public void showZoomPanel(Boolean flag)
	{
		setViewButton(flag);
		
		if(flag)
		{
			addZoomPanel();
		}
		else
		{
			removeZoomPanel();
		}
	}
	
	
	public void addZoomPanel()
	{
		String fileName;
		
		String[] buttonType = {"white","red","pink","purple","blue","green","yellow","orange","black"};
		
		myZoomDoorBg = CCSprite.sprite("obj_zoom_door_bg2-hd.png");
		myZoomDoorBg.setPosition(Util.pos(myZoomDoorBg.getContentSize().width / 2,myZoomDoorBg.getContentSize().height / 2 + 100.0f));
		addChild(myZoomDoorBg, Global.LAYER_UI + 5);
		
		myZoomPanelBg = CCSprite.sprite("obj_zoom_colorchange_panel-hd.png");
		myZoomPanelBg.setPosition(Util.pos(276.0f, 390.0f));
		addChild(myZoomPanelBg, Global.LAYER_UI + 6);
			
		for(int i = 0; i < NUM_BTN49; i ++)
		{
			// The stored index selects the color name, so index 7 loads the "orange" button image.
			fileName = "obj_zoom_colorchange_btn_"+ buttonType[btnColorIndex[i]]+"-hd.png";
			myPanelBtn[i]  = CCMenuItemImage.item(fileName, fileName, this, "btnClick");
			// The button's index travels with it, so btnClick knows which entry of btnColorIndex
			// to change.
			myPanelBtn[i].setUserData(i);
			// Buttons share one x offset from the panel and are spaced 100 units apart in y, from
			// 580 for button 0 down to 180 for button 4.
			myPanelBtn[i].setPosition(myZoomPanelBg.getPosition().x + 54.0f, Util.pos(0.0f, 580 - i * 100).y);
		}
		
		myMenu = CCMenu.menu(myPanelBtn[0], myPanelBtn[1], myPanelBtn[2], myPanelBtn[3], myPanelBtn[4]);
		
		myMenu.setPosition(CGPoint.ccp(0, 0));
		addChild(myMenu, Global.LAYER_UI + 107);
		// The colors are evaluated on every open, so the door state is updated even before any
		// button is pressed.
		checkWin();
	}
	
		
	public void removeZoomPanel()
	{
		// Each part is null-checked and then nulled, so a second call, or a call before any open,
		// does nothing more; haveAnyZoom relies on myZoomPanelBg becoming null here.
		if(myZoomDoorBg != null)
		{
			myZoomDoorBg.removeFromParentAndCleanup(true);
			myZoomDoorBg = null;
		}
		if(myZoomPanelBg != null)
		{
			myZoomPanelBg.removeFromParentAndCleanup(true);
			myZoomPanelBg = null;
		}
		for(int i = 0; i < NUM_BTN49; i ++)
		{
			if(myPanelBtn[i] != null)
			{
				myPanelBtn[i].removeFromParentAndCleanup(true);
				myPanelBtn[i] = null;
			}
		}
		if(myMenu != null)
		{
			myMenu.removeFromParentAndCleanup(true);
			myMenu = null;
		}
		
	}
	
	

	//doors
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		
		if(haveTouchDoor)
		{
			// Hiding the panel once the door opens also stops ccTouchesBegan from opening the zoom
			// again.
			if(myDoorStatus == DOOR_OPENED)
			{
				if(myPanel.getVisible())
				{
					myPanel.setVisible(false);
				}
			}
		}
		return haveTouchDoor;
	}
	
	
	@Override
	public Boolean haveAnyZoom()
	{
		// The conditional binds looser than ||, so this yields true when either the base class
		// reports a zoom or the color panel is open.
		return super.haveAnyZoom() || myZoomPanelBg != null ? true : false;
	}
	

	//zoom view btn
	@Override
	public void onZoomCancelClicked(Object Sender){
				
		super.onZoomCancelClicked(Sender);
		if(myZoomPanelBg != null)
		{
			showZoomPanel(false);
		}
	}
	

	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		CGPoint touchLocation = new CGPoint();
		
		touchLocation = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY() ) );
		
		if(!GameOver && !gameFinish)
		{
			// The zoom opens only while the panel is shown, scene 1 is visible and no other zoom
			// is open.
			if(myPanel.getVisible() && myToiletNode[SCENE_1].getVisible() && !haveAnyZoom())
			{
				if(Util.onTouchSprite(myPanel, touchLocation))
				{
					showZoomPanel(true);
					// Both paths pass the touch on to the base class.
					return super.ccTouchesBegan(event);
				}
			}
		}
		return super.ccTouchesBegan(event);
	}	
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY() ) );
		if(!onMoveFlag)
		{
			onMoveFlag = true;
			lastLocation = touchLocation;
		}
		CGPoint translation = CGPoint.ccpSub(touchLocation,lastLocation);
		
		lastLocation = touchLocation;
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY() ) );
		
		// Clearing the flag makes the next drag seed lastLocation afresh instead of measuring from
		// the previous gesture.
		onMoveFlag = false;
		
		return super.ccTouchesEnded(event);
	}
	
	//zoom Event
	public void btnClick(Object Sender){
		Global.playEff(Global.EFF_BUTTON);
		String[] buttonType = {"white","red","pink","purple","blue","green","yellow","orange","black"};
		CCMenuItemImage tmpImg;
		String fileName;
		// The user data is the boxed button index, and an Integer's hashCode is its value.
		int btnID = ((CCNode) Sender).getUserData().hashCode();
				
		// Colors cycle and wrap: BLACK (8) goes back to WHITE (0).
		btnColorIndex[btnID] ++;
		if(btnColorIndex[btnID] >= NUM_COLOR)
		{
			btnColorIndex[btnID] = 0;
		}
		fileName = "obj_zoom_colorchange_btn_"+ buttonType[btnColorIndex[btnID]]+"-hd.png";

		tmpImg = (CCMenuItemImage)Sender;
		// Both the normal and the selected image are replaced, so the pressed state shows the new
		// color as well.
		tmpImg.setNormalImage(CCSprite.sprite(fileName));
		tmpImg.setSelectedImage(CCSprite.sprite(fileName));
		checkWin();
	}
	
	public void checkWin()
	{
		// order[0] keeps Java's default 0, which is WHITE, so the target for buttons 0 to 4 is
		// white, black, orange, purple, yellow.
		int order[] = new int[NUM_BTN49];
		order[1] = BLACK;
		order[2] = ORANGE;
		order[3] = PURPLE;
		order[4] = YELLOW;
		Boolean result = true;
		
		for(int i = 0; i < order.length; i++)
		{
			 if(btnColorIndex[i] != order[i])
			 {
				 result = false;
			 }
		}
		
		if(result)
		{
			winGame();
		}
		else
		{
			// Any mismatch locks the door, so changing a button after a win locks the door again.
			resetGame(); 
		}
	}

	public void winGame()
	{
		GameClear = true;
		gameFinish = true;
		
		unLockDoor();		
	}
	public void resetGame()
	{
		GameClear = false;
		gameFinish = false;
		
		setDoorStatus(DOOR_LOCKED);
	}

	@Override
	public void tick(float dt)
	{
		super.tick(dt);
	}
}
