/*
 * Shows one page of level buttons inside a scroll menu and starts a level when a button is tapped.
 * setStartRoomSelectNo rebuilds the page from a 1-based first level: levels below the next
 * playable one get numbered buttons, the next playable level also gets a red marker, and later
 * levels get locked buttons. stageBtnClicked maps the tapped item back to a level by its index in
 * myStageArray, so buttons must be stored in level order. customShow sets the first levels of the
 * neighbouring pages with wraparound, and tick reports the visible page to the background's dot
 * indicator.
 */
package com.galridex.ui;

import android.view.Gravity;

import com.galridex.toilets.Global;
import com.galridex.toilets.MainData;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;
import com.galridex.toilets.engine.UICustomCCMenu;
import com.galridex.toilets.engine.UIScrollMenu;
import com.galridex.toilets.scene.RoomGameScene;
import com.galridex.toilets.scene.RoomSelectScene;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

import java.util.Locale;

public class UIRoomSelectMenu extends UIScrollMenu {

    /**
     * First level shown on this page, 1-based; 0 leaves the page empty.
     */
    private int myStartRoomSelectNo;
    private List<CCMenuItemImage> myStageArray;
    private UICustomCCMenu myStageMenu;
    private CCSprite myStageLabel;
    /**
     * Every sprite added for a page, so clearMenu can remove them before the next rebuild.
     */
    private List<CCSprite> myStageSprites = new ArrayList<CCSprite>();

    public static final int STAGE_SPACE = 110;
    public static final int STAGE_X		= 240;
    public static final int STAGE_Y		= 395;
    public static final int STAGE_BUTTON_X		= 132;
    public static final int STAGE_BUTTON_Y		= 792;
    public static final int STAGE_BUTTON_HEIGHT	= 128;
    public static final int STAGE_BUTTON_WIDTH	= 126;
    public static final int ADS_HEIGHT          = 100;
    public static final int BUTTON_BG_Z 		= 50;
    public static final int BUTTON_Z			= 100;

	@Override
	public void onEnter() {
		
		super.onEnter();
		setIsTouchEnabled(false);
	}
	
	@Override
	public void setUpMenus() {
		
		super.setUpMenus();
		
		myStageArray = new ArrayList<CCMenuItemImage>();
		// Banner ads are anchored to the bottom and switched off while this screen is set up.
		Toilets.getInstance().adsManager.setGravity(Gravity.BOTTOM);
		Toilets.getInstance().adsManager.setCanShowBannerAds(false);
		// リストア品の処理(購入アイテム復元) 
		Toilets.getInstance().restoreProcs();

	}
	
	public void stageBtnClicked(Object Sender) {
		
	    // Presses held longer than SHORT_CLICK_TIME or dragged more than 20 units sideways are
	    // ignored, so a swipe between pages does not start a level.
	    if((myTotalTime - myClickTime > Global.SHORT_CLICK_TIME)||(Math.abs(myX) > 20)){
	    	return;
	    }
	    
	    int stageClickNo = 0;
	    // Index in myStageArray plus the page's first level gives the level number, for example
	    // the third button on a page starting at 13 is level 15; 0 remains only when the sender is
	    // not in the list.
	    for(int i=0;i<myStageArray.size();i++) {
	    	CCMenuItemImage btn = myStageArray.get(i);
	    	if(Sender.equals(btn)) {
	    		stageClickNo = i + myStartRoomSelectNo;
	    		break;
	    	}
	    }
	    
	    if(stageClickNo == 0) { return; }

	     // 次に遊べるステージ数を取得.
	    int currRoomSelectNo = (Toilets.getInstance().mDataManager.getData("KEY_LEVEL", 0) + 1);
	    if(currRoomSelectNo > Global.LEVEL_COUNT) { currRoomSelectNo = Global.LEVEL_COUNT; }

	    // ステージタッチチェック.
	    if(stageClickNo <= currRoomSelectNo) {
	    	// ステージ開放にてプレイ可能であればプレイ
	        Global.playEff(Global.EFF_BUTTON);
	        CCDirector.sharedDirector().replaceScene(RoomGameScene.scene());
	        RoomGameScene.getInstance().createGame(stageClickNo);
	    }
		
	}
	
	public void setStartRoomSelectNo(int no) {
		
		// The same start number returns at once, so the page is not rebuilt.
		if(no != myStartRoomSelectNo) {
			myStartRoomSelectNo = no;
		} else {
			return;
		}

	    if(no != 0) {
	        
	        CCMenuItemImage btn = null;
	        // Drops the previous page's buttons and sprites before new ones are added.
	        clearMenu();  
	        int adsOffset = 0;
	        
	        if(MainData.shareInstance().isPaidVersion())
	            adsOffset = -50;
	        else {
	            CCSprite adsBG = CCSprite.sprite("bg_ads_offline-hd.png");
	            adsBG.setPosition(Util.pos(320, 50));
	            addChild(adsBG, Global.LAYER_UI);										
	            myStageSprites.add(adsBG);
	        }
	        int currRoomSelectNo = (Toilets.getInstance().mDataManager.getData("KEY_LEVEL", 0) + 1);
	        // Here the cap is LEVEL_COUNT + 1, so after the last level no button gets the red
	        // marker and none are locked.
	        if(currRoomSelectNo > Global.LEVEL_COUNT) { currRoomSelectNo = Global.LEVEL_COUNT+1; }
		        
		    int pageNo = ((no-1)/Global.MENUPAGE_LEVEL_PER_PAGE)+1;
		    int currX = STAGE_BUTTON_X;
		    int currY = STAGE_BUTTON_Y + adsOffset;

	    	// 解除されてるステージを次のステージの前まで.
		    for(int i=no;i<=Math.min(Math.min(currRoomSelectNo-1, (Global.MENUPAGE_LEVEL_PER_PAGE+no-1)), (Global.LEVEL_COUNT));i++) {
		    	int index = i;
					    	
		        String offStr = "btn_selectroom_" + String.format(Locale.US, "%03d",index) + "-hd.png";
		        String onStr = "btn_selectroom_" + String.format(Locale.US, "%03d", index) + "-hd.png";
		        
		        CCSprite backgroundOpenBtn = CCSprite.sprite("btn_selectroom_unlocked-hd.png");
		        backgroundOpenBtn.setPosition(Util.pos(currX, currY));
				addChild(backgroundOpenBtn);
				myStageSprites.add(backgroundOpenBtn);

		        btn = CCMenuItemImage.item(offStr, onStr, this, "stageBtnClicked");

				btn.setPosition(Util.pos(currX,currY));
			    // Buttons step 126 units right; after each level divisible by 4 the row resets to
			    // x 132 and moves down 128, giving columns at x 132, 258, 384 and 510.
			    currX += STAGE_BUTTON_WIDTH;
			    if((i%4) == 0) {
			        currX = STAGE_BUTTON_X;
			        currY -= STAGE_BUTTON_HEIGHT;
			    }
			    myStageArray.add(btn);
			}
				
			// Only a next playable level inside this page's range gets the red-marked button.
			if(currRoomSelectNo >= no && currRoomSelectNo <= Math.min(Global.MENUPAGE_LEVEL_PER_PAGE+no-1, Global.LEVEL_COUNT)) {
				int index = currRoomSelectNo;
						    	
		        String offStr = "btn_selectroom_" + String.format(Locale.US, "%03d",index) + "-hd.png";
		        String onStr = "btn_selectroom_" + String.format(Locale.US, "%03d", index) + "-hd.png";
		        
		        CCSprite backgroundOpenBtn = CCSprite.sprite("btn_selectroom_unlocked-hd.png");
		        backgroundOpenBtn.setPosition(Util.pos(currX, currY));
				addChild(backgroundOpenBtn);
								
				CCSprite roomIndicator = CCSprite.sprite("btn_selectroom_redsign-hd.png");
				// The marker sits 6 units below the button centre.
				roomIndicator.setPosition(Util.pos(currX, (currY - 6)));
				addChild(roomIndicator, Global.LAYER_UI);
				myStageSprites.add(backgroundOpenBtn);
				myStageSprites.add(roomIndicator);
				
		        btn = CCMenuItemImage.item(offStr, onStr,this,"stageBtnClicked");
		        
				btn. setPosition(Util.pos(currX, currY));
			    currX += STAGE_BUTTON_WIDTH;
			    if((currRoomSelectNo%4) == 0) {
			        currX = STAGE_BUTTON_X;
			        currY -= STAGE_BUTTON_HEIGHT;
			    }
			    myStageArray.add(btn);
			}
				
			// Remaining slots after the next playable level use the locked image and, unlike the
			// buttons above, get no target or selector.
			for(int i=Math.max(no, (currRoomSelectNo+1));i<=Math.min(Global.MENUPAGE_LEVEL_PER_PAGE+no-1, Global.LEVEL_COUNT);i++) {
			    	
		        btn = CCMenuItemImage.item("btn_selectroom_locked-hd.png", 
	                    					"btn_selectroom_locked-hd.png");
		        
				btn.setPosition(Util.pos(currX, currY));
			    currX += STAGE_BUTTON_WIDTH;
			    if((i%4) == 0) {
			        currX = STAGE_BUTTON_X;
			        currY -= STAGE_BUTTON_HEIGHT;
			    }
			    myStageArray.add(btn);
			}

	    } else {
        	clearMenu();  
	    }
	 
	    
	    // Collects the buttons in the order they were added; at the origin, the positions from
	    // Util.pos apply unchanged.
	    myStageMenu = new UICustomCCMenu();

	    for(int i=0;i<myStageArray.size();i++) {
	    	CCMenuItemImage btn = myStageArray.get(i);
	    	myStageMenu.addChild(btn);
	    }
	    addChild(myStageMenu);
	    myStageMenu.setPosition(0,0);
	}
	
    /**
     * Removes the label, every tracked sprite and the button menu with cleanup, then empties the
     * button list; a null menu or list is skipped.
     */
    public void clearMenu() {
    	if(myStageLabel != null) {
    		myStageLabel.removeFromParentAndCleanup(true);
    	}
    	myStageLabel = null;
    	
    	for(CCSprite sprite : myStageSprites) {
    		sprite.removeFromParentAndCleanup(true);
    	}
    	myStageSprites.clear();
    	
    	if(myStageMenu != null) {
    		myStageMenu.removeAllChildren(true);
    		myStageMenu.removeFromParentAndCleanup(true);
    	}
    	myStageMenu = null;
    	if(myStageArray != null) {
    		myStageArray.clear();
    	}
    }
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
		// Page number from the first level, for example first level 13 with 12 per page gives
		// (12/12) + 1 = 2.
		int stageNo = ((myStartRoomSelectNo-1)/Global.MENUPAGE_LEVEL_PER_PAGE) + 1;
		// Only the menu currently shown moves the indicator dot.
		if(isCurrentMenu) {
			RoomSelectScene.getInstance().myUIRoomSelectBackground.setStageNo(stageNo);
		}
		
	}
	
	public void customShow() {
		
	    if(nextMenu != null) {
		    // The next page starts one page later, wrapping to level 1 past LEVEL_COUNT.
		    int nextRoomSelect = (myStartRoomSelectNo + Global.MENUPAGE_LEVEL_PER_PAGE);
		    if(nextRoomSelect > Global.LEVEL_COUNT) {
		    	nextRoomSelect = 1;
		    }
			((UIRoomSelectMenu)nextMenu).setStartRoomSelectNo(nextRoomSelect);
		    // When prev and next are the same menu, only the next page's start is applied.
		    if(prevMenu != nextMenu) {
		    	nextRoomSelect = (myStartRoomSelectNo - Global.MENUPAGE_LEVEL_PER_PAGE);
		    	// Before level 1 it wraps to the first level of the last page: for 25 levels at 12
		    	// per page, ceil gives 3 and 3*12 - 12 + 1 = 25.
		    	if(nextRoomSelect < 1)
		    		nextRoomSelect =(int)Math.ceil((float)Global.LEVEL_COUNT/Global.MENUPAGE_LEVEL_PER_PAGE)*Global.MENUPAGE_LEVEL_PER_PAGE-Global.MENUPAGE_LEVEL_PER_PAGE+1;
		    	((UIRoomSelectMenu)prevMenu).setStartRoomSelectNo(nextRoomSelect);
		    }
	    }
	}
		
	@Override
	public void onExit() {
			
		super.onExit();
		// Drops the button list and stops scheduled selectors such as tick when the layer leaves
		// the scene.
		myStageArray = null;
		unscheduleAllSelectors();
	}
    
}
