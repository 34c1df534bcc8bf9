// Stand-in for the cocos2d-android engine: CCFiniteTimeAction, an action with a duration. With
// duration 0 it is an instant action: it acts in startWithTarget and is done at once.
package org.cocos2d.actions.base;

public class CCFiniteTimeAction extends CCAction {
    protected float duration;

    public float getDuration() {
        return duration;
    }

    public void step(float dt) {
    }

    public boolean isDone() {
        return true;
    }
}
