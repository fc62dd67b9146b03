/*
 * Posts share content through the Umeng social service. initShare stores the activity and fetches
 * the service under a fixed descriptor, and must be called first. share then copies the model's
 * title and target URL onto its image, sets the text and image on the service, posts to one
 * platform and reports the outcome in a short toast.
 */
package com.dranetra.utils;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享：initShare 取得分享服务，share 把内容分享到选中的平台
 */
public class ShareUtil {

	private static final String TAG = "ShareUtil";

	private Activity activity;
	private UMSocialService mController;

	public void initShare(Activity activity) {
		this.activity = activity;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	public void share(SHARE_MEDIA platform, ShareDataModel model) {
		UMImage image = model.getImage();
		// This mutates the image object held by the model, so a model reused for another share
		// carries these values along.
		image.setTitle(model.getTitle());
		image.setTargetUrl(model.getTargetUrl());
		mController.setShareContent(model.getContent());
		mController.setShareMedia(image);
		mController.postShare(activity, platform, new SnsPostListener() {

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode) {
				LogUtil.d(TAG, "share " + platform + ":" + eCode);
				// Only code 200 counts as success; every other code shows the failure toast.
				if (eCode == 200) {
					ToastUtil.showToast_Short("分享成功");
				} else {
					ToastUtil.showToast_Short("分享失败");
				}
			}
		});
	}
}
