// Stand-in for the cocos2d-android engine: CCSpriteFrameCache, frames read from Apple plists in
// assets/ ("frames" dict; per frame "frame"/"textureRect" "{{x,y},{w,h}}" or x/y/width/height;
// texture from metadata textureFileName, else the plist name with .png).
package org.cocos2d.nodes;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads only XML plists from assets and keeps just each frame's texture rectangle. The engine's
 * cache also uses a frame's offset, original size and rotation, so trimmed or rotated frames will
 * look different with this stub.
 */
public class CCSpriteFrameCache {
    private static final CCSpriteFrameCache shared = new CCSpriteFrameCache();
    private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

    public static CCSpriteFrameCache sharedSpriteFrameCache() {
        return shared;
    }

    /** A missing or unreadable plist throws. Returns the names of its frames. */
    @SuppressWarnings("unchecked")
    public Set<String> addSpriteFrames(String plist) {
        Map<String, Object> root;
        try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(plist)) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, null);
            while (p.next() != XmlPullParser.START_TAG) ; // <plist>
            while (p.next() != XmlPullParser.START_TAG) ; // <dict>
            root = (Map<String, Object>) value(p);
        } catch (Exception e) {
            throw new RuntimeException("cannot read sprite frames " + plist, e);
        }
        Map<String, Object> meta = (Map<String, Object>) root.get("metadata");
        String file = meta != null && meta.get("textureFileName") != null
                ? (String) meta.get("textureFileName") : plist.replaceFirst("\\.plist$", "") + ".png";
        CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
        Map<String, Object> frameDicts = (Map<String, Object>) root.get("frames");
        for (Map.Entry<String, Object> e : frameDicts.entrySet()) {
            Map<String, Object> f = (Map<String, Object>) e.getValue();
            Object rectText = f.containsKey("frame") ? f.get("frame") : f.get("textureRect");
            CGRect rect;
            if (rectText != null) {
                String[] parts = ((String) rectText).replaceAll("[{}\\s]", "").split(",");
                rect = CGRect.make(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3]));
            } else {
                rect = CGRect.make(number(f, "x"), number(f, "y"), number(f, "width"), number(f, "height"));
            }
            frames.put(e.getKey(), new CCSpriteFrame(texture, rect));
        }
        return new LinkedHashSet<String>(frameDicts.keySet());
    }

    public CCSpriteFrame spriteFrameByName(String name) {
        return frames.get(name);
    }

    private static float number(Map<String, Object> f, String key) {
        return Float.parseFloat((String) f.get(key));
    }

    /** The plist value whose start tag the parser is on; leaves the parser on its end tag. */
    private static Object value(XmlPullParser p) throws Exception {
        String tag = p.getName();
        if (tag.equals("dict")) {
            Map<String, Object> m = new HashMap<String, Object>();
            while (p.nextTag() == XmlPullParser.START_TAG) {
                String key = p.nextText();
                p.nextTag();
                m.put(key, value(p));
            }
            return m;
        }
        if (tag.equals("array")) {
            ArrayList<Object> l = new ArrayList<Object>();
            while (p.nextTag() == XmlPullParser.START_TAG) l.add(value(p));
            return l;
        }
        if (tag.equals("true") || tag.equals("false")) {
            p.nextTag();
            return tag.equals("true");
        }
        return p.nextText();
    }
}
