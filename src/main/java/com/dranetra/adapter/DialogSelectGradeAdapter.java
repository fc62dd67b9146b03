/*
 * Lists seven fixed grade entries, each pairing a number from 1 to 7 with a display label, for a
 * selection list. The constructor fills the list once. getView inflates a two-text row, recycles
 * it through ViewHolder and writes the label into the content text. It also stores the GradeValue
 * on the row under R.id.tag_first, so a click handler can read the chosen grade back from the row
 * view.
 */
package com.dranetra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranetra.R;

import java.util.ArrayList;
import java.util.List;

public class DialogSelectGradeAdapter extends BaseAdapter {

	private Context context;
	private List<GradeValue> gradeVaules = new ArrayList<GradeValue>();

	public DialogSelectGradeAdapter(Context context) {
		this.context = context;
		// Entries are added in numeric order, so position p holds grade p + 1.
		addData();
	}

	private void addData() {
		gradeVaules.add(new GradeValue(1, "小学"));
		gradeVaules.add(new GradeValue(2, "初一"));
		gradeVaules.add(new GradeValue(3, "初二"));
		gradeVaules.add(new GradeValue(4, "初三"));
		gradeVaules.add(new GradeValue(5, "高一"));
		gradeVaules.add(new GradeValue(6, "高二"));
		gradeVaules.add(new GradeValue(7, "高三"));
	}

	@Override
	public int getCount() {
		return gradeVaules == null ? 0 : gradeVaules.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and looked up. A recycled row brings its holder back through
		// the plain tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_recharge_study_bean, null);
			holder = new ViewHolder();
			holder.tv_item_recharge_study_bean_content = (TextView) convertView.findViewById(R.id.tv_item_recharge_study_bean_content);
			holder.tv_item_recharge_study_bean_pic = (TextView) convertView.findViewById(R.id.tv_item_recharge_study_bean_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GradeValue gv = gradeVaules.get(position);
		holder.tv_item_recharge_study_bean_content.setText(gv.getGradeContent());

		// A keyed tag is stored next to the holder in the plain tag, so both can be read from the
		// same row.
		convertView.setTag(R.id.tag_first, gv);
		return convertView;
	}

	class ViewHolder {
		private TextView tv_item_recharge_study_bean_pic;
		private TextView tv_item_recharge_study_bean_content;
	}

	/**
	 * Static, so a GradeValue can be built and read without an adapter instance.
	 */
	public static class GradeValue {

		private int grade;
		private String gradeContent;

		public GradeValue(int grade, String gradeContent) {
			super();
			this.grade = grade;
			this.gradeContent = gradeContent;
		}

		public int getGrade() {
			return grade;
		}

		public void setGrade(int grade) {
			this.grade = grade;
		}

		public String getGradeContent() {
			return gradeContent;
		}

		public void setGradeContent(String gradeContent) {
			this.gradeContent = gradeContent;
		}

	}

}
