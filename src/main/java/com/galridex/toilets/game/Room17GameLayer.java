/*
 * Runs the puzzle for room 17: the red locker in the second scene holds a flashlight, and shining
 * it over the second scene shows a hint image that is otherwise hidden. The flashlight sprite
 * shows only while the red locker is open and zoomed, and touching it adds the item and marks it
 * gone. While item 1 is selected, each touch and drag rebuilds a masked copy of the hint under the
 * light's glow, so only the lit part of the hint can be seen. In the first scene the plain glow
 * shows instead, and lifting the finger hides both.
 */
package com.galridex.toilets.game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCRenderTexture;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

public class Room17GameLayer extends RoomGameLayer {

	public CCSprite myFlash;
	public CCSprite myFlashLight;
	public CCSprite myHint;
	public CCRenderTexture rt;
	public CCSprite tmp;
	
	/**
	 * Values kept in myFlash's user data: EXIST until the flashlight is taken, then NOT_HERE.
	 */
	public static int EXIST = 0;
	public static int NOT_HERE = 1;
	public static int HintX = 512;
	public static int HintY = 660;
	
	
	

	public void createGame() {
		haveSpPaper = false;
		isMultiSelectItem=false;
		enableWashPort = false;
		super.createGame(17);
		
		// The tilt input stays off in this room.
		setIsAccelerometerEnabled(false);
		
		stageSetup();
		
		// The calculator's answer is stored before setCalculator runs.
		finalNumber = "94210";
		setCalculator();
	}

	//Stage ดร่างภาพและตั้งค่าวัตถุที่จะใช้ในด่าน
	public void stageSetup() {
		
		//ล็อคเกอร์ให้ใช้สีอื่น
		setUpLocker(LOCKER_RED, LOCKER_RED, SCENE_2);
		// The red locker begins unlocked, so it only needs to be opened.
		isLockerUnlocked[LOCKER_RED] = true;
		//ไฟฉาย
		myFlash =CCSprite.sprite("obj_flashlight-hd.png");
		myFlash.setPosition(Util.pos(260f, 400f));
		addChild(myFlash, Global.LAYER_UI + 211);
		myFlash.setUserData(EXIST);
		myFlash.setVisible(false);
		//คำใบ้
		myHint =CCSprite.sprite("obj_hidenumber_94210-hd.png");
		myHint.setPosition(Util.pos(512f, 660f));
		myToiletNode[SCENE_2].addChild(myHint,Global.LAYER_UI+110);
		myHint.setVisible(false);
		//ไฟฉายเปิด
		myFlashLight =CCSprite.sprite("obj_flashlight_glow-hd.png");
		addChild(myFlashLight, Global.LAYER_UI + 104);
		myFlashLight.setVisible(false);
		// A first masked sprite is made here so tmp is not null before any touch.
		tmp = maskedSpriteWithSprite(myHint, myFlashLight);
		addChild(tmp, Global.LAYER_UI+110);
		tmp.setVisible(false);
		
	}

	public Boolean haveAnyZoom() {
		return super.haveAnyZoom();
	}

	public int touchLocker(int lockerID, CGPoint touchLocation) {
		int save = super.touchLocker(lockerID,touchLocation);
		// The flashlight shows only after a base result of 0, and then only while the red locker
		// is open and its zoom can be seen.
		if (save == 0) {
			if((isLockerOpen[LOCKER_RED])&& myZoomLocker[LOCKER_RED].getVisible()){
				myFlash.setVisible(true);
				}else{
					myFlash.setVisible(false);
				}
			}
		return save;
	}
		
	
	public int touchZoomLocker(int lockerID, CGPoint touchLocation) {
		int save = super.touchZoomLocker(lockerID , touchLocation);
		// Same visibility rule as touchLocker, used when the base reports the red locker zoom was
		// touched.
		if (save == LOCKER_RED){
			if (save == LOCKER_RED) {
				if((isLockerOpen[LOCKER_RED])&& myZoomLocker[LOCKER_RED].getVisible()){
					myFlash.setVisible(true);
				}else{
					myFlash.setVisible(false);
				}
			}
			
		}
		return save;
	}
	
	public Boolean touchDoorEvent(CGPoint touchLocation){
		 return super.touchDoorEvent(touchLocation);
	}
		
		
	public void onToiletClicked(Object Sender) {
		super.onToiletClicked(Sender);
	
	}


	public void onToiletLeverClicked(Object Sender) {
		super.onToiletLeverClicked(Sender);
	}

	public void onTowelClicked(Object Sender) {
		super.onTowelClicked(Sender);
	}

	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		if (myFlash.getVisible()) {
			myFlash.setVisible(false);
		}
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		if (GameOver == false && !gameFinish) {
			// User data holds an Integer, whose hashCode is its value, so this tests for EXIST.
			if (myFlash.getVisible()&& myFlash.getUserData().hashCode() == EXIST) {
				if (Util.onTouchSprite(myFlash, touchLocation)) {
					// Collect flashlight
					setItem("itm_flashlight-hd.png", 0, true);
					myFlash.setTexture(CCSprite.sprite("obj_flashlight_cover-hd.png").getTexture());
					// NOT_HERE stops the same flashlight from being collected again.
					myFlash.setUserData(NOT_HERE);
				}
			}
		}
			// Touches at y 50 or below are skipped, and so are touches while any zoom shows.
			if(itemSelected==1 && !isLightOn && touchLocation.y>50f && !haveAnyZoom()){
				removeChild(tmp, false);
				tmp = null;
				// The glow sits a quarter of its height above the touch point, so the finger does
				// not cover the lit area.
				myFlashLight.setPosition(Util.pos(Util.baseLoc(touchLocation).x,Util.baseLoc(touchLocation).y+myFlashLight.getBoundingBox().size.height/4));
				
				tmp = maskedSpriteWithSprite(myHint, myFlashLight);
				tmp.setPosition(Util.pos(Util.baseLoc(touchLocation).x,Util.baseLoc(touchLocation).y+myFlashLight.getBoundingBox().size.height/4));
				addChild(tmp, Global.LAYER_UI+110);
				
				if (myToiletNode[SCENE_1].getVisible()) {
					tmp.setVisible(false);
					myFlashLight.setVisible(true);
					
				}else if (myToiletNode[SCENE_2].getVisible()) {
					tmp.setVisible(true);
					myFlashLight.setVisible(false);
				}
			}
			
		
		return super.ccTouchesBegan(event);
	}
	
	
	// Renders the texture sprite through the mask sprite's alpha into a new sprite
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CCSprite maskedSpriteWithSprite(CCSprite textureSprite, CCSprite maskSprite)
	{
		// Copies are drawn so the real sprites keep their blend modes and positions.
		CCSprite maskSprite_ = CCSprite.sprite(maskSprite.getTexture());
		CCSprite textureSprite_ = CCSprite.sprite(textureSprite.getTexture());
	            
		maskSprite_.setPosition(maskSprite.getPosition());
		maskSprite_.setRotation(maskSprite.getRotation());
		maskSprite_.setOpacity(maskSprite.getOpacity());
		maskSprite_.setScale(maskSprite.getScale());

		textureSprite_.setPosition(textureSprite.getPosition());
		textureSprite_.setRotation(textureSprite.getRotation());
		textureSprite_.setOpacity(textureSprite.getOpacity());
		textureSprite_.setScale(textureSprite.getScale());
		

		if(rt == null){
			// The render texture is made once, sized to the glow sprite, and used again on every
			// later call.
			rt = CCRenderTexture.renderTexture((int)myFlashLight.getContentSize().width, (int)myFlashLight.getContentSize().height);}          
		// The offset between hint and glow is kept: a hint at (512, 660) and glow at (500, 600)
		// gives dx 12 and dy 60.
		float dx = textureSprite_.getPosition().x-maskSprite_.getPosition().x;
		float dy = textureSprite_.getPosition().y-maskSprite_.getPosition().y;
		// The mask is centred in the render target, and the hint is moved to the same offset from
		// it.
		maskSprite_.setPosition(maskSprite_.getContentSize().width/2 * maskSprite_.getScale(), maskSprite_.getContentSize().height/2 * maskSprite_.getScale());
		textureSprite_.setPosition(maskSprite_.getPosition().x+dx, maskSprite_.getPosition().y+dy);
		ccBlendFunc rmp = new ccBlendFunc();
		// The mask writes its own colour and alpha, replacing what is under it.
		rmp.setSrc(GL10.GL_ONE);
		rmp.setDst(GL10.GL_ZERO);
		maskSprite_.setBlendFunc(rmp);
		ccBlendFunc rmp2 = new ccBlendFunc();
		// The hint is scaled by the alpha just written, so it shows only where the glow is not
		// transparent.
		rmp2.setSrc(GL10.GL_DST_ALPHA);
		rmp2.setDst(GL10.GL_ONE);
		textureSprite_.setBlendFunc(rmp2);
		

		rt.begin();
		
		
		maskSprite_.visit(CCDirector.gl);
		textureSprite_.visit(CCDirector.gl);
		rt.end();
		CCSprite retval = CCSprite.sprite(rt.getSprite().getTexture());
		// The texture's image is stored upside down, so the new sprite is flipped to stand
		// upright.
		retval.setFlipY(true);
		return retval;
	}
	
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		if(itemSelected==1 && !isLightOn){
			
			myFlashLight.setPosition(Util.pos(Util.baseLoc(touchLocation).x,Util.baseLoc(touchLocation).y+myFlashLight.getBoundingBox().size.height/4));
			// Only the second scene, with no zoom open, rebuilds the masked hint; otherwise the
			// plain glow shows.
			if (myToiletNode[SCENE_2].getVisible() && !haveAnyZoom()) {
				removeChild(tmp, false);
				tmp = null;
				tmp = maskedSpriteWithSprite(myHint, myFlashLight);
				tmp.setPosition(Util.pos(Util.baseLoc(touchLocation).x,Util.baseLoc(touchLocation).y+myFlashLight.getBoundingBox().size.height/4));
				addChild(tmp, Global.LAYER_UI+110);
			}else{
				myFlashLight.setVisible(true);
				tmp.setVisible(false);
			}	
		}
		
		return super.ccTouchesMoved(event);	
	}
	
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// Lifting the finger turns the light off in both scenes.
		if(myFlashLight.getVisible()){
			myFlashLight.setVisible(false);
		}
		if(tmp!=null&& tmp.getVisible()){
			tmp.setVisible(false);
		}
		
		if (gameFinish) {
			return super.ccTouchesEnded(event);}
		else if (GameOver==false ){
		 }
		return super.ccTouchesEnded(event);
	}

	public void winGame() {
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}

	
	@Override
	public void tick(float dt) {
		super.tick(dt);
		
	}
}
