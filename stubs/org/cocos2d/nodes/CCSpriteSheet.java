// Stand-in for the cocos2d-android engine: CCSpriteSheet, here a plain node; it loads its texture.
package org.cocos2d.nodes;

/**
 * A plain node here; children are not batched as in the engine.
 */
public class CCSpriteSheet extends CCNode {
    public static CCSpriteSheet spriteSheet(String file) {
        CCTextureCache.sharedTextureCache().addImage(file);
        return new CCSpriteSheet();
    }
}
