/*
 * Fetches the unread count and latest entry for the system-message and helper channels. It
 * decrypts the msg.token payload with Des3 and passes its "sys" and "helper" objects to onResult.
 * onResult runs on every outcome; on any failure it gets nulls, after an error toast.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取系统消息和提问助手的未读数与最新一条
 */
public abstract class GetMessageCountTask extends RequestTask {
	private static final String TAG = "GetMessageCountTask";

	public GetMessageCountTask(String url) {
		super(url);
	}

	@Override
	public void onResponse(String response) {
		LogUtil.i(TAG, "response:" + response);
		JSONObject sys = null;
		JSONObject helper = null;
		try {
			JSONObject json = new JSONObject(response);
			String code = json.optString("code");
			if ("0".equals(code)) {
				String token = json.getJSONObject("msg").getString("token");
				JSONObject data = new JSONObject(Des3.decode(token));
				// optJSONObject returns null when a key is missing or is not an object, so one
				// channel can be null while the other is present.
				sys = data.optJSONObject("sys");
				helper = data.optJSONObject("helper");
			} else {
				ResponseUtil.responseToast_Error(code);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ResponseUtil.responseToast_Error();
		}
		onResult(sys, helper);
	}

	@Override
	public void onError(VolleyError ve) {
		ResponseUtil.responseToast_Error();
		onResult(null, null);
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject();
			json.put("v", "1.0");
			json.put("token", YGTApplication.getInstance().getToken());
			map.put("parameter", Des3.encode(json.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	protected abstract void onResult(JSONObject sys, JSONObject helper);

}
