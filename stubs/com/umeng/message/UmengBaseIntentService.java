/*
 * Stand-in for the Umeng SDK (push, com.umeng.message.UmengBaseIntentService): the service the SDK
 * hands each message to. The message JSON is the String extra MESSAGE_BODY of the intent.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

	public static final String MESSAGE_BODY = "body";

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	protected void onMessage(Context context, Intent intent) {
	}

	void deliver(Context context, Intent intent) {
		attachBaseContext(context);
		onMessage(context, intent);
	}
}
