/*
 * Shows the signed-in user's trade records in a pull-to-refresh list, with a credit count and a
 * recharge button, or a login prompt when no uid is stored. findView runs from onCreate and again
 * on every resume, so the visibility switch, title, listeners and a page-1 load are repeated each
 * time the screen comes back. loadData builds a TradeRecordTask for a page of 10 records with this
 * activity as its listener, and onResponse or onError then ends the pull indicator. The page field
 * is shared state: a refresh resets it to 1, a load-more raises it before the request, and a
 * failure rolls it back.
 */
package com.dranetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.dranetra.adapter.MyStudyBeanAdapter;
import com.dranetra.application.YGTApplication;
import com.dranetra.enuml.DisplayMode;
import com.dranetra.listener.OnPullRefreshResponseListener;
import com.dranetra.model.TradeRecordModel;
import com.dranetra.tasks.TradeRecordTask;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.PullToRefreshUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;

import java.util.List;

public class MyStudyBeanActivity extends ActivityFrame implements
		OnPullRefreshResponseListener, OnRefreshListener2<ListView>,
		OnLastItemVisibleListener {

	private Button bt_my_study_bean_recharge;
	private TextView tv_my_study_bean_count;
	private TradeRecordTask task;
	private PullToRefreshListView lv_ll_my_study_bean_business_record_list;
	private LinearLayout ll_no_data;
	private MyStudyBeanAdapter adapter;
	/**
	 * Page number sent with the next request. loadData sets it to 1 on refresh or adds one on
	 * load-more, and onError takes one back after a failure past page 1.
	 */
	private int page;
	/**
	 * Balance text written into the count view by onResponse. Only setCredit assigns it, and while
	 * StringUtils.notNull rejects it the view keeps its earlier text.
	 */
	private String credit;
	private RelativeLayout rl_my_study_bean_login;
	private Button bt_login;
	private TextView tv_activity_myquestion_no_login;
	private TextView tv_activity_no_login_wenzi_first;
	private TextView tv_activity_no_login_wenzi_second;
	private View rootView;

	/**
	 * Intent extra key read in onCreate. When its value equals FROM, the back button opens
	 * HomeActivity before finishing.
	 */
	public static final String FROM_TYPE = "from";
	public static final String FROM = "PUSH";

	String from = null;
	private RelativeLayout ll_no_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();

		// Read after initViews, so the first findView pass runs before from is known; from is only
		// used once the back button is clicked.
		from = getIntent().getStringExtra(FROM_TYPE);
	}

	@Override
	void initViews() {
		rootView = getLayoutInflater().inflate(R.layout.activity_my_study_bean,
				null);
		findView(rootView);
	}

	@Override
	protected void onResume() {
		// For a signed-in user this rebinds the views and requests page 1 again, so records reload
		// after returning from RechargeActivity. Because onCreate already ran findView, the first
		// resume sends a second refresh request.
		if (rootView != null) {
			findView(rootView);
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Picks the record view or the login prompt by whether a uid is stored in shared preferences.
	 * It returns at once on a null root, which is what happens if onResume runs before initViews.
	 */
	public void findView(View rootView) {
		if (rootView == null) {
			return;
		}

		setRootView(rootView);

		lv_ll_my_study_bean_business_record_list = (PullToRefreshListView) (rootView
				.findViewById(R.id.lv_ll_my_study_bean_business_record_list));

		bt_my_study_bean_recharge = (Button) rootView
				.findViewById(R.id.bt_my_study_bean_recharge);

		tv_my_study_bean_count = (TextView) rootView
				.findViewById(R.id.tv_my_study_bean_count);

		ll_no_login = (RelativeLayout) rootView.findViewById(R.id.ll_no_login);
		rl_my_study_bean_login = (RelativeLayout) rootView
				.findViewById(R.id.rl_my_study_bean_login);
		ll_no_data = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
		bt_login = (Button) rootView.findViewById(R.id.bt_login);
		// Signed-in branch: show the record area, hide both the login prompt and the empty view,
		// attach pull handling and start the first load.
		if (StringUtils.notNull(SpUtil.getStringValueFromSP("uid"))) {
			lv_ll_my_study_bean_business_record_list
					.setOnScrollListener(new OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							if (totalItemCount != 0) {
								if (totalItemCount > visibleItemCount
										+ firstVisibleItem) {
									System.out.println();
									if (adapter == null) {
										adapter.notifyDataSetChanged();
									}
								}

							}
						}
					});
			rl_my_study_bean_login.setVisibility(View.VISIBLE);
			ll_no_login.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.GONE);

			configTitle();

			lv_ll_my_study_bean_business_record_list.setVisibility(View.VISIBLE);
			setListener();

			// Starts in pull-down-only mode; onResponse switches to both directions once a full
			// page arrives.
			setPullParameter(lv_ll_my_study_bean_business_record_list);
			initDatas();

		} else {
			rl_my_study_bean_login.setVisibility(View.GONE);
			ll_no_login.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.GONE);

			configTitle();
			setListener();
		}

	}

	/**
	 * Each view is null-checked because findView may run before the layout is bound. All three
	 * clicks go to onClick.
	 */
	private void setListener() {
		if (btLeft != null) {
			btLeft.setOnClickListener(this);
		}
		if (bt_my_study_bean_recharge != null) {
			bt_my_study_bean_recharge.setOnClickListener(this);
		}
		if (bt_login != null) {
			bt_login.setOnClickListener(this);
		}
	}

	/**
	 * Recharge opens RechargeActivity and keeps this screen. Login opens RegistActivity and
	 * finishes this one, so after signing in it is rebuilt from scratch.
	 */
	@Override
	public void onClick(View v) {

		if (v == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.bt_my_study_bean_recharge:

			Intent intent = new Intent();
			intent.setClass(MyStudyBeanActivity.this, RechargeActivity.class);
			startActivity(intent);

			break;
		case R.id.bt_login:
			Intent in = new Intent();
			in.setClass(this, RegistActivity.class);
			startActivity(in);
			finish();
			break;

		case R.id.bt_left:
			// from is checked for null first, so a launch without the extra simply finishes.
			if (from != null && from.equals(FROM)) {
				Intent i = new Intent();
				i.setClass(this, HomeActivity.class);
				startActivity(i);
			}

			finish();

		default:
			break;
		}

	}

	@Override
	void initDatas() {
		loadData(DisplayMode.refresh);
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void configTitle() {
		tvTitle.setText(getString(R.string.my_study_bean_title));
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLastItemVisible() {

	}

	public void setPullParameter(PullToRefreshListView pl) {
		pl.setOnRefreshListener(this);
		pl.setOnLastItemVisibleListener(this);
		pl.setMode(Mode.PULL_FROM_START);
		PullToRefreshUtil.setHeadAndFootParams(pl);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Builds an abbreviated date and time label shown in the pull header as the last update
		// time.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		loadData(DisplayMode.refresh);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.i(TAG, " loaddata" + refreshView.isRefreshing());
		PullToRefreshUtil.setLastUpdatedLabel(refreshView);
		// Load-more: loadData raises page by one before requesting, so the first pull-up after a
		// refresh asks for page 2.
		loadData(DisplayMode.loadData);
	}

	/**
	 * The pull indicator is stopped before the null check, so even a null response ends the
	 * spinner. The list is cast unchecked, so the task must deliver TradeRecordModel items.
	 */
	@Override
	public <T> void onResponse(List<T> responseDatas, DisplayMode displayMode) {

		if (lv_ll_my_study_bean_business_record_list != null) {
			lv_ll_my_study_bean_business_record_list.onRefreshComplete();
		}
		if (responseDatas == null) {
			return;
		}
		List<TradeRecordModel> datas = (List<TradeRecordModel>) responseDatas;
		for (int i = 0; i < datas.size(); i++) {
			System.out
					.println("MyStudyBeanActivity      充值后获得的学豆是   ========"
							+ datas.get(i).toString());
		}

		if (StringUtils.notNull(credit)) {
			tv_my_study_bean_count.setText(credit + "学豆");
		}

		// A refresh goes to adapter.refresh and a load-more to adapter.loadData. Either mode
		// creates and attaches the adapter if none exists yet.
		if (DisplayMode.refresh == displayMode) {
			if (adapter == null) {
				if (datas != null) {
					adapter = new MyStudyBeanAdapter(this, datas);
					lv_ll_my_study_bean_business_record_list
							.setAdapter(adapter);
				}
			} else {
				adapter.refresh(datas);
			}
		} else if (DisplayMode.loadData == displayMode) {
			if (adapter == null) {
				if (datas != null) {
					adapter = new MyStudyBeanAdapter(this, datas);
					lv_ll_my_study_bean_business_record_list
							.setAdapter(adapter);
				}
			} else {
				adapter.loadData(datas);
			}
		}

		// Pull-up is offered only when this response held a full page of 10 records; fewer leaves
		// pull-down only.
		if (datas != null && datas.size() >= 10) {
			lv_ll_my_study_bean_business_record_list.setMode(Mode.BOTH);
		} else {
			lv_ll_my_study_bean_business_record_list
					.setMode(Mode.PULL_FROM_START);
		}

	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	/**
	 * On a failed refresh page is already 1 and stays there. Example: page 3 fails, page drops to
	 * 2, and the next pull-up asks for 3 again.
	 */
	@Override
	public void onError(Exception e) {
		e.printStackTrace();
		// A failed load-more rolls page back, so the next one asks for the same page again.
		if (page > 1) {
			page -= 1;
		}
		lv_ll_my_study_bean_business_record_list.onRefreshComplete();
	}

	/**
	 * Creates a new task on every call. Example: refresh sets page to 1, then two pull-ups request
	 * pages 2 and 3.
	 */
	public void loadData(DisplayMode displayMode) {
		task = new TradeRecordTask("http://203.0.113.10/student/getcashflow", this);
		task.setCount(10);

		if (DisplayMode.refresh == displayMode) {
			page = 1;
		} else if (DisplayMode.loadData == displayMode) {
			page++;
		}
		task.setPage(page);
		task.setdisplayMode(displayMode);

		// Without a token only an error toast is shown and nothing is requested.
		if (StringUtils.notNull(YGTApplication.getInstance().getToken())) {
			task.setOnQusetionListResponseListener(this);
			task.request();
			LogUtil.i(TAG, "request");
		} else {
			// 获取token失败弹窗提示
			ResponseUtil.responseToast_Error();
		}
	}

}
