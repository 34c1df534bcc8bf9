/*
 * Runs the card-code room: a control panel in the first scene opens a PicCodePanel holding four
 * card images. tick calls winGame once the panel's entries all match its fixed answer and it is
 * not animating. A wooden box taken from the zoomed toilet becomes an item. After the base handler
 * runs, a zoomed box with card hints is shown whenever an item is selected, and touching it once
 * switches it to its open textures. The blue locker starts unlocked and shows an extra content
 * sprite when opened. haveAnyZoom also counts the code panel and the zoomed box.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room51GameLayer extends RoomGameLayer
{
	
    //objs for room
    protected CCSprite myPanel;
    protected PicCodePanel myZoomPanel;
    protected CCSprite myBox;
    protected CCSprite myZoomBox;
    protected CCSprite myZoomBoxBg;
    
    protected CCSprite myBoxHints;
    protected CCSprite myZoomLockerContent;
    
    //card image id
    protected static final int SPADES = 0;
    protected static final int CLUBS = 1;
    protected static final int HEART = 2;
    protected static final int DIAMOND = 3;
    
    //enable to move
    protected CGPoint lastLocation;
    protected Boolean onMoveFlag;
    
    public void createGame()
    {
    	// These feature flags are set before super.createGame(51). stageSetup runs after it
    	// because it dereferences myToiletNode, myZoomToilet and myZoomLocker state.
    	haveSpPaper=false;
    	isMultiSelectItem = false;
		enableWashPort = false;
		isEnableZoomTowel = false;
		isEnableCarpet = false;
        lastLocation = new CGPoint();

        onMoveFlag = false;
        
    	super.createGame(51);
    	
    	//stage 1 setup
    	stageSetup();
    }
    
    public void stageSetup()
	{
		//control panel
		myPanel = CCSprite.sprite("obj_control_panel-hd.png");
		myPanel.setPosition( Util.pos(520,622) );
		myToiletNode[SCENE_1].addChild(myPanel,Global.LAYER_UI+25);
		
        myZoomPanel = new PicCodePanel();
        myZoomPanel.create(this,Util.pos(320,436));
        
        myZoomPanel.setDisplaySprite( CCSprite.sprite("obj_playing_cards_img_spades-hd.png") );
        myZoomPanel.setDisplaySprite( CCSprite.sprite("obj_playing_cards_img_clubs-hd.png") );
        myZoomPanel.setDisplaySprite( CCSprite.sprite("obj_playing_cards_img_hearts-hd.png") );
        myZoomPanel.setDisplaySprite( CCSprite.sprite("obj_playing_cards_img_diamonds-hd.png") );
        
        // The panel's code and answer are fixed here; tick checks them through isALLMatch each
        // frame.
        myZoomPanel.num_Code = 1;
        myZoomPanel.setFinalImage(0,3,0,2,1);
        
		//blue locker
		setUpLocker(LOCKER_BLUE,LOCKER_BLUE,SCENE_1);
		
		//blue locker open
		isLockerUnlocked[LOCKER_BLUE] = true;		
        
		//box ,with hints
		myBox = CCSprite.sprite("obj_wooden_box-hd.png");
		// The box is a child of the zoomed toilet, so this position is relative to that zoom's
		// bounding box, near its centre.
		myBox.setPosition(myZoomToilet.getBoundingBox().size.width/2.0f +4 ,
				myZoomToilet.getBoundingBox().size.height/2.0f +2);
		myZoomToilet.addChild(myBox,Global.LAYER_UI + 5);
		
		//zoom box
		myZoomBox = CCSprite.sprite("obj_wooden_box_close-hd.png");
		// The zoomed box, its hint overlay and its background are layer children that start
		// hidden; setZoomBoxVisible always toggles all three together.
		myZoomBox.setPosition(Util.pos(Util.g_fBaseImageWidth/2,480));
		addChild(myZoomBox,Global.LAYER_UI+205);
		myZoomBox.setVisible(false);
		// userData tracks the box state: 0 means closed and 1 means opened.
		myZoomBox.setUserData(0);
		
		myBoxHints = CCSprite.sprite("obj_wooden_box_close_playingcards_img-hd.png");
		myBoxHints.setPosition(myZoomBox.getPosition());
		addChild(myBoxHints,Global.LAYER_UI+206);
		myBoxHints.setVisible(false);
		
		myZoomBoxBg = CCSprite.sprite("bg_zoom-hd.png");
		myZoomBoxBg.setAnchorPoint(0.5f, 0);
		myZoomBoxBg.setPosition(Util.pos(Util.g_fBaseImageWidth/2,100));
		myZoomBoxBg.setScaleY(1.5f);
		addChild(myZoomBoxBg,Global.LAYER_UI+203);
		myZoomBoxBg.setVisible(false);
	}
    
    public void setZoomBoxVisible(Boolean flag)
    {
    	myZoomBox.setVisible(flag);
    	myZoomBoxBg.setVisible(flag);
    	myBoxHints.setVisible(flag);
    	
    	// When hiding, the view button stays if a base-class zoom is still open; super.haveAnyZoom
    	// is used so this room's own zooms are not counted.
    	if(flag == false)
    	{
    		if( !super.haveAnyZoom() )
    		{
    			setViewButton(flag);
    		}
    	}
    	else
    		setViewButton(flag);
    }
    

    
    public Boolean touchDoorEvent( CGPoint touchLocation)
    {
        Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
        // Once the door is open the panel is hidden. ccTouchesBegan requires myPanel to be
        // visible, so the code panel can no longer be opened.
        if (myDoorStatus == DOOR_OPENED)
        {
        	myPanel.setVisible(false);
        }
        
        return haveTouchDoor;
    }
    
    //show code
	public  void showCodePanel(Boolean flag)
	{
		setViewButton(flag);
		myZoomBg.setVisible(flag);
		
		myZoomPanel.showCodePanel(flag);
	}
    
    @Override
    public Boolean haveAnyZoom() 
    {
		// The code panel counts as open while its mySprite is non-null.
		if ( super.haveAnyZoom() ||  (myZoomPanel.mySprite!=null) || (myZoomBox.getVisible() ) )
		{
			return true;
		}
		
		//no zoom is visible
		return false;
	}
    
    public void onZoomCancelClicked(Object Sender) 
    {
    	super.onZoomCancelClicked(Sender);
    	
		if (myZoomPanel != null)		showCodePanel(false);
		
		if (myZoomLockerContent != null)
		{
			// Removes and nulls the locker content so touchLocker or touchZoomLocker can rebuild
			// it later.
			myZoomLockerContent.removeFromParentAndCleanup(true);
			myZoomLockerContent = null;
		}
		
		if(myZoomBox.getVisible())
		{
			setZoomBoxVisible(false);
			// Clears the selection so the next touch, which sets box visibility from itemSelected,
			// does not show the box again.
			unSelectAllItem();
		}
    }
    
    /* (non-Javadoc)
	 * @see com.galridex.toilets.game.RoomGameLayer#touchLocker(int, org.cocos2d.types.CGPoint)
	 */
    public int touchLocker(int lockerID,CGPoint touchLocation) 
    {
		int selectLocker = super.touchLocker(lockerID,touchLocation);
		
		//blue locker
		if (selectLocker == LOCKER_BLUE)
		{
			// The content is created once per opening. When the locker is closed or its zoom is
			// hidden, only the content's children are cleared and the sprite itself stays.
			if ( (isLockerOpen[LOCKER_BLUE]) && myZoomLocker[LOCKER_BLUE].getVisible() )
	        {
				if (myZoomLockerContent == null)
				{
					myZoomLockerContent = 	CCSprite.sprite("obj_zoom_rocker_blue_open_4colors-hd.png");
					myZoomLockerContent.setPosition(myZoomLocker[LOCKER_BLUE].getPosition());
					addChild(myZoomLockerContent,Global.LAYER_UI + 150);
				}
	        }
			else
			{
				if (myZoomLockerContent != null)
					myZoomLockerContent.removeAllChildren(true);
			}
		}
		
		return selectLocker;
    }
    
    /* (non-Javadoc)
	 * @see com.galridex.toilets.game.RoomGameLayer#touchZoomLocker(int, org.cocos2d.types.CGPoint)
	 */
    public int touchZoomLocker(int lockerID,CGPoint touchLocation) 
    {
		int selectLocker = super.touchZoomLocker(lockerID,touchLocation);
		
		//blue locker
		if (selectLocker == LOCKER_BLUE)
		{
			// Same lazy creation as touchLocker, reached from a touch on the zoomed locker.
			if ( (isLockerOpen[LOCKER_BLUE]) && (myZoomLockerContent == null))
			{
					myZoomLockerContent = 	CCSprite.sprite("obj_zoom_rocker_blue_open_4colors-hd.png");
					myZoomLockerContent.setPosition(myZoomLocker[LOCKER_BLUE].getPosition());
					addChild(myZoomLockerContent,Global.LAYER_UI + 150);
			}
		}
		
		return selectLocker;
    }
    
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY()) );
		
		//any zoom is visible
		Boolean isAnyZoom = haveAnyZoom();
		
		
		//game is running
		if ( !GameOver && !gameFinish )
		{
			    //open code panel
			    if( myToiletNode[SCENE_1].getVisible() && myPanel.getVisible())
				{
			    	if (!isAnyZoom)
			    	{
				        if( Util.onTouchSprite(myPanel, touchLocation ) )
				        {
				        	showCodePanel(true);
				        	return super.ccTouchesBegan(event);
				        }
				    }
				}
			    //get box
			    if( myZoomToilet. getVisible() && myBox.getVisible())
				{
				        if( Util.onTouchSprite(myBox, touchLocation ) )
				        {
	 				        // The box is added to the inventory with id 0 and hidden in the zoom
	 				        // so it is taken once.
	 				        setItem("itm_wooden_box-hd.png", 0,true);
				        	myBox.setVisible(false);
				        	
				        	return super.ccTouchesBegan(event);
				        }
				}
			    //open box
			    if( myZoomBox.getVisible() && myZoomBox.getUserData().hashCode() == 0)
				{
				        if( Util.onTouchSprite(myZoomBox, touchLocation ) )
				        {
				        	// Marks the box opened so this branch cannot run again, then swaps
				        	// both textures to their open versions.
				        	myZoomBox.setUserData(1);
				        	myBoxHints.setTexture(CCSprite.sprite("obj_wooden_box_open_playingcards_img-hd.png").getTexture());
				        	myZoomBox.setTexture(CCSprite.sprite("obj_wooden_box_open_empty-hd.png").getTexture());
				        	return super.ccTouchesBegan(event);
				        }
				}
		}
		

		// The early returns above skip this update. Otherwise the base handler runs first, so any
		// selection change it makes is reflected: itemSelected -1 hides the zoom box and any other
		// value shows it. This path always returns true.
		super.ccTouchesBegan(event);
		
		if (itemSelected != -1 )
		{
			setZoomBoxVisible(true);
		}
		else
		{
			setZoomBoxVisible(false);
		}
		
		return true;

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
    		
    		//check out answer
    	    if (myZoomPanel!=null && myZoomPanel.mySprite != null)
    		{
    			// While the panel is displayed and every entry matches, the panel fades out, the
    			// view button and zoom background are hidden and winGame runs.
    			if (myZoomPanel.isALLMatch() && !myZoomPanel.isAnimating)
					{
						myZoomPanel.runFadeOut();
						setViewButton(false);
						myZoomBg.setVisible(false);
						winGame();
					}
    		}
    }
    
}
