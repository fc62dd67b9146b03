/*
 * Shows a four-page swipeable guide with a row of dot indicators below it, and tapping the fourth
 * page opens HomeActivity and closes this screen. onCreate builds the pages first and then the
 * dots. onPageSelected keeps the dots in step by marking the selected index and clearing the rest,
 * and it reads `ll`, which only initImageGroup sets. The inner pager adapter loads each page's
 * drawable into the matching ImageView through ImageLoader whenever that page is instantiated.
 */
package com.dranetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranetra.R;
import com.dranetra.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener, android.view.View.OnClickListener {

	SparseArray<ImageView> imageViews;

	ViewPager viewPager;

	Button btn_experience;

	private List<View> views;

	LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this has to come before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		initViewpager();
		initImageGroup();
	}

	@Override
	public void onClick(View v) {

	}

	private void initImageGroup() {
		ll = (LinearLayout) findViewById(R.id.ll);
		// Each dot is 5dp square, converted to pixels by DimenUtils.dip2px, while the margins of
		// 15 on the next line are passed as raw pixels.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(DimenUtils.dip2px(5), DimenUtils.dip2px(5));

		mParams.setMargins(15, 0, 15, 0);
		// The dot count of 4 is fixed here, apart from views.size(), so adding or removing a guide
		// page means changing both. Dot 0 starts selected to match setCurrentItem(0).
		int i = 0;
		while (i < 4) {
			ImageView imgGroup = new ImageView(this);
			imgGroup.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if (i == 0) {
				imgGroup.setImageResource(R.drawable.circle_selected);
			} else {
				imgGroup.setImageResource(R.drawable.circle_unselected);
			}
			imgGroup.setLayoutParams(mParams);
			ll.addView(imgGroup);
			i++;
		}

	}

	public void initViewpager() {
		imageViews = new SparseArray<ImageView>();
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		// Pages are added in order 0 to 3, so each list index equals the pager position and the
		// index into the adapter's img array.
		views.add(getImageView(0));
		views.add(getImageView(1));
		views.add(getImageView(2));
		views.add(getImageView(3));

		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}

	private View getImageView(int key) {
		ImageView child = new ImageView(this);
		child.setScaleType(ImageView.ScaleType.FIT_XY);
		child.setId(key);

		// Only key 3 gets a click listener, so taps on the other pages do nothing.
		switch (key) {
		case 3:
			// the last page opens the home screen
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(WelcomeActivity.this, HomeActivity.class);
					startActivity(i);
					// finish() removes the guide, so pressing Back on the home screen does not
					// return here.
					finish();
				}
			});
			break;
		}

		return child;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Holds the previously selected page. toggleGoBtn reads it before onPageSelected overwrites it
	 * with the new index.
	 */
	private int lastNum = 0;

	public void onPageSelected(int index) {
		int childCount = ll.getChildCount();
		// For index 2, dots 0, 1 and 3 get the unselected image and dot 2 the selected one. index
		// must be below the dot count, or getChildAt returns null.
		for (int i = 0; i < childCount; i++) {
			if (i != index)
				((ImageView) ll.getChildAt(i)).setImageResource(R.drawable.circle_unselected);
		}
		((ImageView) ll.getChildAt(index)).setImageResource(R.drawable.circle_selected);
		toggleGoBtn(index);
		lastNum = index;

	}

	private void toggleGoBtn(int index) {
		int size = views.size();
		if (index == size - 1) {
			if (lastNum == size - 2) {
			}
		} else if (index == size - 2) {
		}
	}

	/**
	 * 引导页的页卡适配器，图片通过ImageLoader加载
	 */
	public class GuidePagerAdapter extends PagerAdapter {
		String uri0 = "drawable://" + R.drawable.welcome_guide_1;
		String uri1 = "drawable://" + R.drawable.welcome_guide_2;
		String uri2 = "drawable://" + R.drawable.welcome_guide_3;
		String uri3 = "drawable://" + R.drawable.welcome_guide_4;
		String img[] = { uri0, uri1, uri2, uri3 };

		/** 页卡总数 **/
		@Override
		public int getCount() {
			return views.size();
		}

		/** 确定两个界面是不是关联相同 **/
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity check
			// is enough.
			return view == object;
		}

		/** 移除页卡视图 **/
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The same view instance stays in views and is added again by instantiateItem, so each
			// page's view is reused, not rebuilt.
			container.removeView(views.get(position));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position), 0);

			// The image is displayed again each time the page is instantiated, including after
			// destroyItem removed it.
			ImageLoader.getInstance().displayImage(img[position], (ImageView) views.get(position));

			return views.get(position);
		}

	}

}
