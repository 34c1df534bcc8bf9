/*
 * Runs the floor-hole puzzle room: opening the carpet reveals a hole in the first scene. Using the
 * iron bar item on the hole, then the rope item, moves holeBarStatus from NOT_HERE to BAR to
 * WITH_STRING. After that, touching the hole with nothing selected calls enterBase. Separately,
 * the gold key picked up in the third scene, used on the locked door, calls winGame. Each pickup
 * fills the first empty item box and hides its world sprite so it can be taken only once. Anything
 * not matched here is passed on to RoomGameLayer.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room50GameLayer extends RoomGameLayer
{
	//ui for hole
    protected CCSprite  holeArea;
    
    //hole bar status
    protected int holeBarStatus;
    //item id
    protected static final int NOT_HERE = 0;
    /**
     * Item ids double as holeBarStatus values: status BAR means the bar sits in the hole, and
     * WITH_STRING means the rope is tied to it.
     */
    protected static final int BAR = 1;
    protected static final int WITH_STRING = 2;
    /**
     * The gold key id is only compared against itemArray entries in touchDoorEvent; it is never
     * stored in holeBarStatus.
     */
    protected static final int GOLD_KEY = 5;
    
    //objs for room
    protected CCSprite myFloorHole;
    protected CCSprite myString;
    protected CCSprite myHoleBar;
    protected CCSprite myBar;
    protected CCSprite myKey;
    //enable to move
    protected CGPoint lastLocation;
    /**
     * Set on the first move of a drag and cleared in ccTouchesEnded, so lastLocation is reseeded
     * at the start of every drag.
     */
    protected Boolean onMoveFlag;
    
    public void createGame()
    {
    	// A blank image scaled to 260 by 80 and kept hidden; it only serves as the hit region that
    	// Util.onTouchSprite tests for the hole.
    	holeArea = CCSprite.sprite("none.png");
		holeArea.setPosition( Util.pos(360,220) );
		holeArea.setScaleY(80.0f);
		holeArea.setScaleX(260.0f);
		addChild(holeArea,Global.LAYER_UI+999);
		holeArea.setVisible(false);
		
		holeBarStatus = NOT_HERE;
    	
    	
    	lastLocation = new CGPoint();
		onMoveFlag = false;
		// These fields are set before super.createGame(50). stageSetup runs after it because it
		// dereferences myToiletNode and myZoomToilet.
		isEnableCarpet = true;
    	//create game style
    	super.createGame(50);		
    	
    	//stage 1 setup
    	stageSetup();
    }
    
    public void stageSetup()
	{
		// The hole starts hidden and is shown only by touchCarpetEvent when the carpet is open.
		myFloorHole = CCSprite.sprite("obj_doorside_hole-hd.png");
		myFloorHole.setPosition( Util.pos(320,200) );
		myToiletNode[SCENE_1].addChild(myFloorHole,Global.LAYER_UI+11);
		myFloorHole.setVisible(false);
		
		//hole bar
		myHoleBar = CCSprite.sprite("obj_doorside_put_ironbar-hd.png");
		// The hole bar shares the hole's position one z level above it (LAYER_UI+12 over +11), so
		// placing the bar overlays the hole image.
		myHoleBar.setPosition( myFloorHole.getPosition().x, myFloorHole.getPosition().y );
		myToiletNode[SCENE_1].addChild(myHoleBar, Global.LAYER_UI+12);
		myHoleBar.setVisible(false);
		
		//key
		myKey = CCSprite.sprite("ifc_stage024_board_golden_key-hd.png");
		myKey.setPosition( Util.pos(460,170) );
		myToiletNode[SCENE_3].addChild(myKey,Global.LAYER_UI+20);
		
		
		//bar
		myBar = CCSprite.sprite("obj_ironbar-hd.png");
		myBar.setPosition( Util.pos(110,190) );
		myToiletNode[SCENE_2].addChild(myBar,Global.LAYER_UI+15);
    	
		//string
		myString =  CCSprite.sprite("obj_zoom_rope-hd.png");
        // The rope is a child of myZoomToilet, so this position is relative to that zoom, 12 left
        // of and 100 below its centre; it is touchable only while the zoom is visible.
        myString.setPosition(myZoomToilet.getContentSize().width/2.0f - 12,
        		myZoomToilet.getContentSize().height/2.0f - 100);
        myZoomToilet.addChild(myString,Global.LAYER_UI+5);
	}
    
	
    /* (non-Javadoc)
     * @see com.galridex.toilets.game.RoomGameLayer#touchCarpetEvent(org.cocos2d.types.CGPoint)
     */
    public Boolean touchCarpetEvent( CGPoint touchLocation) 
    {
		// The base class updates isCarpetOpened first; the hole and bar visibility are then synced
		// to the new carpet state.
		Boolean isTouchCarpet = super.touchCarpetEvent(touchLocation);
		
		//touch carpet
		if (isTouchCarpet)
		{
			//carpet is open
			if (isCarpetOpened)
			{
				myFloorHole.setVisible(true);
				
				// Reopening the carpet restores the bar whenever one was placed, and it keeps the
				// rope texture once the status is WITH_STRING.
				if(holeBarStatus != NOT_HERE)
					myHoleBar.setVisible(true);
			}
			else			//carpet is close
			{
				// Closing hides both sprites but leaves holeBarStatus unchanged, so progress
				// survives the carpet being closed.
				myFloorHole.setVisible(false);
				
				if( myHoleBar.getVisible() )
					myHoleBar.setVisible(false);
			}
		}
		
		return isTouchCarpet;
    }
    
    
    public Boolean touchDoorEvent( CGPoint touchLocation)
    {
    	//door is locked
    	if (myDoorStatus == DOOR_LOCKED)
    	{
	    	//check out touch event
	        if (!Util.onTouchSprite(doorArea, touchLocation))
	        	return false;
	        else//touch door and get item key
	        {
	        	if (itemSelected != -1 )
	        	{
	        		// itemArray is indexed at itemSelected-1, and -1 means nothing is selected.
	        		// Any item other than the gold key falls through to the base door handler.
	        		if (itemArray[itemSelected-1] ==  GOLD_KEY )
	        		{
	        			// winGame sets gameFinish, which stops ccTouchesBegan from handling
	        			// further touches here; the key is then removed from the inventory.
	        			winGame();
	        			removeItem(itemSelected-1);
	        			return true;
	        		}
	        	}
	        }
    	}
    	
        return super.touchDoorEvent(touchLocation);
    }

    /* (non-Javadoc)
	 * @see com.galridex.toilets.game.RoomGameLayer#onZoomCancelClicked(java.lang.Object)
	 */
    public void onZoomCancelClicked(Object Sender) 
    {
		super.onZoomCancelClicked(Sender);
    }
    
    
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		CGPoint touchLocation = new CGPoint();
		// Converts Android view coordinates to the OpenGL space used by sprite positions before
		// any hit test.
		touchLocation = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY()) );
		
		//any zoom is visible
		Boolean isAnyZoom = haveAnyZoom();
		
		//game is running
		if ( !GameOver && !gameFinish )
		{
			//no item is selected
			if (itemSelected == -1)
			{
				//get item
				{
				        Boolean ismyFloorHole = false;
				        if (myFloorHole != null) 	ismyFloorHole = myFloorHole.getVisible();
						//enter the hole by the rope
				        if (ismyFloorHole && myToiletNode[SCENE_1].getVisible() )
				        {
				        	if (!isAnyZoom)
				        	{
				        		// Entering the base needs the rope tied to the bar (WITH_STRING),
				        		// a touch inside holeArea and no open zoom.
				        		if (holeBarStatus == WITH_STRING && Util.onTouchSprite(holeArea, touchLocation) )
				        		{
                                    enterBase();
	  				        		return true;
				        		}
				            }
				        }
				    //get key
				        Boolean ismyKey = false;
				        if (myKey != null) 	ismyKey = myKey.getVisible();
				        if (myToiletNode[SCENE_3].getVisible() && ismyKey)
				        {
				        	if (!isAnyZoom)
				        	{
				        		if ( Util.onTouchSprite(myKey, touchLocation) )
				        		{
	 				        		int tmpPos = getTheFirstEmptyItemBoxIndex();
	 				        		setitemWithID("itm_key_gold-hd.png", GOLD_KEY,tmpPos,true);
	 				        		myKey.setVisible(false);
				        	
	 				        		return true;
				        		}
				            }
				        }
				    //get bar
				        Boolean ismyBar = false;
				        if (myBar != null) 	ismyBar = myBar.getVisible();
				        if (ismyBar && myToiletNode[SCENE_2].getVisible() )
				        {
				        	if (!isAnyZoom)
				        	{
				        		if ( Util.onTouchSprite(myBar, touchLocation) )
				        		{
	 				        		// Unlike the key, picking up the bar does not return here, so
	 				        		// the touch continues to the rope check and then to the base
	 				        		// handler.
	 				        		int tmpPos = getTheFirstEmptyItemBoxIndex();
	 				        		setitemWithID("itm_ironbar-hd.png", BAR,tmpPos,true);
	 				        		myBar.setVisible(false);
				        		}
				            }
				        }
				    //get rope
				        Boolean ismyString = false;
				        if (myString != null) 	ismyString = myString.getVisible();
				        if (ismyString && myZoomToilet.getVisible() )
				        {
				        	if ( Util.onTouchSprite(myString, touchLocation) )
				        	{
	 				        		int tmpPos = getTheFirstEmptyItemBoxIndex();
	 				        		setitemWithID("itm_rope-hd.png", WITH_STRING,tmpPos,true);
	 				        		myString.setVisible(false);
				        	}
				        }
				}
			}//have item selected
			else
			{
				//use bar or string 
				//bar:to hole ->hole bar
				//string:to hole bar ->hole rope
		        Boolean ismyFloorHole = false;
		        if (myFloorHole != null) 	ismyFloorHole = myFloorHole.getVisible();
		        if (ismyFloorHole && myToiletNode[SCENE_1].getVisible() )
		        {
		        	if (!isAnyZoom)
		        	{
		        		if (Util.onTouchSprite(holeArea, touchLocation) )
		        		{
		        			// With holeBarStatus 0 (NOT_HERE) only the bar is accepted, and it
		        			// sets the status to 1 (BAR). With status 1 only the rope is accepted,
		        			// and it sets the status to 2 (WITH_STRING). Any other item or order
		        			// falls through to the base handler.
		        			if (itemArray[itemSelected-1] ==  BAR  && holeBarStatus == NOT_HERE)//add bar
		        			{
		        				removeItem(itemSelected-1);
		        				myHoleBar.setVisible(true);
		        				holeBarStatus = BAR;
		        				
			        		    return true;
		        		          
		        			}
		        			else if (itemArray[itemSelected-1] ==  WITH_STRING  && holeBarStatus == BAR)//add rope
		        			{
		        				removeItem(itemSelected-1);
		        				myHoleBar.setVisible(true);
		        				// The rope texture is taken from a freshly made sprite, so
		        				// myHoleBar keeps its position and parent.
		        				myHoleBar.setTexture( CCSprite.sprite("obj_doorside_put_ironbar_with_rope-hd.png").getTexture() );
		        				holeBarStatus = WITH_STRING;
		        				
			        		    return true;
		        			}
		        		}
		            }
		        }
			}
		}
		
		return super.ccTouchesBegan(event);
	}

	/* (non-Javadoc)
	 * @see com.galridex.toilets.game.RoomGameLayer#ccTouchesMoved(android.view.MotionEvent)
	 */
	public boolean ccTouchesMoved( MotionEvent event )
	{
        CGPoint moveLocation = new CGPoint();
        moveLocation = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY()) );

        // On the first move of a drag, lastLocation is seeded with the current point, so the first
        // delta is zero rather than measured from a stale point.
        if (!onMoveFlag)
        {
            onMoveFlag = true;
            lastLocation = moveLocation;
        }

        CGPoint deltaLocation = CGPoint.ccpSub(moveLocation, lastLocation);
        lastLocation = moveLocation;

		return super.ccTouchesMoved(event);
	}
    
    //gold key used on the door
    public void winGame()
    {
    			GameClear = true;
		        gameFinish = true;
		        
		        unLockDoor();
    }
	
    /* (non-Javadoc)
     * @see com.galridex.toilets.game.RoomGameLayer#ccTouchesEnded(android.view.MotionEvent)
     */
    public boolean ccTouchesEnded(MotionEvent event)
    {
        CGPoint moveLocation = new CGPoint();
        moveLocation = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY()) );

        onMoveFlag = false;
        
        return super.ccTouchesEnded(event);
    }
    
	/* (non-Javadoc)
	 * @see com.galridex.toilets.game.RoomGameLayer#tick(float)
	 */
	public void tick(float delta) 
	{
		super.tick(delta);
		
	}
	
}
