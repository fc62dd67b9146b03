/*
 * Collects a four-digit verification code for a phone number and forwards it. initDatas reads the
 * phone, any code and the source from the launching Intent, then starts a countdown whose
 * DownTimeListener callbacks swap the countdown text for a resend link when it ends. Four
 * single-character boxes share one TextWatcher class that moves focus forward and back. When the
 * fourth box gets text and all four are numeric, the joined code goes to the next screen, chosen
 * by source. The resend link calls sendAuthCode, which restarts the countdown only when the
 * reply's code is "0".
 */
package com.dranetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.asynctask.DownTimeAsyncTask;
import com.dranetra.listener.DownTimeListener;
import com.dranetra.tasks.SendAuthCodeTask;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 输入验证码页面 
 */
public class AuthCodeActivity extends ActivityFrame implements
		DownTimeListener {
	private static final String TAG = "AuchCodeActivity";

	private TextView tvPhone;
	private TextView tvDowntime;
	private TextView tvRepeat;
	private TextView tvRepeatRed;

	private EditText etAuthcode01;
	private EditText etAuthcode02;
	private EditText etAuthcode03;
	private EditText etAuthcode04;

	private String phone;
	private String authCode;
	/**
	 * Holds the Intent_Source_Authcode extra. goToNextActivity compares it with
	 * "Intent_Source_ForgetPwd" and "Intent_Source_SettingPwd"; any other value, including null,
	 * takes the registration path.
	 */
	private String sourceActivity;
	private String toast_Error = "验证码不正确,请重新输入!";
	private DownTimeAsyncTask downTimeAsyncTack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	void initViews() {
		View rootView = getLayoutInflater()
				.inflate(R.layout.activity_authcode, null);
		if (rootView != null) {
			setRootView(rootView);
			findViews(rootView);
			setListener();
			initDatas();
			configTitle();
		}

	}

	private void setListener() {
		// btLeft already has this listener from ActivityFrame. Because onClick here does not call
		// super.onClick, bt_left gets its own case below.
		btLeft.setOnClickListener(this);
		tvRepeatRed.setOnClickListener(this);
	}

	@Override
	void initDatas() {
		if (getIntent() != null) {
			phone = getIntent().getStringExtra("Intent_Phone");
			// The authCode read here is overwritten once the user fills all four boxes with
			// digits.
			authCode = getIntent().getStringExtra("Intent_Authcode");
			sourceActivity = getIntent().getStringExtra(
					"Intent_Source_Authcode");
			if (StringUtils.notNull(phone)) {
				tvPhone.setText(phone);
			}
		}
		// The countdown starts on entry, so the resend link stays hidden for the full period even
		// before any resend.
		initDownTime();
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void configTitle() {
		tvTitle.setText(getString(R.string.authcode_title));
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}

	private void findViews(View rootView) {
		tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);

		tvDowntime = (TextView) rootView.findViewById(R.id.tv_downtime);
		tvRepeat = (TextView) rootView.findViewById(R.id.tv_repeat);
		tvRepeatRed = (TextView) rootView.findViewById(R.id.tv_repeat_red);

		etAuthcode01 = (EditText) rootView.findViewById(R.id.et_authcode01);
		etAuthcode02 = (EditText) rootView.findViewById(R.id.et_authcode02);
		etAuthcode03 = (EditText) rootView.findViewById(R.id.et_authcode03);
		etAuthcode04 = (EditText) rootView.findViewById(R.id.et_authcode04);

		etAuthcode01.addTextChangedListener(new MyTexWacth(etAuthcode01));
		etAuthcode02.addTextChangedListener(new MyTexWacth(etAuthcode02));
		etAuthcode03.addTextChangedListener(new MyTexWacth(etAuthcode03));
		etAuthcode04.addTextChangedListener(new MyTexWacth(etAuthcode04));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_repeat_red:
			sendAuthCode();
			break;
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送验证码请求
	 * */
	public void sendAuthCode() {
		SendAuthCodeTask sendAuthCodeTask = new SendAuthCodeTask(
				AuthCodeActivity.this) {
			@Override
			public void onResponse(String string) {
				LogUtil.i("AuchCodeActivity", "onResponse");
				try {
					JSONObject json = new JSONObject(string);
					// optString returns an empty string when "code" is absent, so equals is never
					// called on null. Malformed JSON lands in the catch, which only prints a
					// trace.
					String code = json.optString("code");
					if (code.equals("0")) {
						// 验证码只发到手机，由服务器在注册或重设密码时校验
						AuthCodeActivity.this.initDownTime();
					} else {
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

	private void initDownTime() {
		// Stops any earlier task before building a new one, so only one countdown drives these
		// views.
		if (downTimeAsyncTack != null) {
			downTimeAsyncTack.stopDownTime();
		}
		downTimeAsyncTack = new DownTimeAsyncTask();
		downTimeAsyncTack.setCountDown(true);
		downTimeAsyncTack.setOnDownTimeListener(this);
		downTimeAsyncTack.setDownTime(DownTimeAsyncTask.downtime_Total);
		downTimeAsyncTack.execute();
	}

	@Override
	public void onDownTimeStart(int downTime) {
		LogUtil.d(TAG, "Start :" + downTime);
		// Shows downtime_Total rather than the downTime argument passed in.
		tvDowntime.setText(DownTimeAsyncTask.downtime_Total + "s");
		tvDowntime.setVisibility(View.VISIBLE);
		tvRepeat.setVisibility(View.VISIBLE);
		tvRepeatRed.setVisibility(View.GONE);

	}

	@Override
	public void onDownTimeLing(int downTime) {
		LogUtil.d(TAG, "onDownTimeLing :" + downTime);
		tvDowntime.setVisibility(View.VISIBLE);
		tvDowntime.setText(downTime + "s");
		tvRepeat.setVisibility(View.VISIBLE);
		tvRepeatRed.setVisibility(View.GONE);
	}

	@Override
	public void onDownTimeFinish() {
		LogUtil.d(TAG, "onDownTimeFinish ");
		// On finish, the countdown and its label are hidden and tvRepeatRed is shown; it is the
		// only view here that triggers sendAuthCode.
		tvDowntime.setVisibility(View.GONE);
		tvRepeat.setVisibility(View.GONE);
		tvRepeatRed.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the running countdown together with the page.
		if (downTimeAsyncTack != null) {
			downTimeAsyncTack.stopDownTime();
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
	 * There is one watcher per box, and editText records which box it belongs to.
	 * beforeTextChanged snapshots all four boxes so afterTextChanged can tell a box that was just
	 * emptied from one that was always empty.
	 */
	private class MyTexWacth implements TextWatcher {

		private EditText editText;
		private String beforecode1, beforecode2, beforecode3, beforecode4;

		public MyTexWacth(EditText editText) {
			this.editText = editText;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforecode1 = etAuthcode01.getText().toString().trim();
			beforecode2 = etAuthcode02.getText().toString().trim();
			beforecode3 = etAuthcode03.getText().toString().trim();
			beforecode4 = etAuthcode04.getText().toString().trim();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String code1 = etAuthcode01.getText().toString().trim();
			String code2 = etAuthcode02.getText().toString().trim();
			String code3 = etAuthcode03.getText().toString().trim();
			String code4 = etAuthcode04.getText().toString().trim();
			// Trace: box 3 holds "5" and the user deletes it, so beforecode3 is "5" and code3 is
			// empty, and focus moves back to box 2. Typing "7" into box 3 instead moves focus to
			// box 4. Box 1 has no earlier box, so emptying it moves nothing.
			if (etAuthcode01 == editText) {
				if (StringUtils.notNull(code1)) {
					etAuthcode02.requestFocus();
				}
			} else if (etAuthcode02 == editText) {
				if (StringUtils.notNull(code2)) {
					etAuthcode03.requestFocus();
				} else {
					if (StringUtils.notNull(beforecode2)) {
						etAuthcode01.requestFocus();
					}
				}
			} else if (etAuthcode03 == editText) {
				if (StringUtils.notNull(code3)) {
					etAuthcode04.requestFocus();
				} else {
					if (StringUtils.notNull(beforecode3)) {
						etAuthcode02.requestFocus();
					}
				}
			} else if (etAuthcode04 == editText) {
				if (StringUtils.notNull(code4)) {
					// A non-numeric character in any box shows toast_Error and stays on this page;
					// the boxes are not cleared.
					if (StringUtils.isNumeric(code1) && StringUtils.isNumeric(code2)
							&& StringUtils.isNumeric(code3)
							&& StringUtils.isNumeric(code4)) {
						// 输入的验证码带到下一步，由服务器校验
						String textCode = code1 + code2 + code3 + code4;
						LogUtil.i(TAG, "auth code entered");
						authCode = textCode;
						goToNextActivity();
					} else {
						ToastUtil.showToast_Short(toast_Error);
					}
				} else {
					if (StringUtils.notNull(beforecode4)) {
						etAuthcode03.requestFocus();
					}
				}
			}
		}

		private void goToNextActivity() {

			Intent intent = null;
			if ("Intent_Source_ForgetPwd".equals(sourceActivity)) {
				// 从忘记密码跳转过来
				intent = new Intent(getApplication(),
						SettingNewPwdActivity.class);
				intent.putExtra("Intent_Phone", phone);
				intent.putExtra("Intent_Authcode", authCode);
				intent.putExtra("Intent_Source_Authcode",
						"Intent_Source_ForgetPwd");

				// The forgot-password path also sends a broadcast with action
				// LoginActivity.action_login_finish, and the registration path sends
				// "register_finish". The change-password path sends none.
				sendBroadcast(new Intent()
						.setAction(LoginActivity.action_login_finish));
			} else if ("Intent_Source_SettingPwd".equals(sourceActivity)) {
				// 从修改密码页面跳转过来
				intent = new Intent(getApplication(),
						SettingNewPwdActivity.class);
				intent.putExtra("Intent_Phone", phone);
				intent.putExtra("Intent_Authcode", authCode);
				intent.putExtra("Intent_Source_Authcode",
						"Intent_Source_SettingPwd");

			} else {
				// 从注册页跳转过来
				intent = new Intent(getApplication(),
						SelectGradeActivity.class);
				intent.putExtra("Intent_Phone", phone);
				intent.putExtra("Intent_Authcode", authCode);

				// Passes the Intent_Search_From_SearchActivity flag on to SelectGradeActivity only
				// when the incoming Intent set it to true.
				if (getIntent() != null
						&& getIntent().getBooleanExtra(
								SearchResultsActivity.Intent_Search_From_SearchActivity, false)) {
					intent.putExtra(SearchResultsActivity.Intent_Search_From_SearchActivity, true);
				}

				sendBroadcast(new Intent()
						.setAction("register_finish"));

			}

			// Every branch assigns intent, so startActivity always gets a target; finish then
			// removes this page from the back stack.
			startActivity(intent);
			finish();

		}

	}

}
