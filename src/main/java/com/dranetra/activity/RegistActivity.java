/*
 * First step of registration, where the user enters a phone number. A TextWatcher checks every
 * edit; once the text passes RegisterUtil.checkPhone it shows the arrow, and while
 * isFirstGoTo_AuthcodeActivity is true it also starts CheckRegistTask right away. Tapping the
 * arrow starts the same check, guarded only by the length limit. After onActivityResult runs, the
 * automatic check stops and only arrow taps send requests. A receiver for "register_finish" is
 * registered in onCreate to close this screen and is unregistered in onDestroy.
 */
package com.dranetra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.tasks.CheckRegistTask;
import com.dranetra.utils.CommonUtil;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.RegisterUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

// 注册第一步：输入电话号码界面
public class RegistActivity extends ActivityFrame {

	// Views
	private ImageView iv_arrow;
	private EditText et_phone;

	// 其他参数
	protected static final String TAG = "RegistActivity";
	/**
	 * Stays true until onActivityResult clears it. While it is true, any edit that leaves a valid
	 * number calls checkRegist without a tap.
	 */
	private boolean isFirstGoTo_AuthcodeActivity = true;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that registerFinishReceiver
	 * registered.
	 */
	private FinishMyselfReceiver receiver;

	// 电话号码的最大值
	private int phoneMaxLenght = 11;
	/**
	 * The text is fixed, so changing phoneMaxLenght does not change the message the user sees.
	 */
	private String toastMaxLenght = "电话号码不能超过11位";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Exceptions from view setup or receiver registration are swallowed, so a failure leaves
		// the screen partly built rather than crashing it.
		try {
			// 1.初始化界面
			initViews();
			// 2.注册广播 用于finish掉自己
			registerFinishReceiver();
		} catch (Exception e) {
		}

	}

	// 注册broadcastReceiver，收到注册结束的广播后finish掉自己
	private void registerFinishReceiver() {
		receiver = new FinishMyselfReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("register_finish");
		// Priority only affects ordered broadcasts; a normal broadcast reaches every receiver
		// regardless.
		filter.setPriority(2000);
		registerReceiver(receiver, filter);
	}

	/**
	 ** 友盟统计 onPause传入Context下面俩都要传入Context参数
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// 友盟统计
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	void initViews() {
		View root = getLayoutInflater().inflate(R.layout.activity_regist, null);
		setRootView(root);
		// findViews must run before setListener, which dereferences iv_arrow.
		findViews(root);
		configTitle();
		setListener();
		initDatas();
	}

	private void setListener() {
		// btLeft and btRight are the title buttons inherited from ActivityFrame; all three clicks
		// go to onClick.
		btLeft.setOnClickListener(this);
		iv_arrow.setOnClickListener(this);
		btRight.setOnClickListener(this);
	}

	@Override
	void initDatas() {
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void configTitle() {
		tvTitle.setText(getString(R.string.register_title));
		btRight.setVisibility(View.VISIBLE);
		btRight.setText(getResources().getText(R.string.login_title));
		titleDevier.setVisibility(View.VISIBLE);
	}

	private void findViews(View root) {
		iv_arrow = (ImageView) root.findViewById(R.id.iv_arrow);
		et_phone = (EditText) root.findViewById(R.id.et_phone);
		// Because the watcher is attached here, every change to the field runs afterTextChanged,
		// including changes made by code.
		et_phone.addTextChangedListener(new MyTexWacth());
	}

	/**
	 * 请求网络检测手机号码是否已经注册
	 */
	public void checkRegist() {
		String phone = et_phone.getText().toString().trim();
		CheckRegistTask checkRegistTask = new CheckRegistTask(this);
		checkRegistTask.setPhone(phone);

		// Forwards the search-origin flag to the task; a missing extra reads as false.
		if (getIntent() != null
				&& getIntent().getBooleanExtra(
						SearchResultsActivity.Intent_Search_From_SearchActivity, false)) {
			checkRegistTask.setFromSearchActivity(true);
		}

		checkRegistTask.request();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击左上角
		case R.id.bt_left:
			finish();
			break;
		// 点击登录
		case R.id.bt_right:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// Finishes after launching login so that pressing back from login does not return
			// here.
			finish();
			break;
		// 点击电话箭头
		case R.id.iv_arrow:
			String phone = et_phone.getText().toString().trim();

			// A 12-character entry shows the toast and sends nothing. An empty entry skips the
			// toast and still reaches checkRegist. Format is not checked here, because the arrow
			// is only visible after checkPhone has passed.
			if (StringUtils.notNull(phone) && phone.length() > phoneMaxLenght) {
				ToastUtil.showToast_Short(toastMaxLenght);
			} else {
				checkRegist();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent intent) {
		super.onActivityResult(arg0, arg1, intent);

		if (et_phone != null) {
			// 获取焦点，弹出键盘
			et_phone.requestFocus();
			CommonUtil.showSoftWindow(et_phone);
		}
		// Any returning result disables the per-keystroke check, so from then on the user must tap
		// the arrow to check again.
		isFirstGoTo_AuthcodeActivity = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is still null if onCreate failed before registerFinishReceiver assigned it.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

	}

	// 广播：接收注册结束的广播-》finish掉自己
	public class FinishMyselfReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			LogUtil.i(TAG, "finish自己");

			try {
				// This is the outer activity's finish, reached through the inner-class reference.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class MyTexWacth implements TextWatcher {

		private String phone;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			phone = et_phone.getText().toString().trim();

			// Past 11 characters, each further keystroke toasts again, and the arrow keeps
			// whatever visibility it had before.
			if (StringUtils.notNull(phone) && phone.length() > phoneMaxLenght) {
				ToastUtil.showToast_Short(toastMaxLenght);
			}

			// 如果输入的是正确的手机号 显示箭头，首次则直接检测注册
			else if (RegisterUtil.checkPhone(phone)) {
				iv_arrow.setVisibility(View.VISIBLE);
				// While the flag is true, this fires on every edit that still leaves a valid
				// number, not just the first one.
				if (isFirstGoTo_AuthcodeActivity) {
					checkRegist();
				}
			}

			else {
				iv_arrow.setVisibility(View.GONE);
			}
		}
	}
}
