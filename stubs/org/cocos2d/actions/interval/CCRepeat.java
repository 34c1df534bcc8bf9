// Stand-in for the cocos2d-android engine: CCRepeat, an action run a number of times in a row.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeat extends CCIntervalAction {
    private final CCFiniteTimeAction other;
    private final int times;
    private int count;
    private boolean started;

    private CCRepeat(CCFiniteTimeAction other, int times) {
        super(other.getDuration() * times);
        this.other = other;
        this.times = times;
    }

    public static CCRepeat action(CCFiniteTimeAction action, int times) {
        return new CCRepeat(action, times);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        count = 0;
        started = false;
    }

    @Override
    public void update(float t) {
        float now = t * times;
        while (count < times) {
            if (!started) {
                started = true;
                other.startWithTarget(target);
            }
            if (other.getDuration() > 0 && now < count + 1) {
                other.update(now - count);
                return;
            }
            other.update(1);
            other.stop();
            started = false;
            count++;
        }
    }

    @Override
    public void stop() {
        if (started) other.stop();
        started = false;
        super.stop();
    }
}
