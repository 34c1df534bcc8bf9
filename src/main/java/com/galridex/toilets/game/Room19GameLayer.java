/*
 * Runs a button-sequence puzzle for room 19. Touching the panel in scene 1 opens a zoom view with
 * four corner buttons, and pressing them in the order held in order2 unlocks the door. counter
 * records how many presses in a row were correct: panelBtnClicked advances it, resets it on a
 * mistake and wins once it reaches CORR. A hint image near the light switch and a shelf in scene 2
 * are placed as scenery.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;
import com.galridex.toilets.engine.UICustomCCMenu;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room19GameLayer extends RoomGameLayer {

	public CCSprite mySelf;
	public CCSprite myUnlockSign;
	public CCSprite hint;
	
	// Zoom Panel
	public CCSprite myPanelBGs; 
	public CCMenuItem[] myPBtn;
	public String[] btnName;
	public CCSprite myPanels;
	
	public int NUM_BUTTONS = 4;
	public int CORR = 6;
	public int X_SPACE = 100; 
	public int Y_SPACE = 80;
	
	/**
	 * Button indices by corner, used for btnName, myPBtn and the sequence; each button stores its
	 * own index as user data.
	 */
	public int BL = 0;
	public int BR = 1;
	public int TL = 2;
	public int TR = 3;
	
	/**
	 * The repeated TL means the same button must be pressed twice in a row.
	 */
	int[] order2 = 	{TR, BR, BL, TL, TL, BR};
	
	/**
	 * Not reset when the zoom closes, so partial progress carries over to the next opening.
	 */
	public int counter;

	

	@Override
	public void createGame()
	{		
		this.setIsAccelerometerEnabled(false);
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		
		btnName = new String[NUM_BUTTONS];
		myPBtn = new CCMenuItem[NUM_BUTTONS];
		
		super.createGame(19);
		
		counter = 0;
		stageSetup();
	}
	
	public void stageSetup() {

		// --- Tablet Panel ---
		myPanels = CCSprite.sprite("obj_shelf_tapbg-hd.png");
		myPanels.setPosition( Util.pos(520f, DOOR_Y+130  ) );
		myToiletNode[SCENE_1].addChild(myPanels, Global.LAYER_UI + 25 );		
		
		// --- Hint ---
		hint = CCSprite.sprite("obj_hint_shelf_btns-hd.png");
		// Placed relative to myLightSwitch, so that sprite must already exist when stageSetup runs
		// after super.createGame(19).
		hint.setPosition( Util.pos(Util.getPos(myLightSwitch).x + 2, Util.getPos(myLightSwitch).y - 166 ) );
		myToiletNode[SCENE_1].addChild(hint, Global.LAYER_UI + 15 );		
		
		// --- Shelf & Books
		mySelf = CCSprite.sprite("obj_shelf-hd.png");
		mySelf.setPosition( Util.pos( LOCKER_SCENE2_X+104, LOCKER_SCENE2_Y + 26 ) );
		myToiletNode[SCENE_2].addChild(mySelf, Global.LAYER_UI + 15 );
		
		setZoomScreen();
		// Everything built by setZoomScreen starts hidden until the panel is touched.
		setShowScreen(false);
		
	}
	
	public void setZoomScreen() {
		
		myPanelBGs = CCSprite.sprite("obj_zoom_shelf_control_bg-hd.png");
		myPanelBGs.setPosition( Util.pos( Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2 - 30 ) );
		addChild(myPanelBGs, Global.LAYER_UI + 105);
		
		btnName[BL] = "bottom_left";
		btnName[BR] = "bottom_right";
		btnName[TL] = "top_left";
		btnName[TR] = "top_right";
		
		myUnlockSign = CCSprite.sprite("obj_zoom_shelf_control_sign-hd.png");
		myUnlockSign.setPosition( Util.pos(  Util.getPos(myPanelBGs).x + 0,  Util.getPos(myPanelBGs).y - 180  ) );
		addChild(myUnlockSign, Global.LAYER_UI + 110);
		
		String btnONFile;
		String btnOFFFile;
		
		float yIndex;
		float xIndex;
		
		for (int i=0; i<NUM_BUTTONS; i++)
		{
			btnONFile = "obj_shelf_panel_"+btnName[i]+"-hd.png";
			btnOFFFile = "obj_shelf_panel_taped_"+btnName[i]+"-hd.png";
			
			yIndex = 1f;
			xIndex = -1f;
			
			// An index below 2 is a bottom button and an odd index is a right button. For example,
			// TR = 3 sits 104 right of and 122 above the background centre (4 + 100, 42 + 80).
			if ( i < 2 ) 
				yIndex = -1f;
				
			if ( (i%2)==1 )
				xIndex = 1f;
							
			// The first image is the normal state and the taped one the pressed state; every press
			// calls panelBtnClicked with the item as Sender.
			myPBtn[i] = CCMenuItemImage.item(btnONFile, btnOFFFile, this, "panelBtnClicked");
			myPBtn[i].setUserData(i);
			myPBtn[i].setPosition( Util.pos(Util.getPos(myPanelBGs).x + 4 + X_SPACE * xIndex, Util.getPos(myPanelBGs).y + 42 + Y_SPACE * yIndex) );
			
		}
		
		UICustomCCMenu zoomMenu = new UICustomCCMenu();
		
		zoomMenu.addChild(myPBtn[TL]);
		zoomMenu.addChild(myPBtn[TR]);
		zoomMenu.addChild(myPBtn[BL]);
		zoomMenu.addChild(myPBtn[BR]);

		this.addChild(zoomMenu, Global.LAYER_UI + 110);
		zoomMenu.setPosition(0, 0);
	}
	
	
	public void setShowScreen(Boolean flag) {	
		myZoomBg.setVisible(flag);
		myPanelBGs.setVisible(flag);	
		
		
		for (int i=0; i<NUM_BUTTONS; i++) 
			myPBtn[i].setVisible(flag);
		
		myUnlockSign.setVisible(flag);
		
		setViewButton(flag);
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		
		if ( myDoorStatus == DOOR_OPENED )
			myPanels.setVisible(false);
		
		return haveTouchDoor;
	}
	
	@Override
	public Boolean haveAnyZoom()
	{
		if ( super.haveAnyZoom() || myPanelBGs.getVisible() )
			return true;
		
		return false;
	}
	
	@Override
	public void onToiletClicked(Object Sender)
	{
		super.onToiletClicked(Sender);
	}
	
	@Override
	public void onToiletLeverClicked(Object Sender)
	{
		super.onToiletLeverClicked(Sender);
	}

	@Override
	public void onTowelClicked(Object Sender)
	{
		super.onTowelClicked(Sender);
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);

		if ( myPanelBGs.getVisible() )
			setShowScreen(false);	
	}
	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLoc = new CGPoint();
		touchLoc = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()) );
		
		if ( !GameOver && !gameFinish ) {
			
			// --- Panel Back in Toilet ---
			if ( myToiletNode[SCENE_1].getVisible() ) {
									
				// Requiring that no zoom is open stops the panel from reopening the screen while
				// it is already shown.
				if ( !haveAnyZoom() ) {
					
					if ( Util.onTouchSprite(myPanels, touchLoc ) ) {
						setShowScreen(true);
					}				
				}
				
			}
			
		}
		
		return super.ccTouchesBegan(event);
	}
	
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{
		CGPoint touchLoc = new CGPoint();
		touchLoc = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()) );
			
		
		return super.ccTouchesMoved(event);
	}
			
	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{

		return super.ccTouchesEnded(event);
	}

	
	/**
	 * Plays the click sound for every press, even after the puzzle is solved. A press whose user
	 * data matches order2[counter] advances counter; any other press restarts from the beginning.
	 * For example, TR, BR, TR drops counter from 2 to 0, and that last TR does not count as a new
	 * first press.
	 */
	public void panelBtnClicked(Object Sender) {
		
		Global.playEff(Global.EFF_BUTTON);
		
		// sequence already completed
		if ( counter >= order2.length )
			return;
		
		CCMenuItem temp = (CCMenuItem) Sender;	
		
		if ( temp.getUserData().hashCode() == order2[counter] ) 
		{
			counter++;			
			
			// CORR equals order2.length; the two must stay equal.
			if ( counter >= CORR ) 
			{
				playAnswerSound(true);
				winGame();
			}
		} 
		else 
		{
			counter = 0;
			playAnswerSound(false);
		}
			
	}
	
	/**
	 * Switches the sign and the scene panel to their active images. gameFinish makes
	 * ccTouchesBegan stop opening the screen.
	 */
	public void winGame() {
		
		GameClear = true;
		this.gameFinish = true;
		this.unLockDoor();
		
		myUnlockSign.setTexture( CCSprite.sprite("obj_zoom_shelf_control_sign_active-hd.png").getTexture() );
		myPanels.setTexture( CCSprite.sprite("obj_shelf_tapbg_active-hd.png").getTexture() );
	}

	@Override
	public void tick(float dt) {
		super.tick(dt);
	}
	
}
