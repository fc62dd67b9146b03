/*
 * Lets a student pick a grade and subject in a grid and then submits a question with that choice.
 * The grid calls back onCommitQuestClick, which checks the selection. It then builds a
 * StudentQuestionTask from the grade and subject plus the question text, photo flag and optional
 * question id in the launching intent, shows a cancellable progress dialog and sends the request.
 * The grid's subjects are locked while the request runs and unlocked again on cancel or onError;
 * the response callbacks do nothing here.
 */
package com.dranetra.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.listener.SelectGradeSubjectListener;
import com.dranetra.model.GradeSubjectInfo;
import com.dranetra.tasks.StudentQuestionTask;
import com.dranetra.utils.DialogUtils;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;
import com.dranetra.views.GradeSubjectGridView;

import java.util.List;

public class SelectGradeSubjectActivity extends ActivityFrame implements SelectGradeSubjectListener,OnResponseListener{
	
	private GradeSubjectGridView gradeSubjectView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews runs first, so the grid exists and the root view is set before the title and
		// the back-button listener are set up.
		initViews();
		configTitle();
		initDatas();
		setListener();
	}


	private void setListener() {
		btLeft.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void handleMessage(Message msg) {
		
	}

	@Override
	public void configTitle() {
		tvTitle.setText(getString(R.string.title_activity_sele_grasub));
		titleDevier.setVisibility(View.INVISIBLE);
		btRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	void initViews() {
		View root = getLayoutInflater().inflate(
				R.layout.activity_select_gradesubject, null);
		setRootView(root);
		if(root != null){
			LinearLayout ll_container = (LinearLayout) root.findViewById(R.id.ll_container);
			// The grid is built in code with the application context and registered so its commit
			// calls onCommitQuestClick. It is switched to its selection-box mode before being
			// added to fill the container.
			gradeSubjectView = new GradeSubjectGridView(getApplicationContext());
			gradeSubjectView.setOnSelectSubjectListener(this);
			gradeSubjectView.showSelectBox();
			ll_container.addView(gradeSubjectView,new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
		}
		
	}

	@Override
	void initDatas() {
		
	}
	
	@Override
	public void onCommitQuestClick(GradeSubjectInfo info) {
		try{
			// Grade is checked before subject, so a selection missing both reports only the grade;
			// either check returns before any task is created.
			if(info == null || StringUtils.isNull(info.getGrade())){
				ToastUtil.showToast_Short("请选择年级");
				return;
			}
			
			if(info == null || StringUtils.isNull(info.getSubject())){
				ToastUtil.showToast_Short("请选择科目");
				return;
			}
			
			final StudentQuestionTask task = new StudentQuestionTask(this);
			task.setOnResponseListener(this);
			task.setGradeSubjectInfo(info);
			// The default question text comes from a string resource and is replaced only when the
			// intent carries Intent_Quest_Content.
			String content = getResources().getText(R.string.quest_detail_desc).toString();
			if(getIntent() != null){
				if (getIntent().getStringExtra("Intent_Quest_Content") != null)
					content = getIntent().getStringExtra("Intent_Quest_Content");
				//判断 是否拍照传照片 给服务器。
				boolean no_Photo = getIntent().getBooleanExtra(QuestionAskTeacherCommitActivity.Intent_No_Photo,false);
				// A missing Intent_No_Photo extra reads as false, so the task is set to upload a
				// photo unless the caller opted out.
				if(no_Photo){
					task.setUploadPhoto(StudentQuestionTask.DONOTUPLOADPHOTO);
				}else{
					task.setUploadPhoto(StudentQuestionTask.UPLOADPHOTO);
				}
				// A search question id is attached only when the intent holds a non-empty one.
				if(StringUtils.notNull(getIntent().getStringExtra(SearchResultsActivity.Intent_Search_Qid))){
					String q_id = getIntent().getStringExtra(SearchResultsActivity.Intent_Search_Qid);
					task.setQ_id(q_id);
				}
			}
			task.setContent(content);

			// Cancelling the dialog cancels the task and unlocks the subjects, so the user can
			// pick again.
			DialogUtils.getInstance().showProgressDialog(this,new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					if(task != null){
						task.cancel();
					}
					if(gradeSubjectView != null){
						gradeSubjectView.setSubjcetCanOnclick();
					}
				}
			});
			// Subjects are locked before the request is sent; dialog cancel and onError are the
			// paths here that unlock them.
			if(gradeSubjectView != null){
				gradeSubjectView.setSubjcetCannotOnclick();
			}
			task.request();
		}catch (Exception e) {
			// Exceptions during setup or sending are printed and otherwise swallowed.
			e.printStackTrace();
		}
	}

	@Override
	public <T> void onResponseList(List<T> responseDatas, int action) {
		
	}

	@Override
	public <T> void onResponseObject(T responseData, int action) {
		
	}

	@Override
	public void onError(Exception e) {
		// A failed request only logs and unlocks the grid's subjects for another try.
		LogUtil.i(TAG, "没有网络");
		if(gradeSubjectView != null){
			gradeSubjectView.setSubjcetCanOnclick();
		}
	}
}
