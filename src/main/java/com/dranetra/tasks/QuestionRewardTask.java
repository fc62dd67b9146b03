/*
 * Sends a reward of credit for question q_id and reports the server's status code to the listener.
 * Both values must be set before the request. getParams packs them with the version and app token
 * into JSON, encodes it with Des3.encode and sends it as "parameter". The reply token is decoded
 * only for logging, so the caller learns the outcome only from the code string it receives.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.fragments.QuestionWaitSeizedFragment;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 问题奖励的Task
 */
public class QuestionRewardTask extends BaseResponseTask {
    private static final String TAG = "QuestionRewardTask";
    // 问题ID
    private long q_id;
    // 奖励学豆数
    private String credit;

    public QuestionRewardTask() {
        super("http://203.0.113.1/student/questionreward");
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public long getQ_id() {
        return q_id;
    }

    public void setQ_id(long q_id) {
        this.q_id = q_id;
    }

    @Override
    public void onResponse(String response) {
        try {

            LogUtil.i(TAG, "response:" + response);
            JSONObject json = new JSONObject(response);
            String code = json.getString("code");
            // Only a "0" code leads to decoding the token, and the decoded text is logged but not
            // used.
            if ("0".equals(code)) {
                String msg = json.getString("msg");
                JSONObject msgJson = new JSONObject(msg);
                String token = msgJson.optString("token");
                token = Des3.decode(token);
                LogUtil.i(TAG, " token:" + token);

            }

            // The code is forwarded for every reply, success or not, tagged with
            // ACTION_START_REWARDTASK. The listener has to compare it with "0" itself.
            if (listener != null) {
                listener.onResponseObject(code, QuestionWaitSeizedFragment.ACTION_START_REWARDTASK);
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
        e.printStackTrace();
        if (listener != null) {
            listener.onError(e);
        }

    }

    @Override
    public Map<String, String> getParams() {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("v", "1.0");
            paramJson.put("token", YGTApplication.getInstance().getToken());

            paramJson.put("q_id", q_id);
            // JSONObject.put drops the key when credit is still null, so the request then carries
            // no credit field.
            paramJson.put("credit", credit);
            Map<String, String> map = new HashMap<String, String>();
            map.put("parameter", Des3.encode(paramJson.toString()));
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }

        return null;
    }

}
