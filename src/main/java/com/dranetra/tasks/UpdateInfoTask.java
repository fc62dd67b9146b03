/*
 * Sends a password-change request and applies the reply. getParams puts version "1", phone, token,
 * password and SMS code into one JSON object, encrypts it with Des3 and sends it as the single
 * "parameter" field. onResponse reads "code": "0" shows a toast, finishes the activity and saves a
 * password-set flag, the new token and the uid decoded from it in shared preferences; any other
 * code goes to ResponseUtil. The setters must run before getParams reads the fields.
 */
package com.dranetra.tasks;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.dranetra.constant.ConstantValue;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateInfoTask extends RequestTask{
	private final static String TAG="CheckRegistTask";
	private String phone;
	private String password;
	private String sms_code;
	private String token;
	private Activity activity;
	
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getSms_code() {
		return sms_code;
	}
	public void setSms_code(String sms_code) {
		this.sms_code = sms_code;
	}
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	
	public UpdateInfoTask(Activity activity) {
		super("http://203.0.113.10/system/edit");
		this.activity=activity;
	}

	@Override
	public void onResponse(String string) {
		LogUtil.i(TAG,string);
		try {
			JSONObject json=new JSONObject(string);
			String code=json.optString("code");
			if("0".equals(code)){
				ToastUtil.showToast_Short("密码修改成功");
				// finish() does not end this method, so the token and uid below are still saved.
				activity.finish();
				// getJSONObject throws when "msg" is missing; the catch then skips storage, after
				// the toast and finish have already run.
				JSONObject jsonmsg = json.getJSONObject("msg");
				String token=jsonmsg.optString("token");
				//只记下已设密码，不存明文
				if(StringUtils.notNull(this.password))
				SpUtil.setStringDataIntoSP("password", "1");
				
				if(StringUtils.notNull(token)){//获取当前用户的token
					SpUtil.setStringDataIntoSP(ConstantValue.token,token);
					// The saved token is itself Des3-encrypted JSON. If decoding or parsing fails,
					// the raw token stays stored at the previous line, but no uid is written.
					String json_message=Des3.decode(token);
					JSONObject json_msg=new JSONObject(json_message);
					String uid=json_msg.optString("uid");
					LogUtil.d(TAG, "uid:"+uid);
					if(StringUtils.notNull(uid)) SpUtil.setStringDataIntoSP("uid",uid);
					
				}
				
			}else {
				ResponseUtil.responseToast_Error(code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(VolleyError error) {
		ResponseUtil.responseToast_Error();
	}

	@Override
	public Map<String, String> getParams() {
		Map<String,String> param=new HashMap<String, String>();
		try {
			JSONObject json=new JSONObject();
			json.put(ConstantValue.v, "1");
			json.put("phone",phone);
			json.put("token",token);
			json.put("password", password);
			json.put("sms_code", sms_code);
			// If encoding throws, the map goes back empty and no "parameter" field is sent.
			String parameter=Des3.encode(json.toString());
			param.put("parameter", parameter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}
}
