/*
 * Fetches the detail of one question and turns the server reply into a QuestionDetailModel. The
 * caller sets q_id before the request is sent. getParams packs it with the app token into JSON,
 * runs that through Des3.encode and posts it as the single field "parameter". onResponse reverses
 * this: it checks code, runs msg.token through Des3.decode, and parses the resulting JSON,
 * including nested content, teacher-header and reply data. The listener receives either the model,
 * which may be null, or an Exception, and Volley failures are forwarded unchanged.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.model.ContentModel;
import com.dranetra.model.QuestionDetailModel;
import com.dranetra.model.QuestionReplyModel;
import com.dranetra.model.TeacherModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题详情的Task
 */
public class QuestionDetailTask extends BaseResponseTask {
    private static final String TAG = "QuestionDetailTask";
    // 问题ID
    private long q_id;

    public QuestionDetailTask() {
        // The endpoint is fixed, so q_id is the only thing that varies between requests.
        super("http://203.0.113.1/student/questiondetail");
    }

    public long getQ_id() {
        return q_id;
    }

    public void setQ_id(long q_id) {
        this.q_id = q_id;
    }

    @Override
    public void onResponse(String response) {
        // Any failure in this block is caught below and passed to listener.onError. That includes
        // getString on a missing code or msg key and malformed nested JSON.
        try {

            LogUtil.i(TAG, "response:" + response);
            JSONObject json = new JSONObject(response);
            // code is compared as a string: "0" goes to the parsing branch and every other value
            // goes to the error branch.
            String code = json.getString("code");
            // Stays null when the decoded token is empty. The listener is still called with that
            // null on success, so callers must handle a null model.
            QuestionDetailModel questionDetailModel = null;
            if ("0".equals(code)) {
                String msg = json.getString("msg");
                // msg holds JSON text rather than a nested object, so it is parsed a second time.
                JSONObject msgJson = new JSONObject(msg);
                // The payload arrives in token. After Des3.decode it is itself a JSON object
                // holding all the question fields.
                String token = Des3.decode(msgJson.optString("token"));
                LogUtil.i(TAG, " token:" + token);
                if (StringUtils.notNull(token)) {
                    JSONObject tokenJsonObject = new JSONObject(token);
                    // 提问者
                    String name = tokenJsonObject.optString("name");
                    String header = tokenJsonObject.optString("header");
                    String grade = tokenJsonObject.optString("grade");// 年级
                    String subject = tokenJsonObject.optString("subject");// 学科
                    // content is also a JSON string. Its inner content, photo and video keys
                    // become the question's ContentModel, which stays null when the field is
                    // missing or empty.
                    String content = tokenJsonObject.optString("content");// 内容
                    ContentModel contentModel = null;
                    if (StringUtils.notNull(content)) {
                        JSONObject contentJsonObject = new JSONObject(content);
                        if (contentJsonObject != null) {
                            contentModel = new ContentModel(contentJsonObject.optString("content"), contentJsonObject.optString("photo"), contentJsonObject.optString("video"));
                        }
                    }
                    String create_time = tokenJsonObject.optString("create_time");// 创建时间
                    String update_time = tokenJsonObject.optString("update_time");// 更新时间
                    String credit = tokenJsonObject.optString("credit");// 学豆数
                    // optInt and optLong return 0 for missing or non-numeric keys, so absent flags
                    // and counts read as 0 instead of throwing.
                    int adopt = tokenJsonObject.optInt("adopt");
                    int status = tokenJsonObject.optInt("status");
                    int report_type = tokenJsonObject.optInt("report_type");
                    int timeout = tokenJsonObject.optInt("timeout");
                    // This local shadows the q_id field. The model therefore gets the id the
                    // server sent back, not the one that was requested.
                    long q_id = tokenJsonObject.optLong("q_id");
                    String desc = tokenJsonObject.optString("desc");
                    // 老师头像列表
                    List<TeacherModel> teacherModels = null;
                    String teaheader = tokenJsonObject.optString("teaheader");
                    if (StringUtils.notNull(teaheader)) {
                        // teaheader is a JSON array in string form, and each element wraps one
                        // teacher's name and header under key "p".
                        JSONArray teacherArray = new JSONArray(teaheader);
                        if (teacherArray != null && teacherArray.length() > 0) {
                            teacherModels = new ArrayList<TeacherModel>();
                            for (int i = 0; i < teacherArray.length(); i++) {
                                JSONObject jsonObject = teacherArray.getJSONObject(i);
                                // 解析对象
                                JSONObject teaheaderSonObject = jsonObject.getJSONObject("p");
                                if (teaheaderSonObject != null) {
                                    String teachName = teaheaderSonObject.optString("name");
                                    String teachHeader = teaheaderSonObject.optString("header");
                                    TeacherModel teacherModel = new TeacherModel(teachName, teachHeader);

                                    teacherModels.add(teacherModel);
                                }
                            }
                        }
                    }
                    int cnt = tokenJsonObject.optInt("cnt");
                    String wait_time = tokenJsonObject.optString("wait_time");
                    // 回复

                    List<QuestionReplyModel> replyModels = null;
                    String reply = tokenJsonObject.optString("reply");
                    if (StringUtils.notNull(reply)) {
                        JSONArray teacherArray = new JSONArray(reply);
                        if (teacherArray != null && teacherArray.length() > 0) {
                            replyModels = new ArrayList<QuestionReplyModel>();
                            ContentModel reContentModel = null;
                            for (int i = 0; i < teacherArray.length(); i++) {
                                JSONObject jsonObject = teacherArray.getJSONObject(i);
                                LogUtil.i(TAG, " obj:" + jsonObject);
                                // 解析对象
                                JSONObject replyJsonObject = jsonObject.getJSONObject("p");
                                if (replyJsonObject != null) {
                                    // 解析content
                                    if (StringUtils.notNull(replyJsonObject.optString("content"))) {
                                        JSONObject contentJsonObject = new JSONObject(replyJsonObject.optString("content"));
                                        if (contentJsonObject != null) {
                                            // Reply content passes audio as the third ContentModel
                                            // argument, where the question content passes video.
                                            reContentModel = new ContentModel(contentJsonObject.optString("content"), contentJsonObject.optString("photo"), contentJsonObject.optString("audio"));
                                        }
                                    }
                                    QuestionReplyModel replyModel = new QuestionReplyModel(replyJsonObject.optLong("a_id"), replyJsonObject.optInt("index"), replyJsonObject.optString("u_id"), replyJsonObject.optInt("type"), reContentModel, replyJsonObject.optString("name"), replyJsonObject.optString("header"), replyJsonObject.optString("answer_time"),
                                            replyJsonObject.optString("duration"), replyJsonObject.optInt("look_over"));
                                    // Logs both forms of look_over. optInt turns a numeric string
                                    // such as "1" into 1 and any non-numeric text into 0.
                                    LogUtil.d(TAG, " str look_over:" + replyJsonObject.optString("look_over") + " int look_over:" + replyJsonObject.optInt("look_over"));
                                    replyModels.add(replyModel);
                                    // reContentModel is declared outside the loop, so it is
                                    // cleared here. Otherwise a reply without a content field
                                    // would inherit the previous reply's ContentModel.
                                    reContentModel = null;
                                }
                            }

                        }
                    }
                    // 参与老师
                    String teacher = tokenJsonObject.optString("teacher");
                    // The single participating teacher, parsed from its own JSON string. It stays
                    // null when teacher is absent or empty.
                    TeacherModel tModel = null;
                    if (StringUtils.notNull(teacher)) {
                        JSONObject jsonObject = new JSONObject(teacher);
                        String teaName = jsonObject.optString("name");
                        String tHeader = jsonObject.optString("header");
                        tModel = new TeacherModel(teaName, tHeader);
                    }

                    // The arguments must follow the QuestionDetailModel constructor order exactly,
                    // with q_id and tModel at the end.
                    questionDetailModel = new QuestionDetailModel(name, header, grade, subject, contentModel, create_time, update_time, credit, adopt, status, report_type, timeout, desc, teacherModels, cnt, wait_time, replyModels, q_id, tModel);

                    LogUtil.d(TAG, " 解析到对象 detailModel:" + questionDetailModel.toString());
                }
                // The listener is optional; with none set, the parsed result is dropped. The
                // second argument is always 0 on success.
                if (listener != null) {
                    listener.onResponseObject(questionDetailModel, 0);
                }
            } else {
                if (listener != null) {
                    // A non-zero code is reported as a bare Exception with no message, so the
                    // listener cannot see which code the server returned.
                    listener.onError(new Exception());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    @Override
    public void onError(VolleyError e) {
        // Volley transport or HTTP failures reach the same listener.onError as parse failures.
        e.printStackTrace();
        if (listener != null) {
            listener.onError(e);
        }

    }

    @Override
    public Map<String, String> getParams() {
        try {
            // Builds {v, token, q_id}, encodes the JSON text with Des3.encode and sends it as the
            // single form field "parameter".
            JSONObject paramJson = new JSONObject();
            paramJson.put("v", "1.0");
            paramJson.put("token", YGTApplication.getInstance().getToken());

            paramJson.put("q_id", q_id);
            Map<String, String> map = new HashMap<String, String>();
            map.put("parameter", Des3.encode(paramJson.toString()));
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
        // Reached only after an exception, which the listener has already been told about. In that
        // case no parameters are returned.
        return null;
    }

}
