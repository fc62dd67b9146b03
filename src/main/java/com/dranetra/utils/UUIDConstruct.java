/*
 * Returns a random UUID as its 36-character hyphenated text.
 */
package com.dranetra.utils;

import java.util.UUID;

/**
 * 生成UUID
 */
public class UUIDConstruct {

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
