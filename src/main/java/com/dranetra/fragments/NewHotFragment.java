/*
 * Shows one question list, newest or hottest depending on the "url" argument, first from a cached
 * JSON string and then from the server. onActivityCreated runs initViews, initDatas and
 * setListener in that order, and initDatas needs the list view that initViews finds. Pull-down and
 * pull-up both call loadServerData, which builds a QuestionListTask with the page number and the
 * optional grade and subject; the task reports back through onResponse or onError. These paths
 * share currentLoadMode, page and adapter: the mode decides whether the first server answer
 * replaces the cached rows, and page is moved back when a request fails.
 */
package com.dranetra.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.adapter.NewHotAdapter;
import com.dranetra.application.YGTApplication;
import com.dranetra.enuml.DisplayMode;
import com.dranetra.listener.OnPullRefreshResponseListener;
import com.dranetra.model.QuestListModel;
import com.dranetra.tasks.QuestionListTask;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.PullToRefreshUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;
import com.dranetra.utils.Util;

import java.util.List;

public class NewHotFragment extends BaseFragment implements OnPullRefreshResponseListener,PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshBase.OnLastItemVisibleListener{
	
	private static final String TAG = "NewHotFragment";
    public static String Intent_NetHotFragment_Photo = "Intent_NetHotFragment_Photo";
	private View view;
	private String url;
	private String grade;
	private String subject;
	private PullToRefreshListView pullToRefresh;
	private QuestionListTask task;
	private NewHotAdapter adapter;
	
	/**
	 * Set to loadLocal in initDatas and changed to loadDerver by the first non-empty server
	 * answer; nothing sets it back to loadLocal.
	 */
	private LoadDataLocalOrServer currentLoadMode;//加载的数据来源 延迟加载 本地 服务器
	
	public static final String SP_HOT_CACHE = "SP_HOT_CACHE";
	public static final String SP_NEW_CACHE = "SP_NEW_CACHE";
    private static final int MaxSize = 20;
	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.fm_newhot, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
		// Any exception during setup is only printed, so a failure here leaves the list without
		// data and shows no error.
		initViews();
		initDatas();
		setListener();
		LogUtil.d(TAG, "initdata");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	@Override
	public void onResume() {
		// Page timing starts here and ends in onPause.
		MobclickAgent.onPageStart(TAG); //统计页面
		
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		
	}
	@Override
	void initViews() {
		if(view!=null){
			pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.pullToRefresh);
			pullToRefresh.setOnRefreshListener(this);
			pullToRefresh.setOnLastItemVisibleListener(this);
			// Only pull-down is enabled at first; onResponse turns on pull-up once a full page
			// arrives.
			pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			/**
			 * 设置headview和footview的背景
			 */
			PullToRefreshUtil.setHeadAndFootParams(pullToRefresh);
		}
		
	}

	@Override
	void initDatas() {
		if(getArguments()!=null){
			// The url chooses both the cache key and the server endpoint; a url that matches
			// neither known value loads nothing here.
			url = getArguments().getString("url");
		}
		
		currentLoadMode = LoadDataLocalOrServer.loadLocal;
		String spCache;
		List<QuestListModel> list;
		// Both lists follow the same sequence with different cache keys: cached rows are shown at
		// once, then a server refresh starts if the network is up.
		if ("http://203.0.113.25/operation/newquestion".equals(url)) {// 最新
			spCache = SpUtil.getStringValueFromSP(SP_NEW_CACHE);
			
			LogUtil.d(TAG, "fragment spNewCache:" + spCache);
			list = loadLocalData(spCache);
			if(list!=null&&list.size()>0){
				adapter = new NewHotAdapter(getActivity(), list);
				pullToRefresh.setAdapter(adapter);
			}
			
			if (Util.checkNet(getActivity())) {
				loadServerData(DisplayMode.refresh);
			} else {
				// The no-network page is requested from AskedTeacherFragment by broadcast, and
				// only when there is also nothing cached to show.
				if (list == null || list.size() == 0) {
					getActivity().sendBroadcast(new Intent().setAction(AskedTeacherFragment.RECEIVER_REFRESH_UI).putExtra(AskedTeacherFragment.INTENT_REFRESH_UI, AskedTeacherFragment.INTENT_SHOW_NO_NETUI));
					LogUtil.d(TAG, "最新 没网 并且没有数据 显示 没网络的页面");
				}
			}
		} else if ("http://203.0.113.25/operation/hotquestion".equals(url)) {// 最热
			
			spCache = SpUtil.getStringValueFromSP(SP_HOT_CACHE);
			LogUtil.d(TAG, "fragment spHotCache:" + spCache);
			list = loadLocalData(spCache);
			if(list!=null&&list.size()>0){
				adapter = new NewHotAdapter(getActivity(), list);
				pullToRefresh.setAdapter(adapter);
			}

			if (Util.checkNet(getActivity())) {
				loadServerData(DisplayMode.refresh);
			} else {
				if (list == null || list.size() == 0) {
					getActivity().sendBroadcast(new Intent().setAction(AskedTeacherFragment.RECEIVER_REFRESH_UI).putExtra(AskedTeacherFragment.INTENT_REFRESH_UI, AskedTeacherFragment.INTENT_SHOW_NO_NETUI));
					LogUtil.d(TAG, "最热 没网 并且没有数据 显示 没网络的页面");
				}
			}
		}
	}
	private List<QuestListModel> loadLocalData(String json){
		// A task with an empty URL is created only to reuse its JSON parser; it sends no request.
		QuestionListTask questionListTask = new QuestionListTask("");
		return questionListTask.parseJsonToQuestionListMode(json);
	}
	public void loadServerData(DisplayMode mode) {
		// Recovers the url when loadServerData is called before initDatas has read the arguments.
		if (StringUtils.isNull(url) && getArguments() != null) {
			url = getArguments().getString("url");
		}
		
		if (StringUtils.isNull(url)) {
			// With no url there is nothing to request, so the pull indicator is simply closed.
			pullToRefresh.onRefreshComplete();
		} else {
			if("http://203.0.113.25/operation/newquestion".equals(url)){
				LogUtil.d(TAG, "最新取数据");
			}else if("http://203.0.113.25/operation/hotquestion".equals(url)){
				LogUtil.d(TAG, "最热取数据");
			}
			
			task = new QuestionListTask(url);
			// Grade and subject are sent only when they have been set through their setters.
			if(StringUtils.notNull(grade)){
				task.setGrade(grade);
			}
			if(StringUtils.notNull(subject)){
				task.setSubject(subject);
			}
			
			// A refresh restarts at page 1 and loadData moves to the next page. The page number is
			// changed before the request and moved back when no request is sent or onError() runs.
			if (DisplayMode.refresh == mode) {
				page = 1;
			} else if (DisplayMode.loadData == mode) {
				page += 1;
			}
			LogUtil.d(TAG, " grade:"+grade+" suject:"+subject);
			task.setPage(page);
			task.setdisplayMode(mode);
			// No request is sent without a token; the error toast, the closed indicator and the
			// page rollback leave the state as it was before the pull.
			if (StringUtils.notNull(YGTApplication.getInstance().getToken())) {
				task.setPullRefreshResponseListener(this);
				task.request();
				LogUtil.i(TAG, "request");
			} else {
				ResponseUtil.responseToast_Error();
				pullToRefresh.onRefreshComplete();
				if (page > 1) page -= 1;
			}
		}
	}
	/**
	 * Page number sent to the server; it starts at 1 and each refresh resets it.
	 */
	private int page = 1;
	
	
	@Override
	void setListener() {
		
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onResponse(List<T> responseDatas, DisplayMode displayMode) {
		try {
			// The refresh indicator is closed first, whatever the response holds.
			pullToRefresh.onRefreshComplete();
			if (responseDatas != null) {
				List<QuestListModel> newList = (List<QuestListModel>) responseDatas;
				/**
				 * 如果请求是新请求，currentMode == DisplayMode.loadData的话，把它换成refresh ，不然会出问题
				 */
				if (currentLoadMode == LoadDataLocalOrServer.loadLocal) {
					if (newList != null && newList.size() > 0) {
						displayMode = DisplayMode.refresh;
						LogUtil.d(TAG, "datas:" + newList.size());
					}
					// 如果加载的 是服务器数据 那么currentLoaoMode 变成 加载完成 不能再变化表示 怎么加载 都是先加载到本地 再向服务器请求
				}
				if(newList!=null&&newList.size()>0){
					currentLoadMode = LoadDataLocalOrServer.loadDerver;
					// The has-data broadcast tells AskedTeacherFragment to switch back from an
					// empty or no-network page.
					getActivity().sendBroadcast(new Intent().setAction(AskedTeacherFragment.RECEIVER_REFRESH_UI).putExtra(AskedTeacherFragment.INTENT_REFRESH_UI, AskedTeacherFragment.INTENT_SHOW_HAS_DATA_UI));
				}
				if (DisplayMode.refresh == displayMode) {
					// When there is no adapter yet (nothing was cached), one is created from the
					// response in either mode.
					if (adapter == null) {
						if (responseDatas != null) {
							adapter = new NewHotAdapter(getActivity(),(List<QuestListModel>) responseDatas);
							pullToRefresh.setAdapter(adapter);
						}
					} else {
						adapter.refresh((List<QuestListModel>) responseDatas);
					}
				} else if (DisplayMode.loadData == displayMode) {
					if (adapter == null) {
						if (responseDatas != null) {
							adapter = new NewHotAdapter(getActivity(),(List<QuestListModel>) responseDatas);
							pullToRefresh.setAdapter(adapter);
						}
					} else {
						adapter.loadData((List<QuestListModel>) responseDatas);
					}
				}
				/**
				 * respnseDatas.size()跟page_size（必须等于每页的个数）作比较
				 * 如果等于page_size，就显示两个刷新
				 * 否则，只显示下拉刷新
				 */
				if (newList != null) {
					// 30 or more rows enable pull-up for the next page; e.g. 30 rows give BOTH,
					// while 29 rows or an empty list give pull-down only.
					if (newList.size() >= 30)// head 和footer为左右
					{
						pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
					} else
						pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Exception e) {
		e.printStackTrace();
		pullToRefresh.onRefreshComplete();
		// Undoes the page increment of a failed loadData; e.g. a failed request for page 3 sets
		// page back to 2, so the next pull-up asks for page 3 again. A refresh stays at 1.
		if (page > 1) page -= 1;
	}
	
	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			LogUtil.i(TAG, " resfresh" + refreshView.isRefreshing());
			if (Util.checkNet(getActivity())) {
				loadServerData(DisplayMode.refresh);
			} else {
				// Without network, the indicator is closed through a handler message, so the close
				// runs on a later pass of the handler's looper rather than inside this callback.
				Message msg = Message.obtain();
				msg.what = HANLDER_DISMISS_REFRESH_HEAD;
				handle.sendMessage(msg);
				ToastUtil.showToast_Netwok_Error();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			LogUtil.i(TAG, " loaddata" + refreshView.isRefreshing());
			if (Util.checkNet(getActivity())) {
				// The last-updated label is set only for pull-up, before the request is sent.
				PullToRefreshUtil.setLastUpdatedLabel(refreshView);
				loadServerData(DisplayMode.loadData);
			} else {
				ToastUtil.showToast_Netwok_Error();
				Message msg = Message.obtain();
				msg.what = HANLDER_DISMISS_REFRESH_HEAD;
				handle.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 上拉刷新 滚动到最后位置的回调
	 */
	@Override
	public void onLastItemVisible() {

	}
	
	/**
	 * 加载数据方式：加载本地数据或则服务器数据
	 */
	public enum LoadDataLocalOrServer{
		/**
		 * 本地
		 */
		loadLocal,
		/**
		 *服务器 
		 */
		loadDerver
	}
	/**
	 * Message code that handle treats as a request to close the refresh indicator.
	 */
	public static final int HANLDER_DISMISS_REFRESH_HEAD = 0x00010001;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case HANLDER_DISMISS_REFRESH_HEAD:
					pullToRefresh.onRefreshComplete();
					LogUtil.d(TAG, "关闭刷新头");
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
}
