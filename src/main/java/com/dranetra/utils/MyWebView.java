/*
 * A WebView that prints a console line each time a touch event is dispatched to it or offered for
 * interception, then leaves the handling to WebView.
 */
package com.dranetra.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		System.out.println(" Mywebview      dipatchTouchEvent被调用了");
		System.out.println("Mywebview      dipatchTouchEvent被调用了");
		// Returning the parent's result keeps normal WebView touch behavior intact.
		return super.dispatchTouchEvent(ev);
		
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		System.out.println("Mywebview      onInterceptTouchEvent被调用了");
		System.out.println("Mywebview      onInterceptTouchEvent被调用了");
		return super.onInterceptTouchEvent(ev);
		
	}
}
