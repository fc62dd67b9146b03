/*
 * Click handler that switches the given pager to a fixed page index, with one instance per top-bar
 * tab.
 */
package com.dranetra.camera;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ResultsListPageClickListener implements View.OnClickListener {
	
	private int mIndex = 0;
	private ViewPager mPageView;
	public ResultsListPageClickListener(ViewPager pageView, int index) {
		mIndex = index;
		mPageView = pageView;
	}

	@Override
	public void onClick(View v) {
		mPageView.setCurrentItem(mIndex);
	}

}
