/*
 * Runs a Simon-says memory puzzle for room 18. Touching the control panel in scene 2 opens a zoom
 * view with four colored buttons shuffled into random corners. After the fade-in, the view flashes
 * a growing prefix of a fixed color sequence, and the player must repeat it. tick, showHints and
 * ccTouchesBegan share state through stage, step, hintCount, hintDuration, showHint and startGame:
 * tick drives hint playback while hintDuration is positive, and each tap either restarts the
 * puzzle or advances it. Each completed round fills the progress bar by one seventh, and finishing
 * all seven rounds unlocks the door.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room18GameLayer extends RoomGameLayer {
	
	/**
	 * NUM_QUEST is the number of rounds. order and questionTime both hold that many entries and
	 * are indexed by stage, which is only used as an index while it is below NUM_QUEST.
	 */
	public int NUM_CIRCLE = 4;	
	public int NUM_QUEST = 7;
	
	/**
	 * Color indices, declared before order so that its initializer sees the values 0 to 3. Each
	 * one also indexes circleFile and is stored as the user data of the button sprite of that
	 * color.
	 */
	public int Y = 0;
	public int G = 1;
	public int B = 2;
	public int R = 3;
	
	public int X_SPACE = 110;
	public int Y_SPACE = 110;
	public int SCREEN_CORR_Y = 50;
	public int PANEL_Y = 196;
	
	// Zoom Panel
	public CCSprite myZoomPanelBG; 
	public CCSprite myPanelPwdBtn;
	public CCProgressTimer myPwdBar;
	public CCSprite	myZoomPanelOnBG; 	
	public CCSprite	myPanel;
	public CCSprite    myZoomSeparate;
	/**
	 * Indexed by screen slot (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right), not by
	 * color; the color in a slot is read back from its sprite's user data.
	 */
	public CCSprite[]	myZoomCircle;	
	/**
	 * Holds the newly built button sprites until the shuffle in setUpZoomPanel draws them out, and
	 * is empty after that.
	 */
	private List<CCSprite> numList;
	public String[]	circleFile;
	public Boolean panelOn;
	public int pwdValue;
	
	public Boolean startGame;
	public Boolean showHint;
	
	/**
	 * The full answer: round s expects order[0] through order[s], so round 0 is just yellow and
	 * the last round uses all seven entries.
	 */
	int[] order = {Y, G, B, R, G, G, B};
	/**
	 * Seconds to wait before the first flash of a round. showHints adds 0.2 to this for the gap
	 * between flashes, so hints get faster as stage grows.
	 */
	float[] questionTime = {0.41f, 0.38f, 0.35f, 0.32f, 0.29f, 0.26f, 0.23f};
	/**
	 * step is the next position in order the player must tap, hintCount is how many colors of the
	 * current round have been flashed, and stage is the current round, counted from 0 once play
	 * starts.
	 */
	public int  step;
	public int  hintCount;
	public int  stage;
	public Boolean hintOK;
	/**
	 * Countdown in seconds to the next hint. tick only calls showHints while this is positive, so
	 * setting it to 0 stops playback.
	 */
	public float hintDuration;
	
	
	/**
	 * Allocates the arrays and the list before stageSetup fills them, then leaves the puzzle idle
	 * through gameReset; gameReset overwrites the stage = 1 set here with 0.
	 */
	@Override
	public void createGame()
	{
		startGame = false;
		showHint = false;
		hintOK = false;
		step = 0;
		hintCount = 0;
		stage = 1;
		hintDuration = 0f;

		this.setIsAccelerometerEnabled(false);
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		
		numList = new ArrayList<CCSprite>();
		myZoomCircle = new CCSprite[NUM_CIRCLE];
		circleFile = new String[NUM_CIRCLE];
		
		super.createGame(18);
		
		stageSetup();
		gameReset();
	}
	
	
	// ---------------------------------- Stage Setup ----------------------------------
		public void stageSetup() {
			
			// --- Panel Back in Toilet ---
			myPanel = CCSprite.sprite("obj_control_panel_toilet_side-hd.png");
			myPanel.setPosition( Util.pos(512f, 604f ) );
			// This panel in scene 2 is the touch target that opens the zoom view in
			// ccTouchesBegan.
			myToiletNode[SCENE_2].addChild(myPanel, Global.LAYER_UI + 5 );
			
			
			// --- Lights, Powder, Button ---
			circleFile[Y] = "yellow";
			circleFile[G] = "green";
			circleFile[B] = "blue";
			circleFile[R] = "red";
			
			
			// --- Zoom Panel ---
			setUpZoomPanel();
		}
		
		
		public void setUpZoomPanel() {
			
			// --- Zoom Panel ---
			myZoomPanelBG = CCSprite.sprite("obj_zoom_control_panel-hd.png");
			myZoomPanelBG.setPosition( Util.pos( Util.g_fBaseImageWidth / 2 , 436 ) );
			addChild(myZoomPanelBG, Global.LAYER_UI + 100);
			myZoomPanelBG.setVisible(false);

			
			myZoomPanelOnBG = CCSprite.sprite("obj_zoom_control_panel_poweron-hd.png");
			myZoomPanelOnBG.setPosition( Util.pos( Util.g_fBaseImageWidth / 2 , 436 ) );
			addChild(myZoomPanelOnBG, Global.LAYER_UI + 102);
			// Starts fully transparent so the fade-in in setShowPanel has something to reveal;
			// setShowPanel(false) sets it back to 0.
			myZoomPanelOnBG.setOpacity(0);
			myZoomPanelOnBG.setVisible(false);
			
			myPanelPwdBtn = CCSprite.sprite("btn_zoom_control_panel_poweroff-hd.png");
			myPanelPwdBtn.setPosition( Util.pos( Util.g_fBaseImageWidth / 2 + 220, 167 ));
			addChild(myPanelPwdBtn, Global.LAYER_UI + 115);
			myPanelPwdBtn.setVisible(false);
					
			myZoomSeparate  = CCSprite.sprite("obj_zoom_turntable_separate-hd.png");
			myZoomSeparate.setPosition( Util.pos( Util.g_fBaseImageWidth/2, 486 ) );
			addChild(myZoomSeparate, Global.LAYER_UI + 110);
			myZoomSeparate.setVisible(false);

			// --- Circle Button ---
			CCSprite tmpCircle;
			String 	 zCircleFile;
			
			for (int i=0; i<NUM_CIRCLE; i++)			
			{
				zCircleFile = "obj_simonsays_btn_"+circleFile[i]+"-hd.png";
				tmpCircle = CCSprite.sprite(zCircleFile);
				addChild(tmpCircle, Global.LAYER_UI + 110);
				tmpCircle.setVisible(false);
				// Stores the color index as user data. Integer.hashCode returns the int itself,
				// which is how the other methods read the color back.
				tmpCircle.setUserData(i);
				numList.add(tmpCircle);
			}
					
			int rand;
			int iX;
			int iY;
			
			// -- Random Button Position & Set Button --
			for (int i=0; i<NUM_CIRCLE; i++)
			{		
				// Picks one of the remaining sprites. The modulo keeps the index below the
				// shrinking list size, and removing the pick stops one color from landing in two
				// slots.
				rand = (int)(Math.random()*100) % numList.size();
				myZoomCircle[i] = numList.get(rand);
				numList.remove(rand);
				
				iX = -1;
				iY = -1;
				
				// Odd i goes right and i below 2 goes up. For example, i = 2 gives iX = -1 and iY
				// = -1: the bottom-left button, 110 left of centre at y 376.
				if ( (i%2)==1)
					iX = 1;
				
				if ( (i/2)==0)
					iY = 1;
				
				myZoomCircle[i].setPosition(Util.pos(Util.g_fBaseImageWidth / 2 + X_SPACE*iX , (Y_SPACE*iY) + 486));
			}
			
			
			// --- Password Progress Bar ---
			myPwdBar = CCProgressTimer.progress("obj_zoom_green_bar-hd.png");
			myPwdBar.setType(2);
			myPwdBar.setPosition(Util.pos( Util.g_fBaseImageWidth / 2 - 50, 167 ));
			// Starts empty; ccTouchesBegan fills it by stage / NUM_QUEST.
			myPwdBar.setPercentage(0);
			this.addChild(myPwdBar, Global.LAYER_UI + 110);
			myPwdBar.setVisible(false);	
			
		}
		
		public void setShowPanel(Boolean flag) {
			
			myZoomBg.setVisible(flag);
			myZoomPanelBG.setVisible(flag);		
			myZoomPanelOnBG.setVisible(flag);				
			
			for (int i=0; i<NUM_CIRCLE; i++)	
				myZoomCircle[i].setVisible(flag);
			
			myPanelPwdBtn.setVisible(flag);
			myZoomSeparate.setVisible(flag);
			myPwdBar.setVisible(flag);
			
			
			setViewButton(flag);
			
			// Showing fades the panel in and calls gameStart when the one-second fade ends, so
			// hints begin only once the panel is visible.
			if (flag ) {
				myZoomPanelOnBG.runAction(CCSequence.actions(
						CCFadeIn.action(1.0f),
						CCCallFunc.action(this, "gameStart")));
				
				myZoomSeparate.runAction(CCFadeIn.action(1.0f));	
				
				for (int i=0; i<NUM_CIRCLE; i++)	
					myZoomCircle[i].runAction(CCFadeIn.action(1.0f));
			}
			else {
				// Stopping the fade also cancels the pending gameStart callback if the panel
				// closes before the fade ends. Opacities go back to 0 so the next opening fades in
				// again.
				myZoomPanelOnBG.stopAllActions();
				myZoomPanelOnBG.setOpacity(0);	
				myZoomSeparate.setOpacity(0);	
				
				for (int i=0; i<NUM_CIRCLE; i++)	
					myZoomCircle[i].setOpacity(0);			
			}
		}
		
		/**
		 * Restarts from the first round: clears progress and sets hintDuration to the first
		 * round's delay, which makes tick start hint playback. It is used both to begin the puzzle
		 * and as the penalty for a wrong tap.
		 */
		public void gameStart() {
			startGame = true;
			step = 0;
			hintCount = 0;
			myPwdBar.setPercentage(0);
			showHint = false;
			stage = 0;
			hintOK = false;
			hintDuration = questionTime[stage];
		}
		
		/**
		 * Stops the puzzle without touching the progress bar; zeroing hintDuration makes tick stop
		 * calling showHints.
		 */
		public void gameReset() {
			startGame = false;
			showHint = false;
			step = 0;
			hintCount = 0;
			stage = 0;
			hintDuration = 0f;
		}
		
		/**
		 * Plays round stage as stage + 1 flashes. Each time the countdown runs out with hintCount
		 * <= stage, it lights the slot holding order[hintCount] for 0.2 s and waits
		 * questionTime[stage] + 0.2 before the next; at stage 2 that flashes yellow, green and
		 * blue 0.55 s apart. One wait after the last flash, the else branch clears showHint and
		 * hintDuration, which ends playback and lets taps count.
		 */
		public void showHints(float dt) {
			if ( startGame )
			{	
				int i;
				
				showHint = true;
				hintDuration-=dt;
								
				if ( hintDuration <= 0) 
				{	
					if ( hintCount <= stage )
					{
						hintDuration = questionTime[stage] + 0.2f;
						
						// Finds the slot holding the wanted color. The shuffle places every color
						// in some slot, so the loop stops with i below NUM_CIRCLE.
						for ( i=0; i<NUM_CIRCLE; i++) {
							if ( myZoomCircle[i].getUserData().hashCode() == order[hintCount])
								break;
						}
						
						runAction(CCSequence.actions(
								CCCallFuncND.action(this, "btnOn", Integer.valueOf(i)),
								CCDelayTime.action(0.2f),
								CCCallFuncND.action(this, "btnOff", Integer.valueOf(i))));
						
						hintCount++;
						return;									
					} else {
						showHint = false;
						hintDuration = 0f;
					}
				}	
			}
		}
		
		/**
		 * Called from the hint action with the slot index boxed as an Integer; parsing its string
		 * form recovers the int.
		 */
		public void btnOn(Object Sender, Object btnID) {
			
			int panelID = Integer.parseInt(btnID.toString());
			setBtnTapped(panelID, true);
		}
		
		public void btnOff(Object Sender, Object btnID) {
			
			int panelID = Integer.parseInt(btnID.toString());
			setBtnTapped(panelID, false);
		}
		
		/**
		 * btnID is a slot index. The slot's color picks the image pair: true swaps in the tapped
		 * texture and false the normal one.
		 */
		public void setBtnTapped(int btnID, Boolean flag) {
			
			int btnColor = myZoomCircle[btnID].getUserData().hashCode();
			
			if ( flag ) 
				myZoomCircle[btnID].setTexture( CCSprite.sprite("obj_simonsays_btn_tapped_"+circleFile[btnColor]+"-hd.png").getTexture() );
			else
				myZoomCircle[btnID].setTexture( CCSprite.sprite("obj_simonsays_btn_"+circleFile[btnColor]+"-hd.png").getTexture() );
		}
		
		@Override
		public Boolean touchDoorEvent(CGPoint touchLocation)
		{
			return super.touchDoorEvent(touchLocation);
		}
		
		@Override
		public void onToiletClicked(Object Sender)
		{
			super.onToiletClicked(Sender);
		}
		
		@Override
		public void onToiletLeverClicked(Object Sender)
		{
			super.onToiletLeverClicked(Sender);
		}

		@Override
		public void onTowelClicked(Object Sender)
		{
			super.onTowelClicked(Sender);
		}
		
		@Override
		public void onZoomCancelClicked(Object Sender)
		{
			super.onZoomCancelClicked(Sender);
			
			// Only when the puzzle panel is the open zoom is it hidden and the puzzle stopped; the
			// gameStart triggered by the next opening clears the bar.
			if ( myZoomPanelBG.getVisible() ) 
			{
				setShowPanel(false);				
				gameReset();
			}
		}
		
		@Override
		public Boolean haveAnyZoom()
		{
			// Counting the panel as a zoom keeps ccTouchesBegan from reopening it while it is
			// shown.
			if ( super.haveAnyZoom() || myZoomPanelBG.getVisible() )
				return true;
			
			return false;
		}
		
		
		@Override
		public boolean ccTouchesBegan(MotionEvent event) {
			CGPoint touchLoc = new CGPoint();
			touchLoc = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()) );
			
			
			if ( !GameOver && !gameFinish ) {
				
				// While the puzzle runs, taps are checked against the buttons. Otherwise a tap on
				// the scene 2 panel opens the zoom, but only when no other zoom is open.
				if ( startGame )
				{
					for (int i=0; i<NUM_CIRCLE; i++)	{
						if  ( Util.onTouchSprite( myZoomCircle[i], touchLoc ))	{
							setBtnTapped(i, true);
						
							// A tap during hint playback counts as a mistake and restarts from
							// round 0.
							if ( showHint ) {
								playAnswerSound(false);
								gameStart();
								
							}
							else {
								int circleColor = myZoomCircle[i].getUserData().hashCode();
								
								if ( circleColor == order[step])
								{
									playAnswerSound(true);
									step++; 
									
									// step - 1 is the index just matched, so the round is complete
									// once it reaches stage. At stage 2, the third correct tap
									// makes step 3 and moves to stage 3, with the bar at 3 / 7,
									// about 42.9 percent.
									if ( step-1 >= stage ) {
										step = 0;
										stage++;
										myPwdBar.setPercentage((float)stage / (float)NUM_QUEST * 100f);
										
										// Resetting hintDuration and hintCount replays the longer
										// sequence for the next round.
										if ( stage >= NUM_QUEST) {
											winGame();
										}
										else {
											hintDuration = questionTime[stage];
											hintCount = 0;
											step = 0;
										}
									}
									
								}
								else {
									// A wrong color sends the player back to round 0 and empties
									// the bar.
									gameStart();
									playAnswerSound(false);
								}
							}
						}
					}
					
				}
				else if ( myToiletNode[SCENE_2].getVisible() && !haveAnyZoom() ) {
					// --- Panel Back in Toilet ---
					if ( myPanel.getVisible() )
					{
						if ( Util.onTouchSprite(myPanel, touchLoc ) ) {
							setShowPanel(true);
						}
					}
				}
			}
			
			return super.ccTouchesBegan(event);
		}
		
		
		@Override
		public boolean ccTouchesMoved(MotionEvent event) 
		{
			CGPoint touchLoc = new CGPoint();
			touchLoc = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()) );

			// Any move over a button restores its normal image, so the tapped look set in
			// ccTouchesBegan lasts only until the finger moves or lifts.
			for (int i=0; i<NUM_CIRCLE; i++)	{
				if  ( Util.onTouchSprite( myZoomCircle[i], touchLoc ))
					setBtnTapped(i, false);
			}				
				
			return super.ccTouchesMoved(event);
		}
				
		@Override
		public boolean ccTouchesEnded(MotionEvent event) 
		{
			CGPoint touchLoc = new CGPoint();
			touchLoc = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()) );

			for (int i=0; i<NUM_CIRCLE; i++)	{
				if  ( Util.onTouchSprite( myZoomCircle[i], touchLoc ))
					setBtnTapped(i, false);
			}				
				
			if ( gameFinish ) 
				return super.ccTouchesEnded(event);			
			
			if (GameOver )
				return super.ccTouchesEnded(event);
			
			
			return super.ccTouchesEnded(event);
		}
	
		
	/**
	 * Marks the room cleared, unlocks the door and switches the power button to its on image.
	 * gameFinish makes ccTouchesBegan ignore further taps.
	 */
	public void winGame() {
		
		GameClear = true;
		this.gameFinish = true;
		this.unLockDoor();
		
		myPanelPwdBtn.setTexture( CCSprite.sprite("btn_zoom_control_panel_poweron-hd.png").getTexture() );
	}
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
		
		if ( hintDuration > 0f )
			showHints(dt);
	}
	
}
