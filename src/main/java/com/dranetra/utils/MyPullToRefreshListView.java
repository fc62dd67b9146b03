/*
 * A pull-to-refresh list view that keeps the library's behaviour and exposes its four
 * constructors. On every touch event it dispatches, it prints two lines to standard output. It
 * also stores a MyCollectionActivity reference set through setMyCollectionActivity, which nothing
 * in this class reads.
 */
package com.dranetra.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranetra.activity.MyCollectionActivity;

public class MyPullToRefreshListView extends PullToRefreshListView {
	
	private MyCollectionActivity mycollection;

	public MyPullToRefreshListView(Context context) {
		super(context);
	}
	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setMyCollectionActivity(MyCollectionActivity mycol) {
		this.mycollection = mycol;
	}
	public MyPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);

	}

	public MyPullToRefreshListView(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		System.out.println("MyPullToRefreshListView   dipatchTouchEvent被调用了");
		
		System.out.println(" MyPullToRefreshListView  dipatchTouchEvent被调用了");
		// Passing the event to the parent keeps the library's pull and scroll handling, and its
		// result tells Android whether the event was consumed.
		return super.dispatchTouchEvent(ev); // 将触摸事件下发给子View

	}

}
