/*
 * Renders HasBuyModel purchases as rows showing an avatar loaded by ImageLoader from getAvator,
 * plus teacher name, class state, class type and grade texts. Rows are inflated from
 * item_my_has_buy and recycled through ViewHolder, whose create method looks up every child view
 * by id once per inflated row. Each list object is cast to HasBuyModel in getView, so only those
 * may be added.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranetra.R;
import com.dranetra.model.HasBuyModel;

import java.util.List;

public class MyHasBuyAdapter extends ArrayAdapter<Object> {

	private LayoutInflater mInflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			View view = mInflater.inflate(R.layout.item_my_has_buy, parent, false);
			// The inflated root must be a RelativeLayout, because create takes one.
			vh = ViewHolder.create((RelativeLayout) view);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		HasBuyModel item = (HasBuyModel) getItem(position);
		// The avatar URI from the model is handed to ImageLoader, which loads it into the row's
		// ImageView.
		ImageLoader.getInstance().displayImage(item.getAvator(), vh.ivAvator);
		vh.tvTeacherName.setText(item.getTeacherName());
		vh.tvClassState.setText(item.getClassState());
		vh.tvClassType.setText(item.getClassType());
		vh.tvGrade.setText(item.getGrade());

		// The holder's rootView is the row that was inflated or recycled, so returning it equals
		// returning that view.
		return vh.rootView;
	}

	public MyHasBuyAdapter(Context context, List<Object> objects) {
		// The resource id 0 is never used for inflation, because getView inflates item_my_has_buy
		// itself.
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
	}

	public MyHasBuyAdapter(Context context, Object[] objects) {
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
	}

	private static class ViewHolder {
		public final RelativeLayout rootView;
		public final ImageView ivAvator;
		public final TextView tvTeacherName;
		public final TextView tvClassState;
		public final TextView tvGrade;
		public final TextView tvClassType;
		/**
		 * ivArrowRight is looked up and kept, but getView never changes it.
		 */
		public final ImageView ivArrowRight;

		/**
		 * Argument order is name, grade, state, type.
		 */
		private ViewHolder(RelativeLayout rootView, ImageView ivAvator, TextView tvTeacherName, TextView tvGrade, TextView tvClassState, TextView tvClassType, ImageView ivArrowRight) {
			this.rootView = rootView;
			this.ivAvator = ivAvator;
			this.tvTeacherName = tvTeacherName;
			this.tvGrade = tvGrade;
			this.tvClassState = tvClassState;
			this.tvClassType = tvClassType;
			this.ivArrowRight = ivArrowRight;
		}

		/**
		 * The root must contain the views iv_avator, tv_teacher_name, tv_grade, tv_class_state,
		 * tv_class_type and iv_arrow_right. Grade is passed before state and type to match the
		 * constructor's order.
		 */
		public static ViewHolder create(RelativeLayout rootView) {
			ImageView ivAvator = (ImageView) rootView.findViewById(R.id.iv_avator);
			TextView tvTeacherName = (TextView) rootView.findViewById(R.id.tv_teacher_name);
			TextView tvGrade = (TextView) rootView.findViewById(R.id.tv_grade);
			TextView tvClassState = (TextView) rootView.findViewById(R.id.tv_class_state);
			TextView tvClassType = (TextView) rootView.findViewById(R.id.tv_class_type);
			ImageView ivArrowRight = (ImageView) rootView.findViewById(R.id.iv_arrow_right);
			return new ViewHolder(rootView, ivAvator, tvTeacherName, tvGrade, tvClassState, tvClassType, ivArrowRight);
		}
	}
}
