/*
 * Runs a two-part puzzle room on top of RoomGameLayer. createGame shuffles itemOrder, and that
 * order is what both parts share. The iron-cover zoom in scene 2 lets the player slide a cover
 * open, which scrolls silhouettes past in itemOrder sequence. The control-panel zoom in scene 1
 * accepts taps on six pictures only in that same sequence. The touch handlers open each zoom,
 * drive the cover drag and check panel taps, while tick animates the silhouettes and timed actions
 * sequence their reveal and reset; a full correct sequence calls winGame, which unlocks the door.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Room69GameLayer extends RoomGameLayer {
	/**
	 * True while a drag is in progress: the first move event of each drag sets it and seeds
	 * lastLocation, and ccTouchesEnded clears it.
	 */
	protected boolean onMoveFlag;
	
	protected static final int NUM_ITEM = 6;
	protected static final float PANEL_Y = 436;
	protected static final float X_SPACE = 180;
	protected static final float Y_SPACE = 110;
	protected static final float SCREEN_CORR_Y = 50;
	
	protected CCSprite[] myZoom_P1_Img = new CCSprite[NUM_ITEM];
	protected CCSprite myPanel;
	protected CCSprite myIronPanel;
	protected CCSprite myAcceptBg;
	protected CCSprite myAccept;
	protected CCSprite myZoomPanelBG;
	protected CCSprite myZoomPanelOnBG;
	protected CCSprite myPanelPwdBtn;
	protected CCProgressTimer myPwdBar;
	protected CCSprite[] myZoom_P1_Select = new CCSprite[NUM_ITEM];
	
	protected CCSprite myZoom_P2_BG;
	protected CCSprite myZoom_P2_Shad;
	protected CCSprite myZoom_P2_Cover;
	/**
	 * Texture of each strip slot's silhouette, kept only to read its full size while tick crops
	 * the sprite.
	 */
	protected CCTexture2D[] myP2Tex = new CCTexture2D[NUM_ITEM];
	protected CCSprite [] myZoom_P2_Img = new CCSprite[NUM_ITEM];
	protected String[] fileName = new String[NUM_ITEM];
	
	/**
	 * Number of pictures tapped correctly in a row on the control panel, 0 to NUM_ITEM; it indexes
	 * itemOrder to find the next expected picture.
	 */
	protected int correctOrder;
	/**
	 * Next strip slot that runImgScroll will reveal.
	 */
	protected int imgIndex;
	/**
	 * Permutation of 0 to NUM_ITEM-1: strip slot i shows silhouette itemOrder[i], and the panel
	 * expects picture itemOrder[k] as the k-th tap.
	 */
	protected int[] itemOrder = new int[NUM_ITEM];
	/**
	 * Width already cropped off the left of each slot's silhouette by tick, capped at its texture
	 * width.
	 */
	protected float[] imgCounter = new float[NUM_ITEM];
	
	/**
	 * isCoverClick means the current touch has grabbed the cover. isCoverOk means the cover was
	 * pushed fully open; it stays set until resetP2Img, blocks new grabs and enables the tick
	 * scroll.
	 */
	protected boolean isCoverClick;
	protected boolean isCoverOk;
	public void createGame(){
		super.createGame(69);
		for(int i = 0; i<NUM_ITEM; i++){
			itemOrder[i] = i;
		}
		isCoverOk = false;
		isCoverClick = false;
		correctOrder = 0;
		int time = 0;
		int index = 0;
		// Shuffles by exactly 40 swaps, walking index round the array and swapping it with a
		// random other slot; a draw equal to index is retried without advancing, so every counted
		// swap changes the order.
		while (true){
			// The cast of (random*100)%6 is 0 to 5; for example, random 0.47 gives 47 % 6 = 5.
			int r = (int) ((Math.random()*100)%NUM_ITEM);
			
			if(r != index){
				int swap = itemOrder[index];
				itemOrder[index] = itemOrder[r];
				itemOrder[r] = swap;
				time ++;
				index++;
			}
			if(time >= 40)
				break;
			if(index > NUM_ITEM-1)
				index = 0;
		}
		
		// Silhouette image for each item number; it is looked up through itemOrder, not by slot.
		fileName[0] = "obj_zoom_assilhouette_tomato-hd.png";
		fileName[1] = "obj_zoom_assilhouette_fish-hd.png";
		fileName[2] = "obj_zoom_assilhouette_hamburger-hd.png";
		fileName[3] = "obj_zoom_assilhouette_wrench-hd.png";
		fileName[4] = "obj_zoom_assilhouette_cat-hd.png";
		fileName[5] = "obj_zoom_assilhouette_pencil-hd.png";
		
		lastLocation = new CGPoint();
		onMoveFlag = false;
		stageSetup();
	}
	public void stageSetup(){
		// The small panel in scene 1 and the iron cover in scene 2 are the tap targets that open
		// the two zooms.
		myPanel = CCSprite.sprite("obj_control_panel-hd.png");
		myPanel.setPosition(Util.pos(520, DOOR_Y+130));
		myToiletNode[SCENE_1].addChild(myPanel, Global.LAYER_UI+25);
		
		myIronPanel = CCSprite.sprite("obj_iron_slide_cover-hd.png");
		myIronPanel.setPosition(Util.pos(520, DOOR_Y+150));
		myToiletNode[SCENE_2].addChild(myIronPanel, Global.LAYER_UI+25);
	}
	
	/**
	 * Shows or hides the zoom backdrop and view button together with the iron-panel sprites.
	 */
	public void showZoomIronPanel(Boolean flag){
		setViewButton(flag);
		myZoomWall.setVisible(flag);
		
		if(flag){
			addIronPanel();
		}
		else{
			removeIronPanel();
		}
	}

	protected CGPoint lastLocation;
	/**
	 * Builds only the missing parts of the iron-panel zoom: background, inner shadow and cover at
	 * layers 120, 124 and 125. The silhouettes go at 123, so they draw above the background but
	 * under the shadow and cover.
	 */
	public void addIronPanel(){
		isCoverOk = false;
		isCoverClick = false;
		if(myZoom_P2_BG == null){
			myZoom_P2_BG = CCSprite.sprite("obj_zoom_roling_panel_bg-hd.png");
			myZoom_P2_BG.setPosition(Util.pos(320, 480));
			addChild(myZoom_P2_BG, Global.LAYER_UI+120);
		}

		if(myZoom_P2_Shad == null){
			myZoom_P2_Shad = CCSprite.sprite("obj_zoom_roling_panel_innershadow-hd.png");
			myZoom_P2_Shad.setPosition(myZoom_P2_BG.getPosition());
			addChild(myZoom_P2_Shad, Global.LAYER_UI+124);
		}
		if(myZoom_P2_Cover == null){
			myZoom_P2_Cover = CCSprite.sprite("obj_zoom_iron_slide_cover-hd.png");
			myZoom_P2_Cover.setPosition(myZoom_P2_BG.getPosition());
			addChild(myZoom_P2_Cover, Global.LAYER_UI+125);
		}
		
		resetP2Img();
	}

	/**
	 * Rebuilds every silhouette sprite, hidden at the right-hand start x, in itemOrder sequence,
	 * and clears the crop counters and reveal index. Clearing isCoverOk lets the cover be dragged
	 * again after backScroll, so the scroll can be replayed.
	 */
	public void resetP2Img(){
		imgIndex = 0;
		isCoverOk = false;
		for(int i = 0; i<NUM_ITEM; i++){
			imgCounter[i] = 0;
			if(myZoom_P2_Img[i] != null){
				myZoom_P2_Img[i].removeFromParentAndCleanup(true);
				myZoom_P2_Img[i] = null;
			}
			// Each texture is read once per slot; itemOrder is not changed after createGame, so it
			// keeps matching the slot.
			if(myP2Tex[i] == null){
				myP2Tex[i] = CCSprite.sprite(fileName[itemOrder[i]]).getTexture();
			}
			myZoom_P2_Img[i] = CCSprite.sprite(fileName[itemOrder[i]]);
			myZoom_P2_Img[i].setPosition(Util.pos(780, 0).x, myZoom_P2_BG.getPosition().y);
			addChild(myZoom_P2_Img[i], Global.LAYER_UI + 123);
			myZoom_P2_Img[i].setVisible(false);
		}
	}
	
	public void runScroll(){
		// Stopping earlier actions on the background keeps two scrolls from overlapping. One
		// silhouette is then revealed every 0.4 s, and after the sixth a further 1 s passes (3 s
		// from the first) before the cover closes.
		myZoom_P2_BG.stopAllActions();
		for(int i = 0; i<NUM_ITEM; i++){
			imgCounter[i] = 0;
		}
		myZoom_P2_BG.runAction( CCSequence.actions(
				CCCallFunc.action(this, "runImgScroll"), CCDelayTime.action(0.4f),
				CCCallFunc.action(this, "runImgScroll"), CCDelayTime.action(0.4f),
				CCCallFunc.action(this, "runImgScroll"), CCDelayTime.action(0.4f),
				CCCallFunc.action(this, "runImgScroll"), CCDelayTime.action(0.4f),
				CCCallFunc.action(this, "runImgScroll"), CCDelayTime.action(0.4f),
				CCCallFunc.action(this, "runImgScroll"), CCDelayTime.action(1f),
				CCCallFunc.action(this, "backScroll")
				));
	}
	
	public void backScroll(){
		// Slides the cover back to the background position in 0.5 s and only then calls
		// resetP2Img, so the silhouettes are hidden once they are covered.
		myZoom_P2_Cover.runAction(CCSequence.actions(CCMoveTo.action(0.5f, myZoom_P2_BG.getPosition()), CCCallFunc.action(this, "resetP2Img")));
	}
	
	public void runImgScroll(){
		// Stops reveals past the six slots; a null slot is skipped without advancing imgIndex.
		if(imgIndex < NUM_ITEM){
			if(myZoom_P2_Img[imgIndex] != null){
				myZoom_P2_Img[imgIndex].setVisible(true);
				imgIndex++;
			}
		}
	}
	
	public void removeIronPanel(){
		// Nulling each reference matters: haveAnyZoom and the touch handlers test myZoom_P2_BG for
		// null to know the zoom is closed, and addIronPanel rebuilds only the null sprites.
		if(myZoom_P2_BG != null){
			myZoom_P2_BG.removeFromParentAndCleanup(true);
			myZoom_P2_BG = null;
		}
		if(myZoom_P2_Shad != null){
			myZoom_P2_Shad.removeFromParentAndCleanup(true);
			myZoom_P2_Shad = null;
		}
		if(myZoom_P2_Cover != null){
			myZoom_P2_Cover.removeFromParentAndCleanup(true);
			myZoom_P2_Cover = null;
		}
		for(int i = 0; i<NUM_ITEM; i++){
			if(myZoom_P2_Img[i] != null){
				myZoom_P2_Img[i].removeFromParentAndCleanup(true);
				myZoom_P2_Img[i] = null;
			}
		}
	}
	
	public void showZoomPanel(Boolean flag){
		setViewButton(flag);
		myZoomBg.setVisible(flag);
		if(flag){
			// addPanel runs only when the panel is not already built, so reopening adds no
			// duplicate sprites.
			if(myZoomPanelBG == null){
				addPanel();
			}
		}
		else{
			removePanel();
		}	
	}
	
	public void addPanel(){
		// Frees cached textures that are no longer used before loading the panel images.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		correctOrder = 0;
		myZoomPanelBG = CCSprite.sprite("obj_zoom_control_panel-hd.png");
		myZoomPanelBG.setPosition(Util.pos(320, PANEL_Y));
		addChild(myZoomPanelBG, Global.LAYER_UI+200);
		// The off-state background stays hidden but non-null; its reference is what marks the
		// panel zoom as open.
		myZoomPanelBG.setVisible(false);
		
		myZoomPanelOnBG = CCSprite.sprite("obj_zoom_control_panel_poweron-hd.png");
		myZoomPanelOnBG.setPosition(Util.pos(320, PANEL_Y));
		addChild(myZoomPanelOnBG, Global.LAYER_UI+202);
		myZoomPanelOnBG.setOpacity(0);
		// The power-on background fades in from full transparency over 0.5 s.
		myZoomPanelOnBG.runAction(CCFadeIn.action(0.5f));
		
		myPanelPwdBtn = CCSprite.sprite("btn_zoom_control_panel_poweroff-hd.png");
		myPanelPwdBtn.setPosition(Util.pos(540, 166));
		addChild(myPanelPwdBtn, Global.LAYER_UI+215);
		
		myZoom_P1_Img[0] = CCSprite.sprite("obj_zoom_asimg_cucumber-hd.png");
		myZoom_P1_Img[1] = CCSprite.sprite("obj_zoom_asimg_fishingrod-hd.png");
		myZoom_P1_Img[2] = CCSprite.sprite("obj_zoom_asimg_potato-hd.png");
		myZoom_P1_Img[3] = CCSprite.sprite("obj_zoom_asimg_hexagon_nut-hd.png");
		myZoom_P1_Img[4] = CCSprite.sprite("obj_zoom_asimg_mouse-hd.png");
		myZoom_P1_Img[5] = CCSprite.sprite("obj_zoom_asimg_notebook-hd.png");
		
		// Lays the six pictures out in a 3x2 grid: i/3 picks the row (0 to 2 top, 3 to 5 bottom)
		// and i%3-1 the column. For example, i=4 gives iX 0 and iY -1, so the position is (320,
		// 370) before Util.pos.
		for(int i = 0; i < NUM_ITEM; i++){
			
			float iY = 1;
			if(i/3 == 1)
				iY = -1;
			float iX = i%3 - 1;
			myZoom_P1_Img[i].setPosition(Util.pos(X_SPACE*iX+320, Y_SPACE*iY+480));
			addChild(myZoom_P1_Img[i], Global.LAYER_UI+216);
			
			// Each picture gets a hidden selection overlay one layer above; the overlay being
			// visible records that the picture was already tapped in the current run.
			myZoom_P1_Select[i] = CCSprite.sprite("obj_zoom_overlay_select-hd.png");
			myZoom_P1_Select[i].setPosition(myZoom_P1_Img[i].getPosition());
			myZoom_P1_Select[i].setVisible(false);
			addChild(myZoom_P1_Select[i], Global.LAYER_UI+217);
		}
		
		myAcceptBg = CCSprite.sprite("obj_zoom_overlay_accepted_bg-hd.png");
		myAcceptBg.setPosition(Util.pos(320, 480));
		myAcceptBg.setVisible(false);
		addChild(myAcceptBg, Global.LAYER_UI+218);
		
		myAccept = CCSprite.sprite("txt_zoom_code4_accepted-hd.png");
		myAccept.setPosition(myAcceptBg.getPosition());
		myAccept.setVisible(false);
		addChild(myAccept, Global.LAYER_UI+219);
		
		myPwdBar = CCProgressTimer.progress("obj_zoom_green_bar-hd.png");
		myPwdBar.setType(2);
		myPwdBar.setPosition(Util.pos(Util.g_fBaseImageWidth/2 - 50, 167));
		// The bar starts empty and fills by sixths as correct taps accumulate.
		myPwdBar.setPercentage(0);
		addChild(myPwdBar, Global.LAYER_UI+210);
	}
	
	public void removePanel(){
		if(myZoomPanelBG != null){
			myZoomPanelBG.removeFromParentAndCleanup(true);
			myZoomPanelBG = null;
		}
		if(myZoomPanelOnBG != null){
			myZoomPanelOnBG.removeFromParentAndCleanup(true);
			myZoomPanelOnBG = null;
		}
		
		if(myPanelPwdBtn != null){
			myPanelPwdBtn.removeFromParentAndCleanup(true);
			myPanelPwdBtn = null;
		}
		if(myPwdBar != null){
			myPwdBar.removeFromParentAndCleanup(true);
			myPwdBar = null;
		}
		
		for(int i = 0; i < NUM_ITEM; i++){
			if(myZoom_P1_Img[i] != null){
				myZoom_P1_Img[i].removeFromParentAndCleanup(true);
				myZoom_P1_Img[i] = null;
			}	
			if(myZoom_P1_Select[i] != null){
				myZoom_P1_Select[i].removeFromParentAndCleanup(true);
				myZoom_P1_Select[i] = null;
			}
		}
		if(myAccept != null){
			myAccept.removeFromParentAndCleanup(true);
			myAccept = null;
		}
		if(myAcceptBg != null){
			myAcceptBg.removeFromParentAndCleanup(true);
			myAcceptBg = null;
		}
	}
	
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		
		// Once the door is open the scene 1 panel is hidden, so it can no longer be tapped to
		// reopen the zoom.
		if(myDoorStatus == DOOR_OPENED){
			myPanel.setVisible(false);
		}
		
		return haveTouchDoor;
	}
	
	public Boolean haveAnyZoom(){
		// Treats this room's two zooms as open zooms too, so the zoom checks here and in the base
		// class include them.
		if(super.haveAnyZoom() || myZoomPanelBG != null || myZoom_P2_BG != null){
			return true;
		}
		else
			return false;
	}
	
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		// Closes whichever of the two zooms is open, after the base cancel handling.
		if(myZoomPanelBG != null)
			showZoomPanel(false);
		if(myZoom_P2_BG != null)
			showZoomIronPanel(false);
	}
	
	public boolean ccTouchesBegan(MotionEvent event){
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		// Read before any branch, so a tap that opens a zoom is not also handled as a tap inside
		// it.
		Boolean haveAnyZoom = haveAnyZoom();
		
		// After the game ends, every touch goes straight to the base class.
		if(GameOver || gameFinish)
			return super.ccTouchesBegan(event);
		if(myToiletNode[SCENE_1].getVisible() && !haveAnyZoom && myPanel.getVisible() && Util.onTouchSprite(myPanel, touchLocation))
		{
			showZoomPanel(true);
			return true;
		}
		
		if(myToiletNode[SCENE_2].getVisible() && !haveAnyZoom && myIronPanel.getVisible() && Util.onTouchSprite(myIronPanel, touchLocation))
		{
			showZoomIronPanel(true);
			return true;
		}
		// The cover can be grabbed only while the iron zoom is open and the cover has not already
		// been slid open.
		if(myZoom_P2_BG != null && !isCoverOk){
			if(Util.onTouchSprite(myZoom_P2_Cover, touchLocation)){
				isCoverClick = true;
				return true;
			}
		}
		if(myZoomPanelBG != null){
			for(int i = 0; i < NUM_ITEM; i++){
				// Pictures already selected, and any taps after completion, are ignored.
				if(!myZoom_P1_Select[i].getVisible() && correctOrder < NUM_ITEM){
					if(Util.onTouchSprite(myZoom_P1_Img[i], touchLocation)){
						// A tap is right only when the picture is the next one in itemOrder; for
						// example, with itemOrder {3,0,...} and correctOrder 1, only picture 0
						// advances.
						if( i == itemOrder[correctOrder]){
							correctOrder++;		
							myZoom_P1_Select[i].setVisible(true);
							if(correctOrder >= NUM_ITEM){
								winGame();
								myAccept.setVisible(true);
								myAcceptBg.setVisible(true);
								myPanelPwdBtn.setTexture(CCSprite.sprite("btn_zoom_control_panel_poweron-hd.png").getTexture());
							}
							// For example, 3 correct taps give 3/6*100 = 50 percent.
							myPwdBar.setPercentage(correctOrder/(float)NUM_ITEM * 100);
						}
						else{
							// A wrong tap restarts the sequence from the first picture and clears
							// all overlays and the bar.
							correctOrder = 0;
							for(int x = 0; x < NUM_ITEM; x++)
								myZoom_P1_Select[x].setVisible(false);
							myPwdBar.setPercentage(correctOrder/(float)NUM_ITEM * 100);
						}
						// The tap is consumed whether it was right or wrong.
						return true;
					}
				}
			}
		}
		return super.ccTouchesBegan(event);
	}
	public boolean ccTouchesMoved(MotionEvent event){
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		// On the first move of a drag, lastLocation is set to the current point, so the first
		// translation is zero rather than a jump from a stale point.
		if(!onMoveFlag){
			onMoveFlag = true;
			lastLocation = touchLocation;
		}
		
		CGPoint translation = CGPoint.ccpSub(touchLocation, lastLocation);

		// Only the horizontal part of the drag moves the cover, and a step that would put it left
		// of the background x, or more than 400 to the right of it, is dropped whole.
		if(isCoverClick && !isCoverOk){
			CGPoint newPos = CGPoint.ccpAdd(myZoom_P2_Cover.getPosition() , translation);
			if(newPos.x >= myZoom_P2_BG.getPosition().x && newPos.x >= myZoom_P2_BG.getPosition().x && newPos.x <= myZoom_P2_BG.getPosition().x + 400){
				myZoom_P2_Cover.setPosition(newPos.x, myZoom_P2_Cover.getPosition().y);
			
				// Within 10 of the right limit the cover counts as open and the scroll starts; the
				// outer test requires !isCoverOk, so runScroll starts once per opening. For
				// example, with the background at x B, a step to B+393 opens the cover and one to
				// B+385 does not.
				if(newPos.x >= myZoom_P2_BG.getPosition().x + 400 - 10){
					isCoverOk = true;
					runScroll();
				}
				else
					isCoverOk = false;
			}
		}			
		
		lastLocation = touchLocation;
		return super.ccTouchesMoved(event);
	}
	
	public boolean ccTouchesEnded(MotionEvent event){
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		if(isCoverClick){
			isCoverClick = false;
		}
		// Clearing the flag makes the next drag reseed lastLocation.
		onMoveFlag = false;
		return super.ccTouchesEnded(event);
	}
	
	public void winGame() 
	{	
		// Marks the room cleared and finished, which sends later touches to the base handler, then
		// unlocks the door.
		GameClear = true;
		gameFinish = true;
		unLockDoor();

	}
	
	public void tick(float dt)
	{
		super.tick(dt);
		// Each visible silhouette moves left at Util.pos(600,0).x per second until its x reaches
		// Util.pos(227,0).x; from then on it stays anchored there and is cropped from the left
		// instead.
		if(myZoom_P2_BG != null && isCoverOk){
			for(int i = 0; i<NUM_ITEM; i++){
				if(myZoom_P2_Img[i] != null && myZoom_P2_Img[i].getVisible()){
					float limit = 227;
					if(myZoom_P2_Img[i].getPosition().x <= Util.pos(limit, 0).x){
						// The crop grows at the same speed and is capped at the texture width; for
						// example, dt 0.05 adds 0.05 times that speed.
						imgCounter[i] = Math.min(imgCounter[i] + Util.pos(600, 0).x * dt, myP2Tex[i].getContentSize().width);
						// The rect drops the first imgCounter columns. Shifting the centre left by
						// half that amount keeps the left edge fixed while the right edge moves
						// in, so the picture seems to slide under a fixed edge.
						CGRect rect = CGRect.make(imgCounter[i], 0, myP2Tex[i].getContentSize().width - imgCounter[i], myP2Tex[i].getContentSize().height);
						CGPoint pos = CGPoint.ccp(Util.pos(limit, 0).x - imgCounter[i]*0.5f, myZoom_P2_Img[i].getPosition().y);
						// A new sprite is built each frame with the current rect, replacing the
						// old one at the same layer.
						myZoom_P2_Img[i].removeFromParentAndCleanup(true);
						myZoom_P2_Img[i] = null;
						myZoom_P2_Img[i] = CCSprite.sprite(fileName[itemOrder[i]], rect);
						myZoom_P2_Img[i].setPosition(pos);
						addChild(myZoom_P2_Img[i], Global.LAYER_UI + 123);
					}
					else{
						myZoom_P2_Img[i].setPosition(myZoom_P2_Img[i].getPosition().x - Util.pos(600, 0).x * dt, myZoom_P2_Img[i].getPosition().y);
					}
				}
			}
		}
	}
}
