/*
 * Reports a question, or one answer of it, to the server and tells the user the outcome by toast.
 * The caller sets q_id, a_id and one of the TYPE_ values, then calls request(); getParams encrypts
 * them together with the session token into "parameter". A reply with code "0" shows the success
 * toast, while any other code, a parse failure or a network error goes to ResponseUtil's error
 * toasts.
 */
package com.dranetra.tasks;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.constant.ConstantValue;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportQuestionTask extends RequestTask {
	private static final String TAG = "ReportQuestionTask";
	private String q_id;

	public String getQ_id() {
		return q_id;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

	private String a_id;

	public String getA_id() {
		return a_id;
	}

	public void setA_id(String a_id) {
		this.a_id = a_id;
	}

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The four values the type field takes, sent as the strings "1" to "4".
	 */
	public static String TYPE_CONTENT = "1";

	public static String TYPE_TIMU = "2";

	public static String TYPE_ERRORANSWER = "3";
	public static String TYPE_QITA = "4";
	private Activity activity;

	public ReportQuestionTask(Activity activity) {
		super("http://203.0.113.10/report/question");
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		LogUtil.i(TAG, response);
		try {
			JSONObject json = new JSONObject(response);
			if (json.optString("code").equals("0")) {
				ToastUtil.showToast_Short("举报成功");
			} else {
				ResponseUtil.responseToast_Error(json.optString("code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ResponseUtil.responseToast_Error();
		}
	}

	@Override
	public void onError(VolleyError ve) {
		ResponseUtil.responseToast_Error();
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject();
			json.put(ConstantValue.v, "1");
			json.put(ConstantValue.token, YGTApplication.getInstance()
					.getToken());
			// org.json drops a key whose value is null, so a report made without a_id leaves that
			// field out instead of sending null.
			json.put("q_id", q_id);
			json.put("a_id", a_id);
			json.put("type", type);
			LogUtil.d(TAG, "q_id:" + q_id + "  a_id:" + a_id + "  type:" + type);
			String parameter = Des3.encode(json.toString());
			map.put("parameter", parameter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

}
