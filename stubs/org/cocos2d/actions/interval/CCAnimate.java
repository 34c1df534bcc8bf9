// Stand-in for the cocos2d-android engine: CCAnimate, shows a CCAnimation's frames on a sprite, each
// for the animation's delay.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;

public class CCAnimate extends CCIntervalAction {
    private final CCAnimation animation;

    private CCAnimate(CCAnimation animation) {
        super(animation.frames().size() * animation.delay());
        this.animation = animation;
    }

    public static CCAnimate action(CCAnimation animation) {
        return new CCAnimate(animation);
    }

    @Override
    public void update(float t) {
        int n = animation.frames().size();
        if (n == 0 || !(target instanceof CCSprite)) return;
        ((CCSprite) target).setDisplayFrame(animation.frames().get(Math.min(n - 1, (int) (t * n))));
    }
}
