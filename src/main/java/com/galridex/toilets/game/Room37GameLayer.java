/*
 * Runs a puzzle room where the player gathers four white balls and a red key from the floor
 * corner, the toilet float, two lockers and a hole behind a sliding mirror. The key opens a
 * switch-box panel that starts with one ball on it. Each ball item used on the open panel adds a
 * ball. Tilting the device (ccAccelerometerChanged sets status) makes tick slide every placed ball
 * left or right, lighting an edge signal when the outermost ball reaches an end slot. Placing the
 * fifth ball calls winGame, which unlocks the door. Touch handlers and the zoom toggles share the
 * sprites' user-data flags (HERE/NOT_HERE, CLOSED/OPENED) to track what has been taken or opened.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room37GameLayer extends RoomGameLayer{
	
	/**
	 * Number of balls and of panel slots; ball item IDs 1 to NUM_BALLS-1 are the only items the
	 * open panel accepts.
	 */
	int NUM_BALLS = 5;
	protected int NUM_LIGHTS = 2;
	/**
	 * LEFT/RIGHT/STOP are values of status, and LEFT/RIGHT also index the two signal sprites in
	 * myLight.
	 */
	protected int LEFT = 0;
	protected int RIGHT = 1;
	protected int STOP = 2;
	/**
	 * Stored as sprite user data and read back with hashCode(), which for a boxed Integer returns
	 * the int itself.
	 */
	protected int HERE = 1;
	protected int NOT_HERE = 0;
	protected int CLOSED = 0;
	protected int OPENED = 1;
	
	/**
	 * Resting spot of the mirror; setupZoomMirror copies the Y into orgMirPosY, which sets the
	 * drag limits.
	 */
	protected int ZOOM_MIRROR_X = (int) (Util.g_fBaseImageWidth / 2);
	protected int ZOOM_MIRROR_Y = 450;
	
	/**
	 * Item ID given to the red key, distinct from the ball IDs 1 to 4.
	 */
	protected int KEY = 9;	
	
	protected CCSprite[] myBall;
	protected CCSprite[] myZoomBall;
	protected CCSprite myZoomPanelBase;
	protected CCSprite myLightBg;
	protected CCSprite[] myLight;
	protected CCSprite myPanel;
	protected CCSprite myZoomMir;
	protected CCSprite myZoomMirHole;
	protected CCSprite myKey;
	protected CCSprite myHints;
	protected CCNode myScene;
	/**
	 * Tilt direction chosen by ccAccelerometerChanged and applied on each tick.
	 */
	protected int status;
	/**
	 * Indices of the outermost ball on each side of the panel; tick and the accelerometer test
	 * only these against the end slots 3 and 4.
	 */
	protected int rightBall;
	protected int leftBall;
	/**
	 * Balls on the panel; starts at 1 because ball 0 appears when the panel is unlocked.
	 */
	protected int ballCount;
	
	/**
	 * Spacing between panel slots; slot positions step outward from the centre by this width.
	 */
	protected float BALL_W = 112;
	
	protected CGPoint[] zoomBallStartPos;
	/**
	 * False until the first move event of a drag, so that event's translation is zero instead of a
	 * jump from a stale lastLocation.
	 */
	private Boolean onMoveFlag;
	protected float orgMirPosY;	
	/**
	 * True while a touch that began on the mirror drags it.
	 */
	protected Boolean isMirClick;
	private CGPoint lastLocation;
	
	/**
	 * Arrays are allocated before super.createGame(37) and stageSetup, which fill them, and all
	 * progress counters start at the state where only ball 0 can sit on the panel.
	 */
	public void createGame() {
		isMirClick = false;
		myBall = new CCSprite[NUM_BALLS];
		myZoomBall = new CCSprite[NUM_BALLS];
		myLight = new CCSprite[NUM_BALLS];
		zoomBallStartPos = new CGPoint[NUM_BALLS];		
		// Global data init
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		isEnableCorner = true;
		rightBall = 0;
		leftBall = 0;
		ballCount = 1;
		onMoveFlag = false;

		super.createGame(37);
		
		stageSetup();
		
		if (!isAccelerometerEnabled()) {
			setIsAccelerometerEnabled(true);
			accelerometerUpdateRate = 0;
		}	
	}
	
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ)
	{
		super.ccAccelerometerChanged(accelX, accelY, accelZ);
		
		// Tilt is ignored after the win, while the panel is locked, or when its zoom is hidden;
		// status then keeps its last value, but tick also returns early in those states.
		if ( gameFinish || myZoomPanelBase.getUserData().hashCode() == CLOSED || !myZoomPanelBase.getVisible()) return;
		
		// Axes are negated before testing, so a raw accelX of 0.2 becomes -0.2 and asks for LEFT.
		accelX *= -1;
		accelY *= -1;
		accelZ *= -1;	
		
		// Default to STOP; a tilt inside the ±0.15 dead zone or one pushing toward an end the
		// outermost ball already reached leaves the balls still.
		status = STOP;		
			
		if (accelX < -0.15) {
			if (myZoomBall[leftBall].getPosition().x > zoomBallStartPos[3].x) {				
				status = LEFT;
			}
		}
		else if (accelX > 0.15) {
			if (myZoomBall[rightBall].getPosition().x < zoomBallStartPos[4].x) {				
				status = RIGHT;
			}		
		}				
	}
	public Room37GameLayer()
	{
		
	}
	public void stageSetup(){
		
		// Slots fan out from centre 320: index 0 at 320, 1 at 208, 2 at 432, 3 at 96, 4 at 544, so
		// odd slots are left and even slots right.
		zoomBallStartPos[0] = CGPoint.ccp(BALL_W*0 + 320, 229);
		zoomBallStartPos[1] = CGPoint.ccp(320 - BALL_W*1, 229);
		zoomBallStartPos[2] = CGPoint.ccp(BALL_W*1 + 320, 229);
		zoomBallStartPos[3] = CGPoint.ccp(320 - BALL_W*2, 229);
		zoomBallStartPos[4] = CGPoint.ccp(BALL_W*2 + 320, 229);
				
		//綠色櫃子(紅色抽屜)
		setUpLocker(LOCKER_GREEN, LOCKER_GREEN, SCENE_1);			
		// These three lockers are marked unlocked from the start, so touchZoomLocker can show
		// their contents.
		isLockerUnlocked[LOCKER_GREEN] = true;
		
		//藍色櫃子(白板)
		setUpLocker(LOCKER_BLUE, LOCKER_BLUE, SCENE_1);
		isLockerUnlocked[LOCKER_BLUE] = true;
		
		//黃色櫃子內容
		setUpLocker(LOCKER_YELLOW, LOCKER_YELLOW, SCENE_2);
		isLockerUnlocked[LOCKER_YELLOW] = true;
				
		setupZoomMirror();
		setupBallPanel();
				
		// Hint image shown only inside the blue locker zoom via setZoomLockerContent.
		myHints = CCSprite.sprite("obj_hint_up_the_mirror-hd.png");
		myHints.setPosition(Util.pos(360-20, 410));
		addChild(myHints, Global.LAYER_UI + 205);
		myHints.setVisible(false);
		
		myKey = CCSprite.sprite("obj_key_red_put-hd.png");
		myKey.setPosition(Util.pos(320, 200));
		addChild(myKey, Global.LAYER_UI + 205);
		myKey.setVisible(false);
		// HERE means the key is still in the green locker; picking it up sets NOT_HERE so it never
		// reappears.
		myKey.setUserData(HERE);
						
		setBall();
	}
	
	public void setupZoomMirror(){
		
		myZoomMir = CCSprite.sprite("obj_zoom_mirror_default-hd.png");
		myZoomMir.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
		addChild(myZoomMir, Global.LAYER_UI + 112);
		myZoomMir.setUserData(HERE);
		orgMirPosY = ZOOM_MIRROR_Y;
	
		myZoomMirHole = CCSprite.sprite("obj_zoom_mirror_hole2-hd.png");
		myZoomMirHole.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
		addChild(myZoomMirHole, Global.LAYER_UI + 110);
		
		// The mirror, its hole and the ball behind it start hidden until the mirror is tapped.
		setZoomMirror(false);
	}
	public void setZoomMirror(Boolean flag) {		
		
		myZoomWall.setVisible(flag);
		myZoomMir.setVisible(flag);
		myZoomMirHole.setVisible(flag);

		// Ball 4 is a child of the hole, so it shows only while the mirror zoom is open and it has
		// not been taken.
		if (myBall[4] != null) {
			if (myBall[4].getUserData().hashCode() == HERE && flag == true) {
				myBall[4].setVisible(flag);
			}
			else myBall[4].setVisible(false);	
		}
		
		// setViewButton receives the same flag as the zoom being shown or hidden.
		setViewButton(flag);
	}
	
	public void setupBallPanel(){
		
		myPanel = CCSprite.sprite("obj_swichbox_close-hd.png");
		myPanel.setPosition(Util.pos(146, 600));
		// The closed switch box sits in scene 2 and is the tap target that opens the panel zoom.
		myToiletNode[SCENE_2].addChild(myPanel, Global.LAYER_UI + 20);
				
		myZoomPanelBase = CCSprite.sprite("obj_zoom_ball_set_close-hd.png");
		myZoomPanelBase.setPosition(Util.pos(320, 380));
		addChild(myZoomPanelBase, Global.LAYER_UI + 205);
		// Panel starts CLOSED; only the key item in ccTouchesBegan turns it OPENED.
		myZoomPanelBase.setUserData(CLOSED);
		
		for (int i = 0; i < NUM_BALLS; i++) {			
			myZoomBall[i] = CCSprite.sprite("obj_ball_on_the_swichbox-hd.png");
			myZoomBall[i].setPosition(zoomBallStartPos[i]);
			myZoomPanelBase.addChild(myZoomBall[i], Global.LAYER_UI + 208);
			// All panel balls start NOT_HERE; each becomes HERE once it is placed.
			myZoomBall[i].setUserData(NOT_HERE);		
		}
		
		myLightBg = CCSprite.sprite("obj_zoom_switchbox_nosignal-hd.png");
		// Both signals are drawn on top of the no-signal background at the same spot, so turning
		// one on covers that half.
		myLightBg.setPosition(myZoomPanelBase.getContentSize().width / 2, myZoomPanelBase.getContentSize().height / 2 + 134);
		myZoomPanelBase.addChild(myLightBg, Global.LAYER_UI + 206);
		
		myLight[LEFT] = CCSprite.sprite("obj_zoom_switchbox_leftsignal-hd.png");
		myLight[LEFT].setPosition(myZoomPanelBase.getContentSize().width / 2, myZoomPanelBase.getContentSize().height / 2 + 134);
		myZoomPanelBase.addChild(myLight[LEFT], Global.LAYER_UI + 207);
		myLight[LEFT].setVisible(false);
		
		myLight[RIGHT] = CCSprite.sprite("obj_zoom_switchbox_rightsignal-hd.png");
		myLight[RIGHT].setPosition(myZoomPanelBase.getContentSize().width / 2, myZoomPanelBase.getContentSize().height / 2 + 134);
		myZoomPanelBase.addChild(myLight[RIGHT], Global.LAYER_UI + 207);
		myLight[RIGHT].setVisible(false);
		
		setZoomPanel(false);
	}
	/**
	 * Uses the key on the panel: swaps both textures to the open images and puts ball 0 at the
	 * centre slot, matching ballCount = 1.
	 */
	public void unLockerPanel(){
		Global.playEff(Global.EFF_LOCKLOCKER);
		myZoomPanelBase.setUserData(OPENED);
		myZoomPanelBase.setTexture(CCSprite.sprite("obj_zoom_ball_set_open-hd.png").getTexture());
		myPanel.setTexture(CCSprite.sprite("obj_swichbox_open-hd.png").getTexture());
		myLightBg.setVisible(true);
		myZoomBall[0].setUserData(HERE);
		myZoomBall[0].setVisible(true);
	}
	
	public void setZoomPanel(Boolean flag){
		myZoomPanelBase.setVisible(flag);
		myZoomWall.setVisible(flag);
		
		// Balls and signal background show only when the panel is both visible and OPENED;
		// otherwise all of them are hidden.
		if (flag == true && myZoomPanelBase.getUserData().hashCode() == OPENED) 			
		{
			for (int i = 0; i < NUM_BALLS; i++) {
				if(myZoomBall[i].getUserData().hashCode() == HERE){
					myZoomBall[i].setVisible(true);
				}
				else myZoomBall[i].setVisible(false);
			}
			myLightBg.setVisible(true);		
		}
		else{
			for (int i = 0; i < NUM_BALLS; i++) {
				myZoomBall[i].setVisible(false);
			}			
			myLightBg.setVisible(false);	
		}	
		
		setViewButton(flag);	
	}
	
	public void setBall(){
		//地板角落內容(白球)
		myBall[1] = CCSprite.sprite("obj_buried_ball-hd.png");
		myBall[1].setPosition(Util.pos(590, 130));	
		myToiletNode[SCENE_2].addChild(myBall[1], Global.LAYER_UI + 15);	
		myBall[1].setVisible(false);
		myBall[1].setUserData(HERE);
		
		//浮球
		myBall[2] = CCSprite.sprite("obj_zoom_toilet_floatingball-hd.png");
		myBall[2].setPosition(myZoomToilet.getContentSize().width / 2 + 4 , myZoomToilet.getContentSize().height / 2 - 16);
		myZoomToilet.addChild(myBall[2], Global.LAYER_UI + 5);
		myBall[2].setUserData(HERE);
		// The float bobs 3 units up and down each second forever while it stays in the toilet
		// zoom.
		myBall[2].runAction(CCRepeatForever.action(CCSequence.actions(
				CCMoveBy.action(1.0f, CGPoint.ccp(0, 3)),
				CCMoveBy.action(1.0f, CGPoint.ccp(0, -3))
			)));
		
		//黃色抽屜內容(白球)
		myBall[3] = CCSprite.sprite("obj_whiteball_inthebox-hd.png");
		myBall[3].setPosition(Util.pos(320, 226));	
		addChild(myBall[3], Global.LAYER_UI + 205);	
		myBall[3].setVisible(false);
		myBall[3].setUserData(HERE);
		
		//鏡子後面內容(白球)
		myBall[4] = CCSprite.sprite("obj_whiteball_inthebox-hd.png");
		// Ball 4 sits 150 below the hole centre, under the mirror (drawn at a higher layer) until
		// the mirror is slid up.
		myBall[4].setPosition(myZoomMirHole.getContentSize().width / 2, myZoomMirHole.getContentSize().height / 2 - 150);
		myZoomMirHole.addChild(myBall[4], Global.LAYER_UI + 5);	
		myBall[4].setUserData(HERE);
	}
	/**
	 * When the touched locker is open and its zoom is showing, its contents are revealed; -1 from
	 * super means no locker was hit.
	 */
	public int touchLocker(int lockerID, CGPoint touchLocation) {		
		
		int selectLocker = super.touchLocker(lockerID, touchLocation);

		if (selectLocker == -1) 
		{				
			return -1;
		}
		else if (isLockerOpen[selectLocker] && myZoomLocker[selectLocker].getVisible())
		{
			setZoomLockerContent(selectLocker, true);
		}
		return selectLocker;
	}
	public int touchZoomLocker(int lockerID, CGPoint touchLocation) {
		
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);
		
		if (selectLocker != -1 && isLockerUnlocked[selectLocker])
		{				
			setZoomLockerContent(selectLocker, true);
		}	
		return selectLocker;
	}
	
	/**
	 * Maps each locker to what it holds: yellow holds ball 3, blue the hint, green the key; items
	 * already taken stay hidden.
	 */
	public void setZoomLockerContent(int lockerID, Boolean flag)
	{		
		if (lockerID == LOCKER_YELLOW) 
		{
			if (myBall[3].getUserData().hashCode() == HERE){
				myBall[3].setVisible(flag);
			}			
		} 
		else if (lockerID == LOCKER_BLUE) 
		{
			myHints.setVisible(flag);				
		} 
		else if (lockerID == LOCKER_GREEN) 
		{
			if (myKey.getUserData().hashCode() == HERE)
			myKey.setVisible(flag);
		}
	}
	
	/**
	 * Adds the mirror and panel zooms to the zooms super checks, so touch handling treats them as
	 * open zooms.
	 */
	public Boolean haveAnyZoom() {
		
		if(!super.haveAnyZoom()
		&& !myZoomMir.getVisible() 
		&& !myZoomPanelBase.getVisible())
		{
			return false;
		}
		
		return true;
	}
	
	public void onZoomCancelClicked(Object Sender) {
		
		super.onZoomCancelClicked(Sender);
		
		if (myZoomMir.getVisible()) 
		{	
			setZoomMirror(false);
			
			// Closing the mirror zoom puts the mirror back down and marks it HERE, so it covers
			// the hole again next time.
			myZoomMir.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
			myZoomMir.setUserData(HERE);
		}			
		if (myKey.getVisible()){
			myKey.setVisible(false);			
		}
		if (myBall[3].getVisible()){
			myBall[3].setVisible(false);			
		} 
		if (myHints.getVisible()) {
			myHints.setVisible(false);
		}
		if (myZoomPanelBase.getVisible()) {
			setZoomPanel(false);				
			// Closing the panel before winning returns the placed balls so the puzzle restarts
			// from one ball.
			if (!gameFinish) 
			{
				getBackBall();
			}				
		}
	}
	/**
	 * Worked path: ballCount goes 1→2 (leftBall=1 at slot 208), 2→3 (rightBall=2 at 432), 3→4
	 * (leftBall=3 at 96), 4→5 calls winGame; every placed ball is then snapped back to its start
	 * slot, undoing any tilt.
	 */
	public void addBallToPanel() {			
		
		if(ballCount <= NUM_BALLS) 
		{
			ballCount++;
			
			if(ballCount == 2) 
			{
				leftBall = 1;
			}else if(ballCount == 3) 
			{
				rightBall = 2;
			}else if(ballCount == 4) 
			{
				leftBall = 3;
			}else if(ballCount == NUM_BALLS) 
			{
				winGame();
			}
			
			for(int i = 0; i < ballCount; i++) 
			{
				myZoomBall[i].setPosition(zoomBallStartPos[i]);				
				
				// The newly counted ball is the only hidden one, so it is the one made visible and
				// marked HERE.
				if(!myZoomBall[i].getVisible()) 
				{
					myZoomBall[i].setVisible(true);
					myZoomBall[i].setUserData(HERE);
				}
			}	
		}		
	}
	@Override
	public Boolean touchFloorCornerEvent(CGPoint touchLocation) {
		
		Boolean isTouched = false;	
		
		// Once ball 1 is taken the corner no longer responds and super is not called.
		if (myBall[1].getUserData().hashCode() != HERE) {
			return false;
		} 
		
		isTouched = super.touchFloorCornerEvent(touchLocation);
		
		if (isTouched) {
			if (myFloorCorner.getVisible() && myBall[1].getUserData().hashCode() == HERE) {
				myBall[1].setVisible(true);				
			} else myBall[1].setVisible(false);
		}
			
		return isTouched;
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
				
		 CGPoint touchLocation = CGPoint.zero();
		 touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		 onMoveFlag = false;
		 
		// After the game ends, all touches go straight to the base class.
		if (GameOver || gameFinish) 
		{
			return super.ccTouchesBegan(event);
		}
		
		if (haveAnyZoom()) 
		{	
			if (myZoomMir.getVisible())
			{
				// While the mirror is down a touch on it starts a drag; once raised (NOT_HERE) the
				// ball behind it can be picked up.
				if (myZoomMir.getUserData().hashCode() == HERE)
				{
					if (Util.onTouchSprite(myZoomMir, touchLocation)) 
					{						
						isMirClick = true;
						return true;
					}
				}
				else if (myBall[4].getVisible())
				{					
					if (Util.onTouchSprite(myBall[4], touchLocation))  
					{
						// Each pickup needs a free item box; with none free the sprite stays and
						// the touch falls through to super.
						int pos = getTheFirstEmptyItemBoxIndex();
						
						if(pos != -1)
						{							
							// The item ID records which ball was taken (4 here); any ID from 1 to
							// 4 is later accepted by the panel.
							setitemWithID("itm_colorball_white-hd.png",4 , pos, true);
							myBall[4].setVisible(false);
							myBall[4].setUserData(NOT_HERE);
							return true;	
						}						
					}
				}				
			}	
			else if (myZoomToilet.getVisible())
			{
				if(myBall[2].getVisible())
				{
					if (Util.onTouchSprite(myBall[2], touchLocation)) 
					{
						int pos = getTheFirstEmptyItemBoxIndex();
						
						if(pos != -1)
						{		
							setitemWithID("itm_colorball_white-hd.png",2 , pos, true);
							myBall[2].setVisible(false);
							myBall[2].setUserData(NOT_HERE);
							return true;	
						}							
					}
				}
			}
			else if (myZoomLocker[LOCKER_YELLOW] != null)
			{
				if (myZoomLocker[LOCKER_YELLOW].getVisible())
				{			
					if (isLockerOpen[LOCKER_YELLOW])
					{
						if (myBall[3].getUserData().hashCode() == HERE) {
							if (Util.onTouchSprite(myBall[3], touchLocation)) 
							{	
								int pos = getTheFirstEmptyItemBoxIndex();
								
								if(pos != -1)
								{		
									setitemWithID("itm_colorball_white-hd.png",3 , pos, true);
									myBall[3].setVisible(false);
									myBall[3].setUserData(NOT_HERE);
									return true;									
								}										
							}
						}
					}
				}
			}
			else if (myZoomLocker[LOCKER_GREEN] != null)
			{
				if (myZoomLocker[LOCKER_GREEN].getVisible())
				{
					if (isLockerOpen[LOCKER_GREEN])	
					{
						if (myKey.getUserData().hashCode() == HERE) {
							if (Util.onTouchSprite(myKey, touchLocation)) 
							{								
								int pos = getTheFirstEmptyItemBoxIndex();
								
								if(pos != -1)
								{			
									setitemWithID("itm_key_red-hd.png",KEY , pos, true);
									myKey.setVisible(false);
									myKey.setUserData(NOT_HERE);
									return true;										
								}											
							}
						}
					}
				}
			}
			else if (myZoomPanelBase.getVisible()) 
			{
				// On the locked panel only the selected key item works; itemSelected is used
				// 1-based into itemArray.
				if (myZoomPanelBase.getUserData().hashCode() == CLOSED)
				{
					if (itemSelected != -1) 
					{
						if (itemArray[itemSelected - 1] == KEY) 
						{
							unLockerPanel();
							removeItem(itemSelected - 1);
						}
					}
				} 
				else
				{
					if (itemSelected != -1 )
					{
						// On the open panel any ball item (IDs 1 to 4) adds a ball and is
						// consumed.
						if(itemArray[itemSelected - 1] > 0 && itemArray[itemSelected - 1] < NUM_BALLS)
						{
							addBallToPanel();
							removeItem(itemSelected - 1);
						}						
					}
				}			
			}
		}
		else
		{
			if (myToiletNode[SCENE_1].getVisible() && !haveAnyZoom()) 
			{
				if (myMirror.getVisible()) {
					
					if (Util.onTouchSprite(myMirror, touchLocation)) 
					{						
						setZoomMirror(true);
						return true;
					}	
				}
			}
			
			// The corner must be open and its parent scene showing before ball 1 can be collected;
			// collecting it also closes the corner.
			if (myFloorCorner.getParent().getVisible() && myFloorCorner.getVisible())
			{
				if (myBall[1].getVisible()&& myBall[1].getUserData().hashCode() == HERE)
				{
					int pos = getTheFirstEmptyItemBoxIndex();
					
					if(pos != -1)
					{
						setitemWithID("itm_colorball_white-hd.png" , 1, pos, true);
						myBall[1].setUserData(NOT_HERE);
						myBall[1].setVisible(false);					
						myFloorCorner.setVisible(false);
						return true;								
					}							
				}				
			}		
			
			// The closed switch box opens its zoom only while scene 2, its parent, is visible.
			if (myPanel.getParent().getVisible()) 
			{
				if (Util.onTouchSprite(myPanel, touchLocation)) 
				{
					setZoomPanel(true);
					return true;		
				}
			}
		}		
		
		return super.ccTouchesBegan(event);
	}
	public boolean ccTouchesMoved(MotionEvent event) {
		
		CGPoint moveLocation = CGPoint.zero();
		moveLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		if(!onMoveFlag)
		{
			onMoveFlag = true;
			
			lastLocation = moveLocation;
		}
		
		// Translation since the previous event; lastLocation is updated at the end of every call.
		CGPoint translation = CGPoint.ccpSub(moveLocation, lastLocation);	
		
		if (isMirClick) 
		{
			CGPoint newPos = CGPoint.ccpAdd(myZoomMir.getPosition(), translation);
			
			// Only vertical motion is applied, and only while the mirror stays above its rest Y
			// and no more than 400 above it.
			if (newPos.y > Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y).y 
			 && newPos.y >= Util.pos(0, 400).y 
			 && newPos.y <= Util.pos(0, orgMirPosY + 400).y) 
			{
				myZoomMir.setPosition(myZoomMir.getPosition().x , newPos.y);
			 
				// Raising the mirror at least 300 above its rest Y marks it NOT_HERE, which makes
				// ball 4 touchable in ccTouchesBegan.
				if(newPos.y >= Util.pos(0, orgMirPosY + 300).y) 
				{
					myZoomMir.setUserData(NOT_HERE);
				}else myZoomMir.setUserData(HERE);
			}
		}
		
		lastLocation = moveLocation;
		return super.ccTouchesMoved(event);
	}
	public boolean ccTouchesEnded(MotionEvent event) {
		
		// With the door open the touch goes to super before the drag flags are reset.
		if (myDoorStatus == DOOR_OPENED) 
		{
			return super.ccTouchesEnded(event);
		}	
			
		onMoveFlag = false;
		
		if (gameFinish) 
		{
			return super.ccTouchesEnded(event);
		}	
		
		if (!GameOver && isMirClick)
		{
			isMirClick = false;
		}
		
		return super.ccTouchesEnded(event);
	}
	/**
	 * Both signals are forced on, the box in scene 2 is shown closed again and the door is
	 * unlocked; gameFinish stops tick, tilt and most touches from here.
	 */
	public void winGame(){
		
		myLight[LEFT].setVisible(true);
		myLight[RIGHT].setVisible(true);
		
		GameClear = true;
		gameFinish = true;
		Global.playEff(Global.EFF_CORRECT);		
		myPanel.setTexture(CCSprite.sprite("obj_swichbox_close-hd.png").getTexture());
		unLockDoor();	
	}
	
	/**
	 * Puts back every ball except ball 0 as an item with ID 2, one per free box, marks those panel
	 * balls NOT_HERE so setZoomPanel hides them, and resets the counters to a single centre ball.
	 */
	public void getBackBall() {
		
		for (int i = 1; i < ballCount; i++) 
		{
			int pos = getTheFirstEmptyItemBoxIndex();
			
			if(pos != -1) // if any empty item box exist
			{
				setitemWithID("itm_colorball_white-hd.png", 2, pos, false);
				myZoomBall[i].setUserData(NOT_HERE);
			} 
		}
		
		rightBall = 0;
		leftBall = 0;
		ballCount = 1;
	}
	
	@Override
	public void tick(float dt)
	{		
		super.tick(dt);	
		
		// Balls move only while the panel zoom is visible and OPENED and the game is not finished.
		if(gameFinish || !myZoomPanelBase.getVisible() || myZoomPanelBase.getUserData().hashCode() != OPENED) return;
			
		//動
		if (status == LEFT) 
		{
			// All placed balls slide together 2 units per tick, keeping their spacing.
			for (int i = 0; i < ballCount; i++) {
				myZoomBall[i].setPosition( myZoomBall[i].getPosition().x - 2 , myZoomBall[i].getPosition().y);
			}
		} 
		else if (status == RIGHT) 
		{
			for (int i = 0; i < ballCount; i++) {
				myZoomBall[i].setPosition( myZoomBall[i].getPosition().x + 2 , myZoomBall[i].getPosition().y);
			}					
		}
		
		//平衡
		if (myZoomBall[leftBall].getPosition().x <= zoomBallStartPos[3].x) 
		{
			if (!myLight[LEFT].getVisible()) 
			{			
				myLight[LEFT].setVisible(true);
				Global.playEff(Global.EFF_CORRECT);
			}				
		} 
		else
		{
			myLight[LEFT].setVisible(false);
		}
		
		// The right signal mirrors the left one, testing the outermost right ball against slot 4
		// (x 544).
		if (myZoomBall[rightBall].getPosition().x >= zoomBallStartPos[4].x) 
		{
			if (!myLight[RIGHT].getVisible()) 
			{			
				myLight[RIGHT].setVisible(true);
				Global.playEff(Global.EFF_CORRECT);
			}	
		} 
		else{
			myLight[RIGHT].setVisible(false);
		}		
	}
}
