/*
 * Lists the teachers the signed-in user follows in a pull-to-refresh list, or shows a login prompt
 * when no uid is stored. As on the trade-record screen, findView runs on create and on each
 * resume, and for a signed-in user it calls initDatas, which sets no_data_flag and requests page 1
 * through MyTeacherTask. onResponse and onError end the pull indicator. The flag decides whether
 * an empty answer swaps the list for the empty view, while page is reset by a refresh, raised by a
 * load-more and rolled back on failure.
 */
package com.dranetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.adapter.MyTeacherAdapter;
import com.dranetra.application.YGTApplication;
import com.dranetra.enuml.DisplayMode;
import com.dranetra.listener.OnPullRefreshResponseListener;
import com.dranetra.model.MyTeacherModel;
import com.dranetra.tasks.MyTeacherTask;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

import java.util.List;

public class MyTeacherActivity extends ActivityFrame implements
		OnPullRefreshResponseListener, OnRefreshListener2<ListView>,
		OnLastItemVisibleListener {

	private PullToRefreshListView lv_activity_my_teacher;
	private LinearLayout ll_no_data;
	private TextView tv_activity_my_teacher_no_data;
	private RelativeLayout ll_no_login;
	private TextView tv_activity_myquestion_no_login;
	private Button bt_login;
	private View rootView;
	private MyTeacherTask task;
	private MyTeacherAdapter adapter;
	/**
	 * Set by initDatas and cleared by a pull-up. While set, an empty or null response switches to
	 * the empty view.
	 */
	private boolean no_data_flag = false;
	/**
	 * Page number for the next request. loadData sets it to 1 on refresh or adds one on load-more,
	 * and onError lowers it after a failure past page 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();

	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void configTitle() {
		tvTitle.setText(R.string.str_my_teacher);
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}

	/**
	 * Stops adapter video playback before the activity leaves the foreground. The adapter exists
	 * only once a non-null response has arrived.
	 */
	@Override
	protected void onPause() {
		if (adapter != null) {
			adapter.stopVideo();
		}
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Only the login button is handled here; it opens LoginActivity without finishing. Every
	 * click, including this one, is then passed to ActivityFrame.onClick.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_login:
			Intent i = new Intent();
			i.setClass(this, LoginActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	void initViews() {
		rootView = getLayoutInflater().inflate(R.layout.activity_my_teacher,
				null);
		findView(rootView);
	}

	/**
	 * Chooses the teacher list or the login prompt by whether a uid is stored. Nothing is bound
	 * when rootView is null, but configTitle still runs.
	 */
	public void findView(View rootView) {

		if (rootView != null) {
			setRootView(rootView);
			lv_activity_my_teacher = (PullToRefreshListView) rootView
					.findViewById(R.id.lv_activity_my_teacher);

			ll_no_data = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
			ll_no_login = (RelativeLayout) rootView
					.findViewById(R.id.ll_no_login);
			bt_login = (Button) rootView.findViewById(R.id.bt_login);

			tv_activity_myquestion_no_login = (TextView) rootView
					.findViewById(R.id.tv_activity_myquestion_no_login);

			configTitle();

			if (StringUtils.notNull(SpUtil
					.getStringValueFromSP("uid"))) {

				ll_no_login.setVisibility(View.GONE);
				ll_no_data.setVisibility(View.GONE);
				lv_activity_my_teacher.setVisibility(View.VISIBLE);
				initDatas();

			} else {
				lv_activity_my_teacher.setVisibility(View.GONE);
				tv_activity_myquestion_no_login.setText("登录后才能关注老师哦！");
				ll_no_login.setVisibility(View.VISIBLE);
				ll_no_data.setVisibility(View.GONE);
				// The login button gets its listener only in the signed-out branch, the only case
				// where it is shown.
				bt_login.setOnClickListener(this);
			}
		}
		configTitle();

	}

	@Override
	void initDatas() {
		no_data_flag = true;
		loadData(DisplayMode.refresh);
	}

	/**
	 * Shows only the empty view, hiding both the list and the login prompt. Each view is
	 * null-checked, since this can run from onResponse.
	 */
	public void setUI_no_data() {

		if (lv_activity_my_teacher != null) {
			lv_activity_my_teacher.setVisibility(View.GONE);
		}
		if (ll_no_login != null) {
			ll_no_login.setVisibility(View.GONE);
		}
		if (ll_no_data != null) {

			ll_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLastItemVisible() {
		// Shows a short toast whenever the last list row comes into view.
		ToastUtil.showToast_Short("已经到底部了");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// no_data_flag is left as it is here. After a pull-up has cleared it, an empty refresh
		// keeps the list instead of showing the empty view.
		loadData(DisplayMode.refresh);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.i(TAG, " loaddata" + refreshView.isRefreshing());
		no_data_flag = false;
		loadData(DisplayMode.loadData);
	}

	/**
	 * The task URL is given to the constructor, while the listener is attached only when a token
	 * exists. Example: after initDatas page is 1, and each pull-up asks for the next page of 10.
	 */
	public void loadData(DisplayMode displayMode) {
		task = new MyTeacherTask("http://203.0.113.10/student/followteacherlist");
		task.setCount(10);

		if (DisplayMode.refresh == displayMode) {
			page = 1;
		} else if (DisplayMode.loadData == displayMode) {
			page++;
		}
		task.setPage(page);
		task.setdisplayMode(displayMode);

		if (StringUtils.notNull(YGTApplication.getInstance().getToken())) {
			task.setOnQusetionListResponseListener(this);
			task.request();
			LogUtil.i(TAG, "request");
		} else {
			// 获取token失败弹窗提示
			ResponseUtil.responseToast_Error();
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if (rootView != null) {
			findView(rootView);
		}

		super.onResume();
	}

	/**
	 * Example: right after initDatas an empty or null list shows the empty view. After a pull-up
	 * clears the flag, a null list just returns, and an empty list goes to the adapter and sets
	 * pull-down-only mode.
	 */
	@Override
	public <T> void onResponse(List<T> responseDatas, DisplayMode displayMode) {
		if (lv_activity_my_teacher != null) {
			lv_activity_my_teacher.onRefreshComplete();
		}

		if (no_data_flag
				&& (responseDatas == null || responseDatas.size() == 0)) {
			setUI_no_data();
		} else {
			if (responseDatas == null) {
				return;
			} else {
				List<MyTeacherModel> datas = (List<MyTeacherModel>) responseDatas;

				if (DisplayMode.refresh == displayMode) {
					if (adapter == null) {
						if (datas != null) {
							adapter = new MyTeacherAdapter(this, datas);
							lv_activity_my_teacher.setAdapter(adapter);
						}
					} else {
						adapter.refresh(datas);
					}
				} else if (DisplayMode.loadData == displayMode) {
					if (adapter == null) {
						if (datas != null) {
							adapter = new MyTeacherAdapter(this, datas);
							lv_activity_my_teacher.setAdapter(adapter);
						}
					} else {
						adapter.loadData(datas);
					}
				}

				// Pull-up is offered only when this response held a full page of 10 records.
				if (datas != null && datas.size() >= 10) {
					lv_activity_my_teacher.setMode(Mode.BOTH);
				} else {
					lv_activity_my_teacher.setMode(Mode.PULL_FROM_START);
				}
			}
		}

	}

	@Override
	public void onError(Exception e) {
		e.printStackTrace();
		// Stops the pull indicator. A failed load-more rolls page back, so the next one asks again.
		if (page > 1) {
			page -= 1;
		}
		lv_activity_my_teacher.onRefreshComplete();
	}
}
