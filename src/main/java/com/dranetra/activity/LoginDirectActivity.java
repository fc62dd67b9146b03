/*
 * Login screen for a phone number that is already known: the number arrives in the Intent_Phone
 * extra and is shown read-only, so only the password is typed. Confirm hides the keyboard, checks
 * the input and starts a LoginTask, or shows a toast if the check fails. Forget-password opens the
 * reset screen and closes this page. Resume and pause are reported to the analytics session.
 */
package com.dranetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.tasks.LoginTask;
import com.dranetra.utils.CommonUtil;
import com.dranetra.utils.RegisterUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

/**
 * 直接登录 
 *
 */
public class LoginDirectActivity extends ActivityFrame {

	private static final String TAG = "LoginDirectActivity";

	// ui
	private TextView tvPhone;
	private EditText etPwd;
	private TextView tvForgetPwd;
	private TextView tvConfirm;

	// 数据区
	private String phone;

	/** --------------系统方法----------------- **/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	void initViews() {

		// view
		final View rootView = getLayoutInflater().inflate(R.layout.activity_logindirect, null);
		if (rootView != null) {
			setRootView(rootView);

			// 找到view
			findViews(rootView);

			// 配置标题栏
			configTitle();

			// 设置监听器
			setListener();

			// 初始化数据
			initDatas();
		}
	}

	private void setListener() {

		btLeft.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
	}

	@Override
	void initDatas() {
		// If the extra is missing, phone stays null, and every later confirm then shows the
		// empty-input toast instead of logging in.
		if (getIntent() != null) {
			phone = getIntent().getStringExtra("Intent_Phone");

			if (StringUtils.notNull(phone)) {
				tvPhone.setText(phone);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {

	}

	/** --------------配置title---------------- */
	@Override
	public void configTitle() {
		tvTitle.setText(getString(R.string.logindirect_title));
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}

	/** ----------------找到页面上的view----------------- */
	private void findViews(View rootView) {

		tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
		etPwd = (EditText) rootView.findViewById(R.id.et_pwd);
		tvForgetPwd = (TextView) rootView.findViewById(R.id.tv_forget_pwd);
		tvConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);

		// Focus goes to the password field because it is the only editable input on this page.
		etPwd.requestFocus();
	}

	/** -----------点击事件---------------- */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.tv_confirm:

			// The soft keyboard is hidden first, whether or not the input passes the check.
			CommonUtil.hideSoftWindow(this);

			// Unlike LoginActivity, a failed check here shows a toast meaning "phone or password
			// cannot be empty", and a passed check starts the task without a progress dialog.
			if (StringUtils.notNull(phone)
					&& RegisterUtil.checkPwd(etPwd.getText().toString().trim())) {

				LoginTask loginTask = new LoginTask(this);
				loginTask.setPhone(phone);
				loginTask.setPwd(etPwd.getText().toString().trim());

				loginTask.request();
			} else {
				ToastUtil.showToast_Short("手机号或密码不能为空");
			}
			break;
		case R.id.tv_forget_pwd:
			Intent intent = new Intent(this, ForgetPwdActivity.class);
			startActivity(intent);
			// Unlike LoginActivity, this page finishes after opening the reset screen, so pressing
			// back there does not return here.
			finish();
			break;
		default:
			break;
		}
	}

	/** -----------------友盟统计---------------------------- */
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

}
