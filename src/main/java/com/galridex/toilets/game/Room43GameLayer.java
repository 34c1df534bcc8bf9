/*
 * Sets up room 43, which has two puzzles: a control panel in the first scene that opens a
 * code-entry zoom, and a number panel in the second scene that opens a zoom with a three-position
 * switch. ccTouchesBegan routes touches either to open a zoom or to cycle the switch, and tick
 * watches the code panel for a full match to win the game. Whether the light zoom is open is
 * carried by myZoomLPanelBg being non-null, which haveAnyZoom, onZoomCancelClicked, tick and touch
 * handling all read.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room43GameLayer extends RoomGameLayer {
	
	/**
	 * Switch positions, also used as indexes into mySwitchPos; lightPanelEvent steps through them
	 * in this order.
	 */
	protected static final int LIGHT_OFF = 0;
	protected static final int LIGHT_1 = 1;
	protected static final int LIGHT_2 = 2;
	
	protected CCSprite myPanel;
	protected CodePanel myZoomPanel;
	
	protected CCSprite myLightPanel;
	protected CCSprite myZoomLPanelBg;
	protected CCSprite myZoomLPanelSwitch;
	protected CCSprite myZoomLPanelGlow;
	
	/**
	 * Kept across opening and closing the light zoom, so the switch and glow are rebuilt in the
	 * same state each time.
	 */
	protected int currentSwitch;
	protected CGPoint[] mySwitchPos;
	
	protected CCSprite myZoomLight;
	
	public void createGame() {
		// The switch starts at LIGHT_OFF, and mySwitchPos holds one point per switch position;
		// stageSetup fills it.
		currentSwitch = LIGHT_OFF;
		mySwitchPos = new CGPoint[3];
		
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		isEnableZoomTowel = false;
		
		super.createGame(43);
		
		stageSetup();
	}
	
	public void stageSetup() {
		
		myPanel = CCSprite.sprite("obj_control_panel-hd.png");
    	myPanel.setPosition(Util.pos(520,DOOR_Y+130));
    	myToiletNode[SCENE_1].addChild(myPanel, Global.LAYER_UI+25);
    	
    	myZoomPanel = new CodePanel();
    	myZoomPanel.create(this, Util.pos(320, 436));
    	// Target code for the code panel; tick calls winGame once isALLMatch reports true.
    	myZoomPanel.setFinalCode(8541, 9270);
    	
    	myLightPanel = CCSprite.sprite("obj_transformed_number_panel-hd.png");
    	myLightPanel.setPosition(Util.pos(CONTROL_PANEL_X+4,CONTROL_PANEL_Y+140));
    	myToiletNode[SCENE_2].addChild(myLightPanel,Global.LAYER_UI+15);
    	
    	// Unscaled coordinates; addZoomLightPanel and lightPanelEvent pass them through Util.pos
    	// when placing the switch.
    	mySwitchPos[LIGHT_OFF] = CGPoint.ccp(474, 380);
    	mySwitchPos[LIGHT_1] = CGPoint.ccp(474, 440);
    	mySwitchPos[LIGHT_2] = CGPoint.ccp(474, 500);
    	
    	// Overlay that tick shows only while the light zoom is open and the light is off; it
    	// starts hidden and stretched to twice its height.
    	myZoomLight = CCSprite.sprite("obj_light_power_off_screen-hd.png");
    	myZoomLight.setAnchorPoint(.5f, 0);
    	myZoomLight.setPosition(Util.pos(Util.g_fBaseImageWidth/2,100));
    	addChild(myZoomLight, Global.LAYER_UI+195);
    	myZoomLight.setVisible(false);
    	myZoomLight.setScaleY(2);
	}
	
	public void addZoomLightPanel() {
		myZoomLPanelBg = CCSprite.sprite("obj_zoom_transformed_number_panel-hd.png");
		myZoomLPanelBg.setPosition(Util.pos(320, 436));
		addChild(myZoomLPanelBg, Global.LAYER_UI+105);
		
		myZoomLPanelSwitch = CCSprite.sprite("obj_red_switch-hd.png");
		myZoomLPanelSwitch.setPosition(Util.pos(mySwitchPos[currentSwitch].x, mySwitchPos[currentSwitch].y));
		addChild(myZoomLPanelSwitch, Global.LAYER_UI+106);
		
		// The glow is only created while the light is off, so myZoomLPanelGlow stays null with the
		// light on and lightPanelEvent must check for that. LIGHT_2 uses the second glow image,
		// LIGHT_1 and LIGHT_OFF use the first, and LIGHT_OFF hides it.
		if (isLightOn==false)
		{
			if (currentSwitch==LIGHT_2)
				myZoomLPanelGlow = CCSprite.sprite("obj_zoom_transformed_number_glow2-hd.png");
			else
				myZoomLPanelGlow = CCSprite.sprite("obj_zoom_transformed_number_glow1-hd.png");

			myZoomLPanelGlow.setPosition(myZoomLPanelBg.getPosition().x, myZoomLPanelBg.getPosition().y);
			addChild(myZoomLPanelGlow, Global.LAYER_UI+256);
			
			if (currentSwitch==LIGHT_OFF)
				myZoomLPanelGlow.setVisible(false);
			else
				myZoomLPanelGlow.setVisible(true);
		}
	}
	
	public void removeZoomLightPanel() {
		
		// Each sprite is nulled after removal because a non-null myZoomLPanelBg is what marks the
		// light zoom as open elsewhere.
		if (myZoomLPanelBg!=null)
		{
			myZoomLPanelBg.removeFromParentAndCleanup(true);
			myZoomLPanelBg = null;
		}
		
		if (myZoomLPanelSwitch!=null)
		{
			myZoomLPanelSwitch.removeFromParentAndCleanup(true);
			myZoomLPanelSwitch = null;
		}
		
		if (myZoomLPanelGlow!=null)
		{
			myZoomLPanelGlow.removeFromParentAndCleanup(true);
			myZoomLPanelGlow = null;
		}
	}
	
	public void showLightPanel(Boolean ison)
	{
		this.setViewButton(ison);
		myZoomWall.setVisible(ison);
		
		if (ison)
			addZoomLightPanel();
		else
			removeZoomLightPanel();
	}
	
	public Boolean touchDoorEvent(CGPoint p) {
    	Boolean touch = super.touchDoorEvent(p);
    	// Once the door is open the control panel is hidden, which also stops ccTouchesBegan from
    	// opening the code zoom.
    	if (myDoorStatus == DOOR_OPENED) {
			myPanel.setVisible(false);
		}
    	return touch;
	}
	
	public Boolean haveAnyZoom() {
    	// Adds the light zoom to the base class's idea of an open zoom, so panel taps are ignored
    	// while it is shown.
    	Boolean anyzoom = super.haveAnyZoom();
    	if (anyzoom==false)
    	{
    		if (myZoomLPanelBg!=null)
    			anyzoom = true;
    	}
    	return anyzoom;
	}
	
	public void showCodePanel(Boolean ison) {
		
		this.setViewButton(ison);
		myZoomBg.setVisible(ison);
		myZoomPanel.showCodePanel(ison);
	}
	
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		
		// Closes whichever of the two zooms is open; each one is detected by its sprite being
		// non-null.
		if (myZoomPanel.mySprite!=null)
		{
			showCodePanel(false);
		}
		
		if (myZoomLPanelBg!=null)
		{
			showLightPanel(false);
		}
	}
	
	public void lightPanelEvent()
	{
		// Cycles the switch: from LIGHT_2 the increment gives 3, which wraps back to LIGHT_OFF.
		// The glow texture is swapped by loading a sprite and taking its texture, rather than
		// building a new glow node.
		currentSwitch++;
		if (currentSwitch>LIGHT_2)
			currentSwitch = LIGHT_OFF;
		
		myZoomLPanelSwitch.setPosition(Util.pos(mySwitchPos[currentSwitch].x, mySwitchPos[currentSwitch].y));
		if (isLightOn==false && myZoomLPanelGlow!=null)
		{
			if (currentSwitch==LIGHT_2)
				myZoomLPanelGlow.setTexture(CCSprite.sprite("obj_zoom_transformed_number_glow2-hd.png").getTexture());
			else
				myZoomLPanelGlow.setTexture(CCSprite.sprite("obj_zoom_transformed_number_glow1-hd.png").getTexture());
			
			if (currentSwitch==LIGHT_OFF)
				myZoomLPanelGlow.setVisible(false);
			else
				myZoomLPanelGlow.setVisible(true);
		}
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
		
		CGPoint p = new CGPoint();
    	p = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY() ));
    	
    	// Read before either panel check, so a tap only opens a panel when no zoom is already
    	// showing.
    	Boolean anyZoom = haveAnyZoom();
    	if (GameOver==false && gameFinish==false)
		{
			Boolean selpanel = false;
			if (myPanel!=null)
				selpanel = myPanel.getVisible();
			

	    	if (myToiletNode[SCENE_1].getVisible() && selpanel)
	    	{
	    		if (anyZoom==false)
	    		{
	        		if (Util.onTouchSprite(myPanel, p))
	        		{
	        			showCodePanel(true);
	        			return super.ccTouchesBegan(event);
	        		}
	    		}
	    	}
	    	
	    	Boolean lightPanelShown = false;
			if (myLightPanel!=null)
				lightPanelShown = myLightPanel.getVisible();

			if (myToiletNode[SCENE_2].getVisible() && lightPanelShown)
	    	{
	    		if (anyZoom==false)
	    		{
	        		if (Util.onTouchSprite(myLightPanel, p))
	        		{
	        			showLightPanel(true);
	        			return super.ccTouchesBegan(event);
	        		}
	    		}
	    	}
			
			// Switch taps only count while the light zoom is open; every branch still passes the
			// event on to the base class.
			if (myZoomLPanelBg!=null && myZoomLPanelSwitch!=null)
			{
				if (Util.onTouchSprite(myZoomLPanelSwitch, p))
	    		{
	    			lightPanelEvent();
	    			return super.ccTouchesBegan(event);
			    }
			}
			
		}
		
    	return super.ccTouchesBegan(event);
	}
	
	public void winGame()
	{
		GameClear = true;
		gameFinish = true;	
		unLockDoor();
	}
	
	public void tick(float dt) {
        super.tick(dt);
        
        if (myZoomPanel!=null)
        {
	        // The code panel must be showing, fully matched and not mid-animation before it fades
	        // out and the game is won.
	        if (myZoomPanel.mySprite!=null && myZoomPanel.isALLMatch() && myZoomPanel.isAnimating==false)
			{
	        	myZoomPanel.runFadeOut();
	        	setViewButton(false);
				myZoomBg.setVisible(false);
				winGame();
			}
        }
        
        // Keeps the overlay in step with the light on every frame while the light zoom is open,
        // and hides it whenever the zoom is closed.
        if (myZoomLPanelBg!=null)
		{
			if (isLightOn==false)
				myZoomLight.setVisible(true);
			else
			{
				if (myZoomLight.getVisible())
					myZoomLight.setVisible(false);
			}
		}
		else
			myZoomLight.setVisible(false);
	}

}
