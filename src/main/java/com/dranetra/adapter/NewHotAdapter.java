/*
 * Binds question rows to a layout that shows the asker's avatar, name, grade and subject, answer
 * time, and a question text and photo parsed from each item's JSON content string. The adapter is
 * itself the click listener: each clickable view carries its QuestListModel as a tag keyed by that
 * view's own id, and onClick switches on the id to open either the photo viewer or the question
 * detail screen. refresh replaces the rows and loadData appends to them, and both ignore null or
 * empty input.
 */
package com.dranetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranetra.R;
import com.dranetra.activity.QuestionDetailActivity;
import com.dranetra.activity.ReviewImagesActivity;
import com.dranetra.fragments.NewHotFragment;
import com.dranetra.model.QuestListModel;
import com.dranetra.utils.CommonUtil;
import com.dranetra.utils.DimenUtils;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewHotAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<QuestListModel> allDatas;
	private static final String TAG = "NewHotAdapter";

	public NewHotAdapter(Context context, List<QuestListModel> datas) {
		// datas must not be null, because addAll is called on it directly.
		this.allDatas = new ArrayList<QuestListModel>();
		allDatas.addAll(datas);
		this.context = context;
	}

	public void refresh(List<QuestListModel> datas) {

		if (datas != null && datas.size() > 0) {
			if (this.allDatas == null) {
				this.allDatas = new ArrayList<QuestListModel>();
				this.allDatas.clear();
				this.allDatas.addAll(datas);
			} else {

				this.allDatas.clear();
				this.allDatas.addAll(datas);

			}
			notifyDataSetChanged();
		}

	}

	public void loadData(List<QuestListModel> datas) {

		if (datas != null && datas.size() > 0) {
			if (this.allDatas == null) {
				this.allDatas = new ArrayList<QuestListModel>();
				this.allDatas.addAll(datas);
			} else {
				this.allDatas.addAll(datas);

			}

			notifyDataSetChanged();
		}

	}
	@Override
	public int getCount() {
	    return allDatas==null ? 0 : allDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any failure while binding, such as content that is not valid JSON, is printed, and the
		// view is returned bound as far as it got.
		try {

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.lv_item_newhot,
						null);
				viewHolder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_questdest = (TextView) convertView
						.findViewById(R.id.tv_questdest);
				viewHolder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);

				viewHolder.tv_gradesubject = (TextView) convertView
						.findViewById(R.id.tv_gradesubject);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.ll_item = (LinearLayout) convertView
						.findViewById(R.id.ll_item);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}

			QuestListModel info = allDatas.get(position);
			LogUtil.i(TAG, " info:"+info.toString());
			if (info != null) {
				viewHolder.ll_item.setOnClickListener(this);
				viewHolder.iv_icon.setOnClickListener(this);
				// The photo starts hidden and is shown again below only when the content JSON
				// names a usable image.
				viewHolder.iv_photo.setVisibility(View.GONE);

				// Each tag is stored under its view's id, the same key onClick reads it with;
				// keyed setTag requires an application resource id, which R.id values are.
				viewHolder.ll_item.setTag(R.id.ll_item, info);
				viewHolder.iv_icon.setTag(R.id.iv_icon, info);
				viewHolder.iv_photo.setTag(R.id.iv_photo, info);

				LogUtil.d(TAG, "header:"+info.getHeader());
				if (StringUtils.notNull(info.getHeader())) {
					ImageLoader.getInstance().displayImage(info.getHeader(),
							viewHolder.iv_icon);
				} else {
					// Cancelling first keeps an avatar requested for the recycled view's earlier
					// row from replacing the placeholder.
					ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_icon);
					viewHolder.iv_icon.setImageResource(R.drawable.perdata_myhead);
				}

				if (StringUtils.notNull(info.getName())) {
					viewHolder.tv_name.setVisibility(View.VISIBLE);
					viewHolder.tv_name.setText(info.getName());
				}else {
					viewHolder.tv_name.setVisibility(View.GONE);
				}
				// Shown only when both values exist, grade first and joined by a space, so "G7"
				// and "Math" give "G7 Math"; if either is missing, the text is cleared.
				if (StringUtils.notNull(info.getGrade())
						&& StringUtils.notNull(info.getSubject())) {
					String grade = info.getGrade();
					String subject = info.getSubject();
					viewHolder.tv_gradesubject.setText(grade + " " + subject);
				} else {
					viewHolder.tv_gradesubject.setText("");
				}

				if (StringUtils.notNull(info.getAnswer_time())) {
					viewHolder.tv_time.setText(info.getAnswer_time());
				} else {
					viewHolder.tv_time.setText("");
				}

				if (StringUtils.notNull(info.getContent())) {
					String content = info.getContent();
					LogUtil.d(TAG, "==============="+"content:"+content+"==================");
					// The content field is itself a JSON object: its content key gives the
					// question text and its photo key the image url.
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject != null) {
						String questDesc = jsonObject.optString("content");
						if (StringUtils.notNull(questDesc)) {
							viewHolder.tv_questdest.setText(questDesc);
							viewHolder.tv_questdest.setVisibility(View.VISIBLE);
						}else {
							viewHolder.tv_questdest.setVisibility(View.GONE);
						}

						String photo = jsonObject.optString("photo");
						// An empty photo value, or one that starts with "Not", keeps the image
						// hidden.
						if (!StringUtils.notNull(photo)||photo.startsWith("Not")) {
							viewHolder.iv_photo.setVisibility(View.GONE);
						} else {
							viewHolder.iv_photo.setOnClickListener(this);
							ImageLoader.getInstance().displayImage(photo,
									viewHolder.iv_photo);
							viewHolder.iv_photo.setVisibility(View.VISIBLE);
							// Caps the image height at imageViewDefaultHeight dip, converted to
							// pixels.
							viewHolder.iv_photo.setMaxHeight(DimenUtils
									.dip2px(imageViewDefaultHeight));

						}

					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		QuestListModel info;
		switch (v.getId()) {
		case R.id.iv_photo:
			info = (QuestListModel) v.getTag(R.id.iv_photo);
			if (info == null) {
				LogUtil.d(TAG, "info==null");
			}else {
				LogUtil.d(TAG, "info:"+info.toString());
			}
			if (info != null && StringUtils.notNull(info.getContent())) {
				goToReviewImagesActivity(info.getContent());
			}
			break;
		case R.id.ll_item:

			info = (QuestListModel) v.getTag(R.id.ll_item);
			if (info == null) {
				LogUtil.d(TAG, "info==null");
			}else {
				LogUtil.d(TAG, "info:"+info.toString());
			}
			if (info != null && CommonUtil.id_IsLegal(info.getQ_id())) {
				Intent intent = new Intent(context,
						QuestionDetailActivity.class);
				// NEW_TASK lets startActivity succeed when the context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(QuestionDetailActivity.Intent_Qid, info.getQ_id());
				// A boolean extra under From_NewHotAdapter tells the detail screen where it was
				// opened from.
				intent.putExtra(From_NewHotAdapter, true);
				context.startActivity(intent);
			} else {
				ToastUtil.showToast_Short("跳转失败");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Maximum height, in dip, of the question photo in each row.
	 */
	public static final int imageViewDefaultHeight = 70;
	private static class ViewHolder {
		ImageView iv_icon, iv_photo;
		TextView tv_name, tv_questdest, tv_gradesubject, tv_time;
		LinearLayout ll_item;
	}
	public static final String From_NewHotAdapter = "From_NewHotAdapter";
	/**
	 * Parses the photo url from the content JSON and opens ReviewImagesActivity with it under the
	 * "photo" key; an empty url shows a short toast, and invalid JSON is printed and ignored.
	 */
	private void goToReviewImagesActivity(String content) {
		try {

			String photo = null;
			String toastError = "打开失败";
			JSONObject jsonObject = new JSONObject(content);
			if (jsonObject != null) {
				photo = jsonObject.optString("photo");
			}

			if (StringUtils.notNull(photo)) {
				Intent i2 = new Intent(context, ReviewImagesActivity.class);
				i2.putExtra(NewHotFragment.Intent_NetHotFragment_Photo, true);
				i2.putExtra("photo", photo);
				i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i2);

			} else {
				ToastUtil.showToast_Short(toastError);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
