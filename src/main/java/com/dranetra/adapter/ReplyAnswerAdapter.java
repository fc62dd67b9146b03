/*
 * Shows a question's answers as rows holding text, a photo or audio, with an adopt or reject
 * marker on the first row chosen by adopt. Rows come from allDatas: refresh replaces it and
 * loadData appends to it. Tapping a row's play area marks the answer read, telling the server once
 * while look_over is 0. initPlayingView then pauses the current audio or starts playAudio on a new
 * thread. playState is static, so every instance shares it. Completion or failure posts PLAY_NOR
 * to the handler, which restores the static icon. Call destroyPlayer only when done, because
 * playback afterwards relies on playerUtil.
 */
package com.dranetra.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dranetra.R;
import com.dranetra.activity.ReviewImagesActivity;
import com.dranetra.application.YGTApplication;
import com.dranetra.model.ContentModel;
import com.dranetra.model.QuestionDetailModel;
import com.dranetra.model.QuestionReplyModel;
import com.dranetra.tasks.AnswerlookoverTask;
import com.dranetra.utils.DimenUtils;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.PlayerUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;
import com.dranetra.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/** 已回答的回答列表 */
public class ReplyAnswerAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Passed as a boolean extra when ReviewImagesActivity is opened from a photo row.
	 */
	public static String replyAnswerAdapter_Photo = "replyAnswerAdapter_Photo";
	
	/** 数据源:所有的老师回答列表 */
	private List<QuestionReplyModel> allDatas;

	/** 采纳状态 */
	private int adopt;

	private static final String TAG = "QuestiondReplyAnswerAdapter";

	/** 播放结束，恢复默认图标的消息 */
	private final int PLAY_NOR = 0;
	/** new handler对象 */
	private Handler handler;
	/** 播放语音的工具类 */
	private PlayerUtil playerUtil = PlayerUtil.getInstPlayerUtils();
	/** 正在准备 */
	private static final int PREPARING = 1;
	/** 空闲 */
	private static final int IDLE = 3;
	/** 准备好 */
	private static final int PREPARED = 2;
	/** 默认为空闲状态 */
	private static int playState = IDLE;
	/** 保存上一个view */
	private View preView;

	private String toastPlayError = "播放失败";

	/**
	 * 构造方法
	 */
	public ReplyAnswerAdapter(int adopt, List<QuestionReplyModel> datas) {
		// The incoming list's elements are copied into a new list, so refresh and loadData never
		// change the caller's list. Resetting the shared static playState clears any state left by
		// an earlier instance.
		this.adopt = adopt;
		playState = IDLE;
		allDatas = new ArrayList<QuestionReplyModel>();
		if (datas != null)
			allDatas.addAll(datas);
		// A Handler built without a Looper binds to the constructing thread, so the adapter must
		// be created on the main thread for handleMessage to touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// msg.obj is the play icon view that playAudio attached.
					View view = (View) msg.obj;
					switch (msg.what) {
					case PLAY_NOR:
						AnimationDrawable animationDrawable = (AnimationDrawable) view
								.getBackground();
						if (animationDrawable != null) {
							animationDrawable.stop();
						}
						view.setBackgroundResource(R.drawable.playaudio03);
						// preView is reset too, so an icon that played earlier does not stay
						// animated.
						if (preView != null)// 保存上一个view默认
							preView.setBackgroundResource(R.drawable.playaudio03);
						break;
					}
				} catch (Exception e) {
					// Failures here, such as a background that is not an AnimationDrawable, are
					// only printed.
					e.printStackTrace();
				}
			}
		};
	}

	/** 设置采纳 */
	public void setAdopt(int adopt) {
		this.adopt = adopt;
		// Rebinds rows so the marker on position 0 follows the new state.
		notifyDataSetChanged();
	}

	public void destroyPlayer() {
		if (playerUtil != null) {
			playerUtil.stop();
			playerUtil = null;
		}
	}

	public void refresh(List<QuestionReplyModel> datas) {
		// A null or empty list is ignored, so refresh cannot empty the adapter; existing rows
		// stay.
		if (datas != null && datas.size() > 0) {
			if (allDatas == null) {
				allDatas = new ArrayList<QuestionReplyModel>();
				allDatas.addAll(datas);
			} else {
				allDatas.clear();
				allDatas.addAll(datas);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends for paging; like refresh, a null or empty list leaves everything unchanged.
	 */
	public void loadData(List<QuestionReplyModel> datas) {
		if (datas != null && datas.size() > 0) {
			if (allDatas == null) {
				allDatas = new ArrayList<QuestionReplyModel>();
				allDatas.addAll(datas);
			} else {
				allDatas.addAll(datas);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return allDatas == null ? 0 : allDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the model; callers must use the data list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** UI显示 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(YGTApplication.getInstance(),
					R.layout.lv_item_replyeanswer, null);
		}
		final QuestionReplyModel info = allDatas.get(position);
		LogUtil.i(TAG, " info:" + info + " adopt:" + adopt);

		ImageView iv_avtar = ViewHolder
				.get(convertView, R.id.iv_avtar);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_answer_des = ViewHolder.get(convertView,
				R.id.tv_answer_des);
		final ImageView iv_answer_photo = ViewHolder.get(
				convertView, R.id.iv_answer_photo);
		LinearLayout ll_content = ViewHolder.get(convertView,
				R.id.ll_content);
		LinearLayout ll_play = ViewHolder.get(convertView,
				R.id.ll_play);
		final ImageView iv_play = ViewHolder.get(convertView,
				R.id.iv_play);
		TextView tv_answer_video = ViewHolder.get(convertView,
				R.id.tv_answer_video);
		RelativeLayout rl_video = ViewHolder.get(convertView,
				R.id.rl_video);
		ImageView iv_hongdian = ViewHolder.get(convertView,
				R.id.iv_hongdian);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		ImageView iv_jujue = ViewHolder.get(convertView,
				R.id.iv_jujue);
		ImageView iv_caina = ViewHolder.get(convertView,
				R.id.iv_caina);

		if (info != null) {
			if (StringUtils.notNull(info.getHeader())) {
				iv_avtar.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(info.getHeader(),
						iv_avtar);
			}
			if (StringUtils.notNull(info.getName())) {
				tv_name.setText(info.getName());
			}
			if (StringUtils.notNull(info.getAnswer_time())) {
				tv_time.setText(info.getAnswer_time());
			}
			// Content types are checked in order: text, then photo, then audio. An answer with
			// both text and a photo shows only the text.
			if (info.getContent() != null) {
				ll_content.setVisibility(View.VISIBLE);
				// Every part is hidden first because a recycled row may still show another
				// answer's parts.
				tv_answer_des.setVisibility(View.GONE);
				rl_video.setVisibility(View.GONE);
				iv_answer_photo.setVisibility(View.GONE);
				// 采纳
				iv_jujue.setVisibility(View.GONE);
				iv_caina.setVisibility(View.GONE);

				iv_hongdian.setVisibility(View.GONE);

				final ContentModel contentModel = info.getContent();
				if (StringUtils.notNull(contentModel.getContent())) {
					tv_answer_des.setVisibility(View.VISIBLE);
					tv_answer_des.setText(contentModel.getContent());
					rl_video.setVisibility(View.GONE);
					iv_answer_photo.setVisibility(View.GONE);
				} else if (StringUtils.notNull(contentModel.getPhoto())) {
					rl_video.setVisibility(View.GONE);
					tv_answer_des.setVisibility(View.GONE);
					iv_answer_photo.setVisibility(View.VISIBLE);
					// loadImage instead of displayImage so the view's height can be set from the
					// bitmap first. If the bitmap is null, it falls back to a plain display.
					// The view keeps its URL, so a load that ends after the row is recycled is dropped.
					iv_answer_photo.setTag(R.id.iv_answer_photo, contentModel.getPhoto());
					ImageLoader.getInstance().loadImage(contentModel.getPhoto(),
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String arg0, View arg1) {}
								@Override
								public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}
								@Override
								public void onLoadingComplete(String arg0, View arg1,Bitmap bitmap) {
									if (!contentModel.getPhoto().equals(iv_answer_photo.getTag(R.id.iv_answer_photo))) {
										return;
									}
									if (bitmap != null) {
										int height = bitmap.getHeight();
										LogUtil.d(TAG, "height:" + height);
										LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_answer_photo.getLayoutParams();
										// The bitmap's pixel height is used as a dip value capped
										// at 50. For example, 120 becomes 50dip, 30 stays 30dip,
										// and 0 falls back to 50dip.
										if (height != 0) {
											if(height>50){
												height = 50;
											}
										} else {
											height = 50;
										}
										layoutParams.height = DimenUtils.dip2px(height);
										iv_answer_photo.setLayoutParams(layoutParams);
										iv_answer_photo.setScaleType(ImageView.ScaleType.FIT_XY);
										iv_answer_photo.setImageBitmap(bitmap);
									}else{
										ImageLoader.getInstance().displayImage(contentModel.getPhoto(),iv_answer_photo);
									}
									// The tap handler is attached only once a load completes. It
									// opens the full image with the URL. FLAG_ACTIVITY_NEW_TASK is
									// needed because the start comes from the application context,
									// not an Activity.
									iv_answer_photo.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(YGTApplication.getInstance(), ReviewImagesActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.putExtra("photo", contentModel.getPhoto());
											intent.putExtra(replyAnswerAdapter_Photo,true);
											YGTApplication.getInstance().startActivity(intent);
										}
									});
								}
								@Override
								public void onLoadingCancelled(String arg0,View arg1) {}
					});
				} else if (StringUtils.notNull(contentModel.getAudio())) {
					rl_video.setVisibility(View.VISIBLE);
					tv_answer_des.setVisibility(View.GONE);
					iv_answer_photo.setVisibility(View.GONE);
					if (StringUtils.notNull(info.getDuration())) {
						tv_answer_video.setText(info.getDuration());
					}
					// look_over of 0 means unread, and only audio answers show the red dot.
					if (info.getLook_over() == 0) { // 未读显示小红点
						iv_hongdian.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// With no content, the row shows only the avatar, name and time.
				rl_video.setVisibility(View.GONE);
				tv_answer_video.setVisibility(View.GONE);
				iv_answer_photo.setVisibility(View.GONE);
				tv_answer_des.setVisibility(View.GONE);
			}
			// 采纳
			if (adopt == QuestionDetailModel.ADOPT_NO) {// 未采纳
				if (position == 0) {
					iv_jujue.setVisibility(View.VISIBLE);
					iv_caina.setVisibility(View.GONE);
				} else {
					iv_jujue.setVisibility(View.GONE);
					iv_caina.setVisibility(View.GONE);
				}
			} else if (adopt == QuestionDetailModel.ADOPT_IS) {// 已采纳
				if (position == 0) {
					iv_jujue.setVisibility(View.GONE);
					iv_caina.setVisibility(View.VISIBLE);
				} else {
					iv_jujue.setVisibility(View.GONE);
					iv_caina.setVisibility(View.GONE);
				}
			} else {// 默认
				iv_jujue.setVisibility(View.GONE);
				iv_caina.setVisibility(View.GONE);
			}

			// The listener set at 443 replaces this one. The tags carry the model, and playAudio
			// reads iv_play's tag to find the audio URL.
			if (info.getContent() != null) {
				ll_play.setTag(R.id.ll_play, info);
				ll_play.setOnClickListener(this);
			}

			ll_play.setTag(R.id.ll_play, info);
			iv_play.setTag(R.id.iv_play, info);

			ll_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						LogUtil.d(TAG, "info.getLook_over():"+info.getLook_over());
						// The server is told only while look_over is 0. Setting it to 1 afterwards
						// keeps later taps on the same model from calling again.
						if (info.getLook_over() == 0) {
							notifyAnswerToServer(info.getA_id());
						}
						info.setLook_over(1);//阅读了
						// The rebind hides the red dot now that the answer counts as read.
						notifyDataSetChanged();
						// The animation background must be set before initPlayingView, which casts
						// the background to AnimationDrawable.
						iv_play.setBackgroundResource(R.anim.playaudio_bg);
						initPlayingView(iv_play);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

	/** 通知服务器答案已被查阅 */
	private void notifyAnswerToServer(long a_id) {
		// The request is fired without waiting for or checking its result.
		AnswerlookoverTask task = new AnswerlookoverTask();
		task.setA_id(a_id);
		task.request();
	}

	/** 初始化动画状态：播放（暂停）预处理 */
	private void initPlayingView(final View view) {
		AnimationDrawable animationDrawable = (AnimationDrawable) view
				.getBackground();
		// While a previous start is still preparing, a tap only stops this icon's animation and
		// starts nothing.
		if (playState == PREPARING) {// 如果正在准备中不能操作
			animationDrawable.stop();
		} else {// 如果没有在准备中,不是准备中判断播放器状态
			playState = PREPARING;

			// If audio is playing, it is paused first. A tap on the same icon as before acts as a
			// pause and returns. A tap on another icon starts that answer's audio.
			if (playerUtil.isPlaying()) {// 正在播放时,判断是否是当前view
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
				playerUtil.pause();
				playState = IDLE;
				preView.setBackgroundResource(R.drawable.playaudio03);
				if (preView == view)
					return;
				else {
					view.setBackgroundResource(R.anim.playaudio_bg);
					animationDrawable = (AnimationDrawable) view.getBackground();
					animationDrawable.start();
					// playAudio runs off the main thread, as its own comment requires; errors are
					// only printed.
					new Thread(new Runnable() {
						@Override
						public void run() {
							playState = PREPARING;
							try {
								playAudio(view);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} else {// 没有在播放
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
				if (preView != null)
					preView.setBackgroundResource(R.drawable.playaudio03);
				view.setBackgroundResource(R.anim.playaudio_bg);
				AnimationDrawable animationDrawable1 = (AnimationDrawable) view
						.getBackground();
				animationDrawable1.start();
				new Thread(new Runnable() {
					@Override
					public void run() {
						playAudio(view);
					}
				}).start();
			}
			// The icon is remembered so the next tap can reset it and tell whether the same row
			// was tapped.
			preView = view;
		}
	}

	/** 播放语音，在子线程中调用 */
	private void playAudio(final View view) {
		// One Message serves either path, completion or error, and carries the icon back to the
		// handler.
		final Message message = new Message();
		try {
			QuestionReplyModel info = (QuestionReplyModel) view
					.getTag(R.id.iv_play);
			String file_audio = info.getContent().getAudio();
			playerUtil.playUrl(file_audio);
			// When playback completes, playState returns to IDLE and PLAY_NOR restores the icon.
			// onPrepared only moves playState to PREPARED.
			playerUtil.setOnPlayListener(new PlayerUtil.OnPlayListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					playState = PREPARED;
				}
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					playState = IDLE;
					message.obj = view;
					message.what = PLAY_NOR;
					handler.sendMessage(message);
				}
			});
		} catch (Exception e) {
			// On failure the icon is reset the same way, and playState goes back to IDLE so the
			// next tap can try again.
			message.obj = view;
			message.what = PLAY_NOR;
			handler.sendMessage(message);
			playState = IDLE;
			e.printStackTrace();
			// This runs on a worker thread without a Looper, so the toast is shown on the main thread.
			ToastUtil.showToastOnMainThread("网络异常，请稍后重试");
		}
	}

}
