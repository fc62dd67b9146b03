/*
 * Full-screen popup that offers six share buttons and a cancel button over a translucent black
 * backdrop. Each button only dismisses the popup, through the shared itemsOnClick listener or its
 * own handler. A touch listener also dismisses when a tap is released above or below the dialog
 * content.
 */
package com.dranetra.camera;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.qihoo.mobile.xuebahelp.R;

public class SharePopwindow extends PopupWindow {
	private ShareBaseActivity mShareInter;
	private RelativeLayout mShareDialog;
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}


	};

	public SharePopwindow(Context context, ShareBaseActivity inter) {
		super(context);
		mShareInter = inter;
		LayoutInflater inflater = LayoutInflater.from(context);
		mShareDialog = (RelativeLayout) inflater.inflate(R.layout.xueba_share_dialog, null);
		Button btn_cancel = (Button) mShareDialog.findViewById(R.id.xueba_dialog_rapid_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mShareDialog);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		final int[] btnArray = new int[] { R.id.xueba_dialog_rapid_weixin_friends, R.id.xueba_dialog_rapid_weixin, R.id.xueba_dialog_rapid_weibo,
				R.id.xueba_dialog_rapid_douban, R.id.xueba_dialog_rapid_cope_link, R.id.xueba_dialog_rapid_more };
		// Every listed id must exist in the inflated layout; a missing one makes findViewById
		// return null and this call throw.
		for (int i = 0; i < btnArray.length; i++) {
			View btn_view = mShareDialog.findViewById(btnArray[i]);
			btn_view.setOnClickListener(itemsOnClick);
		}
		// ARGB colour: alpha 0xb0 over black gives the dimmed backdrop behind the dialog.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// dismiss when the touch is released outside the dialog content
		mShareDialog.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Only the vertical position is tested, so a release beside the content but within
				// its top-to-bottom band keeps the popup open. Returning true consumes every touch
				// on the root layout.
				int top = mShareDialog.findViewById(R.id.xueba_share_dialog_id).getTop();
				int bottom = mShareDialog.findViewById(R.id.xueba_share_dialog_id).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
