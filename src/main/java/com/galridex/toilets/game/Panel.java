/*
 * Builds a zoomed control panel sprite with three toggle buttons and an animated pointer above
 * each, and keeps each toggle's on/off state in flags on the room game layer reached through
 * RoomGameScene's singleton. create must run first: it loads the background texture, builds the
 * buttons and pointers, and shows pointers for flags that are already set, so the state survives a
 * rebuilt panel. Each click handler flips its flag, starts or stops a looping sound effect, and
 * shows or hides its pointer. setShowZoom shows or hides the panel, enables or disables its
 * buttons and restarts loops for buttons marked on, and fadeOut ends by calling
 * setShowZoom(false).
 */
package com.galridex.toilets.game;

import com.galridex.toilets.Global;
import com.galridex.toilets.scene.RoomGameScene;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class Panel extends CCSprite {
	
//	BTN id
	protected static final int BTN_SOUND = 0;
	/**
	 * Like BTN_SOUND, these ids index myBtn and myPointer and equal the loop id each click handler
	 * passes when starting and stopping its sound.
	 */
	protected static final int BTN_WATER = 1;
	protected static final int BTN_WOMEN = 2;
	
	/**
	 * Sizes both arrays in create, though the menu there is always built from exactly three items.
	 */
	protected static int NUM_PANEL_BTN = 3;
	
//	btn type
	protected static int T_BTN_ON = 0;
	/**
	 * Stored as each button's user data and read back in setShowZoom through hashCode, which for a
	 * boxed Integer is the int itself, so 0 means on.
	 */
	protected static int T_BTN_OFF = 1;

	/**
	 * Base point of the layout: buttons sit at x = 294 + 30 + 80*i, which gives 324, 404 and 484,
	 * at y = -160 + 307 = 147, and pointers share those x values at y = -160 + 376 = 216.
	 */
	protected static int BTN_SOUND_X = 294;
	protected static int BTN_SOUND_Y = -160;
	
	protected static int BTN_SPACE = 80;
	
	protected CCSprite myBG;
	//Panel Image
	protected CCSprite		myPanelBG;
	
	protected CCSprite[]	myPointer;
	protected CCMenuItem[]	myBtn;	
	protected CCMenu		myMenu;
	
	public float fadeOutTime;
	
	/**
	 * Sizes the sprite to the whole texture taken from the shared cache; if the image cannot be
	 * loaded, super.init is not called.
	 */
	private void init (String filename) {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(filename);
		if (texture != null) {
			CGRect rect = CGRect.make(0, 0, 0, 0);
			rect.size = texture.getContentSize();
            super.init(texture, rect);
            
		}

	}
	
	public Object create (String bgFile) {
		this.init(bgFile);
		myBtn			= new CCMenuItem[NUM_PANEL_BTN];
		myPointer		= new CCSprite[NUM_PANEL_BTN];
		
		fadeOutTime = 1.0f;
		
		setPosition(0.0f , 0.0f);
		
		// Normal and selected images are the same file, and the last argument names the handler
		// method called on this panel, so renaming a handler disconnects its button.
		myBtn[BTN_SOUND] = CCMenuItemImage.item("obj_zoom_washer_controller_btn_sound-hd.png", "obj_zoom_washer_controller_btn_sound-hd.png", this, "soundClick");
		myBtn[BTN_SOUND].setPosition(BTN_SOUND_X + 30 , BTN_SOUND_Y + 307);
		// Every button starts marked off; the flags checked below restore only the pointers.
		myBtn[BTN_SOUND].setUserData(Panel.T_BTN_OFF);
				
		myBtn[BTN_WATER] = CCMenuItemImage.item("obj_zoom_washer_controller_btn_spray-hd.png", "obj_zoom_washer_controller_btn_spray-hd.png", this, "waterClick");
		myBtn[BTN_WATER].setPosition(BTN_SOUND_X + 30 + BTN_SPACE*1  , BTN_SOUND_Y + 307);
		myBtn[BTN_WATER].setUserData(Panel.T_BTN_OFF);
		
		
		myBtn[BTN_WOMEN] = CCMenuItemImage.item("obj_zoom_washer_controller_btn_bidet-hd.png", "obj_zoom_washer_controller_btn_bidet-hd.png", this, "womenClick");
		myBtn[BTN_WOMEN].setPosition(BTN_SOUND_X + 30 + BTN_SPACE*2 , BTN_SOUND_Y + 307);
		myBtn[BTN_WOMEN].setUserData(Panel.T_BTN_OFF);
		
		
		// MENU
		myMenu = CCMenu.menu(myBtn[0], myBtn[1], myBtn[2]);
		// The menu draws above the panel's base UI layer but below the pointers at LAYER_UI + 10,
		// so the pointers draw over the buttons.
		addChild(myMenu, Global.LAYER_UI + 1);
		
		myMenu.setPosition(0.0f, 0.0f);
		
		
		for(int i=0 ; i<NUM_PANEL_BTN ; i++){
			myPointer[i] = CCSprite.sprite("obj_zoom_washer_controller_cursor3-hd.png");
			myPointer[i].setPosition(BTN_SOUND_X + 30 +  BTN_SPACE * i , BTN_SOUND_Y + 376);
			addChild(myPointer[i], Global.LAYER_UI + 10);
			myPointer[i].setVisible(false);
		}
		

		
		if(RoomGameScene.getInstance().myRoomGameLayer.TPWater){
			runPointerAnimation(BTN_WATER);
			myPointer[BTN_WATER].setVisible(true);
		}
		
		if(RoomGameScene.getInstance().myRoomGameLayer.TPSound){
			runPointerAnimation(BTN_SOUND);
			myPointer[BTN_SOUND].setVisible(true);
		}
		
		if(RoomGameScene.getInstance().myRoomGameLayer.TPWoman){
			runPointerAnimation(BTN_WOMEN);
			myPointer[BTN_WOMEN].setVisible(true);
		}

		return this;

	}
	
	/**
	 * Stopping earlier actions first keeps repeated calls from stacking several endless loops on
	 * one sprite. Three frames, looked up by name in the shared frame cache, play 0.5 s apart, so
	 * one cycle lasts 1.5 s and repeats until the actions are stopped.
	 */
	public void runPointerAnimation(int pointerID){
		myPointer[pointerID].setVisible(true);
		myPointer[pointerID].stopAllActions();
		
		
		ArrayList<CCSpriteFrame> readyFrames = new ArrayList<CCSpriteFrame>();
		
		CCSpriteFrame temp1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_zoom_washer_controller_cursor1-hd.png");
		CCSpriteFrame temp2 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_zoom_washer_controller_cursor2-hd.png");
		CCSpriteFrame temp3 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_zoom_washer_controller_cursor3-hd.png");
		
		readyFrames.add(temp1);
		readyFrames.add(temp2);
		readyFrames.add(temp3);
		
		CCAnimation animateReady = CCAnimation.animation("panel_Pointer", 0.5f, readyFrames);
		CCAnimate sleepAction = CCAnimate.action(animateReady);
		
		CCRepeatForever repeat = CCRepeatForever.action(sleepAction);
		repeat.setTag(1);
		myPointer[pointerID].runAction(repeat);
		
		
	}

	/**
	 * The toggle decision comes from the room layer's flag, not from the button's user data; loop
	 * id 0 used to start matches BTN_SOUND used to stop.
	 */
	public void soundClick(Object Sender){		
		if(!RoomGameScene.getInstance().myRoomGameLayer.TPSound){
			Global.playLoopEffectWithID(Global.EFF_FLUSH, 8.5f, 0);
			myBtn[BTN_SOUND].setUserData(T_BTN_ON);
			runPointerAnimation(BTN_SOUND);
			
			RoomGameScene.getInstance().myRoomGameLayer.TPSound = true;
		}else {
			Global.stopLoopEffectWithID(BTN_SOUND);			
			myBtn[BTN_SOUND].setUserData(T_BTN_OFF);
			myPointer[BTN_SOUND].setVisible(false);
			RoomGameScene.getInstance().myRoomGameLayer.TPSound = false;
		}
	}
	
	
	/**
	 * Same toggle as soundClick, using the wash effect with loop id 1.
	 */
	public void waterClick(Object Sender){
		
		if(!RoomGameScene.getInstance().myRoomGameLayer.TPWater){
			Global.playLoopEffectWithID(Global.EFF_WASH, 6.0f, 1);
			myBtn[BTN_WATER].setUserData(T_BTN_ON);
			runPointerAnimation(BTN_WATER);
			
			RoomGameScene.getInstance().myRoomGameLayer.TPWater = true;
		}else {
			Global.stopLoopEffectWithID(BTN_WATER);			
			myBtn[BTN_WATER].setUserData(T_BTN_OFF);
			myPointer[BTN_WATER].setVisible(false);
			RoomGameScene.getInstance().myRoomGameLayer.TPWater = false;
		}
		
			

	}
	
	/**
	 * Shares the wash effect with waterClick but uses loop id 2, so the two loops start and stop
	 * independently.
	 */
	public void womenClick(Object Sener){
		
		if(!RoomGameScene.getInstance().myRoomGameLayer.TPWoman){
			Global.playLoopEffectWithID(Global.EFF_WASH, 6.0f, 2);
			myBtn[BTN_WOMEN].setUserData(T_BTN_ON);
			runPointerAnimation(BTN_WOMEN);
			
			RoomGameScene.getInstance().myRoomGameLayer.TPWoman = true;
		}else {
			Global.stopLoopEffectWithID(BTN_WOMEN);			
			myBtn[BTN_WOMEN].setUserData(T_BTN_OFF);
			myPointer[BTN_WOMEN].setVisible(false);
			RoomGameScene.getInstance().myRoomGameLayer.TPWoman = false;
		}	
		
	}
	
	/**
	 * Takes a boxed Boolean, so a null flag fails when unboxed; every button whose user data
	 * equals T_BTN_ON has its loop restarted with the same effect and id its click handler used.
	 */
	public void setShowZoom(Boolean flag) {
		setVisible(flag);
		myBtn[BTN_WOMEN].setIsEnabled(flag);
		myBtn[BTN_WATER].setIsEnabled(flag);
		myBtn[BTN_SOUND].setIsEnabled(flag);
		
		for(int i=0 ; i<NUM_PANEL_BTN ; i++){
			if(myBtn[i].getUserData().hashCode() == T_BTN_ON){
				
				if(i == 0){
					Global.playLoopEffectWithID(Global.EFF_FLUSH, 8.5f, 0);
				}else{
					// Buttons 1 and 2 restart through their own ids, as their click handlers did.
					Global.playLoopEffectWithID(Global.EFF_WASH, 6.0f, i);
				}
				
			}
		}

	}
	
	public void fadeOut(){		
		// The callback is looked up by method name, so invisibleSelf must keep its name and stay
		// public; after fadeOutTime seconds it hides the panel and disables its buttons.
		this.runAction(CCSequence.actions(CCFadeOut.action(fadeOutTime) , CCCallFunc.action(this, "invisibleSelf")));
	}
	
	public void invisibleSelf(){
		setShowZoom(false);
	}
}
