/*
 * Builds the static backdrop of the room-select screen: background art, the board, two looping
 * swipe arrows, one dot per level page with a highlighted dot, and a home button menu. setUpMenus
 * creates every node and must run before setStageNo, which moves the highlighted dot onto the
 * stored position for a 1-based page number. Paid builds shift every board element by -50 in y.
 * When MainData.UseJapan is set, an animated sprite is added, and ccTouchesEnded opens the
 * GameFeat app controller when a touch lands on it. hide and show detach and reattach the home
 * menu.
 */
package com.galridex.ui;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.MainData;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;
import com.galridex.toilets.engine.UIMenu;
import com.galridex.toilets.scene.TitleScene;

import java.util.ArrayList;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;

public class UIRoomSelectBackground extends UIMenu {

	/**
	 * Holds only the home button; hide and show detach and reattach it.
	 */
	public CCMenu myMenu;

    /**
     * One indicator dot per level page, filled in setUpMenus; mySelectPos keeps the same positions
     * so setStageNo can reuse them.
     */
    public CCSprite[] myStageIcon;
    public CCSprite mySelection;
    public CCSprite mynextbtn;
    public CCSprite mybackbtn;
    /**
     * Page count kept as the double from Math.ceil, compared against loop indices and used in the
     * dot-centering arithmetic.
     */
    public double totalStage;
    public int stageNo;
    public CGPoint[] mySelectPos;
    
    public static final int BOARD_X             = 320;
    public static final int BOARD_Y             = 554;
    public static final int PREV_X              = 42;
    public static final int PREV_Y              = 568;
    public static final int NEXT_X              = 598;
    public static final int NEXT_Y              = 568;
    public static final int HOME_X              = 200;
    public static final int HOME_X_NORMAL       = 320;
    public static final int HOME_Y              = 160;
    /**
     * Position of the GameFeat sprite, which unlike the board elements gets no ads offset.
     */
    private static int GAME_FEAT_X = 480;
    private static int GAME_FEAT_Y = 160;
	/**
	 * Stays null unless MainData.UseJapan was set during setUpMenus, and ccTouchesEnded checks
	 * that before hit-testing.
	 */
	private CCSprite myGameFeatButton;
    public static final int ADS_HEIGHT          = 100;
    public static final int STAGE_DOT_WIDTH     = 30;
    public static final int STAGE_SELECT_STAGE1_X = 244;
    public static final int STAGE_SELECT_STAGE1_Y = 886;
    public static final int STAGE_SELECT_STAGE2_X = 278;
    public static final int STAGE_SELECT_STAGE2_Y = 886;

	@Override
	public void onEnter() {
		
		super.onEnter();
		// Turning touches on is what lets ccTouchesEnded receive the tap on the GameFeat sprite.
		setIsTouchEnabled(true);
	}
	
	@Override
	public void setUpMenus() {
		
		super.setUpMenus();	
        int adsOffset = 0;
        
        // Paid builds move the board, arrows, dots and home button 50 units lower in y; the ads
        // background below is still added in both cases.
        if(MainData.shareInstance().isPaidVersion())
            adsOffset = -50;

        CCSprite adsBG = CCSprite.sprite("bg_ads_offline-hd.png");
        adsBG.setPosition(Util.pos(320, 50));
        addChild(adsBG, Global.LAYER_UI);										
        
        CCSprite myBG = CCSprite.sprite("bg_home-hd.png");
		myBG.setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2));
		addChild(myBG, Global.LAYER_UI);
		
	    myBG = CCSprite.sprite("bg_roomselect_board-hd.png");
	    myBG.setPosition(Util.pos(BOARD_X, (BOARD_Y + adsOffset)));
		addChild(myBG, Global.LAYER_UI);	

        // The arrow slides 10 units outward over 0.3 seconds, pauses 0.1, jumps back instantly and
        // pauses again, repeated forever; move2 undoes move1 so the sprite never drifts.
        CCMoveBy move1 = CCMoveBy.action(0.3f, CGPoint.ccp(10,0));
        CCDelayTime delay = CCDelayTime.action(0.1f);
        CCMoveBy move2 = CCMoveBy.action(0f, CGPoint.ccp(-10,0));
        CCAction arrowAction1 = CCRepeatForever.action(CCSequence.actions(move1, delay, move2, delay));
        mynextbtn = CCSprite.sprite("obj_select_swipesign_right-hd.png");
        mynextbtn.setPosition(Util.pos(NEXT_X, (NEXT_Y+adsOffset)));
		addChild(mynextbtn, Global.LAYER_UI);
		mynextbtn.runAction(arrowAction1);

        // Mirror of the right arrow: it slides left, then snaps back right.
        CCMoveBy move3 = CCMoveBy.action(0.3f, CGPoint.ccp(-10,0));
        CCMoveBy move4 = CCMoveBy.action(0f, CGPoint.ccp(10,0));
        CCAction arrowAction2 = CCRepeatForever.action(CCSequence.actions(move3, delay, move4, delay));

        mybackbtn = CCSprite.sprite("obj_select_swipesign_left-hd.png");
        mybackbtn.setPosition(Util.pos(PREV_X, (PREV_Y+adsOffset)));
		addChild(mybackbtn, Global.LAYER_UI);
		mybackbtn.runAction(arrowAction2);

	    
	    // Float division before ceil makes a partial last page count, for example 25 levels at 12
	    // per page gives ceil(2.08) = 3 pages.
	    totalStage = Math.ceil((float)Global.LEVEL_COUNT/Global.MENUPAGE_LEVEL_PER_PAGE);
	    	    
        myStageIcon         = new CCSprite[5];
        mySelectPos         = new CGPoint[5];

        // diff is how many dot widths the first dot sits left of BOARD_X; for four pages the even
        // branch gives 4/2 - 1 + 0.5 = 1.5, placing dots at x 275, 305, 335 and 365 around 320.
        float diff;
        if((totalStage % 2) == 1) {
            diff = (float)((totalStage)/2);
        } else {
            diff = (float)(((totalStage)/2)-1+0.5f);
        }

        for(int i=0;i<totalStage;i++) {
        	myStageIcon[i] = CCSprite.sprite("obj_indicator_off-hd.png");
        	// Each dot steps STAGE_DOT_WIDTH to the right of the previous one, all on the
        	// STAGE_SELECT_STAGE2_Y row.
        	mySelectPos[i] = Util.pos((BOARD_X-(STAGE_DOT_WIDTH*diff)+ (i*STAGE_DOT_WIDTH)),(STAGE_SELECT_STAGE2_Y + adsOffset));
            myStageIcon[i].setPosition(mySelectPos[i]);
            addChild(myStageIcon[i], Global.LAYER_UI);
        }  
        
        // The "on" dot gets no position here; it lands on a page only once setStageNo is called.
        mySelection = CCSprite.sprite("obj_indicator_on-hd.png");
 		addChild(mySelection, Global.LAYER_UI);
		
        
	    CCMenuItemImage homeBtn = CCMenuItemImage.item("btn_home-hd.png",
	                                                   "btn_home-hd.png",
	                                                   this,
	                                                   "homeClicked");
        // With UseJapan the home button moves left to x 200, leaving room for the GameFeat sprite
        // at x 480; otherwise it is centered at 320.
        if(MainData.UseJapan) {
            homeBtn.setPosition(Util.pos(HOME_X, (HOME_Y+adsOffset)));
        } else {
            homeBtn.setPosition(Util.pos(HOME_X_NORMAL, (HOME_Y+adsOffset)));
        }
	    
	    myMenu = CCMenu.menu(homeBtn);
	    // The menu sits at the origin so item positions from Util.pos apply unchanged.
	    myMenu.setPosition(0,0);
	    addChild(myMenu, Global.LAYER_UI);
	    
	    if(MainData.UseJapan) {
	        // GameFeatアイコン設定.
	        myGameFeatButton = CCSprite.sprite("obj_toilet_susume_f1.png");
	        myGameFeatButton.setPosition(Util.pos(GAME_FEAT_X, GAME_FEAT_Y));
	        addChild(myGameFeatButton, 2000);
	        
	        // GameFeatアニメーション設定
	        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("toilet_gamefeat.plist");
	        // The sheet is added to the layer, and frames are then looked up by name from the
	        // plist loaded just before.
	        CCSpriteSheet gamefeatAnimation = CCSpriteSheet.spriteSheet("toilet_gamefeat.png");
	        addChild(gamefeatAnimation);
	        
	        // アニメーション用フレーム設定
	        ArrayList<CCSpriteFrame> readyFrames = new ArrayList<CCSpriteFrame>();
	        ArrayList<CCSpriteFrame> readyFrames2 = new ArrayList<CCSpriteFrame>();
	        ArrayList<CCSpriteFrame> readyFrames3 = new ArrayList<CCSpriteFrame>();
	        CCSpriteFrame frame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f1.png");
	        CCSpriteFrame frame2 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f2.png");
	        CCSpriteFrame frame3 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f3.png");
	        CCSpriteFrame frame4 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f4.png");
	        CCSpriteFrame frame5 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f5.png");
	        CCSpriteFrame frame6 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f6.png");
	        CCSpriteFrame frame7 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f7.png");
	        CCSpriteFrame frame8 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f8.png");
	        CCSpriteFrame frame9 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f9.png");
	        CCSpriteFrame frame10 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f10.png");
	        CCSpriteFrame frame11 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f11.png");
	        CCSpriteFrame frame12 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f12.png");
	        CCSpriteFrame frame13 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f13.png");
	        CCSpriteFrame frame14 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f14.png");
	        CCSpriteFrame frame15 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f15.png");
	        CCSpriteFrame frame16 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f16.png");
	        CCSpriteFrame frame17 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f17.png");
	        CCSpriteFrame frame18 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("obj_toilet_susume_f1.png");
	        // Frames 1 to 10 form the opening run; frames 11 to 17 followed by frame 1 again form
	        // the closing run, so each cycle ends on the first image.
	        readyFrames.add(frame1);
	        readyFrames.add(frame2);
	        readyFrames.add(frame3);
	        readyFrames.add(frame4);
	        readyFrames.add(frame5);
	        readyFrames.add(frame6);
	        readyFrames.add(frame7);
	        readyFrames.add(frame8);
	        readyFrames.add(frame9);
	        readyFrames.add(frame10);
	        readyFrames3.add(frame11);
	        readyFrames3.add(frame12);
	        readyFrames3.add(frame13);
	        readyFrames3.add(frame14);
	        readyFrames3.add(frame15);
	        readyFrames3.add(frame16);
	        readyFrames3.add(frame17);
	        readyFrames3.add(frame18);
	        // A single-frame animation of frame 10 with a 3.0-second delay holds the last opening
	        // image before the closing run.
	        readyFrames2.add(frame10);
	        CCAnimation animateReady = CCAnimation.animation("gamefeat", 0.15f, readyFrames);
	        CCAnimation animateReady2 = CCAnimation.animation("gamefeat1", 3.0f, readyFrames2);
	        CCAnimation animateReady3 = CCAnimation.animation("gamefeat2", 0.15f, readyFrames3);
	        CCAnimate gameFeatAction = CCAnimate.action(animateReady);
	        CCAnimate gameFeatAction2 = CCAnimate.action(animateReady2);
	        CCAnimate gameFeatAction3 = CCAnimate.action(animateReady3);
	        CCDelayTime delay2 = CCDelayTime.action(0.5f);
	        // Each cycle waits 0.5 seconds, plays frames 1 to 10 at 0.15 seconds each, holds frame
	        // 10 for 3 seconds, then plays the closing eight frames, repeating forever under tag
	        // 1.
	        CCSequence actionSequence = CCSequence.actions(delay2, gameFeatAction, gameFeatAction2, gameFeatAction3);
	        CCRepeatForever repeat = CCRepeatForever.action(actionSequence);
	        repeat.setTag(1);
	        myGameFeatButton.runAction(repeat);
	        
	    }

	}

    private CGPoint ccp(int room_game_menu_stage_width, int i) {
        return null;
    }

    /**
     * Selector target of the home button: it plays the sound, hides the menu, switches to the
     * title scene, then clears the inherited _instance reference.
     */
    public void homeClicked(Object Sender) {
		Global.playEffButton();
		hide();
		CCDirector.sharedDirector().replaceScene(TitleScene.scene());
		_instance = null;
	}
	
	@Override
	public void hide() {
		super.hide();
		// Removed without cleanup, so show can add the same menu back.
		removeChild(myMenu, false);

	}
	
	@Override
	public void show() {
		super.show();
		// Pairs with hide, reattaching the menu that it detached.
		addChild(myMenu);
	}
	/**
	 * number is a 1-based page number, so page 1 uses mySelectPos[0]; it must stay within the
	 * pages built in setUpMenus.
	 */
	public void setStageNo(int number) {
		mySelection.setPosition(mySelectPos[number-1]);
	}
	// override
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
	    CGPoint touchLocation = new CGPoint();
	    // Converts the view-space touch point to cocos2d GL coordinates so it can be compared with
	    // sprite positions.
	    touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
	    
	    if(myGameFeatButton!=null) {
	        if (Util.onTouchSprite(myGameFeatButton, touchLocation)) {
	            GameFeatAppController.show(Toilets.getInstance(), "YOUR_GAMEFEAT_SITE_ID");
	        }
	    }
        // The event is passed on to UIMenu whether or not the GameFeat sprite was hit.
        return super.ccTouchesEnded(event);
    }
}
