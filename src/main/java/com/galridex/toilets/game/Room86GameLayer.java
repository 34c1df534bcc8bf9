/*
 * Runs room 86, a two-scene puzzle in which a black cat blocks the way out. The player opens the
 * blue locker to take a frozen fish, thaws it in the wash stand zoom, and drops the melted fish on
 * the closed toilet in scene 2. That brings the cat back, calls winGame and unlocks the door,
 * after which a door tap clears the room. Touch handlers route input by the selected item and the
 * visible scene. The cat's mood lives in myCat's user data and decides which cat sprites the
 * animations and taps act on.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Room86GameLayer extends RoomGameLayer {
	public static int DOOR_X = 236;
	public static int DOOR_Y = 420;
	/**
	 * Item ids, compared against itemArray entries and passed to setitemWithID.
	 */
	public static int FROZEN_FISH = 1;
	public static int FISH = 2;
	/**
	 * Cat states, stored only as myCat's user data even while the door cat is the one shown; touch
	 * handlers read them back with Integer.parseInt.
	 */
	public static int NOT_HERE =0;
	public static int HERE =1;
	public static int BACK =2;
	public static int ANGRY =3;
	public static float SCREEN_WIDTH = Util.g_fBaseImageWidth;
	public static float SCREEN_HEIGHT = Util.g_fBaseImageHeight;
	
	
	/**
	 * Floor slopes for each scene, indexed by SCENE_1 and SCENE_2; calItemOnFloorPoint uses them
	 * to pull drops down onto the floor line.
	 */
	float [] leftSlope;
	float[] rightSlope;
	
	
	
	CCSprite myCat;
	CCSprite myCatEyes;
	CCSprite myCatAngry;
	CCSprite myCatRun;
	
	CCSprite myManyFish;
	CCSprite myZoomFrozenFish;
	CCSprite myZoomWaterFish;
	CCSprite myZoomFish;
	
	CCSprite myDoorCat;
	CCSprite myDoorCatEyes;
	CCSprite myDoorCatAngry;
	
	CCSprite frozenFish;
	CCSprite fish;
	CCSprite halfFish;
	
	/**
	 * opened records that the blue locker has been opened, so later visits show the freezing
	 * texture. fishIsHere gates taking a frozen fish from the locker and is set again whenever a
	 * fish is used up.
	 */
	boolean opened ;
	boolean fishIsHere;

	/**
	 * Hit rects checked with Util.onTouchRect: the fish drop zone in the wash stand zoom, and the
	 * tap zones of the cat in scene 2 and at the door in scene 1.
	 */
	CGRect washStandFishArea;
	CGRect catArea;
	CGRect catDoorArea;
	
	
	@Override
	public void createGame() {
		setIsAccelerometerEnabled(false);
		haveSpPaper = false;
		isMultiSelectItem = false;
		opened = false;
		fishIsHere= true;
		leftSlope = new float[2];
		rightSlope = new float[2];
		
		washStandFishArea = CGRect.make(60, 260, 600, 440);
		catArea = CGRect.make(260, 280, 150, 90);
		catDoorArea = CGRect.make(380,210, 150, 170);
		
		leftSlope[SCENE_1] = 0.25543478f;
		rightSlope[SCENE_1] = 77f/-238f;
		

		leftSlope[SCENE_2] = 94f/364f;
		rightSlope[SCENE_2] = 70f/-230f;
		
		// The cat and eye frames go into the shared cache before super.createGame and stageSetup,
		// because setCat builds sprites from these frame names and the animation methods look
		// frames up by name.
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("Cat_Animation-hd.plist");
		CCSpriteSheet catAnimation = CCSpriteSheet.spriteSheet("Cat_Animation-hd.png");
		addChild(catAnimation);
		
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("CatEye_Animation-hd.plist");
		CCSpriteSheet catEyeAnimation = CCSpriteSheet.spriteSheet("CatEye_Animation-hd.png");
		addChild(catEyeAnimation);
		super.createGame(86);
		stageSetup();
	}
	
	public void stageSetup(){
		
		// The blue locker is marked unlocked at once, so touchZoomLocker takes its open branch
		// instead of waiting for a key item.
		setUpLocker(LOCKER_BLUE,LOCKER_BLUE,SCENE_1);
		isLockerUnlocked[LOCKER_BLUE] = true;
		
		
		
		// Full-screen frozen fish overlay added straight to this layer above the locker zoom;
		// tapping it hands out the frozen fish item.
		myManyFish = CCSprite.sprite("obj_zoom_rocker_blue_many_frozen_fish-hd.png");
		myManyFish.setPosition(Util.pos(SCREEN_WIDTH/2, SCREEN_HEIGHT/2));
		addChild(myManyFish,Global.LAYER_UI+500);
		myManyFish.setVisible(false);
		
		
		// Three fish stages inside the wash stand zoom, all at the same spot and hidden: frozen,
		// frozen under water, then melted. ccTouchesEnded and unFrozenFish step through them.
		myZoomFrozenFish = CCSprite.sprite("obj_zoom_frozenfish_on_washstand-hd.png");
		myZoomFrozenFish.setPosition(320, 400);
		myWashStandZoom.addChild(myZoomFrozenFish,Global.LAYER_UI+100);
		myZoomFrozenFish.setVisible(false);
		
		myZoomWaterFish = CCSprite.sprite("obj_zoom_frozenfish_on_washstand_with_water-hd.png");
		myZoomWaterFish.setPosition(320, 400);
		myWashStandZoom.addChild(myZoomWaterFish,Global.LAYER_UI+100);
		myZoomWaterFish.setVisible(false);
		
		myZoomFish = CCSprite.sprite("obj_zoom_meltfish_on_washstand-hd.png");
		myZoomFish.setPosition(320, 400);
		myWashStandZoom.addChild(myZoomFish,Global.LAYER_UI+100);
		myZoomFish.setVisible(false);
		
		
		
		// Order matters: setCat creates both cat sets before setCatAngry starts their shake. The
		// cat begins at the door, so the state is set to NOT_HERE and the animations restart on
		// the now-visible door cat.
		setCat();
		setCatAngry();
		myCat.setUserData(NOT_HERE);
		setDoorCatExist(true);
		runCatNormalAnimation();
		runCatEyeNormalAnimation();
		
	}
	/**
	 * Builds two copies of the cat: myCat with its angry and escape sprites in scene 2, and
	 * myDoorCat with its angry twin in scene 1. The angry sprites start fully transparent rather
	 * than hidden, so the fades in runCatAngryAnimation can reveal them.
	 */
	public void setCat(){
		myCat = CCSprite.sprite("obj_black_cat01.png",true);
		myCat.setPosition(Util.pos(370, 354));
		myToiletNode[SCENE_2].addChild(myCat,Global.LAYER_UI+20);
		myCat.setUserData(HERE);
		
		myDoorCat = CCSprite.sprite("obj_black_cat01.png",true);
		myDoorCat.setPosition(Util.pos(480, 280));
		myToiletNode[SCENE_1].addChild(myDoorCat,Global.LAYER_UI+20);
		myDoorCat.setVisible(false);
		
		
		myCatRun = CCSprite.sprite("obj_black_cat_escape.png",true);
		myCatRun.setPosition(Util.pos(222, 360));
		myToiletNode[SCENE_2].addChild(myCatRun,Global.LAYER_UI+20);
		myCatRun.setVisible(false);
		
		
		myCatAngry = CCSprite.sprite("obj_black_cat_angry.png",true);
		myCatAngry.setPosition(Util.pos(370, 354));
		myToiletNode[SCENE_2].addChild(myCatAngry,Global.LAYER_UI+20);
		myCatAngry.setOpacity(0);
		
		myDoorCatAngry = CCSprite.sprite("obj_black_cat_angry.png",true);
		myDoorCatAngry.setPosition(Util.pos(480, 280));
		myToiletNode[SCENE_1].addChild(myDoorCatAngry,Global.LAYER_UI+20);
		myDoorCatAngry.setOpacity(0);
		
		
		// myCat is still visible here, so the animation lands on it. The angry sprites must
		// already exist, because setCatEyes calls runCatEyeNormalAnimation, which sets their
		// opacity.
		runCatNormalAnimation();
		setCatEyes();
		
	}
	/**
	 * Three frames at 0.3 s each loop forever on whichever cat is visible, myCat first, else the
	 * door cat. stopAllActions clears any older loop, so this can be called again after
	 * setDoorCatExist switches cats.
	 */
	public void runCatNormalAnimation(){
		ArrayList<CCSpriteFrame> readyFrames = new ArrayList<CCSpriteFrame> ();
		CCSpriteFrame frame1;
		frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat01.png");
		CCSpriteFrame frame2;
		frame2 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat02.png");
		CCSpriteFrame frame3;
		frame3 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat03.png");
		
		
		
		readyFrames.add(frame1);	
		readyFrames.add(frame2);	
		readyFrames.add(frame3);
		CCAnimation animateReady = CCAnimation.animation("catani", 0.3f, readyFrames);
		CCAnimate catAction = CCAnimate.action(animateReady);
		
		CCRepeatForever repeat = CCRepeatForever.action(catAction);
		repeat.setTag(1);
		
		if(myCat.getVisible()){
			myCat.stopAllActions();
			myCat.runAction(repeat);
		}else{
			myDoorCat.stopAllActions();
			myDoorCat.runAction(repeat);
		}
		
	}
	/**
	 * Exactly one of the two cats is visible after this call; most methods here use myCat's
	 * visibility to decide which one to act on.
	 */
	public void setDoorCatExist( Boolean flag){
		myCat.setVisible(!flag);
		myDoorCat.setVisible(flag);
	}
	public void setCatEyes(){
		
		myCatEyes = CCSprite.sprite("obj_black_cat_eye_open.png",true);
		// The eyes are children of each cat body, centred on it, so they follow the body.
		myCatEyes.setPosition(myCat.getContentSize().width/2, myCat.getContentSize().height/2);
		myCat.addChild(myCatEyes,Global.LAYER_UI+1);
		
		myDoorCatEyes = CCSprite.sprite("obj_black_cat_eye_open.png",true);
		myDoorCatEyes.setPosition(myDoorCat.getContentSize().width/2, myDoorCat.getContentSize().height/2);
		myDoorCat.addChild(myDoorCatEyes,Global.LAYER_UI+1);
		
		runCatEyeNormalAnimation();
		
		
	}
	
	/**
	 * Resets both cats to the calm look, then loops a blink on the visible cat's eyes: a 1.5 s
	 * wait plus six frames at 0.15 s, a 2.4 s cycle with two blinks.
	 */
	public void runCatEyeNormalAnimation(){
		myCatAngry.setOpacity(0);
		myCatEyes.setOpacity(255);
		myCat.setOpacity(255);
		myDoorCatAngry.setOpacity(0);
		myDoorCatEyes.setOpacity(255);
		myDoorCat.setOpacity(255);
		ArrayList<CCSpriteFrame> readyFrames = new ArrayList<CCSpriteFrame> ();
		CCSpriteFrame frame1;
		frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat_eye_open.png");
		readyFrames.add(frame1);	
		frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat_eye_close.png");
		readyFrames.add(frame1);	
		frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat_eye_open.png");
		readyFrames.add(frame1);	
		frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat_eye_open.png");
		readyFrames.add(frame1);	
		frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat_eye_close.png");
		readyFrames.add(frame1);	
		frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat_eye_open.png");
		readyFrames.add(frame1);	
		
		CCAnimation animateReady = CCAnimation.animation("catEyeani", 0.15f, readyFrames);
		CCAnimate catAction = CCAnimate.action(animateReady);
		CCRepeatForever repeat = CCRepeatForever.action(CCSequence.actions(CCDelayTime.action(1.5f),catAction));
		repeat.setTag(2);
		
		
		if(myCat.getVisible()){
			myCatEyes.stopAllActions();
			myCatEyes.runAction(repeat);
		}else{
			myDoorCatEyes.stopAllActions();
			myDoorCatEyes.runAction(repeat);
		}
	}
	
	public void setCatAngry(){
		
		// Shake of +3, -6, +3 points over 0.1 s, so each cycle ends where it began and the sprite
		// never drifts. It runs forever but shows only while the angry sprite is faded in. Each
		// sprite gets its own action object.
		CCRepeatForever repeat = CCRepeatForever.action(
				CCSequence.actions(
						CCMoveBy.action(0.025f, CGPoint.ccp(0,3)),
						CCMoveBy.action(0.05f, CGPoint.ccp(0,-6)),
						CCMoveBy.action(0.025f, CGPoint.ccp(0,3))));
		CCRepeatForever repeat2 = CCRepeatForever.action(
				CCSequence.actions(
						CCMoveBy.action(0.025f, CGPoint.ccp(0,3)),
						CCMoveBy.action(0.05f, CGPoint.ccp(0,-6)),
						CCMoveBy.action(0.025f, CGPoint.ccp(0,3))));

		myCatAngry.runAction(repeat);
		myDoorCatAngry.runAction(repeat2);
	}
	/**
	 * Swaps the visible cat to its angry pose with 0.1 s fades and plays the sound; after a
	 * further 0.5 s, backToNormal reverses it. The state is ANGRY meanwhile, which makes the cat
	 * tap checks in ccTouchesBegan fail, so repeated taps do not stack.
	 */
	public void runCatAngryAnimation(){
		
		if(myCat.getVisible()){
			myCatAngry.runAction(CCFadeIn.action(0.1f));
			myCatEyes.runAction(CCFadeOut.action(0.1f));
			myCat.runAction(CCSequence.actions(CCFadeOut.action(0.1f),CCDelayTime.action(0.5f),CCCallFunc.action( this,"backToNormal")));
		}else{
			myDoorCatAngry.runAction(CCFadeIn.action(0.1f));
			myDoorCatEyes.runAction(CCFadeOut.action(0.1f));
			myDoorCat.runAction(CCSequence.actions(CCFadeOut.action(0.1f),CCDelayTime.action(0.5f),CCCallFunc.action( this,"backToNormal")));
		}
		Global.playEff(Global.EFF_ROOM32);
		myCat.setUserData(ANGRY);
	}
	
	/**
	 * Restores the calm pose and picks the state from which cat is visible: HERE for myCat,
	 * NOT_HERE for the door cat.
	 */
	public void backToNormal(){
		
		if(myCat.getVisible()){
			myCat.runAction(CCFadeIn.action(0.1f));
			myCatAngry.runAction(CCFadeOut.action(0.1f));
			myCatEyes.runAction(CCFadeIn.action(0.1f));
			myCat.setUserData(HERE);
		}else{
			myDoorCat.runAction(CCFadeIn.action(0.1f));
			myDoorCatAngry.runAction(CCFadeOut.action(0.1f));
			myDoorCatEyes.runAction(CCFadeIn.action(0.1f));
			myCat.setUserData(NOT_HERE);
		}

	}
	
	/**
	 * Hides the sitting cat and slides the running sprite past the left edge over 1 s; catEscape
	 * then moves the cat to the door.
	 */
	public void runCatEscapeAnimation(){
		myCat.setVisible(false);
		myCatAngry.setVisible(false);
		myCatRun.setVisible(true);
		
		myCatRun.runAction(CCSequence.actions(CCMoveTo.action(1f, Util.pos(-myCatRun.getContentSize().width, 250)),CCCallFunc.action( this,"catEscape")));
	}
	
	public void catEscape(){
		
		myCat.setUserData(NOT_HERE);
		setDoorCatExist(true);
		runCatNormalAnimation();
		runCatEyeNormalAnimation();
		
	}
	
	/**
	 * Runs the flipped escape sprite in from (0, 568) to the sitting spot (222, 360) over 1 s,
	 * then CatBack swaps in the sitting cat.
	 */
	public void runCatBackAnimation(){
		
		myDoorCat.setVisible(false);
		myDoorCatAngry.setVisible(false);
		myCatRun.setVisible(true);
		myCatRun.setFlipX(true);
		myCatRun.setPosition(Util.pos(0, 568));
		
		myCatRun.runAction(CCSequence.actions(CCMoveTo.action(1f, Util.pos(222, 360)),CCCallFunc.action( this,"CatBack")));
	}
	
	/**
	 * Relies on fish and halfFish having been created by the fish drop in ccTouchesBegan; the
	 * whole fish is swapped for the half-eaten one. The BACK state also blocks toilet taps in
	 * touchToiletStand.
	 */
	public void CatBack(){
		
		myCatRun.setVisible(false);
		myCat.setUserData(BACK);
		setDoorCatExist(false);
		runCatNormalAnimation();
		runCatEyeNormalAnimation();
		fish.setVisible(false);
		halfFish.setVisible(true);
	}
	public Boolean haveAnyZoom(){
		return super.haveAnyZoom();
	}

	@Override
	public int touchLocker(int lockerID,CGPoint touchLocation) {
		int selectLocker = super.touchLocker(lockerID, touchLocation);
		
		// On later visits to the opened blue locker, the zoom shows the freezing texture and, when
		// the zoom is up, the frozen fish overlay.
		if(selectLocker == LOCKER_BLUE && opened){
			myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_freezing-hd.png").getTexture());
			if(myZoomLocker[lockerID].getVisible()){
				myManyFish.setVisible(true);
			}
			
		}
		return selectLocker;
	}
	@Override
	public int touchZoomLocker(int lockerID,CGPoint touchLocation) {
		
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);
		
		
		if(selectLocker != -1){
			// A locked locker opens when the selected item's id equals the locker id; the item is
			// then consumed.
			if(!isLockerUnlocked[selectLocker]){
				if(itemSelected != -1){
					if(itemArray[itemSelected - 1] == selectLocker ){
						setLockerLock(selectLocker, true);
						removeItem(0);
					}	
				}
			}else{
				// Opening locker 0 switches to the freezing texture, shows the fish overlay and
				// sets opened for touchLocker.
				if(selectLocker == 0){
					myZoomLocker[lockerID].setTexture(CCSprite.sprite("obj_zoom_rocker_blue_freezing-hd.png").getTexture());
					myManyFish.setVisible(true);
					opened = true;
				}		
			}
		}
		return selectLocker;
	}

	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		// Door taps are ignored during the fade-in or while any zoom is open. Returns true only
		// when the door area in scene 1 was hit.
		if(GameFadeIn == true){
			return false;
		}
		else if(haveAnyZoom()){
			return false;
		}
		
		else{
			if(myToiletNode[SCENE_1].getVisible()){

				if(Util.onTouchSprite(doorArea, touchLocation)){
					// Before winGame the door only knocks and angers the cat; afterwards a tap on
					// the closed door opens it and calls GameClear.
					if(!gameFinish){
						Global.playEff(Global.EFF_DOOR);
						runCatAngryAnimation();
					}else{
						if(myDoorStatus == DOOR_CLOSED){
							Global.playEff(Global.EFF_DOOROPEN);
							setDoorStatus(DOOR_OPENED);
							if(doorLight != null)
								doorLight.setVisible(false);
							if(keyCardReader != null)
								keyCardReader.setVisible(false);
							GameClear();
						}
						
					}
					return true;
				}
				
			}	
		}
		
		return false;
	}
	
	public void unFrozenFish(){ 
		myZoomWaterFish.setVisible(false);
		myZoomFish.setVisible(true);
		myWashStandWater.setVisible(false);
	}
	
	public void touchToiletStand(CGPoint touchLocation)
	{
        // The toilet ignores taps while a zoom or fade is active, in scene 1, and once the cat is
        // BACK, so its status stays as it was when the cat returned.
        if(haveAnyZoom() || GameFadeIn || myToiletNode[SCENE_1].getVisible() || Integer.parseInt(myCat.getUserData().toString()) == BACK){
            return;
        }
        else if (Util.onTouchSprite(myToiletArea, touchLocation)){
            // With the rug enabled on a closed toilet, a tap toggles the rug instead of changing
            // status; otherwise the status advances and wraps to 0 after TOILET_STATUS_COUNT - 1.
            if(isEnableToiletRug == true && myToiletStatus == TOILET_CLOSED){
                
                if (myToiletRug.getVisible()){
                    myToiletRug.setVisible(false);
                    myTouchToilet[TOILET_CLOSED].setVisible(true);
                }
                else{
                    myToiletRug.setVisible(true);
                    myTouchToilet[TOILET_CLOSED].setVisible(false);
                }
            }
            else{
                setToiletStatus((myToiletStatus + 1)%TOILET_STATUS_COUNT);
                
            }
        
        }
        else if(Util.onTouchSprite(myToiletStandArea, touchLocation)){
            // The stand advances the status only when no rug covers it.
            if((isEnableToiletRug == false) || (myToiletRug.getVisible() == false)){
                setToiletStatus((myToiletStatus + 1)%TOILET_STATUS_COUNT);
            }
        }
	}

	/**
	 * Called after the door cat eats a dropped fish: hides the leftover, uses up the item and lets
	 * the locker give another frozen fish.
	 */
	public void clearfish(){
		fishIsHere = true;
		halfFish.setVisible(false);
		removeItem(0);
		
	}
	
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

	
		// Puzzle touches are handled only before game over or finish. itemArray is indexed with
		// itemSelected - 1 to get the selected item's id.
		if(GameOver == false && gameFinish == false ){
			if(itemSelected != -1){
				
				if(itemArray[itemSelected - 1] == FROZEN_FISH){
					// A frozen fish dropped on the wash stand zoom appears there and leaves the
					// inventory.
					if(myWashStandZoomFlag && Util.onTouchRect(washStandFishArea,touchLocation)){
						myZoomFrozenFish.setVisible(true);
						removeItem(0);
						return true;
					}
				}
				
				
				if(itemArray[itemSelected - 1] == FISH){
					
					if(haveAnyZoom()){
					}else{
						// Drops at y 100 or below are not placed.
						if(touchLocation.y > 100){
							
							if(myToiletNode[SCENE_2].getVisible()){
								
								
								// In scene 2 the fish is placed only with the toilet closed;
								// otherwise the touch is consumed with nothing placed.
								CGPoint fishPos = calItemOnFloorPoint(touchLocation);
								
								if(myToiletStatus == TOILET_CLOSED){
								removeItem(0);
								fishIsHere = true;
								
								
								fish = CCSprite.sprite("obj_put_melt_fish-hd.png");
								halfFish = CCSprite.sprite("obj_half_eaten_fish-hd.png");
								fish.setPosition(fishPos);
								halfFish.setPosition(fishPos);
								
								// Fish dropped on the closed toilet lures the cat back and clears the room
								if(fishPos.x == Util.pos(272, 304).x && fishPos.y == Util.pos(272, 304).y){
									if(myToiletStatus == TOILET_CLOSED){
										fishPos.x = 290;
										fishPos.y = 316;
										fishPos = Util.pos(290, 316);
										fish.setPosition(fishPos);
										halfFish.setPosition(fishPos);
										myToiletNode[SCENE_2].addChild(fish,Global.LAYER_UI+20);
										myToiletNode[SCENE_2].addChild(halfFish,Global.LAYER_UI+20);
										halfFish.setVisible(false);
										runCatBackAnimation();
										winGame();
									}
									return true;
								}
								else{
									// Any other floor spot leaves the melted fish lying there,
									// below the cat's layer.
									myToiletNode[SCENE_2].addChild(fish,Global.LAYER_UI+5);
								}
								}
								
								
								return true;
							}else{
								// In scene 1 the door cat eats the fish at once. Its move targets
								// its own position, so the move acts as a 1 s wait before
								// clearfish.
								halfFish = CCSprite.sprite("obj_half_eaten_fish-hd.png");
								halfFish.setPosition(Util.pos(400,240));
								myToiletNode[SCENE_1].addChild(halfFish,Global.LAYER_UI+20);
								Global.playEff(Global.EFF_CAT_EAT);
								myDoorCat.runAction(CCSequence.actions(CCMoveTo.action(1f, Util.pos(480,280)),CCCallFunc.action( this,"clearfish")));
							}
						}
					}

				}
				
				if(itemArray[itemSelected - 1] == FROZEN_FISH){
					if(haveAnyZoom()){

					}else{
						// A frozen fish dropped on the scene 1 floor stays there and the cat gets
						// angry.
						if(myToiletNode[SCENE_1].getVisible()){
							if(touchLocation.y > 100){
								
								CGPoint fishPos = calItemOnFloorPoint(touchLocation);
								removeItem(0);
								fishIsHere = true;
								frozenFish = CCSprite.sprite("obj_put_frozen_fish-hd.png");
								frozenFish.setPosition(fishPos);
								myToiletNode[SCENE_1].addChild(frozenFish,Global.LAYER_UI+5);
								if(myToiletNode[SCENE_1].getVisible())
									runCatAngryAnimation();
								return true;
							}
						}
					}
				}
				
				
			}else{
				if(myManyFish.getVisible()){
					if(Util.onTouchSprite(myManyFish, touchLocation)){
						
						// fishIsHere limits the locker to one frozen fish until that fish is used
						// up.
						if(fishIsHere){
							setitemWithID("itm_frozen_fish-hd.png", FROZEN_FISH, 0, true);
							fishIsHere = false;
						}
					}
				}
				
				if(myZoomFish.getVisible()){
					if(Util.onTouchSprite(myZoomFish, touchLocation)){
						// Taking the melted fish hides it, so it can be taken only once.
						setitemWithID("itm_fish-hd.png", FISH, 0, true);
						myZoomFish.setVisible(false);
					}
				}
				
				// Tapping a calm cat in either scene angers it; the state check keeps the cat that
				// is not visible from reacting.
				if(myCat.getVisible()&& myToiletNode[SCENE_2].getVisible()){
					if(Integer.parseInt(myCat.getUserData().toString()) == HERE && Util.onTouchRect(catArea, touchLocation)){
						runCatAngryAnimation();
						return true;
					}	
				}
				
				if(myDoorCat.getVisible() && myToiletNode[SCENE_1].getVisible()){
					if(Integer.parseInt(myCat.getUserData().toString()) == NOT_HERE && Util.onTouchRect(catDoorArea, touchLocation) && !haveAnyZoom()){
						runCatAngryAnimation();
						return true;
					}
				}
			}
		}
		
		// All other touches go on to the base room handling.
		super.ccTouchesBegan(event);
		return true;
	}
	
	public void onToiletClicked(Object Sender)
	{
		super.onToiletClicked(Sender);
	}
	
	public void onToiletLeverClicked(Object Sender)
	{
		super.onToiletLeverClicked(Sender);
	}
	
	public void onTowelClicked(Object Sender)
	{
		super.onTowelClicked(Sender);
	}
	
	public void onZoomCancelClicked(Object Sender)
	{
		// The frozen fish overlay sits on this layer, not in the zoom, so it is hidden here before
		// the zoom closes.
		myManyFish.setVisible(false);
		super.onZoomCancelClicked(Sender);
	}
	 
	public boolean ccTouchesMoved(MotionEvent event)
	{
		return super.ccTouchesMoved(event);
	}

	public boolean ccTouchesEnded(MotionEvent event)
	{
	     boolean ret = true;
		 // After the win every touch end is swallowed before the base class sees it.
		 if(gameFinish) return true;
	     
		 if(!GameOver && myWashStandWater.getVisible()){
	         // A frozen fish in the water-filled wash stand becomes the water stage, and 3 s later
	         // unFrozenFish shows the melted fish and hides the water.
	         if(myZoomFrozenFish.getVisible()){
	        	 myZoomFrozenFish.setVisible(false);
	        	 myZoomWaterFish.setVisible(true);
	        	 runAction(CCSequence.actions(CCDelayTime.action(3f),CCCallFunc.action( this,"unFrozenFish")));
	         }
	     }
	     ret = super.ccTouchesEnded(event);
	     return ret;
	}
	
	// Projects a touch point onto the floor of the visible scene
	public CGPoint calItemOnFloorPoint(CGPoint touchpoint)
	{
		float toiletLeft;
		float toiletRight;
		CGPoint result;
		// Works in base image coordinates by undoing the screen scale, and converts back with
		// Util.pos before returning.
		result = CGPoint.ccp((touchpoint.x*Util.scaleX_reverse), (touchpoint.y*Util.scaleY_reverse));
		if(myToiletNode[SCENE_1].getVisible()){
			// The scene 1 floor is a line peaking at (368, 264) and falling to both sides; a drop
			// above it is pulled down onto it, one below keeps its y. Example: x 200 gives 264 -
			// 168 * 0.2554, about 221.1; x 500 gives 264 - (-132) * (-0.3235), about 221.3.
			if(result.x <= 368){
				float newY = 264-(368 - result.x)*leftSlope[SCENE_1];
				if(result.y > newY){
					result = Util.pos(result.x, newY);
					return result;
					
				}
			}
			else if(result.x > 368){
				
				float newY = 264-(368 - result.x)*rightSlope[SCENE_1];
				if(result.y > newY){
					result = Util.pos(result.x, newY);
					return result;
					
				}
			}
		}
		else if(myToiletNode[SCENE_2].getVisible()){
			 // Scene 2 snaps any x from 130 left to 85 right of the toilet stand to the fixed
			 // toilet spot (272, 304), which ccTouchesBegan checks for.
			 toiletLeft = (myToiletStandArea.getPosition().x*Util.scaleX_reverse)-130;
			 toiletRight = (myToiletStandArea.getPosition().x*Util.scaleX_reverse)+85;
			 
			if(result.x >= toiletLeft && result.x <= toiletRight){
				result = CGPoint.ccp( 272, 304);
				result = Util.pos(result.x, result.y);
				return result;
			}
			
			// Outside the toilet range the scene 2 floor works like scene 1, peaking at (364,
			// 282).
			if(result.x <= 364){
				float newY = 282-(364 - result.x)*leftSlope[SCENE_2];
				if(result.y > newY){
					result = Util.pos(result.x, newY);
					return result;
					
				}
				
			}
			else if(result.x > 364){
				float newY = 282-(364 - result.x)*rightSlope[SCENE_2];
				if(result.y > newY){
					result = Util.pos(result.x, newY);
					return result;
					
				}
				
			}	
		}

		// Reached when no branch clamped the point; only the scaling is applied.
		result = Util.pos(result.x, result.y);
		return result;
		
	}

	/**
	 * Marks the room cleared and finished and unlocks the door, which touchDoorEvent then opens.
	 * The finished flag also stops the puzzle branches of the touch handlers.
	 */
	public void winGame()
	{
	    GameClear = true;
	    gameFinish = true;
	    unLockDoor();

	}
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
	}
}
