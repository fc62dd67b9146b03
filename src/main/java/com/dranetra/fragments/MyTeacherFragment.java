/*
 * Builds a two-tab pager whose pages are the separately inflated "has buy" and "has follow" views,
 * with a line image under the tab labels that slides to the chosen tab. onCreateView inflates the
 * root and both pages, then initViews wires the pager before setting up the cursor, because the
 * cursor width depends on the page list that the pager step creates. Tapping either label calls
 * setPage. Every page change, by tap or swipe, goes through MyOnPageChangeListener, which moves
 * the cursor using the offset and width worked out at setup.
 */
package com.dranetra.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranetra.R;
import com.dranetra.adapter.MyHasBuyAdapter;
import com.dranetra.adapter.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyTeacherFragment extends BaseFragment {

	ViewPager _viewPager;// 页卡内容
	ImageView imageView;// 动画图片
	// 页卡视图
	List<View> views;// 添加要切换的视图列表

	// 动画图片偏移量
	private int offset = 0;
	// 当前页卡编号
	int _currIndex;
	// 动画图片宽度
	private int bmpW;

	// 我的订阅
	View hasBuy;
	PullToRefreshListView lv_has_buy;
	MyHasBuyAdapter hasBuyAdapter;
	List<Object> listHasBuy = new ArrayList<Object>();

	// 我的关注
	View hasFollow;
	
	View rootView;
	TextView tv_has_buy;// 我的订阅栏
	TextView tv_has_follow; // 我的关注栏
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_teacher, null);
		// The two pages are inflated before initViews runs, because initViewpager adds them to the
		// pager's page list.
		hasBuy = inflater.inflate(R.layout.my_has_buy, null);
		hasFollow = inflater.inflate(R.layout.my_has_follow, null);
		initViews();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tab 0 is the has-buy page and tab 1 the has-follow page, matching the order in which
		// they are added to views.
		case R.id.tv_has_buy:
			setPage(0);
			break;
		case R.id.tv_has_follow:
			setPage(1);
			break;
		default:
			break;
		}
	}

	@Override
	void initViews() {
		// Without a root view, the pager and the cursor both stay unset.
		if (rootView != null) {
			initViewpager(rootView);
			InitImageView(rootView);
		}
	}

	@Override
	void initDatas() {

	}

	public void setPage(int page){
		// Passing true makes the pager scroll smoothly, and onPageSelected then animates the
		// cursor.
		_viewPager.setCurrentItem(page,true);
	}
	@Override
	void setListener() {
		tv_has_buy.setOnClickListener(this);
		tv_has_follow.setOnClickListener(this);
	}

	/**
	 * 初始化viewpager
	 */
	public void initViewpager(View rootView) {
		tv_has_buy = (TextView) rootView.findViewById(R.id.tv_has_buy);
		tv_has_follow = (TextView) rootView.findViewById(R.id.tv_has_follow);
		_viewPager = (ViewPager)rootView.findViewById(R.id.vPager);
		views = new ArrayList<View>();

		views.add(hasBuy);
		views.add(hasFollow);
		MyViewPagerAdapter adapter = new MyViewPagerAdapter(views);

		_viewPager.setAdapter(adapter);
		_viewPager.setCurrentItem(0);
		_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Listeners are attached only after both label views have been found; calling setListener
		// any earlier would hit null fields.
		setListener();
	}

	/**
	 * 初始化动画效果
	 */
	private void InitImageView(View rootView) {
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		imageView = (ImageView) rootView.findViewById(R.id.cursor);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.blue_line);
		int bitmapwidth = bitmap.getWidth();

		// The per-tab width is found with integer division before the cast, then divided by the
		// bitmap width; e.g. a 1080 px screen, 2 pages and a 100 px image give 540 / 100 = 5.4.
		float scaleRate = (float) (screenW / views.size()) / bitmapwidth;
		Matrix scaleMatrix = new Matrix();
		// The same factor is applied to both axes, so the line's height grows with its width.
		scaleMatrix.postScale(scaleRate, scaleRate);
		Bitmap mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), scaleMatrix, true);

		imageView.setImageBitmap(mBitmap);
		bmpW = mBitmap.getWidth();

		// offset centres the scaled line inside its tab; with a 540 px tab it is 0 for a 540 px
		// line and 20 for a 500 px line.
		offset = (screenW / views.size() - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}

	private void initHasBuyListView(View rootView) {
		lv_has_buy = (PullToRefreshListView) rootView.findViewById(R.id.lv_has_buy);	
		
		hasBuyAdapter = new MyHasBuyAdapter(getActivity(), listHasBuy);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			Animation animation = null;
			// Every index takes this branch, so the cursor always moves from the last page's
			// position to the new one.
			switch (index) {
			case 0:
			default:
				// one is the distance between matching points of two adjacent tabs; e.g. offset 20
				// and bmpW 500 give 540, so going from page 0 to page 1 moves the cursor from x 0
				// to x 540.
				int one = offset * 2 + bmpW;
				animation = new TranslateAnimation(_currIndex * one, one
						* index, 0, 0);
				break;
			}
			_currIndex = index;
			// Fill-after keeps the cursor at its end position; without it, the image would jump
			// back to its start when the 300 ms animation ends.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
}
