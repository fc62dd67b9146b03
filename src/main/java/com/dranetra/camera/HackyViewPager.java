/*
 * A ViewPager that survives touch errors while intercepting: any IllegalArgumentException from the
 * normal interception is logged and treated as not intercepting.
 */
package com.dranetra.camera;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.edmodo.cropper.util.LogUtils;

/**
 * ViewPager for PhotoView pages: pinch-zooming inside a ViewPager can make onInterceptTouchEvent
 * throw IllegalArgumentException (pointer index out of range), which is swallowed here.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			LogUtils.e(e);
			// false lets the child keep the gesture instead of the pager starting a swipe.
			return false;
		}
	}
}
