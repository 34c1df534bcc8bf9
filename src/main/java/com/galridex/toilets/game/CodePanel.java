/*
 * A zoomed-in keypad panel on which the player dials two four-digit codes, each digit cycled 0–9
 * with coloured up and down buttons, and the panel reports when both codes match their targets.
 * create() must run first to allocate the arrays and reset state, and setFinalCode supplies the
 * targets. showCodePanel(true) builds the sprites, fades them in, and marks the panel ready only
 * when the fade ends, so clicks before then are ignored. Every digit change calls checkCode, which
 * rebuilds both numbers, updates the static codeA_accepted flag and the progress bar, and shows
 * the accepted text when both match. The dialled digits live in myDigi and survive closing and
 * reopening, because closing removes only the sprites.
 */
package com.galridex.toilets.game;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class CodePanel  extends CCNode {

	/**
	 * Row indices into the first dimension of myDigi, and also the user data the two arrow buttons
	 * carry.
	 */
	protected static final int CODE_1 = 0;
	protected static final int CODE_2 = 1;
	protected static final int NUM_CODE = 2;

	protected static final int NUM_DIGI = 4;
	protected static final int NUM_PANEL_BTN = 3;
	
	// 密碼切換按鈕的索引
	protected static final int PRE = 1;
	/**
	 * The index order is reversed against the user data. myBtnCodeSelect[PRE] (left arrow) selects
	 * CODE_1 and myBtnCodeSelect[NEX] (right arrow) selects CODE_2. updatePanel shows
	 * myBtnCodeSelect[currentCode], so while code 1 (index 0) is shown, the right arrow pointing
	 * to code 2 is visible, and the reverse.
	 */
	protected static final int NEX = 0;
	
	protected static final int T_BTN_ON = 0;
	protected static final int T_BTN_OFF = 1;
	
	/**
	 * Column indices into colorType; they pick the colour of each digit column's up and down
	 * button images.
	 */
	protected static final int B = 0;
	protected static final int G = 1;
	protected static final int R = 2;
	protected static final int P = 3;
	
    protected CCSprite mySprite; // 控制面板本體
    protected CCSprite myPanelBase; // 外框面板
    protected CCSprite myPanelScreen; // 螢幕背景
    protected CCSprite myPanelUI; // 包含所有操控元件的螢幕面板
    /**
     * Fills to 0, 50 or 100 percent as zero, one or two codes match.
     */
    protected CCProgressTimer myPwdBar;
    
    
    // 4位數字
    protected int[][] myDigi; // 紀錄數字[密碼號碼][四位數位置]
    protected int currentCode; // 目前顯示的密碼號碼0,1,2...
    protected CCLabelAtlas[] myDisplayDigi; // 顯示數字(4位數字)
    protected CCSprite[] myCodeTitle; // 密碼標題,內容為 num_code 個
    
    protected String[] colorType; //顏色類型
    
    protected CGPoint localPosition;
    private CCMenuItemImage[] myBtnNumUp;
    private CCMenuItemImage[] myBtnNumDown;
    private CCMenuItemImage[] myBtnCodeSelect; // Code選單
    private CCMenuItemImage myPwdBtn; // 電源開關
    protected CCMenu myMenu;

    protected CCSprite myAcceptSignal;
    
    /**
     * False from addPanel until the fade-in calls setReady, and cleared again by runFadeOut; every
     * click handler returns early while it is false.
     */
    protected Boolean isReady;
    protected RoomGameLayer thisRoomLayer;
    
    /**
     * Static, so it is shared by all panels. It is cleared by create and at the start of every
     * checkCode, and set only when code A matches.
     */
    public static boolean codeA_accepted;
    
    /**
     * Starts at -1; while either target is negative, checkCode returns before counting, so the bar
     * and matchCount keep their old values.
     */
    protected int finalCodeA;
    protected int finalCodeB;
    protected int matchCount;
    
    protected Boolean isAnimating;
    protected float fadeOutTime;
    
    public Object create(RoomGameLayer theLayer,CGPoint pos){
    	// 建置密碼面板
    	myCodeTitle = new CCSprite[NUM_CODE];
    	myBtnCodeSelect = new CCMenuItemImage[NUM_CODE];
    	
    	myBtnNumUp = new CCMenuItemImage[NUM_DIGI];
    	myBtnNumDown = new CCMenuItemImage[NUM_DIGI];
    	myDisplayDigi = new CCLabelAtlas[NUM_DIGI];
    	myDigi = new int[NUM_CODE][NUM_DIGI];
    	colorType = new String[NUM_DIGI];
    	
    	thisRoomLayer = theLayer;
    	localPosition = pos;
    	currentCode = CODE_1; // 預設為一號密碼
    	isReady = false;
    	
    	colorType[B] = "blue";
    	colorType[G] = "green";
    	colorType[R] = "red";
    	colorType[P] = "purple";
    	
    	isAnimating = false;
    	matchCount = 0;
    	for(int i=0; i< NUM_CODE; i++){
    		for(int j=0; j<NUM_DIGI ; j++){
    			myDigi[i][j] = 0;
    		}
    	}
    	
    	finalCodeA =  -1;
    	finalCodeB =  -1;
    	
    	fadeOutTime = 1.0f;
    	// Because the flag is static, creating any panel clears it for every panel.
    	codeA_accepted = false;
    	
    	return this;
    }
    
    /**
     * Targets are compared against numbers built as d0*1000+d1*100+d2*10+d3, so dialling 0,4,2,7
     * matches a target of 427.
     */
    public void setFinalCode(int code_A, int code_B){
    	finalCodeA = code_A;
    	finalCodeB = code_B;
    }
    
    public void showCodePanel(Boolean show){
    	// Tells the room layer whether a zoom view is open, before the panel is built or torn
    	// down.
    	thisRoomLayer.haveOtherZoom = show;
    	if(show) turnOnPanel();
    	else{
    		// A repeated close is a no-op. Nulling mySprite afterwards makes every click handler
    		// return early.
    		if(mySprite == null) return;
    		mySprite.removeAllChildren(true);
    		mySprite.removeFromParentAndCleanup(true);
    		mySprite = null;
    	}
    }
    public void addPanel(){ 
    	// Drops cached textures that no node uses before this panel's images are loaded.
    	CCTextureCache.sharedTextureCache().removeUnusedTextures();
    	isReady = false;
    	// An invisible root node at localPosition; all panel parts are its children, so their
    	// positions are relative to it, which is why the base sits at 0,0.
    	mySprite = CCSprite.sprite("none.png");
    	mySprite.setPosition(localPosition);
    	thisRoomLayer.addChild(mySprite, Global.LAYER_UI + 205);
    	// setup control panel graphics
        // 基底面板圖片
        myPanelBase = CCSprite.sprite("obj_zoom_control_panel-hd.png");
        myPanelBase.setPosition(0,0);
        mySprite.addChild( myPanelBase,Global.LAYER_UI + 0 );
        // 螢幕上的圖片
        myPanelScreen = CCSprite.sprite("obj_zoom_control_panel_poweron-hd.png");
        myPanelScreen.setPosition(myPanelBase.getPosition().x, myPanelBase.getPosition().y);
        mySprite.addChild( myPanelScreen ,Global.LAYER_UI + 1 );
        // The screen and UI start transparent and are faded in by runFadeInScreen, while the base
        // frame is visible at once.
        myPanelScreen.setOpacity(0);
        
        // 螢幕UI面版
        myPanelUI = CCSprite.sprite("obj_zoom_code4_panel_bg-hd.png");
        myPanelUI.setPosition(myPanelBase.getPosition().x, myPanelBase.getPosition().y + 60);
        mySprite.addChild( myPanelUI ,Global.LAYER_UI + 2 );
        myPanelUI.setOpacity(0);
        
        
        // 密碼題目，最上方的文字
        for(int i=0; i<NUM_CODE; i++){
        	myCodeTitle[i] = CCSprite.sprite("txt_code" + (i+1) + "-hd.png");
        	myCodeTitle[i].setPosition(myPanelBase.getPosition().x, myPanelUI.getPosition().y + 190);
            mySprite.addChild( myCodeTitle[i] ,Global.LAYER_UI + 3 );
            
            // All titles start hidden; updatePanel shows only the current code's title.
            myCodeTitle[i].setVisible(false); // 預設為隱藏
            myCodeTitle[i].setOpacity(0);
        }
        
        // 接受密碼的文字
        myAcceptSignal = CCSprite.sprite("txt_zoom_code4_accepted-hd.png");
        
        myAcceptSignal.setPosition(myPanelBase.getPosition().x, myPanelUI.getPosition().y - 190);
        mySprite.addChild( myAcceptSignal ,Global.LAYER_UI + 3 );
        myAcceptSignal.setVisible(false);
        
        // 密碼切換按鈕
        myBtnCodeSelect[PRE] = CCMenuItemImage.item("obj_zoom_code4panel_left_arrow-hd.png",
        		"obj_zoom_code4panel_left_arrow-hd.png",
        		this,
        		"btnCodeSelectClick");
        // The left arrow selects code 1 (see PRE/NEX).
        myBtnCodeSelect[PRE].setUserData(CODE_1);
        myBtnCodeSelect[PRE].setPosition(myPanelBase.getPosition().x - 200, myCodeTitle[0].getPosition().y);
        myBtnCodeSelect[PRE].setVisible(false);
        myBtnCodeSelect[PRE].setOpacity(0);
        
        myBtnCodeSelect[NEX] = CCMenuItemImage.item("obj_zoom_code4panel_right_arrow-hd.png",
        		"obj_zoom_code4panel_right_arrow-hd.png",
        		this,
        		"btnCodeSelectClick");
        myBtnCodeSelect[NEX].setUserData(CODE_2);
        myBtnCodeSelect[NEX].setPosition(myPanelBase.getPosition().x + 200, myCodeTitle[0].getPosition().y);
        myBtnCodeSelect[NEX].setVisible(false);
        myBtnCodeSelect[NEX].setOpacity(0);
        
        // 四個數字的按鈕,上下鍵
        float diffX = (myPanelUI.getContentSize().width / 4.0f);
        float startX = myPanelUI.getPosition().x - (1.5f * diffX);
        String item1 = "obj_zoom_code4_up_" + colorType[B] + "-hd.png";
        String item2 = "obj_zoom_code4_up_" + colorType[G] + "-hd.png";
        String item3 = "obj_zoom_code4_up_" +  colorType[R] + "-hd.png";
        String item4 = "obj_zoom_code4_up_" + colorType[P] + "-hd.png";
        //通過名字創建菜單單選框
        myBtnNumUp[0] = CCMenuItemImage.item(item1, 
        									item1,
        									this,"btnUpClick");
        // The digit column index is stored as user data and read back in the click handler through
        // hashCode, which for an Integer equals its value.
        myBtnNumUp[0].setUserData(0);
        
        myBtnNumUp[1] = CCMenuItemImage.item(item2, 
        									item2,
        									this,
        									"btnUpClick");
        myBtnNumUp[1].setUserData(1);
        
        myBtnNumUp[2] = CCMenuItemImage.item(item3, 
        									item3,
        									this,
        									"btnUpClick");
        myBtnNumUp[2].setUserData(2);
        
        myBtnNumUp[3] = CCMenuItemImage.item(item4, 
        									item4,
        									this,
        									"btnUpClick");
        myBtnNumUp[3].setUserData(3);
        
        String item5 = "obj_zoom_code4_down_" + colorType[B] + "-hd.png";
        String item6 = "obj_zoom_code4_down_" + colorType[G] + "-hd.png";
        String item7 = "obj_zoom_code4_down_" + colorType[R] + "-hd.png";
        String item8 = "obj_zoom_code4_down_" + colorType[P] + "-hd.png";
        
        myBtnNumDown[0] = CCMenuItemImage.item(item5, 
					item5,
					this,
					"btnDownClick");
        myBtnNumDown[0].setUserData(0);
        
        myBtnNumDown[1] = CCMenuItemImage.item(item6, 
				item6,
				this,
				"btnDownClick");
        myBtnNumDown[1].setUserData(1);
        
        myBtnNumDown[2] = CCMenuItemImage.item(item7, 
				item7,
				this,
				"btnDownClick");
        myBtnNumDown[2].setUserData(2);
        
        myBtnNumDown[3] = CCMenuItemImage.item(item8, 
				item8,
				this,
				"btnDownClick");
        myBtnNumDown[3].setUserData(3);
        
        //設定數字上下鍵的位置
        for(int i =0; i<NUM_DIGI; i++){
        	myBtnNumUp[i].setPosition((i*diffX) + startX, myPanelUI.getPosition().y + 120);
        	myBtnNumUp[i].setOpacity(0);
        	
        	myBtnNumDown[i].setPosition((i*diffX) + startX, myPanelUI.getPosition().y - 120);
        	myBtnNumDown[i].setOpacity(0);
        }
        
        // 數字文字
        for(int i=0; i<NUM_DIGI; i++){
            // A one-digit label drawn from a glyph atlas of 90×100 cells starting at '0'.
            myDisplayDigi[i] = CCLabelAtlas.label("0", "txt_code4panel_number-hd.png", 90, 100, '0');
            
            
            myDisplayDigi[i].setPosition(myBtnNumUp[i].getPosition().x, myPanelUI.getPosition().y);
            myDisplayDigi[i].setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
            myDisplayDigi[i].setOpacity(0);
            mySprite.addChild(myDisplayDigi[i],Global.LAYER_UI + 4);
            
            // Shows the stored digit, so a reopened panel displays what was dialled before.
            myDisplayDigi[i].setString( String.format("%d", myDigi[currentCode][i]));
        }
        
        // The normal image is the off state and the selected image the on state.
        myPwdBtn = CCMenuItemImage.item("btn_zoom_control_panel_poweroff-hd.png", 
				"btn_zoom_control_panel_poweron-hd.png", 
				this, 
				"pwdClick");
        myPwdBtn.setPosition(myPanelBase.getPosition().x + 220, myPanelBase.getPosition().y - 269);
        
        //通過這些選單項創建菜單layer
        myMenu = CCMenu.menu(myBtnCodeSelect[PRE], myBtnCodeSelect[NEX],
        		myBtnNumUp[0], myBtnNumUp[1], myBtnNumUp[2], myBtnNumUp[3],
        		myBtnNumDown[0],  myBtnNumDown[1],  myBtnNumDown[2],  myBtnNumDown[3],
        		myPwdBtn);
        // At 0,0 the menu items' positions are relative to mySprite, like the sprites.
        myMenu.setPosition( CGPoint.ccp(0,0) );
        
        //將新的菜單層圖添加到所在背景層進行繪製
        mySprite.addChild(myMenu,Global.LAYER_UI + 4);
        
        myPwdBar = CCProgressTimer.progress("obj_zoom_green_bar-hd.png");
        
        myPwdBar.setType(2);
        myPwdBar.setPosition(localPosition.x - Util.pos(myPanelBase.getContentSize().width/2 + 55, 0).x, myPanelBase.getPosition().y - 269);
        // The bar starts empty; turnOnPanel's checkCode then sets it from the current digits.
        myPwdBar.setPercentage(0);
        mySprite.addChild(myPwdBar,Global.LAYER_UI + 4);
        
    }
    
    public void runFadeInScreen(){
    	// setReady runs only after this 0.3 s fade completes, so input is accepted only once the
    	// UI is fully visible.
    	myPanelUI.runAction(CCSequence.actions(
    			CCFadeIn.action(0.3f),
    			CCCallFunc.action(this, "setReady")
    			));
    	myPanelScreen.runAction(CCFadeIn.action(0.3f));
    	
    	for(int i=0; i<NUM_DIGI; i++){
        	myDisplayDigi[i].runAction(CCFadeIn.action(0.3f));
        	myBtnNumDown[i].runAction(CCFadeIn.action(0.3f));
        	myBtnNumUp[i].runAction(CCFadeIn.action(0.3f));
        }
    	for(int i=0; i<NUM_CODE; i++){
        	myBtnCodeSelect[i].runAction(CCFadeIn.action(0.3f));
        	myCodeTitle[i].runAction(CCFadeIn.action(0.3f));
        }
    	
    }
    public void setReady(){
    	isReady = true;
    }
    
    /**
     * Hides the old title and arrow before switching, so only one of each is visible, then redraws
     * all four labels from the chosen row of myDigi.
     */
    public void updatePanel(int codeIndex){
    	// 關閉目前號碼密碼
    	
    	myCodeTitle[currentCode].setVisible(false);
    	myBtnCodeSelect[currentCode].setVisible(false);
    	currentCode = codeIndex;
    	// 開啟目前號碼密碼
    	myCodeTitle[currentCode].setVisible(true);
    	myBtnCodeSelect[currentCode].setVisible(true);
    	
    	// 設定數字內容
    	for(int i=0; i<NUM_DIGI; i++){
        	
        	myDisplayDigi[i].setString( String.format("%d", myDigi[currentCode][i]));
        }
    }
    
    public void pwdClick(Object sender){
    	if(mySprite == null) return;
    	if(!isReady) return;
    	
    }
    
    // 數字加一
    public void btnUpClick(Object sender){
    	Global.playEff(Global.EFF_BUTTON);
    	if(mySprite == null) return;
    	if(!isReady) return;

        // Recovers the column index 0–3 stored by addPanel; any other value is ignored.
        int btnDigi = ((CCNode) sender).getUserData().hashCode();

        if (btnDigi < 0 || btnDigi > 3) return;
        
        myDigi[currentCode][btnDigi]++;
        // Wraps upward: a 9 becomes 10 and is reset to 0.
        if(myDigi[currentCode][btnDigi] > 9) myDigi[currentCode][btnDigi] = 0;
        myDisplayDigi[btnDigi].setString( String.format("%d", myDigi[currentCode][btnDigi]));
        // Re-evaluates both codes after every change, including changes to the code that is not
        // currently shown.
        checkCode();
        
    }

    // 數字減一
    public void btnDownClick(Object sender){
    	Global.playEff(Global.EFF_BUTTON);
    	if(mySprite == null) return;
    	if(!isReady) return;

        int btnDigi = ((CCNode) sender).getUserData().hashCode();

        if (btnDigi < 0 || btnDigi > 3) return;

        myDigi[currentCode][btnDigi]--;
        // Wraps downward: a 0 becomes -1 and is reset to 9.
        if(myDigi[currentCode][btnDigi] < 0) myDigi[currentCode][btnDigi] = 9;
        myDisplayDigi[btnDigi].setString( String.format("%d", myDigi[currentCode][btnDigi]));
        
        checkCode();
    }
    
    // 選擇密碼種類
    public void btnCodeSelectClick(Object sender){
    	Global.playEff(Global.EFF_BUTTON);
    	if(mySprite == null) return;
    	if(!isReady) return;

        int CodeSelected = ((CCNode) sender).getUserData().hashCode();

        // Only 0 and 1 are valid codes, matching CODE_1 and CODE_2.
        if (CodeSelected < 0 || CodeSelected > 1) return;

        updatePanel(CodeSelected);
        
    }
    

    public void runFadeOut(){
    	// Releases the room's zoom flag and blocks input at once, so no click lands during the 0.8
    	// s fade.
    	thisRoomLayer.haveOtherZoom = false;
    	isAnimating = true;
    	isReady = false;
    	
    	myPwdBar.setVisible(false);
    	myPanelBase.runAction(CCFadeOut.action(0.8f));
        myPanelScreen.runAction(CCFadeOut.action(0.8f));
        // When the UI fade ends, invisibleSelf closes the panel, which removes the whole sprite
        // tree.
        myPanelUI.runAction(CCSequence.actions(CCFadeOut.action(0.8f),
        		CCCallFunc.action(this, "invisibleSelf")));
        myPanelScreen.runAction(CCFadeOut.action(0.8f));
        
        for(int i=0; i<NUM_DIGI; i++){
        	myDisplayDigi[i].runAction(CCFadeOut.action(0.8f));
        	myBtnNumDown[i].runAction(CCFadeOut.action(0.8f));
        	myBtnNumUp[i].runAction(CCFadeOut.action(0.8f));
        }
        for(int i=0; i<NUM_CODE; i++){
        	myBtnCodeSelect[i].runAction(CCFadeOut.action(0.8f));
        	myCodeTitle[i].runAction(CCFadeOut.action(0.8f));
        }
    }
    
    public void invisibleSelf(){
    	showCodePanel(false);
    }
    
    /**
     * Recomputes matches from scratch each time. For example, row 0 holding 1,2,3,4 gives 1234; if
     * that equals finalCodeA but code B differs, matchCount is 1 and the bar is at 50. With both
     * matching, the count is 2, the bar fills, the accepted text appears and the correct sound
     * plays. This also happens when turnOnPanel reopens a panel whose digits still match.
     */
    public void checkCode(){
    	codeA_accepted = false;
    	if(finalCodeA < 0 || finalCodeB < 0) return;
    	matchCount = 0;
    	int codeA = (myDigi[0][0]*1000) + (myDigi[0][1]*100) + (myDigi[0][2]*10) + (myDigi[0][3]*1);
    	int codeB = (myDigi[1][0]*1000) + (myDigi[1][1]*100) + (myDigi[1][2]*10) + (myDigi[1][3]*1);
    	if(codeA == finalCodeA){
    		codeA_accepted = true;
    		matchCount++;
    	}	
    	if(codeB == finalCodeB)
    		matchCount++;
    	
    	if(matchCount >= NUM_CODE){
    		// It stays visible until addPanel builds a fresh, hidden sprite.
    		myAcceptSignal.setVisible(true);
    		Global.playEff(Global.EFF_CORRECT);
    	}
    	
    	// Dividing by 2.0f keeps the result fractional; an integer 1/2 would give 0.
    	myPwdBar.setPercentage(100.0f * (matchCount / 2.0f));
    }
    
    /**
     * Reflects the last checkCode, not the digits as they are right now.
     */
    public Boolean isALLMatch(){
    	if(matchCount >= NUM_CODE) return true;
    	return false;
    }
    
    public void turnOnPanel(){
    	// addPanel must come first because the later calls use the sprites it creates. updatePanel
    	// then reveals the current code's title and arrow, which are all created hidden, and
    	// checkCode restores the bar and accepted text for the stored digits.
    	addPanel();
    	runFadeInScreen();	
        updatePanel(currentCode);
        checkCode();
    }
    
}
