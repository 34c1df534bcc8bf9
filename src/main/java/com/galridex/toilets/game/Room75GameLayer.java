/*
 * Runs room 75: a 3x3 sliding-tile puzzle opened from a wall panel, a carpet that reveals a floor
 * hole into a basement, and a gold key that unlocks the door. Pieces are numbered 0-8, and piece 8
 * is the hidden empty tile. m_CellOf and puzzOnCell map pieces to cells and back, while dest holds
 * each sprite's target position. Touches queue slide moves, and tick applies one queued move per
 * frame, glides sprites toward dest and checks for a solution. Once the board is solved, the last
 * piece taken from the wash stand fills the gap, the art fades in, and a falling key animation
 * ends by showing the key in the basement.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Room75GameLayer extends RoomGameLayer {
	protected static final int NOT_HERE = 0; 
	protected static final int GOLD_KEY = 5; 
	protected static final int PUZZLE_ID= 4; 
	protected static final int NUM_PUZZLE= 9;
	/**
	 * Largest per-axis step moveToPoint takes in one call; it is not scaled by dt.
	 */
	protected static final float speed = 10.0f;
	protected static final float PUZ_BG_POS_X = Util.g_fBaseImageWidth;
	protected static final float PUZ_BG_POS_Y = Util.g_fBaseImageHeight;
    /**
     * holeArea is an invisible sprite, stretched in createGame, that serves only as the touch area
     * for the floor hole.
     */
    protected CCSprite 			  puzBase, holeArea;
	protected CCSprite[] 		  m_sCell;
	/**
	 * Target position of each piece, indexed by piece; after a swap an entry refers to the same
	 * CGPoint object as the matching m_CellPos entry.
	 */
	protected CGPoint[] 		  dest;
	/**
	 * Fixed screen position of each cell, indexed by cell and filled once by initPuz.
	 */
	protected CGPoint[] 		  m_CellPos;
	/**
	 * Cell currently holding each piece (piece to cell); puzzOnCell is its inverse (cell to
	 * piece), and swapSprite keeps the two consistent.
	 */
	protected int[] 			  m_CellOf;
	protected int[] 			  puzzOnCell;
    protected boolean 			  fadeFlag, isEndPuzzle, isPuzFull, isAnimate;
	/**
	 * counter measures how far the falling key has sunk into its slot during tick.
	 */
	protected float 			  timer, counter;
    /**
     * step and stepProcess are parallel queues holding the touched cell and its offset to the
     * empty cell; processSwaping consumes the oldest pair first.
     */
    protected ArrayList<Integer>  step;
    protected ArrayList<CGPoint>  stepProcess;
	protected int 				  mode;
	protected int randomStep, randomStepCounter;
	
	protected CCSprite myLastPuzzle, myPanel, myFloorHole, myLadder, myBucket, myKey, lastpuzz;
	protected CCSprite myBaseTop, myFallingKey, myBaseLadder;
    
	@Override
	public void createGame() {
		m_sCell = new CCSprite[NUM_PUZZLE];
		dest = new CGPoint[NUM_PUZZLE];
		m_CellPos  = new CGPoint[NUM_PUZZLE];
		m_CellOf   = new int[NUM_PUZZLE];
		puzzOnCell = new int[NUM_PUZZLE];

    	this.setIsTouchEnabled(true);
    	setIsAccelerometerEnabled(false);
    	holeArea = CCSprite.sprite("none.png");
    	holeArea.setPosition(Util.pos(360,220));
    	// The scale factors stretch the placeholder sprite into a wide, invisible hit box over the
    	// floor hole for Util.onTouchSprite.
    	holeArea.setScaleY(80);
    	holeArea.setScaleX(260);
    	addChild(holeArea, Global.LAYER_UI+999);
    	holeArea.setVisible(false);

		step = new ArrayList<Integer>();
		stepProcess = new ArrayList<CGPoint>();
		// Math.random() is below 1, so the modulo leaves it unchanged and the cast yields 100
		// shuffle moves.
		randomStep = (int)((Math.random() % 100) + 100);
		randomStepCounter=0;
		
		fadeFlag = true;
		timer = 0;
		counter = 0;
		// (-1, -1) marks a cell position as not yet computed, which is the condition initPuz
		// checks before filling it.
		for(int i=0;i<NUM_PUZZLE;i++) m_CellPos[i] = CGPoint.ccp(-1, -1);
		isEndPuzzle = false;
		isPuzFull 	= false;
		isAnimate = false;
		isEnableCarpet = true;

		super.createGame(75);
		stageSetup();
		// Shuffling here puts the board state in place before addPuzzle first builds any piece
		// sprites.
		initPuzzle();
	}
	
	public void initPuzzle()
	{
		// Starts from the solved layout and then makes randomStep legal moves of the empty tile,
		// so the shuffled board can always be solved.
		initPuz();
		// shuffle by moving the empty cell (piece 8) around randomly
		while(randomStepCounter < randomStep)
		{
			int randCell = RandomPuzzle2();
			if(randCell != -1)
			{
				// Moves the empty tile into the chosen neighbouring cell by swapping it with the
				// piece there; during createGame no sprites exist yet, so only dest and the maps
				// change.
				swapSprite(8, puzzOnCell[randCell]);
				randomStepCounter++;
			}
		}
	}

	public void initPuz()
	{
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		for(int cellID=0; cellID<NUM_PUZZLE; cellID++)
		{
			if(m_CellPos[cellID].x == -1 && m_CellPos[cellID].y == -1)
			{
				float puzWidth = 120, puzHeight = 190;
				int puzRow = cellID / 3;
				int puzCol = cellID % 3;
				// Columns sit 120 apart around the screen centre and rows 190 apart with row 0 on
				// top; for example, cell 7 (row 2, column 1) lands at (W/2, H/2 - 190).
				float puzX = PUZ_BG_POS_X/2 - puzWidth  + puzCol * puzWidth;
				float puzY = PUZ_BG_POS_Y/2- puzHeight + (2-puzRow) * puzHeight;

				if(cellID == 0 || cellID == 3 || cellID == 6) puzX += 0.5f;
				if(cellID == 0 || cellID == 1 || cellID == 2) puzY -= 0.5f;
				// A fresh point per cell, so dest starts as a copy rather than the same object as
				// m_CellPos.
				dest[cellID] = new CGPoint();
				
				m_CellPos[cellID].x = dest[cellID].x = puzX;
				m_CellPos[cellID].y = dest[cellID].y = puzY;
				// In the solved state every piece sits on the cell with its own number.
				m_CellOf[cellID] = puzzOnCell[cellID] = cellID;
			}
		}
		mode = 1;
	}

	public void addPuzzle()
	{
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		if(puzBase == null)
		{
			String myFileName;
			// The base image depends on whether the last piece has already been placed.
			if(isPuzFull) {
				myFileName = "obj_puzzle_art_device_start-hd.png";
			} else {
				myFileName = "obj_puzzle_art_device_bg-hd.png";
			}
			puzBase = CCSprite.sprite(myFileName);
			puzBase.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, Util.g_fBaseImageHeight / 2));
			addChild(puzBase, Global.LAYER_UI + 125);
		}
		if(!isPuzFull)
		{
			for(int cellID=0; cellID<NUM_PUZZLE; cellID++)
			{
				if(m_sCell[cellID] == null)
				{
					m_sCell[cellID] = CCSprite.sprite("obj_eiffel_tower_puzzle_peace"+(cellID+1)+"-hd.png");
					// The piece is placed at its current cell rather than its home cell, so a
					// shuffled or partly solved board reappears as it was left.
					m_sCell[cellID].setPosition(Util.pos(m_CellPos[m_CellOf[cellID]].x, m_CellPos[m_CellOf[cellID]].y));
					addChild(m_sCell[cellID], Global.LAYER_UI + 126);
				}
			}
			// Piece 8 is the empty slot and stays hidden until the final piece is dropped on it.
			m_sCell[8].setVisible(false);
			return;
		}
	}

	public void removePuzzle()
	{
		// Only sprites are dropped; the maps and dest keep the board state, so reopening continues
		// where the player stopped.
		if(puzBase != null)
		{
			puzBase.removeFromParentAndCleanup(true);
			puzBase = null;
		}
		for(int cellID=0; cellID<NUM_PUZZLE; cellID++)
		{
			if(m_sCell[cellID] != null) 
			{
				m_sCell[cellID].removeFromParentAndCleanup(true);
				m_sCell[cellID] = null;
			}
		}
	}

	private int RandomPuzzle2()
	{
		// Candidate neighbours of the empty tile's cell in the 3x3 grid, where cell = row*3 +
		// column.
		int up    = m_CellOf[8] - 3;
		int down  = m_CellOf[8] + 3;
		int left  = m_CellOf[8] - 1;
		int right = m_CellOf[8] + 1;

		if (up < 0) 		up 	  = -1;
		if (down > 8) 		down  = -1;
		// The row test rejects wrap-around; for example, empty at cell 3 gives left 2, which lies
		// in row 0, not row 1. The extra left < 0 test is needed because Java's -1/3 is 0, so for
		// empty at cell 0 the row test alone would pass.
		if (left/3 != m_CellOf[8]/3 || left < 0)  left  = -1;
		if (right/3 != m_CellOf[8]/3 || right > 8) right = -1;
		ArrayList<Integer> chanceCell = new ArrayList<Integer>();

		if (up != -1)
		{
			chanceCell.add(up);
		}
		if (down != -1)
		{
			chanceCell.add(down);
		}
		if (left != -1)
		{
			chanceCell.add(left);
		}
		if(right != -1)
		{
			chanceCell.add(right);
		}
		// Picks one of the two to four valid neighbours, using Util.getRand's result as the list
		// index.
		int randDirection = Util.getRand(chanceCell.size());	
		return chanceCell.get(randDirection);
		
	}
	
	public void stageSetup() {

		myPanel = CCSprite.sprite("obj_puzzle_cover-hd.png");
		myPanel.setPosition(Util.pos(110, 610));
		myToiletNode[SCENE_2].addChild(myPanel, Global.LAYER_UI + 11);

		// The last puzzle piece lies in the wash stand close-up and is picked up in
		// ccTouchesBegan.
		myLastPuzzle = CCSprite.sprite("obj_zoom_eiffel_tower_puzzle_peace9-hd.png");
		myLastPuzzle.setPosition(
				myWashStandZoom.getContentSize().width/2 - 70,
				myWashStandZoom.getContentSize().height/2 - 60);
		myWashStandZoom.addChild(myLastPuzzle, Global.LAYER_UI + 1);

		myFloorHole = CCSprite.sprite("obj_doorside_hole-hd.png");
		myFloorHole.setPosition(Util.pos(320, 200));
		myToiletNode[SCENE_1].addChild(myFloorHole, Global.LAYER_UI + 11);
		// The hole, ladder and basement key start hidden; the carpet and the key animation reveal
		// them.
		myFloorHole.setVisible(false);

		myLadder = CCSprite.sprite("obj_basement_ladder-hd.png");
		myLadder.setPosition(Util.pos(320, 200));
		myToiletNode[SCENE_1].addChild(myLadder, Global.LAYER_UI + 12);
		myLadder.setVisible(false);

		myBaseLadder = CCSprite.sprite("bg_basement_ladder_layer-hd.png");
		myBaseLadder.setPosition(Util.pos(320, 620));
		myToiletNode[SCENE_3].addChild(myBaseLadder, Global.LAYER_UI + 12);

		myKey = CCSprite.sprite("ifc_stage024_board_golden_key-hd.png");
		myKey.setPosition(Util.pos(470, 180));
		myToiletNode[SCENE_3].addChild(myKey, Global.LAYER_UI + 12);
		myKey.setVisible(false);

		myBucket = CCSprite.sprite("obj_backet-hd.png");
		myBucket.setPosition(Util.pos(600, 240));
		myToiletNode[SCENE_3].addChild(myBucket, Global.LAYER_UI + 9);
	}

	public void showZoomPuzzle(boolean isShow) {
		// Opening builds the puzzle sprites; closing destroys them and sets puzBase to null, which
		// stops puzzle input in tick and ccTouchesBegan.
		setViewButton(isShow);
		myZoomWall.setVisible(isShow);
		if(isShow)
			addPuzzle();	
		else 
			removePuzzle();
	}

	@Override
	public Boolean touchCarpetEvent(CGPoint point) {
		boolean isTouchCarpet = super.touchCarpetEvent(point);

		// Hole and ladder follow the carpet state only when the base class reports that the carpet
		// was touched.
		if (isTouchCarpet) {
			if (isCarpetOpened) {
    			myFloorHole.setVisible(true);
    			myLadder.setVisible(true);
			} else {
				myFloorHole.setVisible(false);
				myLadder.setVisible(false);
			}
		}
		return isTouchCarpet;
	}

	@Override
	public Boolean touchDoorEvent(CGPoint point) {
		if (myDoorStatus == DOOR_LOCKED) {
			// While the door is locked, touches outside the door sprite are consumed here and
			// never reach the base class.
			if (!Util.onTouchSprite(myTouchDoor[0], point))
				return false;
			// itemSelected is 1-based, hence the -1; winning unlocks the door before the key is
			// removed from the inventory.
			if (itemSelected != -1 && itemArray[itemSelected-1] == GOLD_KEY) {
				winGame();
				removeItem(itemSelected-1);
				return true;
			}
		}
		return super.touchDoorEvent(point);
	}

	@Override
	public Boolean haveAnyZoom() {
		// True when the base class reports a zoom or when the puzzle view is open (puzBase not
		// null).
		return !super.haveAnyZoom() && puzBase == null ? false:true;
	}

	@Override
	public void onZoomCancelClicked(Object Sender) {
		// Closing is refused while isAnimate is set, which lasts from runFadeOutPuzzle until tick
		// finishes the key drop.
		if (isAnimate)
			return;
		super.onZoomCancelClicked(Sender);
		if(puzBase != null)
			showZoomPuzzle(false);

		// myBaseTop is added to this layer directly rather than by addPuzzle, so it is removed
		// separately here.
		if (myBaseTop != null) {
			myBaseTop.removeFromParentAndCleanup(true);
			myBaseTop = null;
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent touches) {
		CGPoint point = new CGPoint();	
    	// Converts the touch from view coordinates to the GL coordinates that sprite bounds use.
    	point = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(touches.getX(),touches.getY()));
		boolean isAnyZoom = haveAnyZoom(); 
		if (!GameOver && !gameFinish) {
			// Branches are tried in order and the first hit returns; the floor hole, basement key
			// and panel are ignored while any zoom is open.
			if (itemSelected == -1) {
				if (myWashStandZoom.getVisible() && myLastPuzzle != null &&
						Util.onTouchSprite(myLastPuzzle, point)) {
					int pos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_final_puzzle_peace-hd.png",PUZZLE_ID, pos, true);
					if(myLastPuzzle != null) 
					{
						myLastPuzzle.removeFromParentAndCleanup(true);
						myLastPuzzle = null;
					}
					return true;
				} else if (myFloorHole.getVisible() && myToiletNode[SCENE_1].getVisible() &&
							!isAnyZoom && Util.onTouchSprite(holeArea, point)) {
					enterBase();
					return true;
				} else if (myToiletNode[SCENE_3].getVisible() &&
						myKey != null && !isAnyZoom && Util.onTouchSprite(myKey, point) &&
							myKey.getVisible()) {
					int pos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_key_gold-hd.png",GOLD_KEY, pos, true);
					myKey.setVisible(false);
					return true;
				} else if (myToiletNode[SCENE_2].getVisible() && 
							!isAnyZoom && Util.onTouchSprite(myPanel, point)) {
					showZoomPuzzle(true);
					return true;
				} else if (puzBase != null && !isEndPuzzle) {
					// Every touched piece is checked; the hidden empty piece gets a zero offset
					// from checkMove, so touching it never queues a move.
					for(int cellID=0; cellID<NUM_PUZZLE; cellID++) {
						if (Util.onTouchSprite(m_sCell[cellID], point)) {
							CGPoint tmp = checkMove(cellID);
							if (tmp.x != 0 || tmp.y != 0)
								addToStep(m_CellOf[cellID], tmp);
						}
					}
				}
			} else if (puzBase != null && !isPuzFull && isEndPuzzle) {
				// After the board is solved, selecting the last piece and touching the empty slot
				// completes the picture and starts the fade.
				if (itemArray[itemSelected-1] == PUZZLE_ID &&
					Util.onTouchSprite(m_sCell[8], point)) {
					isPuzFull = true;
					m_sCell[8].setVisible(true);
					removeItem(itemSelected-1);
					Global.playEff(Global.EFF_CORRECT);
					runFadeOutPuzzle();
					return true;
				}
			}
		}
		// Reached when no branch above handled the touch; the method still reports every touch as
		// handled.
		super.ccTouchesBegan(touches);

		return true;
	}
	
	public void addToStep(int targetCell, CGPoint prog){
		step.add(targetCell);
		stepProcess.add(prog);
	}

	/**
	 * Applies the oldest queued move by repeatedly swapping the empty piece with its neighbour
	 * toward the touched cell, so every piece in between shifts one cell. For example, touched
	 * cell 0 with the empty at cell 2 gives tmp.x 2 and indexX -1; swapping 8 with the pieces on
	 * cells 1 and then 0 leaves the empty at cell 0.
	 */
	public boolean processSwaping(){
		if(step.size()<=0) return false;
		int i = step.get(0);
		CGPoint tmp = stepProcess.get(0);
		int j;
		if(tmp.x != 0){
			// indexX is minus the sign of the offset, that is, the step from the empty cell back
			// toward the touched cell.
			int indexX = (int)((tmp.x/Math.abs(tmp.x))*-1);
			
			if(indexX < 0){
				for(j = m_CellOf[8]; j > i; j--){
					swapSprite(8, puzzOnCell[j+indexX]);
				}
			}else{
				for(j = m_CellOf[8]; j < i; j++){
					swapSprite(8, puzzOnCell[j+indexX]);
				}				
			}
		}
		if(tmp.y != 0){
			int indexY = (int)((tmp.y/Math.abs(tmp.y))*-1);			

			if(indexY < 0){
				// Column example: touched cell 1 with the empty at cell 7 gives tmp.y 6 and indexY
				// -1, so j runs 7 then 4, moving the empty up past the pieces on cells 4 and 1.
				for(j = (int)(i+tmp.y); j > i; j-=3){
					swapSprite(puzzOnCell[j], puzzOnCell[j+(indexY*3)]);
				}
			}else{
				for(j = (int)(i+tmp.y); j < i; j+=3){
					swapSprite(puzzOnCell[j], puzzOnCell[j+(indexY*3)]);
				}
			}
		}
		// One queued move is consumed per call; checkMove never sets both offsets, so at most one
		// branch above runs.
		step.remove(0);
		stepProcess.remove(0);
		
		return true;
	}

	public boolean isComplete() {
		for(int i=0; i<NUM_PUZZLE; i++) {
			if(m_CellOf[i] != i) return false;			
			// Exact position equality also requires the glide to be finished, which works because
			// moveToPoint snaps onto dest on the last step.
			if(Util.getPos(m_sCell[i]).x != dest[i].x) return false;
			if(Util.getPos(m_sCell[i]).y != dest[i].y) return false;
		}
		return true;
	}

	/**
	 * Steps every misplaced sprite once and returns true only if all sprites were already on
	 * target.
	 */
	public boolean isOnLocation(float dt){
		boolean result = true;
		for(int i=0; i<NUM_PUZZLE; i++){
			if((dest[i].x != Util.getPos(m_sCell[i]).x) ||
					(dest[i].y != Util.getPos(m_sCell[i]).y)){
				moveToPoint(m_sCell[i], dest[i], dt);
				result = false;
			}
		}
		return result;
	}
	private void swapSprite(int spriteA, int spriteB)
	{		
		// Example: empty piece 8 on cell 4 and piece 5 on cell 3. dest[8] becomes cell 3's point
		// and dest[5] cell 4's, m_CellOf becomes 8→3 and 5→4, and puzzOnCell[3] and [4] are set to
		// 8 and 5.
		dest[spriteA] = m_CellPos[m_CellOf[spriteB]];
		dest[spriteB] = m_CellPos[m_CellOf[spriteA]];
		int tmpCell = m_CellOf[spriteB];
		m_CellOf[spriteB] = m_CellOf[spriteA];
		m_CellOf[spriteA] = tmpCell;

		// m_CellOf already holds the new cells here, so exchanging the puzzOnCell entries at those
		// two cells keeps it the inverse of m_CellOf.
		int tmpPiece=puzzOnCell[m_CellOf[spriteB]];
		puzzOnCell[m_CellOf[spriteB]]=puzzOnCell[m_CellOf[spriteA]];
		puzzOnCell[m_CellOf[spriteA]]=tmpPiece;
	}

	public void moveToPoint(CCSprite target, CGPoint tarDest, float dt){
		float distanceX, distanceY;
		int indexX = 0, indexY = 0;
		distanceX = tarDest.x - Util.getPos(target).x;
		distanceY = tarDest.y - Util.getPos(target).y;
		if(distanceX > 0) indexX = 1;
		else if(distanceX < 0) indexX = -1;
		if(distanceY > 0) indexY = 1;
		else if(distanceY < 0) indexY = -1;
		// The square root of the square is the absolute distance; the direction is kept in indexX
		// and indexY.
		if(distanceX != 0) distanceX = (float)Math.sqrt(distanceX*distanceX);
		if(distanceY != 0) distanceY = (float)Math.sqrt(distanceY*distanceY);

		if(indexX != 0){
			// A remaining distance below speed is covered exactly, so a 25-unit gap closes as 10,
			// 10 and then 5, ending on dest.
			if(distanceX < speed ){		
				target.setPosition(Util.pos(Util.getPos(target).x+indexX*distanceX,
											Util.getPos(target).y));
			}else{
				target.setPosition(Util.pos(Util.getPos(target).x+indexX*speed, 
										Util.getPos(target).y));
			}
		}
		if(indexY != 0){
			if(distanceY < speed){
				target.setPosition(Util.pos(Util.getPos(target).x,
						Util.getPos(target).y+indexY*distanceY));
			}else{
				target.setPosition(Util.pos(Util.getPos(target).x,
						Util.getPos(target).y+indexY*speed));
			}
		}
	}
	
	public void runFadeOutPuzzle() 
	{
		isAnimate = true;
		for(int i=0;i<9;i++)
		{
			if(m_sCell[i] != null)
			{
				m_sCell[i].runAction(CCFadeOut.action(0.5f));
			}
		}
		
		
		// Only the texture is swapped, so puzBase keeps its place; it fades in from zero opacity
		// over the same half second in which the pieces fade out.
		puzBase.setTexture(CCSprite.sprite("obj_puzzle_art_device_start-hd.png").getTexture());
		puzBase.setOpacity(0);
		// CCCallFunc looks the callback up by this name string, so renaming showKeyFalling breaks
		// the chain.
		puzBase.runAction(CCSequence.actions(CCFadeIn.action(0.5f), CCCallFunc.action(this, "showKeyFalling")));
		
	}

	public void showKeyFalling() {
		for(int i=0;i<9;i++)
		{
			if(m_sCell[i] != null) 
			{
				m_sCell[i].removeFromParentAndCleanup(true);
				m_sCell[i] = null;
			}
		}
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		if(myFallingKey == null)
		{
			myFallingKey = CCSprite.sprite("itm_key_gold-hd.png");
			myFallingKey.setPosition(Util.pos(320, 660));
			// The key starts high on the device, and tick then drops it.
			addChild(myFallingKey, Global.LAYER_UI + 126);
		}
		if(myBaseTop == null)
		{
			myBaseTop = CCSprite.sprite("obj_puzzle_art_device_top-hd.png");
			myBaseTop.setPosition(Util.pos(320, 660));
			// Sits one layer above the key, so the device top covers the key as it sinks.
			addChild(myBaseTop, Global.LAYER_UI + 127);
		}
	}

	
	
	// returns the offset to the empty cell if it lies in the same row (x) or column (y) as the piece
	public CGPoint checkMove(int selectedSprite){
		CGPoint result = CGPoint.ccp(0.0f, 0.0f);

		// The scan starts up to two cells left or right and six up or down, then clamps to the
		// piece's own row and column. For cell 4, left 2 rises to 3, right 6 drops to 5, up -2
		// becomes 1 and down 10 becomes 7, so the row scan covers cells 3-5 and the column scan
		// covers 1, 4 and 7.
		int leftCheck  = m_CellOf[selectedSprite] - 2;
		int rightCheck = m_CellOf[selectedSprite] + 2;
		int upCheck    = m_CellOf[selectedSprite] - 6;
		int downCheck  = m_CellOf[selectedSprite] + 6;

		if(leftCheck < 0) leftCheck = 0;
		int row_chk = m_CellOf[selectedSprite] / 3;
		int chk = leftCheck / 3; 
		while(row_chk != chk){
			leftCheck++;
			chk = leftCheck / 3;
		}
		chk = rightCheck / 3;
		while(row_chk != chk){
			rightCheck--;
			chk = rightCheck / 3;
		} 
		while(upCheck < 0) upCheck+=3;
		while(downCheck > 8) downCheck-=3;

		for(int i=leftCheck; i<=rightCheck; i++)
		{
			if(puzzOnCell[i] == 8)
				result.x = m_CellOf[8] - m_CellOf[selectedSprite];
		}
		for(int i=upCheck; i<=downCheck; i+=3)
		{
			if(puzzOnCell[i] == 8)
				result.y = m_CellOf[8] - m_CellOf[selectedSprite];
		}
		return result;
	}
	public void winGame() {
		GameClear = true;
		// gameFinish stops ccTouchesBegan from handling any further room touches.
		gameFinish = true;
		unLockDoor();
	}		
	
	@Override
	public void tick(float dt) {

		super.tick(dt);
		
		// The falling key drops by pos(0,500).y per second until it reaches the slot height, then
		// sinks while counter grows toward 100.
		if(myFallingKey != null)
		{
			if(counter < 100)
			{
				float tagetedHeight = 356.0f;
				// once the key reaches the slot, shrink its visible rect so it seems to sink in
				if(myFallingKey.getPosition().y <= Util.pos(0, tagetedHeight).y)
				{
					counter += Util.pos(0, 500).y * dt;
					// Each frame rebuilds the key with a texture rect 96 - counter high and sets
					// its centre below the slot height by half of counter; the height reaches 0
					// before counter reaches 100.
					CGRect tempRect = CGRect.make(0, 0, 96, Math.max(0f, 96 - counter));
					CGPoint tempPos = CGPoint.ccp(myFallingKey.getPosition().x, Util.pos(0, tagetedHeight).y - counter / 2);
					myFallingKey.removeFromParentAndCleanup(true);
					myFallingKey = null;
					myFallingKey = CCSprite.sprite("itm_key_gold-hd.png", tempRect);
					myFallingKey.setPosition(tempPos);
					addChild(myFallingKey, Global.LAYER_UI + 126);
				}
				else
				{
					myFallingKey.setPosition(myFallingKey.getPosition().x, myFallingKey.getPosition().y - (Util.pos(0, 500).y * dt));
				}
			}
			else
			{
				if(myFallingKey != null)
				{
					myFallingKey.removeFromParentAndCleanup(true);
					myFallingKey = null;
				}
				// End of the animation: closing the zoom is allowed again, and the key appears in
				// the basement for pickup.
				isAnimate = false;
				myKey.setVisible(true);
			}
		}
		if(puzBase != null && !isEndPuzzle) {

				if(step.size() > 0){
					processSwaping();
				}
				// The completion check runs before this frame's glide, and clearing the queues
				// discards any moves still waiting once the board is solved.
				if(isComplete()){
					isEndPuzzle = true;
					step.clear();
					stepProcess.clear();
				}
				// Moves every piece that is not yet on dest by one moveToPoint step.
				for(int i=0; i<9; i++){
					if((dest[i].x != Util.getPos(m_sCell[i]).x) ||
							(dest[i].y != Util.getPos(m_sCell[i]).y)){
							moveToPoint(m_sCell[i], dest[i], dt);
					}
				}	
		}
	}
}
