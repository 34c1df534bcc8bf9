package com.galridex.toilets.engine;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.menus.CCMenu;

/**
 * A menu that lets its touches through to the layers below, so a page of buttons can still be
 * swiped.
 */
public class UICustomCCMenu extends CCMenu {

	public UICustomCCMenu() {
		super();
	}

	@Override
	public void registerWithTouchDispatcher() {
		// false: the menu does not swallow its touches, so layers below receive them too.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, kCCMenuTouchPriority, false);
	}
}
