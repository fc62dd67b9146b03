/*
 * Paged list of one message type, taken from the msgType extra (x1 or x2), shown in a
 * pull-to-refresh list. getMsg requests one page of PAGE_SIZE items. When the result arrives, page
 * 1 replaces the list, later pages are appended, and the adapter is notified. Pulling down reloads
 * page 1, pulling up loads the next page while curPage is below totalPage, and tapping an item
 * runs its action through ActionUtil.
 */
package com.dranetra.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.adapter.MessageAdapter;
import com.dranetra.model.MessageModel;
import com.dranetra.tasks.GetMessageTask;
import com.dranetra.utils.ActionUtil;
import com.dranetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 *
 */
public class MessageListActivity extends ActivityFrame {
	public static final int PAGE_SIZE = 50;
	/**
	 * curPage is the last page requested and totalPage comes from the latest result; both start at
	 * 1, so a pull-up before any result reports that there is nothing more.
	 */
	int curPage = 1;
	int totalPage = 1;

	private PullToRefreshListView lvMessage;

	// 数据区
	List<Object> list = new ArrayList<Object>();

	MessageAdapter adapter;

	String messageType;

	/** --------------系统方法----------------- **/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init must run before initViews and configTitle, because the adapter and the title both
		// read messageType.
		init();
		initViews();
		configTitle();

		getMsg(curPage);

		setListener();

		lvMessage.setRefreshing();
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

	private void init() {

		messageType = getIntent().getStringExtra("msgType");
	}

	private void getMsg(final int curPage) {
		GetMessageTask gmt = new GetMessageTask("http://203.0.113.25/chat/systemnew",
				curPage, PAGE_SIZE, messageType) {
			@Override
			protected void onResult(List<MessageModel> list, int totalPage) {
				MessageListActivity.this.totalPage = totalPage;
				// This checks the field curPage, not the parameter. Pull-down sets the field to 1
				// before calling getMsg, so a first-page result replaces the list; for example,
				// after pages 1 and 2 (100 items), a pull-down leaves only page 1's items.
				if (MessageListActivity.this.curPage == 1) {
					MessageListActivity.this.list.clear();
				}
				MessageListActivity.this.list.addAll(list);
				adapter.notifyDataSetChanged();
				// The refresh spinner is ended only when one is showing.
				if (lvMessage.isRefreshing()) {
					lvMessage.onRefreshComplete();
				}
			}
		};

		gmt.request();
	}

	@Override
	void initViews() {

		// 配置view
		View view = getLayoutInflater().inflate(R.layout.activity_message_list_page, null);

		// 设置为根布局
		setRootView(view);

		// 找view
		findViews(view);
	}

	@Override
	void initDatas() {
	}

	/** --------------配置title---------------- */
	@Override
	public void configTitle() {
		// Any type other than x1 gets the helper title.
		if (messageType.equals("x1")) {
			setPageTitle(getString(R.string.system_message));
		} else {
			setPageTitle(getString(R.string.question_helper));
		}
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}

	/** ----------------找到页面上的view----------------- */
	private void findViews(View rootView) {

		lvMessage = (PullToRefreshListView) rootView.findViewById(R.id.lv_message);

		initList();

		// BOTH turns on both pull-down refresh and pull-up loading.
		lvMessage.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initList() {
		adapter = new MessageAdapter(this, list, messageType);
		lvMessage.setAdapter(adapter);
	}

	void setListener() {

		// 点击消息执行它的动作
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the parent, so the ListView already accounts for any
				// header rows the pull-to-refresh list adds before position.
				MessageModel mm = (MessageModel) parent.getItemAtPosition(position);
				ActionUtil.doAction(mm.getAction(), MessageListActivity.this, mm);
			}
		});

		lvMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新从第一页重新加载
				curPage = 1;
				getMsg(1);
				lvMessage.setRefreshing();
				// BOTH is restored here because reaching the last page narrows the mode to
				// PULL_FROM_START.
				lvMessage.setMode(PullToRefreshBase.Mode.BOTH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: with totalPage 3, two pull-ups load pages 2 and 3; the next pull-up
				// finds curPage 3, which is not below 3, and shows a "no more" toast.
				if (curPage < totalPage) {
					getMsg(++curPage);
				} else {
					ToastUtil.show("没有更多了~", 1000);
					// The spinner is stopped 500 ms later in handleMessage, which also narrows the
					// mode to PULL_FROM_START, so pull-up stays off until a pull-down restores
					// BOTH.
					mHandler.sendEmptyMessageDelayed(1000, 500);
				}
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {

		int what = msg.what;

		switch (what) {
		case 1000:
			lvMessage.onRefreshComplete();
			lvMessage.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			break;

		default:
			break;
		}
	}

}
