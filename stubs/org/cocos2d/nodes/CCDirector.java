// Stand-in for the cocos2d-android engine: CCDirector, the running scene and the frame loop. The
// loop is a callback posted on the main looper about 60 times a second (dt from
// SystemClock.uptimeMillis), so Robolectric drives it when a test advances the clock. Game code
// runs on the main looper here, not on a GL thread.
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    public static final int kCCDeviceOrientationPortrait = 1;
    /** The activity; CCGLSurfaceView's constructor sets it. */
    public static Activity theApp;
    /** No GL here: stays null. */
    public static GL10 gl;

    private static CCDirector shared;
    private View view;
    private CCScene runningScene, nextScene;
    private double interval = 1 / 60.0;
    private Handler handler;
    private long lastTime;
    private final Runnable frame = new Runnable() {
        public void run() {
            mainLoop();
        }
    };

    public static CCDirector sharedDirector() {
        if (shared == null) shared = new CCDirector();
        return shared;
    }

    public Activity getActivity() {
        return theApp;
    }

    /** The view that shows the running scene; starts the frame loop. */
    public void attachInView(View view) {
        this.view = view;
        startAnimation();
    }

    /** The stand-in keeps the activity's orientation (the manifest fixes portrait). */
    public void setDeviceOrientation(int orientation) {
    }

    public void setAnimationInterval(double seconds) {
        interval = seconds;
        if (handler != null) startAnimation();
    }

    /** The view's size in pixels; before layout, the display's. */
    public CGSize winSize() {
        if (view != null && view.getWidth() > 0) return CGSize.make(view.getWidth(), view.getHeight());
        DisplayMetrics dm = (theApp != null ? theApp.getResources() : Resources.getSystem()).getDisplayMetrics();
        return CGSize.make(dm.widthPixels, dm.heightPixels);
    }

    /** A view point (y down) in GL space (y up). */
    public CGPoint convertToGL(CGPoint p) {
        return CGPoint.ccp(p.x, winSize().height - p.y);
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    /** Starts the scene now; a scene still running from before exits. */
    public void runWithScene(CCScene scene) {
        nextScene = null;
        setScene(scene);
        startAnimation();
    }

    /** Switches at the start of the next frame: the old scene exits, the new one enters. */
    public void replaceScene(CCScene scene) {
        nextScene = scene;
    }

    public void onPause() {
        stopAnimation();
    }

    public void onResume() {
        startAnimation();
    }

    /** Stops the loop and ends the running scene. */
    public void end() {
        stopAnimation();
        nextScene = null;
        setScene(null);
    }

    private void setScene(CCScene scene) {
        if (runningScene != null) {
            runningScene.onExit();
            ((CCNode) runningScene).cleanup();
        }
        runningScene = scene;
        if (scene != null) scene.onEnter();
    }

    private void startAnimation() {
        stopAnimation();
        handler = new Handler(Looper.getMainLooper());
        lastTime = SystemClock.uptimeMillis();
        handler.postDelayed(frame, delay());
    }

    private void stopAnimation() {
        if (handler != null) handler.removeCallbacks(frame);
        handler = null;
    }

    private long delay() {
        return Math.max(1, Math.round(interval * 1000));
    }

    private void mainLoop() {
        long now = SystemClock.uptimeMillis();
        float dt = (now - lastTime) / 1000f;
        lastTime = now;
        handler.postDelayed(frame, delay());
        if (nextScene != null) {
            CCScene scene = nextScene;
            nextScene = null;
            setScene(scene);
        }
        CCNode.tickAll(dt);
        if (view != null) view.invalidate();
    }

    /** Draws the running scene on the view's canvas (called from CCGLSurfaceView.onDraw). */
    public void drawScene(Canvas c) {
        c.drawColor(Color.BLACK);
        if (runningScene == null) return;
        c.save();
        c.translate(0, winSize().height);
        c.scale(1, -1);
        CCNode.canvas = c;
        try {
            runningScene.visit(gl);
        } finally {
            CCNode.canvas = null;
            c.restore();
        }
    }
}
