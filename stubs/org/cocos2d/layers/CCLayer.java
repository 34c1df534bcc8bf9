// Stand-in for the cocos2d-android engine: CCLayer, a screen-sized node that takes touches (as a
// standard delegate unless registerWithTouchDispatcher is overridden) and the accelerometer.
package org.cocos2d.layers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGSize;

public class CCLayer extends CCNode implements CCTouchDelegateProtocol, SensorEventListener {
    /** Kept for the callers; the sensor is read at SENSOR_DELAY_GAME. */
    protected int accelerometerUpdateRate;
    private boolean touchEnabled, accelerometerEnabled;

    public CCLayer() {
        CGSize s = CCDirector.sharedDirector().winSize();
        relativeAnchor = false;
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(s.width, s.height);
    }

    public void setIsTouchEnabled(boolean enabled) {
        if (touchEnabled == enabled) return;
        touchEnabled = enabled;
        if (!isRunning()) return;
        if (enabled) registerWithTouchDispatcher();
        else CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
    }

    protected void registerWithTouchDispatcher() {
        CCTouchDispatcher.sharedDispatcher().addStandardDelegate(this, 0);
    }

    public boolean isAccelerometerEnabled() {
        return accelerometerEnabled;
    }

    public void setIsAccelerometerEnabled(boolean enabled) {
        if (accelerometerEnabled == enabled) return;
        accelerometerEnabled = enabled;
        if (isRunning()) listen(enabled);
    }

    private void listen(boolean on) {
        if (CCDirector.theApp == null) return;
        SensorManager sm = (SensorManager) CCDirector.theApp.getSystemService(Context.SENSOR_SERVICE);
        if (on) sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        else sm.unregisterListener(this);
    }

    @Override
    public void onEnter() {
        if (touchEnabled) registerWithTouchDispatcher();
        super.onEnter();
        if (accelerometerEnabled) listen(true);
    }

    @Override
    public void onExit() {
        if (touchEnabled) CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        if (accelerometerEnabled) listen(false);
        super.onExit();
    }

    /** Claims the touch, so that a targeted layer also gets its moves and end. */
    public boolean ccTouchesBegan(MotionEvent event) {
        return true;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return true;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return true;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return true;
    }

    /** Android's values, in m/s^2. */
    public void ccAccelerometerChanged(float x, float y, float z) {
    }

    public void onSensorChanged(SensorEvent event) {
        ccAccelerometerChanged(event.values[0], event.values[1], event.values[2]);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
