// Stand-in for the cocos2d-android engine: CCAction. A node runs it: startWithTarget, then step(dt)
// each frame until isDone, then stop.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    protected CCNode target;
    private int tag;

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void startWithTarget(CCNode node) {
        target = node;
    }

    public void stop() {
        target = null;
    }

    public abstract void step(float dt);

    public abstract boolean isDone();

    /** t runs from 0 to 1. */
    public void update(float t) {
    }
}
