/*
 * Sends edits to the user's profile. getParams builds a JSON body with the version, the current
 * token and whichever fields of the attached MyMaterialModel are non-empty, then Des3-encodes it
 * into a single "parameter" entry. Call setMmm before the request is made, because the model is
 * read only when the body is built. onResponse treats code "0" as success and calls the listener
 * with no data and type 2, while other codes show a generic error toast. Network errors go to the
 * listener only, with no toast.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.model.MyMaterialModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyMyMaterialTask extends RequestTask {

	private OnResponseListener listener;

	public ModifyMyMaterialTask(String url) {
		super(url);
	}

	public MyMaterialModel getMmm() {
		return mmm;
	}

	public void setMmm(MyMaterialModel mmm) {
		this.mmm = mmm;
	}

	/**
	 * When this is null, the body carries only the version and the token.
	 */
	private MyMaterialModel mmm = null;

	@Override
	public void onResponse(String string) {
		try {
			JSONObject json = new JSONObject(string);
			String code = json.getString("code");
			if ("0".equals(code)) {
				if (listener != null) {
					listener.onResponseObject(null, 2);
				}
			} else {
				ResponseUtil.responseToast_Error();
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
		// Unlike the parse-error path, a network error shows no toast here and only reaches the
		// listener.
		if (listener != null) {
			listener.onError(ve);
		}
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
			// Only non-empty fields are sent, so an empty value in the model is left out of the
			// request instead of being sent as blank. The model's sex goes out under the key
			// "gender", and its is_password value under "password".
			if (mmm != null) {
				if (StringUtils.notNull(mmm.getGrade())) {
					paramJson.put("grade", mmm.getGrade());
				}
				if (StringUtils.notNull(mmm.getName())) {
					paramJson.put("name", mmm.getName());
				}
				if (StringUtils.notNull(mmm.getSex())) {
					paramJson.put("gender", mmm.getSex());
				}
				if (StringUtils.notNull(mmm.getIs_password())) {
					paramJson.put("password", mmm.getIs_password());
				}

			}

			map = new HashMap<String, String>();
			map.put("parameter",
					Des3.encode(paramJson.toString()));
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(e);
			}
			ResponseUtil.responseToast_Error();

		}

		return map;

	}

	public void setOnResponseListener(OnResponseListener listener) {
		this.listener = listener;
	}

}
