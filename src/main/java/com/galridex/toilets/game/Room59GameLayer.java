/*
 * Runs a colour puzzle split over two scenes. On scene one, touching the mirror opens a zoom with
 * a mirror sprite over a hollow and nine colour buttons laid out as a 3x3 grid. Dragging the
 * mirror up far enough enables the buttons. Each tap advances one button's colour and compares all
 * nine against a fixed answer: a full match calls winGame to unlock the door, and any mismatch
 * calls resetGame. On scene two, the panel opens a zoom of nine hint pictures in the same grid.
 * The three touch handlers share isMirClick, onMoveFlag and lastLocation to track the drag.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class Room59GameLayer extends RoomGameLayer {
	
	/**
	 * Resting position of the zoomed mirror and its hollow, in base-image units passed through
	 * Util.pos; the drag limits in ccTouchesMoved are measured from this y.
	 */
	protected static final float ZOOM_MIRROR_Y = 450;
	protected static final float ZOOM_MIRROR_X = Util.g_fBaseImageWidth/2;
	
	/**
	 * One menu item per colour slot; slot i stores i as its user data, which btnClick reads back
	 * to know which slot was tapped.
	 */
	protected CCMenuItemImage[] myPanelBtn = new CCMenuItemImage[NUM_BTN59];

	/**
	 * Colour indices; their order matches the buttonType name arrays, so a value picks the button
	 * image, and btnClick cycles through them in this order.
	 */
	protected static final int WHITE = 0;
	protected static final int RED = 1;
	protected static final int PINK = 2;
	protected static final int PURPLE = 3;
	protected static final int BLUE = 4;
	protected static final int GREEN = 5;
	protected static final int YELLOW = 6;	
	protected static final int ORANGE = 7;	
	protected static final int BLACK = 8;
	
	protected static final int NUM_COLOR = 9;
	protected static final int NUM_BTN59 = 9;
	/**
	 * Grid spacing: each axis uses offsets -136, 0 and +136 from the centre.
	 */
	protected static final int HINT_SPACE = 136;
	
	/**
	 * Current colour of each of the nine buttons, seeded in stageSetup and advanced by btnClick.
	 */
	protected int[] itemColor = new int[NUM_COLOR];	
	protected CCSprite[] myPanelHint = new CCSprite [NUM_COLOR];
	/**
	 * True from the first move event of a touch until that touch ends, so ccTouchesMoved knows
	 * when to re-seed lastLocation.
	 */
	protected Boolean onMoveFlag;
	/**
	 * Only while set does a move drag the mirror; a touch on the mirror sets it and touch end
	 * clears it.
	 */
	protected Boolean isMirClick;
	/**
	 * True while the mirror is raised high enough; btnClick ignores taps otherwise.
	 */
	protected Boolean isMirOK;
	/**
	 * Start y of the mirror for the current zoom; the upper drag limits are this plus 480 and this
	 * plus 460.
	 */
	float orgMirPosY;
	
	protected CCSprite myPanel;
	protected CCSprite myHints;
	protected CCSprite myHollow;
	
	protected CCSprite myZoomMir;
	protected CCSprite myZoomMirHole;
	protected CCMenu myMenu;
	protected CGPoint lastLocation;
	
	@Override
	public void createGame()
	{
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		isEnableZoomTowel = false;
		isEnableCarpet = false;
		// isMirClick starts true and is cleared by the first touch end.
		isMirClick = true;
		isMirOK = false;
		lastLocation = new CGPoint();
		onMoveFlag = false;
		super.createGame(59);
		stageSetup();
	}

	public void stageSetup()
	{
		// The blue locker is placed on scene one and marked unlocked at once, so touchZoomLocker
		// shows its hint without any key.
		setUpLocker(LOCKER_BLUE, LOCKER_BLUE, SCENE_1);
		isLockerUnlocked[LOCKER_BLUE] = true;
		
		// Shown only by setZoomLockerContent for the blue locker and hidden again by
		// onZoomCancelClicked.
		myHints = CCSprite.sprite("obj_hint_up_the_mirror-hd.png");
		myHints.setPosition(Util.pos(340, 410));
		addChild(myHints, Global.LAYER_UI+105);	
		myHints.setVisible(false);
		
		// Closed panel on scene two; touching it opens the hint zoom in ccTouchesBegan.
		myPanel = CCSprite.sprite("obj_breaknumber_close-hd.png");
		myPanel.setPosition(Util.pos(512, 616));
		myToiletNode[SCENE_2].addChild(myPanel, Global.LAYER_UI+10);	
		
		// Starting colours of the nine buttons; order[3] stays WHITE
		int[] order = new int[NUM_BTN59];
		order[0] = PINK;
		order[1] = PURPLE;
		order[2] = RED;
		order[4] = YELLOW;
		order[5] = BLUE;
		order[6] = GREEN;
		order[7] = BLACK;
		order[8] = ORANGE;
		for(int i = 0;i<NUM_COLOR;i++)
		{
			itemColor[i] = order[i];
		}
		
	}

	
	public void addZoomMirror()
	{
		// Sprites are created only if absent; removeZoomMirror nulls them, so each new opening
		// starts the mirror at rest.
		if(myZoomMir == null)
		{
			myZoomMir = CCSprite.sprite("obj_zoom_mirror_default-hd.png");
			myZoomMir.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
			addChild(myZoomMir, Global.LAYER_UI+112);
		}
		
		orgMirPosY = ZOOM_MIRROR_Y;
		
		if(myZoomMirHole == null)
		{
			myZoomMirHole = CCSprite.sprite("obj_zoom_hollow-hd.png");
			myZoomMirHole.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
			addChild(myZoomMirHole, Global.LAYER_UI+110);
		}
		// addMirPanel reads myZoomMirHole's position, so it has to run after the hole exists.
		addMirPanel();
	}
	
	public void removeZoomMirror()
	{
		if(myZoomMir != null){
			myZoomMir.removeFromParentAndCleanup(true);
			myZoomMir = null;
		}
		if(myZoomMirHole != null){
			myZoomMirHole.removeFromParentAndCleanup(true);
			myZoomMirHole = null;
		}
		removeMirPanel();
	}
	
	public void setZoomMirror(Boolean flag)
	{	
		// The zoom backdrop and view button follow the same flag as the mirror zoom.
		myZoomWall.setVisible(flag);
		setViewButton(flag);
		if(flag)
			addZoomMirror();
		else
			removeZoomMirror();
	}

	@Override
	public Boolean haveAnyZoom()
	{
		// Counts a zoom as open if the base class reports one or the mirror sprite exists;
		// myHollow of the hint panel is not checked here.
		if(super.haveAnyZoom() == false && myZoomMir == null)
			return false;
		
		return true;
	}
	
	public void showZoomPanel(Boolean flag)
	{	
		myZoomWall.setVisible(flag);
		setViewButton(flag);
		if(flag)
			addPanelHints();
		else
			removePanelHints();
	}
	
	public void addPanelHints()
	{
		// Frees cached textures that no node uses before the nine hint images are loaded.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		if(myHollow == null)
		{
			myHollow = CCSprite.sprite("obj_zoom_hollow-hd.png");
			myHollow.setPosition(Util.pos(320, 440));
			addChild(myHollow, Global.LAYER_UI+112);
		}
		
		// Each index maps to one picture; with the grid loop below, index 0 lands top-left and
		// index 8 bottom-right.
		if(myPanelHint[0] == null)
		{
			myPanelHint[0] = CCSprite.sprite("obj_zoom_059hint_strawberry-hd.png");
		}
		if(myPanelHint[1] == null)
		{
			myPanelHint[1] = CCSprite.sprite("obj_zoom_059hint_snow-hd.png");
		}
		if(myPanelHint[2] == null)
		{
			myPanelHint[2] = CCSprite.sprite("obj_zoom_059hint_eggplant-hd.png");
		}
		if(myPanelHint[3] == null)
		{
			myPanelHint[3] = CCSprite.sprite("obj_zoom_059hint_moon-hd.png");
		}
		if(myPanelHint[4] == null)
		{
			myPanelHint[4] = CCSprite.sprite("obj_zoom_059hint_ink-hd.png");
		}
		if(myPanelHint[5] == null)
		{
			myPanelHint[5] = CCSprite.sprite("obj_zoom_059hint_greenpepper-hd.png");
		}
		if(myPanelHint[6] == null)
		{
			myPanelHint[6] = CCSprite.sprite("obj_zoom_059hint_orange-hd.png");
		}
		if(myPanelHint[7] == null)
		{
			myPanelHint[7] = CCSprite.sprite("obj_zoom_059hint_cherryblossom-hd.png");
		}
		if(myPanelHint[8] == null)
		{
			myPanelHint[8] = CCSprite.sprite("obj_zoom_059hint_wave-hd.png");
		}
		
		
		
		// Outer i is the y offset (136, 0, -136) and inner j is the x offset (-136, 0, 136): count
		// 0 goes to (184, 576), count 4 to (320, 440), and count 8 to (456, 304).
		int count = 0;
		// 3x3 grid, top row first, left to right
		for(int i = HINT_SPACE;i>=-1*HINT_SPACE;i-=HINT_SPACE)		
		{
			for(int j = -1*HINT_SPACE;j<=HINT_SPACE;j+=HINT_SPACE)
			{
				myPanelHint[count].setPosition(Util.pos(320+j, 440+i));
				this.addChild(myPanelHint[count], Global.LAYER_UI+112);
				count++;
			}
		}		
	}
	
	public void removePanelHints()
	{
		// Each sprite is removed and nulled, so the next addPanelHints creates fresh sprites.
		if(myHollow != null)
		{	
			myHollow.removeFromParentAndCleanup(true);	
			myHollow = null;
		}	
		for(int i = 0;i<NUM_COLOR;i++)
		{
			if(myPanelHint[i] != null)
			{
				myPanelHint[i].removeFromParentAndCleanup(true);	
				myPanelHint[i] = null;
			}
			
		}
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		
		if(myHints.getVisible())
			myHints.setVisible(false);
		
		// myHollow marks the hint zoom and myZoomMir the mirror zoom; each is closed only when it
		// is open.
		if(myHollow != null)
			showZoomPanel(false);	
		
		if(myZoomMir != null)
			setZoomMirror(false);	
	}	
	
	public void addMirPanel()
	{	
		// Names are indexed by the colour constants, WHITE = 0 through BLACK = 8.
		String[] buttonType = {"white","red","pink","purple","blue","green","yellow","orange","black"};
		
		for(int i = 0;i<NUM_BTN59;i++)
		{
			// Buttons start disabled, so taps do nothing until the mirror is raised; the position
			// set here is replaced by the grid layout below.
			if(myPanelBtn[i] == null)
			{
				String fileName = "obj_zoom_colorchange_btn_" + buttonType[itemColor[i]] + "-hd.png";
				// The normal and selected images are the same file; the menu calls btnClick with
				// the item as sender.
				myPanelBtn[i] = CCMenuItemImage.item(fileName,fileName,this,"btnClick");
				myPanelBtn[i].setUserData(i);
				myPanelBtn[i].setPosition(myZoomMirHole.getPosition().x+54, 580-i*100);
				myPanelBtn[i].setIsEnabled(false);
			}
		}

		// Same grid as the hints, but centred on the hollow: slot 0 sits at hole.x-136,
		// hole.y+136.
		int count = 0;
		// Lay the buttons out as a 3x3 grid centred on the hollow
		for(int i = HINT_SPACE;i>=-1*HINT_SPACE;i-=HINT_SPACE)		
		{
			for(int j = -1*HINT_SPACE;j<=HINT_SPACE;j+=HINT_SPACE)
			{
				myPanelBtn[count].setPosition(myZoomMirHole.getPosition().x+j
											  ,myZoomMirHole.getPosition().y+i);
				count++;
			}
		}
		
		// The menu is built once at (0,0), so the item positions act as positions in this layer.
		if(myMenu == null)
        {	
			myMenu = CCMenu.menu(myPanelBtn[0],myPanelBtn[1],myPanelBtn[2]
					,myPanelBtn[3],myPanelBtn[4],myPanelBtn[5]
					,myPanelBtn[6],myPanelBtn[7],myPanelBtn[8]);
			myMenu.setPosition(0,0);
			addChild(myMenu, Global.LAYER_UI+111);
        }
	}
	
	public void removeMirPanel()
	{
		// NUM_COLOR and NUM_BTN59 are both 9, so this covers every button.
		for(int i = 0;i<NUM_COLOR;i++)
		{
			if(myPanelBtn[i] != null)
			{
				myPanelBtn[i].removeFromParentAndCleanup(true);	
				myPanelBtn[i] = null;
			}
	
		}
		if(myMenu != null)
		{
			myMenu.removeFromParentAndCleanup(true);
			myMenu = null;
		}
	}
	
	public void btnClick(Object Sender)
	{
		// Taps are ignored unless the mirror is raised.
		if(isMirOK == true)
		{
			Global.playEff(Global.EFF_BUTTON);
			String[] buttonType = {"white","red","pink","purple","blue","green","yellow","orange","black"};
			
			// The user data is the Integer slot index set in addMirPanel; an Integer's hashCode is
			// its value, so this yields 0 to 8.
			int btnID = ((CCNode)Sender).getUserData().hashCode();
			
			// Cycle to the next colour, wrapping back to white
			itemColor[btnID]++;
			if(itemColor[btnID]>=NUM_COLOR)
				itemColor[btnID] = WHITE;
			
			
			String fileName = "obj_zoom_colorchange_btn_" + buttonType[itemColor[btnID]] + "-hd.png";
			CCMenuItemImage tmpImg = ((CCMenuItemImage)Sender);
			
			// Both images are replaced so the new colour shows in either state.
			tmpImg.setNormalImage(CCSprite.sprite(fileName));
			tmpImg.setSelectedImage(CCSprite.sprite(fileName));
			
			// Checked after every tap; a mismatch calls resetGame, which keeps the door locked.
			checkWin();
		}
	}
	
	public void checkWin()
	{	 	
		// Solution; ansOrder[1] stays WHITE
		int[] ansOrder = new int[NUM_BTN59];
		ansOrder[0] = RED;
		ansOrder[2] = PURPLE;
		ansOrder[3] = YELLOW;
		ansOrder[4] = BLACK;
		ansOrder[5] = GREEN;
		ansOrder[6] = ORANGE;
		ansOrder[7] = PINK;
		ansOrder[8] = BLUE;
		Boolean isCorreect = true;
		for(int i = 0;i<NUM_COLOR;i++)
		{
			if(itemColor[i] != ansOrder[i])
			{
				isCorreect = false;
				break;
			}
		}
		
		if(isCorreect)
			winGame();
		else
			resetGame();
	}
	

	
	@Override
	public int touchLocker(int lockerID, CGPoint touchLocation)
	{
		int selectLocker = super.touchLocker(lockerID, touchLocation);
		// A value of -1 means no locker was hit.
		if(selectLocker != -1)
		{
			if(isLockerOpen[selectLocker] && myZoomLocker[selectLocker].getVisible())
			{
				setZoomLockerContent(selectLocker, true);
			}
		}
		return selectLocker;
	}
	
	@Override
	public int touchZoomLocker(int lockerID, CGPoint touchLocation)
	{
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);
		if(selectLocker != -1)
		{
			if(isLockerUnlocked[selectLocker])
			{
				setZoomLockerContent(selectLocker, true);
			}
		}
		return selectLocker;
	}

	
	public void setZoomLockerContent(int lockerID, Boolean flag)
	{
		// Only the blue locker has content here; other lockers are ignored.
		if(lockerID == LOCKER_BLUE)
			myHints.setVisible(flag);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		Boolean isAnyZoom = haveAnyZoom();
		
		if(!GameOver && !gameFinish)
		{	
			/* scene 1: mirror */
			if(myToiletNode[SCENE_1].getVisible() && !isAnyZoom)
			{	
				// myMirror may be null; only a visible mirror opens the zoom.
				Boolean isMirrorflag = false;
				if(myMirror != null){
					isMirrorflag = myMirror.getVisible();
				}				
				if(isMirrorflag && Util.onTouchSprite(myMirror, touchLocation))
				{
					setZoomMirror(true);
					return super.ccTouchesBegan(event);
				}
			}
			
			// A touch on the zoomed mirror arms dragging for this touch.
			if(myZoomMir != null && Util.onTouchSprite(myZoomMir, touchLocation))
			{
				isMirClick = true;
				return super.ccTouchesBegan(event);
			}			
			
			// The panel opens only on scene two while no other zoom is up.
			if( !haveAnyZoom() && myToiletNode[SCENE_2].getVisible())
			{
				if(Util.onTouchSprite(myPanel, touchLocation))
				{
					showZoomPanel(true);
					return super.ccTouchesBegan(event);
				}			
			}		
		}
		
		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{	
		CGPoint moveLocation = new CGPoint();
		moveLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// On the first move of a touch, lastLocation is set to this point, so the translation is
		// zero and the mirror does not jump by the distance from the previous touch.
		if(onMoveFlag == false)
		{			
			onMoveFlag = true;	
			lastLocation = moveLocation;
		}
		
		{
	 			CGPoint translation = CGPoint.ccpSub(moveLocation, lastLocation);
	            	            
	            if(isMirClick && myZoomMir != null)
				{
	            // Proposed position is the current one plus the finger's movement since the last
	            // event; only its y is used.
	            CGPoint newPos = CGPoint.ccpAdd(myZoomMir.getPosition(), translation);
	           	
	           	// The mirror slides only vertically, within its allowed range
	           	if((newPos.y > Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y).y && newPos.y >= Util.pos(0,400).y 
						 && newPos.y <= Util.pos(0,orgMirPosY+480).y) )    
			         {        	

			             // A move that would leave the range is skipped whole, so the mirror stops
			             // short rather than clamping to the limit.
			             myZoomMir.setPosition( myZoomMir.getPosition().x,newPos.y);
						// Buttons work only once the mirror is raised far enough
						if(newPos.y >= Util.pos(0,orgMirPosY+460).y )
						{
							// Buttons are re-enabled or disabled on each accepted move, so
							// lowering the mirror below the threshold locks them again.
							isMirOK = true;
							for(int i = 0;i<NUM_BTN59;i++)
								myPanelBtn[i].setIsEnabled(true);
						}
						else
						{
							isMirOK = false;
							for(int i = 0;i<NUM_BTN59;i++)
								myPanelBtn[i].setIsEnabled(false);
						}					
			        }
					
				}
	            
		}
		
		// Stored on every move, so each translation covers only one event.
		lastLocation = moveLocation;
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		
		// After a win, touch end goes straight to the base class.
		if(gameFinish)
		{
			return super.ccTouchesEnded(event);
		}
		
		if(!GameOver)
		{
			if(isMirClick)
				isMirClick = false;
		}	
		// Cleared so that the next drag re-seeds lastLocation.
		onMoveFlag = false;
		return super.ccTouchesEnded(event);
	}
	
	public void winGame() 
	{
		// Sets the clear and finish flags, then unlocks the door.
		GameClear = true;
		gameFinish = true;
	
		unLockDoor();
	}
	
	public void resetGame() 
	{
		// Runs after every wrong tap, clearing the flags and setting the door back to DOOR_LOCKED.
		GameClear = false;
		gameFinish = false;
		setDoorStatus(DOOR_LOCKED);
	}
	
	@Override  
    public void tick(float dt) 
    {  
    	super.tick(dt);
    }  

}
