// Stand-in for the cocos2d-android engine: CCMoveTo, moves the node to a position (through its
// setPosition(CGPoint), which subclasses may override).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
    protected float startX, startY, endX, endY, deltaX, deltaY;

    protected CCMoveTo(float duration, CGPoint position) {
        super(duration);
        endX = position.x;
        endY = position.y;
    }

    public static CCMoveTo action(float duration, CGPoint position) {
        return new CCMoveTo(duration, position);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        CGPoint p = node.getPosition();
        startX = p.x;
        startY = p.y;
        deltaX = endX - startX;
        deltaY = endY - startY;
    }

    @Override
    public void update(float t) {
        target.setPosition(t >= 1 ? CGPoint.ccp(endX, endY) : CGPoint.ccp(startX + deltaX * t, startY + deltaY * t));
    }
}
