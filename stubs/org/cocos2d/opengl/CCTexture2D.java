// Stand-in for the cocos2d-android engine: CCTexture2D, an image from assets/ (through the
// director's activity) or a bitmap. Its content size is the image's pixel size, read without
// decoding the pixels; the pixels are decoded when it is first drawn.
package org.cocos2d.opengl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

public class CCTexture2D {
    private final String file;
    private Bitmap bitmap;
    private final float width, height;

    /** A missing file throws. */
    public CCTexture2D(String file) {
        this.file = file;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = open()) {
            BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            throw new RuntimeException("cannot load texture " + file, e);
        }
        width = o.outWidth;
        height = o.outHeight;
    }

    public CCTexture2D(Bitmap bitmap) {
        file = null;
        this.bitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    private InputStream open() throws IOException {
        return CCDirector.sharedDirector().getActivity().getAssets().open(file);
    }

    public CGSize getContentSize() {
        return CGSize.make(width, height);
    }

    public Bitmap getBitmap() {
        if (bitmap == null) {
            try (InputStream in = open()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                throw new RuntimeException("cannot load texture " + file, e);
            }
        }
        return bitmap;
    }
}
