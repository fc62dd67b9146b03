/*
 * Final step of setting a new password after SMS verification. initDatas reads the phone number,
 * SMS code and source screen from the intent. From the forgot-password flow it shows the phone
 * number; from the settings flow it hides that line. On confirm, the trimmed password must pass
 * RegisterUtil.checkPwd. settingPwd then builds an UpdateInfoTask, picks the token by source, and
 * sends it only if both phone and code are present.
 */
package com.dranetra.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.application.YGTApplication;
import com.dranetra.tasks.UpdateInfoTask;
import com.dranetra.utils.RegisterUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

public class SettingNewPwdActivity extends ActivityFrame {
	private static final String TAG = "SettingNewPwdActivity";

	private TextView tvPhone;
	private EditText etPwd;
	private TextView tvConfirm;
	private String phone;
	private String authCode;
	private String toastError = "密码设置失败";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this); // 友盟统计
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	@Override
	void initViews() {
		View root = getLayoutInflater().inflate(
				R.layout.activity_setting_newpwd, null);
		if (root != null) {
			setRootView(root);
			findViews(root);
			configTitle();
			setListener();
			// initDatas runs after findViews and configTitle, so it can fill tvPhone and set the
			// title again.
			initDatas();
		}
	}

	private void setListener() {
		btLeft.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
	}

	@Override
	void initDatas() {
		if (getIntent() != null) {
			phone = getIntent().getStringExtra("Intent_Phone");
			authCode = getIntent().getStringExtra("Intent_Authcode");
			String sourceActivity = getIntent().getStringExtra("Intent_Source_Authcode");
			if ("Intent_Source_ForgetPwd".equals(sourceActivity)) {
				// The phone prompt is shown only for a non-empty phone; a missing or unknown
				// source leaves the view as inflated.
				if (StringUtils.notNull(phone)) {
					tvPhone.setText("为手机号" + phone + "设置新密码");
					tvTitle.setText(getString(R.string.settinnewpwd_title));
				}
			} else if("Intent_Source_SettingPwd".equals(sourceActivity)){
				//隐藏手机号提示
				tvPhone.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void configTitle() {
		tvTitle.setText(getString(R.string.settinnewpwd_title));
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}

	private void findViews(View root) {
		tvPhone = (TextView) root.findViewById(R.id.tv_phone);
		etPwd = (EditText) root.findViewById(R.id.et_pwd);
		etPwd.requestFocus();
		tvConfirm = (TextView) root.findViewById(R.id.tv_confirm);
	}

	private void settingPwd(String password) {
		UpdateInfoTask t = new UpdateInfoTask(this);
		t.setPassword(password);
		t.setPhone(phone);
		t.setSms_code(authCode);
		// The forgot-password flow uses YGTApplication.getSourceToken(); every other source,
		// including none, uses the current instance token.
		if (getIntent() != null && "Intent_Source_ForgetPwd".equals(
				getIntent().getStringExtra("Intent_Source_Authcode"))) {
			t.setToken(YGTApplication.getSourceToken());
		} else {
			t.setToken(YGTApplication.getInstance().getToken());
		}
		// A missing phone or code shows the generic failure toast instead of sending the request.
		if (!StringUtils.isNull(phone) && !StringUtils.isNull(authCode)) {
			t.request();
		} else {
			ToastUtil.showToast_Short(toastError);
		}
	}

	/**
	 * 点击事件处理
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			// Surrounding spaces are trimmed off; settingPwd runs only when RegisterUtil.checkPwd
			// returns true.
			String password = etPwd.getText().toString().trim();
			if(RegisterUtil.checkPwd(password)){
				settingPwd(password);
			}
			break;
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}
}
