/*
 * Fetches the replies to one question and hands them to the listener as a list of
 * QuestionReplyModel. getParams wraps the version, the session token and q_id in a Des3-encoded
 * "parameter" field. onResponse unwraps the nested, encrypted reply and builds one model per array
 * entry, while onError only forwards the Volley failure. setQ_id has to be called before the
 * request goes out, because getParams reads the field when Volley builds the body; if it is never
 * set, q_id is sent as 0.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.activity.QuestionDetailActivity;
import com.dranetra.application.YGTApplication;
import com.dranetra.model.ContentModel;
import com.dranetra.model.QuestionReplyModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyAnswerTask extends BaseResponseTask {
	private static final String TAG = "ReplyAnswerTask";

	public ReplyAnswerTask() {
		super("http://203.0.113.10/student/questiongetreply");
	}

	private long q_id;

	public void setQ_id(long q_id) {
		this.q_id = q_id;
	}

	@Override
	public void onResponse(String response) {
		try {
			LogUtil.i(TAG, "response:" + response);
			// The list is created before the code check, so a non-zero code still reaches the
			// listener as an empty list rather than as an error.
			List<QuestionReplyModel> datasList = new ArrayList<QuestionReplyModel>();
			JSONObject json = new JSONObject(response);
			String code = json.getString("code");
			if ("0".equals(code)) {
				String msg = json.getString("msg");
				// "msg" holds a JSON string, not an object, so it is parsed a second time; its
				// "token" is the Des3-encrypted reply, which decodes to a JSON array.
				JSONObject msgJson = new JSONObject(msg);
				String token = msgJson.optString("token");
				token = Des3.decode(token);
				LogUtil.i(TAG, " token:" + token);
				JSONArray jsonArray = new JSONArray(token);
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// Each entry keeps its fields under "p"; getJSONObject throws if that key
						// is absent, which drops the whole list and sends the exception to the
						// listener's onError.
						JSONObject pJson = jsonObject.getJSONObject("p");
						long a_id = pJson.optLong("a_id");
						int index = pJson.optInt("index");
						String u_id = pJson.optString("u_id");
						int type = pJson.optInt("type");
						String name = pJson.optString("name");
						String header = pJson.optString("header");
						String answer_time = pJson.optString("answer_time");
						String duration = pJson.optString("duration");
						int look_over = pJson.optInt("look_over");
						String content = pJson.optString("content");
						ContentModel contentModel = null;
						// "content" is itself a JSON string holding text, photo and audio; when it
						// is empty the model gets a null ContentModel.
						if (StringUtils.notNull(content)) {
							JSONObject contentJsonObject = new JSONObject(
									content);
							if (contentJsonObject != null) {
								contentModel = new ContentModel(
										contentJsonObject.optString("content"),
										contentJsonObject.optString("photo"),
										contentJsonObject.optString("audio"));
							}
						}

						QuestionReplyModel questionReplyModel = new QuestionReplyModel(
								a_id, index, u_id, type, contentModel, name,
								header, answer_time, duration, look_over);

						datasList.add(questionReplyModel);

					}
				}
			}
			if (listener != null) {
				listener.onResponseList(datasList, QuestionDetailActivity.ACTION_QUESTION_REPLYANSWERLIST_TASK);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(e);
			}
		}
	}

	@Override
	public void onError(VolleyError ve) {
		ve.printStackTrace();
		if (listener != null) {
			listener.onError(ve);
		}
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = null;
		try {
			JSONObject paramJson = new JSONObject();
			paramJson.put("v", "1.0");
			paramJson.put("token", YGTApplication.getInstance().getToken());
			paramJson.put("q_id", this.q_id);
			map = new HashMap<String, String>();
			map.put("parameter",
					Des3.encode(paramJson.toString()));

			LogUtil.d(
					TAG,
					"====parameter:"
					+ Des3.encode(paramJson.toString() + "====")
							 + "\r\nq_id:" + this.q_id);

		} catch (Exception e) {
			e.printStackTrace();
			// The listener has already received the exception by the time the map is reset to null
			// and returned.
			if (listener != null) {
				listener.onError(e);
			}
			map = null;
		}
		return map;
	}

}
