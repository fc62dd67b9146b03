/*
 * Requests one page of messages of a given type and passes the items and the total page count to
 * onResult. Page, page size and type are fixed in the constructor and sent in the encrypted
 * parameter. The reply's msg.token decrypts to an object holding totalpage and a list; the "p"
 * part of each list item becomes a MessageModel.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.model.MessageModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分页获取消息列表（x1系统消息，x2提问助手）
 */
public abstract class GetMessageTask extends RequestTask {
	private static final String TAG = "GetMessageTask";
	private int page;
	private int pageSize;
	private String type;
	/**
	 * Both fields live on the instance and are not cleared on success, so each response handled by
	 * the same object adds to what earlier ones left.
	 */
	List<MessageModel> list = new ArrayList<MessageModel>();
	int mTotalPage = 0;

	public GetMessageTask(String url, int page, int pageSize, String type) {
		super(url);
		this.page = page;
		this.pageSize = pageSize;
		this.type = type;
	}

	@Override
	public void onResponse(String response) {
		LogUtil.i(TAG, "response:" + response);
		try {
			JSONObject json = new JSONObject(response);
			String code = json.optString("code");
			if ("0".equals(code)) {
				String token = json.getJSONObject("msg").getString("token");
				JSONObject data = new JSONObject(Des3.decode(token));
				mTotalPage = data.optInt("totalpage");
				// The list is read as text and parsed again. A missing list gives an empty string,
				// which makes the JSONArray constructor throw and sends control to the catch.
				JSONArray jsonArray = new JSONArray(data.optString("list"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject p = jsonArray.getJSONObject(i).getJSONObject("p");
					list.add(new MessageModel(p.optString("sm_id"), p
							.optString("from_uid"), p.optString("from_user"), p
							.optString("type"), p.optString("content"), p
							.optString("action"), p.optString("url_link"), p
							.optString("url_id"), p.optString("send_time")));
				}
			} else {
				ResponseUtil.responseToast_Error(code);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Cleared so a failure partway through does not pass on half a page; mTotalPage keeps
			// whatever was read before the failure.
			list.clear();
			ResponseUtil.responseToast_Error();
		}
		onResult(list, mTotalPage);
	}

	@Override
	public void onError(VolleyError ve) {
		ResponseUtil.responseToast_Error();
		onResult(list, mTotalPage);
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject();
			json.put("v", "1.0");
			json.put("token", YGTApplication.getInstance().getToken());
			json.put("page", page);
			json.put("count", pageSize);
			json.put("type", type);
			map.put("parameter", Des3.encode(json.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	protected abstract void onResult(List<MessageModel> list, int totalPage);

}
