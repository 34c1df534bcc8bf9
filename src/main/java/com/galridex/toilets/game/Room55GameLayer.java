/*
 * Runs the room 55 puzzle: tapping the four-roll prop in scene 2 opens a zoom view of four paper
 * rolls, and holding a roll pulls its paper down a little every tick. Releasing a roll lets its
 * paper slowly retract. When a roll's paper passes its hidden random target, a line marker appears
 * on it, and the room is won once all four markers show in the same tick. Touch handlers only set
 * the per-roll isClick flags, and tick() turns them into paper length through pushPaper(), which
 * also keeps lineValue up to date.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Room55GameLayer extends RoomGameLayer{
	protected static final int NUM_ROLL = 4;

	protected CCSprite my4RollPaper;
	protected CCTexture2D myTex;
	
	protected CCSprite[] myZoomPaperRoll = new CCSprite[NUM_ROLL];
	protected CCSprite[] myZoomPaperCover = new CCSprite[NUM_ROLL];
	protected CCSprite[] myZoomPaperLine = new CCSprite[NUM_ROLL];
	protected CCSprite[] myZoomPRollPaper = new CCSprite[NUM_ROLL];
	
	protected float[] lineValue = new float[NUM_ROLL];
	protected float[] targetLineValue = new float[NUM_ROLL];
	protected CGPoint[] paperPos = new CGPoint[NUM_ROLL];
	protected Boolean[] isClick = new Boolean[NUM_ROLL];
	protected float[] speed = new float[NUM_ROLL];
	
	protected CGPoint lastLocation;
	protected Boolean onMoveFlag;
	
	
	@Override
	public void createGame(){
		
		for(int i = 0; i < NUM_ROLL; i++)
			isClick[i] = false;
		lastLocation = new CGPoint();
		onMoveFlag = false;
		// The base setup must run before stageSetup(), since stageSetup adds its sprite to
		// myToiletNode[SCENE_2]. The base control panel and paper are then removed because this
		// room does not use them.
		super.createGame(55);
		stageSetup();

		myToiletControlPanel.removeFromParentAndCleanup(true);
		myToiletControlPanel = null;
		myToiletPaper.removeFromParentAndCleanup(true);
		myToiletPaper = null;
	}
				
	public void stageSetup() {
		my4RollPaper = CCSprite.sprite("obj_4rolls-hd.png");
		my4RollPaper.setPosition(Util.pos(140,500));
		myToiletNode[SCENE_2].addChild(my4RollPaper, Global.LAYER_UI+10);
		
		// Only the texture is kept, so pushPaper() can cut sub-rectangles of it without loading
		// the image again.
		myTex=CCSprite.sprite("obj_zoom_4rolls_paper-hd.png").getTexture();
		
		for(int i = 0; i < NUM_ROLL; i++){
			// Math.random()*100 is below 100, so the %160 leaves it unchanged and the target falls
			// in [40,140). Even the largest target plus the 8 margin (148) stays under the 240 cap
			// in pushPaper.
			targetLineValue[i] = (float) ((Math.random()*100)%160+40);
			// The value before the modulo is below 100, so %80 wraps only the 80–100 part. The
			// speed ends up in [80,160) units per second.
			speed[i] = (float) ((Math.random()*100)%80+80); 
		}
	}

	public void addZoomRoll(){
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		for(int i = 0; i < NUM_ROLL; i++){
			// rolls are laid out in a 2x2 grid
			myZoomPaperRoll[i] = CCSprite.sprite("obj_zoom_4rolls_default-hd.png");
			float Xindex = -1,Yindex = 1;
			if(i%2 == 1) Xindex = 1;
			if(i > 1) Yindex = -1;
			// With the default index values of -1 and 1, the grid works out as i=0 at (140,670),
			// i=1 at (500,670), i=2 at (140,350) and i=3 at (500,350).
			myZoomPaperRoll[i].setPosition(Util.pos(320+90*Xindex*2, 510+80*Yindex*2));
			this.addChild(myZoomPaperRoll[i], Global.LAYER_UI+203);
			
			myZoomPaperCover[i] = CCSprite.sprite("obj_zoom_4rolls_cover-hd.png");
			myZoomPaperCover[i].setPosition(myZoomPaperRoll[i].getPosition());
			this.addChild(myZoomPaperCover[i], Global.LAYER_UI+206);
			
			paperPos[i] = CGPoint.ccp(myZoomPaperRoll[i].getPosition().x, myZoomPaperRoll[i].getPosition().y+40);
			
			myZoomPRollPaper[i] = CCSprite.sprite("obj_zoom_4rolls_paper-hd.png");
			myZoomPRollPaper[i].setPosition(myZoomPaperRoll[i].getPosition().x, myZoomPaperRoll[i].getPosition().y+40);
			this.addChild(myZoomPRollPaper[i], Global.LAYER_UI+204);
			
			myZoomPaperLine[i] = CCSprite.sprite("obj_zoom_4rolls_paper_line-hd.png");
			myZoomPaperLine[i].setPosition(myZoomPaperRoll[i].getPosition().x, myZoomPaperRoll[i].getPosition().y+40);
			this.addChild(myZoomPaperLine[i], Global.LAYER_UI+205);
			myZoomPaperLine[i].setVisible(false);
			
			// This replaces the full paper sprite with a zero-length slice and resets lineValue[i]
			// to 0, so a reopened zoom starts fresh.
			pushPaper(i,0);
		}
	
	}
	
	public void removeZoomRoll(){
		for(int i = 0; i < NUM_ROLL; i++){
			if(myZoomPaperRoll[i] != null){
				myZoomPaperRoll[i].removeFromParentAndCleanup(true);
				myZoomPaperRoll[i] = null;
			}
			
			if(myZoomPaperCover[i] != null){
				myZoomPaperCover[i].removeFromParentAndCleanup(true);
				myZoomPaperCover[i] = null;
			}
			
			if(myZoomPRollPaper[i] != null){
				myZoomPRollPaper[i].removeFromParentAndCleanup(true);
				myZoomPRollPaper[i] = null;
			}
			
			if(myZoomPaperLine[i] != null){
				myZoomPaperLine[i].removeFromParentAndCleanup(true);
				myZoomPaperLine[i] = null;
			}
		}
	}

	public void showZoomRoll(Boolean flag){
		myZoomWall.setVisible(flag);
		setViewButton(flag);
		if(flag == true) addZoomRoll();
		else removeZoomRoll();
	}

	public void pushPaper(int paperID,float  y){
		// Out-of-range lengths are ignored without updating lineValue, so the length sticks at its
		// last accepted value instead of being clamped to 0 or 240. The null check also makes
		// tick() harmless while the zoom is closed.
		if(myZoomPRollPaper[paperID] == null || y > 240 || y < 0) return;
		// show a longer slice of the paper texture the further it is pulled out
		CGRect rect = CGRect.make(0, 208-y, 100, 80+y); 

		removeChild(myZoomPRollPaper[paperID],true);
		myZoomPRollPaper[paperID] =null;
		
		myZoomPRollPaper[paperID] = CCSprite.sprite(myTex, rect);
		// Moving the centre down by y/2 while the height grows by y keeps the top edge fixed at
		// paperPos.y+40.
		myZoomPRollPaper[paperID].setPosition(paperPos[paperID].x, paperPos[paperID].y-y/2);
		this.addChild(myZoomPRollPaper[paperID], Global.LAYER_UI+204);
		myZoomPRollPaper[paperID].setVisible(true);

		lineValue[paperID] = y;

		if(lineValue[paperID] >= targetLineValue[paperID]+8){
			myZoomPaperLine[paperID].setVisible(true);
			// The marker moves down as the paper goes past the target. At target 100 and y=120, it
			// sits 20 below paperPos.
			myZoomPaperLine[paperID].setPosition(paperPos[paperID].x, paperPos[paperID].y-(y-targetLineValue[paperID]));
		}
		else
			myZoomPaperLine[paperID].setVisible(false);
	}
	
	@Override
	public Boolean haveAnyZoom() {
		if(super.haveAnyZoom()==false&&myZoomWall.getVisible()==false) return false;
			
		return true;
	}

	
	@Override
	public void onZoomCancelClicked(Object Sender){
		super.onZoomCancelClicked(Sender);
		if(myZoomPaperRoll[0] != null)
			showZoomRoll(false);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean wasHandled = true;
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		
			if(gameFinish) return super.ccTouchesBegan(event);
			if(GameOver) return super.ccTouchesBegan(event);
			
			// The roll prop opens the zoom only when nothing else is zoomed. Inside the zoom, a
			// touch on a roll marks it as held and consumes the event.
			if (myToiletNode[SCENE_2].getVisible() && !haveAnyZoom()) {
				if(Util.onTouchSprite(my4RollPaper, touchLocation)){
					showZoomRoll(true);
					return wasHandled;
				}
			}
			else if(myZoomWall.getVisible()){
				for(int i=0;i<NUM_ROLL; i++){
					if(Util.onTouchSprite(myZoomPaperRoll[i], touchLocation)){
						isClick[i] = true;
						return wasHandled;
					}
					
				}
			}
		
		
		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint moveLocation = new CGPoint();
		moveLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
				
		CGPoint dis = new CGPoint();
		
		if(onMoveFlag == false){
			onMoveFlag = true;
			lastLocation = moveLocation;
		}
		
		// onMoveFlag is cleared on touch end, so the first move of each gesture gives a zero
		// delta.
		dis = CGPoint.ccpSub(moveLocation, lastLocation);
		lastLocation = moveLocation;
		
		return super.ccTouchesMoved(event);
	
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		if(gameFinish) return super.ccTouchesEnded(event);
		
	
		// Clearing every flag means paper advances only while a touch is held, and all rolls start
		// retracting when it lifts.
		for(int i=0;i<NUM_ROLL; i++) isClick[i] = false;
		
		onMoveFlag = false;
		return super.ccTouchesEnded(event);
	}
	
	public void winGame(){
		GameClear = true;
		gameFinish = true;
		
		unLockDoor();
	}
	
	@Override
	public void tick(float dt){
		super.tick(dt);
		// Once the game is won or finished, the rolls are frozen.
		if(gameFinish) return;
		
		for(int i = 0; i < NUM_ROLL; i++){
			if(isClick[i]){
				// For example, with speed 100 and dt 0.016 the roll gains 1.6 per tick, while a
				// released roll loses 0.32.
				pushPaper(i,lineValue[i]+speed[i]*dt);
			}
			else{
				pushPaper(i,lineValue[i]-20*dt);
			}
		}
	
		// The markers must all be visible in the same tick. Because released rolls retract, a roll
		// pulled earlier can drop back below its target.
		Boolean isAllShown = true;
		for(int i = 0; i < NUM_ROLL; i++){
			Boolean isPaperFlag = false;
			if(myZoomPaperLine[i] != null)
				isPaperFlag = myZoomPaperLine[i].getVisible();
			if(isPaperFlag==false){
				isAllShown = false;
				break;
			}
		}
		
		if(isAllShown){
			winGame();
		}
		
	}
}
