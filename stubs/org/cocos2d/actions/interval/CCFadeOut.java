// Stand-in for the cocos2d-android engine: CCFadeOut, opacity from 255 to 0.
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeOut extends CCIntervalAction {
    private CCFadeOut(float duration) {
        super(duration);
    }

    public static CCFadeOut action(float duration) {
        return new CCFadeOut(duration);
    }

    @Override
    public void update(float t) {
        if (target instanceof CCRGBAProtocol) ((CCRGBAProtocol) target).setOpacity((int) (255 * (1 - t)));
    }
}
