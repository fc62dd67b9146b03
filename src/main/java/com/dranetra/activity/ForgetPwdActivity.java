/*
 * Lets a user enter a phone number and, once RegisterUtil.checkPhone accepts it, requests an auth
 * code and moves on to AuthCodeActivity. The TextWatcher checks the number again after every edit:
 * more than 11 characters only shows a toast, an accepted number shows the arrow and sends the
 * request, and anything else hides the arrow. A response whose code is "0" starts AuthCodeActivity
 * with the phone and a null code, marked as coming from the forgot-password flow, and then
 * finishes this screen; any other code goes to ResponseUtil.
 */
package com.dranetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.tasks.SendAuthCodeTask;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.RegisterUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 	忘记密码界面
 */
public class ForgetPwdActivity extends ActivityFrame {

	private static final String TAG = "ForgetPwdActivity";
	private EditText et_phone;
	private ImageView iv_arrow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	@Override
	void initViews() {

		View rootView = getLayoutInflater().inflate(R.layout.activity_forgetpwd, null);
		if (rootView != null) {
			setRootView(rootView);
			findViews(rootView);
			// findViews must run first, because setListener uses iv_arrow, which only findViews
			// looks up.
			setListener();
			
			initDatas();
		}
	}
	
	private void setListener() {
		
		btLeft.setOnClickListener(this);
		iv_arrow.setOnClickListener(this);
	}

	@Override
	void initDatas() {
		
	}

	@Override
	public void handleMessage(Message msg) {
	}
	
	@Override
	public void configTitle() {
	
		tvTitle.setText(getString(R.string.forgetpwd_title));
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}
	
	private void findViews(View rootView) {
		
		iv_arrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
		et_phone = (EditText) rootView.findViewById(R.id.et_phone);
		et_phone.requestFocus();
		et_phone.addTextChangedListener(new MyTexWacth());
		
		// The title is configured here, after the title views have been found, rather than in
		// onCreate.
		configTitle();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			this.finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * 	电话号控件 监听器
	 */
	private class MyTexWacth implements TextWatcher{
		

		private int phoneMaxLenght = 11;
		private String toastMaxLenght = "电话号码不能超过11位";
		private String phone;
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
			phone = et_phone.getText().toString().trim();
			// For example, a trimmed entry of 12 digits only shows the toast and leaves the arrow
			// as it was. The request is sent from afterTextChanged, so every edit that leaves an
			// accepted number sends one.
			if(StringUtils.notNull(phone) && phone.length() >phoneMaxLenght){
				ToastUtil.showToast_Short(toastMaxLenght);
			} else if(RegisterUtil.checkPhone(phone)){
				iv_arrow.setVisibility(View.VISIBLE);
				sendAuthCode(phone);
			}else{
				iv_arrow.setVisibility(View.GONE);
			}
		}
		
		public void sendAuthCode(final String phone) {

			SendAuthCodeTask sendAuthCodeTask = new SendAuthCodeTask(ForgetPwdActivity.this) {

				@Override
				public void onResponse(String response) {

					LogUtil.i(TAG, response);
					
					try {
						JSONObject json = new JSONObject(response);
						// optString does not return null here, so equals can be called on it
						// directly. A body that is not JSON goes to the catch, which only prints
						// the trace and leaves the screen unchanged.
						String code = json.optString("code");
						if (code.equals("0")) {
							// 验证码只发到手机，不从应答里取
							goToAuchCodeActivity(phone, null);
						}else{
							ResponseUtil.responseToast_Error(code);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			
			sendAuthCodeTask.setPhone(phone);
			sendAuthCodeTask.request();
		}
		
		private void goToAuchCodeActivity(String phone, String authcode) {

			// The extras tell AuthCodeActivity which flow started it. This screen finishes, so
			// going back from there does not return here.
			Intent intent =  new Intent(getApplicationContext(), AuthCodeActivity.class);
			intent.putExtra("Intent_Phone", phone);
			intent.putExtra("Intent_Authcode", authcode);
			intent.putExtra("Intent_Source_Authcode", "Intent_Source_ForgetPwd");
			startActivity(intent);
			ForgetPwdActivity.this.finish();
			
		}
		
	}
	
}
