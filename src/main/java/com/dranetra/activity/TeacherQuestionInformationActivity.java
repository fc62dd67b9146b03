package com.dranetra.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;

public class TeacherQuestionInformationActivity extends ActivityFrame {

	private PullToRefreshListView pullToRefresh;
	private ImageView iv_item_teaccher_pic;
	private ImageView iv_item_my_teaccher_play;
	private ImageView iv_item_my_teaccher_star1;
	private ImageView iv_item_my_teaccher_star2;
	private ImageView iv_item_my_teaccher_star3;
	private ImageView iv_item_my_teaccher_star4;
	private ImageView iv_item_my_teaccher_star5;
	private TextView tv_item_my_teaccher_name;
	private TextView tv_item_my_teaccher_grade_subject;
	private TextView tv_item_my_teaccher_information;
	private TextView tv_fan_value;
	private RelativeLayout rl_activtiy_teacher_information_follow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	void initViews() {
		View rootView = getLayoutInflater().inflate(
				R.layout.activity_teacher_question_information, null);
		if (rootView != null) {
			setRootView(rootView);
			findViewById(rootView);
			configTitle();
			setListener();
			requestData();

		}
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

	private void requestData() {

	}

	private void setListener() {
		iv_item_my_teaccher_play.setOnClickListener(this);
		rl_activtiy_teacher_information_follow.setOnClickListener(this);

	}

	@Override
	void initDatas() {

	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void configTitle() {

	}

	private void findViewById(View rootView) {
		iv_item_teaccher_pic = (ImageView) rootView
				.findViewById(R.id.iv_item_teaccher_pic);
		iv_item_my_teaccher_play = (ImageView) rootView
				.findViewById(R.id.iv_item_my_teaccher_play);
		iv_item_my_teaccher_star1 = (ImageView) rootView
				.findViewById(R.id.iv_item_my_teaccher_star1);
		iv_item_my_teaccher_star2 = (ImageView) rootView
				.findViewById(R.id.iv_item_my_teaccher_star2);
		iv_item_my_teaccher_star3 = (ImageView) rootView
				.findViewById(R.id.iv_item_my_teaccher_star3);
		iv_item_my_teaccher_star4 = (ImageView) rootView
				.findViewById(R.id.iv_item_my_teaccher_star4);
		iv_item_my_teaccher_star5 = (ImageView) rootView
				.findViewById(R.id.iv_item_my_teaccher_star5);
		tv_item_my_teaccher_name = (TextView) rootView
				.findViewById(R.id.tv_item_my_teaccher_name);
		tv_item_my_teaccher_grade_subject = (TextView) rootView
				.findViewById(R.id.tv_item_my_teaccher_grade_subject);
		tv_item_my_teaccher_information = (TextView) rootView
				.findViewById(R.id.tv_item_my_teaccher_information);
		tv_fan_value = (TextView) rootView.findViewById(R.id.tv_fan_value);
		rl_activtiy_teacher_information_follow = (RelativeLayout) rootView
				.findViewById(R.id.rl_activtiy_teacher_information_follow);
		pullToRefresh = (PullToRefreshListView) rootView
				.findViewById(R.id.pullToRefresh);

	}

}
