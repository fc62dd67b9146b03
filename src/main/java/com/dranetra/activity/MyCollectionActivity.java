/*
 * Shows the user's collected items in a pull-to-refresh list fetched ten per page. initViews wires
 * the list and calls initDatas, which asks loadData for page one; loadData builds a
 * MyCollectionTask for the current page and display mode, and the task answers through onResponse
 * or onError. onResponse shows the empty layout or creates, refreshes or extends the adapter, then
 * enables pull-up only after a full page. Pull gestures reset or advance the page through
 * loadData, and tapping a row opens MyCollectionAnswerActivity for that row's question.
 */
package com.dranetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.adapter.MyCollectionAdapter;
import com.dranetra.application.YGTApplication;
import com.dranetra.enuml.DisplayMode;
import com.dranetra.listener.OnPullRefreshResponseListener;
import com.dranetra.model.MyCollectionModel;
import com.dranetra.tasks.MyCollectionTask;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

import java.util.List;

public class MyCollectionActivity extends ActivityFrame implements
		OnPullRefreshResponseListener,OnRefreshListener2<ListView>, 
		OnLastItemVisibleListener{

	/**
	 * True only while the first load is pending (initDatas sets it); pulls clear it, so an empty
	 * result from a pull leaves the current list on screen instead of switching to the empty
	 * layout.
	 */
	private boolean has_no_data_flag = false;// 首次加载无数据时显示空页面
	private PullToRefreshListView lv_my_collection;
	private LinearLayout ll_no_data;
	
	private MyCollectionTask task;
	private MyCollectionAdapter adapter;
	/**
	 * One-based page of the latest request: loadData resets it to 1 for refresh and adds 1 for
	 * loadData, and onError steps it back after a failed page.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}
	
	/**
	 * The analytics session is started here and ended in onPause, so the two calls must stay
	 * paired.
	 */
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.bt_left:
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	void initViews() {
		View rootView = getLayoutInflater().inflate(
				R.layout.activity_my_collection, null);
		if (rootView != null) {
			setRootView(rootView);

			lv_my_collection = (PullToRefreshListView) rootView
					.findViewById(R.id.lv_my_collection);
			ll_no_data = (LinearLayout) rootView.findViewById(R.id.ll_no_data);

			configTitle();
			// 设置PullToRefreshListView参数（监听器与刷新提示文字）
			setPullParameter(lv_my_collection);
			initDatas(); 
			
			lv_my_collection.requestDisallowInterceptTouchEvent(true);
			lv_my_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							System.out.println();
							// 和行内页面的点击一样，打开这一行的答案
							MyCollectionModel mc = (MyCollectionModel) view.findViewById(R.id.item_my_collection_webv).getTag();
							Intent intent = new Intent(MyCollectionActivity.this, MyCollectionAnswerActivity.class);
							intent.putExtra("question_id", mc.getQuestionId());
							startActivity(intent);

						}
					});
		}
	}
	
	/**
	 * 跳转到收藏答案页面的监听事件
	 * @param prl
	 */
	public void setOnItemOnclickLisenter(PullToRefreshListView prl)
	{   
		// Installs a row click listener that opens MyCollectionAnswerActivity with no extras;
		// calling it replaces the listener that initViews sets.
		prl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				ToastUtil.showToast_Short("222");
				System.out.println();
				Intent intent = new Intent();
				intent.setClass(MyCollectionActivity.this, MyCollectionAnswerActivity.class);
				MyCollectionActivity.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * 设置PullToRefreshListView参数（监听器与刷新提示文字）
	 * 
	 * @param pl
	 */
	public void setPullParameter(PullToRefreshListView pl) {
		pl.setScrollingWhileRefreshingEnabled(true);
		pl.setOnRefreshListener(this);
		pl.setOnRefreshListener(this);// 设置刷新的监听器
		pl.setOnLastItemVisibleListener(this);// 设置加载到最后一条Item时的监听器

		// The (true, false) proxy changes only the header shown when pulling down; the (false,
		// true) proxy below covers the footer used when pulling up.
		ILoadingLayout startLabels = pl.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 下来刷新
		startLabels.setRefreshingLabel("数据加载中...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 释放开始刷新

		ILoadingLayout endLabels = pl.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 上来刷新
		endLabels.setRefreshingLabel("数据加载中...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 释放开始刷新
	}

	@Override
	void initDatas() {
		// Marks this as the first load so that an empty result shows the empty layout.
		has_no_data_flag = true;
		loadData(DisplayMode.refresh);
	}
	
	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void configTitle() {
		tvTitle.setText(getString(R.string.str_my_collection));
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onLastItemVisible() {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Shows the refresh time, as an abbreviated date plus time, as the header's last-updated
		// label.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		has_no_data_flag = false;
		loadData(DisplayMode.refresh);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载
		LogUtil.i(TAG, " loaddata" + refreshView.isRefreshing());
		has_no_data_flag = false;
		// Advances to the next page; onResponse then appends the batch through adapter.loadData.
		loadData(DisplayMode.loadData);
	}

	/**
	 * Hides the list and shows the empty layout; nothing in this class makes the list visible
	 * again.
	 */
	public void setUI_noData() {
		if (lv_my_collection != null) {
			lv_my_collection.setVisibility(View.GONE);
		}

		if (ll_no_data != null) {
			ll_no_data.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public <T> void onResponse(List<T> responseDatas, DisplayMode displayMode) {
		if (lv_my_collection != null) {
			lv_my_collection.onRefreshComplete();
		}
		
		// Example: a first load with 0 items shows the empty layout, while a pull-up with 0 items
		// has the flag cleared, so it falls through and appends nothing.
		if (has_no_data_flag
				&& (responseDatas == null || responseDatas.size() == 0)) {
			setUI_noData();
		} else if (responseDatas != null) {

			List<MyCollectionModel> datas = (List<MyCollectionModel>) responseDatas;
			
			// The first non-null batch creates the adapter whatever the mode; later batches
			// replace the rows on refresh or append them on loadData.
			if (DisplayMode.refresh == displayMode) {
				// 刷新
				if (adapter == null) {
					if (datas != null) {
						adapter = new MyCollectionAdapter(this, datas, this);
						lv_my_collection.setAdapter(adapter);
					}
				} else {
					adapter.refresh(datas);
				}
			} else if (DisplayMode.loadData == displayMode) {
				// 加载
				if (adapter == null) {
					if (datas != null) {
						adapter = new MyCollectionAdapter(this, datas, this);
						lv_my_collection.setAdapter(adapter);
					}
				} else {
					adapter.loadData(datas);
				}
			}
			// 上下滑动刷新已经加载更多
			if (datas != null && datas.size() >= 10) {
				lv_my_collection.setMode(Mode.BOTH);
			} else {
				lv_my_collection.setMode(Mode.PULL_FROM_START);// 设置为只能在头部刷新
			}
		}
	}

	@Override
	public void onError(Exception e) {
		e.printStackTrace();
		// Undoes the increment from a failed pull-up: if page 3 fails, page returns to 2 so the
		// next pull-up asks for 3 again; a failed refresh stays on page 1.
		if (page > 1) {
			page -= 1;// 加载更多失败，下次还取这一页
		}
		lv_my_collection.onRefreshComplete();
	}
	
	public void loadData(DisplayMode displayMode) {
		// A new task is built for every request, carrying page size, page and mode so that
		// onResponse can tell a refresh from an append.
		task = new MyCollectionTask("http://203.0.113.25/student/favoriteslist");
		task.setCount(10);

		if (DisplayMode.refresh == displayMode) {
			page = 1;
		} else if (DisplayMode.loadData == displayMode) {
			page += 1;
		}
		task.setPage(page);
		task.setdisplayMode(displayMode);
		// The request is sent only when the application holds a non-empty token; otherwise an
		// error toast is shown.
		if (StringUtils.notNull(YGTApplication.getInstance()
				.getToken())) {
			task.setOnQusetionListResponseListener(this);
			task.request();
			LogUtil.i(TAG, "request");
		} else {
			ResponseUtil.responseToast_Error();
		}
	}


}
