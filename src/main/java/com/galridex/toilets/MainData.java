/*
 * Keeps game scores and flags in static fields and stores the sound and paid settings in the
 * activity's private "Preferences" file, reached through the cocos2d director. shareInstance
 * builds the single instance on its first call, and the constructor loads the sound setting into
 * the static FlagSound that getFlagSound returns. Until then FlagSound is false, so Global plays
 * nothing. setSoundOn and setSoundOff write the preference and the static flag together.
 */
package com.galridex.toilets;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2d.nodes.CCDirector;

public class MainData {
	public static int GameMode;
	public static int KnockScore;
	public static float TimeScore;
	public static boolean GameOverFlag = false;
	public static int GameOverType;

	public static boolean FlagSound;

	public static final String KEY_SOUND = "Knock_Sound";
	public static final String KEY_HIGHSCORE_NORMAL = "Knock_HighScore_Normal";
	public static final String KEY_HIGHSCORE_TIME = "Knock_HightScore_Time";
	public static final String KEY_PAID = "Knock_Paid";
	public static final String KEY_INIT = "Knock_Init";

	public static boolean UseJapan;

	static MainData _instance = null;

	/**
	 * Needs the director's activity to be set. KEY_INIT defaults to true, so the reset branch runs
	 * only when that key was stored as false.
	 */
	public MainData() {
		SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		FlagSound = sharedpref.getBoolean(KEY_SOUND, true);
		boolean bInit = sharedpref.getBoolean(KEY_INIT, true);
		if (!bInit) {
			sharedpref.edit().putBoolean(KEY_SOUND, true);
			sharedpref.edit().putBoolean(KEY_PAID, false);
			sharedpref.edit().putBoolean(KEY_INIT, true);
			sharedpref.edit().commit();
			FlagSound = true;
		}
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static MainData shareInstance() {
		if (_instance == null) {
			_instance = new MainData();
		}
		return _instance;
	}

	public static boolean getFlagSound() {
		return FlagSound;
	}

	/**
	 * commit writes synchronously before the static flag changes, so the stored and in-memory
	 * values agree once it returns.
	 */
	public static void setSoundOff() {
		SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();
		editor.putBoolean(KEY_SOUND, false);
		editor.commit();
		FlagSound = false;
	}

	public static void setSoundOn() {
		SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();
		editor.putBoolean(KEY_SOUND, true);
		editor.commit();
		FlagSound = true;
	}

	/**
	 * Reads the stored value on every call, defaulting to false, so a change made by
	 * SetPayedVersion shows up on the next call.
	 */
	public boolean isPaidVersion() {
		SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		return sharedpref.getBoolean(KEY_PAID, false);
	}

	public static void SetPayedVersion() {
		SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();
		editor.putBoolean(KEY_PAID, true);
		editor.commit();
	}
}
