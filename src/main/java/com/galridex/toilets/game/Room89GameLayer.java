/*
 * Runs a bead-code puzzle room that deals random bead columns, derives a four-digit code from
 * them, and wins the room once the code panel reports a match. createGame clears ansNum, calls the
 * base setup for room 89 and then stageSetup, which calls randomNumber before it hands the code to
 * the panel. Touches in the two scenes pick up the memo and book, open the code panel or open the
 * bead close-up. The flags isZooming and decZooming, together with myZoomDoor, feed haveAnyZoom so
 * that only one close-up opens at a time. tick watches the panel and ends the game.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class Room89GameLayer extends RoomGameLayer {

	public static int NUM_MAXCODE = 7;// 长度上限
	public static int NUM_DIGI2 = 8;
	
	public static int N = -1;// 空的标识

	public static float BEAD_X = 46.5f;// 珠珠位置
	public static int BEAD_Y = 277;

	public static float SPACE_X = 26.7f;// 珠珠间隙
	public static float SPACE_Y = 26.7f;

	public static int BEAD2_X = 187;// 珠珠位置的第一列第二列，凑成4位密码

	// 门上的珠珠，图片，以及属性
	CCSprite[] myZoomDecoration = new CCSprite[2];
	CCSprite[] myZoomDecorationTitle = new CCSprite[2];
	CCLabelAtlas dercorationTex[][] = new CCLabelAtlas[NUM_DIGI2][NUM_MAXCODE];

	/**
	 * One row per bead column (eight in all), each a copy of a template row; N marks an empty cell
	 * and -2 a cell drawn without a number.
	 */
	int[][] ansNumCode = new int[NUM_DIGI2][NUM_MAXCODE];
	/**
	 * Template row chosen for each column, reset to N in createGame before randomNumber fills it.
	 */
	int[] ansNum = new int[NUM_DIGI2];

	SigleCodePanel myZoomPanel;

	CCSprite book;
	CCSprite hins;
	CCSprite myPanel, myDecoration, myHints, myZoomDoor, myZoomBook, myZoomBookHins, myZoomHins,
			myZoomHinsBG;
	
	boolean isZooming,decZooming;
	/**
	 * Both positions are overwritten with the item-box slot the book or memo lands in when it is
	 * picked up.
	 */
	int bookPos = 2;//书出现在第2项
	int hinsPos = 3;//字条出现在第3项
	/**
	 * Random indices drawn in randomNumber: ansPool1 for columns 0-3 (0..2) and ansPool2 for
	 * columns 4-7 (0..3); together they pick each code digit.
	 */
	int[] ansPool1 = new int[4];
	int[] ansPool2 = new int[4];
	
	int[] finalAns = new int[4];
	
	@Override
	public void createGame() {

		setIsAccelerometerEnabled(false);
		haveSpPaper = false;
		isMultiSelectItem = false;

		// Runs before super.createGame and stageSetup, so every column starts empty.
		for (int i = 0; i < NUM_DIGI2; i++) {
			ansNum[i] = N;
		}

		isZooming = false;
		decZooming = false;
		
		super.createGame(89);

		stageSetup();
		
	}

	public void randomNumber() {

		// m[0] keeps Java's default 0, so columns 0-3 use template rows 0, 1 or 2, and n gives
		// columns 4-7 rows 3 to 6.
		int[] m = new int[3];
		m[1] = 1;
		m[2] = 2;

		int[] n = { 3, 4, 5, 6 };

		// 四字数字都可以匹配的码
		int[][] ansNumTemp = { 
				{ 5, 1, 2, 6, -2, 3, 4, N }, //0  
				{ 2, 1, 5, 6, N, N, N }, //1    
				{ 1, 5, -2, 1, 2, 6, 5, N },//2   
				{ 1, 5, 6, 2,1, N, N }, //3    
				{ 1, 5, -2 , 1, 2, 4, 3 }, //4  
				{ 2, 1, 3, 4, 6, 5, N }, //5   
				{ 1, 5, 6, 2, N, N, N } } ;//6 

		// Math.random() is below 1, so j ranges over 0..2 here and 0..3 in the next loop.
		for (int i = 0; i < 4; i++) {
			int j = (int) (Math.random() * 3);
			if (j==3){
				j=2;
			}
			
			ansNum[i] = m[j];
			ansPool1[i] = j;
			// Only the first NUM_MAXCODE (7) entries of a template row are copied, so an eighth
			// entry is never used.
			for (int k = 0; k < NUM_MAXCODE; k++) {
				ansNumCode[i][k] = ansNumTemp[ansNum[i]][k];
			}

		}

		for (int i = 4; i < NUM_DIGI2; i++) {
			int j = (int) (Math.random() * 4);
			if (j==4){
				j=3;
			}
			ansNum[i] = n[j];
			ansPool2[i-4] = j;
			for (int k = 0; k < NUM_MAXCODE; k++) {
				ansNumCode[i][k] = ansNumTemp[ansNum[i]][k];
			}
		}
		
		
		int[] ANSKEY = {9,3,2,8,7,6,5,1,0,1,7,2};
		
		// Digit i pairs column i with column i + 4. The twelve tests pick ANSKEY[ansPool1 * 4 +
		// ansPool2]; for example ansPool1 = 1 and ansPool2 = 2 select ANSKEY[6] = 5.
		for (int i = 0; i < 4; i++) {
			if (ansPool1[i]==0 && ansPool2[i]==0){
				finalAns[i]=ANSKEY[0];
				}
			if (ansPool1[i]==0 && ansPool2[i]==1){
				finalAns[i]=ANSKEY[1];
			}
			if (ansPool1[i]==0 && ansPool2[i]==2){
				finalAns[i]=ANSKEY[2];
			}
			if (ansPool1[i]==0 && ansPool2[i]==3){
				finalAns[i]=ANSKEY[3];
			}
			
			
			if (ansPool1[i]==1 && ansPool2[i]==0){
				finalAns[i]=ANSKEY[4];
				}
			if (ansPool1[i]==1 && ansPool2[i]==1){
				finalAns[i]=ANSKEY[5];
			}
			if (ansPool1[i]==1 && ansPool2[i]==2){
				finalAns[i]=ANSKEY[6];
			}
			if (ansPool1[i]==1 && ansPool2[i]==3){
				finalAns[i]=ANSKEY[7];
			}
			
			
			if (ansPool1[i]==2 && ansPool2[i]==0){
				finalAns[i]=ANSKEY[8];
				}
			if (ansPool1[i]==2 && ansPool2[i]==1){
				finalAns[i]=ANSKEY[9];
			}
			if (ansPool1[i]==2 && ansPool2[i]==2){
				finalAns[i]=ANSKEY[10];
			}
			if (ansPool1[i]==2 && ansPool2[i]==3){
				finalAns[i]=ANSKEY[11];
			}
		}
	}

	public void stageSetup() {

		// 生成正确的密码
		randomNumber();

		myPanel = CCSprite.sprite("obj_control_panel-hd.png");
		myPanel.setPosition(Util.pos(512, 604));
		myToiletNode[SCENE_2].addChild(myPanel, Global.LAYER_UI + 15);

		myZoomPanel = new SigleCodePanel();
		myZoomPanel.create(this, Util.pos(320, 436));

		myHints = CCSprite.sprite("obj_hint_numberball-hd.png");
		myHints.setPosition(Util.pos(120, 620));
		myToiletNode[SCENE_2].addChild(myHints, Global.LAYER_UI + 10);

		hins = CCSprite.sprite("obj_small_chest_open_with_memo-hd.png");
		hins.setPosition(Util.pos(540, 220));
		myToiletNode[SCENE_2].addChild(hins, Global.LAYER_UI + 10);
		
		book = CCSprite.sprite("obj_book-hd.png");
		book.setPosition(Util.pos(260, 220));
		myToiletNode[SCENE_1].addChild(book, Global.LAYER_UI + 10);
		
		myZoomBook = CCSprite.sprite("obj_zoom_book_open-hd.png");
		myZoomBook.setPosition(Util.pos(320, 440));
		addChild(myZoomBook, Global.LAYER_UI + 1000);
		myZoomBook.setVisible(false);

		myZoomBookHins = CCSprite.sprite("obj_zoom_book_open_089quest-hd.png");
		myZoomBookHins.setPosition(Util.pos(320, 440));
		addChild(myZoomBookHins, Global.LAYER_UI + 1000);
		myZoomBookHins.setVisible(false);
		
		myZoomHins = CCSprite.sprite("obj_zoom_hint_toilet89-hd.png");
		myZoomHins.setPosition(Util.pos(320, 440));
		addChild(myZoomHins, Global.LAYER_UI + 1001);
		myZoomHins.setVisible(false);

		myZoomHinsBG = CCSprite.sprite("obj_zoom_memo_default-hd.png");
		myZoomHinsBG.setPosition(Util.pos(320, 440));
		addChild(myZoomHinsBG, Global.LAYER_UI + 1000);
		myZoomHinsBG.setVisible(false);
		
		// Packs the four digits most significant first, so finalAns {9, 3, 2, 8} gives 9328.
		int finalCodeA = finalAns[0] * 1000 + finalAns[1] * 100 + finalAns[2] * 10 + finalAns[3];
		int finalCodeB = 0;
		myZoomPanel.setFinalCode(finalCodeA, finalCodeB);

		myDecoration = CCSprite.sprite("obj_beads-hd.png");
		myDecoration.setPosition(Util.pos(520, DOOR_Y + 240));
		myToiletNode[SCENE_1].addChild(myDecoration, Global.LAYER_UI + 25);

	}

	public void showZoomDecoration(boolean show) {

		// Setting decZooming first keeps haveAnyZoom true while the close-up is open.
		decZooming = show;
		setViewButton(show);

		if (show == true) {
			addZoomDecoration();
		}
		else {
			removeZoomDecoration();
		}

	}

	@Override
	public Boolean haveAnyZoom() {

		if (super.haveAnyZoom() || myZoomDoor != null || isZooming || decZooming) {
			return true;
		}

		return false;

	}

	public void addZoomDecoration() {

		String strTmp;

		// Frees cached textures before the close-up sprites are loaded.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();

		myZoomDoor = CCSprite.sprite("obj_zoom_door_bg1-hd.png");
		myZoomDoor.setPosition(Util.pos(320, myZoomDoor.getContentSize().height / 2));
		addChild(myZoomDoor, Global.LAYER_UI + 5);

		// The title sprites are built lazily because removeZoomDecoration sets them to null after
		// each close-up.
		if (myZoomDecorationTitle[0] == null) {
			myZoomDecorationTitle[0] = CCSprite.sprite("obj_zoom_door_beads_one-hd.png");
		}
		if (myZoomDecorationTitle[1] == null) {
			myZoomDecorationTitle[1] = CCSprite.sprite("obj_zoom_door_beads_two-hd.png");
		}

		for (int i = 0; i < 2; i++) {

			// column is -1 for i = 0 and 1 for i = 1, which places the two bead panels at x = 320
			// - 140 = 180 and x = 320 + 140 = 460.
			int column = -1;
			if (i % 2 == 1) {
				column = 1;
			}

			myZoomDecoration[i] = CCSprite.sprite("obj_zoom_door_beads-hd.png");
			myZoomDecoration[i].setPosition(Util.pos(320 + (column * 70 * 2), 420));
			addChild(myZoomDecoration[i], Global.LAYER_UI + 110);

			myZoomDecorationTitle[i].setPosition(Util.pos(320 + (column * 70 * 2), 420));
			addChild(myZoomDecorationTitle[i], Global.LAYER_UI + 110);

		}

		for (int i = 0; i < NUM_DIGI2; i++) {
			for (int j = 0; j < NUM_MAXCODE; j++) {
				
				// Empty cells (N) get no label. Cells holding -2 take up a row position but are
				// left blank.
				if (ansNumCode[i][j] != N) {

					// Columns 4-7 restart at panelColumn = 0 from BEAD2_X, which forms the second panel.
					// Coordinates are in half units and are doubled. For example, i = 1, j = 2
					// gives (2 * (26.7 + 46.5), 2 * (277 - 53.4)) = (146.4, 447.2).
					float x = ((i > 3) ? BEAD2_X : BEAD_X);
					float y = BEAD_Y;
					int panelColumn, row;
					panelColumn = i;
					row = j;
					
					if (i > 3) {
						panelColumn = i - 4;
					}

					if (ansNumCode[i][j] != -2) {
						// Each glyph in the atlas is 22 by 22 and the first glyph is '0', so the
						// string of the digit selects the glyph.
						dercorationTex[i][j] = CCLabelAtlas.label("", "txt_beads_number-hd.png", 22, 22, '0');

						dercorationTex[i][j].setPosition(Util.pos(2 * (SPACE_X * panelColumn + x), 2 * (y - SPACE_Y * row)));
						dercorationTex[i][j].setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
						addChild(dercorationTex[i][j], Global.LAYER_UI + 206);

						strTmp = String.format("%d", ansNumCode[i][j]);
						dercorationTex[i][j].setString(strTmp);
					}
				}
			}

		}

	}

	public void removeZoomDecoration() {

		// Every sprite is set to null after removal, so haveAnyZoom and onZoomCancelClicked see
		// the close-up as closed, and addZoomDecoration can rebuild it.
		if (myZoomDoor != null) {
			myZoomDoor.removeFromParentAndCleanup(true);
			myZoomDoor = null;
		}

		for (int i = 0; i < 2; i++) {
			if (myZoomDecoration[i] != null) {
				myZoomDecoration[i].removeFromParentAndCleanup(true);
				myZoomDecoration[i] = null;
			}

			if (myZoomDecorationTitle[i] != null) {
				myZoomDecorationTitle[i].removeFromParentAndCleanup(true);
				myZoomDecorationTitle[i] = null;
			}
		}

		for (int h = 0; h < NUM_DIGI2; h++) {
			for (int g = 0; g < NUM_MAXCODE; g++) {
				if (dercorationTex[h][g] != null) {
					dercorationTex[h][g].removeFromParentAndCleanup(true);
					dercorationTex[h][g] = null;
				}
			}
		}
	}

	public void showCodePanel(boolean show) {

		setViewButton(show);

		myZoomBg.setVisible(show);
		myZoomPanel.showCodePanel(show);

	}


	public void showbook(boolean show) {

		setViewButton(show);
		myZoomBg.setVisible(show);
		
		// The same isZooming flag is shared with showhins, so closing either close-up clears it.
		isZooming = show;
		myZoomBook.setVisible(show);
		myZoomBookHins.setVisible(show);
		// The item-box background at the book's slot is shown or hidden together with the
		// close-up. ccTouchesEnded uses that visibility to open or close the book.
		itemBoxOnBG[bookPos].setVisible(show);

	}

	public void showhins(boolean show) {

		setViewButton(show);
		myZoomBg.setVisible(show);
		isZooming = show;
		
		myZoomHins.setVisible(show);
		myZoomHinsBG.setVisible(show);
		itemBoxOnBG[hinsPos].setVisible(show);
		
	}
	

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		boolean haveZoomBool = haveAnyZoom();

		if (GameOver == false) {

			if (gameFinish == false) {

				// Taps are handled only while no close-up is open. In scene 2 the memo is tested
				// before the panel; in scene 1 the beads are tested before the book.
				if (myToiletNode[SCENE_2].getVisible() && myPanel.getVisible() && haveZoomBool == false) {
					if (hins.getVisible() && Util.onTouchSprite(hins, touchLocation)) {
						// The slot is read before setitemWithID fills it, so hinsPos names the
						// slot the memo lands in (item id 1).
						hinsPos = getTheFirstEmptyItemBoxIndex();
						setitemWithID("itm_memo-hd.png", 1,getTheFirstEmptyItemBoxIndex(), true);
						hins.setVisible(false);
						return true;
					}
					if (Util.onTouchSprite(myPanel, touchLocation)) {
						showCodePanel(true);
						return true;
					}
				}

				if (myToiletNode[SCENE_1].getVisible() && myDecoration.getVisible() && haveZoomBool == false) {
					if (Util.onTouchSprite(myDecoration, touchLocation)) {
						showZoomDecoration(true);
						return true;
					}
					
					if (book.getVisible() && Util.onTouchSprite(book, touchLocation)) {

						// Same order as for the memo: the slot is recorded before it is filled,
						// and the book takes item id 2.
						bookPos = getTheFirstEmptyItemBoxIndex();
						setitemWithID("itm_book-hd.png", 2, getTheFirstEmptyItemBoxIndex(), true);
						book.setVisible(false);
						return true;
					}	
				}

			}
		}

		// Any touch not taken above goes to the base layer, and the method still returns true.
		super.ccTouchesBegan(event);

		return true;
	}

	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {

		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		// Once the base layer reports a touch on the opened door, the bead decoration is hidden.
		if ((myDoorStatus == DOOR_OPENED) && haveTouchDoor == true && (myDecoration.getVisible() == true)) {
			myDecoration.setVisible(false);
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

		// Both hide calls always run and clear isZooming. The code panel and the bead close-up are
		// closed only if their sprites exist.
		showbook(false);
		showhins(false);
		
		if (myZoomPanel.mySprite != null) {
			showCodePanel(false);
		}
		
		if (myZoomDoor != null) {
			showZoomDecoration(false);
		}

		super.onZoomCancelClicked(Sender);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		if (gameFinish == true)
			return true;

		if (GameOver == false) {
			
			// Opens the book, or failing that the memo, when its item-box background is visible
			// and nothing else is zoomed. Either close-up closes again once that background turns
			// invisible.
			if (itemBoxOnBG[bookPos].getVisible() && haveAnyZoom() == false) {
				showbook(true);
			}
			else if (itemBoxOnBG[hinsPos].getVisible() && haveAnyZoom() == false) {
				showhins(true);
			}

			if (itemBoxOnBG[bookPos].getVisible() == false && myZoomBook.getVisible()) {
				showbook(false);
			}
			
			if (itemBoxOnBG[hinsPos].getVisible() == false && myZoomHins.getVisible()) {
				showhins(false);
			}

		}
		
		return super.ccTouchesEnded(event);

	}

	public void winGame() {
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	@Override
	public void tick(float dt) {

		super.tick(dt);
		
		// Checked every frame. A full match while the panel is not animating fades the panel out,
		// closes the zoom view and wins the room.
		if (myZoomPanel != null && myZoomPanel.mySprite != null && myZoomPanel.isALLMatch() == true
				&& myZoomPanel.isAnimating == false) {

			myZoomPanel.runFadeOut();
			setViewButton(false);
			myZoomBg.setVisible(false);
			winGame();

		}

	}

}
