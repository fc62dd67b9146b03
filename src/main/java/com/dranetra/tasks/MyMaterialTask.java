/*
 * Loads the user's profile for editing. getParams sends the version and the token, Des3-encoded as
 * one "parameter" entry. onResponse unwraps the reply into a MyMaterialModel, which is delivered
 * with type 1. Network errors reach the listener's onError and also show a generic toast.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.model.MyMaterialModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyMaterialTask extends RequestTask {

	private OnResponseListener listener;

	public MyMaterialTask(String url) {
		super(url);
	}

	@Override
	public void onResponse(String string) {
		try {
			MyMaterialModel mm = new MyMaterialModel();
			JSONObject json = new JSONObject(string);
			String code = json.getString("code");
			// Here "msg" is itself JSON text holding a "token" string, and the Des3-decoded token
			// is the profile object. getString throws if any of the five fields is absent, which
			// sends control to the catch block.
			if ("0".equals(code)) {
				String msg = json.getString("msg");
				String tokenString = new JSONObject(msg).getString("token");
				String decodeString = Des3.decode(tokenString);
				JSONObject data = new JSONObject(decodeString);
				LogUtil.d(TAG, "拉取我的资料时的返回=" + decodeString);
				// The "header" value is stored as the header photo, "password" as the is_password
				// flag, and "gender" as sex.
				mm.setHeaderPhoto(data.getString("header"));
				mm.setIs_password(data.getString("password"));
				mm.setName(data.getString("name"));
				mm.setSex(data.getString("gender"));
				mm.setGrade(data.getString("grade"));
				
				
			} else {
				// A non-zero code shows a toast, but the listener still receives the empty model
				// through onResponseObject.
				ResponseUtil.responseToast_Error();
			}
			if (listener != null) {
				listener.onResponseObject(mm, 1);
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
