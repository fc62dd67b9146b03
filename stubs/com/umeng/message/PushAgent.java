/*
 * Stand-in for the Umeng SDK (push, com.umeng.message.PushAgent). No network: nothing registers with
 * a push server, aliases are accepted, and messages arrive only through deliverMessage.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.proguard.k;

import org.json.JSONException;

public class PushAgent {

	private static PushAgent instance;

	private Class<? extends UmengBaseIntentService> pushIntentServiceClass;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}

	public void setDebugMode(boolean debug) {
	}

	public boolean addAlias(String alias, String type) throws k.e, JSONException {
		return true;
	}

	public boolean removeAlias(String alias, String type) throws k.e, JSONException {
		return true;
	}

	public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> cls) {
		pushIntentServiceClass = cls;
	}

	/**
	 * Hands a message to the service class registered with setPushIntentServiceClass, on the calling
	 * thread, as the SDK does when a message arrives. body is the message JSON, e.g.
	 * {"body":{"text":"..."},"extra":{"action":"3","url_id":"12"}}. Nothing happens while no class is
	 * registered.
	 */
	public static synchronized void deliverMessage(Context context, String body) {
		if (instance == null || instance.pushIntentServiceClass == null) {
			return;
		}
		UmengBaseIntentService service;
		try {
			service = instance.pushIntentServiceClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Intent intent = new Intent(context, instance.pushIntentServiceClass);
		intent.putExtra(UmengBaseIntentService.MESSAGE_BODY, body);
		service.deliver(context, intent);
	}
}
