/*
 * A loading dialog styled with R.style.dialog that inflates its layout into the window each time
 * it is shown. Exceptions from showing and dismissing are printed and swallowed.
 */
package com.dranetra.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.dranetra.R;

/**
 * 自定义的dialog
 */
public class CustomerLoadingDialog extends Dialog {
	private Activity activity;
	public CustomerLoadingDialog(Activity activity) {
		super(activity, R.style.dialog);
		this.activity=activity;
	}

	public void showDialog() {
		try {
			View circleView = LayoutInflater.from(activity).inflate(
					R.layout.loading_dialog_layout, null);
			// show() runs before the content view is set, and touches outside the dialog do not
			// cancel it.
			show();
			Window window = getWindow();
			window.setContentView(circleView);
			setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissMyDialog() {
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
