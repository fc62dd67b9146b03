/*
 * Sends a student's accept-or-reject verdict on an answer, with an optional reason, to a fixed
 * endpoint. Callers fill the question id, answer id, adopt value and reason before the request
 * runs. getParams encodes them with Des3 into one "parameter" field. onResponse hands the raw code
 * and the action given at construction to the inherited listener.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.constant.ConstantValue;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuestionAdoptTask extends BaseResponseTask {
	
	private static final String TAG = "QuestionAdoptTask";
	
	/**
	 * Values meant for setAdopt; the question history task maps adopt 1 and 3 on an answered
	 * question to self statuses 8 and 6.
	 */
	public static String ADOPT_NO = "1";//否
	public static String ADOPT_IS = "3";//是
	
	//---------------------------------------------------------------
	public static String TYPE_ANSWER_ERROR = "1";				//答案错误
	/**
	 * Reason codes for a rejected answer, each a numeric string that callers pass through
	 * setReason.
	 */
	public static String TYPE_ANSWER_NOT_DETAIL = "2";			//格式不详细
	public static String TYPE_ANSWER_NOT_RELATION = "3";		//答非所问
	public static String TYPE_ANSWER_LONGTIME_RESPONSE = "4";	//解答超时
	
	/**
	 * Set once in the constructor and echoed back with the result, so one listener can tell
	 * several adopt requests apart.
	 */
	private int action;					//操作模式，回调时原样返回
	
	private String q_id;				//(string) 问题id
	
	private String a_id;
	
	private String reason;				//（string） 不采纳的原因
	
	private String adopt;			//（sring） 问题采纳信息

	public String getQ_id() {
		return q_id;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

	public String getA_id() {
		return a_id;
	}

	public void setA_id(String a_id) {
		this.a_id = a_id;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getAdopt() {
		return adopt;
	}

	public void setAdopt(String adopt) {
		this.adopt = adopt;
	}

	/**
	 * The endpoint is fixed here, so the only constructor input is the action to echo back.
	 */
	public QuestionAdoptTask(int action) {
		super("http://203.0.113.25/student/questionadopt");
		this.action = action;
	}
	

	/**
	 * The listener receives the code whatever its value, so success and rejection are told apart
	 * by the caller. Only a malformed reply, or a "0" reply without a "msg" object, reaches
	 * onError.
	 */
	@Override
	public void onResponse(String response) {
		LogUtil.i(TAG, response);
		try {
			JSONObject json = new JSONObject(response);
			String code = json.optString("code");
			if("0".equals(code)){
				JSONObject msgObj = json.getJSONObject("msg");
				String token  = msgObj.optString("token");
				if(StringUtils.notNull(token)){
					Des3.decode(token);
				}
			}
			if(listener != null){
				listener.onResponseObject(code, action);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(listener != null){
				listener.onError(e);
			}
		}
	}
	
	@Override
	public void onError(VolleyError e) {
		if(listener != null){
			listener.onError(e);
		}
	}
	
	/**
	 * Unset fields are null, and the org.json put call drops a key whose value is null. On failure
	 * the listener is notified, and the map is still returned, empty, rather than null.
	 */
	@Override
	public Map<String, String> getParams() {
		Map<String, String> param = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject();
			json.put(ConstantValue.v, "1");
			json.put(ConstantValue.token, YGTApplication.getInstance().getToken());
			json.put("q_id", q_id);
			json.put("a_id", a_id);
			json.put("adopt", adopt);
			json.put("reason", reason);
			
			String parameter = Des3.encode(json.toString());
			param.put("parameter", parameter);
		} catch (Exception e) {
			e.printStackTrace();
			if(listener != null){
				listener.onError(e);
			}
		}
		return param;
	}
}
