/*
 * Loads one page of the question list from the URL given to the constructor and hands it to the
 * listener as QuestListModel items, together with the current displayMode. getParams sends subject
 * and grade only when set, plus page and a fixed page size, all encoded into one parameter field.
 * onResponse decodes the token into a JSON array whose items are wrapped under "p". On a refresh
 * from one of two fixed URLs it also saves the decoded text in shared preferences under cache keys
 * taken from NewHotFragment. parseJsonToQuestionListMode rebuilds a list from such stored text
 * using the same item layout.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.enuml.DisplayMode;
import com.dranetra.fragments.NewHotFragment;
import com.dranetra.model.QuestListModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题列表的Task
 */
public class QuestionListTask extends BasePullToRefreshTask {
    private static final String TAG = "QuestionListTask";

    private String subject;
    private String grade;
    /**
     * Page number sent exactly as set. The pull-to-refresh base class reads and writes it through
     * getPage and setPage.
     */
    private int page;

    /**
     * The URL decides which endpoint is queried and, on a refresh, which cache key receives the
     * reply.
     */
    public QuestionListTask(String url) {
        super(url);

    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void onResponse(String response) {
        try {
            LogUtil.i(TAG, "response:" + response);
            // Created before parsing, so the listener gets an empty list rather than null when the
            // code is not "0" or the array is empty.
            List<QuestListModel> datasList = new ArrayList<QuestListModel>();
            JSONObject json = new JSONObject(response);
            String code = json.getString("code");
            if ("0".equals(code)) {
                String msg = json.getString("msg");
                JSONObject msgJson = new JSONObject(msg);
                String token = msgJson.optString("token");
                // 解密返回的token
                token = Des3.decode(token);
                LogUtil.i(TAG, " token:" + token);
                // Only a refresh writes the cache. Other display modes, such as loading further
                // pages, leave the stored text untouched.
                if (displayMode == DisplayMode.refresh && StringUtils.notNull(token)) {
                    // The exact URL selects the cache key. Any other URL is parsed and delivered
                    // but never cached.
                    if ("http://203.0.113.25/operation/newquestion".equals(url)) {
                        // 最新的数据缓存
                        SpUtil.setStringDataIntoSP(NewHotFragment.SP_NEW_CACHE, token);
                        LogUtil.d(TAG, "最新: token:==========" + token + "==========");
                    } else if ("http://203.0.113.25/operation/hotquestion".equals(url)) {
                        SpUtil.setStringDataIntoSP(NewHotFragment.SP_HOT_CACHE, token);
                        LogUtil.d(TAG, "最热 token:===========" + token + "==========");

                    }
                }

                // An empty decoded token is not valid array text. JSONArray then throws, and the
                // catch block reports an error instead of delivering an empty list.
                JSONArray jsonArray = new JSONArray(token);
                LogUtil.d(TAG, "gettask_json:");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        QuestListModel info = new QuestListModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // 解析对象
                        JSONObject pObject = jsonObject.getJSONObject("p");
                        LogUtil.i(TAG, "_json:" + pObject);
                        // Missing ids read as 0 through optLong.
                        long a_id = pObject.optLong("a_id");
                        long t_id = pObject.optLong("t_id");
                        long q_id = pObject.optLong("q_id");
                        String name = pObject.optString("name");
                        String header = pObject.optString("header");
                        String grade = pObject.optString("grade");
                        String subject = pObject.optString("subject");
                        String content = pObject.optString("content");
                        String answer_time = pObject.optString("answer_time");
                        info.setA_id(a_id);
                        info.setT_id(t_id);
                        info.setQ_id(q_id);
                        info.setName(name);
                        info.setHeader(header);
                        info.setGrade(grade);
                        info.setSubject(subject);
                        info.setContent(content);
                        info.setAnswer_time(answer_time);
                        datasList.add(info);
                    }
                }
            } else {
                // A non-zero code shows a toast for that code, then falls through and still
                // delivers the empty list with the current displayMode.
                ResponseUtil.responseToast_Error(code);

            }
            LogUtil.d(TAG, "getTask:");
            for (QuestListModel questListModel : datasList) {

                LogUtil.i(TAG, "===questionmode=================" + questListModel.toString() + "===================");
            }

            if (listener != null) {
                // The displayMode of this request is passed back with the list.
                listener.onResponse(datasList, displayMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
            // Parse failures both notify the listener and show a generic error toast.
            ResponseUtil.responseToast_Error();

        } finally {
            // finally makes dismissDialog run after success, server error and parse failure alike.
            // In this class it is an empty hook.
            dismissDialog();

        }

    }

    @Override
    public void onError(VolleyError ve) {
        ve.printStackTrace();
        if (listener != null) {
            listener.onError(ve);
        }
        // Network failures get the same handling as parse failures: listener error, generic toast,
        // dialog dismissed.
        ResponseUtil.responseToast_Error();

        dismissDialog();
    }

    /**
     * showDialog and dismissDialog do nothing in this class.
     */
    public void showDialog() {
    }

    public void dismissDialog() {
    }

    @Override
    public Map<String, String> getParams() {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("v", "1.0");

            paramJson.put("token", YGTApplication.getInstance().getToken());
            // An empty subject or grade is left out of the request. The existing comment marks
            // that "all subjects" is requested by omitting subject.
            if (StringUtils.notNull(subject))
                paramJson.put("subject", subject);// 全部不传递
            if (StringUtils.notNull(grade))
                paramJson.put("grade", grade);
            paramJson.put("page", page);
            // Page size is fixed at 30 items per request.
            paramJson.put("pagesize", 30);
            Map<String, String> map = new HashMap<String, String>();
            map.put("parameter", Des3.encode(paramJson.toString()));
            LogUtil.i(TAG, " page:" + page + " mode:" + displayMode + " grade:" + grade + "  subject:" + subject);

            return map;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
            ResponseUtil.responseToast_Error();
            dismissDialog();
        }

        // Reached only after an exception, so null parameters are returned.
        return null;
    }

    /**
     * 解析json成集合
     */
    public List<QuestListModel> parseJsonToQuestionListMode(String json) {
        // Uses the same item layout as onResponse but never throws. A parse error is printed and
        // the items added before it are returned. Null or empty input gives an empty list.
        List<QuestListModel> questiList = new ArrayList<QuestListModel>();

        try {
            if (StringUtils.notNull(json)) {
                JSONArray jsonArray = new JSONArray(json);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        QuestListModel info = new QuestListModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // 解析对象
                        JSONObject pObject = jsonObject.getJSONObject("p");
                        long a_id = pObject.optLong("a_id");
                        long t_id = pObject.optLong("t_id");
                        long q_id = pObject.optLong("q_id");
                        String name = pObject.optString("name");
                        String header = pObject.optString("header");
                        String grade = pObject.optString("grade");
                        String subject = pObject.optString("subject");
                        String content = pObject.optString("content");
                        String answer_time = pObject.optString("answer_time");
                        info.setA_id(a_id);
                        info.setT_id(t_id);
                        info.setQ_id(q_id);
                        info.setName(name);
                        info.setHeader(header);
                        info.setGrade(grade);
                        info.setSubject(subject);
                        info.setContent(content);
                        info.setAnswer_time(answer_time);
                        questiList.add(info);
                    }
                    // Returns the same list object as the final return below.
                    return questiList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return questiList;
    }

}
