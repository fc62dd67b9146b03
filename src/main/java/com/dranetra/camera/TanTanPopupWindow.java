/*
 * Popup as wide as the screen that wraps its height and shows the popup list layout on a
 * translucent dark background. It takes no focus and ignores outside touches, so the activity
 * dismisses it itself.
 */
package com.dranetra.camera;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qihoo.mobile.xuebahelp.R;

public class TanTanPopupWindow extends PopupWindow {		
	private View mPopupView = null;

	public TanTanPopupWindow(Context context) {
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		mPopupView = inflater.inflate(R.layout.xueba_tantan_popup, null);
		setContentView(mPopupView);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);					// 设置弹出窗体的背景
		setFocusable(false);
		setOutsideTouchable(false);
	}
}
