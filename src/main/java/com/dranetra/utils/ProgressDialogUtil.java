/*
 * Keeps at most one progress dialog in a static field. Showing a new one first dismisses the old
 * one, and dismissing clears the field even when dismiss throws.
 */
package com.dranetra.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 简单的进度对话框（与DialogUtils各自独立）
 */
public class ProgressDialogUtil {
	private static ProgressDialog progressDialog;

	public static void ShowProgressDialog(Context context, String message) {
		dissmisProgressDialog();
		progressDialog = ProgressDialog.show(context, null, message);
	}

	public static void dissmisProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared outside the try, so a failed dismiss still leaves the field empty.
		progressDialog = null;
	}
}
