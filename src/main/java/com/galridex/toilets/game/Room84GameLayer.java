/*
 * Runs a toilet escape room puzzle on top of RoomGameLayer. The player takes a memo from the blue
 * locker and an eraser from the wash stand, zooms the memo and erases decoy letters until four
 * fixed letters remain. Four color buttons on a sliding panel must then be set to the order those
 * letters show. A matching setting slides the panel down to reveal a silver key, and using the key
 * on the locked door wins. The memo layout and the answer are generated once, on the first memo
 * zoom, and kept in gened, ans and each letter's user data; touch handlers check erasing, pickups,
 * the panel and its buttons in that order before passing to the base layer.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room84GameLayer extends RoomGameLayer {
	
	CCSprite paper;
	CCSprite zoomPaper;
	/**
	 * Item-box index of the memo. It starts at 3 and is replaced by the box the memo lands in on
	 * pickup, so checks on itemBoxOnBG[paperID] read box 3 until then.
	 */
	int paperID;
	/**
	 * Item-box index of the eraser, set the same way as paperID.
	 */
	int eraserID;
	
	CCSprite eraser;
	/**
	 * Letter sprites on the zoomed memo; each one's user data is the slot index into posX/posY
	 * where it is drawn.
	 */
	CCSprite [] hins;
	float [] posX, posY;
	
	CCSprite myColorPanel;
	CCSprite myZoomColorPanel;
	CCSprite myZoom30PanelBase;
	CCMenu menu;
	CCProgressTimer myPwdBar;
	public static int DOOR_X = 236;
	public static int DOOR_Y = 420;
	
	public static int NUM_KEY = 3;
	public static int NUM_CHAR = 15;
	public static int NUM_BTN = 4;
	public static int LIGHT_SPACE_X = 70;
	
	/**
	 * Equals the item ID given to the key in setitemWithID, so touchDoorEvent can recognise the
	 * selected key.
	 */
	public static int SILVER = 5;
	
	/**
	 * True while the slide case is lowered and the key is reachable.
	 */
	boolean isopen;
	public static int HERE  = 1;
	public static int NOT_HERE  = 0;
	boolean isZooming;
	public static int UP = 0;
	public static int RI = 1;
	public static int DO = 2;
	public static int LE = 3;
	/**
	 * Required color index for each button (0 yellow, 1 blue, 2 green, 3 red), filled once when
	 * the memo is first shown.
	 */
	int ans [] = new int [4];
	/**
	 * Item box holding the key, so winGame can remove it.
	 */
	int keyPos;
	
	boolean gened;
	/**
	 * Current color index of each button; it cycles 0..3 and is reset to 0 whenever the panel is
	 * removed.
	 */
	int [] countbtn;
	String [] str_arrow;
	String [] str_btn;
	CCSprite [] myPanelBtn;
	CCSprite [] myBtnArrow;
	CCSprite myKey;
	boolean gotkey; 
	boolean canMove;
	boolean iscleaned;
	
	/**
	 * Set when the memo is zoomed while another zoom is open; the next setZoomPaperVisible call
	 * then leaves myZoomBg and the view buttons alone and clears it.
	 */
	boolean doubleZooming;
	boolean isPaperZooming;
	
	@Override
	public void createGame() {
		setIsAccelerometerEnabled(false);
		haveSpPaper = false;
		isMultiSelectItem = false;
		super.createGame(84);
		
		hins = new CCSprite[NUM_CHAR];
		posX = new float[NUM_CHAR];
		posY = new float[NUM_CHAR];
		str_btn = new String[NUM_BTN];
		str_arrow = new String[NUM_BTN];
		myPanelBtn = new CCSprite[NUM_BTN];
		myBtnArrow = new CCSprite[NUM_BTN];
		countbtn = new int [NUM_BTN];
		
		paperID = 3;
		eraserID = 3;
		
		gened = false;
		isZooming = false;
		
		for(int count = 0; count < NUM_BTN; count++)
			countbtn[count] = 0;

		isopen = false;
		gotkey = false;
		canMove = true;
		isMultiSelectItem = false;
		
		iscleaned = false;
		isPaperZooming = false;
		
		// Runs last because it fills hins, posX, posY, str_btn and str_arrow, which are allocated
		// above.
		stageSetup();
	}
	
	public void stageSetup() {
		setUpLocker(LOCKER_BLUE, LOCKER_BLUE, SCENE_1);
		// The blue locker starts unlocked, so opening it can show the memo without a key.
		isLockerUnlocked[LOCKER_BLUE] = true;
		
		paper = CCSprite.sprite("obj_zoom_memo_inthebox-hd.png");
		paper.setPosition(Util.pos(Util.g_fBaseImageWidth/2, 200));
		addChild(paper, Global.LAYER_UI + 215);
		paper.setVisible(false);
		// HERE marks the memo as still in the locker; touchLocker and touchZoomLocker only show it
		// while this holds.
		paper.setUserData(HERE);
		
		eraser = CCSprite.sprite("obj_zoom_eraser-hd.png");
		eraser.setPosition(236, 402);
		// Attached to the wash stand zoom node, so the eraser shows only inside that zoom.
		myWashStandZoom.addChild(eraser, Global.LAYER_UI + 110);
	
		zoomPaper = CCSprite.sprite("obj_zoom_memo_default-hd.png");
		zoomPaper.setPosition(Util.pos(320, 436));
		addChild(zoomPaper, Global.LAYER_UI + 1001);
		zoomPaper.setVisible(false);
		
		myColorPanel = CCSprite.sprite("obj_colorbtn_panel_toiletside-hd.png");
		myColorPanel.setPosition(Util.pos(512, 604));
		myToiletNode[SCENE_2].addChild(myColorPanel, Global.LAYER_UI + 15);
		
		str_btn[UP] = "yellow"; // 0
		str_btn[RI] = "blue"; // 1
		str_btn[DO] = "green"; // 2
		str_btn[LE] = "red"; // 3
		
		str_arrow[UP] = "up";
		str_arrow[RI] = "right";
		str_arrow[DO] = "down";
		str_arrow[LE] = "left";
		
		// Positions must exist before the letter sprites below are placed.
		genPosition2();
		String fileName; 
		for (int i=0; i<NUM_CHAR;i++) {
				fileName = "obj_zoom_memo_alphabet_" + (i) + "-hd.png";
			hins[i] =  CCSprite.sprite(fileName);
			// Initial placement by array index; on the first memo zoom each letter is moved to the
			// slot stored in its user data.
			hins[i].setPosition(Util.pos(posX[i], posY[i]));
			addChild(hins[i], Global.LAYER_UI + 1002);
			hins[i].setVisible(false);
		}
	}// stageSetup()
	

	
	
	/**
	 * Fills the 15 slot positions. Slots 0, 5, 10 and 14 sit at fixed points on a diagonal from
	 * upper left to lower right. Every other slot is shifted by one shared random offset, tempX in
	 * 0..49 and tempY in 0..19, so the decoy grid moves as a whole each game while the four answer
	 * slots stay put.
	 */
	public void genPosition2() {
		int tempX = (int)(Math.random() * 50);
		int tempY = (int)(Math.random() * 20);
		
		posX[0] = 130;
		posY[0] = Util.g_fBaseImageHeight / 2 + 130;
		
		posX[5] = 280;
		posY[5] = Util.g_fBaseImageHeight / 2 + 20;
		
		posX[10] = 410;
		posY[10] = Util.g_fBaseImageHeight / 2 - 100;
		
		posX[14] = 520;
		posY[14] = Util.g_fBaseImageHeight / 2 - 200;
		
		posX[1] = tempX + 220;
		posY[1] = Util.g_fBaseImageHeight / 2 + 100 + tempY;
		
		posX[2] = tempX + 360;
		posY[2] = Util.g_fBaseImageHeight / 2 + 100  + tempY;
		
		posX[3] = tempX + 500;
		posY[3] = Util.g_fBaseImageHeight / 2 + 100 + tempY;
		
		posX[4] = tempX + 100;
		posY[4] = Util.g_fBaseImageHeight / 2 + 20 + tempY;
		
		posX[6] = tempX + 340;
		posY[6] = Util.g_fBaseImageHeight / 2 + 20 + tempY;
		
		posX[7] = tempX + 480;
		posY[7] = Util.g_fBaseImageHeight / 2 + 20 + tempY;

		posX[8] = tempX + 100;
		posY[8] = Util.g_fBaseImageHeight / 2 - 100 + tempY;
		
		posX[9] = tempX + 220;
		posY[9] = Util.g_fBaseImageHeight / 2 - 100 + tempY;
		
		posX[11] = tempX + 480;
		posY[11] = Util.g_fBaseImageHeight / 2 - 100 + tempY;
		
		posX[12] = tempX + 100;
		posY[12] = Util.g_fBaseImageHeight / 2 - 200 + tempY;
		
		posX[13] = tempX + 280;
		posY[13] = Util.g_fBaseImageHeight / 2 - 200 + tempY;
		
	}
	
	
	/**
	 * Shows or hides the memo zoom with its letters. On the first show it also shuffles the letter
	 * slots and derives ans from where the four non-erasable letters land.
	 */
	public void setZoomPaperVisible(boolean visible) {
		
		// When another zoom is already open, its background is left as it is and only the memo is
		// toggled.
		if(doubleZooming) {
			zoomPaper.setVisible(visible);
			isPaperZooming = visible;
		}
		else {
			myZoomBg.setVisible(visible);
			zoomPaper.setVisible(visible);
			isPaperZooming = visible;
		}
		
		if(visible) {
			// Generated only once, so reopening the memo shows the same layout and the answer
			// stays fixed.
			if(!this.gened) {

				// Each letter's user data is the slot it is drawn at. The slots are rotated by a
				// random start. With startSlot = 3, hins[0] goes to slot 3 and hins[12] wraps to 3 + 12
				// - 15 = 0.
				int startSlot = (int) (Math.random() * NUM_CHAR);
				for(int count = 0; count < NUM_CHAR; count ++) {
					int slot = startSlot + count;
					if(slot > NUM_CHAR - 1)
						slot = startSlot + count - NUM_CHAR;
						// This line runs for every count, whether or not the slot wrapped.
						hins[count].setUserData(slot);
				}

					int p1 = 0, p2 = 0, p3 = 0, p4 = 0;
					// Math.random() * 5 yields 0..4. Each layout picks which of letters 0, 5, 10
					// and 14 go to slots 0, 5, 10 and 14 in turn; layout 1 puts letter 14 at slot
					// 0, 0 at 5, 5 at 10 and 10 at 14.
					int layout = (int) (Math.random() * 5);
					if (layout == 0) {
						p1 = 0;
						p2 = 5;
						p3 = 10;
						p4 = 14;
					}
					if (layout == 1) {
						p1 = 14;
						p2 = 0;
						p3 = 5;
						p4 = 10;
					}
					if (layout == 2) {
						p1 = 10;
						p2 = 0;
						p3 = 14;
						p4 = 5;
					}
					if (layout == 3) {
						p1 = 5;
						p2 = 14;
						p3 = 10;
						p4 = 0;
					}
					if (layout == 4) {
						p1 = 5;
						p2 = 0;
						p3 = 14;
						p4 = 10;
					}
					if (layout == 5) {
						p1 = 0;
						p2 = 14;
						p3 = 10;
						p4 = 5;
					}
					// Moves hins[p1] to slot 0: the letter found there takes hins[p1]'s old slot,
					// so each slot still holds exactly one letter.
					for(int count = 0; count < NUM_CHAR; count ++) {
						if(Integer.parseInt(hins[count].getUserData().toString()) == 0 && hins[count] != hins[p1]) {
							int temp1 = Integer.parseInt(hins[p1].getUserData().toString());
							hins[p1].setUserData(0);
							hins[count].setUserData(temp1);
						}
						
						// Maps the letter at slot 0 to the first button's color: letter 0 gives
						// yellow (0), 5 blue (1), 10 red (3), 14 green (2). Layout 1 therefore
						// gives ans = {2, 0, 1, 3}, which reads green, yellow, blue, red.
						if(p1 == 0)
							ans[0] = 0;
						if(p1 == 5)
							ans[0] = 1;
						if(p1 == 10)
							ans[0] = 3;
						if(p1 == 14)
							ans[0] = 2;
					}
					
					// Same swap for slot 5. hins[p1] already sits at slot 0, so this swap cannot
					// move it.
					for(int count = 0; count < NUM_CHAR; count ++) {
						
						
						if(Integer.parseInt(hins[count].getUserData().toString()) == 5 && hins[count] != hins[p2]) {
							int temp1 = Integer.parseInt(hins[p2].getUserData().toString());
							hins[p2].setUserData(5);
							hins[count].setUserData(temp1);
						}
					
						
						if(p2 == 0)
							ans[1] = 0;
						if(p2 == 5)
							ans[1] = 1;
						if(p2 == 10)
							ans[1] = 3;
						if(p2 == 14)
							ans[1] = 2;
					}
					
					// Same swap for slot 10, leaving slots 0 and 5 as placed.
					for(int count = 0; count < NUM_CHAR; count ++) {
						
						if(Integer.parseInt(hins[count].getUserData().toString()) == 10 && hins[count] != hins[p3]) {
							int temp1 = Integer.parseInt(hins[p3].getUserData().toString());
							hins[p3].setUserData(10);
							hins[count].setUserData(temp1);
						}
				
						
						if(p3 == 0)
							ans[2] = 0;
						if(p3 == 5)
							ans[2] = 1;
						if(p3 == 10)
							ans[2] = 3;
						if(p3 == 14)
							ans[2] = 2;
					}
					
					// Same swap for slot 14, which completes the four answer slots.
					for(int count = 0; count < NUM_CHAR; count ++) {
						if(Integer.parseInt(hins[count].getUserData().toString()) == 14  && hins[count] != hins[p4]) {
							int temp1 = Integer.parseInt(hins[p4].getUserData().toString());
							hins[p4].setUserData(14);
							hins[count].setUserData(temp1);
						}
					
						
						if(p4 == 0)
							ans[3] = 0;
						if(p4 == 5)
							ans[3] = 1;
						if(p4 == 10)
							ans[3] = 3;
						if(p4 == 14)
							ans[3] = 2;
					}
					

				
				gened = true;
			}

			// Positions are reread from each letter's slot every time the memo is shown.
			for(int count = 0; count < NUM_CHAR; count++) {
				hins[count].setPosition(Util.pos(posX[Integer.parseInt(hins[count].getUserData().toString())], posY[Integer.parseInt(hins[count].getUserData().toString())]));
				hins[count].setVisible(true);
			}
		} else {
			for (int i = 0; i < NUM_CHAR; i++) {
				hins[i].setVisible(false);
			}
		}
		
		isMultiSelectItem = true;

		// A pending doubleZooming is used up here: setViewButton is skipped once and the flag is
		// cleared.
		if(doubleZooming)
			doubleZooming = false;
		else 
			setViewButton(visible);
		
	}
	
	
	public void checkPanel(boolean isopen) {
		if(isopen) {
			openPanel();
		}else 
			closePanel();
	}
		
	/**
	 * Slides the case 160 units down, from center +60 to center -100, over 0.9 s. The key is its
	 * child and moves with it. The unlock sound plays only while the key has not been taken.
	 */
	public void openPanel() {
		if(this.canMove ) {
			canMove = false;
			myZoom30PanelBase.runAction(CCMoveTo.action(0.9f, Util.pos(Util.g_fBaseImageWidth / 2, Util.g_fBaseImageHeight/2 - 100)));
			if(!gotkey)
				Global.playEff(Global.EFF_UNLOCK);
			canMove = true; 
		}
			this.isopen = true;
	}
	
	/**
	 * Slides the case back to center +60, which hides the key again.
	 */
	public void closePanel() {
		if(this.canMove) {
			canMove = false; 
			myZoom30PanelBase.runAction(CCMoveTo.action(0.9f, Util.pos(Util.g_fBaseImageWidth / 2, Util.g_fBaseImageHeight/2 + 60)));
			canMove = true; 
			}
		this.isopen = false;
	}

	/**
	 * isZooming mirrors the panel's visibility so haveAnyZoom counts it.
	 */
	public void showColorPanel(boolean visible) {
		this.isZooming = visible;
		
		this.setViewButton(visible);
		myZoomBg.setVisible(visible);
		
		if (visible)
			addColorPanel();
		else
			removeColorPanel(); 
	}

	/**
	 * Builds the zoomed panel sprites fresh on each opening; removeColorPanel tears them down.
	 */
	public void addColorPanel() {
		myZoomColorPanel = CCSprite.sprite("obj_zoom_colorbtn_panel_frame-hd.png");
		myZoomColorPanel.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, Util.g_fBaseImageHeight / 2 + 90));
		this.addChild(myZoomColorPanel,  Global.LAYER_UI + 216 );
		
		myZoom30PanelBase = CCSprite.sprite("obj_zoom_colorbtn_slide_case-hd.png");
		myZoom30PanelBase.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, Util.g_fBaseImageHeight / 2 + 60));
		this.addChild(myZoom30PanelBase, Global.LAYER_UI + 215);
		
		// The key is added as a child of the slide case so it moves with the case, and only until
		// it is taken.
		if(!gotkey) {
			myKey = CCSprite.sprite("itm_key_silver-hd.png");
			myKey.setPosition(myZoom30PanelBase.getContentSize().width / 2 ,
					myZoom30PanelBase.getContentSize().height / 2 + 32 );
			myZoom30PanelBase.addChild(myKey, Global.LAYER_UI + 5);
		}
		
		// STARTX = (160 - 70 * 1.5) * 2 = 110, and buttons are spaced 140 apart, so they sit at x
		// = 110, 250, 390 and 530.
		float STARTX = (160f - LIGHT_SPACE_X * 1.5f ) * 2;
		for (int i=0; i <NUM_BTN;i++) {
			// Every button starts as yellow / up, matching countbtn being 0.
			myPanelBtn[i] = CCSprite.sprite("obj_colorbtn_" + str_btn[0] + "_off-hd.png");
			myPanelBtn[i].setPosition( Util.pos(LIGHT_SPACE_X * i * 2 + STARTX, 560));
			addChild(myPanelBtn[i], Global.LAYER_UI + 217);
			myBtnArrow[i] = CCSprite.sprite("obj_zoom_colorbtn_"+ str_btn[0] +"_up_arrow-hd.png");
			myBtnArrow[i].setPosition(myPanelBtn[i].getPosition());
			addChild(myBtnArrow[i], Global.LAYER_UI + 218);
		}
		
	}
	
	/**
	 * Nulling each reference lets a repeated call skip removal, as happens when
	 * onZoomCancelClicked runs without the panel open.
	 */
	public void removeColorPanel() {
		
		for (int i=0; i <NUM_BTN;i++)
			countbtn[i] = 0;
		
		if (myZoomColorPanel != null) {
			myZoomColorPanel.removeFromParentAndCleanup(true);
			myZoomColorPanel = null;
		}

		if (myZoom30PanelBase!= null) {
			myZoom30PanelBase.removeFromParentAndCleanup(true);
			myZoom30PanelBase = null;
		}
		
		
		for (int i=0; i< NUM_BTN;i++) {
			
			if (myPanelBtn[i] != null) {
				myPanelBtn[i].removeFromParentAndCleanup(true);
				myPanelBtn[i] = null;
			}
			
			if (myBtnArrow[i] != null) {
				myBtnArrow[i].removeFromParentAndCleanup(true);
				myBtnArrow[i] = null;
			}
		}
	}
	
	
	/**
	 * Reports a zoom if the base layer, the color panel or the memo zoom is open.
	 */
	@Override
	public Boolean haveAnyZoom() {

		if (!super.haveAnyZoom() && !this.isZooming && !this.isPaperZooming) {
			return false; 
		}
		else {
			return true;
		}
		
	}
	
	
	/**
	 * Returns true early after a pickup or after opening the panel, so the base layer does not see
	 * that touch; every other touch falls through to super.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		///// zoom part
		 CGPoint touchLocation = CGPoint.ccp(0, 0);
		 touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

			if (!GameOver && !gameFinish) {
				
				// Erasing needs the memo zoom showing and the eraser's item box visible.
				if(itemBoxOnBG[paperID].getVisible() && zoomPaper.getVisible()) {
					if(itemBoxOnBG[eraserID].getVisible()) {
						
						for (int i=0; i<NUM_CHAR;i++) {
							if(Util.onTouchSprite(hins[i], touchLocation)) {
								// Letters 0, 5, 10 and 14 cannot be erased. The opacity check
								// keeps an already faded letter from being faded again.
								if(hins[i] != hins[0] && hins[i] != hins[5] && hins[i] != hins[10] && hins[i] != hins[14] && hins[i].getOpacity() > 0)
									hins[i].runAction(CCFadeOut.action(0.5f));
							}
						}
					}
				}
			
				
				if (paper.getVisible()) {
					if (Util.onTouchSprite(paper, touchLocation)) {
						// With no free item box, the memo stays in the locker and the touch
						// carries on.
						int pos = getTheFirstEmptyItemBoxIndex();
						if (pos != -1) {
							setitemWithID("itm_memo-hd.png", 1, pos, true);
							paper.setVisible(false);
							paper.setUserData(NOT_HERE);
							// From here on, memo checks look at the box the memo was placed in.
							paperID = pos;
							return true;
						}
					}
				}

				if (myWashStandZoomFlag) {
				
					if (eraser.getVisible()) {
						if (Util.onTouchSprite(eraser, touchLocation)) {
							int pos = getTheFirstEmptyItemBoxIndex();
							if (pos != -1) {
								setitemWithID("itm_eraser-hd.png", 2, pos, true);
								eraser.setVisible(false);
								eraser.setUserData(NOT_HERE);
								eraserID = pos;
								return true;
							}
						}
					}
				}
				
				if (myToiletNode[SCENE_2].getVisible()) {
					// The panel opens only when no other zoom is active.
					if(!haveAnyZoom()) {
						if(Util.onTouchSprite(myColorPanel, touchLocation)) {
							showColorPanel(true);
							return true;
						}
					}
				}
				
				if(!gotkey) {
					if(isopen) {
						// The key can be taken only while the case is lowered.
						if(Util.onTouchSprite(myKey, touchLocation)) {
							keyPos = getTheFirstEmptyItemBoxIndex();
							if(keyPos != -1) {
								setitemWithID("itm_key_silver-hd.png", 5, keyPos, true);
								myKey.setVisible(false);
								gotkey = true;
								return true;
							}
						}
					}
				}
			
			
				if (myZoomColorPanel != null && myZoomColorPanel.getVisible()) {
					// Button taps are ignored while the memo zoom covers the panel.
					if(!zoomPaper.getVisible()) {
						for (int i=0;i<NUM_BTN;i++) {
							
							if ( Util.onTouchSprite(myPanelBtn[i], touchLocation)) {
								
								// Each tap advances the color 0→1→2→3→0; str_btn and str_arrow
								// share this index, so color and arrow change together.
								this.countbtn[i]++;
								if (this.countbtn[i] == 4)
									this.countbtn[i] = 0;
								
								String temp = "obj_colorbtn_"+ str_btn[this.countbtn[i]] +"_off-hd.png";
								myPanelBtn[i].setTexture(CCSprite.sprite(temp).getTexture());
								
								myBtnArrow[i].setTexture( CCSprite.sprite("obj_zoom_colorbtn_"+ str_btn[this.countbtn[i]] +"_" + str_arrow[countbtn[i]] + "_arrow-hd.png").getTexture());
								
								// Checked after every tap. The panel opens on a full match and
								// closes as soon as any button changes away from it.
								if(countbtn[0] == ans[0] && countbtn[1] == ans[1] &&countbtn[2] == ans[2] && countbtn[3] == ans[3]) {
									if(!isopen)
										checkPanel(true);
								} else {
									if(isopen)
										checkPanel(false);
								}
							} // if
						}//for 
					} // memo not zoomed
				} // colorbtn visible

				
			}// !gameover && !gamefinish
		super.ccTouchesBegan(event);
		return true;
	} //ccTouchBegan
	
	/**
	 * A locked door only counts as touched inside doorArea. itemSelected is 1-based, since
	 * itemArray is read at itemSelected - 1.
	 */
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		if (myDoorStatus == DOOR_LOCKED) {
			if ( !Util.onTouchSprite(doorArea, touchLocation)) {
				haveTouchDoor = false;
			} 
			else if (itemSelected != -1 && itemArray[itemSelected - 1] == SILVER) {
					winGame();  
					haveTouchDoor = true;
			}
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
		
		super.onZoomCancelClicked(Sender);
	
		paper.setVisible(false);
		isMultiSelectItem = false;
		if(this.zoomPaper.getVisible()) {
			setZoomPaperVisible(false);
			// Hiding the memo's item-box background keeps ccTouchesEnded from reopening the memo
			// zoom.
			itemBoxOnBG[paperID].setVisible(false);
		}
		showColorPanel(false);
		unSelectAllItem();	
	}

	
	/**
	 * For the blue locker, the memo is shown only while the locker is open, its zoom is visible
	 * and the memo has not been taken.
	 */
	@Override
	public int touchLocker(int lockerID, CGPoint touchLocation) {
		int selectLocker = super.touchLocker(lockerID, touchLocation);
		if (selectLocker == LOCKER_BLUE ) {
			if(isLockerOpen[LOCKER_BLUE] && myZoomLocker[LOCKER_BLUE].getVisible()) {
				if(Integer.parseInt(paper.getUserData().toString()) == HERE)
					paper.setVisible(true);
				else {
					paper.setVisible(false);
				}
			} else
				paper.setVisible(false);
		}
		return selectLocker;
	}
	
	
	@Override
	public int touchZoomLocker(int lockerID , CGPoint touchLocation ) {
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);
			
			if(selectLocker != -1 ) {
				if(!isLockerUnlocked[selectLocker]) {
					// A locked locker unlocks when the selected item's ID equals the locker ID;
					// item 0 is then removed.
					if (itemSelected != -1 && itemArray[itemSelected - 1] == selectLocker)
					{
					
						setLockerLock(selectLocker, true);
						removeItem(0);
					}
				} 
				else {
					// Locker 0 shows the memo under the same HERE rule as touchLocker.
					if(selectLocker == 0) {
						if(Integer.parseInt(paper.getUserData().toString()) == HERE)
							paper.setVisible(true);
						else
							paper.setVisible(false);
					}
				}
		}
		
		return selectLocker;
	}
	

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return super.ccTouchesMoved(event);
	}
    
    @Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (!gameFinish) 
		{ 
			if (!GameOver){
				if ( itemBoxOnBG[paperID].getVisible()) {
					// Called on every touch end while the memo's box is visible; the letter layout
					// is still generated only once.
					setZoomPaperVisible(true);
					
					// Set after the call above, so it governs the next setZoomPaperVisible call.
					if(super.haveAnyZoom() || this.isZooming) {
							this.doubleZooming = true;
					}
				}	
				
				// When the memo's box is no longer visible, the memo zoom is closed.
				if(!itemBoxOnBG[paperID].getVisible() && zoomPaper.getVisible()) {
					setZoomPaperVisible(false);	
					isMultiSelectItem = false;	
				}
			}
			
		return super.ccTouchesEnded(event);
			
		}
		return true;
	}

	public void winGame() {
		GameClear = true ; 
		gameFinish = true;
		unLockDoor();
		// Removes the key from the box recorded when it was picked up.
		removeItem(keyPos);
	}

	
	@Override
	public void tick(float f) {
	super.tick(f);
	}

	
}// class
