/*
 * Posts a follow-up question as text content on an existing question. The caller sets q_id and
 * content. getParams encodes them with Des3 together with the version, token and a fixed content
 * type. onResponse returns the raw code to the inherited listener under
 * QuestionDetailActivity.ACTION_QUESTION_ZHUIWEN_TASK, so the activity can route the result.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.activity.QuestionDetailActivity;
import com.dranetra.application.YGTApplication;
import com.dranetra.model.ContentModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuestionAskTask extends BaseResponseTask {
	
	private static final String TAG = "QuestionAskTask";
	
	private long q_id;
	
	/**
	 * No setter exists, so every request sends ContentModel.TYPE_CONTENT as the type.
	 */
	private int type = ContentModel.TYPE_CONTENT;
	
	private String content;

	public QuestionAskTask() {
		super("http://203.0.113.25/student/questionask");
	}

	public void setQ_id(long q_id) {
		this.q_id = q_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * getString is used here, so a reply without "code" throws and goes to onError instead of
	 * passing an empty code on.
	 */
	@Override
	public void onResponse(String response) {
		try {
			LogUtil.i(TAG, "response:" + response);
			JSONObject json = new JSONObject(response);
			String code = json.getString("code");
			
			if(listener != null){
				listener.onResponseObject(code, QuestionDetailActivity.ACTION_QUESTION_ZHUIWEN_TASK);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(listener != null){
				listener.onError(e);
			}
		}
	}

	@Override
	public void onError(VolleyError ve) {
		ve.printStackTrace();
		if(listener != null){
			listener.onError(ve);
		}
	}

	/**
	 * A null content leaves the "content" key out of the JSON. On failure the listener is told and
	 * null is returned.
	 */
	@Override
	public Map<String, String> getParams() {
		Map<String, String> map;
		try {
			JSONObject paramJson = new JSONObject();
			paramJson.put("v", "1.0");
			paramJson.put("token", YGTApplication.getInstance().getToken());
			paramJson.put("q_id", q_id);
			paramJson.put("type", type);
			paramJson.put("content", content);

			// 加密
			map = new HashMap<String, String>();
			map.put("parameter", Des3.encode(paramJson.toString()));

			LogUtil.i(TAG, " content:" + content);
			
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
