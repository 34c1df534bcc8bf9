// Stand-in for the cocos2d-android engine: CCAnimation, frames shown one after another.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
    private final float delay;
    private final ArrayList<CCSpriteFrame> frames;

    private CCAnimation(float delay, ArrayList<CCSpriteFrame> frames) {
        this.delay = delay;
        this.frames = new ArrayList<CCSpriteFrame>(frames);
    }

    /** name is only a label; delay is the seconds per frame. */
    public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
        return new CCAnimation(delay, frames);
    }

    public float delay() {
        return delay;
    }

    public ArrayList<CCSpriteFrame> frames() {
        return frames;
    }
}
