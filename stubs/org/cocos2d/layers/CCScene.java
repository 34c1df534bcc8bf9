// Stand-in for the cocos2d-android engine: CCScene, the root node the director runs.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class CCScene extends CCNode {
    protected CCScene() {
        CGSize s = CCDirector.sharedDirector().winSize();
        relativeAnchor = false;
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(s.width, s.height);
    }

    public static CCScene node() {
        return new CCScene();
    }
}
