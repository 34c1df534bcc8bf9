/*
 * Sets up a room where a panel in scene 1 opens a zoomed color lock of five buttons, each starting
 * on a random color out of nine. Tapping a button cycles its color, and the door unlocks only
 * while the buttons read red, blue, black, green, yellow in button order. createGame allocates the
 * button arrays before stageSetup picks the starting colors, which addZoomPanel then uses to build
 * the buttons. The zoom is built in addZoomPanel and torn down in removeZoomPanel, and a non-null
 * myZoomPanelBg is what tells haveAnyZoom the zoom is open. Two hint sprites in scene 2 follow the
 * light and the toilet state.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room92GameLayer extends RoomGameLayer{

	protected CCSprite hint,hint2;

				
	/**
	 * addZoomPanel's CCMenu call lists exactly five items, so this count has to match that call.
	 */
	protected static final int NUM_BTN49 = 5;
	protected static final int NUM_COLOR = 9;
	protected static final int NUM_HINTS49 = 3;
	
	/**
	 * Color indices, matching the order of the buttonType name arrays in addZoomPanel and
	 * btnClick.
	 */
	protected static final int WHITE = 0;
	protected static final int RED = 1;
	protected static final int PINK = 2;
	protected static final int PURPLE = 3;
	protected static final int BLUE = 4;
	protected static final int GREEN = 5;
	protected static final int YELLOW = 6;
	protected static final int ORANGE = 7;
	protected static final int BLACK = 8;
	
	protected CCSprite myZoomDoorBg;
	
	protected CCSprite myPanel;
	protected CCSprite myZoomPanelBg;
	protected CCMenuItemImage[] myPanelBtn;
	protected CCMenu myMenu;
	
	/**
	 * onMoveFlag marks a drag in progress and lastLocation holds its previous point;
	 * ccTouchesEnded clears the flag.
	 */
	protected CGPoint lastLocation;
	protected Boolean onMoveFlag;
	
	/**
	 * Current color index of each button, kept in 0..NUM_COLOR-1.
	 */
	protected int btnColorIndex[];

	@Override
	public void createGame()
	{
		myPanelBtn = new CCMenuItemImage[NUM_BTN49];
		btnColorIndex = new int[NUM_BTN49];	
		
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		
		lastLocation = new CGPoint();
		onMoveFlag = false;
		
		super.createGame(92);
		stageSetup();
	}	
	
	public void stageSetup()
	{
		hint = CCSprite.sprite("obj_hint_92-hd.png");
		hint.setPosition(Util.pos(140, 600));
		
		myToiletNode[SCENE_2].addChild(hint,Global.LAYER_UI + 110);	
		hint.setVisible(false);
		
		hint2 = CCSprite.sprite("obj_hint_5color_circle-hd.png");
		hint2.setPosition(Util.pos(440, 460));
		
		myToiletNode[SCENE_2].addChild(hint2,Global.LAYER_UI + 11);	
		hint2.setVisible(false);
		
		myPanel = CCSprite.sprite("obj_colorchange_btn_panel-hd.png");
		myPanel.setPosition(Util.pos(520, 600));
		myToiletNode[SCENE_1].addChild(myPanel,Global.LAYER_UI + 25);	
		
		for(int i=0;i<NUM_BTN49;i++){
			// (random*100)%9 gives 0..8, always a valid color index.
			btnColorIndex[i] = (int) (((Math.random()) * 100) % NUM_COLOR); 	
		}
	}
	
	public void showZoomPanel(Boolean isShow){
		setViewButton(isShow);
		
		if(isShow){
			addZoomPanel();
		}else{
			removeZoomPanel();
		}
	}
	
	public void addZoomPanel(){
		String tmp;
		
		// indexed by the color constants WHITE..BLACK
		String []buttonType={"white","red","pink","purple","blue","green","yellow","orange","black"};
		
		myZoomDoorBg = CCSprite.sprite("obj_zoom_door_bg2-hd.png");
		myZoomDoorBg.setPosition(Util.pos(myZoomDoorBg.getContentSize().width/2,myZoomDoorBg.getContentSize().height/2+100));
		addChild(myZoomDoorBg,Global.LAYER_UI + 5);	
		
		myZoomPanelBg = CCSprite.sprite("obj_zoom_colorchange_panel-hd.png");
		myZoomPanelBg.setPosition(Util.pos(276,390));
		addChild(myZoomPanelBg,Global.LAYER_UI + 6);
		
		for(int i=0;i<NUM_BTN49;i++){
			tmp = "obj_zoom_colorchange_btn_" + buttonType[btnColorIndex[i]]  + "-hd.png";
			myPanelBtn[i] = CCMenuItemImage.item(tmp,tmp,this,"btnClick");
			// The slot index stored as user data is how btnClick finds which button was pressed.
			myPanelBtn[i].setUserData(i);
			
			// Buttons sit 54 to the right of the panel background's x and step down by 100 base
			// units, from y 580 for button 0 to 180 for button 4.
			myPanelBtn[i].setPosition(myZoomPanelBg.getPosition().x+54, Util.pos(0,580 - i*100).y);
		}
		
		myMenu = CCMenu.menu(myPanelBtn[0],myPanelBtn[1],myPanelBtn[2],myPanelBtn[3],myPanelBtn[4]);
		myMenu.setPosition(CGPoint.ccp(0, 0));
	
		addChild(myMenu,Global.LAYER_UI + 107);
		
		// Checking on open unlocks or relocks the door to match the colors as they stand.
		checkWin();
	}
	
	public void removeZoomPanel(){
		
				
		// Each part is nulled after removal, so a second call does nothing and haveAnyZoom sees
		// the zoom as closed.
		if(myZoomDoorBg!=null){
			myZoomDoorBg.removeFromParentAndCleanup(true);
			myZoomDoorBg=null;
		}
		
		if(myZoomPanelBg!=null){
			myZoomPanelBg.removeFromParentAndCleanup(true);
			myZoomPanelBg=null;
		}
		
		for(int i=0;i<NUM_BTN49;i++){
			if(myPanelBtn[i]!=null){
				myPanelBtn[i].removeFromParentAndCleanup(true);
				myPanelBtn[i]=null;
			}
		}
		
		if(myMenu != null){
			myMenu.removeFromParentAndCleanup(true);
			myMenu = null;
		}
		
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		
		// Once the door is open, the panel is hidden, so ccTouchesBegan can no longer open the
		// zoom.
		if(haveTouchDoor && myDoorStatus == DOOR_OPENED){			
			if(myPanel.getVisible()){
				myPanel.setVisible(false);
			}
		}
		
		return haveTouchDoor;
	}

	@Override
	public Boolean haveAnyZoom(){
		if(super.haveAnyZoom() || myZoomPanelBg!=null){
			return true;
		}
		return false;		
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		
		if(myZoomPanelBg!=null){
			showZoomPanel(false);
		}
		
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		CGPoint touchLocation = null;
		touchLocation = CGPoint.zero();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		// The zoom opens only during play, while scene 1 shows, no other zoom is open and the
		// touch lands on the visible panel; either way the touch then goes to the base class.
		if (!GameOver && !gameFinish && myPanel.getVisible() && myToiletNode[SCENE_1].getVisible() && !haveAnyZoom() && Util.onTouchSprite(myPanel, touchLocation))
		{
			showZoomPanel(true);
			return super.ccTouchesBegan(event);		
		}
		else
		{
			return super.ccTouchesBegan(event);
		}
	}	
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{		
		CGPoint moveLocation = new CGPoint();
		
		moveLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		if(!onMoveFlag){
			onMoveFlag = true;
			lastLocation = moveLocation;
		}
		
		CGPoint vel = CGPoint.ccpSub(moveLocation, lastLocation);
		lastLocation = moveLocation;

		return super.ccTouchesMoved(event);			
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		CGPoint touchLocation = null;
		touchLocation = CGPoint.zero();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		onMoveFlag = false;
		return super.ccTouchesEnded(event);
	}
	
	public void btnClick(Object Sender){
		
		Global.playEff(Global.EFF_BUTTON);
		
		int btnID = 0;
		String tmp  = "";
		
		String []buttonType={"white","red","pink","purple","blue","green","yellow","orange","black"};
		
		// Integer.hashCode returns the value itself, so this recovers the slot index set in
		// addZoomPanel.
		btnID = ((CCNode) Sender).getUserData().hashCode();
		
		// cycle to the next color
		btnColorIndex[btnID]++;
		
		// Wraps black (8) back to white (0).
		if(btnColorIndex[btnID]>=NUM_COLOR){
			btnColorIndex[btnID] = 0;
		}	
		
		tmp = "obj_zoom_colorchange_btn_" + buttonType[btnColorIndex[btnID]]  + "-hd.png";
		
		CCMenuItemImage tmpImg = (CCMenuItemImage) Sender;
		tmpImg.setNormalImage(CCSprite.sprite(tmp));
		tmpImg.setSelectedImage(CCSprite.sprite(tmp));
		
		checkWin();				
	}
	
	public void checkWin(){
		// Required color per button slot, as indices 1, 4, 8, 5, 6.
		int []order = {RED,BLUE,BLACK,GREEN,YELLOW};
		Boolean result = true;
		
		for(int i=0;i<NUM_BTN49;i++){
			result =btnColorIndex[i]==order[i]? result:false;
		}
		
		if(result){
			winGame();			
		}else{
			resetGame();
		}
	}
	
	public void setTheLight(Boolean lighton) 
	{
		super.setTheLight(lighton);
		
		// The hint sprite shows only while the light is off.
		if(isLightOn)
			hint.setVisible(false);
		else
			hint.setVisible(true);
	}
	
	public void winGame(){
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	public void resetGame(){
		GameClear = false;
		gameFinish = false;
		setDoorStatus(DOOR_LOCKED);
	}
	
	public void tick(float dt){
		super.tick(dt);
		
		// Rechecked every tick: hint2 shows while the toilet is in either opened state and hides
		// otherwise.
		if(myToiletStatus == TOILET_OPENED1 || myToiletStatus == TOILET_OPENED2){
			hint2.setVisible(true);
		}else{
			hint2.setVisible(false);
		}		
	}
}
