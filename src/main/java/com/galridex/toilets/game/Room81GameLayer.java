/*
 * Runs a paint-mixing puzzle room. The player collects two white balls, dips them in cyan, yellow,
 * magenta or white cans, and places them in two wall holes or in a four-slot pipe. Colors are
 * additive integer codes kept as sprite user data. changeColor, getColorName and the tint rules
 * turn each code into a texture and a shade. ccTouchesBegan does the work: with nothing selected
 * it moves balls from the floor, the holes or the top of the pipe into the item box, and with an
 * item selected it paints the ball at a can or drops it in a hole or the pipe. Yellow then red in
 * the holes, or dark, green, blue, red pushed into the pipe, calls winGame, which unlocks the
 * door.
 */
package com.galridex.toilets.game;

import android.util.Log;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class Room81GameLayer extends RoomGameLayer {
	CCSprite containerBG;
	CCSprite container;
	CCSprite myHint;
	CCSprite[] myBall;
	CCSprite[] myCan;
	CCSprite[] myBallHole;
	CCSprite[] ansBall;
	boolean getWallBall1 = false;
	boolean getWallBall2 = false;
	int ballsInPipe;

	public static int NUM_MYBAll = 2;
	public static int NUM_BAll = 4;
	public static int NUM_CAN = 4;
	public static int NUM_BALL_HOLE = 2;

	public static int EMPTY = -1;

	/**
	 * These are indexes into myCan, not color codes. Each can's user data holds the matching COL_
	 * value, and that value is what changeColor receives.
	 */
	public static int CAN_W = 0;
	public static int CAN_Y = 2;
	public static int CAN_M = 3;
	public static int CAN_C = 1;

	/**
	 * The codes are chosen so that any two different primaries give a distinct sum above COL_M:
	 * cyan+yellow = 10 (green), cyan+magenta = 12 (blue), yellow+magenta = 14 (red), and all three
	 * give 18 (dark). White is 0, so adding a primary to white yields that primary.
	 */
	public static int COL_W = 0;
	public static int COL_Y = 6;
	public static int COL_C = 4;
	public static int COL_M = 8;
	public static int COL_G = COL_C + COL_Y;
	public static int COL_R = COL_M + COL_Y;
	public static int COL_B = COL_C + COL_M;
	public static int COL_D = COL_C + COL_Y + COL_M;

	int[] ansOrder = { COL_Y, COL_R, COL_D };

	/**
	 * Set when myBall[i] has been picked up, so each floor ball can be taken only once even though
	 * its hidden sprite stays in the scene.
	 */
	boolean balltook[] = new boolean[NUM_MYBAll];

	public static int DOOR_X = 236;
	public static int DOOR_Y = 420;


	/**
	 * Raised each time a ball is lifted out of a wall hole into the item box.
	 */
	int ballcount;

	@Override
	public void createGame() {
		setIsAccelerometerEnabled(false);
		haveSpPaper = false;
		isMultiSelectItem = false;
		isEnableToiletRug = true;
		super.createGame(81);

		myBall = new CCSprite[NUM_MYBAll];
		myCan = new CCSprite[NUM_CAN];
		ansBall = new CCSprite[NUM_BAll];
		myBallHole = new CCSprite[NUM_BAll];
		// Number of balls now in the pipe, from 0 to NUM_BAll. The next ball goes to
		// ansBall[ballsInPipe].
		ballsInPipe = 0;

		// initball must follow stageSetup. It fills both holes with white, and the touch code
		// parses each hole's user data, which stageSetup leaves unset.
		stageSetup();

		initball();
	}

	public void stageSetup() {
		myHint = CCSprite.sprite("obj_colororder-hd.png");
		myHint.setPosition(Util.pos(466, 440));
		myToiletNode[SCENE_2].addChild(myHint, Global.LAYER_UI + 8);

		// Magenta and white cans sit in SCENE_2, cyan and yellow in SCENE_1. A can only responds
		// when its parent scene is visible.
		myCan[CAN_M] = CCSprite.sprite("obj_canned_paint_magenta-hd.png");
		myCan[CAN_M].setPosition(Util.pos(146, 190));
		myToiletNode[SCENE_2].addChild(myCan[CAN_M], Global.LAYER_UI + 20);
		myCan[CAN_M].setUserData(COL_M);

		myCan[CAN_C] = CCSprite.sprite("obj_canned_paint_cyan-hd.png");
		myCan[CAN_C].setPosition(Util.pos(506, 166));
		myToiletNode[SCENE_1].addChild(myCan[CAN_C], Global.LAYER_UI + 20);
		myCan[CAN_C].setUserData(COL_C);

		myCan[CAN_Y] = CCSprite.sprite("obj_canned_paint_yellow-hd.png");
		myCan[CAN_Y].setPosition(Util.pos(180, 190));
		myToiletNode[SCENE_1].addChild(myCan[CAN_Y], Global.LAYER_UI + 20);
		myCan[CAN_Y].setUserData(COL_Y);

		myCan[CAN_W] = CCSprite.sprite("obj_canned_paint_white-hd.png");
		myCan[CAN_W].setPosition(Util.pos(574, 160));
		myToiletNode[SCENE_2].addChild(myCan[CAN_W], Global.LAYER_UI + 20);
		myCan[CAN_W].setUserData(COL_W);

		myBall[0] = CCSprite.sprite("itm_colorball_white-hd.png");
		myBall[0].setPosition(Util.pos(360, 200));
		myToiletNode[SCENE_1].addChild(myBall[0], Global.LAYER_UI + 20);
		myBall[0].setUserData(COL_W);

		// The second ball lives on the zoomed toilet view, not on a scene node, so it can only be
		// reached while that zoom is shown.
		myBall[1] = CCSprite.sprite("obj_zoom_toilet_floatingball-hd.png");
		myBall[1].setPosition(myZoomToilet.getContentSize().width/2 + 4,
				myZoomToilet.getContentSize().height/2  - 16);
		myZoomToilet.addChild(myBall[1], Global.LAYER_UI + 5);
		myBall[1].setUserData(COL_W);
	
		myBallHole[0] = CCSprite.sprite("obj_colorball_set_empty-hd.png");
		myBallHole[0].setPosition(Util.pos(44, 324));
		myToiletNode[SCENE_1].addChild(myBallHole[0], Global.LAYER_UI + 15);

		myBallHole[1] = CCSprite.sprite("obj_colorball_set_empty-hd.png");
		myBallHole[1].setPosition(Util.pos(90, 500));
		myToiletNode[SCENE_2].addChild(myBallHole[1], Global.LAYER_UI + 15);

		// Pipe slots 0 to 3 sit at y 320, 360, 400 and 440 with rising z-order and stay hidden
		// until a ball is pushed. The COL_W user data keeps getUserData non-null before first use.
		ansBall[0] = CCSprite.sprite("obj_colorball_white-hd.png");
		ansBall[0].setPosition(Util.pos(360, 320));
		myToiletNode[SCENE_1].addChild(ansBall[0], Global.LAYER_UI + 15);
		ansBall[0].setUserData(COL_W);
		ansBall[0].setVisible(false);

		ansBall[1] = CCSprite.sprite("obj_colorball_white-hd.png");
		ansBall[1].setPosition(Util.pos(360, 360));
		myToiletNode[SCENE_1].addChild(ansBall[1], Global.LAYER_UI + 16);
		ansBall[1].setUserData(COL_W);
		ansBall[1].setVisible(false);

		ansBall[2] = CCSprite.sprite("obj_colorball_white-hd.png");
		ansBall[2].setPosition(Util.pos(360, 400));
		myToiletNode[SCENE_1].addChild(ansBall[2], Global.LAYER_UI + 17);
		ansBall[2].setUserData(COL_W);
		ansBall[2].setVisible(false);

		ansBall[3] = CCSprite.sprite("obj_colorball_white-hd.png");
		ansBall[3].setPosition(Util.pos(360, 440));
		myToiletNode[SCENE_1].addChild(ansBall[3], Global.LAYER_UI + 18);
		ansBall[3].setUserData(COL_W);
		ansBall[3].setVisible(false);

		// The pipe art is at z LAYER_UI + 19, above the slot balls (15 to 18), and its background
		// is at 14, below them, so the balls show between the two layers.
		container = CCSprite.sprite("obj_ballpipe-hd.png");
		container.setPosition(Util.pos(360, 390));
		myToiletNode[SCENE_1].addChild(container, Global.LAYER_UI + 19);

		containerBG = CCSprite.sprite("obj_ballpipe_bg-hd.png");
		containerBG.setPosition(Util.pos(360, 390));
		myToiletNode[SCENE_1].addChild(containerBG, Global.LAYER_UI + 14);
		

	}

	public void initball() {
		myBallHole[0].setUserData(COL_W);
		// The texture is swapped on the existing hole sprite. The temporary CCSprite only serves
		// to load the image, a pattern used for every recolor below.
		myBallHole[0].setTexture(CCSprite.sprite("obj_colorball_set_white-hd.png").getTexture());
		
		myBallHole[1].setUserData(COL_W);
		myBallHole[1].setTexture(CCSprite.sprite("obj_colorball_set_white-hd.png").getTexture());
	
	}

	/**
	 * This override and the ones through onZoomCancelClicked only forward to RoomGameLayer.
	 * haveAnyZoom is consulted in ccTouchesBegan to block floor taps while a zoom view is open.
	 */
	@Override
	public Boolean haveAnyZoom() {
		return super.haveAnyZoom();
	}

	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		return super.touchDoorEvent(touchLocation);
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
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Android reports touches with a top-left origin, so convertToGL turns them into cocos2d
		// coordinates before any hit test.
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		// Once winGame sets gameFinish, every puzzle tap skips straight to the base handler.
		if (!GameOver && !gameFinish) {
			// When set, itemSelected is 1-based, hence itemBox[itemSelected - 1] in the selected
			// branch.
			if (itemSelected == -1) { // No selected items
				for (int i = 0; i < NUM_MYBAll; i++) {
					// Ball 1 hangs on myZoomToilet and is tappable only while that zoom is
					// visible. Ball 0 is on a scene node and is tappable only when no zoom is
					// open.
					if (myBall[i].getParent().getVisible()
							&& (myBall[i].getParent() == myZoomToilet || !haveAnyZoom())) {
						if (Util.onTouchSprite(myBall[i], touchLocation)
								&& (balltook[i] == false)) {
							myBall[i].setVisible(false);
							// temp is read before setitemWithID fills that slot, so it names the
							// box the ball lands in. The two floor balls use item IDs 0 and 1.
							int temp = super.getTheFirstEmptyItemBoxIndex();

							setitemWithID("itm_colorball_white-hd.png", i,
									super.getTheFirstEmptyItemBoxIndex(), true);
							itemBox[temp].setUserData((Integer) COL_W);
							balltook[i] = true;
							return true;
						}
					}
				}
				// Both passes test hole 0 and then hole 1 by fixed index. i only changes the item
				// ID, i + 2, and the first hit returns.
				for (int i = 0; i < NUM_BALL_HOLE; i++) {
					if (myToiletNode[SCENE_1].getVisible()) {
						if (Util.onTouchSprite(myBallHole[0], touchLocation)) {
							// EMPTY (-1) marks a bare hole. A filled hole hands its ball to the
							// first null item box slot.
							if(Integer.parseInt(myBallHole[0].getUserData().toString()) != EMPTY) {
								myBallHole[0].setTexture(CCSprite.sprite("obj_colorball_set_empty-hd.png").getTexture());
								for (int j = 0; j < MAXITEM; j++) {
									if (itemBox[j] == null) {
										String colorName = getColorName(Integer.parseInt(myBallHole[0].getUserData().toString()));
										String ballFile = "itm_colorball_" + colorName + "-hd.png";
										Log.i("aaaaa", ballFile);
										setitemWithID(ballFile, i + 2, j,true);
										// getColorName gives dark (18) the white texture, so dark
										// is shown by tinting to 50,50,50. Any other color resets
										// the tint to 255,255,255 in case the sprite was dark
										// before.
										if(Integer.parseInt(myBallHole[0].getUserData().toString()) == COL_D) {
											ccColor3B darkColor = new ccColor3B(50, 50, 50);
											itemBox[j].setColor(darkColor);
										}
										else {
											ccColor3B lightColor = new ccColor3B(255, 255, 255);
											itemBox[j].setColor(lightColor);
										}
										// The color code moves from the hole to the item and the
										// hole becomes EMPTY, so a later drop with a selected ball
										// can refill it.
										itemBox[j].setUserData(myBallHole[0].getUserData());
										myBallHole[0].setUserData(EMPTY);
										ballcount++;
										return true;
									}
								}
							}
						}
					}
					// Same steps as for hole 0, for the hole placed in SCENE_2.
					if (myToiletNode[SCENE_2].getVisible()) {
						if (Util.onTouchSprite(myBallHole[1], touchLocation)) {
							if(Integer.parseInt(myBallHole[1].getUserData().toString()) != EMPTY) {
								myBallHole[1].setTexture(CCSprite.sprite("obj_colorball_set_empty-hd.png").getTexture());
								for (int j = 0; j < MAXITEM; j++) {
									if (itemBox[j] == null) {
										String colorName = getColorName(Integer.parseInt(myBallHole[1].getUserData().toString()));
										String ballFile = "itm_colorball_" + colorName + "-hd.png";
										Log.i("aaaaa", ballFile);
										setitemWithID(ballFile, i + 2, j,true);
										if(Integer.parseInt(myBallHole[1].getUserData().toString()) == COL_D) {
											ccColor3B darkColor = new ccColor3B(50, 50, 50);
											itemBox[j].setColor(darkColor);
										}
										else {
											ccColor3B lightColor = new ccColor3B(255, 255, 255);
											itemBox[j].setColor(lightColor);
										}
										itemBox[j].setUserData(myBallHole[1].getUserData());
										myBallHole[1].setUserData(EMPTY);

										ballcount++;
										return true;
									}
								}
							}
						}
					}
					if (Util.onTouchSprite(container, touchLocation)
							&& container.getParent().getVisible()) {
						// The pipe works as a stack, so a tap hands back only the ball added last,
						// at ballsInPipe - 1.
						if( ballsInPipe != 0){
							for (int j = 0; j < MAXITEM; j++) {
								if (itemBox[j] == null) {
									String colorName = getColorName( (Integer) ansBall[ballsInPipe - 1].getUserData());
									String ballFile = "itm_colorball_" + colorName + "-hd.png";							
									int tmp = (Integer) ansBall[ballsInPipe - 1].getUserData();
									// Pipe balls get item ID ballsInPipe + 5, which is 6 for the
									// lowest slot and 9 for the top one.
									setitemWithID(ballFile,ballsInPipe + 5, j, true);
									if(tmp == COL_D) {
										ccColor3B darkColor = new ccColor3B(50, 50, 50);
										itemBox[j].setColor(darkColor);
									}
									else {
										ccColor3B lightColor = new ccColor3B(255, 255, 255);
										itemBox[j].setColor(lightColor);
									}
									itemBox[j].setUserData(ansBall[ballsInPipe - 1].getUserData());
									// The slot is marked EMPTY and hidden before the count drops,
									// so the next push reuses it.
									ansBall[ballsInPipe - 1].setUserData(EMPTY);
									ansBall[ballsInPipe - 1].setVisible(false);
									ballsInPipe -= 1;
									return true;
								}
							}
						}
					}
				}
			} else { //=========== Selected Items
				// Cans, holes and the pipe accept a selected item only when no zoom view is open.
				if (!haveAnyZoom()) {
					for (int i = 0; i < NUM_CAN; i++) {
						if (myCan[i].getParent().getVisible()) {
							if (Util.onTouchSprite(myCan[i], touchLocation)) {
								if (myCan[i].getVisible()) {
									// The selected ball is recolored in place with the can's COL_
									// code, then deselected but kept in the item box.
									changeColor(itemBox[itemSelected - 1], (Integer) myCan[i].getUserData());
									unSelectItem(itemSelected - 1);
									return true;
								}

							}
						}
					}
					for (int i = 0; i < NUM_BALL_HOLE; i++) {
						if (myBallHole[i].getParent().getVisible()) {
							// A ball can only go into an empty hole. A filled hole must first be
							// emptied by tapping it with nothing selected.
							if((Integer)myBallHole[i].getUserData() == EMPTY){
								if (Util.onTouchSprite(myBallHole[i], touchLocation)) {
									if (myBallHole[i].getVisible()) {
										// The hashCode of a boxed Integer equals its int value, so
										// this is the same color code that is read as tmp below.
										String colorName = getColorName(itemBox[itemSelected - 1].getUserData().hashCode());
										String ballFile = "obj_colorball_set_" + colorName+ "-hd.png";
										int tmp = (Integer) itemBox[itemSelected - 1].getUserData();
										if(tmp == COL_D) {
											ccColor3B darkColor = new ccColor3B(50, 50, 50);
											myBallHole[i].setColor(darkColor);
										}
										else {
											ccColor3B lightColor = new ccColor3B(255, 255, 255);
											myBallHole[i].setColor(lightColor);
										}
										myBallHole[i].setUserData(tmp);
										myBallHole[i].setTexture(CCSprite.sprite(ballFile).getTexture());
										
										// The ball leaves the item box. checkBallHole runs after
										// each drop, so the win fires once both holes are right,
										// whichever is filled last.
										removeItem(itemSelected - 1);
										if (checkBallHole()) {
											winGame();
										}
										return true;
									}
								}
							}
						}
					}
					// The pipe only holds NUM_BAll balls
					if (Util.onTouchSprite(container, touchLocation)
							&& container.getParent().getVisible()
							&& ballsInPipe < NUM_BAll) {
						// Pushing mirrors popping: slot ballsInPipe takes its texture, tint and
						// code from the item, and then the count rises.
						String colorName = getColorName( (Integer) itemBox[itemSelected - 1].getUserData());
						String ballFile = "obj_colorball_" + colorName + "-hd.png";
						int tmp = (Integer) itemBox[itemSelected - 1].getUserData();
						if(tmp == COL_D) {
							ccColor3B darkColor = new ccColor3B(50, 50, 50);
							ansBall[ballsInPipe].setColor(darkColor);
						}
						else {
							ccColor3B lightColor = new ccColor3B(255, 255, 255);
							ansBall[ballsInPipe].setColor(lightColor);
						}
						ansBall[ballsInPipe].setUserData(tmp);
						ansBall[ballsInPipe].setTexture(CCSprite.sprite(ballFile).getTexture());
						ansBall[ballsInPipe].setVisible(true);
						ballsInPipe += 1;
						removeItem(itemSelected - 1);
						// Read from slot 3 down to 0, the win needs red, blue, green and dark.
						// With the mixing rules, that means pushing dark, green, blue and then
						// red.
						if (ballsInPipe == NUM_BAll
								&& (Integer) ansBall[3].getUserData() == COL_R 
								&& (Integer) ansBall[2].getUserData() == COL_B
								&& (Integer) ansBall[1].getUserData() == COL_G
								&& (Integer) ansBall[0].getUserData() == COL_D) {
							winGame();
						}
						return true;
					}

				}
			}
		}

		// Taps that no branch above handled reach the base layer's handler. The method returns
		// true either way.
		super.ccTouchesBegan(event);
		return true;
	}

	/**
	 * Mixes a can into a ball: a white can resets the ball to white, a white or primary ball adds
	 * the can's code, and a secondary ball turns dark only with its missing primary. For example,
	 * yellow 6 with cyan 4 gives green 10, red 14 with cyan 4 gives dark 18, red 14 with yellow 6
	 * stays red, and dark 18 stays dark with any primary. A can matching the ball's color changes
	 * nothing.
	 */
	public void changeColor(CCSprite ballItem, int color) {
		int ballColor = (Integer) ballItem.getUserData();
		int newColor = ballColor;
		String colorName;
		if (ballColor != color) {
			if(color == COL_W) {
				newColor = COL_W;
			}
			else if(ballColor <= COL_M) {
				newColor = ballColor + color;
			}
			else {
				if(ballColor < COL_D) {
					if(ballColor == COL_R){
						if(color == COL_C) {
							newColor = COL_D;
						}
					}
					else if(ballColor == COL_G) {
						if(color == COL_M) {
							newColor = COL_D;
						}
					}
					else if(ballColor == COL_B) {
						if(color == COL_Y) {
							newColor = COL_D;
						}
					}
				}
			}
			// User data, tint and texture are rewritten whenever the two colors differ, even when
			// the mix leaves the color unchanged.
			ballItem.setUserData(newColor);
			colorName = getColorName(newColor);
			if(newColor == COL_D) {				
				ccColor3B darkColor = new ccColor3B(50, 50, 50);
				ballItem.setColor(darkColor);
			}
			else {
				ccColor3B lightColor = new ccColor3B(255, 255, 255);
				ballItem.setColor(lightColor);
			}
			String newColorFile = "itm_colorball_" + colorName + "-hd.png";
			ballItem.setTexture(CCSprite.sprite(newColorFile).getTexture());

		}

	}
	/**
	 * Maps a color code to the name used in the ball image files. Dark (18) maps to white because
	 * it is drawn as a tinted white ball, and any unlisted code gives null.
	 */
	public String getColorName(int color) {
		String colorName = null;
		switch (color) {
		case 0: {
			colorName = "white";
			break;

		}
		case 4: {
			colorName = "cyan";
			break;
		}

		case 6: {
			colorName = "yellow";
			break;
		}

		case 8: {

			colorName = "magenta";

			break;
		}

		case 10: {
			colorName = "green";
			break;
		}
		case 12: {
			colorName = "blue";
			break;
		}
		case 14: {
			colorName = "red";
			break;
		}

		case 18: {
			colorName = "white";
			break;
		}
		}
		return colorName;
	}
	/**
	 * The holes win when hole 0 holds ansOrder[0] (yellow) and hole 1 holds ansOrder[1] (red).
	 * The third entry is not read here.
	 */
	public boolean checkBallHole() {		
		// A hole holds EMPTY (-1) until it is filled, and that value never matches an ansOrder
		// entry.
		for (int i = 0; i < NUM_BALL_HOLE; i++) {
			if ((Integer) myBallHole[i].getUserData() != ansOrder[i])
				return false;
		}
		return true;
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
	 * Setting gameFinish stops ccTouchesBegan from handling further puzzle taps. Both flags are
	 * set before the door unlocks.
	 */
	public void winGame() {
		GameClear = true;
		gameFinish = true;

		unLockDoor();
	}

	@Override
	public void tick(float dt) {
		super.tick(dt);
	}

	
}
