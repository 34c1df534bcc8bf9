package com.galridex.toilets.engine;

import org.cocos2d.layers.CCLayer;

/**
 * Base of every room layer. show() makes a room live once it is added to its scene: visible, taking
 * touches and ticking every frame. hide() takes it out of play before the scene is replaced.
 */
public class GameLayer extends CCLayer {
	// The current room layer; rooms clear it when they leave.
	protected static GameLayer _instance = null;

	// While true, rooms stop their timer and looped sounds in tick.
	protected boolean myPauseFlag = false;

	public GameLayer() {
		super();
		// Each new layer overwrites _instance, so the most recently constructed one is current.
		_instance = this;
	}

	/**
	 * Runs once per layer, after it is added to the running scene.
	 */
	public void show() {
		setVisible(true);
		setIsTouchEnabled(true);
		schedule("tick");
	}

	public void hide() {
		setVisible(false);
		// tick stays scheduled after hide. Only drawing and touches stop.
		setIsTouchEnabled(false);
	}

	public void tick(float dt) {
	}
}
