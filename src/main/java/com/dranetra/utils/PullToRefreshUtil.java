/*
 * Configures pull-to-refresh views from the handmark library: one method sets the pull, refreshing
 * and release labels on the header and footer loading layouts, and the other writes the current
 * date and time as the last-updated label.
 */
package com.dranetra.utils;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dranetra.application.YGTApplication;

public class PullToRefreshUtil {

	/**
	 * Sets the header and footer labels and allows scrolling while a refresh runs. A null view is
	 * ignored.
	 */
	public static void setHeadAndFootParams(PullToRefreshBase<?> pullToRefresh) {
		if (pullToRefresh != null) {
			pullToRefresh.setScrollingWhileRefreshingEnabled(true);
			// The (true, false) proxy reaches only the header layout; the (false, true) call below
			// reaches only the footer.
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
	
	public static void setLastUpdatedLabel(PullToRefreshBase<?> refreshView) {
		// Formats the current time as abbreviated date plus time using the application context;
		// refreshView has no null check here, unlike the method above.
		String label = DateUtils.formatDateTime(YGTApplication.getInstance(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

}
