/*
 * Runs room 25, where a tilt of the device picks the scene in which a blue key appears. The key
 * unlocks the blue locker, the locker holds scissors, and the scissors cut the ropes of five of
 * the nine hanging papers in scene 2. ccAccelerometerChanged sets sceneKeyShowIn once, and tick
 * then shows the key only in that scene until gotKey. ccTouchesBegan picks up the key and scissors
 * and cuts ropes. Picked-up objects become items whose IDs (LOCKER_BLUE, SCISSORS_ID) are compared
 * with the selected item, and the scissors' user data records whether they still lie in the
 * locker.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room25GameLayer extends RoomGameLayer {

	/**
	 * Indexed by paper number minus one. myDropPaper only gets sprites at the indices of
	 * cuttedPaper (0, 1, 4, 5, 8); the other slots stay null.
	 */
	public CCSprite[]	myRope,myCutRope,myHangPaper,myDropPaper;
	public CCSprite	myKey,myScissors;
	public Boolean		gotKey;
	
	//Number of rope
	public int NUM_PAPER = 9;
	public int NUM_CUT_PAPER = 5;
	
	public int IS_HERE = 1;
	public int NOT_HERE = 0;
	/**
	 * Item ID given to the scissors on pick-up; ccTouchesBegan compares the selected item with it
	 * to allow rope cutting.
	 */
	public int SCISSORS_ID = 9;
	
	/**
	 * Stays -1 until the first qualifying tilt; the key-and-scissors touch branch in
	 * ccTouchesBegan is skipped while it is -1.
	 */
	public int sceneKeyShowIn;
	
	//Numbers of the papers whose rope can be cut
	int[] cuttedPaper = {1,2,5,6,9};
	
	@Override
	public void createGame() {
		
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		sceneKeyShowIn = -1;
		gotKey = false;
		
		super.createGame(25);
		
		myRope = new CCSprite[NUM_PAPER];
		myCutRope = new CCSprite[NUM_PAPER];
		myHangPaper = new CCSprite[NUM_PAPER];
		myDropPaper = new CCSprite[NUM_PAPER];
		
		if (!isAccelerometerEnabled()) {
			setIsAccelerometerEnabled(true);
			accelerometerUpdateRate = 0;
		}
		
		stageSetup();
		
		// The digits are the numbers of the papers in cuttedPaper, in order.
		finalNumber = "12569";
     	setCalculator();
		
	}
	
	public	void	stageSetup(){
		
		setUpLocker(LOCKER_BLUE, LOCKER_BLUE, SCENE_1);
		
		// Starts locked; touchZoomLocker unlocks it when the selected item's ID equals the locker
		// ID, which the picked-up key carries.
		isLockerUnlocked[LOCKER_BLUE] = false;
		
		myKey = CCSprite.sprite("obj_key_blue_put-hd.png");
		myKey.setPosition(Util.pos(100.0f, 150.0f));
		addChild(myKey,Global.LAYER_UI+100);
		
		myScissors = CCSprite.sprite("obj_scissors-hd.png");
		myScissors.setPosition(Util.pos(Util.g_fBaseImageWidth/2,210));
		addChild(myScissors,Global.LAYER_UI+210);
		// The user data holds IS_HERE until pick-up, then NOT_HERE, so later locker views keep the
		// scissors hidden.
		myScissors.setUserData(IS_HERE);
		myScissors.setVisible(false);
		
		myMirror.setTexture(CCSprite.sprite("obj_mirror_hint_reverse-hd.png").getTexture());
		
		for(int i = 0; i < NUM_CUT_PAPER; i++){
			String fileName = "obj_fell_paper" + cuttedPaper[i]+"-hd.png";
			// The paper number is 1-based, so paper 6 fills slot 5.
			myDropPaper[cuttedPaper[i] - 1] = CCSprite.sprite(fileName);
			myToiletNode[SCENE_2].addChild(myDropPaper[cuttedPaper[i] - 1],Global.LAYER_UI+25);
			myDropPaper[cuttedPaper[i] - 1].setVisible(false);
		}                                                                     
		
		myDropPaper[0].setPosition(Util.pos(50.0f, 162.0f));
		myDropPaper[1].setPosition(Util.pos(116.0f, 124.0f));
		myDropPaper[4].setPosition(Util.pos(360, 126.0f));
		myDropPaper[5].setPosition(Util.pos(440.0f, 556.0f));
		myDropPaper[8].setPosition(Util.pos(600.0f, 160.0f));
		
		for(int i = 0; i < NUM_PAPER; i++){
			String fileName = "obj_hanged_paper1_f" + (i+1) + "-hd.png";
			myHangPaper[i] = CCSprite.sprite(fileName);
			myToiletNode[SCENE_2].addChild(myHangPaper[i],Global.LAYER_UI+30);
			
			myRope[i] = CCSprite.sprite("obj_hanged_paper_rope-hd.png");
			myToiletNode[SCENE_2].addChild(myRope[i],Global.LAYER_UI+31);
			
			myCutRope[i] = CCSprite.sprite("obj_hanged_paper_cut_rope-hd.png");
			myToiletNode[SCENE_2].addChild(myCutRope[i],Global.LAYER_UI+31);
			myCutRope[i].setVisible(false);
		}
		
		// The cuttable papers reuse their dropped sprite's x, so the drop positions above must be
		// set first.
		myHangPaper[0].setPosition(Util.pos(Util.getPos(myDropPaper[0]).x, 654.0f));
		myHangPaper[1].setPosition(Util.pos(Util.getPos(myDropPaper[1]).x, 538.0f));
		
		myHangPaper[2].setPosition(Util.pos(184.0f,690.0f));
		myHangPaper[3].setPosition(Util.pos(240.0f,616.0f));
		
		myHangPaper[4].setPosition(Util.pos(Util.getPos(myDropPaper[4]).x-20, 570.0f));
		myHangPaper[5].setPosition(Util.pos(Util.getPos(myDropPaper[5]).x-20, 646.0f));
		
		myHangPaper[6].setPosition(Util.pos(492.0f,700.0f));
		myHangPaper[7].setPosition(Util.pos(536.0f,510.0f));
		
		myHangPaper[8].setPosition(Util.pos(Util.getPos(myDropPaper[8]).x, 452.0f));
		
		// The top anchor of the ropes: the screen height minus the ad band, less half a rope.
		float r_y = 1136 - ADS_HEIGHT - myRope[0].getContentSize().height/2.0f;
		for(int i = 0; i < NUM_PAPER; i++){
			// Each rope is centred between the anchor and its paper and stretched to span the gap.
			// For example, with r_y 1000 and a paper at y 654 the centre is 827 and the scale is
			// 346 divided by the rope height.
			float ropeY = r_y - (r_y - Util.getPos(myHangPaper[i]).y)/2;
			float scaleY = (r_y - Util.getPos(myHangPaper[i]).y)/myRope[0].getContentSize().height;
			myRope[i].setPosition(Util.pos(Util.getPos(myHangPaper[i]).x, ropeY+28));
			myRope[i].setScaleY(scaleY);
			
			myCutRope[i].setPosition(Util.pos(Util.getPos(myHangPaper[i]).x, Util.getPos(myHangPaper[i]).y+28));
			// The value is 0..99, so about half of the cut ropes are mirrored at random.
			int rand = (int)(Math.random()*100)%10000;
			if((rand%2)== 0)
				myCutRope[i].setFlipX(true);
		}
	}
	
	@Override
	public void touchToiletStand(CGPoint touchLocation) {
		super.touchToiletStand(touchLocation);
		
		// Paper 6 lands high (y 556), so its z order follows the toilet status: LAYER_UI+25 while
		// closed and LAYER_UI+5 otherwise.
		if(myDropPaper[5].getVisible() == true){
			if(myToiletStatus == TOILET_CLOSED){
				myDropPaper[5].getParent().reorderChild(myDropPaper[5], Global.LAYER_UI+25);
			}else{
				myDropPaper[5].getParent().reorderChild(myDropPaper[5], Global.LAYER_UI+5);
			}
		}
		
	}
	
	@Override
	public int touchLocker(int lockerID, CGPoint touchLocation) {
		int selectLocker = super.touchLocker(lockerID, touchLocation);
		
		if(selectLocker == LOCKER_BLUE){
			if(isLockerOpen[LOCKER_BLUE] && myZoomLocker[LOCKER_BLUE].getVisible()){
				// The user data is a boxed Integer, whose hashCode equals its value.
				if (myScissors.getUserData().hashCode() == IS_HERE) {
					myScissors.setVisible(true);
				}else{
					myScissors.setVisible(false);
				}
			}else{
				myScissors.setVisible(false);
			}
		}
		
		return selectLocker;
	}
	
	@Override
	public int touchZoomLocker(int lockerID, CGPoint touchLocation) {
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);
		
		if(selectLocker != -1){
			if(!isLockerUnlocked[selectLocker]){
				// itemSelected is 1-based, so it indexes itemArray minus one. The item ID must
				// equal the locker ID to unlock it.
				if(itemSelected != -1 && itemArray[itemSelected-1] == selectLocker) {
					setLockerLock(selectLocker, true);
					removeItem(0);
				}
			}else{
				if(selectLocker == LOCKER_BLUE){
					if (myScissors.getUserData().hashCode() == IS_HERE) {
						myScissors.setVisible(true);
					}else{
						myScissors.setVisible(false);
					}
				}
			}
		}
		
		return selectLocker;
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		if(myScissors.getVisible()){
			myScissors.setVisible(false);
		}
	}
	
	@Override
	public	boolean	ccTouchesBegan(MotionEvent event){
		
		CGPoint 	touchLocation = new CGPoint();
		
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		if (!GameOver && !gameFinish) {

			if (itemSelected != -1) {
				// cut paper by scissors
				if (itemArray[itemSelected - 1] == SCISSORS_ID) {
					if(myToiletNode[SCENE_2].getVisible() && !haveAnyZoom()){
						for(int i = 0; i < NUM_PAPER; i++){
							// isTheRope also guards myDropPaper[i], which is null for papers that
							// cannot be cut. A rope that is already cut is skipped, so each is cut
							// once.
							if(myCutRope[i].getVisible() != true && isTheRope(i)){
								if(Util.onTouchSprite(myRope[i], touchLocation)){
									myCutRope[i].setVisible(true);
									myHangPaper[i].setVisible(false);
									myDropPaper[i].setVisible(true);
								}
							}
						}
					}
				}
			}else if(sceneKeyShowIn != -1){
				//get key
				if(gotKey == false && !haveAnyZoom() && myToiletNode[sceneKeyShowIn].getVisible()){
		    		if(Util.onTouchSprite(myKey, touchLocation)){
		    			gotKey = true;
		    			myKey.setVisible(false);
						setitemWithID("itm_key_blue-hd.png", LOCKER_BLUE, 0, true);
						return true;
		    		}
		    	}
				
				// get scissors
				Boolean isZoomLocker = false;
				if (myZoomLocker[LOCKER_BLUE] != null) {
					isZoomLocker = myZoomLocker[LOCKER_BLUE].getVisible();
				}
				// The scissors are taken only from the open, zoomed blue locker, and only while
				// visible, which marks them as still there.
				if (isLockerOpen[LOCKER_BLUE] && isZoomLocker) {
					if (myScissors.getVisible()) {
						if (Util.onTouchSprite(myScissors, touchLocation)) {
							myScissors.setUserData(NOT_HERE);
							setitemWithID("itm_scissors-hd.png", SCISSORS_ID,0, true);
							myScissors.setVisible(false);
							return true;
						}						
					}
					
				}
			}
            
		}
		
		return super.ccTouchesBegan(event);
	}
	
	/**
	 * Returns true when the 0-based index num belongs to a cuttable paper. For example, num 5 is
	 * paper 6, which is in cuttedPaper.
	 */
	public	Boolean	isTheRope(int num){
		
		for(int i = 0; i < NUM_CUT_PAPER; i++){
			if((num+1) == cuttedPaper[i]){
				return true;
			}
		}
		return false;
	}
	
	
	
	@Override
	public	void	ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
		super.ccAccelerometerChanged(accelX, accelY, accelZ);
		
	    if(!GameOver){
	    	// turn side -- flip scene.
			if (accelY < -0.5) {
				// Only the first tilt counts, and it picks the scene opposite the current one. A
				// tilt while in SCENE_1 puts the key in SCENE_2.
				if(sceneKeyShowIn == -1){
					if(myCurrToiletRoom == SCENE_1){
						sceneKeyShowIn = SCENE_2;
					}else{
						sceneKeyShowIn = SCENE_1;
					}
				}
			}
			
	    }
	    
	}
	
	public	void	winGame(){
        GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	@Override
	public	void	tick(float delta){
		super.tick(delta);
		
		// Re-evaluated each frame, so switching scenes hides the key, and it returns only while it
		// has not been taken.
		if(myCurrToiletRoom == sceneKeyShowIn){
			if(!gotKey){
				myKey.setVisible(true);
			}
		}else{
			myKey.setVisible(false);
		}

	}

}
