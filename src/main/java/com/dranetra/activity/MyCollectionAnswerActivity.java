/*
 * Shows one collected answer: initDatas reads the "question_id" extra, requestData sends it in a
 * MyCollectionAnswerTask, and the returned model's question page is rendered as HTML in the web
 * view.
 */
package com.dranetra.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.model.MyCollectionModel;
import com.dranetra.tasks.MyCollectionAnswerTask;

import java.util.List;

public class MyCollectionAnswerActivity extends ActivityFrame{
	private WebView wv_activity_my_collection_answer;
	
	private MyCollectionAnswerTask task;
	
	private String questionId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	void initViews() {
		View rootView = getLayoutInflater().inflate(
				R.layout.activity_my_collection_answer, null);
		if (rootView != null) {
			setRootView(rootView);
			// The web view is looked up by the id lv_activity_myquestion_myquestion inside this
			// layout.
			wv_activity_my_collection_answer = (WebView) rootView
					.findViewById(R.id.lv_activity_myquestion_myquestion);

			configTitle();
			initDatas();
		}
	}

	@Override
	void initDatas() {
		// Must be filled before requestData, which copies it into the task.
		questionId = getIntent().getStringExtra("question_id");
		requestData();
	}

	@Override
	public void handleMessage(Message msg) {
		
	}

	@Override
	public void configTitle() {
		tvTitle.setText(getString(R.string.my_question_title));
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}
	
	public void requestData()
	{
		task = new MyCollectionAnswerTask("http://203.0.113.25/student/favorites");
		task.setQuestionId(questionId);
		// Only a single-object response changes the screen; errors and list responses are ignored,
		// so the web view stays blank in those cases.
		task.setOnResponseListener(new OnResponseListener() {
			
			@Override
			public void onError(Exception e) {
				
			}
			
			@Override
			public <T> void onResponseObject(T responseData, int action) {
				if(responseData!=null)
				{
					MyCollectionModel mcm = (MyCollectionModel)responseData;
					// The markup is loaded as UTF-8 HTML with an empty base URL, so relative links
					// inside it have no base to resolve against.
					wv_activity_my_collection_answer.loadDataWithBaseURL("", mcm.getQuestionPage(), "text/html", "UTF-8", "");
				}
			}

			@Override
			public <T> void onResponseList(List<T> responseDatas, int action) {
				
			}
		});
		task.request();
	}
}
