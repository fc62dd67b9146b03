/*
 * Shows an asked question that is still waiting for a teacher to take it: the teacher count, up to
 * four teacher avatars, a live waiting-time clock and three credit-bean reward options. The host
 * must call setDatas after the views are found. setDatas fills the views and starts two background
 * loops. They post to a handler every second to redraw the clock from the model's update time, and
 * every five seconds to request fresh question details. Tapping a bean option that differs from
 * the current one sends a reward request. Both detail and reward replies come back through
 * onResponseObject, told apart by action code. One flag, cleared in onDestroy, stops both loops
 * and silences the handler.
 */
package com.dranetra.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.activity.QuestionDetailActivity;
import com.dranetra.activity.RechargeActivity;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.model.QuestionDetailModel;
import com.dranetra.model.TeacherModel;
import com.dranetra.tasks.QuestionDetailTask;
import com.dranetra.tasks.QuestionRewardTask;
import com.dranetra.utils.CommonUtil;
import com.dranetra.utils.DialogUtils;
import com.dranetra.utils.DimenUtils;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.TimestampUtils;
import com.dranetra.utils.ToastUtil;

import java.util.List;

/**
 * 问题详情——等待抢答
 * 
 */
public class QuestionWaitSeizedFragment extends BaseQuestionDetailFragment implements OnResponseListener {

    /**
     * Serves both as the analytics page name in onResume/onPause and as the log tag.
     */
    private final static String TAG                = "QuestionWaitSeizedFragment";
    private View                view;
    private LinearLayout        ll_avatar;
    private GridView            gvAvtar;
    /**
     * Only read and written through the accessors below; the avatar row is built from the detail
     * model's teacher list instead.
     */
    private List<TeacherModel>  teacherModels;
    private TextView            tvTeacherCount;
    private TextView            tvWaittime;

    /**
     * Action codes that onResponseObject switches on, to tell a detail refresh reply from a reward
     * reply.
     */
    public static final int     ACTION_QUESTION_DETAIL_TASK = 0;
    public static final int     ACTION_START_REWARDTASK     = 1;
    /**
     * Kept after the request so that, on success, the credit it was sent with can become the
     * current selection.
     */
    private QuestionRewardTask  questionrewardTask;
    /**
     * Set by setDatas and read by the handler, the detail refresh and the reward request; the
     * polling loops are only started once a non-null model has been stored.
     */
    private QuestionDetailModel questionDetailModel;
    private TextView            tvBean0;
    private TextView            tvBean1;
    private TextView            tvBean3;
    private ImageView           iv_bean0;
    private ImageView           iv_bean1;
    private ImageView           iv_bean3;
    private TextView            tv_name;
    /**
     * The last credit known to be in effect; taps on this same option send nothing.
     */
    private String              current_CreditBean             = QuestionDetailModel.CREDIT_BEAN_DEFAULT;
    /**
     * Shared by both polling threads and the handler; once false, no further tick updates the
     * screen.
     */
    private boolean             updateWaitTime                  = true;

    public List<TeacherModel> getTeacherModels() {
        return teacherModels;
    }

    public void setTeacherModels(List<TeacherModel> teacherModels) {
        this.teacherModels = teacherModels;
    }

    /**
     * Analytics page start here is paired with the page end in onPause under the same tag.
     */
    public void onResume() {
        MobclickAgent.onPageStart(TAG); // 统计页面
        super.onResume();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept so findViews can look up children later; initViews skips the
        // lookup while it is null.
        view = inflater.inflate(R.layout.fm_questionwaitseized, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the root view exists when widgets are looked up and
        // listeners are attached.
        initWidget();
    }

    private void findViews() {
        tvTeacherCount = (TextView) view.findViewById(R.id.tv_teacher_count);
        tvWaittime = (TextView) view.findViewById(R.id.tv_waittime);
        ll_avatar = (LinearLayout) view.findViewById(R.id.ll_avatar);
        tvBean0 = (TextView) view.findViewById(R.id.tv_bean0);
        tvBean1 = (TextView) view.findViewById(R.id.tv_bean1);
        tvBean3 = (TextView) view.findViewById(R.id.tv_bean3);
        iv_bean0 = (ImageView) view.findViewById(R.id.iv_bean0);
        iv_bean1 = (ImageView) view.findViewById(R.id.iv_bean1);
        iv_bean3 = (ImageView) view.findViewById(R.id.iv_bean3);
    }

    @Override
    void initViews() {
        if (view != null) {
            findViews();
        }

    }

    @Override
    public void setDatas(QuestionDetailModel detailModel) {
        // Stored before the null check, so passing null clears the model without touching the
        // views.
        this.questionDetailModel = detailModel;

        if (detailModel != null) {
            try {
                if (detailModel.getTeaheader() != null) {
                    initTeacherAvatar(detailModel.getTeaheader());
                }
                // 老师数量
                tvTeacherCount.setText(detailModel.getCnt() + "");
                // 等待时间
                long waitingTime = System.currentTimeMillis() - TimestampUtils.StringToLong(detailModel.getUpdate_time());
                if (waitingTime > 0) {
                    // Elapsed milliseconds are formatted as a duration, with hours only from one
                    // hour on. For example, 125000 ms reads "02:05", and 3725000 ms (1 h 2 min 5 s)
                    // reads "1:02:05".
                    CharSequence format = DateUtils.formatElapsedTime(waitingTime / 1000);
                    if (format != null) {
                        tvWaittime.setText(format);
                    }
                }
                // 学豆
                initScore(detailModel.getCredit());
                // Records the model's credit as current, so tapping the already-highlighted option
                // does not resend it.
                current_CreditBean = detailModel.getCredit();

                // Each call starts another pair of polling threads, all controlled by the one
                // updateWaitTime flag.
                updateWaitTime();
                updateTeacherCount();
            } catch (Exception e) {
                // If the views have not been found yet, the resulting NullPointerException lands
                // here and the later steps, including starting the polling, are skipped.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends both polling loops after their current sleep.
        updateWaitTime = false;
    }

    /**
     * Message codes posted by the polling threads and dispatched in handleMessage.
     */
    public static int                    UPDATE_WAIT_TIME    = 0x00010001;
    public static int                    UPDATE_TEACHER_COUNT= 0x00010002;
    /**
     * A Handler built with no Looper argument binds to the thread that constructed the fragment,
     * so view updates from the background loops run on that thread.
     */
    private Handler                      handler             = new Handler() {

        @Override
        public void handleMessage(Message msg) {
           if (!updateWaitTime) {
               return;
           }
           int what = msg.what;
           
           // The clock is recomputed from update_time on every tick instead of being incremented,
           // e.g. an update time 90 s ago shows "01:30".
           if (UPDATE_WAIT_TIME==what) {
               long createTimeLong = TimestampUtils.StringToLong(questionDetailModel.getUpdate_time());
               long currentTimeLong=System.currentTimeMillis();
               long waitTmieLong = currentTimeLong-createTimeLong;
               
               CharSequence format = DateUtils.formatElapsedTime(waitTmieLong / 1000);
               
               LogUtil.d(TAG, "====waitTmieLong:"+waitTmieLong+"  format:"+format+"  createTime:"+questionDetailModel.getCreate_time());
               
               if (format!=null&&StringUtils.notNull(format.toString())) {
                   tvWaittime.setText(format);
               }
           }else if (UPDATE_TEACHER_COUNT==what) {
               LogUtil.i(TAG, "获取老师数量");
               // The refresh is asynchronous; its reply arrives in onResponseObject under
               // ACTION_QUESTION_DETAIL_TASK.
               startGetQuestionDetailTask();
           }
           
        };

      

    };

    private void startGetQuestionDetailTask() {
        // Nothing is requested when there is no model or when CommonUtil.id_IsLegal rejects the
        // question id.
        if (questionDetailModel != null&& CommonUtil.id_IsLegal(questionDetailModel.getQ_id())) {
            QuestionDetailTask  questionDetailTask= new QuestionDetailTask();
            questionDetailTask.setOnResponseListener(this);
            questionDetailTask.setQ_id(questionDetailModel.getQ_id());
            questionDetailTask.request();
        }
    }

    private void initTeacherAvatar(List<TeacherModel> teacherModels) {
        // The old avatars are removed only when the new list has entries, so an empty list leaves
        // the previous row showing.
        if (ll_avatar != null && teacherModels != null && teacherModels.size() > 0) {
            ll_avatar.removeAllViews();
        }
        // At most the first four teachers in list order are shown.
        for (int i = 0; i < teacherModels.size() && i < 4; i++) {
            final TeacherModel teacherModel = teacherModels.get(i);
            // Inflated without a parent; its sizing comes from the layout params passed to
            // addView.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.gv_item_waitseized, null);
            final ImageView iv_avtar = (ImageView) view.findViewById(R.id.iv_avtar);
            ImageLoader.getInstance().displayImage(teacherModel.getHeader(), iv_avtar);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Every avatar except the first gets a 6 dp left margin, so four avatars have three
            // gaps between them.
            if (i != 0) {
                layoutParams.leftMargin = DimenUtils.dip2px(6);
            }

            iv_avtar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            ll_avatar.addView(view, layoutParams);
        }
    }

    /**
     * Highlights the matching option's text and icon and dims the other two; a credit matching
     * none of the three constants leaves all of them unchanged.
     */
    private void initScore(String creadit) {
        if (QuestionDetailModel.CREDIT_BEAN0.equals(creadit)) {
            tvBean0.setTextColor(getResources().getColor(R.color.tv_color12));
            tvBean1.setTextColor(getResources().getColor(R.color.home_bottom_tv_nor));
            tvBean3.setTextColor(getResources().getColor(R.color.home_bottom_tv_nor));
            iv_bean0.setImageResource(R.drawable.xuedou_pre);
            iv_bean1.setImageResource(R.drawable.xuedou_nor);
            iv_bean3.setImageResource(R.drawable.xuedou_nor);
        } else if (QuestionDetailModel.CREDIT_BEAN1.equals(creadit)) {
            tvBean1.setTextColor(getResources().getColor(R.color.tv_color12));
            tvBean0.setTextColor(getResources().getColor(R.color.home_bottom_tv_nor));
            tvBean3.setTextColor(getResources().getColor(R.color.home_bottom_tv_nor));
            iv_bean1.setImageResource(R.drawable.xuedou_pre);
            iv_bean0.setImageResource(R.drawable.xuedou_nor);
            iv_bean3.setImageResource(R.drawable.xuedou_nor);
        } else if (QuestionDetailModel.CREDIT_BEAN3.equals(creadit)) {
            tvBean3.setTextColor(getResources().getColor(R.color.tv_color12));
            tvBean0.setTextColor(getResources().getColor(R.color.home_bottom_tv_nor));
            tvBean1.setTextColor(getResources().getColor(R.color.home_bottom_tv_nor));
            iv_bean3.setImageResource(R.drawable.xuedou_pre);
            iv_bean0.setImageResource(R.drawable.xuedou_nor);
            iv_bean1.setImageResource(R.drawable.xuedou_nor);
        }
    }

    private void updateWaitTime() {
        // The loop starts only when the model has a non-empty create time, even though the tick
        // itself measures from update_time.
        if (questionDetailModel!=null&&StringUtils.notNull(questionDetailModel.getCreate_time())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both polling loops run only while this flag is true. It is cleared in
                    // onDestroy, so each thread exits after its current sleep, and the handler
                    // drops the one message it may still post.
                    while (updateWaitTime) {
                        try {
                            // Sleeping before posting means the first clock redraw comes one
                            // second after the thread starts.
                            Thread.sleep(1000);
                            handler.sendEmptyMessage(UPDATE_WAIT_TIME);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
      
    }
    private void updateTeacherCount() {
        // Unlike the clock loop, this one starts without checking the model;
        // startGetQuestionDetailTask performs that check on each tick.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (updateWaitTime) {
                    try {
                        Thread.sleep(5000);
                        handler.sendEmptyMessage(UPDATE_TEACHER_COUNT);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    void initDatas() {
    }

    @Override
    void setListener() {
        // All three bean images route their taps to onClick in this fragment.
        iv_bean0.setOnClickListener(this);
        iv_bean1.setOnClickListener(this);
        iv_bean3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A reward request is sent only when the tapped option differs from current_CreditBean.
        switch (v.getId()) {
            case R.id.iv_bean0:
                if (!QuestionDetailModel.CREDIT_BEAN0.equals(current_CreditBean)) {
                    startRewardTask(QuestionDetailModel.CREDIT_BEAN0);
                }
                break;
            case R.id.iv_bean1:
                if (!QuestionDetailModel.CREDIT_BEAN1.equals(current_CreditBean)) {
                    startRewardTask(QuestionDetailModel.CREDIT_BEAN1);
                }
                break;
            case R.id.iv_bean3:
                if (!QuestionDetailModel.CREDIT_BEAN3.equals(current_CreditBean)) {
                    startRewardTask(QuestionDetailModel.CREDIT_BEAN3);
                }
                break;

            default:
                break;
        }

    }

    @Override
    void startTask() {
    }

    private void startRewardTask(String credit) {
        try {
            if (questionDetailModel != null) {
                questionrewardTask = new QuestionRewardTask();
                questionrewardTask.setOnResponseListener(this);
                questionrewardTask.setQ_id(questionDetailModel.getQ_id());
                questionrewardTask.setCredit(credit);
                // The progress dialog is shown before the request and is dismissed in
                // onResponseObject's finally block or in onError.
                DialogUtils.getInstance().setMessage("正在提交数据...");
                DialogUtils.getInstance().showProgressDialog(getActivity());
                questionrewardTask.request();
                showDialog();
            } else {
                // With no model there is no question id to send, so the user is told it failed and
                // no request is made.
                ToastUtil.showToast_Short("悬赏发布失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void onResponseList(List<T> responseDatas, int action) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onResponseObject(T responseData, int action) {

        try {
            LogUtil.d(TAG, "responseData:" + responseData);
            // Both the five-second detail refreshes and reward replies arrive here, distinguished
            // by the action argument.
            switch (action) {
                case ACTION_QUESTION_DETAIL_TASK:// 获取问答详情
                    if (responseData != null) {
                        QuestionDetailModel detailModel = (QuestionDetailModel) responseData;
                        int cnt = detailModel.getCnt();
                        // A refresh updates only the teacher count and avatars; the credit and the
                        // clock are left as they are.
                        tvTeacherCount.setText(cnt+"");
                        
                        if (detailModel.getTeaheader()!=null) {
                            initTeacherAvatar(detailModel.getTeaheader());     
                        }
                        
                    }
                    break;
                case ACTION_START_REWARDTASK:// 悬赏发布
                    // Reward replies are string codes: "0" means success and "165" means the
                    // balance is too low.
                    if ("0".equals(responseData)) {
                        if (questionrewardTask != null) {
                            // The reply carries only a code, so the credit that was accepted is
                            // taken from the task that sent it.
                            current_CreditBean = questionrewardTask.getCredit();
                        }
                        initScore(current_CreditBean);
                        // Keeps the stored model in step with the new credit, so later reads of it
                        // agree with the screen.
                        questionDetailModel.setCredit(current_CreditBean);
                        // 悬赏成功,广播刷新学豆
                        Intent intent = new Intent();
                        // Broadcasts the activity's refresh action so receivers can update the
                        // bean balance after it was spent.
                        intent.setAction(QuestionDetailActivity.receiver_action_questiondetail_refresh_xuedou);
                        getActivity().sendBroadcast(intent);

                    } else if ("165".equals(responseData)) { // 账号余额不足
                        ToastUtil.showToast_Short("账户余额不足,请充值");
                        Intent intent = new Intent(getActivity(), RechargeActivity.class);
                        startActivity(intent);

                    } else {
                        // Any other code is passed to ResponseUtil for an error toast; the current
                        // selection stays unchanged.
                        ResponseUtil.responseToast_Error((String) responseData);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs for every reply, including the periodic detail refreshes, not only reward
            // replies.
            dismissDialog();
        }

    }

    @Override
    public void onError(Exception e) {
        // On failure only the progress dialog is dismissed; the selection and the views are left
        // as they were.
        dismissDialog();
    }

    @Override
    void initWidget() {
        // Views must be found before setListener, which attaches listeners to the bean images.
        initViews();
        initDatas();
        setListener();
    }

}
