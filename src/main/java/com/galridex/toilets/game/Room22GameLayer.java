/*
 * Runs a matching puzzle for room 22. Nine numbered signs, some with a second copy (type B), are
 * spread over the two toilet scenes and the toilet and wash-stand zoom views, and tapping both
 * copies of one number removes them. createGame allocates the arrays and builds the base room,
 * then stageSetup places an untapped sprite and a hidden tapped overlay for every sign copy.
 * ccTouchesBegan routes sign taps to glowEffect, which records up to two codes and, after a fade,
 * hands off to resetSigns to judge the pair. Door, floor corner, toilet paper and toilet status
 * hooks reveal or hide individual signs.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

import java.util.Locale;

public class Room22GameLayer extends RoomGameLayer
{	
	/**
	 * Indexed [number][type][NOTTAP or TAPPED]. The TAPPED sprite is an overlay kept at opacity 0
	 * until selected, and the NOTTAP sprite's user data becomes TAPPED once its pair is matched.
	 * Entries for absent copies stay null.
	 */
	public CCSprite[][][] mySign;
	/**
	 * Indexed [type][number], the reverse of mySign's order; type B slots are filled only for
	 * numbers 0, 3, 4, 5 and 6, the non-NO_THING entries in row 1 of sceneOfSign.
	 */
	public CGPoint signPos[][];
	public CCSprite mySelf;
	/**
	 * Parent node of each sign copy, or null when absent; ccTouchesBegan checks its visibility
	 * before hit-testing.
	 */
	public Object targetPlace[][];
	/**
	 * Codes of the current selection, NO_INPUT until set; clickCount says how many are filled.
	 */
	public int signClick[];
	public int clickCount;
	public CCSprite myHint;
	
	//define input
	public int SIGN_STATUS = 2;
	public int SIGN_NUM = 9;
	public int SIGN_TYPE = 2;
	public int NUM_CLICK = 2;
	
	//define status
	public int TYPE_A = 0;
	public int TYPE_B = 1;
	public int NOTTAP = 0;
	public int TAPPED = 1;
	/**
	 * Placement codes used in sceneOfSign next to the inherited SCENE_ constants, which stageSetup
	 * uses directly as myToiletNode indexes.
	 */
	public int IN_TOILET = 3;
	public int IN_WASH = 4;
	public int NO_THING = 5;
	/**
	 * IS_SHOW and IS_COVER go in the same user data slot as NOTTAP and TAPPED and share their
	 * values 0 and 1; only sign 8 type A uses them.
	 */
	public int IS_SHOW = 0;
	public int IS_COVER = 1;
	public int NO_INPUT = -1;
	
	/**
	 * Indexed [type][number]. For example row 0 column 2 is IN_TOILET, so sign 2 type A goes into
	 * myZoomToilet, and NO_THING in row 1 means numbers 1, 2, 7 and 8 have no type B copy.
	 */
	int[][] sceneOfSign = {{SCENE_2,SCENE_1,IN_TOILET,SCENE_1,SCENE_1,SCENE_1,SCENE_2,SCENE_1,SCENE_2},
						          {SCENE_2,NO_THING,NO_THING,SCENE_2,SCENE_2,SCENE_2,IN_WASH,NO_THING,NO_THING}
	};
	
	@Override
	public void createGame()
	{
		// Allocated before stageSetup fills them; all selection slots start at NO_INPUT.
		mySign = new CCSprite[SIGN_NUM][SIGN_TYPE][SIGN_STATUS];
		targetPlace = new Object[SIGN_NUM][SIGN_TYPE];
		signPos = new CGPoint[SIGN_TYPE][SIGN_NUM];
		signClick = new int[NUM_CLICK];
		clickCount = 0;
		signClick[0] = signClick[1] = NO_INPUT;
	
		setIsAccelerometerEnabled(false);
		
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		isEnableCorner = true;
		
		super.createGame(22);
		
		stageSetup();	
		finalNumber = "8721";
		setCalculator();
	}
	
	public void stageSetup(){
		//Item
		myToiletPaper.setUserData(0);
	   
	   // Must run before the loop below reads signPos, and after the toilet paper sprite exists
	   // because sign 5 type B is placed relative to it.
	   setupPosition();
	   
		//Hint
		myHint = CCSprite.sprite("obj_hint_big_to_small-hd.png");
		myHint.setPosition(Util.pos(520, DOOR_Y + 50));
		myToiletNode[SCENE_1].addChild(myHint, Global.LAYER_UI + 25);
		
		mySelf = CCSprite.sprite("obj_shelf_nothing-hd.png");
		mySelf.setPosition(Util.pos(LOCKER_SCENE2_X + 104, LOCKER_SCENE2_Y +26));
		myToiletNode[SCENE_2].addChild(mySelf, Global.LAYER_UI + 15);
		
		for (int i = 0; i < SIGN_NUM; i++) {
			for (int k = 0; k < SIGN_TYPE; k++){
				// Absent copies leave nulls, which glowEffect, resetSigns and ccTouchesBegan check
				// before use.
				if (sceneOfSign[k][i] == NO_THING){
					targetPlace[i][k] = null;
					mySign[i][k][TAPPED] = null;
					mySign[i][k][NOTTAP] = null;
				}
				else{
					if (sceneOfSign[k][i] == IN_WASH) targetPlace[i][k] = myWashStandZoom;
					else if (sceneOfSign[k][i] == IN_TOILET) targetPlace[i][k] = myZoomToilet;
					else targetPlace[i][k] = myToiletNode[sceneOfSign[k][i]];
					for (int j = 0; j < SIGN_STATUS; j++) {
					// Both status sprites share a base file name and the tapped one adds _tapped,
					// e.g. sign 3 type B tapped loads obj_number_sign3_02_tapped-hd.png.
					String tappedfile = "";
						if (j == TAPPED) tappedfile = "_tapped";
					String file = String.format(Locale.US, "obj_number_sign%d_%02d", i, k + 1) + tappedfile + "-hd.png";
						mySign[i][k][j] = CCSprite.sprite(file);
						mySign[i][k][j].setPosition(signPos[k][i]);
						// Most signs sit at LAYER_UI + 15; sign 5 type A is raised to +25, sign 5
						// type B lowered to +11 and sign 7 to +7.
						if (i != 5 && i != 7) ((CCNode) targetPlace[i][k]).addChild(mySign[i][k][j], Global.LAYER_UI + 15);
						else if (i == 5) {			
							if (k == TYPE_A) ((CCNode) targetPlace[i][k]).addChild(mySign[i][k][j], Global.LAYER_UI + 25);								
							else ((CCNode) targetPlace[i][k]).addChild(mySign[i][k][j], Global.LAYER_UI + 11);
						}
						else if (i == 7) ((CCNode) targetPlace[i][k]).addChild(mySign[i][k][j], Global.LAYER_UI + 7);
											
						// Every sprite starts as NOTTAP, and overlays start fully transparent so a
						// selection can fade them in.
						mySign[i][k][j].setUserData(NOTTAP);
						if (j == TAPPED) mySign[i][k][j].setOpacity(0);					
					}			
					
				}
			}
		}
		// Sign 8 type A starts covered until the floor corner is opened, and sign 5 type B stays
		// hidden until the toilet paper is tapped.
		mySign[8][TYPE_A][NOTTAP].setVisible(false);
		mySign[8][TYPE_A][NOTTAP].setUserData(IS_COVER);
		mySign[5][TYPE_B][NOTTAP].setVisible(false);

	}
	
	public void setupPosition(){
		signPos[TYPE_A][0] = Util.pos(456, 452);
		signPos[TYPE_A][1] = Util.pos(MIRROR_X, MIRROR_Y);
		// The two signs inside zoom views (2 type A and 6 type B) take raw coordinates; the rest
		// go through Util.pos.
		signPos[TYPE_A][2] = CGPoint.ccp(320,230);
		signPos[TYPE_A][3] = Util.pos(320, 366);
		signPos[TYPE_A][4] = Util.pos(136, 154);
		signPos[TYPE_A][5] = Util.pos(520, 394);
		signPos[TYPE_A][6] = Util.pos(110, 628);
		signPos[TYPE_A][7] = Util.pos(240, 592);
		signPos[TYPE_A][8] = Util.pos(590, 140);
		signPos[TYPE_B][0] = Util.pos(190, 552);
		signPos[TYPE_B][3] = Util.pos(526, 678);
		signPos[TYPE_B][4] = Util.pos(142, 710);
		signPos[TYPE_B][5] = Util.pos(Util.getPos(myToiletPaper).x + 14, Util.getPos(myToiletPaper).y - 68);
		signPos[TYPE_B][6] = CGPoint.ccp(384, 320);
		

	}
	
	@Override
	public void setToiletStatus(int status){
		super.setToiletStatus(status);
		// Sign 0 type A shows only while the toilet is closed, and once matched (user data TAPPED)
		// it is not shown again.
		if (myToiletStatus != TOILET_CLOSED){
			mySign[0][TYPE_A][NOTTAP].setVisible(false);
			mySign[0][TYPE_A][TAPPED].setVisible(false);
		}
		else 
			if ((Integer)mySign[0][TYPE_A][NOTTAP].getUserData() != TAPPED) {
			mySign[0][TYPE_A][NOTTAP].setVisible(true);
			mySign[0][TYPE_A][TAPPED].setVisible(true);
			}
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation){
		Boolean haveTouchDoor;
		haveTouchDoor = super.touchDoorEvent(touchLocation);
		// Opening the door (status 1) hides the hint and sign 5 type A and marks that sign's
		// overlay TAPPED.
		if (myDoorStatus == 1 && haveTouchDoor) {
			myHint.setVisible(false);
			mySign[5][TYPE_A][TAPPED].setVisible(false);
			mySign[5][TYPE_A][TAPPED].setUserData(TAPPED);
			mySign[5][TYPE_A][NOTTAP].setVisible(false);
		}
		return haveTouchDoor;
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender){		
		super.onZoomCancelClicked(Sender);
	}
	
	@Override
	public Boolean touchFloorCornerEvent(CGPoint touchLocation){
		Boolean isTouched;
		isTouched = super.touchFloorCornerEvent(touchLocation);
		// Sign 8 type A follows the floor corner: shown when the corner becomes visible and hidden
		// again when it closes, with IS_SHOW or IS_COVER in its user data recording which.
		if (myFloorCorner.getVisible() && isTouched){
			if ((Integer)mySign[8][TYPE_A][NOTTAP].getUserData() == IS_COVER){
				mySign[8][TYPE_A][NOTTAP].setVisible(true);
				mySign[8][TYPE_A][TAPPED].setVisible(true);
				mySign[8][TYPE_A][NOTTAP].setUserData(IS_SHOW);
			}
		}
		else if (!myFloorCorner.getVisible() && isTouched){
			if ((Integer)mySign[8][TYPE_A][NOTTAP].getUserData() == IS_SHOW){
			mySign[8][TYPE_A][NOTTAP].setVisible(false);
			mySign[8][TYPE_A][TAPPED].setVisible(false);
			mySign[8][TYPE_A][NOTTAP].setUserData(IS_COVER);
			}
		}
		
		return isTouched;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event){
		CGPoint touchLocation = new CGPoint() ;
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// Once the game is over, sign taps are ignored and the base class handles the touch.
		if (gameFinish || GameOver) return super.ccTouchesBegan(event);
			// sign 8 is hidden under the floor corner and handled below
			for (int i = 0; i < (SIGN_NUM - 1); i++)
				if (i != 7 || myTowelStatus != TOWEL_DOWN)
					for (int k = 0; k < SIGN_TYPE; k++)
						if (targetPlace[i][k] != null && ((CCNode) targetPlace[i][k]).getVisible())
							if (mySign[i][k][NOTTAP].getVisible() &&
									(sceneOfSign[k][i] == IN_WASH || sceneOfSign[k][i] == IN_TOILET || !haveAnyZoom()) &&
									Util.onTouchSprite(mySign[i][k][NOTTAP], touchLocation)){
									// Reached only for an unmatched, visible sign with a visible
									// host node; signs outside zoom views respond only while no
									// zoom is open, and sign 7 is skipped while the towel is down.
									// The first hit consumes the touch.
									glowEffect(i,k);
									return true;
									}
			// With only scene 2 showing, tapping the toilet paper reveals sign 5 type B while the
			// paper's user data is 0 and that sign is unmatched; the touch is consumed even when
			// nothing is revealed.
			if (!myToiletNode[SCENE_1].getVisible() && myToiletNode[SCENE_2].getVisible()){					
				if (Util.onTouchSprite(myToiletPaper, touchLocation)){
				   	if ((Integer)myToiletPaper.getUserData() == 0)
				   	if ((Integer)mySign[5][TYPE_B][NOTTAP].getUserData() == NOTTAP)
				   		mySign[5][TYPE_B][NOTTAP].setVisible(true);
					return true;
				}
				else if ((Integer)mySign[8][TYPE_A][NOTTAP].getUserData() == IS_SHOW && mySign[8][TYPE_A][NOTTAP].getVisible())
					if (Util.onTouchSprite(mySign[8][TYPE_A][NOTTAP],touchLocation)){
						glowEffect(8,0);
						return true;
					}	
			}

		return super.ccTouchesBegan(event);
	}
	
	public void glowEffect(int num, int type){
		// While two codes are held and the fade sequence runs, clickCount stays at 2, so further
		// sign taps are ignored until resetSigns clears it.
		if (clickCount < NUM_CLICK) {
			// clicks are stored as type * 9 + sign number
			signClick[clickCount] = SIGN_NUM * type + num;
			clickCount++;
			if (clickCount == 1) {
				if(mySign[num][type][TAPPED] != null)
					mySign[num][type][TAPPED].runAction(CCFadeIn.action(0.3f));
			}
			else if (clickCount == NUM_CLICK){
				// Tapping the same copy twice deselects it, so a number with only one copy can
				// never be matched.
				if (signClick[0] == signClick[1]) 
				{
				if(mySign[num][type][TAPPED] != null)
				cancelClick(mySign[num][type][TAPPED]);
				}
				else{
				// Only the second overlay needs fading in, since the first faded in on the first
				// click; resetSigns runs about 1.1 s later.
				if(mySign[num][type][TAPPED] != null)
				mySign[num][type][TAPPED].runAction(CCSequence.actions(CCFadeIn.action(1.0f),
						CCDelayTime.action(0.1f), CCCallFunc.action(this, "resetSigns")));
				}
			}	
		}
	}
	
	public Boolean compareSign(int code1, int code2){
		int sign1 = code1;
		int sign2 = code2;
		// Strips the type from each code: 12 (sign 3 type B) and 3 (sign 3 type A) both reduce to
		// 3 and match. Equal codes also return true, but glowEffect cancels those before
		// resetSigns runs.
		if (sign1 >= SIGN_NUM) sign1 = sign1 -SIGN_NUM;
		if (sign2 >= SIGN_NUM) sign2 = sign2 -SIGN_NUM;

		if (sign1 == sign2) return true;
		else return false;
	}
	
	public void resetSigns(){
		// Fades out every overlay still showing, including the first selection's, whether or not
		// the pair matched.
		for (int i = 0; i < SIGN_NUM; i++)
			for (int k = 0; k < SIGN_TYPE; k++)
				if (mySign[i][k][TAPPED] != null)
				if (mySign[i][k][TAPPED].getOpacity() != 0)
				mySign[i][k][TAPPED].runAction(CCFadeOut.action(1.0f));
		// On a match both untapped sprites are hidden and marked TAPPED, which drops them from
		// ccTouchesBegan's hit tests and keeps setToiletStatus from reshowing sign 0.
		if (compareSign(signClick[0], signClick[1])) 
		{
			int tmp = signClick[0];
			int tmpType = TYPE_A;
			if (tmp >= SIGN_NUM) {
				tmp = tmp - SIGN_NUM;
				tmpType = TYPE_B;
			}
			mySign[tmp][tmpType][NOTTAP].setVisible(false);
			mySign[tmp][tmpType][NOTTAP].setUserData(TAPPED);
			
			tmp = signClick[1];
			tmpType = TYPE_A;
			if (tmp >= SIGN_NUM){
				tmp = tmp - SIGN_NUM;
				tmpType = TYPE_B;
			}
			
			mySign[tmp][tmpType][NOTTAP].setVisible(false);
			mySign[tmp][tmpType][NOTTAP].setUserData(TAPPED);

		}
		// signClick keeps the old codes; the next clicks overwrite them from index 0.
		clickCount = 0;
	}
	
	public void cancelClick(CCSprite targetSign){
		targetSign.runAction(CCFadeOut.action(0.3f));
		clickCount = 0;
	}
	
	/**
	 * Both finish flags make ccTouchesBegan skip the sign puzzle; the door is then unlocked.
	 */
	public void winGame(){
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	@Override
	public void tick(float dt){
		super.tick(dt);
	}
	
}
