/*
 * "My" tab: shows either a login prompt or the user's profile header, plus rows for questions,
 * study beans and settings. Login state comes from the uid stored in SpUtil. When a uid is set,
 * the header is filled at once from the User singleton and then refreshed by a person-center
 * request; its answer updates User, the SpUtil cache and the views. When no uid is set, the rows
 * show local values. findViews does all of this and runs from onCreateView and again on every
 * onResume, so each return to the tab re-reads login state and, if logged in, sends a new request.
 */
package com.dranetra.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.activity.MyMaterialActivity;
import com.dranetra.activity.MyQuestionActivity;
import com.dranetra.activity.MyStudyBeanActivity;
import com.dranetra.activity.RegistActivity;
import com.dranetra.activity.SetActivity;
import com.dranetra.constant.User;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.model.MyPersonCenterModel;
import com.dranetra.model.MyQuestionHistoryRecordModel;
import com.dranetra.tasks.MyPersonCenterTask;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.MyQuestionCacheUtil;
import com.dranetra.utils.MyQuestionKeyValueUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;

import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener{
	public static final String TAG = "MyFragment";
	
	private TextView bt_login;					//登录按钮
	
	private TextView btRight;				//右侧文字按钮
	private View titleDevier;				//标题分隔线
	private ImageView btLeft;				//左空白区
	private TextView tvTitle;				//标题文字
	private ImageView ivRight;				//右侧图片按钮
	private RelativeLayout rlMyQustion;		//进入 他的提问页面 按钮
	private RelativeLayout rlMyXuedou;		//进入 他的学豆页面 按钮

	private TextView tvRightMyQuestion;		//展示进行中的提问数量
	private TextView tvRightXuedou;			//展示我的学豆数量
	
	private RelativeLayout rl_unlogin;		//包含登录按钮的界面根布局
	private RelativeLayout rl_login;		//包含我的头像，姓名，年纪，性别的界面根布局
	
	private ImageView iv_avator;			//我的头像
	private TextView tv_name;				//我的名字
	private TextView tv_grade;				//我的年级
	private ImageView tv_sex;				//我的性别
	
	private MyPersonCenterTask mpcTask; 
	
	/**
	 * Prefix for the cached counts, giving names such as my_person_center_question_count.
	 */
	private static final String KEY = "my_person_center_";
	private View header_unlogined,header_logined;
	
	@Override
	public void onResume() {
		// rootView is null before the first onCreateView; after that, each resume re-runs
		// findViews to re-read login state and, when logged in, fetch fresh data.
		if(rootView != null){
			findViews(rootView);
		}
		MobclickAgent.onPageStart(TAG); //统计页面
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
		rootView = inflater.inflate(R.layout.activity_my, null);
		findViews(rootView);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if(bt_login == v){
			Intent i = new Intent();
			i.setClass(getActivity(), RegistActivity.class);
			startActivity(i);
		}else if (v == rlMyQustion) {
			Intent intent = new Intent();
			intent.setClass(getActivity(),MyQuestionActivity.class);
			getActivity().startActivity(intent);
		}else if(v == rlMyXuedou){
			Intent intent = new Intent();
			intent.setClass(getActivity(), MyStudyBeanActivity.class);
			getActivity().startActivity(intent);
		}else if(v == header_logined){
			if(StringUtils.notNull(SpUtil.getStringValueFromSP("uid"))){
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyMaterialActivity.class);
				getActivity().startActivity(intent);
			}
		}else if(v == ivRight){
			Intent intent = new Intent();
			intent.setClass(getActivity(), SetActivity.class);
			getActivity().startActivity(intent);
		}
	}

	View rootView = null;
	public void updateUser(MyPersonCenterModel m){
		// Only non-empty fields overwrite the User singleton; a null model or a blank field leaves
		// the stored value as it is.
		if(m != null){
			if (StringUtils.notNull(m.getName())) {
				Toast.makeText(getActivity(), "MyFragment   updateuser："+m.getName(), 2000);
				User.getInstance().setName(m.getName());
			}
			if (StringUtils.notNull(m.getGrade())) {
				User.getInstance().setGrade(m.getGrade());
			}
			if (StringUtils.notNull(m.getSex())) {
				User.getInstance().setSex(m.getSex());
			}
		}
	}
	public void requestData(){
		mpcTask = new MyPersonCenterTask("http://203.0.113.10/student/center");
        mpcTask.setOnResponseListener(new OnResponseListener() {
            @Override
            public <T> void onResponseObject(T responseData, int action) {
                // Only a MyPersonCenterModel answer is used; null or any other type changes
                // nothing.
                if (responseData != null) {
                    if (responseData instanceof MyPersonCenterModel) {
                    	MyPersonCenterModel mcm = (MyPersonCenterModel)responseData;
						if(mcm != null){
							// User and the SpUtil cache are written first, then the visible rows
							// and header.
							updateUser(mcm);
							setCache(mcm);
							if(StringUtils.notNull(mcm.getQuestion_count())){
								// The count is shown only when it parses to more than zero.
								// Example: "3" sets the text to 3, while "0" or a non-numeric
								// value (left at 0 because the exception is swallowed) keeps the
								// earlier text.
								int myQuestionCount = 0;
								try{
									myQuestionCount = Integer.parseInt(mcm.getQuestion_count());
								}catch(Exception e){}
								if(myQuestionCount > 0){
									tvRightMyQuestion.setText(mcm.getQuestion_count());
								}
							}
							if(StringUtils.notNull(mcm.getStudy_bean_count())){
								tvRightXuedou.setText(mcm.getStudy_bean_count());
							}
							if(StringUtils.notNull(mcm.getName())){
								tv_name.setText(mcm.getName());
							}
							if(mcm.getGrade() != null){
								try {
									// The grade code is mapped to display text by
									// MyQuestionKeyValueUtil. A non-numeric grade throws
									// NumberFormatException and is skipped, and an empty mapping
									// leaves the text unchanged.
									int gr = Integer.parseInt(mcm.getGrade());
									String g = MyQuestionKeyValueUtil.getInstance().getGrade(gr);
									if(StringUtils.notNull(g)){
										tv_grade.setText(g);
									}
								} catch (NumberFormatException e) {
								}
							}
							// Sex code 1 shows the male icon and 2 the female icon; any other
							// value keeps the current image.
							if("1".equals(mcm.getSex())){
								tv_sex.setImageResource(R.drawable.sex_man);
							}else if("2".equals(mcm.getSex())){
								tv_sex.setImageResource(R.drawable.sex_woman);
							}
							if(StringUtils.notNull(mcm.getHeader())){
								try {
									// perdata_myhead is shown when the header address is empty;
									// any exception from the loader is logged and ignored.
									DisplayImageOptions options = new DisplayImageOptions.Builder()
											.showImageForEmptyUri(R.drawable.perdata_myhead).build();
									ImageLoader.getInstance().displayImage(mcm.getHeader(), iv_avator,options);
								} catch (Exception e) {
									LogUtil.d(TAG, "onResponseObject   ：ImageLoader.getInstance().displayImage(mcm.getHeader(), iv_avator);  ");
								}
							}
						}
                    }
                }
            }

			// List answers and errors are ignored, so on failure the views keep their cached or
			// earlier values.
			@Override
			public <T> void onResponseList(List<T> responseDatas, int action) {
				
			}

			@Override
			public void onError(Exception e) {
				
			}
        });
        mpcTask.request();
	}
	
	public void setCache(MyPersonCenterModel mcm) {
		// Stores the four counts from the model as strings under KEY plus a suffix; the storage
		// count uses the suffix storage rather than storage_count.
		SpUtil.setStringDataIntoSP(KEY+"question_count", mcm.getQuestion_count());
		SpUtil.setStringDataIntoSP(KEY+"storage", mcm.getStorage_count());
		SpUtil.setStringDataIntoSP(KEY+"study_bean_count", mcm.getStudy_bean_count());
		SpUtil.setStringDataIntoSP(KEY+"teacher_count", mcm.getTeacher_count());
	}
	

	@Override
	void initViews() {
	}
	
	@Override
	void initDatas() {
	}

	@Override
	void setListener() {
	}
	
	private void findViews(View rootView) {
		// Each call finds the views again and re-registers this fragment as their click listener.
		header_unlogined = rootView.findViewById(R.id.header_unlogined);
		header_logined = rootView.findViewById(R.id.header_logined);
		
		bt_login = (TextView)rootView.findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);

		rlMyQustion = (RelativeLayout)rootView.findViewById(R.id.rl_my_qustion);
		rlMyQustion.setOnClickListener(this);
		tvRightMyQuestion = (TextView)rootView.findViewById(R.id.tv_right_my_question);
		rlMyXuedou = (RelativeLayout) rootView.findViewById(R.id.rl_my_xuedou);
		rlMyXuedou.setOnClickListener(this);
		tvRightXuedou = (TextView) rootView.findViewById(R.id.tv_right_xuedou);


		tv_name = (TextView)rootView.findViewById(R.id.tv_name);
		tv_grade = (TextView)rootView.findViewById(R.id.tv_grade);
		iv_avator = (ImageView)rootView.findViewById(R.id.iv_avator);
		tv_sex = (ImageView)rootView.findViewById(R.id.tv_sex);

		findTitleViews(rootView);
		// A non-empty stored uid means logged in: the profile header is shown and filled from
		// User, then requestData fetches newer values.
		if(StringUtils.notNull(SpUtil.getStringValueFromSP("uid"))){
			header_logined.setVisibility(View.VISIBLE);
			header_logined.setOnClickListener(this);
			header_unlogined.setVisibility(View.GONE);
			initLoginData();
			requestData();
		}else{
			header_logined.setVisibility(View.GONE);
			// Without a login, the bean row shows a fixed 5 and the question row shows the number
			// of locally cached question records, if there are any.
			tvRightXuedou.setText("5");
			header_unlogined.setVisibility(View.VISIBLE);
			List<MyQuestionHistoryRecordModel> myRecords = MyQuestionCacheUtil.getList();
			if(myRecords != null && myRecords.size() > 0){
				tvRightMyQuestion.setText(myRecords.size()+"");
			}

		}

		initDatas();
	}

	public void initLoginData(){

			//设置姓名
			if(StringUtils.notNull(User.getInstance().getName())){
				LogUtil.i(TAG,  "name ==" + User.getInstance().getName());
				tv_name.setText(User.getInstance().getName());
			}
			
			//设置年纪
			if(StringUtils.notNull(User.getInstance().getGrade())){
				// -1 marks a grade that failed to parse, and the text is then left alone. Example:
				// "7" shows getGrade(7), while "abc" keeps the old text.
				int gr = -1;
				try {
					gr = Integer.parseInt(User.getInstance().getGrade());
				} catch (Exception e) {
				}
				if(gr != -1){
					tv_grade.setText(MyQuestionKeyValueUtil.getInstance().getGrade(gr));
				}
				
			}
			
			// Loaded without display options, unlike the header image in requestData.
			if(StringUtils.notNull(User.getInstance().getHeaderUrl())){
				ImageLoader.getInstance().displayImage(User.getInstance().getHeaderUrl(),iv_avator);  
			}
			
			//设置性别
			if(StringUtils.notNull(User.getInstance().getSex())){
				if("1".equals(User.getInstance().getSex())){
					tv_sex.setImageResource(R.drawable.sex_man);
				}else if("2".equals(User.getInstance().getSex())){
					tv_sex.setImageResource(R.drawable.sex_woman);
				}
			}
			
	}
	
	private void findTitleViews(View rootView) {
		btLeft = (ImageView) rootView.findViewById(R.id.bt_left);
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		titleDevier = rootView.findViewById(R.id.title_devier);
		btRight = (TextView) rootView.findViewById(R.id.bt_right);
		// The right text button is hidden; the settings icon set up below takes its place and
		// opens SetActivity through onClick.
		btRight.setVisibility(View.INVISIBLE);
		btRight.setOnClickListener(this);
		ivRight = (ImageView) rootView.findViewById(R.id.iv_right);
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(R.drawable.setting);
		ivRight.setScaleType(ImageView.ScaleType.CENTER);
		ivRight.setOnClickListener(this);
		
		tvTitle.setText("我的");
		btLeft.setVisibility(View.INVISIBLE);
	}
}
