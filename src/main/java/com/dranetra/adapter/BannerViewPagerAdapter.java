/*
 * Pages a list of banners. Each page is a new ImageView that loads the banner's image through the
 * shared ImageLoader and, when tapped, passes the banner to ActionUtil.doBannerAction. Pages are
 * added to and removed from the pager's container whenever the pager asks.
 */
package com.dranetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranetra.model.BannerModel;
import com.dranetra.utils.ActionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发现页Banner的适配器，点击执行Banner的动作
 */
public class BannerViewPagerAdapter extends PagerAdapter {

	/**
	 * Must be an Activity, because the click handler casts it to one.
	 */
	private Context context;
	private List<BannerModel> list;

	public BannerViewPagerAdapter(Context context, List<BannerModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key that instantiateItem returns is the ImageView itself, so object identity decides
		// the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final BannerModel bm = list.get(position);
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(bm.image, iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionUtil.doBannerAction((Activity) context, bm);
			}
		});
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
