/*
 * Runs a room whose door opens once two four-digit codes are entered on a code panel, with the
 * digits hinted by bead numbers on a wall decoration. createGame resets state and calls
 * stageSetup, which draws eight random digits, copies each digit's bead row into ansNumCode, and
 * passes both codes to the CodePanel. Tapping the panel in scene 2 or the decoration in scene 1
 * opens a zoom, and the decoration zoom draws one number label per bead from ansNumCode. tick
 * polls the panel each frame; once every digit matches and no animation runs, it closes the zoom
 * and calls winGame, which unlocks the door.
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

public class Room47GameLayer extends RoomGameLayer {
	/**
	 * Eight code digits (two codes of four) and up to six bead numbers per digit; these size
	 * ansNum, ansNumCode and dercorationTex.
	 */
	protected static final int NUM_DIGI2 = 8;
	protected static final int NUM_MAXCODE = 6;
	/**
	 * Screen origin of the first bead label on the left board; BEAD2_X is the same for the right
	 * board, with labels spaced SPACE_X across and SPACE_Y down.
	 */
	protected static final float BEAD_X = 93;
	protected static final float BEAD_Y = 555-1;
	protected static final float BEAD2_X = 374;
	protected static final float SPACE_X = 53.4f;
	protected static final float SPACE_Y = 53.4f;
	/**
	 * Marks an unset digit in ansNum and an empty bead slot in ansNumCode.
	 */
	protected static final int N = -1;
	
	protected CCSprite myZoomDoor;
	protected int[][] ansNumCode;
	protected int[] ansNum;
	protected CCLabelAtlas[][] dercorationTex;
	protected CCSprite[] myZoomDecoration;
	protected CCSprite[] myZoomDecorationTitle;
	protected CCSprite myPanel;
	protected CCSprite myDecoration;
	protected CodePanel myZoomPanel;
	protected CCSprite myHints;
	
	@Override
	public void createGame() {
		myZoomDecoration = new CCSprite[2];
		myZoomDecorationTitle = new CCSprite[2];
		dercorationTex = new CCLabelAtlas[NUM_DIGI2][NUM_MAXCODE];
		ansNumCode = new int[NUM_DIGI2][NUM_MAXCODE];

		ansNum = new int[NUM_DIGI2];
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		// ansNum starts as all N; randomNumber, reached through stageSetup, then overwrites every
		// entry.
		for(int i=0;i<NUM_DIGI2;i++)
		{
			ansNum[i] = N;
		}
		super.createGame(47);

		stageSetup();
	}
	public void randomNumber()
	{
		// Only these seven digits can be drawn, and they are exactly the rows of allcode holding
		// at least one bead, while rows 3, 4 and 8 are all N.
		int[] randNum = {0,1,2,5,6,7,9};
		int[][] allcode = {{1,5,6,2,1,N},
						   {2,4,6,N,N,N},
						   {1,2,4,3,5,6},
						   {N,N,N,N,N,N},
						   {N,N,N,N,N,N},
						   {2,1,3,4,6,5},
						   {2,1,5,6,4,3},
						   {1,2,6,N,N,N},
						   {N,N,N,N,N,N},
						   {5,6,2,1,3,4}};
		for(int i=0;i<NUM_DIGI2;i++)
		{
			// Scales the random value to 0..100 and takes it mod 7 to index randNum; for 0.4321
			// this gives 43.21 % 7 = 1.21, truncated to 1, so the digit is 1.
			int num = (int)((Math.random()*100)%7);
			ansNum[i] = randNum[num];
			for(int j=0;j<NUM_MAXCODE;j++)
			{
				// Each digit's bead row is copied whole, trailing N slots included, so readers
				// must stop at the first N.
				ansNumCode[i][j] = allcode[ansNum[i]][j];				
			}
		}
		
	}
	public void stageSetup()
	{
		randomNumber();
		
		myPanel = CCSprite.sprite("obj_control_panel-hd.png");
		myPanel.setPosition(Util.pos(512,604));
		myToiletNode[SCENE_2].addChild(myPanel,Global.LAYER_UI+15);
		myZoomPanel = new CodePanel();
		myZoomPanel.create(this, Util.pos(320,436));
		
		myHints = CCSprite.sprite("obj_hint_numberball-hd.png");
		myHints.setPosition(Util.pos(120,620));
		myToiletNode[SCENE_2].addChild(myHints,Global.LAYER_UI+10);
		int codeA = 0;
		int codeB = 0;
		// When ansNum is filled, digits 0-3 form the first code and digits 4-7 form the second;
		// for digits 2,5,0,9 codeA = 2*1000+5*100+0*10+9 = 2509.
		if(ansNum[0]!=N)
		{
		 codeA =ansNum[0]*1000 + ansNum[1]*100 + ansNum[2]*10 + ansNum[3];
		 codeB =ansNum[4]*1000 + ansNum[5]*100 + ansNum[6]*10 + ansNum[7];
		}
		// Both codes go to the panel, which tick later asks through isALLMatch.
		myZoomPanel.setFinalCode(codeA, codeB);
		//壁貼
		myDecoration = CCSprite.sprite("obj_beads-hd.png");
		myDecoration.setPosition(Util.pos(520,DOOR_Y+240));
		myToiletNode[SCENE_1].addChild(myDecoration,Global.LAYER_UI+25);
		
	}
	public void showZoomDecoration(Boolean show) 
	{
		setViewButton(show);
		if(show)
		{
			addZoomDecoration();
		}
		else
		{
			removeZoomDecoration();
		}
	}
	public Boolean haveAnyZoom()
	{
		return super.haveAnyZoom() || myZoomDoor!=null ? true : false;
	}
	//壁貼放大圖
	public void addZoomDecoration()
	{
		int i,j;
		float x,y;
		float NumX,NumY;
		
		// Frees cached textures that no node uses before the zoom images are loaded.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		myZoomDoor = CCSprite.sprite("obj_zoom_door_bg1-hd.png");
		myZoomDoor.setPosition(Util.pos(320.0f,myZoomDoor.getContentSize().height/2.0f));
		addChild(myZoomDoor,Global.LAYER_UI+5);

		
		// Titles are built only when absent; removeZoomDecoration nulls them, so each opening
		// creates fresh sprites.
		if(myZoomDecorationTitle[0] == null)
		myZoomDecorationTitle[0]  = CCSprite.sprite("obj_zoom_door_beads_one-hd.png");
		if(myZoomDecorationTitle[1] == null)
		myZoomDecorationTitle[1]  = CCSprite.sprite("obj_zoom_door_beads_two-hd.png");
		for(i=0;i<2;i++)
		{
			int column=-1;
			// i = 0 gives column = -1 and i = 1 gives column = +1, which places the two bead boards 140 px
			// left and right of x = 320.
			if(i%2==1)
				column =1;
			myZoomDecoration[i] = CCSprite.sprite("obj_zoom_door_beads-hd.png");
		    myZoomDecoration[i].setPosition(Util.pos(320+column*70*2,420));
		    addChild(myZoomDecoration[i],Global.LAYER_UI+110);
			
			myZoomDecorationTitle[i].setPosition(Util.pos(320+column*70*2,420));
		    addChild(myZoomDecorationTitle[i],Global.LAYER_UI+110);
		}
		for(i=0;i<NUM_DIGI2;i++)
		{
			for(j=0;j<NUM_MAXCODE;j++)
			{
				// Stops at the first N, so digit 1 (row 2,4,6,N,N,N) gets three labels and digit 2
				// gets six.
				if(ansNumCode[i][j] == N)
					break;
				NumX = BEAD_X;
				NumY = BEAD_Y;
				x = i;
				y = j;
				// Digits 4 to 7 go on the right board and restart at column 0; for i = 5, j = 2
				// the label sits at x = 374 + 53.4 = 427.4 and y = 554 - 106.8 = 447.2.
				if(i>3)
				{
					NumX = BEAD2_X;
					x = i-4;
				}
				// Each glyph is 22 by 22 px in the atlas, with character '0' mapped to the first
				// cell.
				dercorationTex[i][j] = CCLabelAtlas.label("","txt_beads_number-hd.png",22,22, '0');
				dercorationTex[i][j].setPosition(Util.pos(NumX+SPACE_X*x,NumY-SPACE_Y*y));
				dercorationTex[i][j].setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
				addChild(dercorationTex[i][j],Global.LAYER_UI+206); 
				dercorationTex[i][j].setString(String.format("%d",ansNumCode[i][j]));
			}
		}
	
	}
	public void removeZoomDecoration()
	{
		int i,j;
		if(myZoomDoor!=null)
		{
			myZoomDoor.removeFromParentAndCleanup(true);
			myZoomDoor = null;
		}
		for(i=0;i<2;i++)
		{
			if(myZoomDecoration[i]!=null)
			{
				myZoomDecoration[i].removeFromParentAndCleanup(true);
				myZoomDecoration[i] = null;
			}
			if(myZoomDecorationTitle[i]!=null)
			{
				myZoomDecorationTitle[i].removeFromParentAndCleanup(true);
				myZoomDecorationTitle[i] = null;
			}
		}
		for(i=0;i<NUM_DIGI2;i++)
		{
			for(j=0;j<NUM_MAXCODE;j++)
			{
				// Slots past a row's first N were never filled and stay null, so they are skipped.
				if(dercorationTex[i][j]!=null)
				{
					dercorationTex[i][j].removeFromParentAndCleanup(true);
					dercorationTex[i][j] = null;
				}
			}
		}

	}
	//密碼輪轉
	public void showCodePanel(Boolean show)
	{
		setViewButton(show);
		myZoomBg.setVisible(show);
		myZoomPanel.showCodePanel(show);
	}
	@Override
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);

		// A non-null mySprite is taken as the sign that the code panel is open; each open zoom is
		// closed separately.
		if(myZoomPanel.mySprite!=null)
		{
			showCodePanel(false);
		}
	
			
		if(myZoomDoor!=null)
		{
			showZoomDecoration(false);
		}
	}
	@Override
	public Boolean touchDoorEvent(CGPoint point)
	{
		Boolean ret = super.touchDoorEvent(point);
	
		// Once the door has opened, the wall decoration is hidden so it can no longer be tapped.
		if(myDoorStatus == DOOR_OPENED && ret)
		{
			if(myDecoration.getVisible())
				myDecoration.setVisible(false);
		}
		return ret;
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchPoint = new CGPoint();
		touchPoint = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// A new zoom opens only when none is showing, and a handled tap returns true without
		// reaching super.
		Boolean ret = haveAnyZoom();
		if(!GameOver && !gameFinish)		
		{

			if(myToiletNode[SCENE_2].getVisible() && myPanel.getVisible() && !ret)
			{
				if(Util.onTouchSprite(myPanel, touchPoint))
				{
					showCodePanel(true);
					return true;
				}
			}
			if(myToiletNode[SCENE_1].getVisible() && myDecoration.getVisible() && !ret)
			{
				if(Util.onTouchSprite(myDecoration, touchPoint))
				{
					showZoomDecoration(true);
					return true;
				}

			}
		}

		return super.ccTouchesBegan(event);
	}
	public void winGame()
	{
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	public void tick(float dt)
	{
		super.tick(dt);

		if(myZoomPanel!=null && myZoomPanel.mySprite!=null)
		{
			// Polled each frame while the panel is up; isAnimating keeps the win from firing
			// mid-animation, and winGame sets gameFinish, which stops further panel and decoration
			// taps.
			if(myZoomPanel.isALLMatch() && !myZoomPanel.isAnimating)
			{
				myZoomPanel.runFadeOut();
				setViewButton(false);
				myZoomBg.setVisible(false);
				winGame();
			}
		}

	}
	
}
