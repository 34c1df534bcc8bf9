// Stand-in for the cocos2d-android engine: CCSequence, actions one after another; each ends with
// update(1) before the next starts.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;
    private final float[] starts;
    private int current;
    private boolean started;

    private CCSequence(CCFiniteTimeAction[] actions, float[] starts, float duration) {
        super(duration);
        this.actions = actions;
        this.starts = starts;
    }

    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        float[] starts = new float[all.length];
        float time = 0;
        for (int i = 0; i < all.length; i++) {
            starts[i] = time;
            time += all[i].getDuration();
        }
        return new CCSequence(all, starts, time);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        current = 0;
        started = false;
    }

    @Override
    public void update(float t) {
        float now = t * duration;
        while (current < actions.length) {
            CCFiniteTimeAction a = actions[current];
            if (!started) {
                started = true;
                a.startWithTarget(target);
            }
            float d = a.getDuration();
            if (d > 0 && now < starts[current] + d) {
                a.update((now - starts[current]) / d);
                return;
            }
            a.update(1);
            a.stop();
            started = false;
            current++;
        }
    }

    @Override
    public void stop() {
        if (started) actions[current].stop();
        started = false;
        super.stop();
    }
}
