// Stand-in for the cocos2d-android engine: CCScaleTo, scales the node to a scale.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
    protected float startX, startY, endX, endY;

    protected CCScaleTo(float duration, float scale) {
        super(duration);
        endX = endY = scale;
    }

    public static CCScaleTo action(float duration, float scale) {
        return new CCScaleTo(duration, scale);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        startX = node.getScaleX();
        startY = node.getScaleY();
    }

    @Override
    public void update(float t) {
        target.setScaleX(t >= 1 ? endX : startX + (endX - startX) * t);
        target.setScaleY(t >= 1 ? endY : startY + (endY - startY) * t);
    }
}
