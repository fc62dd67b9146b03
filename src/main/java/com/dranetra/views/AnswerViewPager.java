/*
 * A LinearLayout that inflates a ViewPager with a row of page-indicator dots, and filters touches
 * so that a tap on the pager is reported as a click on the current page while a horizontal drag
 * still turns pages. setPagerAdapter must run with a non-empty list before any page change,
 * because it builds the dots and the adapter that the page listener then updates.
 * dispatchTouchEvent reads viewpagerEnable and answerFlag, which are changed both by the setters
 * and by the page listener.
 */
package com.dranetra.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dranetra.R;
import com.dranetra.adapter.AnswerPagerAdapter;
import com.dranetra.listener.ViewPagerTouchListener;
import com.dranetra.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class AnswerViewPager extends LinearLayout {
	//是否可以点击选项
	public static boolean VIEWPAGER_CAN_CLICK = true;
	public static boolean VIEWPAGER_CAN_NOT_CLICK = false;
	public static boolean VIEWPAGER_ENABLE = true;
	public static boolean VIEWPAGER_UNENABLE = false;
	private Context context;
	private ViewPager viewPager;//ViewPager对象
	private LinearLayout llPoint;//用来添加面板序号的
	/**
	 * Horizontal travel in raw pixels, with no dip conversion, beyond which a touch counts as a
	 * swipe rather than a tap.
	 */
	private int MIN_MOVE = 26;
	/**
	 * Reset to Click on each ACTION_DOWN, and set to Move once horizontal travel passes MIN_MOVE.
	 * It keeps its value after ACTION_UP until the next down.
	 */
	private DisplayMode currentState = DisplayMode.Click;
	private int downY;
	private int downX;
	private ViewPagerTouchListener onViewPagerTouchListener;

	/**
	 * Starts false, so taps are not intercepted until setAnswerFlag or a page selection turns this
	 * on.
	 */
	private boolean answerFlag = VIEWPAGER_CAN_NOT_CLICK;
	//ViewPager是否可滑动
	private boolean viewpagerEnable = VIEWPAGER_ENABLE;
	private static final String TAG = "AnswerViewPager";
	/**
	 * Index of the dot that is currently enabled. It is 0 until a page is selected.
	 */
	private int previousSelectPosition = 0;//选中的步骤
	private List<Fragment> fragments;

	//两侧的滑动margin
	private int leftMargin = -12;
	/**
	 * Both margins are in dip and go through DimenUtils.dip2px when applied. They are only ever
	 * set on one side of the pager at a time.
	 */
	private int rightMargin = -12;

	public AnswerViewPager(Context context) {
		super(context);
		System.err.println("onc");
		this.context = context;
		// Inflated with a null parent, so the root's XML layout params are dropped and replaced by
		// MATCH_PARENT below.
		View view = LayoutInflater.from(context).inflate(R.layout.answer_viewpager, null);
		if (view != null) {
			LinearLayout.LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(view, lParams);
			viewPager = (ViewPager) view.findViewById(R.id.viewpager);
			llPoint = (LinearLayout) view.findViewById(R.id.ll_point);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		}
	}

	public void setViewpagerEnable(boolean viewpagerEnable) {
		this.viewpagerEnable = viewpagerEnable;
	}

	public ViewPager getViewPager() {
		return this.viewPager;
	}

	/**
	 * A null list becomes an empty one, and then nothing else is set up. Keeping every fragment
	 * offscreen means no page is ever destroyed while paging.
	 */
	public void setPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		if (fragments == null) {
			this.fragments = new ArrayList<Fragment>();
		} else {
			this.fragments = fragments;
		}
		if (this.fragments.size() > 0) {
			//动态添加表示
			addPoints();
			viewPager.setAdapter(new AnswerPagerAdapter(fm, fragments));
			viewPager.setPageMargin(DimenUtils.dip2px(16));//页面间距
			viewPager.setOffscreenPageLimit(fragments.size());
			//viewpager的左边间隔
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
			layoutParams.leftMargin = DimenUtils.dip2px(leftMargin);
			viewPager.setLayoutParams(layoutParams);
			// Depends on addPoints having just created the dots; on the first call this enables
			// dot 0.
			llPoint.getChildAt(previousSelectPosition).setEnabled(true);
			if (fragments.size() == 1) {
				llPoint.setVisibility(GONE);
			}
		}
	}

	/**
	 * Adds one 6x6 dip dot per fragment, each with a 6 dip left gap. All start disabled, and the
	 * caller enables the selected one.
	 */
	protected void addPoints() {
		if (fragments != null && fragments.size() > 0) {
			for (int i = 0; i < fragments.size(); i++) {
				View view = new View(context);
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_background));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtils.dip2px(6), DimenUtils.dip2px(6));
				lp.leftMargin = DimenUtils.dip2px(6);
				view.setLayoutParams(lp);
				view.setEnabled(false);
				llPoint.addView(view);
			}
		} else {
			return;
		}
	}

	public void setAnswerFlag(boolean answerFlag) {
		this.answerFlag = answerFlag;
	}

	//设置按下的状态
	public enum DisplayMode {
		Click, None, Move
	}

	/**
	 * When viewpagerEnable is false, this returns false and children get no events. Otherwise
	 * ACTION_MOVE always reaches super. Example: down at x=100 and up at x=120 is a travel of 20,
	 * which is not above 26, so the state stays Click and the tap is reported. A move to x=130 is
	 * a travel of 30, which sets Move, so the up is dispatched normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean res = false;
		if (viewpagerEnable) {
			if (answerFlag) {
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//记录按下的坐标
						downY = (int) ev.getY();
						downX = (int) ev.getX();
						currentState = DisplayMode.Click;
						break;
					case MotionEvent.ACTION_MOVE:
						int moveY = (int) ev.getY();
						int moveX = (int) ev.getX();
						int diffY = moveY - downY;
						int diffX = moveX - downX;
						// Only horizontal travel is tested, so a vertical drag of any length still
						// ends as a click.
						if (Math.abs(diffX) > MIN_MOVE) {
							//滑动了
							currentState = DisplayMode.Move;
							return super.dispatchTouchEvent(ev);// 实现 滑动
						}
						break;
					case MotionEvent.ACTION_UP:
						int upY = (int) ev.getY();
						int upX = (int) ev.getX();
						int atY = upY - downY;
						int atX = upX - downX;
						if (currentState != DisplayMode.Move) {
							if (onViewPagerTouchListener != null) {
								// Returning true here keeps ACTION_UP from reaching the pager and
								// its children.
								onViewPagerTouchListener.onViewPagerClick(viewPager.getCurrentItem());
								return true;
							}
						}
						downX = 0;
						downY = -1;
						break;
				}
			}
			res = super.dispatchTouchEvent(ev);
		}
		return res;
	}
	//联动改变position
	//监听翻页的动作。并修改各种状态。
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Pages at index 3 and above turn answerFlag off, so taps there pass straight through.
		 * Pages 0 to 2 turn it on. Middle pages keep whatever margins were set last. For example,
		 * with 5 pages, selecting page 4 gives left 0 and right -12 dip, and returning to page 2
		 * keeps those margins.
		 */
		@Override
		public void onPageSelected(int position) {
			//设置显示效果
			llPoint.getChildAt(previousSelectPosition).setEnabled(false);
			llPoint.getChildAt(position).setEnabled(true);
			previousSelectPosition = position;
			//修改是否可以点击选项
			if (position >= 3) {
				answerFlag = VIEWPAGER_CAN_NOT_CLICK;
			} else {
				answerFlag = VIEWPAGER_CAN_CLICK;
			}
			//第一页或最后一页时,需要改变左右Margin
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
			if (position == 0) {
				layoutParams.leftMargin = DimenUtils.dip2px(leftMargin);
				layoutParams.rightMargin = DimenUtils.dip2px(0);
				viewPager.setLayoutParams(layoutParams);
			} else if (position == fragments.size() - 1) {
				layoutParams.leftMargin = DimenUtils.dip2px(0);
				layoutParams.rightMargin = DimenUtils.dip2px(rightMargin);
				viewPager.setLayoutParams(layoutParams);
			}
		}

	}

	/**
	 * The listener is only invoked while answerFlag is true. Leaving it null lets taps pass
	 * through to the pager.
	 */
	public void setOnViewPagerTouchListener(ViewPagerTouchListener onViewPagerTouchListener) {
		this.onViewPagerTouchListener = onViewPagerTouchListener;
	}

}
