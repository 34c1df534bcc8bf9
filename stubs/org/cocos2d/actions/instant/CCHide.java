// Stand-in for the cocos2d-android engine: CCHide, an instant action that hides the node.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCHide extends CCFiniteTimeAction {
    public static CCHide action() {
        return new CCHide();
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        node.setVisible(false);
    }
}
