/*
 * Shows the about page inside the shared ActivityFrame shell. onCreate lets the frame build its
 * title bar, then initViews inflates activity_about into the frame's content area. It also wires
 * two rows to open ActivityWebView, passing a page title and a url extra.
 */
package com.dranetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;

public class AboutActivity extends ActivityFrame {

	private LinearLayout ll_second;
	private LinearLayout ll_third;

	private TextView tv_version_value;
	private TextView tv_qq_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	void initViews() {
		View rootView = getLayoutInflater().inflate(R.layout.activity_about,
				null);
		ll_second = (LinearLayout) rootView.findViewById(R.id.ll_second);
		ll_second.setOnClickListener(this);
		ll_third = (LinearLayout) rootView.findViewById(R.id.ll_third);
		ll_third.setOnClickListener(this);
		if (rootView != null) {
			setRootView(rootView);
			findViewById(rootView);
			configTitle();
		}
	}

	@Override
	public void onClick(View v) {
		// Each row starts ActivityWebView with the extras "url" and "PAGE_TITLE"; both intents
		// differ only in those two values.
		if (v == ll_third) {
			Intent i = new Intent();
			i.setClass(this, ActivityWebView.class);
			i.putExtra("url", "http://203.0.113.25/h5/studentagree");
			i.putExtra("PAGE_TITLE", "用户协议");
			startActivity(i);
		} else if (v == ll_second) {
			Intent intent = new Intent();
			intent.setClass(this, ActivityWebView.class);
			intent.putExtra("PAGE_TITLE", "示例应用官网");
			intent.putExtra("url", "http://www.app-site.example");
			startActivity(intent);
		}
		// Forwarding to ActivityFrame.onClick makes the back button (bt_left) finish this page,
		// since that view also uses this activity as its listener.
		super.onClick(v);
	}

	@Override
	public void handleMessage(Message msg) {

	}

	/**
	 * Only looks up the version and tv_qq_value text views; nothing in this class sets their text.
	 */
	public void findViewById(View rootView) {
		tv_version_value = (TextView) rootView
				.findViewById(R.id.tv_version_value);
		tv_qq_value = (TextView) rootView.findViewById(R.id.tv_qq_value);

	}

	@Override
	void initDatas() {

	}

	@Override
	public void configTitle() {
		tvTitle.setText(getString(R.string.about));
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onResume() {
		// The MobclickAgent calls are paired: onResume reports before super, and onPause reports
		// after super.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
