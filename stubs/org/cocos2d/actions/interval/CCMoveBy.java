// Stand-in for the cocos2d-android engine: CCMoveBy, moves the node by an offset.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCMoveTo {
    private final float byX, byY;

    private CCMoveBy(float duration, CGPoint delta) {
        super(duration, delta);
        byX = delta.x;
        byY = delta.y;
    }

    public static CCMoveBy action(float duration, CGPoint delta) {
        return new CCMoveBy(duration, delta);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        deltaX = byX;
        deltaY = byY;
        endX = startX + byX;
        endY = startY + byY;
    }
}
