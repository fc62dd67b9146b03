/*
 * Loads the summary shown on the personal-center screen: name, header, stage, grade and gender,
 * plus counts of questions, marked items, finance, teachers, services and follows. getParams sends
 * the version and the token, Des3-encoded in a single "parameter" entry. onResponse reads the JSON
 * object inside "msg", Des3-decodes its "token" string and fills a MyPersonCenterModel, which goes
 * to the listener with type 1. Network errors reach the listener's onError and also show a generic
 * toast.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.model.MyPersonCenterModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心主界面
 */
public class MyPersonCenterTask extends RequestTask {

	private OnResponseListener listener;

	public MyPersonCenterTask(String url) {
		super(url);
	}

	@Override
	public void onResponse(String string) {
		try {
			// The model is created before the code check, so a non-zero code still delivers a
			// model, with no fields set, after the error toast.
			MyPersonCenterModel mpc = new MyPersonCenterModel();
			JSONObject json = new JSONObject(string);
			String code = json.getString("code");
			if ("0".equals(code)) {
				String msg = json.getString("msg");
				String tokenString = new JSONObject(msg).getString("token");
				String decodeString = Des3.decode(tokenString);
				JSONObject data = new JSONObject(decodeString);
				LogUtil.d(TAG, "拉取个人中心主界面时的返回=" + decodeString);
				// Every field is read with getString, so one missing key throws. The catch block
				// then reports the error to the listener and shows a toast, and no model is
				// delivered. Note the key mappings: "mark_count" fills the storage count and
				// "finance" fills the study-bean count.
				mpc.setName(data.getString("name"));
				mpc.setHeader(data.getString("header"));
				mpc.setStage(data.getString("stage"));
				mpc.setGrade(data.getString("grade"));
				mpc.setSex(data.getString("gender"));
				mpc.setQuestion_count(data.getString("ques_count"));
				mpc.setStorage_count(data.getString("mark_count"));
				mpc.setStudy_bean_count(data.getString("finance"));
				mpc.setTeacher_count(data.getString("teacher_count"));
				mpc.setService_count(data.getString("service_count"));
				mpc.setFollow_count(data.getString("follow_count"));
			} else {
				ResponseUtil.responseToast_Error();
			}
			if (listener != null) {
				listener.onResponseObject(mpc, 1);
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
		if (listener != null) {
			listener.onError(ve);
		}
		ResponseUtil.responseToast_Error();
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = null;
		try {
			JSONObject paramJson = new JSONObject();
			paramJson.put("v", "1.0");
			paramJson.put("token", YGTApplication.getInstance().getToken());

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
