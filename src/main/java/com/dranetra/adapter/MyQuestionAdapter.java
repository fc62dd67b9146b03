/*
 * Backs a ListView of the user's question history. The adapter keeps its own list of
 * MyQuestionHistoryRecordModel records, and getView builds each row from one record. It looks up
 * grade, subject and status labels in MyQuestionKeyValueUtil, and takes the status icon and text
 * color from getStatusDrawble. refresh replaces the list and loadData appends to it, and both call
 * notifyDataSetChanged so the ListView asks for its rows again. clearAllDatas empties the list
 * without notifying, so the caller has to trigger the redraw; getCount reports zero while the list
 * is null.
 */
package com.dranetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranetra.R;
import com.dranetra.model.MyQuestionHistoryRecordModel;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.MyQuestionKeyValueUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:MyQuestionAdapter
 * @Description:我的问题ListView适配器
 * 
 */
public class MyQuestionAdapter extends BaseAdapter {
	private final static String TAG = "MyQuestionAdapter";
	private Context context = null;
	/**
	 * Holds the adapter's own copy of the records, changed only through refresh, loadData and
	 * clearAllDatas, so later edits to the caller's list do not reach the adapter.
	 */
	private List<MyQuestionHistoryRecordModel> allQuestions = null;
	private LayoutInflater inflate = null;

	/**
	 * The passed list must not be null, since ArrayList.addAll throws NullPointerException on
	 * null; its items are copied into a new list.
	 */
	public MyQuestionAdapter(Context context,
			List<MyQuestionHistoryRecordModel> allQuestions) {
		super();
		this.context = context;
		this.inflate = LayoutInflater.from(context);
		this.allQuestions = new ArrayList<MyQuestionHistoryRecordModel>();
		this.allQuestions.addAll(allQuestions);
	}

	@Override
	public int getCount() {
		return allQuestions == null ? 0 : allQuestions.size();
	}

	public void clearAllDatas() {
		if (allQuestions != null) {
			allQuestions.clear();
		}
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
		// A new row is inflated on every call and convertView is not read, so each row starts from
		// the layout's default state.
		View view = View.inflate(context, R.layout.item_myquestion, null);

		TextView tv_it_myquestion_question_time = ViewHolder.get(
				view, R.id.tv_it_myquestion_question_time);
		TextView tv_it_myquestion_question_grade = ViewHolder.get(
				view, R.id.tv_it_myquestion_question_grade);

		TextView tv_it_myquestion_question_content = ViewHolder.get(
				view, R.id.tv_it_myquestion_question_content);
		ImageView iv_it_myquestion_question_pic = ViewHolder.get(
				view, R.id.iv_it_myquestion_question_pic);
		ImageView iv_it_myquestion_question_status_pic = ViewHolder
				.get(view, R.id.iv_it_myquestion_question_status_pic);
		TextView tv_it_myquestion_question_status_wenzi = ViewHolder
				.get(view, R.id.tv_it_myquestion_question_status_wenzi);

		TextView tv_it_myquestion_question_teacher_status = ViewHolder
				.get(view, R.id.tv_it_myquestion_question_teacher_status);
		MyQuestionHistoryRecordModel question = allQuestions.get(position);
		tv_it_myquestion_question_time.setText(question.getTime());
		// The background is cleared before the status icon is set; getStatusDrawble also colors
		// the status text view as a side effect.
		iv_it_myquestion_question_status_pic.setBackgroundResource(0);
		iv_it_myquestion_question_status_pic.setBackgroundResource(getStatusDrawble(question.getSelf_status(), tv_it_myquestion_question_status_wenzi));
		// The record is stored on the row under R.id.tag_first so it can be read back from the
		// view later.
		view.setTag(R.id.tag_first, question);

		tv_it_myquestion_question_grade.setVisibility(View.GONE);
		// Grade and subject labels are joined with no separator: grade "G" and subject "S" give
		// "GS", and a subject alone gives "S" because the null grade becomes "". If neither maps,
		// grade_subject stays null and the grade view stays hidden.
		String grade_subject = null;
		if (MyQuestionKeyValueUtil.getInstance().getGrade(question.getGrade()) != null) {
			grade_subject = MyQuestionKeyValueUtil.getInstance().getGrade(question.getGrade());
		}
		if (MyQuestionKeyValueUtil.getInstance().getSubject(question.getSubject()) != null) {
			grade_subject = (grade_subject == null ? "" : grade_subject) + MyQuestionKeyValueUtil.getInstance().getSubject(question.getSubject());
		}
		// The teacher-status text is the status label prefixed with " - ", and it is set only when
		// StringUtils.notNull accepts the looked-up label; otherwise the view keeps its layout
		// text.
		if (question.getSelf_status() == 3) {
			if (StringUtils.notNull(MyQuestionKeyValueUtil.getInstance().getMyQuestionStatusWenzi(question.getSelf_status()))) {
				tv_it_myquestion_question_teacher_status
				.setText(" - " + MyQuestionKeyValueUtil.getInstance().getMyQuestionStatusWenzi(question.getSelf_status()));
			}
		}else {
			if (StringUtils.notNull(MyQuestionKeyValueUtil.getInstance().getMyQuestionStatusWenzi(question.getSelf_status()))) {
				tv_it_myquestion_question_teacher_status
				.setText(" - " + MyQuestionKeyValueUtil.getInstance().getMyQuestionStatusWenzi(question.getSelf_status()));
			}
		}
		if (StringUtils.notNull(grade_subject)) {
			tv_it_myquestion_question_grade.setText(grade_subject);
			tv_it_myquestion_question_grade.setVisibility(View.VISIBLE);
		} else {
			tv_it_myquestion_question_grade.setVisibility(View.GONE);
		}
		// Content that is null, empty or only whitespace hides the content view; otherwise the
		// untrimmed text is shown.
		if (question.getContent() == null || ("").equals(question.getContent().trim())) {
			tv_it_myquestion_question_content.setVisibility(View.GONE);
		} else {
			tv_it_myquestion_question_content.setText(question.getContent());
			tv_it_myquestion_question_content.setVisibility(View.VISIBLE);
		}
		// A null or blank picture URL hides the image view; otherwise the URL goes to Universal
		// Image Loader, which fills the ImageView asynchronously.
		if (question.getQuestionPic() == null || ("").equals(question.getQuestionPic().trim())) {
			iv_it_myquestion_question_pic.setVisibility(View.GONE);
		} else {
			LogUtil.i(TAG, "URL:" + question.getQuestionPic());
			ImageLoader.getInstance().displayImage(question.getQuestionPic(), iv_it_myquestion_question_pic);
			iv_it_myquestion_question_pic.setVisibility(View.VISIBLE);
		}
		if (StringUtils.notNull(MyQuestionKeyValueUtil.getInstance().getMyQuestionStatus(question.getSelf_status()))) {
			// Appending "" turns the looked-up status value into a String for setText.
			tv_it_myquestion_question_status_wenzi.setText(MyQuestionKeyValueUtil.getInstance().getMyQuestionStatus(question.getSelf_status())+"");
		}
		return view;

	}

	/**
	 * 按状态返回状态图标，并设置状态文字的颜色
	 */
	public int getStatusDrawble(int key, TextView tv_it_myquestion_question_status_wenzi) {
		// Keys 1 to 8 each pick an icon and a text color. Any other key returns this default icon
		// and leaves the text color unchanged. For example, key 6 gives
		// item_myquestion_status_adopt and the adopt color.
		int draw = R.drawable.item_myquestion_status_search_normal;
		switch (key) {
		case 1:
			draw = R.drawable.item_myquestion_status_search_press;
			tv_it_myquestion_question_status_wenzi.setTextColor(context.getResources().getColor(R.color.study_bean_trade_wenzi_add));
			break;
		case 2:
			draw = R.drawable.item_myquestion_status_search_normal;
			tv_it_myquestion_question_status_wenzi.setTextColor(context
					.getResources().getColor(R.color.home_bottom_tv_nor));
			break;
		case 3:
			draw = R.drawable.item_myquestion_status_answer;
			tv_it_myquestion_question_status_wenzi.setTextColor(context.getResources().getColor(R.color.answering));
			break;
		case 4:
			draw = R.drawable.item_myquestion_status_qiangda;
			tv_it_myquestion_question_status_wenzi.setTextColor(context.getResources().getColor(R.color.answering));
			break;
		case 5:
			draw = R.drawable.item_myquestion_status_unadopt;
			tv_it_myquestion_question_status_wenzi.setTextColor(context.getResources().getColor(R.color.answering));
			break;
		case 6:
			draw = R.drawable.item_myquestion_status_adopt;
			tv_it_myquestion_question_status_wenzi.setTextColor(context.getResources().getColor(R.color.adopt));
			break;
		case 7:
			draw = R.drawable.item_myquestion_status_guanbi;
			tv_it_myquestion_question_status_wenzi.setTextColor(context.getResources().getColor(R.color.grade_subject));
			break;
		case 8:
			draw = R.drawable.item_myquestion_status_refuse;
			tv_it_myquestion_question_status_wenzi.setTextColor(context.getResources().getColor(R.color.grade_subject));
			break;
		}
		return draw;
	}

	/**
	 * @Title:refresh
	 * @Description:刷新list
	 * @param:@param newquestions
	 */
	public void refresh(List<MyQuestionHistoryRecordModel> newquestions) {
		// Null or empty input is ignored, so refresh cannot empty the adapter; clearAllDatas does
		// that. Otherwise the current records are replaced and the list is redrawn.
		if (newquestions != null && newquestions.size() > 0) {
			if (allQuestions == null) {
				allQuestions = new ArrayList<MyQuestionHistoryRecordModel>();
				allQuestions.addAll(newquestions);
			} else {
				allQuestions.clear();
				allQuestions.addAll(newquestions);
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * @Title:loadData
	 * @Description:获取更多的数据
	 * @param:@param newquestions
	 */
	public void loadData(List<MyQuestionHistoryRecordModel> newquestions) {
		// Appends a further page of records after the current ones. As in refresh, null or empty
		// input changes nothing and does not notify.
		if (newquestions != null && newquestions.size() > 0) {
			if (allQuestions == null) {
				allQuestions = new ArrayList<MyQuestionHistoryRecordModel>();
				allQuestions.addAll(newquestions);
			} else {
				allQuestions.addAll(newquestions);
			}
			notifyDataSetChanged();
		}

	}
}
