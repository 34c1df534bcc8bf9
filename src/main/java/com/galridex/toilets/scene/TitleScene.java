/*
 * Builds and runs the title screen layer of a cocos2d game. scene() wraps a new TitleScene in a
 * CCScene and stores both in static fields. onEnter then creates the background, logo, menu
 * buttons, an optional animated promo sprite and a hidden achievement panel. While that panel is
 * visible, tick disables the menu buttons each frame and each button handler also refuses to act,
 * so the panel behaves as a modal layer. Start, Continue and Select Room hand off to another scene
 * and clear _instance, while ad visibility is set on entry, on each scene change and in onExit.
 */
package com.galridex.toilets.scene;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.MainData;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;
import com.galridex.toilets.engine.MyWebView;
import com.galridex.ui.UIAchievementMenu;

import java.util.ArrayList;
import java.util.Locale;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;

public class TitleScene extends CCLayer{

	/**
	 * Set by the constructor and reset to null by the three handlers that leave the title screen,
	 * so getInstance() returns null once the player has moved on.
	 */
	static public TitleScene _instance = null;
	/**
	 * Assigned in scene() before the layer is built, so it refers to the most recently created
	 * title scene even after _instance is cleared.
	 */
	static public CCScene _scene = null;

	private CCSprite Background;
	private CCSprite FooterFrame;

	private CCMenuItemImage TwitterButton;
	private CCMenuItemImage SoundOnButton;
	private CCMenuItemImage SoundOffButton;
	private CCMenuItemImage GameCenterButton;
	private CCSprite TitleLogo;
	private CCMenuItemImage StartButton;
	private CCMenuItemImage ContinueButton;
	private CCMenuItemImage SelectRoomButton;
	private CCMenuItemImage MoreAppsButton;
	private CCSprite myGameFeatButton;
	/**
	 * Position passed to Util.pos for the animated promo sprite, which exists only when
	 * MainData.UseJapan is true, so myGameFeatButton stays null otherwise.
	 */
	private static int GAME_FEAT_X = 500;
	private static int GAME_FEAT_Y = 550;
	
	public CCMenu MAINMENU;

	/**
	 * Z orders for addChild: backgrounds at 0 draw beneath the logo and menu at 999, and the
	 * achievement panel is added at 9999 so it covers both.
	 */
	private final int BG_LAYER = 0;
	private final int OBJ_LAYER = 999;
	
	public UIAchievementMenu myUIAchievementMenu;
	/**
	 * Seconds spent on the title screen; a negative value marks the timed dialog as already shown
	 * and stops counting.
	 */
	private float myDialogTimer = 0f;
	
	public static TitleScene getInstance(){
		return _instance;
	}

	public static CCScene getScene(){
		return _scene;
	}

	/**
	 * Call this, not the constructor alone, so _scene is recorded; the constructor sets _instance,
	 * so both statics point at the new objects once this returns.
	 */
	public static CCScene scene() {
		
		CCScene scene = CCScene.node();
		_scene = scene;
        
		TitleScene layer = new TitleScene();
        
		scene.addChild(layer); 
        
		return scene;
	}

	public TitleScene(){

		Util.setScaleNode(this);
		Util.setBottomAlignNode(this);

		_instance = this;
	}
	
	/**
	 * Scheduled by name from onEnter and called every frame with the elapsed seconds; renaming it
	 * would break the schedule("tick") lookup.
	 */
	public void tick(float dt){
		// The menu's enabled state is recomputed every frame from the panel's visibility, so
		// nothing else needs to restore the buttons when the panel closes.
		if(myUIAchievementMenu.getVisible()){
			SelectRoomButton.setIsEnabled(false);
			SoundOnButton.setIsEnabled(false);
			SoundOffButton.setIsEnabled(false);
			MoreAppsButton.setIsEnabled(false);
			TwitterButton.setIsEnabled(false);
			StartButton.setIsEnabled(false);
			ContinueButton.setIsEnabled(false);
			GameCenterButton.setIsEnabled(false);
		}else{
			SelectRoomButton.setIsEnabled(true);
			SoundOnButton.setIsEnabled(true);
			SoundOffButton.setIsEnabled(true);
			MoreAppsButton.setIsEnabled(true);
			TwitterButton.setIsEnabled(true);
			StartButton.setIsEnabled(true);
			ContinueButton.setIsEnabled(true);
			GameCenterButton.setIsEnabled(true);
		}
		// Because the timer is set to -1 after firing, this guard stops further counting, and the
		// dialog is shown only once for each TitleScene instance. For example, at 60 frames per
		// second with dt near 0.0167, the check passes after roughly 10,800 ticks.
		if(myDialogTimer >= 0){
			myDialogTimer += dt;
		}
		// Show the dialog once after 180 seconds on the title screen
		if(myDialogTimer > 180){
			Toilets.getInstance().adsManager.showDialogNow();
			myDialogTimer = -1;
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();
		MainData.getFlagSound();

		Background = CCSprite.sprite("bg_home-hd.png");
		Background.setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2));
		addChild(Background, BG_LAYER);
		
		CCSprite adsBG = CCSprite.sprite("bg_ads_offline-hd.png");
		adsBG.setPosition(Util.pos(320, 50));
		addChild(adsBG, BG_LAYER);

		FooterFrame = CCSprite.sprite("bg_footer_frame-hd.png");
		FooterFrame.setPosition(Util.pos(320, 150));
		addChild(FooterFrame, BG_LAYER);
		
        // The .plist frames go into the shared frame cache, and the matching sheet is added as a
        // child so those frames can be batched.
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("panel_Pointer-hd_default.plist");
        CCSpriteSheet tPanel_Pointer = CCSpriteSheet.spriteSheet("panel_Pointer-hd_default.png");
        addChild(tPanel_Pointer);
	
		// The last argument is a method name that cocos2d resolves on this object when the item is
		// tapped, so each handler must stay public and keep its exact name and its single Object
		// parameter.
		TwitterButton  = CCMenuItemImage.item("ico_twitter-hd.png", "ico_twitter-hd.png", this, "onTwitterButton");
		TwitterButton.setPosition(Util.pos(68, 150));

		SoundOnButton  = CCMenuItemImage.item("ico_sound-hd.png", "ico_sound-hd.png", this, "onSoundButton");
		SoundOnButton.setPosition(Util.pos(176, 150));

		// Both sound buttons share the same position and handler; the code below makes exactly one
		// of them visible, so the one shown reflects the current sound flag.
		SoundOffButton = CCMenuItemImage.item("ico_no_sound-hd.png", "ico_no_sound-hd.png", this, "onSoundButton");
		SoundOffButton.setPosition(Util.pos(176, 150));
		
		GameCenterButton = CCMenuItemImage.item("ico_gamecenter-hd.png", "ico_gamecenter-hd.png", this, "onGameCenterButton");
		GameCenterButton.setPosition(Util.pos(462, 150));

		TitleLogo   = CCSprite.sprite("obj_logo-hd.png");       
		TitleLogo.setPosition(Util.pos(320, 750));
		
		StartButton = CCMenuItemImage.item("btn_start-hd.png", "btn_start-hd.png", this, "onStartButton");
		StartButton.setPosition(Util.pos(332, 270));
		
		// Start and Continue also share a position, and the saved level decides further down which
		// of the two is visible.
		ContinueButton = CCMenuItemImage.item("btn_continue-hd.png", "btn_continue-hd.png", this, "onContinueButton");
		ContinueButton.setPosition(Util.pos(332, 270));

		SelectRoomButton = CCMenuItemImage.item("btn_select-hd.png", "btn_select-hd.png", this, "onSelectRoomButton");
		SelectRoomButton.setPosition(Util.pos(542, 312));
		
		MoreAppsButton = CCMenuItemImage.item("btn_moreapps-hd.png", "btn_moreapps-hd.png", this, "onMoreAppsButton");
		MoreAppsButton.setPosition(Util.pos(126, 312));
		
		if(MainData.UseJapan){
			myGameFeatButton = CCSprite.sprite("obj_toilet_susume_f1.png");       
			myGameFeatButton.setPosition(Util.pos(GAME_FEAT_X, GAME_FEAT_Y));
			addChild(myGameFeatButton, OBJ_LAYER);

	        // The frames must be in the shared cache before the spriteFrameByName lookups below,
	        // or those lookups cannot find them.
	        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("toilet_gamefeat.plist");
	        CCSpriteSheet gamefeatAnimation = CCSpriteSheet.spriteSheet("toilet_gamefeat.png");
	        addChild(gamefeatAnimation);
	        ArrayList<CCSpriteFrame> readyFrames = new ArrayList<CCSpriteFrame>();
	        ArrayList<CCSpriteFrame> readyFrames2 = new ArrayList<CCSpriteFrame>();
	        ArrayList<CCSpriteFrame> readyFrames3 = new ArrayList<CCSpriteFrame>();
	        CCSpriteFrame tRefSpr = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f1.png");
	        CCSpriteFrame tRefSpr2 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f2.png");
	        CCSpriteFrame tRefSpr3 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f3.png");
	        CCSpriteFrame tRefSpr4 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f4.png");
	        CCSpriteFrame tRefSpr5 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f5.png");
	        CCSpriteFrame tRefSpr6 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f6.png");
	        CCSpriteFrame tRefSpr7 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f7.png");
	        CCSpriteFrame tRefSpr8 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f8.png");
	        CCSpriteFrame tRefSpr9 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f9.png");
	        CCSpriteFrame tRefSpr10 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f10.png");
	        CCSpriteFrame tRefSpr11 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f11.png");
	        CCSpriteFrame tRefSpr12 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f12.png");
	        CCSpriteFrame tRefSpr13 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f13.png");
	        CCSpriteFrame tRefSpr14 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f14.png");
	        CCSpriteFrame tRefSpr15 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f15.png");
	        CCSpriteFrame tRefSpr16 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f16.png");
	        CCSpriteFrame tRefSpr17 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f17.png");
	        // The last frame of the closing run reuses the f1 image, so each cycle ends on the
	        // same picture the sprite shows before the loop restarts.
	        CCSpriteFrame tRefSpr18 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f1.png");
	        readyFrames.add(tRefSpr);
	        readyFrames.add(tRefSpr2);
	        readyFrames.add(tRefSpr3);
	        readyFrames.add(tRefSpr4);
	        readyFrames.add(tRefSpr5);
	        readyFrames.add(tRefSpr6);
	        readyFrames.add(tRefSpr7);
	        readyFrames.add(tRefSpr8);
	        readyFrames.add(tRefSpr9);
	        readyFrames.add(tRefSpr10);
	        readyFrames3.add(tRefSpr11);
	        readyFrames3.add(tRefSpr12);
	        readyFrames3.add(tRefSpr13);
	        readyFrames3.add(tRefSpr14);
	        readyFrames3.add(tRefSpr15);
	        readyFrames3.add(tRefSpr16);
	        readyFrames3.add(tRefSpr17);
	        readyFrames3.add(tRefSpr18);
	        readyFrames2.add(tRefSpr10);

	        // One loop lasts 6.2 seconds: a 0.5 second delay, frames 1 to 10 at 0.15 seconds each
	        // (1.5 s), frame 10 held alone for 3.0 seconds, then 8 frames at 0.15 seconds each
	        // (1.2 s).
	        CCAnimation runAnimation = CCAnimation.animation("gamefeat", 0.15f, readyFrames);
	        CCAnimation holdAnimation = CCAnimation.animation("gamefeat1", 3.0f, readyFrames2);
	        CCAnimation killAnimation = CCAnimation.animation("gamefeat2", 0.15f, readyFrames3);
	        
	        CCAnimate runAction = CCAnimate.action(runAnimation);
	        CCAnimate runAction2 = CCAnimate.action(holdAnimation);
	        CCAnimate runAction3 = CCAnimate.action(killAnimation);
	        CCDelayTime delayAction = CCDelayTime.action(.5f);
	        
	        CCSequence sequ = CCSequence.actions(delayAction,runAction, runAction2, runAction3);
	        CCRepeatForever rep = CCRepeatForever.action(sequ);
	        // The tag lets other code find or stop this repeating action on the sprite by number.
	        rep.setTag(1);
	        myGameFeatButton.runAction(rep);
		}

		// Every tappable button goes into one menu; the menu is placed at the origin so each
		// item's own Util.pos position is used as given.
		MAINMENU  = CCMenu.menu(SelectRoomButton, SoundOnButton, SoundOffButton, MoreAppsButton, TwitterButton, StartButton, ContinueButton, GameCenterButton);

		addChild(TitleLogo, OBJ_LAYER);
		addChild(MAINMENU, OBJ_LAYER);
		MAINMENU.setPosition(0, 0);

		if(MainData.getFlagSound()){
			SoundOffButton.setVisible(false);
		}else{
			SoundOnButton.setVisible(false);
		}

		Toilets.getInstance().restoreProcs();
		
		setIsTouchEnabled( true );

		//レベル
		int currRoomSelectNo = Toilets.getInstance().mDataManager.getData("KEY_LEVEL", 0);
		currRoomSelectNo+=1;
		if(currRoomSelectNo == 1 || currRoomSelectNo > Global.LEVEL_COUNT){
			StartButton.setVisible(true);
			ContinueButton.setVisible(false);
		}else{
			StartButton.setVisible(false);
			ContinueButton.setVisible(true);
		}
		
		// The panel is created and hidden on every entry, so it always starts closed, and tick
		// relies on this field being non-null from here on.
		myUIAchievementMenu = new UIAchievementMenu();
		addChild(myUIAchievementMenu, 9999);
		myUIAchievementMenu.hide();

		schedule("tick");
		
		// CCCallFunc invokes setAds by name after the 0.5 second delay, so the method must stay
		// public and keep its name.
		this.runAction( CCSequence.actions(CCDelayTime.action(0.5f), CCCallFunc.action(this, "setAds")));
	}
	
	/**
	 * Moves the small ad icon to the bottom of the screen, enables icon ads and disables banners.
	 * It then opens either a popup ad or an interstitial depending on MainData.UseJapan, and only
	 * the second path records ChartBoostCount as 1.
	 */
	public void setAds(){
		Toilets.getInstance().adsManager.webViewIcon.show();
		Toilets.getInstance().adsManager.setZenledexIconPos((int)(396 * Util.scaleX), (int)(550 * Util.scaleY), Gravity.BOTTOM);
		Toilets.getInstance().adsManager.setCanShowBannerAds(false);
		Toilets.getInstance().adsManager.webViewIcon.show();
		Toilets.getInstance().adsManager.setCanShowIconAds(true);
		Toilets.getInstance().adsManager.setCanShowZenledexIcon(true);
		Toilets.getInstance().adsManager.setGravity(Gravity.BOTTOM);
	     if (MainData.UseJapan) {
	    	 Toilets.adfurikunPopView.showAdfurikunPopup(1);
	     }else{
	    	 Toilets.showChartBoostInterstitial();
	    	 Toilets.getInstance().mDataManager.saveData("ChartBoostCount", 1);
	     }
	     
	     showSplashScreen();
	}
	
	/**
	 * Keeps a visit counter in private shared preferences and shows a popup ad on counts 1, 4, 7
	 * and so on, that is, the first visit and every third one after it.
	 */
	void showSplashScreen(){
		SharedPreferences sharedpref;
		sharedpref = Toilets.getInstance().getSharedPreferences("preference",Context.MODE_PRIVATE);
		int splashCount = sharedpref.getInt("TOILET_SPLASH_COUNT",0);
		splashCount++;
		SharedPreferences.Editor editor = sharedpref.edit();
		editor.putInt("TOILET_SPLASH_COUNT",splashCount);
        // commit writes the preference synchronously, so the incremented count is stored before
        // the check below uses it.
        editor.commit();

		if((splashCount % 3) == 1){
			// The popup is shown only when the activity has an ad controller, and it is posted to
			// the Android UI thread because cocos2d callbacks run on the GL thread.
			if ( Toilets.getInstance()._adController != null ) {
				Toilets.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toilets.adfurikunPopView.showAdfurikunPopup(1);
					}
				});
			}
		}
	}
	
	/**
	 * Opens the achievement panel and fills it, then turns off icon ads and hides the popup so
	 * they do not cover it; from the next frame tick disables the menu.
	 */
	public void onGameCenterButton(Object Sender){
		if(myUIAchievementMenu.getVisible() == false){
			myUIAchievementMenu.show();
			myUIAchievementMenu.setAchievement();
			
			Toilets.getInstance().adsManager.setCanShowIconAds(false);
	        Toilets.getInstance().adsManager.setCanShowZenledexIcon(false);
	        Toilets.adfurikun.hideAdfurikun(1);
		}
	}

	/**
	 * Always starts from level 1 whatever the saved progress is; compare onContinueButton, which
	 * resumes from the stored level.
	 */
	public void onStartButton(Object Sender){
		if(myUIAchievementMenu.getVisible() == false){
		    Global.playEff(Global.EFF_BUTTON);
			
		    Toilets.getInstance().adsManager.webViewIcon.hide();
		    Toilets.getInstance().adsManager.setGravity(Gravity.TOP);
		    Toilets.getInstance().adsManager.setCanShowBannerAds(false);
			Toilets.getInstance().adsManager.webViewIcon.hide();
		    Toilets.getInstance().adsManager.setCanShowIconAds(false);
			Toilets.getInstance().adsManager.setCanShowZenledexIcon(false);

		    // RoomGameScene.getInstance() is read only after RoomGameScene.scene() has been called
		    // here, so this call must stay ahead of createGame.
		    CCDirector.sharedDirector().replaceScene(RoomGameScene.scene());
		    
		    int attimptLevel = 1;
		    RoomGameScene.getInstance().createGame(attimptLevel);
		    Global.setStartFromTitle(true);
		    _instance = null;		
		}
	}

	public void onContinueButton(Object Sender){
		if(myUIAchievementMenu.getVisible() == false){
		    Toilets.getInstance().adsManager.webViewIcon.hide();
			Global.playEff(Global.EFF_BUTTON);
			
			Toilets.getInstance().adsManager.setGravity(Gravity.TOP);
		    Toilets.getInstance().adsManager.setCanShowBannerAds(false);
			Toilets.getInstance().adsManager.webViewIcon.hide();
		    Toilets.getInstance().adsManager.setCanShowIconAds(false);
			Toilets.getInstance().adsManager.setCanShowZenledexIcon(false);
		    
		    CCDirector.sharedDirector().replaceScene(RoomGameScene.scene());

		    // Uses the same shift by one as onEnter: a stored level of 4 resumes the game at level
		    // 5.
		    int currRoomSelectNo = Toilets.getInstance().mDataManager.getData("KEY_LEVEL", 0);
			currRoomSelectNo+=1;
		    RoomGameScene.getInstance().createGame(currRoomSelectNo);
		    Global.setStartFromTitle(true);
		    _instance = null;
		}
	}

	public void onSelectRoomButton(Object Sender){
		if(myUIAchievementMenu.getVisible() == false){
			Global.playEff(Global.EFF_BUTTON);

			Toilets.getInstance().adsManager.setGravity(Gravity.TOP);
		    Toilets.getInstance().adsManager.setCanShowBannerAds(false);
			Toilets.getInstance().adsManager.webViewIcon.hide();
		    Toilets.getInstance().adsManager.setCanShowIconAds(false);
			Toilets.getInstance().adsManager.setCanShowZenledexIcon(false);
			
		    // Unlike Start and Continue, this path fades over 0.3 seconds and records that the
		    // game was not started from the title.
		    CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.3f, RoomSelectScene.scene()));
		    Global.setStartFromTitle(false);
		    _instance = null;
		}
	}

	public void onSoundOnButton(Object Sender){
		if(myUIAchievementMenu.getVisible() == false){
			Global.playEff(Global.EFF_BUTTON);
			MainData.setSoundOff();
			SoundOnButton.setVisible(false);
			SoundOffButton.setVisible(true);
		}
	}

	/**
	 * Bound to both sound buttons and toggles the flag. Turning sound on calls setSoundOn before
	 * playing the click so the click is played with sound already enabled, while turning it off
	 * plays no click.
	 */
	public void onSoundButton(Object Sender){ 
		if(myUIAchievementMenu.getVisible() == false){
			if(MainData.getFlagSound()){
				MainData.setSoundOff();
				SoundOnButton.setVisible(false);
				SoundOffButton.setVisible(true);
			}else{
				MainData.setSoundOn();
				Global.playEff(Global.EFF_BUTTON);
				SoundOnButton.setVisible(true);
				SoundOffButton.setVisible(false);
			}
		}
	}

	public void onMoreAppsButton(Object Sender){
		if(myUIAchievementMenu.getVisible() == false){
			Global.playEff(Global.EFF_BUTTON);
			String strMarket = "";
			// Locale.toString() gives values such as ja_JP, so any Japanese locale picks the first
			// address and every other locale the second.
			if(Locale.getDefault().toString().startsWith("ja") ){
				strMarket =  "http://apps.example/app/apps.php?os=android&l=ja&pn=com.galridex.toilets";
		        
			}else{
				strMarket = "http://apps.example/app/apps.php?os=android&l=en&pn=com.galridex.toilets";
		       
			}
			MyWebView.getInstance().openURL(strMarket);
		}
	}

	 /**
	  * The share intent is built and started on the Android UI thread. The tweet achievement flag
	  * is saved as soon as the chooser opens, whether or not the player actually shares.
	  */
	 public void onTwitterButton(Object Sender){
		if(myUIAchievementMenu.getVisible() == false){
			Global.playEff(Global.EFF_BUTTON);
		    Toilets.getInstance().runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	String recommendText = "I recommend『100Fusumas』! #100Toilets https://play.google.com/store/apps/details?id=com.galridex.toilets";
		            if(Locale.getDefault().toString().startsWith("ja")){
		            	recommendText = "『100 Toilets』お勧めの脱出ゲームです！ #100Toilets https://play.google.com/store/apps/details?id=com.galridex.toilets";
		            }
		            
		            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		            intent.setType("text/plain");
		            intent.putExtra(Intent.EXTRA_TEXT, recommendText);
		                
		            Toilets.getInstance().startActivity(Intent.createChooser(intent, "Share This App"));
		            Toilets.getInstance().mDataManager.saveData("ACHIEVEMENT_TWEET", 1);
		        }
		    });
		
		}
    }

	/**
	 * Guarded by the panel's visibility like the other handlers, then passes control to the
	 * activity's purchase flow.
	 */
	public void onNoAdsButton(Object Sender){
		if(myUIAchievementMenu.getVisible() == false){
			Global.playEff(Global.EFF_BUTTON);
		    Toilets.getInstance().purchaseProc();
		}
	}

	public void hideAds(){
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		//Get the position of the touch
        CGPoint touchPoint = new CGPoint();
        // Android touch coordinates have their origin at the top left; convertToGL turns them into
        // cocos2d coordinates with the origin at the bottom left before the hit test on the promo
        // sprite.
        CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(
        						CGPoint.ccp(event.getX(), event.getY()));
        
        if(Util.onTouchSprite(myGameFeatButton, touchLocation)){
        	onGameFeatButton();
        }

		if (myUIAchievementMenu.getVisible()) {
			return super.ccTouchesEnded(event);
		}
		
		return super.ccTouchesEnded(event);
	}
	
	/**
	 * Lets other code ask whether the achievement panel is open and close it through the panel's
	 * own home action.
	 */
	public boolean isGameCenterShowing(){
		return myUIAchievementMenu.getVisible();
	}
	
	public void closeGameCenter(){
		myUIAchievementMenu.homeClicked(this);
	}

	/**
	 * Opens the promo wall only while the achievement panel is closed, matching the guard on the
	 * menu buttons.
	 */
	public void onGameFeatButton(){
		if(myUIAchievementMenu.getVisible() == false){
			 GameFeatAppController.show(Toilets.getInstance(), "4107");
		}
	}
	
	@Override
	public void onExit(){
		super.onExit();
	    Toilets.adfurikun.hideAdfurikun(1);
	    Toilets.getInstance().adsManager.setCanShowZenledexIcon(false);
	}
}
