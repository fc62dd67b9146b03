/*
 * Registers a phone number with an SMS code and a grade, then signs the user in locally from the
 * reply. The caller sets phone, authCode, grade and optionally showXuedou before sending. On code
 * "0" the raw token is saved to shared preferences and its Des3-decoded JSON fills the User
 * singleton and preferences field by field. A toast is then shown, the given Activity is finished,
 * and, if requested, SearchResultsActivity's show broadcast is sent. Any other code shows an error
 * toast, and the DialogUtils dialog is dismissed after every outcome.
 */
package com.dranetra.tasks;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.dranetra.activity.SearchResultsActivity;
import com.dranetra.application.YGTApplication;
import com.dranetra.constant.ConstantValue;
import com.dranetra.constant.User;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.DialogUtils;
import com.dranetra.utils.GradeUtil;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册的Task
 */
public class RegistTask extends RequestTask {
    private static final String TAG = "RegistTask";

    // 短信验证码
    private String authCode;

    private String phone;
    // 年级代号
    private String grade;

    /**
     * Used after a successful registration to finish the screen and to send the broadcast.
     */
    private Activity activity;

    // 注册成功是否显示学豆爆炸
    private boolean showXuedou;

    private int action;

    public RegistTask(Activity activity) {
        super("http://203.0.113.1/system/register");

        this.activity = activity;

    }

    public void setShowXuedou(boolean showXuedou) {
        this.showXuedou = showXuedou;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public void onResponse(String response) {
        LogUtil.i(TAG, response);
        JSONObject json;
        try {
            // No listener is involved. Every effect of the reply happens inside this method.
            json = new JSONObject(response);
            // 状态码
            String code = json.optString("code");
            // 成功
            if (code.equals("0")) {
                // token
                JSONObject msgJson = json.getJSONObject("msg");
                // Here msg is read directly as a JSON object, while the question tasks parse it
                // from a string.
                String token = msgJson.optString("token");

                if (StringUtils.notNull(token)) {
                    // The token is stored as received, before decoding.
                    SpUtil.setStringDataIntoSP("token", token);
                    String decode = Des3.decode(token);
                    User.getInstance().setLogin(true);
                    JSONObject userJson = new JSONObject(decode);
                    // uid
                    String uid = userJson.optString("uid");
                    String password = userJson.optString("password");
                    String name = userJson.optString("name");
                    // The grade shown to the user comes from the value sent in the request,
                    // converted by GradeUtil.num2GradeString, not from the reply.
                    String gradeString = "";
                    if (StringUtils.notNull(grade)) {
                        gradeString = GradeUtil.num2GradeString(grade);
                    }
                    String gender = userJson.optString("gender");
                    String phonemeber = userJson.optString("useraccount");
                    String info = userJson.optString("info");

                    if (StringUtils.notNull(phonemeber)) {
                        SpUtil.setStringDataIntoSP("phonemeber", phonemeber);
                        User.getInstance().setPhoneNumber(phonemeber);
                    }

                    if (StringUtils.notNull(gender)) {
                        SpUtil.setStringDataIntoSP("gender", gender);
                        User.getInstance().setSex(gender);
                    }
                    if (StringUtils.notNull(password)) {
                        SpUtil.setStringDataIntoSP("password", "1"); // 只记下已设密码，不存明文
                        // The password value goes only into the in-memory User. Preferences keep
                        // just the marker "1".
                        User.getInstance().setPassword(password);
                    }

                    if (StringUtils.notNull(grade)) {
                        SpUtil.setStringDataIntoSP("grade", gradeString);
                        User.getInstance().setGrade(gradeString);
                    }

                    if (StringUtils.notNull(name)) {
                        SpUtil.setStringDataIntoSP("name", name);
                        User.getInstance().setName(name);
                    }
                    // The server's info text is preferred for the toast. The fixed message appears
                    // only when info is empty.
                    if (StringUtils.notNull(info)) {
                        ToastUtil.showToast_Long(info);
                    } else {
                        ToastUtil.showToast_Long("注册成功");
                    }
                    activity.finish();

                    if (showXuedou) {
                        // The broadcast is sent only when setShowXuedou(true) was called, through
                        // the finished activity's context.
                        activity.sendBroadcast(new Intent().setAction(SearchResultsActivity.ACTION_SearchResultsActivity_ShowXuedou));
                    }
                    // uid is stored without a notNull check, unlike the other fields, so an empty
                    // uid is also written.
                    SpUtil.setStringDataIntoSP("uid", uid);
                    User.getInstance().setUid(uid);
                    LogUtil.i(TAG, "sp里面的数据: " + " uid:" + SpUtil.getStringValueFromSP("uid") + "  grade:" + SpUtil.getStringValueFromSP("grade") + "  name:" + SpUtil.getStringValueFromSP("name"));
                }

            } else {
                // A non-zero code only shows the matching error toast; no user state changes.
                ResponseUtil.responseToast_Error(code);

            }
        } catch (Exception e) {
            // Parse errors are only printed. The user sees no toast for them, though the dialog is
            // still dismissed.
            e.printStackTrace();
        } finally {
            DialogUtils.getInstance().disDialog();
        }

    }

    @Override
    public void onError(VolleyError ve) {
        // Network failures show a generic toast and close the dialog, leaving user state
        // unchanged.
        ResponseUtil.responseToast_Error();
        DialogUtils.getInstance().disDialog();
    }

    @Override
    public Map<String, String> getParams() {
        // Created before the try, so a failure returns this map, possibly empty, instead of null.
        Map<String, String> param = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject();
            // v
            json.put(ConstantValue.v, "1");
            // token
            json.put("token", YGTApplication.getInstance().getToken());
            // sms_code
            json.put("sms_code", authCode);
            // phone
            json.put("phone", phone);
            // grade
            json.put("grade", grade);
            // The whole JSON text, encoded with Des3.encode, becomes the single form field
            // "parameter".
            String parameter = Des3.encode(json.toString());
            param.put("parameter", parameter);
            return param;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }
}
