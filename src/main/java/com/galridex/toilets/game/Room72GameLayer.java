/*
 * Runs a colour-ball puzzle room: three white balls are picked up as items, recoloured by touching
 * paint cans or the cuttlefish while selected, and dropped into three holes, and the door unlocks
 * once the holes hold yellow, red and black in that order. createGame sets flags and allocates
 * arrays, runs the base setup, then stageSetup places the sprites. ccTouchesBegan tries the chest
 * paper, the chest, the cuttlefish, then ball and hole handling, and falls back to the base class.
 * Colours are int codes kept in sprite user data and mixed by addition in changeColor.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class Room72GameLayer extends RoomGameLayer {
	
	/**
	 * Chest states stored in myChest user data; LOCKED is only the start value, and the touch
	 * toggle treats any value other than OPENED as shut.
	 */
	protected static final int LOCKED = 0;
	protected static final int CLOSED = 1;
	protected static final int OPENED = 2;
	
	/**
	 * Whether the paper still lies in the chest, stored in myPaper user data.
	 */
	protected static final int NOT_HERE = 0;
	protected static final int HERE = 1;
	
	/**
	 * EMPTY marks a hole with no ball. The codes are chosen so two primaries add up to their mix:
	 * cyan 4 plus yellow 6 gives green 10, cyan 4 plus magenta 8 gives blue 12, yellow 6 plus
	 * magenta 8 gives red 14, and white 0 plus a colour leaves that colour.
	 */
	protected static final int EMPTY = -1;	// empty
	protected static final int COL_W = 0;	// white
	protected static final int COL_C  = 4;	// cyan
	protected static final int COL_M  = 8;	// magenta
	protected static final int COL_Y  = 6;	// yellow
	protected static final int COL_G  = 10;	// green
	protected static final int COL_B  = 12;	// blue
	protected static final int COL_R  = 14;	// red
	protected static final int COL_D  = 18;	// black		
	
	/**
	 * Item ID of the paper; ball items get IDs 0 to 2, and runInkEffect tells the two kinds apart
	 * by that range.
	 */
	protected static final int PAPER_ID = 7;
	
	/**
	 * Indexes into myCan; the cyan slot stays null, so the can loop in ccTouchesBegan skips nulls.
	 */
	protected static final int NUM_CAN = 4;
	protected static final int CAN_W = 0;
	protected static final int CAN_C  = 1;
	protected static final int CAN_M  = 3;
	protected static final int CAN_Y  = 2;	
	
	protected static final int NUM_BAll = 3;

	
	/**
	 * Colour code each hole must hold, by hole index, for checkBallHole to report a win.
	 */
	protected static final int[] ansOrder = {COL_Y, COL_R, COL_D};
	protected CCSprite[]  myCan;
	protected CCSprite   myChest; 
	protected CCSprite   myPaper; 
	protected CCSprite[] myBall;
	protected CCSprite[] myBallHole;
	
	protected CCSprite myZoomWashWater;
	protected CCSprite myWashWater;
	protected CCSprite myCuttlefish;
	protected CCSprite myHint;
	protected CCSprite myInk;
	protected CCSprite myBlackScreen;
	/**
	 * Incremented each time a ball is picked up from the scene.
	 */
	protected int ballcount;
	
	/**
	 * Set by runInkEffect and cleared by removeInk, so the cuttlefish can't restart the ink while
	 * it is still playing.
	 */
	protected boolean isAnimate;
	
	
	@Override
	public void createGame() {
		setIsTouchEnabled(true);
		setIsAccelerometerEnabled(false);
		
		this.isAnimate = false;
		this.ballcount = 0;		
		this.haveSpPaper = true;
		this.isMultiSelectItem = false;
		this.enableWashPort = false;		// wash port is not used in this room
		// Allocated before the base setup so stageSetup can fill them afterwards.
		this.myBall = new CCSprite[NUM_BAll];
		this.myCan = new CCSprite[NUM_CAN];
		this.myBallHole = new CCSprite[NUM_BAll];
		
		super.createGame(72);
		// Runs after the base setup because it adds children to inherited scene, zoom-toilet and
		// wash-stand nodes.
		stageSetup();
		
		setWashStandPortStatus(WASH_STAND_PORT_CLOSE);
		
		myZoomPaper.setTexture(CCSprite.sprite("obj_bonus_item_black_paper_zoom-hd.png").getTexture());
		
	}


	/**
	 * Places the sprites, storing each one's colour or state as user data: cans carry their paint
	 * colour, holes start EMPTY, the chest starts LOCKED and the paper starts HERE but hidden
	 * until the chest opens.
	 */
	public void stageSetup() {
		
		/** Hint */
		myHint = CCSprite.sprite("obj_colorball_hint2-hd.png");		
		myHint.setPosition(Util.pos(244, 600));
		myToiletNode[SCENE_1].addChild(myHint, Global.LAYER_UI+8);
		
		/** Paint cans */
		myCan[CAN_M] = CCSprite.sprite("obj_canned_paint_magenta-hd.png");		
		myCan[CAN_M].setPosition(Util.pos(146, 190));
		myToiletNode[SCENE_2].addChild(myCan[CAN_M], Global.LAYER_UI+20);
		myCan[CAN_M].setUserData(COL_M);

		// No cyan can in this room; the null is skipped when cans are tested.
		myCan[CAN_C] = null;
		
		myCan[CAN_Y] = CCSprite.sprite("obj_canned_paint_yellow-hd.png");		
		myCan[CAN_Y].setPosition(Util.pos(180, 190));
		myToiletNode[SCENE_1].addChild(myCan[CAN_Y], Global.LAYER_UI+20);
		myCan[CAN_Y].setUserData(COL_Y);

		myCan[CAN_W] = CCSprite.sprite("obj_canned_paint_white-hd.png");
		myCan[CAN_W].setPosition(Util.pos(574, 160));
		myToiletNode[SCENE_2].addChild(myCan[CAN_W], Global.LAYER_UI+20);
		myCan[CAN_W].setUserData(COL_W);
		
		/** Chest & Paper */
		myChest = CCSprite.sprite("obj_small_chest_close-hd.png");		
		myChest.setPosition(Util.pos(364, 360));
		myToiletNode[SCENE_1].addChild(myChest, Global.LAYER_UI+22);
		myChest.setUserData(LOCKED);
		
		myPaper = CCSprite.sprite("obj_small_chest_open_with_paper-hd.png");		
		myPaper.setPosition(Util.pos(364, 360));
		myToiletNode[SCENE_1].addChild(myPaper, Global.LAYER_UI+23);
		myPaper.setUserData(HERE);	// use userData for flag(HERE or NOT_HERE)
		myPaper.setVisible(false);
		
		/** Colored balls */
		myBall[0] = CCSprite.sprite("obj_colorball_white_on_the_small_chest-hd.png");		
		myBall[0].setPosition(Util.pos(350, 460));
		myToiletNode[SCENE_1].addChild(myBall[0], Global.LAYER_UI+23);		
		
		myBall[1] = CCSprite.sprite("itm_colorball_white-hd.png");		
		myBall[1].setPosition(Util.pos(330, 524));
		myToiletNode[SCENE_2].addChild(myBall[1], Global.LAYER_UI+15);		
		
		myBall[2] = CCSprite.sprite("obj_zoom_toilet_floatingball-hd.png");		
		myBall[2].setPosition(myZoomToilet.getContentSize().width/2 + 2,
							  myZoomToilet.getContentSize().height/2 - 8);
		myZoomToilet.addChild(myBall[2], Global.LAYER_UI+5);
		// Bobs the floating ball 3 units up and back down, one second each way, forever.
		myBall[2].runAction(CCRepeatForever.action(
				CCSequence.actions(
						CCMoveBy.action(1, CGPoint.ccp(0, 3)),
						CCMoveBy.action(1, CGPoint.ccp(0, -3))
				)));	
		
		
		/** Ball holes */
		myBallHole[0] = CCSprite.sprite("obj_colorball_set_empty-hd.png");
		myBallHole[0].setPosition(Util.pos(44, 324));
		myToiletNode[SCENE_1].addChild(myBallHole[0], Global.LAYER_UI+15);
		myBallHole[0].setUserData(-1);
		
		myBallHole[1] = CCSprite.sprite("obj_colorball_set_empty-hd.png");
		myBallHole[1].setPosition(Util.pos(90, 500));
		myToiletNode[SCENE_2].addChild(myBallHole[1], Global.LAYER_UI+15);
		myBallHole[1].setUserData(-1);
		
		myBallHole[2] = CCSprite.sprite("obj_colorball_set_empty-hd.png");
		myBallHole[2].setPosition(Util.pos(520, 580));
		myBallHole[2].setFlipX(true);
		myToiletNode[SCENE_2].addChild(myBallHole[2], Global.LAYER_UI+15);
		myBallHole[2].setUserData(-1);
		
		
		/** Wash water */
		myWashWater = CCSprite.sprite("obj_washstand_storing_water-hd.png");		
		myWashWater.setPosition(Util.pos(WASH_STAND_X, WASH_STAND_Y));
		myToiletNode[SCENE_1].addChild(myWashWater, Global.LAYER_UI+15);
		
		myZoomWashWater = CCSprite.sprite("obj_zoom_charged_hotwater-hd.png");		
		myZoomWashWater.setPosition(myWashStandZoom.getContentSize().width/2, 
									myWashStandZoom.getContentSize().height/2);
		myWashStandZoom.addChild(myZoomWashWater, Global.LAYER_UI+10);
		
		myCuttlefish = CCSprite.sprite("obj_zoom_cuttlefish_in_washstand-hd.png");		
		myCuttlefish.setPosition(myWashStandZoom.getContentSize().width/2, 
								 myWashStandZoom.getContentSize().height/2);
		myWashStandZoom.addChild(myCuttlefish, Global.LAYER_UI+11);
		

	}
	
	public void runInkEffect() {
		isAnimate = true;
		// Both overlays are built on demand; removeInk sets them to null, so each run starts from
		// fresh sprites.
		if (myBlackScreen == null) {		
			myBlackScreen = CCSprite.sprite("bg_zoom-hd.png");
			myBlackScreen.setAnchorPoint(CGPoint.ccp(0.5f,0));
			myBlackScreen.setPosition(Util.pos(Util.g_fBaseImageWidth/2,100));
			myBlackScreen.setScaleY(1.5f);
			addChild(myBlackScreen, Global.LAYER_UI+100);
			myBlackScreen.setOpacity(0);
		}
		
		if (myInk == null) {		
			myInk = CCSprite.sprite("obj_zoom_squid_ink-hd.png");
			myInk.setPosition(Util.pos(362,444));
			addChild(myInk, Global.LAYER_UI+101);
			myInk.setOpacity(0);
			myInk.setScale(0.01f);
		}
		// These two sequences run at once on the ink: it fades in while growing to scale 10 in
		// 0.25 s, then fades out while sliding 140 down over 1.25 s.
		myInk.runAction(CCSequence.actions(
				CCFadeIn.action(0.25f),
				CCFadeOut.action(1.25f)));
		myInk.runAction(CCSequence.actions(
				CCScaleTo.action(0.25f, 10),
				CCMoveBy.action(1.25f, Util.pos(0,-140))));
					// The black screen waits 0.25 s until the ink is full size, fades in for 0.05
					// s, holds 0.5 s and fades out over 2 s, so removeInk is called 2.8 s after
					// the start.
					myBlackScreen.runAction(CCSequence.actions(
				CCDelayTime.action(0.25f),
				CCFadeIn.action(0.05f),
				CCDelayTime.action(0.5f),
				CCFadeOut.action(2f),
				CCCallFunc.action(this, "removeInk")				
				));
		// itemSelected is one-based with -1 meaning none; a selected ball turns black, while
		// selected paper is saved as Paper8 = 1 so setChestOpen won't show it again, then
		// consumed.
		if (itemSelected != -1) {
			if (itemArray[itemSelected-1]<3) {
				changeColor(itemBox[itemSelected-1], COL_D);
				unSelectItem(itemSelected-1);
			}	else if (itemArray[itemSelected-1] == PAPER_ID) {
				Toilets.getInstance().mDataManager.saveData("Paper8",1);
				runPaperAnimation();
				removeItem(itemSelected-1);
			}
		}
		
	}
	
	/**
	 * Callback at the end of the black-screen sequence; it frees both overlays and lets the
	 * cuttlefish be touched again.
	 */
	public void removeInk() {
		if (myInk != null) {
			myInk.removeFromParentAndCleanup(true);
			myInk = null;
		}
		if (myBlackScreen != null) {
			myBlackScreen.removeFromParentAndCleanup(true);
			myBlackScreen = null;
		}
		
		isAnimate = false;		
	}
	
	
	/**
	 * Once a door touch leaves the door open, the chest drops from z +22 to +12 within its node,
	 * below the +15 sprites that share it.
	 */
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {			
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);			
		if (haveTouchDoor) {				
			if ( myDoorStatus == DOOR_OPENED ) {
				myChest.getParent().reorderChild(myChest,Global.LAYER_UI + 12);
			}
		}
		return haveTouchDoor;
	}
	
	
	/**
	 * Toggles the chest texture and state; the paper is shown only while it is still in the chest
	 * and the saved Paper8 flag isn't 1.
	 */
	public void setChestOpen(Boolean flag) {
		if (flag) {
			myChest.setUserData(OPENED);
			myChest.setTexture(CCSprite.sprite("obj_small_chest_open-hd.png").getTexture());		
			// show paper if neccessary
			if (((Integer)myPaper.getUserData()).hashCode() == CLOSED) {
				int tmp = Toilets.getInstance().mDataManager.getData("Paper8",0);
				if (tmp != 1) {
					myPaper.setVisible(true);
				}
			}							
		} else {
			myChest.setTexture(CCSprite.sprite("obj_small_chest_close-hd.png").getTexture());							
			myChest.setUserData(CLOSED);
			// Hide paper if necessary
			if (((Integer)myPaper.getUserData()).hashCode() == CLOSED ) {
				if (myPaper.getVisible()) {
					myPaper.setVisible(false);											
				}
			}
		}
	}	
	
	
	/** Override TouchBegan */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Converts the touch from view coordinates to GL space to match the sprite positions.
		CGPoint touchPosition = CGPoint.zero();
		touchPosition = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));				

		// touch on paper.
		if (myPaper.getParent().getVisible() &&
			myPaper.getVisible() &&
			!haveAnyZoom()) {
			
			if (Util.onTouchSprite(myPaper, touchPosition)) {				
				if (((Integer)myPaper.getUserData()).hashCode() == CLOSED) {
					
					// The paper goes to the first free slot and is shrunk to 0.2 because its zoom
					// image is used as the item picture.
					int itmPaperPos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("obj_zoom_toilet_paper-hd.png", PAPER_ID, itmPaperPos, true);
					itemBox[itmPaperPos].setScale(0.2f);
					
					myPaper.setVisible(false);
					myPaper.setUserData(NOT_HERE);
					return true;
				}
			}
		}
		
		// touch on chest
		if (!haveAnyZoom() && myDoorStatus == DOOR_CLOSED) {						
			if (Util.onTouchSprite(myChest, touchPosition)) {																						
				if (((Integer)myChest.getUserData()).hashCode() == OPENED) {
					setChestOpen(false);
				} else {
					setChestOpen(true);
				}
								
				return true;				
			}						
			
		}
		
		
		if (myWashStandZoom.getVisible()) {						
			if (Util.onTouchSprite(myCuttlefish, touchPosition)) {
				if (myCuttlefish.getVisible() && !isAnimate) {
					runInkEffect();
					return true;
				}										
			}																					
		}
		
		// The paper, chest and cuttlefish checks above still work after the game ends; ball and
		// hole handling below does not.
		if (GameOver || gameFinish) {
			return super.ccTouchesBegan(event);
		}
		
		int selectedColor;
		
		// Touch ball
		if (itemSelected == -1) {
			for (int i=0;i<NUM_BAll;i++) {					
				if (myBall[i].getParent().getVisible()) {
					// only the zoomed toilet's ball can be picked while a zoom is shown
					if (myBall[i].getParent() != myZoomToilet && haveAnyZoom()) {
						// This also skips the hole check for the same index.
						continue;
					}
					if ( Util.onTouchSprite(myBall[i], touchPosition) ) {										
						if (myBall[i].getVisible()) {
							myBall[i].setVisible(false);
							// The ball index becomes its item ID and it takes the first free slot.
							int ballSlot = getTheFirstEmptyItemBoxIndex();
							setitemWithID("itm_colorball_white-hd.png", i, ballSlot, true);
							itemBox[ballSlot].setUserData(COL_W);
							ballcount++;								
							return true;
						}
					}					
				}
				
				// Touching a filled hole takes its ball back as an item in its stored colour.
				if ( Util.onTouchSprite(myBallHole[i], touchPosition)) {
					if (((Integer)myBallHole[i].getUserData()).hashCode() != EMPTY) {
						myBallHole[i].setTexture(CCSprite.sprite("obj_colorball_set_empty-hd.png").getTexture());
						
						// Only the first three slots are searched, and the ball's item ID becomes
						// its slot index j, which stays below 3 as runInkEffect expects.
						for (int j=0;j<3;j++) {					
							if (itemBox[j] == null) {
								String colorName = getColorName(((Integer) myBallHole[i].getUserData()).hashCode());
								String ballFile = "itm_colorball_"+colorName+"-hd.png";
								setitemWithID(ballFile, j, j, true);
								
								if (((Integer) myBallHole[i].getUserData()).hashCode() == COL_D) {
									// Black balls are shown as a gray tint of their image.
									ccColor3B gray = new ccColor3B(50,50,50);
									itemBox[j].setColor(gray);
								} else {
									ccColor3B white = new ccColor3B(255,255,255);
									itemBox[j].setColor(white);
								}
								
								itemBox[j].setUserData(((Integer) myBallHole[i].getUserData()).hashCode());
								
								myBallHole[i].setUserData(EMPTY);
								
								return true;
							}
						}			
					}
				}
				
			}
			
		// Something is selected.	
		} else {
			// With an item selected and no zoom open, a touch either paints it at a can or places
			// it in an empty hole.
			if(!haveAnyZoom()) {
				
				for (int i=0;i<NUM_CAN; i++) {				
					if (myCan[i] != null) {
						if (myCan[i].getParent().getVisible()) {
							if (Util.onTouchSprite(myCan[i], touchPosition)) {
								if (myCan[i].getVisible()) {
									
									// The can's user data is its colour, so the yellow can passes
									// 6 to changeColor.
									selectedColor = myCan[i].getUserData().hashCode();
									changeColor(itemBox[itemSelected-1], selectedColor);
									unSelectItem(itemSelected-1);
									return true;
								}
							}
						}
					}
				}
				
				for (int i=0;i<NUM_BAll; i++) {				
					if (myBallHole[i].getParent().getVisible()) {
						if ( Util.onTouchSprite(myBallHole[i], touchPosition) ) {
							// Only an EMPTY hole accepts a ball; a filled one is ignored here.
							if (myBallHole[i].getVisible() && ((Integer)myBallHole[i].getUserData()).hashCode() == EMPTY) {
								
								String colorName = getColorName(((Integer) itemBox[itemSelected-1].getUserData()).hashCode());
								
								String ballFile = "obj_colorball_set_"+colorName+"-hd.png";
								
								// get color number
								int tmp = ((Integer) itemBox[itemSelected-1].getUserData()).hashCode();									
								if (tmp == COL_D) {
									ccColor3B gray = new ccColor3B(50,50,50);
									myBallHole[i].setColor(gray);										
								} else {
									ccColor3B white = new ccColor3B(255,255,255);
									myBallHole[i].setColor(white);
								}
								
								// Placing a ball stores its colour in the empty hole, and
								// the item is removed.
								myBallHole[i].setUserData(tmp);	
								myBallHole[i].setTexture(CCSprite.sprite(ballFile).getTexture());
						
								removeItem(itemSelected-1);			
								
								// Checked after every placement, so the room is won as soon as the
								// last correct ball goes in.
								if (checkBallHole()) {
									winGame();
								}
								
								return true;
							}
						}
					}
				}
				
			}
		}
		
		return super.ccTouchesBegan(event);			
	}
	
	
	/**
	 * Mixes the colour code stored in the ball item with the given colour, then updates its user
	 * data, tint and texture; touching a can with the ball's own colour changes nothing.
	 */
	public void changeColor(CCSprite ballItem, int color) {
		int ballColor = ((Integer)ballItem.getUserData()).hashCode();
		int newColor = ballColor;
		if (ballColor != color) {
			// White and black replace any colour outright.
			if (color == COL_W) {
				newColor = COL_W;
			} else if (color == COL_D) {				
				newColor = COL_D;				
			} else if (ballColor <= 8) {										
				newColor = ballColor + color;				
			} else if (ballColor < 18) {
				if (ballColor == COL_R) {
					if (color == COL_C) newColor = COL_D;
				} else if (ballColor == COL_G) {
					if (color == COL_M) newColor = COL_D;
				} else if (ballColor == COL_B) {
					if (color == COL_Y) newColor = COL_D;
				}
			}					
			
			ballItem.setUserData(newColor);
			
			String colorName = getColorName(newColor);
			
			if (newColor == COL_D) {
				ccColor3B gray = new ccColor3B(50,50,50);
				ballItem.setColor(gray);
			} else {
				ccColor3B white = new ccColor3B(255,255,255);
				ballItem.setColor(white);
			}
			
			String newColorFile = "itm_colorball_" + colorName + "-hd.png";				
			ballItem.setTexture(CCSprite.sprite(newColorFile).getTexture());
		}			
	}
	
	
	/**
	 * Maps a colour code to the word used in image file names, returning an empty string for codes
	 * not listed.
	 */
	public String getColorName(int color) {
		String colorName = "";
		switch(color) {
		case COL_C:
			colorName = "cyan";
			break;
		case COL_G:
			colorName = "green";
			break;
		case COL_M:
			colorName = "magenta";
			break;
		case COL_Y:
			colorName = "yellow";
			break;
		case COL_B:
			colorName = "blue";
			break;
		case COL_R:
			colorName = "red";
			break;
		case COL_W:
			colorName = "white";
			break;
		case COL_D:
			colorName = "black";
			break;
		}
		return colorName;
	}
	
	
	/**
	 * Compares each hole's stored code with ansOrder; for example holes holding 6, 14 and 18
	 * return true, and an EMPTY hole (-1) fails at once.
	 */
	public Boolean checkBallHole() {
		for (int i=0;i<NUM_BAll;i++) {
			if (((Integer)myBallHole[i].getUserData()).hashCode() != ansOrder[i]) {
				return false; 
			}
		}
		return true;
	}
	
	
	/**
	 * Marks the room cleared and finished and unlocks the door; the finished flag stops further
	 * ball and hole handling in ccTouchesBegan.
	 */
	public void winGame() {
		GameClear = true;		
		gameFinish = true;
		unLockDoor();									
	}
	
	/**
	 * No room-specific per-frame work; it only calls the base tick.
	 */
	@Override
	public void tick(float dt) {
		super.tick(dt);
	}	
	
}
