// Stand-in for the cocos2d-android engine: CCGLSurfaceView, here a plain View. It draws the running
// scene with Canvas and hands its touches to CCTouchDispatcher; its constructor sets
// CCDirector.theApp when the context is an Activity.
package org.cocos2d.opengl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context context) {
        super(context);
        if (context instanceof Activity) CCDirector.theApp = (Activity) context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CCDirector.sharedDirector().drawScene(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CCTouchDispatcher.sharedDispatcher().touches(event);
        return true;
    }
}
