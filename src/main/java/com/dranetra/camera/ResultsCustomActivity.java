/*
 * Opens a page inside this screen's web view, under the shared top bar with no title. The bar's
 * icon area is hidden and JavaScript is enabled.
 */
package com.dranetra.camera;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebViewClient;

import com.qihoo.mobile.xuebahelp.R;

/**
 * Shows a link from a result page (extra PAGE_URL) in its own web view.
 */
public class ResultsCustomActivity extends BaseActivity {
	private QihooWebview mWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View localView = LayoutInflater.from(this).inflate(R.layout.xueba_custom_webview, null);
		setContentView(localView);
		initTopBar(localView, "");
		findViewById(R.id.imageView_topBarIcon_layout).setVisibility(View.INVISIBLE);

		mWebview = (QihooWebview) findViewById(R.id.webviewResult);
		mWebview.getSettings().setJavaScriptEnabled(true);
		// The plain WebViewClient keeps followed links in this view, which gives the back key a
		// history to walk.
		mWebview.setWebViewClient(new WebViewClient());
		mWebview.loadUrl(getIntent().getStringExtra("PAGE_URL"));
	}

	/**
	 * Back goes back in the page history first, then leaves with a fade.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebview.canGoBack()) {
				mWebview.goBack();
			} else {
				finish();
				overridePendingTransition(0, R.anim.xueba_fade_out);
			}
			// Back is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
