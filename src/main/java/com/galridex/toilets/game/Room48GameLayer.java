/*
 * Runs a room solved with a cuckoo clock: dragging the zoomed clock's minute hand to zero makes
 * its window flap open and shut, and the cuckoo that appears carries a copper key. createGame
 * builds the clock in stageSetup and, when the clock starts at zero minutes, runs SpPaperEvent, a
 * forced zoom where the cuckoo carries a red paper instead and taps reach only that paper. The
 * touch handlers share isTouchHand, lastLocation and onMoveFlag across a drag, while
 * clkDoorStatus, myZoomClockCuckoo and isCuckooAnimated track the window. Using the key item on
 * the locked door unlocks it and wins.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class Room48GameLayer extends RoomGameLayer {
	/**
	 * keyStatus uses NOT_HERE and HERE; clkDoorStatus uses NOT_HERE (zoom gone), CLOSED and
	 * OPENED, so CLOSED shares the value 1 with HERE.
	 */
	protected static final int NOT_HERE = 0;
	protected static final int HERE = 1;
	protected static final int CLOSED = 1;
	protected static final int OPENED = 2;
	protected int keyStatus;
	protected int clkDoorStatus;
	protected Boolean isTouchHand;
	protected Boolean onMoveFlag;
	protected Boolean isCuckooAnimated;
	protected Boolean isSPEvent;
	/*子類別相關*/
	protected CCSprite myClock;
	protected CCSprite myClockHand;
	protected CCSprite myZoomClockBoard;
	protected CCSprite mySPPaper;
	protected Clock myZoomClock;
	protected CCSprite myZoomClockDoor;
	protected CCSprite myZoomClockCuckoo;
	protected CCSprite myKey;
	protected CGPoint lastLocation;
	@Override
	public void createGame() {
		isSPEvent = false;
		clkDoorStatus = 0;
		keyStatus = HERE;
		isCuckooAnimated = false;
		isTouchHand = false;
		haveSpPaper = true;
		isMultiSelectItem = false;
		enableWashPort = false;
		lastLocation = new CGPoint();
		onMoveFlag = false;
		// stageSetup must run before the getCurrentMinutes check below, because it creates
		// myZoomClock.
		super.createGame(48);

		stageSetup();

		myMirror.setTexture(CCSprite.sprite("obj_mirror_48-hd.png").getTexture());
		myZoomPaper.setTexture(CCSprite.sprite("obj_bonus_item_red_paper_zoom-hd.png").getTexture());
		if(myZoomClock.getCurrentMinutes() == 0)
			SpPaperEvent();
		
	}
	public void stageSetup()
	{

		myZoomClock = new Clock();
		myZoomClock.create(this, "obj_zoom_cuckoo_clock_body-hd.png",
				"obj_zoom_cuckoo_clock_longhand-hd.png",
				"obj_zoom_cuckoo_clock_shorthand-hd.png");
		myZoomClock.setPosition(Util.pos(Util.g_fBaseImageWidth/2.0f,410));
		addChild(myZoomClock,Global.LAYER_UI+105);
		myZoomClock.adjustHandsPositionWithX(0,-110);
		// The checks in this class trigger on the clock reading 0 minutes.
		myZoomClock.setAnsTime(12, 0);
		myZoomClock.setShowZoom(false);
		
		/*布穀鳥時鐘*/
		myClock = CCSprite.sprite("obj_cuckoo_clock-hd.png");
		myClock.setPosition(Util.pos(140,570));
		myToiletNode[SCENE_2].addChild(myClock,Global.LAYER_UI+10);
		
		myClockHand = CCSprite.sprite("obj_cuckoo_clock_withhand-hd.png");
		myClockHand.setPosition(Util.pos(140,570));
		myToiletNode[SCENE_2].addChild(myClockHand,Global.LAYER_UI+11);
	}
	/*布穀鳥時鐘放大圖*/
	public void addZoomClock()
	{
		myZoomClockBoard = CCSprite.sprite("obj_zoom_cuckoo_clock_board-hd.png");
		myZoomClockBoard.setPosition(myZoomClock.getPosition().x ,myZoomClock.getPosition().y);
		addChild(myZoomClockBoard,Global.LAYER_UI+106);
		
		myZoomClockDoor = CCSprite.sprite("obj_zoom_cuckoo_clock_window_close-hd.png");
		myZoomClockDoor.setPosition(myZoomClock.getPosition().x,myZoomClock.getPosition().y+170);
		addChild(myZoomClockDoor,Global.LAYER_UI+106);
		
		// The window starts CLOSED, so the first changeClockDoor opens it.
		clkDoorStatus = CLOSED;
	}
	public void removeZoomClock()
	{
		// Setting NOT_HERE turns any later changeClockDoor call into a no-op.
		clkDoorStatus = NOT_HERE;
		if(myZoomClockBoard!=null)
		{
			myZoomClockBoard.removeFromParentAndCleanup(true);
			myZoomClockBoard = null;
		}

		if(myZoomClockDoor!=null)
		{
			myZoomClockDoor.removeFromParentAndCleanup(true);
			myZoomClockDoor = null;
		}

		hideCuckoo();
	}	
	
	/*門事件*/
	public Boolean touchDoorEvent(CGPoint point)
	{
		if(myDoorStatus==DOOR_LOCKED)
		{
			// While locked, taps outside doorArea are consumed here and never reach super.
			if(!Util.onTouchSprite(doorArea, point))
				return false;
			// itemSelected is 1-based; the copper key is stored with ID 1 when taken from the
			// cuckoo, so using it here unlocks and wins, then removes the key.
			if(itemSelected!=-1 && itemArray[itemSelected-1] == 1)
			{
				unLockDoor();
				winGame();
				removeItem(itemSelected-1);
				return true;
			}
			
		}
		
		return super.touchDoorEvent(point);
	}
	/*顯示大時鐘*/
	public void showZoomClock(Boolean show) 
	{
		setViewButton(show);
		myZoomWall.setVisible(show);
		myZoomClock.setShowZoom(show);
		if(show)
		{
			addZoomClock();
			 
			// If the hand already reads zero when the zoom opens, the window starts flapping at
			// once.
			if(myZoomClock.getClockMinutes() == 0)
				runDoorAnimation();
		}
		else
		{
			removeZoomClock();
		}		
	}
	public Boolean haveAnyZoom()
	{
		// The zoomed clock counts as an open zoom while visible, which keeps it from being
		// reopened from scene 2.
		return super.haveAnyZoom() || myZoomClock.getVisible() ? true : false;
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);

		if(myZoomClockBoard!=null)
		{
			showZoomClock(false);
		}
		
		// Closing the zoom also ends the red paper event, returning touches to normal handling.
		if(isSPEvent)
			isSPEvent = false;

	}	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchPoint = new CGPoint();
		touchPoint = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// During the red paper event every touch is consumed here without calling super, and the
		// paper reacts only after the cuckoo's pop-out finishes and sets isCuckooAnimated.
		if(isSPEvent)
		{
			if(mySPPaper != null && isCuckooAnimated)
			{
				if(Util.onTouchSprite(mySPPaper, touchPoint))
				{
					// Storing Paper6 = 1 makes showSpPaper skip the paper on later events.
					Toilets.getInstance().mDataManager.saveData("Paper6", 1);
					runPaperAnimation();
					hideSpPaper();
				}
			}
		}
		else
		{
	
			Boolean ret = haveAnyZoom();
		
			if(!GameOver && !gameFinish)		
			{
	
				if(myToiletNode[SCENE_2].getVisible() && myClock.getVisible() && !ret)
				{
					if(Util.onTouchSprite(myClock, touchPoint))
					{
						showZoomClock(true);
						return super.ccTouchesBegan(event);
					}
				}
				if(myZoomClockCuckoo != null)
				{
					// The key can be taken only while the cuckoo is out and the key is still
					// uncollected; it goes into the first empty item box with ID 1.
					if(keyStatus!=NOT_HERE)
					{
						if(Util.onTouchSprite(myKey,touchPoint))
						{
							setitemWithID("itm_key_copper-hd.png", 1,getTheFirstEmptyItemBoxIndex(),true);
							keyStatus = NOT_HERE;
							hideKey();
						}
					}
				}
				if(myZoomClock.getVisible())
				{
					CCSprite tmp = myZoomClock.getMinutesHandSprite();
					if(Util.onTouchSprite(tmp, touchPoint))
					{
						isTouchHand = true;
					}
				}
				// The clock sees every began touch while play continues, whether or not the hand
				// was hit.
				myZoomClock.touchBeganEvent(touchPoint);
			}
	
			return super.ccTouchesBegan(event);
		}
		return true;
	}
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint touchPoint = new CGPoint();
		touchPoint = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// The first move of a drag seeds lastLocation with the current point, so the first delta
		// given to the clock is zero.
		if(!onMoveFlag)
		{
			onMoveFlag = true;
			lastLocation = touchPoint;
		}
		
		if(isTouchHand)
		{
			myZoomClock.touchMovedEvent(touchPoint,lastLocation);
					
		}
		lastLocation = touchPoint;

		return super.ccTouchesMoved(event);
	}
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint touchPoint = new CGPoint();
		touchPoint = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		myZoomClock.touchEndEvent(touchPoint);

		if(!GameOver)
		{
	
			if(!myZoomClock.getVisible())
			{
				return super.ccTouchesEnded(event);
			}
	
			// On releasing the hand at zero minutes, an open window is first closed and the
			// flapping restarts; at any other reading an open window is just closed.
			if(isTouchHand)
			{
				if(myZoomClock.getClockMinutes() == 0)
				{
					if(myZoomClockCuckoo== null)
						runDoorAnimation();
					else
					{
						changeClockDoor();
						runDoorAnimation();
					}
				}
				else
				if(myZoomClockCuckoo!= null)
				{
					changeClockDoor();
				}
			}
		}
		isTouchHand = false;
		onMoveFlag = false;
		return super.ccTouchesEnded(event);
	}
	public void SpPaperEvent()
	{
		// Opens the clock zoom without a tap: the wall fades in from opacity 0 over 1 s and then
		// calls runDoorAnimation by name, so that method's name must stay as written.
		isSPEvent = true;

		setViewButton(true);
		myZoomWall.setVisible(true);
		myZoomWall.setOpacity(0);

		addZoomClock();
		if(myZoomClockBoard!=null)
		{
			myZoomClockBoard.runAction(CCFadeIn.action(1.0f));
			myZoomClockDoor.runAction(CCFadeIn.action(1.0f));
		}
		myZoomWall.runAction(CCSequence.actions(CCFadeIn.action(1.0f),CCCallFunc.action(this,"runDoorAnimation")));
		myZoomClock.fadeIn();
	}
	public void showKey()
	{
		if(myZoomClockCuckoo!=null)
		{
			myKey = CCSprite.sprite("obj_zoom_cuckoo_clock_window_open_key-hd.png");
			myKey.setPosition(myZoomClockCuckoo.getContentSize().width/2,myZoomClockCuckoo.getContentSize().height/2);
			myZoomClockCuckoo.addChild(myKey,Global.LAYER_UI+108);
		}
	}
	public void hideKey()
	{
		if(myKey!=null)
		{
			myKey.removeFromParentAndCleanup(true);
			myKey = null;
		}		
	}
	public void showSpPaper()
	{
		if(myZoomClockCuckoo!=null)
		{
			// Defaults to 0, so the paper appears until Paper6 has been stored as 1.
			int State = Toilets.getInstance().mDataManager.getData("Paper6", 0);
			if(State==0)
			{
				if(mySPPaper==null)
				{
					mySPPaper = CCSprite.sprite("obj_zoom_cuckoo_clock_window_open_redpaper-hd.png");
					mySPPaper.setPosition(myZoomClockCuckoo.getContentSize().width/2,myZoomClockCuckoo.getContentSize().height/2);
					myZoomClockCuckoo.addChild(mySPPaper,Global.LAYER_UI+108);
				}
			}
		}
	
	}
	public void hideSpPaper()
	{
		if(mySPPaper!=null)
		{
			mySPPaper.removeFromParentAndCleanup(true);
			mySPPaper = null;
		}
	}
	public boolean runDoorAnimation()
	{
		if(myZoomClockDoor!=null)
		{
			// Stopping earlier actions first makes a restart replace a running sequence instead of
			// stacking on it.
			myZoomClockDoor.stopAllActions();
			if(myZoomClockCuckoo!=null)
			{
				myZoomClockCuckoo.stopAllActions();
			}
			// Five toggles 0.5 s apart, 2.5 s total; from CLOSED they go open, closed, open,
			// closed, open, so the window ends open with the cuckoo out.
			myZoomClockDoor.runAction(CCRepeat.action(CCSequence.actions(
			CCDelayTime.action(0.5f),
			CCCallFunc.action(this,"changeClockDoor"))
			,5));
			return true;
		}
		else
		{

			return false;
		}
	}
	public void changeClockDoor() {
		
		if(myZoomClockDoor!=null)
		{
			if(clkDoorStatus == NOT_HERE)
				return;
			if(clkDoorStatus == OPENED)
			{
				myZoomClockDoor.setTexture(CCSprite.sprite("obj_zoom_cuckoo_clock_window_close-hd.png").getTexture());
				clkDoorStatus = CLOSED;
				hideCuckoo();
			}
			else
			{
				if(clkDoorStatus == CLOSED)
				{
					myZoomClockDoor.setTexture(CCSprite.sprite("obj_zoom_cuckoo_clock_window_open-hd.png").getTexture());
					clkDoorStatus = OPENED;
					// Opening shows the cuckoo and starts its pop-out, while closing hides it
					// along with any key or paper.
					showCuckoo();
					runCuckooAnimation();
				}
			}
		}
	
	}
	public void runCuckooAnimation()
	{
		if(myZoomClockCuckoo!=null)
		{
			// Both actions run together over 0.15 s, scaling from the 0.7 set in showCuckoo up to
			// 1 and moving up the 14 px to the window centre; the sequence then calls enableTouch
			// by name.
			myZoomClockCuckoo.runAction(CCSequence.actions(CCScaleTo.action(0.15f, 1),CCCallFunc.action(this,"enableTouch")));
			myZoomClockCuckoo.runAction(CCMoveTo.action(0.15f, myZoomClockDoor.getPosition()));
		}
	
	}
	public void enableTouch()
	{
		isCuckooAnimated = true;
	}
	public void showCuckoo()
	{		
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		if(myZoomClockDoor!=null)
		{
			myZoomClockCuckoo = CCSprite.sprite("obj_zoom_cuckoo_clock_window_open_cc-hd.png");
			myZoomClockCuckoo.setPosition(myZoomClockDoor.getPosition().x ,myZoomClockDoor.getPosition().y-14);
			addChild(myZoomClockCuckoo,Global.LAYER_UI+108);
			// The cuckoo carries the red paper during the special event, otherwise the key if it
			// has not been taken; either is added as a child centred in the cuckoo.
			if(isSPEvent)
				showSpPaper();
			else
			if(keyStatus!=NOT_HERE)
				showKey();
			myZoomClockCuckoo.setScale(0.7f);
			// Paper taps wait until runCuckooAnimation calls enableTouch.
			isCuckooAnimated = false;
		}
	
	}
	public void hideCuckoo()
	{
		// Key and paper are removed before the cuckoo that holds them.
		hideSpPaper();
		hideKey();
		if(myZoomClockCuckoo!=null)
		{
			myZoomClockCuckoo.stopAllActions();
			myZoomClockCuckoo.removeFromParentAndCleanup(true);
			myZoomClockCuckoo = null;
		}
		isCuckooAnimated = false;
	}
	public void winGame()
	{
		// Only sets the finish flags; touchDoorEvent unlocks the door before calling this.
		GameClear = true;
		gameFinish = true;
	}
	public void tick(float dt)
	{
		super.tick(dt);
	}
}
