/*
 * Runs one escape-room stage in which the player gathers a mask from the blue locker, a blue jewel
 * behind the towel and a red jewel under a control-panel cover, joins them in a zoomed view, and
 * sets the mask on a stand by the door. With the light off, shadow and hint sprites then appear in
 * the second scene. Touches go through ccTouchesBegan, which handles this stage's pickups and
 * placements before and after handing the touch to the base layer. setTheLight and tick keep the
 * overlay sprites in step with the light and toilet state. Slot fields hold inventory indices,
 * with -1 meaning not held, and doorItem records what sits on the stand.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class Room73GameLayer extends RoomGameLayer {
	/**
	 * Item IDs passed to setitemWithID and compared against itemArray; EMPTY also marks an empty
	 * door stand.
	 */
	protected static final int EMPTY = 0;
	protected static final int MASK_ID = 1;
	protected static final int R_JEWEL = 2;
	protected static final int B_JEWEL = 3;
	protected static final int J_MASK = 4;

	protected boolean gotRJewel;
	protected boolean gotBJewel;
	protected boolean isCoverOpen;
	/**
	 * Inventory slot indices of held items, -1 when the item is not held.
	 */
	protected int maskPos;
	protected int jewel_Mask_Pos;
	protected int jewel_B_Pos;
	protected int jewel_R_Pos;
	/**
	 * What is on the door stand: EMPTY, MASK_ID or J_MASK.
	 */
	protected int doorItem;
	/**
	 * Stays true until the mask is taken from the locker zoom, so the locker stops showing it
	 * afterwards.
	 */
	protected boolean isMaskInLocker;
	/**
	 * Set once the jewel overlay is built; myLockMask is reused for the combine view, and this
	 * flag keeps that sprite from being picked up as the locker mask.
	 */
	protected boolean isMaskCombined;

	protected CCSprite myRJewel;
	protected CCSprite myBJewel;
	protected CCSprite myTPCover;
	protected CCSprite myDoorStand;
	protected CCSprite myDoorMask;
	protected CCSprite myZoomJewels;
	protected CCSprite myMaskLight;
	protected CCSprite myMaskShadow;
	protected CCSprite myMaskShadow2;
	protected CCSprite myHints;
	protected CCSprite myLockMask;
	protected CCSprite myBlackScreen;

	public Room73GameLayer() {

	}

	public void createGame() {
		this.setIsTouchEnabled(true);
		this.setIsAccelerometerEnabled(false);

		isMaskInLocker = true;
		jewel_Mask_Pos = -1;
		jewel_B_Pos = -1;
		jewel_R_Pos = -1;
		maskPos = -1;
		gotBJewel = false;
		gotRJewel = false;
		isCoverOpen = false;
		doorItem = EMPTY;
		isMaskCombined = false;

		// Multi-select stays on until the combination is done; removeZoomMask turns it off.
		isMultiSelectItem = true;

		super.createGame(73);

		// stageSetup adds sprites to myToiletNode, so it runs after the base setup.
		stageSetup();

		finalNumber = "5091";
		this.setCalculator();
	}

	public void stageSetup() {
		// The blue locker starts unlocked; only its contents depend on isMaskInLocker.
		this.setUpLocker(LOCKER_BLUE, LOCKER_BLUE, SCENE_1);
		isLockerUnlocked[LOCKER_BLUE] = true;

		myDoorStand = CCSprite.sprite("obj_iron_mask_stand-hd.png");
		myDoorStand.setPosition(Util.pos(520, 690));
		myToiletNode[SCENE_1].addChild(myDoorStand, (Global.LAYER_UI + 21));

		myBJewel = CCSprite.sprite("obj_sapphire_stuckthewall-hd.png");
		myBJewel.setPosition(Util.pos(TOWEL_X - 10, TOWEL_Y - 20));
		myToiletNode[SCENE_1].addChild(myBJewel, Global.LAYER_UI + 5);

		// The door mask sits at z 202 with its light overlay at 203 above it; all overlays start
		// hidden and are shown by touch, light and tick logic.
		myDoorMask = CCSprite.sprite("obj_put_iron_mask_light_on-hd.png");
		myDoorMask.setPosition(Util.pos(460, 670));
		myToiletNode[SCENE_1].addChild(myDoorMask, (Global.LAYER_UI + 202));
		myDoorMask.setVisible(false);

		myMaskLight = CCSprite.sprite("obj_put_iron_mask_normal_light-hd.png");
		myMaskLight.setPosition(myDoorMask.getPosition());
		myToiletNode[SCENE_1].addChild(myMaskLight, (Global.LAYER_UI + 203));
		myMaskLight.setVisible(false);

		myMaskShadow = CCSprite.sprite("obj_iron_mask_lighting-hd.png");
		myMaskShadow.setPosition(Util.pos(456, 450));
		myToiletNode[SCENE_2].addChild(myMaskShadow, (Global.LAYER_UI + 202));
		myMaskShadow.setVisible(false);

		myMaskShadow2 = CCSprite
				.sprite("obj_iron_mask_color_lighting-hd.png");
		myMaskShadow2.setPosition(Util.pos(456, 450));
		myToiletNode[SCENE_2]
				.addChild(myMaskShadow2, (Global.LAYER_UI + 202));
		myMaskShadow2.setVisible(false);

		myHints = CCSprite.sprite("obj_iron_mask_answer_number-hd.png");
		myHints.setPosition(Util.pos(444, 450));
		myToiletNode[SCENE_2].addChild(myHints, (Global.LAYER_UI + 202));
		myHints.setVisible(false);
	}

	/**
	 * The null check makes repeated calls from touchLocker and touchZoomLocker create the sprite
	 * only once.
	 */
	public void showLockerContent() {
		CCTextureCache.sharedTextureCache().removeUnusedTextures();

		if (myLockMask == null) {
			myLockMask = CCSprite.sprite("obj_zoom_iron_mask-hd.png");
			myLockMask.setPosition(Util.pos(320, 300));
			this.addChild(myLockMask, (Global.LAYER_UI + 121));
		}
	}

	public void removeLockerContent() {
		if (myLockMask != null) {
			myLockMask.removeFromParentAndCleanup(true);
			myLockMask = null;
		}
	}

	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);

		// Once the door is open, the stand and mask sprites are removed and the placed mask is
		// hidden.
		if (haveTouchDoor && myDoorStatus == DOOR_OPENED) {
			if (myDoorStand != null) {
				myDoorStand.removeFromParentAndCleanup(true);
				myDoorStand = null;
			}
			if (myLockMask != null) {
				myLockMask.removeFromParentAndCleanup(true);
				myLockMask = null;
			}
			if (myDoorMask != null)
				myDoorMask.setVisible(false);
		}
		return haveTouchDoor;
	}

	@Override
	public int touchLocker(int lockerID, CGPoint touchLocation) {
		int selectLocker = super.touchLocker(lockerID, touchLocation);
		if (selectLocker == LOCKER_BLUE) {
			// The mask is shown only while the blue locker zoom is open and the mask has not been
			// taken.
			if (isLockerOpen[LOCKER_BLUE] && myZoomLocker[LOCKER_BLUE].getVisible() == true && isMaskInLocker == true) {
				this.showLockerContent();
			}
		}
		return selectLocker;
	}

	@Override
	public int touchZoomLocker(int lockerID, CGPoint touchLocation) {
		int selectLocker = super.touchZoomLocker(lockerID, touchLocation);

		if (selectLocker == LOCKER_BLUE) {
			if (isLockerOpen[LOCKER_BLUE] && myZoomLocker[LOCKER_BLUE].getVisible() == true && isMaskInLocker == true) {
				this.showLockerContent();
			}
		}
		return selectLocker;
	}

	@Override
	public void setTheLight(Boolean lighton) {
		super.setTheLight(lighton);

		// Light on restores full color and hides every overlay; light off dims the door mask to
		// 50,50,50 and shows the light overlay only if a mask is on the stand.
		if (isLightOn) {
			myDoorMask.setColor(new ccColor3B(255, 255, 255));
			if (myMaskLight.getVisible())
				myMaskLight.setVisible(false);
			myMaskShadow.setVisible(false);
			myMaskShadow2.setVisible(false);
			myHints.setVisible(false);
		} else {
			myDoorMask.setColor(new ccColor3B(50, 50, 50));
			myMaskLight.setVisible(myDoorMask.getVisible());
			// The literals 1 and 4 equal MASK_ID and J_MASK, so the shadow matches the plain or
			// jeweled mask.
			if (doorItem == 1) {
				myMaskShadow.setVisible(myDoorMask.getVisible());
			} else if (doorItem == 4) {
				myMaskShadow2.setVisible(myDoorMask.getVisible());
			}
		}
	}

	@Override
	public Boolean haveAnyZoom() {
		// The combine view counts as a zoom, so scene touches are blocked while it is open.
		if (super.haveAnyZoom() || myBlackScreen != null) {
			return true;
		} else
			return false;
	}

	@Override
	public void touchControlPanelEvent(CGPoint touchLocation) {
		super.touchControlPanelEvent(touchLocation);

		// The cover sprite is built once per panel zoom; its visibility follows isCoverOpen, and
		// the ruby appears only if the cover is open and the ruby not yet taken.
		if (myZoomTPanel != null && myTPCover == null) {
			myTPCover = CCSprite.sprite("obj_zoom_washer_controller_open-hd.png");
			myTPCover.setPosition(myZoomTPanel.getPosition());
			this.addChild(myTPCover, (Global.LAYER_UI + 121));

			if (isCoverOpen == false) {
				myTPCover.setVisible(false);
			} else {
				if (gotRJewel == false) {
					myRJewel = CCSprite.sprite("obj_zoom_ruby_eye-hd.png");
					myRJewel.setPosition(Util.pos(myZoomTPanel.getPosition().x + 110, myZoomTPanel.getPosition().y - 124));
					this.addChild(myRJewel, (Global.LAYER_UI + 122));
				}
			}
		}
	}

	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);

		// This check runs before the locker check because removeZoomMask also clears myLockMask;
		// closing the combine view is what turns the three items into J_MASK.
		if (myBlackScreen != null) {
			showZoomMask(false);
		}

		if (myLockMask != null) {
			removeLockerContent();
		}

		if (myTPCover != null) {
			myTPCover.removeFromParentAndCleanup(true);
			myTPCover = null;
		}

		if (myRJewel != null) {
			myRJewel.removeFromParentAndCleanup(true);
			myRJewel = null;
		}
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// Captured before any handling, so a zoom opened during this touch does not change the
		// checks below.
		boolean isAnyZoom = haveAnyZoom();

		if (!GameOver && !gameFinish) {
			if (myLockMask != null && !isMaskCombined && Util.onTouchSprite(myLockMask, touchLocation)) {
				maskPos = getTheFirstEmptyItemBoxIndex();
				this.setitemWithID("itm_iron_mask-hd.png", MASK_ID, maskPos, true);
				if (myLockMask != null) {
					myLockMask.removeFromParentAndCleanup(true);
					myLockMask = null;
				}
				isMaskInLocker = false;
			}

			// The blue jewel can be reached only when the towel is up and no zoom is open.
			if (!isAnyZoom && myToiletNode[SCENE_1].getVisible() && myTowelStatus == TOWEL_UP) {
				if (!gotBJewel && Util.onTouchSprite(myBJewel, touchLocation)) {
					jewel_B_Pos = getTheFirstEmptyItemBoxIndex();
					this.setitemWithID("itm_sapphire_eye-hd.png", 2, jewel_B_Pos, true);
					myBJewel.removeFromParentAndCleanup(true);
					myBJewel = null;
					gotBJewel = true;
				}
			}

			// -1 means no item is selected; otherwise itemSelected is one-based, hence
			// itemArray[itemSelected - 1].
			if (itemSelected == -1) {
				if (!isAnyZoom && myToiletNode[SCENE_1].getVisible() && myDoorMask.getVisible()) {
					if (Util.onTouchSprite(myDoorMask, touchLocation)) {
						// Tapping the stand gives back whichever item doorItem records in the
						// first empty slot, then clears the stand and every overlay.
						if (doorItem == MASK_ID) {
							maskPos = getTheFirstEmptyItemBoxIndex();
							this.setitemWithID("itm_iron_mask-hd.png", MASK_ID, maskPos, true);
						} else if (doorItem == J_MASK) {
							jewel_Mask_Pos = getTheFirstEmptyItemBoxIndex();
							this.setitemWithID("itm_iron_mask_with_jewels-hd.png", J_MASK, jewel_Mask_Pos, true);
						}
						doorItem = EMPTY;
						myDoorMask.setVisible(false);
						myMaskLight.setVisible(false);
						myMaskShadow.setVisible(false);
						myMaskShadow2.setVisible(false);
						myHints.setVisible(false);
						return true;
					}
				}

				if (myZoomTPanel != null && myTPCover != null) {
					// The ruby is tested before the cover because it lies above it (z 122 over
					// 121); a tap on the ruby takes it instead of closing the cover.
					if (gotRJewel == false && myRJewel != null && Util.onTouchSprite(myRJewel, touchLocation)) {
						gotRJewel = true;
						if (myRJewel != null) {
							myRJewel.removeFromParentAndCleanup(true);
							myRJewel = null;
						}
						jewel_R_Pos = getTheFirstEmptyItemBoxIndex();
						this.setitemWithID("itm_ruby_eye-hd.png", R_JEWEL, jewel_R_Pos, true);
						return true;
					}

					if (Util.onTouchSprite(myTPCover, touchLocation)) {
						// Closing the cover removes the ruby sprite; reopening it recreates the
						// sprite while gotRJewel is false.
						isCoverOpen = !isCoverOpen;
						if (isCoverOpen) {
							myTPCover.setVisible(true);
							if (gotRJewel == false && myRJewel == null) {
								myRJewel = CCSprite.sprite("obj_zoom_ruby_eye-hd.png");
								myRJewel.setPosition(myZoomTPanel.getPosition().x + 110, myZoomTPanel.getPosition().y - 124);
								this.addChild(myRJewel, (Global.LAYER_UI + 122));
							}
						} else {
							myTPCover.setVisible(false);
							if (myRJewel != null) {
								myRJewel.removeFromParentAndCleanup(true);
								myRJewel = null;
							}
						}
						return true;
					}
				}
			} else {
				// The jeweled mask goes on the stand only when it is the selected item and the
				// stand is empty.
				if (itemArray[itemSelected - 1] == J_MASK && myToiletNode[SCENE_1].getVisible() && doorItem == EMPTY && !isAnyZoom) {
					if (Util.onTouchSprite(myDoorStand, touchLocation)) {
						doorItem = J_MASK;

						myDoorMask.setVisible(true);
						removeItem(itemSelected - 1);
						jewel_Mask_Pos = -1;
						if (!isLightOn) {
							myMaskShadow2.setVisible(true);
							myMaskLight.setVisible(true);
						}
						return true;
					}
				}
			}
		}

		// Touches not consumed above, including every touch after game over, reach the base
		// handling.
		super.ccTouchesBegan(event);

		// combine only when the mask and both jewels are held
		if (maskPos != -1 && jewel_R_Pos != -1 && jewel_B_Pos != -1 && (maskPos + jewel_R_Pos + jewel_B_Pos) >= 3) {
			// The combine view opens when all three slot sprites are visible; otherwise an open
			// view is closed through onZoomCancelClicked, which performs the combination.
			if (itemBoxOnBG[maskPos].getVisible() && itemBoxOnBG[jewel_B_Pos].getVisible() && itemBoxOnBG[jewel_R_Pos].getVisible()) {
				showZoomMask(true);
				return true;
			} else if (myBlackScreen != null) {
				onZoomCancelClicked(null);
				return true;
			}
		}

		// Places the plain mask on the stand; with the light off, its shadow and light overlays
		// show at once.
		if (maskPos != -1 && itemBoxOnBG[maskPos].getVisible() && doorItem == EMPTY && !isAnyZoom) {
			if (Util.onTouchSprite(myDoorStand, touchLocation)) {
				doorItem = MASK_ID;

				myDoorMask.setVisible(true);
				removeItem(maskPos);
				maskPos = -1;
				if (!isLightOn) {
					myMaskShadow.setVisible(true);
					myMaskLight.setVisible(true);
				}
				return true;
			}
		}

		return true;
	}

	/**
	 * setViewButton is given the same flag, so the view button follows the combine view's open
	 * state.
	 */
	public void showZoomMask(boolean flag) {
		setViewButton(flag);
		if (flag)
			addZoomMask();
		else
			removeZoomMask();
	}

	/**
	 * Builds the combine view (backdrop, mask, jewel overlay) and marks the mask as combined.
	 */
	public void addZoomMask() {
		CCTextureCache.sharedTextureCache().removeUnusedTextures();

		if (myBlackScreen == null) {
			myBlackScreen = CCSprite.sprite("bg_zoom-hd.png");
			myBlackScreen.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, Util.g_fBaseImageHeight2 / 2 + 25));
			myBlackScreen.setScaleY(1.5f);
			this.addChild(myBlackScreen, (Global.LAYER_UI + 103));
		}

		if (myLockMask == null) {
			myLockMask = CCSprite.sprite("obj_zoom_iron_mask-hd.png");
			myLockMask.setPosition(Util.pos(320, 440));
			this.addChild(myLockMask, (Global.LAYER_UI + 10 + 95));
		}

		if (myZoomJewels == null) {
			myZoomJewels = CCSprite.sprite("obj_zoom_iron_mask_lewels-hd.png");
			myZoomJewels.setPosition(myLockMask.getPosition());
			this.addChild(myZoomJewels, Global.LAYER_UI + 11 + 95);
			isMaskCombined = true;
		}
	}

	public void removeZoomMask() {
		if (myBlackScreen != null) {
			myBlackScreen.removeFromParentAndCleanup(true);
			myBlackScreen = null;
		}

		if (myLockMask != null) {
			myLockMask.removeFromParentAndCleanup(true);
			myLockMask = null;
		}

		if (myZoomJewels != null) {
			myZoomJewels.removeFromParentAndCleanup(true);
			myZoomJewels = null;
		}

		// All three slots are freed before the jeweled mask takes the first empty slot, so a freed
		// slot can be reused.
		removeItem(maskPos);
		removeItem(jewel_B_Pos);
		removeItem(jewel_R_Pos);
		jewel_R_Pos = -1;
		jewel_B_Pos = -1;
		maskPos = -1;

		jewel_Mask_Pos = getTheFirstEmptyItemBoxIndex();
		this.setitemWithID("itm_iron_mask_with_jewels-hd.png", J_MASK, jewel_Mask_Pos, true);
		// The door textures are swapped so that placing the mask later shows the jeweled version
		// and its colored light.
		myDoorMask.setTexture(CCSprite.sprite("obj_put_iron_mask_with_jewels_light_off-hd.png")
				.getTexture());
		myMaskLight.setTexture(CCSprite.sprite("obj_put_iron_mask_color_light-hd.png").getTexture());
		myMaskShadow.setVisible(false);

		isMultiSelectItem = false;
	}

	public void winGame() {
		GameClear = true;
		gameFinish = true;
		unLockDoor();
	}
	
	/**
	 * Each frame while the jeweled mask is on the stand, scene 2 is visible and the light is off,
	 * a closed toilet shows the colored shadow and an open one shows the hint sprite.
	 */
	public void tick(float dt) {
		super.tick(dt);

		if (doorItem == J_MASK && myToiletNode[SCENE_2].getVisible() && !isLightOn) {
			if (myToiletStatus == TOILET_CLOSED) {
				myMaskShadow2.setVisible(true);
				myHints.setVisible(false);
			} else {
				myHints.setVisible(true);
				myMaskShadow2.setVisible(false);
			}
		}
	}
}
