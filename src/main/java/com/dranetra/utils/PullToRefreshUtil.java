package com.dranetra.utils;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dranetra.application.YGTApplication;

public class PullToRefreshUtil {

	/**
	 * Sets the header and footer labels and allows scrolling while a refresh runs. A null view is
	 * ignored. The casts only reassign the same reference, so every PullToRefreshBase gets
	 * identical settings.
	 */
	public static <T> void setHeadAndFootParams(PullToRefreshBase<?> pullToRefresh) {
		if (pullToRefresh != null) {
			if (pullToRefresh instanceof PullToRefreshListView) {
				PullToRefreshListView _pullToRefresh = (PullToRefreshListView) pullToRefresh;
				pullToRefresh = _pullToRefresh;
			} else if (pullToRefresh instanceof PullToRefreshScrollView) {
				PullToRefreshScrollView _pullToRefresh = (PullToRefreshScrollView) pullToRefresh;
				pullToRefresh = _pullToRefresh;
			}
			pullToRefresh.setScrollingWhileRefreshingEnabled(true);
			// (true, false) selects only the header layout. (false, true) below selects only the
			// footer layout.
			ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
			startLabels.setPullLabel("下拉刷新...");
			startLabels.setRefreshingLabel("数据加载中...");
			startLabels.setReleaseLabel("放开刷新...");
			ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
			endLabels.setPullLabel("上拉刷新...");
			endLabels.setRefreshingLabel("数据加载中...");
			endLabels.setReleaseLabel("放开刷新...");
		}
	}
	
	/**
	 * Requires a non-null view, since nothing is checked before the proxy call.
	 */
	public static void setLastUpdatedLabel(PullToRefreshBase<?> refreshView) {
		if (refreshView instanceof PullToRefreshListView) {
			PullToRefreshListView _pullToRefresh = (PullToRefreshListView) refreshView;
			refreshView = _pullToRefresh;
		} else if (refreshView instanceof PullToRefreshScrollView) {
			PullToRefreshScrollView _pullToRefresh = (PullToRefreshScrollView) refreshView;
			refreshView = _pullToRefresh;
		}
		// Formats the current date and time in abbreviated form through the application context,
		// so the device locale applies.
		String label = DateUtils.formatDateTime(YGTApplication.getInstance(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

}
