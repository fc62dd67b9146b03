/*
 * Lists the user's question history. initDatas picks the source: with no stored uid it shows
 * MyQuestionCacheUtil's local records, whose times timeTool turns into elapsed text; with a uid
 * but no network it shows the history cached from the server; otherwise it requests page one.
 * loadData, onResponse and onError then page the server list ten at a time, and every server batch
 * is also handed to the cache. Tapping a row opens a search result or the question detail, chosen
 * by its status, and a detail screen that reports a deletion triggers a reload.
 */
package com.dranetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.adapter.MyQuestionAdapter;
import com.dranetra.application.YGTApplication;
import com.dranetra.enuml.DisplayMode;
import com.dranetra.fragments.AskedTeacherFragment;
import com.dranetra.listener.OnPullRefreshResponseListener;
import com.dranetra.model.MyQuestionHistoryRecordModel;
import com.dranetra.tasks.MyQuestionHistoryRecordTask;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.MyQuestionCacheUtil;
import com.dranetra.utils.PullToRefreshUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.Util;

import java.util.List;

public class MyQuestionActivity extends ActivityFrame implements
		OnPullRefreshResponseListener, OnRefreshListener2<ListView>,
		OnLastItemVisibleListener {

	/**
	 * Set before loads whose empty result should show the empty layout (the first online load and
	 * the reload after a deletion); pulls clear it.
	 */
	private boolean has_no_data_flag = false;// 首次加载无数据时显示空页面
	private PullToRefreshListView lv_activity_myquestion_myquestion;
	private LinearLayout ll_no_data;

	private MyQuestionHistoryRecordTask task;
	private MyQuestionAdapter adapter;
	private List<MyQuestionHistoryRecordModel> dbDatas = null;
	private static final String TAG = "MyQuestionActivity";

	/**
	 * One-based page of the latest server request; refresh resets it, loadData advances it and
	 * onError steps it back.
	 */
	private int page = 1;

	@Override
	void initViews() {
		View rootView = getLayoutInflater().inflate(
				R.layout.activity_myquestion, null);
		if (rootView != null) {
			setRootView(rootView);

			lv_activity_myquestion_myquestion = (PullToRefreshListView) rootView
					.findViewById(R.id.lv_activity_myquestion_myquestion);
			ll_no_data = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
			lv_activity_myquestion_myquestion
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (view != null) {
								// Each row view must carry its model under the R.id.tag_first tag.
								MyQuestionHistoryRecordModel item = (MyQuestionHistoryRecordModel) view
										.getTag(R.id.tag_first);

								// Statuses 1 and 2 open SearchResultsActivity with the photo, the
								// question id and the collection flag; any other status opens
								// QuestionDetailActivity by numeric id.
								if (item.getSelf_status() == 1
										|| item.getSelf_status() == 2) {
									Intent intent = new Intent();
									intent.putExtra("photo", item.getQuestionPic());
									intent.putExtra("intent_Qid", item.getQuestionId());
									LogUtil.d(TAG, "collection q_id:" + item.getQuestionId());
									intent.putExtra(SearchResultsActivity.Intent_IsCollection, true);
									intent.setClass(MyQuestionActivity.this,
											SearchResultsActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent();
									Long qid = -1L;
									// A non-numeric id such as "abc" fails to parse and is sent as
									// -1.
									try {
										qid = Long
												.parseLong(item.getQuestionId());
									} catch (Exception e) {
										qid = -1L;
									}
									intent.putExtra(QuestionDetailActivity.Intent_Qid, qid);
									intent.setClass(MyQuestionActivity.this,
											QuestionDetailActivity.class);
									// Started for a result so that onActivityResult can reload the
									// list when the question is removed.
									startActivityForResult(intent, AskedTeacherFragment.ACTIVITY_REQUEST_CODE_QUESTIONDETIAL);
								}

							}
						}
					});

			configTitle();
			// 设置PullToRefreshListView参数（监听器，只能在头部刷新）
			setPullParameter(lv_activity_myquestion_myquestion);
			initDatas();
		}
	}

	// 详情页取消了问题时刷新列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying INTENT_QUESTION_DELE as true triggers a reload; the flag is set
		// so that removing the last question shows the empty layout.
		if (data != null && data.getBooleanExtra(AskedTeacherFragment.INTENT_QUESTION_DELE, false)) {
			has_no_data_flag = true;
			loadData(DisplayMode.refresh);
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 设置PullToRefreshListView参数（监听器，只能在头部刷新）
	 * 
	 * @param pl
	 */
	public void setPullParameter(PullToRefreshListView pl) {
		pl.setOnRefreshListener(this);// 设置刷新的监听器
		pl.setOnLastItemVisibleListener(this);// 设置加载到最后一条Item时的监听器
		// Starts with pull-down only; onResponse enables pull-up once a full page of 10 arrives.
		pl.setMode(Mode.PULL_FROM_START);//设置为只能在头部刷新
		PullToRefreshUtil.setHeadAndFootParams(pl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

	/**
	 * Turns a millisecond timestamp string into the time elapsed since then. Example: if now minus
	 * the stamp is 3,725,000 ms, that is 3725 s, giving hour 1, minute (3725-3600)/60 = 2 and
	 * second 5, so the result is 1小时2分5秒. Zero units are left out; a blank or unparseable stamp,
	 * or less than one elapsed second, returns null.
	 */
	public String timeTool(String takephotoTime) {
		String showTime = null;
		if (StringUtils.notNull(takephotoTime)) {
			long hour = 0;
			long minute = 0;
			long second = 0;
			Long time = -1L;
			try {
				time = Long.parseLong(takephotoTime);
			} catch (Exception e) {
				time = -1L;
			}
			// -1 marks a failed parse, so a stamp of exactly "-1" is treated the same way.
			if (time != -1L) {
				Long showTimemill = System.currentTimeMillis() - time;
				long showTimeSecond = showTimemill / 1000;
				hour = showTimeSecond / 3600;
				minute = (showTimeSecond - 3600 * hour) / 60;
				second = showTimeSecond - 3600 * hour - 60 * minute;
				if (hour != 0) {
					showTime = (showTime == null ? "" : showTime) + hour + "小时";
				}
				if (minute != 0) {
					showTime = (showTime == null ? "" : showTime) + minute + "分";
				}
				if (second != 0) {
					showTime = (showTime == null ? "" : showTime) + second + "秒";
				}
			}

		}
		return showTime;

	}

	@Override
	void initDatas() {
		// No stored uid: only the locally cached records are shown, and no server request is made.
		if (StringUtils.isNull(SpUtil.getStringValueFromSP("uid"))) {
			List<MyQuestionHistoryRecordModel> myRecords = MyQuestionCacheUtil
					.getInstance().getList();

			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			for (int i = 0; i < myRecords.size(); i++) {
				System.out.println("文件的名字是    MyQuestionActivity"
						+ myRecords.get(i).getQuestionPic());
				String createTime = timeTool(myRecords.get(i).getTime());
				// A time is replaced only when timeTool yields text, so unparseable times keep
				// their raw value.
				if (createTime != null) {
					myRecords.get(i).setTime(createTime);
				}
			}

			if (myRecords.size() > 0) {
				List<MyQuestionHistoryRecordModel> list = MyQuestionCacheUtil
						.getInstance().getList();
				adapter = new MyQuestionAdapter(this, list);
				lv_activity_myquestion_myquestion.setAdapter(adapter);
			} else {
				setUI_noData();
			}
		} else {
			// Offline with a uid: shows the server history cached earlier, if any; with none, the
			// list is left empty and the empty layout is not shown.
			if (!Util.checkNet(MyQuestionActivity.this)) {
				if (MyQuestionCacheUtil.getInstance()
						.getMyHistoryFromIntenet() != null
						&& MyQuestionCacheUtil.getInstance()
								.getMyHistoryFromIntenet().size() > 0) {
					List<MyQuestionHistoryRecordModel> myHistoryFromIntenet = MyQuestionCacheUtil
							.getInstance().getMyHistoryFromIntenet();
					adapter = new MyQuestionAdapter(MyQuestionActivity.this,
							myHistoryFromIntenet);
					lv_activity_myquestion_myquestion.setAdapter(adapter);
				}
			} else {
				// Online: the adapter is dropped so that the first response builds a fresh one,
				// and the flag lets an empty first page show the empty layout.
				has_no_data_flag = true;
				adapter = null;
				loadData(DisplayMode.refresh);
			}

		}
	}

	public void setUI_noData() {
		if (lv_activity_myquestion_myquestion != null) {
			lv_activity_myquestion_myquestion.setVisibility(View.GONE);
		}

		if (ll_no_data != null) {
			ll_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void configTitle() {
		tvTitle.setText(getString(R.string.my_question_title));
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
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
	public void onLastItemVisible() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Pull-down reloads page 1 and replaces the rows.
		has_no_data_flag = false;
		loadData(DisplayMode.refresh);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载
		LogUtil.i(TAG, " loaddata" + refreshView.isRefreshing());
		has_no_data_flag = false;
		loadData(DisplayMode.loadData);
	}

	@Override
	public <T> void onResponse(List<T> responseDatas, DisplayMode displayMode) {
		if (lv_activity_myquestion_myquestion != null) {
			lv_activity_myquestion_myquestion.onRefreshComplete();
		}

		// A null batch after a pull only stops the refresh indicator.
		if (has_no_data_flag
				&& (responseDatas == null || responseDatas.size() == 0)) {
			setUI_noData();
		} else if (responseDatas != null) {

			List<MyQuestionHistoryRecordModel> datas = (List<MyQuestionHistoryRecordModel>) responseDatas;
			// 数据储存
			MyQuestionCacheUtil.getInstance().saveMyQuestionHistoryRecordModelsFromIntenet(datas);
			if (DisplayMode.refresh == displayMode) {
				// 刷新
				if (adapter == null) {
					if (datas != null) {
						adapter = new MyQuestionAdapter(this, datas);
						lv_activity_myquestion_myquestion.setAdapter(adapter);
					}
				} else {
					adapter.refresh(datas);
				}

			} else if (DisplayMode.loadData == displayMode) {
				// 加载
				if (adapter == null) {
					if (datas != null) {
						adapter = new MyQuestionAdapter(this, datas);
						lv_activity_myquestion_myquestion.setAdapter(adapter);
					}
				} else {
					adapter.loadData(datas);
				}
			}
			// 上下滑动刷新已经加载更多
			if (datas != null && datas.size() >= 10) {

				lv_activity_myquestion_myquestion.setMode(Mode.BOTH);
			} else {
				lv_activity_myquestion_myquestion.setMode(Mode.PULL_FROM_START);// 设置为只能在头部刷新
			}
		}
	}

	public void getPictureFromIntenet(
			List<MyQuestionHistoryRecordModel> myRecordModels) {
		for (int i = 0; i < myRecordModels.size(); i++) {
		}
	}

	@Override
	public void onError(Exception e) {
		e.printStackTrace();
		// A failed pull-up of page 2 returns page to 1, so the next pull-up asks for 2 again.
		if (page > 1) {
			page -= 1;// 加载更多失败，下次还取这一页
		}
		lv_activity_myquestion_myquestion.onRefreshComplete();
	}

	public void loadData(DisplayMode displayMode) {
		// A new task, given this activity and the list URL, is built for each request.
		task = new MyQuestionHistoryRecordTask(MyQuestionActivity.this,
				"http://203.0.113.25/student/questionlist");
		task.setCount(10);

		if (DisplayMode.refresh == displayMode) {
			page = 1;
		} else if (DisplayMode.loadData == displayMode) {
			page += 1;
		}
		task.setPage(page);
		task.setdisplayMode(displayMode);
		// Without a non-empty application token no request is sent, and an error toast is shown
		// instead.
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
