// Stand-in for the cocos2d-android engine: ccBlendFunc, a pair of GL10 blend factors.
package org.cocos2d.types;

public class ccBlendFunc {
    public int src, dst;

    public void setSrc(int src) {
        this.src = src;
    }

    public void setDst(int dst) {
        this.dst = dst;
    }
}
