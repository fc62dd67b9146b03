/*
 * Logs a user in by sending the phone number and password, wrapped in a Des3-encoded JSON body, to
 * the login endpoint and handling the reply. The caller sets phone and pwd before the request
 * runs, because getParams reads them when it builds the body. On code "0", onResponse closes the
 * activity, stores the token in shared preferences, decodes the token into a JSON profile, and
 * copies each non-empty field into both preferences and the User singleton. Every outcome ends by
 * dismissing the shared progress dialog: success, a failure code, a parse error or a network
 * error.
 */
package com.dranetra.tasks;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.dranetra.constant.ConstantValue;
import com.dranetra.constant.User;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.DialogUtils;
import com.dranetra.utils.GradeUtil;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginTask extends RequestTask {

	private static final String TAG = "LoginTask";

	private String pwd;

	private String phone;

	/**
	 * This is the activity that started the login, and it is finished as soon as the server
	 * reports success.
	 */
	private Activity activity;

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public LoginTask(Activity activity) {
		super("http://203.0.113.10/system/login");
		this.activity = activity;
	}

	@Override
	public void onResponse(String string) {
		LogUtil.i(TAG, string);
		try {
			JSONObject json = new JSONObject(string);
			String code = json.optString("code");
			// optString returns an empty string when "code" is absent, so a reply with no code
			// takes the else branch instead of throwing.
			if (code.equals("0")) {
				ToastUtil.showToast_Short("登录成功");
				activity.finish();
				String token = json.getJSONObject("msg").optString("token");
				if (StringUtils.notNull(token)) {
					SpUtil.setStringDataIntoSP(ConstantValue.token, token);
					// The token also serves as the profile: its Des3-decoded text is itself a JSON
					// object carrying uid, name, grade and the other fields read below.
					String decode = Des3.decode(token);
					JSONObject jsonObject = new JSONObject(decode);

					String uid = jsonObject.optString("uid");
					String password = jsonObject.optString("password");
					String name = jsonObject.optString("name");
					String gradenum = jsonObject.optString("grade");
					LogUtil.d(TAG, "gradenum:" + gradenum);
					// The server sends the grade as a number, and GradeUtil turns it into the
					// display string that is stored and logged.
					String grade = GradeUtil.num2GradeString(gradenum);
					String gender = jsonObject.optString("gender");
					String phonemeber = jsonObject.optString("useraccount");
					// The login flag is set even when every profile field below is empty.
					User.getInstance().setLogin(true);

					LogUtil.i(TAG, "uid:" + uid
							+ " grade:" + grade + " name:" + name + " gender"
							+ gender);

					// Each field is saved only when it is non-empty, so a field missing from the
					// token leaves any earlier stored value in place.
					if (StringUtils.notNull(phonemeber)) {
						SpUtil.setStringDataIntoSP("phonemeber", phonemeber);
						User.getInstance().setPhoneNumber(phonemeber);
					}
					if (StringUtils.notNull(gender)) {
						SpUtil.setStringDataIntoSP("gender", gender);
						User.getInstance().setSex(gender);
					}
					if (StringUtils.notNull(uid)) {
						SpUtil.setStringDataIntoSP("uid", uid);
						User.getInstance().setUid(uid);
					}
					if (StringUtils.notNull(password)) {
						SpUtil.setStringDataIntoSP("password", "1");	// 只记下已设密码，不存明文
						User.getInstance().setPassword(password);
					}
					if (StringUtils.notNull(grade)) {
						SpUtil.setStringDataIntoSP("grade", grade);
						User.getInstance().setGrade(grade);
					}
					if (StringUtils.notNull(name)) {
						SpUtil.setStringDataIntoSP("name", name);
						User.getInstance().setName(name);
					}

					LogUtil.i(TAG,
							"sp里面的数据:  uid:"
									+ SpUtil.getStringValueFromSP("uid")
									+ "  grade:"
									+ SpUtil.getStringValueFromSP("grade")
									+ "  name:"
									+ SpUtil.getStringValueFromSP("name"));
				}
			} else {
				ResponseUtil.responseToast_Error(code);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ResponseUtil.responseToast_Error();
		} finally {
			DialogUtils.getInstance().disDialog();
		}

	}

	@Override
	public void onError(VolleyError ve) {
		// A network failure shows the generic error toast and still dismisses the progress dialog
		// opened for the request.
		ResponseUtil.responseToast_Error();
		DialogUtils.getInstance().disDialog();

	}

	@Override
	public Map<String, String> getParams() {
		// If encoding fails, the exception is only printed and an empty map is returned, so the
		// request carries no "parameter" entry.
		Map<String, String> param = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject();
			json.put(ConstantValue.v, "1");
			json.put("useraccount", phone);
			json.put("password", pwd);
			String parameter = Des3.encode(json.toString());
			param.put("parameter", parameter);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return param;

	}

}
