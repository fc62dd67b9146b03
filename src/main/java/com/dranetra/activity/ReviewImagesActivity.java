/*
 * Full-screen preview of a single photo in a PhotoView. It supports double-tap zoom cycling,
 * closing on a single tap, and animated 90° rotation in either direction. Intent flags choose
 * whether the photo is loaded as a network image through ImageLoader or decoded from a local path,
 * and which of the two bottom bars is shown. The delete control removes the local file and, on
 * success, returns a result carrying "Intent_photo_dele" before closing. leftRun and rightRun
 * together allow only one rotation animation at a time.
 */
package com.dranetra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.adapter.ReplyAnswerAdapter;
import com.dranetra.fragments.NewHotFragment;
import com.dranetra.utils.BitmapUtil;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.MeasureViewUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class ReviewImagesActivity extends ActivityFrame implements
		GestureDetector.OnDoubleTapListener {
	/**
	 * Comes from "Intent_result". It only affects which bottom bar is shown, not how the image is
	 * loaded.
	 */
	private boolean isResult;

	private static final String TAG = "ReviewImagesActivity";
	private PhotoView dragImageView;
	private RelativeLayout rl_refresh_left, rl_refresh_right, rl_left, rl_right;
	private RelativeLayout rl_dele, rl_bottom_no_dele, rl_bottom_has_dele;
	private ObjectAnimator animatorLeft;
	private ObjectAnimator animatorRight;
	/**
	 * Each flag is true from the start of its rotation until that animation's onAnimationEnd.
	 * Either flag being true blocks both rotate methods.
	 */
	private boolean leftRun = false;
	private boolean rightRun = false;
	private String photoPath;
	/**
	 * newHot, questiontDeatil and replyAnswerAdapter mark network sources. If any of them is true,
	 * photoPath is passed to ImageLoader as a URI.
	 */
	private boolean newHot;
	private boolean questiontDeatil;
	private boolean replyAnswerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come first because initViews looks views up in the activity content.
		// initDatas must follow initViews because it touches the bottom bars and the PhotoView.
		try {
			setContentView(R.layout.activity_reviewimages);
			initViews();
			initDatas();
			setListener();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListener() {
		// Replaces the PhotoView's own double-tap handling, so zoom cycling happens in onDoubleTap
		// and single taps reach onSingleTapConfirmed.
		dragImageView.setOnDoubleTapListener(this);
		rl_dele.setOnClickListener(this);
		rl_refresh_left.setOnClickListener(this);
		rl_refresh_right.setOnClickListener(this);
		rl_left.setOnClickListener(this);
		rl_right.setOnClickListener(this);

	}

	@Override
	public void handleMessage(Message msg) {
	}

	/**
	 ** 友盟统计 onPause传入Context下面俩都要传入Context参数
	 */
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
	public void configTitle() {
		titleDevier.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_refresh_left || v.getId() == R.id.rl_left) {
			toLeftRotate();
		} else if (v.getId() == R.id.rl_refresh_right
				|| v.getId() == R.id.rl_right) {
			toRightRotate();

		} else if (v.getId() == R.id.rl_dele) {
			// Delete acts only on a non-empty path that exists on disk. If the file is missing,
			// nothing happens and no toast is shown.
			if (StringUtils.notNull(photoPath)) {
				if (new File(photoPath) != null
						&& new File(photoPath).exists()) {
					boolean delete = new File(photoPath).delete();
					if (delete) {
						ToastUtil.showToast_Short("图片删除成功");
						Intent intent = new Intent();
						intent.putExtra("Intent_photo_dele", true);
						// The caller receives the request-code constant as its result code,
						// together with the boolean extra.
						setResult(
								QuestionAskTeacherCommitActivity.requestCode_ReviewImagesActivity,
								intent);
						finish();
					} else {
						ToastUtil.showToast_Short("图片删除失败");
					}

				}
			}

		}
		// Runs for every click after the handling above, including after finish.
		super.onClick(v);
	}

	// 左转90度
	private void toLeftRotate() {
		// A click during any running rotation is ignored. Otherwise the view turns from its
		// current angle, for example 0 to -90 over 500 ms; a second click then goes from -90 to
		// -180.
		if (!leftRun && !rightRun) {
			leftRun = true;
			// Before each rotation the layout is reset to full width and the measured height.
			restoreImage();
			animatorLeft = ObjectAnimator.ofFloat(
					dragImageView,
					"rotation",
					dragImageView.getRotation(),
					dragImageView.getRotation() - 90);
			animatorLeft.setDuration(500);
			animatorLeft.start();
		}

		// Adding the listener after start() is enough because the animation ends on a later frame.
		// Its onAnimationEnd clears the flag so the next click can rotate.
		animatorLeft.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				leftRun = false;
			}

		});
	}

	// 右转90度
	private void toRightRotate() {
		if (!rightRun && !leftRun) {
			rightRun = true;
			restoreImage();
			animatorRight = ObjectAnimator.ofFloat(
					dragImageView,
					"rotation",
					dragImageView.getRotation(),
					dragImageView.getRotation() + 90);
			animatorRight.setDuration(500);
			animatorRight.start();
		}
		animatorRight.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				rightRun = false;
			}
		});

	}

	@Override
	void initViews() {
		dragImageView = (PhotoView) findViewById(R.id.dv_photo);

		rl_refresh_left = (RelativeLayout) findViewById(R.id.rl_refresh_left);
		rl_refresh_right = (RelativeLayout) findViewById(R.id.rl_refresh_right);
		rl_dele = (RelativeLayout) findViewById(R.id.rl_dele);
		rl_bottom_has_dele = (RelativeLayout) findViewById(R.id.rl_bottom_has_dele);

		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		rl_bottom_no_dele = (RelativeLayout) findViewById(R.id.rl_bottom_no_dele);

	}

	/** 把旋转的图片再还原过成原始的图片 **/
	private void restoreImage() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dragImageView
				.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		MeasureViewUtil.measureView(dragImageView);
		layoutParams.height = dragImageView.getMeasuredHeight();
		dragImageView.setLayoutParams(layoutParams);
	}

	@Override
	void initDatas() {
		// Placeholders, so that a rotate method blocked by the other's running animation still has
		// a non-null animator to add its listener to.
		animatorLeft = new ObjectAnimator();
		animatorRight = new ObjectAnimator();

		if (getIntent() != null) {
			isResult = getIntent().getBooleanExtra("Intent_result", false);
			// 是不是从首页新知来的
			newHot = getIntent().getBooleanExtra(
					NewHotFragment.Intent_NetHotFragment_Photo, false);

			questiontDeatil = getIntent().getBooleanExtra(
					QuestionDetailActivity.Intent_QuestionDetail_Photo, false);

			replyAnswerAdapter = getIntent().getBooleanExtra(
					ReplyAnswerAdapter.replyAnswerAdapter_Photo, false);

			// If any of the four flags is set, the bar without delete is shown; the delete bar
			// appears only when none is set.
			if (isResult || newHot || questiontDeatil || replyAnswerAdapter) {
				rl_bottom_has_dele.setVisibility(View.GONE);
				rl_bottom_no_dele.setVisibility(View.VISIBLE);

			} else {
				rl_bottom_has_dele.setVisibility(View.VISIBLE);
				rl_bottom_no_dele.setVisibility(View.GONE);

			}

			photoPath = getIntent().getStringExtra("photo");

			if (StringUtils.notNull(photoPath)) {
				LogUtil.i(TAG, " path:" + photoPath);

				// isResult is not tested here, so images opened with only that flag still load as
				// local files.
				if (newHot || questiontDeatil || replyAnswerAdapter) {
					ImageLoader.getInstance().clearMemoryCache();
					// 网络图片在后台线程加载，不阻塞界面
					ImageLoader.getInstance().displayImage(photoPath, dragImageView);
				} else {
					dragImageView.setImageBitmap(BitmapUtil
							.GetBitmap("file:///" + photoPath));

				}
			}
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		finish();
		// The return value does not matter much, since the activity is already finishing.
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		try {
			float scale = dragImageView.getScale();
			float x = ev.getX();
			float y = ev.getY();

			// Cycles through three levels centred on the tap point: below medium goes to medium,
			// from medium up to below maximum goes to maximum, and anything else resets to
			// minimum. With levels 1, 1.75 and 3, taps go 1 → 1.75 → 3 → 1.
			if (scale < dragImageView.getMediumScale()) {
				dragImageView.setScale(dragImageView.getMediumScale(), x, y,
						true);
			} else if (scale >= dragImageView.getMediumScale()
					&& scale < dragImageView.getMaximumScale()) {
				dragImageView.setScale(dragImageView.getMaximumScale(), x, y,
						true);
			} else {
				dragImageView.setScale(dragImageView.getMinimumScale(), x, y,
						true);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		// Returning true consumes the double tap.
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
