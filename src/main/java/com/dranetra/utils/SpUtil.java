/*
 * Reads and writes single values in one private SharedPreferences file, fetched through the
 * application instance on every call. Writes use commit, so they are finished by the time the
 * setter returns. Getters fall back to a default when the key is missing or holds another type.
 */
package com.dranetra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranetra.application.YGTApplication;

/**
 * SharedPreferences读写工具，全部存在同一个文件里
 */
public class SpUtil {
	private static final String SP_NAME = "dranetra";

	private static SharedPreferences getSp() {
		// Requires YGTApplication.getInstance() to be available, which means the application must
		// already be created before any call.
		return YGTApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存过或类型不对时返回""
	 */
	public static String getStringValueFromSP(String key) {
		try {
			return getSp().getString(key, "");
		} catch (ClassCastException e) {
			// getString throws ClassCastException when the key holds another type, for example a
			// long; that case also yields "".
			return "";
		}
	}

	public static void setStringDataIntoSP(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}

	public static boolean getBooleanValueFromSP(String key, boolean defValue) {
		try {
			return getSp().getBoolean(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static void setBooleanDataIntoSP(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	/**
	 * "my_question"既存long也存String（退出登录时写""），类型不对时返回默认值
	 */
	public static long getLongValueFromSP(String key, long defValue) {
		try {
			// If logout wrote "" under "my_question", getLong throws ClassCastException here and
			// the caller gets defValue, for example 0L.
			return getSp().getLong(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static void setLongDataIntoSP(String key, long value) {
		getSp().edit().putLong(key, value).commit();
	}
}
