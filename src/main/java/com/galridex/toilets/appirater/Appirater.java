package com.galridex.toilets.appirater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.galridex.toilets.R;
import com.galridex.toilets.Toilets;

/**
 * Asks the player to rate the game. Rate opens the store page and No, Thanks stops the question for
 * good; both are saved. Later only closes the dialog.
 */
public class Appirater {
	private static final String PREFS_NAME = "Appirater";
	private static final String KEY_DONE = "APPIRATER_DONE";

	/**
	 * Created on first use by getInstance.
	 */
	private static Appirater _instance = null;

	public static Appirater getInstance() {
		if (_instance == null) {
			_instance = new Appirater();
		}
		return _instance;
	}

	/**
	 * Callers are on the game thread, so the dialog is built on the UI thread.
	 */
	public void showDialog() {
		final Toilets activity = Toilets.getInstance();
		final SharedPreferences sharedpref = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Checked before posting, so a player who already chose Rate or No, Thanks sees nothing.
		if (sharedpref.getBoolean(KEY_DONE, false)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				String appName = activity.getString(R.string.app_name);
				builder.setTitle("Rate " + appName);
				builder.setMessage("If you enjoy " + appName + ", would you mind taking a moment to rate it? Thanks for your support!");
				builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Saved before the store opens, so the choice holds even if the player
						// never comes back.
						sharedpref.edit().putBoolean(KEY_DONE, true).commit();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
						activity.startActivity(intent);
					}
				});
				// A null listener only closes the dialog. Nothing is saved, so the next showDialog
				// asks again.
				builder.setNeutralButton("Later", null);
				builder.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sharedpref.edit().putBoolean(KEY_DONE, true).commit();
					}
				});
				builder.show();
			}
		});
	}
}
