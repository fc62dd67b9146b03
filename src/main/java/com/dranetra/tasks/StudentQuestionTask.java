/*
 * Publishes a student's question, made of grade, subject, text and optionally the cropped photo,
 * then opens the new question's detail screen. Before request(), the caller sets the
 * GradeSubjectInfo, the content, an optional q_id and the photo flag. getParams encrypts the
 * fields into "parameter" and attaches the photo separately, and onResponse decodes the new
 * question id and switches screens. Every outcome, success or failure, dismisses the shared
 * DialogUtils dialog.
 */
package com.dranetra.tasks;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.dranetra.activity.QuestionDetailActivity;
import com.dranetra.activity.SearchResultsActivity;
import com.dranetra.camera.RecognitionContext;
import com.dranetra.model.GradeSubjectInfo;
import com.dranetra.sercurity.Base64;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.DialogUtils;
import com.dranetra.utils.GradeUtil;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;
import com.dranetra.utils.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StudentQuestionTask extends BaseResponseTask {
	private static final String TAG = "StudentQuestionTask";
	private Activity activity;
	private GradeSubjectInfo gradeSubjectInfo;
	public DialogUtils dialogUtils;
	public StudentQuestionTask(Activity activity) {
		super("http://203.0.113.10/student/question");
		this.activity = activity;
		dialogUtils = DialogUtils.getInstance();
	}

	private String q_id;

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}
	
	/**
	 * Named values for setUploadPhoto; uploading the photo is the default.
	 */
	public  static boolean UPLOADPHOTO = true;
	public  static boolean DONOTUPLOADPHOTO = false;
	
	
	public boolean isUploadPhoto = UPLOADPHOTO;
	
	public void setUploadPhoto( boolean isUploadPhoto) {
		this.isUploadPhoto = isUploadPhoto;
	}
	public void setGradeSubjectInfo(GradeSubjectInfo gradeSubjectInfo) {

		this.gradeSubjectInfo = gradeSubjectInfo;

	}

	private String content;

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public void onResponse(String response) {
		try {
			LogUtil.i(TAG,"response:" + response);
			JSONObject json = new JSONObject(response);
			String code = json.getString("code");
			if ("0".equals(code)) {
				String msg = json.getString("msg");
				// Here "msg" itself is the Des3 text; it decodes to an object holding the new
				// q_id, and a missing q_id reads as 0.
				msg = Des3.decode(msg);
				long q_id =0;
				JSONObject jo = new JSONObject(msg);
				q_id = jo.optLong("q_id");
				ToastUtil.showToast_Short("发布成功");
				// The publishing screen is finished and replaced by the detail screen for the new
				// q_id, and the broadcast carries SearchResultsActivity's finish action to any
				// registered receiver.
				activity.finish();
				Intent intent = new Intent(activity, QuestionDetailActivity.class);
				intent.putExtra(QuestionDetailActivity.Intent_Qid,q_id);
				activity.startActivity(intent);		
				activity.sendBroadcast(new Intent() 
				.setAction(SearchResultsActivity.ACTION_FINISH_SearchResultsActivity));
				LogUtil.i(TAG,"  msg:" + msg +"  q_id"+ q_id);
			}else {
				  ResponseUtil.responseToast_Error(code);
				  if (listener != null) {
						listener.onError(new Exception());

					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ResponseUtil.responseToast_Error();
			if (listener != null) {
				listener.onError(e);
			}
		}finally{
		     // The dialog is dismissed in finally so that it also closes when parsing throws.
		     DialogUtils.getInstance().disDialog();
		}
	}

	@Override
	public void onError(VolleyError ve) {
		ResponseUtil.responseToast_Error();
		DialogUtils.getInstance().disDialog();
		if (listener != null) {
			listener.onError(ve);

		}

	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = null;
		try {
			JSONObject paramJson = new JSONObject();
			paramJson.put("v", "1.0");
			// The token is read from SpUtil storage here, rather than from YGTApplication.
			paramJson.put("token", SpUtil.getStringValueFromSP("token"));
			// gradeSubjectInfo must have been set first; if it is null, the NullPointerException
			// lands in the catch, which shows the error toast, notifies the listener and returns
			// null.
			paramJson.put("grade",GradeUtil.grade2Num(gradeSubjectInfo.getGrade()));
			paramJson.put("subject",GradeUtil.subject2Num(gradeSubjectInfo.getSubject()));
			paramJson.put("content", this.content);
			if (StringUtils.notNull(q_id)) {
				paramJson.put("q_id", this.q_id);
			}
			map = new HashMap<String, String>();
			map.put("parameter",
					Des3.encode(paramJson.toString()));

			if (isUploadPhoto) {
				// The photo goes as a separate Base64 field outside the Des3 envelope and is read
				// from RecognitionContext's crop path; if reading throws, the whole map is
				// discarded as null.
				File photoFile = new File(RecognitionContext.getCropImagePath());
				map.put("photo", 
						Base64.encode(Util.readFileImage(photoFile)));
			}
			
			LogUtil.d(TAG, " isUploadPhoto:"+isUploadPhoto+"  q_id:"+q_id);

		} catch (Exception e) {
			e.printStackTrace();
			ResponseUtil.responseToast_Error();
			if (listener != null) {
				listener.onError(e);
			}
			map = null;
		}
		return map;
	}

}
