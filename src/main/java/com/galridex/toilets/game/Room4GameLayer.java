/*
 * Runs a plant-moving puzzle in scene 1: the player drags a large plant, and on release it is
 * snapped down onto a slanted floor line and layered in front of or behind other art depending on
 * its x. The level is cleared when the plant ends outside a blocked region; otherwise the hint
 * arrow comes back. While the plant is held, door touches are ignored, and once the door is open
 * every touch goes to the base class. checkSlide separately tracks an eight-step left/right
 * sequence that clears the level and slides both doors open.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room4GameLayer extends RoomGameLayer {
	
	public static int DOOR_LEFT_X = 171, DOOR_LEFT_Y = 420, DOOR_LEFT_END = 110, DOOR_RIGHT_X = 309, DOOR_RIGHT_Y = 420, DOOR_RIGHT_END = 370;
	protected static int ADS_HEIGHT = 100;
	protected int ARROW_DOWN = 0;
	public static int LEFT = 0, RIGHT = 1;
	public static int HINTS_X = 240, HINTS_Y = 600;
	
	protected CCSprite myPlant;
	protected Boolean isTouchPlant;
	
	private CGPoint startTouchLocation;
	
	private Boolean onMoveFlag;
	private CGPoint lastLocation;
	private float fusumaX;
	private int slideCount;
	/**
	 * Required slide sequence for checkSlide; slideCount is how many leading entries have been
	 * matched so far.
	 */
	private int[] slideArray = {LEFT,LEFT,RIGHT,RIGHT,LEFT,RIGHT,RIGHT,LEFT};
	
	/**
	 * Slopes of the floor line that ccTouchesEnded snaps the plant onto, left and right of x 358.
	 */
	protected float leftRate;//left
	protected float rightRate;//right
	
	protected Arrow myArrow;
	
	
	@Override
	public void createGame() {
		
		isTouchPlant = false;
		lastLocation = new CGPoint();
		super.createGame(4);
		
		// The cast makes these float divisions, about 0.380 and -0.362, rather than integer
		// division to zero.
		leftRate = (float) 27 / 71;
		rightRate = (float) -17 / 47;
		
		onMoveFlag = false;
		
		stageSetup();
	}
	
	public void stageSetup(){
		myPlant = CCSprite.sprite("obj_plant_large-hd.png");
		myPlant.setPosition(Util.pos((Util.g_fBaseImageWidth / 2) + 160,520));
		myToiletNode[SCENE_1].addChild(myPlant, Global.LAYER_UI + 20);
		
		setDoorStatus(DOOR_CLOSED);
		
		myArrow = new Arrow();
		myArrow.create(ARROW_DOWN);
		// The arrow starts 100 units above the plant to show that it can be dragged.
		setArrowPostion(myArrow, ARROW_DOWN, Util.pos(Util.getPos(myPlant).x,+ Util.getPos(myPlant).y + 100));
		myToiletNode[SCENE_1].addChild(myArrow, Global.LAYER_UI + 100);
	}

	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		// While the plant is held, a touch cannot also act on the door.
		if(isTouchPlant == true)	
		{
			return false;
		}
		else
		{
			return super.touchDoorEvent(touchLocation);
		}
	}
	//TOILET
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
	
	//zoom view btn
	@Override
	public void onZoomCancelClicked(Object Sender){
				
		super.onZoomCancelClicked(Sender);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		CGPoint touchLocation = new CGPoint();
		
		touchLocation = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY() ) );
		
		if(!GameOver)
		{
			if(gameFinish)
			{
				
			}
		}
		
		// With the door open the plant no longer reacts, and all touches go to the base class.
		if(myDoorStatus == DOOR_OPENED)
		{
			super.ccTouchesBegan(event);
		}
		else
		{
			if(!GameOver)
			{
				if(!isTouchPlant && !haveAnyZoom() && myToiletNode[SCENE_1].getVisible())
				{
					if(Util.onTouchSprite(myPlant, touchLocation))
					{
						isTouchPlant = true;
						// Clearing the flag makes the first move seed lastLocation, so the plant
						// does not jump by the distance from an older touch.
						onMoveFlag = false;
						myArrow.setVisible(false);
						myToiletNode[SCENE_1].reorderChild(myPlant, Global.LAYER_UI + 20);
					}
					else
					{
						super.ccTouchesBegan(event);
					}
				}
				else
				{
					super.ccTouchesBegan(event);
				}
			}
		}
		
		// Always returns true, so the layer keeps getting the rest of the gesture.
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY() ) );
		if(!onMoveFlag)
		{
			onMoveFlag = true;
			lastLocation = touchLocation;
		}
		CGPoint translation = CGPoint.ccpSub(touchLocation,lastLocation);

		if(myDoorStatus == DOOR_OPENED)
		{
			return super.ccTouchesMoved(event);
		}
		else
		{
			
			if(isTouchPlant) 
			{
				CGPoint newPos = CGPoint.ccpAdd(myPlant.getPosition(), translation);
				
				isTouchPlant = true;
								
				// A move that would leave the allowed area (y from 380 base units up to 172 below
				// the screen top, x keeping the whole plant on the image) is dropped, not clamped,
				// so the plant stays where it was.
				if(newPos.y >= Util.pos(0, ADS_HEIGHT + 280).y && newPos.y <= Util.pos(0, Util.ScreenHeight - 172).y && 
						newPos.x > Util.pos(myPlant.getBoundingBox().size.width / 2, 0).x && newPos.x <= Util.pos(Util.g_fBaseImageWidth - myPlant. getBoundingBox().size.width / 2, 0).x)
				{
					myPlant.setPosition(newPos);
				}
			}
			lastLocation = touchLocation;
			return super.ccTouchesMoved(event);
		}

	}	
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{	
		if(myDoorStatus == DOOR_OPENED)
		{
			return super.ccTouchesEnded(event);
		}
		else
		{
			onMoveFlag = false;
			// Converts to base-image units so the snap constants below match the layout.
			CGPoint plantPosition = CGPoint.ccp(myPlant.getPosition().x * Util.scaleX_reverse, myPlant.getPosition().y * Util.scaleY_reverse);

			if(!GameOver)
			{
				if(isTouchPlant)
				{
					if(plantPosition.x <= 358)
					{
						// Example: at x 226, (368 - 226) * 27/71 = 54, so the floor is at 510 and
						// a plant above it is lowered to 510.
						float newY = 564 - (368 - plantPosition.x) *  leftRate;
						if(plantPosition.y > newY)
						{
							myPlant.setPosition(myPlant.getPosition().x, Util.pos(plantPosition.x, newY).y);
						}
					}
					else if(plantPosition.x > 358)
					{
						// Example: at x 415, (368 - 415) * -17/47 = -17, so the floor is at 564 -
						// 17 = 547.
						float newY = 564 - (368 - plantPosition.x) *  rightRate;
						if(plantPosition.y > newY)
						{
							myPlant.setPosition(myPlant.getPosition().x, Util.pos(plantPosition.x, newY).y);
						}
					}
					
					// Left of x 272 the plant is drawn on a lower layer, behind the art at that
					// depth.
					if(plantPosition.x <= 272)
					{
						myToiletNode[SCENE_1].reorderChild(myPlant, Global.LAYER_UI + 15);
					}
					else
					{
						myToiletNode[SCENE_1].reorderChild(myPlant, Global.LAYER_UI + 20);
					}
					
					isTouchPlant = false;
					if(checkNoOverLap())
					{
						winGame();
					}
					else
					{
						returnNormal();
					}
				}
			}
			return super.ccTouchesEnded(event);
		}
	}
	
	public Boolean checkNoOverLap()
	{	
		Boolean result = true;
		
		// The losing region is x at or beyond 272 with y above 436, in base units.
		if(myPlant.getPosition().x >= Util.pos(272, 0).x && myPlant.getPosition().y > Util.pos(0, 436).y)
		{
			result = false;
		}
		return result;
	}
	
	public void winGame()
	{
		GameClear = true;
		gameFinish = true;
	}
	
	public void returnNormal()
	{
		// The arrow returns, this time 140 units from the plant, to prompt another try.
		setArrowPostion(myArrow, ARROW_DOWN, Util.pos(Util.getPos(myPlant).x,+ Util.getPos(myPlant).y + 140));
		myArrow.setVisible(true);
		GameClear = false;
		gameFinish = false;
	}
	
	public void checkSlide(int count)
	{
		// After all eight steps match, slideCount stays at 8 and later calls do nothing.
		if(slideCount < slideArray.length)
		{
			if(slideArray[slideCount] == count)
			{
				slideCount++;
			}
			else
			{
				// A wrong step restarts from zero without counting itself, so LEFT, LEFT, LEFT
				// resets to 0 even though the last LEFT could begin a new run.
				slideCount = 0;
			}
			
			// 8 is the length of slideArray, so this runs once the whole sequence has been
			// entered.
			if(slideCount == 8)
			{
				this.GameClear();
				this.moveDoor(myMoveLeftFusuma, DOOR_LEFT_END, DOOR_LEFT_Y, 0);
				this.moveDoor(myMoveRightFusuma, DOOR_RIGHT_END, DOOR_RIGHT_Y, 0);
				Global.playEff(Global.EFF_DOOR_OPEN);
			}
		}
	}
	
	@Override
	public void tick(float dt)
	{
		super.tick(dt);
	}
}
