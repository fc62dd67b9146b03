/*
 * Asks the server to send a verification code to a phone number. Subclasses supply onResponse, and
 * every failure, including the no-network path in request(), ends in the same timeout toast.
 * setPhone must come before request(), since getParams reads the phone into the Des3-encoded
 * "parameter" along with the version and token.
 */
package com.dranetra.tasks;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.constant.ConstantValue;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class SendAuthCodeTask extends RequestTask {
	private static final String TAG = "SendAuthCodeTask";
	private Activity activity;
	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public SendAuthCodeTask(Activity activity) {
		super("http://203.0.113.10/system/smsCode");
		this.activity = activity;
	}

	@Override
	public abstract void onResponse(String response);

	@Override
	public void onError(VolleyError ve) {
		ToastUtil.showToast_Short("请求超时,请重试");
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();

		try {
			JSONObject json = new JSONObject();
			json.put(ConstantValue.v, "1");
			json.put("phone", phone);
			json.put("token",YGTApplication.getInstance().getToken());
			String parameter = Des3.encode(json.toString());
			map.put("parameter", parameter);

		} catch (Exception e) {
			// On failure the map goes back empty, with no "parameter" entry.
			e.printStackTrace();

		}
		return map;
	}

}
