/*
 * Runs room 67: a jail blocks the door in scene 1, and in scene 2 a cat guards a gold key and
 * turns angry when the toilet is touched. The player slides the mirror zoom up to reach a saw
 * handle and opens the control panel cover to reach a saw blade. Holding both parts and selecting
 * both boxes merges them into a saw. Sawing the jail in the door zoom sets catCome, which drives
 * the mouse-into-hole crop in tick and removes the cat so the key can be taken. Using the key on
 * the locked door calls winGame. Most of the puzzle state lives in fields that the touch handlers
 * flip, and the zoom builders read those fields to decide which sprites to recreate.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Room67GameLayer extends RoomGameLayer
{
	/**
	 * The cat's user data holds 1 while idle and 3 while angry, the same values as HERE and ANGRY.
	 */
	protected static final int NOT_HERE = 0;
	protected static final int HERE = 1;
	protected static final int BACK = 2;
	protected static final int ANGRY = 3;
	
	/**
	 * Item IDs stored in itemArray and compared against the selected item; the merged saw is SAW
	 * and the key that wins the room is GOLD_KEY.
	 */
	protected static final int SAW_BLADE = 1;
	protected static final int SAW = 2;
	protected static final int GOLD_KEY = 3;
	
	/**
	 * Survives closing the panel zoom, because onZoomCancelClicked removes the cover sprite but
	 * leaves this flag, so reopening the panel restores the last cover state.
	 */
	protected boolean isCoverOpen;
	/**
	 * Cleared for good once the blade is picked up; every later rebuild of the panel zoom checks
	 * it before recreating the blade sprite.
	 */
	protected boolean isSawBladeHere;
	protected CCSprite mySawBlade;
	protected CCSprite myTPCover;
	protected CCSprite myKey;
	protected CCSprite myDoorJail;
	protected CCSprite myCat;
	protected CCSprite myCatEyes;
	protected CCSprite myCatAngry;
	protected CCSprite myZoomDoor;
	protected CCSprite myZoomHole;
	protected CCSprite myZoomJail;
	protected CCSprite myMouse;
	/**
	 * Size of the uncropped mouse, taken once so the per-tick crop in tick always measures against
	 * the full width.
	 */
	protected float mouseWidth;
	protected float mouseHeight;
	/**
	 * Width already cropped off the mouse in tick; it is reset to 0 at the moment the jail is
	 * sawn.
	 */
	protected float counter;
	/**
	 * Set when the jail is sawn. From then on the door-bolt zoom no longer opens, no new mouse is
	 * created, and tick starts moving the mouse.
	 */
	protected boolean catCome;
	
	protected CCSprite myHints;
	
	/**
	 * True between a touch that lands on the zoomed mirror and the end of that touch; while it is
	 * set, ccTouchesMoved drags the mirror.
	 */
	protected boolean isMirClick;
	/**
	 * True while the mirror has been slid at least 300 design units above its start, which is the
	 * condition for the saw handle to be tappable.
	 */
	protected boolean isMirOK;
	protected boolean isSawHandleHere;
	/**
	 * Item box slots of the two saw parts. Each is filled when its part is picked up, and the
	 * combine check in ccTouchesBegan reads both slots.
	 */
	protected int itmPosBlade;
	protected int itmPosHandle;
	protected CCSprite myZoomMir;
	protected CCSprite myZoomMirHole;
	protected CCSprite mySawHandle;
	protected CCSprite myZoomTap;
	/**
	 * Design coordinates of the mirror zoom, converted with Util.pos wherever they are used.
	 */
	protected float ZOOM_MIRROR_X = 320;
	protected float ZOOM_MIRROR_Y = 450;
	/**
	 * Rest height of the mirror; ccTouchesMoved measures the drag range and the isMirOK threshold
	 * from it.
	 */
	protected float orgMirPosY;
	
	protected CCSprite myCatRun;
	
	/**
	 * Previous move point, so each move event shifts the mirror by only the distance since the
	 * last event.
	 */
	protected CGPoint lastLocation;
	/**
	 * False until the first move of a touch, so that the first move produces zero translation
	 * instead of jumping from a stale point.
	 */
	protected boolean onMoveFlag;
	
	/**
	 * The two plists are loaded into the shared frame cache before stageSetup runs, because the
	 * cat and eye animations fetch their frames from that cache by name. The door's opened texture
	 * is then replaced with the broken-jail image.
	 */
	@Override
	public void createGame() 
	{
		counter = 0;
		catCome = false;
		isSawBladeHere = true;
		
		isMirClick = false;
		isMirOK = false;
		isSawHandleHere = true;
		mouseWidth = 0;
		mouseHeight = 0;
		
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("Cat_Animation-hd.plist");
		CCSpriteSheet catAnimation = CCSpriteSheet.spriteSheet("Cat_Animation-hd.png");
		addChild(catAnimation);
		
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("CatEye_Animation-hd.plist");
		CCSpriteSheet catEyeAnimation = CCSpriteSheet.spriteSheet("CatEye_Animation-hd.png");
		addChild(catEyeAnimation);
		
		lastLocation = new CGPoint();
		onMoveFlag = false;
		
		super.createGame(67);
		stageSetup();
		
		myTouchDoor[DOOR_OPENED].setTexture(CCSprite.sprite("obj_door_open_broken_jail-hd.png").getTexture());
	}
	
	/**
	 * Places the room-specific sprites. The blue locker starts unlocked, its hint starts hidden,
	 * the jail covers the scene 1 door, and in scene 2 the key is drawn one layer above the cat.
	 */
	public void stageSetup()
	{
		// setup locker
		setUpLocker(LOCKER_BLUE, LOCKER_BLUE, SCENE_1);
		isLockerUnlocked[LOCKER_BLUE] = true;
		
		// add hints
		myHints = CCSprite.sprite("obj_hint_up_the_mirror-hd.png");
		myHints.setPosition(Util.pos(340, 410));
		addChild(myHints, Global.LAYER_UI + 105);
		myHints.setVisible(false);
		
		// add jail
		myDoorJail = CCSprite.sprite("obj_door_close_jail-hd.png");
		myDoorJail.setPosition(Util.pos(DOOR_X, DOOR_Y));
		myToiletNode[SCENE_1].addChild(myDoorJail, Global.LAYER_UI + 25);
		
		// add cat
		myCat = CCSprite.sprite("obj_black_cat01.png", true);
		myCat.setPosition(Util.pos(370, 354));
		myToiletNode[SCENE_2].addChild(myCat, Global.LAYER_UI + 20);
		// Marks the cat as idle; touchToiletStand only provokes it while this is 1.
		myCat.setUserData(1);
		
		// The eyes and the angry overlay are built after the cat, since the eyes are attached as a
		// child of myCat and both need it to exist.
		runCatNormalAnimation();
		setCatEyes();
		setCatAngry();
		
		// add key
		myKey = CCSprite.sprite("obj_key_gold2-hd.png");
		myKey.setPosition(Util.pos(272, 304));
		myToiletNode[SCENE_2].addChild(myKey, Global.LAYER_UI + 21);
	}
	
	/**
	 * Centres the eye overlay in the cat's own content box, so the eyes follow the cat wherever it
	 * is placed.
	 */
	public void setCatEyes()
	{
		myCatEyes = CCSprite.sprite("obj_black_cat_eye_open.png", true);
		myCatEyes.setPosition(myCat.getContentSize().width/2, myCat.getContentSize().height/2);
		myCat.addChild(myCatEyes, Global.LAYER_UI + 1);
		
		runCatEyeNormalAnimation();
	}
	
	/**
	 * Resets opacities to the idle look and starts the blink loop. The six frames at 0.15 s last
	 * 0.9 s and are preceded by a 1.5 s pause, so each 2.4 s cycle blinks twice. stopAllActions
	 * clears any earlier loop so that blink loops never stack.
	 */
	public void runCatEyeNormalAnimation()
	{
		if(myCatAngry != null)
			myCatAngry.setOpacity(0);
		if(myCatEyes != null)
			myCatEyes.setOpacity(255);
		
		if(myCat != null)
			myCat.setOpacity(255);
		
		ArrayList<CCSpriteFrame> readyFrames = new ArrayList<CCSpriteFrame>();
		CCSpriteFrame frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat_eye_open.png");
		readyFrames.add(frame1);
		frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat_eye_close.png");
		readyFrames.add(frame1);
		frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat_eye_open.png");
		readyFrames.add(frame1);
		frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat_eye_open.png");
		readyFrames.add(frame1);
		frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat_eye_close.png");
		readyFrames.add(frame1);
		frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat_eye_open.png");
		readyFrames.add(frame1);
		
		CCAnimation animateReady = CCAnimation.animation("catEyeani", 0.15f, readyFrames);
		CCAnimate catAction = CCAnimate.action(animateReady);
		
		CCRepeatForever repeat = CCRepeatForever.action(CCSequence.actions(CCDelayTime.action(1.5f), catAction));
		repeat.setTag(2);
		
		if(myCat != null)
		{
			myCatEyes.stopAllActions();
			myCatEyes.runAction(repeat);
		}
	}
	
	public void runCatNormalAnimation()
	{
		ArrayList<CCSpriteFrame> readyFrames = new ArrayList<CCSpriteFrame>();
		CCSpriteFrame frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat01.png");
		CCSpriteFrame frame2 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat02.png");
		CCSpriteFrame frame3 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat03.png");
		
		readyFrames.add(frame1);
		readyFrames.add(frame2);
		readyFrames.add(frame3);
		
		// Three frames at 0.3 s make a 0.9 s idle loop, repeated forever under tag 1.
		CCAnimation animateReady = CCAnimation.animation("catani", 0.3f, readyFrames);
		CCAnimate catAction = CCAnimate.action(animateReady);
		
		CCRepeatForever repeat = CCRepeatForever.action(catAction);
		repeat.setTag(1);
		
		if(myCat != null)
		{
			myCat.stopAllActions();
			myCat.runAction(repeat);
		}
	}
	
	/**
	 * The angry overlay sits on the cat's exact position and runs its shake loop from the start at
	 * opacity 0, so showing anger only needs a fade in.
	 */
	public void setCatAngry()
	{
		myCatAngry = CCSprite.sprite("obj_black_cat_angry.png", true);
		myCatAngry.setPosition(Util.pos(370, 354));
		myToiletNode[SCENE_2].addChild(myCatAngry, Global.LAYER_UI + 20);
		myCatAngry.setOpacity(0);
		
		// Each 0.1 s cycle moves +3, −6 and +3 pixels vertically, which sums to zero, so the
		// sprite jitters without drifting.
		CCRepeatForever repeat = CCRepeatForever.action(CCSequence.actions(
				CCMoveBy.action(0.025f, CGPoint.ccp(0, 3)), 
				CCMoveBy.action(0.05f, CGPoint.ccp(0, -6)), 
				CCMoveBy.action(0.025f, CGPoint.ccp(0, 3))));
		
		myCatAngry.runAction(repeat);
	}
	
	/**
	 * Called by name from the CCCallFunc in runCatAngryAnimation, so renaming it breaks that
	 * callback. It swaps the overlays back and sets the user data to 1, which makes the cat
	 * provokable again.
	 */
	public void backToNormal()
	{
		if(myCat != null)
		{
			myCat.runAction(CCFadeIn.action(0.1f));
			myCatAngry.runAction(CCFadeOut.action(0.1f));
			myCatEyes.runAction(CCFadeIn.action(0.1f));
			myCat.setUserData(1);
		}
	}
	
	/**
	 * The anger lasts 0.1 s of fade plus 0.5 s of delay before backToNormal runs. User data 3
	 * blocks touchToiletStand from triggering it again during that window.
	 */
	public void runCatAngryAnimation()
	{	
		if(myCat != null)
		{
			myCatAngry.runAction(CCFadeIn.action(0.1f));
			myCatEyes.runAction(CCFadeOut.action(0.1f));
			myCat.runAction(CCSequence.actions(CCFadeOut.action(0.1f), CCDelayTime.action(0.5f), CCCallFunc.action(this, "backToNormal")));
		}
		
		Global.playEff(Global.EFF_ROOM32);
		
		myCat.setUserData(3);
	}
	
	/**
	 * Opens the door only with GOLD_KEY selected while the door is locked and the touch is inside
	 * doorArea. itemSelected is −1 when nothing is selected, and otherwise a 1-based index into
	 * itemArray.
	 */
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		Boolean haveTouchDoor;
		
		if(myDoorStatus == DOOR_LOCKED)
		{
			if(!Util.onTouchSprite(doorArea, touchLocation))
			{
				haveTouchDoor = false;
				return haveTouchDoor;
			}
				
			if(itemSelected != -1)
			{
				if(itemArray[itemSelected - 1] == GOLD_KEY)
				{
					winGame();
					// winGame runs before the key is consumed, and the method returns early so the
					// base door logic does not also handle this touch.
					removeItem(itemSelected - 1);
					
					haveTouchDoor = true;
					return haveTouchDoor;
				}
			}	
		}
		
		haveTouchDoor = super.touchDoorEvent(touchLocation);
		
		if(haveTouchDoor)
		{
			// Once the base logic reports the door opened, the jail sprite in scene 1 is discarded
			// and the field is nulled, which ccTouchesBegan relies on to stop offering the bolt
			// zoom.
			if(myDoorStatus == DOOR_OPENED)
			{
				myDoorJail.removeFromParentAndCleanup(true);
				myDoorJail = null;
			}
		}
		
		return haveTouchDoor;
	}

	/**
	 * Builds the cover overlay once per opening of the panel zoom, after the base class has
	 * created myZoomTPanel. The overlay is hidden if the cover was left closed. If the cover is
	 * open and the blade was never taken, the blade is placed at an offset of (110, −124) from the
	 * panel.
	 */
	@Override
	public void touchControlPanelEvent(CGPoint touchLocation) 
	{
		super.touchControlPanelEvent(touchLocation);
		
		if(myZoomTPanel != null)
		{
			if(myTPCover == null)
			{
				myTPCover = CCSprite.sprite("obj_zoom_washer_controller_open-hd.png");
				myTPCover.setPosition(myZoomTPanel.getPosition());
				addChild(myTPCover, Global.LAYER_UI + 121);
				
				if(!isCoverOpen)
					myTPCover.setVisible(false);
				else
				{
					if(isSawBladeHere && mySawBlade == null)
					{
						mySawBlade = CCSprite.sprite("obj_coping_saw_blade-hd.png");
						mySawBlade.setPosition(myZoomTPanel.getPosition().x + 110, myZoomTPanel.getPosition().y - 124);
						addChild(mySawBlade, Global.LAYER_UI + 122);
					}
				}
			}
		}
	}
	
	/**
	 * Layer order matters here: the mirror at 112 draws over the handle at 111 and the hole at
	 * 110, so the handle stays hidden until the mirror is slid up. Every sprite is created only
	 * when it is missing, and the handle only while it has not been collected.
	 */
	public void addZoomMirror()
	{
		// Add Background zoom
		if(myZoomMir == null)
		{
			myZoomMir = CCSprite.sprite("obj_zoom_mirror_default-hd.png");
			myZoomMir.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
			addChild(myZoomMir, Global.LAYER_UI + 112);
		}
		
		// Each time the zoom opens, the drag range restarts from the design rest height.
		orgMirPosY = ZOOM_MIRROR_Y;
		
		if(myZoomMirHole == null)
		{
			myZoomMirHole = CCSprite.sprite("obj_zoom_mirror_hole2-hd.png");
			myZoomMirHole.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
			addChild(myZoomMirHole, Global.LAYER_UI + 110);
		}
		
		if(isSawHandleHere && mySawHandle == null)
		{
			mySawHandle = CCSprite.sprite("obj_coping_saw_handle-hd.png");
			mySawHandle.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y - 180));
			addChild(mySawHandle, Global.LAYER_UI + 111);
		}
		
		if(myZoomTap == null)
		{
			myZoomTap = CCSprite.sprite("obj_zoom_mirror_washstand_hundle-hd.png");
			myZoomTap.setPosition(320, 90 + myZoomTap.getContentSize().height/2);
			addChild(myZoomTap, Global.LAYER_UI + 112);
		}
	}
	
	public void removeZoomMirror()
	{
		if(myZoomMir != null)
		{
			myZoomMir.removeFromParentAndCleanup(true);
			myZoomMir = null;
		}
		
		if(myZoomMirHole != null)
		{
			myZoomMirHole.removeFromParentAndCleanup(true);
			myZoomMirHole = null;
		}
		
		if(myZoomTap != null)
		{
			myZoomTap.removeFromParentAndCleanup(true);
			myZoomTap = null;
		}
		
		if(mySawHandle != null)
		{
			mySawHandle.removeFromParentAndCleanup(true);
			mySawHandle = null;
		}
	}
	
	/**
	 * Shows or hides the zoom backdrop and view button, then builds or tears down the mirror
	 * sprites to match.
	 */
	public void setZoomMirror(Boolean flag)
	{
		myZoomWall.setVisible(flag);	
		setViewButton(flag);
		
		if(flag)
			addZoomMirror();
		else
			removeZoomMirror();
	}
	
	/**
	 * Extends the base zoom test with the door and mirror zooms, so touches on the room behind
	 * them are ignored while either is open.
	 */
	@Override
	public Boolean haveAnyZoom()
	{
		if(!super.haveAnyZoom() && myZoomDoor == null && myZoomMir == null)
			return false;
		else
			return true;
	}
	
	/**
	 * Layers from back to front are door 100, hole 101, mouse 102 and jail 103, so the mouse
	 * appears behind the bars. The hole sits 360 units below the door centre, and the jail shares
	 * the hole's position.
	 */
	public void showDoorJail(Boolean flag)
	{
		setViewButton(flag);
		
		if(flag)
		{
			// Add Background zoom
			if(myZoomDoor == null)
			{
				myZoomDoor = CCSprite.sprite("obj_zoom_door_close_054-hd.png");
				myZoomDoor.setPosition(Util.pos(320, myZoomDoor.getContentSize().height/2));
				addChild(myZoomDoor, Global.LAYER_UI + 100);
			}
			
			if(myZoomHole == null)
			{
				myZoomHole = CCSprite.sprite("obj_zoom_door_jail_hole-hd.png");
				myZoomHole.setPosition(Util.pos(320, 0).x, myZoomDoor.getPosition().y - 360);
				addChild(myZoomHole, Global.LAYER_UI + 101);
			}
			
			if(myZoomJail == null)
			{
				myZoomJail = CCSprite.sprite("obj_zoom_door_jail-hd.png");
				myZoomJail.setPosition(myZoomHole.getPosition());
				addChild(myZoomJail, Global.LAYER_UI + 103);
			}
			
			// No mouse is created after the jail has been sawn, so closing the zoom during the
			// chase ends the mouse for good.
			if(myMouse == null && !catCome)
			{
				myMouse = CCSprite.sprite("obj_running_mouse-hd.png");
				myMouse.setPosition(myZoomHole.getPosition().x + 60, myZoomHole.getPosition().y - 40);
				addChild(myMouse, Global.LAYER_UI + 102);
				
				// The mouseHeight == 0 guard keeps the first measured size across later openings
				// of the zoom.
				if(mouseHeight == 0)
				{
					mouseWidth = myMouse.getContentSize().width;
					mouseHeight = myMouse.getContentSize().height;
				}
			}
		}
		else
		{
			if(myZoomDoor != null)
			{
				myZoomDoor.removeFromParentAndCleanup(true);
				myZoomDoor = null;
			}
			
			if(myZoomHole != null)
			{
				myZoomHole.removeFromParentAndCleanup(true);
				myZoomHole = null;
			}
			
			if(myZoomJail != null)
			{
				myZoomJail.removeFromParentAndCleanup(true);
				myZoomJail = null;
			}
			
			if(myMouse != null)
			{
				myMouse.removeFromParentAndCleanup(true);
				myMouse = null;
			}
		}
	}
	
	/**
	 * Toggles the mouse's vertical flip if the mouse currently exists.
	 */
	public void flipMouse()
	{
		if(myMouse != null)
		{
			myMouse.setFlipY(!myMouse.getFlipY());
		}
	}
	
	/**
	 * Tears down every zoom owned by this room on top of the base cancel: the door zoom, the hint,
	 * the mirror, the panel cover and the blade sprite. Puzzle flags are left untouched.
	 */
	@Override
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		
		if(myZoomDoor != null)
			showDoorJail(false);
		
		if(myHints.getVisible())
			myHints.setVisible(false);
		
		if(myZoomMir != null)
			setZoomMirror(false);
		
		if(myTPCover != null)
		{
			myTPCover.removeFromParentAndCleanup(true);
			myTPCover = null;
		}
		
		if(mySawBlade != null)
		{
			mySawBlade.removeFromParentAndCleanup(true);
			mySawBlade = null;
		}
	}
	
	/**
	 * When an already open locker is touched and its zoom is visible, the locker's contents are
	 * shown, which for the blue locker is the hint image.
	 */
	@Override
	public int touchLocker(int lockerID, CGPoint touchLocation)
	{
		int selectLocker = super.touchLocker(lockerID, touchLocation);
		
		if(selectLocker != -1)
		{
			if(isLockerOpen[selectLocker])
			{
				if(myZoomLocker[selectLocker].getVisible())
				{
					setZoomLockerContent(selectLocker, true);
				}
			}
		}
		
		return selectLocker;
	}
	
	@Override
	public int touchZoomLocker(int lockerID, CGPoint touchLocation)
	{
		int lastLocker = super.touchZoomLocker(lockerID, touchLocation);
		
		if(lastLocker != -1)
		{
			if(isLockerUnlocked[lastLocker])
			{
				setZoomLockerContent(lastLocker, true);
			}
		}
		
		return lastLocker;
	}
	
	/**
	 * The blue locker is the only locker with content here, and its content is the hint sprite.
	 */
	public void setZoomLockerContent(int lockerID, Boolean flag)
	{
		if(lockerID == LOCKER_BLUE)
		{
			myHints.setVisible(flag);
		}
	}
	
	/**
	 * In scene 2, the toilet acts normally only after the cat has been removed. Otherwise, while
	 * the cat is idle and visible, a touch on the toilet area or on the stand area makes it angry.
	 * A touch inside both areas triggers it twice.
	 */
	@Override
	public void touchToiletStand(CGPoint touchLocation)
	{
		if(myToiletNode[SCENE_2].getVisible())
		{
			if(myCat == null)
				super.touchToiletStand(touchLocation);
			else
			{
				if(myCat.getUserData().hashCode() == 0 && !myKey.getVisible())
					super.touchToiletStand(touchLocation);
				else
				{
					if(myCat.getUserData().hashCode() == 1)
					{
						if(myCat.getVisible())
						{
							if(Util.onTouchSprite(myToiletArea, touchLocation))
							{
								runCatAngryAnimation();
							}
							
							if(Util.onTouchSprite(myToiletStandArea, touchLocation))
							{
								runCatAngryAnimation();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Room-specific taps are tried in order, and most of them consume the touch: the bolt zoom,
	 * the mirror zoom, the key, sawing the jail, then the mirror drag and handle pickup, and
	 * finally the panel cover and blade. Anything left over goes to the base class, after which
	 * the two saw parts are merged if both boxes are selected.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		Boolean isAnyZoom = haveAnyZoom();
		
		if(!GameOver && !gameFinish)
		{
			Boolean isFlag = false;
			if(myDoorJail != null)
				isFlag = myDoorJail.getVisible();
			
			// The rect is given in raw screen coordinates, not converted through Util.pos.
			CGRect doorBoltArea = CGRect.make(430, 270, 200, 460);
			if(myToiletNode[SCENE_1].getVisible() && isFlag && !isAnyZoom && !catCome)
			{
				if(Util.onTouchRect(doorBoltArea, touchLocation))
				{
					showDoorJail(true);
					return true;
				}
			}
			
			if(myToiletNode[SCENE_1].getVisible() && !isAnyZoom && myMirror.getVisible())
			{
				if(Util.onTouchSprite(myMirror, touchLocation))
				{
					setZoomMirror(true);
					return true;
				}
			}
			
			// The key can be taken only once the cat is gone; it goes into the first empty item
			// box as GOLD_KEY.
			if(myToiletNode[SCENE_2].getVisible() && !isAnyZoom && myKey != null)
			{
				if(myCat == null)
				{
					if(Util.onTouchSprite(myKey, touchLocation))
					{
						myKey.removeFromParentAndCleanup(true);
						myKey = null;
						
						int pos = getTheFirstEmptyItemBoxIndex();
						setitemWithID("itm_key_gold-hd.png", GOLD_KEY, pos, true);
						
						return true;
					}
				}
			}
			
			// sawing the jail sends the cat after the mouse
			if(myZoomDoor != null && itemSelected != -1 && !catCome)
			{
				// Sawing swaps both jail textures to broken. A chase cat starts just past the
				// right edge at (640 + its width, 160), moves to (500, 240) in 0.5 s and then
				// fades out over 0.5 s. The scene cat and its eyes are stopped and removed, which
				// also unlocks the key pickup.
				if(itemArray[itemSelected - 1] == SAW)
				{
					if(Util.onTouchSprite(myZoomJail, touchLocation))
					{
						myZoomJail.setTexture(CCSprite.sprite("obj_zoom_door_broken_jail-hd.png").getTexture());
						myDoorJail.setTexture(CCSprite.sprite("obj_door_close_broken_jail-hd.png").getTexture());

						catCome = true;
						counter = 0;
						myCatRun = CCSprite.sprite("obj_zoom_chase_cat-hd.png");
						myCatRun.setPosition(640+myCatRun.getContentSize().width, 160);
						addChild(myCatRun, Global.LAYER_UI + 151);
						myCatRun.runAction(CCSequence.actions(
								CCMoveTo.action(0.5f, Util.pos(500, 240)),
								CCFadeOut.action(0.5f)));
						myCat.stopAllActions();
						myCatEyes.stopAllActions();
						myCatEyes.removeFromParentAndCleanup(true);
						myCatEyes = null;
						myCat.removeFromParentAndCleanup(true);
						myCat = null;
					}
				}
			}
			
			if(myZoomMir != null)
			{
				// A touch on the mirror itself starts a drag. Because this check comes first, the
				// handle can only be tapped where the mirror no longer covers it.
				if(Util.onTouchSprite(myZoomMir, touchLocation))
				{
					isMirClick = true;
					return true;
				}
				else if(isMirOK && mySawHandle != null)
				{
					if(Util.onTouchSprite(mySawHandle, touchLocation))
					{
						isSawHandleHere = false;
						if(mySawHandle != null)
						{
							mySawHandle.removeFromParentAndCleanup(true);
							mySawHandle = null;
						}
						
						// isMultiSelectItem is set only once both parts have been collected,
						// whichever was picked up first.
						itmPosBlade = getTheFirstEmptyItemBoxIndex();
						setitemWithID("itm_coping_saw_handle-hd.png", SAW_BLADE, itmPosBlade, true);
						
						if(!isSawBladeHere)
						{
							isMultiSelectItem = true;
						}
	
						return true;
					}
				}
			}
		}
		
		// This block sits outside the game-over check. The blade is tested before the cover
		// because it is drawn above it (122 over 121), so a tap on the blade never toggles the
		// cover.
		if(myZoomTPanel != null)
		{
			if(myTPCover != null)
			{
				if(isSawBladeHere && mySawBlade != null)
				{
					if(Util.onTouchSprite(mySawBlade, touchLocation))
					{
						isSawBladeHere = false;
						if(mySawBlade != null)
						{
							mySawBlade.removeFromParentAndCleanup(true);
							mySawBlade = null;
						}
						
						itmPosHandle = getTheFirstEmptyItemBoxIndex();
						setitemWithID("itm_coping_saw_blade-hd.png", SAW_BLADE, itmPosHandle, true);
						
						if(!isSawHandleHere)
						{
							isMultiSelectItem = true;
						}
						
						return true;
					}
				}
				
				if(Util.onTouchSprite(myTPCover, touchLocation))
				{
					// Closing the cover also removes the blade sprite, and reopening it recreates
					// the blade only if it is still uncollected.
					isCoverOpen = !isCoverOpen;
					
					if(isCoverOpen)
					{
						myTPCover.setVisible(true);
						
						if(isSawBladeHere && mySawBlade == null)
						{
							mySawBlade = CCSprite.sprite("obj_coping_saw_blade-hd.png");
							mySawBlade.setPosition(myZoomTPanel.getPosition().x + 110, myZoomTPanel.getPosition().y - 124);
							addChild(mySawBlade, Global.LAYER_UI + 122);
						}
					}
					else
					{
						myTPCover.setVisible(false);
						if(mySawBlade != null)
						{
							mySawBlade.removeFromParentAndCleanup(true);
							mySawBlade = null;
						}
					}
				
					return true;
				}
			}
			
		}
		
		super.ccTouchesBegan(event);
		
		// Runs after the base handler has updated the selection. The two parts merge only when
		// both item box highlights are visible, and then both highlights are cleared.
		if(isMultiSelectItem)
		{
			if (itemBoxOnBG[itmPosBlade].getVisible() && itemBoxOnBG[itmPosHandle].getVisible())
			{
				combineItem(itmPosBlade, itmPosHandle);
				isMultiSelectItem = false;
				itemBoxOnBG[itmPosBlade].setVisible(false);
				itemBoxOnBG[itmPosHandle].setVisible(false);
			}
		}
		
		return true;
	}
	
	/**
	 * Both parts are removed before the free slot is looked up, so the saw can take a slot that
	 * one of them just freed.
	 */
	public void combineItem(int itemA_ID, int itemB_ID)
	{	
		removeItem(itemA_ID);
		removeItem(itemB_ID);
		
		int tmpPos = getTheFirstEmptyItemBoxIndex();
		setitemWithID("itm_coping_saw-hd.png", SAW, tmpPos, true);
	}
	
	/**
	 * The drag moves the mirror only vertically and only while its y stays strictly above its rest
	 * height and within 400 units above it. For example, starting at 450, the mirror can travel to
	 * 850, and isMirOK turns true from 750 onwards (450 + 300).
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		CGPoint moveLocation = new CGPoint();
		moveLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));	
		
		if(!onMoveFlag)
		{
			onMoveFlag = true;
			lastLocation = moveLocation;
		}
		
		CGPoint translation = CGPoint.ccpSub(moveLocation, lastLocation);
		
		if(isMirClick)
		{
			CGPoint newPos = CGPoint.ccpAdd(myZoomMir.getPosition(), translation);
			
			if(newPos.y > Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y).y && newPos.y >= Util.pos(0, 400).y && newPos.y <= Util.pos(0, orgMirPosY + 400).y)
			{
				myZoomMir.setPosition(myZoomMir.getPosition().x, newPos.y);
				
				if(newPos.y >= Util.pos(0, orgMirPosY + 300).y)
					isMirOK = true;
				else
					isMirOK = false;
			}
		}
		
		// Updated even when the mirror did not move, so a rejected step is not added to the next
		// translation.
		lastLocation = moveLocation;
		
		return super.ccTouchesMoved(event);
	}
	
	/**
	 * Ends any mirror drag and resets onMoveFlag, so the next touch's first move starts fresh.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));	
		
		if(!GameOver)
		{
			if(isMirClick)
			{
				isMirClick = false;
			}
		}
		
		onMoveFlag = false;
		
		return super.ccTouchesEnded(event);
	}
	
	/**
	 * Sets both finish flags before unlocking, and gameFinish stops ccTouchesBegan from running
	 * any further room logic.
	 */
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
		
		// Runs only after the jail is sawn (catCome). The mouse first runs left at 300 design
		// units per second, scaled by Util.pos. At x <= 253 it is rebuilt every tick with its
		// texture cropped from the left, so it seems to slide into the hole, and is removed once
		// fully cropped.
		if(myMouse != null && myZoomHole != null && catCome)
		{
			// Example: if mouseWidth were 120 and counter 30, the new frame keeps x 30 to 120 of
			// the texture, and its centre sits 15 left of limit, so the mouse's left edge stays
			// fixed while its right side shrinks.
			float limit = 253;
			if(myMouse.getPosition().x <= Util.pos(limit,0).x)
			{
				// the mouse disappears into the hole by cropping its texture
				counter += Util.pos(300, 0).x*dt;
				if(counter >= mouseWidth)
				{
					myMouse.removeFromParentAndCleanup(true);
					myMouse = null;
					return;
				}
				CGRect tmp = CGRect.make(counter, 0, mouseWidth - counter, mouseHeight);
				CGPoint pos = CGPoint.ccp(limit - counter/2, myMouse.getPosition().y);
				myMouse.removeFromParentAndCleanup(true);
				myMouse = null;
				myMouse = CCSprite.sprite("obj_running_mouse-hd.png", tmp);
				myMouse.setPosition(pos);
				addChild(myMouse, Global.LAYER_UI + 99);
			}
			else
				myMouse.setPosition(myMouse.getPosition().x - Util.pos(300, 0).x*dt, myMouse.getPosition().y);
		}
	}
}
