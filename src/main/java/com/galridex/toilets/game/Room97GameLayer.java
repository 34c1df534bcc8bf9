/*
 * Room 97 is a timed lever puzzle in scene 1: each tap toggles the lever down or up, and tick adds
 * frame time to timeCount only while it is down. Releasing after a hold that falls inside the
 * window for the current myLevel advances the level and updates the light sprite. The third window
 * calls winGame, which unlocks the door. createGame resets the startCount, timeCount and myLevel
 * state that the touch handler and tick share.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room97GameLayer extends RoomGameLayer {
	CCSprite mirrorHints;
	CCSprite myPanel;
	CCSprite myHandle;
	CCSprite myLight;
	boolean startCount;
	/**
	 * Seconds the lever has been held down, summed from tick deltas.
	 */
	float timeCount;
	int myLevel;			// 壓到第幾的鈕
	
	public Room97GameLayer() {
		super();
	}

	public void createGame() {

		GameClear = false;
		startCount = false;
		timeCount = 0;	
		myLevel = 0;
		gameFinish = false;
		super.createGame(97);
		// myLightSwitch is hidden in this room; the lever panel built by stageSetup is added to
		// scene 1.
		myLightSwitch.setVisible(false);
		stageSetup();
	}

	public void stageSetup(){
		// 加上題目要用的
		//把動畫的圖片黏在畫面上
		myPanel = CCSprite.sprite("obj_doorside_lever_switch_bg-hd.png");
		myPanel.setPosition(Util.pos(360,510));
		myToiletNode[SCENE_1].addChild(myPanel, Global.LAYER_UI + 19);

		myLight = CCSprite.sprite("obj_doorside_lever_switch_lv1-hd.png");
		myLight.setPosition(Util.pos(360,510));
		myToiletNode[SCENE_1].addChild(myLight, Global.LAYER_UI + 19);
		// myLight stays hidden until level 1, and later levels swap its texture.
		myLight.setVisible(false);
				
		myHandle = CCSprite.sprite("obj_doorside_lever_switch_up-hd.png");
		myHandle.setPosition(Util.pos(360,510));
		myToiletNode[SCENE_1].addChild(myHandle, Global.LAYER_UI + 19);
				
		//鏡子上的符號
		mirrorHints =CCSprite.sprite("obj_mirror_hint_097-hd.png");			
		mirrorHints.setPosition(Util.pos(MIRROR_X,MIRROR_Y));
		myToiletNode[SCENE_1].addChild(mirrorHints, Global.LAYER_UI + 10);
		
	}
	//you touch the door!
	public Boolean touchDoorEvent(CGPoint touchLocation)
	{
		return super.touchDoorEvent(touchLocation);
	}

	//you touch the toilet!
	@Override
	public void onToiletClicked(Object Sender) {
		super.onToiletClicked(Sender);
	}
	
	//you touch the towel!
	@Override
	public void onTowelClicked(Object Sender) {
		super.onTowelClicked(Sender);
	}
	
	
	@Override
	public void onViewClicked(Object Sender) {
		super.onViewClicked(Sender);			
	}
	

	//控制拉桿
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = CGPoint.zero();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		if(!GameOver && !gameFinish && myToiletNode[SCENE_1].getVisible() )
		{
			//拉桿
			if(Util.onTouchSprite(myHandle, touchLocation))
			{
				Global.playEff(Global.EFF_KNOCKDOOR);
				if (!startCount){		//拉下, 開始計時
					startCount = true;					
					timeCount = 0;
					CCSprite tempBtn = CCSprite.sprite("obj_doorside_lever_switch_down-hd.png");
					// The texture is swapped by loading a temporary sprite and copying its texture
					// onto the handle.
					myHandle.setTexture(tempBtn.getTexture());
				}else{
					startCount = false;
					CCSprite tempBtn = CCSprite.sprite("obj_doorside_lever_switch_up-hd.png");
					myHandle.setTexture(tempBtn.getTexture());
					// Hold windows are [3,5) s at level 0, [7,8) s at level 1 and [10.5,11) s at
					// level 2; for example, a 4.2 s hold at level 0 gives level 1. A hold outside
					// the window leaves myLevel unchanged, and because the windows do not overlap,
					// one release advances at most one level.
					if (myLevel == 0 && (timeCount >= 3 && timeCount < 5))
					{
						myLight.setVisible(true);
						Global.playEff(Global.EFF_UNLOCK);	
						myLevel = 1;
					}
					if (myLevel == 1 && (timeCount >=7 && timeCount <8.0f))
					{
						tempBtn = CCSprite.sprite("obj_doorside_lever_switch_lv2-hd.png");
						myLight.setTexture(tempBtn.getTexture());
						Global.playEff(Global.EFF_UNLOCK);
						myLevel = 2;
					}
					if (myLevel == 2 && (timeCount >=10.5 && timeCount < 11.0f))
					{
						tempBtn = CCSprite.sprite("obj_doorside_lever_switch_lv3-hd.png");
						myLight.setTexture(tempBtn.getTexture());
						Global.playEff(Global.EFF_UNLOCK);
						winGame();
					}					 
				}
			}
		}	
		// The base handler still receives the touch, and true is always returned.
		super.ccTouchesBegan(event);

		return true;
	}

	public void winGame()
	{
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	@Override
	public void tick(float delta) {
		super.tick(delta);
		// Time accumulates only while the lever is down.
		if (startCount)
			timeCount += delta;
	}
	
}
