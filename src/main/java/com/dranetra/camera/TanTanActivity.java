/*
 * Shows a discussion page in a web view, picked from two lists of rooms fetched from a server:
 * grade rooms and hot topics. onCreate builds the views, reads the last saved room id and starts
 * updateInfo. updateInfo parses the JSON on a background thread, fills both lists and picks the
 * entry whose id matches the saved one. It then sets the title bar and loads that room's page on
 * the UI thread. Tapping either title opens a popup list through showPopup, and the adapter
 * reports the chosen row to onPopupItemClick, which saves its id and reloads the page.
 */
package com.dranetra.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edmodo.cropper.util.LogUtils;
import com.dranetra.application.YGTApplication;
import com.qihoo.mobile.xuebahelp.R;
import com.dranetra.camera.TanTanPopupWindowAdapter.Info;
import com.dranetra.camera.TanTanPopupWindowAdapter.PopupItemListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements PopupItemListener so the popup adapter can call onPopupItemClick with the list type
 * (0 for grade, 1 for hot) and the row position.
 */
@SuppressLint("SetJavaScriptEnabled") 
public final class TanTanActivity extends BaseActivity implements PopupItemListener {
	private final static String TAG = "TanTanActivity";
	
	private DisplayMetrics mDisplayMetrics = null;		// 屏幕参数
	private View mLocalView = null;
	private QihooWebview mWebview = null;
	private TextView mGradeText;
	private TextView mGradeOnlineText;
	private TextView mHotText;
	private View mGrade;
	private View mHot;
	/**
	 * Rooms parsed from the server's "grade" array; every updateInfo clears and refills it, and
	 * showPopup passes it to the adapter, which copies the entries into its own list.
	 */
	List<Info> mGradeListInfo = new ArrayList<TanTanPopupWindowAdapter.Info>();
	/**
	 * Rooms parsed from the server's "hot" array, handled the same way as mGradeListInfo.
	 */
	List<Info> mHotListInfo = new ArrayList<TanTanPopupWindowAdapter.Info>();
	/**
	 * Id of the room picked last, read from preferences; after a fetch it is compared with every
	 * room id to preselect the matching row.
	 */
	private String mLastId = "";
	/**
	 * Index of the selected row in mGradeListInfo, or -1 when none; mSelHot plays the same role
	 * for mHotListInfo, and a pick from the popup sets one and resets the other to -1.
	 */
	private int mSelGrade = -1;
	private int mSelHot = -1;
	/**
	 * Type of the popup now showing (0 grade, 1 hot) or -1; the touch listener reads it to tell a
	 * tap on the same title apart from other touches.
	 */
	private int mCurPopupShow = -1;
	/**
	 * The %s is filled with a room id, and the result goes through YGTApplication.serverUrl before
	 * loading.
	 */
	private final String TANTAN_URL = "http://chat.example/chat/tantanMobile?topicid=%s&src=mso_app_paiti";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		  
		// 获取屏幕参数
		mDisplayMetrics = new DisplayMetrics();
		// showPopup uses the density from these metrics to shift the popup by one dp.
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		
		// A restored state refills RecognitionContext only when its instance is empty; a fresh
		// start creates a new instance instead.
		if (null != savedInstanceState) {
			if (RecognitionContext.isInstanceEmpty()) {
				Log.v(TAG, ">> savedInstanceState Empty Mode");
				RecognitionContext.onRestoreInstanceState(getApplicationContext(), savedInstanceState);
				Log.v(TAG, "<< savedInstanceState Empty Mode");
			} else {
				Log.v(TAG, ">> savedInstanceState Mode");
				Log.v(TAG, "<< savedInstanceState Mode");
			}
		} else {
			RecognitionContext.createInstance();
		}
		
		mLocalView = LayoutInflater.from(this).inflate(R.layout.xueba_tantan, null);
		setContentView(mLocalView);
		initTopBar(mLocalView, "学渣学霸讨论区");
		
		mWebview = (QihooWebview)findViewById(R.id.xueba_tantan_webview);
		mWebview.getSettings().setBuiltInZoomControls(false);
		mWebview.getSettings().setSupportZoom(false);
		// The web view and both titles share mTouchListener, so touching any of them first closes
		// an open popup.
		mWebview.setOnTouchListener(mTouchListener);
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, final String description, final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a page load error, the web view and title bar are swapped for the status
				// area's error layout, the same state updateInfo shows when a fetch fails.
				mWebview.setVisibility(View.GONE);
				findViewById(R.id.qihoo_status_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.runningLayout).setVisibility(View.GONE);
				findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.xueba_tantan_title).setVisibility(View.GONE);
			}
		});
		mGrade = findViewById(R.id.xueba_tantan_grade);
		mGrade.setOnTouchListener(mTouchListener);
		mGradeText = (TextView)findViewById(R.id.xueba_tantan_grade_text);
		mGradeOnlineText = (TextView)findViewById(R.id.xueba_tantan_grade_online_text);
		mHot = findViewById(R.id.xueba_tantan_topic);
		mHot.setOnTouchListener(mTouchListener);
		mHotText = (TextView)findViewById(R.id.xueba_tantan_topic_text);
		
		findViewById(R.id.xueba_tantan_grade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(0);
			}
		});
		findViewById(R.id.xueba_tantan_topic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(1);
			}
		});
		// Loops the loading animation shown in the running layout while the fetch is in progress,
		// restarting it if it is already running.
		ImageView loadingView = (ImageView)findViewById(R.id.runningResult);
		AnimationDrawable animDraw = (AnimationDrawable)loadingView.getDrawable();
		animDraw.setOneShot(false);
		if (animDraw.isRunning()) {
		    animDraw.stop();
		}
		animDraw.start();
		
		findViewById(R.id.imageView_topBarIcon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnStartCamera();
				// Disabled before finish so a second tap has no effect while the activity closes.
				findViewById(R.id.imageView_topBarIcon).setEnabled(false);
				finish();
			}
		});
		
		// The saved id must be read before updateInfo, because the fetch compares each room id
		// with mLastId to choose the starting selection.
		updateLastInfo();
		findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry brings the loading layout back and fetches both lists again.
				findViewById(R.id.runningLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.errorLayout).setVisibility(View.GONE);
				updateInfo();
			}
		});
		updateInfo();
	}
	
	private void onBtnStartCamera() {
	}
	
	public void updateLastInfo() {
		SharedPreferences sharedPre = getSharedPreferences("xueba_tantan_config", Context.MODE_PRIVATE);
		mLastId = sharedPre.getString("last_id", "");
	}
	
	/**
	 * Writes the id with commit, then reads it back so mLastId matches what is stored.
	 */
	public void setLastInfo(String strId) {
		SharedPreferences sharedPre = getSharedPreferences("xueba_tantan_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("last_id", strId);
		editor.commit();
		updateLastInfo();
	}
	
	/**
	 * Fetches both room lists again. The lists are cleared at once on the calling thread, while
	 * the selection indexes are reset on the worker thread before parsing. All view changes are
	 * posted back with runOnUiThread.
	 */
	protected void updateInfo() {
		mGradeListInfo.clear();
		mHotListInfo.clear();
		new Thread() {
			public void run() {
				int ret = -1;
				// Resetting here means a failed fetch leaves both selections at -1.
				mSelGrade = -1;
				mSelHot = -1;
				try {
					String strFetchDataUrl = "http://data.example/ocr/getTanTanData";
					
					String strData = Utils.fetchUrl(strFetchDataUrl);
					JSONObject jsonObj = new JSONObject(strData);
					// Only status 0 is parsed; any other status, or any exception from the network
					// or JSON, leaves ret at -1, and the error layout is shown.
					int status = jsonObj.getInt("status");
					if (status == 0) {
						JSONArray arrGrade = jsonObj.getJSONArray("grade");
						int i;
						for (i=0;i<arrGrade.length();i++) {
							JSONObject obj = (JSONObject)(arrGrade.get(i));
							Info info = new Info();
							info.mName = obj.getString("name");
							// Grade rooms take their id from "tantan_id" and their count from
							// "online", while hot topics use "id" and "messageNum".
							info.mTanTanId = obj.getString("tantan_id");
							info.mOnlineCount = obj.getInt("online");
							mGradeListInfo.add(info);	
							// A match records that row's index; a later match in the same list
							// overwrites it.
							if (info.mTanTanId.equals(mLastId)) {
								mSelGrade = i;
							}
						}
						JSONArray arrHot = jsonObj.getJSONArray("hot");
						for (i=0;i<arrHot.length();i++) {
							JSONObject obj = (JSONObject)(arrHot.get(i));
							Info info = new Info();
							info.mName = obj.getString("name");
							info.mTanTanId = obj.getString("id");
							info.mOnlineCount = obj.getInt("messageNum");
							mHotListInfo.add(info);
							if (info.mTanTanId.equals(mLastId)) {
								mSelHot = i;
							}
						}
						// When the saved id matches no room, the first grade room becomes the
						// default; for example, an id not found in either list gives mSelGrade 0
						// and mSelHot -1.
						if (-1 == mSelGrade && -1 == mSelHot) {
							mSelGrade = 0;
						}
						// Success needs both lists to be non-empty, since the UI step reads at
						// least index 0 of each.
						if (mGradeListInfo.size() > 0 && mHotListInfo.size() > 0) {
							ret = 0;
						}
					}
				} catch (Exception e) {
					LogUtils.e(e);
				}
				try {
					Thread.sleep(300);
				} catch(Exception e) {
					LogUtils.e(e);
				}

				final int retF = ret;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retF == 0) {
							// A list with no selection still shows its first entry in its title;
							// for example, mSelHot -1 shows hot entry 0.
							Info curGradeInfo = mGradeListInfo.get((-1 == mSelGrade) ? 0 : mSelGrade);
							mGradeText.setText(curGradeInfo.mName);
							mGradeOnlineText.setText(String.format("(%s人)", curGradeInfo.mOnlineCount));
							Info curHotInfo = mHotListInfo.get((-1 == mSelHot) ? 0 : mSelHot);
							mHotText.setText(curHotInfo.mName);
							
							mWebview.setVisibility(View.VISIBLE);
							findViewById(R.id.qihoo_status_layout).setVisibility(View.GONE);
							findViewById(R.id.xueba_tantan_title).setVisibility(View.VISIBLE);
							
							// When both indexes are set, the grade room wins; only the chosen
							// room's page is loaded and its title highlighted.
							if (-1 != mSelGrade) {
								mWebview.loadUrl(YGTApplication.serverUrl(String.format(TANTAN_URL, mGradeListInfo.get(mSelGrade).mTanTanId)));
								mGradeText.setTextColor(getResources().getColorStateList(R.color.xueba_tantan_title_cur));
								mGrade.setBackgroundColor(getResources().getColor(R.color.xueba_tantan_title_cur_bg));
								mHot.setBackgroundColor(getResources().getColor(R.color.xueba_tantan_title_bg));
							} else if (-1 != mSelHot) {
								mWebview.loadUrl(YGTApplication.serverUrl(String.format(TANTAN_URL, mHotListInfo.get(mSelHot).mTanTanId)));
								mHotText.setTextColor(getResources().getColorStateList(R.color.xueba_tantan_title_cur));
								mGrade.setBackgroundColor(getResources().getColor(R.color.xueba_tantan_title_bg));
								mHot.setBackgroundColor(getResources().getColor(R.color.xueba_tantan_title_cur_bg));
							}
						} else {
							mWebview.setVisibility(View.GONE);
							findViewById(R.id.qihoo_status_layout).setVisibility(View.VISIBLE);
							findViewById(R.id.runningLayout).setVisibility(View.GONE);
							findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
							findViewById(R.id.xueba_tantan_title).setVisibility(View.GONE);
						}
					}	
				});		
			}
		}.start();
	}
	
	// 弹出框
	private TanTanPopupWindow mPopupWindow = null;
	/**
	 * Opens the dropdown for type 0 (grade) or 1 (hot), marks the current selection in it and
	 * places it just above the web view. Each call builds a new TanTanPopupWindow and keeps it in
	 * mPopupWindow so the touch listener can dismiss it.
	 */
	protected void showPopup(int type) {
		// The divider under the opened title is hidden while the popup shows and made visible
		// again on dismiss.
		int iResId = (0 == type ? R.id.xueba_tantan_grade_div_bottom : R.id.xueba_tantan_hot_div_bottom);
		List<Info> listInfo = (0 == type ? mGradeListInfo : mHotListInfo);
		mCurPopupShow = type;
		final int finalResId = iResId;
		int iSel = (0 == type ? mSelGrade : mSelHot);
		final int finalDropdownId = (0 == type ? R.id.xueba_tantan_title_grade_dropdown : R.id.xueba_tantan_title_topic_dropdown);
		mPopupWindow = new TanTanPopupWindow(TanTanActivity.this);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// On dismiss, restores the divider and the down arrow, resets the background of
				// the title that is not selected, and clears mCurPopupShow.
				findViewById(finalResId).setVisibility(View.VISIBLE);
				((ImageView)findViewById(finalDropdownId)).setImageDrawable(getResources().getDrawable(R.drawable.xueba_tantan_dropdown));
				if (-1 != mSelGrade) {
					mHot.setBackgroundColor(getResources().getColor(R.color.xueba_tantan_title_bg));
				} else if (-1 != mSelHot) {
					mGrade.setBackgroundColor(getResources().getColor(R.color.xueba_tantan_title_bg));
				}
				mCurPopupShow = -1;
			}
		});
		ListView listView = (ListView)mPopupWindow.getContentView().findViewById(R.id.xueba_tantan_popup_listview);
		TanTanPopupWindowAdapter adapter = new TanTanPopupWindowAdapter();
		adapter.init(TanTanActivity.this, TanTanActivity.this, mPopupWindow, listInfo, type, iSel);
		listView.setAdapter(adapter);
		
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)listView.getLayoutParams();
		int iHeight = getResources().getDisplayMetrics().heightPixels;
		// Height is one item dimension plus one pixel per row, capped at half the screen; for
		// example, 4 rows of 40px give 164px, while 30 rows on an 800px-tall screen are capped at
		// 400px.
		int iResHeight = (int)(listInfo.size() * (getResources().getDimension(R.dimen.xueba_tantan_item_height) + 1));
		layoutParam.height = Math.min(iHeight / 2, iResHeight);
		
		View localView = findViewById(R.id.xueba_tantan_webview);
		int location[] = new int[2];
		localView.getLocationOnScreen(location);
		
		// The vertical position comes from the web view's top on screen, minus the popup's height
		// value and one dp in pixels.
		int iTmpHeight = (int)(location[1] - mPopupWindow.getHeight() - 1 * mDisplayMetrics.density);
		findViewById(iResId).setVisibility(View.INVISIBLE);
		mPopupWindow.showAtLocation(localView, Gravity.LEFT | Gravity.TOP, 0, iTmpHeight);
		
		// The opened title keeps a highlighted background and an up arrow until the popup is
		// dismissed.
		if (0 == type) {
			mGrade.setBackgroundColor(getResources().getColor(R.color.xueba_tantan_title_cur_bg));
		} else {
			mHot.setBackgroundColor(getResources().getColor(R.color.xueba_tantan_title_cur_bg));
		}
		((ImageView)findViewById(finalDropdownId)).setImageDrawable(getResources().getDrawable(R.drawable.xueba_tantan_dropup));
	}
	
	/**
	 * Called by the adapter after it dismisses the popup. It selects the picked row, clears the
	 * other list's selection and saves the room id to preferences. It then updates the title
	 * texts, colours and arrow, and loads that room's page.
	 */
	@Override
	public void onPopupItemClick(int type, int pos) {
		if (0 == type) {
			mSelGrade = pos;
			mSelHot = -1;
			Info curGradeInfo = mGradeListInfo.get(mSelGrade);
			setLastInfo(curGradeInfo.mTanTanId);
			mGradeText.setText(curGradeInfo.mName);
			mGradeOnlineText.setText(String.format("(%s人)", curGradeInfo.mOnlineCount));
			mGradeText.setTextColor(getResources().getColorStateList(R.color.xueba_tantan_title_cur));
			mHotText.setTextColor(getResources().getColorStateList(R.color.xueba_tantan_title));
			mWebview.loadUrl(YGTApplication.serverUrl(String.format(TANTAN_URL, curGradeInfo.mTanTanId)));
			mGrade.setBackgroundColor(getResources().getColor(R.color.xueba_tantan_title_cur_bg));
			mHot.setBackgroundColor(getResources().getColor(R.color.xueba_tantan_title_bg));
			((ImageView)findViewById(R.id.xueba_tantan_title_grade_dropdown)).setImageDrawable(getResources().getDrawable(R.drawable.xueba_tantan_dropdown));
		} else {
			mSelGrade = -1;
			mSelHot = pos;
			Info curHotInfo = mHotListInfo.get(mSelHot);
			setLastInfo(curHotInfo.mTanTanId);
			mHotText.setText(curHotInfo.mName);
			mGradeText.setTextColor(getResources().getColorStateList(R.color.xueba_tantan_title));
			mHotText.setTextColor(getResources().getColorStateList(R.color.xueba_tantan_title_cur));
			mWebview.loadUrl(YGTApplication.serverUrl(String.format(TANTAN_URL, curHotInfo.mTanTanId)));
			mGrade.setBackgroundColor(getResources().getColor(R.color.xueba_tantan_title_bg));
			mHot.setBackgroundColor(getResources().getColor(R.color.xueba_tantan_title_cur_bg));
			((ImageView)findViewById(R.id.xueba_tantan_title_topic_dropdown)).setImageDrawable(getResources().getDrawable(R.drawable.xueba_tantan_dropdown));
		}
	}
	
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The type is read before dismissing, since the dismiss listener resets mCurPopupShow
			// to -1.
			int type = mCurPopupShow;
			boolean bPopupShow = false;
			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				bPopupShow = true;
			}
			
			// Consuming the touch on the title that opened the popup keeps its click from
			// reopening it, so a second tap just closes the list; any other touch falls through to
			// the view.
			if (0 == type) {
				if (bPopupShow && v.getId() == R.id.xueba_tantan_grade) {
					return true;
				}
			} else if (1 == type) {
				if (bPopupShow && v.getId() == R.id.xueba_tantan_topic) {
					return true;
				}
			}
			return false;
		}	
	};
	
	/**
	 * KEYCODE_BACK : 手机返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity with a slide-to-the-right transition instead of the default
		// one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.xueba_activity_slide_in_left, R.anim.xueba_activity_slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
