// Stand-in for the cocos2d-android engine: CCRotateBy, turns the node by an angle (degrees, clockwise).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateBy extends CCIntervalAction {
    private final float angle;
    private float start;

    private CCRotateBy(float duration, float angle) {
        super(duration);
        this.angle = angle;
    }

    public static CCRotateBy action(float duration, float angle) {
        return new CCRotateBy(duration, angle);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        start = node.getRotation();
    }

    @Override
    public void update(float t) {
        target.setRotation(start + angle * Math.min(t, 1));
    }
}
