/*
 * Shows collected questions, each rendered as HTML in a WebView row. Lifting a finger on a row
 * opens MyCollectionAnswerActivity with that question's id. The adapter keeps its own list:
 * refresh replaces it and loadData appends to it, both ignore null or empty input, and both call
 * notifyDataSetChanged only after changing the list. Each row's WebView carries its
 * MyCollectionModel as a tag, which the touch listener reads back to get the id.
 */
package com.dranetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.dranetra.R;
import com.dranetra.activity.MyCollectionActivity;
import com.dranetra.activity.MyCollectionAnswerActivity;
import com.dranetra.model.MyCollectionModel;
import com.dranetra.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {

	private List<MyCollectionModel> allDatas;
	private MyCollectionActivity ac;

	public MyCollectionAdapter(Context context, List<MyCollectionModel> newDatas, MyCollectionActivity ac) {
		super();
		this.ac = ac;
		allDatas = new ArrayList<MyCollectionModel>();
		// The caller's entries are copied into a new list, so later changes to newDatas do not
		// affect the rows. newDatas must not be null.
		allDatas.addAll(newDatas);
	}

	@Override
	public int getCount() {
		return allDatas == null ? 0 : allDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the model.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ac, R.layout.item_my_collection, null);
			holder.item_my_collection_webv = (WebView) convertView.findViewById(R.id.item_my_collection_webv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyCollectionModel mcm = allDatas.get(position);
		LogUtil.i("MyCollectionAdapter", "hahhah==========" + mcm.getQuestionPage());
		holder.item_my_collection_webv.getSettings().setDefaultTextEncodingName("UTF-8");
		// The question's HTML string is loaded with empty base and history URLs, and
		// getQuestionPage must not return null.
		holder.item_my_collection_webv.loadDataWithBaseURL("", mcm.getQuestionPage(), "text/html", "UTF-8", "");
		// The tag is set again on every bind, so a recycled WebView points at the model of its
		// current position.
		holder.item_my_collection_webv.setTag(mcm);
		// A new listener is attached on each bind and replaces the previous one.
		holder.item_my_collection_webv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					System.out.println("downdowndown");
					System.out.println("downdowndown");
					break;
				case MotionEvent.ACTION_UP:
					System.out.println("upppppppppp");
					System.out.println("upppppppppp");
					// Only ACTION_UP opens the answer screen. ACTION_MOVE is ignored, so any
					// gesture that ends with the finger lifted on the row opens it.
					if (v != null && v instanceof WebView) {
						WebView view = (WebView) v;
						MyCollectionModel mc = (MyCollectionModel) view.getTag();
						Intent intent = new Intent();
						intent.putExtra("question_id", mc.getQuestionId());
						intent.setClass(ac, MyCollectionAnswerActivity.class);
						ac.startActivity(intent);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}

				// Returning true consumes every touch event, so the WebView's own handling of
				// scrolling and links never runs.
				return true;
			}
		});

		System.out.println(new StringBuilder().append(position).append("数据长度为===").append(mcm.getQuestionPage().toCharArray().length)
				.toString());
		return convertView;
	}

	class ViewHolder {
		private WebView item_my_collection_webv;
	}

	/**
	 * 更新列表内容
	 * 
	 * @param newquestions
	 */
	public void refresh(List<MyCollectionModel> newquestions) {
		// Null or empty input leaves the current list unchanged, so this cannot clear the list.
		if (newquestions != null && newquestions.size() > 0) { // 重置列表
			if (allDatas == null) {
				allDatas = new ArrayList<MyCollectionModel>();
				allDatas.addAll(newquestions);
			} else {

				allDatas.clear();
				allDatas.addAll(newquestions);
			}
			// Logs the first item. The list is non-empty here because the size check above passed.
			LogUtil.i("MyCollectionAdpater", allDatas.get(0).getQuestionPage());
			notifyDataSetChanged();
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param newquestions
	 */
	public void loadData(List<MyCollectionModel> newquestions) {
		if (newquestions != null && newquestions.size() > 0) {
			if (allDatas == null) {
				allDatas = new ArrayList<MyCollectionModel>();
				allDatas.addAll(newquestions);
			} else {
				// New items go after the existing ones, so positions already shown keep their
				// models.
				allDatas.addAll(newquestions);
			}

			notifyDataSetChanged();
		}
	}

}
