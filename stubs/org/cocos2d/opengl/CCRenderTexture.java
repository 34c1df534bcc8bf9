// Stand-in for the cocos2d-android engine: CCRenderTexture, a bitmap that nodes visited between
// begin() and end() draw into (rows in GL order, so its sprite shows upside down, as in the engine).
package org.cocos2d.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCRenderTexture extends CCNode {
    private final Bitmap bitmap;
    private final CCSprite sprite;
    private Canvas previous;

    private CCRenderTexture(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        sprite = CCSprite.sprite(new CCTexture2D(bitmap));
        setContentSize(width, height);
    }

    public static CCRenderTexture renderTexture(int width, int height) {
        return new CCRenderTexture(width, height);
    }

    public void begin() {
        previous = canvas;
        canvas = new Canvas(bitmap);
    }

    public void end() {
        canvas = previous;
        previous = null;
    }

    public CCSprite getSprite() {
        return sprite;
    }
}
