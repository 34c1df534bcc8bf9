/*
 * Builds room 60 on top of RoomGameLayer: a shelf sprite in the second scene opens a zoomed shelf
 * made of a background sprite and a content sprite, and hint images are attached to the inherited
 * zoomed toilet and washstand views. A tap on the shelf only opens the zoom when no zoom is
 * already open, the game is still running and no item is selected; the zoom cancel button removes
 * both zoom sprites again. Every touch is still forwarded to the base layer, and the move handlers
 * only keep the last touch point.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class Room60GameLayer extends RoomGameLayer {
	protected CCSprite	myShelf;
	
	/**
	 * Both zoom sprites exist only while the shelf zoom is open and are nulled on close, so
	 * haveAnyZoom can treat a non-null myZoomShelf as the zoom being open.
	 */
	protected CCSprite myZoomShelf;
	protected CCSprite myZoomShelfContent;
	
	protected CCSprite myWashHint;
	protected CCSprite myToiletHint;
	
	protected CGPoint lastLocation;
    /**
     * True from the first move of a drag until the touch ends, so the first move event seeds
     * lastLocation instead of measuring from a stale point.
     */
    protected Boolean onMoveFlag;
    
    @Override
    public void createGame() {
    	
    	lastLocation = new CGPoint();
		onMoveFlag = false;
    	
    	super.createGame(60);
    	// stageSetup attaches children to myToiletNode, myZoomToilet and myWashStandZoom, so it
    	// runs after the base createGame has built the room.
    	stageSetup();
    	
    	// 设置密码
		finalNumber = "549247";
		
		setCalculator();
    }
	
    public void stageSetup() {
		
    	myShelf = CCSprite.sprite("obj_shelf2_default-hd.png");
    	myShelf.setPosition(Util.pos(LOCKER_SCENE2_X+104, LOCKER_SCENE2_Y+26));
    	myToiletNode[SCENE_2].addChild(myShelf, Global.LAYER_UI+15);

		myToiletHint = CCSprite.sprite("obj_zoom_opened_toilet_060-hd.png");
		// Child positions are relative to the parent, so half the content size centers the hint on
		// the zoomed toilet.
		myToiletHint.setPosition(myZoomToilet.getContentSize().width/2, myZoomToilet.getContentSize().height/2);
		myZoomToilet.addChild(myToiletHint, Global.LAYER_UI+2);
		
		myWashHint = CCSprite.sprite("obj_zoom_hint_washstand_060-hd.png");
		myWashHint.setPosition(myWashStandZoom.getContentSize().width/2, myWashStandZoom.getContentSize().height/2-140.0f);
		myWashStandZoom.addChild(myWashHint, Global.LAYER_UI+1);
	}
	
    public void addZoomShelf() {
		
		// 下面就要load | 释放资源
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		// The null checks make a repeated open do nothing; the content sprite copies the
		// background's position, so the background has to exist first, and it sits one z-level
		// below the content.
		if (myZoomShelf==null) {
			myZoomShelf = CCSprite.sprite("obj_zoom_shelf2_bg2-hd.png");
			myZoomShelf.setPosition(Util.pos(320, 390));
			
			addChild( myZoomShelf, Global.LAYER_UI+105);
			
		}
		if (myZoomShelfContent==null) {
			myZoomShelfContent = CCSprite.sprite("obj_zoom_shelf2_060img-hd.png");
			myZoomShelfContent.setPosition(myZoomShelf.getPosition());
			
			addChild( myZoomShelfContent, Global.LAYER_UI+106);
		}
	}
        
    public void showShelf( Boolean _bShow ) {
		
    	setViewButton( _bShow );
		
		myZoomWall.setVisible( _bShow );
		
		if ( _bShow ) {
			addZoomShelf();
		} else {
			// Removing and nulling both sprites means the next open rebuilds them from the texture
			// files.
			if (myZoomShelf!=null) {
				myZoomShelf.removeFromParentAndCleanup(true);
				myZoomShelf = null;
			}
			if (myZoomShelfContent!=null) {
				myZoomShelfContent.removeFromParentAndCleanup(true);
				myZoomShelfContent = null;
			}
		}		
	}
		
    public Boolean haveAnyZoom() {
		if (
				(super.haveAnyZoom() == true) || 
				(myZoomShelf != null)
				) {
			return true;
		}
		return false;
	}

@Override
    public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
				
		// Runs after the base cancel and only when the shelf zoom is open; showShelf(false) also
		// hides the zoom wall and the view button.
		if (myZoomShelf != null) {
			showShelf(false);
		}
	}
    
    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
    	CGPoint location = new CGPoint();
		location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// 如果滑到了zoomview
		Boolean bZoomHit = haveAnyZoom();

		// The shelf tap only counts with no zoom open, the second scene showing and itemSelected
		// at -1, that is, no inventory item in hand.
		if ( !GameOver && !gameFinish && (bZoomHit == false) && myToiletNode[SCENE_2].getVisible() &&
			 myShelf.getVisible() && (itemSelected == -1)) {
			if ( Util.onTouchSprite(myShelf, location) ) {
				showShelf(true);
				// The touch is still passed to the base layer after the shelf opens.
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
		
		// Clearing the flag makes the next drag reseed lastLocation on its first move.
		this.onMoveFlag = false;
		return super.ccTouchesEnded(event);
    }
    
    @Override
    public void tick(float dt) {
		
		super.tick(dt);
	
		
	}

    
    
}
