/*
 * Provides the common screen shell. onCreate sets the activity_frame layout with its title bar,
 * looks up the title views and creates a Handler. After that, a subclass's initViews places its
 * own layout in the content container through setRootView and fills the title in configTitle.
 * Subclasses must call super.onCreate before touching btLeft, tvTitle, btRight or titleDevier,
 * because those fields stay null until findViews runs. Messages posted to mHandler are passed to
 * the subclass's handleMessage.
 */
package com.dranetra.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetra.R;

public abstract class ActivityFrame extends BaseActivity implements
		View.OnClickListener {

	/** 返回 */
	protected ImageView btLeft;
	/** 标题 */
	protected TextView tvTitle;
	/** 标题栏右侧按钮 */
	protected TextView btRight;

	public Handler mHandler;
	/** 标题下面的分割线 */
	protected View titleDevier;
	protected ImageView iv_right;

	protected RelativeLayout activity_frame;

	/**
	 * 填充view
	 */
	abstract void initViews();

	/**
	 * 处理 Handler 收到的消息
	 * 
	 * @param msg
	 */
	abstract public void handleMessage(Message msg);

	/**
	 * 配置标题
	 */
	abstract public void configTitle();

	abstract void initDatas();

	protected LinearLayout rightLayout;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);
		initBase();
	}

	/**
	 * 初始化
	 */
	private void initBase() {
		findViews();
		initHandler();
	}

	/**
	 * 禁用btLeft
	 */
	public void disableBtLeft() {
		btLeft.setVisibility(View.INVISIBLE);

	}

	public RelativeLayout getActivityFrame() {
		return activity_frame;
	}

	/**
	 * 查找控件
	 */
	private void findViews() {
		btLeft = (ImageView) findViewById(R.id.bt_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btRight = (TextView) findViewById(R.id.bt_right);
		titleDevier = findViewById(R.id.title_devier);
		iv_right = (ImageView) findViewById(R.id.iv_right);

		// 页面内容视图的父容器
		activity_frame = (RelativeLayout) findViewById(R.id.activity_frame);
		// The activity listens for clicks on the back image and iv_right, but only bt_left is
		// handled here. Subclasses that override onClick keep back navigation only by calling
		// super.onClick or handling bt_left themselves.
		btLeft.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		rightLayout = (LinearLayout) findViewById(R.id.right_layout);
	}

	public void setPageTitle(String titleName) {
		tvTitle.setText(titleName);
	}

	protected void setRootView(View view) {
		// Clearing first means a second call replaces the previous content instead of stacking on
		// it; the new view is stretched to fill the container.
		activity_frame.removeAllViews();
		RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(rlLayoutParams);
		activity_frame.addView(view);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:

			finish();
			break;

		default:
			break;
		}

	}

	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * 初始化 Handler
	 */
	private void initHandler() {
		// Created without a Looper argument, so it binds to the thread running onCreate, the main
		// thread, and messages are handled there.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				ActivityFrame.this.handleMessage(msg);
				super.handleMessage(msg);
			}
		};
	}

}
