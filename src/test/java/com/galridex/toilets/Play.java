package com.galridex.toilets;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.vending.billing.BillingStore;
import com.galridex.toilets.ads.Adfurikun;

import java.io.InputStream;
import java.time.Duration;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Plays the game as a user does: launches Toilets, lets the clock run, and touches the engine's
 * view at base-canvas points (640x1136 px screen, so one base unit is one pixel; base y counts up).
 */
public final class Play {
	/** Nothing listens here: unless a test starts a stand-in, the ad-config login fails fast. */
	public static final String NO_SERVER = "http://127.0.0.1:9/post_android.php";
	/** Nor here: the house-ads page the web-view icon loads. */
	public static final String NO_HOUSE_ADS = "http://127.0.0.1:9/house_top/";
	/** Nor here: the zenledex ad server the SDK calls once a login answer names it. */
	public static final String NO_ZENLEDEX = "http://127.0.0.1:9/zenledex";

	/**
	 * Public so tests can drive the activity's lifecycle themselves.
	 */
	public static ActivityController<Toilets> controller;

	private Play() {
	}

	/** A cold start: the game's static state is that of a new process. */
	public static Toilets launch() {
		// Cleared so that MainData.shareInstance builds a fresh instance, as a new process would.
		MainData._instance = null;
		// A phone has an accelerometer; Robolectric's SensorManager starts with none.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Adfurikun.myViewCount = 0; // a new process keeps its first Adfurikun views, not a gone activity's
		// A test that sets its own URL before launch keeps it.
		if (System.getProperty("toilets.login.url") == null) {
			System.setProperty("toilets.login.url", NO_SERVER);
		}
		if (System.getProperty("toilets.houseads.url") == null) {
			System.setProperty("toilets.houseads.url", NO_HOUSE_ADS);
		}
		if (System.getProperty("toilets.zenledex.url") == null) {
			System.setProperty("toilets.zenledex.url", NO_ZENLEDEX);
		}
		// setup() creates, starts and resumes the activity and makes it visible.
		controller = Robolectric.buildActivity(Toilets.class).setup();
		// Half a second lets the first posted frames and the title scene run.
		run(0.5);
		return controller.get();
	}

	/** Destroys the activity so the director ends its scene before the next test. */
	public static void finish() {
		if (controller != null) {
			// Pause and stop run first, as on a device, before onDestroy ends the director.
			controller.pause().stop().destroy();
			controller = null;
		}
		System.clearProperty("toilets.login.url");
		System.clearProperty("toilets.houseads.url");
		System.clearProperty("toilets.zenledex.url");
		// A purchase kept over would hide the ads in the next test.
		BillingStore.clearPurchases(); // a test's "no ads" purchase ends with the test
	}

	public static void run(double seconds) {
		// idleFor advances the main looper's clock and runs the tasks due. For example, run(1)
		// fires the one-second tick once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	public static View view() {
		FrameLayout root = (FrameLayout) controller.get().findViewById(android.R.id.content);
		// The content frame holds rootLayout, whose first child is the GL surface added first in
		// onCreate.
		return ((FrameLayout) root.getChildAt(0)).getChildAt(0);
	}

	public static CCScene scene() {
		return CCDirector.sharedDirector().getRunningScene();
	}

	public static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A short gap between down and up, as a finger gives.
		run(0.05);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.1);
	}

	/** A drag from one point to another in a few moves. */
	public static void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		run(0.05);
		for (int i = 1; i <= 5; i++) {
			// Example: drag(0, 0, 100, 0) moves through x = 20, 40, 60, 80 and 100.
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
			run(0.02);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
		run(0.1);
	}

	/** One accelerometer reading (Android axes, m/s^2) sent to the listeners the game registered. */
	public static void tilt(float x, float y, float z) {
		Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z})
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	public static void touch(int action, float x, float y) {
		View view = view();
		long now = SystemClock.uptimeMillis();
		// Base y counts up and view y counts down, so y = 52 on a 1136-high view becomes 1084.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() - y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The colour drawn on the screen at a base point (needs @GraphicsMode(NATIVE)). */
	public static int screenAt(float x, float y) {
		Bitmap shot = Bitmap.createBitmap(640, 1136, Bitmap.Config.ARGB_8888);
		view().draw(new Canvas(shot));
		// The same flip for bitmap rows: row = 1136 - y.
		return shot.getPixel((int) x, 1136 - (int) y);
	}

	/** An image of assets/, to compare its colours with the screen's. */
	public static Bitmap image(String name) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** An image's fill colour, at its left edge. */
	public static int fillOf(String name) throws Exception {
		Bitmap bitmap = image(name);
		// Two pixels in from the left edge, at half height.
		return bitmap.getPixel(2, bitmap.getHeight() / 2);
	}
}
