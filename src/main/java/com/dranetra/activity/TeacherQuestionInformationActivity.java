/*
 * Shows one followed teacher's profile: name, grade and subject, title, photo, star rating and a
 * voice introduction. The intent's t_id is looked up in the followed-teacher list, fetched ten per
 * page. When a page has no match and is full, the next page is requested; once the teacher is
 * found, initDatas fills the views. Tapping the play button plays the teacher's voice through the
 * shared PlayerUtil, whose playback is stopped in onPause.
 */
package com.dranetra.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.enuml.DisplayMode;
import com.dranetra.listener.OnPullRefreshResponseListener;
import com.dranetra.model.MyTeacherModel;
import com.dranetra.tasks.MyTeacherTask;
import com.dranetra.utils.PlayerUtil;

import java.util.List;

public class TeacherQuestionInformationActivity extends ActivityFrame {

	private PullToRefreshListView pullToRefresh;
	private ImageView iv_item_teaccher_pic;
	private ImageView iv_item_my_teaccher_play;
	private ImageView iv_item_my_teaccher_star1;
	private ImageView iv_item_my_teaccher_star2;
	private ImageView iv_item_my_teaccher_star3;
	private ImageView iv_item_my_teaccher_star4;
	private ImageView iv_item_my_teaccher_star5;
	private TextView tv_item_my_teaccher_name;
	private TextView tv_item_my_teaccher_grade_subject;
	private TextView tv_item_my_teaccher_information;
	private TextView tv_fan_value;
	private RelativeLayout rl_activtiy_teacher_information_follow;
	/** 由intent的"t_id"在关注的老师里找到 */
	private MyTeacherModel teacher;
	/**
	 * Page index for the followed-teacher request; it starts at 1 and is advanced by the response
	 * callback until the teacher is found or a short page ends the search.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	void initViews() {
		View rootView = getLayoutInflater().inflate(
				R.layout.activity_teacher_question_information, null);
		if (rootView != null) {
			setRootView(rootView);
			findViewById(rootView);
			configTitle();
			setListener();
			// The request starts only after the views are found, because its callback fills them
			// through initDatas.
			requestData();

		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this); // 友盟统计
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stopping the shared player before pausing keeps the voice from playing on after the
		// screen leaves the foreground.
		PlayerUtil.getInstPlayerUtils().stop();
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	/**
	 * 在关注的老师列表里找intent中"t_id"的老师；这一页没有且是满页（10条）时再取下一页
	 */
	private void requestData() {
		// The id is read again from the intent on every page request.
		final String tid = getIntent().getStringExtra("t_id");
		MyTeacherTask task = new MyTeacherTask("http://203.0.113.10/student/followteacherlist");
		task.setCount(10);
		task.setPage(page);
		task.setdisplayMode(DisplayMode.refresh);
		task.setOnQusetionListResponseListener(new OnPullRefreshResponseListener() {

			@Override
			public <T> void onResponse(List<T> responseDatas, DisplayMode displayMode) {
				// Every entry is checked and cast to MyTeacherModel; a later match on the page
				// overwrites an earlier one.
				for (T t : responseDatas) {
					if (((MyTeacherModel) t).getTcId().equals(tid)) {
						teacher = (MyTeacherModel) t;
					}
				}
				if (teacher != null) {
					initDatas();
				} else if (responseDatas.size() >= 10) {
					page++;
					requestData();
				}
			}

			@Override
			public void onError(Exception e) {
				// Errors are only printed; the search does not retry.
				e.printStackTrace();
			}
		});
		task.request();
	}

	@Override
	public void onClick(View v) {
		// The play tap is handled here only once teacher is loaded; every other click, and a play
		// tap before loading, goes to ActivityFrame's onClick.
		if (v.getId() == R.id.iv_item_my_teaccher_play && teacher != null) {
			// 播放老师的语音介绍，播完换回暂停图标
			PlayerUtil.getInstPlayerUtils().setOnPlayListener(new PlayerUtil.OnPlayListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					iv_item_my_teaccher_play.setBackgroundResource(R.drawable.play);
				}

				@Override
				public void onCompletion(MediaPlayer mp) {
					iv_item_my_teaccher_play.setBackgroundResource(R.drawable.pause);
				}
			});
			PlayerUtil.getInstPlayerUtils().playUrl(teacher.getMyVoice());
		} else {
			super.onClick(v);
		}
	}

	private void setListener() {
		iv_item_my_teaccher_play.setOnClickListener(this);
		rl_activtiy_teacher_information_follow.setOnClickListener(this);

	}

	@Override
	void initDatas() {
		tv_item_my_teaccher_name.setText(teacher.getNickName());
		tv_item_my_teaccher_grade_subject.setText(teacher.getSubject() + teacher.getGrade());
		tv_item_my_teaccher_information.setText(teacher.getTitle());
		ImageLoader.getInstance().displayImage(teacher.getPhoto(), iv_item_teaccher_pic);
		// A missing or non-numeric star level falls back to 0, which hides all stars.
		int level = 0;
		try {
			level = Integer.parseInt(teacher.getStarLevel());
		} catch (Exception e) {

		}
		ImageView[] stars = {iv_item_my_teaccher_star1, iv_item_my_teaccher_star2, iv_item_my_teaccher_star3,
				iv_item_my_teaccher_star4, iv_item_my_teaccher_star5};
		// Stars with index below level are shown and the rest are gone: level 3 shows stars 1 to
		// 3, a level above 5 shows all five, and a negative level shows none.
		for (int i = 0; i < stars.length; i++) {
			stars[i].setVisibility(i < level ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void configTitle() {
		tvTitle.setText("老师资料");
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}

	private void findViewById(View rootView) {
		iv_item_teaccher_pic = (ImageView) rootView
				.findViewById(R.id.iv_item_teaccher_pic);
		iv_item_my_teaccher_play = (ImageView) rootView
				.findViewById(R.id.iv_item_my_teaccher_play);
		iv_item_my_teaccher_star1 = (ImageView) rootView
				.findViewById(R.id.iv_item_my_teaccher_star1);
		iv_item_my_teaccher_star2 = (ImageView) rootView
				.findViewById(R.id.iv_item_my_teaccher_star2);
		iv_item_my_teaccher_star3 = (ImageView) rootView
				.findViewById(R.id.iv_item_my_teaccher_star3);
		iv_item_my_teaccher_star4 = (ImageView) rootView
				.findViewById(R.id.iv_item_my_teaccher_star4);
		iv_item_my_teaccher_star5 = (ImageView) rootView
				.findViewById(R.id.iv_item_my_teaccher_star5);
		tv_item_my_teaccher_name = (TextView) rootView
				.findViewById(R.id.tv_item_my_teaccher_name);
		tv_item_my_teaccher_grade_subject = (TextView) rootView
				.findViewById(R.id.tv_item_my_teaccher_grade_subject);
		tv_item_my_teaccher_information = (TextView) rootView
				.findViewById(R.id.tv_item_my_teaccher_information);
		tv_fan_value = (TextView) rootView.findViewById(R.id.tv_fan_value);
		rl_activtiy_teacher_information_follow = (RelativeLayout) rootView
				.findViewById(R.id.rl_activtiy_teacher_information_follow);
		pullToRefresh = (PullToRefreshListView) rootView
				.findViewById(R.id.pullToRefresh);

	}

}
