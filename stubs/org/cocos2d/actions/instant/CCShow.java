// Stand-in for the cocos2d-android engine: CCShow, an instant action that shows the node.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCShow extends CCFiniteTimeAction {
    public static CCShow action() {
        return new CCShow();
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        node.setVisible(true);
    }
}
