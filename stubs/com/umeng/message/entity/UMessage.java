/*
 * Stand-in for the Umeng SDK (push, com.umeng.message.entity.UMessage): a push message read from its
 * JSON, {"body":{"text":...},"extra":{key:value,...}}.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

	public String text;

	public Map<String, String> extra = new HashMap<String, String>();

	public UMessage(JSONObject json) throws JSONException {
		JSONObject body = json.optJSONObject("body");
		if (body != null) {
			text = body.optString("text");
		}
		JSONObject ext = json.optJSONObject("extra");
		if (ext != null) {
			Iterator<String> keys = ext.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, ext.getString(key));
			}
		}
	}
}
