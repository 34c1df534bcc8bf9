/*
 * Runs a final escape stage: the player starts in a toilet scene and, by touching an exit region,
 * switches to a first-person grid maze shown on SCENE_5. The int grid maze, the cell (currRow,
 * currColumn) and the heading direction drive everything. ccTouchesBegan records which of four
 * controls is pressed, ccTouchesEnded calls btnEvent to step or turn, and each change is followed
 * by removeMaze and then addMaze, which rebuild the view from checkLocation's flags and the puzzle
 * flags. Clues, hidden doors, keys kept in the item box and two number codes checked in
 * onBtnEClick lead to the exit door, whose touch calls goal to fade out and move to the next room.
 * A small map traces visited cells and tracks the player with a marker.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * Scene nodes myToiletNode, the zoom background myZoomBg, item box helpers and the entry string
 * numA are inherited; this class fills SCENE_5 with the maze view, its on-screen controls and a
 * small map.
 */
public class Room100GameLayer extends RoomGameLayer{	

	/**
	 * Headings are numbered clockwise (east, south, west, north), so a right turn adds one and a
	 * left turn subtracts one, wrapping between 1 and 4. btnPress reuses the same values to name
	 * the control pressed: NORTH is forward, WEST is left, EAST is right and SOUTH is back.
	 */
	public static int EAST = 1;
	public static int SOUTH = 2;
	public static int WEST = 3;
	public static int NORTH = 4;

	/**
	 * Base-image dimensions, used to centre the view sprites, controls and map horizontally and to
	 * place them relative to the vertical middle.
	 */
	public static float SCREEN_WIDTH = Util.g_fBaseImageWidth;
	public static float SCREEN_HEIGHT = Util.g_fBaseImageHeight;

	//Maze grid indexed by [row][column]
	//0 means a wall
	//1 means a walkable cell
	int[][] maze ={
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{0,1,1,1,1,1,1,1,1,1,1,0,1,0,1,0,0,0,0,1,1,1,1,1,1,1,1,1,1,1,0},
			{0,0,0,1,0,0,1,0,0,0,1,0,1,0,1,0,0,0,0,1,0,0,0,0,0,0,0,1,0,0,0},
			{0,0,0,1,0,0,1,0,0,0,1,0,1,0,1,0,0,0,0,1,0,0,0,0,0,0,0,1,0,0,0},
			{0,0,0,1,0,0,1,0,0,0,1,0,1,0,1,0,0,0,0,1,1,1,1,1,0,0,0,1,0,0,0},
			{0,0,0,1,0,0,1,0,0,0,1,0,1,0,1,0,0,0,0,1,0,0,0,0,0,0,0,1,0,0,0},
			{0,0,0,1,0,0,1,0,0,0,1,0,1,0,1,0,0,0,0,1,0,0,0,0,0,0,0,1,0,0,0},
			{0,0,0,1,0,0,1,1,1,1,1,0,1,0,1,1,1,1,1,1,1,1,1,1,0,0,0,1,0,0,0},
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}};

	/**
	 * What lies ahead, left, right and behind the player, recomputed by checkLocation from maze
	 * and the current heading; addMaze reads the first three to pick road or wall sprites, and
	 * btnEvent reads canForward to allow a step.
	 */
	boolean canForward;
	boolean canLeft;
	boolean canRight;
	boolean canBack;

	/**
	 * Current heading, one of EAST, SOUTH, WEST or NORTH.
	 */
	int direction;
	/**
	 * Item box slot holding the copper key taken from clue d; set to 3 once the key is used on the
	 * locker.
	 */
	int keyPos;
	/**
	 * Item box slot holding the iron key from panel c; set to 3 after it unlocks the exit.
	 */
	int hintsCKeyPos;
	/**
	 * Control pressed in ccTouchesBegan and acted on by btnEvent when the touch ends; 0 means
	 * none.
	 */
	int btnPress;
	/**
	 * Player cell in maze, with row growing southward and column growing eastward; the border of
	 * zeros keeps the one-cell neighbour lookups in checkLocation inside the array.
	 */
	int currRow;
	int currColumn;

	/**
	 * Map marker for the player cell; it moves 12 base units per cell.
	 */
	CCSprite currentPoint;

	/**
	 * Trace sprites for the map, indexed like maze; a sprite turns visible once the player stands
	 * on its cell and stays visible.
	 */
	CCSprite[][] path;

	/**
	 * Set once the player has left the toilet scene for the maze; onViewClicked uses it to close
	 * the calculator.
	 */
	boolean leftToilet;

	/**
	 * Puzzle progress flags. They outlive every rebuild of the view, so addMaze reads them to
	 * choose sprites such as the open locker, the shifted mirror or the shutter.
	 */
	boolean hintsDKeyGot;
	boolean hintsDMoved;
	boolean hintsDoorOpened;
	boolean hintsDoorOpened2;	
	boolean hintsCOpened;
	boolean hintsCGetKey;
	boolean lockerOpened;
	boolean exitDoorOpened;
	boolean exitGateOpened;
	boolean exitDoorUnlocked;

	/**
	 * Touch regions: buttonArea opens hidden door A, buttonArea2 hidden door C, panelArea and
	 * hintsCArea open the zoomed calculator, and quitArea leaves the toilet scene.
	 */
	CGRect buttonArea;
	CGRect buttonArea2;
	CGRect panelArea;
	CGRect quitArea;
	CGRect hintsCArea;
	
	/**
	 * Sprites built by addMaze for the current view and destroyed and nulled by removeMaze; a null
	 * field means that element is not on screen, which several touch checks test before use.
	 */
	CCSprite doorNotice;
	CCSprite btnDown;
	CCSprite btnUp;
	CCSprite btnLeft;
	CCSprite btnRight;
	CCSprite leftWall;
	CCSprite leftRoad;
	CCSprite forwardWall;
	CCSprite forwardRoad;
	CCSprite rightWall;
	CCSprite rightRoad;
	CCSprite hintsC;
	CCSprite hintsCLeft;
	CCSprite hintsCRight;
	CCSprite hintsCKey;
	CCSprite hintsCBg;
	CCSprite hintsD;
	CCSprite hintsDkey;
	CCSprite hintsDbg;
	CCSprite hintsRightSwitch;
	CCSprite hintsLeftSwitch;
	CCSprite hintsFLeft;
	CCSprite hintsFRight;
	CCSprite hintsF;
	CCSprite hintsDoor;
	CCSprite hintsDoor2;
	CCSprite hintsDoorLeft;
	CCSprite hintsDoorLeft2;

	CCSprite hintsDRight;
	CCSprite hintsDLeft;

	CCSprite hintsDoorRight;
	CCSprite hintsLeftSwitch2;
	CCSprite hintsRightSwitch2;
	CCSprite hintsDoorRight2;
	CCSprite hintsALeft;
	CCSprite hintsARight;
	CCSprite hintsBLeft;
	CCSprite hintsBRight;
	CCSprite hintsB;

	CCSprite hintsA;
	CCSprite hintsDoorHole;
	CCSprite hintsDoorHole2;

	CCSprite lockerLeft;
	CCSprite locker;
	CCSprite lockerRight;	

	CCSprite exit;
	CCSprite exitLeft;
	CCSprite exitRight;	
	CCSprite exitGate;	
	CCSprite exitRoad;
	CCSprite exitSignal;
	CCSprite exitSignalLeft;
	CCSprite exitSignalRight;
	CCSprite codePanel;

	CCSprite mapBackground;

	public Room100GameLayer() {
		// Same 9 by 31 shape as maze, so path is indexed directly with currRow and currColumn.
		path = new CCSprite[9][31];	
	}

	@Override
	public void createGame() {
		// Every flag and region is set here so a replay of the room starts from a fresh state,
		// before the base setup runs.
		GameClear=false;
		finalNumber = "-1";

		// Start at row 1, column 29 facing west; maze[1][28] is open, which is why canForward
		// starts true before the first checkLocation.
		direction = WEST;		
		canForward = true;
		canLeft = false;
		canRight = false;
		canBack = false;
		currRow = 1;
		currColumn = 29;

		hintsDKeyGot = false;
		hintsDMoved = false;
		GameClear=false;
		hintsDoorOpened = false;
		hintsDoorOpened2 = false;
		hintsCOpened = false;
		hintsCGetKey = false;
		exitDoorOpened = false;
		exitGateOpened = false;
		exitDoorUnlocked = false;
		leftToilet = false;
		buttonArea = CGRect.make(520, 280, 40, 40);
		buttonArea2 = CGRect.make(80, 280, 40, 40);
		hintsCArea = CGRect.make(300, 400, 60, 60);
		panelArea = CGRect.make(460, 460, 60, 60);
		gameFinish=false;
		quitArea = CGRect.make(428, 294, 632, 500);
		gameFinish = false;
		// onBtnEClick parses numA as an integer, so it starts as a value that parses.
		numA="-1";

		// Base setup for room 100 and the door state come first; stageSetup then adds its notice
		// on top of scene 1 at LAYER_UI+50.
		super.createGame(100);
		setDoorStatus(DOOR_OPENED);
		stageSetup();
	}

	public void stageSetup(){
		// Notice sprite shown in the toilet scene, above the base UI layer.
		doorNotice = CCSprite.sprite("obj_door_final_escape-hd.png");		
		doorNotice.setPosition(Util.pos(480, 492));
		myToiletNode[SCENE_1].addChild(doorNotice, Global.LAYER_UI+50);
	}

	public void setPathPosition(){
		// Marker starts at (480, 710), the map position of row 1, column 29.
		currentPoint = CCSprite.sprite("obj_final_escape_map_position-hd.png");
		currentPoint.setPosition(Util.pos(480, 710));
		myToiletNode[SCENE_5].addChild(currentPoint, Global.LAYER_UI+602);

		// Every trace sprite sits at x = 12 * column + 132 and y = 722 - 12 * row in base units;
		// row 1, column 29 gives (480, 710), right under the marker. Each loop covers one straight
		// corridor of the maze.
		for (int i=0;i<11;i++){
			path[1][i+19] = CCSprite.sprite("obj_final_escape_map_trace-hd.png");
			// With i = column - 19, (i*6+180)*2 expands to 12 * column + 132; for column 19 that
			// is 360.
			path[1][i+19].setPosition(Util.pos((i*6+180)*2, 710));
			myToiletNode[SCENE_5].addChild(path[1][i+19], Global.LAYER_UI+601);
			path[1][i+19].setVisible(false);
		}
		// The start cell is shown as already visited.
		path[1][29].setVisible(true);

		// Row 1, columns 1 to 10: ((column - 1) * 6 + 72) * 2 is again 12 * column + 132, so
		// column 1 sits at 144.
		for (int i=0;i<10;i++){
			path[1][i+1] = CCSprite.sprite("obj_final_escape_map_trace-hd.png");
			path[1][i+1].setPosition(Util.pos((i*6+72)*2, 710));
			myToiletNode[SCENE_5].addChild(path[1][i+1], Global.LAYER_UI+601);
			path[1][i+1].setVisible(false);
		}

		// Row 7, columns 14 to 23, at y = 638, six cells (72 units) below row 1.
		for (int i=0;i<10;i++){
			path[7][i+14] = CCSprite.sprite("obj_final_escape_map_trace-hd.png");
			path[7][i+14].setPosition(Util.pos((i*6+150)*2, 638));
			myToiletNode[SCENE_5].addChild(path[7][i+14], Global.LAYER_UI+601);
			path[7][i+14].setVisible(false);
		}
		// Row 7, columns 6 to 10; column 11 is a wall, so the gap to column 12 is crossed only by
		// hidden door C.
		for (int i=0;i<5;i++){
			path[7][i+6] = CCSprite.sprite("obj_final_escape_map_trace-hd.png");
			path[7][i+6].setPosition(Util.pos((i*6+102)*2, 638));
			myToiletNode[SCENE_5].addChild(path[7][i+6], Global.LAYER_UI+601);
			path[7][i+6].setVisible(false);
		}
		// Row 4, columns 20 to 23, at y = 674; column 19 of row 4 comes from the vertical loop for
		// column 19.
		for (int i=0;i<4;i++){
			path[4][i+20] = CCSprite.sprite("obj_final_escape_map_trace-hd.png");
			path[4][i+20].setPosition(Util.pos((i*6+186)*2, 674));
			myToiletNode[SCENE_5].addChild(path[4][i+20], Global.LAYER_UI+601);
			path[4][i+20].setVisible(false);
		}
		// Vertical corridors: row i + 2 sits at y = 698 - 12i, so row 2 is at 698 and row 7 at
		// 638; column 3 gives x = 168.
		for (int i=0;i<6;i++){
			path[i+2][3] = CCSprite.sprite("obj_final_escape_map_trace-hd.png");
			path[i+2][3].setPosition(Util.pos(168, 349*2-i*6*2));
			myToiletNode[SCENE_5].addChild(path[i+2][3], Global.LAYER_UI+601);
			path[i+2][3].setVisible(false);
		}
		for (int i=0;i<5;i++){
			path[i+2][6] = CCSprite.sprite("obj_final_escape_map_trace-hd.png");
			path[i+2][6].setPosition(Util.pos(204, 349*2-i*6*2));
			myToiletNode[SCENE_5].addChild(path[i+2][6], Global.LAYER_UI+601);
			path[i+2][6].setVisible(false);
		}
		for (int i=0;i<5;i++){
			path[i+2][10] = CCSprite.sprite("obj_final_escape_map_trace-hd.png");
			path[i+2][10].setPosition(Util.pos(252, 349*2-i*6*2));
			myToiletNode[SCENE_5].addChild(path[i+2][10], Global.LAYER_UI+601);
			path[i+2][10].setVisible(false);
		}
		// Column 12 starts at row 1 (y = 710) and runs to row 7, covering the far ends of hidden
		// doors A and C.
		for (int i=0;i<7;i++){
			path[i+1][12] = CCSprite.sprite("obj_final_escape_map_trace-hd.png");
			path[i+1][12].setPosition(Util.pos(276, 355*2-i*6*2));
			myToiletNode[SCENE_5].addChild(path[i+1][12], Global.LAYER_UI+601);
			path[i+1][12].setVisible(false);
		}
		// Column 14 runs from row 1 to row 6; its row 7 cell comes from the row 7 loop.
		for (int i=0;i<6;i++){
			path[i+1][14] = CCSprite.sprite("obj_final_escape_map_trace-hd.png");
			path[i+1][14].setPosition(Util.pos(300, 355*2-i*6*2));
			myToiletNode[SCENE_5].addChild(path[i+1][14], Global.LAYER_UI+601);
			path[i+1][14].setVisible(false);
		}

		for (int i=0;i<5;i++){
			path[i+2][19] = CCSprite.sprite("obj_final_escape_map_trace-hd.png");
			path[i+2][19].setPosition(Util.pos(360, 349*2-i*6*2));
			myToiletNode[SCENE_5].addChild(path[i+2][19], Global.LAYER_UI+601);
			path[i+2][19].setVisible(false);
		}

		// Column 27 runs rows 2 to 7; its row 1 cell is in the first row loop.
		for (int i=0;i<6;i++){
			path[i+2][27] = CCSprite.sprite("obj_final_escape_map_trace-hd.png");
			path[i+2][27].setPosition(Util.pos(456, 349*2-i*6*2));
			myToiletNode[SCENE_5].addChild(path[i+2][27], Global.LAYER_UI+601);
			path[i+2][27].setVisible(false);
		}
	}

	public void setupMaze(){
		// Controls and map are built when the player enters the maze from ccTouchesBegan; forward
		// sits above back, with left and right 90 units to either side between them.
		btnUp = CCSprite.sprite("obj_final_escape_forward_off-hd.png");
		btnUp.setPosition(Util.pos(SCREEN_WIDTH/2, SCREEN_HEIGHT/2-160));
		myToiletNode[SCENE_5].addChild(btnUp, Global.LAYER_UI+400);		

		btnDown = CCSprite.sprite("obj_final_escape_back_off-hd.png");
		btnDown.setPosition(Util.pos(SCREEN_WIDTH/2, SCREEN_HEIGHT/2-280));
		myToiletNode[SCENE_5].addChild(btnDown, Global.LAYER_UI+400);

		btnLeft = CCSprite.sprite("obj_final_escape_left_off-hd.png");
		btnLeft.setPosition(Util.pos(SCREEN_WIDTH/2 - 90, SCREEN_HEIGHT/2-220));
		myToiletNode[SCENE_5].addChild(btnLeft, Global.LAYER_UI+400);

		btnRight = CCSprite.sprite("obj_final_escape_right_off-hd.png");
		btnRight.setPosition(Util.pos(SCREEN_WIDTH/2 + 90, SCREEN_HEIGHT/2-220));
		myToiletNode[SCENE_5].addChild(btnRight, Global.LAYER_UI+400);

		// Map background at LAYER_UI+600, under the trace at +601 and the marker at +602, all
		// above the view sprites (+100 to +302) and the controls (+400).
		mapBackground = CCSprite.sprite("obj_final_escape_map_bg-hd.png");
		mapBackground.setPosition(Util.pos(SCREEN_WIDTH/2, SCREEN_HEIGHT/2+200));
		myToiletNode[SCENE_5].addChild(mapBackground, Global.LAYER_UI+600);

		// Creates the trace and marker; addMaze indexes path and btnEvent moves currentPoint, so
		// this has to run before the first addMaze.
		setPathPosition();
	}

	public void setPathOn(){
		// Relies on setPathPosition having made a sprite for the current cell.
		path[currRow][currColumn].setVisible(true);
	}

	public void addMaze(){
		//Draws the maze
		checkLocation();
		// checkLocation comes first, so the road and wall choices below and the next forward step
		// use the new cell and heading.
		setPathOn();
		// The previous view's sprites were removed with cleanup in removeMaze, so textures no
		// longer used can be dropped before the new ones load.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		//Show the forward wall or road
		if (forwardRoad == null && canForward) {
			// These null checks pass because removeMaze cleared the fields; each side gets either
			// a road or a wall, never both, since one can flag decides both branches.
			forwardRoad = CCSprite.sprite("bg_finalescape_center_street-hd.png");
			forwardRoad.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
			forwardRoad.setAnchorPoint(0.5f, 0.0f);
			myToiletNode[SCENE_5].addChild(forwardRoad, Global.LAYER_UI+100);
		}
		if (forwardWall == null && !canForward) {
			forwardWall = CCSprite.sprite("bg_finalescape_center_wall-hd.png");
			forwardWall.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
			forwardWall.setAnchorPoint(0.5f, 0.0f);
			myToiletNode[SCENE_5].addChild(forwardWall, Global.LAYER_UI+100);
		}
		//Show the left wall or road
		if (leftRoad == null && canLeft) {
			leftRoad = CCSprite.sprite("bg_finalescape_left_street-hd.png");
			leftRoad.setPosition(Util.pos(52, 50));
			leftRoad.setAnchorPoint(0.5f, 0.0f);
			myToiletNode[SCENE_5].addChild(leftRoad, Global.LAYER_UI+100);
		}
		if (leftWall == null && !canLeft) {
			leftWall = CCSprite.sprite("bg_finalescape_left_wall-hd.png");
			leftWall.setPosition(Util.pos(52, 50));
			leftWall.setAnchorPoint(0.5f, 0.0f);
			myToiletNode[SCENE_5].addChild(leftWall, Global.LAYER_UI+100);
		}
		//Show the right wall or road
		if (rightRoad == null && canRight) {
			rightRoad = CCSprite.sprite("bg_finalescape_right_street-hd.png");
			rightRoad.setPosition(Util.pos(588, 50));
			rightRoad.setAnchorPoint(0.5f, 0.0f);
			myToiletNode[SCENE_5].addChild(rightRoad, Global.LAYER_UI+100);
		}
		if (rightWall == null && !canRight) {
			rightWall = CCSprite.sprite("bg_finalescape_right_wall-hd.png");
			rightWall.setPosition(Util.pos(588, 50));
			rightWall.setAnchorPoint(0.5f, 0.0f);
			myToiletNode[SCENE_5].addChild(rightWall, Global.LAYER_UI+100);
		}

		//These are clues along the walls of the maze. They relate to hints a, b and d
		
		// a
		if (currRow==4 && currColumn==23) {
			//A
			if (direction==EAST) {
				// Clue a at row 4, column 23 is on the east side: centre when facing east, left
				// when facing south and right when facing north, the same side mapping
				// checkLocation uses.
				hintsA = CCSprite.sprite("obj_finalescape_center_check-a_mirror-hd.png");
				hintsA.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
				hintsA.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsA, Global.LAYER_UI+300);
			}
			if (direction==SOUTH) {
				hintsALeft = CCSprite.sprite("obj_finalescape_left_check-a_mirror-hd.png");
				hintsALeft.setPosition(Util.pos(50, 50));
				hintsALeft.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsALeft, Global.LAYER_UI+300);
			}
			if (direction==NORTH) {
				hintsARight = CCSprite.sprite("obj_finalescape_right_check-a_mirror-hd.png");
				hintsARight.setPosition(Util.pos(SCREEN_WIDTH-50, 50));
				hintsARight.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsARight, Global.LAYER_UI+300);
			}
		}

		//b
		if (currRow==7 && currColumn==14) {
			if (direction == WEST) {
				// Clue b at row 7, column 14 is on the west side: centre when facing west, left
				// when facing north, right when facing south.
				hintsB = CCSprite.sprite("obj_finalescape_center_check-b_card-hd.png");
				hintsB.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
				hintsB.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsB, Global.LAYER_UI+300);
			}
			if (direction == NORTH) {
				hintsBLeft = CCSprite.sprite("obj_finalescape_left_check-b_card-hd.png");
				hintsBLeft.setPosition(Util.pos(50, 50));
				hintsBLeft.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsBLeft, Global.LAYER_UI+300);
			}
			if (direction == SOUTH) {
				hintsBRight = CCSprite.sprite("obj_finalescape_right_check-b_card-hd.png");
				hintsBRight.setPosition(Util.pos(SCREEN_WIDTH-50, 50));
				hintsBRight.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsBRight, Global.LAYER_UI+300);
			}
		}

		//d
		if (currRow==7 && currColumn==23) {
			//D
			if (direction==EAST) {
				// Clue d at row 7, column 23 faces east. The mirror is drawn at LAYER_UI+300 over
				// the key (+299) and the open backing (+298), so the key shows only after the
				// mirror is shifted 100 units right.
				hintsD = CCSprite.sprite("obj_finalescape_center_check-d_mirror-hd.png");
				hintsD.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
				hintsD.setAnchorPoint(0.5f, 0.0f);
				// hintsDMoved keeps the mirror shifted on every rebuild once it has been touched.
				if (hintsDMoved){
					hintsD.setPosition(Util.pos(SCREEN_WIDTH/2+100, 50));
					hintsD.setAnchorPoint(0.5f, 0.0f);
				}
				myToiletNode[SCENE_5].addChild(hintsD, Global.LAYER_UI+300);

				hintsDbg = CCSprite.sprite("obj_finalescape_center_check-d_open-hd.png");
				hintsDbg.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
				hintsDbg.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsDbg, Global.LAYER_UI+298);

				// Once taken, the key is not recreated, so hintsDkey stays null from then on.
				if (!hintsDKeyGot){
					hintsDkey = CCSprite.sprite("obj_finalescape_center_check-d_key-hd.png");
					hintsDkey.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
					hintsDkey.setAnchorPoint(0.5f, 0.0f);
					myToiletNode[SCENE_5].addChild(hintsDkey, Global.LAYER_UI+299);
				}
			}
			if (direction==SOUTH) {				
				hintsDLeft = CCSprite.sprite("obj_finalescape_left_check-d_mirror-hd.png");
				hintsDLeft.setPosition(Util.pos(50, 50));
				hintsDLeft.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsDLeft, Global.LAYER_UI+300);
			}
			if (direction==NORTH) {
				hintsDRight = CCSprite.sprite("obj_finalescape_right_check-d_mirror-hd.png");
				hintsDRight.setPosition(Util.pos(SCREEN_WIDTH-50, 50));
				hintsDRight.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsDRight, Global.LAYER_UI+300);
			}
		}

		//This set of cases deals with the hidden doors
		
		// A
		if (currRow==1 && currColumn==14){
			if (direction == WEST) {
				// Hidden door A at row 1, column 14 leads west through the wall at column 13 to
				// column 12. It is created closed; ccTouchesBegan swaps in the open texture when
				// buttonArea is touched.
				hintsDoor = CCSprite.sprite("obj_finalescape_hidden_door_close-hd.png");
				hintsDoor.setPosition(Util.pos(SCREEN_WIDTH/2, SCREEN_HEIGHT/2+100));
				myToiletNode[SCENE_5].addChild(hintsDoor, Global.LAYER_UI+250);

				hintsRightSwitch = CCSprite.sprite("obj_finalescape_rightswitch-off-hd.png");
				hintsRightSwitch.setPosition(Util.pos(SCREEN_WIDTH-100, SCREEN_HEIGHT/2-240));
				myToiletNode[SCENE_5].addChild(hintsRightSwitch, Global.LAYER_UI+250);
			}
			if (direction == NORTH) {
				hintsDoorLeft = CCSprite.sprite("obj_finalescape_hidden_door_left-hd.png");
				hintsDoorLeft.setPosition(Util.pos(50, SCREEN_HEIGHT/2+140));
				myToiletNode[SCENE_5].addChild(hintsDoorLeft, Global.LAYER_UI+300);

				hintsLeftSwitch = CCSprite.sprite("obj_finalescape_leftswitch-off-hd.png");
				hintsLeftSwitch.setPosition(Util.pos(100, SCREEN_HEIGHT/2-240));
				myToiletNode[SCENE_5].addChild(hintsLeftSwitch, Global.LAYER_UI+250);
			}
			if (direction == SOUTH) {
				hintsDoorRight = CCSprite.sprite("obj_finalescape_hidden_door_right-hd.png");
				hintsDoorRight.setPosition(Util.pos(SCREEN_WIDTH-50, SCREEN_HEIGHT/2+140));
				myToiletNode[SCENE_5].addChild(hintsDoorRight, Global.LAYER_UI+300);
			}

		}

		//B
		if (currRow==1 && currColumn==12){
			if (direction == EAST) {
				// From column 12 the door back east is drawn open, and passing it needs no switch.
				hintsDoor = CCSprite.sprite("obj_finalescape_hidden_door_open-hd.png");
				hintsDoor.setPosition(Util.pos(SCREEN_WIDTH/2, SCREEN_HEIGHT/2+100));
				myToiletNode[SCENE_5].addChild(hintsDoor, Global.LAYER_UI+250);

				hintsLeftSwitch = CCSprite.sprite("obj_finalescape_leftswitch-off-hd.png");
				hintsLeftSwitch.setPosition(Util.pos( 100, SCREEN_HEIGHT/2-240));
				myToiletNode[SCENE_5].addChild(hintsLeftSwitch, Global.LAYER_UI+250);
			}
			if (direction == NORTH) {
				hintsDoorRight = CCSprite.sprite("obj_finalescape_hidden_door_right-hd.png");
				hintsDoorRight.setPosition(Util.pos(SCREEN_WIDTH-50, SCREEN_HEIGHT/2+140));
				myToiletNode[SCENE_5].addChild(hintsDoorRight, Global.LAYER_UI+300);

				hintsRightSwitch = CCSprite.sprite("obj_finalescape_rightswitch-off-hd.png");
				hintsRightSwitch.setPosition(Util.pos(SCREEN_WIDTH-100, SCREEN_HEIGHT/2-240));
				myToiletNode[SCENE_5].addChild(hintsRightSwitch, Global.LAYER_UI+250);
			}
			if (direction == SOUTH) {
				hintsDoorLeft = CCSprite.sprite("obj_finalescape_hidden_door_left-hd.png");
				hintsDoorLeft.setPosition(Util.pos(50, SCREEN_HEIGHT/2+140));
				myToiletNode[SCENE_5].addChild(hintsDoorLeft, Global.LAYER_UI+300);
			}
		}

		//C
		if (currRow==7 && currColumn==10){
			if (direction == EAST) {
				// At row 7, column 10 the door east is drawn open; touching it moves the player to
				// column 12 without a switch.
				hintsDoor2 = CCSprite.sprite("obj_finalescape_hidden_door_open-hd.png");
				hintsDoor2.setPosition(Util.pos(SCREEN_WIDTH/2, SCREEN_HEIGHT/2+100));
				myToiletNode[SCENE_5].addChild(hintsDoor2, Global.LAYER_UI+250);

				hintsRightSwitch2 = CCSprite.sprite("obj_finalescape_rightswitch-off-hd.png");
				hintsRightSwitch2.setPosition(Util.pos(SCREEN_WIDTH-100, SCREEN_HEIGHT/2-240));
				myToiletNode[SCENE_5].addChild(hintsRightSwitch2, Global.LAYER_UI+250);
			}
			if (direction == NORTH) {
				hintsDoorRight2 = CCSprite.sprite("obj_finalescape_hidden_door_right-hd.png");
				hintsDoorRight2.setPosition(Util.pos(SCREEN_WIDTH-50, SCREEN_HEIGHT/2+140));
				myToiletNode[SCENE_5].addChild(hintsDoorRight2, Global.LAYER_UI+300);
			}
			if (direction == SOUTH) {
				hintsDoorLeft2 = CCSprite.sprite("obj_finalescape_hidden_door_left-hd.png");
				hintsDoorLeft2.setPosition(Util.pos(50, SCREEN_HEIGHT/2+140));
				myToiletNode[SCENE_5].addChild(hintsDoorLeft2, Global.LAYER_UI+300);

				hintsLeftSwitch2 = CCSprite.sprite("obj_finalescape_leftswitch-off-hd.png");
				hintsLeftSwitch2.setPosition(Util.pos(100, SCREEN_HEIGHT/2-240));
				myToiletNode[SCENE_5].addChild(hintsLeftSwitch2, Global.LAYER_UI+250); 
			}
		}

		//D
		if (currRow==7 && currColumn==12) {
			if (direction == WEST) {
				// At row 7, column 12 facing west the door to column 10 starts closed, and
				// buttonArea2 opens it.
				hintsDoor2 = CCSprite.sprite("obj_finalescape_hidden_door_close-hd.png");
				hintsDoor2.setPosition(Util.pos(SCREEN_WIDTH/2, SCREEN_HEIGHT/2+100));
				myToiletNode[SCENE_5].addChild(hintsDoor2, Global.LAYER_UI+250);

				hintsLeftSwitch2 = CCSprite.sprite("obj_finalescape_leftswitch-off-hd.png");
				hintsLeftSwitch2.setPosition(Util.pos(100, SCREEN_HEIGHT/2-240));
				myToiletNode[SCENE_5].addChild(hintsLeftSwitch2, Global.LAYER_UI+250);
			}
			if (direction == SOUTH) {
				hintsDoorRight2 = CCSprite.sprite("obj_finalescape_hidden_door_right-hd.png");
				hintsDoorRight2.setPosition(Util.pos(SCREEN_WIDTH-50, SCREEN_HEIGHT/2+140));
				myToiletNode[SCENE_5].addChild(hintsDoorRight2, Global.LAYER_UI+300);

				hintsRightSwitch2 = CCSprite.sprite("obj_finalescape_rightswitch-off-hd.png");
				hintsRightSwitch2.setPosition(Util.pos(SCREEN_WIDTH-100, SCREEN_HEIGHT/2-240));
				myToiletNode[SCENE_5].addChild(hintsRightSwitch2, Global.LAYER_UI+250);				
			}
			if (direction == NORTH) {					
				hintsDoorLeft2 = CCSprite.sprite("obj_finalescape_hidden_door_left-hd.png");
				hintsDoorLeft2.setPosition(Util.pos(50, SCREEN_HEIGHT/2+140));
				myToiletNode[SCENE_5].addChild(hintsDoorLeft2, Global.LAYER_UI+300);					
			}
		}

		//These are various situations in which the code panels appear
		
		//e
		if (currRow==1 && currColumn==10) {
			if (direction==WEST) {				
				// Locker e at row 1, column 10 is on the north side; only the centre view, facing
				// north, can be touched, and it uses the open texture once lockerOpened is set.
				lockerRight = CCSprite.sprite("obj_finalescape_right_check-e_close-hd.png");
				lockerRight.setPosition(Util.pos(SCREEN_WIDTH-50, 50));
				lockerRight.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(lockerRight, Global.LAYER_UI+300);
			}
			if (direction==NORTH) {
				//locker
				if (lockerOpened) locker = CCSprite.sprite("obj_finalescape_center_check-e_open-hd.png");
				else locker = CCSprite.sprite("obj_finalescape_center_check-e_close-hd.png");
				locker.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
				locker.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(locker, Global.LAYER_UI+300);	
			}
			if (direction==EAST) {
				lockerLeft = CCSprite.sprite("obj_finalescape_left_check-e_close-hd.png");
				lockerLeft.setPosition(Util.pos(50, 50));
				lockerLeft.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(lockerLeft, Global.LAYER_UI+300);
			}
		}

		//f
		if (currRow==7 && currColumn==3) {
			// Clue f at row 7, column 3 is on the south side of a dead end: right when facing
			// east, centre facing south, left facing west.
			if (direction == EAST) {
				hintsFRight = CCSprite.sprite("obj_finalescape_right_check-f_answer-hd.png");
				hintsFRight.setPosition(Util.pos(SCREEN_WIDTH-50, 50));
				hintsFRight.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsFRight, Global.LAYER_UI+300);
			}
			if (direction == SOUTH) {
				hintsF = CCSprite.sprite("obj_finalescape_center_check-f_answer-hd.png");
				hintsF.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
				hintsF.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsF, Global.LAYER_UI+300);
			}
			if (direction == WEST) {
				hintsFLeft = CCSprite.sprite("obj_finalescape_left_check-f_answer-hd.png");
				hintsFLeft.setPosition(Util.pos(50, 50));
				hintsFLeft.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsFLeft, Global.LAYER_UI+300);
			}
		}

		//c
		if (currRow==7 && currColumn==6) {
			// Panel c at row 7, column 6 is on the south side. Facing south it shows the closed
			// panel until its code opens it, then the open backing at +301 with the iron key at
			// +302 on top until hintsCGetKey is set.
			if (direction==EAST) {
				hintsCRight = CCSprite.sprite("obj_finalescape_right_check-c_numberpanel-hd.png");
				hintsCRight.setPosition(Util.pos(SCREEN_WIDTH-50, 50));
				hintsCRight.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsCRight, Global.LAYER_UI+300);
			}
			if (direction==SOUTH) {
				if (!hintsCOpened) {
					hintsC = CCSprite.sprite("obj_finalescape_center_check-c_numberpanel-hd.png");
					hintsC.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
					hintsC.setAnchorPoint(0.5f, 0.0f);
					myToiletNode[SCENE_5].addChild(hintsC, Global.LAYER_UI+300);
				}
				else {
					hintsCBg = CCSprite.sprite("obj_finalescape_center_check-c_open-hd.png");
					hintsCBg.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
					hintsCBg.setAnchorPoint(0.5f, 0.0f);
					myToiletNode[SCENE_5].addChild(hintsCBg, Global.LAYER_UI+301);
					
					if (!hintsCGetKey) {
						hintsCKey =  CCSprite.sprite("obj_finalescape_center_ironkey-hd.png");
						hintsCKey.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
						hintsCKey.setAnchorPoint(0.5f, 0.0f);
						myToiletNode[SCENE_5].addChild(hintsCKey, Global.LAYER_UI+302);
					}
				}
			}
			if (direction==WEST) {
				hintsCLeft = CCSprite.sprite("obj_finalescape_left_check-c_numberpanel-hd.png");
				hintsCLeft.setPosition(Util.pos(50, 50));
				hintsCLeft.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(hintsCLeft, Global.LAYER_UI+300);
			}
		}

		//This are the panels and clues at the center of the exit
		
		//Center of exit
		if (currRow==1 && currColumn==1) {
			if (direction==SOUTH) {
				// Exit at row 1, column 1 is on the west side: right when facing south, left when
				// facing north, centre when facing west.
				exitRight = CCSprite.sprite("obj_finalescape_right_exitdoor-hd.png");
				exitRight.setPosition(Util.pos(SCREEN_WIDTH-50, 50));
				exitRight.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(exitRight, Global.LAYER_UI+300);
			}
			if (direction==NORTH) {
				exitLeft = CCSprite.sprite("obj_finalescape_left_exitdoor-hd.png");
				exitLeft.setPosition(Util.pos(50, 50));
				exitLeft.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(exitLeft, Global.LAYER_UI+300);

				// Red sign while locked, blue once the iron key has been used.
				if (!exitDoorUnlocked){
					exitSignalLeft = CCSprite.sprite("obj_finalescape_left_exitdoor_redsign-hd.png");
					exitSignalLeft.setPosition(Util.pos(50, 50));
					exitSignalLeft.setAnchorPoint(0.5f, 0.0f);
					myToiletNode[SCENE_5].addChild(exitSignalLeft, Global.LAYER_UI+300);
				}
				else{
					exitSignalLeft = CCSprite.sprite("obj_finalescape_left_exitdoor_bluesign-hd.png");
					exitSignalLeft.setPosition(Util.pos(50, 50));
					exitSignalLeft.setAnchorPoint(0.5f, 0.0f);
					myToiletNode[SCENE_5].addChild(exitSignalLeft, Global.LAYER_UI+300);
				}
			}
			if (direction==WEST) {
				// The centre view stacks the number panel, the door and its sign. Once opened the
				// door uses the open texture shifted 45 units left, under the shutter at +301
				// until exitGateOpened, and no sign is drawn.
				codePanel = CCSprite.sprite("obj_finalescape_center_numberpanel-hd.png");
				codePanel.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
				codePanel.setAnchorPoint(0.5f, 0.0f);
				myToiletNode[SCENE_5].addChild(codePanel, Global.LAYER_UI+300);

				if (!exitDoorOpened){
					exit = CCSprite.sprite("obj_finalescape_center_exitdoor-hd.png");
					exit.setPosition(Util.pos(SCREEN_WIDTH/2, 145));
					exit.setAnchorPoint(0.5f, 0.0f);
					myToiletNode[SCENE_5].addChild(exit, Global.LAYER_UI+300);
					if (!exitDoorUnlocked){
						exitSignal = CCSprite.sprite("obj_finalescape_center_exitdoor_redsign-hd.png");
						exitSignal.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
						exitSignal.setAnchorPoint(0.5f, 0.0f);
						myToiletNode[SCENE_5].addChild(exitSignal, Global.LAYER_UI+300);
					}
					else{
						exitSignal = CCSprite.sprite("obj_finalescape_center_exitdoor_bluesign-hd.png");
						exitSignal.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
						exitSignal.setAnchorPoint(0.5f, 0.0f);
						myToiletNode[SCENE_5].addChild(exitSignal, Global.LAYER_UI+300);
					}
				}
				else{
					exit = CCSprite.sprite("obj_finalescape_center_exitdoor_open-hd.png");
					exit.setPosition(Util.pos(SCREEN_WIDTH/2-45, 115));
					exit.setAnchorPoint(0.5f, 0.0f);
					myToiletNode[SCENE_5].addChild(exit, Global.LAYER_UI+300);
					if (!exitGateOpened){
						exitGate = CCSprite.sprite("obj_finalescape_center_exitdoor_shutter-hd.png");
						exitGate.setPosition(Util.pos(SCREEN_WIDTH/2, 50));
						exitGate.setAnchorPoint(0.5f, 0.0f);		                
						myToiletNode[SCENE_5].addChild(exitGate, Global.LAYER_UI+301);
					}
				}
			}
		}
	}

	/**
	 * Every sprite addMaze can create is removed with cleanup and its field nulled; the nulls let
	 * addMaze recreate roads and walls and keep touch checks off sprites of an earlier view.
	 * Controls, map, trace and marker are left in place.
	 */
	public void removeMaze(){
		//Removes the maze
		if (exit !=null){
			exit.removeFromParentAndCleanup(true);
			exit = null;
		}
		if (exitLeft !=null){
			exitLeft.removeFromParentAndCleanup(true);
			exitLeft = null;
		}
		if (exitRight !=null){
			exitRight.removeFromParentAndCleanup(true);
			exitRight = null;
		}
		if (exitGate != null){
			exitGate.removeFromParentAndCleanup(true);
			exitGate = null;
		}	
		if (exitSignal != null){
			exitSignal.removeFromParentAndCleanup(true);
			exitSignal = null;
		}
		if (codePanel != null){
			codePanel.removeFromParentAndCleanup(true);
			codePanel = null;
		}
		if (exitSignalLeft !=null){
			exitSignalLeft.removeFromParentAndCleanup(true);
			exitSignalLeft = null;
		}
		if (exitSignalRight !=null){
			exitSignalRight.removeFromParentAndCleanup(true);
			exitSignalRight = null;
		}
		if(hintsC != null){
			hintsC.removeFromParentAndCleanup(true);
			hintsC = null;
		}
		if (hintsCLeft != null){
			hintsCLeft.removeFromParentAndCleanup(true);
			hintsCLeft = null;
		}
		if(hintsCRight != null){
			hintsCRight.removeFromParentAndCleanup(true);
			hintsCRight = null;
		}
		if (hintsCKey != null){
			hintsCKey.removeFromParentAndCleanup(true);
			hintsCKey = null;
		}
		if (hintsCBg != null){
			hintsCBg.removeFromParentAndCleanup(true);
			hintsCBg = null;
		}		

		if (hintsF != null){
			hintsF.removeFromParentAndCleanup(true);
			hintsF = null;
		}
		if (hintsFLeft != null){
			hintsFLeft.removeFromParentAndCleanup(true);
			hintsFLeft = null;
		}
		if (hintsFRight != null){
			hintsFRight.removeFromParentAndCleanup(true);
			hintsFRight = null;
		}

		if (lockerRight != null){
			lockerRight.removeFromParentAndCleanup(true);
			lockerRight = null;
		}
		if (lockerLeft != null){
			lockerLeft.removeFromParentAndCleanup(true);
			lockerLeft = null;
		}
		if (locker != null){
			locker.removeFromParentAndCleanup(true);
			locker = null;
		}
		if (hintsDoor != null){
			hintsDoor.removeFromParentAndCleanup(true);
			hintsDoor = null;
		}		
		if (hintsDoorLeft != null){
			hintsDoorLeft.removeFromParentAndCleanup(true);
			hintsDoorLeft = null;
		}
		if (hintsDoorRight != null){
			hintsDoorRight.removeFromParentAndCleanup(true);
			hintsDoorRight = null;
		}
		if (hintsLeftSwitch != null){
			hintsLeftSwitch.removeFromParentAndCleanup(true);
			hintsLeftSwitch = null;
		}
		if (hintsRightSwitch != null){
			hintsRightSwitch.removeFromParentAndCleanup(true);
			hintsRightSwitch = null;
		}

		if (hintsDoor2 != null){
			hintsDoor2.removeFromParentAndCleanup(true);
			hintsDoor2 = null;
		}		
		if (hintsDoorLeft2 != null){
			hintsDoorLeft2.removeFromParentAndCleanup(true);
			hintsDoorLeft2 = null;
		}
		if (hintsDoorRight2 != null){
			hintsDoorRight2.removeFromParentAndCleanup(true);
			hintsDoorRight2 = null;
		}
		if (hintsLeftSwitch2 != null){
			hintsLeftSwitch2.removeFromParentAndCleanup(true);
			hintsLeftSwitch2 = null;
		}
		if (hintsRightSwitch2 != null){
			hintsRightSwitch2.removeFromParentAndCleanup(true);
			hintsRightSwitch2 = null;
		}
		//hintsD objects
		if (hintsD != null){
			hintsD.removeFromParentAndCleanup(true);
			hintsD = null;
		}	
		if (hintsDbg != null){
			hintsDbg.removeFromParentAndCleanup(true);
			hintsDbg = null;
		}	
		if (hintsDkey != null){
			hintsDkey.removeFromParentAndCleanup(true);
			hintsDkey = null;
		}	

		if (hintsDRight != null){
			hintsDRight.removeFromParentAndCleanup(true);
			hintsDRight = null;
		}	
		if (hintsDLeft != null){
			hintsDLeft.removeFromParentAndCleanup(true);
			hintsDLeft = null;
		}	
		//hintsA objects
		if (hintsA != null){
			hintsA.removeFromParentAndCleanup(true);
			hintsA = null;
		}

		if (hintsALeft != null){
			hintsALeft.removeFromParentAndCleanup(true);
			hintsALeft = null;
		}
		if (hintsARight != null){
			hintsARight.removeFromParentAndCleanup(true);
			hintsARight = null;
		}

		//hintsB objects
		if (hintsB != null){
			hintsB.removeFromParentAndCleanup(true);
			hintsB = null;
		}

		if (hintsBLeft != null){
			hintsBLeft.removeFromParentAndCleanup(true);
			hintsBLeft = null;
		}
		if (hintsBRight != null){
			hintsBRight.removeFromParentAndCleanup(true);
			hintsBRight = null;
		}

		//Basic Map
		if (forwardRoad != null) {
			// Base view: the road and wall slots for the three visible sides.
			forwardRoad.removeFromParentAndCleanup(true);
			forwardRoad = null;
		}
		if (forwardWall != null) {
			forwardWall.removeFromParentAndCleanup(true);
			forwardWall = null;
		}
		if (leftRoad != null) {
			leftRoad.removeFromParentAndCleanup(true);
			leftRoad = null;
		}
		if (leftWall != null) {
			leftWall.removeFromParentAndCleanup(true);
			leftWall = null;
		}
		if (rightRoad != null) {
			rightRoad.removeFromParentAndCleanup(true);
			rightRoad = null;
		}
		if (rightWall != null) {
			rightWall.removeFromParentAndCleanup(true);
			rightWall = null;
		}
	}

	/**
	 * All four flags are cleared first; exactly one heading branch runs, so each flag ends true
	 * only when its neighbouring cell holds a 1.
	 */
	public void checkLocation(){
		//Checks location and direction to see which walls or roads should be shown
		canForward = false;
		canLeft = false;
		canRight = false;
		canBack = false;

		// Column - 1 is west, row - 1 north, column + 1 east, row + 1 south; each heading maps
		// these to back, left, forward and right. At the start, row 1 column 29 facing west:
		// maze[1][28] is 1 so canForward is true, maze[0][29] and maze[2][29] are 0 so both sides
		// are walls, and maze[1][30] is 0 so canBack is false.
		if (direction== EAST){
			if(maze[currRow][currColumn-1] == 1) {canBack = true;}
			if(maze[currRow-1][currColumn] == 1) {canLeft = true;}
			if(maze[currRow][currColumn+1] == 1) {canForward = true;}
			if(maze[currRow+1][currColumn] == 1) {canRight = true;}
		}				

		if (direction==SOUTH){
			if(maze[currRow][currColumn-1] == 1) {canRight = true;}
			if(maze[currRow-1][currColumn] == 1) {canBack = true;}
			if(maze[currRow][currColumn+1] == 1) {canLeft = true;}
			if(maze[currRow+1][currColumn] == 1) {canForward = true;}
		}

		if (direction==WEST){						
			if(maze[currRow][currColumn-1] == 1) {canForward = true;}
			if(maze[currRow-1][currColumn] == 1) {canRight = true;}
			if(maze[currRow][currColumn+1] == 1) {canBack = true;}
			if(maze[currRow+1][currColumn] == 1) {canLeft = true;}
		}

		if (direction==NORTH){
			if(maze[currRow][currColumn-1] == 1) {canLeft = true;}
			if(maze[currRow-1][currColumn] == 1) {canForward = true;}
			if(maze[currRow][currColumn+1] == 1) {canRight = true;}
			if(maze[currRow+1][currColumn] == 1) {canBack = true;}
		}
	}

	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation){
		return super.touchDoorEvent(touchLocation);
	}

	@Override
	public void onToiletClicked(Object Sender) {
		super.onToiletClicked(Sender);
	}

	@Override
	public void onTowelClicked(Object Sender) {
		super.onTowelClicked(Sender);
	}

	/**
	 * Leaving the zoom view while in the maze also closes the calculator opened at panel c or the
	 * exit panel.
	 */
	@Override
	public void onViewClicked(Object Sender) {		
		super.onViewClicked(Sender);
		if (leftToilet && myZoomBg != null && myZoomBg.getVisible()) removeCalulator();
	}

	/**
	 * Acts on the control recorded by ccTouchesBegan, then rebuilds the view; each branch removes
	 * before adding, because addMaze only creates a road or wall when its field is null.
	 */
	public void btnEvent(){
		// Forward step only when canForward. The cell moves one step along the heading and the
		// marker moves 12 units the same way; on the map y grows northward while row grows
		// southward.
		if (btnPress == NORTH) {
			Global.playEff(Global.EFF_BUTTON);
			// Restores the released texture; ccTouchesBegan showed the pressed one.
			btnUp.setTexture(CCSprite.sprite("obj_final_escape_forward_off-hd.png").getTexture());			
			if (canForward) {
				if (direction == EAST){
					currColumn += 1;
					currentPoint.setPosition(Util.pos(Util.getPos(currentPoint).x+12, Util.getPos(currentPoint).y));
				}
				if (direction == SOUTH){
					currRow += 1;
					currentPoint.setPosition(Util.pos(Util.getPos(currentPoint).x, Util.getPos(currentPoint).y-12));	                
				}
				if (direction == WEST){
					currColumn -= 1;
					currentPoint.setPosition(Util.pos(Util.getPos(currentPoint).x-12, Util.getPos(currentPoint).y));	                
				}
				if (direction == NORTH){
					currRow -= 1;
					currentPoint.setPosition(Util.pos(Util.getPos(currentPoint).x, Util.getPos(currentPoint).y+12));
				}				
				removeMaze();
				addMaze();
			}
		}
		// Left turn: EAST wraps to NORTH, otherwise one less, so WEST (3) becomes SOUTH (2).
		if (btnPress == WEST){
			Global.playEff(Global.EFF_BUTTON);
			btnLeft.setTexture(CCSprite.sprite("obj_final_escape_left_off-hd.png").getTexture());
			if(direction== EAST){
				direction = NORTH;
			}				
			else{
				direction -= 1;
			}					
			removeMaze();
			addMaze();
		}
		// Right turn: NORTH wraps to EAST, otherwise one more, so SOUTH (2) becomes WEST (3).
		if (btnPress == EAST){
			Global.playEff(Global.EFF_BUTTON);
			btnRight.setTexture(CCSprite.sprite("obj_final_escape_right_off-hd.png").getTexture());
			if(direction==NORTH){
				direction = EAST;        				
			}
			else{
				direction += 1;
			}					
			removeMaze();
			addMaze();
		}
		// Back turns round in place; the cell and marker stay where they are.
		if (btnPress == SOUTH){
			Global.playEff(Global.EFF_BUTTON);
			btnDown.setTexture(CCSprite.sprite("obj_final_escape_back_off-hd.png").getTexture());
			if (direction == EAST){
				direction = WEST;        				
			}
			else if (direction == SOUTH){
				direction = NORTH;        				
			}
			else if (direction == WEST){
				direction = EAST;        				
			}
			else if (direction == NORTH){
				direction = SOUTH;        				
			}			
			removeMaze();
			addMaze();				
		}
		// Cleared so later touch ends without a control press do nothing here.
		btnPress = 0;
	}

	@Override
	public void onBtnEClick(Object Sender) {
		super.onBtnEClick(Sender);
		// Only the column is tested: column 6 holds panel c, and column 1 is walkable only in row
		// 1, the exit.
		if(currColumn == 6) {
			if (numA == "") return;
			// A match with the panel c code sets hintsCOpened, so the rebuild shows the open panel
			// and the iron key.
			if (Integer.parseInt(numA)  == 653) {
				Global.playEff(Global.EFF_KNOCKDOOR);
				hintsCOpened = true;
				removeMaze();
				addMaze();
			}
		}

		// A match with the exit code sets exitGateOpened, so the rebuild no longer draws the
		// shutter.
		if( currColumn == 1) {
			if (numA != "" && Integer.parseInt(numA) == 87146) {
				Global.playEff(Global.EFF_KNOCKDOOR);
				exitGateOpened = true;
				removeMaze();
				addMaze();
			}
		}        
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		new CGPoint();
		// The touch is converted to GL coordinates before it is tested against rectangles and
		// sprites.
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY())); 

		if (!GameOver && !gameFinish) {
			// Entering the maze: a touch in quitArea while the toilet scene is showing hides scene
			// 1, builds the controls and the first view, and shows scene 5.
			if (Util.onTouchRect(quitArea, touchLocation) && myToiletNode[SCENE_1].getVisible()) {
				// An open zoom takes the touch and blocks leaving.
				if (haveAnyZoom()) {
					return true;
				}				
				myToiletNode[SCENE_1].setVisible(false);
				leftToilet = true;
				setupMaze();
				addMaze();
				myToiletNode[SCENE_5].setVisible(true);
			}

			// Control presses only record btnPress and show the pressed texture; the move happens
			// in btnEvent when the touch ends. Each returns, so no other check sees the same
			// touch.
			if (myToiletNode[SCENE_5].getVisible()){
				if (btnUp != null) {
					if (Util.onTouchSprite(btnUp,touchLocation) && btnUp.getVisible()) {
						btnPress = NORTH;
						btnUp.setTexture(CCSprite.sprite("obj_final_escape_forward_on-hd.png").getTexture());						
						return true;
					}
				}

				if (btnLeft != null) {
					if (Util.onTouchSprite(btnLeft,touchLocation) && btnLeft.getVisible()) {
						btnPress = WEST;
						btnLeft.setTexture(CCSprite.sprite("obj_final_escape_left_on-hd.png").getTexture());
						return true;
					}
				}

				if (btnRight != null) {
					if (Util.onTouchSprite(btnRight,touchLocation)   && btnRight.getVisible()) {	
						btnPress = EAST;
						btnRight.setTexture(CCSprite.sprite("obj_final_escape_right_on-hd.png").getTexture());				
						return true;
					}
				}

				if (btnDown != null) {
					if (Util.onTouchSprite(btnDown,touchLocation)  && btnDown.getVisible()) {
						btnPress = SOUTH;
						btnDown.setTexture(CCSprite.sprite("obj_final_escape_back_on-hd.png").getTexture());							
						return true;
					}
				}			

				// hintsD is non-null only when facing east at row 7, column 23, where hintsDkey
				// exists until taken. The key check runs before the mirror check, so the touch
				// that shifts the mirror cannot also take the key.
				if (hintsD != null && !hintsDKeyGot){
					if (Util.onTouchSprite(hintsDkey,touchLocation)  && hintsDkey.getVisible() && hintsDMoved ) {
						hintsDKeyGot = true;
						hintsDkey.setVisible(false);						
						// The key goes into the first free item slot, remembered in keyPos for the
						// locker check.
						keyPos = getTheFirstEmptyItemBoxIndex();				
						setItem("itm_key_copper-hd.png",keyPos,true);							
					}

					if (hintsD.getVisible() && Util.onTouchSprite(hintsD,touchLocation)  && !hintsDMoved) {
						hintsD.setPosition(Util.pos(SCREEN_WIDTH/2+100, 50));
						hintsDMoved = true;		
					}
				}

				// A
				if (currRow==1 && currColumn==14) {
					// Passing door A requires it open; passing closes it again, moves the player
					// two cells west and the marker 24 units.
					if (hintsDoor != null && hintsDoor.getVisible() && Util.onTouchSprite(hintsDoor,touchLocation) && hintsDoorOpened) {
						hintsDoorOpened = false;
						currentPoint.setPosition(Util.pos(Util.getPos(currentPoint).x-24, Util.getPos(currentPoint).y));	
						currColumn = 12;
						removeMaze();
						addMaze();	
					}

					// A touch in buttonArea opens door A without moving the player.
					if(Util.onTouchRect(buttonArea, touchLocation) && hintsDoor != null && hintsDoor.getVisible() && !hintsDoorOpened ) {	
						Global.playEff(Global.EFF_UNLOCK);
						hintsDoor.setTexture(CCSprite.sprite("obj_finalescape_hidden_door_open-hd.png").getTexture());
						hintsDoorOpened = true;
					}
				}	

				// B
				if (currRow==1 && currColumn==12) {
					// From column 12 the door back east needs no switch; the player moves two
					// cells east.
					if (hintsDoor != null && hintsDoor.getVisible() && Util.onTouchSprite(hintsDoor,touchLocation) ) {
						currentPoint.setPosition(Util.pos(Util.getPos(currentPoint).x+24, Util.getPos(currentPoint).y));	
						currColumn = 14;
						removeMaze();
						addMaze();	
		            	return true;
            		}
				}

				// C
				if (currRow==7 && currColumn==12) {
					// Westward through door C only once buttonArea2 has opened it; the flag is
					// cleared on passing.
					if (hintsDoor2 != null && hintsDoor2.getVisible() && Util.onTouchSprite(hintsDoor2,touchLocation) && hintsDoorOpened2) {
						hintsDoorOpened2 = false;
						currentPoint.setPosition(Util.pos(Util.getPos(currentPoint).x-24, Util.getPos(currentPoint).y));	
						currColumn = 10;
						removeMaze();
						addMaze();
		            	return true;
            		}
				}

				// Not tied to a cell: it acts wherever hintsDoor2 is showing and its flag is
				// clear.
				if (hintsDoor2 != null && hintsDoor2.getVisible() && Util.onTouchRect(buttonArea2, touchLocation) && !hintsDoorOpened2  && hintsDoor2!=null) {		
					Global.playEff(Global.EFF_UNLOCK);
					hintsDoor2.setTexture(CCSprite.sprite("obj_finalescape_hidden_door_open-hd.png").getTexture());
					hintsDoorOpened2 = true;
	            	return true;
           		}

				// Eastward from column 10 back to 12 needs no switch.
				if (hintsDoor2 != null && currRow==7 && currColumn==10  && hintsDoor2 != null  && hintsDoor2.getVisible() && Util.onTouchSprite(hintsDoor2,touchLocation) ) {	
					currentPoint.setPosition(Util.pos(Util.getPos(currentPoint).x+24, Util.getPos(currentPoint).y));	
					currColumn = 12;
					removeMaze();
					addMaze();
	            	return true;
				}								

				// The locker opens only facing north at row 1, column 10 with the copper key still
				// shown in its item slot; using it removes the item.
				if (currColumn==10 && currRow==1 && direction == NORTH && Util.onTouchSprite(locker,touchLocation) && !lockerOpened && itemBoxOnBG[keyPos].getVisible()  && hintsDKeyGot) {
					Global.playEff(Global.EFF_KNOCKDOOR);
					locker.setTexture(CCSprite.sprite("obj_finalescape_center_check-e_open-hd.png").getTexture());
					lockerOpened = true;
					removeItem(keyPos);
					keyPos = 3;
				}

				// The iron key can be taken only after the code opened panel c, and only facing
				// south there.
				if (currColumn==6 && currRow==7 && hintsCKey != null  && direction == SOUTH && Util.onTouchSprite(hintsCKey,touchLocation) && hintsCOpened && hintsCKey!=null && hintsCKey.getVisible()) {
					hintsCGetKey = true;
					hintsCKey.setVisible(false);
					hintsCKeyPos = getTheFirstEmptyItemBoxIndex();
					setItem("itm_key_iron-hd.png",hintsCKeyPos,true);						
				}

				// Touching the closed panel region shows the zoom background and the calculator,
				// unless a zoom is already open.
				if (currColumn==6 && currRow==7 && direction==SOUTH && Util.onTouchRect(hintsCArea, touchLocation) && !hintsCOpened && !myZoomBg.getVisible()) {
					myZoomBg.setVisible(true);
					setViewButton(true);
					addZoomCal();
				}

				// Exit sequence: unlock the door with the iron key at the temp rectangle, open it
				// by touching it, and raise the shutter with the code; with exitDoorOpened and
				// exitGateOpened both set, touching the door calls goal. GameFadeIn blocks a
				// second call.
				if (currColumn==1 && currRow==1) {
					if (!GameFadeIn && Util.onTouchSprite(exit,touchLocation) && exitDoorOpened && exitGateOpened) {		            		
						goal();
						return true;
					}

					if (Util.onTouchRect(panelArea, touchLocation) && !myZoomBg.getVisible()) {
						myZoomBg.setVisible(true);
						setViewButton(true);
						addZoomCal();
						return true;
					}
					// Key slot region on the centre exit view, in the same coordinates as the
					// other rectangles.
					CGRect temp =  CGRect.make(380, 400, 40, 60);
					// Needs the west-facing view, the iron key taken and still shown in its slot,
					// and no zoom open; using it turns the sign blue and removes the item.
					if (direction == WEST && Util.onTouchRect(temp, touchLocation)  && itemBoxOnBG[hintsCKeyPos].getVisible()  && hintsCGetKey && !myZoomBg.getVisible()) {
						exitSignal.setTexture(CCSprite.sprite("obj_finalescape_center_exitdoor_bluesign-hd.png").getTexture());
						exitDoorUnlocked = true;
						removeItem(hintsCKeyPos);
						hintsCKeyPos = 3;
						Global.playEff(Global.EFF_KNOCKDOOR);
						return true;
					}

					// Opening the door rebuilds the view, which then shows the open door behind
					// the shutter until the code has been entered.
					if (Util.onTouchSprite(exit,touchLocation) && exitDoorUnlocked && !myZoomBg.getVisible()) {
						exitDoorOpened = true;
						Global.playEff(Global.EFF_LOCKLOCKER);
						removeMaze();
						addMaze();
						return true;
					}
				}				
			}
		}		
		// Touches not returned above also go to the base handler.
		super.ccTouchesBegan(event);
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		new CGPoint();
		CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY())); 	

		// Every touch end runs btnEvent; it does nothing unless a control was pressed.
		btnEvent();
		return super.ccTouchesEnded(event);
	}

	/**
	 * Ends the stage: stops all sounds and loops, plays the clear effect, fades in the overlay and
	 * then switches rooms.
	 */
	public void goal(){				
		// The flag is set just before the test, so the block always runs.
		GameClear = true;				
		if (GameClear){
			GameFadeIn = true;
			Global.stopAllEff();
			Global.stopBackGroundMusic();
			Global.stopLoopEffect();
			Global.stopLoopEffectWithID(0);
			Global.stopLoopEffectWithID(1);
			Global.stopLoopEffectWithID(2);
			Global.playEff(Global.EFF_GAMECLEAR);			             
			// The fade lasts 1 second and the switch is delayed 1 second, so nextRoom, called by
			// name through CCCallFunc, runs as the fade ends.
			fadeInBG.runAction(CCFadeIn.action(1.0f));
			runAction(CCSequence.actions(
					CCDelayTime.action(1.0f),
					CCCallFunc.action(this, "nextRoom")
					));	
			// Unscheduling tick ends the per-frame checks once the stage is cleared.
			this.unschedule("tick");
		}
	}

	@Override
	public void tick(float dt) {
		super.tick(dt);

		// Once the door is open and the shutter raised, the controls are hidden; the button touch
		// checks require a visible sprite, so movement stops.
		if (exitDoorOpened && exitGateOpened){
			btnDown.setVisible(false);
			btnUp.setVisible(false);
			btnRight.setVisible(false);
			btnLeft.setVisible(false);

		}
	}	
}
