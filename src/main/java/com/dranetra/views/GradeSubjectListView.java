/*
 * A two-column picker in which tapping a grade row fills the subject column with that grade's
 * subjects, and tapping a subject marks it as the single selection and passes it to a registered
 * listener. The constructor inflates the layout, attaches it, and fills both lists, showing the
 * xiaoxue subjects first. Subject lists are kept in per-grade fields and reused on later grade
 * taps, with their flags reset each time. Both adapters store selection as a flag on the model
 * objects, so each tap clears every flag in the list, sets one, and redraws.
 */
package com.dranetra.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetra.R;
import com.dranetra.listener.SelectGradeSubjectListener;
import com.dranetra.model.GradeSubjectInfo;
import com.dranetra.utils.GradeUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.SubjectUtil;
import com.dranetra.utils.ViewHolder;

import java.util.List;

public class GradeSubjectListView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = GradeSubjectListView.class.getSimpleName();
	private SelectGradeSubjectListener listener;
	private View view;
	private ListView lv_grade;
	private Context context ;
	
	//年级
	private List<GradeSubjectInfo> infos_Grades;
	//小学
	private List<GradeSubjectInfo> infos_Xiaoxue;
	//初一
	private List<GradeSubjectInfo> infos_Chuyi;
	//初二
	private List<GradeSubjectInfo> infos_Chuer;
	//初三
	private List<GradeSubjectInfo> infos_Chusan;
	
	private ListView lv_subject;
	private SubjectAdapter subjectAdapter;
	public GradeSubjectListView(Context context) {
		super(context);
		this.context = context;
		// The layout is inflated with no parent, so initViews attaches it with MATCH_PARENT
		// params; initViews must run before initDatas, which uses the two ListViews it looks up.
		view = LayoutInflater.from(context).inflate(R.layout.gradesubject_listview, null);
		if(view!=null){
			initViews();
			initDatas();
			setListener();
		}

	}

	private void initViews() {
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(view, lParams);
		lv_grade = (ListView) view.findViewById(R.id.lv_grade);
		lv_subject = (ListView) view.findViewById(R.id.lv_subject);
	}
	
	
	private void initDatas() {
		// GradeAdapter reads this field directly, and a null list shows zero grade rows.
		infos_Grades=GradeUtil.getGrades_Contains_All();
		GradeAdapter gradeAdapter = new GradeAdapter();
		lv_grade.setAdapter(gradeAdapter);
		
		//默认小学
		infos_Xiaoxue=SubjectUtil.getSubjects_Contants_All(GradeSubjectInfo.xiaoxue);
		subjectAdapter=new SubjectAdapter(infos_Xiaoxue);
		lv_subject.setAdapter(subjectAdapter);
	}
	private void setListener() {

	}
	/**
	 * Used only by subject taps; with no listener set, taps still update the highlighted row.
	 */
	public void setOnSelectSubjectListener(SelectGradeSubjectListener listener) {
		this.listener = listener;

	}

	@Override
	public void onClick(View v) {

	}
	public class GradeAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return infos_Grades==null?0:infos_Grades.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the Integer index rather than the model, so callers must index infos_Grades
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView == null){
				convertView = View.inflate(context, R.layout.lv_item_grade, null);
			}
			// Only getCount guards against null, so by the time rows are drawn infos_Grades is
			// expected to be non-null.
			final GradeSubjectInfo info = infos_Grades.get(position);
			TextView tv_grade = ViewHolder.get(convertView, R.id.tv_grade);
			tv_grade.setGravity(Gravity.CENTER);
			RelativeLayout rl_item = ViewHolder.get(convertView, R.id.rl_item);
			if(info!=null){
				if(StringUtils.notNull(info.getGrade())){
					tv_grade.setText(info.getGrade());
				}
				if(info.isSelected()){
					rl_item.setBackgroundColor(context.getResources().getColor(R.color.home_bottom_tv_pre));
				}else{
					rl_item.setBackgroundColor(context.getResources().getColor(R.color.bg_nor2));
				}
				// Rows are recycled, so the click handler is attached again on every bind to
				// capture the info for this position.
				rl_item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String grade = info.getGrade();
						if(StringUtils.notNull(grade)){
							// Only three grades are matched by name; any other grade string, in
							// the else branch, fills and reuses infos_Chusan.
							if(GradeSubjectInfo.xiaoxue.equals(grade)){
								// A cached list is reused after re-stamping its grade and clearing
								// its flags, so a subject picked earlier under this grade shows as
								// unselected; a null or empty cache is fetched again.
								if(infos_Xiaoxue!=null&&infos_Xiaoxue.size()>0){
									for(GradeSubjectInfo info : infos_Xiaoxue){
										info.setGrade(grade);
										info.setSelected(GradeSubjectInfo.not_Selected);
									}
								}else{
								infos_Xiaoxue=SubjectUtil.getSubjects_Contants_All(grade);
								}
								// The single subjectAdapter is pointed at the chosen grade's list
								// rather than a new adapter being made.
								subjectAdapter.setDatas(infos_Xiaoxue);
							}else if(GradeSubjectInfo.chuyi.equals(grade)){
								if(infos_Chuyi!=null&&infos_Chuyi.size()>0){
									for(GradeSubjectInfo info : infos_Chuyi){
										info.setGrade(grade);
										info.setSelected(GradeSubjectInfo.not_Selected);
									}
								}else{
								infos_Chuyi=SubjectUtil.getSubjects_Contants_All(grade);
								}
								subjectAdapter.setDatas(infos_Chuyi);
							}else if(GradeSubjectInfo.chuer.equals(grade)){
								if(infos_Chuer!=null&&infos_Chuer.size()>0){
									for(GradeSubjectInfo info : infos_Chuer){
										info.setGrade(grade);
										info.setSelected(GradeSubjectInfo.not_Selected);
									}
								}else{
								infos_Chuer=SubjectUtil.getSubjects_Contants_All(grade);
								}
								subjectAdapter.setDatas(infos_Chuer);
							}else{
								if(infos_Chusan!=null&&infos_Chusan.size()>0){
									for(GradeSubjectInfo info : infos_Chusan){
										info.setGrade(grade);
										info.setSelected(GradeSubjectInfo.not_Selected);
									}
								}else{
								infos_Chusan=SubjectUtil.getSubjects_Contants_All(grade);
								}
								subjectAdapter.setDatas(infos_Chusan);
							}
						}
						// Clearing every grade flag and then setting the tapped one keeps exactly
						// one grade highlighted; notifyDataSetChanged here redraws GradeAdapter's
						// rows.
						for(GradeSubjectInfo gsinfo : infos_Grades){
							gsinfo.setSelected(GradeSubjectInfo.not_Selected);
						}
						info.setSelected(GradeSubjectInfo.is_Selected);
						notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}
	public class SubjectAdapter extends BaseAdapter{

		/**
		 * Holds the same list object as one of the per-grade fields, so selection flags set here
		 * stay in that cache.
		 */
		private List<GradeSubjectInfo> subjects ;
		
		
		
		public SubjectAdapter(List<GradeSubjectInfo> subjects) {
			this.subjects = subjects;
		}

		/**
		 * For a null list the field is cleared but the view is not refreshed, so the old rows stay
		 * on screen until the next redraw.
		 */
		public void setDatas(List<GradeSubjectInfo> subjects){
			this.subjects = subjects;
			if(subjects!=null){
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return subjects==null?0:subjects.size();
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
			if(convertView == null){
				convertView = View.inflate(context, R.layout.lv_item_subject, null);
			}
			final GradeSubjectInfo subjectInfo = subjects.get(position);
			TextView tv_subject = ViewHolder.get(convertView, R.id.tv_subject);
			LinearLayout ll_item = ViewHolder.get(convertView, R.id.rl_item);
			ImageView iv_select = ViewHolder.get(convertView, R.id.iv_select);
			if(subjectInfo!=null){
				if(StringUtils.notNull(subjectInfo.getSubject())){
					tv_subject.setText(subjectInfo.getSubject());
				}
				if(subjectInfo.isSelected()){
					ll_item.setBackgroundColor(getResources().getColor(R.color.viewbg03));
					iv_select.setVisibility(View.VISIBLE);
				}else{
					ll_item.setBackgroundColor(getResources().getColor(R.color.white));
					iv_select.setVisibility(View.GONE);
				}
				ll_item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clears the flag on every subject in the shown list, marks the tapped
						// one, redraws, and then hands that model object to the listener, if one
						// is set.
						for(GradeSubjectInfo info:subjects){
							info.setSelected(GradeSubjectInfo.not_Selected);
						}
						subjectInfo.setSelected(GradeSubjectInfo.is_Selected);
						notifyDataSetChanged();
						if(listener!=null){
							listener.onCommitQuestClick(subjectInfo);
						}
					}
				});
			}
			return convertView;
		}
		
	}
}
