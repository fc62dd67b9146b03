/*
 * Fills the closed-question slot of BaseQuestionDetailFragment: it inflates fm_questionclose,
 * records page timing for analytics and, once the activity exists, runs initWidget. The view, data
 * and listener steps that initWidget calls have empty bodies, so setDatas and clicks change
 * nothing on screen.
 */
package com.dranetra.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.model.QuestionDetailModel;

/**
 * 问题关闭
 */
public class QuestionCloseFragment extends BaseQuestionDetailFragment {

	private static final String TAG = "QuestionCloseFragment";
	private View view;
	
	@Override
	public void onResume() {
		MobclickAgent.onPageStart(TAG); // 统计页面
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fm_questionclose, container,false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initWidget runs here because initViews needs the view that onCreateView has already
		// stored.
		initWidget();
	}
	
	@Override
	void initViews() {
		if(view !=null){
			findViews();
		}
	}
	
	@Override
	public void setDatas(QuestionDetailModel datas){
		
	}
	

	private void findViews() {
		
	}
	
	@Override
	void initDatas() {
		
	}

	@Override
	void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		// The switch has no cases, so every click falls through to default.
		switch(v.getId()){
		default: break;
		}
	}

	@Override
	void startTask() {
		
	}

	@Override
	void initWidget() {
		initViews();
		initDatas();
		setListener();
	}
}
