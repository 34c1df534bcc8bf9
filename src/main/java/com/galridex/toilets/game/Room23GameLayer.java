/*
 * Runs a color-mixing puzzle. The player collects three white balls, dips each in paint cans to
 * recolor it, and seats the balls in three holes. Colors are integer codes stored as sprite user
 * data on cans, inventory balls and holes, and every mix is worked out by adding codes.
 * ccTouchesBegan handles picking up balls, emptying holes, painting and placing. After each
 * placement, checkBallHole compares the holes with ansOrder, and a match calls winGame. Touches
 * this layer does not use go to the base class.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class Room23GameLayer extends RoomGameLayer{
	public int NUM_BAll = 3;
	public int NUM_CAN = 4;
	/**
	 * Marks a hole with no ball; -1 differs from every color code.
	 */
	public int EMPTY = -1;
	public int CAN_W = 0;
	public int CAN_C = 1;
	public int CAN_Y = 2;
	public int CAN_M = 3;
	/**
	 * Codes are picked so that each sum is unique: cyan+magenta=12 blue, magenta+yellow=14 red,
	 * cyan+yellow=10 green, and all three give 18 dark. White is 0, so a white ball dipped in cyan
	 * becomes 4.
	 */
	public int COL_W = 0;
	public int COL_C = 4;
	public int COL_Y = 6;
	public int COL_M = 8;
	public int COL_B = COL_C+COL_M;
	public int COL_R = COL_M+COL_Y;
	public int COL_G = COL_C+COL_Y;
	public int COL_D = COL_C+COL_Y+COL_M;
	
	public CCSprite[] myBall;
	public CCSprite myWashBall;
	public CCSprite[] myCan;
	public CCSprite[] myBallHole;
	/**
	 * The itemBox slot given to the next white ball picked up; it rises by one for each ball.
	 */
	public int ballcount;
	public CCSprite myHint;
	
	/**
	 * The color each hole must hold, by hole index: hole 0 blue (12), hole 1 red (14), hole 2
	 * green (10).
	 */
	int[] ansOrder = {COL_B,COL_R,COL_G};
	

	public Room23GameLayer() {
		super();
	}

	public void createGame(){
		ballcount=0;
		
		setIsAccelerometerEnabled(false);
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		
		myBall=new CCSprite[NUM_BAll];
		myCan=new CCSprite[NUM_CAN];
		myBallHole=new CCSprite[NUM_BAll];
		super.createGame(23);
		stageSetup();
	}
	
	public void stageSetup(){
		myHint = CCSprite.sprite("obj_colorball_hint-hd.png");
		myHint.setPosition(Util.pos(244, 600));
		myToiletNode[SCENE_1].addChild(myHint, Global.LAYER_UI + 8);
		
		myCan[CAN_M]=CCSprite.sprite("obj_canned_paint_magenta-hd.png");
		myCan[CAN_M].setPosition(Util.pos(146, 190));
		myToiletNode[SCENE_2].addChild(myCan[CAN_M], Global.LAYER_UI + 20);
		// Each can keeps its color code as user data, and touches read it back through hashCode.
		myCan[CAN_M].setUserData(COL_M);
		
		myCan[CAN_C]=CCSprite.sprite("obj_canned_paint_cyan-hd.png");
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
		myBall[0].setPosition(Util.pos(536, 258));
		myToiletNode[SCENE_1].addChild(myBall[0], Global.LAYER_UI + 20);
		
		myBall[1] = CCSprite.sprite("itm_colorball_white-hd.png");
		myBall[1].setPosition(Util.pos(330, 524));
		myToiletNode[SCENE_2].addChild(myBall[1], Global.LAYER_UI + 15);
		
		// This ball sits inside the wash stand zoom node and is placed with raw coordinates rather
		// than Util.pos.
		myBall[2] = CCSprite.sprite("obj_zoom_washstand_whiteball-hd.png");
		myBall[2].setPosition(236, 402);
		myWashStandZoom.addChild(myBall[2], Global.LAYER_UI + 110);

		// Scene image of the wash stand holding the ball; it is hidden once the zoomed ball is
		// taken.
		myWashBall = CCSprite.sprite("obj_washstand_with_whiteball-hd.png");
		myWashBall.setPosition(Util.pos(WASH_STAND_X, WASH_STAND_Y));
		myToiletNode[SCENE_1].addChild(myWashBall, Global.LAYER_UI + 20);
		
		myBallHole[0] = CCSprite.sprite("obj_colorball_set_empty-hd.png");
		myBallHole[0].setPosition(Util.pos(326, 402));
		myToiletNode[SCENE_1].addChild(myBallHole[0], Global.LAYER_UI + 15);
		// Holes start out EMPTY; once filled they hold the code of the seated ball.
		myBallHole[0].setUserData(EMPTY);
		
		myBallHole[1] = CCSprite.sprite("obj_colorball_set_empty-hd.png");
		myBallHole[1].setPosition(Util.pos(90, 500));
		myToiletNode[SCENE_2].addChild(myBallHole[1], Global.LAYER_UI + 15);
		myBallHole[1].setUserData(EMPTY);
		
		myBallHole[2] = CCSprite.sprite("obj_colorball_set_empty-hd.png");
		myBallHole[2].setPosition(Util.pos(520, 580));
		myBallHole[2].setFlipX(true);
		myToiletNode[SCENE_2].addChild(myBallHole[2], Global.LAYER_UI + 15);
		myBallHole[2].setUserData(EMPTY);
	}
	
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		return super.touchDoorEvent(touchLocation);
	}


	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
	}
	

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean consumed = true;

		CGPoint myTouchLoc = new CGPoint();
		myTouchLoc = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		if(!GameOver && !gameFinish){
			if(itemSelected==-1){
				
				// With nothing selected, a touch can pick up a white ball or empty a filled hole,
				// and the first hit handled ends the touch.
				for(int i=0;i<NUM_BAll;i++){
					if(myBall[i].getParent().getVisible()){
						// while a zoom is open only the ball inside the wash stand zoom can be picked
						if(myBall[i].getParent() != myWashStandZoom && haveAnyZoom()){
							continue;
						}
						if (Util.onTouchSprite(myBall[i], myTouchLoc) && myBall[i].getVisible()) {
							myBall[i].setVisible(false);
							// The ball goes into slot ballcount with ID i and the white code.
							setitemWithID("itm_colorball_white-hd.png",i,ballcount,true);
							itemBox[ballcount].setUserData(COL_W);
							ballcount++;
							if(i==2){
								myWashBall.setVisible(false);
							}
							return consumed;
						}
					}
					// Tapping a filled hole returns its ball, color unchanged, to the first free
					// itemBox slot among 0 to 2. If all three slots are taken, the hole is only
					// reset to the empty image.
					if(Util.onTouchSprite(myBallHole[i], myTouchLoc)){
						// User data holds a boxed Integer, and Integer.hashCode returns its int
						// value.
						if(myBallHole[i].getUserData().hashCode()!=EMPTY){
							myBallHole[i].setTexture(CCSprite.sprite("obj_colorball_set_empty-hd.png").getTexture());
							for(int j=0;j<3;j++){
								if(itemBox[j]==null){
									String colorName = getColorName( myBallHole[i].getUserData().hashCode());
									String ballFile = "itm_colorball_"+colorName+"-hd.png";
									setitemWithID(ballFile,j,j,true);
									// Code 18 uses the white image tinted gray (50,50,50); every
									// other code resets the tint to white.
									if(myBallHole[i].getUserData().hashCode()==COL_D){
										ccColor3B gray = new ccColor3B(50,50,50);
										itemBox[j].setColor(gray);
									}else{
										ccColor3B white = new ccColor3B(255,255,255);
										itemBox[j].setColor(white);
									}
									itemBox[j].setUserData(myBallHole[i].getUserData().hashCode());
									myBallHole[i].setUserData(EMPTY);
									return consumed;
								}
							}
						}
					}
				}
			}else{
				// With an item selected and no zoom open, a can repaints the selected ball.
				// itemSelected counts from one, hence the -1.
				if(!haveAnyZoom()){
					for(int i=0;i<NUM_CAN;i++){
						if (myCan[i].getParent().getVisible()) {
							if (Util.onTouchSprite(myCan[i], myTouchLoc) && myCan[i].getVisible()) {
								changeColor(itemBox[itemSelected-1],myCan[i].getUserData().hashCode());
								unSelectItem(itemSelected-1);
								return consumed;
							}
						}
					}
					for(int i=0;i<NUM_BAll;i++){
						if (myBallHole[i].getParent().getVisible()) {
							// Only an empty hole accepts a ball; the hole takes the ball's color
							// code, image and tint, and the item is removed.
							if (Util.onTouchSprite(myBallHole[i], myTouchLoc) && myBallHole[i].getVisible()
									&& myBallHole[i].getUserData().hashCode()==EMPTY) {
								String colorName = getColorName(itemBox[itemSelected-1].getUserData().hashCode());
								String ballFile = "obj_colorball_set_"+colorName+"-hd.png";
								int tmp = itemBox[itemSelected-1].getUserData().hashCode();
								if(tmp==COL_D){
									ccColor3B gray = new ccColor3B(50,50,50);
									myBallHole[i].setColor(gray);
								}else{
									ccColor3B white = new ccColor3B(255,255,255);
									myBallHole[i].setColor(white);
								}

								myBallHole[i].setUserData(tmp);
								myBallHole[i].setTexture(CCSprite.sprite(ballFile).getTexture());
								removeItem(itemSelected-1);
								
								// The win check runs after every placement.
								if(checkBallHole()) winGame();
								return consumed;
							}
						}
					}
				}
			}
		}

		

			// Touches not handled above, and every touch after the game ends, go to the base
			// class.
			consumed = super.ccTouchesBegan(event);
			return consumed;
	}
	
	/**
	 * Computes the mixed color and updates the ball's code, tint and image. When the can matches
	 * the ball's color, nothing changes.
	 */
	public void changeColor(CCSprite ballItem, int color){
		int ballColor = ballItem.getUserData().hashCode();
		int newColor = ballColor;
		if(ballColor!=color){
			if(color==COL_W){
				newColor = COL_W;
			}else if(ballColor<=COL_M){
				newColor = ballColor+color;
			}else if(ballColor<COL_D){
				if(ballColor==COL_R){
					if(color==COL_C) newColor = COL_D;
				}else if(ballColor==COL_G){
					if(color==COL_M) newColor = COL_D;
				}else if(ballColor==COL_B){
					if(color==COL_Y) newColor = COL_D;
				}
			}
		ballItem.setUserData(newColor);
		String colorName = getColorName(newColor);
		if(newColor==COL_D){
			ccColor3B gray = new ccColor3B(50,50,50);
			ballItem.setColor(gray);
		}else{
			ccColor3B white = new ccColor3B(255,255,255);
			ballItem.setColor(white);
		}
		String newColorFile = "itm_colorball_"+colorName+"-hd.png";
		ballItem.setTexture(CCSprite.sprite(newColorFile).getTexture());
		}
	}
	
	/**
	 * Maps a code to the color word used in image file names. Dark 18 uses "white" because callers
	 * tint it gray, and unknown codes give an empty string.
	 */
	public String getColorName(int color){
		String colorName="";
		switch(color){
		case 0:
			colorName="white";
			break;
		case 4:
			colorName="cyan";
			break;
		case 6:
			colorName="yellow";
			break;
		case 8:
			colorName="magenta";
			break;
		case 10:
			colorName="green";
			break;
		case 12:
			colorName="blue";
			break;
		case 14:
			colorName="red";
			break;
		case 18:
			colorName="white";
			break;
		}
		return colorName;
	}
	
	/**
	 * True only when every hole holds the code at the same index of ansOrder; an EMPTY hole (-1)
	 * never matches.
	 */
	public Boolean checkBallHole(){
		for(int i=0;i<NUM_BAll;i++){
			if(myBallHole[i].getUserData().hashCode()==ansOrder[i]) continue;
			else return false;
		}
		return true;
	}
	
	/**
	 * Setting gameFinish stops ccTouchesBegan from handling puzzle touches.
	 */
	public void winGame(){
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	public void tick(float dt) {
		super.tick(dt);
	}
		 
}
