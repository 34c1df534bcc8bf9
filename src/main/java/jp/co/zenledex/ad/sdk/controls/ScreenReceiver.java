package jp.co.zenledex.ad.sdk.controls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.zenledex.ad.sdk.util.Utilities;
import jp.co.zenledex.ad.sdk.widget.AdDialogCM;

/**
 * BroadcastReceiver for screen on broadcast events
 */
public class ScreenReceiver extends BroadcastReceiver {

	private static final String TAG = ScreenReceiver.class.getSimpleName();

	/**
	 * Resumes CM dialog playback on ACTION_USER_PRESENT only, so playback waits for the unlock and
	 * not merely the screen turning on. A null action would throw here.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Callback when the user opens their device again after screen has already turned off
		if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			Utilities.logd(TAG, "Screen on user present");

			// Resume video playback if a CM dialog instance exists
			if (AdDialogCM.getInstanceDialog() != null) {
				// The instance is read a second time, so a dialog cleared between the two calls
				// would throw.
				AdDialogCM.getInstanceDialog().startVideoOnResume();
			}
		}
	}

}
