/*
 * Discovery tab: a banner ViewPager with a row of dot indicators, plus three rows that open a
 * strategy web page, the feedback screen and a share dialog. onCreateView finds the views first
 * and then starts the banner request. The request's callback fills the pager, builds one dot per
 * banner and hooks page changes so the selected dot follows the page. Click handling is wired
 * later in onActivityCreated, once every row field is set. The share link ends with the user's
 * uid, passed through Des3.encode and made URL-friendly.
 */
package com.dranetra.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.dranetra.R;
import com.dranetra.activity.ActivityWebView;
import com.dranetra.activity.FeedBackActivity;
import com.dranetra.adapter.BannerViewPagerAdapter;
import com.dranetra.constant.User;
import com.dranetra.model.BannerModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.tasks.GetBannerTask;
import com.dranetra.utils.DimenUtils;
import com.dranetra.utils.ShareDataModel;
import com.dranetra.utils.ShareDialogUtil;
import com.dranetra.utils.ShareUtil;
import com.dranetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseFragment {
	public static final String TAG = "DiscoveryFragment";

	private RelativeLayout rlPaiTiGongLue;// 拍题攻略
	private RelativeLayout rlOnLineService;// 在线客服
	private RelativeLayout rlShare;// 好友分享

	private View titleDevier;
	private ImageView btLeft;
	private TextView tvTitle;
	private TextView btRight;
	private ImageView ivRight;

	private ViewPager viewpager;
	/**
	 * Replaced by a new list on every banner result; its size sets how many dots initImageGroup
	 * adds.
	 */
	private List<BannerModel> mModellist;
	private BannerViewPagerAdapter adapter;

	AlertDialog dialog;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = getActivity().getLayoutInflater().inflate(
				R.layout.activity_discovery, null);
		// findViews must run before getBanner, because the banner callback writes to viewpager and
		// ll.
		findViews(rootView);
		initViews();
		getBanner();
		su = new ShareUtil();
		su.initShare(getActivity());
		return rootView;
	}

	private GetBannerTask bannerTask;

	// A banner answer that comes after the tab was left has no screen to fill.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		bannerTask.cancel();
	}

	private void getBanner() {
		bannerTask = new GetBannerTask("http://203.0.113.10/operation/banner") {

			@Override
			public void onGetResult(List<BannerModel> list) {
				// A null or empty result still gets an empty list, so initPoint below adds no dots
				// but still sets the page listener.
				mModellist = new ArrayList<>();
				// Example: three banners give a new adapter over those three and, through
				// initPoint, three dots with the first one selected.
				if (list != null && list.size() != 0) {
					mModellist.addAll(list);
					adapter = new BannerViewPagerAdapter(getActivity(),
							mModellist);
					viewpager.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.show("get banner fail.", 1000);
				}
				initPoint();
			}

		};
		bannerTask.request();
	}

	/*
	 * 改变控制点指示位置
	 */
	public void onPageChange(int index) {
		// Takes the pager position as a dot index: every other dot gets the unselected image, then
		// the dot at index gets the selected one. Example: with three dots and index 2, dots 0 and
		// 1 turn unselected and dot 2 turns selected.
		int size = ll.getChildCount();
		for (int i = 0; i < size; i++) {
			if (i != index) {
				((ImageView) ll.getChildAt(i))
						.setImageResource(R.drawable.circle_unselected);
			}
		}
		((ImageView) ll.getChildAt(index))
				.setImageResource(R.drawable.circle_selected);
	}

	/**
	 * Dot container, found in findTitleViews; holds one ImageView per banner, in mModellist order.
	 */
	private LinearLayout ll;

	/**
	 * 动态加载图片组控件
	 */
	private void initImageGroup() {
		// One params object is shared by all dots: a 5dp square converted to pixels by
		// DimenUtils.dip2px, with 10px side margins, since setMargins takes pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				DimenUtils.dip2px(5), DimenUtils.dip2px(5));
		layoutParams.setMargins(10, 0, 10, 0);
		for (int i = 0; i < mModellist.size(); i++) {
			ImageView img = new ImageView(getActivity());
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Dot 0 starts selected because the pager opens on its first page.
			if (i == 0) {
				img.setImageResource(R.drawable.circle_selected);
			} else {
				img.setImageResource(R.drawable.circle_unselected);
			}
			img.setLayoutParams(layoutParams);// 设置边距
			ll.addView(img);
		}
	}

	/**
	 * 初始化指示图片
	 */
	private void initPoint() {

		initImageGroup();

		// Only onPageSelected is used; the two scroll callbacks are left empty.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				onPageChange(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the three row fields are already found when this fragment
		// registers itself as their click listener.
		setListener();
	}

	@Override
	public void onClick(View v) {
		if (v == rlOnLineService) {
			Intent i = new Intent();
			i.setClass(getActivity(), FeedBackActivity.class);
			startActivity(i);
		} else if (v == rlShare) {
			// The share model carries a title, the uid-bearing link from getShareUrl, a
			// description and the app icon as its image.
			ShareDialogUtil sdu = new ShareDialogUtil();
			ShareDataModel model = new ShareDataModel(
					"难题不再有，作业轻松答，口袋老师给你发红包啦！", getShareUrl(),
					"口袋老师，难题终结者，所有问题都有答案！", new UMImage(getActivity(),
							R.drawable.icon));
			sdu.showShareDialog(getActivity(), model);
		} else if (v == rlPaiTiGongLue) {
			Intent i = new Intent();
			i.setClass(getActivity(), ActivityWebView.class);
			// ActivityWebView gets the page address under the url extra and its title under
			// PAGE_TITLE.
			i.putExtra("url", "http://203.0.113.10/h5/raiders");
			i.putExtra("PAGE_TITLE", "拍题攻略");
			startActivity(i);
		}
	}

	private String getShareUrl() {
		String url = "http://203.0.113.10/h5/redpacket?parameter=";
		String token = User.getInstance().getUid();
		// A missing or empty uid becomes "0", so the link always carries a parameter.
		if (token == null || token.length() == 0) {
			token = "0";
		}
		try {
			// If Des3.encode throws, the stack trace is printed and the plain uid (or "0") goes
			// into the link instead.
			token = Des3.encode(token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 将Des3加密结果中的"+","/"转义,以便放入URL参数
		token = token.replace("+", "-");
		// Example: an encoded value ab+c/d ends up as ab-c_d.
		token = token.replace("/", "_");

		return url += token;
	}

	private ShareUtil su;

	@Override
	void initViews() {
	}

	@Override
	void initDatas() {
	}

	@Override
	void setListener() {
		rlPaiTiGongLue.setOnClickListener(this);
		rlOnLineService.setOnClickListener(this);
		rlShare.setOnClickListener(this);

	}

	private void findViews(View rootView) {
		viewpager = (ViewPager) rootView.findViewById(R.id.viewpager);
		rlPaiTiGongLue = (RelativeLayout) rootView
				.findViewById(R.id.rl_pai_ti_gong_lue);
		rlOnLineService = (RelativeLayout) rootView
				.findViewById(R.id.rl_on_line_service);
		rlShare = (RelativeLayout) rootView.findViewById(R.id.rl_share);
		findTitleViews(rootView);
	}

	private void findTitleViews(View rootView) {
		btLeft = (ImageView) rootView.findViewById(R.id.bt_left);
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		titleDevier = rootView.findViewById(R.id.title_devier);
		btRight = (TextView) rootView.findViewById(R.id.bt_right);
		ivRight = (ImageView) rootView.findViewById(R.id.iv_right);

		// The Discovery title bar shows only its title; both the right text button and the left
		// button are hidden.
		btRight.setVisibility(View.INVISIBLE);

		tvTitle.setText(getString(R.string.discove));
		btLeft.setVisibility(View.INVISIBLE);
		// The dot container is found here, together with the title views.
		ll = (LinearLayout) rootView.findViewById(R.id.ll);
	}
}
