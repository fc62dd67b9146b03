/*
 * Base of every network task here: it wraps a Volley POST StringRequest whose callbacks and form
 * parameters are routed to the subclass's onResponse, onError and getParams. A subclass passes its
 * URL to the constructor and its setters fill the fields that getParams reads. request() then
 * queues the single request on the application's RequestQueue, and Volley calls getParams while
 * building the body and, later, one of the two callbacks.
 */
package com.dranetra.tasks;

import android.content.Context;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranetra.application.YGTApplication;
import com.dranetra.utils.DialogUtils;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ToastUtil;
import com.dranetra.utils.Util;

import java.util.HashMap;
import java.util.Map;

public abstract class RequestTask {
	protected String TAG = this.getClass().getSimpleName();
	String url;
	public StringRequest stringRequest;
	protected final String TYPE_UTF8_CHARSET = "charset=UTF-8";

	/**
	 * Instance field initializers run before the constructor body, so both listeners already exist
	 * when the StringRequest is created with them.
	 */
	Response.Listener<String> callback = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			RequestTask.this.onResponse(response);
		}
	};

	Response.ErrorListener elistener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			RequestTask.this.onError(error);
		}
	};

	public abstract void onResponse(String response);

	public abstract void onError(VolleyError ve);

	public RequestTask(String url) {
		this.url = url;
		context = YGTApplication.getInstance();
		stringRequest = new StringRequest(Request.Method.POST,url, callback, elistener){  
            @Override  
            protected Map<String, String> getParams() throws AuthFailureError {  
                return RequestTask.this.getParams();  
            }  
  
            // Make sure the response is decoded as UTF-8
            @Override  
            protected Response<String> parseNetworkResponse(NetworkResponse response) {  
                try {  
                    // StringRequest takes its charset from the Content-Type header and otherwise
                    // falls back to ISO-8859-1, so the charset is added here to make the body
                    // decode as UTF-8. For example, "text/html" becomes "text/html;charset=UTF-8",
                    // and a missing header becomes "text/plain;charset=UTF-8".
                    String type = response.headers.get("Content-Type");  
                    if (type == null) {  
                        type = "text/plain;" + TYPE_UTF8_CHARSET;  
                        response.headers.put("Content-Type", type);  
                    } else if (!type.contains("UTF-8")) {  
                        type += ";" + TYPE_UTF8_CHARSET;  
                        response.headers.put("Content-Type", type);  
                    }  
                } catch (Exception e) {  
                	e.printStackTrace();  
                }  
                return super.parseNetworkResponse(response);  
            }  
        };
		// Each task gets a single attempt with a 100-second timeout, and getCurrentRetryCount
		// stays 0.
		stringRequest.setRetryPolicy(new RetryPolicy() {

			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;	// 不重试，错误交给 onError
			}

			@Override
			public int getCurrentTimeout() {
				return 100000;
			}

			@Override
			public int getCurrentRetryCount() {
				return 0;
			}
		});
	}
	

	public void setTag(Object tag) {
		stringRequest.setTag(tag);
	}

	public abstract Map<String, String> getParams();

	Context context;

	public void request() {
		// With no network the request is never queued: the shared dialog is dismissed, and the
		// subclass's onError runs at once on the calling thread with an empty VolleyError.
		if (!Util.checkNet(context)) {
			ToastUtil.show("网不给力，请稍侯再试！", 1000);
			DialogUtils.getInstance().disDialog();

			onError(new VolleyError());

			return;
		}
		// A tag set earlier through setTag is kept; otherwise the URL's hash code becomes the tag.
		if (stringRequest.getTag() == null) {
			stringRequest.setTag(url.hashCode());
		}
		LogUtil.i(TAG, "stringRequest.getTag():"+stringRequest.getTag());
		YGTApplication.getInstance().getRequestQueue().add(stringRequest);
	}
	// Volley's cancelAll(tag) compares tags by identity, which a new Integer never matches
	public void cancel(){
		stringRequest.cancel();
	}
	Handler handler;
	public Map<String, String> mapParam = new HashMap<String, String>();

}
