/*
 * Loads, encodes and resizes bitmaps for uploads and avatars.
 */
package com.dranetra.utils;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class BitmapUtil {

	/**
	 * 读本地图片，uri形如"file:///"+绝对路径；读不到返回null
	 */
	public static Bitmap GetBitmap(String uri) {
		String path = uri;
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 图片转成PNG字节（上传用）
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 缩放成size×size（头像）
	 */
	public static Bitmap scaleBitmap(Bitmap bm, int size) {
		if (bm == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bm, size, size, true);
	}
}
