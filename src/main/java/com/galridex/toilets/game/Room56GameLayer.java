/*
 * Runs the room-56 puzzle on top of RoomGameLayer. The player takes a screwdriver in scene 2 and
 * uses it on the zoomed mirror screw in scene 1, then pulls the mirror off to expose a board,
 * which can be placed on the zoomed calendar. Each open locker shows a two-digit display while it
 * is zoomed; tapping a digit cycles it, and once all eight digits match a fixed table the door
 * unlocks. ccTouchesBegan routes each tap through scene, locker and zoom checks in a fixed order,
 * while the Boolean flags and nullable sprite fields record which pieces exist. Because of those
 * fields, the add and remove helpers can run repeatedly without duplicating sprites.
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
import org.cocos2d.types.CGRect;

public class Room56GameLayer extends RoomGameLayer{
	
	/**
	 * The zoomed mirror, screw and hole are centred horizontally on the base image. The board is
	 * placed at y 406 when the mirror is pulled off, but at ZOOM_MIRROR_Y when the zoom is
	 * reopened.
	 */
	protected static final float	ZOOM_MIRROR_X = Util.g_fBaseImageWidth / 2;
	protected static final float	ZOOM_MIRROR_Y = 450;
	
	protected static final float	CEL_X = 100;
	protected static final float	CEL_Y = 290;
	
	/**
	 * Inventory item IDs, compared with itemArray[itemSelected - 1] to tell which item is active.
	 */
	protected static final int		DIVER_ID = 1;
	protected static final int		BOARD_ID = 2;
	
	protected static final	int IS_OFF = 0;
	protected static final	int	IS_ON = 1;
	
	/**
	 * Entered digits, indexed [locker][digit position], each kept in 0..9 by the wrap in
	 * ccTouchesBegan.
	 */
	protected	int[][]		lockpsd = new int[4][2];
	// mirror
	protected 	CCSprite	myZoomMir;
	protected 	CCSprite	myZoomMirHole;
	protected 	CCSprite	myZoomMirScrew;
	protected	CCSprite	myZoomTap;
	protected	CCSprite	myMirScrew;
	protected	CCSprite	myDriver;
	protected	CCSprite	myBoard;
	protected	CCSprite	myZoomBoard;
	protected	CCSprite	myZoomCalender;
	protected	CCSprite	myKey;
	protected	CCSprite	myTransmitter;
	/**
	 * Index 0 is the left digit and 1 the right; both exist only while a locker's contents are
	 * shown.
	 */
	protected	CCLabelAtlas[]	myDigi = new CCLabelAtlas[2];
	protected	CCSprite	myCalender;
	/**
	 * Floor copy of the mirror, shown when the mirror is pulled off and hidden again when tapped.
	 */
	protected	CCSprite	myDropMirror;
	
	// flag
	protected	Boolean		isBoardHere;
	/**
	 * These are boxed Booleans compared with == true, so each must be set in createGame before a
	 * touch arrives, or unboxing a null throws.
	 */
	protected	Boolean		isBoardON;
	protected	Boolean		isMirrorOFF;
	protected	Boolean		isScrewOFF;
	protected	Boolean		isMirrHere;
	protected	Boolean		isMirrorZoom;
	
	protected Boolean onMoveFlag;
	protected CGPoint lastLocation;
	
	/**
	 * Locker whose digits are shown, or -1 after a zoom is cancelled; digit taps are ignored at
	 * -1. As an int field it starts at 0.
	 */
	int		currentLockerID;
	
	public Room56GameLayer() {
	}
	
	@Override
	public void createGame() {
		isMirrHere = true;
		isMirrorZoom = false;
		isMirrorOFF = false;
		isScrewOFF = false;
		isBoardHere = true;
		isBoardON = false;
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		
		isEnableZoomTowel = false;
		isEnableCarpet = false;
	
		lastLocation = new CGPoint();
		onMoveFlag = false;
		
		// stageSetup runs after the base setup because it attaches sprites to the myToiletNode
		// scene nodes.
		super.createGame(56);
		
		stageSetup();
	}
	
	public void	stageSetup() {
		// Resets every digit to 0 so the displays start at zero on each setup.
		for (int i=0;i<4;i++) {
			for (int j=0;j<2;j++) {
				lockpsd[i][j] = 0;
			}
		}
		
		myDriver = CCSprite.sprite("obj_screwdriver-hd.png");
		myDriver.setPosition(Util.pos(Util.g_fBaseImageWidth / 2 + 210,210));
		myToiletNode[SCENE_2].addChild(myDriver,Global.LAYER_UI + 8);
		
		myDropMirror = CCSprite.sprite("obj_mirror_on_the_floor-hd.png");
		myDropMirror.setPosition(Util.pos(WASH_STAND_X + 24,WASH_STAND_Y - 114));
		myToiletNode[SCENE_1].addChild(myDropMirror,Global.LAYER_UI + 15);
		myDropMirror.setVisible(false);

		myMirScrew = CCSprite.sprite("obj_mirror_screw-hd.png");
		myMirScrew.setPosition(Util.pos(MIRROR_X,MIRROR_Y));
		myToiletNode[SCENE_1].addChild(myMirScrew,Global.LAYER_UI + 20);
		
		myCalender = CCSprite.sprite("obj_calender-hd.png");
		myCalender.setPosition(Util.pos(MIRROR_X + 70,MIRROR_Y + 20));
		myToiletNode[SCENE_2].addChild(myCalender,Global.LAYER_UI + 10);
		
		// Each locker is placed with itself as its own ID, blue and green in scene 1, red and
		// yellow in scene 2, and each is flagged unlocked at once.
		setUpLocker(LOCKER_BLUE, LOCKER_BLUE, SCENE_1);
		isLockerUnlocked[LOCKER_BLUE] = true;
		setUpLocker(LOCKER_RED, LOCKER_RED, SCENE_2);
		isLockerUnlocked[LOCKER_RED] = true;
		setUpLocker(LOCKER_GREEN, LOCKER_GREEN, SCENE_1);
		isLockerUnlocked[LOCKER_GREEN] = true;
		setUpLocker(LOCKER_YELLOW, LOCKER_YELLOW, SCENE_2);
		isLockerUnlocked[LOCKER_YELLOW] = true;
	}
	@Override 
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		// Converted to GL coordinates so the point matches sprite positions.
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		if (GameOver == false) {
			// Scene objects react only while no zoom is open. Each hit returns true, so the base
			// class never sees that tap.
			if ((myToiletNode[SCENE_2].getVisible() == true) &&(haveAnyZoom() == false)) {
				// play each scene
				Boolean isDriverflag = false;
				if (myDriver != null) {
					isDriverflag = myDriver.getVisible();
				}
				// Taking the screwdriver adds DIVER_ID to the inventory; myDriver becomes null,
				// which the visibility check above guards against.
				if ((isDriverflag == true) && (Util.onTouchSprite(myDriver, touchLocation) == true)) {
					setitemWithID("itm_screwdriver-hd.png", DIVER_ID, 0, true);
					
					myDriver.removeFromParentAndCleanup(true);
					myDriver = null;
					return true;
				}
				Boolean isCalenderflag = false;
				if (myCalender != null) {
					isCalenderflag = myCalender.getVisible();
				}
				if (isCalenderflag == true && Util.onTouchSprite(myCalender, touchLocation) == true) {
					showCalender(true);
					return true;
				}
			}
			else if((myToiletNode[SCENE_1].getVisible() == true) && (haveAnyZoom() == false)) {
				Boolean isMirrorflag = false;
				if (myMirror != null) isMirrorflag = myMirror.getVisible();
				if (isMirrorflag && Util.onTouchSprite(myMirror, touchLocation)) {
                     showZoomMirror(true);
						return true;
					}

				Boolean isDropMirrorflag = false;
				if (myDropMirror != null) {
					isDropMirrorflag = myDropMirror.getVisible();
				}
				// Tapping the fallen mirror puts it back, and clearing isMirrorOFF makes the next
				// mirror zoom recreate myZoomMir. isScrewOFF is not reset, so the screw stays
				// gone.
				if (isDropMirrorflag && Util.onTouchSprite(myDropMirror, touchLocation)) {
					myDropMirror.setVisible(false);
					myMirror.setTexture(CCSprite.sprite("obj_mirror-hd.png").getTexture());
					isMirrorOFF = false;

					return true;
				}
			}
			
			// when in locker view
			for (int i=0;i<2;i++) {
				if (myDigi[i] != null) {
					if (onTouchSpriteLabel(myDigi[i], touchLocation) && currentLockerID != -1) {
						lockpsd[currentLockerID][i]++;
						if (lockpsd[currentLockerID][i] > 9) {
							lockpsd[currentLockerID][i] = 0;
						}
						
						myDigi[i].setString(String.format("%d", lockpsd[currentLockerID][i]));
						
						if (checkPsd()) {
							winGame();
						}
						
						return true;
					}
				}
			}
			
			// With the board selected, tapping the zoomed calendar places the board and consumes
			// the item; the sprite is created only if missing.
			if(myZoomCalender != null && itemSelected != -1 && itemArray[itemSelected - 1] == BOARD_ID) {
				if (Util.onTouchSprite(myZoomCalender, touchLocation) == true) {
					if(myZoomBoard == null) {
						myZoomBoard = CCSprite.sprite("obj_zoom_calender_board-hd.png");
						myZoomBoard.setPosition(myZoomCalender.getPosition());
						addChild(myZoomBoard,Global.LAYER_UI + 116);
					}
					removeItem(itemSelected - 1);
					isBoardON = true;
					
					return true;
				}
			}
			// zoom mirror
			if(isMirrorZoom) {
				if(itemSelected != -1) {
					if(itemArray[itemSelected - 1] == DIVER_ID && myZoomMirScrew.getVisible() && Util.onTouchSprite(myZoomMirScrew, touchLocation) == true) {
						myZoomMirScrew.removeFromParentAndCleanup(true);
						myZoomMirScrew = null;
						removeItem(itemSelected - 1);
						isScrewOFF = true;
						
						myMirScrew.removeFromParentAndCleanup(true);
						myMirScrew = null;
						return true;
					}
				}
				else {
					if(myZoomMirScrew == null && myZoomMir != null && Util.onTouchSprite(myZoomMir, touchLocation) == true) {
						myZoomMir.removeFromParentAndCleanup(true);
						myZoomMir = null;
						isMirrorOFF = true;
						myDropMirror.setVisible(true);
						// Layer 111 puts the board between the hole (110) and the mirror (112).
						myMirror.setTexture(CCSprite.sprite("obj_mirror_holes-hd.png").getTexture());
						
						if (myBoard == null && isBoardHere == true) {
							myBoard = CCSprite.sprite("obj_calender_board-hd.png");
							myBoard.setPosition(Util.pos(ZOOM_MIRROR_X,406));
							addChild(myBoard, Global.LAYER_UI + 111);
						}
						return true;
					}
					else if(isBoardHere && myZoomMir == null && myBoard != null) {
						if (Util.onTouchSprite(myBoard, touchLocation) == true) {
							myBoard.removeFromParentAndCleanup(true);
							myBoard = null;
							isBoardHere = false;
							setitemWithID("itm_calender_board-hd.png",BOARD_ID, IS_OFF, true);
							
							return true;
						}
					}
				}
			}
		}
		
		// Taps not consumed above go to the base layer.
		return super.ccTouchesBegan(event);
	}
	
	/**
	 * Converts the touch into the label's own space and tests it against a rectangle from (0,0) to
	 * the content size, so the label's position and scale are accounted for.
	 */
	public static Boolean onTouchSpriteLabel(CCLabelAtlas sp, CGPoint pt) {
		CGPoint	 nodeClickPos = new CGPoint();
		
		nodeClickPos = sp.convertToNodeSpace(pt);
		
		CGRect spriteBb = CGRect.make(0, 0, sp.getContentSize().width, sp.getContentSize().height);
		
		return CGRect.containsPoint(spriteBb, nodeClickPos) ? true : false;
	}
	
	/**
	 * Builds the zoom from the flags: the mirror unless it was pulled off, the screw unless
	 * removed, the tap and hole always, and the board only when the mirror is off and the board
	 * not yet taken.
	 */
	public void addZoomMirror() {
        if(myZoomMir == null && isMirrorOFF == false) {
        	myZoomMir = CCSprite.sprite("obj_zoom_mirror-hd.png");
        	myZoomMir.setPosition(Util.pos( ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
        	addChild(myZoomMir,Global.LAYER_UI + 112);
        }
        
        if(myZoomTap == null ) {
        	myZoomTap = CCSprite.sprite("obj_zoom_mirror_washstand_hundle-hd.png");
        	myZoomTap.setPosition(Util.pos( Util.g_fBaseImageWidth / 2,90 + myZoomTap.getContentSize().height / 2));
        	addChild(myZoomTap,Global.LAYER_UI + 112);
        }
        
        if(myZoomMirScrew == null && isScrewOFF == false) {
        	myZoomMirScrew = CCSprite.sprite("obj_zoom_mirror_screw-hd.png");
        	myZoomMirScrew.setPosition(Util.pos( ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
        	addChild(myZoomMirScrew,Global.LAYER_UI + 114);
        }
        
        if(myZoomMirHole == null) {
        	myZoomMirHole = CCSprite.sprite("obj_zoom_mirror_hole-hd.png");
        	myZoomMirHole.setPosition(Util.pos( ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
        	addChild(myZoomMirHole,Global.LAYER_UI + 110);
        }
        
        if (myBoard == null && isBoardHere == true && myZoomMir == null) {
			myBoard = CCSprite.sprite("obj_calender_board-hd.png");
			myBoard.setPosition(Util.pos( ZOOM_MIRROR_X,ZOOM_MIRROR_Y));
			addChild(myBoard, Global.LAYER_UI + 111);
		}
	}
	
	/**
	 * Nulls each field so addZoomMirror rebuilds from the flags. isBoardHere is untouched, so an
	 * untaken board reappears next time.
	 */
	public void removeMirror() {
		if (myZoomMir != null) {
			myZoomMir.removeFromParentAndCleanup(true);
			myZoomMir = null;
		}
		if (myZoomTap != null) {
			myZoomTap.removeFromParentAndCleanup(true);
			myZoomTap = null;
		}
        if (myZoomMirScrew != null) {
        	myZoomMirScrew.removeFromParentAndCleanup(true);
        	myZoomMirScrew = null;
        }
        if (myZoomMirHole != null) {
        	myZoomMirHole.removeFromParentAndCleanup(true);
        	myZoomMirHole = null;
        }
        if (myBoard != null) {
        	myBoard.removeFromParentAndCleanup(true);
        	myBoard = null;
        }
	}
	
	public void	showZoomMirror(Boolean flag) {
		// Set first, so haveAnyZoom reports the zoom while the buttons and wall are toggled.
		isMirrorZoom = flag;
		
		setViewButton(flag);
		myZoomWall.setVisible(flag);
	
		if (flag) addZoomMirror();
		else removeMirror();
	}
	
	public void addLockerContent(int lockerID) {
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		if (myTransmitter == null) {
			myTransmitter = CCSprite.sprite("obj_zoom_laser_transmitter1-hd.png");
			myTransmitter.setPosition(Util.pos( 320,436));
			addChild(myTransmitter,Global.LAYER_UI + 115);
		}
		
		for (int i=0;i<2;i++) {
			if (myDigi[i] == null) {
				myDigi[i] = CCLabelAtlas.label("", "txt_red_digital_number-hd.png", 46, 60, '0');
				float	index = 1.0f;
				if (i == 0) index = -1.0f;
				
				// index -1 puts digit 0 at transmitter x + 40, and index 1 puts digit 1 at x + 80,
				// both 12 up; glyphs are 46 by 60, starting at '0'.
				myDigi[i].setPosition(myTransmitter.getPosition().x + 60.0f + 20.0f * index, myTransmitter.getPosition().y + 12.0f);
				addChild(myDigi[i],Global.LAYER_UI + 116);
				
				myDigi[i].setString(String.format("%d",lockpsd[lockerID][i]));
			}
		}
	}
	
	public void removeLockerContent() {
		if (myTransmitter != null) {
			myTransmitter.removeFromParentAndCleanup(true);
			myTransmitter = null;
		}
		for (int i=0;i<2;i++) {
			if (myDigi[i] != null) {
				myDigi[i].removeFromParentAndCleanup(true);
				myDigi[i] = null;
			}
		}
	}
	
	public void		showLockerContent(Boolean flag, int lockID) {
		if (flag) addLockerContent(lockID);
		else	removeLockerContent();
	}
	
	@Override
	public Boolean haveAnyZoom() {
		// True when either the base zoom or the mirror zoom is open, which blocks scene taps in
		// ccTouchesBegan.
		if ((super.haveAnyZoom() == false) && (isMirrorZoom == false)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public void	onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		
		if (isMirrorZoom) showZoomMirror(false);
		// Stops digit taps until a locker is opened again.
		currentLockerID = -1;
		
		if (myTransmitter != null) showLockerContent(false, 0);
		if (myZoomCalender != null) showCalender(false);
	}
	
	@Override
	public int touchLocker(int lockerID, CGPoint  touchLocation) {
		int selectLocker = super.touchLocker(lockerID, touchLocation); 
		if (selectLocker >= 0 && isLockerOpen[selectLocker] == true) {
			// The myTransmitter == null check matters because addLockerContent only creates
			// missing digits, so a shown display would keep the previous locker's values.
			if (myZoomLocker[selectLocker].getVisible() == true && myTransmitter == null) {
				showLockerContent(true, selectLocker);
				currentLockerID = selectLocker;
			}
 		}
		return	selectLocker;
	}
	
	@Override
	public int touchZoomLocker(int lockerID, CGPoint  touchLocation) {
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);
		if (selectLocker >= 0 && isLockerOpen[selectLocker] == true && myTransmitter == null) {
			showLockerContent(true, selectLocker);
			currentLockerID = selectLocker;
		}
		return	selectLocker;
	}
	
	/**
	 * Toggles the shared zoom wall and view buttons, then builds or tears down the calendar zoom.
	 */
	public void showCalender(Boolean flag) {
		myZoomWall.setVisible(flag);
		setViewButton(flag);
		
		if (flag) addZoomCalender();
		else	removeCalender();
	}
	
	public void addZoomCalender() {
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		if (myZoomCalender == null) {
			myZoomCalender = CCSprite.sprite("obj_zoom_calender-hd.png");
			myZoomCalender.setPosition(Util.pos( 320,440));
			addChild(myZoomCalender,Global.LAYER_UI + 115);
		}
		
		if (myZoomBoard == null && isBoardON) {
			myZoomBoard = CCSprite.sprite("obj_zoom_calender_board-hd.png");
			myZoomBoard.setPosition(myZoomCalender.getPosition());
			addChild(myZoomBoard,Global.LAYER_UI + 116);
		}
	}
	
	public void	removeCalender() {
		if (myZoomCalender != null) {
			myZoomCalender.removeFromParentAndCleanup(true);
			myZoomCalender = null;
		}
		if (myZoomBoard != null) {
			myZoomBoard.removeFromParentAndCleanup(true);
			myZoomBoard = null;
		}
		
		// Closing the calendar returns a placed board to the inventory, so the board stays there
		// only while this view is open.
		if (isBoardON) {
			isBoardON = false;
			setitemWithID("itm_calender_board-hd.png", BOARD_ID, 0, true);
		}
	}
	
	@Override 
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation =  CCDirector.sharedDirector().convertToGL(CGPoint.ccp( event.getX(), event.getY())); 
		
		// The first move of a drag seeds lastLocation; ccTouchesEnded clears the flag so the next
		// drag starts fresh.
		if (onMoveFlag == false) {
			onMoveFlag = true;
			lastLocation = touchLocation;
		}
		
		CGPoint.ccpSub(touchLocation, lastLocation);
		lastLocation = touchLocation;
		
		return super.ccTouchesMoved(event);
	}
	
	@Override 
	public boolean ccTouchesEnded(MotionEvent event) {		
		CGPoint touchLocation = new CGPoint();
		touchLocation =  CCDirector.sharedDirector().convertToGL(CGPoint.ccp( event.getX(), event.getY()));
		
		
		onMoveFlag = false;
	
		return super.ccTouchesEnded(event);
	}
	
	/**
	 * Compares all eight digits with the fixed table and returns false at the first mismatch.
	 */
	public Boolean checkPsd() {
		int ans[][] = new int[4][2];
		ans[0][0] = 0;
		ans[0][1] = 4;
		ans[1][0] = 2;
		ans[1][1] = 6;
		ans[2][0] = 1;
		ans[2][1] = 3;
		ans[3][0] = 3;
		ans[3][1] = 0;
		
		for (int i=0;i<4;i++) {
			for (int j=0;j<2;j++) {
				if (ans[i][j] != lockpsd[i][j]) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Marks the game cleared and finished, then unlocks the door through the base layer.
	 */
	public void	winGame() {
		GameClear = true;
		gameFinish = true;
		
		unLockDoor();
	}
	@Override
	public void tick(float dt) {
		super.tick(dt);
	}

}
