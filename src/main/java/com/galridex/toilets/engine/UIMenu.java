package com.galridex.toilets.engine;

import org.cocos2d.layers.CCLayer;

/**
 * Base of the menu layers (achievement list, room-select background and pages). The menu is built
 * by setUpMenus when it is created, takes touches and ticks every frame; a hidden menu is paused.
 */
public class UIMenu extends CCLayer {
	protected static UIMenu _instance = null;

	public UIMenu() {
		super();
		_instance = this;
		setIsTouchEnabled(true);
		// This runs from the base constructor, before subclass field initialisers. A subclass
		// field with an initialiser is reset after setUpMenus sets it.
		setUpMenus();
		// Some subclasses schedule tick in setUpMenus too; it must run only once per frame.
		unschedule("tick");
		schedule("tick");
	}

	/**
	 * Builds the menu's nodes; subclasses add theirs after calling this.
	 */
	public void setUpMenus() {
	}

	public void tick(float dt) {
	}

	public void show() {
		setVisible(true);
		resumeSchedulerAndActions();
	}

	public void hide() {
		setVisible(false);
		// Pausing stops tick and running actions while hidden, and show resumes them.
		pauseSchedulerAndActions();
	}
}
