/*
 * Runs the tenth room's puzzle: four turntable pieces are collected into the item bar, three from
 * the toilet scenes and one from inside the opened red locker, and are then solved on a zoomed
 * control panel. Opening the panel turns on multi-select, and once every item box is lit the panel
 * powers on and the turntables fade in at random multiples of 60 degrees. Touches add 60 degrees
 * to a turntable's target, and tick animates toward it. When the final angles pass checkCorrect,
 * the panel fades out and then calls hidePanel and winGame, which unlocks the door and removes the
 * items.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room10GameLayer extends RoomGameLayer {

	public static int NUM_CIRCLE = 4,DOOR_X = 236, DOOR_Y = 420;
	
	// degrees per second while a turntable rotates
	public static float ROT_SPEED = 100f;
	
	/**
	 * Boxed Booleans start as null, so createGame must fill these before any comparison such as
	 * gotCircle[i] == false; unboxing a null would throw a NullPointerException.
	 */
	private Boolean[] gotCircle,isZCircleMoving;
	private String[] circleFile;
	/**
	 * Angle in degrees that each zoomed turntable is rotating toward; tick stops the turntable
	 * once its rotation reaches this value.
	 */
	private float[] tarAngle;
	
	public CCSprite[] myCircle,myZoomCircle;
	public CCSprite myHints,myPanel,myZoomPanelBG,myZoomPanelOnBG,myPanelPwdBtn,myZoomSeparate;
	
	public CCProgressTimer myPwdBar;
	
	/**
	 * itemIndex is the next item-bar slot for a collected piece, capped at 3. pwdValue counts the
	 * lit item boxes while the panel is open.
	 */
	private int itemIndex,pwdValue;
	private Boolean panelOn;
	
	@Override
	public void createGame() {
		
		setIsAccelerometerEnabled(false);

		haveSpPaper = false;
		
		isMultiSelectItem = false;// set to FALSE to disable multi-select
		
		myCircle = new CCSprite[NUM_CIRCLE];
		myZoomCircle = new CCSprite[NUM_CIRCLE];
		
		gotCircle = new Boolean[NUM_CIRCLE];
		circleFile = new String[NUM_CIRCLE];
		tarAngle = new float[NUM_CIRCLE];
		isZCircleMoving = new Boolean[NUM_CIRCLE];
		
		super.createGame(10);
		
		for(int i=0;i<NUM_CIRCLE;i++){
			gotCircle[i] = false;
			tarAngle[i] = 0;
			isZCircleMoving[i] = false;
		}

		itemIndex = 0;
		panelOn = false;
		
		stageSetup();
		
	}

	
	
	public void stageSetup(){
		
		// The red locker sits in scene 2 and is marked unlocked at once, so opening it needs no
		// code.
		setUpLocker(LOCKER_RED, LOCKER_RED,SCENE_2);
		isLockerUnlocked[LOCKER_RED] = true;
		
		myHints = CCSprite.sprite("obj_door_hint_symmetry-hd.png");
		myHints.setPosition(Util.pos(520, 620));
		myToiletNode[SCENE_1].addChild(myHints,Global.LAYER_UI + 20);
		
		myCircle[0] = CCSprite.sprite("obj_rolling_color_panel_top_left-hd.png");
		myCircle[0].setPosition(Util.pos(318, 524));
		myToiletNode[SCENE_2].addChild(myCircle[0],Global.LAYER_UI+15);
		circleFile[0] = "top_left";
		
		myCircle[1] = CCSprite.sprite("obj_rolling_color_panel_top_right-hd.png");
		myCircle[1].setPosition(Util.pos(238, 604));
		myToiletNode[SCENE_1].addChild(myCircle[1],Global.LAYER_UI+5);
		circleFile[1] = "top_right";
		
		myCircle[2] = CCSprite.sprite("obj_rolling_color_panel_bottom_left-hd.png");
		myCircle[2].setPosition(Util.pos(514, 182));
		myToiletNode[SCENE_1].addChild(myCircle[2],Global.LAYER_UI+10);
		circleFile[2] = "bottom_left";
		
		myCircle[3] = CCSprite.sprite("obj_rolling_color_panel_bottom_right-hd.png");
		// The fourth piece sits on the layer itself rather than in a scene node, so that it can
		// appear above the zoomed locker. It stays hidden until touchLocker or touchZoomLocker
		// shows it.
		myCircle[3].setPosition(Util.pos(Util.g_fBaseImageWidth/2,200));
		this.addChild(myCircle[3],Global.LAYER_UI+110);
		myCircle[3].setVisible(false);
		circleFile[3] = "bottom_right";

		myPanel = CCSprite.sprite("obj_control_panel_toilet_side-hd.png");
		myPanel.setPosition(Util.pos(512, 604));
		myToiletNode[SCENE_2].addChild(myPanel,Global.LAYER_UI+10);

		setUpZoomPanel();
		
	}

	
	@Override
	public Boolean haveAnyZoom() {
		if(myZoomPanelBG != null){
			if(myZoomPanelBG.getVisible())
				return true;
		}
		return super.haveAnyZoom();
	}
	
	
	public void setUpZoomPanel(){
		
		// Add Control Panel
		myZoomPanelBG = CCSprite.sprite("obj_zoom_control_panel-hd.png");
		myZoomPanelBG.setPosition(Util.pos(Util.g_fBaseImageWidth/2,436));
		this.addChild(myZoomPanelBG,Global.LAYER_UI+100);
		myZoomPanelBG.setVisible(false);
		
		myZoomPanelOnBG = CCSprite.sprite("obj_zoom_control_panel_poweron-hd.png");
		myZoomPanelOnBG.setPosition(Util.pos(Util.g_fBaseImageWidth/2,436));
		this.addChild(myZoomPanelOnBG,Global.LAYER_UI+102);
		myZoomPanelOnBG.setOpacity(0);
		myZoomPanelOnBG.setVisible(false);
		
		myPanelPwdBtn = CCSprite.sprite("btn_zoom_control_panel_poweroff-hd.png");
		myPanelPwdBtn.setPosition(Util.pos(Util.g_fBaseImageWidth/2 + 220,167));
		this.addChild(myPanelPwdBtn,Global.LAYER_UI+115);
		myPanelPwdBtn.setVisible(false);
		
		myZoomSeparate = CCSprite.sprite("obj_zoom_turntable_separate-hd.png");
		myZoomSeparate.setPosition(Util.pos(Util.g_fBaseImageWidth/2,486));
		this.addChild(myZoomSeparate,Global.LAYER_UI+110);
		myZoomSeparate.setVisible(false);
		
		for(int i=0;i<NUM_CIRCLE;i++){
			String zCircleFile = "obj_zoom_turntable_" + circleFile[i] + "-hd.png";
			
			// Index maps to quadrant around the centre (width/2, 486): even i goes left and odd i
			// goes right, while i 0 and 1 go up and i 2 and 3 go down. For example, i=2 gives
			// (-110, -110), the bottom-left piece, which matches circleFile[2].
			int iX = -1,iY = -1;
			if(i % 2 == 1)iX = 1;
			if(i / 2 == 0)iY = 1;

			myZoomCircle[i] = CCSprite.sprite(zCircleFile);
			myZoomCircle[i].setPosition(Util.pos(Util.g_fBaseImageWidth/2 + iX*110,iY*110+486));
			this.addChild(myZoomCircle[i],Global.LAYER_UI+110);
			myZoomCircle[i].setVisible(false);
			tarAngle[i] = myZoomCircle[i].getRotation();
		}
		
		myPwdBar = CCProgressTimer.progress("obj_zoom_green_bar-hd.png");
		myPwdBar.setType(2);
		myPwdBar.setPosition(Util.pos(Util.g_fBaseImageWidth/2 - 50,167));
		myPwdBar.setPercentage(0f);
		
		this.addChild(myPwdBar,Global.LAYER_UI+110);
		myPwdBar.setVisible(false);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

    	CGPoint touchLocation = CGPoint.ccp(event.getX(), event.getY());

    	touchLocation = CCDirector.sharedDirector().convertToGL(touchLocation);
    	
    	Boolean isZoomLocker = false,isZoomPanel = false;
    	
    	if(myZoomLocker[LOCKER_RED] != null)
			isZoomLocker = myZoomLocker[LOCKER_RED].getVisible();
    	
    	if(!GameOver && !gameFinish){
        	if(haveAnyZoom() == false){
            	
    			if(myZoomPanelBG != null)
    				isZoomPanel = myZoomPanelBG.getVisible();
    			
        		for(int i=0;i<NUM_CIRCLE-1;i++){
            		if(myCircle[i].getVisible() && gotCircle[i] == false && isZoomPanel == false){
                		if(Util.onTouchSprite(myCircle[i], touchLocation)){
                			// The top-right piece cannot be taken while the towel is down, because
                			// the towel covers it.
                			if(i != 1 || myTowelStatus != TOWEL_DOWN){
                				gotCircle[i] = true;
                				myCircle[i].setVisible(false);
                    			String itemFile =  "itm_rolling_color_panel_" + circleFile[i] + "-hd.png";
                    			setitemWithID(itemFile,i,itemIndex,true);
                    			itemIndex++;
                    			if(itemIndex > 3)itemIndex = 3;
                    		}
                		}
            		}
            	}

            	if(myToiletNode[SCENE_2].getVisible() && myPanel.getVisible() == true){
            		if(Util.onTouchSprite(myPanel, touchLocation)){
            			// Zoom control panel
            			showPanel(true);
            		}
            	}
    		
        	}else if(isZoomLocker){
        		if(myCircle[3].getVisible() && gotCircle[3] == false){
            		if(Util.onTouchSprite(myCircle[3], touchLocation)){
            			gotCircle[3] = true;
                		myCircle[3].setVisible(false);
            			String itemFile =  "itm_rolling_color_panel_" + circleFile[3] + "-hd.png";
            			setitemWithID(itemFile,3,itemIndex,true);
            			itemIndex++;
            			if(itemIndex > 3)itemIndex = 3;
            		}
        		}
        	}

    	}
    	
		// Runs after this class's pickup logic, so the base class's item selection is already
		// applied when the lit boxes are counted below.
		super.ccTouchesBegan(event);
		
		if(myZoomPanelBG != null)
			isZoomPanel = myZoomPanelBG.getVisible();
		
		if(isZoomPanel){
			
			pwdValue = 0;
			
    		// Counts selected item boxes to drive the power bar. For example, if MAXITEM were 4,
    		// three lit boxes would give 75 percent and the panel would stay off.
    		for(int i =0;i<MAXITEM;i++){
    			if(itemBoxOnBG[i].getVisible())
    				pwdValue++;
    		}
    		
    		panelPwdOn(pwdValue == MAXITEM);
    		
    		myPwdBar.setPercentage(100.0f*pwdValue/MAXITEM);
			
			// Turntables accept taps only after their fade-in reaches full opacity 255. A
			// turntable that is still rotating ignores new taps, so each tap adds exactly one
			// 60-degree step.
			if(myZoomCircle[0].getOpacity() == 255){
				for(int i=0;i<NUM_CIRCLE;i++){
					if(isZCircleMoving[i]==false && Util.onTouchSprite(myZoomCircle[i], touchLocation)){
						tarAngle[i] += 60;
						isZCircleMoving[i] = true;
					}
				}
				
				return true;
				
			}else{
				return true;
			}
			
		}else{
			return true;
		}
		
		
	}
	
	public void panelPwdOn(Boolean pwOn){
		// Power-off is reapplied on every touch while the box count is short, and it makes the
		// panel parts fully transparent again.
		if(pwOn == false){
			myZoomSeparate.setOpacity(0);
			myZoomPanelOnBG.setOpacity(0);
			
			for(int i=0;i<NUM_CIRCLE;i++){
				myZoomCircle[i].setOpacity(0);
			}
			myPanelPwdBtn.setTexture(CCSprite.sprite("btn_zoom_control_panel_poweroff-hd.png").getTexture());
			panelOn = false;
		}else if(panelOn == false){
			myZoomPanelOnBG.runAction(CCFadeIn.action(0.8f));
			
			for(int i=0;i<NUM_CIRCLE;i++){
				// (int)(Math.random()*100) falls in 0..99, and % 6 reduces it to a step count of 0
				// to 5. Each turntable therefore starts 0 to 300 degrees past its target, in
				// 60-degree steps.
				int randRot = (int)(Math.random()*100) % 6;// 0~5 res
				
				myZoomCircle[i].setRotation(tarAngle[i] + 60*randRot);
				// The target is reset to the new rotation, so the turntable starts at rest.
				tarAngle[i] = myZoomCircle[i].getRotation();
				isZCircleMoving[i] = false;
				myZoomCircle[i].runAction(CCFadeIn.action(0.8f));
			}
			
			myZoomSeparate.runAction(CCFadeIn.action(0.8f));
			panelOn = true;
			myPanelPwdBtn.setTexture(CCSprite.sprite("btn_zoom_control_panel_poweron-hd.png").getTexture());
		}
	}

	@Override
	public int touchLocker(int lockerID,CGPoint touchLocation) {
		int selectLocker = super.touchLocker(lockerID,touchLocation);
		if(selectLocker == LOCKER_RED){
			// Piece 3 is shown only while the red locker is both open and zoomed, and it has not
			// been collected yet.
			if(isLockerOpen[LOCKER_RED] && myZoomLocker[LOCKER_RED].getVisible()){
				if(gotCircle[3] == false){
					myCircle[3].setVisible(true);
				}else{
					myCircle[3].setVisible(false);
				}
			}else{
				myCircle[3].setVisible(false);
			}
		}
		return selectLocker;
	}
	
	@Override
	public int touchZoomLocker(int lockerID,CGPoint touchLocation) {
		int selectLocker = super.touchZoomLocker(lockerID,touchLocation);
		
		// -1 means no locker was hit. A locker that is still locked leaves the piece untouched.
		if(selectLocker == -1 || !isLockerUnlocked[selectLocker])
			return selectLocker;
		
		if(selectLocker == LOCKER_RED){
			if(gotCircle[3] == false){
				myCircle[3].setVisible(true);
			}else{
				myCircle[3].setVisible(false);
			}
		}
		
		return selectLocker;
	}
	
	
	public void showPanel(Boolean zoom){
		

		myZoomPanelBG.setVisible(zoom);
		myPanelPwdBtn.setVisible(zoom);
		myPwdBar.setVisible(zoom);
		myZoomPanelOnBG.setVisible(zoom);
		// Opacity is set to 0 whenever the panel opens, so the fade-ins in panelPwdOn start from
		// transparent and the 255 check in tick and touch stays false until power-on.
		myZoomPanelOnBG.setOpacity(0);
		
		isMultiSelectItem = zoom;
		
		// Clears every item selection, so the player must reselect all boxes each time the panel
		// opens.
		for(int i = 0; i< MAXITEM;i++){
			itemBoxOnBG[i].setVisible(false);
			itemArray[i] = -1;
		}
		
		itemSelected = -1;
		
		myZoomSeparate.setVisible(zoom);
		myZoomSeparate.setOpacity(0);
		
		for(int i=0;i<NUM_CIRCLE;i++){
			myZoomCircle[i].setVisible(zoom);
			myZoomCircle[i].setOpacity(0);
		}
		if(zoom){
			myViewBtn.setVisible(false);
			myZoomCancelBtn.setVisible(true);
		}else{
			myViewBtn.setVisible(true);
			myZoomCancelBtn.setVisible(false);
		}
	}
	
	public void hidePanel(){
		showPanel(false);
	}
	
	public void fadeOutPanel(){
		// The sequence on the background runs hidePanel and then winGame only after its one-second
		// fade. The other parts fade in parallel, and the bar disappears at once.
		myZoomPanelBG.runAction(CCSequence.actions(CCFadeOut.action(1f),CCCallFunc.action(this, "hidePanel"),CCCallFunc.action(this, "winGame")));
		myPanelPwdBtn.runAction(CCFadeOut.action(1f));
		
		myPwdBar.setVisible(false);
		myZoomPanelOnBG.runAction(CCFadeOut.action(1f));
		myZoomSeparate.runAction(CCFadeOut.action(1f));
		for(int i=0;i<NUM_CIRCLE;i++){
			myZoomCircle[i].runAction(CCFadeOut.action(1f));
		}
	}
	
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation){
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		if(myDoorStatus == DOOR_OPENED){
			myHints.setVisible(false);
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
		
		if(myTowelStatus == TOWEL_DOWN){
			myCircle[1].setVisible(false);
		}else if(myTowelStatus == TOWEL_UP){
			if(gotCircle[1] == false){
				myCircle[1].setVisible(true);
			}else{
				myCircle[1].setVisible(false);
			}
		}
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		
		showPanel(false);
		// Piece 3 lives on the layer and not inside the locker zoom, so it must be hidden here
		// explicitly.
		if(myCircle[3].getVisible()){
			myCircle[3].setVisible(false);
		}
	}	
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return super.ccTouchesEnded(event);
	}
	
	
	/**
	 * The solution requires piece 0 and piece 1 to sum to 0 or 360, piece 3 to equal piece 0, and
	 * piece 2 to be piece 1 plus 120, wrapped at 360. For example, 60, 300, 60 and 60 pass: 60+300
	 * is 360, and 300+120-360 is 60. Exact float comparison relies on tick snapping each turntable
	 * to its whole-degree target.
	 */
	public Boolean checkCorrect(){
		Boolean result = true;

		float rotationSum01 = myZoomCircle[0].getRotation() + myZoomCircle[1].getRotation();
				
		if(rotationSum01 != 360 && rotationSum01 != 0)
			result = false;

		if(myZoomCircle[0].getRotation() != myZoomCircle[3].getRotation()){
			result = false;
		}
		
		float tmp = myZoomCircle[1].getRotation() + 120;
		if(tmp >= 360)tmp -= 360;
		
		if(tmp != myZoomCircle[2].getRotation())
			result = false;
		
		return result;
	}

	public  void winGame(){
		
		GameClear = true;
		gameFinish = true;
		
		unLockDoor();
		
		for(int i=0;i<NUM_CIRCLE;i++){
			// Clears all four item slots, since all four pieces are used up by the solved puzzle.
			removeItem(i);
		}
	}
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
		
		if(myZoomCircle[0].getOpacity() == 255){// Rolling 
			for(int i=0;i<NUM_CIRCLE;i++){
				if(isZCircleMoving[i]){
					// Rotation advances by ROT_SPEED*dt each frame. When it passes 360, both the
					// rotation and the target drop by 360 so that they stay comparable. For
					// example, at 300 with target 360 and dt 0.5, the first frame gives 350. The
					// next gives 400, which wraps to 40 with target 0, and since 40 is past 0 it
					// snaps to 0.
					if(myZoomCircle[i].getRotation() != tarAngle[i]){
						float tmpRotationA = myZoomCircle[i].getRotation();
						myZoomCircle[i].setRotation(tmpRotationA + ROT_SPEED*dt);
						
						if(myZoomCircle[i].getRotation() >= 360){
							float tmpRotationB = myZoomCircle[i].getRotation();
							myZoomCircle[i].setRotation(tmpRotationB - 360);
							tarAngle[i] -= 360;
						}
						
						// Overshoot is clamped to the target, so the final angle is exact. The
						// solution is checked only when a turntable comes to rest.
						if( myZoomCircle[i].getRotation() >= tarAngle[i]){
							myZoomCircle[i].setRotation(tarAngle[i]);
							isZCircleMoving[i] = false;
							// === complete === //
							if(checkCorrect() == true){
								Global.playEff(Global.EFF_CORRECT);
								fadeOutPanel();
							}
						}
					}
				}
			}
		}

	}

	
}
