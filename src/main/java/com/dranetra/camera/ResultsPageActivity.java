/*
 * Shows a downloaded HTML result page in a web view, with a looping loading animation, an error
 * panel and a retry button. onCreate reads the page address from the PAGE_URL extra, wires up the
 * views and calls fetchData. fetchData downloads on a background thread and then posts
 * mDataRunnable to the main-thread handler. That runnable either loads the HTML and reveals the
 * web view 200 ms later, or shows the error panel; either way it hides the loading panel.
 * mResultText is the state shared between the download thread and the runnable, and Back finishes
 * the activity with a slide transition.
 */
package com.dranetra.camera;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.edmodo.cropper.util.LogUtils;
import com.qihoo.mobile.xuebahelp.R;

@SuppressLint("SetJavaScriptEnabled")
public final class ResultsPageActivity extends BaseActivity {
	private static final String TAG = "ResultsPageActivity";
	private QihooWebview mWebview;
	private String mUrl;
	private DisplayMetrics mDisplayMetrics;
	private Handler mHandler = null;
	private String _detail_param;
	private String mResultText = "";
	private Runnable mWebviewRunnableUi = null;
	private Runnable mDataRunnable = null;
	private View mLocalView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		// On recreation, the shared RecognitionContext is refilled from the bundle written in
		// onSaveInstanceState, but only when it reports itself empty.
		if (savedInstanceState != null) {
			if (RecognitionContext.isInstanceEmpty() == true) {
				Log.v(TAG, ">> savedInstanceState Empty Mode");
				RecognitionContext.onRestoreInstanceState(getApplicationContext(), savedInstanceState);
				Log.v(TAG, "<< savedInstanceState Empty Mode");
			} else {
				Log.v(TAG, ">> savedInstanceState Mode");

				Log.v(TAG, "<< savedInstanceState Mode");
			}
		}

		mLocalView = LayoutInflater.from(this).inflate(R.layout.xueba_result_detail, null);
		setContentView(mLocalView);
		initTopBar( mLocalView, "试卷");
		findViewById(R.id.imageView_topBarIcon_layout).setVisibility(View.INVISIBLE);

		try {
			// If reading the extras throws, for example when the intent carries no extras, the
			// error is logged and finish is requested; onCreate still runs to its end.
			mUrl = getIntent().getExtras().getString("PAGE_URL");
		} catch (Exception e) {
			LogUtils.e(e);
			finish();
		}

		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		// Retry puts the screen back into the loading state before downloading again, so
		// mDataRunnable decides afresh which panel appears.
		findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.errorLayout).setVisibility(View.GONE);
				findViewById(R.id.webviewResult).setVisibility(View.GONE);
				findViewById(R.id.runningLayout).setVisibility(View.VISIBLE);
				fetchData();
			}
		});

		mWebview = (QihooWebview) findViewById(R.id.webviewResult);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setWebViewClient(new WebViewClient() {

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

		mWebview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bRet = false;

				if (mWebview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
					mWebview.goBack();
					finish();
					overridePendingTransition(R.anim.xueba_activity_slide_in_right, R.anim.xueba_activity_slide_out_left);
					bRet = true;
				}

				return bRet;
			}
		});

		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		ImageView iv = (ImageView) findViewById(R.id.runningResult);
		AnimationDrawable aDraw = (AnimationDrawable) iv.getDrawable();
		// Looping is forced, and a running animation is stopped first, so start begins again from
		// the first frame.
		aDraw.setOneShot(false);
		if (aDraw.isRunning()) {
			aDraw.stop();
		}
		aDraw.start();

		// Created on the main thread, so the runnables posted to it from the download thread run
		// on the UI thread, where views may be touched.
		mHandler = new Handler();

		mWebviewRunnableUi = new Runnable() {

			@Override
			public void run() {
				findViewById(R.id.webviewResult).setVisibility(View.VISIBLE);
			}
		};

		mDataRunnable = new Runnable() {

			@Override
			public void run() {
				// An empty result, the value fetchData resets it to, means the download produced
				// nothing, so the error panel is shown.
				if ("".compareTo(mResultText) == 0) {
					findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
				} else {

					// only a page carrying the result marker is shown
					String token = Utils.getMD5("RESULT_MARK".getBytes());

					if (-1 != mResultText.indexOf(token)) {
						// The null base URL loads the HTML as plain data; the web view becomes
						// visible 200 ms after loading starts.
						mWebview.loadDataWithBaseURL(null, mResultText,
								"text/html", "utf-8", null);
						mHandler.postDelayed(mWebviewRunnableUi, 200);
					} else {
						findViewById(R.id.errorLayout).setVisibility(
								View.VISIBLE);
					}
				}

				// Runs on both the success and the error path, so the loading panel is hidden
				// after every completed fetch.
				findViewById(R.id.runningLayout).setVisibility(View.GONE);

			}
		};

		// Called last because the download thread uses mHandler and mDataRunnable, which are both
		// assigned above.
		fetchData();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.v(TAG, "onSaveInstanceState()");
		super.onSaveInstanceState(outState);

		// Stores RecognitionContext so that onCreate can restore it when the activity is recreated
		// with an empty context.
		RecognitionContext.onSaveInstanceState(outState);


	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.v(TAG, "onRestoreInstanceState()");
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onPause() {
		Log.d(TAG, "onPause()");
		super.onPause();
	}

	protected void onRestart() {
		Log.d(TAG, "onRestart()");
		super.onRestart();
	}

	protected void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
	}

	protected void onStop() {
		Log.d(TAG, "onStop()");
		super.onStop();
	}

	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;

		// Back finishes with the slide-in-left and slide-out-right animations; every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.xueba_activity_slide_in_left, R.anim.xueba_activity_slide_out_right);
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}

	void fetchData() {
		// Reset on the calling thread before the download starts. The thread then overwrites it
		// with the fetched text and posts mDataRunnable to the main handler 500 ms later; each
		// retry starts its own thread.
		mResultText = "";

		new Thread() {
			@Override
			public void run() {
				mResultText = Utils.fetchUrl(mUrl);
				mHandler.postDelayed(mDataRunnable, 500L);
			}
		}.start();
	}

}
