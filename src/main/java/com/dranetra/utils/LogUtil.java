/*
 * Wraps android.util.Log so that messages are written only when DEBUG is true. With DEBUG false,
 * every e, i and d call does nothing.
 */
package com.dranetra.utils;

import android.util.Log;

public class LogUtil {
	
	public static final boolean DEBUG = false;
	
	public static final void e(String tag, String content){
		if(DEBUG)
			Log.e(tag, content);
	}
	
	public static final void i(String tag, String content){
		if(DEBUG)
			Log.i(tag, content);
	}
	
	public static final void d(String tag, String content){
		if(DEBUG)
			Log.d(tag, content);
	}
	
	
}
