/*
 * Runs the puzzle for room 16: a clock in the second scene opens a zoomed clock whose hands are
 * dragged, and the zoomed clock's touch-end check decides the win. Touch began decides whether a
 * gesture opens the clock or drives it, and the flag it sets tells move and end handling to skip
 * the clock for that gesture. After the win, tilt readings set a shock flag and tick turns a
 * second of shaking into the crushed paper pile and, unless saved as already found, a hidden bonus
 * paper. Collecting that paper stores "Paper2" so it is not shown again.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room16GameLayer extends RoomGameLayer{
	public CCSprite myClock, myPapers, hints, hints2;
	public CCSprite mySPpaper;
	/**
	 * Limit on the negated x reading; past it either way counts as a shock.
	 */
	public float THRESHOLD =2.0f;
	public float SHOCK_DURATION = 1.0f;
    /**
     * Seconds of shaking added up by tick; it is never reset, so separate shakes add together.
     */
    public float shakeCount;
    public Boolean haveShock;
    /**
     * True only for a gesture whose touch began by opening the zoomed clock; move and end then
     * leave the clock alone.
     */
    public boolean  firstTimePressClock;
	/**
	 * Previous drag point, given to the zoomed clock so it can compare it with the new point.
	 */
	private CGPoint lastLocation ;
    private Boolean onMoveFlag;
    
    public Clock myZoomClock;

    public void createGame() {
    	// These flags are set before the base setup; stageSetup then attaches sprites to the scene
    	// nodes and to myZoomPaper.
    	haveShock =false;
    	haveSpPaper =true;
		isMultiSelectItem = false;
		enableWashPort = false;
    	lastLocation = new CGPoint();
    	super.createGame(16);
    	stageSetup();
    	
    	myZoomClock = new Clock();
    	myZoomClock.create(this,"obj_zoom_clock-hd.png", "obj_zoom_clock_longhand-hd.png", "obj_zoom_clock_shorthand-hd.png" );
    	myZoomClock.setPosition(Util.pos(Util.g_fBaseImageWidth/2.0f,Util.g_fBaseImageHeight2/2.0f-30));
    	addChild(myZoomClock,Global.LAYER_UI+105);
    	
    	
    	myZoomClock.setAddedAnsTime(0, 243);
        
        myZoomClock.setShowZoom(false);
        
        // False means the next move of a drag is its first one.
        onMoveFlag =false;
    	
    	if (!isAccelerometerEnabled()) {
			// Register to the target ...
			setIsAccelerometerEnabled(true);
			// Set the frequency of update
			accelerometerUpdateRate = 0;
		}
    }
   
	//Stage ดร่างภาพและตั้งค่าวัตถุที่จะใช้ในด่าน
    public void stageSetup() 
	{
		
		//คาร์ตูนนาฬิกา
		myClock = CCSprite.sprite("obj_clock-hd.png");
		myClock.setPosition(Util.pos(FLOWER_X-20, FLOWER_Y-34));
		myToiletNode[SCENE_2].addChild(myClock,Global.LAYER_UI+11);
		
		//กองกระดาษทิชชู่
		myPapers = CCSprite.sprite("obj_manypaper-hd.png");
		myPapers.setPosition(Util.pos(Util.g_fBaseImageWidth/2.0f-10, 340));
		myToiletNode[SCENE_1].addChild(myPapers,Global.LAYER_UI+10);
		hints = CCSprite.sprite("obj_mirror_hint_forwardtime-hd.png");
		hints.setPosition(Util.pos(MIRROR_X, MIRROR_Y));
		myToiletNode[SCENE_1].addChild(hints,Global.LAYER_UI+15);
		hints2 =CCSprite.sprite("obj_hint_clock_min-hd.png");
		hints2.setPosition(Util.pos(TOILET_X+26, TOILET_Y+60));
		myToiletNode[SCENE_2].addChild(hints2,Global.LAYER_UI+20);
		
			mySPpaper = CCSprite.sprite("obj_bonus_item_yellow_paper_s-hd.png");
			mySPpaper.setPosition(Util.pos(Util.g_fBaseImageWidth/2.0f-10, 340));
			myToiletNode[SCENE_1].addChild(mySPpaper,Global.LAYER_UI+9);
			mySPpaper.setVisible(false);
			
			myZoomPaper.setTexture(CCSprite.sprite("obj_bonus_item_yellow_paper_zoom-hd.png").getTexture());
		}

	
	 public Boolean touchDoorEvent(CGPoint touchLocation){
	    	
	    	return super.touchDoorEvent(touchLocation);
	    }
    

	@Override
	public void onToiletClicked(Object Sender) {
		super.onToiletClicked(Sender);
	}

	@Override
	public void onToiletLeverClicked(Object Sender) {
		super.onToiletLeverClicked(Sender);
	}

	@Override
	public void onTowelClicked(Object Sender) {
		super.onTowelClicked(Sender);
	}

	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		if (myZoomClock.getVisible())
			myZoomClock.setShowZoom(false);
		
	}
	
	@Override
	public void setToiletStatus(int status) {
		super.setToiletStatus(status);
		
		// The minute hint can be seen whenever the toilet is in any state but closed.
		if (myToiletStatus != TOILET_CLOSED) {
			hints2.setVisible(true);
			 }
		 else {
			 hints2.setVisible(false);
		 }
	}
	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		if (GameOver == false && !gameFinish) {
			onMoveFlag =false;
			firstTimePressClock =false;
			// Game in playing
			if (myZoomClock.getVisible())
			{	
				myZoomClock.touchBeganEvent(touchLocation);
			}
			else if(!haveAnyZoom() && myToiletNode[SCENE_2].getVisible() && Util.onTouchSprite(myClock,touchLocation)){
				myZoomClock.setShowZoom(true);
				firstTimePressClock =true;
			}

		}
	
		// This check sits outside the playing test because the bonus paper only appears after the
		// game is finished.
		if (myToiletNode[SCENE_1].getVisible() && mySPpaper.getVisible() &&  Util.onTouchSprite(mySPpaper, touchLocation))
				{
					// The saved flag keeps tick from showing the paper again.
					Toilets.getInstance().mDataManager.saveData("Paper2", 1);
					runPaperAnimation();
					mySPpaper.setVisible(false);
				}
				
			
	
		return super.ccTouchesBegan(event);
	}

	@Override
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ)
	{
		 super.ccAccelerometerChanged(accelX, accelY, accelZ);
	if(gameFinish )
	{	
		// Each reading clears the flag first, so it stays true only while the latest reading is
		// past the limit.
		haveShock = false;
		float x = accelX * -1;
		float y = accelY * -1;
		float z = accelZ * -1;

		// With THRESHOLD 2.0, x of 2.5 or -2.5 sets the flag and 1.5 does not.
		if(x > THRESHOLD || x < -THRESHOLD  )
		{
			haveShock = true;
			
		}
	}
		
	} 
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (firstTimePressClock) {
		return super.ccTouchesMoved(event);
		}else
		{
			CGPoint touchLocation = new CGPoint();
		
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		// On the first move the last point becomes this point, so the clock gets no jump from an
		// earlier gesture.
		if (onMoveFlag == false) {
			onMoveFlag = true;
			lastLocation = touchLocation;
		}
		
		CGPoint pointDiff = new CGPoint();

		pointDiff = CGPoint.ccpSub(touchLocation, lastLocation);
			
			myZoomClock.touchMovedEvent(touchLocation, lastLocation);
		lastLocation = touchLocation;
			
			return super.ccTouchesMoved(event);
		}
	} 	

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
			touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
	
		if (gameFinish) {
			return super.ccTouchesEnded(event);}
		else if(firstTimePressClock)
	{ 
			return super.ccTouchesEnded(event);
			}else {
		// The zoomed clock reports on touch end whether its hands now solve the puzzle.
		if (GameOver == false && myZoomClock.touchEndEvent(touchLocation)) {
			myZoomClock.fadeOut();
			winGame();
			}
		return super.ccTouchesEnded(event);	
		
		}
	}
	//เงื่อนไขของการชนะ
	public void winGame() {
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}



	@Override
	public void tick(float dt) {
		super.tick(dt);
		// Time counts only while the game is finished, the last reading was a shock and the bonus
		// paper is hidden.
		if (gameFinish  && haveShock && !mySPpaper.getVisible()){
			
			shakeCount +=dt;
			// With a dt of 0.5 on two shocked ticks, shakeCount reaches 1.0 and the pile changes.
			if (shakeCount >= 1.0f ){
				int isPPBFound2 = Toilets.getInstance().mDataManager.getData("Paper2", 0);

				if (isPPBFound2 == 0) 
					mySPpaper.setVisible(true);
					
				// The crushed pile is set even when the bonus paper was found before.
				myPapers.setTexture(CCSprite.sprite("obj_manypaper_crushed-hd.png").getTexture());
			}
		}
		
	}
	
}
