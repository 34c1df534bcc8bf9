// Stand-in for the cocos2d-android engine: CCLabel, a line of text in a system font (Typeface by
// name), drawn with Canvas; its content size is the text's or the given dimensions.
package org.cocos2d.nodes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
    public enum TextAlignment { LEFT, CENTER, RIGHT }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CGSize dimensions;
    private final TextAlignment alignment;
    private String text;

    private CCLabel(CharSequence text, CGSize dimensions, TextAlignment alignment, String font, float size) {
        this.dimensions = dimensions;
        this.alignment = alignment;
        paint.setTypeface(Typeface.create(font, Typeface.NORMAL));
        paint.setTextSize(size);
        setString(text);
    }

    public static CCLabel makeLabel(String text, String font, float size) {
        return new CCLabel(text, null, TextAlignment.CENTER, font, size);
    }

    public static CCLabel makeLabel(String text, CGSize dimensions, TextAlignment alignment, String font, float size) {
        return new CCLabel(text, dimensions, alignment, font, size);
    }

    public String getString() {
        return text;
    }

    public void setString(CharSequence s) {
        text = s.toString();
        if (dimensions != null) {
            setContentSize(dimensions.width, dimensions.height);
            return;
        }
        float w = 0;
        for (String line : text.split("\n")) w = Math.max(w, paint.measureText(line));
        setContentSize((float) Math.ceil(w), lineHeight() * text.split("\n").length);
    }

    private float lineHeight() {
        float h = paint.descent() - paint.ascent();
        return h > 0 ? h : paint.getTextSize();
    }

    @Override
    protected void draw(Canvas c) {
        CGSize size = getContentSize();
        paint.setColor(Color.rgb(color.r, color.g, color.b));
        paint.setAlpha(opacity);
        c.save();
        c.translate(0, size.height);
        c.scale(1, -1);
        float y = -paint.ascent();
        for (String line : text.split("\n")) {
            float free = size.width - paint.measureText(line);
            float x = alignment == TextAlignment.LEFT ? 0 : alignment == TextAlignment.CENTER ? free / 2 : free;
            c.drawText(line, x, y, paint);
            y += lineHeight();
        }
        c.restore();
    }
}
