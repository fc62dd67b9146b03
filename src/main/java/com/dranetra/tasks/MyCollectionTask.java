/*
 * Fetches one page of the user's collected questions and delivers it to a pull-to-refresh
 * listener, together with the display mode the caller chose. getParams sends the version, the
 * token and the page number, Des3-encoded as one "parameter" entry. onResponse decodes "msg" into
 * a JSON array and builds one MyCollectionModel per element. Reply code "0" gives a list (possibly
 * empty), code "2" gives null, and any other code goes to onError and a toast without calling
 * onResponse.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.enuml.DisplayMode;
import com.dranetra.listener.OnPullRefreshResponseListener;
import com.dranetra.model.MyCollectionModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectionTask extends RequestTask {

	private OnPullRefreshResponseListener listener;

	/**
	 * This page number is sent to the server, so the caller sets it before each request.
	 */
	private int page;

	private int count;

	/**
	 * The display mode is passed back unchanged with the result, so the listener can tell how the
	 * caller meant the data to be shown. It defaults to loadData.
	 */
	private DisplayMode displayMode = DisplayMode.loadData;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getCount() {
		return count;
	}

	public MyCollectionTask(String url) {
		super(url);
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
	public void onResponse(String string) {
		try {
			LogUtil.i(TAG, "response 请求回来的数据为：" + string);
			List<MyCollectionModel> datas = new ArrayList<MyCollectionModel>();
			JSONObject json = new JSONObject(string);
			String code = json.getString("code");
			if ("0".equals(code)) {
				String msg = json.getString("msg");
				msg = Des3.decode(msg);
				JSONArray jsonArray = new JSONArray(msg);
				// An empty array leaves datas as an empty list, not null. The listener therefore
				// sees an empty list for code "0" and null only for code "2".
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						MyCollectionModel mcm = new MyCollectionModel();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						mcm.setQuestionId(jsonObject.optString("q_id"));
						mcm.setQuestionPage(jsonObject.optString("page"));
						mcm.setUrl(jsonObject.optString("url"));
						datas.add(mcm);
					}
				}
			} else if ("2".equals(code)) {
				// Code "2" reaches the listener as a null list, not as an error, which keeps it
				// distinct from an empty page.
				datas = null;
			} else {
				if (listener != null) {
					listener.onError(new Exception(code));
				}
				ResponseUtil.responseToast_Error(code);
				// Returning here keeps the listener from also receiving onResponse after it has
				// received onError.
				return;
			}
			if (listener != null) {
				listener.onResponse(datas, displayMode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(e);
			}
			ResponseUtil.responseToast_Error();

		}

	}

	@Override
	public void onError(VolleyError ve) {
		// Network failures reach the listener's onError and also show the generic toast.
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
			paramJson.put("token", YGTApplication.getInstance().getToken());
			
			String to=YGTApplication.getInstance().getToken();
			// an undecodable token aborts the request
			Des3.decode(to);
			paramJson.put("page", page);
			// The server is asked for 10 items per page.
			paramJson.put("count", 10);

			map = new HashMap<String, String>();
			map.put("parameter",
					Des3.encode(paramJson.toString()));
			LogUtil.i(TAG, " page=" + page + "  count=" + count);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(e);
			}
			ResponseUtil.responseToast_Error();

		}

		return map;

	}

	public void setOnQusetionListResponseListener(
			OnPullRefreshResponseListener listener) {
		this.listener = listener;
	}

}
