/*
 * Collects a feedback message and a contact string, checks both, and posts them with FeedBackTask
 * while a progress dialog is shown. onCreate builds the layout and the title bar, whose right-side
 * image and its container both send clicks to onClick. onClick runs CheckInput before building the
 * task, because the task is built from the msg and emailOrQQ fields that CheckInput fills. The
 * back button goes through backListener, which asks for confirmation when either field holds text.
 * The alert field holds the dialog shown most recently, and the buttons inside those dialogs are
 * handled by the same onClick.
 */
package com.dranetra.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.tasks.FeedBackTask;
import com.dranetra.utils.DimenUtils;
import com.dranetra.utils.ToastUtil;

public class FeedBackActivity extends ActivityFrame{
	
	private EditText etContent;
	private EditText etQq;
	/**
	 * Returning false leaves each editor action to the default handling, so IME actions on both
	 * fields behave as if no listener were set.
	 */
	private TextView.OnEditorActionListener aListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return false;
		}
	};
	
	/**
	 * Filled by CheckInput and backListener from the two EditTexts, and read when the task in
	 * onClick is constructed.
	 */
	private String msg;
	private String emailOrQQ;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		configTitle();
	}
	@Override
	void initViews() {
		View view = getLayoutInflater().inflate(R.layout.activity_feed_back, null);
		findViews(view);
		setRootView(view);
		configTitle();
	}
	@Override
	void initDatas() {
	}
	@Override
	public void handleMessage(Message msg) {
	}
	@Override
	public void configTitle() {
		this.setPageTitle(getString(R.string.feed_back));
		btRight.setText("");
		btRight.setBackgroundResource(R.drawable.selector_send_feedback);
		// Clears the right-side container before adding a fresh ImageView, so calling configTitle
		// more than once still leaves a single image.
		rightLayout.removeAllViews();
		iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.selector_send_feedback);
		rightLayout.addView(iv);
		int padding = DimenUtils.dip2px(10);
		rightLayout.setPadding(padding, padding, padding, padding);
		
		rightLayout.setOnClickListener(this);
		iv.setOnClickListener(this);
		btLeft.setOnClickListener(backListener);
	}
	
	ImageView iv;
	@Override
    public void onClick(View v) {
		super.onClick(v);
		// The image and its padded container are separate click targets, so a tap on either one
		// sends the feedback.
		if (v == iv || v == rightLayout) {
            if (CheckInput()) {
            	
            	pdia = new ProgressDialog(this);
				pdia.setMessage("发送中...");
				pdia.show();
				
	            FeedBackTask fbt = new FeedBackTask("http://203.0.113.25/feedback/add", emailOrQQ,
	                    msg) {
	                @Override
	                protected void onResult(boolean success) {
	                    if (success) {
	                        ToastUtil.show("提交成功！",1000);
	                        // The progress dialog is dismissed on both outcomes, but only success
	                        // closes the screen, so after a failed send the typed text stays for
	                        // another try.
	                        pdia.dismiss();
	                        finish();
	                    } else {
	                        ToastUtil.show("提交失败！",1000);
	                        pdia.dismiss();
	                    }
	                }
	            };
	            fbt.request();
            }
        }
		// These ids belong to buttons inside the dialogs built by CheckInput and backListener, and
		// each one acts on alert, the dialog shown last.
		if (v.getId() == R.id.bt_ok) {
			alert.dismiss();
		}
		if (v.getId() == R.id.bt_confirm) {
			alert.dismiss();
			finish();
		}
		if (v.getId() == R.id.bt_cancel) {
			alert.dismiss();
		}
    }
	
	AlertDialog alert ;
	ProgressDialog pdia;
	
	private boolean CheckInput() {
        boolean flag = true;
        msg = etContent.getText().toString();
        emailOrQQ = etQq.getText().toString();
        // Content is checked before contact, so when both are empty only the content prompt
        // appears. The second branch reuses the same layout and only replaces the tv1 text.
        if (msg == null || msg.length() < 1) {
            flag = false;
        	AlertDialog.Builder builder = new AlertDialog.Builder(this) ;
        	View v = getLayoutInflater().inflate(R.layout.alert_layout_send_no_content, null);
        	v.findViewById(R.id.bt_ok).setOnClickListener(this) ;
        	builder.setView(v) ;
        	alert = builder.show() ;
        } else if (emailOrQQ == null || emailOrQQ.length() < 1) {
        		AlertDialog.Builder builder = new AlertDialog.Builder(this) ;
        		View v = getLayoutInflater().inflate(R.layout.alert_layout_send_no_content, null);
        		((TextView)v.findViewById(R.id.tv1)).setText("请填写联系方式哦！");
            	v.findViewById(R.id.bt_ok).setOnClickListener(this) ;
            	builder.setView(v) ;
            	alert = builder.show() ;
            	flag = false;
        }
        return flag;
    }
	
	private void findViews(View rootView) {
		etContent = (EditText) rootView.findViewById(R.id.et_content);
		etQq = (EditText) rootView.findViewById(R.id.et_qq);
		etContent.setOnEditorActionListener(aListener);
		etQq.setOnEditorActionListener(aListener);
	}
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			msg = etContent.getText().toString();
			emailOrQQ = etQq.getText().toString();
			
			// For example, empty content with contact "x" still counts as unsaved input and shows
			// the confirm dialog; back closes the screen at once only when both fields are empty.
			if((msg != null && msg.length() > 0) || (emailOrQQ != null && emailOrQQ.length() > 0)){
				View view = getLayoutInflater().inflate(R.layout.alert_back_tip_layout, null);
				view.findViewById(R.id.bt_confirm).setOnClickListener(FeedBackActivity.this);
				view.findViewById(R.id.bt_cancel).setOnClickListener(FeedBackActivity.this);
				AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
				builder.setView(view);
				alert = builder.show();
			}else{
				finish();
			}
		}
	};
}
