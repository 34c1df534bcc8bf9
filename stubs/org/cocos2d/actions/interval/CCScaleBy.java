// Stand-in for the cocos2d-android engine: CCScaleBy, multiplies the node's scale.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleBy extends CCScaleTo {
    private final float by;

    private CCScaleBy(float duration, float scale) {
        super(duration, scale);
        by = scale;
    }

    public static CCScaleBy action(float duration, float scale) {
        return new CCScaleBy(duration, scale);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        endX = startX * by;
        endY = startY * by;
    }
}
