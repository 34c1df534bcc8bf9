/*
 * Runs a room puzzle in which three glowing lights, red, green and blue, move along fixed waypoint
 * paths on a zoomed circuit screen, and the room is won when all three overlap. createGame sizes
 * the per-light arrays, then stageSetup and setZoomScreen build the sprites and paths. Touch and
 * accelerometer callbacks activate the lights: tapping the control box opens the screen and starts
 * green, a later touch starts blue, and a shake starts red. tick moves every active light each
 * frame and checks for overlap, which calls winGame. A light counts as active when its sprite's
 * user data holds ACTIVE.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room31GameLayer extends RoomGameLayer {
	
	/**
	 * Number of lights; sizes every per-light array and bounds every light loop.
	 */
	protected int NUM_LIGHT = 3;
	/**
	 * Number of waypoint slots per light. A (0,0) slot marks the end of a shorter path.
	 */
	protected int CHANGE_POINT = 5;
	/**
	 * Offset of the lock and unlock labels from the circuit background centre: 150 to each side
	 * and 250 up.
	 */
	protected int txt_X_SPACE = 150;
	protected int txt_Y_SPACE = 250;
	//Red/Green/Blue
	protected int R = 0;
	/**
	 * R, G and B index the per-light arrays and the first dimension of startPt.
	 */
	protected int G = 1;
	protected int B = 2;
	/**
	 * Stored as sprite user data. An Integer's hashCode equals its value, so the hashCode()
	 * comparisons below read back 0 or 1.
	 */
	protected int NOT_ACTIVE = 0;
	protected int ACTIVE = 1;
	/**
	 * Per-light multipliers on SPEED. This gives steps of 2.4, 4.0 and 7.2 units per tick for red,
	 * green and blue.
	 */
	protected float SPEED_R = 1.2f;
	protected float SPEED_G = 2.0f;
	protected float SPEED_B = 3.6f;
	/**
	 * FLIP_OFF means the light walks forward through its waypoints, and FLIP_ON means it walks
	 * back.
	 */
	protected int FLIP_OFF = 0;
	protected int FLIP_ON = 1;
	protected int SPEED = 2;
	/**
	 * Largest per-axis gap, in position units, at which two lights count as overlapping.
	 */
	protected int ACCEPT_DIFF = 20;
	
	protected CCSprite myHintTap;
	protected CCSprite myHintshake;
	protected CCSprite redSwitchLight;
	protected CCSprite myControlBox;
	protected CCSprite myZoomGameBG;
	protected CCSprite myZoomTxtLock;
	protected CCSprite myZoomTxtUnlock;
	protected Boolean switchLightOn;
	protected float timer;
	protected Boolean isReady;
	
	/**
	 * Waypoints indexed as [light][step]. glowStep holds the last step a light reached.
	 */
	protected CGPoint startPt[][];
	protected int glowStep[];
	protected int direction[];
	protected Boolean flipOnce[];
	protected CCSprite myGlow[];
	protected CCSprite finalGlow;
	protected float speedRatio[];
	
	
	public void createGame() {
		// isReady stays false until setup ends, so tick does no puzzle work while the sprites and
		// arrays are still being built.
		isReady = false;
		switchLightOn = false;
		myGlow = new CCSprite[NUM_LIGHT];
		startPt = new CGPoint[NUM_LIGHT][CHANGE_POINT];
		glowStep = new int[NUM_LIGHT];
		direction = new int[NUM_LIGHT];
		speedRatio = new float[NUM_LIGHT];
		flipOnce = new Boolean[NUM_LIGHT];
		
		for(int i=0; i<NUM_LIGHT; i++)
			flipOnce[i] = false;
		
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		
		// The superclass setup must run before stageSetup, because stageSetup uses myToiletNode,
		// switchLight and the locker arrays.
		super.createGame(31);
		stageSetup();

		isReady = true;
		
		if(!isAccelerometerEnabled()) 
        {
        	setIsAccelerometerEnabled(true);
        	// The accelerometer is switched on so that ccAccelerometerChanged can detect the shake
        	// that activates the red light.
        	accelerometerUpdateRate = 0;
        } 
	}
	
	public void stageSetup() {
		
		setTheLight(false);
		// The normal switch stays hidden. The blinking red switch sprite below takes its place
		// until the room is won.
		switchLight.setVisible(false);
		
		//RED switch light
		redSwitchLight = CCSprite.sprite("obj_lighting_switch_glow_red-hd.png");
		redSwitchLight.setPosition(Util.pos(LIGHT_SWITCH_X,LIGHT_SWITCH_Y));
		myToiletNode[SCENE_1].addChild(redSwitchLight, Global.LAYER_UI+95);
		redSwitchLight.setVisible(false);
		// While active, tick toggles this sprite's visibility. winGame marks it inactive and hides
		// it.
		redSwitchLight.setUserData(ACTIVE);
		
		//red locker
		setUpLocker(LOCKER_RED,LOCKER_RED, SCENE_2);
		// Both lockers start already unlocked, so touchZoomLocker's unlocked check passes for
		// them.
		isLockerUnlocked[LOCKER_RED] = true;
		
		//hint tap
		myHintTap = CCSprite.sprite("obj_zoom_hint_tap-hd.png");
		myHintTap.setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2 / 2 - 40));
		addChild(myHintTap, Global.LAYER_UI + 215);
		myHintTap.setVisible(false);
		
		//blue locker
		setUpLocker(LOCKER_BLUE,LOCKER_BLUE, SCENE_1);
		isLockerUnlocked[LOCKER_BLUE] = true;
		
		//hint shake
		myHintshake = CCSprite.sprite("obj_zoom_hint_shake-hd.png");
		myHintshake.setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2 / 2 - 40));
		addChild(myHintshake, Global.LAYER_UI + 215);
		myHintshake.setVisible(false);
		
		//control box
		myControlBox = CCSprite.sprite("obj_water_pipe_control_box-hd.png");
		myControlBox.setPosition(Util.pos(512, 666));
		myToiletNode[SCENE_2].addChild(myControlBox, Global.LAYER_UI + 15);
		
		//set zoom screen
		setZoomScreen();
	}
	
	public void setZoomScreen() {
		myZoomGameBG = CCSprite.sprite("bg_zoom_electronic_circuit-hd.png");
		myZoomGameBG.setPosition(Util.pos(Util.g_fBaseImageWidth/2,450));
		addChild(myZoomGameBG,Global.LAYER_UI+101);
		
		myZoomTxtLock = CCSprite.sprite("txt_locked_active-hd.png");
		// The labels are placed from the background's position, so setZoomScreen must create the
		// background first.
		myZoomTxtLock.setPosition(myZoomGameBG.getPosition().x-txt_X_SPACE, myZoomGameBG.getPosition().y+txt_Y_SPACE);
		addChild(myZoomTxtLock,Global.LAYER_UI+102);
		
		myZoomTxtUnlock = CCSprite.sprite("txt_unlocked-hd.png");
		myZoomTxtUnlock.setPosition(myZoomGameBG.getPosition().x+txt_X_SPACE, myZoomGameBG.getPosition().y+txt_Y_SPACE);
		addChild(myZoomTxtUnlock,Global.LAYER_UI+102);
		
		//Set light start point and final point
		startPt[R][0] = Util.pos(448,614);
		startPt[G][0] = Util.pos(284,614);
		// Red uses all five waypoints. Green and blue use four, and their (0,0) fifth slot makes
		// tick turn them back at step 3.
		startPt[B][0] = Util.pos(48,526);
		startPt[R][1] = Util.pos(448,474);
		startPt[G][1] = Util.pos(284,464);
		startPt[B][1] = Util.pos(196,526);
		startPt[R][2] = Util.pos(366,474);
		startPt[G][2] = Util.pos(458,294);
		startPt[B][2] = Util.pos(196,390);
		startPt[R][3] = Util.pos(366,326);
		startPt[G][3] = Util.pos(458,246);
		startPt[B][3] = Util.pos(604,390);
		startPt[R][4] = Util.pos(48,326);
		startPt[G][4] = CGPoint.ccp(0, 0);
		startPt[B][4] = CGPoint.ccp(0, 0);
		
		speedRatio[R] = SPEED_R;
		speedRatio[G] = SPEED_G;
		speedRatio[B] = SPEED_B;
		
		//init n light
		for(int i=0; i<NUM_LIGHT; i++) {
			
			myGlow[i] = CCSprite.sprite("obj_power_on_glow-hd.png");
			myGlow[i].setUserData(NOT_ACTIVE);
			// Each light starts hidden and inactive at its first waypoint, moving forward.
			myGlow[i].setPosition(startPt[i][0].x,startPt[i][0].y);
			addChild(myGlow[i],Global.LAYER_UI+102);
			glowStep[i] = 0;
			direction[i] = FLIP_OFF;
		}
		
		//finale point
		finalGlow = CCSprite.sprite("obj_power_on_glow-hd.png");
		finalGlow.setPosition(Util.pos(366,386));
		addChild(finalGlow,Global.LAYER_UI+103);
		finalGlow.setUserData(NOT_ACTIVE);
		
		//hide zoom screen
		setShowGame(false);
	}
	
	public void setShowGame(Boolean active) {
		
		myZoomGameBG.setVisible(active);
		myZoomTxtLock.setVisible(active);
		myZoomTxtUnlock.setVisible(active);
		myZoomBg.setVisible(active);
		
		//show only the active lights
		for(int i=0; i<NUM_LIGHT; i++) {
			
			// A light appears only when the screen is being shown and the light has been
			// activated. Hiding the screen hides every light.
			if(myGlow[i].getUserData().hashCode() == ACTIVE && active)
				myGlow[i].setVisible(true);
			else
				myGlow[i].setVisible(false);
		}
		
		//finale point
		if(finalGlow.getUserData().hashCode() == ACTIVE && active)
			finalGlow.setVisible(true);
		else
			finalGlow.setVisible(false);
		
		setViewButton(active);
	}

	public int touchLocker(int lockerID,CGPoint touchLocation){
		// The superclass returns the touched locker id. A hint is shown only if that locker is
		// open and its zoom view is visible.
		int cnt = super.touchLocker(lockerID,touchLocation);
		if(cnt==LOCKER_BLUE){
			if(isLockerOpen[LOCKER_BLUE] && myZoomLocker[LOCKER_BLUE].getVisible())
				myHintTap.setVisible(true);
		}else if(cnt==LOCKER_RED){
			if(isLockerOpen[LOCKER_RED] && myZoomLocker[LOCKER_RED].getVisible())
				myHintshake.setVisible(true);
		}
		
		return cnt;
	}
	
	public int touchZoomLocker(int lockerID,CGPoint touchLocation){
		int cnt = super.touchZoomLocker(lockerID,touchLocation);
		// -1 means no locker was hit. The check on -1 must come first, because
		// isLockerUnlocked[-1] would throw.
		if( cnt != -1 && isLockerUnlocked[cnt]== true ){
			if(cnt==LOCKER_BLUE){
				if(!myHintTap.getVisible())
					myHintTap.setVisible(true);
			}else if(cnt==LOCKER_RED){
				if(!myHintshake.getVisible())
					myHintshake.setVisible(true);
			}
			
		}
		return cnt;
	}
	
	public void touchLightSwitch(CGPoint touchLocation){
		
		// The light switch only responds after the puzzle is solved.
		if(gameFinish == true)
			super.touchLightSwitch(touchLocation);
			
	}
	
	public Boolean haveAnyZoom(){
		// The circuit screen counts as an open zoom, so the control box cannot be tapped again
		// while it is showing.
		return (super.haveAnyZoom() || myZoomGameBG.getVisible())? true:false;
	}
	
	public Boolean touchDoorEvent(CGPoint touchLocation){
		return super.touchDoorEvent(touchLocation);
	}
	
	public void onToiletClicked(Object Sender){
		super.onToiletClicked(Sender);
	}
	
	public void onToiletLeverClicked(Object Sender){
		super.onToiletLeverClicked(Sender);
	}
	
	public void onTowelClicked(Object Sender){
		super.onTowelClicked(Sender);
	}
	
	public void onZoomCancelClicked(Object Sender){
		super.onZoomCancelClicked(Sender);
		
		// Closing a zoom also hides the circuit screen and both hint sprites.
		if(myZoomGameBG.getVisible()){
			setShowGame(false);
		}
		
		if(myHintTap.getVisible()){
			myHintTap.setVisible(false);
		}
		
		if(myHintshake.getVisible()){
			myHintshake.setVisible(false);
		}
	}
	
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
		super.ccAccelerometerChanged(accelX, accelY, accelZ);
		
		if(!gameFinish){
			// A shake only counts while the circuit screen is open and red is not yet running.
			if( !myZoomGameBG.getVisible() || myGlow[R].getUserData().hashCode() == ACTIVE)
				return;
			
			float THRESHOLD = 2.0f;
			accelX = accelX * -1;
			accelY = accelY * -1;
			accelZ = accelZ * -1;
			// The test is symmetric, so the sign flip above does not change the result. A
			// magnitude over 2.0 on the x axis starts red.
			if(accelX > THRESHOLD || accelX < -THRESHOLD) {
				myGlow[R].setUserData(ACTIVE);
				myGlow[R].setVisible(true);
			}
		}
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
    	
    	CGPoint touchLocation = new CGPoint();
    	touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
    	
    	if(GameOver == true || gameFinish == true){
    		return super.ccTouchesBegan(event);
    	}

    	//Control Box
    	if(myControlBox.getVisible() && myControlBox.getParent().getVisible() && !haveAnyZoom()){
    		if(Util.onTouchSprite(myControlBox, touchLocation)){
    			setShowGame(true);
    			if(myGlow[G].getUserData().hashCode() != ACTIVE) {
    				myGlow[G].setUserData(ACTIVE);
    				myGlow[G].setVisible(true);
    				
    				// When the tap activates green, the method returns early so the same touch
    				// does not also start blue. If green is already active, control falls through
    				// and the tap starts blue.
    				return super.ccTouchesBegan(event);
    			}
    		}
    	}
    	
    	// Any touch on the open screen activates blue if it is not already active.
    	if(myZoomGameBG.getVisible()){
			if(myGlow[B].getUserData().hashCode() == ACTIVE)
				return super.ccTouchesBegan(event);
			
			myGlow[B].setUserData(ACTIVE);
			myGlow[B].setVisible(true);
			
			return super.ccTouchesBegan(event);
		}
    	
		return super.ccTouchesBegan(event);
	}
	
	public void winGame(){
		
		GameClear = true;
		gameFinish = true;
		
		//unlock door
		unLockDoor();
		
		finalGlow.setUserData(ACTIVE);
		finalGlow.setVisible(true);
        // The scale and the fade run at the same time, so the final glow grows fourfold while
        // vanishing over 0.3 s.
        finalGlow.runAction(CCScaleBy.action(0.3f, 4.0f));
        finalGlow.runAction(CCFadeOut.action(0.3f));
        
		//Change Text
        myZoomTxtLock.setTexture(CCSprite.sprite("txt_locked-hd.png").getTexture());
        myZoomTxtUnlock.setTexture(CCSprite.sprite("txt_unlocked_active-hd.png").getTexture());
        
        //Light on
        setTheLight(true);
        redSwitchLight.setUserData(NOT_ACTIVE);
		redSwitchLight.setVisible(false);
		
		for(int i=0; i<NUM_LIGHT; i++)
			myGlow[i].setVisible(false);
	}
	
	/**
	 * Returns a one-tick offset from the light's current position toward nextPoint, using the
	 * light's step length. Each axis is clamped to the remaining distance, so the light lands
	 * exactly on the waypoint. For example, red at (448,614) heading to (448,474) gives a diffX of
	 * 0, so the x step is clamped to 0, and a diffY of -140, so the y step is -2.4.
	 */
	public CGPoint moveCal(int type, CGPoint nextPoint) {
		
		CGPoint tmpPt = CGPoint.ccp(0,0);
		float diffY = nextPoint.y - myGlow[type].getPosition().y;
		float diffX = nextPoint.x - myGlow[type].getPosition().x;
		
		float rad = (float) Math.atan2(diffY, diffX);
		
		float delta = (float) (Math.cos(rad)*SPEED*speedRatio[type]);
		float deltaY = (float) (Math.sin(rad)*SPEED*speedRatio[type]);
		
		//do not overshoot the target point
		if(Math.abs(diffX) < Math.abs(delta))
			delta = diffX;
		
		if(Math.abs(diffY) < Math.abs(deltaY))
			deltaY = diffY;
		
		// The signs come from diff rather than from cos and sin, so a clamped axis still moves in
		// the right direction.
		delta = Math.abs(delta);
		deltaY = Math.abs(deltaY);
		
		if(diffY < 0)
			tmpPt.y = -deltaY;
		else
			tmpPt.y = deltaY;

		if(diffX < 0)
			tmpPt.x = -delta;
		else 
			tmpPt.x = delta;

		return tmpPt;
	}
	
	public Boolean checkOverlap() {
		
		//check if all light are shown
		if(myGlow[1].getVisible() && myGlow[2].getVisible() && myGlow[0].getVisible()) {
			// The check is pairwise on each axis. With ACCEPT_DIFF at 20, gaps of 15 in x and 19
			// in y still count as an overlap.
			if(Math.abs(myGlow[1].getPosition().x - myGlow[2].getPosition().x) > ACCEPT_DIFF
					|| Math.abs(myGlow[1].getPosition().y - myGlow[2].getPosition().y) > ACCEPT_DIFF)
				return false;
			if(Math.abs(myGlow[2].getPosition().x - myGlow[0].getPosition().x) > ACCEPT_DIFF
					|| Math.abs(myGlow[2].getPosition().y - myGlow[0].getPosition().y) > ACCEPT_DIFF)
				return false;
			if(Math.abs(myGlow[1].getPosition().x - myGlow[0].getPosition().x) > ACCEPT_DIFF
					|| Math.abs(myGlow[1].getPosition().y - myGlow[0].getPosition().y) > ACCEPT_DIFF)
				return false;
			
			return true;
		}
		else
			return false;
	}
	
	public void tick(float deltaTime){
		super.tick(deltaTime);
		
		if(!isReady || gameFinish)
			return;
		
		//check overlap or not
		if(checkOverlap()) {
			
			winGame();
		}
		else {
			
			for(int i=0; i<NUM_LIGHT; i++) {
				
				if(myGlow[i].getUserData().hashCode() == ACTIVE) {
					
					CGPoint tmpPt = CGPoint.ccp(0,0); 
					int tmpStep;
					
					// Going forward, the light reverses when the next step is past the end or is a
					// (0,0) placeholder, and then heads to the previous waypoint instead.
					if(direction[i] == FLIP_OFF) {
						
						tmpStep = glowStep[i]+1;
						if(tmpStep >= CHANGE_POINT || (startPt[i][tmpStep].x == 0 && startPt[i][tmpStep].y == 0)) {
							direction[i] = FLIP_ON;
							tmpStep = glowStep[i]-1;
						}
					}
					else {
						tmpStep = glowStep[i]-1;
						if(tmpStep < 0) {
							direction[i] = FLIP_OFF;
							tmpStep = glowStep[i]+1;
							
							//every light except green is reset once it returns to its start
							if(i!=G) {
								flipOnce[i] = false;
								myGlow[i].setUserData(NOT_ACTIVE);
								myGlow[i].setPosition(startPt[i][0].x,startPt[i][0].y);
								glowStep[i] = 0;
								direction[i] = FLIP_OFF;
								myGlow[i].setVisible(false);
							}
						}
						
						flipOnce[i] = true;
					}
					
					tmpPt = moveCal(i,startPt[i][tmpStep]);
					myGlow[i].setPosition( myGlow[i].getPosition().x + tmpPt.x, myGlow[i].getPosition().y + tmpPt.y);
					
					//check if light reached the target point
					if(myGlow[i].getPosition().x == startPt[i][tmpStep].x && myGlow[i].getPosition().y == startPt[i][tmpStep].y) {
						if(direction[i] == FLIP_OFF)
							glowStep[i] += 1;
						else
							glowStep[i] -= 1;
					}
					
				}
			}
			
			timer += deltaTime;
			if(timer >= 0.8f){
				// rnd is from 0 to 4, so the timer restarts at 0.0 to 0.4. This makes the switch
				// sprite blink after 0.4 to 0.8 s.
				int rnd = (int) (Math.random()*100%5);
				timer = (float)rnd/10;
				switchLightOn = (switchLightOn == true)? false:true;
				redSwitchLight.setVisible(switchLightOn);
					
			}
			
		}
		
	}
}
