/*
 * Turns a list of HTML strings into answer pages. getFragments wraps each string in its own
 * fragment, and addPoints adds one indicator dot per fragment, so passing it the same list gives
 * one dot per page.
 */
package com.dranetra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dranetra.R;
import com.dranetra.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 答案页面的基类：每个答案页（HTML）一个Fragment，加上页面指示点
 */
public abstract class BaseAnswerActivity extends ActivityFrame {

	/**
	 * 每次都新建Fragment，返回的集合可以继续添加
	 */
	public List<Fragment> getFragments(List<String> pages) {
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (String page : pages) {
			AnswerPageFragment fragment = new AnswerPageFragment();
			Bundle bundle = new Bundle();
			// The HTML is passed as a fragment argument rather than a field, so a fragment that
			// the system rebuilds still finds its page.
			bundle.putString("page", page);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		return fragments;
	}

	/**
	 * 每个Fragment添加一个指示点，初始都不选中
	 */
	public void addPoints(List<Fragment> fragments, LinearLayout llPoint) {
		for (int i = 0; i < fragments.size(); i++) {
			View view = new View(this);
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_background));
			// Each dot is a 6dp square with a 6dp gap, converted to pixels for this screen's
			// density.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtils.dip2px(6), DimenUtils.dip2px(6));
			lp.leftMargin = DimenUtils.dip2px(6);
			view.setLayoutParams(lp);
			view.setEnabled(false);
			llPoint.addView(view);
		}
	}

	/**
	 * 显示一个答案页
	 */
	public static class AnswerPageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			WebView webView = new WebView(getActivity());
			// The page string is rendered directly as UTF-8 HTML, with empty base and history
			// URLs.
			webView.loadDataWithBaseURL("", getArguments().getString("page"), "text/html", "UTF-8", "");
			return webView;
		}
	}

}
