/*
 * Runs stage 90 of the toilet game, a hexagon panel puzzle solved by turning two water handles to
 * step a rotating indicator through a four-value code. The player takes the red and blue handles
 * off the wash-stand zoom into the item box, then selects each one and touches its hole in the
 * zoomed panel to fit it. With both handles fitted, touching the red handle turns the indicator
 * back one of six positions and the blue handle turns it forward. Each turn costs one of eight
 * moves. The button checks the position against the next code step and lights one lamp per correct
 * step. Running out of moves rebuilds the panel, and the fourth correct step wins and unlocks the
 * door. A memo picked up in scene two shows a hint image while its item box background is visible.
 */
package com.galridex.toilets.game;

import android.util.Log;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room90GameLayer extends RoomGameLayer {
	//hit
	CCSprite myPanel;
	CCMenu menu;
	
	CCLabelAtlas txtCount;
	CCSprite numPad;
	CCSprite[] myZoomIconOff = new CCSprite[7];
	CCSprite[] myZoomIconOn = new CCSprite[7];
	/**
	 * One indicator lamp per code step. The on sprite sits one layer above the off sprite at the
	 * same spot, so making it visible covers the off lamp.
	 */
	CCSprite[] lightOff = new CCSprite[4];
	CCSprite[] lightOn = new CCSprite[4];
	//menu
	CCMenuItemImage myPanelBtn;
	
	//zoom pic
	CCSprite myZoomPanelBg;
	CCSprite myZoomMemoBG, myZoomMemo;
	CCSprite myIndicator;
	/**
	 * Indexed by RED (0) and BLUE (1). In addZoomPanel a slot gets either a fitted handle or an
	 * empty hole, chosen by isHanedleHere.
	 */
	CCSprite[] myZoomHandle = new CCSprite[2];
	CCSprite[] myZoomHole = new CCSprite[2];
	CCSprite myWashHint;

	public static int DOOR_X = 236, DOOR_Y = 210*2;
	/**
	 * RED and BLUE index the handle arrays, while HOT_HANDLE and COLD_HANDLE are the item IDs
	 * stored in itemArray. The handle X and Y values are doubled again where used, giving panel
	 * positions 80 and 560 across at 160 up.
	 */
	public static int RED = 0,
			   BLUE = 1,
			   HOT_HANDLE = 1,
	    	   COLD_HANDLE = 2,
			   HANDLE_1_X = 20*2,
			   HANDLE_2_X = 140*2,
			   HANDLE_Y = 40*2;
	/**
	 * Code steps entered correctly so far, from 0 to 4. It also picks which lamp checkWin lights
	 * next.
	 */
	int ans_count;
	/**
	 * Each turn moves the indicator one sixth of a circle, 60 degrees.
	 */
	int currentIndex; //0~5
	/**
	 * True while the indicator rotation runs, so handle touches are ignored until stopAnimation
	 * clears it.
	 */
	boolean haveAnimate;
	public static int LEFT = 1, RIGHT = 2;//direction;

	CGPoint[] iconPos = new CGPoint[7];
	CCSprite memo;
	/**
	 * Replaced with the real box index when the memo is picked up. ccTouchesEnded reads it to
	 * decide on the hint.
	 */
	int memoPos = 3; //pos of memo in bag.
	/**
	 * Whether each handle is fitted in the panel. isZoomHandleHere tracks whether it still sits on
	 * the wash stand.
	 */
	boolean isHanedleHere[] = new boolean[2]; 
	boolean isZoomHandleHere[] = new boolean[2]; 
	boolean isPaperZooming, isPanelZooming =false;
	/**
	 * Moves left before the panel resets, starting at 8.
	 */
	int move_count;
	
	
	@Override
	public void createGame() {
		setIsAccelerometerEnabled(false);
		
		// haveSpPaper and isMultiSelectItem are set before super.createGame(90) runs. The stage
		// state is reset afterwards, and stageSetup comes last because it adds sprites under
		// myToiletNode and myWashStandZoom.
		haveSpPaper = false;
		isMultiSelectItem = false;
		super.createGame(90);
		
		isPaperZooming = false;
		isHanedleHere[RED] = isHanedleHere[BLUE] = false;
		isZoomHandleHere[RED] = isZoomHandleHere[BLUE] = true;	
		currentIndex = 0;
		ans_count = 0;
		move_count = 8;
		stageSetup();
	}
	//CUSTOM FUNCTION FOR THIS STAGE HERE
	public void stageSetup(){
		// Touching this scene-one panel opens the zoom. touchDoorEvent hides it once the door
		// opens.
		myPanel = CCSprite.sprite("obj_hexagon_panel-hd.png");
		myPanel.setPosition(Util.pos(530,604));
		myToiletNode[SCENE_1].addChild(myPanel,Global.LAYER_UI+20);
		
		// Centered on the wash-stand zoom, 40 points below its middle.
		myWashHint = CCSprite.sprite("obj_zoom_movement_sign_of_water_handle2-hd.png");
		myWashHint.setPosition(myWashStandZoom.getContentSize().width/2, myWashStandZoom.getContentSize().height/2-40);
		myWashStandZoom.addChild(myWashHint, Global.LAYER_UI+2);
		
		// Touching this sprite moves the memo into the item box and hides the sprite.
		memo = CCSprite.sprite("obj_small_chest_open_with_memo-hd.png");
		memo.setPosition(Util.pos(320,560));
		myToiletNode[SCENE_2].addChild(memo,Global.LAYER_UI+60);
		
	}
//Zoom UI
	public void showPaperHint(boolean show){
		// The hint shares myZoomBg and the view button with the panel zoom. isPaperZooming feeds
		// haveAnyZoom.
		myZoomBg.setVisible(show);
		isPaperZooming = show;
		
		setViewButton(show);
		if (show) addZoomPaperHint();
		else removeZoomPaperHint();
		
	}
	
	public void addZoomPaperHint(){
		// Creation is skipped when the sprite exists, so repeated calls from ccTouchesEnded add no
		// duplicates.
		if (myZoomMemoBG == null){
			myZoomMemoBG = CCSprite.sprite("obj_zoom_memo_default-hd.png");
			myZoomMemoBG.setPosition(Util.pos(320, 420));
			addChild(myZoomMemoBG,Global.LAYER_UI+204);
		}
		
		if(myZoomMemo == null){
			myZoomMemo = CCSprite.sprite("obj_zoom_hint_toilet90-hd.png");
			myZoomMemo.setPosition(Util.pos(320, 420));
			addChild(myZoomMemo,Global.LAYER_UI+205);
		}
	}
	public void removeZoomPaperHint(){
		// Nulling after removal lets addZoomPaperHint build fresh sprites. It also lets
		// onZoomCancelClicked test myZoomMemo for an open hint.
		if (myZoomMemoBG!= null){
			myZoomMemoBG.removeFromParentAndCleanup(true);
			myZoomMemoBG = null;
		}
		
		if (myZoomMemo != null){
			myZoomMemo.removeFromParentAndCleanup(true);
			myZoomMemo = null;
		}
	}
	//Custom UI
	String[] moveCountString = {"0","1","2","3","4","5","6","7","8"};
	public void showZoomPanel(boolean show){
		setViewButton(show);
		myZoomBg.setVisible(show);
		isPanelZooming = show;
		if (show) addZoomPanel();
		else removeZoomPanel();
	}
	
	public void addZoomPanel(){
		// Each open, and each reset from stopAnimation, restores eight moves and clears code
		// progress and indicator position.
		move_count = 8;
		// Glyphs are 50 by 80 pixels starting at character '0'. Each call makes a new label.
		txtCount = CCLabelAtlas.label(" ", "txt_hexagon_panel_number-hd.png", 50, 80, '0');
		txtCount.setPosition(Util.pos(60,660));
		txtCount.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		addChild(txtCount, Global.LAYER_UI+125);
		txtCount.setString(moveCountString[move_count]);
		
		
		ans_count = 0;
		currentIndex = 0;
		
		
		if (numPad == null){
			numPad = CCSprite.sprite("obj_hexagon_panel_number_bg-hd.png");
			numPad.setPosition(Util.pos(80,660));
			addChild(numPad,Global.LAYER_UI+120);
		}
	
		// Lamps are spaced 30 units apart from 115, then doubled, so i from 0 to 3 gives x 230,
		// 290, 350 and 410.
		int x = 115;
		for (int i = 0; i<4; i++){
			if(lightOn[i] == null){
				lightOn[i] = CCSprite.sprite("obj_hexagon_panel_indicator_on-hd.png");
				lightOn[i].setPosition(Util.pos(2*(x+30*i),150));
				addChild(lightOn[i], Global.LAYER_UI+121);
				lightOn[i].setVisible(false);
			}
			
			if(lightOff[i] == null){
				lightOff[i] = CCSprite.sprite("obj_hexagon_panel_indicator_off-hd.png");
				lightOff[i].setPosition(Util.pos(2*(x+30*i),150));
				addChild(lightOff[i], Global.LAYER_UI+120);
			}
		}
		
		if (myZoomPanelBg == null){
			myZoomPanelBg = CCSprite.sprite("obj_hexagon_panel_outside-hd.png");
			myZoomPanelBg.setPosition(Util.pos(320,440));
			addChild(myZoomPanelBg, Global.LAYER_UI+120);
		}
		
		if (myIndicator == null){
			myIndicator = CCSprite.sprite("obj_hexagon_panel_inside-hd.png");
			// Centered on the outer plate so the rotation spins it in place. This is why
			// myZoomPanelBg is created first.
			myIndicator.setPosition(myZoomPanelBg.getPosition());
			addChild(myIndicator,Global.LAYER_UI+123);
		}
		
		// A fitted handle shows at its slot. Otherwise an empty hole shows there, filled by
		// touching it with the matching handle selected.
		if (isHanedleHere[RED]){
			if (myZoomHandle[RED] == null){
				myZoomHandle[RED] = CCSprite.sprite("obj_zoom_water_handle_red_set-hd.png");
				myZoomHandle[RED].setPosition(Util.pos(HANDLE_1_X*2,HANDLE_Y*2));
				addChild(myZoomHandle[RED], Global.LAYER_UI+123);
			}
		}
		else{
			if (myZoomHole[RED] == null){
				myZoomHole[RED] = CCSprite.sprite("obj_zoom_heptagon_table_handle_hole-hd.png");
				myZoomHole[RED].setPosition(Util.pos(HANDLE_1_X*2, HANDLE_Y*2));
				addChild(myZoomHole[RED],Global.LAYER_UI+120);
			}
		}
			if (isHanedleHere[BLUE]){
				if (myZoomHandle[BLUE] == null){
					myZoomHandle[BLUE] = CCSprite.sprite("obj_zoom_water_handle_blue_set-hd.png");
					myZoomHandle[BLUE].setPosition(Util.pos(HANDLE_2_X*2,HANDLE_Y*2));
					addChild(myZoomHandle[BLUE], Global.LAYER_UI+123);
				}
			}
			else {
				if(myZoomHole[BLUE] == null){
					if (myZoomHole[BLUE] == null){
						myZoomHole[BLUE] = CCSprite.sprite("obj_zoom_heptagon_table_handle_hole-hd.png");
						myZoomHole[BLUE].setPosition(Util.pos(HANDLE_2_X*2,HANDLE_Y*2));
						addChild(myZoomHole[BLUE],Global.LAYER_UI+120);
					}
				}
			}
		
		// Positioned in raw points inside a menu at the origin. Pressing it calls btnClick by
		// name.
		myPanelBtn = CCMenuItemImage.item("obj_hexagon_panel_btn_off-hd.png", "obj_hexagon_panel_btn_on-hd.png", this, "btnClick");
		myPanelBtn.setPosition(CGPoint.ccp(320,440));
		menu = CCMenu.menu(myPanelBtn);
		menu.setPosition(Util.pos(0,0));
		addChild(menu,Global.LAYER_UI+217);
	}
	public void removeZoomPanel(){
		if (txtCount != null)
			txtCount.removeFromParentAndCleanup(true);
		
		if (menu != null){
			menu.removeFromParentAndCleanup(true);
			menu = null;
		}
		
		if (numPad != null){
			numPad.removeFromParentAndCleanup(true);
			numPad = null;
		}
		
		for (int i = 0; i<4; i++){
			
			if(lightOn[i]!= null){
				lightOn[i].removeFromParentAndCleanup(true);
				lightOn[i] = null;
			}
			
			if(lightOff[i]!= null){
				lightOff[i].removeFromParentAndCleanup(true);
				lightOff[i] = null;
			}
		}
		
		if (myZoomPanelBg != null){
			myZoomPanelBg.removeFromParentAndCleanup(true);
			myZoomPanelBg = null;
		}
		
		if (myIndicator != null){
			myIndicator.removeFromParentAndCleanup(true);
			myIndicator = null;
			// Clearing haveAnimate here also unblocks handle touches when stopAnimation rebuilds
			// the panel.
			haveAnimate = false;
		}
		for (int i = 0; i<2; i++){
		
			if (myZoomHole[i] != null){
				myZoomHole[i].removeFromParentAndCleanup(true);
				myZoomHole[i] = null;
			}
			
			if (myZoomHandle[i] != null){
				myZoomHandle[i].removeFromParentAndCleanup(true);
				myZoomHandle[i] = null;
			}
		}
		
		
	}
	
	/**
	 * Checks the indicator against the code without costing a move.
	 */
	public void btnClick(Object Sender){	
		checkWin();
	}
//Application event
	@Override
	public Boolean haveAnyZoom() {
		// Any open zoom counts: one from the base class, the memo hint or the panel.
		// ccTouchesBegan uses this to block scene touches.
		Boolean haveAnyZoom = super.haveAnyZoom();
		if (haveAnyZoom || isPaperZooming || isPanelZooming)
			return true;
		else return false;
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		// Checked in order: a finished game goes to the base class, then memo pickup and panel
		// opening (only with no zoom open), then handle pickup in the wash-stand zoom, then handle
		// fitting or turning in the panel. Anything unhandled falls through to super.
		Boolean haveZoom = haveAnyZoom();
		if(GameOver || gameFinish){
			super.ccTouchesBegan(event);
			return true;
		}
		
		// memoPos is recorded from the first empty item box before the memo goes in with ID 20.
		if (!haveZoom && myToiletNode[SCENE_2].getVisible() && memo.getVisible() && Util.onTouchSprite(memo, touchLocation)){
			memoPos = getTheFirstEmptyItemBoxIndex();
			setitemWithID("itm_memo-hd.png", 20, getTheFirstEmptyItemBoxIndex(), true);
			memo.setVisible(false);
			return true;
		}

		else if (!haveZoom && myToiletNode[SCENE_1].getVisible() && Util.onTouchSprite(myPanel, touchLocation)){
			showZoomPanel(true);
			return true;
		}
		
	else if (myWashStandZoom.getVisible()){
		// Taking a handle hides, removes and nulls its in-scene, zoom and mirror sprites, so the
		// null check and isZoomHandleHere stop a second pickup. The handle enters the first empty
		// item box as COLD_HANDLE.
		if (myWashStandColdHandleZoom != null && myWashStandColdHandleZoom.getVisible() && isZoomHandleHere[BLUE]==true && Util.onTouchSprite(myWashStandColdHandleZoom, touchLocation)){ //indexed 2
			myWashStandColdHandleZoom.setVisible(false);
			myWashStandColdHandle.setVisible(false);
			myWashStandColdHandleMirrorZoom.setVisible(false);

			//Remove cold handle in game and in zoom
			myWashStandColdHandleZoom.removeFromParentAndCleanup(true);
			myWashStandColdHandleZoom = null;
			
			myWashStandColdHandle.removeFromParentAndCleanup(true);
			myWashStandColdHandle = null;
			
			myWashStandColdHandleMirrorZoom.removeFromParentAndCleanup(true);
			myWashStandColdHandleMirrorZoom = null;
			
			//add to item tab
			int pos = getTheFirstEmptyItemBoxIndex();
			setitemWithID("itm_blue_hundle-hd.png", COLD_HANDLE, pos, true);
			isZoomHandleHere[BLUE] = false;
			return true;
		}
		
		else if (myWashStandHotHandleZoom != null && myWashStandHotHandleZoom.getVisible() && isZoomHandleHere[RED]==true && Util.onTouchSprite(myWashStandHotHandleZoom, touchLocation)){	//indexed 1
			myWashStandHotHandleZoom.setVisible(false);
			myWashStandHotHandle.setVisible(false);
			myWashStandHotHandleMirrorZoom.setVisible(false);
		
			//Remove hot handle zoom
			myWashStandHotHandleZoom.removeFromParentAndCleanup(true);
			myWashStandHotHandleZoom = null;
			
			myWashStandHotHandle.removeFromParentAndCleanup(true);
			myWashStandHotHandle = null;
			
			myWashStandHotHandleMirrorZoom.removeFromParentAndCleanup(true);
			myWashStandHotHandleMirrorZoom = null;
			
			//add to item tab
			int pos = getTheFirstEmptyItemBoxIndex();
			setitemWithID("itm_red_handle-hd.png", HOT_HANDLE, pos, true);
			isZoomHandleHere[RED] = false;
			
			return true;
		}
	}
		if (myZoomPanelBg != null){
			
			// itemSelected is 1-based, with -1 for none, so itemArray is read at itemSelected-1.
			// With an item selected, a touch that misses the matching hole falls through to super.
			if (itemSelected != -1){	
				
				if(itemArray[itemSelected-1] == HOT_HANDLE && !isHanedleHere[RED] && Util.onTouchSprite(myZoomHole[RED], touchLocation)){
					//remove hole and apply handle
					myZoomHole[RED].removeFromParentAndCleanup(true);
					myZoomHole[RED] = null;
					
					if (myZoomHandle[RED] == null){
						myZoomHandle[RED] = CCSprite.sprite("obj_zoom_water_handle_red_set-hd.png");
						myZoomHandle[RED].setPosition(Util.pos(HANDLE_1_X*2,HANDLE_Y*2));
						addChild(myZoomHandle[RED], Global.LAYER_UI+123);
					}
					// The handle leaves the item box once it is fitted.
					removeItem(itemSelected-1);
					isHanedleHere[RED] = true;
					return true;
				}
				
				else if(itemArray[itemSelected-1] == COLD_HANDLE && !isHanedleHere[BLUE] && Util.onTouchSprite(myZoomHole[BLUE], touchLocation)){
					//remove hole and apply handle
					myZoomHole[BLUE].removeFromParentAndCleanup(true);
					myZoomHole[BLUE] = null;
					
					if (myZoomHandle[BLUE] == null){
						myZoomHandle[BLUE] = CCSprite.sprite("obj_zoom_water_handle_blue_set-hd.png");
						myZoomHandle[BLUE].setPosition(Util.pos(HANDLE_2_X*2,HANDLE_Y*2));
						addChild(myZoomHandle[BLUE], Global.LAYER_UI+123);
					}
					removeItem(itemSelected-1);
					isHanedleHere[BLUE] = true;
					return true;
				}
			}
			
			else {
			//rotate handle
				if (isHanedleHere[RED] && isHanedleHere[BLUE]){
					for (int i=0; i<2; i++)
					if (!haveAnimate && Util.onTouchSprite(myZoomHandle[i], touchLocation)){
						myZoomHandle[i].runAction(CCRotateBy.action(.5f, 360*2));
						if (i==RED){
							moveHot();
							return true;
						}
								
						else{
							moveCold();
							return true;
						}
					}
				}
			}
		}
		
		super.ccTouchesBegan(event);
		return true;
	}
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		// Once the door is open, the scene-one panel is hidden.
		if (haveTouchDoor && myDoorStatus == DOOR_OPENED){
			if (myPanel.getVisible())
				myPanel.setVisible(false);
		}
		return haveTouchDoor;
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
		// After the base handling, closes whichever stage zoom is open, then deselects all items.
		super.onZoomCancelClicked(Sender);
		if (myZoomMemo != null)
			showPaperHint(false);
		if (myZoomPanelBg != null){
			removeZoomPanel();
			isPanelZooming = false;
		}
		unSelectAllItem();
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (gameFinish)
			return true;
		// After each touch the hint follows the memo's item box. It is hidden when that box
		// background is not visible, and shown when it is visible and no zoom is open.
		if (!GameOver){
			if (isPaperZooming && !itemBoxOnBG[memoPos].getVisible())
				showPaperHint(false);
			if (!haveAnyZoom())
				if (itemBoxOnBG[memoPos].getVisible())
					showPaperHint(true);
					else if (!itemBoxOnBG[memoPos].getVisible())
						showPaperHint(false);
		}
		return super.ccTouchesEnded(event);
		
	}
	
	public void moveCold(){ //+1
		if (myIndicator != null){
			// The index steps at once while the 60 degree turn plays, and stopAnimation runs when
			// the turn ends. Going forward from 5 wraps to 0.
			haveAnimate = true;
			myIndicator.runAction(CCSequence.actions(CCRotateBy.action(.5f, 60),CCCallFunc.action(this, "stopAnimation")));
			currentIndex++;
			if (currentIndex>5)
				currentIndex = 0;
		}
			
	}
	
	public void moveHot(){ //-1
		// Going back from 0 wraps to 5.
		if (myIndicator != null){
			haveAnimate = true;
			currentIndex--;
			if (currentIndex<0)
				currentIndex = 5;
			myIndicator.runAction(CCSequence.actions(CCRotateBy.action(.5f, -60),CCCallFunc.action(this, "stopAnimation")));	
		}
	}	
	
	public void stopAnimation(){
		// The move is charged after the turn finishes. From 8, the eighth turn leaves 0 on the
		// label. A ninth reaches -1, which skips the label and rebuilds the panel with a new
		// indicator at position 0 and eight moves.
		move_count--;
		if (move_count!=-1)
		txtCount.setString(moveCountString[move_count]);
		Log.i("movecount",Integer.toString(move_count));
		haveAnimate = false;
		if (move_count == -1){
			//remove & reload
			removeZoomPanel();
			addZoomPanel();
		}
	}
	
	public void winGame(){
		// Setting both finish flags sends later touches to the base class before the door unlocks.
		GameClear = true;
		gameFinish = true;
		
		unLockDoor();
	}

	/**
	 * Steps must match in order: positions 4, 5, 1, 4. A wrong press plays the button sound and
	 * keeps progress. From 0, the shortest route is two red turns to 4, one blue turn to 5, two
	 * blue turns to 1 and three turns to 4, which uses all eight moves.
	 */
	public void checkWin(){
		Log.i("currentindex", Integer.toString(currentIndex));
		Boolean played = false;
		if (ans_count == 0) {
			if (currentIndex == 4){
				ans_count ++;
				lightOn[0].setVisible(true);
				Global.playEff(Global.EFF_CORRECT);
				played = true;
			}
		}
		
		else if (ans_count == 1) {
			if (currentIndex == 5){
				ans_count++;
				lightOn[1].setVisible(true);
				Global.playEff(Global.EFF_CORRECT);
				played = true;
			}
		}
		
		else if (ans_count==2) {
			if (currentIndex ==1){
				ans_count++;
				lightOn[2].setVisible(true);
				Global.playEff(Global.EFF_CORRECT);
				played = true;
			}
		}
		
		else if (ans_count==3) {
			// The fourth step lights the last lamp and wins the stage.
			if (currentIndex ==4){
				
				ans_count++;
				lightOn[3].setVisible(true);
				Global.playEff(Global.EFF_CORRECT);
				played = true;
				winGame();
			}
		}
		
		
		if (!played){
			Global.playEff(Global.EFF_BUTTON);
		}
		
	}
	
	
	@Override
  	public void tick(float dt) {
  		super.tick(dt);
  	}
	
}
