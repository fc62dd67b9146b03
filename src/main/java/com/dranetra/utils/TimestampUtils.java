/*
 * Parses a date-time string in one fixed pattern into epoch milliseconds, interpreted in the
 * device's default time zone.
 */
package com.dranetra.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间转换
 */
public class TimestampUtils {
	private static final String TAG = "TimestampUtils";

	/**
	 * "yyyy-MM-dd HH:mm:ss"转成毫秒；解析失败返回0
	 */
	public static long StringToLong(String time) {
		try {
			// A new formatter per call means no formatter instance is shared between threads. Null
			// or unparseable input lands in the catch.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
		} catch (Exception e) {
			LogUtil.e(TAG, "StringToLong: " + time);
			// Every failure, null input included, gives the same 0.
			return 0;
		}
	}
}
