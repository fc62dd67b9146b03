/*
 * Deletes one of the user's questions by q_id. getParams sends the version, token and id encoded
 * with Des3. onResponse forwards the raw code to the inherited listener under
 * QuestionDetailActivity.ACTION_QUESTION_DELE_TASK, so the detail screen can tell this reply from
 * its other tasks.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.activity.QuestionDetailActivity;
import com.dranetra.application.YGTApplication;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuestionDeleTask extends BaseResponseTask {
	
	private final static String TAG = "QuestionDeleTask";
	
	private long q_id;

	public QuestionDeleTask() {
		super("http://203.0.113.25/student/questiondelete");
	}

	public long getQ_id() {
		return q_id;
	}

	public void setQ_id(long q_id) {
		this.q_id = q_id;
	}
	
	/**
	 * optString turns a missing "code" into "", which is still delivered; only unparsable JSON
	 * reaches onError.
	 */
	@Override
	public void onResponse(String response) {
		try {
			LogUtil.i(TAG, "response:" + response);
			JSONObject json = new JSONObject(response);
			String code = json.optString("code");
			
			if(listener != null){
				listener.onResponseObject(code, QuestionDetailActivity.ACTION_QUESTION_DELE_TASK);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(listener != null){
				listener.onError(e);
			}
		}
	}

	@Override
	public void onError(VolleyError e) {
		e.printStackTrace();
		if(listener != null){
			listener.onError(e);
		}
	}

	/**
	 * An unset q_id is sent as 0. On failure the listener is told and null is returned in place of
	 * the map.
	 */
	@Override
	public Map<String, String> getParams() {
		Map<String, String> map;
		try {
			JSONObject paramJson = new JSONObject();
			paramJson.put("v", "1.0");
			paramJson.put("token", YGTApplication.getInstance().getToken());
			paramJson.put("q_id", q_id);

			// 加密
			map = new HashMap<String, String>();
			map.put("parameter", Des3.encode(paramJson.toString()));

		} catch (Exception e) {
			e.printStackTrace();
			if(listener != null){
				listener.onError(e);
			}
			return null;
		}
		return map;
	}

}
