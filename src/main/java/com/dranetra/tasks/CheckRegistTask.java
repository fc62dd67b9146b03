/*
 * Asks the server whether a phone number is registered, then moves the UI on from the given
 * Activity. A registered number finishes that Activity and opens the direct-login screen. An
 * unregistered one opens the code-entry screen. Both screens receive the phone number. setPhone
 * must be called before sending, because getParams reads the field.
 */
package com.dranetra.tasks;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.dranetra.activity.AuthCodeActivity;
import com.dranetra.activity.LoginDirectActivity;
import com.dranetra.activity.SearchResultsActivity;
import com.dranetra.application.YGTApplication;
import com.dranetra.constant.ConstantValue;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检测手机号是否已注册：已注册去登录，未注册（服务器已下发验证码）去输入验证码
 */
public class CheckRegistTask extends RequestTask {
	private static final String TAG = "CheckRegistTask";
	private Activity activity;
	private String phone;
	private boolean fromSearchActivity;

	public CheckRegistTask(Activity activity) {
		super("http://203.0.113.10/system/checkRegist");
		this.activity = activity;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setFromSearchActivity(boolean fromSearchActivity) {
		this.fromSearchActivity = fromSearchActivity;
	}

	@Override
	public void onResponse(String response) {
		LogUtil.i(TAG, "response:" + response);
		try {
			JSONObject json = new JSONObject(response);
			String code = json.optString("code");
			if ("0".equals(code)) {
				JSONObject msg = json.getJSONObject("msg");
				Intent intent;
				// Only a regist value of exactly "1" counts as registered; a missing value gives
				// an empty string and takes the code-entry path.
				if ("1".equals(msg.optString("regist"))) {
					// 已注册，直接登录
					intent = new Intent(activity, LoginDirectActivity.class);
					intent.putExtra("Intent_Phone", phone);
					activity.finish();
				} else {
					// 未注册，服务器已发送验证码
					intent = new Intent(activity, AuthCodeActivity.class);
					intent.putExtra("Intent_Phone", phone);
					// The search-origin flag is forwarded only on the unregistered path, so the
					// login screen never receives it.
					if (fromSearchActivity) {
						intent.putExtra(SearchResultsActivity.Intent_Search_From_SearchActivity, true);
					}
				}
				activity.startActivityForResult(intent, 0);
			} else {
				// A non-zero code is shown through ResponseUtil with that code. A malformed body
				// or a missing msg object falls into the catch and shows the generic error
				// instead.
				ResponseUtil.responseToast_Error(code);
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

	/**
	 * The version sent under ConstantValue.v is "1", and the token is included along with the
	 * phone. If encryption throws, the map is returned empty and carries no parameter.
	 */
	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject();
			json.put(ConstantValue.v, "1");
			json.put("phone", phone);
			json.put("token", YGTApplication.getInstance().getToken());
			map.put("parameter", Des3.encode(json.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

}
