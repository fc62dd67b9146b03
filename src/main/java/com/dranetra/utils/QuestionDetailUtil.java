/*
 * Shows the cancel and reject dialogs for a question and passes the user's choice to listeners set
 * beforehand. showCancelDialog sends a confirm click to the DialogListener with the value 0, while
 * showRejectDialog builds a dialog whose four reason rows all route to this object's onClick,
 * which closes the dialog and hands the matching reason constant from QuestionAdoptTask to the
 * reject listener. One lazily created instance holds the listeners and the current reject dialog,
 * so a listener set by one screen stays in place until another screen replaces it.
 */
package com.dranetra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetra.R;
import com.dranetra.listener.DialogListener;
import com.dranetra.tasks.QuestionAdoptTask;

public class QuestionDetailUtil implements android.view.View.OnClickListener{
	
	private static QuestionDetailUtil questionDeatilUtil;
	private DialogListener dialogListener;
	private RelativeLayout rlAnswerError;
	private RelativeLayout rlAnswerNotDetail;
	private RelativeLayout rlAnswerNotRelation;
	private RelativeLayout rlLongtimieResponse;
	private AlertDialog reiectdialog;
	private OnDialogAdoptListener adoptListener;
	private OnDialogRejectListener rejectListener;
	
	/**
	 * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
	 * and the inner test stops two threads that both passed the outer test from each building one.
	 */
	public static QuestionDetailUtil getInsQuestionDeatilUtil(){
		if(questionDeatilUtil == null){
			synchronized (PlayerUtil.class) {
				if(questionDeatilUtil == null){
					questionDeatilUtil = new QuestionDetailUtil();
				}
			}
		}
		return questionDeatilUtil;
	}
	public void setOnDialogListener(DialogListener dialogListener){
		this.dialogListener = dialogListener;
	}
	
	public void showCancelDialog(Activity activity){
		// setContentView follows show so the custom layout replaces the content the AlertDialog
		// installs when first shown, and the views below can then be found by id.
		final AlertDialog calceldialog = new AlertDialog.Builder(activity).create();
		calceldialog.show();
		calceldialog.setCanceledOnTouchOutside(true);
		calceldialog.setContentView(R.layout.dialog_postquestion);
		TextView tv_think = (TextView) calceldialog.findViewById(R.id.tv_think);
		tv_think.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calceldialog.dismiss();
			}
		});
		
		TextView tv_confirm = (TextView) calceldialog.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialogListener must be set through setOnDialogListener before the user taps
				// confirm, because it is called here without a null check.
				dialogListener.onDialogConfirm(v, 0);
				calceldialog.dismiss();
			}
		});
		
	}
	
	public void showRejectDialog(Activity activity){
		// Kept in a field so onClick and dismissRejectDialog can close it later; each call
		// replaces the previous reference.
		reiectdialog = new AlertDialog.Builder(activity).create();
		reiectdialog.show();
		reiectdialog.setCanceledOnTouchOutside(true);
		reiectdialog.setContentView(R.layout.dialog_reject);
		findRejectDialogViews(reiectdialog);
	}
	/**
	 * Finds the four reason rows in the shown dialog and makes this object their click listener;
	 * the parameter shadows the field of the same name.
	 */
	private void findRejectDialogViews(AlertDialog reiectdialog) {
		rlAnswerError = (RelativeLayout) reiectdialog.findViewById(R.id.rl_answer_error);
		rlAnswerNotDetail = (RelativeLayout) reiectdialog.findViewById(R.id.rl_answer_not_detail);
		rlAnswerNotRelation = (RelativeLayout) reiectdialog.findViewById(R.id.rl_answer_not_relation);
		rlLongtimieResponse = (RelativeLayout) reiectdialog.findViewById(R.id.rl_longtimie_response);
		rlAnswerError.setOnClickListener(this);
		rlAnswerNotDetail.setOnClickListener(this);
		rlAnswerNotRelation.setOnClickListener(this);
		rlLongtimieResponse.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each known row first closes the dialog and then reports its reason; with no reject
		// listener set, the click only closes it, and views with other ids do nothing.
		if(v != null){
			switch (v.getId()) {
				case R.id.rl_answer_error:
					dismissRejectDialog();
					if(rejectListener != null){
						rejectListener.onReject(QuestionAdoptTask.TYPE_ANSWER_ERROR);
					}
					break;
				case R.id.rl_answer_not_detail:
					dismissRejectDialog();
					if(rejectListener != null){
						rejectListener.onReject(QuestionAdoptTask.TYPE_ANSWER_NOT_DETAIL);
					}
					break;
				case R.id.rl_answer_not_relation:
					dismissRejectDialog();
					if(rejectListener != null){
						rejectListener.onReject(QuestionAdoptTask.TYPE_ANSWER_NOT_RELATION);
					}
					break;
				case R.id.rl_longtimie_response:
					dismissRejectDialog();
					if(rejectListener != null){
						rejectListener.onReject(QuestionAdoptTask.TYPE_ANSWER_LONGTIME_RESPONSE);
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Does nothing before showRejectDialog has ever run, because the field is still null.
	 */
	public void dismissRejectDialog(){
		if(reiectdialog != null){
			reiectdialog.dismiss();
		}
	}
	
	public void setOnDialogAdoptListener(OnDialogAdoptListener adoptListener){
		this.adoptListener = adoptListener;
	}
	public void setOnDialogRejectListener(OnDialogRejectListener rejectListener){
		this.rejectListener = rejectListener;
	}
	
	public interface OnDialogAdoptListener{
		public void onAdopt();
	}
	public interface OnDialogRejectListener{
		public void onReject(String remark);
	}
	
	
}
