/*
 * Runs puzzle room 36: the player picks up a fountain pen and a driver shaft into item slots,
 * opens the pen in a zoom view to split it into a cap and a body, opens the body to get a key, and
 * joins the cap and shaft into one tool. ccTouchesBegan first checks direct hits on scene and zoom
 * sprites, then lets the base class handle the touch and switches zoom views to match which item
 * slots are highlighted. Progress lives in NOT_HERE/HERE/REMOVE integers stored as sprite user
 * data and in slot indexes where -1 means not held. The key unlocks the door, the tool frees both
 * clasps, and tick ends the game once both clasps are gone and the door is closed.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * Depends on inherited state such as myWashStandZoom, myToiletNode, itemBoxOnBG, myDoorStatus and
 * the item-slot helpers.
 */
public class Room36GameLayer extends RoomGameLayer {
	
	// item ids
	protected int PEN_FULL;
	protected int KEY;
	protected int PEN_CAP;
	protected int PEN_BODY;
	protected int DRIVER;
	protected int PEN_DRIVER;
	// object states kept in the sprites' user data
	protected int NOT_HERE;
	/**
	 * States are read back with getUserData().hashCode(); the stored value is an autoboxed
	 * Integer, whose hash code equals its int value, so the comparison with these fields works.
	 */
	protected int HERE;
	protected int REMOVE;
	
	protected int itemPos;
	/**
	 * Slot indexes for held items. Each is set from getTheFirstEmptyItemBoxIndex when the item is
	 * granted and reset to -1 right after removeItem, so -1 always means the item is not in the
	 * inventory.
	 */
	protected int itmDriverPos;
	protected int itmCapPos;
	protected int itmBodyPos;
	protected int itmPenPos;
	protected int itmPenDriverPos;
	protected int itmKeyPos;
	/**
	 * True from the start of runCombineAnimation until the CCCallFunc callback combineAnimationEnd
	 * fires; while true, touches and zoom cancel are ignored.
	 */
	protected Boolean isCombineAnimating;
	protected Boolean gotKeySceneOn;
	/**
	 * Cleared when the combine fade starts and set again only in combineItem, so between those
	 * points ccTouchesBegan swallows every touch and only the zoom cancel button can move the game
	 * on.
	 */
	protected Boolean isEnableClick;
	
	protected CCSprite myPen;
	protected CCSprite myClasp_U;
	protected CCSprite myClasp_D;
	protected CCSprite myDriver;
	
	protected CCSprite myZoomPenCap;
	protected CCSprite myZoomBoxBg;
	protected CCSprite myZoomDriver;
	protected CCSprite myZoomPen;
	protected CCSprite myZoomPen2;
	protected CCSprite myZoomPenBody;
	protected CCSprite myZoomPenBody2;
	protected CCSprite myZoomPenDriver;
	
	/**
	 * Item ids are passed to setitemWithID; the state values are compared against sprite user
	 * data.
	 */
	public Room36GameLayer()
	{
		PEN_FULL = 6;
		KEY = 1;
		PEN_CAP = 2;
		PEN_BODY = 3;
		DRIVER = 4;
		PEN_DRIVER = 5;
		NOT_HERE = 0;
		HERE = 1;
		REMOVE = 2;
	}
	
	@Override
	public void createGame()
	{	
		// Runtime state is reset here, not in the constructor, so every createGame call starts the
		// room fresh with no items held.
		itemPos = 0;
		itmDriverPos = -1;
		itmCapPos = -1;
		itmBodyPos = -1;
		itmPenPos = -1;
		itmPenDriverPos = -1;
		itmKeyPos = -1;
		isCombineAnimating = false;
		gotKeySceneOn = false;
		isEnableClick = true;
		
		haveSpPaper = false;
		isMultiSelectItem = true;
		enableWashPort = false;
		// stageSetup runs after this call because it adds children to myWashStandZoom and
		// myToiletNode, which must already exist.
		super.createGame(36);
		

		stageSetup();
		
		this.setIsAccelerometerEnabled(false);
	}
	
	/**
	 * Places the pen inside the wash stand zoom node, both clasps in scene 1 and the driver in
	 * scene 2, then builds the zoom overlay.
	 */
	public void stageSetup()
	{
		myPen = CCSprite.sprite("obj_fountain_pen-hd.png");
		myPen.setPosition(myWashStandZoom.getContentSize().width / 2 - 116, myWashStandZoom.getContentSize().height/2 - 20);
		myWashStandZoom.addChild(myPen, Global.LAYER_UI+11); 
		
		myClasp_U = CCSprite.sprite("obj_clasp_upper-hd.png");
		// The x value is 640 minus half the sprite width, so with the default centre anchor the
		// clasp's right edge sits at 640 in the coordinates passed to Util.pos.
		myClasp_U.setPosition(Util.pos(640-myClasp_U.getContentSize().width / 2, 580 ));
		myToiletNode[SCENE_1].addChild(myClasp_U, Global.LAYER_UI+25); 
		myClasp_U.setUserData(HERE);
		
		myClasp_D = CCSprite.sprite("obj_clasp_lower-hd.png");
		myClasp_D.setPosition(Util.pos(640-myClasp_U.getContentSize().width / 2, 410 ));
		myToiletNode[SCENE_1].addChild(myClasp_D, Global.LAYER_UI+25); 
		myClasp_D.setUserData(HERE);
		
		myDriver = CCSprite.sprite("obj_driver_shaft_with_tape-hd.png");
		myDriver.setPosition(Util.pos( TOILET_X + 26, TOILET_Y + 60 ));
		myToiletNode[SCENE_2].addChild(myDriver, Global.LAYER_UI+20); 
		myDriver.setUserData(HERE);
		// Starts hidden; setToiletStatus is the only place here that reveals it.
		myDriver.setVisible(false);
		
		setZoom();
		
	}
	
	@Override
	public void setToiletStatus(int status)
	{
		super.setToiletStatus(status);
		
		// The driver shows only while the toilet is not TOILET_CLOSED and it has not been picked
		// up; once its user data is NOT_HERE it stays hidden whatever the status.
		if(myToiletStatus != TOILET_CLOSED && myDriver.getUserData().hashCode() == HERE)
		{
			myDriver.setVisible(true);
		}
		else
		{
			myDriver.setVisible(false);
		}
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		Boolean haveTouchDoor;
		// With the door locked, a miss on the door returns false without reaching super, and a hit
		// with the key slot highlighted unlocks the door and consumes the key. A hit without the
		// key falls through to the base handling.
		if(myDoorStatus == DOOR_LOCKED)
		{
			if(Util.onTouchSprite(myTouchDoor[0], touchLocation) == false)
			{
				haveTouchDoor = false;
				return haveTouchDoor;
			}
			
			if(itmKeyPos != -1 && itemBoxOnBG[itmKeyPos].getVisible())
			{
				unLockDoor();
				removeItem(itmKeyPos);
				itmKeyPos = -1;
				haveTouchDoor = true;
				return haveTouchDoor;
			}
		}
    
		haveTouchDoor = super.touchDoorEvent(touchLocation);
		
		
		// Once a touch leaves the door opened, both clasps are hidden.
		if(haveTouchDoor && myDoorStatus == DOOR_OPENED)
		{
			myClasp_D.setVisible(false);
			myClasp_U.setVisible(false);
		}
		
		return haveTouchDoor;
	}
	
	/**
	 * Builds the zoom overlay on this layer: background at LAYER_UI+203, item views at +205, and
	 * the cap at +206 so it draws above the driver when both show for combining.
	 */
	public void setZoom()
	{
		myZoomBoxBg = CCSprite.sprite("bg_zoom-hd.png");
		myZoomBoxBg.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
		myZoomBoxBg.setPosition(Util.pos(Util.g_fBaseImageWidth/2, 100));
		// Anchored bottom-centre and stretched 1.5 times vertically, so the background grows
		// upward from y 100.
		myZoomBoxBg.setScaleY(1.5f);
		addChild(myZoomBoxBg, Global.LAYER_UI + 203);
		myZoomBoxBg.setVisible(false);
		
		// pen
		myZoomPen = CCSprite.sprite("obj_zoom_fauntain_pen-hd.png");
		myZoomPen.setPosition(Util.pos(320, 480));
		addChild(myZoomPen, Global.LAYER_UI + 205);
		myZoomPen.setUserData(HERE);
		
		myZoomPen2 = CCSprite.sprite("obj_zoom_fauntain_pen_cap_open-hd.png");
		myZoomPen2.setPosition(Util.pos(320, 480));
		addChild(myZoomPen2, Global.LAYER_UI + 205);
		myZoomPen2.setVisible(false);
		
		// pen cap
		myZoomPenCap = CCSprite.sprite("obj_zoom_fauntain_pen_cap-hd.png");
		myZoomPenCap.setPosition(Util.pos(240, 440));
		addChild(myZoomPenCap, Global.LAYER_UI + 206);
		myZoomPenCap.setVisible(false);
		
		// pen body
		myZoomPenBody = CCSprite.sprite("obj_zoom_fountain_pen_body-hd.png");
		myZoomPenBody.setPosition(Util.pos(320, 480));
		addChild(myZoomPenBody, Global.LAYER_UI + 205);
		myZoomPenBody.setVisible(false);
		myZoomPenBody.setUserData(HERE);
		
		myZoomPenBody2 = CCSprite.sprite("obj_zoom_fountain_pen_body_open-hd.png");
		myZoomPenBody2.setPosition(Util.pos(320, 480));
		addChild(myZoomPenBody2, Global.LAYER_UI + 205);
		myZoomPenBody2.setVisible(false);
		
		// driver
		myZoomDriver = CCSprite.sprite("obj_zoom_driver_shaft-hd.png");
        myZoomDriver.setPosition(Util.pos(320, 480));
        addChild(myZoomDriver, Global.LAYER_UI + 205);
        myZoomDriver.setVisible(false);
		
		myZoomPenDriver = CCSprite.sprite("obj_zoom_fountain_pen_with_shaft-hd.png");
		myZoomPenDriver.setPosition(Util.pos(320, 480));
		addChild(myZoomPenDriver, Global.LAYER_UI + 205);
		// Opacity 0 lets the CCFadeIn in runCombineAnimation fade it in from fully transparent.
		myZoomPenDriver.setOpacity(0);
		myZoomPenDriver.setVisible(false);
		
		// myZoomPen was created visible; this hides it and the background until the pen slot is
		// selected.
		setZoomPen(false); 
	}
	
	/**
	 * When hiding, the background stays up if the driver zoom is still visible, because cap and
	 * driver are shown together for the combine step.
	 */
	public void setZoomCap(Boolean flag)
	{
		myZoomPenCap.setVisible(flag);
		
		if(flag)
			myZoomBoxBg.setVisible(flag);
		else
		{
			if(!myZoomDriver.getVisible())	// driver
				myZoomBoxBg.setVisible(flag);
		}
		
		setViewButton(flag);
	}
	
	public void setZoomPenBody(Boolean flag)
	{
		myZoomPenBody.setVisible(flag);
		myZoomBoxBg.setVisible(flag);
		setViewButton(flag);
	}
	
	/**
	 * Refuses to open while any zoom is showing and deselects the body slot instead.
	 */
	public void setZoomPenBody2(Boolean flag) 
	{
		if(haveAnyZoom() && flag)
		{
			unSelectItem(itmBodyPos);
			return;
		}
		
		myZoomPenBody2.setVisible(flag);
		myZoomBoxBg.setVisible(flag);
		setViewButton(flag);
	}
	
	public void setZoomPen(Boolean flag)
	{
		myZoomPen.setVisible(flag);
		myZoomBoxBg.setVisible(flag);
		setViewButton(flag);
	}
    
	public void setZoomPen2(Boolean flag)
	{
		myZoomPen2.setVisible(flag);
		myZoomBoxBg.setVisible(flag);
		setViewButton(flag);
	}
    
	/**
	 * Mirrors setZoomCap: hiding the driver keeps the background if the cap view is still up.
	 */
	public void setZoomDriver(Boolean flag)
	{
		myZoomDriver.setVisible(flag);
		if(flag)
			 myZoomBoxBg.setVisible(flag);
		else
		{
			if(!myZoomPenCap.getVisible()) // pen cap
			  myZoomBoxBg.setVisible(flag);
		}
						
		 setViewButton(flag);
	}
	
	@Override
	public Boolean haveAnyZoom()
	{
		// Every zoom view in this room shows myZoomBoxBg, so its visibility stands for all of
		// them.
		if(super.haveAnyZoom() || myZoomBoxBg.getVisible())
			return true;
		return false;
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender)
	{
		// Closing is blocked until the fade finishes, so combineItem cannot run on a half-faded
		// sprite.
		if(isCombineAnimating)
			return;
		
		super.onZoomCancelClicked(Sender);
		unSelectAllItem();
		
		if(isEnableClick)
		{
			cancelViewEvent();
		}
		else
		{
			// With clicks disabled, closing the zoom after the combined sprite reaches full
			// opacity is what completes the combine and re-enables clicks through combineItem.
			if(myZoomPenDriver.getVisible() && myZoomPenDriver.getOpacity() >= 255)
			{
				cancelViewEvent();
				myZoomPenDriver.setVisible(false);
				combineItem(); 
			}
		}
	}
	
	/**
	 * Closes this room's zoom views and applies results deferred from touches, such as splitting
	 * the opened pen into cap and body items.
	 */
	public void cancelViewEvent()
	{
		
		if( myZoomPen.getVisible() )
             setZoomPen(false);
		
        // NOT_HERE means the pen was opened in zoom; its slot is freed before the two new slots
        // are looked up, and REMOVE afterwards keeps this block from running twice.
        if(myZoomPen.getUserData().hashCode() == NOT_HERE)
        {
            setZoomPen2( false );     // Open Pen Sprite 
            
            removeItem(itmPenPos);
            itmPenPos = -1;
            
            itmCapPos = getTheFirstEmptyItemBoxIndex();
            setitemWithID( "itm_fountain_pen_cap-hd.png", PEN_CAP,  itmCapPos, true);
            
            itmBodyPos = getTheFirstEmptyItemBoxIndex();
            setitemWithID( "itm_fountain_pen_body-hd.png", PEN_BODY,  itmBodyPos, true);
            
            myZoomPen.setUserData(REMOVE);
        }
        
        if (myZoomPenBody.getUserData().hashCode() == HERE && myZoomPenBody.getVisible() )
        {
            setZoomPenBody(false);
            unSelectItem(itmBodyPos);
        }
        
        // An opened body whose key was not taken goes back to HERE so the next zoom shows it
        // closed; taking the key sets REMOVE, so this block is then skipped.
        if(myZoomPenBody.getUserData().hashCode() == NOT_HERE)
        {
            myZoomPenBody.setUserData(HERE);
    
            if(myZoomPenBody2.getVisible())
            {
                setZoomPenBody2(false);
                unSelectItem(itmBodyPos);
            }
        }
    
        // After the key is taken only the background is left showing, so it is hidden here and the
        // flag cleared.
        if(gotKeySceneOn)
        {
            myZoomBoxBg.setVisible(false);
            gotKeySceneOn = false;
        }
        
        if(myZoomPenCap.getVisible())
        {
            setZoomCap(false);
            unSelectItem(itmCapPos);
        }
        
        if(myZoomDriver.getVisible())
        {
            setZoomDriver(false);
            unSelectItem(itmDriverPos);
        }
	}
	
	/**
	 * Returns false at the first visible itemBoxOnBG sprite across MAXITEM slots, true if none is
	 * visible.
	 */
	public Boolean checkAllUnselect()
	{
		for(int i=0; i<MAXITEM; i++)
		{
			if(itemBoxOnBG[i].getVisible())
				return false;
		}
    
		return true;
	}
	
	public void runCombineAnimation(float duration)
	{
		// Only runs when cap and driver zoom views are both visible; the combined sprite fades in
		// while both parts fade out over the same duration.
		if( myZoomDriver.getVisible() && myZoomPenCap.getVisible() )
		{
			isCombineAnimating = true;
			isEnableClick = false;
			
			myZoomPenDriver.setVisible(true);
			
			// CCCallFunc calls combineAnimationEnd by name through reflection, so renaming that
			// method breaks the callback and leaves touches blocked.
			myZoomPenDriver.runAction(CCSequence.actions(CCFadeIn.action(duration),
					CCCallFunc.action(this, "combineAnimationEnd")));
			
			myZoomPenCap.runAction(CCFadeOut.action(duration));
			myZoomDriver.runAction(CCFadeOut.action(duration));
		}
	}
	
	public void combineAnimationEnd() //used for callback 
	{
		isCombineAnimating = false;
	}
	
	/**
	 * Replaces the cap and driver slots with the combined tool and re-enables clicks; reached only
	 * from onZoomCancelClicked after the fade.
	 */
	public void combineItem()
	{
		myZoomDriver.setVisible(false);
		myZoomPenCap.setVisible(false);
        
		removeItem(itmCapPos);
		removeItem(itmDriverPos);
		itmCapPos = -1;
		itmDriverPos = -1;
		
		isEnableClick = true;
		
		itmPenDriverPos = getTheFirstEmptyItemBoxIndex( );
		setitemWithID( "itm_pen_cap_with_shaft-hd.png", PEN_DRIVER,  itmPenDriverPos, true);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		// convertToGL flips the Android touch point into cocos2d's bottom-left coordinate space
		// used by onTouchSprite.
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		if(isCombineAnimating)
			return true;
		
		if(isEnableClick == false)
			return true;
		
		
        // Direct hits are tested in order; the first hit returns true at once, so the base class
        // never sees that touch.
        if(!GameOver && !gameFinish )
        {
            // The pen can only be picked up while its parent zoom node is visible.
            if( myPen.getParent().getVisible() && myPen.getVisible() )
            {
                if( Util.onTouchSprite(myPen, touchLocation) )
                {
                    myPen.setVisible(false);
                    
                    itmPenPos = getTheFirstEmptyItemBoxIndex( );
                    setitemWithID( "itm_fountain_pen-hd.png", PEN_FULL, itmPenPos, true );
                    
                    return true;
                }
            }
            
            if( myDriver.getVisible() && myDriver.getUserData().hashCode() == HERE )
            {
                if( Util.onTouchSprite(myDriver, touchLocation) )
                {
                    myDriver.setVisible(false);
                    myDriver.setUserData(NOT_HERE);
                    
                    itmDriverPos = getTheFirstEmptyItemBoxIndex( );
                    setitemWithID( "itm_driver_shaft-hd.png", DRIVER,  itmDriverPos, true );
                    
                    return true;
                }
            }
            
             // Tapping the closed pen swaps in the open-pen sprite and marks it NOT_HERE; the cap
             // and body items are only granted later in cancelViewEvent.
             if( myZoomPen.getVisible() && myZoomPen.getUserData().hashCode() == HERE )
            {
                if( Util.onTouchSprite(myZoomPen, touchLocation )  )
                {
                    myZoomPen.setVisible(false);
                    myZoomPen2.setVisible(true);
                    myZoomPen.setUserData(NOT_HERE);
                    
                    return true;
                }
            }
            
            if( myZoomPenBody.getVisible() )
            {
                if( Util.onTouchSprite(myZoomPenBody, touchLocation)  )
                {
                    myZoomPenBody.setVisible(false);
                    myZoomPenBody2.setVisible(true);
                    myZoomPenBody.setUserData(NOT_HERE);
                    return true;
                }
            }
            
            // Tapping the open body grants the key; gotKeySceneOn lets cancelViewEvent hide the
            // remaining background.
            if( myZoomPenBody2.getVisible() )
            {
                if( Util.onTouchSprite(myZoomPenBody2, touchLocation ) )
                {
                    myZoomPenBody2.setVisible(false);
                    myZoomPenBody.setUserData(REMOVE);
                    
                    removeItem(itmBodyPos);
                    itmBodyPos = -1;
                    
                    itmKeyPos = getTheFirstEmptyItemBoxIndex();
                    setitemWithID( "itm_key_copper-hd.png", KEY, itmKeyPos, true);
                    
                    gotKeySceneOn = true;
                    
                    return true;
                }
            }
            
            // Clasps react only while the tool slot is highlighted; each tap swaps in the removed
            // texture and sets NOT_HERE, and the tool is consumed when the second clasp goes.
            if( itmPenDriverPos != -1 && itemBoxOnBG[itmPenDriverPos].getVisible()  )
            {
                if( Util.onTouchSprite(myClasp_U, touchLocation)  && myClasp_U.getUserData().hashCode() == HERE )
                {
                  myClasp_U.setTexture(CCSprite.sprite("obj_clasp_upper_removed-hd.png").getTexture());
                  myClasp_U.setUserData(NOT_HERE);
                  
                  if (myClasp_D.getUserData().hashCode() == NOT_HERE)
                  {
                      removeItem(itmPenDriverPos);
                      itmPenDriverPos = -1;
                  }
                  
                  return true;
                }
                else if( Util.onTouchSprite(myClasp_D, touchLocation ) )
                {
                  myClasp_D.setTexture(CCSprite.sprite("obj_clasp_lower_removed-hd.png").getTexture());
                  myClasp_D.setUserData(NOT_HERE);
                  
                  if(myClasp_U.getUserData().hashCode() == NOT_HERE)
                  {
                      removeItem(itmPenDriverPos);
                      itmPenDriverPos = -1;
                  }
                  
                  return true;
                }
            }            
        }
        
        // With no direct hit, the base class handles the touch first, then the zoom views below
        // follow the slot highlights.
        super.ccTouchesBegan(event); 
		
        Boolean haveZOOM = haveAnyZoom();
        
        // With no zoom open the order is pen, then body, then cap and driver, which may both open
        // together.
        if( haveZOOM == false )
        { 
            if( itmPenPos != -1 && itemBoxOnBG[itmPenPos].getVisible() && myZoomPen.getUserData().hashCode() == HERE)
            {
                setZoomPen(true);
            }
            else if (itmBodyPos != -1 && itemBoxOnBG[itmBodyPos].getVisible()  )
            {
                setZoomPenBody(true);

                    if( itmPenDriverPos != -1 && itemBoxOnBG[itmPenDriverPos].getVisible() )
                {
                    unSelectItem(itmPenDriverPos);
                }
            }
            else
            {
                   if( itmCapPos != -1 && itemBoxOnBG[itmCapPos].getVisible() )
                {
                    setZoomCap(true);

                     if( itmKeyPos != -1 && itemBoxOnBG[itmKeyPos].getVisible() )
                    {
                        unSelectItem(itmKeyPos);
                    }
                }
                
                 if( itmDriverPos != -1 && itemBoxOnBG[itmDriverPos].getVisible() )
                {
                    setZoomDriver(true);

                    if( itmKeyPos != -1 && itemBoxOnBG[itmKeyPos].getVisible() )
                    {
                        unSelectItem(itmKeyPos);
                    }

                }
            }

        }
        else
        {
            // With a zoom open, each held item is checked: a deselected slot closes its visible
            // view, and a selected one opens its view and hides any clashing one.
            if( itmPenPos != -1 )
            {
                if( !itemBoxOnBG[itmPenPos].getVisible() )
                {
                    if( myZoomPen.getVisible() )
                    {
                        cancelViewEvent();
                        return true;
                    }
                }
                else
                {
                    if( myZoomPen.getUserData().hashCode() == HERE )
                    {
                        setZoomPen(true);
                        
                        if( myZoomDriver.getVisible()) //Driver
                        {
                            myZoomDriver.setVisible(false);
                            
                            if (itmDriverPos != -1)
                            {
                                unSelectItem(itmDriverPos);
                            }
                        }
                    }
                }
            }
            
             // Selecting the key while a zoom is up closes everything and leaves only the key slot
             // highlighted.
             if (itmKeyPos != -1 && itemBoxOnBG[itmKeyPos].getVisible() )
            {
                cancelViewEvent();
                unSelectAllItem();
                itemBoxOnBG[itmKeyPos].setVisible(true);
            }
            
             // If the tool is held and the body is selected with its view showing, the view closes
             // and the body is deselected.
             if( itmPenDriverPos != -1 && itmBodyPos != -1 && itemBoxOnBG[itmBodyPos].getVisible() && ( myZoomPenBody.getVisible() || myZoomPenBody2.getVisible() ) )
            {
                cancelViewEvent();
                unSelectItem(itmBodyPos);
            }
            else
            {
                if( itmBodyPos != -1 )
                {
                    if( !itemBoxOnBG[itmBodyPos].getVisible() )
                    {
                        if( myZoomPenBody.getVisible() || myZoomPenBody2.getVisible() )
                            cancelViewEvent();
                    }
                    else
                    {
                        setZoomPenBody(true);
                    
                        if( myZoomDriver.getVisible() || myZoomPenCap.getVisible() ) //Driver
                        {
                            myZoomDriver.setVisible(false);
                            myZoomPenCap.setVisible(false);
                            
                            if( itmCapPos != -1 )
                                unSelectItem(itmCapPos);
                            
                            if (itmDriverPos != -1)
                                unSelectItem(itmDriverPos);
                        }
                    }
                }
            
                if( itmCapPos != -1 )
                {
                    if( !itemBoxOnBG[itmCapPos].getVisible() )
                    {
                        if (myZoomPenCap.getVisible() )
                        {
                            setZoomCap(false);
                            unSelectItem(itmCapPos);
                            
                            return true;
                        }
                    }
                    else
                    {
                        setZoomCap(true);
                
                        if( myZoomPenBody.getVisible() || myZoomPenBody2.getVisible() )
                        {
                            myZoomPenBody.setVisible(false);
                            myZoomPenBody2.setVisible(false);
                            
                            if( itmBodyPos != -1 )
                                unSelectItem(itmBodyPos);
                        }
                        else
                        {
                            // Selecting the cap while the driver view is up starts a one-second
                            // combine; the driver branch below does the same the other way round.
                            if( myZoomDriver.getVisible() )  //  Driver
                            {
                                runCombineAnimation(1);
                            }
                        }
                    }
                }
                
                if(itmDriverPos != -1 )
                {
                    if( !itemBoxOnBG[itmDriverPos].getVisible() )
                    {
                        if( myZoomDriver.getVisible() ) // Driver
                        {
                            setZoomDriver(false);
                            unSelectItem(itmDriverPos);
                        }
                    }
                    else
                    {
                        // The opened pen is closed first so cancelViewEvent applies the pen split
                        // before the driver view appears.
                        if (myZoomPen2.getVisible()) // OpenPen
                        {
                            cancelViewEvent();
                        }
                        setZoomDriver(true); // Driver
                        
                        if( myZoomPen.getVisible() ) // pen
                        {
                            myZoomPen.setVisible(false);
                            
                            if( itmPenPos != -1)
                                unSelectItem(itmPenPos);
                        }
                        else
                        {
                            if( myZoomPenBody.getVisible() || myZoomPenBody2.getVisible() )
                            {
                                myZoomPenBody.setVisible(false);
                                myZoomPenBody2.setVisible(false);
                                
                                if (itmBodyPos != -1)
                                    unSelectItem(itmBodyPos);
                            }
                            else
                            {
                                if( myZoomPenCap.getVisible() )
                                {
                                    runCombineAnimation(1);
                                }
                            }
                        }
                    }
                }

            }

        }
        
		// Every path consumes the touch.
		return true;
	}

	/**
	 * Only sets the end flags that other code reads; the tick guard makes sure it runs once.
	 */
	public void winGame()
	{
        GameClear = true;
		gameFinish = true;
	}
	
	@Override
	public void tick(float dt)
	{
		super.tick(dt);
		
		 // Once both the key and the tool are held, multi-select is turned off for the rest of the
		 // game.
		 if( isMultiSelectItem && itmKeyPos != -1 && itmPenDriverPos != -1 )
        {
            isMultiSelectItem = false;
        }
		 
		 // Win needs both clasps NOT_HERE and the door back in DOOR_CLOSED; checking gameFinish
		 // first keeps winGame from repeating each tick.
		 if(!gameFinish && myClasp_U.getUserData().hashCode() == NOT_HERE && myClasp_D.getUserData().hashCode() == NOT_HERE && myDoorStatus == DOOR_CLOSED)
		     winGame();
		
	}
}
