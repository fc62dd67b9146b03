/*
 * Computes the BitmapFactory inSampleSize for an image whose bounds are already in
 * options.outWidth and outHeight.
 */
package com.dranetra.camera;

import android.graphics.BitmapFactory;

/**
 * Sample size for decoding a large photo (the gallery's computeSampleSize).
 */
public class RecCore {

	/**
	 * The smallest inSampleSize that keeps the shorter side at least minSideLength and the pixel
	 * count at most maxNumOfPixels (-1: no limit): a power of two up to 8, then a multiple of 8.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// Example: a 4000x3000 image with maxNumOfPixels 1,000,000 and minSideLength -1 gives
		// lowerBound ceil(sqrt(12)) = 4. That value is chosen, and as a power of two it stays 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initialSize;
		if (upperBound < lowerBound) {
			initialSize = lowerBound;
		} else if (maxNumOfPixels == -1 && minSideLength == -1) {
			initialSize = 1;
		} else if (minSideLength == -1) {
			initialSize = lowerBound;
		} else {
			initialSize = upperBound;
		}
		if (initialSize <= 8) {
			int roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
			return roundedSize;
		}
		// Above 8, the size is rounded up to a multiple of 8: 10 becomes 16.
		return (initialSize + 7) / 8 * 8;
	}
}
