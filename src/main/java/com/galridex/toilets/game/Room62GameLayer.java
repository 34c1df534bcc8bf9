/*
 * Builds room 62, a tilt puzzle: a switch box in the second scene opens a zoomed panel whose ball
 * rolls left or right as the device tilts, once the player has placed a white ball there. The ball
 * is first picked up from the zoomed toilet as inventory item 2, then put on the panel by touching
 * the open panel with that item selected. ccAccelerometerChanged only sets status; tick moves the
 * ball two units per frame from it, lights the left or right lamp at an edge and feeds each newly
 * lit lamp into checkWin. Six lamps in the order left, right, right, left, right, left win the
 * room, and a wrong lamp restarts the count.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class Room62GameLayer extends RoomGameLayer {
	
	protected CCSprite	myPanel;
	protected CCSprite	myZoomPanelBase;
	protected CCSprite  myZoomBall;
	protected CCSprite	myPanelBall;
	protected CCSprite	myKey;
	
	/**
	 * Index 0 is the left lamp and index 1 the right lamp; both exist only while the zoom panel is
	 * open.
	 */
	protected CCSprite[]	myLight = new CCSprite[NUM_LIGHTS];
	protected CCSprite		myLightBg;
	
	protected CCNode myScene;

	protected CGPoint lastLocation;
    protected Boolean onMoveFlag;
    
    /**
     * myZoomBall is rebuilt at this point on each open, so the ball restarts at x 320 every time
     * the panel is reopened.
     */
    protected CGPoint zoomBallStartPos;
	
	/**
	 * Written by ccAccelerometerChanged and read by tick, holding LEFT, RIGHT or STOP.
	 */
	protected int			status;
	protected static final int LEFT		= 0;
	protected static final int RIGHT	= 1;
	protected static final int STOP		= 2;
	
	protected static final float BALL_W=112.0f;
	protected static final float ZOOM_MIRROR_Y = 450.0f;
	protected static final float ZOOM_MIRROR_X = Util.g_fBaseImageWidth/2.0f;
	
	/**
	 * Also holds LEFT, RIGHT or STOP: STOP while both lamps are off, otherwise the side whose lamp
	 * lit.
	 */
	protected int lightStatus;
	protected static final int NOT_HERE     	= 0;
	protected static final int HERE  			= 1;
	protected static final int NUM_LIGHTS		= 2;

	protected static final int OPENED 			= 1;
	protected static final int CLOSED 			= 0;
	
	protected static final int KEY = 9;
	
	/**
	 * Number of lamps matched so far in the checkWin sequence.
	 */
	protected int count;

    public void createGame()
    {
    	// lightStatus starts at STOP so the first lamp the ball reaches is counted.
    	lightStatus = STOP;
    
    	count = 0;
    	
    	lastLocation = new CGPoint();
		onMoveFlag = false;
    	
    	super.createGame(62);
    	
    	stageSetup();
    	
		String tmpSpriteName="obj_mirror_hint_balldirection-hd.png";
		// Replaces the inherited mirror's texture with the ball-direction hint image.
		myMirror.setTexture(CCSprite.sprite(tmpSpriteName).getTexture());
    	
    }
    
    public void setupBallPanel()
    {
    	// 添加panel 
		myPanel = CCSprite.sprite("obj_swichbox_open-hd.png");
		myPanel.setPosition(Util.pos(146.0f, 600.0f));
		myToiletNode[SCENE_2].addChild(myPanel, Global.LAYER_UI+20);
		
		// 添加panel上的ball 
		myPanelBall = CCSprite.sprite("obj_swichbox_open_ball-hd.png");
		myPanelBall.setPosition(myPanel.getPosition());
		myToiletNode[SCENE_2].addChild(myPanelBall, Global.LAYER_UI+21);
		
		// The panel ball stays hidden until the player places the white ball; addBallPanel copies
		// this visibility to the zoomed ball.
		myPanelBall.setVisible(false);
    }
    
public void addBallPanel() {
		
		// 下面就要load | 释放资源
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		// Each part is created only when null, so a repeated open changes nothing; the ball, lamp
		// background and lamps are children of myZoomPanelBase, which must be created first.
		if (myZoomPanelBase == null)
		{
			myZoomPanelBase = CCSprite.sprite("obj_zoom_ball_set_open-hd.png");			
			myZoomPanelBase.setPosition(Util.pos(320.0f, 380.0f));
			addChild(myZoomPanelBase, Global.LAYER_UI+105);		
		}
		
		if (myZoomBall == null) {
			//放下球球
			myZoomBall = CCSprite.sprite("obj_ball_on_the_swichbox-hd.png");
			myZoomBall.setPosition( zoomBallStartPos );
			myZoomPanelBase.addChild( myZoomBall, Global.LAYER_UI+108);
			//根据板子上的球是否存在设置zoomball是否可见
			if (myPanelBall.getVisible()) {
				myZoomBall.setVisible(true);
			} else {
				myZoomBall.setVisible(false);
			}
			
		}
		if (myLightBg==null) {
			myLightBg=CCSprite.sprite("obj_zoom_switchbox_nosignal-hd.png");
			// The lamp background and both lamps share one position 134 above the base's center
			// and are stacked by z-order, so a visible lamp covers the background.
			myLightBg.setPosition(myZoomPanelBase.getContentSize().width/2, myZoomPanelBase.getContentSize().height/2+134);
			myZoomPanelBase.addChild(myLightBg, Global.LAYER_UI+106);
		}
		
		//左边那个灯
		if ( myLight[0]==null) {
			myLight[0]=CCSprite.sprite("obj_zoom_switchbox_leftsignal-hd.png");
			myLight[0].setPosition(myZoomPanelBase.getContentSize().width/2, myZoomPanelBase.getContentSize().height/2+134);
			myZoomPanelBase.addChild(myLight[0], Global.LAYER_UI+107);
			
			myLight[0].setVisible(false);
		}
		
		//右边那个灯
		if (myLight[1]==null) {
			myLight[1]=CCSprite.sprite("obj_zoom_switchbox_rightsignal-hd.png");
			myLight[1].setPosition(myZoomPanelBase.getContentSize().width/2, myZoomPanelBase.getContentSize().height/2+134);
			myZoomPanelBase.addChild(myLight[1], Global.LAYER_UI+107);
			
			myLight[1].setVisible(false);
		}
	}
	
	/**
	 * Children are removed before myZoomPanelBase and every field is nulled, so the next open
	 * builds a fresh panel with the ball back at its start and both lamps off.
	 */
	public void removeBallPanel()
	{
		if ( myZoomBall != null )
		{
			myZoomBall.removeFromParentAndCleanup(true);
			myZoomBall = null;
		}
		
		if(myLightBg!=null)
		{
			myLightBg.removeFromParentAndCleanup(true);
			myLightBg=null;
		}
		if(myLight[0]!=null)
		{
			myLight[0].removeFromParentAndCleanup(true);
			myLight[0]=null;
		}
		if(myLight[1]!=null)
		{
			myLight[1].removeFromParentAndCleanup(true);
			myLight[1]=null;
		}
		
		if ( myZoomPanelBase != null ) {
			myZoomPanelBase.removeFromParentAndCleanup(true);
			myZoomPanelBase = null;
		}		
	}
	
	public void setZoomPanel( Boolean _bShow ) {
		
		myZoomWall.setVisible( _bShow );
		setViewButton( _bShow );		
		
		if ( _bShow ) {
			addBallPanel();
		} else {
			removeBallPanel();
		}
	}
	
	protected CCSprite myBall;
	public void setBall()
    {
    	// 给马桶加个浮球
		myBall = CCSprite.sprite("obj_zoom_toilet_floatingball-hd.png");
		myBall.setPosition(
				myZoomToilet.getContentSize().width/2 + 4,
				myZoomToilet.getContentSize().height/2 - 16);
		
		myZoomToilet.addChild( myBall, Global.LAYER_UI+5);
		myBall.setUserData(1);		
		
		// Bobs the float ball forever, 3 up over one second and 3 back down, so it never drifts
		// from its spot.
		myBall.runAction( CCRepeatForever.action(
				CCSequence.actions( 
						CCMoveBy.action( 1.0f, CGPoint.ccp(0,3)),
						CCMoveBy.action( 1.0f, CGPoint.ccp(0,-3))
				)
			)
		);
    }
	
	public Boolean haveAnyZoom() {
		Boolean bZoomPanel = false;
		// The ball panel counts as an open zoom only when it exists and is visible.
		if(myZoomPanelBase != null)
			bZoomPanel = myZoomPanelBase.getVisible();
		
		if (
				(super.haveAnyZoom() == true) || 
				(bZoomPanel == true)
				) {
			return true;
		}
		return false;
	}

	@Override
    public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
				
		if ((myZoomPanelBase != null) && (myZoomPanelBase.getVisible())) {
			setZoomPanel(false);
		}
	}

    public void stageSetup()
    {		
		// 设置小球初始位置
		zoomBallStartPos = CGPoint.ccp(320.0f, 229.0f);
		
		//添加球球icon
		setupBallPanel();
		
		//添加在马桶上的球球
		setBall();
		
		// Turns on accelerometer input so ccAccelerometerChanged can steer the ball.
		if(!isAccelerometerEnabled()){
			setIsAccelerometerEnabled( true );
			accelerometerUpdateRate = 0;
		}
		
    }
	
    @Override
    public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
    	
    	super.ccAccelerometerChanged(accelX, accelY, accelZ);
    	
    	// Without a zoomed ball there is nothing to steer; status then keeps its last value, but
    	// tick also returns early in that case.
    	if (myZoomBall == null)
    		return;
    	
    	// Readings are negated, so a raw accelX above 0.15 becomes an aX below -0.15 and rolls the
    	// ball left.
    	float  aX =  accelX*-1.0f;
		float  aY =  accelY*-1.0f;
		float  aZ =  accelZ*-1.0f;

		// Reset on every reading, so the ball stops unless the latest reading is tilted past 0.15
		// either way.
		status = STOP;
		if (gameFinish || (myZoomPanelBase == null))
			return;
		
		if ( aX < -0.15 ) {
			// Left motion is allowed only while x is above 96 and right motion only while x is
			// below 544; from the start x of 320 either edge is 224 units, or 112 ticks of steady
			// tilt at 2 per tick, so the ball lands exactly on the edge.
			if ( myZoomBall.getPosition().x > 96.0f) {
			    status = LEFT;
			}
		} else if ( aX > 0.15 ) {
			if ( myZoomBall.getPosition().x < 544.0f ) {
			    status = RIGHT;
			}
		}
	    
	}
    @Override
    public boolean ccTouchesBegan(MotionEvent event) {     
    	
    	CGPoint location = new CGPoint();
		location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		if ( GameOver || gameFinish ) 
			return super.ccTouchesBegan(event);
		
		// 如果滑到了zoomview
		if ( haveAnyZoom() )	{
			// 如果球球里
			Boolean bPanel = false;
			if(myZoomPanelBase != null)
				bPanel = myZoomPanelBase.getVisible();
			
			// With the toilet zoom open, touching the float ball puts it into the first empty item
			// slot as item 2; if getTheFirstEmptyItemBoxIndex returns -1 the ball stays and the
			// touch falls through to the base layer.
			if ( myZoomToilet.getVisible() )	{
				if (myBall.getVisible() &&  (Util.onTouchSprite(myBall, location )) ) {
					
					int temp = getTheFirstEmptyItemBoxIndex();
					if(temp!=-1)
					{
						setitemWithID("itm_colorball_white-hd.png",2,temp,true);
						//把马桶上的颜色球球拿下来
						myBall.setVisible(false);
						myBall.setUserData(0);
						return true;
					}
					
				}
			} else if (bPanel) {
				// itemSelected is one-based here, since the slot read is itemSelected - 1, and
				// only item 2, the white ball, is accepted; this branch does not return, so the
				// base layer still gets the touch.
				if( (itemSelected != -1) && (itemArray[itemSelected - 1] > 0) && (itemArray[itemSelected - 1] == 2) ){
					myPanelBall.setVisible(true);
					myZoomBall.setVisible(true);
					removeItem(itemSelected - 1);
				}
		    }
		
		} else {
			
			// Hit Test
			if ( myToiletNode[SCENE_2].getVisible() && Util.onTouchSprite(myPanel, location) )
			{
				setZoomPanel(true);
				return true;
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
	
    public void checkWin() {
		// NOT_HERE and HERE equal LEFT and RIGHT (0 and 1), so the required lamp order is left,
		// right, right, left, right, left.
		int iCorrectColors[] = {
				NOT_HERE, HERE, HERE, NOT_HERE, HERE, NOT_HERE	
			};
		
		// A wrong lamp resets count to 0 without counting itself: with count 1, another left lamp
		// fails the expected right and leaves count at 0, not 1. In this class checkWin is only
		// called from tick, which returns once winGame sets gameFinish, so count never indexes
		// past 5.
		if(lightStatus==iCorrectColors[count]){
			count++;
			if (count>=6) {
				winGame();
			}
		} else {			
			count = 0;
		}
		
	}
    
    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
		final CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		if( !onMoveFlag ) {
			onMoveFlag = true;
			lastLocation = location;
		}

		@SuppressWarnings("unused")
		CGPoint offset = CGPoint.ccpSub( location, lastLocation);
		lastLocation = location;
		
		return super.ccTouchesMoved(event);
    }
	
    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
    	final CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		this.onMoveFlag = false;
		return super.ccTouchesEnded(event);
    }

    
    @Override
    public void tick(float dt) {
		super.tick(dt);
	
		
		// Nothing moves or lights while the panel is closed or the room is won.
		if (gameFinish || (myZoomBall == null) || (myZoomPanelBase == null))
			return;
		
		// An invisible zoomed ball means no ball has been placed yet, so tilting has no effect.
		if (myZoomBall.getVisible()) {		
			if( status == LEFT ){
				myZoomBall.setPosition(myZoomBall.getPosition().x-2.0f, myZoomBall.getPosition().y);
			} else if (status == RIGHT) {
				myZoomBall.setPosition(myZoomBall.getPosition().x+2.0f, myZoomBall.getPosition().y);
			}
			if  ( myZoomBall.getPosition().x <= CGPoint.ccp(96.0f, 0).x ) {
				if ( myLight[0].getVisible() == false ) {
					myLight[0].setVisible(true);
					// ding~
					Global.playEff(Global.EFF_CORRECT);
					// A lamp only counts when lightStatus is STOP, meaning both lamps were off on
					// an earlier tick, so resting at an edge counts once; the ball has to leave
					// the edge and turn the lamp off before the next lamp can count.
					if ( lightStatus == STOP ) {
						lightStatus = LEFT;
						checkWin();
					}
				}
			} else {
				myLight[0].setVisible(false);
			}
			
			if  (myZoomBall.getPosition().x >= CGPoint.ccp(544.0f, 0).x ) {
				if ( myLight[1].getVisible() == false ) {
					myLight[1].setVisible(true);
					// ding~
					Global.playEff(Global.EFF_CORRECT);
					if ( lightStatus == STOP ) {
						lightStatus = RIGHT;
						checkWin();
					}
				}
			} else {
				myLight[1].setVisible(false);
			}
			
			// For example, at x 96 the left lamp lights and lightStatus becomes LEFT; one step
			// right to 98 turns it off, both lamps are off and lightStatus returns to STOP.
			if (!myLight[1].getVisible() && !myLight[0].getVisible() ) {
				lightStatus = STOP;
			}
			
		}
	}	
}
