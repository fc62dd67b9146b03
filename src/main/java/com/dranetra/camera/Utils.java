/*
 * Small helpers for the camera screens: dp to pixels, a blocking HTTP GET, MD5 hex, bitmap
 * rotation and JPEG saving. Failures are logged and reported as an empty string or -1 instead of
 * thrown, so callers check the return value.
 */
package com.dranetra.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dranetra.application.YGTApplication;
import com.edmodo.cropper.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class Utils {

	public static int dip2px(float dpValue, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which
		// becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * HTTP GET of url (through YGTApplication.serverUrl); the body as UTF-8, or "" on any failure.
	 */
	public static String fetchUrl(String url) {
		HttpURLConnection conn = null;
		try {
			// The call blocks until the body is read, so it must not run on the UI thread.
			conn = (HttpURLConnection) new URL(YGTApplication.serverUrl(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 gives an empty string, the same as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.e(e);
			return "";
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return for a bad status.
				conn.disconnect();
			}
		}
	}

	/**
	 * MD5 of data as 32 lowercase hex digits.
	 */
	public static String getMD5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x keeps
				// leading zeros, so each byte becomes exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtils.e(e);
			return "";
		}
	}

	/**
	 * A new bitmap turned by degree; bm itself is left alone (an angle of 0 may return bm).
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/**
	 * Writes bm to path as JPEG, creating its folder; 0 when saved, -1 otherwise.
	 */
	public static int saveBitmap(Bitmap bm, String path) {
		try {
			File file = new File(path);
			// A path with no folder part has no parent; the resulting exception ends as -1.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			boolean ok = bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return ok ? 0 : -1;
		} catch (Exception e) {
			LogUtils.e(e);
			return -1;
		}
	}
}
