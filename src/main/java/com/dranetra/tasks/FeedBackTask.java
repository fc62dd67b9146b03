/*
 * Sends the user's contact and feedback text and reduces the outcome to one boolean for the
 * subclass's onResult. The result is true only when the response code is "0". It is false for any
 * other code, an unparsable body or a network error.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public abstract class FeedBackTask extends RequestTask {
	private static final String TAG = "FeedBackTask";
	private String contact;// 邮箱或QQ
	private String content;

	public FeedBackTask(String url, String contact, String content) {
		super(url);
		this.contact = contact;
		this.content = content;
	}

	@Override
	public void onResponse(String response) {
		LogUtil.i(TAG, "response:" + response);
		try {
			JSONObject json = new JSONObject(response);
			onResult("0".equals(json.optString("code")));
		} catch (Exception e) {
			e.printStackTrace();
			onResult(false);
		}
	}

	@Override
	public void onError(VolleyError ve) {
		onResult(false);
	}

	/**
	 * The payload is version, token, contact and content as JSON, encrypted with Des3 into the
	 * "parameter" field. If encryption throws, the map is sent empty.
	 */
	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject();
			json.put("v", "1.0");
			json.put("token", YGTApplication.getInstance().getToken());
			json.put("contact", contact);
			json.put("content", content);
			map.put("parameter", Des3.encode(json.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	protected abstract void onResult(boolean success);

}
