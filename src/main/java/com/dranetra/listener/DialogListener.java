/*
 * Callback for dialog confirmation, receiving the clicked view and an int group.
 */
package com.dranetra.listener;

import android.view.View;

public interface DialogListener {
	void onDialogConfirm(View v,int group);//点击确定
}
