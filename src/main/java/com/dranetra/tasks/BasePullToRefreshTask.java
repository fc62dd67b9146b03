/*
 * Base for paged list requests. Subclasses keep their own page number behind getPage and setPage
 * and read the shared listener and displayMode fields; displayMode stays loadData until
 * setdisplayMode changes it.
 */
package com.dranetra.tasks;

import com.dranetra.enuml.DisplayMode;
import com.dranetra.listener.OnPullRefreshResponseListener;

/**
 * 下拉刷新、上拉加载的分页请求基类
 */
public abstract class BasePullToRefreshTask extends RequestTask {

	protected OnPullRefreshResponseListener listener;
	protected DisplayMode displayMode = DisplayMode.loadData;

	public BasePullToRefreshTask(String url) {
		super(url);
	}

	public abstract int getPage();

	public abstract void setPage(int page);

	public void setdisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
	}

	public void setPullRefreshResponseListener(OnPullRefreshResponseListener listener) {
		this.listener = listener;
	}

}
