/*
 * Runs a room puzzle. Four figure sprites are scattered across scenes and picked up as items.
 * Three of them go into a zoomed panel, which slides down to expose the fourth, a green star; a
 * hammer item then breaks a zoomed mirror so the star can be placed there to win. createGame sets
 * the flags, calls the base setup, then builds both zooms hidden. ccTouchesBegan routes every
 * touch, and progress between touches lives in the show flags, panelCount, mirrorCount and
 * isPanelReady.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room30GameLayer extends RoomGameLayer{
	// items
	public int HAMMER = 5;
	
	/**
	 * The figure indices double as item IDs in setitemWithID, so itemArray entries are compared
	 * directly against Y, B, R and G; HAMMER is 5, which keeps it apart from all four.
	 */
	public int NUM_SIGNAL = 4;
	public int Y = 0;
	public int B = 1;
	public int R = 2;
	public int G = 3;
	
	public int IS_OFF = 0;
	public int IS_ON = 1;
	
	/**
	 * The G entries are crossed: myFigure[G] is the pickable star on the panel base, while
	 * myZoomFigure[G] is its hidden target on the mirror zoom.
	 */
	public CCSprite[] myFigure;
	public CCSprite[] myZoomFigure;
	
	public Boolean isCorrect;
	public Boolean isPanelReady;
	public Boolean isPanelAnimating;
	
	public int panelCount;

	public Boolean is30PanelShow;
	public Boolean isMirrorShow;

	public CCSprite my30Panel;
	public CCSprite myZoom30panelCover;
	public CCSprite myZoom30PanelBase;
	public CCSprite myZoom30PanelBaseF;
	
	/**
	 * One light per panel slot, so NUM_SIGNAL-1 = 3 lights for Y, B and R.
	 */
	public CCSprite[] myPanelLight;
	
	public int ZOOM_MIRROR_X = (int) (Util.g_fBaseImageWidth/2);
	public int ZOOM_MIRROR_Y = (int) (Util.g_fBaseImageHeight2/2-30);
	
	public int P_CENTER_X = (int) (Util.g_fBaseImageWidth/2-30);
	public int LIGHT_SPACE = 180;
	
	public CCSprite myZoomMir;
	public int mirrorCount;
	
	@Override
	public void createGame() {
		
		setIsAccelerometerEnabled(false);
		
		is30PanelShow = false;
		isMirrorShow = false;
		
		myFigure = new CCSprite[NUM_SIGNAL];
		myZoomFigure = new CCSprite[NUM_SIGNAL];
		
		myPanelLight = new CCSprite[NUM_SIGNAL-1];

		// Starts at 1 to match the broken01 textures; each hammer hit raises it, up to 3.
		mirrorCount = 1;
		
		isCorrect = false;
		isPanelReady = false;
		isPanelAnimating = false;
		
		panelCount = 0;

		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
 		
		// Runs before the lines below, which use base-class sprites such as myMirror and
		// myToiletNode.
		super.createGame(30);
		
 		myMirror.setTexture(CCSprite.sprite("obj_mirror_broken01-hd.png").getTexture());
 		
 		setitemWithID("itm_iron_hummer-hd.png", HAMMER, 0, false);

		stageSetup();
	}

	public void stageSetup(){
		my30Panel = CCSprite.sprite("obj_figure_panel-hd.png");
		my30Panel.setPosition(Util.pos(520, DOOR_Y+120));
		myToiletNode[SCENE_1].addChild(my30Panel, Global.LAYER_UI+25);
		
		// The two setups fill complementary entries (panel: myZoomFigure Y/B/R and myFigure G;
		// mirror: the rest), so both must run before touches index all four.
		setZoom30Panel();
		
		setZoomMirror();
	}
	
	public void setZoomMirror()
	{
		myZoomMir = CCSprite.sprite("obj_zoom_mirror_broken01-hd.png");
		myZoomMir.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
		addChild(myZoomMir, Global.LAYER_UI+112);
		
		myFigure[Y] = CCSprite.sprite("obj_figure_yellow_square-hd.png");
		myFigure[Y].setPosition(Util.pos(244, 600));
		myToiletNode[SCENE_1].addChild(myFigure[Y], Global.LAYER_UI+5);
		
		myFigure[B] = CCSprite.sprite("obj_figure_blue_triangle-hd.png");
		myFigure[B].setPosition(Util.pos(480, 540));
		myToiletNode[SCENE_2].addChild(myFigure[B], Global.LAYER_UI+25);
		
		myFigure[R] = CCSprite.sprite("obj_zoom_figure_red_circle_onwashstand-hd.png");
		// Uses raw coordinates without Util.pos because the parent is the wash-stand zoom node,
		// not the layer.
		myFigure[R].setPosition(220, 390);
		myWashStandZoom.addChild(myFigure[R], Global.LAYER_UI+1);
		
		myZoomFigure[G] = CCSprite.sprite("obj_zoom_figure_green_star-hd.png");
		myZoomFigure[G].setPosition(myZoomMir.getContentSize().width/2, myZoomMir.getContentSize().height/2-30);
		myZoomMir.addChild(myZoomFigure[G], Global.LAYER_UI+5);
		myZoomFigure[G].setVisible(false);
		
		setShowMirror(false);
	}
	
	public void setZoom30Panel()
	{
		myZoom30panelCover = CCSprite.sprite("obj_zoom_figure_panel_frame-hd.png");
		myZoom30panelCover.setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2+80));
		addChild(myZoom30panelCover, Global.LAYER_UI+120);
		
		myZoomFigure[Y] = CCSprite.sprite("obj_zoom_figure_yellow_square-hd.png");
		// Slots sit at P_CENTER_X-180, P_CENTER_X and P_CENTER_X+180; the lights below use the
		// same x values shifted by 2.
		myZoomFigure[Y].setPosition(P_CENTER_X-LIGHT_SPACE, myZoom30panelCover.getContentSize().height/2-4);
		myZoom30panelCover.addChild(myZoomFigure[Y], Global.LAYER_UI+1);
		myZoomFigure[Y].setVisible(false);
		
		myZoomFigure[B] = CCSprite.sprite("obj_zoom_figure_blue_triangle-hd.png");
		myZoomFigure[B].setPosition(P_CENTER_X, myZoom30panelCover.getContentSize().height/2-2);
		myZoom30panelCover.addChild(myZoomFigure[B], Global.LAYER_UI+1);
		myZoomFigure[B].setVisible(false);
		
		myZoomFigure[R] = CCSprite.sprite("obj_zoom_figure_red_circle-hd.png");
		myZoomFigure[R].setPosition(P_CENTER_X+LIGHT_SPACE, myZoom30panelCover.getContentSize().height/2-2);
		myZoom30panelCover.addChild(myZoomFigure[R], Global.LAYER_UI+1);
		myZoomFigure[R].setVisible(false);
		
		myZoom30PanelBase = CCSprite.sprite("obj_zoom_figure_slide_case2-hd.png");
		myZoom30PanelBase.setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2+50));
		addChild(myZoom30PanelBase, Global.LAYER_UI+115);
		
		myZoom30PanelBaseF = CCSprite.sprite("obj_zoom_figure_slide_case-hd.png");
		myZoom30PanelBaseF.setPosition(myZoom30PanelBase.getContentSize().width/2, myZoom30PanelBase.getContentSize().height/2);
		myZoom30PanelBase.addChild(myZoom30PanelBaseF, Global.LAYER_UI+1);
		myZoom30PanelBaseF.setVisible(false);
		
		myFigure[G] = CCSprite.sprite("obj_zoom_figure_green_star-hd.png");
		// Visible from the start, but ccTouchesBegan ignores it until isPanelReady is set at the
		// end of the slide.
		myFigure[G].setPosition(P_CENTER_X-2, myZoom30PanelBase.getContentSize().height/2+32);
		myZoom30PanelBase.addChild(myFigure[G], Global.LAYER_UI+3);
		
		for (int i=0; i<NUM_SIGNAL-1; i++){
			myPanelLight[i] = CCSprite.sprite("obj_zoom_figure_power_off-hd.png");
			myZoom30PanelBase.addChild(myPanelLight[i], Global.LAYER_UI+5);
		}
		
		myPanelLight[0].setPosition(P_CENTER_X-2-LIGHT_SPACE, myZoom30PanelBase.getContentSize().height/2-108);
		myPanelLight[1].setPosition(P_CENTER_X-2, myZoom30PanelBase.getContentSize().height/2-108);
		myPanelLight[2].setPosition(P_CENTER_X-2+LIGHT_SPACE, myZoom30PanelBase.getContentSize().height/2-108);
		
		setShow30Panel(false);
	}
	
	/**
	 * Keeps the flag, the wall backdrop, the mirror and the view button in step, so haveAnyZoom
	 * and the cancel handler see one state.
	 */
	public void setShowMirror(Boolean flag){	
		isMirrorShow = flag;
		myZoomWall.setVisible(flag);
		myZoomMir.setVisible(flag);
		setViewButton(flag);
	}
	
	public void setShow30Panel(Boolean flag){
		is30PanelShow = flag;
		myZoomBg.setVisible(flag);
		myZoom30panelCover.setVisible(flag);
		myZoom30PanelBase.setVisible(flag);
		setViewButton(flag);
		
	}
	
	@Override
	public void touchToiletStand(CGPoint pos)
	{
		super.touchToiletStand(pos);
		
		// Moves the blue figure to z 25 while the toilet is closed and to z 5 otherwise, changing
		// its stacking against the scene's other children.
		if (myFigure[B].getVisible())
		{
			if (myToiletStatus == TOILET_CLOSED)
				myFigure[B].getParent().reorderChild(myFigure[B], Global.LAYER_UI+25);
			else
				myFigure[B].getParent().reorderChild(myFigure[B], Global.LAYER_UI+5);
		}
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint pos)
	{
		Boolean haveTouchDoor = super.touchDoorEvent(pos);
		
		// Hides the panel only on a touch that hit the door while the door is open.
		if (myDoorStatus == DOOR_OPENED)
		{
			if (haveTouchDoor)
				my30Panel.setVisible(false);
		}
		
		return haveTouchDoor;
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender){
		super.onZoomCancelClicked(Sender);
		if (is30PanelShow)
			setShow30Panel(false);
		if (isMirrorShow)
			setShowMirror(false);
		
	}
	
	@Override
	public Boolean haveAnyZoom(){
		
		// Counts the two local zooms too, so a scene tap cannot open a second zoom over one
		// already shown.
		if (super.haveAnyZoom()==true || is30PanelShow==true || isMirrorShow==true)
			return true;
		
		return false;
		
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		if (!GameOver && !gameFinish){
			// Zooms open only from scene 1, with no zoom shown and no item selected.
			if (myToiletNode[SCENE_1].getVisible() && !haveAnyZoom() && itemSelected==-1) {
				
				if (Util.onTouchSprite(myMirror, touchLocation)) {
					setShowMirror(true);
					return true;
				}
				
				if (Util.onTouchSprite(my30Panel, touchLocation)) {
					setShow30Panel(true);
					return true;
				}
				
			}
			
			if (itemSelected != -1) { // have item selected

				if (isMirrorShow) {
					// itemSelected is 1-based, hence the -1. The hammer works only while
					// mirrorCount <= 2, so two hits go 1→2→3; on reaching 3, the broken03 textures
					// are set and the hammer is removed.
					if ((itemArray[itemSelected-1] == HAMMER) && (mirrorCount<= 2) && Util.onTouchSprite(myZoomMir, touchLocation)) {
						Global.playEff(Global.EFF_BROKEN);
						mirrorCount++;
						String fileName = "obj_zoom_mirror_broken0"+mirrorCount+"-hd.png";
						myZoomMir.setTexture(CCSprite.sprite(fileName).getTexture());
						fileName = "obj_mirror_broken0"+mirrorCount+"-hd.png";
						myMirror.setTexture(CCSprite.sprite(fileName).getTexture());
						if (mirrorCount>2)
							removeItem(itemSelected-1);
						return true;
					} 
					else if ((itemArray[itemSelected-1] == G)&& (mirrorCount>2) && !myZoomFigure[G].getVisible()&&Util.onTouchSprite(myZoomFigure[G], touchLocation)) {
						
						// Final step, which needs the mirror fully broken and the star not yet
						// shown: the star item is consumed, the game is won and the mirror swaps
						// to its star texture.
						myZoomFigure[G].setVisible(true);
						removeItem(itemSelected-1);
						winGame();
						myMirror.setTexture(CCSprite.sprite("obj_mirror_broken03_withstar-hd.png").getTexture());
						return true;
					}

				} else if (myZoom30panelCover.getVisible())
				{
					// Checks only the Y, B and R slots; because slot index equals item ID, a slot
					// accepts only its own figure.
					for (int i=0; i<NUM_SIGNAL-1; i++)
					{
						if (Util.onTouchSprite(myZoomFigure[i], touchLocation)) {
							if (itemArray[itemSelected-1] == i){
								Global.playEff(Global.EFF_BUTTON);
								myPanelLight[i].setTexture(CCSprite.sprite("obj_zoom_figure_power_on-hd.png").getTexture());
								myZoomFigure[i].setVisible(true);
								removeItem(itemSelected-1);
								panelCount++;
								
								// The third placement brings panelCount to 3 and starts the slide.
								if (panelCount>=3){
									Global.playEff(Global.EFF_SUCCESSFUL);
									runPanelAnimation();
								}
								return true;
							}
						}
					}
				}

			} else {
				
				// With no item selected, a touch collects a figure, provided both it and its
				// parent node are visible.
				for (int i=0; i<NUM_SIGNAL; i++)
				{
					if (myFigure[i].getVisible()&&myFigure[i].getParent().getVisible()){
						// Skips the star until the panel slide has finished, and skips the yellow
						// figure while the towel is down.
						if (i==G && !isPanelReady)
							continue;
						if (i==Y && myTowelStatus==TOWEL_DOWN)
							continue;
						
						if (Util.onTouchSprite(myFigure[i], touchLocation)) {
							int tmpPos = getTheFirstEmptyItemBoxIndex();
							
							// With no empty item box (-1), the touch is not consumed here and
							// reaches the base handler.
							if (tmpPos != -1) {
								myFigure[i].setVisible(false);
								String fileName = "";
								if (i==R)
									fileName = "itm_figure_red_circle-hd.png";
								else if (i==Y)
									fileName = "itm_figure_yellow_square-hd.png";
								else if (i==B)
									fileName = "itm_figure_blue_triangle-hd.png";
								else if (i==G)
									fileName = "itm_figure_green_star-hd.png";
							
								// Passes the figure index as the item ID, which is what the panel
								// and mirror checks compare against.
								setitemWithID(fileName, i, tmpPos, true);

								return true;
							}
						}
					}
				}
				
			}
		}
	
		// Any touch not consumed above, including every touch once GameOver or gameFinish is set,
		// goes to the base handler.
		return super.ccTouchesBegan(event);
	}
	
	public void runPanelAnimation()
	{
		// Drops the base 100 points in 0.5 s, shows the front case, then drops another 100;
		// isPanelReady is set only after the full 200-point, one-second move.
		myZoom30PanelBase.runAction(CCSequence.actions(CCMoveBy.action(0.5f,
								CGPoint.ccp(0, -100)),CCCallFunc.action(this,"panelChange"), CCMoveBy.action(0.5f,
								CGPoint.ccp(0, -100)),CCCallFunc.action(this,"setPanelStatusOK")));
	}
	
	public void panelChange(){
		myZoom30PanelBaseF.setVisible(true);
	}
	
	public void setPanelStatusOK(){
		isPanelReady = true;
	}
	
	/**
	 * Setting gameFinish makes ccTouchesBegan skip all local handling from now on; the door is
	 * then unlocked.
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
