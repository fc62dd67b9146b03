/*
 * Uploads a new profile picture and reports the resulting image URL through the abstract onResult.
 * The photo bytes are fixed at construction and sent Base64-encoded without line breaks, beside
 * the encrypted "parameter" holding version, token and uid. A "0" reply yields the decrypted URL
 * and any other code yields an empty string, while parse errors and network errors never reach
 * onResult.
 */
package com.dranetra.tasks;

import android.util.Base64;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.constant.User;
import com.dranetra.model.MessageModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpLoadHeaderTask extends RequestTask {
	List<MessageModel> list;
	int mTotalPage = 0;
	byte[] mPhotoArray;

	public UpLoadHeaderTask(String url, byte[] array) {
		super(url);
		mPhotoArray = array;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.optString("code").equals("0")) {
				// "msg" is read here as a nested object; if it is missing or holds a string, jsonO
				// is null and the resulting NullPointerException is only printed.
				JSONObject jsonO = jsonObject.optJSONObject("msg");
				String token = jsonO.optString("token");

				String headerUrl = Des3.decode(token);

				onResult(headerUrl);

			} else {
				onResult("");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(VolleyError ve) {
		ToastUtil.show("net work error", 1000);
	}

	@Override
	public Map<String, String> getParams() {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("v", "1.0");
			paramJson.put("token", YGTApplication.getInstance().getToken());
			paramJson.put("uid", User.getInstance().getUid());
			Map<String, String> map = new HashMap<String, String>();
			map.put("parameter",
					Des3.encode(paramJson.toString()
							));

			map.put("header",
					Base64.encodeToString(mPhotoArray, Base64.NO_WRAP));
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only when building the map throws.
		return null;

	}

	protected abstract void onResult(String headerUrl);

}
