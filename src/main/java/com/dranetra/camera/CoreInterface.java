/*
 * Starts CameraActivity from the given activity with an enter animation.
 */
package com.dranetra.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.mobile.xuebahelp.R;

/**
 * Entry to the photo recognition: opens the capture screen.
 */
public class CoreInterface {

	public static void startRecognition(Context context, Activity activity) {
		Intent intent = new Intent(context, CameraActivity.class);
		activity.startActivity(intent);
		// An exit animation of 0 gives the calling screen no animation of its own.
		activity.overridePendingTransition(R.anim.xueba_photo_activity_in, 0);
	}
}
