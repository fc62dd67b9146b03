/*
 * Runs an answer search for a question photo. The activity shows the photo in a header, uploads it
 * with encoded request parameters, and decodes the reply into answer pages. onCreate sets up views
 * and listeners, then getPicturePath loads the photo and starts the upload. It also registers a
 * receiver for finish and login-prompt broadcasts. A successful reply fills three lists (page,
 * share url, q_id) that share one index per question; initDatas turns them into an inline pager
 * and a full-screen bottom pager that slides in when an inline page is clicked. With no answers, a
 * failed code, a parse error or a network error, the ask-teacher panel is shown, and users with no
 * stored uid also get a local history record.
 */
package com.dranetra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.dranetra.R;
import com.dranetra.adapter.AnswerPagerAdapter;
import com.dranetra.application.YGTApplication;
import com.dranetra.camera.CameraActivity;
import com.dranetra.camera.RecognitionContext;
import com.dranetra.fragments.AnswerAskTeacherFragment;
import com.dranetra.listener.ViewPagerTouchListener;
import com.dranetra.model.MyQuestionHistoryRecordModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.tasks.ReportQuestionTask;
import com.dranetra.tasks.UploadImageTask;
import com.dranetra.utils.BitmapUtil;
import com.dranetra.utils.DimenUtils;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.MyQuestionCacheUtil;
import com.dranetra.utils.SavePicToLocal;
import com.dranetra.utils.SearchResultUtil;
import com.dranetra.utils.ShareDataModel;
import com.dranetra.utils.ShareDialogUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;
import com.dranetra.utils.UUIDConstruct;
import com.dranetra.utils.Util;
import com.dranetra.views.AnswerViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索答案页面
 */
public class SearchResultsActivity extends BaseAnswerActivity implements ViewPagerTouchListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "SearchResultsActivity";
    public static final String Intent_Size = "Intent_Size";
    /**
     * Boolean extra. When true, the photo path comes from the "photo" extra, it is loaded through
     * ImageLoader, no history record is created and the header animation is skipped.
     */
    public static String Intent_IsCollection = "Intent_IsCollection";
    public static final String Intent_Big = "1";
    public static final String Intent_Small = "0";
    public static final String Intent_Search_From_SearchActivity = "Intent_From_SearchActivity";
    public static final String Intent_Search_Qid = "Intent_Search_Qid";
    /**
     * The two actions RefreshUIReceiver filters on.
     */
    public static String ACTION_FINISH_SearchResultsActivity = "ACTION_FINISH_SearchResultsActivity";
    public static String ACTION_SearchResultsActivity_ShowXuedou = "ACTION_SearchResultsActivity_ShowXuedou";

    private ImageView bt_left;
    private ImageView iv_right_title;
    private RelativeLayout rlQuestion;
    private ImageView ivQuestion;
    private LinearLayout ll_container01, ll_answer_bottom, ll_point2;
    private AnswerViewPager answerViewPager01;
    private ViewPager viewpager2;
    private List<Fragment> fragments01, fragments2;
    private FrameLayout fl_root;
    private String picturePath = null;
    private ImageView iv_collection, iv_share, iv_report, iv_close;
    /**
     * Length in milliseconds of both the slide-in and slide-out animations of the bottom panel.
     */
    private long duration_Animator = 300;
    /**
     * Index of the dot in ll_point2 that is currently enabled. It starts at 0 so initDatas can
     * enable the first dot before any page change.
     */
    private int previousSelectPosition = 0;
    /**
     * 举报对话框选项
     */
    private RelativeLayout rl_content, rl_timu, rl_erroranswer, rl_qita;
    /**
     * 答案2 隐藏
     */
    private boolean answer2_Hide = false;
    /**
     * 答案2 显示
     */
    private boolean answer2_Show = true;
    /**
     * 当前搜索结果界面的状态
     */
    private boolean answer2_State = answer2_Hide;
    private String toast_upload_error = "上传图片失败";

    /**
     * Trailing ask-teacher page of the full-screen pager, created with Intent_Big.
     */
    private AnswerAskTeacherFragment fragment2;
    /**
     * 查看大题中每小题的大图
     */
    private List<String> results = new ArrayList<String>();
    /**
     * 小题的分享链接
     */
    private List<String> share_urls = new ArrayList<String>();
    /**
     * q_id of each answer page, in the same order as results and share_urls. reportQuestion looks
     * it up by viewpager2's current item.
     */
    private List<String> qidList = new ArrayList<String>();
    private LinearLayout ll_teacher;
    private TextView tvTeacher;

    /**
     * 搜索结果显示状态
     */
    private ImageView iv_result_face;
    /**
     * Text shown beside the result face. dimissLoading fills it once a reply or error arrives.
     */
    private TextView tv_no_answer;
    /**
     * 这个是搜索题目返回的qid
     */
    private String seratchQid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews must run before setListener and getPicturePath, because both
        // dereference the view fields, and getPicturePath is what starts the upload. Any exception
        // is only printed, so the page can stay half set up.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_searchresults);
            initViews();
            setListener();
            getPicturePath();
            registerRefreshReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept so onDestroy can unregister it. It is set to null afterwards so it is never
     * unregistered twice.
     */
    private RefreshUIReceiver receiver;

    /**
     * 动态注册广播
     */
    private void registerRefreshReceiver() {
        receiver = new RefreshUIReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH_SearchResultsActivity);
        filter.addAction(ACTION_SearchResultsActivity_ShowXuedou);
        filter.setPriority(2000);
        // The receiver is registered on this activity's context, so it must be unregistered in
        // onDestroy or it outlives the page.
        registerReceiver(receiver, filter);
    }

    /**
     * 接收关闭本页面和显示学豆对话框的广播
     */
    public class RefreshUIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // The finish action closes this page. The ShowXuedou action shows
                // SearchResultUtil's login dialog on top of it.
                if (ACTION_FINISH_SearchResultsActivity.equals(action)) {
                    LogUtil.i(TAG, "finish自己");
                    finish();
                } else if (ACTION_SearchResultsActivity_ShowXuedou.equals(action)) {
                    SearchResultUtil.showLoginDialog(SearchResultsActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 离开页面时才取消搜索；切到后台再回来，结果照常显示
        YGTApplication.getInstance().cancelRequest("search");
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the null check and the reset below keep it to a single call.
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from SearchResultUtil's photo path; for collections the "photo" extra replaces it. A
     * null path only shows a toast, and no upload happens. The header height is capped: a bitmap
     * 400 px tall gets dip2px(130), while one 100 px tall keeps 100 raw pixels.
     */
    public void getPicturePath() {
        picturePath = SearchResultUtil.getPhotoPath(this);
        boolean isCollection = getIntent().getBooleanExtra(Intent_IsCollection, false);
        if (getIntent() != null && isCollection) {
            picturePath = getIntent().getStringExtra("photo");
        }
        if (picturePath == null) {
            ToastUtil.show("get croped photo error...", 1000);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivQuestion.getLayoutParams();
            if (isCollection) {
                // Synchronous load. If it fails, or the layout height is 0, the image is instead
                // loaded asynchronously by displayImage with the layout left unchanged.
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(picturePath);
                if (bitmap != null && layoutParams.height != 0) {
                    if (bitmap.getHeight() > 130) {
                        layoutParams.height = DimenUtils.dip2px(130);
                    } else
                        layoutParams.height = bitmap.getHeight();
                    ivQuestion.setLayoutParams(layoutParams);
                    ivQuestion.setImageBitmap(bitmap);
                } else
                    ImageLoader.getInstance().displayImage(picturePath, ivQuestion);
            } else {
                Bitmap getBitmap = BitmapUtil.GetBitmap("file:///" + picturePath);
                if (getBitmap != null && getBitmap.getHeight() != 0) {
                    LogUtil.d(TAG, "getBitmap.getHeight():" + getBitmap.getHeight());
                    if (getBitmap.getHeight() > 130) {
                        layoutParams.height = DimenUtils.dip2px(130);
                    } else
                        layoutParams.height = getBitmap.getHeight();
                    ivQuestion.setLayoutParams(layoutParams);
                    ivQuestion.setImageBitmap(getBitmap);
                } else
                    ivQuestion.setImageBitmap(getBitmap);
                // With no uid stored, a history record is prepared. The "my_question" counter
                // names the saved copy. On first use the counter is 0: it is set to 1 and the save
                // directory is cleared, the photo is saved as "1.png", and the counter becomes 2
                // for the next search.
                if (StringUtils.isNull(SpUtil.getStringValueFromSP("uid"))) {
                    myQuestion = new MyQuestionHistoryRecordModel();
                    Long value = SpUtil.getLongValueFromSP("my_question", 0l);
                    if (value == 0l) {
                        SpUtil.setLongDataIntoSP("my_question", 1l);
                        SavePicToLocal.deleteDir();
                    }
                    File file = SavePicToLocal.savePic(SpUtil.getLongValueFromSP("my_question", 0l) + ".png", getBitmap);
                    SpUtil.setLongDataIntoSP("my_question", SpUtil.getLongValueFromSP("my_question", 0l) + 1l);
                    myQuestion.setQuestionPic(Uri.fromFile(file).toString());
                    myQuestion.setTime(System.currentTimeMillis() + "");
                }
            }
            // Only fresh photos play the header animation. It hides the teacher panel while
            // running and shows it again at the end only if no answer pages have arrived by then.
            if (!getIntent().getBooleanExtra(Intent_IsCollection, false)) {
                rlQuestion.startAnimation(AnimationUtils.loadAnimation(SearchResultsActivity
                        .this, R.anim.anim_question_pic));
                rlQuestion.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        ll_teacher.setVisibility(View.GONE);
                        animationRun = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (results == null || results.isEmpty())
                            ll_teacher.setVisibility(View.VISIBLE);
                        animationRun = false;
                    }
                });
            }
            // The upload starts only after the header and history record are prepared, and only
            // when a path was found.
            upLoadAndSearch();
        }
    }

    /**
     * Shows the searching face until a reply arrives.
     */
    public void showLoading() {
        iv_result_face.setVisibility(View.VISIBLE);
        iv_result_face.setImageResource(R.anim.anim_searching);
    }

    /**
     * Called on every reply and error, before the layout is chosen. It swaps the searching face
     * for the no-data picture and description, which stay under the teacher panel when no answer
     * is found.
     */
    public void dimissLoading() {
        tv_no_answer.setText(SearchResultUtil.getSearchDesc(this));
        iv_result_face.setImageResource(R.drawable.no_data_pic);
    }

    /**
     * 向服务器上传图片
     */
    public void upLoadAndSearch() {
        //向图片上传接口传输图片和信息
        UploadImageTask uploadTask = new UploadImageTask("http://203.0.113.25/student/photoproblem") {
            // A "code" of "0" means success. Its "msg" is a Des3-encoded JSON string holding q_id
            // and ques_list, and each list entry has an object "p" with page, url and q_id. These
            // are appended to the three lists together, so index i in each refers to the same
            // question. An empty list falls back to the ask-teacher panel.
            @Override
            public void onResponse(String response) {
                try {
                    LogUtil.i(TAG, "seach:" + response);
                    dimissLoading();
                    JSONObject jsonResult = new JSONObject(response);
                    String code = jsonResult.getString("code");
                    if ("0".equals(code)) {
                        // This local string shadows the results field, hence the qualified
                        // SearchResultsActivity.this.results below.
                        String results = jsonResult.getString("msg");
                        results = Des3.decode(results);
                        LogUtil.i(TAG, " 222 msg:" + results);
                        /**
                         * 返回json
                         */
                        JSONObject msg = new JSONObject(results);
                        seratchQid = msg.optString("q_id");
                        LogUtil.d(TAG, "seratchQid:" + seratchQid);
                        String pages = msg.optString("ques_list");
                        JSONArray pagesJson = new JSONArray(pages);
                        if (pagesJson != null && pagesJson.length() > 0) {
                            // Clearing keeps pages from an earlier reply out of the new list.
                            if (SearchResultsActivity.this.results == null) {
                                SearchResultsActivity.this.results = new ArrayList<String>();
                            } else {
                                SearchResultsActivity.this.results.clear();
                            }
                            for (int i = 0; i < pagesJson.length(); i++) {
                                SearchResultsActivity.this.results.add(pagesJson.getJSONObject(i).getJSONObject("p")
                                        .optString("page"));
                                SearchResultsActivity.this.share_urls.add(pagesJson.getJSONObject(i).getJSONObject("p")
                                        .optString("url"));
                                SearchResultsActivity.this.qidList.add(pagesJson.getJSONObject(i).getJSONObject("p")
                                        .optString("q_id"));
                            }
                            SearchResultsActivity.this.initDatas();
                        } else
                            showAskTeacher();
                        // History records are written only for users with no uid: status 1 on
                        // success, 2 on a failed code or exception. When the cache holds exactly
                        // 50 entries, the last one is deleted first, so adding never grows it past
                        // 50.
                        if (StringUtils.isNull(SpUtil.getStringValueFromSP("uid"))) {
                            if (null != myQuestion) {
                                myQuestion.setSelf_status(1);
                                if (MyQuestionCacheUtil.getInstance().getCacheSize() == 50) {
                                    MyQuestionCacheUtil.deleteLast();
                                }
                                MyQuestionCacheUtil.getInstance().addMyQuestionHistoryRecordModel(myQuestion);
                            }
                        }
                    } else {
                        if (StringUtils.isNull(SpUtil.getStringValueFromSP("uid"))) {
                            if (null != myQuestion) {
                                myQuestion.setSelf_status(2);
                                if (MyQuestionCacheUtil.getInstance().getCacheSize() == 50) {
                                    MyQuestionCacheUtil.deleteLast();
                                }
                                MyQuestionCacheUtil.getInstance().addMyQuestionHistoryRecordModel(myQuestion);
                            }
                        }
                        showAskTeacher();
                    }
                } catch (Exception e) {
                    if (StringUtils.isNull(SpUtil.getStringValueFromSP("uid"))) {
                        if (StringUtils.isNull(SpUtil.getStringValueFromSP("uid"))) {
                            if (null != myQuestion) {
                                myQuestion.setSelf_status(2);
                                if (MyQuestionCacheUtil.getInstance().getCacheSize() == 50) {
                                    MyQuestionCacheUtil.deleteLast();
                                }
                                MyQuestionCacheUtil.getInstance().addMyQuestionHistoryRecordModel(myQuestion);
                            }
                        }
                    }
                    e.printStackTrace();
                    dimissLoading();
                    showAskTeacher();
                }
            }

            @Override
            public void onError(VolleyError ve) {
                ve.printStackTrace();
                dimissLoading();
                showAskTeacher();
            }

            @Override
            public Map<String, String> getParams() {
                try {
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("v", "1.0");
                    paramJson.put("token", YGTApplication.getInstance().getToken());
                    paramJson.put("src", "android_app");
                    paramJson.put("uuid", UUIDConstruct.getUUID());
                    if (StringUtils.notNull(getIntent().getStringExtra("intent_Qid"))) {
                        LogUtil.i(TAG, "collection q_id:" + getIntent().getStringExtra("intent_Qid"));
                        paramJson.put("q_id", getIntent().getStringExtra("intent_Qid"));

                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("parameter", Des3.encode(paramJson.toString()));

                    /**
                     * 图片处理
                     */
                    byte[] fileImage = null;
                    if (getIntent().getBooleanExtra(Intent_IsCollection, false)) {
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(picturePath);
                        fileImage = BitmapUtil.Bitmap2Bytes(bitmap);
                    } else {
                        File imgFile = new File(RecognitionContext.getCropImagePath());
                        fileImage = Util.readFileImage(imgFile);
                    }
                    String data = Base64.encodeToString(fileImage, Base64.NO_WRAP);
                    map.put("photo", data);
                    return map;
                } catch (Exception e) {
                    e.printStackTrace();
                    dimissLoading();
                    showAskTeacher();
                }
                return null;
            }
        };
        uploadTask.request();
        // The "search" tag is what onDestroy passes to cancelRequest, so the two must stay
        // identical.
        uploadTask.setTag("search");
        // Loading is shown once the request is under way, and dimissLoading in the callbacks
        // replaces it.
        showLoading();
    }

    /**
     * The activity itself receives all clicks; onClick dispatches on view id.
     */
    private void setListener() {
        bt_left.setOnClickListener(this);
        iv_right_title.setOnClickListener(this);
        tvTeacher.setOnClickListener(this);
        ivQuestion.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_report.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    /**
     * Base-class hooks that this page leaves empty.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void configTitle() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent's session tracking needs matching onResume and onPause calls.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_question:
                goToReviewImagesActivity();
                break;
            case R.id.tv_ask_teacher:
                askTeacher();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_report:
                showDialog_Report();
                break;
            case R.id.iv_close:
                hideBottom();
                break;
            case R.id.bt_left:
                finish();
                break;
            // Each report option closes the dialog first, then sends a report of its own type for
            // the current page.
            case R.id.rl_content:
                dismissReportDialog();
                reportQuestion(ReportQuestionTask.TYPE_CONTENT);
                break;
            case R.id.rl_timu:
                dissDialogReport();
                reportQuestion(ReportQuestionTask.TYPE_TIMU);
                break;
            case R.id.rl_erroranswer:
                dissDialogReport();
                reportQuestion(ReportQuestionTask.TYPE_ERRORANSWER);
                break;
            case R.id.rl_qita:
                dissDialogReport();
                reportQuestion(ReportQuestionTask.TYPE_QITA);
                break;
            case R.id.iv_right_title:
                goToCameraActivity();
                break;
            default:
                break;
        }
        // Runs after the switch, so the base class also sees every click, including ones handled
        // above.
        super.onClick(v);
    }

    private void dismissReportDialog() {
        if (reportDialog != null) {
            reportDialog.dismiss();
        }
    }

    /**
     * Uses the q_id at viewpager2's current index. With 3 answers, the ask-teacher tail page is
     * index 3, so qidList.get(3) throws and the catch shows the failure toast.
     */
    private void reportQuestion(String type) {
        try {
            ReportQuestionTask reportQuestionTask = new ReportQuestionTask(this);
            reportQuestionTask.setQ_id(qidList.get(viewpager2.getCurrentItem()));
            reportQuestionTask.setType(type);
            reportQuestionTask.request();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast_Short("举报失败");
        }
    }

    /**
     * Reads the "photo" extra, not picturePath. The viewer opens only when that extra names a file
     * that exists; otherwise the failure toast is shown.
     */
    private void goToReviewImagesActivity() {
        String toastError = "打开失败";
        String pathString = "";
        if (getIntent() != null) {
            pathString = getIntent().getStringExtra("photo");
        }
        if (StringUtils.notNull(pathString)) {
            if (new File(pathString) != null) {
                if (new File(pathString).exists()) {
                    Intent intent = new Intent(this, ReviewImagesActivity.class);
                    intent.putExtra("Intent_result", true);
                    intent.putExtra("photo", pathString);
                    startActivity(intent);
                    return;
                }
            }
        }
        ToastUtil.showToast_Short(toastError);
    }

    /**
     * Shares the url at the current full-screen page index. On the tail page the index is past
     * share_urls, and the exception is only printed.
     */
    private void share() {
        ToastUtil.showToast_Short("分享");
        int currentItem = viewpager2.getCurrentItem();
        try {
            String urlString = share_urls.get(currentItem);
            ShareDialogUtil sdu = new ShareDialogUtil();
            ShareDataModel model = new ShareDataModel("难题不再有，作业轻松答，口袋老师给你发红包啦！", urlString, "", new UMImage(this, R.drawable.new_a));
            sdu.showShareDialog(this, model);
            LogUtil.i(TAG, " shareUrl:" + urlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AlertDialog reportDialog;

    /**
     * Builds a new dialog on every call. setContentView runs after show() so the custom layout
     * replaces the dialog's content, and the four option rows are then looked up inside the dialog
     * rather than the activity.
     */
    private void showDialog_Report() {
        reportDialog = new AlertDialog.Builder(this).create();
        reportDialog.show();
        reportDialog.setCanceledOnTouchOutside(true);
        reportDialog.setContentView(R.layout.dialog_report);

        rl_content = (RelativeLayout) reportDialog.findViewById(R.id.rl_content);
        rl_timu = (RelativeLayout) reportDialog.findViewById(R.id.rl_timu);
        rl_erroranswer = (RelativeLayout) reportDialog.findViewById(R.id.rl_erroranswer);
        rl_qita = (RelativeLayout) reportDialog.findViewById(R.id.rl_qita);

        rl_content.setOnClickListener(this);
        rl_timu.setOnClickListener(this);
        rl_erroranswer.setOnClickListener(this);
        rl_qita.setOnClickListener(this);
    }

    private void dissDialogReport() {
        if (reportDialog != null)
            reportDialog.dismiss();
    }

    /**
     * This page closes and the camera opens in its place, so going back from the camera does not
     * return here.
     */
    private void goToCameraActivity() {
        finish();
        Intent intent = new Intent();
        intent.setClass(this, CameraActivity.class);
        startActivity(intent);
    }

    /**
     * With a stored uid, the user goes to grade and subject selection, with the search q_id
     * attached when one came back; without one, the user goes to registration. The xuedou dialog
     * is dismissed in both cases.
     */
    private void askTeacher() {
        Intent intent;
        if (StringUtils.notNull(SpUtil.getStringValueFromSP("uid"))) {
            intent = new Intent(this, SelectGradeSubjectActivity.class);
            if (StringUtils.notNull(seratchQid)) {
                intent.putExtra(Intent_Search_Qid, seratchQid);
            }
            LogUtil.i(TAG, "onclick seratchQid:" + seratchQid);
        } else {
            intent = new Intent(this, RegistActivity.class);
        }
        startActivity(intent);
        SearchResultUtil.getInstance().dismissXuedouDialog();
    }

    private void showAnswer() {
        ll_teacher.setVisibility(View.GONE);
        ll_container01.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the answer container so only the no-answer text and ask-teacher link remain.
     */
    private void showAskTeacher() {
        ll_teacher.setVisibility(View.VISIBLE);
        tv_no_answer.setVisibility(View.VISIBLE);
        tvTeacher.setVisibility(View.VISIBLE);
        ll_container01.setVisibility(View.GONE);
    }

    /**
     * Binds every view field used elsewhere; it must run before any other method touches them. The
     * right title icon is shown as the camera shortcut.
     */
    @Override
    void initViews() {
        bt_left = (ImageView) findViewById(R.id.bt_left);
        iv_right_title = (ImageView) findViewById(R.id.iv_right_title);
        iv_right_title.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getText(R.string.searchresults_title));
        rlQuestion = (RelativeLayout) findViewById(R.id.rl_question);
        ivQuestion = (ImageView) findViewById(R.id.iv_question);

        ll_container01 = (LinearLayout) findViewById(R.id.ll_container01);

        ll_answer_bottom = (LinearLayout) findViewById(R.id.ll_answer_bottom);
        ll_point2 = (LinearLayout) findViewById(R.id.ll_point2);
        viewpager2 = (ViewPager) findViewById(R.id.viewpager2);
        fl_root = (FrameLayout) findViewById(R.id.fl_root);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_report = (ImageView) findViewById(R.id.iv_report);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        iv_result_face = (ImageView) findViewById(R.id.iv_result_face);
        tv_no_answer = (TextView) findViewById(R.id.tv_no_answer);
        ll_teacher = (LinearLayout) findViewById(R.id.ll_teacher);
        tvTeacher = (TextView) findViewById(R.id.tv_ask_teacher);
    }

    /**
     * Runs only with at least one answer page. getFragments is called twice so the two pagers
     * never share fragment instances, and each list ends with an ask-teacher page: Intent_Small
     * inline, Intent_Big full screen. For example, 2 answers give 3 pages and 3 dots.
     */
    @Override
    void initDatas() {
        if (results != null && results.size() > 0) {
            showAnswer();
            fragments01 = getFragments(results);
            AnswerAskTeacherFragment fragment = new AnswerAskTeacherFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Intent_Size, Intent_Small);
            if (StringUtils.notNull(seratchQid)) {
                bundle.putString(Intent_Search_Qid, seratchQid);
            }
            fragment.setArguments(bundle);
            fragments01.add(fragment);
            // The inline pager is created in code and added to ll_container01. Its clicks reach
            // onViewPagerClick through setOnViewPagerTouchListener.
            answerViewPager01 = new AnswerViewPager(SearchResultsActivity.this.getApplicationContext());
            answerViewPager01.setAnswerFlag(AnswerViewPager.VIEWPAGER_CAN_CLICK);
            answerViewPager01.setViewpagerEnable(AnswerViewPager.VIEWPAGER_ENABLE);
            ll_container01.addView(answerViewPager01, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            answerViewPager01.setPagerAdapter(getSupportFragmentManager(), fragments01);
            answerViewPager01.setOnViewPagerTouchListener(this);
            fragments2 = getFragments(results);
            fragment2 = new AnswerAskTeacherFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString(Intent_Size, Intent_Big);
            if (StringUtils.notNull(seratchQid)) {
                bundle2.putString(Intent_Search_Qid, seratchQid);
            }
            fragment2.setArguments(bundle2);
            fragments2.add(fragment2);
            // One dot per full-screen page. The dot at previousSelectPosition, initially 0, is
            // enabled to mark the first page.
            addPoints(fragments2, ll_point2);
            viewpager2.setAdapter(new AnswerPagerAdapter(getSupportFragmentManager(), fragments2));
            ll_point2.getChildAt(previousSelectPosition).setEnabled(true);
            viewpager2.setOnPageChangeListener(this);
            // A limit equal to the page count keeps every page loaded, so swiping never rebuilds
            // an answer page.
            viewpager2.setOffscreenPageLimit(fragments2.size());
            if (fragments2.size() == 1) {
                ll_point2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * While the bottom panel is up, back closes it instead of leaving the page.
     */
    @Override
    public void onBackPressed() {
        if (answer2_State) {
            hideBottom();
        } else {
            finish();
        }

    }

    @Override
    public void onViewPagerClick(int position) {
        // The inline position is passed straight to viewpager2: both pagers are built from the
        // same results in the same order, with the teacher page last.
        showBottom(position);
    }

    /**
     * Slides the panel down to Y = 2000 px, which takes it off screen; it stays VISIBLE. Inline
     * swiping and the question image are re-enabled, and the state returns to hidden so back
     * leaves the page again.
     */
    private void hideBottom() {
        ObjectAnimator objectAnimator_Exit = ObjectAnimator.ofFloat(ll_answer_bottom, "Y",
                2000);
        objectAnimator_Exit.setDuration(duration_Animator);

        objectAnimator_Exit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ll_answer_bottom.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator_Exit.start();

        answerViewPager01.setViewpagerEnable(AnswerViewPager.VIEWPAGER_ENABLE);
        answer2_State = answer2_Hide;
        ivQuestion.setEnabled(true);
    }

    /**
     * Inline swiping and the question image are disabled first so taps do not reach them under the
     * panel. The panel then slides from Y = 1000 to 0 and jumps to the clicked page.
     */
    private void showBottom(int position) {
        answerViewPager01.setViewpagerEnable(AnswerViewPager.VIEWPAGER_UNENABLE);
        answer2_State = answer2_Show;
        ObjectAnimator objectAnimator_In = ObjectAnimator.ofFloat(ll_answer_bottom, "Y",
                1000, 0);
        objectAnimator_In.setDuration(duration_Animator);
        objectAnimator_In.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ll_answer_bottom.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator_In.start();
        viewpager2.setCurrentItem(position);

        ivQuestion.setEnabled(false);
    }

    /**
     * Created only for fresh photos of users with no uid. It stays null otherwise, so the reply
     * handlers skip the history cache.
     */
    private MyQuestionHistoryRecordModel myQuestion = null;
    private boolean animationRun = false;

    @Override
    public void onPageSelected(int position) {
        // Moves the highlight from the previous dot to the new page's dot, then remembers the new
        // index for the next change.
        ll_point2.getChildAt(previousSelectPosition).setEnabled(false);
        ll_point2.getChildAt(position).setEnabled(true);
        previousSelectPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

}
