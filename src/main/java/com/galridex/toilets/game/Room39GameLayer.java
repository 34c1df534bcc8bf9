/*
 * Sets up room 39 and handles its touches. The room has a zoomable clock, a mirror sign that
 * toggles when tapped, a hammer and a doll to pick up in scene 2, and a key in the toilet zoom.
 * Hitting the towel wall with the selected hammer raises wallStatus from 0 to 3 and swaps the wall
 * textures at each step. At level 3 a bonus paper appears unless "Paper4" is already saved as 1;
 * tapping it saves the flag. ccTouchesBegan tries each check in turn and passes any touch it does
 * not consume to the base class.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

import java.util.Locale;

public class Room39GameLayer extends RoomGameLayer {
	
	/** 置物架 */
	protected CCSprite mySelf;
	/** 時鐘 */
	protected CCSprite myClock;
	/** 鏡面招牌 */
	protected CCSprite mySignMirror;
	/** 拉桿 */
	protected CCSprite mySwitch;
	/** 鐵鎚 */
	protected CCSprite myHammer;
	/** 小娃娃 */
	protected CCSprite myDoll;
	/** 控制箱 */
	protected CCSprite myControlBox;
	/** 鑰匙 */
	protected CCSprite myKey;
	/** 金幣 */
	protected CCSprite mySPPaper;
	/** 前置金幣區域Sprite */
	protected CCSprite SPaperArea;
		
	// 破牆紙
	protected final static int WALL_LV_0 = 0;
	protected final static int WALL_LV_1 = 1;
	protected final static int WALL_LV_2 = 2;
	protected final static int WALL_LV_3 = 3;
	/**
	 * Counts hammer hits, from WALL_LV_0 to WALL_LV_3; the value is spliced into texture file
	 * names, so art must exist for levels 0 to 3.
	 */
	protected int wallStatus = WALL_LV_0;
		
	// 位移
	protected int HAM_X = 480 + 110;
	protected int HAM_Y = 70 + 80;
	
	// 類別用flag
	protected int NOT_HERE = 0;
	/**
	 * These values are stored as mySPPaper's user data and read back through
	 * getUserData().hashCode(), which for a boxed Integer equals the int itself.
	 */
	protected int HERE = 1;
	
	protected Clock myZoomClock;	
	protected Boolean gotKey;
	protected Boolean isPaperShow;
	
	private Boolean onMoveFlag;
	private CGPoint lastLocation;	
		
	public void createGame()
	{		
		gotKey = false;
		haveSpPaper = true;
		isMultiSelectItem = false;
		enableWashPort = false;
		isEnableCorner = true;
		isEnableZoomTowel = true;
		onMoveFlag = false;
		// stageSetup runs after super.createGame(39) because it adds sprites to myToiletNode and
		// myZoomToilet and retextures myZoomPaper, none of which this class creates.
		super.createGame(39);
		
		stageSetup();
		
		// 設定加速器(不使用)
		this.setIsAccelerometerEnabled(false);
	}
	
	public void stageSetup()
	{
		// Lock Setting
		this.setUpLocker(LOCKER_BLUE, LOCKER_BLUE, SCENE_1);
		isLockerUnlocked[LOCKER_BLUE] = true;
		this.setUpLocker(LOCKER_GREEN, LOCKER_GREEN, SCENE_1);
		isLockerUnlocked[LOCKER_GREEN] = true;
				
		// 時鐘
		myClock = CCSprite.sprite("obj_clock-hd.png");
		myClock.setPosition(Util.pos(FLOWER_X-36, FLOWER_Y-36));
		myToiletNode[SCENE_2].addChild(myClock,Global.LAYER_UI+11);	
		
		// 時鐘(Zoom)
		myZoomClock = new Clock();
		myZoomClock.create(this,"obj_zoom_clock-hd.png","obj_zoom_clock_longhand-hd.png","obj_zoom_clock_shorthand-hd.png");
		myZoomClock.setPosition(Util.pos(Util.g_fBaseImageWidth/2, 450));
		addChild(myZoomClock,Global.LAYER_UI+105);
		myZoomClock.setAddedAnsTime(0, 243);
				
		// The zoomed clock starts hidden; tapping myClock in scene 2 shows it, and
		// onZoomCancelClicked hides it.
		myZoomClock.setShowZoom(false);
		
		// 鏡面招牌
		mySignMirror = CCSprite.sprite("obj_number_sign1_01-hd.png");
		mySignMirror.setPosition(Util.pos(MIRROR_X, MIRROR_Y));
		myToiletNode[SCENE_1].addChild(mySignMirror,Global.LAYER_UI+15);
		// User data 0 means the plain sign texture and 1 the tapped one; each tap in
		// ccTouchesBegan flips between them.
		mySignMirror.setUserData(0);
		
		// 拉桿
		mySwitch = CCSprite.sprite("obj_switch-hd.png");
		mySwitch.setPosition(Util.pos(Util.g_fBaseImageWidth/2-210, 160));
		myToiletNode[SCENE_1].addChild(mySwitch, Global.LAYER_UI+40);
		
		// 鐵鎚
		myHammer = CCSprite.sprite("obj_hummmer_shadow-hd.png");
		myHammer.setPosition(Util.pos(HAM_X,HAM_Y));
		myToiletNode[SCENE_2].addChild(myHammer,Global.LAYER_UI+21);
		
		// 置物架
		mySelf = CCSprite.sprite("obj_shelf-hd.png");
		mySelf.setPosition(Util.pos(LOCKER_SCENE2_X+104,LOCKER_SCENE2_Y+26));
		myToiletNode[SCENE_2].addChild(mySelf,Global.LAYER_UI+15);
				
		// 控制箱
		myControlBox = CCSprite.sprite("obj_water_pipe_control_box-hd.png");
		myControlBox.setPosition(Util.pos(512,666));
		myToiletNode[SCENE_2].addChild(myControlBox,Global.LAYER_UI+15);
				
		// 小娃娃
		myDoll = CCSprite.sprite("obj_dool3-hd.png");
		myDoll.setPosition(Util.pos(120,226));
		myToiletNode[SCENE_2].addChild(myDoll,Global.LAYER_UI+25);
		
		// 鑰匙
		myKey = CCSprite.sprite("obj_key_silver_stuck-hd.png");
		myKey.setPosition(Util.g_fBaseImageWidth/2+70,240);
		myZoomToilet.addChild(myKey,Global.LAYER_UI+100);
				
		// 金幣 Zoom
		myZoomPaper.setTexture(CCSprite.sprite("obj_bonus_item_orange_paper_zoom-hd.png").getTexture());		
		
		this.setUpSpPaper();
	}
	

	// 設定金幣
	public void setUpSpPaper()
	{
		// 金幣牆紙破損處
		mySPPaper = CCSprite.sprite("obj_zoom_orange_paper_inthebrokenwall-hd.png");
		mySPPaper.setPosition(Util.pos(320, 320));
		addChild(mySPPaper,Global.LAYER_UI+115);
		// The paper starts hidden but marked HERE; showSpPaper reveals it once the wall reaches
		// WALL_LV_3.
		mySPPaper.setVisible(false);
		mySPPaper.setUserData(HERE);
		
		// 金幣撿取區域
		SPaperArea = CCSprite.sprite("none.png");
		// An invisible, scaled sprite used only as a hit region; a tap must land inside both it
		// and mySPPaper to collect the paper.
		SPaperArea.setScaleX(220);
		SPaperArea.setScaleY(180);
		SPaperArea.setPosition(Util.pos(320, 360));
		addChild(SPaperArea,Global.LAYER_UI+999);
		SPaperArea.setVisible(false);
	}
	
	// 過關的解鎖門
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		Boolean haveTouchDoor = false;
		// 有點擊到門
		if(Util.onTouchSprite(doorArea, touchLocation))
		{
			// If the door is still locked, no zoom is open and no item is selected, touching the
			// door wins the room outright; any other case goes to the base class.
			if(myDoorStatus == DOOR_LOCKED && !haveAnyZoom() && itemSelected == -1)
			{
				haveTouchDoor = true;
				winGame();
			}
			else
			{
				haveTouchDoor = super.touchDoorEvent(touchLocation);
				if(haveTouchDoor == true)
				{
					
				}
			}
		}
		return haveTouchDoor;
	}
	
	// 查看Zoom圖樣取消鈕
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		
		if(myZoomClock.getVisible())
			myZoomClock.setShowZoom(false);
		
		if(mySPPaper.getVisible())
			mySPPaper.setVisible(false);
	}
	
	// Zoom頁面設定
	public void showZoomTowel(Boolean flag)
	{
		super.showZoomTowel(flag);
		if(flag)
		{
			// 依破牆狀況更換牆壁材質
			String fileName = "obj_zoom_brokenwall" + wallStatus + "-hd.png"; 
			myZoomTowelHole.setTexture(CCSprite.sprite(fileName).getTexture());
			
			// 紙張放置獲得
			if(mySPPaper.getUserData().hashCode() == HERE && wallStatus == WALL_LV_3)
			{
				showSpPaper();
			}
		}
	}
	
	public void showSpPaper()
	{
		// "Paper4" is saved as 1 when the paper is collected, so a paper taken earlier stays
		// hidden; the default 0 covers the first play.
		int tmp = Toilets.getInstance().mDataManager.getData("Paper4", 0);
		if(tmp == 0)
		{
			mySPPaper.setVisible(true);
		}
	}
	
	// 地板(鐵鎚的擺放處)
	public Boolean touchFloorCornerEvent(CGPoint touchLocation)
	{
		Boolean isTouched = super.touchFloorCornerEvent(touchLocation);
		if(isTouched)
		{
			// The full hammer image is used only while the floor corner is open and the hammer is
			// still there; otherwise the shadow texture returns.
			if(myFloorCorner.getVisible() && myHammer.getVisible())
			{
				myHammer.setTexture(CCSprite.sprite("obj_hummmer-hd.png").getTexture());
			}
			else
			{
				myHammer.setTexture(CCSprite.sprite("obj_hummmer_shadow-hd.png").getTexture());
			}
		}
		return isTouched;
	}
	
	//---------------------------------------
	//			Touch(Touch & Multi-Touch)
	//---------------------------------------
	
	// 設定單指觸控
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// While the zoomed clock is open it takes the touch, and the scene items and the sign are
		// not checked.
		if(myZoomClock.getVisible())
		{
			myZoomClock.touchBeganEvent(touchLocation);
		}
		else if(!haveAnyZoom())
		{
			if(myToiletNode[SCENE_2].getVisible() && itemSelected == -1)
			{
				// 點擊時鐘
				if(Util.onTouchSprite(myClock, touchLocation))
				{
					myZoomClock.setShowZoom(true);
					return true;
				}
				else if(myFloorCorner.getVisible()  && myHammer.getVisible() &&
						Util.onTouchSprite(myHammer,touchLocation))
				{
					myHammer.setVisible(false);
					setItem("itm_iron_hummer-hd.png",1,true);
					return true;
				}
				else if(myDoll.getVisible() && Util.onTouchSprite(myDoll, touchLocation))
				{
					myDoll.setVisible(false);
					// No return here, so the touch continues through the sign, key and wall checks
					// and then reaches the base class.
					setItem("itm_doll-hd.png",2,true);
				}
			}
			
			// 鏡面招牌
			if(Util.onTouchSprite(mySignMirror, touchLocation) &&
					mySignMirror.getParent().getVisible())
			{
				if(mySignMirror.getUserData().hashCode() == 0)
				{
					mySignMirror.setTexture(CCSprite.sprite("obj_number_sign1_01_tapped-hd.png").getTexture());
					mySignMirror.setUserData(1);
					return true;
				}
				else if(mySignMirror.getUserData().hashCode() == 1)
				{
					mySignMirror.setTexture(CCSprite.sprite("obj_number_sign1_01-hd.png").getTexture());
					mySignMirror.setUserData(0);
					return true;
				}
			}
		}
		
		// 取得鑰匙
		if(myShowToiletZoom && myKey.getVisible() && !gotKey && itemSelected == -1)
		{
			if(Util.onTouchSprite(myKey, touchLocation))
			{
				gotKey = true;
				myKey.setVisible(false);
				setItem("itm_key_silver-hd.png", 0, true);
			}
		}		
		
		// 點擊牆壁孔
		Boolean isFlag = false;
		// myZoomTowel can be null before the towel zoom exists, so its visibility is read only
		// when it is set.
		if(myZoomTowel != null) isFlag = myZoomTowel.getVisible();
		
		
		if(isFlag && (myDoorStatus != DOOR_LOCKED))
		{
			// 選擇鐵鎚時
			if(itemSelected-1 == 1)
			{
				// 有點擊到牆壁
				if(Util.onTouchSprite(myZoomTowel, touchLocation) && wallStatus < WALL_LV_3)
				{
					Global.playEff(Global.EFF_ROOM39);
					wallStatus++;
					CCTextureCache.sharedTextureCache().removeUnusedTextures();
					// Locale.US keeps the digits ASCII on any device, so level 1 reliably gives
					// "obj_zoom_brokenwall1-hd.png".
					String fileName = String.format(Locale.US, "obj_zoom_brokenwall%d-hd.png",wallStatus);
					myZoomTowel.setTexture(CCSprite.sprite(fileName).getTexture());
					
					fileName = String.format(Locale.US, "obj_towel_up_wall_brake%d-hd.png",wallStatus);
					// The towel sprites outside the zoom get matching damage textures at the same
					// level.
					myTouchTowel[TOWEL_UP].setTexture(CCSprite.sprite(fileName).getTexture());
					fileName = String.format(Locale.US, "obj_towel_down_wall_brake%d-hd.png",wallStatus);
					myTouchTowel[TOWEL_DOWN].setTexture(CCSprite.sprite(fileName).getTexture());
					
					myZoomTowel.setUserData(wallStatus);
					
					if(wallStatus == WALL_LV_3)
					{
						showSpPaper();
					}
				}
			}
			else if(itemSelected == -1)		// 選擇空白時 => 金幣放置區(需放置於眼前牆壁位置)
			{
				// 點擊到可點擊的金幣區
				if(mySPPaper.getUserData().hashCode() == HERE && Util.onTouchSprite(SPaperArea, touchLocation) && mySPPaper.getVisible() &&
						Util.onTouchSprite(mySPPaper,touchLocation))
				{
					// 紀錄金幣您取得
					Toilets.getInstance().mDataManager.saveData("Paper4", 1);
					
					// 開啟金幣取得動畫
					this.runPaperAnimation();
					
					// 取消顯示
					mySPPaper.setVisible(false);
					
					// NOT_HERE stops showZoomTowel from showing the paper again in this play.
					mySPPaper.setUserData(NOT_HERE);
					return true;
				}
			}	
		}
		
		
		return super.ccTouchesBegan(event);
	}

	// 設定多指觸控
	public boolean ccTouchesMoved(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		
		CGPoint nowTouchLocal = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		touchLocation = nowTouchLocal;
		if(!onMoveFlag)
		{
			onMoveFlag = true;
			// The first move event seeds lastLocation with the current point, so the clock gets
			// zero movement rather than a jump from an unset point.
			lastLocation = nowTouchLocal;
		}
		CGPoint diff = CGPoint.ccpSub(nowTouchLocal, lastLocation);
		
		// The clock gets the current and previous points so it can turn its hands with the drag;
		// lastLocation then moves forward for the next event.
		myZoomClock.touchMovedEvent(touchLocation, lastLocation);
		lastLocation = nowTouchLocal;
		
		return super.ccTouchesMoved(event);
	}
	
	public boolean ccTouchesEnded(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		if(gameFinish)
		{
			return super.ccTouchesEnded(event);
		}
		else
		{
			if(GameOver)
			{
				return super.ccTouchesEnded(event);
			}
			else
			{
				return super.ccTouchesEnded(event);
			}
		}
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
	}
}
