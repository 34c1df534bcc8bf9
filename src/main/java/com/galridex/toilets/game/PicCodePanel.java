/*
 * Implements a picture-code lock drawn as a zoom panel on a RoomGameLayer: four slots each show
 * one picture from a list, and colored up and down buttons cycle each slot through that list.
 * After create, callers add pictures with setDisplaySprite and set target codes with
 * setFinalImage, then showCodePanel(true) builds the node tree under a container sprite and fades
 * it in, and clicks take effect only once that fade ends. Every slot change runs checkCode, which
 * compares each stored code against its target, fills a progress bar by the fraction that matches
 * and shows an accepted sign when all of them match. runFadeOut fades the panel and then removes
 * the whole tree, while the digit state is kept for the next opening.
 */
package com.galridex.toilets.game;

import com.galridex.toilets.Global;

import java.util.ArrayList;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class PicCodePanel extends CCNode {

	protected static final int PRE = 1;
	protected static final int NEX = 0;
	
	protected static final int NUM_CODE = 2;	// CODE SUM
	protected static final int NUM_DIGI = 4;	// 4 DIGIT
	protected static final int NUM_PANEL_BTN = 3;
	protected static final int T_BTN_ON = 0;
	protected static final int T_BTN_OFF = 1;
	
	protected static final int CODE_1 = 0;
	protected static final int CODE_2 = 1;
	
	/**
	 * Color indices double as column indices: each up and down button carries its index as user
	 * data, and the click handlers use it to pick the slot.
	 */
	protected static final int B = 0;
	protected static final int G = 1;
	protected static final int R = 2;
	protected static final int P = 3;
	
	
	/**
	 * Which of the NUM_CODE digit rows the slots show and the buttons edit.
	 */
	protected int		currentCode;
	protected float 	fadeOutTime;
	/**
	 * Set to true only by the setReady callback at the end of the fade-in; the click handlers
	 * return early while it is false.
	 */
	protected Boolean	isReady;
	protected Boolean	isAnimating;
	
	/**
	 * finalCode[code][slot] holds the target picture index, with -1 meaning not set yet; myDigi
	 * holds the index currently chosen, in the same layout.
	 */
	protected int[][]	finalCode;
	protected int[][]	myDigi;
	/**
	 * Number of codes that matched at the last complete checkCode run; isALLMatch reads it.
	 */
	protected int		matchCount;

	protected String[]	colorType; // "blue", "green", "red", "purple"
	
	protected CCSprite		mySprite;
	protected CCMenu		myMenu;
	protected CCSprite 	myPanelBase;		
	protected CCSprite 	myPanelUI;
	protected CCSprite 	myCodeTitle;
	protected CCSprite 	myPanelScreen;   // obj_zoom_control_panel_poweron-hd.png
	protected CCSprite 	myAcceptSignal;   // txt_zoom_code4_accepted-hd.png
	
	protected CCMenuItemImage[] myBtnNumUp;
	protected CCMenuItemImage[] myBtnNumDown;
	
	protected CCMenuItemImage	myPwdBtn;
	protected CCProgressTimer 	myPwdBar;
	
	protected CCSprite[]	myDisplaySprite; //4
	
	/**
	 * Pictures the slots cycle through; totalSprite counts them and grows with this list in
	 * setDisplaySprite, so the two stay equal.
	 */
	protected ArrayList<CCSprite> picArray;
	protected CGPoint		localPosition;
	protected RoomGameLayer thisRoomLayer;
	protected int totalSprite;
	
	/**
	 * Set to NUM_CODE in create; with 0, checkCode compares nothing.
	 */
	protected int num_Code;
	
	
	/**
	 * Starts every code row as 0, 1, 2, 3 so each slot first shows a different picture, and marks
	 * every target -1 so checkCode returns early until all targets are set; no nodes are built
	 * here, since addPanel builds them.
	 */
	public Object create (RoomGameLayer layer , CGPoint position) {
		
		picArray = new ArrayList<CCSprite>();
		
		myBtnNumUp = new CCMenuItemImage[NUM_DIGI];
		myBtnNumDown = new CCMenuItemImage[NUM_DIGI];		
		myDisplaySprite = new CCSprite[NUM_DIGI];
		
		myDigi = new int[NUM_CODE][NUM_DIGI];
		finalCode = new int[NUM_CODE][NUM_DIGI];
		
		
		colorType = new String[NUM_DIGI];
		
		thisRoomLayer = layer;
		
		localPosition = position;		
		
		currentCode = CODE_1;
		isReady = false;
		totalSprite = 0;
		num_Code = NUM_CODE;
		
		colorType[B] = "blue";
		colorType[G] = "green";
		colorType[R] = "red";
		colorType[P] = "purple";
		
		isAnimating = false;
		
		matchCount = 0;

		for(int j=0; j<NUM_CODE ; j++){
			for(int i=0 ; i<NUM_DIGI ; i++){
				myDigi[j][i] = i;
				finalCode[j][i] = -1;
			}
		}		
		
		fadeOutTime = 1.0f;
		

		
		
		return this;

	}
	
	/**
	 * Rows at index 2 or above are ignored, so only codes 0 and 1 can be set.
	 */
	public void setFinalImage (int whichCode , int firstOne , int secondOne  , int thirdOne , int fourthOne ){
		if(whichCode < NUM_CODE){
			finalCode[whichCode][0] = firstOne;
			finalCode[whichCode][1] = secondOne;
			finalCode[whichCode][2] = thirdOne;
			finalCode[whichCode][3] = fourthOne;
		}
	}
	
	/**
	 * Sets the room layer's zoom flag to match. Closing removes the container with all its
	 * children and nulls mySprite, which each click handler checks before doing anything.
	 */
	public void showCodePanel(Boolean flag){
		thisRoomLayer.haveOtherZoom = flag;
		if(flag){
			turnOnPanel();
		}else{
			if(mySprite != null){
				
				mySprite.removeAllChildren(true);
				mySprite.removeFromParentAndCleanup(true);				
				mySprite = null;
			}
		}
	}
	
	public void setDisplaySprite (CCSprite pic){
		picArray.add(pic);
		totalSprite++;
	}
	
	public void addPanel(){
		// Drops cached textures that nothing uses before this panel loads its own images.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		isReady = false;
		
		// An empty container placed at the given position; every part of the panel is attached to
		// it, so removing it in showCodePanel removes all of them.
		mySprite = CCSprite.sprite("none.png");
		mySprite.setPosition(localPosition);
		thisRoomLayer.addChild(mySprite , Global.LAYER_UI + 205);
			
		myPanelBase = CCSprite.sprite("obj_zoom_control_panel-hd.png");
		myPanelBase.setPosition(0.0f , 0.0f);
		mySprite.addChild(myPanelBase,  Global.LAYER_UI + 0);
		
		myPanelScreen = CCSprite.sprite("obj_zoom_control_panel_poweron-hd.png");
		myPanelScreen.setPosition(myPanelBase.getPosition().x , myPanelBase.getPosition().y);
		mySprite.addChild(myPanelScreen,  Global.LAYER_UI + 1);
		// The screen, UI, title, slots and arrow buttons start transparent and are revealed by
		// runFadeInScreen, while the base shows at once.
		myPanelScreen.setOpacity(0);
		
		myPanelUI = CCSprite.sprite("obj_zoom_code4_panel_bg-hd.png");
		myPanelUI.setPosition(myPanelBase.getPosition().x , myPanelBase.getPosition().y + 60.0f);
		mySprite.addChild(myPanelUI,  Global.LAYER_UI + 2);
		myPanelUI.setOpacity(0);
		
		
		myCodeTitle = CCSprite.sprite("txt_input_code-hd.png");
		myCodeTitle.setPosition(myPanelBase.getPosition().x , myPanelUI.getPosition().y + 190 );
		mySprite.addChild(myCodeTitle,  Global.LAYER_UI + 3);
		myCodeTitle.setVisible(false);
		myCodeTitle.setOpacity(0);
		
		myAcceptSignal = CCSprite.sprite("txt_zoom_code4_accepted-hd.png");
		myAcceptSignal.setPosition(myPanelBase.getPosition().x , myPanelUI.getPosition().y - 190 );
		mySprite.addChild(myAcceptSignal,  Global.LAYER_UI + 3);
		myAcceptSignal.setVisible(false);
		
		// Four columns centered on the UI: if the UI is 400 wide, spaceX is 100 and startX is
		// -150, so the columns sit at -150, -50, 50 and 150.
		float spaceX = myPanelUI.getContentSize().width / 4;
		float startX = myPanelUI.getPosition().x - 1.5f*spaceX;
		
		String fileName;
		
		fileName = "obj_zoom_code4_up_" + colorType[B] +"-hd.png";
		myBtnNumUp[B] = CCMenuItemImage.item(fileName, fileName ,  this, "btnUpClick");
		myBtnNumUp[B].setUserData(B);
		
		fileName = "obj_zoom_code4_up_" + colorType[G] +"-hd.png";
		myBtnNumUp[G] = CCMenuItemImage.item(fileName, fileName ,  this, "btnUpClick");
		myBtnNumUp[G].setUserData(G);
		
		fileName = "obj_zoom_code4_up_" + colorType[R] +"-hd.png";
		myBtnNumUp[R] = CCMenuItemImage.item(fileName, fileName, this, "btnUpClick");
		myBtnNumUp[R].setUserData(R);
		
		fileName = "obj_zoom_code4_up_" + colorType[P] +"-hd.png";
		myBtnNumUp[P] = CCMenuItemImage.item(fileName, fileName, this, "btnUpClick");
		myBtnNumUp[P].setUserData(P);
		
		
		fileName = "obj_zoom_code4_down_" + colorType[B] +"-hd.png";
		myBtnNumDown[B] = CCMenuItemImage.item(fileName, fileName, this, "btnDownClick");
		myBtnNumDown[B].setUserData(B);
		
		fileName = "obj_zoom_code4_down_" + colorType[G] +"-hd.png";
		myBtnNumDown[G] = CCMenuItemImage.item(fileName, fileName, this, "btnDownClick");
		myBtnNumDown[G].setUserData(G);
		
		fileName = "obj_zoom_code4_down_" + colorType[R] +"-hd.png";
		myBtnNumDown[R] = CCMenuItemImage.item(fileName, fileName, this, "btnDownClick");
		myBtnNumDown[R].setUserData(R);
		
		fileName = "obj_zoom_code4_down_" + colorType[P] +"-hd.png";
		myBtnNumDown[P] = CCMenuItemImage.item(fileName, fileName, this, "btnDownClick");
		myBtnNumDown[P].setUserData(P);
		
		for(int i=0 ; i<NUM_DIGI ; i++){
			
			myBtnNumUp[i].setPosition( CGPoint.ccp(startX +  i * spaceX , myPanelUI.getPosition().y + 120) );
			myBtnNumUp[i].setOpacity(0);
			
			myBtnNumDown[i].setPosition(CGPoint.ccp(startX + i * spaceX , myPanelUI.getPosition().y - 120 ));
			myBtnNumDown[i].setOpacity(0);
			
			
			// A slot sprite is created only when its current index has a picture; it starts from a
			// placeholder image whose texture is then replaced by the chosen picture's.
			if(myDigi[currentCode][i] < picArray.size()){				
				myDisplaySprite[i] = CCSprite.sprite("obj_playing_cards_img_clubs-hd.png");
				myDisplaySprite[i].setPosition( myBtnNumUp[i].getPosition().x , myPanelUI.getPosition().y );
				myDisplaySprite[i].setOpacity(0);				
				mySprite.addChild(myDisplaySprite[i],  Global.LAYER_UI + 4);
				
				
				CCSprite tmp = picArray.get(myDigi[currentCode][i]);				
				myDisplaySprite[i].setTexture(tmp.getTexture());

			}
			
		}
		
		
		// The normal and selected images differ, showing power off and power on; pwdClick does
		// nothing after its guards.
		myPwdBtn = CCMenuItemImage.item("btn_zoom_control_panel_poweroff-hd.png", "btn_zoom_control_panel_poweron-hd.png", this, "pwdClick");
		myPwdBtn.setPosition(CGPoint.ccp(myPanelBase.getPosition().x + 220.0f , myPanelBase.getPosition().y - 269.0f));
		
		
		
		myMenu = CCMenu.menu(myBtnNumUp[B], myBtnNumUp[G], myBtnNumUp[R], myBtnNumUp[P] ,myBtnNumDown[B], myBtnNumDown[G], myBtnNumDown[R], myBtnNumDown[P] ,myPwdBtn);
		myMenu.setPosition(CGPoint.ccp(0.0f, 0.0f));
		mySprite.addChild(myMenu,  Global.LAYER_UI + 4);
		
		
		myPwdBar = CCProgressTimer.progress("obj_zoom_green_bar-hd.png");
		myPwdBar.setType(2);
		// The bar starts empty, and checkCode sets it to the matched fraction, for example 50 when
		// one of two codes matches.
		myPwdBar.setPosition(mySprite.getPosition().x - myPanelBase.getContentSize().width/2 - 50.0f , myPanelBase.getPosition().y - 269.0f);
		myPwdBar.setPercentage(0.0f);
		mySprite.addChild(myPwdBar,  Global.LAYER_UI + 4);		
				
	}
	
	public void runFadeInScreen(){
		// Only this fade carries the setReady callback, so input opens 0.3 s after the panel turns
		// on, once the UI background is fully visible.
		myPanelUI.runAction( CCSequence.actions( CCFadeIn.action(0.3f) , CCCallFunc.action(this, "setReady")));
		myPanelScreen.runAction(CCFadeIn.action(0.3f));
		for(int i=0 ; i<NUM_DIGI ; i++){
			myDisplaySprite[i].runAction(CCFadeIn.action(0.3f));
			myBtnNumDown[i].runAction(CCFadeIn.action(0.3f));
			myBtnNumUp[i].runAction(CCFadeIn.action(0.3f));
		}
		myCodeTitle.runAction(CCFadeIn.action(0.3f));
		
	}
	
	public void setReady(){
		isReady = true;
	}
	
	/**
	 * Switches the edited row and refreshes all four slot textures from it; it assumes every slot
	 * sprite exists and every index lies inside picArray.
	 */
	public void updatePanel ( int codeIndex ){
		currentCode = codeIndex;
		for(int i=0 ; i<NUM_DIGI ; i++){
			CCSprite tmp = picArray.get(myDigi[currentCode][i]);
			myDisplaySprite[i].setTexture(tmp.getTexture());
		}
		
	}
	
	/**
	 * Only stores the indices; the slots show them at the next updatePanel, such as the one in
	 * turnOnPanel.
	 */
	public void setDisplayPanel(int codeIndex, int first, int second , int third, int forth){
		
		myDigi[codeIndex][0] = first;
		myDigi[codeIndex][1] = second;
		myDigi[codeIndex][2] = third;
		myDigi[codeIndex][3] = forth;

	}
	
	public void pwdClick(Object Sender){		
		
		if(mySprite == null)
			return;
		
		if(!isReady){
			return;
		}else{
			
		}
		
	}
	
	/**
	 * The click sound plays before the guards, so it sounds even while the panel is closed or not
	 * yet ready.
	 */
	public void btnUpClick( Object Sender ){
		
		Global.playEff(Global.EFF_BUTTON);
		
		if(mySprite == null)
			return;
		
		if(!isReady){
			return;
		}else{
		
		}
		
		// User data holds a boxed Integer, whose hashCode is its value, which gives the column 0
		// to 3.
		int btnDigi = ((CCNode)Sender).getUserData().hashCode();
		
		if( btnDigi >= 0 && btnDigi <= 3){
			myDigi[currentCode][btnDigi]++;
			
			// Wraps forward: with 5 pictures, index 4 goes to 5 and then back to 0.
			if(myDigi[currentCode][btnDigi] >= totalSprite){
				myDigi[currentCode][btnDigi] = 0;
			}
			
			CCSprite tmp = picArray.get(myDigi[currentCode][btnDigi]);
			myDisplaySprite[btnDigi].setTexture(tmp.getTexture());
			
			checkCode();
		}		
		
		
	}
	
	public void btnDownClick( Object Sender ){
		Global.playEff(Global.EFF_BUTTON);
		
		if(mySprite == null)
			return;
		
		if(!isReady){
			return;
		}else{
		
		}
		
		int btnDigi = ((CCNode)Sender).getUserData().hashCode();
		
		if( btnDigi >= 0 && btnDigi <= 3){
			myDigi[currentCode][btnDigi]--;
			
			// Wraps backward: with 5 pictures, index 0 goes to -1 and then to 4.
			if(myDigi[currentCode][btnDigi] < 0){
				myDigi[currentCode][btnDigi] = totalSprite - 1 ;				
			}
			
			CCSprite tmp = picArray.get(myDigi[currentCode][btnDigi]);
			myDisplaySprite[btnDigi].setTexture(tmp.getTexture());
			
			checkCode();
		}
		
	}
	
	/**
	 * Advances a slot with the same wrap as btnUpClick but skips the guards, the texture refresh
	 * and checkCode.
	 */
	public void forceUp(int btnID){
		myDigi[currentCode][btnID]++;
		
		if(myDigi[currentCode][btnID] >= totalSprite){
			myDigi[currentCode][btnID] = 0;
		}
	}
	
	/**
	 * Switches the edited row to code 0 or 1 from the sender's user data; any other value is
	 * ignored.
	 */
	public void btnCodeSelectClick(Object Sender){
		
		Global.playEff(Global.EFF_BUTTON);
		
		if(mySprite == null)
			return;
		
		if(!isReady){
			return;
		}else{
		
		}
		
		int CodeSelected = ((CCNode)Sender).getUserData().hashCode();

		if( CodeSelected >= 0 && CodeSelected <= 1){			
			updatePanel(CodeSelected);			
		}		
	}
	
	public void runFadeOut(){
		
		// Input is blocked at once so nothing changes during the 0.8 s fade, and the bar is hidden
		// immediately instead of faded.
		thisRoomLayer.haveOtherZoom = false;
		isAnimating = true;
		isReady = false;
		
		myPwdBar.setVisible(false);
		myPanelBase.runAction(CCFadeOut.action(0.8f));
		myPanelScreen.runAction(CCFadeOut.action(0.8f));
		// The teardown callback is attached to the UI fade, so the node tree is removed only after
		// that fade finishes.
		myPanelUI.runAction( CCSequence.actions( CCFadeOut.action(0.8f) , CCCallFunc.action(this, "invisibleSelf")));
		myPanelScreen.runAction(CCFadeOut.action(0.8f));
		for(int i=0 ; i<NUM_DIGI ; i++){
			myDisplaySprite[i].runAction(CCFadeOut.action(0.8f));
			myBtnNumDown[i].runAction(CCFadeOut.action(0.8f));
			myBtnNumUp[i].runAction(CCFadeOut.action(0.8f));
		}
		myCodeTitle.runAction(CCFadeOut.action(0.8f));
	}
	
	
	public void invisibleSelf(){
		showCodePanel(false);
	}
	
	/**
	 * Runs only once every target slot of every code is set. A code counts as matched only when
	 * all four of its slots equal the target, and every code is compared, not just the one shown.
	 * With two codes and code 1 wrong, matchCount ends at 1 and the bar at 50 percent; with both
	 * right it reaches 2, the accepted sign shows and the correct sound plays.
	 */
	public void checkCode(){
		
		//CHECK ALL FINAL CODE IS SET
		for(int i=0 ; i<num_Code ; i++){
			for(int j=0 ; j<NUM_DIGI ; j++){
				if(finalCode[i][j] < 0){
					return;
				}
			}
		}

		matchCount = num_Code;
		
				
		for(int i=0 ; i<num_Code ; i++){
			Boolean result = true;
			
			// Stops at the first slot of this code that differs.
			for(int j=0 ; j<NUM_DIGI && result;j++){					
				if( finalCode[i][j] != myDigi[i][j]){							
					result = false;
				}
			}
			
			if(!result){
				matchCount--;
			}
		}
		
		if(matchCount >= num_Code){
			
			myAcceptSignal.setVisible(true);
			Global.playEff(Global.EFF_CORRECT);
		}
		
		myPwdBar.setPercentage(100.0f*((float)matchCount/(float)num_Code));
		
	}
	
	
	/**
	 * Reports the result of the last complete checkCode; until all targets are set it stays false,
	 * because matchCount starts at 0.
	 */
	public Boolean isALLMatch(){
		if(matchCount >= num_Code){
			return true;
		}else{
			return false;
		}
		
	}
	
	
	/**
	 * Order matters: addPanel creates the nodes the next three calls use, and updatePanel and
	 * checkCode then redraw the chosen pictures, the bar and the accepted sign from the digit
	 * state kept since the panel was last closed.
	 */
	public void turnOnPanel(){
		
		addPanel();
		runFadeInScreen();			
		updatePanel(currentCode);
		checkCode();
	}
}
