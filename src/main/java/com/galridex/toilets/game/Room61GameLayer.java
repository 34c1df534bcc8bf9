/*
 * Builds room 61: a control panel in the first scene opens a PicCodePanelAdv picture-code panel,
 * and a wall-art sprite in the second scene opens a larger zoomed copy of it. The panel gets six
 * display images in the order of the MIRROR to PAPER constants, a random starting display and a
 * target of MALE, TOILET, FEMALE, RUBBERCUP. tick polls the panel each frame and, once all images
 * match while it is shown and not animating, fades it out, hides the zoom UI and wins, which
 * unlocks the door. Opening the door hides the control panel so it can no longer be tapped.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room61GameLayer extends RoomGameLayer {
	
	protected CCSprite myPanel;
	protected CCSprite myHint;
	
	protected CCSprite myZoomHint;
	
	protected PicCodePanelAdv myZoomPanel;
	protected CCSprite myZoomPanelBg;
	
	protected CGPoint lastLocation;
    protected Boolean onMoveFlag;
    
    /**
     * Indices into the display images, in the order stageSetup registers them with
     * setDisplaySprite.
     */
    protected static final int MIRROR  	= 0;  
	protected static final int MALE   	= 1;
	protected static final int FEMALE  	= 2;
	protected static final int TOILET  	= 3;
	protected static final int RUBBERCUP 	= 4;
	protected static final int PAPER   	= 5;
    
	@Override
    public void createGame() {
    	
    	lastLocation = new CGPoint();
		onMoveFlag = false;
    	
    	super.createGame(61);
    	stageSetup();
    }
	
    public void stageSetup() {
		myPanel = CCSprite.sprite("obj_control_panel-hd.png");
		myPanel.setPosition(Util.pos(520.0f, DOOR_Y+130));
		myToiletNode[SCENE_1].addChild(myPanel, Global.LAYER_UI+25);
		
		myHint = CCSprite.sprite("obj_6color_wallart-hd.png");
		myHint.setPosition(Util.pos(130.0f, 580.0f));
		myToiletNode[SCENE_2].addChild(myHint, Global.LAYER_UI+25);

		myZoomPanel = new PicCodePanelAdv();
		myZoomPanel.create( this, Util.pos(320.0f, 436.0f) );
		
		myZoomPanel.setDisplaySprite(CCSprite.sprite("obj_zoom_controlpanel_mirror-hd.png"));
		myZoomPanel.setDisplaySprite(CCSprite.sprite("obj_zoom_controlpanel_man-hd.png"));
		myZoomPanel.setDisplaySprite(CCSprite.sprite("obj_zoom_controlpanel_woman-hd.png"));
		myZoomPanel.setDisplaySprite(CCSprite.sprite("obj_zoom_controlpanel_toilet-hd.png"));
		myZoomPanel.setDisplaySprite(CCSprite.sprite("obj_zoom_controlpanel_rubbercup-hd.png"));
		myZoomPanel.setDisplaySprite(CCSprite.sprite("obj_zoom_controlpanel_toiletroll-hd.png"));
		
		myZoomPanel.num_Code = 1;
		// Each of the four random slots gets a value from 0 to 5: for example Math.random() of
		// 0.734 gives 73, and 73 % 6 = 1, which is MALE.
		myZoomPanel.setDisplayPanel(0, (int)(Math.random()*100)%6, (int)(Math.random()*100)%6, (int)(Math.random()*100)%6, (int)(Math.random()*100)%6);
						
		// Target images for the four slots, in the same index scheme as the random start; tick
		// waits for isALLMatch before winning.
		myZoomPanel.setFinalImage(0, MALE, TOILET, FEMALE, RUBBERCUP);
	}
	
	@Override
    public Boolean touchDoorEvent(CGPoint location) {
    	Boolean bResult = super.touchDoorEvent(location);
    	// Checked after the base handles the touch, so the touch that opens the door also hides
    	// myPanel, and the visibility test in ccTouchesBegan then stops the panel from opening the
    	// code view.
    	if ( myDoorStatus == DOOR_OPENED ) {
    		myPanel.setVisible(false);
    	}
    	return bResult;
    }
    
    /**
     * Creates the zoomed wall art on first open and removes and nulls it on close, so haveAnyZoom
     * sees it as open exactly while the sprite exists.
     */
    public void showZoomHint( Boolean _bShow ) {
		setViewButton( _bShow );
		myZoomWall.setVisible( _bShow );
		
		if ( _bShow ) {
			if (myZoomHint == null) {
				myZoomHint = CCSprite.sprite("obj_zoom_6color_wallart-hd.png");
				myZoomHint.setPosition(Util.pos(320.0f, 480.0f));
				addChild(myZoomHint, Global.LAYER_UI+205);
			}
		} else {
			if (myZoomHint != null) {
				myZoomHint.removeFromParentAndCleanup(true);
				myZoomHint = null;
			}
		}
	}
    
    /**
     * Uses myZoomBg rather than the zoom wall, and leaves the panel's own sprites to
     * PicCodePanelAdv.showCodePanel.
     */
    public void showCodePanel( Boolean _bShow ) {
		setViewButton( _bShow );
		myZoomBg.setVisible( _bShow );
			
		myZoomPanel.showCodePanel( _bShow );
		
		if ( _bShow ) {
		}
	}
	
    /**
     * The code panel counts as open while its mySprite is non-null.
     */
    public Boolean haveAnyZoom() {
		if (
				(super.haveAnyZoom() == true) || 
				(myZoomPanel.mySprite != null) ||
				(myZoomHint != null)
				) {
			return true;
		}
		return false;
	}

	@Override
    public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
				
		// myZoomPanel is created in stageSetup, so after setup every cancel calls
		// showCodePanel(false), even when only the wall-art hint was open.
		if (myZoomPanel != null) {
			showCodePanel(false);
		}
		if (myZoomHint != null) {
			showZoomHint( false );
		} 
	}
    
    
    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
    	CGPoint location = new CGPoint();
		location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// 如果滑到了zoomview
		Boolean bZoomHit = haveAnyZoom();

		// Once the game is over or finished no zoom is opened, but the base layer still gets the
		// touch.
		if ( GameOver || gameFinish ) return super.ccTouchesBegan(event);

		// The two hit tests are in different scenes and each returns after opening its zoom, so
		// one tap opens at most one view.
		if ( myToiletNode[SCENE_1].getVisible() && myPanel.getVisible() && !bZoomHit ) {

			// Hit Test
			if (Util.onTouchSprite(myPanel, location))
			{
				showCodePanel(true);
				return super.ccTouchesBegan(event);
			}
		}
		if ( myToiletNode[SCENE_2].getVisible() && myHint.getVisible() && !bZoomHit ) {
			
			// Hit Test
			if (Util.onTouchSprite(myHint, location))
			{
				showZoomHint( true );
				return super.ccTouchesBegan(event);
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
    
    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
		final CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		if( !onMoveFlag ) {
			onMoveFlag = true;
			lastLocation = location;
		}

		@SuppressWarnings("unused")
		CGPoint offset = CGPoint.ccpSub( location, lastLocation);
		lastLocation = location;
		
		return super.ccTouchesMoved(event);
    }
    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
    	final CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		this.onMoveFlag = false;
		return super.ccTouchesEnded(event);
    }
    
    @Override
    public void tick(float dt) {
		
		super.tick(dt);
	
		// Runs only while the panel is shown and not mid-animation; myZoomBg and the view button
		// are hidden here directly rather than through showCodePanel(false).
		if ( (myZoomPanel != null) && (myZoomPanel.mySprite != null) && myZoomPanel.isALLMatch() && !myZoomPanel.isAnimating ) {
			
			myZoomPanel.runFadeOut();
			setViewButton( false );
			myZoomBg.setVisible( false );
			winGame();
		}
		
	}
}
