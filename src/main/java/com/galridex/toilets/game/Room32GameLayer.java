/*
 * Runs a toilet-room level in which a cat on the second scene's toilet blocks the toilet stand.
 * Flushing the lever makes the cat run to the door in the first scene. The player then takes a
 * gold key that unlocks the locked door, and takes a bonito from a vase. Dropping the bonito on
 * the toilet spot brings the cat back and wins the game. The cat's state lives in myCat's user
 * data and is read through hashCode. Which of myCat or myDoorCat is visible decides which sprites
 * every animation and state change targets.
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
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;

public class Room32GameLayer extends RoomGameLayer {

	/**
	 * Cat and vase state codes, stored as boxed user data; an Integer's hashCode equals its value,
	 * so the hashCode comparisons below compare these codes directly.
	 */
	protected int NOT_HERE = 0;
	protected int HERE = 1;
	protected int BACK = 2;
	protected int ANGRY = 3;
	/**
	 * Item IDs compared against itemArray entries; they share numeric values with the state codes
	 * but are never mixed with them.
	 */
	protected int GOLD_KEY = 3;
	protected int BONITO = 1;
	
	protected CCSprite myCat;
	protected CCSprite myCatRun;
	protected CCSprite myDoorCat;
	protected CCSprite myCatAngry;
	protected CCSprite myDoorCatAngry;
	protected CCSprite myVase;
	protected CCSprite myKey;
	
	protected CCSprite myCatEyes;
	protected CCSprite myDoorCatEyes;
	
	/**
	 * Invisible touch boxes made by scaling a blank sprite to 150x90 and 150x170, used as hit
	 * areas for the sitting cat and the door cat.
	 */
	protected CCSprite catArea;
	protected CCSprite catDoorArea;
	/**
	 * Per-scene slopes of the floor's back edge on each side of its midpoint, used by
	 * calItemOnFloorPoint to keep dropped items on the floor.
	 */
	protected float[] leftSlope;
	protected float[] rightSlope;
	
	protected CCSprite myBonito;
	protected Boolean isBonitoExist;
	
	@Override
	public void createGame() {
		setIsAccelerometerEnabled(false);
		isBonitoExist = false;
		leftSlope = new float[2];
		rightSlope = new float[2];
		catArea = CCSprite.sprite("none.png");
		catArea.setScaleX(150);
		catArea.setScaleY(90);
		catArea.setPosition(Util.pos(335, 325));
		addChild(catArea,Global.LAYER_UI + 999);
		catArea.setVisible(false);
		
		catDoorArea = CCSprite.sprite("none.png");
		catDoorArea.setScaleX(150);
		catDoorArea.setScaleY(170);
		catDoorArea.setPosition(Util.pos(455, 275));
		addChild(catDoorArea,Global.LAYER_UI + 999);
		catDoorArea.setVisible(false);
		
		// The arrays have length 2, so SCENE_1 and SCENE_2 must index 0 or 1.
		leftSlope[SCENE_1] = 0.25543478f;
		rightSlope[SCENE_1] = -0.32352942f;
		leftSlope[SCENE_2] = 0.25824177f;
		rightSlope[SCENE_2] = -0.3043478f;
		
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		
		// The cat sprites are created by frame name and the animations look frames up in the
		// shared cache, so both sheets must be loaded before setCat runs.
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(
				"Cat_Animation-hd.plist");
		CCSpriteSheet catAnimation = CCSpriteSheet.spriteSheet("Cat_Animation-hd.png");
		addChild(catAnimation);
		
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(
				"CatEye_Animation-hd.plist");
		CCSpriteSheet catEyeAnimation = CCSpriteSheet.spriteSheet("CatEye_Animation-hd.png");
		addChild(catEyeAnimation);
		
		
		// stageSetup and the next line use myToiletNode and myFlowerVase, so they must come after
		// the base setup.
		super.createGame(32);
		
		
		// The base vase is hidden and replaced by myVase, which holds the bonito.
		myFlowerVase.setVisible(false);
		
		stageSetup();
		
	}
	
	public void stageSetup() {
		myVase = CCSprite.sprite("obj_flower_vase_with_bonito-hd.png");
		myVase.setPosition(Util.pos(FLOWER_X, FLOWER_Y));
		myToiletNode[SCENE_2].addChild(myVase,Global.LAYER_UI + 11);
		// HERE means the bonito has not been taken yet.
		myVase.setUserData(HERE);
		
		// setCat must run before setCatAngry, because setCatAngry starts actions on sprites
		// created in setCat.
		setCat();
		setCatAngry();
		
		myKey = CCSprite.sprite("obj_key_gold2-hd.png");
		myKey.setPosition(Util.pos(272, 304));
		myToiletNode[SCENE_2].addChild(myKey,Global.LAYER_UI + 21);
		// The key's visibility later doubles as its taken flag.
		myKey.setUserData(HERE);
		
		myBonito = null;
		
	}
	
	/**
	 * Creates the sitting cat (visible, SCENE_2) and the door cat (hidden, SCENE_1), each with an
	 * angry overlay at the same position. The overlays start at opacity 0 so they can fade in over
	 * the normal sprite.
	 */
	public void setCat() {
		myCat = CCSprite.sprite("obj_black_cat01.png",true);
		myCat.setPosition(Util.pos(370, 354));
		myToiletNode[SCENE_2].addChild(myCat,Global.LAYER_UI + 20);
		myCat.setUserData(HERE);
		
		myDoorCat = CCSprite.sprite("obj_black_cat01.png",true);
		myDoorCat.setPosition(Util.pos(480, 280));
		myToiletNode[SCENE_1].addChild(myDoorCat,Global.LAYER_UI + 20);
		myDoorCat.setVisible(false);
		
		myCatRun = CCSprite.sprite("obj_black_cat_escape.png",true);
		myCatRun.setPosition(Util.pos(222, 360));
		myToiletNode[SCENE_2].addChild(myCatRun,Global.LAYER_UI + 20);
		myCatRun.setVisible(false);
		
		myCatAngry = CCSprite.sprite("obj_black_cat_angry.png",true);
		myCatAngry.setPosition(Util.pos(370, 354));
		myToiletNode[SCENE_2].addChild(myCatAngry,Global.LAYER_UI + 20);
		myCatAngry.setOpacity(0);
		
		myDoorCatAngry = CCSprite.sprite("obj_black_cat_angry.png",true);
		myDoorCatAngry.setPosition(Util.pos(480, 280));
		myToiletNode[SCENE_1].addChild(myDoorCatAngry,Global.LAYER_UI + 20);
		myDoorCatAngry.setOpacity(0);
		
		// myCat is visible here, so the loops start on the sitting cat; setCatEyes must follow
		// because the eyes are children of the cats.
		runCatNormalAnimation();
		setCatEyes();
		
	}		
	
	/**
	 * Loops three frames at 0.3s each (0.9s per cycle) on whichever cat is visible. stopAllActions
	 * runs first so repeated calls do not stack loops, but it also cancels any fade running on
	 * that sprite.
	 */
	public void runCatNormalAnimation() {
		ArrayList<CCSpriteFrame> readyFrames = new ArrayList<CCSpriteFrame>();
		CCSpriteFrame frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat01.png");
		CCSpriteFrame frame2 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat02.png");
		CCSpriteFrame frame3 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat03.png");
		readyFrames.add(frame1);
		readyFrames.add(frame2);
		readyFrames.add(frame3);
		
		CCAnimation animateReady = CCAnimation.animation("catani", 0.3f, readyFrames);
		CCAnimate catAction = CCAnimate.action(animateReady);
		CCRepeatForever repeat = CCRepeatForever.action(catAction);
		repeat.setTag(1);
		
		if(myCat.getVisible()) {
			myCat.stopAllActions();
			myCat.runAction(repeat);
		} else {
			myDoorCat.stopAllActions();
			myDoorCat.runAction(repeat);
		}
	}
	
	public void setDoorCatExist(Boolean exist) {
		myCat.setVisible(!exist);
		myDoorCat.setVisible(exist);
	}
	
	/**
	 * Eyes are centred children of each cat, so they follow the cat's position.
	 */
	public void setCatEyes() {
		myCatEyes = CCSprite.sprite("obj_black_cat_eye_open.png",true);
		myCatEyes.setPosition(myCat.getContentSize().width/2, myCat.getContentSize().height/2);
		myCat.addChild(myCatEyes,Global.LAYER_UI + 1);
		
		myDoorCatEyes = CCSprite.sprite("obj_black_cat_eye_open.png",true);
		myDoorCatEyes.setPosition(myDoorCat.getContentSize().width/2, myDoorCat.getContentSize().height/2);
		myDoorCat.addChild(myDoorCatEyes,Global.LAYER_UI + 1);
		
		runCatEyeNormalAnimation();
	}
	
	/**
	 * First undoes the opacity changes left by runCatAngryAnimation. The blink is six 0.15s frames
	 * (0.9s) after a 1.5s pause, a 2.4s cycle.
	 */
	public void runCatEyeNormalAnimation() {
		myCatAngry.setOpacity(0);
		myCatEyes.setOpacity(255);
		myCat.setOpacity(255);
		
		myDoorCatAngry.setOpacity(0);
		myDoorCatEyes.setOpacity(255);
		myDoorCat.setOpacity(255);
		
		ArrayList<CCSpriteFrame> readyFrames = new ArrayList<CCSpriteFrame>();
		CCSpriteFrame frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_black_cat_eye_open.png");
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
		
		if(myCat.getVisible()) {
			myCatEyes.stopAllActions();
			myCatEyes.runAction(repeat);
		} else {
			myDoorCatEyes.stopAllActions();
			myDoorCatEyes.runAction(repeat);
		}
		
	}
	
	
	/**
	 * A 0.1s shake of up 3, down 6, up 3 that nets zero movement. It uses two separate action
	 * objects because one action instance cannot run on two nodes. The shake runs forever even
	 * while the overlays are transparent.
	 */
	public void setCatAngry() {
		CCRepeatForever repeat = CCRepeatForever.action(
				CCSequence.actions(
						CCMoveBy.action(0.025f, CGPoint.ccp(0, 3)),
						CCMoveBy.action(0.05f, CGPoint.ccp(0, -6)),
						CCMoveBy.action(0.025f, CGPoint.ccp(0, 3))
						));
		
		CCRepeatForever repeat2 = CCRepeatForever.action(
				CCSequence.actions(
						CCMoveBy.action(0.025f, CGPoint.ccp(0, 3)),
						CCMoveBy.action(0.05f, CGPoint.ccp(0, -6)),
						CCMoveBy.action(0.025f, CGPoint.ccp(0, 3))
						));
		
		myCatAngry.runAction(repeat);
		myDoorCatAngry.runAction(repeat2);
		
	}
	
	/**
	 * Fades the angry overlay in and the cat and its eyes out over 0.1s, then calls backToNormal
	 * by name 0.5s later, so renaming that method breaks the callback. The state becomes ANGRY,
	 * which blocks both cat tap handlers until backToNormal runs.
	 */
	public void runCatAngryAnimation() {
		
		if(myCat.getVisible()) {
			myCatAngry.runAction(CCFadeIn.action(0.1f));
			myCatEyes.runAction(CCFadeOut.action(0.1f));
			myCat.runAction(CCSequence.actions(
					CCFadeOut.action(0.1f),
					CCDelayTime.action(0.5f),
					CCCallFunc.action(this,"backToNormal")
					));
			
			
		} else {
			myDoorCatAngry.runAction(CCFadeIn.action(0.1f));
			myDoorCatEyes.runAction(CCFadeOut.action(0.1f));
			myDoorCat.runAction(CCSequence.actions(
					CCFadeOut.action(0.1f),
					CCDelayTime.action(0.5f),
					CCCallFunc.action(this,"backToNormal")
					));
		}
		
		Global.playEff(Global.EFF_ROOM32);
		myCat.setUserData(ANGRY);
		
	}
	
	/**
	 * Sets the state from whichever cat is visible at callback time. If the lever made the cat
	 * escape while it was ANGRY, myCat is hidden by then, so the door cat is restored and the
	 * state becomes NOT_HERE.
	 */
	public void backToNormal() {
		if(myCat.getVisible()) {
			myCat.runAction(CCFadeIn.action(0.1f));
			myCatAngry.runAction(CCFadeOut.action(0.1f));
			myCatEyes.runAction(CCFadeIn.action(0.1f));
			myCat.setUserData(HERE);
		} else {
			myDoorCat.runAction(CCFadeIn.action(0.1f));
			myDoorCatAngry.runAction(CCFadeOut.action(0.1f));
			myDoorCatEyes.runAction(CCFadeIn.action(0.1f));
			myCat.setUserData(NOT_HERE);
		}
		
	}
	
	/**
	 * Slides the running sprite left until it is one width off screen at y 250 over 1s, then calls
	 * catEscape by name.
	 */
	public void runCatEscapeAnimation() {
		myCat.setVisible(false);
		myCatAngry.setVisible(false);
		
		myCatRun.setVisible(true);
		myCatRun.runAction(CCSequence.actions(
				CCMoveTo.action(1.0f, Util.pos(-myCatRun.getContentSize().width,250)),
				CCCallFunc.action(this,"catEscape")
				));
	}
	
	/**
	 * The restarted loops target the door cat because setDoorCatExist has just made it the visible
	 * one.
	 */
	public void catEscape() {
		myCat.setUserData(NOT_HERE);
		setDoorCatExist(true);
		runCatNormalAnimation();
		runCatEyeNormalAnimation();
	}
	
	/**
	 * Flips the running sprite to face the other way, lifts it to y 568, and runs it back to (222,
	 * 360) before calling CatBack by name.
	 */
	public void runCatBackAnimation() {
		myDoorCat.setVisible(false);
		myDoorCatAngry.setVisible(false);
		
		myCatRun.setVisible(true);
		myCatRun.setFlipX(true);
		myCatRun.setPosition(Util.pos(myCatRun.getPosition().x,568.0f));
		myCatRun.runAction(CCSequence.actions(
				CCMoveTo.action(1.0f, Util.pos(222,360)),
				CCCallFunc.action(this,"CatBack")
				));
	}
	
	/**
	 * BACK matches no touch branch, so the returned cat ignores taps from here on.
	 */
	public void CatBack() {
		myCatRun.setVisible(false);
		myCat.setUserData(BACK);
		setDoorCatExist(false);
		runCatNormalAnimation();
		runCatEyeNormalAnimation();
	}
	
	/**
	 * The base stand handling is reached only when the cat is gone and the key has been taken.
	 * While the cat sits there, touching the toilet or stand area angers it; a touch inside both
	 * areas triggers the animation twice. Other states ignore the touch.
	 */
	@Override
	public void touchToiletStand(CGPoint touchLocation) {
		if(myCat.getUserData().hashCode() == NOT_HERE &&
				!myKey.getVisible()) {
			super.touchToiletStand(touchLocation);
		} else if(myCat.getUserData().hashCode() == HERE && myCat.getVisible()){
			if(Util.onTouchSprite(myToiletArea, touchLocation)){
				runCatAngryAnimation();
			}
			if(Util.onTouchSprite(myToiletStandArea, touchLocation)) {
				runCatAngryAnimation();
			}
			
		}
	}
	
	/**
	 * Only when the base handler reports a lever touch does a HERE or ANGRY cat run off; in
	 * NOT_HERE or BACK nothing extra happens.
	 */
	@Override
	public Boolean touchToiletLeverEvent(CGPoint touchLocation){
		Boolean touchLever = super.touchToiletLeverEvent(touchLocation);
		if(touchLever) {
			if(myCat.getUserData().hashCode() == HERE || 
					myCat.getUserData().hashCode() == ANGRY){
				runCatEscapeAnimation();
			}
		}
		return touchLever;
	}
	
	/**
	 * itemSelected is 1-based, with -1 for none. On a locked door, a touch outside the door area
	 * returns false without calling the base class. A touch inside with the gold key unlocks the
	 * door and uses up the key. A touch inside without the key falls through to super.
	 */
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation){
		Boolean haveTouchDoor;
		if(myDoorStatus == DOOR_LOCKED) {
			if(Util.onTouchSprite(myTouchDoor[0], touchLocation)) {
				if(itemSelected != -1 &&
						itemArray[(itemSelected-1)] == GOLD_KEY) {
					unLockDoor();
					removeItem(itemSelected-1);
					haveTouchDoor = true;
					return haveTouchDoor;
				}
			} else {
				haveTouchDoor = false;
				return haveTouchDoor;
			}
		}	
		
		// Touching the closed door while the cat sits there angers it.
		haveTouchDoor = super.touchDoorEvent(touchLocation);
		if(haveTouchDoor){
			if(myDoorStatus == DOOR_CLOSED &&
					myDoorCat.getVisible()){
				runCatAngryAnimation();
			}
		}
		return haveTouchDoor;
		
	}
	
	/**
	 * Checks in order the vase, the sitting cat, the door cat, the key, then placing or picking up
	 * the bonito. Each one that uses the touch returns true; otherwise the base class handles it.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		// Once the game is over or finished, every touch goes straight to the base handling.
		if(GameOver || gameFinish) {
			return super.ccTouchesBegan(event);
		}
		
		//touch Vase
		if(myVase.getVisible() && myVase.getUserData().hashCode() == HERE 
				&& myVase.getParent().getVisible()){
			if(!haveAnyZoom() && Util.onTouchSprite(myVase, touchLocation)){
				// Gives the bonito and empties the vase; NOT_HERE keeps it from being taken twice.
				setitemWithID("itm_bonito-hd.png", BONITO, 0, true);
				myVase.setTexture(CCSprite.sprite("obj_flower_vase_nothing-hd.png").getTexture());
				myVase.setUserData(NOT_HERE);
				return true;
			}
		}
		
		//touch Cat
		if(myCat.getVisible() && 
				myCat.getParent().getVisible() && myCat.getUserData().hashCode() == HERE){
			if(Util.onTouchSprite(catArea, touchLocation)){
				runCatAngryAnimation();
				return true;
			}
		}
		
		//touch Door Cat
		if(myDoorCat.getVisible() && 
				myDoorCat.getParent().getVisible() && myCat.getUserData().hashCode() == NOT_HERE){
			if(Util.onTouchSprite(catDoorArea, touchLocation)){
				runCatAngryAnimation();
				return true;
			}
		}
		
		//touch Key
		if(myCat.getUserData().hashCode() == NOT_HERE && !myCat.getVisible() &&
				myKey.getVisible() && myKey.getParent().getVisible()){
			if(Util.onTouchSprite(myKey, touchLocation)){
				myKey.setVisible(false);
				setitemWithID("itm_key_gold-hd.png", GOLD_KEY, 1, true);
				return true;
			}
		}
		
		// Applies only with the bonito selected, the touch above the ad strip, and no bonito
		// already on the floor.
		if(itemSelected != -1 && touchLocation.y > ADS_HEIGHT && itemArray[(itemSelected-1)] == BONITO &&
				myBonito == null) {
			  CGPoint bonitoPos = calItemOnFloorPoint(touchLocation);
			  // By operator precedence this reads as (key taken and toilet closed) or (point not
			  // the toilet spot). A drop on the toilet spot therefore places nothing unless both
			  // hold, though the touch is still consumed.
			  if(!(myKey.getVisible()) && myToiletStatus == TOILET_CLOSED || 
					  !(bonitoPos.x == Util.pos(272, 304).x && bonitoPos.y == Util.pos(272, 304).y)) {
				  	removeItem(0);
				    myBonito = CCSprite.sprite("itm_bonito-hd.png");
					CCNode tmpNode = null;
					myBonito.setPosition(bonitoPos);
					
					if(myToiletNode[SCENE_1].getVisible()) {
						tmpNode = myToiletNode[SCENE_1];
					} else if(myToiletNode[SCENE_2].getVisible()) {
						tmpNode = myToiletNode[SCENE_2];
					}
				
				    // A bonito on the toilet spot brings the cat back and ends the game at once.
				    if(bonitoPos.x == Util.pos(272, 304).x && bonitoPos.y == Util.pos(272, 304).y)
				    {
				    	tmpNode.addChild(myBonito, Global.LAYER_UI + 999999);
				    	runCatBackAnimation();
				    	winGame();
				    	return true;
				    }
							
					tmpNode.addChild(myBonito,Global.LAYER_UI + 999999);
			  }
			  return true;
				
		} else if(myBonito != null && myBonito.getParent().getVisible() && myBonito.getVisible() && 
				Util.onTouchSprite(myBonito, touchLocation)) {
			setitemWithID("itm_bonito-hd.png", BONITO, 0, true);
			myBonito.removeFromParentAndCleanup(true);
			myBonito = null;
			return true;
		}
		return super.ccTouchesBegan(event);
	}
	
	
	/**
	 * Converts the touch to design units and pulls points above the floor's back edge down onto
	 * it. In scene 1 the edge passes through (368, 264); at x=268 the limit is
	 * 264-100*0.2554=238.46, so y=300 becomes 238.46. At x=468 the limit is
	 * 264-(-100)*(-0.3235)=231.65. Points already below the edge keep their y.
	 */
	public CGPoint calItemOnFloorPoint(CGPoint touchpoint) {
		CGPoint result = CGPoint.ccp(touchpoint.x*Util.scaleX_reverse,touchpoint.y*Util.scaleY_reverse);
		if(myToiletNode[SCENE_1].getVisible()){
			if(result.x <= 368){
				float newY = 264 - (368-result.x)*leftSlope[SCENE_1];
				if(result.y > newY){
					result = Util.pos(result.x,newY);
					return result;
				}
			} else if(result.x > 368) {
				float newY = 264 - (368-result.x)*rightSlope[SCENE_1];
				if(result.y > newY){
					result = Util.pos(result.x,newY);
					return result;
				}
				
			}	
		} else if(myToiletNode[SCENE_2].getVisible()) {
			float toiletLeft = myToiletStandArea.getPosition().x * Util.scaleX_reverse - 130;
			float toiletRight = myToiletStandArea.getPosition().x * Util.scaleX_reverse + 85;
			
			// Any x over the toilet stand snaps to (272, 304). That point then reaches the final
			// Util.pos, so callers can compare it with Util.pos(272, 304).
			if(result.x >= toiletLeft && result.x <= toiletRight) {
				result = CGPoint.ccp(272, 304);
			} else if(result.x <= 364) {
				float newY = 282 - (364 - result.x)*leftSlope[SCENE_2];
				if(result.y > newY) {
					result = Util.pos(result.x,newY);
					return result;
				}
			} else if(result.x > 364) {
				float newY = 282 - (364 - result.x)*rightSlope[SCENE_2];
				if(result.y > newY) {
					result = Util.pos(result.x,newY);
					return result;
				}
			}
		}
		// Points not clamped above, including the snapped toilet spot, are converted back to
		// screen units here.
		result = Util.pos(result.x,result.y);
		return result;
		
	}
	
	/**
	 * Setting gameFinish makes ccTouchesBegan pass every later touch to the base class.
	 */
	public void winGame() {
		GameClear =  true;
		gameFinish = true;
	}
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
	}

}
