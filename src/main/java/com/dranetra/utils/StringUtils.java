/*
 * Provides null, blank and digit-only checks for strings.
 */
package com.dranetra.utils;

/**
 * 字符串判断工具
 */
public class StringUtils {

	/**
	 * 不为null、不是空白、也不是文字"null"（org.json把JSON的null取成"null"）
	 */
	public static boolean notNull(String s) {
		// The "null" comparison is made on the untrimmed string, so only exactly "null" is
		// rejected; " null " still counts as not null.
		return s != null && s.trim().length() > 0 && !"null".equals(s);
	}

	public static boolean isNull(String s) {
		return !notNull(s);
	}

	/**
	 * 是否全是数字（空串不算）
	 */
	public static boolean isNumeric(String s) {
		// matches must cover the whole string, so "", "-1" and "1.5" all give false.
		return s != null && s.matches("[0-9]+");
	}
}
