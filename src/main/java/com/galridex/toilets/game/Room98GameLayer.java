/*
 * Room 98 places shape hint sprites across both scenes and two zoom views, and adds a zoomed
 * mirror that the player drags sideways to uncover a hole beneath it. Touch begin opens the mirror
 * zoom when the scene 1 mirror is tapped, or starts a drag when the zoomed mirror is tapped while
 * it is still marked HERE. Touch moved shifts the mirror horizontally by the finger's delta within
 * limits and updates its HERE or NOT_HERE user data, and touch ended stops the drag. isMirClick,
 * onMoveFlag and lastLocation carry the drag state between these calls, and cancelling the zoom
 * puts the mirror back.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room98GameLayer extends RoomGameLayer {

	/**
	 * All seven slots are filled: 1 to 3 sit in the scenes, 4 and 6 in the toilet zoom, 5 in the
	 * wash stand zoom, and 0 inside the mirror hole.
	 */
	CCSprite[] hints = new CCSprite[7];
	
	CCSprite myZoomMir;
	CCSprite myZoomMirHole;
	
	protected float ZOOM_MIRROR_X = 320;
	protected float ZOOM_MIRROR_Y = 450;
	
	//是不是移動的鏡子
	boolean isMirClick;				
	
	CGPoint lastLocation;
	boolean onMoveFlag;
	
	/**
	 * Starting x of the zoomed mirror, used as the origin for the drag limit and the 300-unit HERE
	 * threshold.
	 */
	float orgMirPosX;
	
	public static int HERE = 1;
	public static int NOT_HERE = 0;
	
	public Room98GameLayer() {
		super();
	}

	public void createGame() {
		GameClear = false;
		gameFinish = false;
		super.createGame(98);
		stageSetup();
		setupZoomMirror();
		finalNumber = "0216";
		setCalculator();
	}
	
	public void stageSetup(){
		// 加上題目要用的
		//4面
		hints[1] = CCSprite.sprite("obj_hint_tetrahedron-hd.png");
		hints[1].setPosition(Util.pos(320,410));
		myToiletNode[SCENE_1].addChild(hints[1], Global.LAYER_UI + 10);
		
		hints[2] = CCSprite.sprite("obj_cube_b-hd.png");
		hints[2].setPosition(Util.pos(260,160));
		myToiletNode[SCENE_1].addChild(hints[2], Global.LAYER_UI + 10);
		
		hints[3] = CCSprite.sprite("obj_cone_a-hd.png");
		hints[3].setPosition(Util.pos(540,574));
		myToiletNode[SCENE_2].addChild(hints[3], Global.LAYER_UI + 10);
		
		hints[6] = CCSprite.sprite("obj_zoom_toilet_floatingball-hd.png");
		hints[6].setPosition(320,400);
		myZoomToilet.addChild(hints[6], Global.LAYER_UI + 10);
		
		hints[4] = CCSprite.sprite("obj_zoom_toilet_floatingball_c-hd.png");
		hints[4].setPosition(320,400);
		myZoomToilet.addChild(hints[4], Global.LAYER_UI + 10);

		
		//移動小提示
		hints[4].runAction(CCRepeatForever.action(
				CCSequence.actions(
						CCMoveBy.action(1, CGPoint.ccp(0, 1.5f)),
						CCMoveBy.action(1, CGPoint.ccp(0, -1.5f))
				)));
								
		// Like hints[4], this float sprite bobs 1.5 units up and back down over two seconds,
		// forever.
		hints[6].runAction(CCRepeatForever.action(
				CCSequence.actions(
						CCMoveBy.action(1, CGPoint.ccp(0, 1.5f)),
						CCMoveBy.action(1, CGPoint.ccp(0, -1.5f))
				)));
		
		hints[5] = CCSprite.sprite("obj_zoom_hint_cdab-hd.png");
		hints[5].setPosition(320,320);
		myWashStandZoom.addChild(hints[5], Global.LAYER_UI + 10);
	
	}
			
	// 設定鏡子放大層
	public void setupZoomMirror(){
		// 設置可移動的鏡子
		myZoomMir = CCSprite.sprite("obj_zoom_mirror_default-hd.png");
		myZoomMir.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
		// At z 112 the mirror sits above the hole at z 110, so it covers the hole and hints[0]
		// until it is dragged aside.
		addChild(myZoomMir, Global.LAYER_UI + 112);
		myZoomMir.setUserData(HERE);
		orgMirPosX = ZOOM_MIRROR_X;
		
		// 設置一個放大背景
		myZoomMirHole = CCSprite.sprite("obj_zoom_mirror_hole2-hd.png");
		myZoomMirHole.setPosition(Util.pos(ZOOM_MIRROR_X,ZOOM_MIRROR_Y));
		addChild(myZoomMirHole, Global.LAYER_UI + 110);		
				
		hints[0] = CCSprite.sprite("obj_column_d-hd.png");
		// hints[0] is placed in the hole's local space, centred horizontally and 110 below its
		// centre.
		hints[0].setPosition(myZoomMirHole.getContentSize().width/2, myZoomMirHole.getContentSize().height/2-110);
		myZoomMirHole.addChild(hints[0], Global.LAYER_UI + 5);
		hints[0].setUserData(HERE);
		
		// The mirror zoom starts hidden until the scene mirror is tapped.
		setZoomMirror(false);
	}
	
	public void setZoomMirror(boolean visible){
		myZoomWall.setVisible(visible);
		myZoomMir.setVisible(visible);
		myZoomMirHole.setVisible(visible);
		setViewButton(visible);		
	}			
		
	//you touch the door!
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		return super.touchDoorEvent(touchLocation);
	}
		
	//you touch the toilet!
	@Override
	public void onToiletClicked(Object Sender) {
		super.onToiletClicked(Sender);
	}
	
	//you touch the towel!
	@Override
	public void onTowelClicked(Object Sender) {
		super.onTowelClicked(Sender);
	}
	
	
	@Override
	public void onViewClicked(Object Sender) {
		super.onViewClicked(Sender);			
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender) {		
		super.onZoomCancelClicked(Sender);
		// Only when the mirror view is open, it is hidden, the mirror is moved back to its start
		// and marked HERE so it can be dragged again.
		if(myZoomMir != null && myZoomMir.getVisible()) {
			setZoomMirror(false);
	        myZoomMir.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
	        myZoomMir.setUserData(HERE);
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = CGPoint.zero();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		if (!GameOver && !gameFinish) {

			// 點了放大 : 只有鏡子
			if (haveAnyZoom()) {			
				// 挪鏡子
				if (myZoomMir.getVisible()
						&& (Integer.parseInt(myZoomMir.getUserData().toString()) == HERE)
						&& Util.onTouchSprite(myZoomMir, touchLocation)) {
					// A drag starts only while the mirror is marked HERE; returning here skips the
					// base handler for this touch.
					isMirClick=true;
					return true;
				}
			}
			//畫面上有鏡子 = 鏡子可見
			else if (myToiletNode[SCENE_1].getVisible() && 	!haveAnyZoom() && myMirror.getVisible()) {
				// 鏡子
				if (Util.onTouchSprite(myMirror, touchLocation)) {
					// Opening the mirror zoom also returns without passing the touch to the base
					// handler.
					setZoomMirror(true);
					return true;
				}
			}
		}
		super.ccTouchesBegan(event);
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint touchLocation = CGPoint.zero();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		if (!onMoveFlag)
		{			
			// The first move of a touch uses itself as the last location, so its delta is zero and
			// the mirror does not jump.
			onMoveFlag=true;
			lastLocation=touchLocation;
		}
		CGPoint distance = CGPoint.ccpSub(touchLocation, lastLocation);			
		if (isMirClick)
		{
			CGPoint temp = CGPoint.ccpAdd(myZoomMir.getPosition(),distance);
			// A move is applied only if the new x is right of the start, at least half the base
			// image width, and at most orgMirPosX + 800. For example, with orgMirPosX 320, x 600
			// gives 280 and stays HERE, while x 620 gives 300 and becomes NOT_HERE.
			if ((temp.x > Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y).x) && (temp.x >=  Util.g_fBaseImageWidth/2.0f) && (temp.x <= orgMirPosX+450+350)){
				myZoomMir.setPosition(temp.x, myZoomMir.getPosition().y);
				if (temp.x - orgMirPosX >= 300)
					myZoomMir.setUserData(NOT_HERE);
				else
					myZoomMir.setUserData(HERE);
			}			
						
		}
		// lastLocation is updated on every move, even without a drag, so each delta is measured
		// from the previous event.
		lastLocation=touchLocation;				
		return super.ccTouchesMoved(event);       
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {	
		CGPoint touchLocation = CGPoint.zero();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));		
		
		if (!GameOver && isMirClick)
		{
			isMirClick=false;
		}
		// onMoveFlag is cleared on every touch end, so the next touch starts again from a zero
		// delta.
		onMoveFlag=false;
		return super.ccTouchesEnded(event);
	}			
	
	@Override
	public void tick(float delta) {
		super.tick(delta);
	}
	
}
