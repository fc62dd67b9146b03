/*
 * Supplies as this fragment's whole view a GradeSubjectGridView with its grade/subject filter
 * hidden, then configures that view from the fragment arguments. onCreateView must run before
 * onActivityCreated, because initViews and initDatas use gradeSubjectView. Page start and end are
 * reported to the analytics agent on resume and pause.
 */
package com.dranetra.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.activity.SearchResultsActivity;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.views.GradeSubjectGridView;

public class AnswerAskTeacherFragment extends BaseFragment
{
    private GradeSubjectGridView gradeSubjectView;

    private static final String TAG = "AnswerAskTeacherFragment";

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    void initViews()
    {
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle. A missing or null size leaves the view's own page size unchanged.
        String size = getArguments().getString(SearchResultsActivity.Intent_Size);
        if (StringUtils.notNull(size))
        {
            gradeSubjectView.setAskTeacherPageSize(size);
        }
    }

    @Override
    void initDatas()
    {
        // The guard checks the host activity's intent, but the question id itself comes from the
        // fragment arguments.
        if (getActivity().getIntent() != null)
        {
            String qid = getArguments().getString(SearchResultsActivity.Intent_Search_Qid);
            LogUtil.d(TAG, "q_id:" + qid);
            if (StringUtils.notNull(qid))
            {
                gradeSubjectView.setQ_id(qid);
            }
        }
    }

    @Override
    void setListener()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        gradeSubjectView = new GradeSubjectGridView(getActivity());
        gradeSubjectView.hideSelectBox(); // 隐藏年级科目的筛选条件
        return gradeSubjectView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initDatas();
        setListener();
    }
}
