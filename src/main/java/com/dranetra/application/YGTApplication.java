/*
 * Holds state shared across the process: the Application instance, one lazily created Volley queue
 * and the login token. When the dranetra.server system property is set, requests made through the
 * queue, and any url passed to serverUrl, have their scheme and host replaced by it.
 */
package com.dranetra.application;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dranetra.constant.ConstantValue;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：全局实例、Volley请求队列、登录token，启动时初始化图片加载
 */
public class YGTApplication extends Application {

	private static YGTApplication instance;
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set only here, so getInstance returns null until Application.onCreate has
		// run.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static YGTApplication getInstance() {
		return instance;
	}

	/**
	 * 全局唯一的请求队列，第一次用到时创建；每个请求的地址先经过serverUrl()
	 */
	public synchronized RequestQueue getRequestQueue() {
		// synchronized stops two threads from each creating a queue.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String originalUrl) {
					return serverUrl(originalUrl);
				}
			}));
		}
		return requestQueue;
	}

	/**
	 * 系统属性dranetra.server（如"http://127.0.0.1:8765"）设置时，把url的scheme://host[:port]换成它，
	 * 路径和参数不变；没设置时原样返回
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("dranetra.server");
		if (StringUtils.isNull(server)) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// The regex matches a scheme, then :// and the authority up to the first /, ? or #.
		// quoteReplacement keeps any $ or \ in the server text literal. With the trailing slash
		// cut from the server, a url with path /x?y=1 becomes the server text followed by /x?y=1.
		// A url without a scheme does not match and comes back unchanged.
		return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", java.util.regex.Matcher.quoteReplacement(server));
	}

	/**
	 * 登录后保存的token；没登录时用匿名token
	 */
	public String getToken() {
		String token = SpUtil.getStringValueFromSP(ConstantValue.token);
		if (StringUtils.isNull(token)) {
			return getSourceToken();
		}
		return token;
	}

	/**
	 * 匿名token：uid为空的加密串
	 */
	public static String getSourceToken() {
		try {
			return Des3.encode("{\"uid\":\"\"}");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public void cancelRequest(Object tag) {
		getRequestQueue().cancelAll(tag);
	}
}
