/*
 * Runs room 70, a card puzzle behind a sliding mirror. createGame shuffles ten card IDs, keeps the
 * first five and concatenates their card values into finalNumber before the base calculator is set
 * up. Tapping the mirror in scene 1 opens a zoom where the five cards sit beneath a mirror sprite
 * that can be dragged left to uncover them. Tapping the card hint in scene 2 opens a separate hint
 * zoom. The touch handlers share isMirClick, lastLocation and onMoveFlag, which tie a drag to the
 * touch that began on the mirror.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room70GameLayer extends RoomGameLayer {
	
	/**
	 * Base-coordinate center of the zoomed mirror; the cards use the same y so the mirror lies
	 * over them, and X_SPACE is the gap between card centers.
	 */
	protected static final float ZOOM_MIRROR_X			= 320;
	protected static final float ZOOM_MIRROR_Y			= 450;
	protected static final float X_SPACE			= 90;
	protected static final int NUM_SHOW_CARD			= 5;
	/**
	 * cardID holds distinct indices 0..9 into numCard and into the card image switch; myCard holds
	 * the sprites built for them while the mirror zoom is open.
	 */
	protected CCSprite[] myCard = new CCSprite[NUM_SHOW_CARD];
	protected int[] cardID = new int[NUM_SHOW_CARD];

	protected CCSprite myHints1;
	protected CCSprite myHints2;
	protected CCSprite myZoomMir;
	protected CCSprite myZoomTap;
	protected CCSprite myZoomHint2;
	/**
	 * isMirClick is true from a touch that begins on the zoomed mirror until that touch ends;
	 * lastLocation and onMoveFlag hold the previous drag point.
	 */
	protected boolean isMirClick;
	protected CGPoint lastLocation;
	protected boolean onMoveFlag;
	
	@Override
	public void createGame() {
		isMirClick = false;
		lastLocation = new CGPoint();
		onMoveFlag = false;
		
		// numCard[k] is the value printed on the card image for ID k, so the switch in
		// addZoomMirror must keep this order.
		int[] numCard = {2,4,5,6,7,9,10,11,12,13};
		String finalString = "";
		{
			//random card ID
			final int NUMBER_OF_CARD_ID = 10;
			int[] tempCard = new int[ NUMBER_OF_CARD_ID ];
			int index = 0;
			int iRandom = 0;
			int temp = 0;
			for( int i=0; i<tempCard.length; i++)
			{
				tempCard[i] = i;
			}
			// Each counted pass swaps slot index with a different random slot, then advances index
			// cyclically through 0..9; a draw equal to index is retried without counting, so
			// exactly 100 swaps happen.
			for ( int i=0; i < 100;)
			{
				iRandom = (int)(Math.random()*100)%NUMBER_OF_CARD_ID; 
				if ( iRandom != index)
				{
					temp = tempCard[index];
					tempCard[index] = tempCard[iRandom];
					tempCard[iRandom] = temp;
					i++;
					index++;
					if ( index > NUMBER_OF_CARD_ID-1 )
						index = 0;
				}
			}
			// The first five shuffled IDs become the shown cards, and their values are joined with
			// no separator, so the answer's length varies: IDs 3,0,9,5,1 give 6,2,13,9,4 and
			// "621394".
			for ( int j=0; j<NUM_SHOW_CARD;j++)
			{
				cardID[j] = tempCard[j];
				
				String stringNum = String.format("%d", numCard[cardID[j]]);
				finalString += stringNum;
			}
		}
		
		super.createGame(70);
		stageSetup();
		
		// finalNumber is set after the base setup and before setCalculator runs.
		finalNumber = finalString; 
		setCalculator();
				
	}
	
	public void stageSetup() {
		myHints1 = CCSprite.sprite("obj_zoom_hint_slide_mirror_left-hd.png");
		myHints1.setPosition(myZoomToilet.getContentSize().width/2, (myZoomToilet.getContentSize().height/2)-220);
		myZoomToilet.addChild(myHints1, Global.LAYER_UI+1);
		
		myHints2 = CCSprite.sprite("obj_hint_cards-hd.png");
		myHints2.setPosition(Util.pos(110, 600));
		myToiletNode[SCENE_2].addChild(myHints2, Global.LAYER_UI+10);
	}
	
	/**
	 * Null checks make repeated calls harmless. The cards sit at z LAYER_UI+110, under the
	 * mirror's +112, so they stay covered until the mirror slides away.
	 */
	public void addZoomMirror() {
		if(myZoomMir==null)
		{
			myZoomMir = CCSprite.sprite("obj_zoom_mirror_default-hd.png");
			myZoomMir.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
			addChild(myZoomMir, Global.LAYER_UI+112);
		}
		
		for( int i=0 ; i<NUM_SHOW_CARD ; i++ )
		{
			String fileName = "Error";
			if (myCard[i] == null) {
				switch ( cardID[i] ) {
					case 0:
						fileName = "obj_cards_no2-hd.png";
						break;
					case 1:
						fileName = "obj_cards_no4-hd.png";
						break;
					case 2:
						fileName = "obj_cards_no5-hd.png";
						break;
					case 3:
						fileName = "obj_cards_no6-hd.png";
						break;
					case 4:
						fileName = "obj_cards_no7-hd.png";
						break;
					case 5:
						fileName = "obj_cards_no9-hd.png";
						break;
					case 6:
						fileName = "obj_cards_no10-hd.png";
						break;
					case 7:
						fileName = "obj_cards_no11-hd.png";
						break;
					case 8:
						fileName = "obj_cards_no12-hd.png";
						break;
					case 9:
						fileName = "obj_cards_no13-hd.png";
						break;
				}
				myCard[i] = CCSprite.sprite(fileName);
				
				// Card centers fall at base x 140, 230, 320, 410 and 500, centered on the mirror's
				// x of 320.
				myCard[i].setPosition(Util.pos(140+(X_SPACE*i), ZOOM_MIRROR_Y));
				
				addChild(myCard[i], Global.LAYER_UI+110);
			}
		}
		
		if(myZoomTap==null)
		{
			myZoomTap = CCSprite.sprite("obj_zoom_mirror_washstand_hundle-hd.png");
			// This y puts the bottom edge of the tap at base 94.
			myZoomTap.setPosition(Util.pos(Util.g_fBaseImageWidth/2, 94 + myZoomTap.getContentSize().height / 2));
			addChild(myZoomTap, Global.LAYER_UI+112);
		}
	}
	
	/**
	 * Nulling each reference makes haveAnyZoom see the zoom as closed and lets addZoomMirror
	 * rebuild the sprites next time.
	 */
	public void removeZoomMirror() {
		if( myZoomMir !=null) {
			myZoomMir.removeFromParentAndCleanup(true);
			myZoomMir = null;
		}
		if( myZoomTap !=null) {
			myZoomTap.removeFromParentAndCleanup(true);
			myZoomTap = null;
		}
		
		for( int i=0 ; i<NUM_SHOW_CARD ; i++ )
		{
			if (myCard[i] != null) {
				myCard[i].removeFromParentAndCleanup(true);
				myCard[i] = null;
			}
		}
	}	
	
	public void setZoomMirror(Boolean flag) {
		myZoomWall.setVisible(flag);
		setViewButton(flag);
		if (flag)
			addZoomMirror();
		else
			removeZoomMirror();
	}
	
	public void showZoomHint(Boolean flag) {
		setViewButton(flag);
		myZoomWall.setVisible(flag);
		if (flag) {
			if (myZoomHint2 == null) {
				myZoomHint2 = CCSprite.sprite("obj_zoom_hint_cards-hd.png");
				myZoomHint2.setPosition(Util.pos(320, 480));
				addChild(myZoomHint2, Global.LAYER_UI+120);
			}
		}
		else {
			if (myZoomHint2 != null) {
				myZoomHint2.removeFromParentAndCleanup(true);
				myZoomHint2 = null;
			}
		}
	}
	
	@Override
	public Boolean haveAnyZoom() {
		Boolean isAnyZoom = super.haveAnyZoom();
		if ( ( !isAnyZoom ) &&
			 ( myZoomHint2 == null ) &&
			 ( myZoomMir == null ) )
		{
			isAnyZoom = false;
		}
		else {isAnyZoom = true;}
			 
		return isAnyZoom;
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		
		if (myZoomHint2 != null) {showZoomHint(false);}
		if (myZoomMir != null) {setZoomMirror(false);}
	}
	
	///////////////////////////// Override ///////////////////////////////////
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean ret = true;
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp( event.getX(), event.getY() ));
		
		Boolean isAnyZoom = haveAnyZoom();
		
		if ((!GameOver)&&(!gameFinish)) {
			
			// New zooms open only when no zoom is shown, so taps on scene objects under an open
			// zoom are ignored. A tap on the open mirror starts a drag. Each handled tap returns
			// without passing the event to the base.
			if ((myToiletNode[SCENE_2].getVisible()==true)&&(!isAnyZoom)&&(Util.onTouchSprite(myHints2, touchLocation))) {
				showZoomHint(true);
				return ret;
			}
			if ((myToiletNode[SCENE_1].getVisible()==true)&&(!isAnyZoom)&&(Util.onTouchSprite(myMirror, touchLocation))) {
				setZoomMirror(true);
				return ret;
			}
			if((myZoomMir != null) && ( Util.onTouchSprite(myZoomMir, touchLocation) ))
			{
				isMirClick = true;
				return ret;
			}
		}
		ret = super.ccTouchesBegan(event);
		return ret;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		
		CGPoint myTouch = new CGPoint();
		myTouch = CCDirector.sharedDirector().convertToGL(CGPoint.ccp( event.getX(), event.getY() ));
		
		// On the first move of a drag, lastLocation becomes the current point, so that event's
		// delta is zero.
		if ( 	onMoveFlag == false) {
			onMoveFlag = true;
			lastLocation = myTouch;
		}
		
		CGPoint temp = new CGPoint();
		temp = CGPoint.ccpSub(myTouch, lastLocation);
		
		if ( isMirClick == true )
		{
			CGPoint test = new CGPoint();
			test = CGPoint.ccpAdd(myZoomMir.getPosition(), temp);
			// The mirror moves only left and stops once its center would pass -width/2 plus the
			// converted base x 80. For example, from x 320 a delta of -30 moves it to 290, while a
			// delta of +30 is rejected. Its y never changes.
			if ( ( test.x <= myZoomMir.getPosition().x )
				&&( test.x <= myZoomMir.getPosition().x )
				&&( test.x >= -myZoomMir.getContentSize().width/2 + Util.pos(ZOOM_MIRROR_X-240, 0).x ) )
			{
				myZoomMir.setPosition(test.x, myZoomMir.getPosition().y);
			}
		}
		
		lastLocation = myTouch;
		
		boolean ret = true;
		ret = super.ccTouchesMoved(event);
		return ret;
	}
	
	@Override
	public boolean ccTouchesEnded( MotionEvent event ) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp( event.getX(), event.getY() ));
		
		// Clearing both flags makes the next drag measure its delta from its own first point.
		isMirClick = false;
		onMoveFlag = false;
		
		
		boolean ret = true;
		ret = super.ccTouchesEnded(event);
		return ret;
	}
	
	
	public void winGame() {
		// Setting gameFinish stops the puzzle taps in ccTouchesBegan before the door is unlocked.
		GameClear 			= true;
		gameFinish = true;
	
		unLockDoor();
	}
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
	}

}
