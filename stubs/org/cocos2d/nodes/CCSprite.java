// Stand-in for the cocos2d-android engine: CCSprite, a rectangle of a texture, drawn with its
// opacity, colour, flips and blend function.
package org.cocos2d.nodes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor3B;

/**
 * Draws its texture rectangle on an Android Canvas with a Paint, not through OpenGL as the engine
 * does, so blending works only as far as paint() maps it.
 */
public class CCSprite extends CCNode implements CCRGBAProtocol {
    private CCTexture2D texture;
    private Rect rect = new Rect();
    int opacity = 255;
    ccColor3B color = ccColor3B.ccWHITE;
    private boolean flipX, flipY;
    private ccBlendFunc blendFunc;

    public CCSprite() {
        setAnchorPoint(0.5f, 0.5f);
    }

    public static CCSprite sprite(String file) {
        return sprite(CCTextureCache.sharedTextureCache().addImage(file));
    }

    public static CCSprite sprite(String file, CGRect rect) {
        return sprite(CCTextureCache.sharedTextureCache().addImage(file), rect);
    }

    /** With isFrame, name is a frame of CCSpriteFrameCache, else an image file. */
    public static CCSprite sprite(String name, boolean isFrame) {
        if (!isFrame) return sprite(name);
        CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(name);
        if (frame == null) throw new IllegalArgumentException("no sprite frame " + name);
        CCSprite s = new CCSprite();
        s.setDisplayFrame(frame);
        return s;
    }

    public static CCSprite sprite(CCTexture2D texture) {
        CGSize size = texture.getContentSize();
        return sprite(texture, CGRect.make(0, 0, size.width, size.height));
    }

    public static CCSprite sprite(CCTexture2D texture, CGRect rect) {
        CCSprite s = new CCSprite();
        s.init(texture, rect);
        return s;
    }

    /** rect is in the texture's pixels, from its top left. */
    protected void init(CCTexture2D texture, CGRect rect) {
        this.texture = texture;
        // The rectangle is rounded to whole pixels here, unlike the engine, which keeps fractional
        // texture coordinates.
        this.rect = new Rect(Math.round(rect.origin.x), Math.round(rect.origin.y),
                Math.round(rect.origin.x + rect.size.width), Math.round(rect.origin.y + rect.size.height));
        setContentSize(rect.size.width, rect.size.height);
    }

    public void setDisplayFrame(CCSpriteFrame frame) {
        init(frame.texture, frame.rect);
    }

    public CCTexture2D getTexture() {
        return texture;
    }

    /** Keeps the texture rectangle, as the engine does. */
    public void setTexture(CCTexture2D texture) {
        this.texture = texture;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setColor(ccColor3B color) {
        this.color = color;
    }

    public void setFlipX(boolean flip) {
        flipX = flip;
    }

    public void setFlipY(boolean flip) {
        flipY = flip;
    }

    public boolean getFlipY() {
        return flipY;
    }

    public void setBlendFunc(ccBlendFunc blendFunc) {
        this.blendFunc = blendFunc;
    }

    /** Opacity, colour tint and the two blend functions the game uses. */
    Paint paint() {
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (color.r != 255 || color.g != 255 || color.b != 255)
            p.setColorFilter(new LightingColorFilter(Color.rgb(color.r, color.g, color.b), 0));
        p.setAlpha(opacity);
        // Only these two GL blend pairs become Canvas modes. Any other ccBlendFunc is ignored and
        // the sprite draws with the Canvas default, source-over, unlike the engine, which hands
        // every pair to glBlendFunc.
        if (blendFunc != null && blendFunc.src == GL10.GL_ONE && blendFunc.dst == GL10.GL_ZERO)
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        else if (blendFunc != null && blendFunc.src == GL10.GL_DST_ALPHA)
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        return p;
    }

    @Override
    protected void draw(Canvas c) {
        if (texture == null) return;
        CGSize size = getContentSize();
        drawImage(c, texture.getBitmap(), rect, size.width, size.height, flipX, flipY, paint());
    }
}
