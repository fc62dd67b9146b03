/*
 * Tells the server that the answer with a_id has been viewed. The response is only logged and
 * errors are only printed, so no result reaches the caller.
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
 * 通知服务器答案已被查阅，不关心结果
 */
public class AnswerlookoverTask extends BaseResponseTask {

	private final static String TAG = "AnswerlookoverTask";

	private long a_id;

	public AnswerlookoverTask() {
		super("http://203.0.113.25/student/answerlookover");
	}

	public void setA_id(long a_id) {
		this.a_id = a_id;
	}

	@Override
	public void onResponse(String response) {
		LogUtil.i(TAG, "response:" + response);
	}

	@Override
	public void onError(VolleyError e) {
		e.printStackTrace();
	}

	/**
	 * Builds a JSON of version, current token and a_id, encrypts it with Des3, and sends it as the
	 * single "parameter" form field. If encryption fails, null is returned instead of a map.
	 */
	@Override
	public Map<String, String> getParams() {
		Map<String, String> map;
		try {
			JSONObject paramJson = new JSONObject();
			paramJson.put("v", "1.0");
			paramJson.put("token", YGTApplication.getInstance().getToken());
			paramJson.put("a_id", a_id);

			map = new HashMap<String, String>();
			map.put("parameter", Des3.encode(paramJson.toString()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}

}
