/*
 * Loads one page of the user's credit transactions for MyStudyBeanActivity. The caller passes the
 * URL, sets page, displayMode and the listener, then calls request(). getParams sends the page
 * with a fixed size of 10. onResponse decrypts the reply, pushes the current credit straight to
 * the activity and hands the parsed records to the listener together with the same displayMode.
 * Error codes, parse failures and network errors reach both the listener and the error toast.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.activity.MyStudyBeanActivity;
import com.dranetra.application.YGTApplication;
import com.dranetra.enuml.DisplayMode;
import com.dranetra.listener.OnPullRefreshResponseListener;
import com.dranetra.model.TradeRecordModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeRecordTask extends RequestTask {
	private int page;
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	private int count;
	/**
	 * Returned unchanged to the listener with each result, so the caller can tell which kind of
	 * load a page belongs to; the default is loadData.
	 */
	private DisplayMode displayMode = DisplayMode.loadData;
	private OnPullRefreshResponseListener listener;
	private MyStudyBeanActivity myStudyBeanActivity;

	public int getCount() {
		return count;
	}

	public TradeRecordTask(String url,MyStudyBeanActivity myStudyBeanActivity) {
		super(url);
		this.myStudyBeanActivity = myStudyBeanActivity;

	}

	public DisplayMode getdisplayMode() {
		return displayMode;
	}

	public void setdisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	@Override
	public void onResponse(String response) {
		try {
			
			LogUtil.i(TAG,"response 请求回来的数据为："+response);
			List<TradeRecordModel> datas = new ArrayList<TradeRecordModel>();
			JSONObject json = new JSONObject(response);
			String code = json.getString("code");
			if ("0".equals(code)) {
				String msg = json.getString("msg");
				JSONObject jsonMsg = new JSONObject(msg);
				// "msg" is a JSON string whose "token" decrypts to an object with "credit" and
				// "list"; getString throws when the token is missing, which ends in the catch.
				String token = jsonMsg.getString("token");
				token = Des3.decode(token);
				JSONObject jsonSt = new JSONObject(token);
				String credit = jsonSt.optString("credit");
				// The credit reaches the activity before the list is parsed, so it is set even
				// when a later list entry fails.
				myStudyBeanActivity.setCredit(credit);
				String list = jsonSt.optString("list");
				// "list" is a JSON string of its own; an absent list reads as "", which fails to
				// parse and goes to the catch.
				JSONArray jsonArray = new JSONArray(list);
				LogUtil.i(TAG,"拉取的交易记录的数据是："+token);
				if (jsonArray!=null && jsonArray.length()>0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						TradeRecordModel trm = new TradeRecordModel();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						JSONObject  pJson = jsonObject.getJSONObject("p");
						trm.setCredit(pJson.optString("credit"));
						trm.setContent(pJson.optString("content"));
						trm.setCreate_time(pJson.optString("create_time"));
						System.out.println("TradeRecord"+"      充值后获得的学豆是   ========"+trm);
						datas.add(trm);
					}
				}
			} else {
				if (listener != null) {
					listener.onError(new Exception(code));
				}
				ResponseUtil.responseToast_Error(code);
				// Returns early, so the listener gets onError only and never an empty onResponse.
				return;
			}

			if(listener != null){
				listener.onResponse(datas, displayMode);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			if (listener != null) {
				listener.onError(e);
			}
			ResponseUtil.responseToast_Error();
		}
	}

	@Override
	public void onError(VolleyError ve) {
		if (listener != null) {
			listener.onError(ve);
		}
		ResponseUtil.responseToast_Error();
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = null;
		try {
			JSONObject paramJson = new JSONObject();
			paramJson.put("v", "1.0");
			paramJson.put("token", YGTApplication.getInstance()
					.getToken());
			paramJson.put("page", page);
			paramJson.put("count", 10);
			
			map = new HashMap<String, String>();
			
			
			map.put("parameter", 
					Des3.encode(paramJson.toString()));

			LogUtil.i(TAG," page="+page+"  count="+count);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(e);
			}
			ResponseUtil.responseToast_Error();
			map = null;
		}
		return map;
	}

	public void setOnQusetionListResponseListener(
			OnPullRefreshResponseListener listener) {
		this.listener = listener;

	}
}
