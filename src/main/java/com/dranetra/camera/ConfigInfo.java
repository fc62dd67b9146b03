/*
 * Keeps two show counters in private SharedPreferences. init loads both, and each add method
 * increments one in memory and writes it back.
 */
package com.dranetra.camera;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often the two guide videos have been shown, kept in SharedPreferences. A video plays while
 * its count is at most 1 and each showing adds one, so starting at 1 plays each video once.
 */
public class ConfigInfo {
	private static final String PREFS_NAME = "xueba_config";
	private static final String KEY_CAMERA_GUIDE = "camera_guide";
	private static final String KEY_TICK_GUIDE = "tick_guide";

	public int mCameraGuide = 1;
	public int mTickGuide = 1;
	private SharedPreferences mPrefs;

	/**
	 * Must run before either add method, because those write through mPrefs; until it runs, both
	 * counts are 1.
	 */
	public void init(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mCameraGuide = mPrefs.getInt(KEY_CAMERA_GUIDE, 1);
		mTickGuide = mPrefs.getInt(KEY_TICK_GUIDE, 1);
	}

	public void addCameraGuide() {
		mCameraGuide++;
		// commit writes synchronously, so the new count is stored when this returns.
		mPrefs.edit().putInt(KEY_CAMERA_GUIDE, mCameraGuide).commit();
	}

	public void addTickGuide() {
		mTickGuide++;
		mPrefs.edit().putInt(KEY_TICK_GUIDE, mTickGuide).commit();
	}
}
