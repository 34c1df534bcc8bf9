/*
 * Runs the room-53 puzzle. A rubber cup sprite near the mirror in scene 1 becomes the CUP item.
 * Using that item on the zoomed toilet water places the cup there, and every third tap on it
 * lowers waterLevel from 2 to 1 to 0. At level 0 a floating capsule appears, which becomes the
 * BALL item; selecting it opens a zoom box where the SILVER_KEY can be taken and then used on the
 * locked door to win. The touch handlers and zoom helpers share waterLevel, cupOn, gotBall, gotKey
 * and the sprite fields, and each sprite field is null whenever its sprite is not on screen.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class Room53GameLayer extends RoomGameLayer{
	public CCSprite toiletWater;
	/**
	 * 2 is full, 1 is half and 0 is drained; it only ever decreases, by one per three cup taps.
	 */
	public int waterLevel;
	public CCSprite myCapsule;
	public CCSprite myRubberCup;
	public CCSprite myZoomRubberCup;
	public Boolean cupOn;
	public Boolean gotBall;
	/**
	 * Counts cup taps since the last level drop and goes back to 0 on the third tap.
	 */
	int cupCount;
	
	public CCSprite myZoomCapsule;
	public CCSprite myZoomKey;
	public Boolean gotKey;
	public CCSprite myZoomBoxBg;
	
	
	/**
	 * Item IDs stored in itemArray; they are read as itemArray[itemSelected - 1], so itemSelected
	 * is 1-based and -1 means nothing is selected.
	 */
	public static final int	SILVER_KEY =	1;
	public static final int	CUP =	2;
	public static final int	BALL =	3;
	
	/**
	 * Together with onMoveFlag, this tracks the previous point of a drag across ccTouchesMoved
	 * calls.
	 */
	protected CGPoint lastLocation;
	protected Boolean onMoveFlag;

	public void createGame()
	{
		// Each run starts with full water and no cup placed, ball or key taken, before the base
		// room and stageSetup build the scene.
		waterLevel = 2;	
		cupOn = false;
		gotBall = false;
		cupCount = 0;
		gotKey = false;
		lastLocation = new CGPoint();
		onMoveFlag = false;
		
		super.createGame(53);
		stageSetup();
	}
	

	public void stageSetup()
	{

		myRubberCup = CCSprite.sprite("obj_rubbercup_stuck_the_mirror-hd.png");
		// Parented to the scene-1 node, so the cup shows only while that scene is visible.
		myRubberCup.setPosition(Util.pos(MIRROR_X + 70, MIRROR_Y - 10));
		myToiletNode[SCENE_1].addChild(myRubberCup, Global.LAYER_UI + 20);
		
		myZoomBoxBg = CCSprite.sprite("bg_zoom-hd.png");
		// Anchored at its bottom centre and stretched 1.5x vertically; it stays hidden until
		// showZoomCapsule(true).
		myZoomBoxBg.setAnchorPoint(CGPoint.ccp(.5f, 0));
		myZoomBoxBg.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, 100));
		myZoomBoxBg.setScaleY(1.5f);
		addChild(myZoomBoxBg,Global.LAYER_UI + 203);
		myZoomBoxBg.setVisible(false);
		
	}

	public void addZoomWater()
	{
		CCTextureCache.sharedTextureCache().removeUnusedTextures();

		// The toiletWater == null check stops a second water sprite being added when the zoom
		// opens again without closing.
		if (waterLevel != 0 && toiletWater == null)
		{	
			if (waterLevel == 2)
			{
				toiletWater = CCSprite.sprite("obj_zoom_opened_toilet_waterfull-hd.png");
				// The cup overlay is added only after the cup has been placed, and its image
				// matches the current water level.
				if (cupOn && myZoomRubberCup == null)
				{
					myZoomRubberCup = CCSprite.sprite("obj_zoom_rubbercup_waterfull-hd.png");
				}	
			}else
			{
				toiletWater = CCSprite.sprite("obj_zoom_opened_toilet_waterhalf-hd.png");
				if (cupOn && myZoomRubberCup == null)
				{
					myZoomRubberCup = CCSprite.sprite("obj_zoom_rubbercup_waterharf-hd.png");
				}
			}
			
			if (myZoomRubberCup != null)
			{
				myZoomRubberCup.setPosition(Util.pos(320, 528));
				addChild(myZoomRubberCup, Global.LAYER_UI + 137);
			}
		
			toiletWater.setPosition(myZoomToilet.getPosition());
			addChild(toiletWater, Global.LAYER_UI + 135);
		}else if (waterLevel == 0)
		{
			// At level 0 a hidden water sprite is still created, because ccTouchesBegan only
			// reaches the capsule pickup while toiletWater is non-null.
			toiletWater = CCSprite.sprite("obj_zoom_opened_toilet_waterfull-hd.png");

			toiletWater.setPosition(myZoomToilet.getPosition());
			addChild(toiletWater, Global.LAYER_UI + 135);
			toiletWater.setVisible(false);
			
			if (!gotBall)
			{
				myCapsule = CCSprite.sprite("obj_capsule_floating-hd.png");
				
				myCapsule.setPosition(Util.pos(320, 510));
				addChild(myCapsule, Global.LAYER_UI + 136);
				// Bobs 4 px down and back up, one full cycle every 4 seconds, until the sprite is
				// removed.
				myCapsule.runAction(CCRepeatForever.action(CCSequence.actions(
							CCMoveBy.action(2, CGPoint.ccp(0,-4)),
							CCMoveBy.action(2, CGPoint.ccp(0, 4)))));	
			}
			
		}
	}
	
	public void removeZoomWater()
	{
		// Only sprites are dropped; waterLevel, cupOn and gotBall persist, so addZoomWater
		// rebuilds the same state next time.
		if (toiletWater != null)
		{	
			toiletWater.removeFromParentAndCleanup(true);
			toiletWater = null;
		}
		
		if (myCapsule != null)
		{
			myCapsule.removeFromParentAndCleanup(true);
			myCapsule = null;
		}
		
		if (myZoomRubberCup != null)
		{
			myZoomRubberCup.removeFromParentAndCleanup(true);
			myZoomRubberCup = null;
		}
	}
	
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		// On the locked door with the silver key selected, the game is won and the key is
		// consumed; any other case goes to the base handler.
		if (myDoorStatus == DOOR_LOCKED)
		{
			if (!Util.onTouchSprite(myTouchDoor[0],touchLocation))	
			{
				return false;
			}
			//click on the Door
			if (itemSelected != -1 &&itemArray[itemSelected - 1] == SILVER_KEY)
			{
				//Win!
				winGame();
				removeItem(itemSelected - 1);
				return true;
			}	
		}

		return super.touchDoorEvent(touchLocation);
	}
	
	public Boolean haveAnyZoom()
	{
		// The placed cup counts as an open zoom, which blocks the scene-1 cup pickup while it is
		// shown.
		if( !super.haveAnyZoom() && myZoomRubberCup == null)
		{
			return false;
		}
		else
		{
			return true;
		}	
	}
	
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		
		if (myZoomBoxBg.getVisible())
		{
			// A visible zoom box means the capsule zoom is open; if its key is gone and the
			// capsule is still selected, the spent capsule item is removed.
			if (myZoomKey == null && itemSelected != -1 && itemArray[itemSelected - 1] == BALL)
			{
				removeItem(itemSelected - 1);
			}	
			
			showZoomCapsule(false);
			unSelectAllItem();
		}
	}

	public void showZoomToilet(Boolean zoomToilet)
	{
		super.showZoomToilet(zoomToilet);
		if (zoomToilet)
		{
			addZoomWater();
		}else
		{
			removeZoomWater();
		}
		
	}
	
	public boolean ccTouchesBegan(MotionEvent event)
	{
		//check Touch;		
		CGPoint touchLocation = new CGPoint();
		// Screen coordinates are flipped into the GL space that sprite positions use.
		touchLocation = CCDirector.sharedDirector().convertToGL(  CGPoint.ccp(event.getX(), event.getY()) );
		
		Boolean isAnyZoom = haveAnyZoom();
		
		// After the game ends, room-specific taps are ignored, but the base handler below still
		// runs.
		if (GameOver || gameFinish)
		{
		}
		else
		{
			//---------------------Event---------------------
			//1. Pick up the rubber cup from the mirror
			if (myToiletNode[SCENE_1].getVisible())
			{
				if (itemSelected == -1 && myRubberCup != null && !isAnyZoom)
				{
					if (Util.onTouchSprite(myRubberCup, touchLocation))
					{
						// The cup goes into the first empty item box.
						int index = getTheFirstEmptyItemBoxIndex();
						
						setitemWithID("itm_rubbercup-hd.png", CUP, index, true);
						myRubberCup.removeFromParentAndCleanup(true);
						myRubberCup = null;
						return true;
					}
				}
			}
			
			//------------------End Here-----------------------
			if (toiletWater != null)
			{
				if (itemSelected != -1 &&itemArray[itemSelected - 1] == CUP)
				{
					if (Util.onTouchSprite(toiletWater, touchLocation))
					{
						cupOn = true;
						removeItem(itemSelected - 1);
						myZoomRubberCup = CCSprite.sprite("obj_zoom_rubbercup_waterharf-hd.png");
						myZoomRubberCup.setPosition(Util.pos(320, 528));
						addChild(myZoomRubberCup, Global.LAYER_UI + 137);
						return true;
					}
				}else if (itemSelected == -1)
				{
					// Each tap nudges the cup 6 px down and back within 0.1 s.
					if (myZoomRubberCup != null && cupOn && myZoomRubberCup != null)
					{
						if (Util.onTouchSprite(myZoomRubberCup, touchLocation))
						{
							myZoomRubberCup.runAction(CCSequence.actions(
									CCMoveBy.action(.05f, CGPoint.ccp(0, -6)),
									CCMoveBy.action(.05f,CGPoint.ccp(0, 6))
									));
							cupCount ++;
							
							// Example: taps one and two only count; tap three resets the count and
							// drops the level from 2 to 1, swapping both textures to half; three
							// more taps reach 0, remove the cup, hide the water and spawn the
							// capsule.
							if (cupCount >= 3)
							{
								cupCount = 0;
								waterLevel --;
								if (waterLevel == 1)
								{
									myZoomRubberCup.setTexture(CCSprite.sprite("obj_zoom_rubbercup_waterharf-hd.png").getTexture());
									toiletWater.setTexture(CCSprite.sprite("obj_zoom_opened_toilet_waterhalf-hd.png").getTexture());
								}else if (waterLevel == 0)
								{
									if (myZoomRubberCup != null)
									{
										myZoomRubberCup.removeFromParentAndCleanup(true);
										myZoomRubberCup = null;
									}
									cupOn = false;
									toiletWater.setVisible(false);
									if (!gotBall)
									{
										myCapsule = CCSprite.sprite("obj_capsule_floating-hd.png");
										myCapsule.setPosition(Util.pos(320,510));
										addChild(myCapsule, Global.LAYER_UI + 136);
										myCapsule.runAction(CCRepeatForever.action(CCSequence.actions(
												CCMoveBy.action(2, CGPoint.ccp(0, -4)),
												CCMoveBy.action(2, CGPoint.ccp(0, 4)))));
									}
								}
							}							
							return true;
						}
					}

					// gotBall keeps the capsule from being picked up or respawned a second time.
					if (toiletWater != null && myCapsule != null && !gotBall)
					{
						if (Util.onTouchSprite(myCapsule, touchLocation))
						{
							int index = getTheFirstEmptyItemBoxIndex();
							setitemWithID("itm_capsule_with_silverkey-hd.png",BALL, index, true);
							gotBall = true;
							myCapsule.removeFromParentAndCleanup(true);
							myCapsule = null;
							return true;
						}
					}
				}
			}
			
			// The key is taken from the open capsule zoom; there is no return, so the base touch
			// handling and the selection check below still run.
			if (myZoomCapsule != null && myZoomKey!= null)
			{
				if (Util.onTouchSprite(myZoomKey, touchLocation))
				{
					int index = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_key_silver-hd.png", SILVER_KEY, index, true);
					gotKey = true;
					myZoomKey.removeFromParentAndCleanup(true);
					myZoomKey = null;
				}
			}	
		}	
		
		super.ccTouchesBegan(event);
		// After the base handler updates the selection, selecting the BALL item opens the capsule
		// zoom and clearing the selection closes it.
		if (itemSelected != -1 )
		{
			if (itemArray[itemSelected - 1] == BALL)
			{
				showZoomCapsule(true);
			}
		}else
		{
			if (myZoomCapsule != null)
			{
				showZoomCapsule(false);
			}
		}	
		
		return true;
	}
	
	public void showZoomCapsule(Boolean value)
	{
		// The view button and the zoom box are toggled together with the capsule sprites.
		setViewButton(value);
		myZoomBoxBg.setVisible(value);
		if (value)
		{
			addZoomBall();
		}else
		{
			removeZoomBall();
		}
	}
	
	public void addZoomBall()
	{
		// The capsule sprite is created only once per opening, and the key overlay is added only
		// if gotKey is still false.
		if (myZoomCapsule == null)
		{
			myZoomCapsule = CCSprite.sprite("obj_zoom_capsule_open-hd.png");
			myZoomCapsule.setPosition(Util.pos(320, 480));
			addChild(myZoomCapsule, Global.LAYER_UI + 250);
		}
		if (myZoomKey == null)
		{
			if (!gotKey)
			{
				myZoomKey = CCSprite.sprite("obj_zoom_capsule_open_silverkey-hd.png");
				myZoomKey.setPosition(myZoomCapsule.getPosition());
				addChild(myZoomKey, Global.LAYER_UI + 251);
			}
		}
	}
	
	
	public void removeZoomBall()
	{
		if (myZoomCapsule != null)
		{
			myZoomCapsule.removeFromParentAndCleanup(true);
			myZoomCapsule = null;
		}
		if (myZoomKey != null)
		{
			myZoomKey.removeFromParentAndCleanup(true);
			myZoomKey = null;
		}
	}
	
	public void winGame()
	{
		// Sets both end flags so that ccTouchesBegan skips further puzzle input.
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	public boolean ccTouchesMoved(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(  CGPoint.ccp(event.getX(), event.getY()) );
		
		// The first move event of a drag only records its point; later events measure from the
		// previous point.
		if (!onMoveFlag)
		{
			onMoveFlag = true;
			lastLocation = touchLocation;
		}else
		{
			
			CGPoint moveDiff;
			moveDiff = CGPoint.ccpSub(touchLocation, lastLocation);
		}
		lastLocation = touchLocation;
		return super.ccTouchesMoved(event);
	}
	
	public boolean ccTouchesEnded(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(  CGPoint.ccp(event.getX(), event.getY()) );
		
		// Ends the drag, so the next move event starts a new one.
		onMoveFlag = false;
		
		return super.ccTouchesEnded(event);	
	}
	

	public void tick(float dt)
	{
		// There is no per-frame logic beyond the base room's.
		super.tick(dt);
			
	}

}
