/*
 * Last step of registration, where a tap on a grade both highlights it and submits the
 * registration at once. Each tap first resets all seven grade views, then highlights the tapped
 * one and stores its numeric id in currentGrade. It then calls register, which checks the phone
 * and auth code read from the intent and sends RegistTask behind a progress dialog. The back
 * button finishes without registering.
 */
package com.dranetra.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.tasks.RegistTask;
import com.dranetra.utils.DialogUtils;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

// 选择年级
public class SelectGradeActivity extends ActivityFrame {

	// TextViews
	private TextView tvGradeChuyi;
	private TextView tvGradeChuer;
	private TextView tvGradeChusan;
	private TextView tvGradeGaoyi;
	private TextView tvGradeGaoer;
	private TextView tvGradeGaosan;
	private TextView tv_xiaoxue;

	// 当前选中年级标识符
	private int currentGrade;
	// 小学 初一 初二 初三 高一 高二 高三 对应的年级标识符
	private int xiaoxue = 7;
	/**
	 * Ids are sent as decimal strings: 7 for the primary option, 13 to 18 for the six secondary
	 * grades. currentGrade stays 0 until a tap, and register treats 0 as no selection.
	 */
	private int chuyi = 13;
	private int chuer = 14;
	private int chusan = 15;
	private int gaoyi = 16;
	private int gaoer = 17;
	private int gaosan = 18;

	// Intent传过来的电话号码、验证码
	private String phone;
	/**
	 * Both are read from intent extras in initDatas and stay null if the sender left them out.
	 */
	private String authCode;
	private String toast_Regist_Error = "注册失败";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before setListener because findViews assigns the fields that
		// setListener dereferences.
		initViews();
		initDatas();
		setListener();
	}

	private void setListener() {
		btLeft.setOnClickListener(this);
		tv_xiaoxue.setOnClickListener(this);
		tvGradeChuyi.setOnClickListener(this);
		tvGradeChuer.setOnClickListener(this);
		tvGradeChusan.setOnClickListener(this);
		tvGradeGaoyi.setOnClickListener(this);
		tvGradeGaoer.setOnClickListener(this);
		tvGradeGaosan.setOnClickListener(this);
	}

	@Override
	public void handleMessage(Message msg) {
	}

	/**
	 ** 友盟统计 onPause传入Context下面俩都要传入Context参数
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

	@Override
	public void configTitle() {
		tvTitle.setText(getString(R.string.sele_grade_title));
		titleDevier.setVisibility(View.INVISIBLE);
		// INVISIBLE hides the right button but keeps its space in the title layout.
		btRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, including back. An id that matches no case leaves currentGrade at
		// its previous value and still falls through to register.
		clearSelected();
		switch (v.getId()) {
		case R.id.tv_xiaoxue:
			currentGrade = xiaoxue;
			tv_xiaoxue.setBackgroundResource(R.drawable.sele_grade_xiaoxue_pre);
			tv_xiaoxue.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.tv_grade_chuyi:
			currentGrade = chuyi;
			tvGradeChuyi
					.setBackgroundResource(R.drawable.sele_grade_chuzhong_pre);
			tvGradeChuyi.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.tv_grade_chuer:
			currentGrade = chuer;
			tvGradeChuer
					.setBackgroundResource(R.drawable.sele_grade_chuzhong_pre);
			tvGradeChuer.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.tv_grade_chusan:
			currentGrade = chusan;
			tvGradeChusan
					.setBackgroundResource(R.drawable.sele_grade_chuzhong_pre);
			tvGradeChusan.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.tv_grade_gaoyi:
			currentGrade = gaoyi;
			tvGradeGaoyi
					.setBackgroundResource(R.drawable.sele_grade_gaozhong_pre);
			tvGradeGaoyi.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.tv_grade_gaoer:
			currentGrade = gaoer;
			tvGradeGaoer
					.setBackgroundResource(R.drawable.sele_grade_gaozhong_pre);
			tvGradeGaoer.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.tv_grade_gaosan:
			currentGrade = gaosan;
			tvGradeGaosan
					.setBackgroundResource(R.drawable.sele_grade_gaozhong_pre);
			tvGradeGaosan.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.bt_left:
			finish();
			// 返回时不再注册
			return;
		default:
			break;
		}
		// There is no confirmation step. Each grade tap builds and sends a new RegistTask, so two
		// taps send two requests.
		register();
	}

	private void clearSelected() {
		// Restores the unselected selector backgrounds and colours; the "_pre" drawables set in
		// onClick mark the chosen grade.
		tv_xiaoxue.setBackgroundResource(R.drawable.sele_grade_xiaoxue_selector);
		tvGradeChuyi
				.setBackgroundResource(R.drawable.sele_grade_chuzhong_selector);
		tvGradeChuer
				.setBackgroundResource(R.drawable.sele_grade_chuzhong_selector);
		tvGradeChusan
				.setBackgroundResource(R.drawable.sele_grade_chuzhong_selector);
		tvGradeGaoyi
				.setBackgroundResource(R.drawable.sele_grade_gaozhong_selector);
		tvGradeGaoer
				.setBackgroundResource(R.drawable.sele_grade_gaozhong_selector);
		tvGradeGaosan
				.setBackgroundResource(R.drawable.sele_grade_gaozhong_selector);
		tv_xiaoxue.setTextColor(getResources().getColor(R.color.tv_color6));
		tvGradeChuyi.setTextColor(getResources().getColor(
				R.color.sele_grade_tv_chuzhong));
		tvGradeChuer.setTextColor(getResources().getColor(
				R.color.sele_grade_tv_chuzhong));
		tvGradeChusan.setTextColor(getResources().getColor(
				R.color.sele_grade_tv_chuzhong));
		tvGradeGaoyi.setTextColor(getResources().getColor(
				R.color.sele_grade_tv_gaozhong));
		tvGradeGaoer.setTextColor(getResources().getColor(
				R.color.sele_grade_tv_gaozhong));
		tvGradeGaosan.setTextColor(getResources().getColor(
				R.color.sele_grade_tv_gaozhong));
	}

	// 确认注册
	private void register() {
		// 如果手机号、验证码、年级 任一一项为空 提示注册失败
		if (StringUtils.isNull(phone) || StringUtils.isNull(authCode)
				|| currentGrade == 0) {
			// The same toast covers a missing phone, a missing auth code and no grade, so the user
			// cannot tell which one failed.
			ToastUtil.showToast_Short(toast_Regist_Error);
		} else {
			RegistTask registTask = new RegistTask(this);
			registTask.setAuthCode(authCode);
			registTask.setPhone(phone);
			// For example, a tap on gaoyi sends "16".
			registTask.setGrade(currentGrade + "");

			if (getIntent() != null
					&& getIntent().getBooleanExtra(
							SearchResultsActivity.Intent_Search_From_SearchActivity, false)) {
				// The search-origin flag is passed on to the task as setShowXuedou.
				registTask.setShowXuedou(true);
			}

			// 提示正在注册
			DialogUtils.getInstance().showProgressDialog(this);
			DialogUtils.getInstance().setMessage("注册中...");
			registTask.request();
		}
	}

	@Override
	void initViews() {
		View root = getLayoutInflater().inflate(R.layout.activity_select_grade,
				null);
		setRootView(root);
		findViews(root);
		configTitle();
	}

	private void findViews(View root) {
		tvGradeChuyi = (TextView) root.findViewById(R.id.tv_grade_chuyi);
		tvGradeChuer = (TextView) root.findViewById(R.id.tv_grade_chuer);
		tvGradeChusan = (TextView) root.findViewById(R.id.tv_grade_chusan);
		tvGradeGaoyi = (TextView) root.findViewById(R.id.tv_grade_gaoyi);
		tvGradeGaoer = (TextView) root.findViewById(R.id.tv_grade_gaoer);
		tvGradeGaosan = (TextView) root.findViewById(R.id.tv_grade_gaosan);
		tv_xiaoxue = (TextView) root.findViewById(R.id.tv_xiaoxue);
	}

	@Override
	void initDatas() {
		if (getIntent() != null) {
			// These keys must match the ones used by the activity that starts this screen.
			phone = getIntent().getStringExtra("Intent_Phone");
			authCode = getIntent().getStringExtra("Intent_Authcode");
		}
	}
}
