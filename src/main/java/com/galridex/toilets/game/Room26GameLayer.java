/*
 * Runs room 26, where a copper key sits under hot water in the wash-stand zoom and cannot be taken
 * until it cools. Touching the zoom with the port open drains the water and clears enableWashPort.
 * While the stand is open, tick then counts coolerTime down and, at zero, marks the key cold and
 * sets streamExist false. After that the looping steam fades out for good, the key can be picked
 * up, and touching the locked door with the first item selected wins the room. Steam sprites 0 and
 * 1 belong to scene 1, and sprites 2 and 3 are their scaled copies in the zoom.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room26GameLayer extends RoomGameLayer {

	public CCSprite myHotWater,myKey,myStandWater;
	public CCSprite[]	myStream;
	public Boolean	streamExist;
	public int NUM_STREAM = 4;
	public int IS_HOT = 0;
	public int IS_COLD = 1;
	/**
	 * coolerTime counts down from COLDDOWN_TIME seconds.
	 */
	public float coolerTime,COLDDOWN_TIME = 5.0f;
	public int STREAM_Y = 500;
	public int STREAM_Y_ZOOM = 400;
	
	@Override
	public void createGame() {
		
		coolerTime = COLDDOWN_TIME;
		streamExist = true;
		super.createGame(26);
		
		myStream = new CCSprite[NUM_STREAM];
		
		setIsAccelerometerEnabled(false);
		
		haveSpPaper =false;
		isMultiSelectItem = false;
		enableWashPort = true;
		
		stageSetup();
		
	}
	
	public	void	stageSetup(){
		
		
		myKey = CCSprite.sprite("obj_key_copper-hd.png");
		// Placed in the zoom's local coordinates, near its centre.
		myKey.setPosition(myWashStandZoom.getBoundingBox().size.width/2+30, myWashStandZoom.getBoundingBox().size.height/2-50);
		myWashStandZoom.addChild(myKey,Global.LAYER_UI+1);
		// The key starts hot; touching it only plays a warning until tick switches this to
		// IS_COLD.
		myKey.setUserData(IS_HOT);
		
		myHotWater = CCSprite.sprite("obj_zoom_charged_hotwater-hd.png");
		myHotWater.setPosition(myWashStandZoom.getContentSize().width/2, myWashStandZoom.getContentSize().height/2);
		// It is drawn above the key, at LAYER_UI+1, until it fades out.
		myWashStandZoom.addChild(myHotWater,Global.LAYER_UI+10);
		
		setWashStandPortStatus(WASH_STAND_PORT_CLOSE);
		
		myStream[0] = CCSprite.sprite("obj_steam1-hd.png");
		myStream[0].setPosition(Util.pos(WASH_STAND_X-10, STREAM_Y));
		myToiletNode[SCENE_1].addChild(myStream[0],Global.LAYER_UI+50);
		
		myStream[1] = CCSprite.sprite("obj_steam2-hd.png");
		myStream[1].setPosition(Util.pos(WASH_STAND_X+10, STREAM_Y+60));
		myToiletNode[SCENE_1].addChild(myStream[1],Global.LAYER_UI+50);
		// Half opacity makes this puff fade out sooner than stream 0, so the two restart out of
		// step.
		myStream[1].setOpacity(128);
		
		myStream[2] = CCSprite.sprite("obj_steam1-hd.png");
		myStream[2].setPosition(myWashStandZoom.getContentSize().width/2, STREAM_Y_ZOOM);
		myWashStandZoom.addChild(myStream[2],Global.LAYER_UI+150);
		myStream[2].setScale(2.0f);
		
		myStream[3] = CCSprite.sprite("obj_steam2-hd.png");
		myStream[3].setPosition(myWashStandZoom.getContentSize().width/2, STREAM_Y_ZOOM+60);
		myWashStandZoom.addChild(myStream[3],Global.LAYER_UI+150);
		myStream[3].setOpacity(128);
		myStream[3].setScale(2.0f);
		
		myStandWater = CCSprite.sprite("obj_washstand_fullWaster-hd.png");
		myStandWater.setPosition(Util.pos(WASH_STAND_X+64, WASH_STAND_Y-84));
		myToiletNode[SCENE_1].addChild(myStandWater,Global.LAYER_UI+30);
		
		
	}
	
	@Override
	public	Boolean	touchDoorEvent(CGPoint touchLocation){
		if(myDoorStatus == DOOR_LOCKED){
			// A touch outside the door sprite returns false without any base handling.
			if(Util.onTouchSprite(myTouchDoor[0], touchLocation) == false){
				return false;
			}else{
                // With the first item selected, the touch wins the room and is consumed; any other
                // selection falls through to the base handler.
                if(itemSelected == 1){
                	winGame();
                	removeItem(0);
                	return true;
                }
			}
		}
		
		return super.touchDoorEvent(touchLocation);
	}
	
	@Override
	public	void	touchWashStandZoom(CGPoint touchLocation){
		super.touchWashStandZoom(touchLocation);
		
		if(enableWashPort){
			// Draining happens once: it needs the port open and scene steam still visible, and
			// clearing enableWashPort blocks any repeat.
			if(myWashStandPortStatus == WASH_STAND_PORT_OPEN && myStream[0].getVisible()){
				myHotWater.runAction(CCScaleTo.action(1.0f, 0.2f));
				myHotWater.runAction(CCFadeOut.action(1.0f));
				myStandWater.runAction(CCFadeOut.action(0.5f));
				enableWashPort = false;
			}
		}
	}
	
	@Override
	public	boolean	ccTouchesBegan(MotionEvent event){

		CGPoint 	touchLocation = new CGPoint();
		
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		if(!GameOver && !gameFinish){
			
	    	if(myWashStandZoom.getVisible()){
	    		
	    		if(myKey.getVisible()){
	    			if(Util.onTouchSprite(myKey, touchLocation)){
	    				// The user data is a boxed Integer, whose hashCode is its value.
	    				if(myKey.getUserData().hashCode() == IS_HOT){
	    						playWarning(true);
	    				}else{
	    					setItem("itm_key_copper-hd.png", 0, true);
	    					myKey.setVisible(false);
	    				}
	    			}
	    		}
	    		
	    	}
	    	
		}
		
		return super.ccTouchesBegan(event);
	}
	
	
	/**
	 * Restores full opacity and the start height, keeping x. It only applies to scene steam, since
	 * it uses Util.pos and STREAM_Y.
	 */
	public	void	resetStream(Object Sender,CCSprite stream){
		
		stream.setOpacity(255);
		stream.setPosition(Util.pos(Util.getPos(stream).x, STREAM_Y));
		
	}
	
	public	void	winGame(){
        GameClear = true;
		gameFinish = true;
		unLockDoor();
		
		
	}
	
	@Override
	public	void	tick(float delta){
		super.tick(delta);
		
		for(int i = 0; i < 2; i++){
			if(myStream[i]!=null&&myStream[i].getVisible()){
				// Opacity drops by 100 per second. A puff starting at 255 fades in 2.55 s, rising
				// 40 units and growing 0.2 in scale per second.
				float tmp = myStream[i].getOpacity() - delta*100;
				if(tmp > 0){
					myStream[i].setOpacity((int)tmp);
					myStream[i].setPosition(Util.pos(Util.getPos(myStream[i]).x, Util.getPos(myStream[i]).y+40*delta));
					myStream[i].setScale(myStream[i].getScale()+delta/5);
				}else{
					// While streamExist is set the puff loops. Once it is cleared, the puff hides
					// itself and its zoom copy at i+2, so both end together.
					if(streamExist){
						resetStream(this, myStream[i]);
						myStream[i].setScale(1.0f);
					}else{
						if(tmp <= 0){
					    	myStream[i].setVisible(false);
					    	myStream[i+2].setVisible(false);
					    }
					}
				}
			}
		}
		
		// Zoom steam animates only while the zoom is shown. It is reset inline because it uses raw
		// node coordinates (STREAM_Y_ZOOM) and a base scale of 2.
		if(myWashStandZoom.getVisible()){
		    for(int i = 2; i < NUM_STREAM; i++){
			    if(myStream[i]!=null&&myStream[i].getVisible()){
				    float tmp = myStream[i].getOpacity() - delta*100;
				    if(tmp > 0){
					    myStream[i].setOpacity((int)tmp);
					    myStream[i].setPosition(Util.pos(Util.getPos(myStream[i]).x, Util.getPos(myStream[i]).y+30*delta));
					    myStream[i].setScale(myStream[i].getScale()+delta);
				    }else{
				    	if(streamExist){
				    		myStream[i].setOpacity(255);
				    		myStream[i].setPosition(Util.pos(Util.getPos(myStream[i]).x, STREAM_Y_ZOOM));
				    		myStream[i].setScale(2.0f);
				    	}else{
				    		if(tmp <= 0){
						    	myStream[i].setVisible(false);
						    	myStream[i-2].setVisible(false);
						    }
				    	}
				    }
			    }
			}
		}
		
		// This runs only after the water has drained, which clears enableWashPort, and while the
		// stand is open.
		if(myWashStandStatus == WASH_STAND_OPEN && !enableWashPort){
			
			if(coolerTime > 0){
				coolerTime -= delta;
				// This runs once: coolerTime stays at or below zero afterwards. At 60 frames per
				// second, about 300 frames pass.
				if(coolerTime <= 0){
					
					Global.playEff(Global.EFF_SUCCESSFUL);
					myKey.setUserData(IS_COLD);
					streamExist = false;
				}
			}
		}
		
	}
	
	
	
}
