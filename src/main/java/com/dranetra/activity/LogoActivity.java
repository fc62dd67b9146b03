/*
 * Splash screen that chooses where to go from the "first" flag in shared preferences. On the first
 * launch it goes straight to WelcomeActivity and clears the flag; on later launches it opens
 * HomeActivity after 2000 ms. Navigation goes through _handler so that the delayed case can be
 * cancelled in onDestroy.
 */
package com.dranetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.utils.SpUtil;

public class LogoActivity extends BaseActivity {
	public final static int GO_HOME_PAGE = 100;
	public final static int GO_WELCOME_PAGE = 200;
	boolean isFirstOpenApp = true;
	Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME_PAGE:
				Intent i = new Intent(LogoActivity.this, HomeActivity.class);
				startActivity(i);
				finish();
				break;
			case GO_WELCOME_PAGE:
				Intent j = new Intent(LogoActivity.this, WelcomeActivity.class);
				startActivity(j);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);

		// The flag defaults to true when the key is absent, so a fresh install counts as a first
		// launch; writing false right after scheduling sends every later launch down the home
		// branch.
		isFirstOpenApp = SpUtil.getBooleanValueFromSP("first", true);
		if (isFirstOpenApp) {
			_handler.sendMessage(_handler.obtainMessage(GO_WELCOME_PAGE));
			SpUtil.setBooleanDataIntoSP("first", false);
		} else {
			_handler.sendMessageDelayed(_handler.obtainMessage(GO_HOME_PAGE),
					2000);
		}
	}

	/**
	 * -----------------友盟统计--------------------
	 */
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

	// 闪屏时按返回离开，不再延时打开首页
	@Override
	protected void onDestroy() {
		// Only the delayed home message needs removing, because GO_WELCOME_PAGE is sent with no
		// delay.
		_handler.removeMessages(GO_HOME_PAGE);
		super.onDestroy();
	}

}
