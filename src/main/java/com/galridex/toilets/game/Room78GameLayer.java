/*
 * Runs a room where the player picks up nippers from the floor corner, opens the door and cuts
 * eight wires in a zoom view before a countdown breaks the nippers. createGame sets the wire and
 * timer state, calls the base setup for room 78, then adds the nipper and wire-wall sprites.
 * ccTouchesBegan does the picking up, the zoom opening and the wire cutting, and tick runs the
 * countdown. isWireHere and wireCount last across zoom open and close, so reopening the zoom
 * rebuilds only the uncut wires.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Room78GameLayer extends RoomGameLayer {
	/**
	 * Seconds an item may stay selected before the nippers break; tick subtracts dt from
	 * nipperCounter each frame.
	 */
	protected static final float NIPPER_TIME = 4;
	protected static final int NIPPER = 1;
	/**
	 * Wire k, 0-based, sits at y = WIRE_Y + k*WIRE_Y_SPACE, so wire 0 is at 180 and wire 7 at 180
	 * + 7*74 = 698.
	 */
	protected static final int WIRE_Y = 180;
	protected static final int WIRE_Y_SPACE = 74;

	protected float nipperCounter;
	/**
	 * True for each wire not yet cut; addWireWall reads it so cut wires are not recreated when the
	 * zoom is reopened.
	 */
	protected boolean[] isWireHere;
	protected int wireCount;

	/**
	 * Set once the nippers are picked up, which blocks picking them up again until resetNipper
	 * clears it.
	 */
	protected boolean startCounter;

	protected CCSprite myNipper;
	protected CGRect myNipperArea;
	protected CCSprite myZoomWire;
	protected CCSprite[] myWire;
	protected CCSprite myZoomNipper;
	protected CCSprite myZoomBoxBg;
	protected CCSprite myZoomDoor;
	protected CCSprite myWireWall;
	@Override
	public void createGame() {
		myWire = new CCSprite[8];
		isWireHere = new boolean[8];
		
		this.setIsTouchEnabled( true );
		this.setIsAccelerometerEnabled( false );
		nipperCounter = NIPPER_TIME;
		for(int i=0;i<8;i++)
			isWireHere[i]=true;
		startCounter = false;
		wireCount=0;
		// Tap area for picking up the nippers while the floor corner is open.
		myNipperArea = CGRect.make(530, 100, 110, 70);
		isEnableCorner = true;

		super.createGame(78);

		stageSetup();

		this.setDoorStatus(DOOR_CLOSED);
		// With gameFinish true the door is never locked: touchDoorEvent plays the lock sound only
		// when it is false.
		gameFinish = true;
	}

	public void stageSetup(){
		myNipper = CCSprite.sprite("obj_many_nippers-hd.png");
		myNipper.setPosition(Util.pos(320, 180));
		myToiletNode[SCENE_2].addChild(myNipper, Global.LAYER_UI+44);
		myNipper.setVisible(false);
		myWireWall = CCSprite.sprite("obj_wire_entanglements-hd.png");
		myWireWall.setPosition(Util.pos(DOOR_X+54, DOOR_Y-50));
		myToiletNode[SCENE_1].addChild(myWireWall, Global.LAYER_UI+22);
		myWireWall.setVisible(false);
	}

	public void showZoomNipper(boolean bVal){
		setViewButton(bVal);
		if(bVal)addZoomNipper();else removeZoomNipper();
	}

	public void addZoomNipper(){
		if(myZoomBoxBg == null){
			myZoomBoxBg = CCSprite.sprite("bg_zoom-hd.png");
			myZoomBoxBg.setPosition(Util.pos(Util.g_fBaseImageWidth/2,Util.g_fBaseImageHeight/2+50));
			this.addChild(myZoomBoxBg, Global.LAYER_UI+103);
			myZoomBoxBg.setScaleY(1.5f);
		}
		if(myZoomNipper == null){
			myZoomNipper = CCSprite.sprite("obj_zoom_broken_nipper-hd.png");
			myZoomNipper.setPosition(Util.pos(320,480));
			this.addChild(myZoomNipper, Global.LAYER_UI+104);
		}
	}

	public void removeZoomNipper(){
		if(myZoomBoxBg != null){
			myZoomBoxBg.removeFromParentAndCleanup(true);
			myZoomBoxBg = null;
		}
		if(myZoomNipper != null){
			myZoomNipper.removeFromParentAndCleanup(true);
			myZoomNipper = null;
		}
	}

	public void resetNipper(){
		unSelectAllItem();
		// The nipper sprite stays visible while the floor corner is open, so the player can take a
		// fresh pair.
		if(!myFloorCorner.getVisible())myNipper.setVisible(false);
		nipperCounter = NIPPER_TIME;
		startCounter = false;
		for(int i=0;i<8;i++)
			isWireHere[i]=true;
		wireCount=0;
	}
	
	public void showWireWall(boolean bVal){
		setViewButton(bVal);
		if(bVal)addWireWall();else removeWireWall();
	}

	public void addWireWall(){
		// Frees unused textures before the large zoom images are loaded.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		if(myZoomDoor == null){
			myZoomDoor = CCSprite.sprite("bg_zoom_open_door-hd.png");
			myZoomDoor.setPosition(Util.pos(320,100+myZoomDoor.getContentSize().height/2));
			this.addChild(myZoomDoor, Global.LAYER_UI+120);
		}
		// Runs i from 1 to 8 and uses i-1 as the index; (i%2)+1 alternates the image, e.g. i=1
		// gives image 2 and i=2 gives image 1.
		for(int i=1;i<9;i++){
			if(myWire[i-1] == null && isWireHere[i-1]){
				myWire[i-1] = CCSprite.sprite("obj_zoom_wire_entanglements"+((i%2)+1)+"-hd.png");
				myWire[i-1].setPosition(Util.pos(334,WIRE_Y+((i-1)*WIRE_Y_SPACE)));
				this.addChild(myWire[i-1], Global.LAYER_UI+121);
			}
		}
	}

	public void removeWireWall(){
		if(myZoomDoor != null){
			myZoomDoor.removeFromParentAndCleanup(true);
			myZoomDoor = null;
		}
		for(int i=0;i<8;i++){
			if(myWire[i]!=null){
				myWire[i].removeFromParentAndCleanup(true);
				myWire[i] = null;
			}
		}
	}

	/**
	 * Returns true when the tap on the door is consumed, false to let other handlers see it.
	 */
	public Boolean touchDoorEvent(CGPoint touchLocation){
		if(GameFadeIn) return false;
		if(haveAnyZoom())return false;
		if(!myToiletNode[SCENE_1].getVisible()) return false;
		if(Util.onTouchSprite(doorArea, touchLocation)==false)return false;
		
		if(!gameFinish){
			Global.playEff(Global.EFF_DOOR);//doorLock
			return true;
		}
		// The first tap opens the door and shows the wire wall in the scene; later taps are
		// consumed with no effect.
		if(myDoorStatus == DOOR_CLOSED){
			Global.playEff(Global.EFF_DOOROPEN);
			setDoorStatus(DOOR_OPENED);
			myWireWall.setVisible(true);
			doorLight.setVisible(false);
			if(keyCardReader != null)keyCardReader.setVisible(false);
			return true;
		}else{			
			return true;
		}
	}

	public Boolean haveAnyZoom(){
		// Counts the door zoom as an open zoom along with the base class zooms.
		if(!super.haveAnyZoom()&&myZoomDoor == null) return false;
		return true;
	}

	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		// Closing through the cancel button also tears down this room's two zooms and restores the
		// view button.
		if(myZoomDoor != null)showWireWall(false);
		if(myZoomBoxBg != null)showZoomNipper(false);
	}

	public Boolean touchFloorCornerEvent(CGPoint touchLocation){
		Boolean isTouched = super.touchFloorCornerEvent(touchLocation);
		if(isTouched){
			if(myNipper != null){
				// After a handled corner tap, the nipper visibility follows whether the corner is
				// now open.
				if(myFloorCorner.getVisible())myNipper.setVisible(true);else myNipper.setVisible(false);
			}
		}
		return isTouched;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL( CGPoint.ccp(event.getX(), event.getY()) );
		// With no item selected, a tap either picks up the nippers or opens the wire zoom.
		if(itemSelected==-1){
			//add nippers
			if(myFloorCorner.getVisible()&&myNipper!=null&&!startCounter)
			if(Util.onTouchRect(myNipperArea,touchLocation))
			{
				int pos = getTheFirstEmptyItemBoxIndex();
				setitemWithID("itm_nipper-hd.png",NIPPER,pos,true);
				startCounter = true;
				return true;
			}
			
			if(myToiletNode[SCENE_1].getVisible()&&myDoorStatus == DOOR_OPENED && myWireWall != null){
				if(!haveAnyZoom())
				if(Util.onTouchSprite(myWireWall, touchLocation)){
					showWireWall(true);
					return true;
				}
			}
		}
		// itemArray is indexed with itemSelected-1, so itemSelected counts item slots from 1.
		if(myZoomDoor!=null&&itemSelected != -1 && itemArray[itemSelected-1] == NIPPER){
			//cutwire
			for(int i=0;i<8;i++){
				if(myWire[i]!=null)
				if(Util.onTouchSprite(myWire[i], touchLocation))
				{
					myWire[i].removeFromParentAndCleanup(true);
					myWire[i] = null;
					isWireHere[i]=false;
					wireCount++;
					// The eighth cut uses up the nippers and wins, which also stops the countdown
					// in tick because GameClear is set.
					if(wireCount>=8){
						removeItem(itemSelected-1);
						winGame();
					}
					return true;
				}
			}
		}
		// Touches not handled above go to the base class; this method always reports the touch as
		// handled.
		super.ccTouchesBegan(event);
		return true;
	}

	public void winGame(){
		GameClear = true;
		if(myWireWall != null){
			myWireWall.removeFromParentAndCleanup(true);
			myWireWall = null;
		}
		setViewButton(true);
		// The door zoom fades over one second, then removeZoomDoor is called back by its name, so
		// that method must stay public under that name.
		if(myZoomDoor!=null)
		myZoomDoor.runAction(CCSequence.actions(CCFadeOut.action(1),CCCallFunc.action(this, "removeZoomDoor")));
	}
	
	public void removeZoomDoor(){
		if(myZoomDoor != null){
			myZoomDoor.removeFromParentAndCleanup(true);
			myZoomDoor = null;
		}
	}

	@Override
	public void tick(float dt) {
		super.tick(dt);

		// When the countdown runs out, every wire is put back and the cut count goes to zero, open
		// zooms close, the broken-nipper zoom shows and item slot 0 is removed. At 60 frames a
		// second, dt is about 0.0167, so this is about 240 frames.
		if(itemSelected != -1 && !GameClear){
			if(nipperCounter>0)nipperCounter-=dt;
			else{
				resetNipper();
				onZoomCancelClicked(null);
				showZoomNipper(true);
				removeItem(0);
				Global.playEff(Global.EFF_BROKEN);
			}
		}

	}
}
