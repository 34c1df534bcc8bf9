/*
 * Runs room 85 of a cocos2d escape game. Scene 1 holds a key, and a carpet that hides a floor hole
 * with a ladder. Tapping the hole builds and shows a two-view basement (scenes 3 and 4), whose
 * door leads to the next stage once the key has flipped its sign. ccTouchesBegan chooses an action
 * from which scene node is visible, whether an item is selected, and which sprites are visible.
 * The basement sprite fields stay null until setupBase runs. Using the key on the main door calls
 * winGame, and the later exit leads to fakeRoom and its lone home button. tick keeps both darkness
 * overlays in step with isBaseLightON.
 */
package com.galridex.toilets.game;

import android.view.Gravity;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.MainData;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Room85GameLayer extends RoomGameLayer {

	public static int DOOR_X = 236;
	public static int DOOR_Y = 420;
	
	public static float	SCREEN_WIDTH 									= Util.g_fBaseImageWidth;
	public static float	SCREEN_HEIGHT 									= Util.g_fBaseImageHeight;
	
	/**
	 * Item ID stored in itemArray when the key is picked up; handlers compare it against
	 * itemArray[itemSelected - 1].
	 */
	public static int MY_KEY = 1;
	
	/**
	 * Touch rectangle for entering the basement, set in createGame to origin (230, 180) and size
	 * 260 x 80.
	 */
	CGRect holeArea;
	CCSprite myFakeBg;
	CCSprite myFloorHole;
	CCSprite myLadder;
	CCSprite myBucket;
	CCSprite myKey;
	CCSprite myBaseTop;
	CCSprite myBaseMirror;
	CCSprite myBaseWash;
	CCSprite myBaseDoorOpen;
	CCSprite myBaseDoorClose;

	CCSprite myBaseWeb1;
	CCSprite myBaseBG1;
	CCSprite myBaseLadder;
	CCSprite scence4Light;
	CCSprite myBaseOpenSign;
	CCSprite myBaseCloseSign;
	
	
	public void createGame(){
		setIsAccelerometerEnabled(false);
		haveSpPaper = false;
		isMultiSelectItem = false;
		isEnableCarpet = true;
		// The flags above are set before the room-85 base setup runs, and stageSetup adds this
		// room's sprites only after it.
		super.createGame(85);
		
		holeArea = CGRect.make(230, 180, 260, 80);
		stageSetup();
	}
	
	public void stageSetup(){
		
		// Full-screen cover added to the layer itself at LAYER_UI + 1000, above the scene nodes,
		// and kept hidden until fakeRoom shows it.
		myFakeBg = CCSprite.sprite("bg_clear_fake-hd.png");
		myFakeBg.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, myFakeBg.getContentSize().height / 2));
		addChild(myFakeBg,Global.LAYER_UI + 1000);
		myFakeBg.setVisible(false);
		
		myFloorHole = CCSprite.sprite("obj_doorside_hole-hd.png");
		myFloorHole.setPosition(Util.pos(320,200));
		myToiletNode[SCENE_1].addChild(myFloorHole,Global.LAYER_UI + 11);
		myFloorHole.setVisible(false);
		
		myLadder = CCSprite.sprite("obj_basement_ladder-hd.png");
		// The ladder shares the hole's position and is drawn one z-step above it (12 against 11),
		// so it appears inside the hole.
		myLadder.setPosition(myFloorHole.getPosition().x, myFloorHole.getPosition().y);
		myToiletNode[SCENE_1].addChild(myLadder,Global.LAYER_UI + 12);
		myLadder.setVisible(false);
		

		// This ladder layer is created once here rather than in setupBase, so removeBase does not
		// remove it.
		myBaseLadder = CCSprite.sprite("bg_basement_ladder_layer-hd.png");
		myBaseLadder.setPosition(Util.pos(320,620));
		myToiletNode[SCENE_3].addChild(myBaseLadder,Global.LAYER_UI + 12);
		
		

		myKey = CCSprite.sprite("ifc_stage024_board_golden_key-hd.png");
		myKey.setPosition(Util.pos(160,180));
		myToiletNode[SCENE_1].addChild(myKey,Global.LAYER_UI + 12);
		myKey.setVisible(true);
		
		// At z 9 the bucket draws above the basement background (z 1) but below the objects at z
		// 10 and the dark screen at z 195.
		myBucket = CCSprite.sprite("obj_backet-hd.png");
		myBucket.setPosition(Util.pos(600,240));
		myToiletNode[SCENE_3].addChild(myBucket,Global.LAYER_UI + 9);
		
	}
	
	@Override
	public Boolean haveAnyZoom() {
		return super.haveAnyZoom();
	}
	
	@Override
	
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint pos = new CGPoint();
		// Converts the Android touch point into cocos2d GL coordinates, which every hit test below
		// uses.
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX()  , event.getY()));
		Boolean isAnyZoom = haveAnyZoom();
		
		// When the game is over or finished, no room logic runs, but super.ccTouchesBegan still
		// receives the touch.
		if(GameOver || gameFinish)
		{
			
		}
		else
		{
			// -1 means no inventory item is selected; otherwise itemSelected is a 1-based index
			// into itemArray.
			if(itemSelected == -1)
			{
				//------------------------ Item Clicked -----------------------
				if(myKey.getVisible() && myToiletNode[SCENE_1].getVisible())
				{
					if(Util.onTouchSprite(myKey, touchLocation))
					{
						// Puts the key into the first empty inventory box under MY_KEY and hides
						// the floor sprite, so it can be taken only once.
						setitemWithID("itm_key_gold-hd.png", MY_KEY, getTheFirstEmptyItemBoxIndex(), true);
						myKey.setVisible(false);
					}
				}
				//------------------------ Item Clicked -----------------------
				
				if(myFloorHole.getVisible() && myToiletNode[SCENE_1].getVisible())
				{
					// The hole responds only while the carpet is lifted and nothing is zoomed;
					// returning early keeps this touch from reaching the base class.
					if(!isAnyZoom && Util.onTouchRect(holeArea, touchLocation))
					{
						enterBase();
						return true;
					}
				}
				// Scene 4 is only visible after enterBase has built the basement sprites, so these
				// fields are set by the time they are read here.
				if(myToiletNode[SCENE_4].getVisible() && myBaseOpenSign.getVisible()) //open sign on
				{
					if(Util.onTouchSprite(myBaseDoorClose, touchLocation))
					{
						if(myBaseDoorClose.getVisible())
							openBaseDoor();
						
						return true;
					}
				}
				// Reached only while the closed sign is still up, since the open-sign case
				// returned above; this plays a door sound as feedback.
				if(myToiletNode[SCENE_4].getVisible() && !myBaseDoorOpen.getVisible() && myBaseDoorClose.getVisible() && Util.onTouchSprite(myBaseDoorClose, touchLocation))
				{
					Global.playEff(Global.EFF_DOOR);
				}
				// After the door opens, the hit test still uses myBaseDoorClose, which sits at the
				// same (400, 400) as the open door. The GameFadeIn check stops a second trigger
				// during the fade.
				if(!GameFadeIn && myToiletNode[SCENE_4].getVisible() && myBaseDoorOpen.getVisible() && Util.onTouchSprite(myBaseDoorClose, touchLocation))
				{
					moveToNextStage();
				}
				
			}
			else
			{
				// With the key selected in scene 4, tapping the door uses up the key and swaps the
				// closed sign for the open one. Opening the door itself takes a further tap with
				// no item selected.
				if(itemArray[itemSelected - 1] == MY_KEY && myToiletNode[SCENE_4].getVisible()){
					if(Util.onTouchSprite(myBaseDoorClose, touchLocation))
					{
						removeItem(0);
						myBaseCloseSign.setVisible(false);
						myBaseOpenSign.setVisible(true);
						Global.playEff(Global.EFF_KNOCKDOOR);
					}
				}
			}
		}
		
		super.ccTouchesBegan(event);
		return true;
	}
	
	public Boolean touchDoorEvent(CGPoint touchLocation){
		
		// Starts from the base-class result and only overrides it while the door is locked and no
		// zoom is open.
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		
		if(myDoorStatus == DOOR_LOCKED && !haveAnyZoom())
		{
			if(Util.onTouchSprite(myTouchDoor[0], touchLocation))
			{
				if(itemSelected != -1)
				{
					if(itemArray[itemSelected - 1] == MY_KEY)
					{
						unLockDoor();
						removeItem(0);
						winGame();
						haveTouchDoor = true;
					}
				}
			}
			else{
				// A touch outside myTouchDoor[0] on a locked door always reports false, whatever
				// the base class returned.
				haveTouchDoor = false;
			}

		}
		return haveTouchDoor;
	}
	
	public void touchEnterNextRoomArea(CGPoint touchLocation)
	{
		// Requires an opened door and scene 1 in view. GameClear is set only by winGame, so the
		// key must have been used on the door first.
		if(!haveAnyZoom() && myDoorStatus == DOOR_OPENED && myToiletNode[SCENE_1].getVisible())
		{
			if(Util.onTouchSprite(doorArea, touchLocation) && GameClear && !GameFadeIn)
			{
				Global.stopAllEff();
				Global.stopBackGroundMusic();
				Global.stopLoopEffect();
				Global.stopLoopEffectWithID(0);
				Global.stopLoopEffectWithID(1);
				Global.stopLoopEffectWithID(2);
				Global.playEff(Global.EFF_GAMECLEAR);
				// CCCallFunc looks the method up by name, so renaming fakeRoom breaks this
				// one-second delayed call.
				CCSequence sequence = CCSequence.actions(CCDelayTime.action(1.0f),CCCallFunc.action(this, "fakeRoom"));
				runAction(sequence);
			}
		}
	}
	
	public void fakeRoom(){
		// The ad background moves to the footer and the ad view is anchored to the bottom, leaving
		// the fake screen's middle free.
		adsBG.setPosition(Util.pos(FOOTER_X, ADS_HEIGHT / 2));
		Toilets.getInstance().adsManager.setGravity(Gravity.BOTTOM);
		myFakeBg.setVisible(true);
		setViewButton(false);
		myHomeBtn.setVisible(false);
		myRetryBtn.setVisible(false);
		
		CCMenuItemImage homeBtn = CCMenuItemImage.item("btn_home-hd.png", "btn_home-hd.png", this, "homeClicked");
		// The paid version hides the ad background, so the button sits lower, at y 100 instead of
		// 160.
		if(MainData.shareInstance().isPaidVersion()){
			homeBtn.setPosition(Util.pos(Util.g_fBaseImageWidth / 2,100));
			adsBG.setVisible(false);
		}else{
			homeBtn.setPosition(Util.pos(Util.g_fBaseImageWidth / 2,160));
		}
		CCMenu myMenu = CCMenu.menu(homeBtn);
		// At LAYER_UI + 1002 the menu draws above the fake background at + 1000. Zeroing its
		// position makes homeBtn's coordinates layer coordinates.
		addChild(myMenu,Global.LAYER_UI + 1002);
		myMenu.setPosition(CGPoint.ccp(0,0));
	}
	
	public void homeClicked(Object Sender){
		hide();
		Global.playEff(Global.EFF_BUTTON);
		if(!GameFadeIn)
		{
			Global.stopAllEff();
			Global.stopBackGroundMusic();
			Global.stopLoopEffect();
			Global.stopLoopEffectWithID(0);
			Global.stopLoopEffectWithID(1);
			Global.stopLoopEffectWithID(2);
			// Leaving from the fake screen ends through failGame; the GameFadeIn check skips it
			// while a fade is running.
			failGame();
		}
	}
	
	@Override
	public Boolean touchCarpetEvent(CGPoint touchLocation)
	{
		if(isEnableCarpet == false)
		{
			return false;
		}
		
		// Only a tap on the carpet area with no item selected toggles it. The hole and ladder
		// follow isCarpetOpened, and ccTouchesBegan checks the hole's visibility before allowing
		// basement entry.
		if(Util.onTouchSprite(mySCENE1CarpetArea, touchLocation) && itemSelected == -1)
		{
			if(isCarpetOpened)
			{
				isCarpetOpened = false;
				myFloorHole.setVisible(false);
				myLadder.setVisible(false);
				removeCarpet();
			}
			else
			{
				isCarpetOpened = true;
				myFloorHole.setVisible(true);
				myLadder.setVisible(true);
				addCarpet();
			}	
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void onToiletClicked(Object sender){
		super.onToiletClicked(sender);
	}
	
	
	public void onToiletLeverClicked(Object sender){
		super.onToiletLeverClicked(sender);
	}
	
	public void onTowelClicked(Object sender){
		super.onTowelClicked(sender);
	}
	
	public void onZoomCancelClicked(Object sender){
		super.onZoomCancelClicked(sender);
	}
	
	public boolean ccTouchesMoved(MotionEvent event){
		return super.ccTouchesMoved(event);
	}
	
	public boolean ccTouchesEnded(MotionEvent event){
		return super.ccTouchesEnded(event);
	}
	
	public void setupBase(){
		
		// Runs on each enterBase call. The background and both dark screens share one centre, 100
		// units above the background's half-height.
		myBaseBG = CCSprite.sprite("bg_basement-hd.png");
		myBaseBG.setPosition(Util.pos(myBaseBG.getContentSize().width / 2, myBaseBG.getContentSize().height / 2 + 100));
		myToiletNode[SCENE_3].addChild(myBaseBG, Global.LAYER_UI + 1);
		
		myBaseLight = CCSprite.sprite("obj_basement_darkscreen-hd.png");
		myBaseLight.setPosition(Util.pos(myBaseBG.getContentSize().width / 2, myBaseBG.getContentSize().height / 2 + 100));
		myToiletNode[SCENE_3].addChild(myBaseLight, Global.LAYER_UI + 195);
		
		// The dark screen starts out matching isBaseLightON, so re-entering keeps the light state
		// the player set.
		if(isBaseLightON)
		{
			myBaseLight.setVisible(false);
		}
		else
		{
			myBaseLight.setVisible(true);
		}
		
		//obj base_web
		myBaseWeb = CCSprite.sprite("obj_basement_spider_web-hd.png");
		myBaseWeb.setPosition(Util.pos(592, 726));
		myToiletNode[SCENE_3].addChild(myBaseWeb, Global.LAYER_UI + 10);
		
		//obj base_lightswitch
		myBaseLightSwitch = CCSprite.sprite("obj_basement_light_switch-hd.png");
		myBaseLightSwitch.setPosition(Util.pos(510, 440));
		myToiletNode[SCENE_3].addChild(myBaseLightSwitch, Global.LAYER_UI + 10);
		
		//obj base_outlet
		myBaseOutletPort = CCSprite.sprite("obj_basement_outletport_-hd.png");
		myBaseOutletPort.setPosition(Util.pos(608, 120));
		myToiletNode[SCENE_3].addChild(myBaseOutletPort, Global.LAYER_UI + 10);

		// Scene 4's power-off overlay is created alongside myBaseLight, which lets tick test only
		// myBaseLight before touching both.
		scence4Light = CCSprite.sprite("obj_light_power_off_screen-hd.png");
		scence4Light.setPosition(Util.pos(myBaseBG.getContentSize().width / 2, myBaseBG.getContentSize().height / 2 + 100));
		myToiletNode[SCENE_4].addChild(scence4Light, Global.LAYER_UI + 195);
		
		myBaseBG1 = CCSprite.sprite("obj_basement_doorside_bg-hd.png");
		myBaseBG1.setPosition(Util.pos(myBaseBG1.getContentSize().width / 2, myBaseBG1.getContentSize().height / 2 + 100));
		myToiletNode[SCENE_4].addChild(myBaseBG1, Global.LAYER_UI + 1);
		
		myBaseWeb1 = CCSprite.sprite("obj_basement_spider_web_doorside-hd.png");
		myBaseWeb1.setPosition(Util.pos(260, 726));
		myToiletNode[SCENE_4].addChild(myBaseWeb1, Global.LAYER_UI + 10);
		
		myBaseMirror = CCSprite.sprite("obj_basement_broken_mirror-hd.png");
		myBaseMirror.setPosition(Util.pos(180, 500));
		myToiletNode[SCENE_4].addChild(myBaseMirror, Global.LAYER_UI + 10);
		
		myBaseWash = CCSprite.sprite("obj_basement_dirty_washstand-hd.png");
		myBaseWash.setPosition(Util.pos(200, 300));
		myToiletNode[SCENE_4].addChild(myBaseWash, Global.LAYER_UI + 10);
		
		// The closed door, open door and both signs all sit at (400, 400); visibility alone
		// decides which door state shows.
		myBaseDoorClose = CCSprite.sprite("obj_basement_door_close-hd.png");
		myBaseDoorClose.setPosition(Util.pos(400, 400));
		myToiletNode[SCENE_4].addChild(myBaseDoorClose, Global.LAYER_UI + 10);
		
		myBaseDoorOpen = CCSprite.sprite("obj_basement_door_open-hd.png");
		myBaseDoorOpen.setPosition(Util.pos(400, 400));
		myToiletNode[SCENE_4].addChild(myBaseDoorOpen, Global.LAYER_UI + 10);
		myBaseDoorOpen.setVisible(false);
		
		myBaseCloseSign = CCSprite.sprite("obj_basement_door_close_sign-hd.png");
		myBaseCloseSign.setPosition(Util.pos(400, 400));
		myToiletNode[SCENE_4].addChild(myBaseCloseSign, Global.LAYER_UI + 10);
		
		myBaseOpenSign = CCSprite.sprite("obj_basement_door_open_sign-hd.png");
		myBaseOpenSign.setPosition(Util.pos(400, 400));
		myToiletNode[SCENE_4].addChild(myBaseOpenSign, Global.LAYER_UI + 10);
		myBaseOpenSign.setVisible(false);
		
	}
	
	public void removeBase(){
		
		// Each removal is guarded and then nulled, so repeated calls do nothing more. Afterwards
		// tick and setBaseLight see null and skip their work.
		if(scence4Light != null)
		{
			scence4Light.removeFromParentAndCleanup(true);
			scence4Light = null;
		}
		
		if(myBaseBG != null)
		{
			myBaseBG.removeFromParentAndCleanup(true);
			myBaseBG = null;
		}
		
		if(myBaseLight != null)
		{
			myBaseLight.removeFromParentAndCleanup(true);
			myBaseLight = null;
		}
		
		if(myBaseWeb != null)
		{
			myBaseWeb.removeFromParentAndCleanup(true);
			myBaseWeb = null;
		}
		
		if(myBaseLightSwitch != null)
		{
			myBaseLightSwitch.removeFromParentAndCleanup(true);
			myBaseLightSwitch = null;
		}
		
		if(myBaseOutletPort != null)
		{
			myBaseOutletPort.removeFromParentAndCleanup(true);
			myBaseOutletPort = null;
		}
		
		if(myBaseBG1 != null)
		{
			myBaseBG1.removeFromParentAndCleanup(true);
			myBaseBG1 = null;
			
		}
		
		if(myBaseWeb1 != null)
		{
			myBaseWeb1.removeFromParentAndCleanup(true);
			myBaseWeb1 = null;
			
		}
		if(myBaseMirror != null)
		{
			myBaseMirror.removeFromParentAndCleanup(true);
			myBaseMirror = null;
		}
		if(myBaseWash != null)
		{
			myBaseWash.removeFromParentAndCleanup(true);
			myBaseWash = null;
		}
		
		if(myBaseDoorOpen != null)
		{
			myBaseDoorOpen.removeFromParentAndCleanup(true);
			myBaseDoorOpen = null;
		}
		if(myBaseDoorClose != null)
		{
			myBaseDoorClose.removeFromParentAndCleanup(true);
			myBaseDoorClose = null;
		}
		
		
	}
	
	public void enterBase()
	{
		// Index 2 is the first basement view, matching the 2 and 3 pair that onViewClicked toggles
		// between.
		myCurrToiletRoom = 2;
		myToiletNode[SCENE_1].setVisible(false);
		myToiletNode[SCENE_2].setVisible(false);
		setupBase();
		myToiletNode[SCENE_3].setVisible(true);
		// The view button is what switches between the two basement views from here on.
		myViewBtn.setVisible(true);
		myViewBtn.setIsEnabled(true);
	}
	
	
	public void setCurrToiletRoom(int index)
	{
		myCurrToiletRoom = index;
		// index must be 0 to 3; all four nodes are hidden before the chosen one is shown.
		myToiletNode[0].setVisible(false);
		myToiletNode[1].setVisible(false);
		myToiletNode[2].setVisible(false);
		myToiletNode[3].setVisible(false);
		myToiletNode[index].setVisible(true);
	}
	
	
	public void onViewClicked(Object sender)
	{
		if(!GameFadeIn){ 
			// The two if-chains are separate, but a change made by the first (0 to 1, or 1 to 0)
			// never matches the second's 2 or 3. So each tap toggles exactly once, for example 2
			// to 3, or 3 to 2.
			if(myCurrToiletRoom == 0)
			{
				setCurrToiletRoom(1);
			}
			else if(myCurrToiletRoom == 1)
			{
				setCurrToiletRoom(0);
			}
			
			if(myCurrToiletRoom == 2)
			{
				setCurrToiletRoom(3);
			}
			else if(myCurrToiletRoom == 3)
			{
				setCurrToiletRoom(2);
			}
			Global.playEff(Global.EFF_BUTTON);
		}
	}
	
	public void openBaseDoor()
	{
		// Hiding the open sign keeps the open-sign branch in ccTouchesBegan from running again.
		myBaseOpenSign.setVisible(false);
		myBaseDoorClose.setVisible(false);
		myBaseDoorOpen.setVisible(true);
		Global.playEff(Global.EFF_DOOROPEN);
	}
	
	public void moveToNextStage(){
		// Set first so the door tap, view button and home button ignore input during the fade.
		GameFadeIn = true;
		Global.stopAllEff();
		Global.stopBackGroundMusic();
		Global.stopLoopEffect();
		Global.stopLoopEffectWithID(0);
		Global.stopLoopEffectWithID(1);
		Global.stopLoopEffectWithID(2);
		Global.playEff(Global.EFF_GAMECLEAR);
		fadeInBG.runAction(CCFadeIn.action(1.0f));
		// nextRoom is called by name after one second, the same length as the fade of fadeInBG.
		CCSequence sequence = CCSequence.actions(CCDelayTime.action(1.0f),CCCallFunc.action(this, "nextRoom"));
		runAction(sequence);
		unschedule("tick");
	}
	
	public void setBaseLight(boolean isON)
	{
		// Does nothing until setupBase has run. The switch texture is swapped by borrowing the
		// texture of a freshly made sprite.
		if(myBaseLight != null)
		{
			isBaseLightON = isON;
			if(isBaseLightON)
			{
				myBaseLight.setVisible(false);
				if(myBaseLightSwitch != null)
				{
					myBaseLightSwitch.setTexture(CCSprite.sprite("obj_basement_light_switch_on-hd.png").getTexture());
				}
			}
			else
			{
				myBaseLight.setVisible(true);
				if(myBaseLightSwitch != null)
				{
					myBaseLightSwitch.setTexture(CCSprite.sprite("obj_basement_light_switch-hd.png").getTexture());
				}
			}
		}
	}
	
	public void winGame(){
		// gameFinish makes ccTouchesBegan skip room logic, and GameClear lets
		// touchEnterNextRoomArea start the exit.
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	public void tick(float dt){
		super.tick(dt);
		// Each frame re-applies isBaseLightON to both overlays, so a light change shows in both
		// basement views without extra calls.
		if(myBaseLight != null)
		{
			if(isBaseLightON)
			{
				myBaseLight.setVisible(false);
				scence4Light.setVisible(false);
			}
			else
			{
				myBaseLight.setVisible(true);
				scence4Light.setVisible(true);
			}
		}
	}
	
}
