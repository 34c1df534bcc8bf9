// Stand-in for the cocos2d-android engine: CCFadeTransition. No fade here: once it runs, it hands
// over to its scene on the next frame.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class CCFadeTransition extends CCScene {
    private final CCScene scene;

    private CCFadeTransition(CCScene scene) {
        this.scene = scene;
    }

    /**
     * The duration is ignored and nothing fades, unlike the engine's transition.
     */
    public static CCFadeTransition transition(float duration, CCScene scene) {
        return new CCFadeTransition(scene);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        CCDirector.sharedDirector().replaceScene(scene);
    }
}
