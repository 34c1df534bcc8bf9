/*
 * Runs the room 27 puzzle: a hidden key unlocks a power plug, and the plug must be connected
 * before the control panel's unlock spot ends the game. The plug's progress is kept as an Integer
 * in myWire's user data. The key moves it from LOCKED to UNLOCKED, tapping its socket area moves
 * it from UNLOCKED to CONNECTED, and the power outlet sends it back to UNLOCKED. ccTouchesBegan
 * drives these moves, and touchToiletStand reveals the key. touchControlPanelEvent shows the panel
 * screen once the plug is connected, and winGame finishes the room.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room27GameLayer extends RoomGameLayer {
	public CCSprite myKey;
	public CCSprite myPowerSwitch;
	public CCSprite myWire;
	public CCSprite myZoomWire;
	public CCSprite panelScreen;
	public CCSprite powerLockArea;
	public CCSprite powerLockZoomArea;
	public CCSprite unlockerArea;
	
	/**
	 * User-data codes for myKey; NOT_HERE is set once the key has been picked up.
	 */
	public int IS_HERE = 1;
	public int NOT_HERE = 0;
	
	/**
	 * User-data codes for myWire's plug state, compared through getUserData().hashCode(), which
	 * for a boxed Integer equals its int value.
	 */
	public int LOCKED = 0;
	public int UNLOCKED = 1;
	public int CONNECTED = 2;
	
	
	public void createGame()
	{
		setIsAccelerometerEnabled(false);
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		isEnableToiletRug = true;
		super.createGame(27);
		
		// stageSetup adds sprites to myToiletNode[SCENE_2], so it runs after the base room setup.
		stageSetup();
		
		// Invisible scaled sprites used as touch areas
		unlockerArea = CCSprite.sprite("none.png");
		// Each area is none.png stretched by its scale factors and hidden, and is used only for
		// hit tests. unlockerArea serves the control-panel zoom, powerLockArea the scene, and
		// powerLockZoomArea the plug close-up.
		unlockerArea.setPosition(Util.pos(135, 670));
		unlockerArea.setScaleX(80);
		unlockerArea.setScaleY(100);
		addChild(unlockerArea, Global.LAYER_UI + 999);
		unlockerArea.setVisible(false);
		
		powerLockArea = CCSprite.sprite("none.png");
		powerLockArea.setPosition(Util.pos(185, 160));
		powerLockArea.setScaleX(70);
		powerLockArea.setScaleY(60);
		addChild(powerLockArea, Global.LAYER_UI + 999);
		powerLockArea.setVisible(false);
		
		powerLockZoomArea = CCSprite.sprite("none.png");
		powerLockZoomArea.setPosition(Util.pos(355, 361));
		powerLockZoomArea.setScaleX(270);
		powerLockZoomArea.setScaleY(266);
		addChild(powerLockZoomArea, Global.LAYER_UI + 999);
		powerLockZoomArea.setVisible(false);
	}
	
	public void stageSetup()
	{
		myKey = CCSprite.sprite("obj_key_copper2-hd.png");
		myKey.setPosition(Util.pos(460, 470));
        // The key starts hidden; touchToiletStand decides when it shows.
        myToiletNode[SCENE_2].addChild(myKey, Global.LAYER_UI + 20);
        myKey.setUserData(IS_HERE);
        myKey.setVisible(false);
        
        myWire = CCSprite.sprite("obj_power_plug_locked-hd.png");
        myWire.setPosition(Util.pos(400, 210));
        myToiletNode[SCENE_2].addChild(myWire, Global.LAYER_UI + 5);
        myWire.setUserData(LOCKED);
        
        myPowerSwitch = CCSprite.sprite("obj_power_outlet-hd.png");
        myPowerSwitch.setPosition(Util.pos(616, 316));
        myToiletNode[SCENE_2].addChild(myPowerSwitch, Global.LAYER_UI + 3);
        
        // panelScreen sits on the layer, not on a scene node, so it can cover the control-panel
        // zoom.
        panelScreen = CCSprite.sprite("obj_zoom_washer_controller_door_close-hd.png");
        panelScreen.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, 600));
        addChild(panelScreen, Global.LAYER_UI + 121);
        panelScreen.setVisible(false);
        setupZoomScreen();
	}
	
	public void setupZoomScreen()
	{
		myZoomWire = CCSprite.sprite("obj_zoom_powerplug_locked-hd.png");
		myZoomWire.setPosition(Util.pos(Util.g_fBaseImageWidth / 2 + 20, Util.g_fBaseImageHeight2 / 2));
		addChild(myZoomWire, Global.LAYER_UI + 120);
		
		// The plug close-up starts hidden.
		setZoomScreen(false);
	}
	
	/**
	 * The close-up, the shared zoom background and the view button are switched together here.
	 */
	public void setZoomScreen(Boolean enable)
	{
		myZoomWire.setVisible(enable);
		myZoomBg.setVisible(enable);
		setViewButton(enable);
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint point)
	{
		return super.touchDoorEvent(point);
	}
	
	@Override
	public void touchControlPanelEvent(CGPoint point)
	{
		super.touchControlPanelEvent(point);
		if (myZoomTPanel != null)
		{
			// The panel screen appears only while the control-panel zoom exists and the plug is
			// CONNECTED.
			if (myWire.getUserData().hashCode() == CONNECTED)
				panelScreen.setVisible(true);
		}
	}
	
	@Override
	public Boolean haveAnyZoom()
	{
		// Equivalent to super.haveAnyZoom() || myZoomWire.getVisible(), so the plug close-up
		// counts as an open zoom and blocks the scene taps in ccTouchesBegan.
		return !super.haveAnyZoom() && !myZoomWire.getVisible() ? false : true;
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		setZoomScreen(false);
		// panelScreen is hidden only if no control-panel zoom remains after the base cancel.
		if (myZoomTPanel == null)
		{
			panelScreen.setVisible(false);
		}
	}
	
	@Override
	public void touchToiletStand(CGPoint point)
	{
		super.touchToiletStand(point);
		// The key shows only when the rug is visible, it is still IS_HERE and the toilet is
		// closed. It is hidden when the rug is gone or the key was taken.
		if (myToiletRug.getVisible())
		{
			if (myKey.getUserData().hashCode() == IS_HERE)
			{
				if (myToiletStatus == TOILET_CLOSED && !myKey.getVisible())
				{
					myKey.setVisible(true);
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
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		new CGPoint();
		CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		if (!GameOver && !gameFinish)
		{
			if (myToiletNode[SCENE_2].getVisible())
			{
				if (itemSelected == -1) //select slot empty.
				{
					//Take key
					if (myKey.getVisible() && myKey.getUserData().hashCode() == IS_HERE && Util.onTouchSprite(myKey, point))
					{
						// Stores the copper key in item slot 0 and marks it NOT_HERE, so
						// touchToiletStand never shows it again.
						setItem("itm_key_copper-hd.png", 0, true);
						myKey.setVisible(false);
						myKey.setUserData(NOT_HERE);
						return super.ccTouchesBegan(event);
					}
				}
			}
			
			if (itemSelected == -1){
				Boolean isZoomTPanel = false;
				if (myZoomTPanel != null) isZoomTPanel = myZoomTPanel.getVisible();
				// With nothing selected and the control-panel zoom showing, this tap wins if the
				// plug is CONNECTED; otherwise it only plays the select sound.
				if (isZoomTPanel && Util.onTouchSprite(unlockerArea, point))
				{
					if (myWire.getUserData().hashCode() == CONNECTED)
						{
							winGame();
						}
					else
						Global.playEff(Global.EFF_SELECTITEM);
					
					return super.ccTouchesBegan(event);
				}
				if (myToiletNode[SCENE_2].getVisible() && !haveAnyZoom())
				{
					if (Util.onTouchSprite(myPowerSwitch, point))
					{
						// The outlet refuses with a warning unless the plug is CONNECTED. If it
						// is, the plug goes back to UNLOCKED and the panel screen is hidden.
						if (myWire.getUserData().hashCode() != CONNECTED)
						{
							playWarning(true);
						}
						else
						{
							myWire.setUserData(UNLOCKED);
							myWire.setTexture(CCSprite.sprite("obj_power_plug_unlocked-hd.png").getTexture());
							panelScreen.setVisible(false);
						}
						return super.ccTouchesBegan(event);
					}
					if (Util.onTouchSprite(powerLockArea, point))
					{
						// On the socket area, UNLOCKED becomes CONNECTED and LOCKED opens the
						// close-up; a CONNECTED plug is left as it is.
						if (myWire.getUserData().hashCode() == UNLOCKED)
						{
							myWire.setUserData(CONNECTED);
							myWire.setTexture(CCSprite.sprite("obj_power_plug_connected-hd.png").getTexture());
						}
						else if (myWire.getUserData().hashCode() == LOCKED)
						{
							setZoomScreen(true);
						}
						return super.ccTouchesBegan(event);
					}
					
				}
			}
			else
			{
				// With an item selected, tapping the lock in the close-up unlocks the plug, swaps
				// both the scene and close-up textures, and frees slot 0.
				if (myZoomWire.getVisible() && myWire.getUserData().hashCode() == LOCKED)
				{
					if (Util.onTouchSprite(powerLockZoomArea, point))
					{
						//play sound
						Global.playEff(Global.EFF_LOCKLOCKER);
						myWire.setUserData(UNLOCKED);
						myWire.setTexture(CCSprite.sprite("obj_power_plug_unlocked-hd.png").getTexture());
						myZoomWire.setTexture(CCSprite.sprite("obj_zoom_powerplug_unlocked-hd.png").getTexture());
						removeItem(0);
						return super.ccTouchesBegan(event);
					}
				}
			}
		}
		
		return super.ccTouchesBegan(event);
	}
	
	public void winGame()
	{
		// Marks the room cleared and finished, so ccTouchesBegan ignores further taps, and shows
		// the panel door open.
		GameClear = true;
    	gameFinish = true;
    	unLockDoor();
    	panelScreen.setTexture(CCSprite.sprite("obj_zoom_washer_controller_door_open-hd.png").getTexture());
	}
	
	@Override
	public void tick(float delta)
	{
		super.tick(delta);
		
	}

}
