/*
 * Keeps one shared ProgressDialog for the app. showProgressDialog replaces any dialog already
 * showing with a new one that uses the pending message. setMessage also updates a live dialog.
 * disDialog closes the dialog, drops the reference and restores the default text for the next
 * show.
 */
package com.dranetra.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 全局唯一的进度对话框。setMessage可以在显示之前调用，文字在显示时用上，关闭后恢复默认文字。
 */
public class DialogUtils {
	private static final String DEFAULT_MESSAGE = "正在加载...";
	private static DialogUtils dialogUtils;
	private ProgressDialog progressDialog;
	private String message = DEFAULT_MESSAGE;

	public static synchronized DialogUtils getInstance() {
		if (dialogUtils == null) {
			dialogUtils = new DialogUtils();
		}
		return dialogUtils;
	}

	public void showProgressDialog(Context context) {
		showProgressDialog(context, null);
	}

	/**
	 * 有取消监听时对话框可以取消（返回键），取消时回调监听
	 */
	public void showProgressDialog(Context context, DialogInterface.OnCancelListener listener) {
		try {
			// 已经显示着的对话框先关掉，保证同时只有一个
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(message);
			progressDialog.setCanceledOnTouchOutside(false);
			// The dialog can be cancelled only when a listener is given; without one the back key
			// cannot close it, and the caller must call disDialog.
			progressDialog.setCancelable(listener != null);
			progressDialog.setOnCancelListener(listener);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMessage(String msg) {
		message = msg;
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
		}
	}

	public void disDialog() {
		message = DEFAULT_MESSAGE;
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressDialog = null;
	}
}
