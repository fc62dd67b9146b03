/*
 * Home tab: inflates the home layout, wires the camera button, the my-question link and the title
 * bar's right button, and starts the anim_breath animation on one image. Each click opens an
 * activity: the camera screen, the message screen or the question list.
 */
package com.dranetra.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.activity.MessageActivity;
import com.dranetra.activity.MyQuestionActivity;
import com.dranetra.camera.CameraActivity;

public class HomePageFragment extends Fragment implements View.OnClickListener{
	public static final String TAG = "HomePageFragment";
	/**
	 * Set by init on each onCreateView call; init inflates a new view every time.
	 */
	private View rootView;	//缓存Fragment view	

	private ImageButton btnOpenCamera;	//进入拍照页面按钮
	private TextView tvMyQuestion;		//进入我的提问页面按钮
	
	/**
	 * ivBreathLight and iv_breath_light are looked up by the same id, so both refer to one view.
	 */
	private ImageView ivBreathLight;
	
	private TextView tvTitle;
	private ImageView btLeft;
	private ImageView btRight;
	private View titleDevier;
	private ImageView iv_breath_light;
	private RelativeLayout titleLayout;
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		return rootView;
	}
	private void init() {
		// Inflated through the activity's inflater with no parent; findViews and findTitleViews
		// then read their views from it.
		rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_home,null);

		findViews(rootView);
		findTitleViews(rootView);
	}

	private void findTitleViews(View rootView) {
		titleLayout = (RelativeLayout)rootView.findViewById(R.id.title_layout);
		btLeft = (ImageView) rootView.findViewById(R.id.bt_left);
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		titleDevier = rootView.findViewById(R.id.title_devier);
		btRight = (ImageView) rootView.findViewById(R.id.bt_right);
		btRight.setOnClickListener(this);
		
		iv_breath_light = (ImageView)rootView.findViewById(R.id.iv_breath_light);
		
		//设置动画  
        Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_breath);  
        // The animation is loaded from R.anim.anim_breath each time the view is built.
        iv_breath_light.startAnimation(alphaAnimation); 
		
	}

	private void findViews(View rootView) {
		btnOpenCamera = (ImageButton)rootView.findViewById(R.id.btn_open_camera);
		ivBreathLight = (ImageView)rootView.findViewById(R.id.iv_breath_light);
		tvMyQuestion = (TextView)rootView.findViewById(R.id.tv_my_question);
		
		btnOpenCamera.setOnClickListener(this);
		tvMyQuestion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOpenCamera ) {
			Intent i = new Intent();
			i.setClass(getActivity(), CameraActivity.class);
			startActivity(i);
		}else if(v.getId() == R.id.bt_right){
			Intent intent = new Intent(getActivity(),MessageActivity.class);
			startActivity(intent);
		}else if(v == tvMyQuestion){
			Intent intent = new Intent();
			intent.setClass(getActivity(), MyQuestionActivity.class);
			// Started through the hosting activity rather than the fragment's own startActivity.
			getActivity().startActivity(intent);
		}
	}

}
