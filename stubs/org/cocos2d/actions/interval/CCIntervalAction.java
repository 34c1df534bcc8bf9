// Stand-in for the cocos2d-android engine: CCIntervalAction, an action over a duration: each frame
// it calls update(elapsed / duration), and update(1) exactly once it is over.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCIntervalAction extends CCFiniteTimeAction {
    protected float elapsed;

    protected CCIntervalAction(float duration) {
        this.duration = duration;
    }

    public float getElapsed() {
        return elapsed;
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        elapsed = 0;
    }

    @Override
    public void step(float dt) {
        // Counts the first step's dt, which real cocos2d skips.
        elapsed += dt;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }
}
