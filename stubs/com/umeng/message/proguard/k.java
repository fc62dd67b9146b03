/*
 * Stand-in for the Umeng SDK (push): the obfuscated class whose nested exception k.e the alias calls
 * of PushAgent declare.
 */
package com.umeng.message.proguard;

public class k {

	public static class e extends Exception {

		public e() {
		}

		public e(String message) {
			super(message);
		}
	}
}
