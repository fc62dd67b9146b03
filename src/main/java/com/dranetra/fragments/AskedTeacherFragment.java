/*
 * Shows two NewHotFragment pages in a ViewPager under two tab headers: index 0 holds the newest
 * questions and index 1 the hot ones. A grade/subject popup applies a filter to whichever page is
 * showing and reloads it. Another button opens the question-commit screen, and an intro dialog
 * appears until a shared-preferences flag is cleared. onActivityCreated runs initViews, initDatas
 * (which builds the pages and the adapter) and setListener, then registers a broadcast receiver.
 * That receiver swaps between the no-network layout and the data layout. currentPostion tracks the
 * selected page and is updated both by tab clicks and by swipes through onPageSelected.
 */
package com.dranetra.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.activity.QuestionAskTeacherCommitActivity;
import com.dranetra.adapter.AnswerPagerAdapter;
import com.dranetra.enuml.DisplayMode;
import com.dranetra.listener.SelectGradeSubjectListener;
import com.dranetra.model.GradeSubjectInfo;
import com.dranetra.utils.GradeUtil;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.views.GradeSubjectListView;

import java.util.ArrayList;
import java.util.List;

public class AskedTeacherFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	/**
	 * Serves both as the log tag and as the page name sent to the analytics agent.
	 */
	protected static final String TAG = "AskedTeacherFragment";
	private View view;
	private TextView tv_title;
	private RelativeLayout rl_title;
	private RelativeLayout rl_grdesubject;
	private ImageView iv_arrow;
	private TextView tv_quest;
	private RelativeLayout rl_new;
	private TextView tv_new;
	private View view_new;
	private RelativeLayout rl_hot;
	private TextView tv_hot;
	private View view_hot;
	private ViewPager viewpager;
	/**
	 * Filled in the order the pager uses, index 0 newest and index 1 hot; newQuestfragment and
	 * hotQuestfragment point at the same two instances so they can be refreshed directly.
	 */
	private List<Fragment> fragments;
	private NewHotFragment newQuestfragment = null; // 最新问题;
	private NewHotFragment hotQuestfragment = null; // 热门问题;
	private RefreshUIReceiver receiver;
	/**
	 * Action the receiver filters on; the sender puts one of the two int codes below under the
	 * INTENT_REFRESH_UI extra key.
	 */
	public static final String RECEIVER_REFRESH_UI = "RECEIVER_REFRESH_UI"; // 刷新广播;
	public static final String INTENT_REFRESH_UI = "INTENT_REFRESH_UI";
	/**
	 * Any other value, including the default 0 when the extra is missing, leaves both layouts as
	 * they are.
	 */
	public static final int INTENT_SHOW_NO_NETUI = 0X10001; // 显示没有网络界面
	public static final int INTENT_SHOW_HAS_DATA_UI = 0X10002; // 显示有数据的界面
	private LinearLayout ll_noNet;
	private LinearLayout ll_hasData;
	private TextView tv_repeat;
	/**
	 * Starts at 0, matching the default tab chosen in initDatas; tab clicks compare against it to
	 * skip reselecting the tab that is already shown.
	 */
	private int currentPostion;
	/**
	 * onActivityResult compares the returned resultCode, not the request code, with this value
	 * (0).
	 */
	public static int ACTIVITY_REQUEST_CODE_QUESTIONDETIAL = 0;
	/**
	 * Boolean result extra; when it is true, both question lists reload.
	 */
	public static String INTENT_QUESTION_DELE = "INTENT_QUESTION_DELE";
	/**
	 * Created lazily by the first showPop and then reused, so the filter view inside keeps its
	 * state between showings.
	 */
	private PopupWindow popupWindow;
	/**
	 * Shared-preferences key read with a default of true, so the intro dialog shows until a
	 * dismissal stores false.
	 */
	public static final String showAskedTeacherDia = "showAskedTeacherDia";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept because initViews looks up every child view from it.
		view = inflater
				.inflate(R.layout.fm_askedteacher, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initDatas();
		setListener();
		// Registered after initViews so onReceive can reach ll_hasData and ll_noNet; onDestroyView
		// unregisters it.
		registerRefreshUIReceiver();
	}

	/** 注册刷新界面的广播 */
	private void registerRefreshUIReceiver() {
		try {
			receiver = new RefreshUIReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(RECEIVER_REFRESH_UI);
			// Priority only orders delivery of ordered broadcasts among receivers of this action.
			filter.setPriority(2000);
			// Registered on the activity, so onDestroyView must unregister from that same
			// activity.
			getActivity().registerReceiver(receiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
	public void onDestroyView() {
		super.onDestroyView();
		try {
			if (receiver != null) {
				getActivity().unregisterReceiver(receiver);
				// Nulling the field keeps a repeated onDestroyView from unregistering twice.
				receiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 初始化弹出框
	 */
	private void initPopupWindow() {

		final GradeSubjectListView gradeSubjectView = new GradeSubjectListView(
				getActivity());
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_select_gradesubject, null);

		LinearLayout ll_container = (LinearLayout) contentView
				.findViewById(R.id.ll_container);
		ll_container.addView(gradeSubjectView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout ll_dismiss = (LinearLayout) contentView
				.findViewById(R.id.ll_dismiss);
		ll_dismiss.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissPop();
			}
		});
		gradeSubjectView
				.setOnSelectSubjectListener(new SelectGradeSubjectListener()
				{

					@Override
					public void onCommitQuestClick(GradeSubjectInfo info)
					{
						if (info != null)
						{
							LogUtil.i(TAG, "POP:" + info.toString());
							// Reads the pager's current page directly; this local shadows the
							// field of the same name.
							int currentPostion = viewpager.getCurrentItem();
							if (currentPostion == 0) // 设置最新问题
							{
								// Only the visible page gets the new filter; the other page keeps
								// its previous grade and subject. refresh reloads the page from
								// scratch.
								newQuestfragment.setGrade(GradeUtil.grade2Num(info.getGrade()));
								newQuestfragment.setSubject(GradeUtil.subject2Num(info.getSubject()));
								newQuestfragment.loadServerData(DisplayMode.refresh);
							} else if (currentPostion == 1) // 设置热门问题
							{
								hotQuestfragment.setGrade(GradeUtil.grade2Num(info.getGrade()));
								hotQuestfragment.setSubject(GradeUtil.subject2Num(info.getSubject()));
								hotQuestfragment.loadServerData(DisplayMode.refresh);
							}
							String grade = info.getGrade();
							String subject = info.getSubject();
							// Java would concatenate a null as "null", so an empty string is used
							// instead: with a null grade and subject "Math", the title reads
							// "Math".
							if (StringUtils.isNull(grade)) {
								grade = "";
							}
							if (StringUtils.isNull(subject)) {
								subject = "";
							}
							tv_title.setText(grade + subject);
						}
						// The popup also closes when info is null, leaving filters and title
						// unchanged.
						dismissPop();
					}

				});

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Restores the down arrow on every kind of close, including outside touches and the back
		// key, which do not pass through dismissPop.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_arrow.setImageResource(R.drawable.askedteacher_arrow_under);
			}
		});
		// On older Android versions a PopupWindow only closes on an outside touch or back press
		// when it has a background drawable; focusable lets it receive the back key.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
	}


	/**
	 * 显示popUpwindow
	 */
	private void showPop() {
		if (popupWindow == null) {
			initPopupWindow();

		}
		// Anchors the popup directly below the title bar, and the arrow flips up while the popup
		// is open.
		popupWindow.showAsDropDown(rl_title);
		iv_arrow.setImageResource(R.drawable.askedteacher_arrow_on);

	}

	/**
	 * 使PopupWindow消失
	 */
	private void dismissPop() {
		// Guards the case where the popup was never created because showPop has not yet run.
		if (popupWindow != null) {
			popupWindow.dismiss();
			iv_arrow.setImageResource(R.drawable.askedteacher_arrow_under);
		}
	}

	/**
	 * 显示弹出框
     */
	public void  showAskedTeacherDialog()
	{
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		// setContentView comes after show() because showing an AlertDialog installs its own
		// layout, which would replace a layout set earlier.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);

		dialog.setContentView(R.layout.dialog_askteacher);
		// Only resolvable after setContentView, because the close icon lives in dialog_askteacher.
		ImageView iv_close=(ImageView) dialog.findViewById(R.id.iv_close);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// 将SharePreference中用于判断是否显示弹框的Boolean值置为false
				SpUtil.setBooleanDataIntoSP(showAskedTeacherDia, false);
			}
		});
		// Closing through the icon stores false, so initDatas skips the dialog on later visits.
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 将SharePreference中用于判断是否显示弹框的Boolean值置为false
				SpUtil.setBooleanDataIntoSP(showAskedTeacherDia, false);
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 将SharePreference中用于判断是否显示弹框的Boolean值置为false
				SpUtil.setBooleanDataIntoSP(showAskedTeacherDia, false);
			}
		});
	}

	/** 问老师时，界面点击监听器 */
	@Override
	public void onClick(View v) {
		// Every view registered in setListener routes here by its id.
		switch (v.getId()) {
		case R.id.tv_repeat:
			onclickRepeat();
			break;
		case R.id.rl_grdesubject:
			showPop();
			break;
		case R.id.tv_quest:
			Intent intent = new Intent(getActivity(),
					QuestionAskTeacherCommitActivity.class);
			// Started from the fragment so the result returns to this fragment's onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_new:
			// setTabSelection moves the pager, which triggers onPageSelected and sets
			// currentPostion to the same index again.
			if (currentPostion != 0) {
				setTabSelection(0);
				currentPostion = 0;
			}
			break;
		case R.id.rl_hot:
			if (currentPostion != 1) {
				currentPostion = 1;
				setTabSelection(1);
			}
			break;
		}
	}

	/**
	 * 点击重试
	 */
	private void onclickRepeat() {
		try {
			if (viewpager != null) {
				// Item 0 maps to the newest list and 1 to the hot list, matching the order in
				// initFragments; any other index does nothing.
				int currentItem = viewpager.getCurrentItem();
				if (currentItem == 0) { // 最新
					if (newQuestfragment != null) {
						newQuestfragment.loadServerData(DisplayMode.refresh);
					}
				} else if (currentItem == 1) { // 热门
					if (hotQuestfragment != null) {
						hotQuestfragment.loadServerData(DisplayMode.refresh);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除TAB标签的文字颜色和指示条颜色
	 */
	private void clearSelection() {
		// Resets both tabs to the neutral colour before setTabSelection recolours them.
		tv_hot.setTextColor(getResources().getColor(
				R.color.tv_bg3));
		tv_new.setTextColor(getResources().getColor(
				R.color.tv_bg3));
		view_hot.setBackgroundColor(getResources().getColor(
				R.color.tv_bg3));
		view_new.setBackgroundColor(getResources().getColor(
				R.color.tv_bg3));
	}

	/**
	 * 更新标签页的文字颜色和指示条,且切换ViewPager页面
	 */
	@SuppressWarnings("deprecation")
	public void setTabSelection(int index) {
		// An index other than 0 or 1 leaves both tabs cleared and the pager unmoved.
		clearSelection();
		if (index == 0) { // 点击最新选项卡
			tv_new.setTextColor(getResources().getColor(
					R.color.title_bgcolor));
			view_new.setBackgroundColor(getResources().getColor(
					R.color.title_bgcolor));
			// Only the selected tab's indicator bar stays visible; the other is set to GONE.
			view_new.setVisibility(View.VISIBLE);
			tv_hot.setTextColor(getResources().getColor(
					R.color.tv_color9));
			view_hot.setBackgroundColor(getResources().getColor(
					R.color.viewbg01));
			view_hot.setVisibility(View.GONE);
			// Triggers onPageSelected, which calls back into this method with the same index.
			// ViewPager does not dispatch again for the item already current, so the call chain
			// stops.
			viewpager.setCurrentItem(0);
		} else if (index == 1) { // 点击热门选项卡
			tv_hot.setTextColor(getResources().getColor(
					R.color.title_bgcolor));
			view_hot.setBackgroundColor(getResources().getColor(
					R.color.title_bgcolor));
			view_hot.setVisibility(View.VISIBLE);
			tv_new.setTextColor(getResources().getColor(
					R.color.tv_color9));
			view_new.setBackgroundColor(getResources().getColor(
					R.color.viewbg01));
			view_new.setVisibility(View.GONE);
			viewpager.setCurrentItem(1);
		}
	}

	@Override
	void initViews() {
		// If inflation has not produced a view, every widget field stays null.
		if (view == null)
			return;
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		rl_grdesubject = (RelativeLayout) view
				.findViewById(R.id.rl_grdesubject);
		iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		tv_quest = (TextView) view.findViewById(R.id.tv_quest);
		rl_new = (RelativeLayout) view.findViewById(R.id.rl_new);
		tv_new = (TextView) view.findViewById(R.id.tv_new);
		view_new = view.findViewById(R.id.view_new);
		rl_hot = (RelativeLayout) view.findViewById(R.id.rl_hot);
		tv_hot = (TextView) view.findViewById(R.id.tv_hot);
		view_hot = view.findViewById(R.id.view_hot);
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		ll_noNet = (LinearLayout) view.findViewById(R.id.ll_noNet);
		ll_hasData = (LinearLayout) view.findViewById(R.id.ll_hasData);
		tv_repeat = (TextView) view.findViewById(R.id.tv_repeat);
	}

	/** 添加fragment */
	public List<Fragment> initFragments() {
		fragments = new ArrayList<Fragment>();
		// Builds exactly two pages, both starting with the "all" grade and subject, each given its
		// own "url" argument.
		for (int i = 0; i < 2; i++) {
			if (i == 0) { // 最新问题
				newQuestfragment = new NewHotFragment();
				newQuestfragment.setGrade(GradeUtil
						.grade2Num(GradeSubjectInfo.all));
				newQuestfragment.setSubject(GradeUtil
						.subject2Num(GradeSubjectInfo.all));
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://203.0.113.25/operation/newquestion");
				newQuestfragment.setArguments(bundle);
				fragments.add(newQuestfragment);
			} else { // 热门问题
				hotQuestfragment = new NewHotFragment();
				hotQuestfragment.setGrade(GradeUtil
						.grade2Num(GradeSubjectInfo.all));
				hotQuestfragment.setSubject(GradeUtil
						.subject2Num(GradeSubjectInfo.all));
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://203.0.113.25/operation/hotquestion");
				hotQuestfragment.setArguments(bundle);
				fragments.add(hotQuestfragment);
			}
		}
		// The result is null; initDatas reads the fragments field instead.
		return null;
	}

	@Override
	void initDatas() {
		initFragments();
		if (fragments != null && fragments.size() > 0) {
			AnswerPagerAdapter adapter = new AnswerPagerAdapter(getChildFragmentManager(),
					fragments);
			viewpager.setAdapter(adapter);
			viewpager.setOnPageChangeListener(this);
			// A limit equal to the page count (2) keeps both pages alive, so the off-screen list
			// can still be refreshed from here.
			viewpager.setOffscreenPageLimit(fragments.size());
			setTabSelection(0); // 默认选择最新
		}

		// Defaults to true, so the dialog appears until a dismissal stores false under this key.
		if (SpUtil.getBooleanValueFromSP(showAskedTeacherDia, true)) {
			// 显示弹出框
			showAskedTeacherDialog();

		}
	}

	@Override
	void setListener() {
		// All five clickable views share this fragment's onClick.
		rl_grdesubject.setOnClickListener(this);
		tv_quest.setOnClickListener(this);
		rl_hot.setOnClickListener(this);
		rl_new.setOnClickListener(this);
		tv_repeat.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab colours and currentPostion in step when the user swipes instead of tapping
		// a tab.
		setTabSelection(position);
		currentPostion = position;
	}

	/** 刷新界面的广播接收器 */
	public class RefreshUIReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				LogUtil.i(TAG, " 进来了  刷新界面");
				if (intent != null) {
					// A missing extra yields 0, which falls to the default branch.
					int show = intent.getIntExtra(INTENT_REFRESH_UI, 0);
					switch (show) {
					case INTENT_SHOW_NO_NETUI: // 设置无网页面
						ll_hasData.setVisibility(View.GONE);
						ll_noNet.setVisibility(View.VISIBLE);
						break;
					case INTENT_SHOW_HAS_DATA_UI: // 设置有数据的界面
						ll_hasData.setVisibility(View.VISIBLE);
						ll_noNet.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A null data Intent skips the check.
		if (resultCode == ACTIVITY_REQUEST_CODE_QUESTIONDETIAL) // 详情页面返回时
		{
			if (data != null) {
				boolean isDelete = data.getBooleanExtra(INTENT_QUESTION_DELE,
						false);
				if (isDelete) // 需要刷新
				{
					// Both lists reload because the deleted question may appear in either one.
					if (newQuestfragment != null) {
						newQuestfragment.loadServerData(DisplayMode.refresh);
					}
					if (hotQuestfragment != null) {
						hotQuestfragment.loadServerData(DisplayMode.refresh);
					}
				}
			}
		}
	}
}
