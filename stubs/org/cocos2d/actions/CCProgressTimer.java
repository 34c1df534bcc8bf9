// Stand-in for the cocos2d-android engine: CCProgressTimer, an image shown in part; the
// horizontal left-to-right bar shows the left percentage of it, other types the whole image.
package org.cocos2d.actions;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

public class CCProgressTimer extends CCNode {
    public static final int kCCProgressTimerTypeHorizontalBarLR = 2;
    private final CCTexture2D texture;
    private int type;
    private float percentage;

    private CCProgressTimer(String file) {
        texture = CCTextureCache.sharedTextureCache().addImage(file);
        CGSize s = texture.getContentSize();
        setContentSize(s.width, s.height);
        setAnchorPoint(0.5f, 0.5f);
    }

    public static CCProgressTimer progress(String file) {
        return new CCProgressTimer(file);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPercentage(float percentage) {
        this.percentage = Math.max(0, Math.min(100, percentage));
    }

    @Override
    protected void draw(Canvas c) {
        CGSize s = getContentSize();
        // Only type 2 reads percentage here; in cocos2d the radial types and the other bar types
        // also reveal just that share of the image.
        float part = type == kCCProgressTimerTypeHorizontalBarLR ? percentage / 100 : 1;
        if (part <= 0) return;
        Rect src = new Rect(0, 0, Math.round(s.width * part), Math.round(s.height));
        drawImage(c, texture.getBitmap(), src, s.width * part, s.height, false, false, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
