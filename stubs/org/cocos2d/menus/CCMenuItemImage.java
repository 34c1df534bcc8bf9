// Stand-in for the cocos2d-android engine: CCMenuItemImage, a CCMenuItemSprite made from two
// image files.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCMenuItemImage extends CCMenuItemSprite {
    private CCMenuItemImage(String normal, String selected, Object target, String selector) {
        super(CCSprite.sprite(normal), CCSprite.sprite(selected), target, selector);
    }

    /**
     * The engine also offers overloads taking a disabled image; none here.
     */
    public static CCMenuItemImage item(String normal, String selected) {
        return new CCMenuItemImage(normal, selected, null, null);
    }

    public static CCMenuItemImage item(String normal, String selected, CCNode target, String selector) {
        return new CCMenuItemImage(normal, selected, target, selector);
    }
}
