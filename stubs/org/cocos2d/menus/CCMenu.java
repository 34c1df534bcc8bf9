// Stand-in for the cocos2d-android engine: CCMenu, a layer of menu items. It registers as a
// targeted, swallowing touch delegate before the layers; a touch on a visible, enabled item (in the
// item's own space, the menu and its parents shown) selects it, and lifting inside it fires it.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer {
    public static final int kCCMenuTouchPriority = -128;
    private CCMenuItem selectedItem;
    private boolean tracking;

    public CCMenu() {
        setIsTouchEnabled(true);
    }

    public static CCMenu menu(CCMenuItem... items) {
        // The menu stays at position (0,0), so its items' positions count from the window's
        // lower-left corner, while the engine's CCMenu is placed at the centre of the window and
        // its items count from there.
        CCMenu menu = new CCMenu();
        for (CCMenuItem item : items) menu.addChild(item);
        return menu;
    }

    @Override
    protected void registerWithTouchDispatcher() {
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, kCCMenuTouchPriority, true);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        if (tracking) return false;
        for (CCNode n = this; n != null; n = n.getParent()) if (!n.getVisible()) return false;
        CCMenuItem item = itemForTouch(event);
        if (item == null) return false;
        tracking = true;
        select(item);
        return true;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        if (tracking) select(itemForTouch(event));
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        CCMenuItem item = selectedItem;
        tracking = false;
        select(null);
        if (item != null && itemForTouch(event) == item) item.activate();
        return true;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        tracking = false;
        select(null);
        return true;
    }

    private void select(CCMenuItem item) {
        if (selectedItem != null) selectedItem.selected = false;
        selectedItem = item;
        if (item != null) item.selected = true;
    }

    private CCMenuItem itemForTouch(MotionEvent event) {
        int i = event.getActionMasked() == MotionEvent.ACTION_MOVE ? 0 : event.getActionIndex();
        CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(i), event.getY(i)));
        for (CCNode child : getChildren()) {
            if (!(child instanceof CCMenuItem) || !child.getVisible() || !((CCMenuItem) child).isEnabled()) continue;
            CGPoint p = child.convertToNodeSpace(touch);
            CGSize s = child.getContentSize();
            if (p.x >= 0 && p.y >= 0 && p.x < s.width && p.y < s.height) return (CCMenuItem) child;
        }
        return null;
    }
}
