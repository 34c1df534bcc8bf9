package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room33GameLayer extends RoomGameLayer {

	// board setup
	protected int GAME_WIDTH = 5;
	protected int GAME_HEIGHT = 5;

	/**
	 * Cell codes used in board and defaultBoard; the switch statements below use the same values
	 * as literals (1 = N, 2 = S, 3 = I).
	 */
	protected int E = 0;
	protected int N = 1;
	protected int S = 2;
	protected int I = 3;

	/**
	 * Count of N and S magnets in the default layout (four of each); magnetArray has exactly this
	 * many slots, and findMagnetByIJ, resetGame and checkWin index every slot.
	 */
	protected int NUM_MAGNET = 8;

	protected int SCREEN_CORR_Y = 50;
	protected int PANEL_Y = 436;

	// CC sprite

	protected CCSprite myZoomPanelBG;
	protected CCSprite myZoomPanelOnBG;
	protected CCMenuItemImage myPanelPwdBtn;
	protected CCProgressTimer myPwdBar;
	protected CCSprite myMagnetBG;
	protected Magnet[][] myMagnet;

	protected Magnet[] magnetArray;

	protected CCSprite myPanel;
	protected CCSprite myHints;

	// supporting variable
	protected CGPoint startPos;
	protected int magnetID;
	int[][] board;
	protected Magnet selectedMagnet;
	protected CGPoint orgTouchPoint;

	protected int movingMagnet;
	protected int ROT_SPEED = 200;

	public Room33GameLayer() {
		super();
		defaultBoard = new int[][] { { 0, N, 0, 0, I }, { N, I, N, 0, 0 },
				{ 0, N, 0, S, 0 }, { 0, 0, S, I, S }, { I, 0, 0, S, 0 } };
	}

	/**
	 * Copies defaultBoard into board before super.createGame(33), then calls stageSetup, which
	 * builds the magnets from that copy and attaches sprites to inherited nodes such as
	 * myToiletNode.
	 */
	public void createGame() {
		board = new int[GAME_WIDTH][GAME_HEIGHT];
		myMagnet = new Magnet[GAME_WIDTH][GAME_HEIGHT];
		magnetArray = new Magnet[NUM_MAGNET];
		orgTouchPoint = CGPoint.ccp(0, 0);
		magnetID = 0;
		setIsAccelerometerEnabled(false);

		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;

		for (int i = 0; i < GAME_WIDTH; i++) {
			for (int j = 0; j < GAME_HEIGHT; j++) {
				board[i][j] = defaultBoard[i][j];
			}
		}

		super.createGame(33);

		myMirror.setTexture(CCSprite.sprite("obj_mirror_hint_magnet-hd.png")
				.getTexture());

		stageSetup();
	}

	public void stageSetup() {

		myPanel = CCSprite.sprite("obj_control_panel_toilet_side-hd.png");
		myPanel.setPosition(Util.pos(512, 604));
		myToiletNode[SCENE_2].addChild(myPanel, Global.LAYER_UI + 10);

		setUpZoomPanel();

		myHints = CCSprite.sprite("obj_hint_magnet-hd.png");
		myHints.setPosition(Util.pos(520, 610));
		myToiletNode[SCENE_1].addChild(myHints, Global.LAYER_UI + 20);

		selectedMagnet = null;

	}

	/**
	 * Builds the overlay, creates one Magnet per non-empty cell and adds each N or S magnet to
	 * magnetArray, then hides everything until the player opens the panel.
	 */
	public void setUpZoomPanel() {

		myZoomPanelBG = CCSprite.sprite("obj_zoom_control_panel-hd.png");
		myZoomPanelBG.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, PANEL_Y));
		addChild(myZoomPanelBG, Global.LAYER_UI + 100);

		myZoomPanelOnBG = CCSprite
				.sprite("obj_zoom_control_panel_poweron-hd.png");
		myZoomPanelOnBG.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, PANEL_Y));
		addChild(myZoomPanelOnBG, Global.LAYER_UI + 102);

		myPanelPwdBtn = CCMenuItemImage.item(
				"btn_zoom_control_panel_poweroff-hd.png",
				"btn_zoom_control_panel_poweron-hd.png", this,
				"onBtnPwdClick");

		myPanelPwdBtn.setPosition(Util.pos(Util.g_fBaseImageWidth / 2 + 220,
				PANEL_Y - 269));

		CCMenu myPanelItem = CCMenu.menu(myPanelPwdBtn);
		addChild(myPanelItem, Global.LAYER_UI + 115);
		myPanelItem.setPosition(CGPoint.ccp(0, 0));

		myPwdBar = CCProgressTimer.progress("obj_zoom_green_bar-hd.png");

		myPwdBar.setType(2);
		myPwdBar.setPosition(Util.pos(Util.g_fBaseImageWidth / 2 - 50, PANEL_Y - 269));
		myPwdBar.setPercentage(0.0f);
		addChild(myPwdBar, Global.LAYER_UI + 110);

		myMagnetBG = CCSprite.sprite("bg_magnet_panel-hd.png");
		myMagnetBG.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, PANEL_Y + 50));
		addChild(myMagnetBG, Global.LAYER_UI + 120);

		// setup Magnet
		for (int j = 0; j < GAME_HEIGHT; j++) {
			for (int i = 0; i < GAME_WIDTH; i++) {
				switch (board[i][j]) {
				case 0:
					myMagnet[i][j] = null;
					break;
				case 1:
					myMagnet[i][j] = new Magnet();
					myMagnet[i][j].create(N, i, j);
					addChild(myMagnet[i][j], Global.LAYER_UI + 130);

					magnetArray[magnetID] = myMagnet[i][j];
					magnetID++;

					break;
				case 2:
					myMagnet[i][j] = new Magnet();
					myMagnet[i][j].create(S, i, j);
					addChild(myMagnet[i][j], Global.LAYER_UI + 130);

					magnetArray[magnetID] = myMagnet[i][j];
					magnetID++;
					break;
				case 3:
					myMagnet[i][j] = new Magnet();
					myMagnet[i][j].create(I, i, j);
					addChild(myMagnet[i][j], Global.LAYER_UI + 130);
					break;
				default:
					myMagnet[i][j] = null;
					break;
				}
			}
		}

		showPanel(false);
	}

	/**
	 * Shows or hides every overlay sprite and grid magnet together, and swaps the view button for
	 * the zoom-cancel button while the panel is open.
	 */
	public void showPanel( Boolean zoom){
		myZoomPanelBG.setVisible(zoom);
		myPanelPwdBtn.setVisible(zoom);
		myPanelPwdBtn.setIsEnabled(zoom);
		myPwdBar.setVisible(zoom);
		myZoomPanelOnBG.setVisible(zoom);
		myZoomBg.setVisible(zoom);
		myMagnetBG.setVisible(zoom);
		
		for (int j = 0; j < GAME_HEIGHT; j++) {
			for (int i = 0; i < GAME_WIDTH; i++) {
				if (myMagnet[i][j] != null){
					myMagnet[i][j].setVisible(zoom);	
				}
			}
		}
			
		if (zoom == true) {	
			myViewBtn.setVisible(false);
			myZoomCancelBtn.setVisible(true);
		}else{
			myViewBtn.setVisible(true);
			myZoomCancelBtn.setVisible(false);
		}

	}
	
	/**
	 * Counts the magnet overlay as an open zoom because myZoomBg is visible, so the panel cannot
	 * be reopened while it is already showing.
	 */
	public Boolean haveAnyZoom()
	{
		Boolean havezoom = super.haveAnyZoom();
		if (!havezoom && myZoomBg.getVisible() == false ) 
			havezoom = false;
		else
			havezoom = true;
		
		return havezoom;
	}
	
	public void onZoomCancelClicked( Object Sender )
	{
		super.onZoomCancelClicked(Sender);
		if (myZoomPanelBG.getVisible())
		{
			showPanel(false);
		}
		
		
	}
	
	public void touchToiletStand( CGPoint touchLocation )
	{
		super.touchToiletStand(touchLocation);
		
		
	}
	
	public Boolean touchDoorEvent( CGPoint touchLocation )
	{
		
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		
		// The hint sprite in scene 1 stays hidden once the door has been opened.
		if (myDoorStatus == DOOR_OPENED)
		{
			myHints.setVisible(false);
		}
		
		
		return haveTouchDoor;
	}
	
	/**
	 * Pressing the power button restarts the puzzle by calling resetGame.
	 */
	public void onBtnPwdClick(Object Sender) {
		super.onBtnPwdClick(Sender);
		
		resetGame();
		
	}
	
	public void resetGame()
	{
		for (int i=0; i<NUM_MAGNET; i++)
		{
			magnetArray[i].removeFromParentAndCleanup(true);
			magnetArray[i] = null;
		}
		
		magnetID = 0;
		for (int j = 0; j < GAME_HEIGHT; j++) {
			for (int i = 0; i < GAME_WIDTH; i++) {
				switch (board[i][j]) {
				case 0:
					myMagnet[i][j] = null;
					break;
				case 1:
					myMagnet[i][j] = new Magnet();
					myMagnet[i][j].create(N, i, j);
					addChild(myMagnet[i][j], Global.LAYER_UI + 130);

					magnetArray[magnetID] = myMagnet[i][j];
					magnetID++;
					break;
				case 2:
					myMagnet[i][j] = new Magnet();
					myMagnet[i][j].create(S, i, j);
					addChild(myMagnet[i][j], Global.LAYER_UI + 130);

					magnetArray[magnetID] = myMagnet[i][j];
					magnetID++;
					break;
				}
				
			}
		}
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean handled = true;

		CGPoint touchLocation;

		touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		// A tap on the side panel while no zoom is open shows the overlay. While the overlay is
		// showing, a tap on any non-I magnet selects it and returns early, so the superclass never
		// sees that touch.
		if (!GameOver && !gameFinish) {
			if (myToiletNode[SCENE_2].getVisible()
					&& haveAnyZoom() == false && myPanel.getVisible()) {
				if (Util.onTouchSprite(myPanel, touchLocation)) {
					showPanel(true);
					return handled;
				}
			}

			// selection box
			if (myZoomPanelBG.getVisible()) {
				for (int j = 0; j < GAME_HEIGHT; j++) {
					for (int i = 0; i < GAME_WIDTH; i++) {
						if (myMagnet[i][j] != null) {
							if (myMagnet[i][j] != null
									&& myMagnet[i][j].type != I
									&& Util.onTouchSprite(myMagnet[i][j],
											touchLocation)) {
								selectedMagnet = myMagnet[i][j];
								selectedMagnet.StopAnimation();
								orgTouchPoint = touchLocation;
								return handled;
							}
						}
					}
				}
			}

		}
		

		handled = super.ccTouchesBegan(event);
		
		return handled;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		boolean handled = true;
		CGPoint touchLocation = new CGPoint();

		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		if (!gameFinish) {
			if (selectedMagnet != null) {

				// Drag distance is measured from orgTouchPoint. Truncation means less than 80
				// points gives no move, and the result is clamped to one cell per axis. Example:
				// dragging from x=300 to x=390 gives indexX = -90, -90/80 = -1.125, which
				// truncates to -1 and flips to moveX = 1. A downward drag makes indexY positive,
				// so moveY increases j. Both axes can be non-zero, which gives a diagonal move.
				float indexX = orgTouchPoint.x - touchLocation.x;
				float indexY = orgTouchPoint.y - touchLocation.y;
				System.out.print(indexY);
				// one grid step per 80 points of drag
				int moveX = (int) (indexX / 80.0f) * -1;
				int moveY = (int) (indexY / 80.0f);
				if (moveX > 1)
					moveX = 1;
				if (moveX < -1)
					moveX = -1;
				if (moveY > 1)
					moveY = 1;
				if (moveY < -1)
					moveY = -1;

				Boolean haveMove = false;
				if (moveX != 0 || moveY != 0) {
					if (checkMoveProcess(selectedMagnet, moveX, moveY)) {
						moveMagnetProcess(selectedMagnet, moveX, moveY);
						haveMove = true;

					}
				}
				if (haveMove) {
					// Resets the drag origin to the magnet's position, so the next step needs a
					// further 80 points of drag from there.
					orgTouchPoint.x = selectedMagnet.getPosition().x;
					orgTouchPoint.y = selectedMagnet.getPosition().y;

					docombineProcess(selectedMagnet);

					if (checkWin()) {
						winGame();
					}
				}
			}
			handled = super.ccTouchesMoved(event);
		}

		return handled;

	}

	public boolean ccTouchesEnded(MotionEvent event) {
		boolean handled = true;
		CGPoint touchLocation = new CGPoint();

		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		// Releasing the touch ends the drag; the group stays wherever the last allowed move left
		// it.
		if (selectedMagnet != null) {
			selectedMagnet = null;
			orgTouchPoint = CGPoint.ccp(0, 0);

		}

		if (GameOver == true) {

		}
		
		handled = super.ccTouchesEnded(event);

		return handled;

	}

	/**
	 * A group moves only if its parent and every magnet in the parent's childList can each take
	 * the same offset.
	 */
	public Boolean checkMoveProcess(Magnet tarMagnet, int addI, int addJ) {
		Boolean can_move = true;
		int ii = addI;
		int jj = addJ;

		Magnet parentMag = tarMagnet.parent_magnet;

		can_move = checkMove(parentMag, ii, jj);
		if (can_move) {
			for (int i = 0; i < parentMag.childList.size(); i++) {
				Magnet magnet = parentMag.childList.get(i);
				if (!checkMove(magnet, ii, jj)) {
					can_move = false;
					break;
				}
			}
		}

		return can_move;
	}

	public Boolean checkMove(Magnet tarMagnet, int addI, int addJ) {
		if (tarMagnet.myI + addI >= GAME_WIDTH || tarMagnet.myI + addI < 0) {
			return false;
		}

		if (tarMagnet.myJ + addJ >= GAME_HEIGHT || tarMagnet.myJ + addJ < 0) {
			return false;
		}

		if (board[tarMagnet.myI + addI][tarMagnet.myJ + addJ] == I) {
			return false;
		}

		Magnet magnet = findMagnetByIJ(tarMagnet.myI + addI, tarMagnet.myJ
				+ addJ);

		// target cell must be empty or belong to the same group
		if (magnet != null) {
			if (magnet.parent_magnet != tarMagnet.parent_magnet) {
				return false;
			}

		}

		// check neighbor
		Magnet neighbor_Magnet[] = new Magnet[4];
		neighbor_Magnet[0] = findMagnetByIJ(tarMagnet.myI + addI - 1,
				tarMagnet.myJ + addJ);
		neighbor_Magnet[1] = findMagnetByIJ(tarMagnet.myI + addI + 1,
				tarMagnet.myJ + addJ);
		neighbor_Magnet[2] = findMagnetByIJ(tarMagnet.myI + addI,
				tarMagnet.myJ + addJ - 1);
		neighbor_Magnet[3] = findMagnetByIJ(tarMagnet.myI + addI,
				tarMagnet.myJ + addJ + 1);

		for (int i = 0; i < 4; i++) {
			if (!canMoveWithNeihgborMaget(tarMagnet, neighbor_Magnet[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A same-type magnet from another group next to the destination blocks the move, and that
	 * neighbour plays its animation as feedback. Members of the same group and empty cells never
	 * block.
	 */
	public Boolean canMoveWithNeihgborMaget(Magnet tarMagnet,
			Magnet neihgborMagnet) {
		if (neihgborMagnet != null) {
			if (neihgborMagnet != tarMagnet
					&& neihgborMagnet.parent_magnet != tarMagnet.parent_magnet) {
				if (neihgborMagnet.type == tarMagnet.type) {
					neihgborMagnet.runAnimation();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Applies one grid offset to the parent and then to each child, so the group keeps its shape.
	 */
	public void moveMagnetProcess(Magnet mainMagnet, int addI, int addJ) {
		Magnet parentMag = mainMagnet.parent_magnet;

		moveMagnet(parentMag, addI, addJ);
		for (int i = 0; i < parentMag.childList.size(); i++) {
			Magnet magnet = parentMag.childList.get(i);
			moveMagnet(magnet, addI, addJ);
		}
	}

	public void moveMagnet(Magnet tarMagnet, int addI, int addJ) {
		tarMagnet.moveByIJ(addI, addJ);
	}

	/**
	 * After a move, every group member looks for new opposite-type neighbours, so a group can
	 * absorb magnets touching any of its members.
	 */
	public void docombineProcess(Magnet mainMagnet) {
		Magnet parentMag = mainMagnet.parent_magnet;

		doCombine(parentMag);
		for (int i = 0; i < parentMag.childList.size(); i++) {
			Magnet magnet = parentMag.childList.get(i);
			doCombine(magnet);

		}
	}

	public void doCombine(Magnet mainMagnet) {
		Magnet neighbor_Magnet[] = new Magnet[4];
		neighbor_Magnet[0] = findMagnetByIJ(mainMagnet.myI - 1, mainMagnet.myJ);
		neighbor_Magnet[1] = findMagnetByIJ(mainMagnet.myI + 1, mainMagnet.myJ);
		neighbor_Magnet[2] = findMagnetByIJ(mainMagnet.myI, mainMagnet.myJ - 1);
		neighbor_Magnet[3] = findMagnetByIJ(mainMagnet.myI, mainMagnet.myJ + 1);

		for (int i = 0; i < 4; i++) {
			// Joins only magnets that are not I, belong to another group and have the opposite
			// type. Same-type neighbours never join, because checkMove already keeps them from
			// sitting next to each other.
			if (neighbor_Magnet[i] != null) {
				if (neighbor_Magnet[i].parent_magnet != mainMagnet.parent_magnet
						&& neighbor_Magnet[i].type != I
						&& neighbor_Magnet[i].type != mainMagnet.type) {
					mainMagnet.parent_magnet.combine(neighbor_Magnet[i]);
				}
			}
		}
	}

	/**
	 * Off-grid coordinates return null, so callers can probe neighbours at the edges without
	 * bounds checks. The lookup uses each magnet's current myI and myJ, not board.
	 */
	public Magnet findMagnetByIJ(int ii, int jj) {
		if (ii < 0 || ii >= GAME_WIDTH || jj < 0 || jj >= GAME_HEIGHT) {
			return null;
		}

		for (int i = 0; i < NUM_MAGNET; i++) {
			if (magnetArray[i].myI == ii && magnetArray[i].myJ == jj) {
				return magnetArray[i];
			}
		}
		return null;
	}

	/**
	 * Returns true only when all eight slots are filled and every magnet shares magnetArray[0]'s
	 * parent, which means one group holds all of them.
	 */
	public Boolean checkWin() {
		

		if (magnetArray[0] == null) {
			return false;
		} else {
			for (int i = 1; i < NUM_MAGNET; i++) {
				if (magnetArray[i] == null) {
					return false;
				} else {
					if (magnetArray[i].parent_magnet != magnetArray[0].parent_magnet) {
						return false;
					}
				}
			}
		}

		return true;

	}

	/**
	 * Setting gameFinish stops ccTouchesMoved from processing any further drags.
	 */
	public void winGame()
	{
		GameClear = true;
		gameFinish = true;
		unLockDoor();
		
	}
	public void tick(float dt) {
		super.tick(dt);
	}

	/**
	 * Assigned in the constructor; createGame copies it into board.
	 */
	int[][] defaultBoard;

}
