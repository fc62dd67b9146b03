/*
 * Lets the user write a question of up to 100 characters and optionally attach a photo before
 * choosing grade and subject. Tapping the photo opens CameraActivity when no file exists at
 * photoPath, or ReviewImagesActivity when one does. onActivityResult stores the returned path, or
 * clears it when the review reports a deletion. The next button shows a dialog when both text and
 * photo are empty, sends a user with no stored uid to registration, and otherwise passes the
 * trimmed text and a photo flag to SelectGradeSubjectActivity and finishes. MyTextWatch keeps a
 * character-count label in step with the text.
 */
package com.dranetra.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.camera.CameraActivity;
import com.dranetra.utils.BitmapUtil;
import com.dranetra.utils.CommonUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

public class QuestionAskTeacherCommitActivity extends ActivityFrame {
	private ImageView iv_photo;
	private TextView tv_num;
	private EditText et_dest;
	/**
	 * Null until a camera result supplies a path, and set back to null when the review screen
	 * reports the photo was deleted.
	 */
	private String photoPath;// 图片地址
	/**
	 * Request codes passed to startActivityForResult for the camera and image-review screens.
	 */
	public static int requestCode_CameraActivity = 0;
	public static int requestCode_ReviewImagesActivity = 1;
	public static String Intent_No_Photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before setListener, since the listeners attach to views it inflates.
		initViews();
		initDatas();
		setListener();

	}

	private void setListener() {
		iv_photo.setOnClickListener(this);
		btLeft.setOnClickListener(this);
		btRight.setOnClickListener(this);
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void configTitle() {
		titleDevier.setVisibility(View.INVISIBLE);
		btRight.setVisibility(View.VISIBLE);
		btRight.setText(getResources().getText(R.string.fm_askteacher_next));
		tvTitle.setText(getResources().getText(R.string.fm_askteacher_quest)
				.toString());

	}

	/**
	 * The custom layout is set after show(), because AlertDialog installs its own content when
	 * first shown and would replace a layout set earlier. The confirm button only dismisses the
	 * dialog.
	 */
	private void showDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_askquest);
		TextView tv_confirm = (TextView) dialog
				.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo:
			goToCameraActivity();
			break;
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_right:
			goToNextActivity();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Decides between taking a new photo and reviewing the existing one by whether a file exists
	 * at photoPath. Both screens are started for a result.
	 */
	private void goToCameraActivity() {
		Intent intent = new Intent();
		if (CommonUtil.exitFile(photoPath)) {
			intent.setClass(this, ReviewImagesActivity.class);
			intent.putExtra("photo", photoPath);
			startActivityForResult(intent, requestCode_ReviewImagesActivity);
		} else {
			intent.setClass(this, CameraActivity.class);
			intent.putExtra("Intent_Quset_Commit", "Intent_Quset_Commit");
			startActivityForResult(intent, requestCode_CameraActivity);
		}
	}

	/**
	 * Example: empty text and no photo shows the dialog; text alone, with a stored uid, moves on
	 * with the no-photo flag set true.
	 */
	private void goToNextActivity() {
		if (StringUtils.isNull(photoPath)
				&& StringUtils.isNull(et_dest.getText().toString())) {
			showDialog();
		} else {
			// Registration is opened without finishing, so the typed text is still here when the
			// user comes back.
			if (StringUtils.isNull(SpUtil
					.getStringValueFromSP("uid"))) {
				Intent intent = new Intent(this, RegistActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this,
						SelectGradeSubjectActivity.class);
				intent.putExtra("Intent_Quest_Content", et_dest.getText()
						.toString().trim());

				if (StringUtils.isNull(photoPath)) {
					intent.putExtra(Intent_No_Photo, true);
				} else {
					intent.putExtra(Intent_No_Photo, false);
				}
				intent.putExtra("Intent_Quest_Content", et_dest.getText()
						.toString().trim());
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Camera branch: the path comes from the "photo" extra and is shown only if the file exists.
	 * Review branch: a true "Intent_photo_dele" restores the placeholder image and clears the
	 * path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == requestCode_CameraActivity) {
			if (data != null && data.getExtras() != null) {
				photoPath = data.getExtras().getString("photo");
				if (CommonUtil.exitFile(photoPath)) {
					iv_photo.setImageBitmap(BitmapUtil.GetBitmap("file:///"
							+ photoPath));
				}
			}
		} else if (resultCode == requestCode_ReviewImagesActivity) {
			if (data != null && data.getExtras() != null) {
				boolean isDele = data.getExtras().getBoolean(
						"Intent_photo_dele");
				if (isDele) {
					iv_photo.setImageResource(R.drawable.question_ask_photo);
					photoPath = null;
				}
			}
		}
	}

	@Override
	void initViews() {
		View root = getLayoutInflater().inflate(
				R.layout.activity_question_askteacher_commit, null);
		setRootView(root);
		if (root != null) {
			iv_photo = (ImageView) root.findViewById(R.id.iv_photo);
			tv_num = (TextView) root.findViewById(R.id.tv_num);
			et_dest = (EditText) root.findViewById(R.id.et_dest);
			// The watcher keeps tv_num in step with every edit to the question text.
			et_dest.addTextChangedListener(new MyTextWatch());
		}
		configTitle();
	}

	/**
	 * Counts the trimmed text. A toast warns once the length reaches 100, but the text is not cut.
	 * Example: "hello " trims to 5 and the label reads "5/100".
	 */
	private class MyTextWatch implements TextWatcher {
		private int MAXLENGHT = 100;
		private int NUMLENGHT = 0;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String dest = et_dest.getText().toString().trim();

			if (StringUtils.notNull(dest) && dest.length() >= 100) {
				ToastUtil.showToast_Short("不能超过100字");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

			setNumLenght(et_dest.getText().toString().trim());
		}

		/**
		 * Writes the label as count/MAXLENGHT; the count is taken from the trimmed text, so
		 * trailing spaces are not counted.
		 */
		private void setNumLenght(String dest) {
			if (NUMLENGHT <= 0) {
				NUMLENGHT = 0;
			}
			NUMLENGHT = dest.length();
			tv_num.setText(new StringBuilder(String.valueOf(NUMLENGHT))
					.append("/").append(MAXLENGHT).toString());
		}

	}

	@Override
	void initDatas() {

	}
}
