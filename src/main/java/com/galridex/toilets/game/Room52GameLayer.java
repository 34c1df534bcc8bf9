/*
 * Runs the toilet-paper hint room: the first touch on the paper in the second scene pulls it,
 * lengthening the sprite and revealing a hint beneath. Later touches open a zoomed view of the
 * pulled roll over myZoomWall. A wooden board in the first scene and an overlay in the wash-stand
 * zoom carry further hints. The calculator answer is set through finalNumber and setCalculator.
 * toiletPaperStatus gates the two paper stages, and haveAnyZoom counts myZoomWall so other touches
 * wait while the paper zoom is open.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room52GameLayer extends RoomGameLayer
{
	protected CCSprite myHintBoard;
	protected CCSprite myHint;
	protected CCSprite myPaperHint;
	protected CCSprite myZoomPaperRoll;
	protected CCSprite myZoomPaperHint;
	
	protected CCSprite myWashHint;
	
	//toiletPaperStatus  0==Nomove 1==moved
    protected int toiletPaperStatus;
    //enable to move
    protected CGPoint lastLocation;
    /**
     * Set on the first move of a drag and cleared in ccTouchesEnded, so each drag reseeds
     * lastLocation.
     */
    protected Boolean onMoveFlag;
    
    public void createGame()
    {
    	haveSpPaper=false;
    	isMultiSelectItem = false;
		enableWashPort = false;
		isEnableZoomTowel = false;
		isEnableCarpet = false;
    	
        lastLocation = new CGPoint();

        onMoveFlag = false;
        
    	super.createGame(52);
    	
    	//stage 1 setup
    	stageSetup();
    	// Assigned after super.createGame(52) and stageSetup; setCalculator is then called to
    	// apply it.
    	finalNumber = "223584";
    	setCalculator();
    }
    
    public void stageSetup()
	{
		//toiletPaperStatus
		toiletPaperStatus = 0;
		myPaperHint = CCSprite.sprite("obj_paper_pull4_052hint-hd.png");
	    // Placed 14 right of and 68 below the paper, matching the 68-unit drop applied when the
	    // paper is pulled. For a paper at (x, y), the pulled paper moves to (x-3, y-68) and the
	    // hint sits at (x+14, y-68).
	    myPaperHint.setPosition( myToiletPaper.getPosition().x + 14,myToiletPaper.getPosition().y-68 );
 		myToiletNode[SCENE_2].addChild(myPaperHint,Global.LAYER_UI+20);
 		myPaperHint.setVisible(false);
 		//hint board
 		myHintBoard = CCSprite.sprite("obj_hint_woodenboard_default-hd.png");
	    myHintBoard.setPosition( Util.pos(48,324) );
	    myToiletNode[SCENE_1].addChild(myHintBoard,Global.LAYER_UI+10);
	    //hint word
 		myHint = CCSprite.sprite("obj_hint_woodenboard_052number-hd.png");
 		myHint.setPosition( myHintBoard.getPosition() );
 		myToiletNode[SCENE_1].addChild(myHint,Global.LAYER_UI+11);
 		
        //wash stand                        
        myWashHint =  CCSprite.sprite("obj_zoom_washtand_052quest-hd.png");
        // A child of the wash-stand zoom, centred in its content size, so it appears only with
        // that zoom.
        myWashHint.setPosition( myWashStandZoom.getContentSize().width/2.0f ,myWashStandZoom.getContentSize().height/2.0f );
        myWashStandZoom.addChild(myWashHint,Global.LAYER_UI+1);
		
	}
    
   
    /* (non-Javadoc)
	 * @see com.galridex.toilets.game.RoomGameLayer#touchDoorEvent(org.cocos2d.types.CGPoint)
	 */
    public Boolean touchDoorEvent(CGPoint touchLocation) 
    {
		return super.touchDoorEvent(touchLocation);
    }
    
    public void showPaperHint(Boolean flag)
	{
		// myZoomWall serves as the backdrop of the paper zoom, and its visibility is what
		// haveAnyZoom tests.
		setViewButton(flag);
		
		//add board
		myZoomWall.setVisible(flag);
		
		if (flag)
			addZoomPaperHint();
		else
			removeZoomPaperHint();
	}
	
	public void addZoomPaperHint()
	{
		//add board
		if (myZoomPaperRoll == null)
		{
			myZoomPaperRoll = CCSprite.sprite("obj_zoom_toilet_roll_pulled_default-hd.png");
			myZoomPaperRoll.setPosition(Util.pos(320,420));
			addChild(myZoomPaperRoll, Global.LAYER_UI+205);
		}
		if (myZoomPaperHint == null)
		{
			myZoomPaperHint = CCSprite.sprite("obj_zoom_toilet_roll_pulled_052hint-hd.png");
			myZoomPaperHint.setPosition(myZoomPaperRoll.getPosition());
			addChild(myZoomPaperHint, Global.LAYER_UI+206);
		}
	}
	
	public void removeZoomPaperHint()
	{
		if (myZoomPaperRoll != null)
		{
			// Removes and nulls both sprites so addZoomPaperHint rebuilds them on the next open.
			myZoomPaperRoll.removeFromParentAndCleanup(true);
			myZoomPaperRoll = null;
		}
		if (myZoomPaperHint != null)
		{
			myZoomPaperHint.removeFromParentAndCleanup(true);
			myZoomPaperHint = null;
		}
	}
    
    /* (non-Javadoc)
     * @see com.galridex.toilets.game.RoomGameLayer#haveAnyZoom()
     */
    public Boolean haveAnyZoom() 
    {
		if ( super.haveAnyZoom() || (myZoomWall.getVisible()) )
		{
			return true;
		}
		
		//no zoom is visible
		return false;
	}
    
    /* (non-Javadoc)
	 * @see com.galridex.toilets.game.RoomGameLayer#onZoomCancelClicked(java.lang.Object)
	 */
    public void onZoomCancelClicked(Object Sender) 
    {
		super.onZoomCancelClicked(Sender);
		
			// The paper zoom is closed only if its roll sprite exists, so cancelling other zooms
			// leaves myZoomWall to the base handler.
			if (myZoomPaperRoll != null)		showPaperHint(false);
			
	}
            
    
    /* (non-Javadoc)
     * @see com.galridex.toilets.game.RoomGameLayer#touchCarpetEvent(org.cocos2d.types.CGPoint)
     */
    public Boolean touchCarpetEvent( CGPoint touchLocation) 
    {
		return super.touchCarpetEvent(touchLocation);
    }

	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY()) );

		//any zoom is visible
		boolean isAnyZoom = haveAnyZoom();
		
		//game is running
		if ( !GameOver && !gameFinish )
		{
			//pull toilet paper
		    if(myToiletNode[SCENE_2].getVisible() && myToiletPaper.getVisible() && toiletPaperStatus == 0)
			{
		    	if (!isAnyZoom)
		    	{
			        if( Util.onTouchSprite(myToiletPaper, touchLocation ) )
			        {
			        	myToiletPaper.setTexture( CCSprite.sprite("obj_paper_pull4_default-hd.png").getTexture() );
						myToiletPaper.setScaleY( 2.0f );
						  myToiletPaper.setPosition( myToiletPaper.getPosition().x-3,myToiletPaper.getPosition().y-68 );
						myPaperHint.setVisible( true );
						 toiletPaperStatus = 1;
						 
						 return super.ccTouchesBegan(event);
			        }
		    	}
			}
		    else if(!isAnyZoom && toiletPaperStatus == 1)
		    {
		        if( myToiletNode[SCENE_2].getVisible() && Util.onTouchSprite(myToiletPaper, touchLocation ) )
		        {
					 showPaperHint( true );
					 return super.ccTouchesBegan(event);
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

        if (!onMoveFlag)
        {
            onMoveFlag = true;
            lastLocation = moveLocation;
        }

        CGPoint.ccpSub(moveLocation, lastLocation);
        lastLocation = moveLocation;

		return super.ccTouchesMoved(event);
	}


    /* (non-Javadoc)
     * @see com.galridex.toilets.game.RoomGameLayer#ccTouchesEnded(android.view.MotionEvent)
     */
    public boolean ccTouchesEnded(MotionEvent event)
    {
        CGPoint moveLocation = new CGPoint();
        moveLocation = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY()) );

        // Clearing the flag makes the next ccTouchesMoved start a new drag.
        onMoveFlag = false;
        
        return super.ccTouchesEnded(event);
    }
    
    public void winGame()
    {
    			// Sets the finished flags that make ccTouchesBegan skip the paper logic, then
    			// unlocks the door.
    			GameClear = true;
		        gameFinish = true;
		        
		        unLockDoor();
    }
    
    /* (non-Javadoc)
	 * @see com.galridex.toilets.game.RoomGameLayer#tick(float)
	 */
	public void tick(float delta) 
	{
		super.tick(delta);
	
	}
}
