/*
 * Builds a room whose code comes from a random row of six colored circles. createGame draws a
 * color for each slot and maps it to a fixed digit. The digits are joined into finalNumber, a
 * six-digit string, and specificPsWSize is set to 6 before the calculator button is shown. On
 * scene 1, touching the chest toggles it open or closed, and an open chest exposes a memo that can
 * be picked up once into the item box. Selecting that item opens a zoom overlay that shows the
 * circles in colorOrder, left to right. The overlay sprites are created lazily and nulled when
 * removed, so a non-null myZoomMemo means the overlay is open.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class Room74GameLayer extends RoomGameLayer {
	
	// item id
	protected static final int MEMO_ID = 1;  // must match with the ItemID!!
	/**
	 * Horizontal gap, in base-image units, between neighboring circles on the zoomed memo.
	 */
	protected static final int X_SAPCE = 66;
	
	protected static final int BLACK = 0;
	protected static final int RED = 1;
	protected static final int PURPLE = 2;
	protected static final int BLUE = 3;
	protected static final int YELLOW = 4;
	protected static final int GREEN = 5;

	/**
	 * Sets the array sizes and the code length; each color constant from 0 to 5 is an index into
	 * colorNum.
	 */
	protected static final int NUM_COLOR = 6;	
	
	/**
	 * Chest states are stored as the chest sprite's user data.
	 */
	protected static final int LOCKED = 0;
	protected static final int CLOSED = 1;
	protected static final int OPENED = 2;
	
	protected CCSprite myZoomMemo;
	protected CCSprite myArrow;
	protected CCSprite[] myZoomCircle;

	protected CCSprite myHint;
	protected CCSprite myChest;
	protected CCSprite myMemo;
	
	protected boolean gotMemo;
	/**
	 * These arrays run in parallel: slot i holds the color index in colorOrder and that color's
	 * digit in order.
	 */
	protected int[] order;
	protected int[] colorOrder;
	protected CCSprite myBlackScreen;
	
	
	@Override
	public void createGame() {
		myZoomCircle = new CCSprite[NUM_COLOR];
		order = new int[NUM_COLOR];
		colorOrder = new int[NUM_COLOR];
		setIsTouchEnabled(true);
    	setIsAccelerometerEnabled(false);
    	
    	finalNumber = "";
    	int[] colorNum = new int[NUM_COLOR];
    	colorNum[BLACK] = 7;
    	colorNum[RED] = 3;
    	colorNum[PURPLE] = 0;
    	colorNum[BLUE] = 2;
    	colorNum[YELLOW] = 5;
    	colorNum[GREEN] = 4;
    	
    	// random color sequence; the password is the digits mapped from each color
    	for(int i = 0; i < NUM_COLOR; i++){
    		// The cast gives 0 to 5. For example, 0.4213*100 is 42.13, 42.13 % 6 is 0.13, which
    		// casts to 0 (BLACK, digit 7). Colors can repeat across slots.
    		colorOrder[i] = (int) (Math.random()*100 % NUM_COLOR);
    		order[i] = colorNum[colorOrder[i]];
    		// Appending an int to the String adds its decimal digit, so RED then BLACK gives "37".
    		finalNumber += order[i];
    	}
    	
		gotMemo = false;
		
		super.createGame(74);
		
		// setup each stage seperately
		stageSetup();
		
		specificPsWSize = 6;
		// show the calculator button
		setCalculator();
	}

	public void stageSetup() {
		myHint = CCSprite.sprite("obj_wallart_fish_number-hd.png"); // hint
		myHint.setPosition(Util.pos(160, 610));
		myToiletNode[SCENE_2].addChild(myHint, Global.LAYER_UI + 110);

		myChest = CCSprite.sprite("obj_small_chest_close-hd.png");  // chest
		myChest.setPosition(Util.pos(364, 360));
		myToiletNode[SCENE_1].addChild(myChest, Global.LAYER_UI + 22);
		// The touch handler only compares against OPENED, so a LOCKED chest opens on its first
		// touch just like a CLOSED one.
		myChest.setUserData(LOCKED);
		
		// Drawn one layer above the chest at the same spot; it stays hidden until the chest opens.
		myMemo = CCSprite.sprite("obj_small_chest_open_with_memo-hd.png");  // memo
		myMemo.setPosition(Util.pos(364, 360));
		myToiletNode[SCENE_1].addChild(myMemo, Global.LAYER_UI + 23);
		myMemo.setVisible(false);
	}
				
	public void setChestOpen(boolean isOn){
		if(isOn){
			myChest.setUserData(OPENED);
			myChest.setTexture(CCSprite.sprite("obj_small_chest_open-hd.png").getTexture());
			// After pickup myMemo is null, so the gotMemo check keeps it from being touched.
			if(!gotMemo)myMemo.setVisible(true);
		} else {
			myChest.setTexture(CCSprite.sprite("obj_small_chest_close-hd.png").getTexture());
			myChest.setUserData(CLOSED);
			if(gotMemo && myMemo != null)myMemo.setVisible(false);
		}
	}
	
	
	
	@Override
	public Boolean touchDoorEvent(CGPoint myTouchLocation) {
		Boolean haveTouchDoor = super.touchDoorEvent(myTouchLocation);
		
		if (haveTouchDoor && this.myDoorStatus == DOOR_OPENED) {
			// Once the door is open, the chest drops below its starting z-order of LAYER_UI+22.
			// The chest touch handler ignores the chest while the door is open.
			this.myChest.getParent().reorderChild(myChest, Global.LAYER_UI + 12);
			
		}
		return haveTouchDoor;
	}	
	
	@Override
	public Boolean haveAnyZoom() {
		// Counting the memo overlay as a zoom blocks the memo and chest touches while it is open.
		return (super.haveAnyZoom() || myZoomMemo != null)? true : false;
	}

	
	public void showZoomMemo(boolean isShow){
		setViewButton(isShow);
		if(isShow){
			addZoomMemo();
		} else {
			removeZoomMemo();
			unSelectAllItem();
		}
	}

	public void addZoomMemo(){
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		if(myBlackScreen == null){
			myBlackScreen = CCSprite.sprite("bg_zoom-hd.png");
			myBlackScreen.setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2 + 25));
			myBlackScreen.setScaleY(1.5f);
			this.addChild(myBlackScreen, Global.LAYER_UI +103);
		}
		
		if(myZoomMemo == null){
			myZoomMemo = CCSprite.sprite("obj_zoom_memo_default-hd.png");
			myZoomMemo.setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2));
			this.addChild(myZoomMemo, Global.LAYER_UI +104);
		}
		
		if(myArrow == null){
			myArrow = CCSprite.sprite("obj_color_circle_sign_arrow-hd.png");
			myArrow.setPosition(Util.pos(Util.g_fBaseImageWidth/2, Util.g_fBaseImageHeight2/2 + 50));
			this.addChild(myArrow, Global.LAYER_UI +105);
		}
		
		
		for(int i = 0; i < NUM_COLOR; i++){
			if(myZoomCircle[i] == null){
				String colorName = "";
				switch(colorOrder[i]){
				case BLACK: colorName = "black"; break;
				case RED: colorName = "red"; break;
				case PURPLE: colorName = "purple"; break;
				case BLUE: colorName = "blue"; break;
				case GREEN: colorName = "green"; break;
				case YELLOW: colorName = "yellow"; break;
				default: break;
				}
				myZoomCircle[i] = CCSprite.sprite("obj_color_circle_sign_" + colorName+"-hd.png");
				// Centers the row on the memo: 66*5/2 is 165, so circles sit at x offsets -165,
				// -99, -33, 33, 99 and 165. This depends on myZoomMemo having been created above.
				myZoomCircle[i].setPosition(Util.pos(Util.getPos(myZoomMemo).x - X_SAPCE*(NUM_COLOR-1)/2 + i*X_SAPCE, Util.getPos(myZoomMemo).y));
				this.addChild(myZoomCircle[i], Global.LAYER_UI +105);
			}
		}

	}

	/**
	 * Nulling each reference lets addZoomMemo rebuild the overlay later and makes haveAnyZoom
	 * false again.
	 */
	public void removeZoomMemo(){
		if(myBlackScreen != null){
			myBlackScreen.removeFromParentAndCleanup(true);
			myBlackScreen = null;
		}
		
		if(myZoomMemo != null){
			myZoomMemo.removeFromParentAndCleanup(true);
			myZoomMemo = null;
		}
		
		if(myArrow != null){
			myArrow.removeFromParentAndCleanup(true);
			myArrow = null;
		}
		
		for(int i = 0; i < NUM_COLOR; i++){
			if(myZoomCircle[i] != null){
				myZoomCircle[i].removeFromParentAndCleanup(true);
				myZoomCircle[i] = null;
			}
		}

	}	
	
	@Override
	public void onZoomCancelClicked(Object sender) {
		super.onZoomCancelClicked(sender);
		if(myZoomMemo != null) showZoomMemo(false);
	}
	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint myTouchLocation =  new CGPoint();
		myTouchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		boolean isAnyZoom = haveAnyZoom();
		if (!GameOver && !gameFinish) {
			// Memo
			if (!gotMemo && myMemo.getVisible() && myToiletNode[SCENE_1].getVisible() 
					&& !isAnyZoom) {			
				if (Util.onTouchSprite(myMemo, myTouchLocation)) {
					int pos = this.getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_memo-hd.png", MEMO_ID, pos, true);
					gotMemo = true;
					if(myMemo != null){
						myMemo.removeFromParentAndCleanup(true);
						myMemo = null;
					}
				
					return true;
				}
			}		 
			
			// Chest
			if(!isAnyZoom && myDoorStatus != DOOR_OPENED && myToiletNode[SCENE_1].getVisible() ) {				
				if (Util.onTouchSprite(myChest, myTouchLocation)) {
					// The user data holds a boxed int, and an Integer's hashCode is its value, so
					// this compares the stored state.
					if (myChest.getUserData().hashCode() == OPENED){
						setChestOpen(false);
					} else {
						setChestOpen(true);
					}
					return true;
				}
			}					
		}
		
		// Touches not used above reach the base handler, which can change itemSelected.
		super.ccTouchesBegan(event);

		if (this.itemSelected != -1) {
			// itemSelected is read as 1-based here. Selecting the memo opens the overlay, and
			// having nothing selected closes it.
			if(itemArray[itemSelected - 1] == MEMO_ID){
				showZoomMemo(true);
			}
		} else {
			if(myZoomMemo != null)this.onZoomCancelClicked(null);
		}

		return true;		
	}
	
    @Override
    public void tick(float dt) {
    	super.tick(dt);		    	
    }


}
