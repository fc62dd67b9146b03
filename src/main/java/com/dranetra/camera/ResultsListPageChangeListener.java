/*
 * Keeps the top-bar tabs in step with the pager. When a page is selected, its tab shows the
 * selected view and hides the plain one, and every other tab gets the reverse.
 */
package com.dranetra.camera;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qihoo.mobile.xuebahelp.R;

public class ResultsListPageChangeListener implements ViewPager.OnPageChangeListener {

	private Activity mActivity = null;
	private int mCurrentPage;
	public ResultsListPageChangeListener(Activity activity, int position) {
		mActivity = activity;
		mCurrentPage = position;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
    	// Both arrays are indexed by page position and hold five entries, matching the most pages
    	// the results screen builds. Hidden extra tabs are still toggled.
    	int topViewIds[] = {R.id.top_bar_1,
    			R.id.top_bar_2,
    			R.id.top_bar_3,
    			R.id.top_bar_4,
    			R.id.top_bar_5};
    	int topSelectViewIds[] = {R.id.top_bar_1_select,
    			R.id.top_bar_2_select,
    			R.id.top_bar_3_select,
    			R.id.top_bar_4_select,
    			R.id.top_bar_5_select};
    	for (int i=0; i<topViewIds.length; i++) {
    		if (i == position) {
    			mActivity.findViewById(topViewIds[i]).setVisibility(View.GONE);
    			mActivity.findViewById(topSelectViewIds[i]).setVisibility(View.VISIBLE);
    		} else {
    			mActivity.findViewById(topViewIds[i]).setVisibility(View.VISIBLE);
    			mActivity.findViewById(topSelectViewIds[i]).setVisibility(View.GONE);
    		}
    	}
	}

}
