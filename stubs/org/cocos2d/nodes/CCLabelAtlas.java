// Stand-in for the cocos2d-android engine: CCLabelAtlas, text drawn from a char map image whose
// cells (itemWidth x itemHeight, row by row) hold the characters from startChar on.
package org.cocos2d.nodes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CCLabelAtlas extends CCAtlasNode {
    private final char startChar;
    private String text;

    private CCLabelAtlas(CharSequence text, String charMap, int itemWidth, int itemHeight, char startChar) {
        super(charMap, itemWidth, itemHeight);
        this.startChar = startChar;
        setString(text);
    }

    public static CCLabelAtlas label(CharSequence text, String charMap, int itemWidth, int itemHeight, char startChar) {
        return new CCLabelAtlas(text, charMap, itemWidth, itemHeight, startChar);
    }

    public void setString(CharSequence s) {
        text = s.toString();
        setContentSize(text.length() * itemWidth, itemHeight);
    }

    @Override
    protected void draw(Canvas c) {
        int columns = Math.max(1, (int) texture.getContentSize().width / itemWidth);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAlpha(opacity);
        for (int i = 0; i < text.length(); i++) {
            int cell = text.charAt(i) - startChar;
            if (cell < 0) continue;
            int x = cell % columns * itemWidth, y = cell / columns * itemHeight;
            c.save();
            c.translate(i * itemWidth, 0);
            drawImage(c, texture.getBitmap(), new Rect(x, y, x + itemWidth, y + itemHeight), itemWidth, itemHeight, false, false, p);
            c.restore();
        }
    }
}
