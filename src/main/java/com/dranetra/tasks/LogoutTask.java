/*
 * Tells the server to end the current session by posting the stored token, Des3-encoded with a
 * version tag, and reports the result to an optional listener. A reply code of "0" calls
 * onResponseObject with no data and type 2. Any other code, or a reply that cannot be parsed,
 * shows the generic error toast, and parse errors also reach the listener's onError.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogoutTask extends RequestTask {

	private OnResponseListener listener;

	public LogoutTask(String url) {
		super(url);
	}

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

	/**
	 * Network errors are ignored here: neither the listener nor a toast hears about them.
	 */
	@Override
	public void onError(VolleyError ve) {

	}

	@Override
	public Map<String, String> getParams() {
		// map stays null if building or encoding fails. In that case the listener and a toast are
		// told before null is returned.
		Map<String, String> map = null;
		try {
			JSONObject paramJson = new JSONObject();
			paramJson.put("v", "1.0");
			paramJson.put("token", YGTApplication.getInstance().getToken());
			
			String to=YGTApplication.getInstance().getToken();
			// an undecodable token aborts the request
			Des3.decode(to);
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
