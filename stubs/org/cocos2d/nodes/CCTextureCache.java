// Stand-in for the cocos2d-android engine: CCTextureCache, textures from assets/ by file name.
package org.cocos2d.nodes;

import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
    private static final CCTextureCache shared = new CCTextureCache();
    private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

    public static CCTextureCache sharedTextureCache() {
        return shared;
    }

    /** A missing file throws. */
    public CCTexture2D addImage(String file) {
        CCTexture2D t = textures.get(file);
        if (t == null) {
            t = new CCTexture2D(file);
            textures.put(file, t);
        }
        return t;
    }

    /** Forgets the cached textures; sprites keep the ones they hold. */
    public void removeUnusedTextures() {
        // Drops textures still in use too, unlike the engine, which keeps those.
        textures.clear();
    }
}
