/*
 * Fetches the discovery banners and calls onGetResult once, whether the request succeeds or fails.
 * The msg.token field holds Des3-encrypted JSON; after decryption, each array element's "p" object
 * becomes one BannerModel, in array order.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.model.BannerModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取发现页的Banner，失败时回调null
 */
public abstract class GetBannerTask extends RequestTask {
	private static final String TAG = "GetBannerTask";

	public GetBannerTask(String url) {
		super(url);
	}

	@Override
	public void onResponse(String response) {
		LogUtil.i(TAG, "response:" + response);
		List<BannerModel> list = null;
		try {
			JSONObject json = new JSONObject(response);
			// A non-zero code leaves list null, just as a failure does, so the subclass cannot
			// tell a server refusal from a broken response.
			if ("0".equals(json.optString("code"))) {
				String token = json.getJSONObject("msg").getString("token");
				JSONArray jsonArray = new JSONArray(Des3.decode(token));
				list = new ArrayList<BannerModel>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject p = jsonArray.getJSONObject(i).getJSONObject("p");
					list.add(new BannerModel(p.optString("image"), p
							.optString("url"), p.optString("param"), p
							.optString("title"), p.optString("type"), p
							.optString("sort"), p.optString("link")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reset because the loop may already have added banners before a later element failed;
			// without this a partial list would be passed on.
			list = null;
		}
		onGetResult(list);
	}

	@Override
	public void onError(VolleyError ve) {
		onGetResult(null);
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject();
			json.put("v", "1.0");
			json.put("token", YGTApplication.getInstance().getToken());
			map.put("parameter", Des3.encode(json.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public abstract void onGetResult(List<BannerModel> list);

}
