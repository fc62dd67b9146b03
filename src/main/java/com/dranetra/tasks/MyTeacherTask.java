/*
 * Fetches one page of the user's teachers and delivers them as MyTeacherModel items through an
 * OnPullRefreshResponseListener. getParams sends the page and count set by the caller, encoded
 * with Des3. onResponse decodes the reply's msg into a JSON array and copies each row's "page"
 * fields into a model. The display mode travels with the result so the listener knows how to merge
 * the page.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.enuml.DisplayMode;
import com.dranetra.listener.OnPullRefreshResponseListener;
import com.dranetra.model.MyTeacherModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTeacherTask extends RequestTask {

	/**下拉刷新的回调接口*/
	private OnPullRefreshResponseListener listener;

	/**
	 * Returned unchanged with each parsed list; it defaults to loadData.
	 */
	private DisplayMode displayMode = DisplayMode.loadData;

	private int page;

	private int count;

	public DisplayMode getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	/**
	 * Sets the page and display mode together, so a refresh or load-more call needs only one
	 * setter.
	 */
	public void setPage(int page,DisplayMode displayMode) {
		this.page = page;
		this.displayMode = displayMode;

	}

	public int getCount() {
		return count;
	}

	public MyTeacherTask(String url) {
		super(url);
	}

	/**
	 * getdisplayMode and setdisplayMode read and write the same field as getDisplayMode and
	 * setDisplayMode.
	 */
	public DisplayMode getdisplayMode() {
		return displayMode;
	}

	public void setdisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Any exception during parsing goes to the catch block, so the listener gets onError and never
	 * a partial list.
	 */
	@Override
	public void onResponse(String response) {
		try {
			LogUtil.i(TAG, "response 请求我的老师回来的数据为：" + response);
			List<MyTeacherModel> datas = new ArrayList<MyTeacherModel>();
			JSONObject json = new JSONObject(response);
			String code = json.getString("code");
			if ("0".equals(code)) {
				String msg = json.getString("msg");
				msg = Des3.decode(msg);
				// The decoded msg must be a JSON array: empty or invalid text throws into the
				// catch, while an empty array reaches the listener as an empty list.
				JSONArray jsonArray = new JSONArray(msg);
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						MyTeacherModel mtm = new MyTeacherModel();
						// optString returns the "page" object as JSON text, which is parsed again.
						// A row without "page" yields "", which throws and fails the whole reply.
						String jsonMsg = jsonArray.getJSONObject(i).optString("page");
						JSONObject jsonObject = new JSONObject(jsonMsg);
						mtm.setTcId(jsonObject.optString("tid"));
						mtm.setDescribe(jsonObject.optString("desc"));
						mtm.setGrade(jsonObject.optString("grade"));
						mtm.setMyVoice(jsonObject.optString("audio_desc"));
						mtm.setNickName(jsonObject.optString("name"));
						mtm.setStarLevel(jsonObject.optString("star"));
						mtm.setSubject(jsonObject.optString("subject"));
						mtm.setTitle(jsonObject.optString("title"));
						mtm.setPhoto(jsonObject.optString("header"));
						datas.add(mtm);

					}
				}
			} else {
				// For a non-"0" code the listener gets an Exception carrying the code, the toast
				// is chosen by that code, and the return skips onResponse.
				if (listener != null) {
					listener.onError(new Exception(code));
				}
				ResponseUtil.responseToast_Error(code);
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
	public void onError(VolleyError volleyError) {
		if (listener != null) {
			listener.onError(volleyError);
		}
		ResponseUtil.responseToast_Error();
	}

	/**
	 * Unlike the history task, the count field set by the caller is sent here as the page size
	 * beside page.
	 */
	@Override
	public Map<String, String> getParams() {
		Map<String, String> map;
		try {
			JSONObject paramJson = new JSONObject();
			paramJson.put("v", "1.0");

			paramJson.put("token", YGTApplication.getInstance()
					.getToken());
			String to = YGTApplication.getInstance().getToken();
			Des3.decode(to);
			paramJson.put("page", page);
			paramJson.put("count", count);

			// 加密
			map = new HashMap<String, String>();
			map.put("parameter", Des3.encode(paramJson.toString()));

			LogUtil.i(TAG, " page=" + page + "  count=" + count);

		} catch (Exception e) {
			e.printStackTrace();

			if (listener != null) {
				listener.onError(e);
			}

			ResponseUtil.responseToast_Error();
			return null;
		}
		return map;
	}

	// 声明自己的监听器
	public void setOnQusetionListResponseListener(
			OnPullRefreshResponseListener listener) {
		this.listener = listener;
	}

}
