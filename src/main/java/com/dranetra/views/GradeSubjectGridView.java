/*
 * A LinearLayout that inflates a grade-and-subject picker, shows a grid of grades and a grid of
 * subjects for the chosen grade, and passes the picked subject to a SelectGradeSubjectListener. At
 * construction the grades and the first subject list are both built from the "grade" value read
 * through SpUtil. Tapping a grade builds or resets that grade's cached subject list and swaps it
 * into a single shared SubjectAdapter. Tapping a subject, or the confirm text, looks up the
 * selected item in the list for currentMode and hands it to the listener. The teacher text opens
 * SelectGradeSubjectActivity or RegistActivity depending on whether a uid is cached.
 */
package com.dranetra.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetra.R;
import com.dranetra.activity.RegistActivity;
import com.dranetra.activity.SearchResultsActivity;
import com.dranetra.activity.SelectGradeSubjectActivity;
import com.dranetra.listener.SelectGradeSubjectListener;
import com.dranetra.model.GradeSubjectInfo;
import com.dranetra.utils.DimenUtils;
import com.dranetra.utils.GradeUtil;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.SubjectUtil;
import com.dranetra.utils.ViewHolder;

import java.util.Iterator;
import java.util.List;

/**
 * 类型描述： 年级科目GV
 */
public class GradeSubjectGridView extends LinearLayout implements
        View.OnClickListener {
    private static final String TAG = "GradeSubjectView";

    public static boolean selectBox_Show = true;
    public static boolean selectBox_Hide = false;
    private Context context;
    /**
     * Static, so this value is shared by every instance of the view; it starts as selectBox_Hide,
     * which is false.
     */
    public static boolean selectBox_State = selectBox_Hide;

    private View view;
    private TextView tv_teacher;
    private ImageView iv_face;
    private TextView tvConfirm;
    private GridView gvGride;
    private GridView gvSubject;
    private SubjectAdapter subjectAdapter;
    private LinearLayout ll_selectbox;
    private LinearLayout ll_free_ask;
    private TextView tv_note;
    /**
     * Set through setQ_id and attached to the SelectGradeSubjectActivity intent only when
     * StringUtils.notNull accepts it.
     */
    private String q_id;


    /**
     * Built once in initDatas. GradeAdapter's click handler writes the selection flags directly
     * into these objects.
     */
    private List<GradeSubjectInfo> infos_Grades; // 所有年级
    /**
     * Each per-grade list is built on the first visit to its grade and reused afterwards. The same
     * GradeSubjectInfo objects then hold the subject selection for that grade.
     */
    private List<GradeSubjectInfo> infos_Xiaoxue; // 小学所有科目
    private List<GradeSubjectInfo> infos_Chuyi; // 初一所有科目
    private List<GradeSubjectInfo> infos_Chuer; // 初二所有科目
    private List<GradeSubjectInfo> infos_Chusan; // 初三所有科目

    private SelectGradeSubjectListener listener;

    public enum SelectMode { // 当前选择的模式
        xiaoxue, chuyi, chuer, chusan
    }

    /**
     * Picks which of the four subject lists the confirm and subject clicks search for the selected
     * item. iniInfosAndAdapter overwrites the xiaoxue default during construction.
     */
    private SelectMode currentMode = SelectMode.xiaoxue;

    private boolean Subject_Can_Oncick = true;
    private boolean Subject_Cannot_Oncick = false;
    /**
     * Read in SubjectAdapter.getView to enable or disable each subject cell. It is switched by
     * setSubjcetCanOnclick and setSubjcetCannotOnclick.
     */
    private boolean SubjectOncick = Subject_Can_Oncick;

    public GradeSubjectGridView(Context context) {
        super(context);
        this.context = context;
        // Inflating with a null parent drops the root's own layout params, so initViews adds the
        // view with MATCH_PARENT params. initViews must run before initDatas, because initDatas
        // sets adapters on the grids that initViews looks up.
        view = LayoutInflater.from(context).inflate(
                R.layout.gradesubject_gridview, null);
        if (view != null) {
            initViews();
            initDatas();
            setListener();
        }
    }

    public void setQ_id(String q_id) {
        this.q_id = q_id;
    }

    private void initViews() {
        LayoutParams lParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, lParams);
        gvGride = (GridView) view.findViewById(R.id.gv_gride);
        gvSubject = (GridView) view.findViewById(R.id.gv_subject);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        ll_selectbox = (LinearLayout) view.findViewById(R.id.ll_selectbox);
        tv_teacher = (TextView) view.findViewById(R.id.tv_teacher);
        ll_free_ask = (LinearLayout) view.findViewById(R.id.ll_free_ask);
        tv_note = (TextView) view.findViewById(R.id.tv_note);
        iv_face = (ImageView) view.findViewById(R.id.iv_face);
    }

    private void initDatas() {
        // The same stored grade drives both the grade list and the initial subject list below. If
        // it equals none of the xiaoxue, chuyi or chuer constants (null included), the subjects
        // load through the chusan branch.
        infos_Grades = GradeUtil.getGrades(SpUtil.getStringValueFromSP("grade"));
        GradeAdapter gradeAdapter = new GradeAdapter();
        gvGride.setAdapter(gradeAdapter);

        iniInfosAndAdapter(SpUtil.getStringValueFromSP("grade"));

    }

    private void setListener() {
        tv_teacher.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    /**
     * Only the exact string "0" changes anything. The casts assume each of the three views sits
     * directly in a LinearLayout, or a ClassCastException is thrown. Margins are only raised here
     * and never restored, so a later call with another value leaves them as they are.
     */
    public void setAskTeacherPageSize(String askTeacherPageSize) {
        // 如果答疑页的老师数目为0，调整各控件的上边距
        if ("0".equals(askTeacherPageSize)) {
            LinearLayout.LayoutParams lp_tv_note = (LayoutParams) tv_note.getLayoutParams();
            lp_tv_note.topMargin = DimenUtils.dip2px(26);
            tv_note.setLayoutParams(lp_tv_note);

            LinearLayout.LayoutParams lp_iv_face = (LayoutParams) iv_face.getLayoutParams();
            lp_iv_face.topMargin = DimenUtils.dip2px(16);
            iv_face.setLayoutParams(lp_iv_face);

            LinearLayout.LayoutParams lp_tv_teacher = (LayoutParams) tv_teacher.getLayoutParams();
            lp_tv_teacher.topMargin = DimenUtils.dip2px(36);
            tv_teacher.setLayoutParams(lp_tv_teacher);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Stays null when the active list has no selected item, and the listener then
                // receives null. This happens, for example, right after returning to a grade whose
                // items were reset to not selected.
                GradeSubjectInfo info = null;
                if (currentMode.equals(SelectMode.xiaoxue)) {
                    info = getSelectInfo(infos_Xiaoxue);
                } else if (currentMode.equals(SelectMode.chuyi)) {
                    info = getSelectInfo(infos_Chuyi);
                } else if (currentMode.equals(SelectMode.chuer)) {
                    info = getSelectInfo(infos_Chuer);
                } else if (currentMode.equals(SelectMode.chusan)) {
                    info = getSelectInfo(infos_Chusan);
                }
                if (listener != null) {
                    listener.onCommitQuestClick(info);
                }
                break;
            case R.id.tv_teacher:
                Intent intent;
                // 能拿到缓存的uid，说明用户已登录，otherwise没有登录
                if (StringUtils.notNull(SpUtil.getStringValueFromSP("uid"))) {
                    intent = new Intent(context, SelectGradeSubjectActivity.class);
                    LogUtil.d(TAG, "q_id:" + q_id);
                    if (StringUtils.notNull(q_id)) {
                        intent.putExtra(SearchResultsActivity.Intent_Search_Qid, q_id);
                    }
                } else { // 如果用户没有登陆，跳转至注册页
                    intent = new Intent(context, RegistActivity.class);
                    // Without a cached uid the user is sent to RegistActivity with the search-from
                    // flag set to true, and q_id is not passed.
                    intent.putExtra(SearchResultsActivity.Intent_Search_From_SearchActivity, true);
                }
                // Uses the constructor's context. Android's rule is that a non-Activity context
                // needs FLAG_ACTIVITY_NEW_TASK, and none is set, so an Activity context is
                // expected.
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void showSelectBox() {
        // The free-ask panel and the select box are toggled as a pair, so at most one of them is
        // visible after either method runs.
        ll_free_ask.setVisibility(View.GONE);
        ll_selectbox.setVisibility(View.VISIBLE);
    }

    public void hideSelectBox() {
        ll_free_ask.setVisibility(View.VISIBLE);
        ll_selectbox.setVisibility(View.GONE);
    }

    /**
     * Renders infos_Grades and keeps exactly one grade highlighted after a tap. getItem and
     * getItemId both just echo the position.
     */
    public class GradeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return infos_Grades == null ? 0 : infos_Grades.size();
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
        public View getView(int position, View convertView, ViewGroup arg2) {

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.gv_item_grade, null);
            }
            // No bounds check. getView relies on getCount, which returns 0 for a null list, so get
            // is never reached in that case.
            final GradeSubjectInfo info = infos_Grades.get(position);
            TextView tv_grade = ViewHolder.get(convertView, R.id.tv_grade);
            RelativeLayout rl_item = ViewHolder.get(convertView, R.id.rl_item);
            if (info != null) {
                if (StringUtils.notNull(info.getGrade())) {
                    tv_grade.setText(info.getGrade());
                }
                // A selected grade is drawn white on the pressed background, and any other grade
                // uses tv_color5 on the normal background. Both branches set color and background
                // because convertView may be recycled from a cell in the opposite state.
                if (info.isSelected()) {
                    tv_grade.setTextColor(context.getResources()
                            .getColor(R.color.white));
                    tv_grade.setBackgroundResource(R.drawable.sele_grade_pre);
                } else {
                    tv_grade.setTextColor(context.getResources().getColor(
                            R.color.tv_color5));
                    tv_grade.setBackgroundResource(R.drawable.sele_grade_nor);
                }
                // A fresh listener is attached on every bind so that a recycled cell captures the
                // info for its current position, not an earlier one.
                rl_item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String grade = info.getGrade();
                        if (StringUtils.notNull(grade)) {
                            // Swaps the subject grid to the tapped grade first. Example: tapping
                            // the second of three grades loads that grade's subjects, clears all
                            // three flags, sets the second, and redraws, so one grade is
                            // highlighted.
                            iniInfosAndAdapter(grade);
                        }
                        for (GradeSubjectInfo gsinfo : infos_Grades) {
                            gsinfo.setSelected(GradeSubjectInfo.not_Selected);
                        }
                        info.setSelected(GradeSubjectInfo.is_Selected);
                        GradeAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Returns the first item whose isSelected is true, or null for a null list or a list with no
     * selection. Each item visited before the match is logged through toString.
     */
    private GradeSubjectInfo getSelectInfo(List<GradeSubjectInfo> infos) {
        GradeSubjectInfo gsInfo = null;
        if (infos != null) {
            for (GradeSubjectInfo info : infos) {
                LogUtil.i(TAG, "info:" + info.toString());
                if (info.isSelected()) {
                    gsInfo = info;
                    break;
                }
            }
        }
        return gsInfo;
    }

    public void setSubjcetCannotOnclick() {
        // notifyDataSetChanged makes getView run again, so the visible cells pick up the new
        // enabled state. If no adapter exists yet, the flag takes effect on the first bind.
        SubjectOncick = Subject_Cannot_Oncick;
        if (subjectAdapter != null) {
            subjectAdapter.notifyDataSetChanged();
        }
    }

    public void setSubjcetCanOnclick() {
        SubjectOncick = Subject_Can_Oncick;
        if (subjectAdapter != null) {
            subjectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows one grade's subject list at a time. It keeps a reference to the cached list, not a
     * copy, so selection changes land in infos_Xiaoxue and the other lists.
     */
    public class SubjectAdapter extends BaseAdapter {
        private List<GradeSubjectInfo> subjects;

        public SubjectAdapter(List<GradeSubjectInfo> subjects) {
            this.subjects = subjects;
        }

        /**
         * A null list is stored without a refresh. The grid keeps showing old cells until
         * something else calls notifyDataSetChanged, and the next getView then sees a count of 0.
         */
        public void setDatas(List<GradeSubjectInfo> subjects) {
            this.subjects = subjects;
            if (subjects != null) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return subjects == null ? 0 : subjects.size();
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
        public View getView(int position, View convertView, ViewGroup arg2) {

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.gv_item_subject, null);
            }
            // Despite its name, this holds a subject item from the current list.
            final GradeSubjectInfo grade = subjects.get(position);
            TextView tv_subject = ViewHolder.get(convertView, R.id.tv_subject);
            RelativeLayout rl_item = ViewHolder.get(convertView, R.id.rl_item);
            ImageView iv_subject = ViewHolder.get(convertView, R.id.iv_subject);
            if (grade != null) {
                if (StringUtils.notNull(grade.getSubject())) {
                    String subject = grade.getSubject();
                    tv_subject.setText(grade.getSubject());
                    initSubjectPhoto(grade, iv_subject, subject);
                }

                if (grade.isSelected()) {
                    tv_subject.setTextColor(context.getResources().getColor(R.color.tv_bg1));
                } else {
                    tv_subject.setTextColor(context.getResources().getColor(R.color.tv_color5));
                }
                // A disabled rl_item does not dispatch the click listener set below, so subject
                // taps are ignored while SubjectOncick is false.
                if (SubjectOncick) {
                    rl_item.setEnabled(true);
                } else {
                    rl_item.setEnabled(false);
                }

                rl_item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps a single selection within the list. Because subjectAdapter always
                        // holds the list for currentMode, the lookup below returns this same
                        // tapped item. A subject tap therefore reports to the listener at once,
                        // without waiting for confirm.
                        for (GradeSubjectInfo info : subjects) {
                            info.setSelected(GradeSubjectInfo.not_Selected);
                        }
                        grade.setSelected(GradeSubjectInfo.is_Selected);
                        SubjectAdapter.this.notifyDataSetChanged();
                        GradeSubjectInfo info = null;
                        if (currentMode.equals(SelectMode.xiaoxue)) {
                            info = getSelectInfo(infos_Xiaoxue);
                        } else if (currentMode.equals(SelectMode.chuyi)) {
                            info = getSelectInfo(infos_Chuyi);
                        } else if (currentMode.equals(SelectMode.chuer)) {
                            info = getSelectInfo(infos_Chuer);
                        } else if (currentMode.equals(SelectMode.chusan)) {
                            info = getSelectInfo(infos_Chusan);
                        }
                        if (listener != null) {
                            listener.onCommitQuestClick(info);
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Chooses the _pre drawable for a selected subject and the _nor drawable otherwise. A
         * subject matching none of the nine constants leaves the ImageView's current image
         * unchanged.
         */
        private void initSubjectPhoto(final GradeSubjectInfo grade,
                                      ImageView iv_subject, String subject) {
            if (GradeSubjectInfo.shuxue.equals(subject)) {
                if (grade.isSelected()) {
                    iv_subject.setImageResource(R.drawable.subject_math_pre);
                } else {
                    iv_subject.setImageResource(R.drawable.subject_math_nor);
                }
            } else if (GradeSubjectInfo.yuwen.equals(subject)) {
                if (grade.isSelected()) {
                    iv_subject.setImageResource(R.drawable.subject_chinese_pre);
                } else {
                    iv_subject.setImageResource(R.drawable.subject_chinese_nor);
                }
            } else if (GradeSubjectInfo.yingyu.equals(subject)) {
                if (grade.isSelected()) {
                    iv_subject.setImageResource(R.drawable.subject_english_pre);
                } else {
                    iv_subject.setImageResource(R.drawable.subject_english_nor);
                }
            } else if (GradeSubjectInfo.shengwu
                    .equals(subject)) {
                if (grade.isSelected()) {
                    iv_subject.setImageResource(R.drawable.subject_biology_pre);
                } else {
                    iv_subject.setImageResource(R.drawable.subject_biology_nor);
                }
            } else if (GradeSubjectInfo.zhengzhi
                    .equals(subject)) {
                if (grade.isSelected()) {
                    iv_subject.setImageResource(R.drawable.subject_politics_pre);
                } else {
                    iv_subject.setImageResource(R.drawable.subject_politics_nor);
                }
            } else if (GradeSubjectInfo.lishi.equals(subject)) {
                if (grade.isSelected()) {
                    iv_subject.setImageResource(R.drawable.subject_history_pre);
                } else {
                    iv_subject.setImageResource(R.drawable.subject_history_nor);
                }
            } else if (GradeSubjectInfo.dili.equals(subject)) {
                if (grade.isSelected()) {
                    iv_subject.setImageResource(R.drawable.subject_geography_pre);
                } else {
                    iv_subject.setImageResource(R.drawable.subject_geography_nor);
                }
            } else if (GradeSubjectInfo.wuli.equals(subject)) {
                if (grade.isSelected()) {
                    iv_subject.setImageResource(R.drawable.subject_physics_pre);
                } else {
                    iv_subject.setImageResource(R.drawable.subject_physics_nor);
                }
            } else if (GradeSubjectInfo.huaxue.equals(subject)) {
                if (grade.isSelected()) {
                    iv_subject.setImageResource(R.drawable.subject_chemistry_pre);
                } else {
                    iv_subject.setImageResource(R.drawable.subject_chemistry_nor);
                }
            }


        }



    }


    /**
     * Until a listener is set, subject and confirm clicks only update the selection state.
     */
    public void setOnSelectSubjectListener(SelectGradeSubjectListener listener) {
        this.listener = listener;
    }


    /**
     * 根据传入的年级初始化该年级的科目列表，并设置科目adapter
     *
     * @param grade 年级
     */
    private void iniInfosAndAdapter(String grade) {
        // Every grade follows the same pattern. On the first visit, or when the cached list is
        // null or empty, the list comes from SubjectUtil. On later visits the cached objects get
        // the grade rewritten and the selection cleared, so switching away and back drops the
        // earlier choice.
        if (GradeSubjectInfo.xiaoxue.equals(grade)) {
            if (infos_Xiaoxue == null || !(infos_Xiaoxue.size() > 0)) { // 区别处理。第一次获取小学年级时，infos_Xiaoxue不存在，需要自己构建
                // A freshly built list is not reset here, so its selection state is whatever
                // SubjectUtil returns.
                infos_Xiaoxue = SubjectUtil.getSubjects(grade);
            } else {
                for (GradeSubjectInfo info : infos_Xiaoxue) {
                    info.setGrade(grade);
                    info.setSelected(GradeSubjectInfo.not_Selected);
                }
            }
            currentMode = SelectMode.xiaoxue;
            // Only the first call creates the adapter and binds it to gvSubject. Later calls just
            // swap the list through setDatas, so a single adapter instance serves all four grades.
            if (subjectAdapter == null) { // 第一次则设置adapter
                subjectAdapter = new SubjectAdapter(infos_Xiaoxue);
                gvSubject.setAdapter(subjectAdapter);
            } else {
                subjectAdapter.setDatas(infos_Xiaoxue);
            }
        } else if (GradeSubjectInfo.chuyi.equals(grade)) {
            if (infos_Chuyi == null || !(infos_Chuyi.size() > 0)) {
                infos_Chuyi = SubjectUtil.getSubjects(grade);
            } else {
                for (GradeSubjectInfo info : infos_Chuyi) {
                    info.setGrade(grade);
                    info.setSelected(GradeSubjectInfo.not_Selected);
                }
            }
            currentMode = SelectMode.chuyi;
            if (subjectAdapter == null) {
                subjectAdapter = new SubjectAdapter(infos_Chuyi);
                gvSubject.setAdapter(subjectAdapter);
            } else {
                subjectAdapter.setDatas(infos_Chuyi);
            }
        } else if (GradeSubjectInfo.chuer.equals(grade)) {
            if (infos_Chuer == null || !(infos_Chuer.size() > 0)) {
                infos_Chuer = SubjectUtil.getSubjects(grade);
            } else {
                for (GradeSubjectInfo info : infos_Chuer) {
                    info.setGrade(grade);
                    info.setSelected(GradeSubjectInfo.not_Selected);
                }
            }
            currentMode = SelectMode.chuer;
            if (subjectAdapter == null) {
                subjectAdapter = new SubjectAdapter(infos_Chuer);
                gvSubject.setAdapter(subjectAdapter);
            } else {
                subjectAdapter.setDatas(infos_Chuer);
            }
        } else {
            // Reached for any grade other than the three checked above, including null. Such a
            // value is cached and marked as chusan.
            if (infos_Chusan == null || !(infos_Chusan.size() > 0)) {
                infos_Chusan = SubjectUtil.getSubjects(grade);
            } else {
                for (GradeSubjectInfo info : infos_Chusan) {
                    info.setGrade(grade);
                    info.setSelected(GradeSubjectInfo.not_Selected);
                }
            }
            currentMode = SelectMode.chusan;
            if (subjectAdapter == null) {
                subjectAdapter = new SubjectAdapter(infos_Chusan);
                gvSubject.setAdapter(subjectAdapter);
            } else {
                subjectAdapter.setDatas(infos_Chusan);
            }
        }
    }
}
