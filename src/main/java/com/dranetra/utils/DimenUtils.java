/*
 * Converts dp to pixels with the app's display density, rounding to the nearest pixel: 11dp at
 * density 1.5 gives 17.
 */
package com.dranetra.utils;

import com.dranetra.application.YGTApplication;

/**
 * 尺寸换算
 */
public class DimenUtils {

	/**
	 * dp转px
	 */
	public static int dip2px(float dpValue) {
		float scale = YGTApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
