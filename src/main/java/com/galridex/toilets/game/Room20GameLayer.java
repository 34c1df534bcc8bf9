/*
 * Builds a code puzzle room: a hidden 4x4 grid of random digits behind a panel in SCENE_2, a cover
 * under the towel in SCENE_1, and a hammer revealed by the floor corner. The digits at indices 1,
 * 7, 8 and 14 form finalNumber for the calculator. The player picks up the cover and the hammer as
 * items and lays the cover on the zoomed grid. With item 2 selected, the player breaks the blocks
 * that ableSquare lists for the cover's rotation, and tapping the cover with nothing selected
 * turns it 90 degrees. Block and cover state lives in each sprite's user data, as EXIST/NO_HERE or
 * ROT_0..ROT_270.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room20GameLayer extends RoomGameLayer {
	
	public CCSprite myHammer, myBlockBG, myCover;
	public CCSprite[] myBrokeHole;
	
	public CCSprite myPanel;
	public CCSprite myZoomCover;
	
	public CCLabelAtlas[] txtBlock;
	public int[] nums;	

	public int NUMBERS = 16;
	/**
	 * The rotation states start at 1, so the state minus 1 indexes a row of ableSquare.
	 */
	public int ROT_0 = 1, ROT_90 = 2, ROT_180 = 3, ROT_270 = 4;
	public int NO_HERE = 0, EXIST = 1;
	public boolean isCoverON;
	public int TXT_W = 24, TXT_H = 30;
	public int HAM_X = 590, HAM_Y = 150;
	// block indices that can be broken through the cover, per rotation state
	int[][] ableSquare = {
			{3, 6, 9, 11},
			{5, 10, 13, 15},
			{4, 6, 9, 12},
			{0, 2, 5, 10}
	};

	public Room20GameLayer () {
	}	
	
	public void createGame()
	{
		setIsAccelerometerEnabled(false);
		
		isCoverON = false;
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		isEnableCorner = true;
		
		super.createGame(20);
		nums = new int[NUMBERS];
		myBrokeHole = new CCSprite[NUMBERS];
		txtBlock = new CCLabelAtlas[NUMBERS];
		specificPsWSize = 4;
		
		// The digits are drawn before stageSetup so the labels can show them, and finalNumber is
		// built from the same array afterwards.
		randomNumber();
		stageSetup();

		// None of the indices 1, 7, 8 or 14 appears in any ableSquare row, so the digits that form
		// the answer can never be broken.
		finalNumber = String.format("%d%d%d%d", nums[1], nums[7], nums[8], nums[14]);
		setCalculator();
	}
	
	public void randomNumber(){
		
		for(int k=0;k<NUMBERS;k++){
			// Yields 0-9; e.g. Math.random() of 0.537 gives 53, and 53 % 10 is 3.
			int rand = (int)(Math.random() * 100) % 10;
			nums[k] = rand;
		}
		
	}
	
	public void stageSetup(){
		
		myHammer = CCSprite.sprite("obj_hummmer_shadow-hd.png");
		myHammer.setPosition( Util.pos(HAM_X, HAM_Y) );
		myToiletNode[SCENE_2].addChild(myHammer, Global.LAYER_UI + 21);
		
		myCover = CCSprite.sprite("obj_breaknumber_cover-hd.png");
		myCover.setPosition( Util.pos(TOWEL_X-20, TOWEL_Y-40) );
		myToiletNode[SCENE_1].addChild(myCover, Global.LAYER_UI+5);
		
		myPanel = CCSprite.sprite("obj_breaknumber_close-hd.png");
		myPanel.setPosition( Util.pos(512, 616) );
		myToiletNode[SCENE_2].addChild(myPanel, Global.LAYER_UI+10);
		
		// User data holds a boxed Integer; later reads compare its hashCode(), which for Integer
		// is the int value itself.
		myCover.setUserData(EXIST); // state 1 = exist
		
		setZoomScreen();
		setShowScreen(false);
	}
	
	public void setZoomScreen(){
		
		myBlockBG = CCSprite.sprite("obj_zoom_breaknumber_bg-hd.png");
		myBlockBG.setPosition(Util.pos(Util.g_fBaseImageWidth/2, 456));
		addChild(myBlockBG, Global.LAYER_UI+105);
	
		// After 12 is trimmed from the background's width and height, each cell is a quarter of
		// what remains. Index i sits in column i % 4 and row i / 4, with row 0 at the top.
		// Example: i = 6 is column 2, row 1, placed at the centre's x + 0.5*sqW and y + 0.5*sqH.
		float bgW = myBlockBG.getContentSize().width - 12;
		float bgH = myBlockBG.getContentSize().height - 12;
		float sqW = bgW / 4;
		float sqH = bgH / 4;
		int xIndex, yIndex;
		
		for(int i=0;i<NUMBERS;i++){
			
			xIndex = i % 4;
			yIndex = i / 4;
			txtBlock[i] = CCLabelAtlas.label("", "txt_breaknumber_number-hd.png", 48, 60, '0');
			txtBlock[i].setPosition(Util.pos(Util.getPos(myBlockBG).x - 1.5f*sqW + xIndex*sqW,
										Util.getPos(myBlockBG).y + 1.5f*sqH - yIndex*sqH));
			txtBlock[i].setAnchorPoint(.5f,.5f);
			addChild(txtBlock[i], Global.LAYER_UI+110);
			txtBlock[i].setString(String.format("%d", nums[i]));	
			txtBlock[i].setUserData(EXIST); // state 1 = exist
				
			// Each hole sprite sits on its label; the hidden holes also serve as the hit areas for
			// breaking taps in ccTouchesBegan.
			myBrokeHole[i] = CCSprite.sprite("obj_breaknumber_break-hd.png");
			myBrokeHole[i].setPosition( Util.pos(Util.getPos(txtBlock[i]).x, Util.getPos(txtBlock[i]).y) );
			addChild(myBrokeHole[i], Global.LAYER_UI+105);
			myBrokeHole[i].setVisible(false);
		}
		
		myZoomCover = CCSprite.sprite("obj_zoom_breaknumber_cover-hd.png");
		myZoomCover.setPosition(Util.pos(Util.getPos(myBlockBG).x, Util.getPos(myBlockBG).y));
		addChild(myZoomCover, Global.LAYER_UI+115);
		myZoomCover.setVisible(false);
		isCoverON = false;
	}
	
	/**
	 * On show, each cell displays its digit or its hole according to its user data, and the cover
	 * appears only if it was placed; on hide, the whole grid is hidden whatever its state.
	 */
	public void setShowScreen(Boolean flag){
		
		myZoomBg.setVisible(flag);
		myBlockBG.setVisible(flag);
				
		if(flag){
			
			if(isCoverON)
				myZoomCover.setVisible(flag);
			
			for(int k=0;k<NUMBERS;k++){
				if(txtBlock[k].getUserData().hashCode() == EXIST){
					txtBlock[k].setVisible(true);
					myBrokeHole[k].setVisible(false);
				}
				else{
					txtBlock[k].setVisible(false);
					myBrokeHole[k].setVisible(true);						
				}
			}
			
		}
		else{
			
			myZoomCover.setVisible(flag);
			
			for(int k=0;k<NUMBERS;k++){
				txtBlock[k].setVisible(flag);
				myBrokeHole[k].setVisible(flag);
			}
			
		
			
		}
		
		setViewButton(flag);
	}
	
	public Boolean haveAnyZoom(){
		// Counts the open block grid as a zoom, so panel and cover pickup touches are ignored
		// while it is open.
		if(super.haveAnyZoom() == false && myBlockBG.getVisible() == false ){
			return false;
		}
		
		return true;
	}
	
	public Boolean touchDoorEvent(CGPoint touchLocation){
		
		return super.touchDoorEvent(touchLocation);
	}
	
	@Override
	public void onToiletClicked(Object Sender) {
		super.onToiletClicked(Sender);
	}

	public void onToiletLeverClicked(Object Sender)
	{
		super.onToiletLeverClicked(Sender);
		

	}	

	public void onTowelClicked(Object Sender) {
		
		super.onTowelClicked(Sender);
	
		// The loose cover is shown only with the towel up and while its user data is still EXIST,
		// so it stays hidden after pickup.
		if(myTowelStatus == TOWEL_DOWN){
			myCover.setVisible(false);
		}
		else if(myTowelStatus == TOWEL_UP){
			
			if(myCover.getUserData().hashCode() == EXIST)
				myCover.setVisible(true);
			else
				myCover.setVisible(false);					
		}
	}
	
	public void onZoomCancelClicked(Object Sender) {

		super.onZoomCancelClicked(Sender);
		
		if(myBlockBG.getVisible() == true){
			setShowScreen(false);
		}	
	}	
	
	public Boolean touchFloorCornerEvent(CGPoint touchLocation) {
				
		Boolean isTouched = super.touchFloorCornerEvent(touchLocation);
		if(isTouched){
		
		// Uses the full hammer texture while the corner is open and the hammer is not yet taken,
		// and the shadow texture otherwise.
		if(myFloorCorner.getVisible() && myHammer.getVisible()) {
        	myHammer.setTexture(CCSprite.sprite("obj_hummmer-hd.png").getTexture());	                        	                        			
		}	
		else{
			
			myHammer.setTexture(CCSprite.sprite("obj_hummmer_shadow-hd.png").getTexture());
        	
			}
		}
		
		return isTouched;	
	}//touchFloorCornerEvent		
		
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{ 
		
		CGPoint touchLocation = new CGPoint();
		
		//------------------- touched location -------------------
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY())
		);
			
		// Order: hammer pickup, panel opening, cover pickup, then grid actions. Each branch that
		// acts returns through the base handler at once, so one tap does only one of these.
		if(!GameOver && !gameFinish)
		{
			
			if (myToiletNode[SCENE_2].getVisible()) {
    			//--------------- Click Floor Corner Item ----------------
    			if (myFloorCorner.getVisible() && myHammer.getVisible() == true) {
					if (Util.onTouchSprite(myHammer, touchLocation) == true) {
						myHammer.setVisible(false);
						setItem("itm_iron_hummer-hd.png", 1, true);
						return super.ccTouchesBegan(event);
					}	
    			}
    			
				if(haveAnyZoom() == false){		
					if (Util.onTouchSprite(myPanel, touchLocation) == true) {		
						setShowScreen(true);
						return super.ccTouchesBegan(event);
					}
				}
            }
            else if (myToiletNode[SCENE_1].getVisible()) 
            {
                if (haveAnyZoom() == false)
                {
                    if (myCover.getVisible() == true && myTowelStatus == TOWEL_UP)
                    {
                        if (Util.onTouchSprite(myCover, touchLocation) == true)
                        {
                            myCover.setVisible(false);
                            setItem("itm_breaknumber_cover-hd.png", 0, true);
                            myCover.setUserData(NO_HERE); // cover taken, no longer exists here
                            return super.ccTouchesBegan(event);
                        }
                    }
                }           	
            }				
            	
			if (myBlockBG.getVisible()) {
				
				// With item 1 selected, a tap on the grid lays the cover at ROT_0 with no
				// rotation, clears the selection and removes item 0, the index the cover was added
				// with.
				if (itemSelected == 1 && Util.onTouchSprite(myBlockBG, touchLocation) == true) {
				
					myZoomCover.setVisible(true);
					isCoverON = true;
					myZoomCover.setUserData(ROT_0);
					myZoomCover.setRotation(0);
					
					itemSelected = -1;
					removeItem(0);
					
					return super.ccTouchesBegan(event);
				} else if (myZoomCover.getVisible() == true) {
					
					int tmp;				
					// With item 2 selected, a tap breaks a cell only if the cell is in the
					// ableSquare row for the current rotation and still EXIST. Example: at ROT_0
					// the row lists 3, 6, 9 and 11, so tapping cell 6 breaks it and tapping cell 7
					// does nothing.
					if (itemSelected == 2) {
						
						tmp = myZoomCover.getUserData().hashCode();
												
						for (int i = 0; i < NUMBERS; i++) {
							int j;
							if (Util.onTouchSprite(myBrokeHole[i], touchLocation) == true) {
								for(j = 0;j < 4;j++) {
									if (ableSquare[tmp - 1][j] == i && txtBlock[i].getUserData().hashCode() == EXIST) {
										txtBlock[i].setUserData(NO_HERE);
										myBrokeHole[i].setVisible(true);
										txtBlock[i].setVisible(false);
										Global.playEff(Global.EFF_BROKEN);
									}
								}
							}	
						}			
					}
					
					// With no item selected, a tap on the cover adds 90 degrees and steps its
					// state. A tap at ROT_270 pushes the state to 5, so the cover leaves the grid
					// and returns as item 0, and isCoverON clears so that setShowScreen stops
					// showing it.
					if (Util.onTouchSprite(myZoomCover, touchLocation) == true && itemSelected == -1) {
						
						float tmpRo = myZoomCover.getRotation();
						
						myZoomCover.setRotation(90 + tmpRo);
						
						tmp = myZoomCover.getUserData().hashCode();
						
						myZoomCover.setUserData(tmp+1);
						
						if(tmp+1 > ROT_270){
							myZoomCover.setVisible(false);
							setItem("itm_breaknumber_cover-hd.png", 0, true);
							isCoverON = false;
						}
						
						return super.ccTouchesBegan(event);
					}
				}
			}				
		}//GameOver
		
		return super.ccTouchesBegan(event);
	}//ccTouchesBegan
	
	public void winGame() {
		GameClear = true;
		gameFinish = true;

		unLockDoor();
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{ 
		// Both fusuma move flags are cleared on every touch release, before the base handler runs.
		setMoveRightFusuma = false;
		setMoveLeftFusuma = false;
		
		return super.ccTouchesEnded(event);
	}//ccTouchesEnded
		
	public void tick(float dt)
	{
		super.tick(dt);
		

	}
}
