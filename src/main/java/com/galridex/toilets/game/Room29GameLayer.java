/*
 * Runs a room where the player collects keys and two hammer parts, joins the parts into a hammer,
 * breaks a crystal ball to reach a gold key, unlocks the door and drags a pedestal aside to win.
 * Sprites are built once by createGame and stageSetup, and each one stores its state in its user
 * data (IS_HERE/NOT_HERE or NORMAL/BROKEN), which the touch handlers and tick read and change. The
 * third successful lever flush shows the blue key, and five seconds of open wash stand show the
 * red key. Opened lockers show the head and the grip. The door counts as ready when a pedestal
 * drop passes checkNoOverLap, and tick declares the win once the door is also unlocked.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room29GameLayer extends RoomGameLayer {
	
	/**
	 * GOLD indexes myKey next to LOCKER_RED and LOCKER_BLUE, so all three must be below NUM_KEY.
	 * HEAD, HANDLE and HAMMER are item IDs passed to setitemWithID and compared against itemArray.
	 */
	public int NUM_KEY = 3, GOLD = 2, HEAD = 3, HANDLE = 4, HAMMER = 5, BROKEN = 1, NORMAL = 0;
	/**
	 * Seconds of tick dt the wash stand must be open before the red key appears; FLUSH_LIMIT is
	 * the number of successful flushes that reveal the blue key.
	 */
	public float WATER_LIMIT = 5.0f;
	public int FLUSH_LIMIT = 3;
	/**
	 * Stored as boxed Integer user data and read back through hashCode(), which for an Integer
	 * returns its own value.
	 */
	public int IS_HERE  = 1, NOT_HERE = 0;
	
	public CCSprite myKey[];
	public CCSprite myHint;
	public CCSprite myH_Head, myH_Handle;
	public CCSprite myCrytalBall, myBall_broken;
	public CCSprite myCrytalStand;
	
	/**
	 * Base-image position of the pedestal; the ball and the broken ball are placed at offsets from
	 * it.
	 */
	public int CRYTAL_X = 480, CRYTAL_Y = 256;
	
	/**
	 * Set only on a pedestal drop, from checkNoOverLap; tick combines it with the door status to
	 * decide the win.
	 */
	public Boolean isDoorReady;
	
	/**
	 * Slopes of the two floor lines that ccTouchesEnded uses to settle the pedestal's y on either
	 * side of x = 368.
	 */
	public float leftRate, rightRate; 
	public Boolean isTouchStand;
	
	/**
	 * Item box slots where the gold key, grip and head were stored; -1 until picked up.
	 */
	public int itmPos_GoldKey;
	public int itmPos_Handle, itmPos_Head;
	
	public int flushCounter;
	public float waterDuration;
	
	@Override
	public void createGame()
	{
		// The array must exist before stageSetup fills it. stageSetup runs after
		// super.createGame(29) because it adds sprites to myZoomToilet, myWashStandZoom and
		// myToiletNode.
		myKey = new CCSprite[NUM_KEY];
		
		onMoveFlag = false;
		lastLocation = new CGPoint();
		setIsAccelerometerEnabled(false);
		
		waterDuration = 0;
		flushCounter = 0;
		
		itmPos_Handle = -1;
		itmPos_Head = -1;
		itmPos_GoldKey = -1;
		
		isTouchStand = false;
		isDoorReady = false;
		
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		
		super.createGame(29);
		
		myMirror.setTexture(CCSprite.sprite("obj_mirror_hint_trigger_action-hd.png").getTexture());
		
		// For example, base x = 226 gives 304 - 142 * 0.3802817 = 250 on the left line, and x =
		// 462 gives 304 - (-94) * (-0.3617021) = 270 on the right line; both lines give 304 at x =
		// 368.
		leftRate = 0.3802817f;
		rightRate = -0.3617021f;
		stageSetup();
	}
	
	public void stageSetup() {

		setUpLocker(LOCKER_RED, LOCKER_RED, SCENE_2);
		setUpLocker(LOCKER_BLUE, LOCKER_BLUE, SCENE_1);
		
		// All three keys start hidden but marked IS_HERE: blue is shown by flushing, red by tick's
		// water timer, and gold by breaking the ball.
		myKey[LOCKER_BLUE] = CCSprite.sprite("obj_key_blue2-hd.png");
		myKey[LOCKER_BLUE].setPosition(Util.g_fBaseImageWidth/2+90,280);
		myZoomToilet.addChild(myKey[LOCKER_BLUE],Global.LAYER_UI+11);
		//Show Setup
		myKey[LOCKER_BLUE].setUserData(IS_HERE);
		myKey[LOCKER_BLUE].setVisible(false);
		
		myKey[LOCKER_RED] = CCSprite.sprite("obj_key_red2-hd.png");
		myKey[LOCKER_RED].setPosition(myWashStandZoom.getBoundingBox().size.width/2+40, myWashStandZoom.getBoundingBox().size.height/2-46);
		myWashStandZoom.addChild(myKey[LOCKER_RED],Global.LAYER_UI+1);
		//Show Setup
		myKey[LOCKER_RED].setUserData(IS_HERE);
		myKey[LOCKER_RED].setVisible(false);
		
		myKey[GOLD] = CCSprite.sprite("obj_key_gold2-hd.png");
		myKey[GOLD].setPosition(Util.pos(456,296));
		myToiletNode[SCENE_1].addChild(myKey[GOLD],Global.LAYER_UI+30);
		//Show Setup
		myKey[GOLD].setUserData(IS_HERE);
		myKey[GOLD].setVisible(false);
		
		// Head and grip are children of this layer, not of a zoom node, so their visibility is set
		// by hand in touchLocker, touchZoomLocker and onZoomCancelClicked.
		myH_Head = CCSprite.sprite("obj_zoom_hammer_head-hd.png");
		myH_Head.setPosition(Util.pos(Util.g_fBaseImageWidth/2,200));
		addChild(myH_Head,Global.LAYER_UI+210);
		//Show Setup
		myH_Head.setUserData(IS_HERE);
		myH_Head.setVisible(false);
		
		myH_Handle = CCSprite.sprite("obj_zoom_hammer_grip-hd.png");
		myH_Handle.setPosition(Util.pos(460,320));
		addChild(myH_Handle,Global.LAYER_UI+210);
		//Show Setup
		myH_Handle.setUserData(IS_HERE);
		myH_Handle.setVisible(false);
		
		myCrytalStand = CCSprite.sprite("obj_crystal_pedestal-hd.png");
		myCrytalStand.setPosition(Util.pos(CRYTAL_X,CRYTAL_Y));
		myToiletNode[SCENE_1].addChild(myCrytalStand,Global.LAYER_UI+20);
		
		// The ball starts NORMAL; the hammer touch sets it to BROKEN, which also stops a second
		// break.
		myCrytalBall = CCSprite.sprite("obj_crystal-hd.png");
		myCrytalBall.setPosition(Util.pos(CRYTAL_X-26,CRYTAL_Y+80));
		myToiletNode[SCENE_1].addChild(myCrytalBall,Global.LAYER_UI+25);
		//Show Setup
		myCrytalBall.setUserData(NORMAL);
		
		myBall_broken = CCSprite.sprite("obj_crystal_broken-hd.png");
		myBall_broken.setPosition(Util.pos(CRYTAL_X-20,CRYTAL_Y-26));
		myToiletNode[SCENE_1].addChild(myBall_broken,Global.LAYER_UI+25);
		//Show Setup
		myBall_broken.setVisible(false);
		
	}
	
	/**
	 * After the base handling, the red locker's head or the blue locker's grip is shown only while
	 * that locker is open, its zoom view is visible and the part is still IS_HERE.
	 */
	public int touchLocker(int lockerID, CGPoint touchLocation) {
		int selectLocker = super.touchLocker(lockerID, touchLocation);
		if (selectLocker == LOCKER_RED)
		{
			if (isLockerOpen[LOCKER_RED]==true && myZoomLocker[LOCKER_RED].getVisible())
			{
				if (myH_Head.getUserData().hashCode() == IS_HERE)
					myH_Head.setVisible(true);
				else
					myH_Head.setVisible(false);
			}
			else
			{
				myH_Head.setVisible(false);
			}
		}
		else if (selectLocker == LOCKER_BLUE)
		{
			if (isLockerOpen[LOCKER_BLUE]==true && myZoomLocker[LOCKER_BLUE].getVisible())
			{
				if (myH_Handle.getUserData().hashCode() == IS_HERE)
					myH_Handle.setVisible(true);
				else
					myH_Handle.setVisible(false);
			}
			else
			{
				myH_Handle.setVisible(false);
			}
		}
		
		return selectLocker;
	}
	
	public int touchZoomLocker(int lockerID, CGPoint touchLocation) {
		
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);
		
		if (selectLocker == -1)
			return selectLocker;
		
		// On a locked locker, the selected item unlocks it only when its ID equals the locker ID.
		// The keys are stored with IDs LOCKER_RED and LOCKER_BLUE, so each key opens only its own
		// locker. itemSelected is 1-based, while removeItem takes the 0-based slot.
		if (isLockerUnlocked[selectLocker]==false)
		{
			if (itemSelected != -1 && itemArray[itemSelected-1] == selectLocker)
			{
				setLockerLock(selectLocker, true);
				removeItem(itemSelected-1);
			}
		}
		else
		{
			if (selectLocker == LOCKER_RED)
			{
				if (isLockerOpen[LOCKER_RED]==true && myZoomLocker[LOCKER_RED].getVisible())
				{
					if (myH_Head.getUserData().hashCode() == IS_HERE)
						myH_Head.setVisible(true);
					else
						myH_Head.setVisible(false);
				}
				else
				{
					myH_Head.setVisible(false);
				}
			}
			else if (selectLocker == LOCKER_BLUE)
			{
				if (isLockerOpen[LOCKER_BLUE]==true && myZoomLocker[LOCKER_BLUE].getVisible())
				{
					if (myH_Handle.getUserData().hashCode() == IS_HERE)
						myH_Handle.setVisible(true);
					else
						myH_Handle.setVisible(false);
				}
				else
				{
					myH_Handle.setVisible(false);
				}
			}
		}
		
		return selectLocker;
	}
	
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		// While the door is locked and the pedestal is not being dragged, a door touch with the
		// gold key selected unlocks it and clears slot itmPos_GoldKey. Other door touches go to
		// the base class, and touches off the door return false without it.
		if ((myDoorStatus == DOOR_LOCKED) && (isTouchStand==false))
		{
			if (Util.onTouchSprite(myTouchDoor[0],touchLocation))
			{
				if (itemSelected != -1 && itemArray[itemSelected-1] == GOLD)
				{
					unLockDoor();
					removeItem(itmPos_GoldKey);
					return true;
				}
				else
				{
					return super.touchDoorEvent(touchLocation);
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return super.touchDoorEvent(touchLocation);
		}
		
	}
	
	public Boolean touchToiletLeverEvent(CGPoint touchLocation)
	{
		Boolean result = super.touchToiletLeverEvent(touchLocation);
		
		if (result == true)
		{
			// The counter starts at 0: the first two successful flushes raise it to 1 and 2, and
			// from the third on the blue key is shown if it has not been taken.
			if (flushCounter >= FLUSH_LIMIT-1)
			{
				if (myKey[LOCKER_BLUE].getUserData().hashCode() == IS_HERE)
					myKey[LOCKER_BLUE].setVisible(true);
			}
			else
				flushCounter++;
		}
		
		return result;
	}
	
	public void touchToiletStand(CGPoint touchLocation)
	{
		super.touchToiletStand(touchLocation);
	}
	
	/**
	 * The parts sit outside the zoom nodes, so closing a zoom must hide them here.
	 */
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		
		if (myH_Handle.getVisible())
			myH_Handle.setVisible(false);
		if (myH_Head.getVisible())
			myH_Head.setVisible(false);
	}
	
	/**
	 * Touches are checked in order: blue key, red key, head, grip, hammer on ball, gold key,
	 * pedestal. Each one that takes effect returns before the base handler. A pickup needs its
	 * holder node visible, the sprite visible and a free item box; if every box is full, the touch
	 * falls through.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		if (!GameOver && !gameFinish)
		{
			onMoveFlag = false;
			//Special Handle for Small Blue Key
			if (myKey[LOCKER_BLUE].getParent().getVisible())
			{
				if (Util.onTouchSprite(myKey[LOCKER_BLUE], touchLocation))
				{
					if (myKey[LOCKER_BLUE].getVisible()){
						int tmpPos = getTheFirstEmptyItemBoxIndex();
						if (tmpPos != -1)
						{
							setitemWithID("itm_key_blue-hd.png",LOCKER_BLUE,tmpPos,true);
							
							myKey[LOCKER_BLUE].setUserData(NOT_HERE);
							myKey[LOCKER_BLUE].setVisible(false);
							
							return true;
						}
					}
				}
			}
			
			if (myKey[LOCKER_RED].getParent().getVisible())
			{
				
				if (Util.onTouchSprite(myKey[LOCKER_RED], touchLocation))
				{
					if (myKey[LOCKER_RED].getVisible()){
						int tmpPos = getTheFirstEmptyItemBoxIndex();
						if (tmpPos != -1)
						{
							setitemWithID("itm_key_red-hd.png",LOCKER_RED,tmpPos,true);

							myKey[LOCKER_RED].setUserData(NOT_HERE);
							myKey[LOCKER_RED].setVisible(false);
							return true;
						}
					}
				}
			}
			
			if (myH_Head.getParent().getVisible())
			{
				if (Util.onTouchSprite(myH_Head, touchLocation))
				{
					if (myH_Head.getVisible()){
						int tmpPos = getTheFirstEmptyItemBoxIndex();
						if (tmpPos != -1)
						{
							setitemWithID("itm_hammer_head-hd.png",HEAD,tmpPos,true);
							
							myH_Head.setUserData(NOT_HERE);
							myH_Head.setVisible(false);
							
							// Once both parts are NOT_HERE, isMultiSelectItem makes the code after
							// the base handler check whether to combine them.
							itmPos_Head = tmpPos;
							if (myH_Handle.getUserData().hashCode() == NOT_HERE)
								isMultiSelectItem = true;
							
							return true;
						}
					}
				}
			}
			
			if (myH_Handle.getParent().getVisible())
			{
				if (Util.onTouchSprite(myH_Handle, touchLocation))
				{
					if (myH_Handle.getVisible()){
						int tmpPos = getTheFirstEmptyItemBoxIndex();
						if (tmpPos != -1)
						{
							setitemWithID("itm_hammer_grip-hd.png",HANDLE,tmpPos,true);
							
							myH_Handle.setUserData(NOT_HERE);
							myH_Handle.setVisible(false);
							
							itmPos_Handle = tmpPos;
							if (myH_Head.getUserData().hashCode() == NOT_HERE)
								isMultiSelectItem = true;
							
							return true;
						}
					}
				}
			}
			
			if (itemSelected != -1)
			{
				// Breaking the ball swaps in the broken sprite, fades it out over 2 seconds and
				// shows the gold key.
				if (itemArray[itemSelected-1] == HAMMER && myCrytalBall.getUserData().hashCode() == NORMAL)
				{
					if (Util.onTouchSprite(myCrytalBall, touchLocation))
					{
						myCrytalBall.setUserData(BROKEN);
						myCrytalBall.setVisible(false);
						myBall_broken.setVisible(true);
						
						myBall_broken.runAction(CCFadeOut.action(2.0f));
						
						Global.playEff(Global.EFF_BROKEN);
						
						myKey[GOLD].setVisible(true);
						return true;
						
					}
				}
			}
			else
			{
				
				// The gold key can be taken only with no item selected and no zoom open; its slot
				// is kept so touchDoorEvent can remove it.
				if (haveAnyZoom() == false && myKey[GOLD].getVisible() && myKey[GOLD].getUserData().hashCode() == IS_HERE)
				{
					if (Util.onTouchSprite(myKey[GOLD], touchLocation))
					{
						int tmpPos = getTheFirstEmptyItemBoxIndex();
						if (tmpPos != -1)
						{
							myKey[GOLD].setUserData(NOT_HERE);
							myKey[GOLD].setVisible(false);
							
							myKey[GOLD].setUserData(NOT_HERE);
							myKey[GOLD].setVisible(false);
							
							itmPos_GoldKey = tmpPos;
							setitemWithID("itm_key_gold-hd.png",GOLD,tmpPos,true);
							return true;
						}
					}
				}
				
				// The pedestal can be grabbed only after the gold key is taken. Raising its z to
				// +50 draws it above the ball sprites (+25) while it is dragged.
				if (myKey[GOLD].getUserData().hashCode() == NOT_HERE && itemSelected == -1 && haveAnyZoom() == false)
				{
					if (Util.onTouchSprite(myCrytalStand, touchLocation))
					{
						isTouchStand = true;
						myCrytalStand.getParent().reorderChild(myCrytalStand, Global.LAYER_UI+50);
						return true;
					}
				}
			}
			
		}
		
		// All touches not consumed above reach the base handler, including those after game over
		// or finish.
		super.ccTouchesBegan(event);
		
		if (isMultiSelectItem)
		{
			// When both parts' item box backgrounds are visible after the base handling, the parts
			// are merged and both backgrounds are hidden.
			if (itemBoxOnBG[itmPos_Handle].getVisible() && itemBoxOnBG[itmPos_Head].getVisible())
			{
				combineItem(itmPos_Handle,itmPos_Head);
				
				isMultiSelectItem = false;
				itemBoxOnBG[itmPos_Handle].setVisible(false);
				itemBoxOnBG[itmPos_Head].setVisible(false);
			}
		}
		
		return true;
	}
	
	/**
	 * onMoveFlag is cleared in each ccTouchesBegan, so a gesture's first move sets lastLocation to
	 * itself and gives a zero step instead of a jump from the previous gesture.
	 */
	private Boolean onMoveFlag;
	private CGPoint lastLocation;
	public boolean ccTouchesMoved(MotionEvent event) {
		
		CGPoint moveLocation = new CGPoint();
		moveLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		if(false == onMoveFlag) {
			onMoveFlag = true;
			lastLocation = moveLocation;
		}
		
		// 取得兩次的差值
		CGPoint translation = CGPoint.ccpSub(moveLocation, lastLocation);
		
		if (isTouchStand)
		{
			// A step that would leave the bounds is dropped entirely, so the pedestal stops at the
			// last position inside them. The bounds run from ADS_HEIGHT up to ScreenHeight - 172
			// in y, and from half its width to the base width minus (half its width - 60) in x.
			CGPoint newPosition = CGPoint.ccpAdd(myCrytalStand.getPosition(), translation);
			
			//限制移動到 viewport 之中
			//判斷上下
			if(newPosition.y >= Util.pos(0, ADS_HEIGHT).y && newPosition.y <= Util.pos(0, Util.ScreenHeight-172).y){
				//判斷左右
				if(newPosition.x >= Util.pos(myCrytalStand.getBoundingBox().size.width/2,0).x && newPosition.x <= Util.pos(Util.g_fBaseImageWidth-(myCrytalStand.getBoundingBox().size.width/2-60),0).x){
					myCrytalStand.setPosition( newPosition );
				}
			}
		}
		
		lastLocation = moveLocation;
		
		return super.ccTouchesMoved(event);

	}
	
	public boolean ccTouchesEnded(MotionEvent event) {
		
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// Scaled node units are turned back into base-image units so they can be compared with 368
		// and 270.
		CGPoint lastPosition = CGPoint.ccp(myCrytalStand.getPosition().x*Util.scaleX_reverse,myCrytalStand.getPosition().y*Util.scaleY_reverse);
		
		if (isTouchStand)
		{
			// If the release point is above the floor line at the pedestal's x, the pedestal is
			// snapped down onto that line, peaking at 304 when x is 368.
			if (lastPosition.x <= 368)
			{
				float newY = 304-(368-lastPosition.x)*leftRate;
				
				if (touchLocation.y > newY)
				{
					myCrytalStand.setPosition(myCrytalStand.getPosition().x,Util.pos(0, newY).y);
				}
				
			}
			else if (lastPosition.x > 368)
			{
				float newY = 304-(368-lastPosition.x)*rightRate;
				
				if (touchLocation.y > newY)
				{
					myCrytalStand.setPosition(myCrytalStand.getPosition().x,Util.pos(0, newY).y);
				}
			}
			
			// At or left of x = 270 the pedestal drops to z +15, below its starting +20.
			if (lastPosition.x <= 270)
				myCrytalStand.getParent().reorderChild(myCrytalStand, Global.LAYER_UI+15);
			else
				myCrytalStand.getParent().reorderChild(myCrytalStand, Global.LAYER_UI+20);
			
			isTouchStand = false;
			
			if (checkNoOverLap())
				isDoorReady = true;
			else
				isDoorReady = false;
		}
		
		if (gameFinish)
			return super.ccTouchesEnded(event);
		
		
		if (GameOver == true)
			;
		
		return super.ccTouchesEnded(event);
	}
	
	/**
	 * Returns false when the pedestal is at or right of base x 270 and above base y 186. Its
	 * starting spot (480, 256) fails, so it must be moved left of 270 or down to 186 or lower.
	 */
	public Boolean checkNoOverLap() {
		Boolean result = true;
		
		if ((myCrytalStand.getPosition().x >= Util.pos(270,0).x) && (myCrytalStand.getPosition().y > Util.pos(0,186).y))
			result = false;
		
		return result;
	}
	
	/**
	 * Called every tick by tick, as is returnNormal, so these flags are recomputed each frame.
	 */
	public void winGame()
	{
		GameClear = true;
		gameFinish = true;
	}
	
	public void returnNormal() {
		GameClear = false;
		gameFinish = false;
	}
	
	public void combineItem(int itemA_ID, int itemB_ID) {
		removeItem(itemA_ID);
		removeItem(itemB_ID);
		
		// The hammer always goes into slot 0, whichever slots the parts held.
		setitemWithID("itm_iron_hummer-hd.png",HAMMER,0,true);
		
	}
	
	public void tick(float dt) {
		super.tick(dt);
		
		// The win needs the pedestal placed (isDoorReady) and the door unlocked.
		if (isDoorReady && myDoorStatus != DOOR_LOCKED)
			winGame();
		else
			returnNormal();
		
		// The timer runs only while the wash stand is open and the game is not finished. The total
		// is kept across closings and stops once it reaches WATER_LIMIT, so the red key is shown
		// on the frame that crosses it. At dt = 1/60 that takes 300 frames.
		if (myWashStandStatus == WASH_STAND_OPEN && !gameFinish)
		{
			if (waterDuration < WATER_LIMIT)
			{
				waterDuration += dt;
				if (waterDuration >= WATER_LIMIT)
				{
					if (myKey[LOCKER_RED].getUserData().hashCode() == IS_HERE)
						myKey[LOCKER_RED].setVisible(true);
				}
			}
		}
	}
	
}
