/*
 * A room that is won by solving a code panel found beside the door, with clues from a book item
 * and a pulled toilet-paper roll. ccTouchesBegan tests touches in a fixed order: book pickup,
 * panel, first pull of the roll, then a zoom of the pulled roll. Each of these returns before the
 * base class runs. Otherwise the base class handles the touch, and the book zoom follows whether
 * the book is selected. Zoom sprites are created lazily and removed on cancel. tick polls the
 * CodePanel and calls winGame once every entry matches.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room58GameLayer extends RoomGameLayer {
	protected static final int BOOK_ID = 2;
	
	protected CCSprite myBook, myZoomBook, myZoomPage;
	protected CCSprite myPanel, myPaperHint, myZoomPaperHint, myZoomPaperRoll;
	/**
	 * 0 until the roll is first pulled (Java's default), then 1; the second touch on a pulled roll
	 * opens its zoom.
	 */
	protected int toiletPaperStatus;
	protected CodePanel myZoomPanel;
	protected CCSprite myHint;
	
	protected CCSprite myZoomBoxBg;

	// 動作
	protected CGPoint lastLocation;
	protected Boolean onMoveFlag;
	@Override
	public void createGame() {
		haveSpPaper = false;
		isMultiSelectItem = false;
		enableWashPort = false;
		isEnableZoomTowel = false;
		isEnableCarpet = false;
		
		// 動作
		lastLocation = new CGPoint();
		onMoveFlag = false;
		
		// stageSetup places sprites relative to myToiletPaper and myToiletNode, so it must run
		// after the room is built.
		super.createGame(58);
		stageSetup();
	}
	
	public void stageSetup(){
		myPaperHint = CCSprite.sprite("obj_paper_pull4_058hint-hd.png");
		// Offset 14 right and 68 down from the roll, which matches the downward shift applied when
		// the roll is pulled; hidden until then.
		myPaperHint.setPosition(myToiletPaper.getPosition().x + 14, myToiletPaper.getPosition().y - 68);
		myToiletNode[SCENE_2].addChild(myPaperHint, Global.LAYER_UI + 20);
		myPaperHint.setVisible(false);
		
		myZoomPanel = new CodePanel();
		myZoomPanel.create(this, Util.pos(320f, 436f) );
		myZoomPanel.setFinalCode(8534, 1070);
		
		myPanel = CCSprite.sprite("obj_control_panel-hd.png");
		myPanel.setPosition(Util.pos(520f, DOOR_Y + 130));
		myToiletNode[SCENE_1].addChild(myPanel, Global.LAYER_UI + 25);
		
		myBook = CCSprite.sprite("obj_book-hd.png");
		myBook.setPosition(Util.pos(542f, 536f));
		myToiletNode[SCENE_2].addChild(myBook, Global.LAYER_UI + 25);
		
		// 動作
		myZoomBoxBg = CCSprite.sprite("bg_zoom-hd.png");
		myZoomBoxBg.setAnchorPoint(CGPoint.ccp(0.5f, 0f));
		myZoomBoxBg.setPosition(Util.pos(Util.g_fBaseImageWidth/2, 100f));
		myZoomBoxBg.setScaleY(1.5f);
		this.addChild(myZoomBoxBg, Global.LAYER_UI + 203);
		myZoomBoxBg.setVisible(false);
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		
		// Once the door is open the panel is hidden, and ccTouchesBegan ignores it because it
		// checks the panel's visibility.
		if( myDoorStatus == DOOR_OPENED)
			myPanel.setVisible(false);

		return haveTouchDoor;
	}
	
	public void showPaperHint(Boolean flag)
	{
		// The view button and zoom wall follow the same flag as the roll sprites.
		setViewButton(flag);
		myZoomWall.setVisible(flag);
		
		if(flag)
			addZoomPaperHint();
		else
			removeZoomPaperHint();
	}
	
	public void addZoomPaperHint()
	{
		if(myZoomPaperRoll == null)
		{
			myZoomPaperRoll = CCSprite.sprite("obj_zoom_toilet_roll_pulled_default-hd.png");
			myZoomPaperRoll.setPosition(Util.pos(320f, 420f));
			this.addChild( myZoomPaperRoll, Global.LAYER_UI + 215 );
		}
		if(myZoomPaperHint == null)
		{
			myZoomPaperHint = CCSprite.sprite("obj_zoom_toilet_roll_pulled_058hint-hd.png");
			myZoomPaperHint.setPosition(myZoomPaperRoll.getPosition());
			this.addChild( myZoomPaperHint, Global.LAYER_UI + 216 );
		}
	}
	
	public void removeZoomPaperHint()
	{
		if(myZoomPaperRoll != null)
		{
			myZoomPaperRoll.removeFromParentAndCleanup(true);
			myZoomPaperRoll = null;
		}
		if(myZoomPaperHint != null)
		{
			myZoomPaperHint.removeFromParentAndCleanup(true);
			myZoomPaperHint = null;
		}
	}
	
	@Override
	public Boolean haveAnyZoom() {
		// An open roll zoom or book backdrop also counts as a zoom, which blocks every scene touch
		// in ccTouchesBegan.
		if(!super.haveAnyZoom() && myZoomPaperRoll == null && !myZoomBoxBg.getVisible())
			return false;
		else return true;
	}
	
	public void showCodePanel(Boolean flag)
	{
		setViewButton(flag);
		myZoomBg.setVisible(flag);
		myZoomPanel.showCodePanel(flag);
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		if(myZoomPaperRoll!=null)
			showPaperHint(false);
		
		if(myZoomBook!=null)
		{
			showBook(false);
			unSelectAllItem();
		}
		
		// myZoomPanel is created in stageSetup, so every cancel after setup hides the code panel.
		if(myZoomPanel != null)
			showCodePanel(false);
	}
	
	public void showBook(Boolean flag)
	{
		// 動作
		myZoomBoxBg.setVisible(flag);
		
		setViewButton(flag);
		if(flag)
			addBookPage();
		else
			removeBookPage();
		
	}
	
	public void addBookPage()
	{
		if(myZoomBook == null)
		{
			myZoomBook = CCSprite.sprite("obj_zoom_book_open-hd.png");
			myZoomBook.setPosition(Util.pos(320f, 440f));
			this.addChild( myZoomBook, Global.LAYER_UI + 220 );
		}
		if(myZoomPage == null)
		{
			myZoomPage = CCSprite.sprite("obj_zoom_book_open_058quest-hd.png");
			myZoomPage.setPosition(Util.pos(320f, 440f));
			this.addChild( myZoomPage, Global.LAYER_UI + 220 );
		}
	}
	
	public void removeBookPage()
	{
		if(myZoomBook != null)
		{
			myZoomBook.removeFromParentAndCleanup(true);
			myZoomBook = null;
		}
		if(myZoomPage != null)
		{
			myZoomPage.removeFromParentAndCleanup(true);
			myZoomPage = null;
		}
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		Boolean isAnyZoom = this.haveAnyZoom();
		
		if (!GameOver && !gameFinish) {
			if(myToiletNode[SCENE_2].getVisible() && myBook != null && !isAnyZoom &&
			   Util.onTouchSprite(myBook, touchLocation))
			{
				// The book is placed straight into box 0 rather than the first empty box.
				setitemWithID("itm_book-hd.png", BOOK_ID, 0, true);
				myBook.removeFromParentAndCleanup(true);
				myBook = null;
				// Returning here skips the base class, so this touch does nothing else.
				return true;
			}

			if( myToiletNode[SCENE_1].getVisible() && myPanel.getVisible() && !isAnyZoom &&
				Util.onTouchSprite(myPanel, touchLocation))
			{
				showCodePanel(true);
				return true;
			}
			
			// The first touch on the roll swaps its texture, doubles its height and moves it 3
			// left and 68 down so it looks pulled, and reveals the hint strip.
			if(myToiletNode[SCENE_2].getVisible() && myToiletPaper.getVisible() && toiletPaperStatus==0 && !isAnyZoom )
			{
				if(Util.onTouchSprite(myToiletPaper, touchLocation))
				{
					myToiletPaper.setTexture(CCSprite.sprite("obj_paper_pull4_default-hd.png").getTexture());
					myToiletPaper.setScaleY(2f);
					myToiletPaper.setPosition(myToiletPaper.getPosition().x - 3f, myToiletPaper.getPosition().y - 68f);
					myPaperHint.setVisible(true);
					toiletPaperStatus = 1;
					return true;
				}
			}
			
			// This cannot fire on the same touch as the pull, because the pull branch has already
			// returned.
			if (!isAnyZoom && toiletPaperStatus == 1 && myToiletNode[SCENE_2].getVisible())
			{
				if ( Util.onTouchSprite(myToiletPaper, touchLocation))
				{
					showPaperHint(true);
					return true;
				}
			}
		}
		// After the base class updates the selection, the book zoom is shown while the book is
		// selected and closed once nothing is selected.
		super.ccTouchesBegan(event);
		
		//動作
		if(itemSelected!=-1)
		{
			if(itemArray[itemSelected-1] == BOOK_ID)
				showBook(true);
		}
		else
		{
			if(myZoomBook != null)
				showBook(false);
		}
		
		return true;
	}
	
	// 動作
	public boolean ccTouchesMoved(MotionEvent event){
		CGPoint moveLocation = new CGPoint();
		moveLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// The first move of a drag seeds lastLocation, so its delta is zero.
		if(onMoveFlag == false)
		{
			onMoveFlag = true;
			lastLocation = moveLocation;
		}
		CGPoint viewAmount = CGPoint.ccpSub(moveLocation, lastLocation);
		
		lastLocation = moveLocation;
		return super.ccTouchesMoved(event);
	}
		
	// 動作
	public boolean ccTouchesEnded(MotionEvent event){
		@SuppressWarnings("unused")
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// Cleared so the next drag seeds lastLocation again.
		onMoveFlag = false;
		return super.ccTouchesEnded(event);
	}
	
	public void winGame(){
		GameClear = true;
		// gameFinish stops the scene touches in ccTouchesBegan.
		gameFinish = true;
		
		unLockDoor();
	}
	
	@Override
	public void tick(float dt){
		super.tick(dt);
		
		if(itemSelected == -1 && !haveAnyZoom())
			setViewButton(false);
		// The win check runs only while the panel sprite exists, every entry matches, and no panel
		// animation is running; the panel then fades out and the zoom background is hidden before
		// winGame.
		if( myZoomPanel != null && myZoomPanel.mySprite != null && myZoomPanel.isALLMatch() && !myZoomPanel.isAnimating)
		{
			myZoomPanel.runFadeOut();
			setViewButton(false);
			myZoomBg.setVisible(false);
			
			winGame();
		}
	}
}
