/*
 * Runs a two-view puzzle room. The player collects a hammer and a wooden bar, opens a wall socket
 * in the toilet view, seats the bar there and hammers it back and forth between the two views. The
 * shared woodStatus counter drives updateWood, which swaps the textures on both myHole sprites and
 * shows or removes the key and the green paper. ccTouchesBegan routes each tap through the hammer,
 * pickup and socket checks before passing unhandled taps to RoomGameLayer. touchDoorEvent spends
 * the key, and tick recomputes the clear flags every frame from the door state and woodStatus.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Room63GameLayer extends RoomGameLayer {

	// ===========================================================
	// Constants
	// ===========================================================
	protected static final int KEY_ID = 1;
	/**
	 * Item ids held in itemArray; the literals 1, 2 and 3 passed to setitemWithID and compared in
	 * touchDoorEvent match KEY_ID, HAMMER_ID and WOOD.
	 */
	protected static final int HAMMER_ID = 2;
	protected static final int WOOD = 3;

	// ===========================================================
	// Fields
	// ===========================================================
	protected CCSprite[] myHole = new CCSprite[2];

	/**
	 * Loose bar in the toilet view; set to null on pickup, and the null check on that branch keeps
	 * it from being collected again.
	 */
	protected CCSprite myWoodBar;
	protected CCSprite myHammer;
	/**
	 * Paper overlay drawn over the seated bar, created by updateWood only after the key has
	 * unlocked the door and the bar is back at status 0.
	 */
	protected CCSprite mySpPaper;

	/**
	 * True once the socket cover in the toilet view is removed; the bar can be seated only after
	 * that.
	 */
	protected Boolean isHole2Open;
	/**
	 * Tap area of the toilet-side socket, used both to open the cover and to seat the bar.
	 */
	protected CGRect holeArea;

	/**
	 * How far the seated bar is driven toward the door: 0 flush on the toilet side, 1 halfway, 2
	 * fully through with the key exposed. Raised from the toilet view, lowered from the door view,
	 * and kept within 0 to 2.
	 */
	int woodStatus;

	/**
	 * Set when the bar is seated; hammering is ignored until then.
	 */
	protected Boolean isWoodOn;

	/**
	 * gotKey and gotSpPaper block repeat pickups; showSpPaper turns true when the key unlocks the
	 * door and lets updateWood draw the paper.
	 */
	protected Boolean gotKey, gotSpPaper, showSpPaper;

	/**
	 * Previous drag point, restarted on the first move after each touch end through onMoveFlag.
	 */
	protected CGPoint lastLocation;
	protected Boolean onMoveFlag;

	protected CCSprite myKey;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void createGame() {
		// All puzzle state is reset here, before the base room and the stage sprites are built.
		this.isHole2Open = false;
		this.holeArea = CGRect.make(140, 550, 50, 90);

		this.woodStatus = 0;

		this.isWoodOn = false;
		this.gotKey = false;
		this.showSpPaper = this.gotSpPaper = false;
		this.haveSpPaper = true;

		this.lastLocation = new CGPoint();
		this.onMoveFlag = false;

		super.createGame(63);
		this.stageSetup();
		// In this room the zoomed paper view shows the green paper image.
		myZoomPaper.setTexture(CCSprite.sprite(
				"obj_bonus_item_green_paper_zoom-hd.png").getTexture());
	}

	/**
	 * Places the hammer in the door view and the loose bar in the toilet view. It also places the
	 * two hole sprites: the bar end on the door side and the socket cover on the toilet side.
	 */
	public void stageSetup() {
		this.myHammer = CCSprite
				.sprite("obj_wooden_bighummer-hd.png");
		this.myHammer.setPosition(Util.pos(270, 164));
		this.myToiletNode[SCENE_1].addChild(myHammer, Global.LAYER_UI + 11);

		this.myWoodBar = CCSprite
				.sprite("obj_put_large_wodden_bar_toiletside-hd.png");
		this.myWoodBar.setPosition(Util.pos(180, 180));
		this.myToiletNode[SCENE_2].addChild(myWoodBar, Global.LAYER_UI + 20);

		this.myHole[SCENE_1] = CCSprite
				.sprite("obj_set_large_wodden_bar_doorside-hd.png");
		this.myHole[SCENE_1].setPosition(Util.pos(430, 380));
		this.myToiletNode[SCENE_1]
				.addChild(this.myHole[SCENE_1], Global.LAYER_UI + 20);

		this.myHole[SCENE_2] = CCSprite
				.sprite("obj_wall_socket_cover_toiletside-hd.png");
		this.myHole[SCENE_2].setPosition(Util.pos(260, 560));
		this.myToiletNode[SCENE_2]
				.addChild(this.myHole[SCENE_2], Global.LAYER_UI + 20);
	}

	/**
	 * When the door is locked, a tap elsewhere returns false without reaching the base handler. A
	 * tap on the door with item id 1 (the key) selected unlocks it, spends the key and enables the
	 * paper. Any other tap on the door falls through to RoomGameLayer.
	 */
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		Boolean haveTouchDoor;
		if (this.myDoorStatus == DOOR_LOCKED) {
			if (Util.onTouchSprite(this.myTouchDoor[0], touchLocation)) {
				if (this.itemSelected != -1
						&& this.itemArray[this.itemSelected - 1] == 1) {
					this.unLockDoor();
					this.removeItem(this.itemSelected - 1);
					this.showSpPaper = true;
					return true;
				}
			} else {
				return false;
			}
		}

		haveTouchDoor = super.touchDoorEvent(touchLocation);
		if (haveTouchDoor) {
			// Update view cover hole to under door and wood.
			if (this.myDoorStatus == DOOR_OPENED) {
				// Moves the door-side bar from LAYER_UI + 20 down to LAYER_UI + 10 once the door
				// is open.
				this.myHole[SCENE_1]
						.getParent()
						.reorderChild(this.myHole[SCENE_1], Global.LAYER_UI + 10);
			}
		}
		return haveTouchDoor;
	}

	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
	}

	/**
	 * Checks in a fixed order: paper pickup, hammering the toilet-side socket, hammering the
	 * door-side bar, then taps with no item selected. The first three return true at the end
	 * without calling the base handler. itemSelected is -1 when nothing is selected and otherwise
	 * indexes itemArray from one.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {

		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		Boolean isAnyZoom = this.haveAnyZoom();
		if (this.myToiletNode[SCENE_2].getVisible()
				&& !isAnyZoom
				&& this.mySpPaper != null
				&& !this.gotSpPaper
				&& this.itemSelected == -1
				&& Util.onTouchSprite(this.mySpPaper, touchLocation)) {

			// updateWood reads the same Paper7 key, so once it is saved it shows the bar without
			// paper.
			Toilets.getInstance().mDataManager.saveData("Paper7", 1);
			this.runPaperAnimation();
			this.gotSpPaper = true;
			this.mySpPaper.setTexture(CCSprite.sprite(
					"obj_large_wodden_bar_toiletside_empty-hd.png").getTexture());
		} else if (this.myToiletNode[SCENE_2].getVisible()
				&& !isAnyZoom
				&& this.myDoorStatus != DOOR_OPENED
				&& this.woodStatus != 2
				&& this.itemSelected != -1
				// Touch on the Hole 2, and put wood fence.
				&& this.itemArray[this.itemSelected - 1] == HAMMER_ID
				&& this.isWoodOn
				&& Util.onTouchSprite(this.myHole[SCENE_2], touchLocation)) {

			// From the toilet side the bar moves toward the door; for example status 1 becomes 2
			// and updateWood shows the key.
			if (woodStatus < 2) {

				this.woodStatus++;
				this.updateWood();
			}
		} else if (this.myToiletNode[SCENE_1].getVisible()
				&& !isAnyZoom
				&& this.myDoorStatus != DOOR_OPENED
				&& this.woodStatus != 0
				&& this.itemSelected != -1
				// Touch on the Hole 1, and Remove wood fence.
				&& this.itemArray[this.itemSelected - 1] == HAMMER_ID
				&& this.isWoodOn
				&& Util.onTouchSprite(this.myHole[SCENE_1], touchLocation)) {

			// From the door side the bar is knocked back; status 2 becomes 1 and the key sprite is
			// removed if still there.
			if (woodStatus > 0) {

				this.woodStatus--;
				this.updateWood();
			}
		} else {

			// Pickups and the socket respond only while the round is neither lost nor finished.
			if (!this.GameOver && !this.gameFinish) {

				if (this.myToiletNode[SCENE_2].getVisible() && !isAnyZoom) {
					if (this.mySpPaper != null
							&& !this.gotSpPaper
							&& this.itemSelected == -1
							&& Util.onTouchSprite(this.mySpPaper, touchLocation)) {

						Toilets.getInstance().mDataManager.saveData("Paper7", 1);
						this.runPaperAnimation();
						this.gotSpPaper = true;
						this.mySpPaper.setTexture(CCSprite.sprite(
								"obj_large_wodden_bar_toiletside_empty-hd.png")
								.getTexture());
						return true;
					} else {
						// Touch on the 2nd Hole.
						if (!this.isHole2Open
								&& this.itemSelected == -1
								&& Util.onTouchRect(this.holeArea, touchLocation)) {

							this.myHole[SCENE_2]
									.setTexture(CCSprite
											.sprite("obj_wall_socket_toiletside-hd.png")
											.getTexture());
							this.isHole2Open = true;
							return true;
						} else if (this.myWoodBar != null
								&& this.itemSelected == -1
								&& Util.onTouchSprite(this.myWoodBar,
										touchLocation)) {

							// Pick up the Wood bar.
							this.myWoodBar.removeFromParentAndCleanup(true);
							this.myWoodBar = null;

							// The bar goes to the first empty item box with id 3, matching WOOD.
							int itmPos = this.getTheFirstEmptyItemBoxIndex();
							this.setitemWithID(
									"itm_large_wodden_bar-hd.png", 3,
									itmPos, true);
							return true;
						} else if (this.woodStatus != 2
								&& this.itemSelected != -1
								&& this.itemArray[this.itemSelected - 1] == WOOD
								&& this.isHole2Open
								&& Util.onTouchRect(this.holeArea, touchLocation)) {

							// Put wood back to 2nd Hole.
							this.myHole[SCENE_2]
									.setTexture(CCSprite
											.sprite("obj_large_wodden_bar_toiletside-hd.png")
											.getTexture());
							// Seating spends the WOOD item and starts the bar at status 0, flush
							// on the toilet side.
							this.removeItem(this.itemSelected - 1);
							this.isWoodOn = true;
							this.woodStatus = 0;
							return true;
						}
					}
				}
				if (this.myToiletNode[SCENE_1].getVisible() && !isAnyZoom) {

					if (this.myHammer != null
							&& this.itemSelected == -1
							&& Util.onTouchSprite(this.myHammer, touchLocation)) {

						// Pick up the Hammer.
						this.myHammer.removeFromParentAndCleanup(true);
						this.myHammer = null;

						int itmPos = this.getTheFirstEmptyItemBoxIndex();
						this.setitemWithID("itm_large_wooden_hummer-hd.png",
								2, itmPos, true);
						return true;
					} else if (!gotKey
							&& this.myKey != null
							&& this.woodStatus == 2
							&& this.itemSelected == -1
							&& Util.onTouchSprite(this.myKey, touchLocation)) {

						// Pick up the key.
						this.myKey.removeFromParentAndCleanup(true);
						this.myKey = null;
						// The key is reachable only at status 2; gotKey stops updateWood from
						// drawing it again.
						this.gotKey = true;
						int itmPos = this.getTheFirstEmptyItemBoxIndex();
						this.setitemWithID("obj_key_copper-hd.png", 1,
								itmPos, true);
						return true;
					}
				}
			}

			// Taps not consumed above, including all taps after game over or finish, go to the
			// base layer.
			return super.ccTouchesBegan(event);
		}

		return true;
	}

	/**
	 * Keeps lastLocation at the latest drag point, starting from a zero offset on the first move
	 * after a touch, then hands the event to the base layer.
	 */
	public boolean ccTouchesMoved(MotionEvent event) {

		CGPoint moveLocation = new CGPoint();
		moveLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		CGPoint translation;

		if (!this.onMoveFlag) {
			this.onMoveFlag = true;
			this.lastLocation = moveLocation;
		}
		translation = CGPoint.ccpSub(moveLocation, this.lastLocation);
		this.lastLocation = moveLocation;

		return super.ccTouchesMoved(event);
	}

	public boolean ccTouchesEnded(MotionEvent event) {

		CGPoint moveLocation = new CGPoint();
		moveLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		// Clearing the flag makes the next drag measure from its own first point.
		this.onMoveFlag = false;

		return super.ccTouchesEnded(event);
	}

	/**
	 * Redraws both bar ends for the current woodStatus. At 0 it also draws the paper once
	 * showSpPaper is set, at 1 it removes the key and paper sprites, and at 2 it shows the key
	 * unless already taken.
	 */
	public void updateWood() {

		// Wood pushed fully to the toilet side.
		if (woodStatus == 0) {

			this.myHole[SCENE_1]
					.setTexture(CCSprite
							.sprite("obj_set_large_wodden_bar_doorside-hd.png")
							.getTexture());

			this.myHole[SCENE_2]
					.setTexture(CCSprite
							.sprite("obj_large_wodden_bar_toiletside-hd.png")
							.getTexture());

			// If sp_paper is drawing then display it.
			if (this.showSpPaper) {

				// A stored Paper7 other than 0, or a paper already taken, shows the empty bar
				// image and sets gotSpPaper, so the pickup branches no longer match.
				int tmp = Toilets.getInstance().mDataManager.getData("Paper7",
						0);
				if (tmp == 0 && !this.gotSpPaper) {
					if (this.mySpPaper == null) {

						this.mySpPaper = CCSprite
								.sprite("obj_large_wodden_bar_toiletside_greenpaper-hd.png");
						this.mySpPaper.setPosition(this.myHole[SCENE_2]
								.getPosition());
						this.myToiletNode[SCENE_2].addChild(this.mySpPaper,
								Global.LAYER_UI + 21);
					}
				} else {

					this.gotSpPaper = true;

					if (this.mySpPaper == null) {

						this.mySpPaper = CCSprite
								.sprite("obj_large_wodden_bar_toiletside_empty-hd.png");
						this.mySpPaper.setPosition(this.myHole[SCENE_2]
								.getPosition());
						this.myToiletNode[SCENE_2].addChild(this.mySpPaper,
								Global.LAYER_UI + 21);
					}
				}
			}
		} else if (woodStatus == 1) {// Remove key and change
										// bigbar_door, bigbar_toilet.

			this.myHole[SCENE_1]
					.setTexture(CCSprite
							.sprite("obj_large_wodden_bar_half_doorside-hd.png")
							.getTexture());

			this.myHole[SCENE_2]
					.setTexture(CCSprite
							.sprite("obj_large_wodden_bar_half_toiletside-hd.png")
							.getTexture());

			// Both sprites are dropped halfway and redrawn by a later call at 0 or 2 if their
			// flags still allow.
			if (this.myKey != null) {

				this.myKey.removeFromParentAndCleanup(true);
				this.myKey = null;
			}

			// Or sp_paper hiding.
			if (this.mySpPaper != null) {

				this.mySpPaper.removeFromParentAndCleanup(true);
				this.mySpPaper = null;
			}
		} else if (woodStatus == 2) {// Remove NONE and change
										// bigbar_door, show key.

			this.myHole[SCENE_1]
					.setTexture(CCSprite
							.sprite("obj_large_wodden_bar_doorside-hd.png")
							.getTexture());

			// Show key.
			if (!this.gotKey && this.myKey == null) {

				// The key sits in the door view at LAYER_UI + 21, above the bar sprites.
				this.myKey = CCSprite
						.sprite("obj_key_copper_on_large_wodden_bar-hd.png");
				this.myKey.setPosition(Util.pos(338, 438));
				this.myToiletNode[SCENE_1].addChild(this.myKey,
						Global.LAYER_UI + 21);
			}

			this.myHole[SCENE_2]
					.setTexture(CCSprite
							.sprite("obj_set_large_wodden_bar_toiletside-hd.png")
							.getTexture());
		}
	}

	/**
	 * Marks the room cleared and unlocks the door directly.
	 */
	public void winGame() {
		this.GameClear = true;
		this.gameFinish = true;
		this.unLockDoor();
	}

	public void tick(float dt) {

		super.tick(dt);

		// Recomputed every frame: the room counts as cleared only while the door is not locked and
		// the bar is back at status 0, and both flags drop again otherwise.
		if (this.myDoorStatus != DOOR_LOCKED && this.woodStatus == 0) {

			this.gameFinish = true;
			this.GameClear = true;
		} else {

			this.gameFinish = false;
			this.GameClear = false;
		}
	}
}
