package com.galridex.toilets.engine;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCNode;

/**
 * A menu that lets its touches through to the layers below, so a page of buttons can still be
 * swiped, and that ignores touches while it or any of its parents is hidden.
 */
public class UICustomCCMenu extends CCMenu {
	// The priority menus take touches at, before the layers.
	private static final int MENU_TOUCH_PRIORITY = -128;

	public UICustomCCMenu() {
		super();
	}

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, MENU_TOUCH_PRIORITY, false);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		for (CCNode node = this; node != null; node = node.getParent()) {
			if (!node.getVisible()) {
				return false;
			}
		}
		return super.ccTouchesBegan(event);
	}
}
