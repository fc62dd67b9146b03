/*
 * Keeps one recognition session in a static singleton and the device ids in static fields.
 * createInstance starts a session and release ends it. The ids and the crop path do not belong to
 * the instance, so they survive release. When the process is killed, the query result and location
 * are carried through the activity's bundle by onSaveInstanceState and onRestoreInstanceState.
 */
package com.dranetra.camera;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Display;

/**
 * The process-wide state of one photo recognition: the result HTML and the device ids it is sent
 * with. The crop file lives outside the instance, so its path can still be read after release().
 */
public class RecognitionContext {
	private static final String KEY_QUERY_RESULT = "recognition_query_result";
	private static final String KEY_LOCATION = "recognition_location";

	private static RecognitionContext sInstance = null;
	/**
	 * These are static and stay set after release(); they are empty strings until their init
	 * methods run.
	 */
	private static String sUniqueId = "";
	private static String sMid = "";

	private String mQueryResult = "";
	private String mLocation = "";

	public static void createInstance() {
		sInstance = new RecognitionContext();
	}

	public static void release() {
		sInstance = null;
	}

	public static boolean isInstanceEmpty() {
		return sInstance == null;
	}

	public static void onSaveInstanceState(Bundle outState) {
		// Nothing is saved when no session exists.
		if (sInstance != null) {
			outState.putString(KEY_QUERY_RESULT, sInstance.mQueryResult);
			outState.putString(KEY_LOCATION, sInstance.mLocation);
		}
	}

	/**
	 * After the process was killed: a new instance from the saved bundle, and the device id again.
	 */
	public static void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
		// A session is created even if nothing was saved; missing keys become empty strings.
		createInstance();
		sInstance.mQueryResult = savedInstanceState.getString(KEY_QUERY_RESULT, "");
		sInstance.mLocation = savedInstanceState.getString(KEY_LOCATION, "");
		// Only the mid is rebuilt here. The unique id needs a Display and stays as it is until
		// initUniqueId runs again.
		initMid(context);
	}

	/**
	 * The fixed file the cropped question photo is saved to; "" while the SD card is not ready.
	 */
	public static String getCropImagePath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		// Always the same file, so each crop overwrites the previous one.
		return Environment.getExternalStorageDirectory() + "/.xueba/Crop/crop.jpg";
	}

	public static String getQueryResult() {
		return sInstance == null ? "" : sInstance.mQueryResult;
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static void initUniqueId(Context context, Display display) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// MD5 of the Android id joined to the screen size, as in id_1080x1920.
		sUniqueId = Utils.getMD5((androidId + "_" + display.getWidth() + "x" + display.getHeight()).getBytes());
	}

	public static String getUniqueId() {
		return sUniqueId;
	}

	public static void initMid(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		sMid = Utils.getMD5((androidId + Build.MANUFACTURER + Build.MODEL).getBytes());
	}

	public static String getMid() {
		return sMid;
	}

	public static void initLocation(String location) {
		// Needs a live session, because after release() sInstance is null.
		sInstance.mLocation = location;
	}
}
