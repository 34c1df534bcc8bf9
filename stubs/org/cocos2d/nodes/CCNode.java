// Stand-in for the cocos2d-android engine: CCNode, the node tree with its transform, its actions and
// its scheduled selectors. The director's frame loop steps them; visit() draws with Canvas.
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
    /** Where visit() draws: the view's canvas (GL space, y up) or a render texture's. */
    protected static Canvas canvas;
    /** Nodes that have actions or scheduled selectors; the frame loop steps them. */
    private static final ArrayList<CCNode> active = new ArrayList<CCNode>();

    /** false for layers and scenes: the anchor is then only the pivot of scale and rotation. */
    protected boolean relativeAnchor = true;

    private CCNode parent;
    private final ArrayList<CCNode> children = new ArrayList<CCNode>();
    private int zOrder, tag;
    private float x, y, anchorX, anchorY, width, height, scaleX = 1, scaleY = 1, rotation;
    private boolean visible = true, running, paused = true, inActive;
    private Object userData;
    private final ArrayList<CCAction> actions = new ArrayList<CCAction>();
    private final LinkedHashMap<String, Method> timers = new LinkedHashMap<String, Method>();

    public CCNode() {
    }

    public static CCNode node() {
        return new CCNode();
    }

    // ---- tree ----

    /** As in the engine, a child keeps the z-order and tag it had (0 for a new node). */
    public CCNode addChild(CCNode child) {
        return addChild(child, child.zOrder, child.tag);
    }

    public CCNode addChild(CCNode child, int z) {
        // This overwrites the child's tag with 0, while the engine's addChild(child, z) keeps the
        // tag the child already had.
        return addChild(child, z, 0);
    }

    public CCNode addChild(CCNode child, int z, int tag) {
        child.tag = tag;
        insert(child, z);
        child.parent = this;
        if (running) child.onEnter();
        return this;
    }

    private void insert(CCNode child, int z) {
        child.zOrder = z;
        int i = 0;
        while (i < children.size() && children.get(i).zOrder <= z) i++;
        children.add(i, child);
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (child == null || !children.contains(child)) return;
        if (running) child.onExit();
        if (cleanup) child.cleanup();
        child.parent = null;
        children.remove(child);
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        if (parent != null) parent.removeChild(this, cleanup);
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode child : children.toArray(new CCNode[0])) removeChild(child, cleanup);
    }

    public void reorderChild(CCNode child, int z) {
        if (children.remove(child)) insert(child, z);
    }

    public CCNode getParent() {
        return parent;
    }

    /** A copy of the children list, in z order. */
    protected ArrayList<CCNode> getChildren() {
        // The engine's getChildren is public and returns the node's own list, whereas here only
        // subclasses can call it and they get a copy, so changing the result leaves the tree as it
        // was.
        return new ArrayList<CCNode>(children);
    }

    public void onEnter() {
        for (CCNode child : children.toArray(new CCNode[0])) child.onEnter();
        resumeSchedulerAndActions();
        running = true;
    }

    public void onExit() {
        pauseSchedulerAndActions();
        running = false;
        for (CCNode child : children.toArray(new CCNode[0])) child.onExit();
    }

    protected boolean isRunning() {
        return running;
    }

    /** Stops the node's actions and selectors, and its children's. */
    void cleanup() {
        stopAllActions();
        unscheduleAllSelectors();
        for (CCNode child : children.toArray(new CCNode[0])) child.cleanup();
    }

    // ---- properties ----

    public CGPoint getPosition() {
        return CGPoint.ccp(x, y);
    }

    public void setPosition(CGPoint p) {
        x = p.x;
        y = p.y;
    }

    public void setPosition(float x, float y) {
        setPosition(CGPoint.ccp(x, y));
    }

    public CGPoint getAnchorPoint() {
        return CGPoint.ccp(anchorX, anchorY);
    }

    public void setAnchorPoint(CGPoint p) {
        setAnchorPoint(p.x, p.y);
    }

    public void setAnchorPoint(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    public CGSize getContentSize() {
        return CGSize.make(width, height);
    }

    /**
     * Protected here, while the engine's setContentSize is public, so code outside a subclass
     * cannot resize a node through this stub.
     */
    protected void setContentSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public float getScale() {
        return scaleX;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(float s) {
        scaleX = scaleY = s;
    }

    public void setScaleX(float s) {
        scaleX = s;
    }

    public void setScaleY(float s) {
        scaleY = s;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object data) {
        userData = data;
    }

    // ---- transform: {a, b, c, d, tx, ty}, x' = a*x + c*y + tx, y' = b*x + d*y + ty ----

    private double[] nodeToParent() {
        double ax = anchorX * width, ay = anchorY * height, px = x, py = y;
        if (!relativeAnchor) {
            px += ax;
            py += ay;
        }
        double r = -Math.toRadians(rotation), cos = Math.cos(r), sin = Math.sin(r);
        double a = cos * scaleX, b = sin * scaleX, c = -sin * scaleY, d = cos * scaleY;
        return new double[] { a, b, c, d, px - a * ax - c * ay, py - b * ax - d * ay };
    }

    /** The bounding box of the content, in the parent's space. */
    public CGRect getBoundingBox() {
        double[] m = nodeToParent();
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            double px = (i & 1) == 0 ? 0 : width, py = (i & 2) == 0 ? 0 : height;
            double tx = m[0] * px + m[2] * py + m[4], ty = m[1] * px + m[3] * py + m[5];
            minX = Math.min(minX, tx);
            maxX = Math.max(maxX, tx);
            minY = Math.min(minY, ty);
            maxY = Math.max(maxY, ty);
        }
        return CGRect.make((float) minX, (float) minY, (float) (maxX - minX), (float) (maxY - minY));
    }

    /** A point in world (GL screen) space, in this node's own space. */
    public CGPoint convertToNodeSpace(CGPoint world) {
        double[] m = nodeToParent();
        for (CCNode p = parent; p != null; p = p.parent) {
            double[] t = p.nodeToParent();
            m = new double[] { m[0] * t[0] + m[1] * t[2], m[0] * t[1] + m[1] * t[3],
                    m[2] * t[0] + m[3] * t[2], m[2] * t[1] + m[3] * t[3],
                    m[4] * t[0] + m[5] * t[2] + t[4], m[4] * t[1] + m[5] * t[3] + t[5] };
        }
        double det = m[0] * m[3] - m[1] * m[2];
        double px = world.x - m[4], py = world.y - m[5];
        return CGPoint.ccp((float) ((m[3] * px - m[2] * py) / det), (float) ((m[0] * py - m[1] * px) / det));
    }

    // ---- drawing ----

    /** Draws this node and its children, in z order, on the current canvas. */
    public void visit(GL10 gl) {
        Canvas c = canvas;
        if (!visible || c == null) return;
        double[] m = nodeToParent();
        Matrix matrix = new Matrix();
        matrix.setValues(new float[] { (float) m[0], (float) m[2], (float) m[4], (float) m[1], (float) m[3], (float) m[5], 0, 0, 1 });
        c.save();
        c.concat(matrix);
        CCNode[] list = children.toArray(new CCNode[0]);
        int i = 0;
        for (; i < list.length && list[i].zOrder < 0; i++) list[i].visit(gl);
        draw(c);
        for (; i < list.length; i++) list[i].visit(gl);
        c.restore();
    }

    /** Draws the node's own content in its space (0,0)-(width,height), y up. */
    protected void draw(Canvas c) {
    }

    /** Draws the src part of a bitmap over (0,0)-(w,h) of node space, upright unless flipped. */
    protected static void drawImage(Canvas c, Bitmap b, Rect src, float w, float h, boolean flipX, boolean flipY, Paint p) {
        if (b == null) return;
        c.save();
        c.translate(flipX ? w : 0, flipY ? 0 : h);
        c.scale(flipX ? -1 : 1, flipY ? 1 : -1);
        c.drawBitmap(b, src, new RectF(0, 0, w, h), p);
        c.restore();
    }

    // ---- actions and selectors ----

    public CCAction runAction(CCAction action) {
        actions.add(action);
        activate();
        action.startWithTarget(this);
        return action;
    }

    public void stopAllActions() {
        actions.clear();
    }

    /** Calls the public method name(float dt) every frame. */
    public void schedule(String selector) {
        if (timers.containsKey(selector)) return;
        try {
            timers.put(selector, getClass().getMethod(selector, float.class));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no method " + selector + "(float) in " + getClass().getName(), e);
        }
        activate();
    }

    public void unschedule(String selector) {
        timers.remove(selector);
    }

    public void unscheduleAllSelectors() {
        timers.clear();
    }

    public void pauseSchedulerAndActions() {
        paused = true;
    }

    public void resumeSchedulerAndActions() {
        paused = false;
    }

    private void activate() {
        if (!inActive) {
            inActive = true;
            active.add(this);
        }
    }

    /** One frame: every unpaused node's actions, then its selectors. */
    static void tickAll(float dt) {
        CCNode[] nodes = active.toArray(new CCNode[0]);
        for (CCNode n : nodes) {
            for (CCAction a : n.actions.toArray(new CCAction[0])) {
                if (n.paused || !n.actions.contains(a)) continue;
                a.step(dt);
                if (n.actions.contains(a) && a.isDone()) {
                    n.actions.remove(a);
                    a.stop();
                }
            }
        }
        for (CCNode n : nodes) {
            for (String selector : n.timers.keySet().toArray(new String[0])) {
                Method m = n.timers.get(selector);
                if (n.paused || m == null) continue;
                try {
                    m.invoke(n, dt);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        for (CCNode n : nodes) {
            if (n.actions.isEmpty() && n.timers.isEmpty()) {
                n.inActive = false;
                active.remove(n);
            }
        }
    }

    static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException) throw (RuntimeException) t;
        if (t instanceof Error) throw (Error) t;
        return new RuntimeException(t);
    }
}
