/*
 * Runs a sixteen-piece picture puzzle in room 14. Tapping the small art sprite in scene 2 opens a
 * zoomed board showing the loose pieces. The touch handlers share picSelected and lastLocation: a
 * touch-down picks the topmost unfixed piece, each move shifts it by the finger's change in
 * position while it stays inside the board, and lifting the finger snaps it into place if it is
 * close enough to its target. Once all pieces are fixed, winGame unlocks the door and swaps the
 * art sprite's texture. The piece, target and z-order arrays all share the same index.
 */
package com.galridex.toilets.game;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

import java.util.Locale;

@SuppressLint({ "DefaultLocale", "DefaultLocale" })
public class Room14GameLayer extends RoomGameLayer {
	// Sets the length of every per-piece array and every loop in this class; the sixteen numbered
	// image files, target points and z-values below must match it.
	private int NUM_ART 	= 16;
	private int ART_BG_X_CORR = 0;
	private int ART_BG_Y_CORR = -40;
	private int NO_SELECT = -1;
	private int NO_FIXED = 0;
	private int IS_FIXED = 1;
	private CGPoint	 lastLocation;
	public CCSprite myArt;
	public CCSprite myZoomArtframe;
	public CCSprite myZoomArtBg;
	public CCSprite [] myArtPiece;
	public CGPoint [] finalPoint;
	public CCSprite [] finalPointArea;
	// Base z-offset per piece. Loose pieces sit at LAYER_UI+140+zlay[i] (141..156). A piece being
	// dragged goes to 160+(17-i), which is at least 162, so it always sits above every loose
	// piece. Fixed pieces drop to 120+zlay[i] (121..136), below every loose piece.
	public int [] zlay;
	// Is false until the first move of a drag, so that move takes lastLocation from the touch
	// itself and produces a zero translation instead of a jump.
	private Boolean onMoveFlag;
	// Counts pieces snapped into place; a fixed piece can't be selected again, so each piece adds
	// one at most.
	public int winCount;
	// Index of the piece being dragged, or NO_SELECT (-1) when none is.
	public int picSelected;
	
	@Override
	public void createGame() {
		lastLocation = new CGPoint();
		zlay = new int[NUM_ART];
		finalPointArea = new CCSprite[NUM_ART];	 
		myArtPiece = new CCSprite[NUM_ART];
		finalPoint = new CGPoint[NUM_ART];
		setIsAccelerometerEnabled(false);
		picSelected = NO_SELECT;
		onMoveFlag = false;
		zlay[0]  = 16;
 		zlay[1]  = 15;
		zlay[2]  = 13;
		zlay[3]  = 12;
		zlay[4]  = 14;
		zlay[5]  = 11;
		zlay[6]  = 10;
		zlay[7]  = 1;
		zlay[8]  = 8;
		zlay[9]  = 4;
		zlay[10] = 6;
		zlay[11] = 3; 	
		zlay[12] = 5; 	
		zlay[13] = 2;
		zlay[14] = 7;	
		zlay[15] = 9;	
		winCount = 0;
		// The base setup must run before stageSetup, because stageSetup uses myToiletNode and
		// myZoomBg, which this class never creates.
		super.createGame(14);
		haveSpPaper = false;
		isMultiSelectItem = true;
		stageSetup();
	}
	public void stageSetup()
	{
		myArt = CCSprite.sprite("obj_children_art_default-hd.png");
		myArt.setPosition(Util.pos(MIRROR_X,MIRROR_Y));
		myToiletNode[SCENE_2].addChild(myArt,Global.LAYER_UI+15);
		setZoomScreen();
		setShowArt(false);
	}
	public void setZoomScreen()
	{
	 	myZoomArtBg = CCSprite.sprite("obj_zoom_children_art_bg-hd.png");
		myZoomArtBg.setPosition(Util.pos(Util.g_fBaseImageWidth/2+ART_BG_X_CORR,ART_BG_Y_CORR+486));
		addChild(myZoomArtBg, Global.LAYER_UI+101);

		myZoomArtframe = CCSprite.sprite("obj_zoom_children_art_frame-hd.png");
		myZoomArtframe.setPosition(Util.pos(Util.g_fBaseImageWidth/2+ART_BG_X_CORR,ART_BG_Y_CORR+486));
		addChild(myZoomArtframe, Global.LAYER_UI+102);
		String tmpInt;
		String artFile;
		for(int i=0;i< NUM_ART;i++)
		{
			tmpInt = String.format(Locale.US, "%02d", i+1);
			// Builds the 1-based, two-digit file name; for example i=0 gives
			// "obj_children_art_piece01-hd.png".
			artFile = "obj_children_art_piece"+tmpInt+"-hd.png";
			myArtPiece[i] = CCSprite.sprite(artFile);
			addChild(myArtPiece[i], Global.LAYER_UI+140+zlay[i]);
			// The Integer user data is the piece's fixed flag; ccTouchesBegan compares it with
			// equals, so only a boxed NO_FIXED lets a piece be picked.
			myArtPiece[i].setUserData(NO_FIXED);
		}
		
		
		// Scattered start positions where the loose pieces first appear on the board.
		myArtPiece[0].setPosition(Util.pos(351.2f+ART_BG_X_CORR,551.4f));
		myArtPiece[1].setPosition(Util.pos(290.2f+ART_BG_X_CORR,374.38f));
		myArtPiece[2].setPosition(Util.pos(235.5f+ART_BG_X_CORR,410.4f));
		myArtPiece[3].setPosition(Util.pos(360.88f+ART_BG_X_CORR,465.38f));
		myArtPiece[4].setPosition(Util.pos(319.2f+ART_BG_X_CORR,607.28f));
		myArtPiece[5].setPosition(Util.pos(406.2f+ART_BG_X_CORR,529.2f));
		myArtPiece[6].setPosition(Util.pos(310.0f+ART_BG_X_CORR,540.08f));  
		myArtPiece[7].setPosition(Util.pos(378.0f+ART_BG_X_CORR,495.0f));
		myArtPiece[8].setPosition(Util.pos(332.0f+ART_BG_X_CORR,455.07996f)); 
		myArtPiece[9].setPosition(Util.pos(336.1f+ART_BG_X_CORR,572.0f));
		myArtPiece[10].setPosition(Util.pos(348.0f+ART_BG_X_CORR,555.0f));
		myArtPiece[11].setPosition(Util.pos(292.0f+ART_BG_X_CORR,537.0f));
		myArtPiece[12].setPosition(Util.pos(383.0f+ART_BG_X_CORR,530.9f));
		myArtPiece[13].setPosition(Util.pos(337.0f+ART_BG_X_CORR,425.9f));
		myArtPiece[14].setPosition(Util.pos(358.0f+ART_BG_X_CORR,389.0f));
		myArtPiece[15].setPosition(Util.pos(250.0f+ART_BG_X_CORR,449.0f));
		
		

		// The target spot for each piece, passed through Util.pos like the start positions, so
		// that ccTouchesEnded compares the two in the same coordinates.
		finalPoint[0] = Util.pos(171.2f+ART_BG_X_CORR,275.4f);
		finalPoint[1] = Util.pos(266.2f+ART_BG_X_CORR,310.4f);
		finalPoint[2] = Util.pos(346.5f+ART_BG_X_CORR,270.4f);
		finalPoint[3] = Util.pos(425.9f+ART_BG_X_CORR,255.4f);
		finalPoint[4] = Util.pos(391.2f+ART_BG_X_CORR,330.3f);
		finalPoint[5] = Util.pos(156.2f+ART_BG_X_CORR,420.3f);
		finalPoint[6] = Util.pos(331.0f+ART_BG_X_CORR,415.1f);
		finalPoint[7] = Util.pos(406.0f+ART_BG_X_CORR,380.2f);
		finalPoint[8] = Util.pos(430.0f+ART_BG_X_CORR,440.09998f);
		finalPoint[9] = Util.pos(216.1f+ART_BG_X_CORR,505.0f);
		finalPoint[10] = Util.pos(346.0f+ART_BG_X_CORR,550.0f);
		finalPoint[11] = Util.pos(421.0f+ART_BG_X_CORR,555.0f);
		finalPoint[12] = Util.pos(391.0f+ART_BG_X_CORR,599.9f);
		finalPoint[13] = Util.pos(455.0f+ART_BG_X_CORR,594.9f);
		finalPoint[14] = Util.pos(296.1f+ART_BG_X_CORR,649.8f);
		finalPoint[15] = Util.pos(216.2f+ART_BG_X_CORR,619.7f);
	}
	
	// Shows or hides the whole zoomed board at once. Its background's visibility is what the other
	// handlers test to tell whether the board is open.
	public void setShowArt(Boolean flag) {
		myZoomArtBg.setVisible(flag);
		myZoomArtframe.setVisible(flag);
		myZoomBg.setVisible(flag);
		for(int i=0;i< NUM_ART;i++)
			myArtPiece[i].setVisible(flag);
		setViewButton(flag);
	}
	@Override
	public Boolean haveAnyZoom() {
		// Counting the open board as a zoom keeps the base class and the art-opening check from
		// reacting to taps while pieces are being moved.
		return (super.haveAnyZoom() || myZoomArtBg.getVisible()) ? true : false;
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
	public void onToiletLeverClicked(Object Sender){	
		
		super.onToiletLeverClicked(Sender);
	}
	
	@Override
	public void onTowelClicked(Object Sender) {
		super.onTowelClicked(Sender);
	}
	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		// The base handler runs first; the board is hidden only when it was open, so cancelling
		// any other zoom leaves it alone.
		if(myZoomArtBg.getVisible())
		{
			setShowArt(false);
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint(); 
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		if(!GameOver && !gameFinish)
		{
			// A piece can be picked only while the board is open and no drag is in progress. The
			// loop scans from index 0, so where pieces overlap, the lowest index wins.
			if(picSelected==NO_SELECT&&myZoomArtBg.getVisible())
			{
				for(int i=0;i<NUM_ART;i++)
				{
					if(Util.onTouchSprite(myArtPiece[i], touchLocation)&&myArtPiece[i].getUserData().equals(NO_FIXED))
					{
						picSelected = i;
						onMoveFlag = false;
						// For example, i=3 gives LAYER_UI+174, which lifts the piece above all
						// loose pieces during the drag.
						reorderChild(myArtPiece[i], Global.LAYER_UI+160 + (17-i));// put currently selected piece to top
						// Returning here skips the base touch handling, so the touch that grabs a
						// piece does nothing else.
						return true;
					}
				}
			}
			if(!haveAnyZoom()&&myToiletNode[SCENE_2].getVisible())
			{
				// Open the art board
				if(Util.onTouchSprite(myArt, touchLocation))
				{
					setShowArt(true);
				}
			}
		}
		return super.ccTouchesBegan(event);	
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint touchLocation = new CGPoint(); 
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// Resets the reference point at the start of each drag; ccTouchesBegan and ccTouchesEnded
		// clear the flag.
		if(!onMoveFlag)
		{
			onMoveFlag = true;
			lastLocation = touchLocation;
		}
		CGPoint translation = CGPoint.ccpSub(touchLocation, lastLocation);

		if(picSelected != NO_SELECT)
		{
			CGPoint newPos = CGPoint.ccpAdd(myArtPiece[picSelected].getPosition(), translation);
			// A move is applied only if the new centre stays within the background's height and
			// within its width minus 40 units on each side. Otherwise the piece stays put, but
			// lastLocation still advances.
			if(!(newPos.y < myZoomArtBg.getPosition().y - myZoomArtBg.getBoundingBox().size.height/2 || newPos.y > myZoomArtBg.getPosition().y + myZoomArtBg.getBoundingBox().size.height/2))
			{
				if(!(newPos.x < myZoomArtBg.getPosition().x - myZoomArtBg.getBoundingBox().size.width/2+40 || newPos.x > myZoomArtBg.getPosition().x + myZoomArtBg.getBoundingBox().size.width/2-40))
				{
					myArtPiece[picSelected].setPosition(newPos);
				}
			}
		}
		lastLocation =  touchLocation;

		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		float distance_x;
		float distance_y ;
		CGPoint touchLocation = new CGPoint(); 
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		if(!GameOver)
		{
			if(picSelected != NO_SELECT)
			{
				distance_x = myArtPiece[picSelected].getPosition().x - finalPoint[picSelected].x;
				distance_y = myArtPiece[picSelected].getPosition().y - finalPoint[picSelected].y;
				// The piece snaps only when it is within 10 units on both axes. For example, a
				// centre of (176,270) against a target of (171.2,275.4) gives dx 4.8 and dy -5.4,
				// so it snaps.
				if(Math.abs(distance_x) < 10 && Math.abs(distance_y) < 10)
				{
					myArtPiece[picSelected].runAction(CCMoveTo.action(0.05f,finalPoint[picSelected]));
					// make this dropped in final place so that it will not be reselected
					reorderChild(myArtPiece[picSelected], Global.LAYER_UI+120+zlay[picSelected]);
					// Marking the piece IS_FIXED stops ccTouchesBegan from picking it again, so
					// winCount never counts the same piece twice.
					myArtPiece[picSelected].setUserData(IS_FIXED);
					Global.playEff(Global.EFF_BUTTON);
					winCount++;
					// Reaching 16 fixed pieces ends the puzzle.
					if(winCount >= NUM_ART)
						winGame();
				} 
				else
				{
					// restore to the original level
					reorderChild(myArtPiece[picSelected], Global.LAYER_UI+140+zlay[picSelected]);
				} 
				// Cleared whether the drop snapped or not; a GameOver touch-up leaves the
				// selection as it is.
				picSelected = NO_SELECT;
			}
		}
		// Always cleared, so the next drag starts with a fresh reference point.
		onMoveFlag = false;
		return super.ccTouchesEnded(event);	
	}
	public void winGame()
	{ 
			// Setting gameFinish makes ccTouchesBegan ignore later touches on the board and art;
			// the completed picture replaces the default texture.
			GameClear = true;
			gameFinish = true;
			unLockDoor();
			myArt.setTexture(CCSprite.sprite("obj_children_art_completion-hd.png").getTexture());
	}
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
	}


}
