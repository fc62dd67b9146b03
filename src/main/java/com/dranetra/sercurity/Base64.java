/*
 * Thin wrapper over the java.util.Base64 basic encoder and decoder; decode throws
 * IllegalArgumentException on malformed input.
 */
package com.dranetra.sercurity;

/**
 * 标准Base64（+ / =），不换行。用java.util.Base64，服务端（普通JVM）也能用。
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s);
	}
}
