package com.galridex.toilets;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's progress and counters (KEY_LEVEL, papers, achievements, ...), kept as ints in their own
 * SharedPreferences file so they survive restarts.
 */
public class DataManager {
	private static final String PREFS_NAME = "GameData";

	private SharedPreferences sharedpref;

	public DataManager(Context context) {
		sharedpref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public int getData(String key, int defaultValue) {
		return sharedpref.getInt(key, defaultValue);
	}

	public void saveData(String key, int value) {
		SharedPreferences.Editor editor = sharedpref.edit();
		editor.putInt(key, value);
		// commit() writes to disk before it returns, so a saved value survives even if the process
		// dies right after. The calling thread waits meanwhile.
		editor.commit();
	}
}
