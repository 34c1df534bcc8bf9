/*
 * Runs room 12, where the player picks up a copper key from the wash stand zoom and a wooden box
 * from the toilet zoom, then opens the box by using the key on an enlarged view of it. Each touch
 * first handles the pickups and the key-on-box action, then goes to the base layer, and finally
 * shows the enlarged box only while the item slot 1 marker is visible.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room12GameLayer extends RoomGameLayer {

	/**
	 * Invisible sprite scaled up to serve as the touch region of the enlarged box; a touch inside
	 * it opens the box.
	 */
	private CCSprite boxArea;
	private CCSprite myKey, myBox;
	private CCSprite myZoomBoxBg, myZoomBox;
	
	public void createGame() {
		haveSpPaper = false;
		isMultiSelectItem = true;
		setIsAccelerometerEnabled(false);
		super.createGame (12);		
		finalNumber = "351879";
		
		stageSetup ();
		
		boxArea = CCSprite.sprite ("none.png");
		boxArea.setScaleX (562.0f);
		boxArea.setScaleY (472.0f);
		boxArea.setPosition (Util.pos (347.0f, 468.0f));
		addChild (boxArea, Global.LAYER_UI + 999);
		boxArea.setVisible (false);
		
		setCalculator ();
		
	}
	
	public void stageSetup ()
	{
		myKey = CCSprite.sprite ("obj_key_copper-hd.png");
		// Offsets are in the zoom sprite's local coordinates because the key is its child, so the
		// key is drawn only while that zoom is.
		myKey.setPosition ( (myWashStandZoom.getBoundingBox().size.width / 2) + 80.0f, (myWashStandZoom.getBoundingBox().size.height / 2) - 30.0f );
		myWashStandZoom.addChild (myKey, Global.LAYER_UI + 20);
		
		myBox = CCSprite.sprite ("obj_wooden_box-hd.png");
		myBox.setPosition ( (myZoomToilet.getBoundingBox().size.width / 2) + 4.0f, (myZoomToilet.getBoundingBox().size.height / 2) + 2.0f );
		myZoomToilet.addChild (myBox, Global.LAYER_UI + 5);
		
		setZoomScreen ();
	}
	
	public void setZoomScreen ()
	{
		myZoomBoxBg = CCSprite.sprite ("bg_zoom-hd.png");
		myZoomBoxBg.setAnchorPoint (CGPoint.ccp (0.5f, 0.0f));
		myZoomBoxBg.setScaleY (1.5f);
		myZoomBoxBg.setPosition (Util.pos (Util.g_fBaseImageWidth / 2, 100.0f));
		addChild (myZoomBoxBg, Global.LAYER_UI + 203);
		myZoomBoxBg.setVisible (false);
		
		myZoomBox = CCSprite.sprite ("obj_wooden_box_close-hd.png");
		myZoomBox.setPosition ( Util.pos (Util.g_fBaseImageWidth / 2, 480.0f) );
		addChild (myZoomBox, Global.LAYER_UI + 205);
		myZoomBox.setVisible (false);
	}
	
	public void setZoomBoxVisible (Boolean visible)
	{
		myZoomBox.setVisible (visible);
		myZoomBoxBg.setVisible (visible);
		
		// Hiding leaves the view button up while another base zoom is still open; showing always
		// raises it.
		if (!visible)
		{
			if (!super.haveAnyZoom ())
			{
				setViewButton (visible);
			}
		}
		else
		{
			setViewButton (visible);
		}
	}
	
	public Boolean haveAnyZoom ()
	{
		Boolean baseZoom = super.haveAnyZoom ();
		
		// True when either a base zoom or the enlarged box is visible.
		return (!baseZoom && !myZoomBox.getVisible ()) ? false : true;
	}

	public Boolean touchDoorEvent (CGPoint pts)
	{
		return super.touchDoorEvent (pts);
	}

	public void onToiletClicked(Object Sender)
	{
		super.onToiletClicked(Sender);
	}

	public void onToiletLeverClicked(Object Sender)
	{
		super.onToiletLeverClicked(Sender);
	}

	public void onTowelClicked(Object Sender)
	{
		super.onTowelClicked(Sender);
	}
	
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		
		// Closing the enlarged box also hides both slot markers and clears the selection, so the
		// slot 1 check at the end of ccTouchesBegan finds the marker hidden.
		if (myZoomBox.getVisible ()) { setZoomBoxVisible (false); itemBoxOnBG[0].setVisible (false); itemBoxOnBG[1].setVisible (false); itemSelected = -1; }
		
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
		// Choose one of the touches to work with
		CGPoint location =new CGPoint();
		location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		if (!GameOver && !gameFinish) {
			// The key goes to slot 0 and the box to slot 1; hiding each picked-up sprite makes its
			// visibility test fail, so neither can be taken twice.
			if (myWashStandZoom.getVisible () && myKey.getVisible () && Util.onTouchSprite (myKey, location)) { setItem ("itm_key_copper-hd.png", 0, true); myKey.setVisible (false); }
			
			if (myZoomToilet.getVisible () && myBox.getVisible () && Util.onTouchSprite (myBox, location)) { setItem ("itm_wooden_box-hd.png", 1, true); myBox.setVisible (false); }
			
			// Opening needs the enlarged box shown and the slot 0 marker visible; the key is then
			// removed from the inventory.
			if (myZoomBox.getVisible () && itemBoxOnBG[0].getVisible () && Util.onTouchSprite (boxArea, location)) { Global.playEff (Global.EFF_KNOCKDOOR); myZoomBox.setTexture (CCSprite.sprite ("obj_wooden_box_open-hd.png").getTexture ()); removeItem (0); }
		}
		
		super.ccTouchesBegan (event);
		
		if (!GameOver && !gameFinish) {
			// Runs after the base handler, so it sees any slot marker changes that handler made;
			// the enlarged box follows the slot 1 marker on every touch.
			if (itemBoxOnBG[1].getVisible ()) { setZoomBoxVisible (true); } else { setZoomBoxVisible (false); }
		}
		
		return true;
	}
	
	public void tick(float dt) {
        super.tick (dt);
	}

}
