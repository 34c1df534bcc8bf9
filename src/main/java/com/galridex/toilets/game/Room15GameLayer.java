/*
 * Runs room 15, where the player fixes a wash stand and lets its water run. The player picks up a
 * blue handle in scene 2 and puts it on the cold tap in scene 1, setting isStandOk; before that,
 * tapping the paper area near the stand opens a hint zoom. When the stand is on and its drain is
 * closed, tick plays a timed fade sequence driven by waterCount. The sequence's callbacks advance
 * waterCount through setWaterCount, and a touch-up while the drain is open resets it all. A mirror
 * sign toggles between two textures, and the room's calculator is given a target number.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room15GameLayer extends RoomGameLayer {
	protected CCSprite myHandle;
	protected CCSprite mySignMirror;
	protected CCSprite myWashPaper;
	protected CCSprite myWashPaper2;
	protected CCSprite myWashPaperOver;
	protected CCSprite paperArea;
	protected CCSprite myZoomSign;
	protected float waterCount;
	protected int paperStatus;
	protected Boolean isStandOk;
	protected float wTimer;
	
	
	@Override
	public void createGame() {
		isStandOk = false;
		waterCount = 0;
		wTimer = 0;
		paperStatus = 0;
		// The sprite is scaled up and then hidden; its only use is as the touch area for the
		// wet-sign hint in ccTouchesBegan.
		paperArea    = CCSprite.sprite("none.png");
		paperArea.setScaleX(150);
		paperArea.setScaleY(75);
		paperArea.setPosition(Util.pos(250, 215));
		addChild(paperArea, Global.LAYER_UI+999);
		paperArea.setVisible(false);
		
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = true;
		setIsAccelerometerEnabled(false);
		// stageSetup runs after the base setup because it uses myToiletNode and the wash stand
		// handle sprites, which this class never creates.
		super.createGame(15);
		
		stageSetup();

		finalNumber = "7131512";
		setCalculator();
	}
	
	public void stageSetup()
	{

		mySignMirror = CCSprite.sprite("obj_number_sign1_01-hd.png");
		mySignMirror.setPosition(Util.pos(MIRROR_X,MIRROR_Y));
		myToiletNode[SCENE_1].addChild(mySignMirror,Global.LAYER_UI+15);
		// The Integer user data records which texture the sign shows: 0 for normal, 1 for tapped.
		mySignMirror.setUserData(0);

		// The cold handle stays hidden until the player puts the picked-up handle on it.
		myWashStandColdHandle.setVisible(false);
		
		myHandle = CCSprite.sprite("obj_blue_hundle-hd.png");
		myHandle.setPosition(Util.pos(FLOWER_X-20,FLOWER_Y-64));
		myToiletNode[SCENE_2].addChild(myHandle,Global.LAYER_UI+15);
		
		myWashPaper = CCSprite.sprite("obj_washstand_paper-hd.png");
		myWashPaper.setPosition(Util.pos(WASH_STAND_X+64,WASH_STAND_Y-84));
		myToiletNode[SCENE_1].addChild(myWashPaper,Global.LAYER_UI+15);
		
		myWashPaper2 = CCSprite.sprite("obj_washstand_full-hd.png");
		myWashPaper2.setPosition(Util.pos(WASH_STAND_X+64,WASH_STAND_Y-84));
		myToiletNode[SCENE_1].addChild(myWashPaper2,Global.LAYER_UI+15);
		// The full and overflow layers start transparent; tick and ccTouchesEnded fade them in and
		// out over the plain paper.
		myWashPaper2.setOpacity(0);
		myWashPaperOver = CCSprite.sprite("obj_washstand_overflow-hd.png");
		myWashPaperOver.setPosition(Util.pos(WASH_STAND_X+64,WASH_STAND_Y-84));
		myToiletNode[SCENE_1].addChild(myWashPaperOver,Global.LAYER_UI+15);
		myWashPaperOver.setOpacity(0);
		
		setZoomScreen();
		setShowZoom(false);
		
	}
	
	public void setZoomScreen()
	{
		myZoomSign = CCSprite.sprite("obj_zoom_hint_nowet-hd.png");
		myZoomSign.setPosition(Util.pos(Util.g_fBaseImageWidth/2,Util.g_fBaseImageHeight2/2));
		addChild(myZoomSign, Global.LAYER_UI+110);
	}
	
	public void setShowZoom(Boolean flag)
	{
		myZoomSign.setVisible(flag);
		myZoomBg.setVisible(flag);
		setViewButton(flag);
		
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		if(!GameOver && !gameFinish)
		{
			// Handle the mirror sign
			if(Util.onTouchSprite(mySignMirror, touchLocation)&&!haveAnyZoom())
			{
				// The hashCode of a boxed Integer equals its value, so this reads back the 0/1
				// flag set in stageSetup.
				if(mySignMirror.getUserData().hashCode() == 0)
				{
					mySignMirror.setTexture(CCSprite.sprite("obj_number_sign1_01_tapped-hd.png").getTexture());
					mySignMirror.setUserData(1);
				}
				else if(mySignMirror.getUserData().hashCode() == 1)
				{
					mySignMirror.setTexture(CCSprite.sprite("obj_number_sign1_01-hd.png").getTexture());
					mySignMirror.setUserData(0);
				}
			}
			
			// click puzzle handle
			if(myToiletNode[SCENE_2].getVisible() && myHandle.getVisible())
				if (!haveAnyZoom()){
					if(Util.onTouchSprite(myHandle, touchLocation))
					{
						// Puts the handle in item slot 0; removeItem(0) below takes it out once it
						// is fitted.
						setItem("itm_blue_hundle-hd.png",0,true);
						myHandle.setVisible(false);
						return true;
					}
				}

			// handle scene 1 items
			if(myToiletNode[SCENE_1].getVisible()&&itemSelected!=-1)
			{
				Boolean isClicked = false;
				if(!haveAnyZoom()){
					if(Util.onTouchSprite(myWashStandColdHandle, touchLocation))
					{
						isClicked = true;
						myWashStandColdHandle.setVisible(true);
					}
				}
				else
				{
					if(myWashStandZoomFlag)
					{
						if(Util.onTouchSprite(myWashStandColdHandleZoom, touchLocation))
						{
							isClicked = true;
							myWashStandColdHandleZoom.setVisible(true);
							myWashStandColdHandleMirrorZoom.setVisible(true);
						}
					}
				}
				if(isClicked)
				{
					itemSelected = -1;
					removeItem(0);
					isStandOk = true;
					return true;
				}
			}
			
			// zoom wet sign
			
			if(!isStandOk)
				if(myToiletNode[SCENE_1].getVisible())
					if(!haveAnyZoom()){
						if(Util.onTouchSprite(paperArea, touchLocation))
						{
							setShowZoom(true);
							return true;
						}
					}
		}
		return super.ccTouchesBegan(event);	
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		if(gameFinish)
			return super.ccTouchesEnded(event);
		else {
			// Draining resets the water sequence to its start: count and timer go to zero, the
			// water and plain paper become opaque, and both overlays are cleared.
			if(myWashStandPortStatus == WASH_STAND_PORT_OPEN)
			{
				waterCount = 0;
				myWashStandWater.setOpacity(255);
				myWashPaper.setOpacity(255);
				myWashPaper2.setOpacity(0);
				myWashPaperOver.setOpacity(0);
				wTimer = 0;
			}
			
			if(!GameOver){
				return super.ccTouchesEnded(event);	
			}
				
			else
			return super.ccTouchesEnded(event);	
		}
	}
	
	public void winGame()
	{ 
			gameFinish = true;
	}
	
	public void setWaterCount(Object Sender, Object data){
		// Called by name from the CCCallFuncND actions in tick; the boxed Integer is read back
		// through its string form.
		waterCount = Integer.parseInt(data.toString());
	}
	
	@Override
	public Boolean haveAnyZoom() {
		return (super.haveAnyZoom() || myZoomSign.getVisible()) ? true : false;
	}
	
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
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
		// Shows the cold handle again after a zoom closes if it has been fitted.
		if(isStandOk&&!myWashStandColdHandle.getVisible())
		{
			myWashStandColdHandle.setVisible(true);
		}
		
		if(myZoomSign.getVisible())
			setShowZoom(false);
		
		if(myWashStandPortStatus == WASH_STAND_PORT_CLOSE)
		{
			int status = WASH_STAND_OPEN; 
		}
	}
	
	@Override
	public void touchWashStandZoom(CGPoint touchLocation) {
		super.touchWashStandZoom(touchLocation);
	}
	
	@Override
	public void touchWashStand(CGPoint touchLocation) {
		// The base wash stand tap runs only while the full-paper overlay is fully transparent, so
		// it stops once the water sequence has started fading it in.
		if(myWashPaper2.getOpacity() == 0)
			super.touchWashStand(touchLocation);
		
		// Until the handle is fitted, the zoomed cold handle and its mirror stay hidden whatever
		// the base handler did.
		if(!isStandOk)
		{
			myWashStandColdHandleZoom.setVisible(false);
			myWashStandColdHandleMirrorZoom.setVisible(false);
		}
	}
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
		// The sequence advances only while the stand is on, the drain is closed and no zoom is
		// open.
		if(myWashStandPortStatus == WASH_STAND_PORT_CLOSE && myWashStandStatus == WASH_STAND_OPEN && !haveAnyZoom())
		{	
			
			// At stage 2 the background music and looping effect are stopped.
			if(waterCount >= 2)
			{
				Global.stopBackGroundMusic();
				Global.stopLoopEffect();
			}
			else if(waterCount >= 1)
			{
				// At stage 1 the full paper fades in and the overflow fades out, and the callback
				// then moves waterCount to 2 after half a second.
				myWashPaper2.runAction(CCSequence.actions(CCFadeIn.action(0.5f),CCCallFuncND.action(this, "setWaterCount", (Object)2)));
				myWashPaperOver.runAction(CCFadeOut.action(0.5f));
			}
			else
			{
				// At stage 0, after one second of accumulated time, the overflow fades in and the
				// water fades out. The callback then sets waterCount to 1.
				wTimer += dt;
				if(wTimer >= 1)
				{
					// Setting the timer to -2 instead of 0 means three more seconds must pass
					// before this branch can fire again.
					wTimer = -2;
					myWashPaperOver.runAction(CCSequence.actions(CCFadeIn.action(0.5f),CCCallFuncND.action(this, "setWaterCount", (Object)1)));
					myWashStandWater.runAction(CCFadeOut.action(0.5f));
				}
			}
		}
	}
}
