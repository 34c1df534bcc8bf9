// Stand-in for the cocos2d-android engine: CCRepeatForever, an interval action restarted each time
// it ends (the time past its end carries over).
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
    private final CCIntervalAction other;

    private CCRepeatForever(CCIntervalAction other) {
        this.other = other;
    }

    public static CCRepeatForever action(CCIntervalAction action) {
        return new CCRepeatForever(action);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        other.startWithTarget(node);
    }

    public void step(float dt) {
        other.step(dt);
        if (other.isDone()) {
            float over = other.getElapsed() - other.getDuration();
            other.startWithTarget(target);
            if (over > 0 && other.getDuration() > 0) other.step(over);
        }
    }

    public boolean isDone() {
        return false;
    }
}
