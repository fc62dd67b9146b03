/*
 * Adds nothing to MyViewPagerAdapter: each given view is one page, added and removed as the pager
 * needs.
 */
package com.dranetra.camera;

import android.view.View;

import com.dranetra.adapter.MyViewPagerAdapter;

import java.util.List;

/**
 * One result page per view of the list.
 */
public class ResultsListPagerAdapter extends MyViewPagerAdapter {

	public ResultsListPagerAdapter(List<View> views) {
		super(views);
	}
}
