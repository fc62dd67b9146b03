/*
 * Measures a view before it has been laid out, so getMeasuredWidth() and getMeasuredHeight() hold
 * values afterwards. Missing layout params default to full width and wrap-content height. A
 * positive fixed width or height is measured exactly, and anything else is measured unconstrained.
 */
package com.dranetra.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 在布局之前测量控件，之后getMeasuredWidth()/getMeasuredHeight()可用
 */
public class MeasureViewUtil {

	public static void measureView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			// These params only feed the specs below and are never set on the view.
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 means UNSPECIFIED with size 0. getChildMeasureSpec then returns
		// EXACTLY for a fixed width such as 120 px, and UNSPECIFIED for MATCH_PARENT or
		// WRAP_CONTENT.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int heightSpec;
		if (lp.height > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
		} else {
			heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthSpec, heightSpec);
	}
}
