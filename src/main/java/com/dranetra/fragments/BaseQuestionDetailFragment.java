/*
 * Abstract base for question-detail fragments: subclasses supply startTask and initWidget, may
 * override the empty setDatas, and share a progress dialog that is shown only while attached to an
 * activity.
 */
package com.dranetra.fragments;

import com.dranetra.model.QuestionDetailModel;
import com.dranetra.utils.DialogUtils;

/**
 * 问题详情中的基类
 */
public abstract class BaseQuestionDetailFragment extends BaseFragment
{

    abstract void startTask();

    abstract void initWidget();

    public void setDatas(QuestionDetailModel mode)
    {

    };

    public void showDialog()
    {
        // getActivity() is null once the fragment is detached, so the dialog is then skipped.
        if(getActivity()!=null)
        {
            DialogUtils.getInstance().showProgressDialog(getActivity());
        }
    }

    public void dismissDialog()
    {
        DialogUtils.getInstance().disDialog();
    }

}
