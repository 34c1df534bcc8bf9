/*
 * Runs a room whose door starts closed and is won by sliding two iron bolts in a zoomed view.
 * Tapping the bolt area in the door view builds the zoom sprites through showZoomDoor. A touch on
 * either bar arms it, and drags move that bar along x, each move setting or clearing its OK flag
 * against a fixed limit. Closing the zoom with both flags set calls winGame, and while the zoom is
 * open haveAnyZoom reports true so the bolt area can't reopen it.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Room64GameLayer extends RoomGameLayer {

	// ===========================================================
	// Fields
	// ===========================================================
	protected CCSprite myBolt_l, myBolt_r;

	/**
	 * Zoom sprites, all null while the zoom is closed; myZoomDoor being non-null is the test for
	 * an open zoom.
	 */
	protected CCSprite myZoomDoor, myZoomLock;
	protected CCSprite myZoomBolt_U, myZoomBoltBar_U;
	protected CCSprite myZoomBolt_D, myZoomBoltBar_D;

	protected CGRect doorBoltArea;

	/**
	 * Set when a touch starts on the matching bar and cleared on touch end; a drag moves only an
	 * armed bar.
	 */
	protected Boolean isBoltClick_U, isBoltClick_D;
	/**
	 * Whether each bar last moved to or past the limit; both must hold when the zoom closes to
	 * win.
	 */
	protected Boolean isBoltOK_U, isBoltOK_D;

	protected CGPoint lastLocation;
	protected Boolean onMoveFlag;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void createGame() {
		this.doorBoltArea = CGRect.make(430, 410, 200, 240);

		this.isBoltClick_U = this.isBoltClick_D = false;
		this.isBoltOK_U = this.isBoltOK_D = false;

		this.lastLocation = new CGPoint();
		this.onMoveFlag = false;

		super.createGame(64);
		this.stageSetup();
		// The door starts closed, set only after the base room is built.
		this.setDoorStatus(DOOR_CLOSED);
	}

	public void stageSetup() {
		this.myBolt_l = CCSprite
				.sprite("obj_ironbolt_left_locked-hd.png");
		this.myBolt_l.setPosition(Util.pos(DOOR_X + 20, DOOR_Y + 20));
		this.myToiletNode[SCENE_1]
				.addChild(this.myBolt_l, Global.LAYER_UI + 25);

		this.myBolt_r = CCSprite
				.sprite("obj_ironbolt_right-hd.png");
		this.myBolt_r.setPosition(Util.pos(DOOR_X + 150, DOOR_Y + 20));
		this.myToiletNode[SCENE_1]
				.addChild(this.myBolt_r, Global.LAYER_UI + 26);
	}

	/**
	 * Creates each zoom sprite only if missing, with sockets 20 above and 360 below the zoom door
	 * and each bar one layer under its socket. A reopened zoom shows the bars back at their
	 * sockets while the isBoltOK flags keep their values.
	 */
	public void addZoomDoor() {
		if (this.myZoomDoor == null) {
			this.myZoomDoor = CCSprite
					.sprite("obj_zoom_door_ironbolt-hd.png");
			this.myZoomDoor.setPosition(Util.pos(320, 550));
			this.addChild(this.myZoomDoor, Global.LAYER_UI + 120);
		}

		if (this.myZoomLock == null) {
			this.myZoomLock = CCSprite
					.sprite("obj_zoom_door_ironbolt_unlock-hd.png");
			this.myZoomLock.setPosition(myZoomDoor.getPosition());
			this.addChild(this.myZoomLock, Global.LAYER_UI + 121);
		}

		if (this.myZoomBolt_U == null) {
			this.myZoomBolt_U = CCSprite
					.sprite("obj_zoom_ironbolt_socket-hd.png");
			this.myZoomBolt_U.setPosition(this.myZoomDoor.getPosition().x,
					this.myZoomDoor.getPosition().y + 20);
			this.addChild(myZoomBolt_U, Global.LAYER_UI + 123);
		}

		if (this.myZoomBoltBar_U == null) {
			this.myZoomBoltBar_U = CCSprite.sprite("obj_zoom_ironbolt-hd.png");
			this.myZoomBoltBar_U.setPosition(myZoomBolt_U.getPosition());
			this.addChild(this.myZoomBoltBar_U, Global.LAYER_UI + 122);
		}

		if (this.myZoomBolt_D == null) {
			this.myZoomBolt_D = CCSprite
					.sprite("obj_zoom_ironbolt_socket-hd.png");
			this.myZoomBolt_D.setPosition(this.myZoomDoor.getPosition().x,
					this.myZoomDoor.getPosition().y - 360);
			this.addChild(myZoomBolt_D, Global.LAYER_UI + 123);
		}

		if (this.myZoomBoltBar_D == null) {
			this.myZoomBoltBar_D = CCSprite.sprite("obj_zoom_ironbolt-hd.png");
			this.myZoomBoltBar_D.setPosition(myZoomBolt_D.getPosition());
			this.addChild(this.myZoomBoltBar_D, Global.LAYER_UI + 122);
		}
	}

	/**
	 * Detaching and nulling every zoom sprite is what makes haveAnyZoom and the touch handlers
	 * treat the zoom as closed.
	 */
	public void removeZoomDoor() {

		if (this.myZoomDoor != null) {
			this.myZoomDoor.removeFromParentAndCleanup(true);
			this.myZoomDoor = null;
		}

		if (this.myZoomLock != null) {
			this.myZoomLock.removeFromParentAndCleanup(true);
			this.myZoomLock = null;
		}

		if (this.myZoomBolt_U != null) {
			this.myZoomBolt_U.removeFromParentAndCleanup(true);
			this.myZoomBolt_U = null;
		}

		if (this.myZoomBoltBar_U != null) {
			this.myZoomBoltBar_U.removeFromParentAndCleanup(true);
			this.myZoomBoltBar_U = null;
		}

		if (this.myZoomBolt_D != null) {
			this.myZoomBolt_D.removeFromParentAndCleanup(true);
			this.myZoomBolt_D = null;
		}

		if (this.myZoomBoltBar_D != null) {
			this.myZoomBoltBar_D.removeFromParentAndCleanup(true);
			this.myZoomBoltBar_D = null;
		}
	}

	public void showZoomDoor(Boolean flag) {
		this.setViewButton(flag);
		this.myZoomWall.setVisible(flag);

		if (flag) {
			this.addZoomDoor();
		} else {

			this.removeZoomDoor();
		}
	}

	public Boolean touchDoorEvent(CGPoint touchLocation) {
		Boolean haveTouchDoor;
		haveTouchDoor = super.touchDoorEvent(touchLocation);

		if (haveTouchDoor) {
			// Remove bolt left on mainGameLayer.
			if (this.myDoorStatus == DOOR_OPENED) {

				this.myBolt_l.removeFromParentAndCleanup(true);
				this.myBolt_l = null;
			}
		}
		return haveTouchDoor;
	}

	/**
	 * Adds the bolt zoom to the base check, so no other zoom or the bolt area opens on top of it.
	 */
	public Boolean haveAnyZoom() {
		if ((super.haveAnyZoom()) || (myZoomDoor != null)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The win is checked only when the zoom closes; with both bars past the limit, cancelling
	 * calls winGame.
	 */
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		if (this.myZoomDoor != null) {
			this.showZoomDoor(false);
		}

		if (isBoltOK_D && isBoltOK_U) {
			this.winGame();
		}
	}

	public boolean ccTouchesBegan(MotionEvent event) {

		CGPoint touchLocation = new CGPoint();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		if (this.GameOver || this.gameFinish) {
			return super.ccTouchesBegan(event);
		}

		// With no zoom open, a tap in doorBoltArea opens it; with the zoom open, a tap on a bar
		// arms it, the upper bar tested first.
		if (this.myToiletNode[SCENE_1].getVisible() && !this.haveAnyZoom()
				&& Util.onTouchRect(this.doorBoltArea, touchLocation)) {
			// Show zoom door with bolt.
			this.showZoomDoor(true);
			return true;
		} else if (this.myZoomDoor != null) {
			if (Util.onTouchSprite(this.myZoomBoltBar_U, touchLocation)) {

				this.isBoltClick_U = true;
				return true;
			} else if (Util.onTouchSprite(this.myZoomBoltBar_D, touchLocation)) {

				this.isBoltClick_D = true;
				return true;
			}
		}

		return super.ccTouchesBegan(event);
	}

	public boolean ccTouchesMoved(MotionEvent event) {

		CGPoint moveLocation = new CGPoint();
		moveLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		CGPoint translation;

		if (!this.onMoveFlag) {
			this.onMoveFlag = true;
			this.lastLocation = moveLocation;
		}
		// translation is the step since the previous event; each return path below stores
		// moveLocation so the next step is relative to it.
		translation = CGPoint.ccpSub(moveLocation, this.lastLocation);

		if (this.myZoomDoor != null) {
			if (this.isBoltClick_U
					&& Util.onTouchSprite(this.myZoomBoltBar_U, moveLocation)) {

				// A step that would put the bar left of the zoom door's x is ignored; for example
				// door at 300, bar at 310, step -20 gives 290, so the bar stays.
				if (this.myZoomBoltBar_U.getPosition().x + translation.x < this.myZoomDoor
						.getPosition().x) {
					this.lastLocation = moveLocation;
					return super.ccTouchesMoved(event);
				} else {
					this.myZoomBoltBar_U.setPosition(
							this.myZoomBoltBar_U.getPosition().x
									+ translation.x,
							this.myZoomBoltBar_U.getPosition().y);

					// After the move, the new x plus the same step again is compared with
					// Util.pos(790, 0).x; reaching it sets isBoltOK_U, falling short clears it.
					if (this.myZoomBoltBar_U.getPosition().x + translation.x >= Util
							.pos(790, 0).x) {

						isBoltOK_U = true;
						this.lastLocation = moveLocation;
						return super.ccTouchesMoved(event);
					} else {
						isBoltOK_U = false;
						this.lastLocation = moveLocation;
						return super.ccTouchesMoved(event);
					}
				}
			} else if (this.isBoltClick_D
					&& Util.onTouchSprite(this.myZoomBoltBar_D, moveLocation)) {

				// The lower bar follows the same limits and sets isBoltOK_D.
				if (this.myZoomBoltBar_D.getPosition().x + translation.x < this.myZoomDoor
						.getPosition().x) {
					this.lastLocation = moveLocation;
					return super.ccTouchesMoved(event);
				} else {
					this.myZoomBoltBar_D.setPosition(
							this.myZoomBoltBar_D.getPosition().x
									+ translation.x,
							this.myZoomBoltBar_D.getPosition().y);

					if (this.myZoomBoltBar_D.getPosition().x + translation.x >= Util
							.pos(790, 0).x) {

						isBoltOK_D = true;
						this.lastLocation = moveLocation;
						return super.ccTouchesMoved(event);
					} else {
						isBoltOK_D = false;
						isBoltClick_D = true;
						this.lastLocation = moveLocation;
						return super.ccTouchesMoved(event);
					}
				}
			}
		}

		this.lastLocation = moveLocation;
		return super.ccTouchesMoved(event);
	}

	/**
	 * Disarms both bars and resets onMoveFlag so the next drag starts from a zero step.
	 */
	public boolean ccTouchesEnded(MotionEvent event) {

		CGPoint moveLocation = new CGPoint();
		moveLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		if (this.isBoltClick_U) {

			this.isBoltClick_U = false;
		}
		if (this.isBoltClick_D) {

			this.isBoltClick_D = false;
		}

		this.onMoveFlag = false;
		return super.ccTouchesEnded(event);
	}

	/**
	 * Marks the room cleared and shows the left bolt unlocked without changing the door status.
	 */
	public void winGame() {
		this.GameClear = true;
		this.gameFinish = true;
		// Set left bolt with real unlock texture.
		this.myBolt_l.setTexture(CCSprite
				.sprite("obj_ironbolt_left_unlocked-hd.png").getTexture());
	}

	@Override
	public void tick(float dt) {
		super.tick(dt);

	}
}
