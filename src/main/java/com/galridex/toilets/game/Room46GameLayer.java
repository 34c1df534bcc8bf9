/*
 * Builds room 46: a wooden box added as a child of myZoomToilet and a numbered wall-art hint in
 * the second scene. Tapping the wall art opens a hint zoom, and tapping the box opens a box zoom,
 * where tapping the closed box opens it and shows a paper hint. boxStatus keeps its value after
 * the zoom is closed, so addZoomBox rebuilds the open or closed state, and myZoomHints is shared
 * by both zoom views. createGame sets finalNumber before calling setCalculator.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class Room46GameLayer extends RoomGameLayer
{
	/**
	 * boxStatus is never assigned before its first use, so it starts at Java's default of 0, which
	 * is CLOSED.
	 */
	protected static final int CLOSED	= 0;
	protected static final int OPENED = 1;
	
	protected CCSprite myBox;
	protected CCSprite myHints;
	protected CCSprite myNote;
	protected CCSprite myKey;
	
	protected CCSprite myZoomBoxBg;
	protected CCSprite myZoomBox;
	protected CCSprite myZoomHints;
	
	protected CCSprite boxArea;
	protected int boxStatus;
	
	@Override
	public void createGame()
	{	
		// These flags are set before super.createGame(46) runs.
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		
		super.createGame(46);
		// Runs after super.createGame, because it attaches sprites to myZoomToilet and
		// myToiletNode.
		stageSetup();
		
		myMirror.setTexture(CCSprite.sprite("obj_mirror_hint_cte-hd.png").getTexture());
		
		finalNumber = "3313";
		setCalculator();
	}
	
	// Stage Setup
	public void stageSetup()
	{
		myBox =  CCSprite.sprite("obj_wooden_box-hd.png");
		// Centred in myZoomToilet's bounding box in its local coordinates, shifted 4 right and 2
		// up.
		myBox.setPosition(myZoomToilet.getBoundingBox().size.width / 2 + 4, myZoomToilet.getBoundingBox().size.height / 2 + 2);
		myZoomToilet.addChild(myBox, Global.LAYER_UI + 5);
		
		myHints = CCSprite.sprite("obj_hint_wallart_number-hd.png");
		myHints.setPosition(Util.pos(130, 580)); 
		myToiletNode[SCENE_2].addChild(myHints, Global.LAYER_UI + 5);
	}
	
	public void showZoomHint(Boolean val)
	{
		setViewButton(val);
		myZoomWall.setVisible(val);
		
		// zoom if true
		if(val)
		{
			CCTextureCache.sharedTextureCache().removeUnusedTextures();
			
			// This zoom uses myZoomHints, the same field as the paper shown in the open box.
			myZoomHints = CCSprite.sprite("obj_zoom_hint_wallart_number-hd.png");
			myZoomHints.setPosition(Util.pos(300, 480));
			addChild(myZoomHints, Global.LAYER_UI + 105);	
		}
		else
		{
			if(myZoomHints != null)
			{
				myZoomHints.removeFromParentAndCleanup(true);
				myZoomHints = null;
			}
		}
	}
	
	public void showZoomBox( Boolean val )
	{
		setViewButton(val);
		
		if(val)
		{
			addZoomBox();
		}
		else
		{
			removeZoomBox();
		}
	}
	
	public void addZoomBox()
	{
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		// Rebuilt from boxStatus on each opening; an open box also adds the paper hint above it,
		// at z 206.
		myZoomBoxBg = CCSprite.sprite("bg_zoom-hd.png");		
		myZoomBoxBg.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, 530));
		addChild(myZoomBoxBg, Global.LAYER_UI + 203);
		
		if(boxStatus == CLOSED)
			myZoomBox = CCSprite.sprite("obj_wooden_box_close-hd.png");
		else
		{
			myZoomBox = CCSprite.sprite("obj_wooden_box_open_empty-hd.png");
			myZoomHints = CCSprite.sprite("obj_zoom_paperinbox_046quest-hd.png");
			myZoomHints.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, 480));
			addChild(myZoomHints, Global.LAYER_UI + 206);
		}
		
		myZoomBox.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, 480));
		addChild(myZoomBox, Global.LAYER_UI + 205);
	}
	
	public void removeZoomBox()
	{
		if(myZoomBox != null)
		{
			myZoomBox.removeFromParentAndCleanup(true);
			myZoomBox = null;
		}
		
		// Also removes the paper hint that the open box added.
		if(myZoomHints != null)
		{
			myZoomHints.removeFromParentAndCleanup(true);
			myZoomHints = null;
		}
		
		if(myZoomBoxBg != null)
		{
			myZoomBoxBg.removeFromParentAndCleanup(true);
			myZoomBoxBg = null;
		}
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		
		// If the box zoom is open, closing it nulls myZoomHints, so the hint check below runs only
		// when the wall-art zoom was open on its own.
		if(myZoomBox != null)
			showZoomBox(false);
		
		if(myZoomHints != null)
			showZoomHint(false);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint touchPoint = new CGPoint();
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		Boolean isAnyZoom = haveAnyZoom();

		if(!GameOver && !gameFinish)
		{		
			// If Zoom Box is On
			if( myZoomBox != null && boxStatus == CLOSED
			&& Util.onTouchSprite(myZoomBox, touchLocation))
			{
				// Opens the box in place: swaps the image and adds the paper hint; the new status
				// lets addZoomBox rebuild it on later openings.
				boxStatus = OPENED;
				myZoomBox.setTexture(CCSprite.sprite("obj_wooden_box_open_empty-hd.png").getTexture());
				
				myZoomHints = CCSprite.sprite("obj_zoom_paperinbox_046quest-hd.png");
				myZoomHints.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, 480));
				addChild(myZoomHints, Global.LAYER_UI + 206);
				return super.ccTouchesBegan(event);
			}
			
			// Box from Scene 3
			if( myBox.getVisible() == true && myBox.getParent().getVisible() == true && myZoomBox == null
			&& Util.onTouchSprite(myBox, touchLocation) )
			{
				// The box is touchable only while its parent is visible and no box zoom is already
				// shown.
				showZoomBox(true);
				return super.ccTouchesBegan(event);
			}
			
			// Hint
			if( !isAnyZoom && myToiletNode[SCENE_2].getVisible() 
			&& Util.onTouchSprite(myHints, touchLocation))
			{
				// Opens only when no zoom is open and the second scene is visible.
				showZoomHint(true);
				return super.ccTouchesBegan(event);
			}
		} // end if

		return super.ccTouchesBegan(event);
	}
		
	public void winGame()
	{
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	@Override
	public void tick(float dt)
	{
		super.tick(dt);
	}
}
