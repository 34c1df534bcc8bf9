/*
 * Runs this room's orb-table puzzle. The player pulls a toilet roll to reveal a hint, takes the
 * hot and cold handles from the zoomed wash stand into the item box, and fits them into two holes
 * on a zoomed heptagon table. Turning a fitted handle then steps an indicator round seven orbs.
 * ccTouchesBegan routes each touch through these stages in a fixed order, and each handle turn
 * chains moveHot or moveCold, stopAnimation, fadeIcon and checkWin through cocos2d actions. Zoom
 * sprites exist only while their zoom is open: the add methods build them lazily, and the remove
 * methods destroy them and null their fields.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room80GameLayer extends RoomGameLayer {

/**
 * Layer x of the red handle slot; HANDLE_2_X is the blue slot, and both sit at HANDLE_Y.
 */
protected static final int HANDLE_1_X = 80;
protected static final int HANDLE_2_X = 560;
protected static final int HANDLE_Y = 160;	
/**
 * Item IDs held in itemArray for the two handles; they equal the IDs passed to setitemWithID when
 * each handle is picked up.
 */
protected static final int HOT_HANDLE = 1;
protected static final int COLD_HANDLE = 2;
/**
 * Lit orb sprites; their opacity, 0 or 255, is the puzzle state that checkAns reads.
 */
protected CCSprite[] myZoomIconOn;
protected CGPoint[] 			iconPos;


/**
 * Indices into the two-element handle, hole and flag arrays.
 */
protected static final int RED = 0;
protected static final int BLUE = 1;
	
	
protected static final int LEFT = 1;
protected static final int RIGHT = 2;

protected CCSprite myPaperHint;
protected CCSprite myPanel;
protected CCSprite myWashHint;
protected CCSprite myZoomPanelBg;
protected CCSprite[] myZoomHandle;
protected CCSprite[] myZoomHole;
protected CCSprite myIndicator;
protected CCSprite[] myZoomIconOff;
protected CCSprite myZoomPaperRoll;
protected CCSprite myZoomPaperHint;
/**
 * 0 until the roll is first pulled, then 1; no other value is set.
 */
protected int toiletPaperStatus;

/**
 * True while a handle turn animates, blocking further handle touches until checkWin or
 * removeZoomPanel clears it.
 */
protected boolean haveAnimate;
/**
 * Whether each handle has been fitted into the table, indexed by RED or BLUE.
 */
protected boolean[] isHanedleHere;
/**
 * Whether each handle is still on the wash stand and can be picked up.
 */
protected boolean[] isZoomHandleHere;
/**
 * Orb the indicator points at, kept in 0 to 6; reset to 0 whenever the table zoom is built.
 */
protected int currentIndex;


@Override
public void createGame(){
	
	myZoomIconOff = new CCSprite[7];
	myZoomIconOn = new CCSprite[7];
	myZoomHandle = new CCSprite[2];
	myZoomHole = new CCSprite[2];
	iconPos = new CGPoint[7];
	
	isHanedleHere = new boolean[2];
	isZoomHandleHere = new boolean[2];
	
	setIsTouchEnabled(true);
	setIsAccelerometerEnabled(false);
	isHanedleHere[RED] = isHanedleHere[BLUE] = false;
	isZoomHandleHere[RED] = isZoomHandleHere[BLUE] = true;	
	
	currentIndex = 0;
	
	super.createGame(80);

	// stageSetup places sprites relative to inherited ones such as myToiletPaper and
	// myWashStandZoom, so it runs after the parent's setup.
	stageSetup();
}

public void stageSetup(){

	toiletPaperStatus = 0;
	myPaperHint = CCSprite.sprite("obj_paper_pull4_052hint-hd.png");
	// The hint uses the same -68 y offset that the roll gets when it is pulled, so the two line up
	// afterwards.
	myPaperHint.setPosition(myToiletPaper.getPosition().x+14,myToiletPaper.getPosition().y-68);
	myToiletNode[SCENE_2].addChild(myPaperHint,Global.LAYER_UI+20);
	myPaperHint.setVisible(false);
	
	
	myPanel = CCSprite.sprite("obj_heptagon_orb_table-hd.png");
	myPanel.setPosition(Util.pos(512, 604));
	myToiletNode[SCENE_1].addChild(myPanel,Global.LAYER_UI+20);
	
	myWashHint = CCSprite.sprite("obj_zoom_movement_sign_of_water_handle-hd.png");
	myWashHint.setPosition(myWashStandZoom.getContentSize().width/2, myWashStandZoom.getContentSize().height/2-80);
	myWashStandZoom.addChild(myWashHint, Global.LAYER_UI+2);
	
	// One position per orb in index order round the heptagon, mirrored about x=320, which is the x
	// of the table background.
	iconPos[0]=Util.pos(320, 680);	
	iconPos[1]=Util.pos(504, 592);
	iconPos[2]=Util.pos(552, 388);
	iconPos[3]=Util.pos(423, 227);
	iconPos[4]=Util.pos(217, 227);	
	iconPos[5]=Util.pos(88, 388);
	iconPos[6]=Util.pos(136, 592);
	
	
	
}

@Override
public Boolean touchDoorEvent(CGPoint touchLocation){
	
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		
		// The table sprite is hidden only when this touch actually opened the door.
		if(haveTouchDoor && myDoorStatus == DOOR_OPENED && myPanel.getVisible()){
			myPanel.setVisible(false);
		}
		
		return haveTouchDoor;
		
}	

public void showPaperHint(boolean value){

	setViewButton(value);
	// The paper-hint zoom uses myZoomWall as its backdrop, and haveAnyZoom checks that sprite.
	myZoomWall.setVisible(value);
	if (value) addZoomPaperHint(); else removeZoomPaperHint();				

}

public void showZoomPanel(boolean value){

	setViewButton(value);
	myZoomBg.setVisible(value);
	if (value) addZoomPanel(); else removeZoomPanel();				

}

public void addZoomPanel(){

	// Each sprite below is created only when its field is null, so repeated calls add no
	// duplicates. Holes, orbs and the background sit at LAYER_UI+120; handles and the indicator
	// sit at +123 so they draw on top.
	currentIndex = 0;
	
	if (myZoomPanelBg == null) 
	{	myZoomPanelBg = CCSprite.sprite("obj_zoom_heptagon_orb_table-hd.png");
		myZoomPanelBg.setPosition(Util.pos(320,440));
		addChild(myZoomPanelBg,Global.LAYER_UI+120);
	}
	
	if (myIndicator == null) 
	{	myIndicator = CCSprite.sprite("obj_zoom_cuckoo_clock_longhand-hd.png");
		myIndicator.setPosition(myZoomPanelBg.getPosition());
		addChild(myIndicator,Global.LAYER_UI+123);
	}
	
	// Each side shows its handle once fitted and shows the empty hole otherwise.
	if (isHanedleHere[RED]) {
		if (myZoomHandle[RED] == null) 
		{	myZoomHandle[RED] = CCSprite.sprite("obj_zoom_water_handle_red_set-hd.png");
			myZoomHandle[RED].setPosition(Util.pos(HANDLE_1_X, HANDLE_Y));
			addChild(myZoomHandle[RED],Global.LAYER_UI+123);
			}
	} 
	else {
		if (myZoomHole[RED] == null) 
		{	myZoomHole[RED] = CCSprite.sprite("obj_zoom_heptagon_table_handle_hole-hd.png");
			myZoomHole[RED].setPosition(Util.pos(HANDLE_1_X, HANDLE_Y));
			addChild(myZoomHole[RED],Global.LAYER_UI+120);
		}
	}
	
	
	if (isHanedleHere[BLUE]) {
		if (myZoomHandle[BLUE] == null) 
		{	myZoomHandle[BLUE] = CCSprite.sprite("obj_zoom_water_handle_blue_set-hd.png");
			myZoomHandle[BLUE].setPosition(Util.pos(HANDLE_2_X, HANDLE_Y));
			addChild(myZoomHandle[BLUE],Global.LAYER_UI+123);}
		} 
	else {
		if (myZoomHole[BLUE] == null) 
		{
			if (myZoomHole[BLUE] == null) 
			{	myZoomHole[BLUE] = CCSprite.sprite("obj_zoom_heptagon_table_handle_hole-hd.png");
				myZoomHole[BLUE].setPosition(Util.pos(HANDLE_2_X, HANDLE_Y));
				addChild(myZoomHole[BLUE],Global.LAYER_UI+120);
			}
		}
	}
	
	for(int i=0; i<7; i++){
		if (myZoomIconOff[i] == null) 
		{	myZoomIconOff[i] = CCSprite.sprite("obj_zoom_heptagon_orb"+(i+1)+"_off-hd.png");
			myZoomIconOff[i].setPosition(iconPos[i]);
			addChild(myZoomIconOff[i],Global.LAYER_UI+120);
		}
		if (myZoomIconOn[i] == null) 
		{	myZoomIconOn[i] = CCSprite.sprite("obj_zoom_heptagon_orb"+(i+1)+"_on-hd.png");
			myZoomIconOn[i].setPosition(iconPos[i]);
			addChild(myZoomIconOn[i],Global.LAYER_UI+120);
			// Every lit orb starts fully transparent over its unlit twin, so all orbs begin dark.
			myZoomIconOn[i].setOpacity(0);
		}
	}
	
}

public void removeZoomPanel(){

	// Clearing this lets handles turn again if the zoom closes mid-animation. Destroying the orb
	// sprites discards their states, so the puzzle starts over on the next open.
	haveAnimate = false;

	if (myZoomPanelBg != null) 
	{ 	myZoomPanelBg.removeFromParentAndCleanup(true);
		myZoomPanelBg = null;
	}						
	
	if (myIndicator != null) 
	{ 	myIndicator.removeFromParentAndCleanup(true);
		myIndicator = null;
	}

	for (int i=0; i<2; i++){
		if (myZoomHole[i] != null) 
		{ 	myZoomHole[i].removeFromParentAndCleanup(true);
			myZoomHole[i] = null;
		}	
		if (myZoomHandle[i] != null) 
		{	myZoomHandle[i].removeFromParentAndCleanup(true);
			myZoomHandle[i] = null;
		}
	}
	
	for (int i=0; i<7; i++){
		if (myZoomIconOff[i] != null) 
		{ 	myZoomIconOff[i].removeFromParentAndCleanup(true);
			myZoomIconOff[i] = null;
		}	
		if (myZoomIconOn[i] != null) 
		{	myZoomIconOn[i].removeFromParentAndCleanup(true);
			myZoomIconOn[i] = null;
		}
	}
		
}






public void addZoomPaperHint(){
	 
	if (myZoomPaperRoll == null) 
	{	myZoomPaperRoll = CCSprite.sprite("obj_zoom_toilet_roll_pulled_default-hd.png");
		myZoomPaperRoll.setPosition(Util.pos(160,210));
		addChild(myZoomPaperRoll,Global.LAYER_UI+205);}
	
	if (myZoomPaperHint == null) 
	{	myZoomPaperHint = CCSprite.sprite("obj_zoom_toilet_roll_pulled_052hint-hd.png");
		myZoomPaperHint.setPosition(myZoomPaperRoll.getPosition());
		addChild(myZoomPaperHint,Global.LAYER_UI+206);
	}
			
}

public void removeZoomPaperHint(){

	if (myZoomPaperRoll != null) 
	{ 	myZoomPaperRoll.removeFromParentAndCleanup(true);
		myZoomPaperRoll = null;
	}						
	if (myZoomPaperHint != null) 
	{ 	myZoomPaperHint.removeFromParentAndCleanup(true);
		myZoomPaperHint = null;
	}						

}


@Override
public Boolean haveAnyZoom(){
	// Also counts the paper-hint zoom, which is shown through myZoomWall.
	if(super.haveAnyZoom() || myZoomWall != null && myZoomWall.getVisible()) return true; else return false;
}
	
@Override
public void onZoomCancelClicked(Object Sender){

	super.onZoomCancelClicked(Sender);
	
	
	// A non-null roll sprite means the paper-hint zoom is open.
	if (myZoomPaperRoll != null){	
		showPaperHint(false);								
	}	

	if (myZoomPanelBg != null){
		removeZoomPanel();
	}
	
}

@Override
public boolean ccTouchesBegan(MotionEvent event)
{

	CGPoint touchLocation = CGPoint.zero();
	// Android reports y downward; convertToGL flips the touch into cocos2d's y-up space used by
	// the sprite positions.
	touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
	Boolean isAnyZoom = haveAnyZoom();

	// Once winGame sets gameFinish, only the parent's touch handling runs.
	if(!GameOver && !gameFinish)
	{	
	
		// The first touch on the roll swaps its texture, stretches it to twice the height and
		// shifts it down to look pulled. It returns here, so the hint zoom below opens only on a
		// later touch.
		if(myToiletNode[SCENE_2].getVisible() && myToiletPaper.getVisible() && toiletPaperStatus == 0){
			if(!isAnyZoom && Util.onTouchSprite(myToiletPaper, touchLocation)){		
			myToiletPaper.setTexture(CCSprite.sprite("obj_paper_pull4_default-hd.png").getTexture());
			myToiletPaper.setScaleY(2);
			myToiletPaper.setPosition(myToiletPaper.getPosition().x-3,myToiletPaper.getPosition().y-68);
					
			myPaperHint.setVisible(true);
			toiletPaperStatus = 1;
			return true;		
			}
		}
		
		// isAnyZoom was read before this touch changed anything.
		if(!isAnyZoom && toiletPaperStatus == 1){
			if(myToiletNode[SCENE_2].getVisible()){
				if(Util.onTouchSprite(myToiletPaper, touchLocation)){
					showPaperHint(true);
					return true;
				}
			}	
		}	
		
		
		if(!isAnyZoom && myToiletNode[SCENE_1].getVisible()){	
			if(Util.onTouchSprite(myPanel, touchLocation)){
				showZoomPanel(true);
				return true;
			}	
		}
		
		
		if(myWashStandZoom.getVisible())
		{
			
			// Picking a handle removes its zoomed, normal and mirrored sprites and nulls them, so
			// it cannot be taken twice. Its item ID, 2 here and 1 for red, equals COLD_HANDLE or
			// HOT_HANDLE so the table can recognise it later.
			if(myWashStandColdHandleZoom != null && myWashStandColdHandleZoom.getVisible() && isZoomHandleHere[BLUE]){
				if(Util.onTouchSprite(myWashStandColdHandleZoom, touchLocation)){
				
					myWashStandColdHandleZoom.setVisible(false);
					myWashStandColdHandle.setVisible(false);
					myWashStandColdHandleMirrorZoom.setVisible(false);
					
					myWashStandColdHandleZoom.removeFromParentAndCleanup(true);
					myWashStandColdHandleZoom = null;
					myWashStandColdHandle.removeFromParentAndCleanup(true);
					myWashStandColdHandle = null;
					myWashStandColdHandleMirrorZoom.removeFromParentAndCleanup(true);
					myWashStandColdHandleMirrorZoom = null;
					
					int pos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_blue_hundle-hd.png",2,pos,true);
					isZoomHandleHere[BLUE] = false;
					return true;
				}
			}
			
			if(myWashStandHotHandleZoom != null && myWashStandHotHandleZoom.getVisible() && isZoomHandleHere[RED]){
				if(Util.onTouchSprite(myWashStandHotHandleZoom, touchLocation)){
					
					myWashStandHotHandleZoom.setVisible(false);
					myWashStandHotHandle.setVisible(false);
					myWashStandHotHandleMirrorZoom.setVisible(false);
					
					myWashStandHotHandleZoom.removeFromParentAndCleanup(true);
					myWashStandHotHandleZoom = null;
					myWashStandHotHandle.removeFromParentAndCleanup(true);
					myWashStandHotHandle = null;
					myWashStandHotHandleMirrorZoom.removeFromParentAndCleanup(true);
					myWashStandHotHandleMirrorZoom = null;
				
					int pos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_red_handle-hd.png",1,pos, true);
					isZoomHandleHere[RED] = false;
					return true;
				}
			}
			
		}
		
		if (myZoomPanelBg != null){
            
            // itemSelected is 1-based here, with -1 meaning none. Fitting a handle needs the
            // matching handle selected and a touch on its hole.
            if(itemSelected != -1) {
                    
                    if(itemArray[itemSelected-1] == HOT_HANDLE && !isHanedleHere[RED]){
                        if(Util.onTouchSprite(myZoomHole[RED], touchLocation)){	
                                    
                                    myZoomHole[RED].removeFromParentAndCleanup(true);
                                    myZoomHole[RED] = null;
                                      
                                    if (myZoomHandle[RED] == null) 
                                    {    myZoomHandle[RED] = CCSprite.sprite("obj_zoom_water_handle_red_set-hd.png");
                                            myZoomHandle[RED].setPosition(Util.pos(HANDLE_1_X, HANDLE_Y));
                                            addChild(myZoomHandle[RED],Global.LAYER_UI+123);
                                    }
                                    removeItem(itemSelected-1);
                                    isHanedleHere[RED] = true;
                                    return true;
                        }				
                    } 
                    
                    else if(itemArray[itemSelected-1] ==  COLD_HANDLE&& !isHanedleHere[BLUE]){
                        if(Util.onTouchSprite(myZoomHole[BLUE], touchLocation)){
                                    myZoomHole[BLUE].removeFromParentAndCleanup(true);
                                    myZoomHole[BLUE] = null;
                                    
                                    if (myZoomHandle[BLUE] == null) 
                                    {    myZoomHandle[BLUE] = CCSprite.sprite("obj_zoom_water_handle_blue_set-hd.png");
                                            myZoomHandle[BLUE].setPosition(Util.pos(HANDLE_2_X, HANDLE_Y));
                                            addChild(myZoomHandle[BLUE],Global.LAYER_UI+123);
                                    }
                                    removeItem(itemSelected-1);
                                    isHanedleHere[BLUE] = true;
                                    return true;
                        }				
                    }   
            }
                        
                        else if (isHanedleHere[RED] && isHanedleHere[BLUE]) {
                    for(int i=0; i<2; i++){
                    if (!haveAnimate && Util.onTouchSprite(myZoomHandle[i], touchLocation))
                    {	
                        // Two full spins in 0.5 s, purely visual.
                        myZoomHandle[i].runAction(CCRotateBy.action(.5f,720));
                        if(i == 0) {
                            moveHot();
                            return true;
                        } else {
                            moveCold();
                            return true;
                        }
                    }
                    }
                        }
		}
	}
	
	super.ccTouchesBegan(event);
    return true;
}

/**
 * 51.42857 degrees is 360/7, one orb. Three steps with two 0.5 s pauses take 2.5 s. The index
 * advances by 3 mod 7, for example 5 to 8 to 1, and stopAnimation reads it when the rotation ends.
 * CCCallFunc finds its target by method name, so stopAnimation must stay public under this name.
 */
public void moveCold(){

	if(myIndicator != null){
		haveAnimate = true;
		myIndicator.runAction(CCSequence.actions(CCRotateBy.action(.5f,51.42857f),CCDelayTime.action(.5f),CCRotateBy.action(.5f,51.42857f),CCDelayTime.action(.5f),CCRotateBy.action(.5f,51.42857f),
		CCCallFunc.action(this, "stopAnimation")));
		currentIndex+=3;
		if(currentIndex >6){
			currentIndex-=7;
		}
	}

}

/**
 * Four steps take 3.5 s, and the index advances by 4 mod 7. From 0 a hot turn gives 4, and a cold
 * turn after it gives 7 minus 7, which is 0: one turn of each adds up to a full circle.
 */
public void moveHot(){

	if(myIndicator != null){
		haveAnimate = true;
		currentIndex+=4;
		if(currentIndex >6){
			currentIndex-=7;
		}
		myIndicator.runAction(CCSequence.actions(CCRotateBy.action(.5f,51.42857f),CCDelayTime.action(.5f),CCRotateBy.action(.5f,51.42857f),CCDelayTime.action(.5f),CCRotateBy.action(.5f,51.42857f),
					CCDelayTime.action(.5f),CCRotateBy.action(.5f,51.42857f),CCCallFunc.action(this, "stopAnimation")));
	}

}

/**
 * Runs when the indicator stops and toggles the orb it now points at.
 */
public void stopAnimation(){
	
	fadeIcon(currentIndex);
	
}

/**
 * The target has orbs 0, 2, 3 and 6 lit (255) and orbs 1, 4 and 5 dark. The result is true only
 * when all seven lit sprites exist and match; the first mismatch breaks out and leaves it false.
 * Exact comparison holds because checkWin runs only after a fade has finished at 0 or 255.
 */
public boolean checkAns(){

	boolean result = false;
	
	int[] ans = new int[7];
	
	ans[0] = 255;
	ans[1] = 0;
	ans[2] = 255;
	ans[3] = 255;
	ans[4] = 0;
	ans[5] = 0;
	ans[6] = 255;
	
	for(int i=0; i<7; i++){
		if(myZoomIconOn[i] != null){
			if(ans[i] != myZoomIconOn[i].getOpacity()){
				break;
			} else if (i == 6) {
				result = true;
			}
		} else {
			break;
		}
	}

	
	return result;

}

public void fadeIcon(int index){

	// An unlit sprite at opacity 0 means the orb is currently lit, so the pair swaps back. Both
	// fades take 0.5 s, and checkWin runs after the lit sprite's fade ends.
	if(myZoomIconOff[index] != null){
		if(myZoomIconOff[index].getOpacity() == 0){
			myZoomIconOff[index].runAction(CCFadeIn.action(0.5f));
			myZoomIconOn[index].runAction(CCSequence.actions(CCFadeOut.action(0.5f),CCCallFunc.action(this,"checkWin")));
		} else {
			myZoomIconOff[index].runAction(CCFadeOut.action(0.5f));
			myZoomIconOn[index].runAction(CCSequence.actions(CCFadeIn.action(0.5f),CCCallFunc.action(this,"checkWin")));
		}
	}

}

public void checkWin(){

	if(checkAns()){
		winGame();		
	}
	
	// Cleared only after the check, so the next turn starts once the orb has settled.
	haveAnimate = false;

}

public void winGame(){
						
	// gameFinish makes ccTouchesBegan skip all room touches from now on.
	GameClear = true;
	gameFinish = true;	
	unLockDoor();

}

@Override
public void tick(float dt) {  

	super.tick(dt);
	
}

}
