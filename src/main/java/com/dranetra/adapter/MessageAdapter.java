/*
 * Renders MessageModel items as rows showing an icon, the content and the send time. The type
 * string given to the constructor picks one icon for every row: "x2" gives new_a and any other
 * value gives news_system. ArrayAdapter holds the items as Object, and getView casts each one to
 * MessageModel, so the list may contain only MessageModel instances.
 */
package com.dranetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetra.R;
import com.dranetra.model.MessageModel;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<Object> {

	private LayoutInflater mInflater;
	String mType;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			View view = mInflater.inflate(R.layout.message_item, parent, false);
			vh = ViewHolder.create((RelativeLayout) view);
			// The icon is set only when a row is first inflated. Recycled rows keep it, which
			// holds because mType is fixed per adapter. A null type throws NullPointerException
			// here.
			if (mType.equals("x2"))
				vh.ivIcon.setImageResource(R.drawable.new_a);
			else
				vh.ivIcon.setImageResource(R.drawable.news_system);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MessageModel item = (MessageModel) getItem(position);

		vh.tvContent.setText(item.getContent());
		vh.tv_date.setText(item.getSend_time());

		return vh.rootView;
	}

	public MessageAdapter(Context context, List<Object> objects, String type) {
		// The resource id 0 is never used for inflation, because getView inflates message_item
		// itself.
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
		mType = type;
	}

	public MessageAdapter(Context context, Object[] objects, String type) {
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
		mType = type;
	}

	private static class ViewHolder {
		public final RelativeLayout rootView;
		public final ImageView ivIcon;
		public final TextView tvContent;
		public final TextView tv_date;

		private ViewHolder(RelativeLayout rootView, ImageView ivIcon, TextView tvContent, TextView tv_date) {
			this.rootView = rootView;
			this.ivIcon = ivIcon;
			this.tvContent = tvContent;
			this.tv_date = tv_date;
		}

		/**
		 * The root must be a RelativeLayout holding the views iv_icon, tv_content and tv_date.
		 */
		public static ViewHolder create(RelativeLayout rootView) {
			ImageView ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
			TextView tvContent = (TextView) rootView.findViewById(R.id.tv_content);
			TextView tv_date = (TextView) rootView.findViewById(R.id.tv_date);

			return new ViewHolder(rootView, ivIcon, tvContent, tv_date);
		}
	}
}
