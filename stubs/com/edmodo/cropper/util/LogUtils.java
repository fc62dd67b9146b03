/*
 * Stand-in for com.edmodo.cropper.util.LogUtils of the modified cropper the camera module was built
 * with (no registry serves it); written from its callers: error logging only.
 */
package com.edmodo.cropper.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "cropper";

	public static void e(Throwable t) {
		Log.e(TAG, String.valueOf(t.getMessage()), t);
	}

	public static void e(String tag, Throwable t) {
		Log.e(tag, String.valueOf(t.getMessage()), t);
	}
}
