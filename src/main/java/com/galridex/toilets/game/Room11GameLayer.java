/*
 * Runs a puzzle of two rings of six orb slots around a shared centre hole, green inside blue, that
 * must be sorted by colour. The grid myBallList holds each slot's colour and drives the display:
 * updateBall and updatePanel re-texture the myBall sprites from it after each change.
 * ccTouchesBegan first tries moveBall on a tapped orb, then passes the same touch to
 * touchPanelEvent. touchPanelEvent turns a ring one slot through rotatePanelArray, whose action
 * sequence calls movingEnd and then updatePanel. A finished sort triggers fadeoutPanel, which ends
 * in winGame and unlocks the door.
 */
package com.galridex.toilets.game;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;

public class Room11GameLayer extends RoomGameLayer {

	protected CCSprite myRollPanel;
	protected CCSprite myZoomFrame;
	/**
	 * Orb shown travelling between holes during a swap; while it is visible, touchPanelEvent
	 * refuses to turn a ring.
	 */
	protected CCSprite tmpBall;
	/**
	 * Orb sprites indexed [ring][slot]; slots 0 to 5 run counterclockwise from the bottom and slot
	 * 6 is the centre.
	 */
	protected CCSprite[][] myBall;

	/**
	 * Orb textures indexed by colour, so a colour value from myBallList indexes it directly;
	 * NO_THING is never used as an index.
	 */
	protected CCTexture2D[] texBall;
	protected float[] radius;
	/**
	 * Colour in each [ring][slot]: GREEN, BLUE or NO_THING for an empty hole. Turns shift slots 0
	 * to 5 only, so slot 6 keeps its content.
	 */
	protected int[][] myBallList;
	/**
	 * Per-ring flag set when a turn starts and cleared in movingEnd; while either flag is set, orb
	 * taps are ignored.
	 */
	protected Boolean[] isMoving;
	protected Boolean isBallmoving;
	protected Boolean isOk;
	protected CCSprite[] myZoomPanelBG;
	protected CCSprite[] myZoomPanelBGShow;
	/**
	 * Invisible hit areas scaled from none.png, 600 for blue and 350 for green, used to decide
	 * which ring a touch turns.
	 */
	protected CCSprite[] radiusArea;
	/**
	 * Slot centres in panel-local coordinates, captured at setup and used as the start and end
	 * points of a swap.
	 */
	protected CGPoint[][] hole;
	
	protected int NUM_BALL = 6;
	protected int NUM_PATTERN = 2;
	/**
	 * Marks an empty hole and lies outside the colour indices GREEN 0 and BLUE 1.
	 */
	protected int NO_THING = 2;
	protected int GREEN = 0;
	protected int BLUE = 1;
	protected int MIDDLE_ID  = 6;

	/**
	 * Green offsets of 100 by 58 and blue offsets of 208 by 120 have nearly the same ratio, so
	 * slot j of both rings lies in the same direction from the centre.
	 */
	protected int GREEN_X_SPACE = 100;
	protected int GREEN_Y_SPACE = 58;
	
	protected int BLUE_X_SPACE = 208;
	protected int BLUE_Y_SPACE = 120;
	
	protected float FADEOUT_TIME =0.5f;
	
	
	@Override
	public void createGame() {
		haveSpPaper = false;
		isMultiSelectItem = false;
		setIsAccelerometerEnabled(false);
		super.createGame(11);
		
		isOk = true;;
		myBall = new CCSprite[NUM_PATTERN][NUM_BALL+1];
		myZoomPanelBG = new CCSprite[NUM_PATTERN];
		myZoomPanelBGShow = new CCSprite[NUM_PATTERN];
		texBall = new CCTexture2D[NUM_PATTERN];
		
		myBallList = new int[NUM_PATTERN][NUM_BALL+1];
		radius = new float[NUM_PATTERN];
		hole = new CGPoint[NUM_PATTERN][NUM_BALL+1];
		isMoving = new Boolean[NUM_PATTERN];
		radiusArea = new CCSprite[NUM_PATTERN];
		
		
		for (int i= 0; i < NUM_PATTERN; i++)
			isMoving[i] = false;
		
		isBallmoving = false;
		isOk = false;
		radius[GREEN] = 120f;
		radius[BLUE] = 300f;
		
		stageSetup();
		
		// The puzzle starts hidden; tapping the roll panel in the scene opens it.
		setVisblePanel(this, false);

	}	
	
	public void stageSetup() 
	{
		
		myRollPanel = CCSprite.sprite("obj_rolling-panel_unfinished-hd.png");
		myRollPanel.setPosition(Util.pos(526, 622));
		myToiletNode[SCENE_1].addChild(myRollPanel, Global.LAYER_UI+25);

		// setZoomPanel fills myBallList and texBall, so it must run before updateBall reads them.
		setZoomPanel();
		
		updateBall();
		
	}
	
	public void setZoomPanel(){
			
		myZoomPanelBG[BLUE] = CCSprite.sprite("obj_zoom_rolling_panel_blue-hd.png");
		myZoomPanelBG[BLUE].setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2 - 40));
		addChild(myZoomPanelBG[BLUE], Global.LAYER_UI+108);
		
		radiusArea[BLUE] = CCSprite.sprite("none.png");
		radiusArea[BLUE].setScaleX(600);
		radiusArea[BLUE].setScaleY(600);
		radiusArea[BLUE].setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2 - 40));
		addChild(radiusArea[BLUE],Global.LAYER_UI+1000);
		radiusArea[BLUE].setVisible(false);
		
		radiusArea[GREEN] = CCSprite.sprite("none.png");
		radiusArea[GREEN].setScaleX(350);
		radiusArea[GREEN].setScaleY(350);
		radiusArea[GREEN].setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2 - 40));
		addChild(radiusArea[GREEN],Global.LAYER_UI+999);
		radiusArea[GREEN].setVisible( false);
		
		// Centre of the blue panel in its own local space, reused for both rings because both
		// panels share one screen position.
		float x = myZoomPanelBG[BLUE].getBoundingBox().size.width/2;
		float y = myZoomPanelBG[BLUE].getBoundingBox().size.height/2;
		
		// The Show copy is a child of the panel and keeps each turn's rotation after the parent
		// snaps back, so the artwork stays where the turn left it.
		myZoomPanelBGShow[BLUE] = CCSprite.sprite("obj_zoom_rolling_panel_blue-hd.png");
		myZoomPanelBGShow[BLUE].setPosition(x, y);
		myZoomPanelBG[BLUE].addChild(myZoomPanelBGShow[BLUE], Global.LAYER_UI+50);
		
		myZoomPanelBG[GREEN] = CCSprite.sprite("obj_zoom_rolling_panel_frame_green-hd.png");
		myZoomPanelBG[GREEN].setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2 - 40));
		addChild(myZoomPanelBG[GREEN], Global.LAYER_UI+110);
		
		

		
		myZoomPanelBGShow[GREEN] = CCSprite.sprite("obj_zoom_rolling_panel_frame_green-hd.png");
		myZoomPanelBGShow[GREEN].setPosition(x, y);
		myZoomPanelBG[GREEN].addChild(myZoomPanelBGShow[GREEN], Global.LAYER_UI+50);
		
		myZoomFrame = CCSprite.sprite("obj_zoom_rolling_panel_frame_notmove-hd.png");
		myZoomFrame.setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2 - 40));
		addChild(myZoomFrame, Global.LAYER_UI+76);		

		
		
		texBall[GREEN] = CCTextureCache.sharedTextureCache().addImage("obj_zoom_rolling_panel_orb_green-hd.png");
		texBall[BLUE] = CCTextureCache.sharedTextureCache().addImage("obj_zoom_rolling_panel_orb_blue-hd.png");
		
	
		// tmpBall belongs to the green panel, yet blue hole coordinates also work for it because
		// both panels sit at the same position and each turn ends with its panel rotated back by
		// the same angle.
		tmpBall = CCSprite.sprite("obj_zoom_rolling_panel_orb_green-hd.png");
		myZoomPanelBG[GREEN].addChild(tmpBall, Global.LAYER_UI+82);
		tmpBall.setVisible(false);

		for (int i=0; i < NUM_PATTERN; i++)
		{

			String tmpStr= "";
			if (i == 0)
				tmpStr = "green";
			else if (i == 1)
				tmpStr = "blue";
		
			for (int j = 0; j < NUM_BALL+1 ; j++)
			{

				myBall[i][j] = CCSprite.sprite("obj_zoom_rolling_panel_orb_"+tmpStr+"-hd.png");
				
				float tmpX = 0;
				float tmpY = 0;
				
				
				// Slot 3 sits at +2Y and slot 0 at -2Y. The tests below put slots 1 and 5 at (±X,
				// -Y) and slots 2 and 4 at (±X, +Y), with X negative above slot 3. Slot 6 falls
				// through to the centre, and green slot 2 lands at (x+100, y+58).
				if (j == 3)
				{
					if (i == GREEN)
						tmpY += GREEN_Y_SPACE * 2;
					else if (i == BLUE)
						tmpY += BLUE_Y_SPACE * 2;
				}
				else if (j == 0)
				{
					if (i == GREEN)
						tmpY += - GREEN_Y_SPACE * 2 -1;
					else if (i == BLUE)
						tmpY +=  - BLUE_Y_SPACE * 2 ;
				}

				
				if (Math.abs(6-j) == 2 || Math.abs(0-j) == 2)
				{
					float indexX = 1;
					if (j > 3)
						indexX = -1;
					
					if (i == GREEN)
					{
						tmpX += indexX * GREEN_X_SPACE;
						tmpY += GREEN_Y_SPACE;
					}
					else if (i == BLUE)
					{
						tmpX += indexX * BLUE_X_SPACE;
						tmpY += BLUE_Y_SPACE;
					}
				}
				else if (Math.abs(6-j) == 1 || Math.abs(0-j) == 1)
				{
					
					float indexX = 1;
					if (j > 3)
						indexX = -1;
					
					if (i == GREEN)
					{
						tmpX += indexX * GREEN_X_SPACE;;
						tmpY += -GREEN_Y_SPACE + 0.5f;
					}
					else if (i == BLUE)
					{
						tmpX += indexX * BLUE_X_SPACE;;
						tmpY += -BLUE_Y_SPACE;
					}
				}
					
				myBall[i][j].setPosition(x + tmpX, y + tmpY);
				hole[i][j] = CGPoint.ccp(myBall[i][j].getPosition().x, myBall[i][j].getPosition().y);
				myZoomPanelBG[i].addChild(myBall[i][j], Global.LAYER_UI+82);
				
				// Each ring starts filled with the other ring's colour around an empty centre.
				if (j != MIDDLE_ID)
				{
					if (i == GREEN)
						myBallList[i][j] = BLUE;
					else if (i == BLUE)
						myBallList[i][j] = GREEN;
				}
				else
					myBallList[i][j] = NO_THING;
			}
		}
		
	
	}
	
	public void updateBall()
	{
		// Initial sync only; unlike updatePanel it never makes a hidden sprite visible again.
		for (int i = 0; i < NUM_PATTERN; i++)
			for (int j = 0; j < NUM_BALL+1; j++)
				if (myBallList[i][j] != NO_THING)
					myBall[i][j].setTexture(texBall[myBallList[i][j]]);
				else
					myBall[i][j].setVisible(false);
					
		
	}
	
	@Override
	public Boolean haveAnyZoom() {
		if (myZoomFrame.getVisible() == false && super.haveAnyZoom() == false)
			return false;
		else
			return true;	
	}	
	
	public void touchPanelEvent(CGPoint touchLocation) {
		
		// A pending swap animation blocks turning.
		if (!tmpBall.getVisible())
			if (myZoomFrame.getVisible() == true) {
				
				// the green area lies inside the blue one
				if (Util.onTouchSprite(radiusArea[BLUE], touchLocation)) {
					// Blue is the default and green overrides it, since any point inside the
					// smaller green area is also inside the blue one.
					int tmpCount = BLUE;
					if (Util.onTouchSprite(radiusArea[GREEN], touchLocation))
						tmpCount = GREEN;
					
					if (!isMoving[tmpCount])
					{
						isMoving[tmpCount] = true; 
						rotatePanelArray(tmpCount);
					}
				}
			}
		
	}

	@SuppressLint("UseValueOf")
	public void movingEnd(Object Sender, Object data){
		// Called from the turn sequence after the 0.5 s rotation; data is the ring index passed
		// through CCCallFuncND.
		int panelID = new Integer(data.toString());
		
			int tmp;
			if (panelID == BLUE)
			{
				// Blue turned by -60: each slot takes the colour of the slot before it and slot 0
				// wraps from slot 5, so the colour at slot 2 moves to slot 3.
				tmp = myBallList[BLUE][5];
				for (int j = 5;j >0; j--)
					myBallList[BLUE][j] = myBallList[BLUE][j-1];
				myBallList[BLUE][0] = tmp;
				
				float tmpRotation = myZoomPanelBGShow[BLUE].getRotation();

				myZoomPanelBGShow[BLUE].setRotation(tmpRotation-60);
			}
			else if (panelID == GREEN)
			{
				// Green turned by +60 shifts the other way: slot j takes slot j+1 and slot 5 wraps
				// from slot 0, so the colour at slot 1 moves to slot 0.
				tmp = myBallList[GREEN][0];
				for (int j = 0;j < NUM_BALL-1 ; j++)
					myBallList[GREEN][j] = myBallList[GREEN][j+1];
				myBallList[GREEN][5] = tmp;
				
				float tmpRotation = myZoomPanelBGShow[GREEN].getRotation();
				myZoomPanelBGShow[GREEN].setRotation(tmpRotation+60);
				
			}
			
		isMoving[panelID] = false;

	}
	
	public Boolean isPanelMoving()
	{
		if (isMoving[GREEN] == false &&
				isMoving[BLUE] == false)
			return false;
		return true;
	}
	
	/**
	 * Shows filled slots again because swapBall hid the origin sprite, and hiding tmpBall at the
	 * end lets rings turn again.
	 */
	public void updatePanel(Object Sender, Object data){
		int panelID = Integer.parseInt(data.toString());
				
		for (int i=0; i < NUM_PATTERN; i++)
		{
			for (int j = 0; j < NUM_BALL+1 ; j++)
			{
				if (myBallList[i][j] != NO_THING)
				{
					myBall[i][j].setVisible(true);
					myBall[i][j].setTexture(texBall[myBallList[i][j]]);
				}
				else
					myBall[i][j].setVisible(false);
			}
		}
		
		tmpBall.setVisible(false);
	}

	


	public void  showZoomPanel () {
			 
	}
		
	public void testingPanel(int pID)
	{
	}
	
	/**
	 * Each sequence turns the panel 60 degrees over 0.5 s, lets movingEnd shift the data,
	 * instantly rotates the panel back, then re-textures. The panel therefore ends unrotated while
	 * the slot contents carry the turn.
	 */
	public void rotatePanelArray(int panelID)
	{

		int index= 0;
		if (panelID == GREEN) {

			myZoomPanelBG[GREEN].runAction(CCSequence.actions(CCRotateBy.action(0.5f, 60f),
					CCCallFuncND.action(this, "movingEnd", GREEN),
					CCRotateBy.action(0f, -60f), CCCallFuncND.action(this, "updatePanel", GREEN)));
			// index is opposite in sign to the panel turn, so each orb counter-rotates about its
			// own centre and keeps its look while riding the panel.
			index = -1;
		} else if (panelID==BLUE){ 
			myZoomPanelBG[BLUE].runAction(CCSequence.actions(CCRotateBy.action(0.5f, -60f), 
					CCCallFuncND.action(this, "movingEnd", BLUE), CCRotateBy.action(0f, 60f), 
					CCCallFuncND.action(this, "updatePanel", BLUE)));
			index = 1;
		}
		
		
		//rotate ball array
		for (int i = 0; i < NUM_BALL+1; i++)
			myBall[panelID][i].runAction(CCSequence.actions(CCRotateBy.action(0.5f, 60f*index),
					CCRotateBy.action(0f, -60f*index)));
	}
	   
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {

		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);

		if (haveTouchDoor) 
			if( myDoorStatus == super.DOOR_OPENED)
				myRollPanel.setVisible(false);

		return haveTouchDoor;
	}
	
	/**
	 * Swaps the two myBallList entries at once, then moves tmpBall from the origin hole to the
	 * target hole over 0.3 s before updatePanel shows the new state. checkWin reads the new data
	 * without waiting, and fadeoutPanel's 0.5 s delay outlasts the move.
	 */
	public void swapBall (int orgPID, int orgBID, int tarPID, int tarBID)
	{
		tmpBall.setVisible(true);

		
		tmpBall.setTexture(texBall[myBallList[orgPID][orgBID]]);
		int tmp = myBallList[orgPID][orgBID];
		
		
		myBallList[orgPID][orgBID] = myBallList[tarPID][tarBID];
		myBallList[tarPID][tarBID] = tmp;
		
		
		myBall[orgPID][orgBID].setVisible(false);
		
		tmpBall.setPosition(hole[orgPID][orgBID].x, hole[orgPID][orgBID].y);
		tmpBall.runAction(CCSequence.actions(CCMoveTo.action(0.3f, hole[tarPID][tarBID]),
				CCCallFuncND.action(this, "updatePanel", orgPID)));
		
		
		//check game complete
		if (checkWin())
		{
			Global.playEff(Global.EFF_CORRECT);
			fadeoutPanel();
		}
	}
	
	/**
	 * Tries three rules in order, swaps on the first that applies and returns whether an orb
	 * moved. At start, tapping green slot 2 finds blue slot 2 full and moves into the empty
	 * centre; tapping blue slot 2 then finds green slot 2 empty and moves there.
	 */
	public Boolean moveBall (int panelID, int ballID)
	{

		
		// The other ring: 0 becomes 1 and 1 becomes 0.
		int tarPanel = panelID + 1;
		if (tarPanel > 1) tarPanel = 0;
		
		//move the middle ball into a free hole of the green panel
		if (ballID == MIDDLE_ID && panelID == GREEN)
		{
			
			for (int i = 0; i < NUM_BALL; i++)
			{
				if (myBallList[GREEN][i] == NO_THING)
				{
					swapBall(panelID, ballID, GREEN, i);
					return true;
				}
			}
		}
		
		
		//check opposite
		if (myBallList[tarPanel][ballID] ==  NO_THING)
		{
			if (ballID == MIDDLE_ID)
					return false;
			else
			{
				swapBall(panelID, ballID, tarPanel, ballID);
				return true;
			}
		}


		//check middle hole
		if (panelID == GREEN && myBallList[GREEN][MIDDLE_ID] ==  NO_THING ) 
		{
			swapBall(panelID, ballID, GREEN, MIDDLE_ID);
			return true;
		}
		
		return false;
	}

	/**
	 * After 0.5 s every panel part fades over FADEOUT_TIME; only the frame's sequence then hides
	 * the panel and, 0.05 s later, calls winGame.
	 */
	public void fadeoutPanel(){
		myZoomFrame.runAction(CCSequence.actions( CCDelayTime.action(0.5f), 
				CCFadeOut.action(FADEOUT_TIME), CCCallFuncND.action(this, "setVisblePanel", false),
				CCDelayTime.action(0.05f),
				CCCallFunc.action(this, "winGame")));
		
		myZoomBg.runAction(CCSequence.actions( CCDelayTime.action(0.5f), 
				CCFadeOut.action(FADEOUT_TIME)));
		
		for (int i=0; i < NUM_PATTERN; i++)
		{
			myZoomPanelBG[i].runAction(CCSequence.actions( CCDelayTime.action(0.5f), 
					CCFadeOut.action(FADEOUT_TIME)));
			
			myZoomPanelBGShow[i].runAction(CCSequence.actions( CCDelayTime.action(0.5f), 
					CCFadeOut.action(FADEOUT_TIME)));
			
			for (int j = 0; j < NUM_BALL+1 ; j++)
				myBall[i][j].runAction(CCSequence.actions( CCDelayTime.action(0.5f), 
						CCFadeOut.action(FADEOUT_TIME)));
		}
		
	}

	/**
	 * data is parsed from its string form, so a boxed false from CCCallFuncND and a direct call
	 * both work. Empty holes stay hidden when showing.
	 */
	public void setVisblePanel(Object Sender, Object data){
		
		Boolean flag = Boolean.parseBoolean(data.toString());
		
		myZoomFrame.setVisible(flag);
		myZoomBg.setVisible(flag);
		for (int i = 0; i < NUM_PATTERN; i++)
		{
			myZoomPanelBG[i].setVisible(flag);
			myZoomPanelBGShow[i].setVisible(flag);
			for (int j = 0; j < NUM_BALL; j++)
				if (myBallList[i][j] !=  NO_THING)
					myBall[i][j].setVisible(flag);
		}
		
		// Showing the puzzle swaps the view button for the zoom cancel button, and hiding it swaps
		// them back.
		if (flag)
		{
			myViewBtn.setVisible(false);
			myZoomCancelBtn.setVisible(true);
		}
		else
		{
			myViewBtn.setVisible(true);
			myZoomCancelBtn.setVisible(false);
		}
	}
	
	public void winGame(){
		GameClear = true;
		gameFinish = true;
		unLockDoor();
		// Restores myZoomBg, which fadeoutPanel faded to zero opacity.
		myZoomBg.setOpacity(255);
		myRollPanel.setTexture(CCSprite.sprite("obj_rolling-panel_finished-hd.png").getTexture());
	}
	
	/**
	 * Wins only with the green centre empty and every slot 0 to 5 on ring i holding colour i; the
	 * blue centre is not checked.
	 */
	public Boolean checkWin()
	{
		if (myBallList[GREEN][MIDDLE_ID] != NO_THING)
			return false;

		for (int i = 0; i < NUM_PATTERN; i++)
			for (int j = 0; j < NUM_BALL; j++){
				
				
				if(myBallList[i][j] != i)
					return false;
			}

		return true; 
	}

	@Override
	public void onToiletClicked(Object Sender){
		super.onToiletClicked(Sender);
	
	}
	
	@Override
	public void onToiletLeverClicked(Object Sender){
		super.onToiletLeverClicked(Sender);
		
	}
	
	@Override
	public void onTowelClicked(Object Sender){ 
		super.onTowelClicked(Sender);
		
	 }
		
	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		
		// Also closes this room's puzzle if it is open.
		if (myZoomFrame.getVisible())
			setVisblePanel(this, false);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = CGPoint.ccp(event.getX(), event.getY());
		// Touches arrive in view coordinates and are converted to GL coordinates to match sprite
		// positions.
		touchLocation = CCDirector.sharedDirector().convertToGL(touchLocation);	
		
		
		if (!GameOver && !gameFinish)
			if (myZoomFrame.getVisible())
			{
				// Orb taps are skipped during a turn. The blue centre is excluded because moveBall
				// has no rule that moves it.
				if (!isPanelMoving())
				{
					for (int i = 0; i < NUM_PATTERN; i++)
					{
						
						for (int j = 0; j < NUM_BALL+1; j++)
						{
								if (myBall[i][j].getVisible())
									if (j != MIDDLE_ID || i != BLUE)
										if (Util.onTouchSprite(myBall[i][j], touchLocation)){	
											moveBall(i, j);
										 }
						}	
					}
				}
				

				// Runs even after an orb tap, but a successful move leaves tmpBall visible, so
				// that touch cannot also turn a ring.
				touchPanelEvent(touchLocation);

			}
			else if (myToiletNode[SCENE_1].getVisible())
				if (Util.onTouchSprite(myRollPanel, touchLocation))
					setVisblePanel(this,true);

		
		
		
		return super.ccTouchesBegan(event);
	}	

	@Override
	public void tick(float dt) {
		super.tick(dt);

	}
	
}
