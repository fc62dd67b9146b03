/*
 * Asks the server for the page and url linked to one collected question, identified by questionId,
 * and hands the result to an optional listener as a MyCollectionModel with type 1. The request
 * body holds the version, the token and the question id, Des3-encoded into one "parameter" entry.
 * Network errors are ignored entirely.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.model.MyCollectionModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心主界面—我的收藏中点击问题直接跳到log
 */
public class MyCollectionAnswerTask extends RequestTask {

	private OnResponseListener listener;

	/**
	 * This id is sent as "qid" and read when getParams runs, so set it before the request is sent.
	 */
	private String questionId;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public MyCollectionAnswerTask(String url) {
		super(url);
	}

	@Override
	public void onResponse(String string) {
		try {
			MyCollectionModel mcm = new MyCollectionModel();
			JSONObject json = new JSONObject(string);
			String code = json.getString("code");
			// For any code other than "0", the model is still delivered, with every field unset,
			// and no toast is shown. The listener must therefore cope with an empty model.
			if ("0".equals(code)) {
				String msg = json.getString("msg");
				// Here "msg" is a Des3-encoded string whose plain text is a JSON object holding
				// q_id, page and url.
				msg = Des3.decode(msg);
				LogUtil.d(TAG, "拉取我的收藏对应答案时的返回=" + msg);
				JSONObject jsonMsg = new JSONObject(msg);
				mcm.setQuestionId(jsonMsg.optString("q_id"));
				mcm.setQuestionPage(jsonMsg.optString("page"));
				mcm.setUrl(jsonMsg.optString("url"));

			}
			if (listener != null) {
				listener.onResponseObject(mcm, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(e);
			}
			ResponseUtil.responseToast_Error();

		}

	}

	@Override
	public void onError(VolleyError ve) {

	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = null;
		try {
			JSONObject paramJson = new JSONObject();
			paramJson.put("v", "1.0");
			paramJson.put("token", YGTApplication.getInstance().getToken());
			paramJson.put("qid", questionId);

			map = new HashMap<String, String>();
			map.put("parameter",
					Des3.encode(paramJson.toString()));
			LogUtil.i(TAG, "getParams()");
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(e);
			}
			ResponseUtil.responseToast_Error();

		}

		return map;

	}

	public void setOnResponseListener(OnResponseListener listener) {
		this.listener = listener;
	}

}
