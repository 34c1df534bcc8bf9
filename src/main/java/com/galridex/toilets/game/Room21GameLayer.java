/*
 * Builds room 21 of the toilet escape game. The player picks up a screwdriver in the second scene,
 * opens a close-up of the mirror in the first scene, unscrews the mirror and pulls it off, then
 * tilts the device so a key slides out of the hole behind it, and uses that key on the locked
 * door. createGame resets the puzzle flags, lets the base layer build room 21, then adds this
 * room's sprites. Each zoom sprite's user data records whether that part is still present, and
 * setzoomMirror reads it whenever the close-up opens or closes.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room21GameLayer extends RoomGameLayer {
    /**
     * Item ids stored in itemArray: DIVER_ID for the screwdriver, KEY_ID for the door key.
     */
    public int DIVER_ID = 1;
    public int KEY_ID = 2;

    /**
     * Centre of the mirror close-up, 30 units below the middle of the screen; the mirror, screw
     * and hole sprites all share this point so they overlap exactly.
     */
    public int ZOOM_MIRROR_X = (int)(Util.g_fBaseImageWidth / 2);
    public int ZOOM_MIRROR_Y = (int)(Util.g_fBaseImageHeight2 / 2 - 30);
    
    /**
     * Values kept in sprite user data: IS_ON while a part is still in place, IS_OFF once it is
     * removed or taken.
     */
    public int IS_OFF			= 0;
    public int IS_ON			= 1;
    
    /**
     * isMirrorZoom is true while the close-up is open, and isMirrorOFF once the mirror has been
     * pulled off. isKeyOK and isPaperOK become true once tilting has grown each item to full size,
     * and isPaperShow once the close-up has been closed after the key was taken.
     */
    public Boolean	isMirrorZoom;
    public Boolean	isPaperShow;
    public Boolean	isMirrorOFF;
    public Boolean	isKeyOK;
    public Boolean	isPaperOK;
    
    /**
     * Start and end y of the key inside the hole sprite; rate is the distance between them, and
     * the tilt handler covers it in steps of rate / 25.
     */
    public float	orgKeyPosY;
    public float	finalKeyPosY;
    public float	rate;
    
    public CCSprite		myDriver;
    public CCSprite		myDropMirror;
    public CCSprite		myMirScrew;
    
    public CCSprite		myZoomTap;
    public CCSprite		myZoomMir; // 整面鏡子
    public CCSprite		myZoomMirHole; // 上有洞的鏡子
    public CCSprite		myZoomMirScrew; // 螺絲
    
    public CCSprite		myKey;
    public CCSprite		mySPPaper;

    /**
     * Same as the key fields, for the bonus paper.
     */
    public float			paperRate;
    public float			orgPaperPosY;
    public float			finalPaperPosY;
    
    @Override
    public void createGame() {
        isMirrorZoom = false;
        isMirrorOFF = false;
        isPaperOK = isKeyOK = false;
        isPaperShow = false;
        haveSpPaper = true;
        isMultiSelectItem = false;
        enableWashPort = false;

        // stageSetup adds sprites to the base class's scene nodes, so it is called after
        // super.createGame(21).
        super.createGame(21);
        this.stageSetup();
        
        // Tilting drives the key and paper animation, so the accelerometer is switched on if it is
        // off.
        if (!isAccelerometerEnabled()) {
            setIsAccelerometerEnabled(true);
            accelerometerUpdateRate = 0;
        }
    }
    
    public void stageSetup() {
    	myDriver = CCSprite.sprite("obj_screwdriver-hd.png");
        myDriver.setPosition(Util.pos(Util.g_fBaseImageWidth / 2 + 204, 250));
        myToiletNode[SCENE_2].addChild(myDriver, Global.LAYER_UI + 8);
        
    	myDropMirror = CCSprite.sprite("obj_mirror_on_the_floor-hd.png");
        myDropMirror.setPosition(Util.pos(WASH_STAND_X + 24, WASH_STAND_Y - 114));
        myToiletNode[SCENE_1].addChild(myDropMirror, Global.LAYER_UI + 15);
        // The fallen mirror stays hidden until the mirror is pulled off in the close-up.
        myDropMirror.setVisible(false);
        
    	myMirScrew = CCSprite.sprite("obj_mirror_screw-hd.png");
        // Small screw drawn over the room's mirror; it is hidden once the zoomed screw is removed.
        myMirScrew.setPosition(Util.pos(MIRROR_X, MIRROR_Y));
        myToiletNode[SCENE_1].addChild(myMirScrew, Global.LAYER_UI + 20);
        
    	this.setupZoom();
    }
    
    public void setupZoom() {
    	//mirror
        myZoomMir = CCSprite.sprite("obj_zoom_mirror-hd.png");
        myZoomMir.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
        // Z order puts the hole (+110) under the mirror (+112) and the mirror under the screw
        // (+114), so the hole only shows once the mirror is gone.
        addChild(myZoomMir, Global.LAYER_UI + 112);
        myZoomMir.setVisible(false);
        myZoomMir.setUserData(IS_ON);

        myZoomTap = CCSprite.sprite("obj_zoom_mirror_washstand_hundle-hd.png");
        myZoomTap.setPosition(Util.pos(Util.g_fBaseImageWidth / 2,  92 + myZoomTap.getContentSize().height / 2));
        addChild(myZoomTap, Global.LAYER_UI + 112);
        
        //screw
        myZoomMirScrew = CCSprite.sprite("obj_zoom_mirror_screw-hd.png");
        myZoomMirScrew.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
        addChild(myZoomMirScrew, Global.LAYER_UI + 114);
        myZoomMirScrew.setVisible(false);
        myZoomMirScrew.setUserData(IS_ON);
        
        //mirror hole
        myZoomMirHole = CCSprite.sprite("obj_zoom_mirror_hole-hd.png");
        myZoomMirHole.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
        addChild(myZoomMirHole, Global.LAYER_UI + 110);

        //key
        myKey = CCSprite.sprite("obj_key_silver_put-hd.png");
        // The key and paper are children of the hole sprite, placed 110 units below its centre, so
        // they hide along with it.
        myKey.setPosition(myZoomMirHole.getContentSize().width / 2, myZoomMirHole.getContentSize().height / 2 - 110);
        myZoomMirHole.addChild(myKey, Global.LAYER_UI + 112);
        myKey.setScale(0.3f);
        myKey.setUserData(IS_ON);
        
        orgKeyPosY = myZoomMirHole.getContentSize().height / 2 - 110;
        finalKeyPosY = myZoomMirHole.getContentSize().height / 2 - 180;
        // Example: rate = (h/2 - 110) - (h/2 - 180) = 70 for any hole height h, so each tilt step
        // lowers the key by 2.8.
        rate = orgKeyPosY - finalKeyPosY;
        
        //paper
        mySPPaper = CCSprite.sprite("obj_bonus_item_pink_paper-hd.png");
        mySPPaper.setPosition(myZoomMirHole.getContentSize().width / 2, myZoomMirHole.getContentSize().height / 2 - 110);
        myZoomMirHole.addChild(mySPPaper, Global.LAYER_UI + 112);
        mySPPaper.setScale(0.2f);
        myKey.setUserData(IS_ON);
        
        myZoomPaper.setTexture(CCSprite.sprite("obj_bonus_item_pink_paper_zoom-hd.png").getTexture());
        finalPaperPosY = myZoomMirHole.getContentSize().height / 2 - 146;
        orgPaperPosY = myZoomMirHole.getContentSize().height / 2 - 110;
        // paperRate = 146 - 110 = 36, so each tilt step lowers the paper by 1.44.
        paperRate = orgPaperPosY - finalPaperPosY;

        //set UI
        setzoomMirror(false);
    }

    /**
     * The screw, mirror and key appear only while their user data is still IS_ON, so parts already
     * removed stay hidden when the close-up reopens. The tap, the hole and the view button follow
     * the flag directly.
     */
    public void setzoomMirror(Boolean isTrue) {
        isMirrorZoom = isTrue;
        myZoomWall.setVisible(isTrue);
        // Comparing with == works because setUserData autoboxes through Integer.valueOf, which
        // returns the same cached Integer object for small values such as 0 and 1.
        if ((myZoomMirScrew.getUserData() == Integer.valueOf(IS_ON)) && isTrue) {
        	myZoomMirScrew.setVisible(isTrue);
        }
        else
        	myZoomMirScrew.setVisible(false);
        
        if (myZoomMir.getUserData() == Integer.valueOf(IS_ON) && isTrue) {
        	myZoomMir.setVisible(isTrue);
        }
        else
        	myZoomMir.setVisible(false);
        
        if ((myKey.getUserData() == Integer.valueOf(IS_ON)) && isTrue) {
        	myKey.setVisible(isTrue);
        }
        else
        	myKey.setVisible(false);

        myZoomTap.setVisible(isTrue);
        myZoomMirHole.setVisible(isTrue);
        setViewButton(isTrue);
        
        // The paper shows only after the key was taken and the close-up closed once, and only
        // while the saved value "Paper3" is still 0.
        if (isPaperShow && isTrue) {
        	int tmp = Toilets.getInstance().mDataManager.getData("Paper3", 0);
        	mySPPaper.setUserData(IS_OFF);
        	if (tmp == 0)
        		mySPPaper.setVisible(true);
        }
        else
        	mySPPaper.setVisible(false);
    }
    
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		// On a locked door, a touch outside the door returns false without reaching the base
		// handler. With the key selected, a touch on the door wins and uses up the key;
		// itemSelected is 1-based, and -1 means nothing is selected.
		if (myDoorStatus == DOOR_LOCKED) {
			if (!Util.onTouchSprite(myTouchDoor[0], touchLocation)) {
				return false;
			}
			if (itemSelected != -1) {
				if (itemArray[itemSelected - 1] == KEY_ID) {
					winGame();
					removeItem(itemSelected - 1);
					return true;
				}
			}
		}
		return super.touchDoorEvent(touchLocation);
	}

	@Override
	public Boolean haveAnyZoom() {
		// Counting the close-up as a zoom blocks the scene taps in ccTouchesBegan while it is
		// open.
		if (super.haveAnyZoom() || isMirrorZoom == true)
			return true;
		else
			return false;
	}

	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		// Closing the close-up after the key was taken (user data IS_OFF) lets the bonus paper
		// appear the next time it opens.
		if (isMirrorZoom) {
			setzoomMirror(false);
			if (myKey.getUserData() == Integer.valueOf(IS_OFF)) {
				isPaperShow = true;
			}
		}
	}
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
	}
	
	@Override
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
		super.ccAccelerometerChanged(accelX, accelY, accelZ);
		if (!GameOver) {
			// Acts only when the z reading is below -0.15, the mirror is off and the close-up is
			// open.
			if (accelZ * -1.0f > 0.15f) 
			{
				if (isMirrorOFF && isMirrorZoom) 
				{
					// Example: the scale goes from 0.3 up by about 0.028 per reading and reaches
					// 1.0 after about 25 readings. Over those readings y drops by 2.8 each time,
					// 70 in total, so the key ends near finalKeyPosY; only then can it be picked
					// up.
					if (myKey.getScale() < 1.0f && !isKeyOK) {
						myKey.setScale(myKey.getScale() + 0.027999999f);
						myKey.setPosition(myKey.getPosition().x, myKey.getPosition().y - rate / 25);
						if (myKey.getScale() >= 1.0f)
							isKeyOK = true;
					}
					else
						isKeyOK = true;
					
					// The paper grows from 0.2 by 0.032 per reading, also about 25 readings, and
					// moves 36 units down in total.
					if (isPaperShow && mySPPaper.getVisible()) {
						if (mySPPaper.getScale() < 1.0f && !isPaperOK) {
							mySPPaper.setScale(mySPPaper.getScale() + 0.032f);
							mySPPaper.setPosition(mySPPaper.getPosition().x, mySPPaper.getPosition().y - paperRate / 25);
							if (mySPPaper.getScale() >= 1.0f)
								isPaperOK = true;
						}
						else
							isPaperOK = true;
					}
				}
			}
		}
	}

	public void winGame() {
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(
				event.getX(), event.getY()));

		if (!GameOver)
		{
			// Scene taps are ignored while any zoom is open.
			if (myToiletNode[SCENE_2].getVisible() && !haveAnyZoom()) {
		    	if (myDriver.getVisible() && Util.onTouchSprite(myDriver, touchLocation)) {
		    		setitemWithID("itm_screwdriver-hd.png", DIVER_ID, 0, true);
		    		myDriver.setVisible(false);
		    		return true;
		    	}
			}
			else if (myToiletNode[SCENE_1].getVisible() && !haveAnyZoom()) {
		    	if (myMirror.getVisible() && Util.onTouchSprite(myMirror, touchLocation)) {
		    		setzoomMirror(true);
					return true;
				}
		    	else if (myDropMirror.getVisible() && Util.onTouchSprite(myDropMirror, touchLocation)) {
		    		myDropMirror.setVisible(false);
		    		myMirror.setTexture(CCSprite.sprite("obj_mirror-hd.png").getTexture());
		    		isMirrorOFF = false;
		    		myZoomMir.setUserData(IS_ON);
		    		return true;
		    	}
			}
			if (isMirrorZoom) {
				if (itemSelected != -1) {
					// With the screwdriver selected, tapping the visible screw removes it, uses up
					// the screwdriver and hides the small screw in the room.
					if (itemArray[itemSelected - 1] == DIVER_ID && myZoomMirScrew.getVisible()) {
						if (Util.onTouchSprite(myZoomMirScrew, touchLocation)) {
							myZoomMirScrew.setVisible(false);
							removeItem(itemSelected - 1);
							myZoomMirScrew.setUserData(IS_OFF);
							myMirScrew.setVisible(false);
							return true;
						}
					}
				}
				else {
					// With no item selected, the mirror can be pulled off only once its screw is
					// gone; this sets isMirrorOFF, which the tilt handler needs.
					if (!myZoomMirScrew.getVisible() && myZoomMir.getVisible()) {
						if (Util.onTouchSprite(myZoomMir, touchLocation)) {
							myZoomMir.setVisible(false);
							isMirrorOFF = true;
							myDropMirror.setVisible(true);
							myZoomMir.setUserData(IS_OFF);
							myMirror.setTexture(CCSprite.sprite("obj_mirror_holes-hd.png").getTexture());
							return true;
						}
					}

					// The key can only be taken after tilting has grown it to full size.
					if (myKey.getVisible() && isKeyOK && Util.onTouchSprite(myKey, touchLocation)) {
						myKey.setVisible(false);
						myKey.setUserData(IS_OFF);
						setitemWithID("itm_key_silver-hd.png", KEY_ID, 0, true);
						return true;
					}
					else {
						if (isPaperShow && mySPPaper.getVisible() && isPaperOK) {
							if (Util.onTouchSprite(mySPPaper, touchLocation)) {
								// Saving "Paper3" as 1 makes later setzoomMirror calls keep the
								// paper hidden.
								Toilets.getInstance().mDataManager.saveData("Paper3", 1);
								runPaperAnimation();
								mySPPaper.setVisible(false);
								return true;
							}
						}
					}
				}
			}
		}
		// Touches not handled above go to the base layer.
		return super.ccTouchesBegan(event);
	}
}
