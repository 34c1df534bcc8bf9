// Stand-in for the cocos2d-android engine: CCAtlasNode, a node drawn from equal cells of one texture.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;

public abstract class CCAtlasNode extends CCNode implements CCRGBAProtocol {
    final CCTexture2D texture;
    final int itemWidth, itemHeight;
    int opacity = 255;

    CCAtlasNode(String file, int itemWidth, int itemHeight) {
        texture = CCTextureCache.sharedTextureCache().addImage(file);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
