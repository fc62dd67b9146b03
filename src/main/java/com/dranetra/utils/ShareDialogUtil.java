/*
 * Shows a list dialog of share platforms. The tapped row index picks the platform from a parallel
 * array, and a fresh ShareUtil posts the model there.
 */
package com.dranetra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享对话框：列出分享平台，选中后通过 ShareUtil 分享
 */
public class ShareDialogUtil {

	private static final String[] NAMES = { "微信", "微信朋友圈", "QQ", "QQ空间", "新浪微博" };
	/**
	 * Must match NAMES in length and order: row 2 of the list, QQ, shares to SHARE_MEDIA.QQ.
	 */
	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA };

	public void showShareDialog(final Activity activity, final ShareDataModel model) {
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(NAMES, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ShareUtil su = new ShareUtil();
						// initShare has to run before share, because share uses the activity and
						// the service that initShare stores.
						su.initShare(activity);
						su.share(PLATFORMS[which], model);
					}
				}).show();
	}
}
