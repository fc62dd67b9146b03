/*
 * Shows a web page in a full-screen WebView under the title bar, taking the address and the title
 * from the launching intent's extras. onCreate calls initViews, which inflates the layout, finds
 * the WebView, sets the title and only then loads the page, so the view exists before initDatas
 * uses it.
 */
package com.dranetra.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranetra.R;
import com.dranetra.application.YGTApplication;

/**
 * H5页面：extra "url" 加载的地址，"PAGE_TITLE" 标题
 */
public class ActivityWebView extends ActivityFrame {

	private WebView wv_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	void initViews() {
		View rootView = getLayoutInflater().inflate(R.layout.activity_webview, null);
		setRootView(rootView);
		wv_webview = (WebView) rootView.findViewById(R.id.wv_webview);
		configTitle();
		initDatas();
	}

	@Override
	void initDatas() {
		wv_webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		wv_webview.setWebViewClient(new WebViewClient());
		wv_webview.loadUrl(YGTApplication.serverUrl(getIntent().getStringExtra("url")));
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void configTitle() {
		tvTitle.setText(getIntent().getStringExtra("PAGE_TITLE"));
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}

}
