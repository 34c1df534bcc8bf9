/*
 * Runs one escape room in which a clay item is pressed with a broken key, soaked at the wash stand
 * and frozen in the blue locker, which then gives an ice key that opens the door. Progress lives
 * in this layer's fields plus the inherited item arrays: ccTouchesBegan picks objects up into item
 * slots, the zoom and locker handlers move items from one stage to the next, and tick drives the
 * two timed changes, the key breaking further after one second and the locker cooling after three.
 * isAnimating blocks touches and zoom cancel until the key-trace fade calls animationEnd. The item
 * slots tracked here are zero-based, while itemSelected is one-based, hence the itemSelected-1
 * indexing.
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

public class Room38GameLayer extends RoomGameLayer {
	//Misc var
	protected  CCSprite mySelf,myZoomBoxBg, myZoomClay;
	/**
	 * Overlays on the clay close-up; runZoomKeyAnimation fades the broken key image out while the
	 * trace image fades in.
	 */
	protected  CCSprite myZoomKey,myZoomKeyTrace;
	/**
	 * myClay and myKey are scene-2 pickups whose user data stays HERE until collected;
	 * myClayOnWash holds NOT_HERE, DRY, WET or FULL to track the soaking stage.
	 */
	protected  CCSprite myClay, myClayOnWash, myKey;

	/**
	 * Three signal sprites sit at the same spot: the base shows whenever the signal shows, and the
	 * red cooling or green done overlay is added according to coolStatus.
	 */
	protected  CCSprite myLockerSignalBase;
    protected  CCSprite myLockerSignalCooling;
    protected  CCSprite myLockerSignalOK; 
	
	/**
	 * True while the key-trace fade runs; touches and zoom cancel are ignored until animationEnd
	 * clears it.
	 */
	protected  Boolean isAnimating;
	/**
	 * Zero-based item box slots of the clay and key items, or -1 when that item is not held; they
	 * are set back to -1 whenever the item is removed, because several checks index itemArray with
	 * them.
	 */
	protected  int itmClayPos,itmKeyPos;
	
	/**
	 * Seconds accumulated in tick: freezeTimer counts toward the 3 s cooling and keyTimer toward
	 * the 1 s key break; both are reset only in createGame.
	 */
	protected  float waterTimer,freezeTimer,keyTimer,keyDmgTimer;
	/**
	 * OFF, ON (cooling) or OK (frozen); it becomes ON when the locker is closed with clay inside,
	 * and goes back to OFF if the locker is opened before tick reaches OK.
	 */
	protected  int coolStatus;
	protected  Boolean isClayInLocker; 
	protected  Boolean gotIceKey;
	
	/**
	 * Item ids stored in itemArray: the clay goes NORMAL, TRACE, WET, the key goes BROKEN_1 then
	 * BROKEN_2, and ICE_KEY is the item that opens the door.
	 */
	protected int CLAY_NORMAL  = 0,
	KEY_BROKEN_1 = 1, 
	KEY_BROKEN_2 = 2,
	CLAY_TRACE = 3,
	CLAY_WET = 4,
	ICE_KEY = 5;
	
	protected  CGPoint LOCKER_SIGNAL_POS= CGPoint.ccp(320.0f, 660.0f);
	/**
	 * Values for coolStatus.
	 */
	protected  int OFF = 0, ON = 1, OK = 2;	
	/**
	 * Pickup states stored as boxed Integer user data, whose hashCode() equals the int value,
	 * which is why the checks below compare getUserData().hashCode() with these.
	 */
	protected  int NOT_HERE = 0, HERE = 1 ;  
	protected  int  DRY = 1, WET =2, FULL=3;


	/**
	 * The puzzle state is reset first, then the base room is built for room 38, and only then does
	 * stageSetup run, since it adds sprites to myToiletNode, myLocker and myWashStandZoom.
	 */
	public void createGame ()
    {
		itmClayPos = -1;
		itmKeyPos = -1;
		waterTimer = 0.0f;
		freezeTimer = 0.0f;
		keyTimer = 0.0f;
		coolStatus = OFF; 
		isClayInLocker = false;
		isAnimating = false;
		gotIceKey = false;
		haveSpPaper = false;
		isMultiSelectItem = true;
		enableWashPort = false;
		isEnableToiletRug = true;
		
        super.createGame(38);
        stageSetup();
        setIsAccelerometerEnabled(false);      
    }
	
    public void stageSetup()
    {
    	//Set locker first scene
    	setUpLocker(LOCKER_BLUE, LOCKER_BLUE, SCENE_1);
    	// The blue locker starts unlocked, so touchZoomLocker goes straight to its open and close
    	// handling instead of returning on the locked path.
    	isLockerUnlocked[LOCKER_BLUE] = true;
    	
    	myLocker[LOCKER_BLUE].setTexture(CCSprite.sprite("obj_rocker_blue_with_signal-hd.png").getTexture());
    	
    	//Shelf
    	mySelf = CCSprite.sprite("obj_shelf_nothing-hd.png"); 
    	mySelf.setPosition(Util.pos(LOCKER_SCENE2_X + 104, LOCKER_SCENE2_Y + 26));
    	myToiletNode[SCENE_2].addChild(mySelf, Global.LAYER_UI + 15);	
   
    	//Zoom locker signal
    	setupZoomLockerSignal();
    	
    	//Key
    	myKey = CCSprite.sprite("obj_key_silver_sticking-hd.png"); 
    	myKey.setPosition(Util.pos( 480, 580)); 
    	myToiletNode[SCENE_2].addChild(myKey, Global.LAYER_UI + 25); 
    	// Hidden until touchToiletStand reveals it.
    	myKey.setVisible(false) ;
    	myKey.setUserData(HERE); //0 not here, 1 here
    	
        //Clay
    	myClay = CCSprite.sprite("obj_clay_in_the_shelf-hd.png"); 
    	myClay.setPosition(Util.pos( 194, 536));
    	myToiletNode[SCENE_2].addChild(myClay, Global.LAYER_UI + 20); 
    	myClay.setUserData(HERE);//1 here , 0 not here
    	
    	//ClayOnWash
    	myClayOnWash = CCSprite.sprite("obj_zoom_washstand_clay-hd.png"); 
    	// Placed in the wash stand zoom's own coordinates: horizontally 10 past its centre, at
    	// height 436.
    	myClayOnWash.setPosition(  myWashStandZoom.getContentSize().width/2+10, 436 );
    	myWashStandZoom.addChild(myClayOnWash, Global.LAYER_UI + 1); 
    	// Starts as NOT_HERE (0) until the traced clay is placed on the stand.
    	myClayOnWash.setUserData(NOT_HERE); // 1 : dry , 2 : wet , 3 : full-with-water
    	myClayOnWash.setVisible(false);
    	
    	setupZoomClay();	  
    }
  
    /**
     * Builds the clay close-up: background box, clay, and the trace (z 206) under the key (z 207)
     * overlay, then hides the group; with the trace still hidden, setZoomClay(false) does no item
     * swap here.
     */
    public void setupZoomClay(){       
        //Zoom panel
        myZoomBoxBg = CCSprite.sprite( "bg_zoom-hd.png");
        // Anchored bottom-centre at height 100 and scaled 1.5 vertically, so the box grows upward
        // from that edge.
        myZoomBoxBg.setAnchorPoint(CGPoint.ccp(.5f,.0f));
        myZoomBoxBg.setPosition(  Util.pos(Util.g_fBaseImageWidth/2, 100) );
        myZoomBoxBg.setScaleY(1.5f);
        addChild(myZoomBoxBg, Global.LAYER_UI+203);
        myZoomBoxBg.setVisible(false);
        
    
        //Clay 
        myZoomClay = CCSprite.sprite("obj_zoom_clay-hd.png");
        myZoomClay.setPosition( Util.pos( 320,480));
        addChild(myZoomClay, Global.LAYER_UI+205);
   
        //Clay with Key     
        myZoomKey = CCSprite.sprite("obj_zoom_clay_with_brokenkey-hd.png");
        myZoomKey.setPosition( Util.pos( 320,480));
        addChild(myZoomKey, Global.LAYER_UI+207);
        myZoomKey.setUserData(NOT_HERE);
        myZoomKey.setVisible(false);
        
        //Key trace
        myZoomKeyTrace = CCSprite.sprite("obj_zoom_clay_trace-hd.png");
        myZoomKeyTrace.setPosition( Util.pos( 320,480));
        addChild(myZoomKeyTrace, Global.LAYER_UI+206);
        myZoomKeyTrace.setUserData(NOT_HERE);
        myZoomKeyTrace.setVisible(false);
        
        setZoomClay(false);
    }   
   
    /**
     * Shows or hides the clay close-up together with the view button. On hide, if the trace
     * overlay is showing (set by runZoomKeyAnimation), the trace step is completed: both overlays
     * are hidden and the clay item in itmClayPos is replaced in the same slot by a CLAY_TRACE
     * item.
     */
    public void setZoomClay(Boolean show) {
        myZoomClay.setVisible(show);
        myZoomBoxBg.setVisible(show);
        setViewButton(show);	
        
        if(show == false){
        	boolean isDisplaying = false;
            if(myZoomKeyTrace != null) isDisplaying = myZoomKeyTrace.getVisible();
            if (isDisplaying == true){
                    myZoomKeyTrace.setVisible(false);
                    myZoomKey.setVisible(false);
                    //Change the clay item into the clay trace item
                    if ( itmClayPos!=-1 ) {
                    	removeItem( itmClayPos );
                    	setitemWithID ("itm_clay_trace-hd.png", CLAY_TRACE, itmClayPos, true);              
                    }
            }
        }      
    }      
       
    public void setupZoomLockerSignal()
    {	
    	//No signal
        myLockerSignalBase =  CCSprite.sprite( "obj_zoom_rocker_blue_nosignal-hd.png");      
        myLockerSignalBase.setPosition( Util.pos( 320, 660) );
        addChild(myLockerSignalBase, Global.LAYER_UI+105);
       
    	//Cooling // Red signal
        myLockerSignalCooling = CCSprite.sprite( "obj_zoom_rocker_blue_coolingsignal-hd.png");
        myLockerSignalCooling.setPosition( Util.pos( 320, 660) );
        addChild(myLockerSignalCooling, Global.LAYER_UI+106);
        
    	//Cooling Done // Green signal
        myLockerSignalOK = CCSprite.sprite(  "obj_zoom_rocker_blue_clearsignal-hd.png");
        myLockerSignalOK.setPosition( Util.pos( 320, 660) );
        addChild(myLockerSignalOK, Global.LAYER_UI+106);
       
        setShowLockerSignal(false);
    }
   
    /**
     * With show true, only the overlay matching coolStatus is turned on, none for OFF; with false
     * all three are hidden. Example: coolStatus OK with show true gives base plus green.
     */
    public  void setShowLockerSignal(Boolean show) {
	    myLockerSignalBase.setVisible(show);     
	    if (show == true) {
	            if (coolStatus == ON)
	            { 
	                myLockerSignalCooling.setVisible(true);                              
	            }
	            else if (coolStatus == OK){
	            	 myLockerSignalOK.setVisible(true);     
	            }     
	    }
	    else
	    {
	        myLockerSignalCooling.setVisible(false);
	        myLockerSignalOK.setVisible(false);
	    }
    }
	    
    /**
     * Handles only the locked door: a touch that misses the door sprite returns false without
     * calling super, while a hit with KEY_BROKEN_1 selected breaks the key further and a hit with
     * ICE_KEY consumes it and wins. Every other case goes to the base door handling.
     */
    public Boolean touchDoorEvent(CGPoint touchLocation){
        if (myDoorStatus == DOOR_LOCKED ) {
            if (!Util.onTouchSprite(myTouchDoor[ 0 ], touchLocation ))
                return false;     
            if (itemSelected != -1) {  	
                //Select broken key,  key become more broken
                if (itemArray[  itemSelected-1  ] == KEY_BROKEN_1 ){ 
                    keyDamage() ;
                    return true ;
                }
                if (itemArray[     itemSelected-1  ] == ICE_KEY) {
                	removeItem(itemSelected - 1);
                	itmKeyPos = -1;
                	winGame();
                	return true ;
                }
            }
        }    
        return super.touchDoorEvent( touchLocation );
    }
   
    /**
     * Adds the clay close-up to the base zoom check, so ccTouchesBegan skips the scene pickups
     * while it is open.
     */
    public Boolean haveAnyZoom() {
	    boolean isBaseZoom=false, isClayZoom = false;
	    isBaseZoom = super.haveAnyZoom();
	    
	    if (myZoomClay != null)  isClayZoom = myZoomClay.getVisible();
	    if (!isBaseZoom && !isClayZoom)
	        return false;
	    else
	        return true;
    }
    
    /**
     * Ignored during the key-trace animation so the zoom cannot close mid-fade; closing the clay
     * zoom also clears the item selection and, through setZoomClay, turns the clay into its traced
     * form if the trace ran.
     */
    public  void onZoomCancelClicked(Object Sender)
    {
    	if (isAnimating)
            return;    
	    super.onZoomCancelClicked(Sender);
	      
	    boolean isDisplaying  = false;
	    if (myZoomClay != null) isDisplaying = myZoomClay.getVisible();
	    if ( isDisplaying == true) {
	            setZoomClay(false);
	            unSelectAllItem(); // remove Select item         
	    }
    }
   	    
    /**
     * Lets the base handle the touch, then, if the locker it returns is open with its zoom
     * showing, picks the zoom texture from progress: ice key taken, clay frozen (coolStatus OK),
     * clay inside still freezing, or empty. A -1 from the base is passed through.
     */
    public int touchLocker( int lockerID, CGPoint touch) {
        int i = super.touchLocker( lockerID , touch );
        if (i == -1) return -1;
        boolean isDisplaying = false;
        if(myZoomLocker[i] != null) isDisplaying = myZoomLocker[i].getVisible();
    
        if (isLockerOpen[i] == true && 	isDisplaying == true )
        {   
        	if (isClayInLocker == true )
        	{    
	        	if (gotIceKey == true)
	                myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_getkeyofice-hd.png").getTexture());             
	            else if (coolStatus == OK )
	                myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_frozenclay-hd.png").getTexture());             
	            else
	            	myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_freezing_putclay-hd.png").getTexture());             
        	}
        	else
        		 myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_freezing-hd.png").getTexture());             
        }	       
	    return i;
    }
  
    /**
     * Handles taps on the locker close-up and returns lockerID when the tap lands on it, else -1.
     * With no item selected, a locked locker just returns, a closed one opens, and an open one
     * either hands out the ice key once cooling has finished or closes and starts cooling if clay
     * is inside. With an item selected, only wet clay put into the open blue locker is handled.
     */
    public int touchZoomLocker (int lockerID, CGPoint touch) {
    	if (myZoomLocker[lockerID] == null)
            return -1;
	    boolean isDisplaying = false;
	    if (myZoomLocker[lockerID] != null) isDisplaying  = myZoomLocker[lockerID].getVisible();
	    if (isDisplaying == false)
	        return -1;    
	    if (Util.onTouchSprite( myZoomLocker[lockerID]  , touch)) {
	        if (itemSelected == -1) //  item not select
	        { 
	            if (isLockerUnlocked[lockerID] == false){       
	                    return lockerID;
	            }
	            else
	            {
		            if (!isLockerOpen[lockerID])
		            {
			            // Opening the door stops cooling, so the clay must be shut in again to
			            // restart it; a finished OK state is kept.
			            if (coolStatus == ON){
			                coolStatus = OFF;
			            }      
			            if (!isLockerOpen[lockerID]) 
			            	Global.playEff(Global.EFF_KNOCKDOOR);
			            isLockerOpen[lockerID] = true;
			           
			            if (myLockerType[lockerID]  == LOCKER_BLUE) {
				            if (isClayInLocker == true) {
				                if (gotIceKey == true)
				                    myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_getkeyofice-hd.png").getTexture());                
				                else if (coolStatus == OK)
				                    myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_frozenclay-hd.png").getTexture());                
				                else
				                    myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_freezing_putclay-hd.png").getTexture());                          
				            }
				            else
				                myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_freezing-hd.png").getTexture());                 
				        }
       
			            setShowLockerSignal(false);
		            }
			        else {
			            // The ice key is given once, so a later tap on the open locker falls to
			            // the close branch.
			            if (coolStatus == OK && gotIceKey == false)   {  
			                gotIceKey = true;
			                //Get Ice Key
			                itmKeyPos = getTheFirstEmptyItemBoxIndex();
			                setitemWithID("itm_ice_key-hd.png", ICE_KEY, itmKeyPos ,true) ;	
			                 
			                myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_getkeyofice-hd.png").getTexture());
			            }
			            else {
			                isLockerOpen[lockerID] = false;
			                if (myLockerType[lockerID]  == LOCKER_BLUE ) {
			                        myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_close-hd.png").getTexture());                   
			                }
			               
			                setShowLockerSignal(true);
			                // Start cooling only when the clay is inside and cooling is off
			                if ( isClayInLocker==true &&  coolStatus==OFF ) {
			                    coolStatus = ON;
			                    myLockerSignalCooling.setVisible(true);   
			                }
			            }    // end of else close the lock  
			        } 	       
	            }      
	        } else {	        
		        if (myLockerType[lockerID]  == LOCKER_BLUE) {	          
			        // Only CLAY_WET is accepted; dry, plain or traced clay is ignored here.
			        if (isLockerOpen[lockerID] == true && itemArray[  itemSelected-1   ] == CLAY_WET){
			            isClayInLocker = true;
			          
			            myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_freezing_putclay-hd.png").getTexture()); 
			          
			            removeItem( itemSelected-1);
			            // The clay now counts as being in the locker; isClayInLocker is not set
			            // back to false outside createGame.
			            itmClayPos = -1;
			        }
		        }
	        }   
	        return lockerID;
	    }
	    return -1;
    }

    /**
     * The signal panel shows only for the blue locker while its zoom is open and its door closed,
     * matching the close branch of touchZoomLocker.
     */
    public  void showZoomLocker(int  lockerID, Boolean show) {
	    super.showZoomLocker(lockerID, show);    
	    if (lockerID == LOCKER_BLUE) {
		    if (show == true) {
			        if (isLockerOpen[lockerID] ) {
			            setShowLockerSignal(false);
			        }
			        else {
			            setShowLockerSignal(true);
			        }
		    } else {
			    setShowLockerSignal(false);
		    }
	    }
    }
    
    /**
     * Advances the clay on the wash stand: opening the tap over placed clay makes it WET, and
     * closing the tap on WET clay makes it FULL, the stage that ccTouchesBegan lets the player
     * pick up. Example: clay placed DRY with the tap closed, then open gives WET, then close gives
     * FULL.
     */
    public void setWashStandStatus(int washStandStatus) {
        super.setWashStandStatus(washStandStatus);
       
        if(washStandStatus== WASH_STAND_OPEN  &&  myClayOnWash.getVisible()){
            myClayOnWash.setUserData(WET);
            myClayOnWash.setTexture(CCSprite.sprite("obj_zoom_washstand_water_on_clay-hd.png").getTexture());            
        }
        if( washStandStatus== WASH_STAND_CLOSE && myClayOnWash.getUserData().hashCode()==WET){
        	myClayOnWash.setUserData(FULL);
        	myClayOnWash.setTexture(CCSprite.sprite("obj_zoom_washstand_wet_clay-hd.png").getTexture());
        }
        	
    	// The clay image covers the water drop, so the drop sprite is kept hidden while clay is on
    	// the stand.
    	if( myClayOnWash.getVisible() &&  myWashStandWaterZoom.getVisible() ){
            myWashStandWaterZoom.setVisible(false);
        }
    }

    /**
     * Applies the same rule as setWashStandStatus after the base shows or hides the wash stand
     * zoom.
     */
    public  void showZoomWashStand(Boolean show) {
        super.showZoomWashStand(show);
        // if clay on wash, then water drop should not be visible
    	boolean isDispaying = false;
        if(myClayOnWash != null) isDispaying = myClayOnWash.getVisible();
        if (isDispaying){
        	 boolean hase = false;
             if(myWashStandWaterZoom != null) hase = myWashStandWaterZoom.getVisible();
        	 if(hase) myWashStandWaterZoom.setVisible(false);
        }
    }

    /**
     * The key appears only while the rug is visible, the key has not been taken and the toilet is
     * closed; a hidden rug or a taken key hides it.
     */
    public  void touchToiletStand( CGPoint touchLocation ) {
        super.touchToiletStand(touchLocation);  
        if(myToiletRug.getVisible() ){
	        if (myKey.getUserData().hashCode()==HERE   )  {//HERE
	            if(myToiletStatus == TOILET_CLOSED    &&  (myKey.getVisible()==false))
	            {
	                myKey.setVisible(true);                                   
	            }
	        }
	        else{            
	            myKey.setVisible(false) ;         
	        }
        }else{
             myKey.setVisible(false) ;   
        }
    }

    /**
     * Order matters: animation lock, then scene-2 pickups, then the key trace, then the wash
     * stand. The branches that return early skip super.ccTouchesBegan, so a pickup tap is not also
     * passed to the base. After super runs, the clay zoom is synced with whether the clay item's
     * box background is visible.
     */
    public  boolean ccTouchesBegan(MotionEvent event) {
	    CGPoint touchLocation =  new CGPoint();
	    touchLocation = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( event.getX(), event.getY() ));  	   
	    // Every touch is swallowed during the key-trace fade.
	    if (isAnimating)
	            return true;
	    if (!GameOver && !gameFinish) {
		if (myToiletNode[ SCENE_2]. getVisible() && haveAnyZoom()== false   ) {
			// Picking up the key gives KEY_BROKEN_1, which tick then counts toward the 1 s break.
			if (myKey.getVisible() && myKey.getUserData().hashCode()==HERE && Util.onTouchSprite( myKey  ,touchLocation)) { //HERE
				myKey.setVisible(false);
				myKey.setUserData(NOT_HERE);
				itmKeyPos = getTheFirstEmptyItemBoxIndex();
				setitemWithID("itm_key_silver_damaged-hd.png", KEY_BROKEN_1, itmKeyPos ,true) ;	
				return true;
			}else  if (myClay.getUserData().hashCode() ==HERE && Util.onTouchSprite(  myClay  ,touchLocation)) { //HERE
				myClay.setUserData(NOT_HERE);
				itmClayPos = getTheFirstEmptyItemBoxIndex();
				setitemWithID("itm_clay-hd.png", CLAY_NORMAL, itmClayPos,  true) ;	
				// The shelf keeps a paper image, and the NOT_HERE user data stops the clay from
				// being picked up again.
				myClay.setTexture(CCSprite.sprite( "obj_claypaper_in_the_shelf-hd.png").getTexture());
				return true;
			}
		}
	    
	    //Key traced on clay
	    if (myZoomClay.getVisible() && itmKeyPos!=-1 && itemArray[itmKeyPos] == KEY_BROKEN_2 && itemBoxOnBG[itmKeyPos].getVisible() ) {
	        if (Util.onTouchSprite( myZoomClay  ,touchLocation)) { 
	            isAnimating = true;
	            myZoomKey.setUserData(HERE);
	            
	            // Show clay trace
                runZoomKeyAnimation(1.5f); 
                // Must follow runZoomKeyAnimation, which reads the key slot's opacity and checks
                // itmKeyPos; removeKey sets itmKeyPos to -1, so the reverse order would skip the
                // animation.
                removeKey();                
	        }
	        return true;          
	    }

		if (myWashStandZoom.getVisible() ) {
			if ( itemSelected != -1) {
				// put the clay trace on the wash stand
				if (itemArray[ itemSelected-1]  == CLAY_TRACE  && myClayOnWash.getUserData().hashCode()==NOT_HERE && (Util.onTouchSprite(  myWashStandZoom ,touchLocation))  ) {
					if (myWashStandStatus ==  WASH_STAND_CLOSE ) {
						myClayOnWash.setVisible(true);
						myClayOnWash.setUserData( DRY );

	                    removeItem(itmClayPos);itmClayPos = -1;                
	                }
					else
                    {
						myClayOnWash.setVisible(true);
						myClayOnWash.setUserData(WET);
						myWashStandWaterZoom.setVisible(false);
						myClayOnWash.setTexture(CCSprite.sprite("obj_zoom_washstand_water_on_clay-hd.png").getTexture());
						
                        removeItem(itmClayPos);itmClayPos = -1;                   
	                }
				}
			}
			else {
				//Wet clay need to get items
				if (myClayOnWash.getVisible() && myClayOnWash.getUserData().hashCode() == FULL  && Util.onTouchSprite(  myClayOnWash ,touchLocation)) {
					myClayOnWash.setVisible(false);;
                    myClayOnWash.setUserData(NOT_HERE);
                    
                    // Picked up as CLAY_WET, the only clay form touchZoomLocker accepts.
                    itmClayPos = getTheFirstEmptyItemBoxIndex();
                	setitemWithID("itm_clay_wet-hd.png", CLAY_WET,  itmClayPos,true) ;
               
				}
			}
		}
	    }
		super.ccTouchesBegan(event) ; 
		// Keeps the clay zoom open only while the plain clay item's box background is visible.
		// Example: tapping the CLAY_NORMAL slot so its background shows opens the zoom, and hiding
		// it again closes the zoom, which through setZoomClay can turn the clay into CLAY_TRACE.
		if (itmClayPos != -1 && itemArray[itmClayPos] == CLAY_NORMAL)
	    {
	        if (itemBoxOnBG[itmClayPos].getVisible() ){
	            if (!myZoomClay.getVisible() ){
	                setZoomClay(true);
                }          
	        }
	        else
	            if (myZoomClay.getVisible() )
	                setZoomClay(false);
   		}	
	    return true;
	}
	    
    //If take key when key is broken lv1, damage it a little more
    public  void keyDamage() {
	    if (itmKeyPos != -1 && itemArray[itmKeyPos] == KEY_BROKEN_1) {
	        removeItem( itmKeyPos );
	    	setitemWithID("itm_key_silver_broken-hd.png", KEY_BROKEN_2 , itmKeyPos ,false );		      
	      	Global.playEff(Global.EFF_BROKEN);
	    }
    }

  //Run animation for the key trace on the zoomed clay
	public void runZoomKeyAnimation(float time)
	{
		if (itmKeyPos!=-1){
	        myZoomKey.setVisible(true); 
	        myZoomKey.setOpacity( itemBox[itmKeyPos].getOpacity() ) ;
	        myZoomKeyTrace.setVisible(true);        
	        
	        // Key  fade out	       
	        myZoomKey.runAction(CCFadeOut.action(time) );  
	        myZoomKey.runAction(CCSequence.actions(CCFadeOut.action(time), CCCallFunc.action(this, "animationEnd")) );
	        
	        //KeyTrace fade in
	        myZoomKeyTrace.runAction(CCFadeIn.action(time) );   
		}
	}
    
    //If Animation done
	public void animationEnd()
	{
		isAnimating= false;
		isMultiSelectItem = false;
	}
   
    //Use Ice Key to open door , win the Game
    public  void winGame() {
        GameClear = true;
        gameFinish = true;
        unLockDoor();
    }
   
    //Remove Key
    public  void removeKey() {
	    if (itmKeyPos != -1){
	        removeItem( itmKeyPos );
	        itmKeyPos = -1;           
	    }       
    }
     
    /**
     * Advances two timers each frame. While cooling is ON, freezeTimer gains dt until 3 s, then
     * coolStatus becomes OK with a sound, and the signal turns green if the locker zoom is
     * showing; e.g. dt 0.5 reaches 3.0 on the sixth frame. While the held key is KEY_BROKEN_1,
     * keyTimer reaching 1 s makes keyDamage break it further; e.g. dt 0.25 breaks it on the fourth
     * frame.
     */
    public void tick (float dt) {
	    super.tick(dt);

		// The freezeTimer<=3 guard stops counting once the threshold passes; since the timer is
		// reset only in createGame, time from an interrupted cooling carries over.
		if ( coolStatus == ON && freezeTimer<=3.0f )
	    {
	        freezeTimer += dt;
	        if (freezeTimer>=3.0f)
	        {        
			    Global.playEff(Global.EFF_CORRECT);
	            coolStatus = OK;
	            if (myZoomLocker[LOCKER_BLUE] != null && myZoomLocker[LOCKER_BLUE].getVisible() ) {
	                myLockerSignalCooling.setVisible(false);
	                myLockerSignalOK.setVisible(true);
	            }
	        } 
	    }
	    	  
	    if (itmKeyPos != -1) {
    		if (keyTimer<=1.0f && itemArray[itmKeyPos] == KEY_BROKEN_1)
    	    {
    	        keyTimer += dt;      
    	        if (keyTimer>=1.0f)
    	            keyDamage();
    	    }
    	    else if (itemArray[itmKeyPos] == KEY_BROKEN_2 && itemBoxOnBG[itmKeyPos].getVisible() && keyDmgTimer<=3.0f ){
        	}
   		}    
    }
}
