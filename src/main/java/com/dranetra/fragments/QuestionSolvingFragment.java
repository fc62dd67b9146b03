/*
 * Shows the solving state of a question: setDatas switches between a panel saying a teacher has
 * taken it and a timeout panel, whose republish label asks the server to post the question again.
 * Views are found in onActivityCreated through initWidget, so setDatas must not be called before
 * then. A click on the label runs startTask, which needs the model saved by setDatas. The result
 * arrives in onResponseObject or onError, and both close the progress dialog.
 */
package com.dranetra.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.activity.QuestionDetailActivity;
import com.dranetra.application.YGTApplication;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.model.QuestionDetailModel;
import com.dranetra.tasks.QuestionAgainTask;
import com.dranetra.utils.CommonUtil;
import com.dranetra.utils.DialogUtils;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

import java.util.List;

/**
 * 问题处理中
 */
public class QuestionSolvingFragment extends BaseQuestionDetailFragment implements OnResponseListener{

	private static final String TAG = "QuestionSolvingFragment";
	private View view;
	private RelativeLayout rl_solving;//问题处理中布局visibility 0，
	private LinearLayout ll_timeout;//超时布局visibility 8
	private TextView tv_name,tv_again_fabu;//老师姓名，是否重新发布
	
	private QuestionDetailModel questionDetailModel;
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
		view = inflater.inflate(R.layout.fm_questionsolving, container,false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
	}

	

	@Override
	void initViews() {
		if(view!=null){
			findViews();
		}
	}

	private void findViews() {
		rl_solving = (RelativeLayout) view.findViewById(R.id.rl_solving);
		ll_timeout = (LinearLayout) view.findViewById(R.id.ll_timeout);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_again_fabu = (TextView) view.findViewById(R.id.tv_again_fabu);
	}

	

	@Override
	void initDatas() {
		
	}

	

	@Override
	void setListener() {
		// The listener can be set only after findViews, which initWidget runs first.
		tv_again_fabu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_again_fabu:
			startTask();
			break;
		default: break;
		}
	}

	@Override
	public void setDatas(QuestionDetailModel datas) {
		// The model is stored even when it is null; startTask then does nothing.
		this.questionDetailModel = datas;
		String str = "老师已经抢到了你的题目,";
		if (datas != null) {
			// Zero means the question has not timed out and shows the solving panel; any other
			// value shows the timeout panel.
			if (datas.getTimeout() == 0) {
				rl_solving.setVisibility(View.VISIBLE);
				ll_timeout.setVisibility(View.GONE);
				// With no teacher or no name, the panels are still switched but the name text
				// keeps its old value.
				if (datas.getTeacher() == null || !StringUtils.notNull(datas.getTeacher().getName())) {
					return;
				}
				tv_name.setText(datas.getTeacher().getName() + str);
			} else {
				rl_solving.setVisibility(View.GONE);
				ll_timeout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	void startTask() {
		// Without a model, or with an id that CommonUtil rejects, nothing is sent and no dialog
		// appears.
		if (questionDetailModel != null && CommonUtil.id_IsLegal(questionDetailModel.getQ_id())) {
			QuestionAgainTask questionAgainTask = new QuestionAgainTask();
			questionAgainTask.setOnResponseListener(this);
			questionAgainTask.setQ_id(questionDetailModel.getQ_id());
			questionAgainTask.request();
			// The dialog is shown after the request starts; onResponseObject or onError closes it.
			DialogUtils.getInstance().showProgressDialog(getActivity());
			DialogUtils.getInstance().setMessage("正在发布");
		}
	}

	@Override
	public <T> void onResponseObject(T responseData, int action) {
		DialogUtils.getInstance().disDialog();
		LogUtil.i(TAG, "responseData:" + responseData);
		// Only the exact string "0" counts as success; null or any other value shows the failure
		// toast.
		if (responseData != null && "0".equals(responseData)) {
			ToastUtil.showToast_Short("发布成功");
			Intent it = new Intent();
			it.setAction(QuestionDetailActivity.receiver_action_questiondetail_refresh_data);
			// Sent through the application so that QuestionDetailActivity's receiver is told to
			// refresh its data.
			YGTApplication.getInstance().sendBroadcast(it);
		} else {
			ToastUtil.showToast_Short("发布失败");
		}
	}

	@Override
	public <T> void onResponseList(List<T> responseDatas, int action) {
		
	}

	@Override
	public void onError(Exception e) {
		// On error the dialog is closed and the user gets no message.
		dismissDialog();
	}

	@Override
	void initWidget() {
		initViews();
		initDatas();
		setListener();
	}
}
