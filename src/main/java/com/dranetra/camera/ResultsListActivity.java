/*
 * Shows recognition results as swipeable HTML pages beneath a crop image that can be dragged
 * taller or shorter. onCreate reads the shared RecognitionContext result and splits it at repeated
 * marker comments into one to five pages. Each page reuses the common head and tail and is bound
 * to a web view in a ViewPager, with one matching top-bar tab per page. One touch listener, shared
 * by the web views, tabs and title strip, resizes the crop image. A delayed runnable later reveals
 * the pager and sets the resize limit. Links clicked in the pages are routed by scheme to other
 * screens instead of loading in place.
 */
package com.dranetra.camera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.edmodo.cropper.util.LogUtils;
import com.qihoo.mobile.xuebahelp.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

@SuppressLint("SetJavaScriptEnabled") public final class ResultsListActivity extends BaseActivity implements QihooWebview.OnScrollChangedListenser {
	private static final String TAG = "ProcessResultsListActivity";
	private String mPicid;
	private Bitmap mCropBitmap;
	private DisplayMetrics mDisplayMetrics;
	View.OnTouchListener mTouchListener;
	private Runnable mWebviewRunnableUi = null;
	private Handler mHandler = null;
	ConfigInfo mConfigInfo = new ConfigInfo();
	
	private ViewPager mPagerContent = null;
	private List<View> mPageViewList = new ArrayList<View>();
	private View mLocalView;
	private PhotoView mCropImage;
	private boolean mPressMoved = false;
	
	/**
	 * Y of the last ACTION_DOWN. Every move delta is measured from this point, not from the
	 * previous move event, because it is only updated on press.
	 */
	private float mLastPressedY = -1;
	/**
	 * Upper bound for growing the crop image. It stays 0 until the delayed runnable sets it to
	 * half the pager height.
	 */
	private int mMaxScaleHeight = 0;
	/**
	 * Set once an upward drag reaches the end of the current web view, which also hides that
	 * page's bottom margin view.
	 */
	private boolean mTouchedBootom = false;
	/**
	 * True when the current web view is within 3 pixels of its top. A downward drag that starts on
	 * a web view only resizes the image in that state.
	 */
	private boolean mTouchedUp = true;
	
	@SuppressLint("ClickableViewAccessibility") @Override protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate()");
		
		super.onCreate(savedInstanceState);
		
		// On a restore, the recognition state is reloaded only if the shared context is empty. A
		// fresh start creates a new context instead.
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
		
		mConfigInfo.init(this);
		
		mLocalView = LayoutInflater.from(this).inflate(R.layout.xueba_result_list, null);
		setContentView(mLocalView);
		
		initTopBar(mLocalView, "拍照匹配结果");
		
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		
    	try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mPicid = bundle.getString("PICID");
			}
		} catch (Exception e) {
			LogUtils.e(e);
			finish();
		}
    	
    	String strResult = RecognitionContext.getQueryResult();
    	List<Integer> listPos = new ArrayList<Integer>();
    	try {
    		// The page separator is an HTML comment holding the MD5 of "ANSWER". Each match offset
    		// is recorded, and the search resumes after the whole marker so matches never overlap.
    		String strMd5 = Utils.getMD5("ANSWER".getBytes());
    		String strMask = String.format("<!--%s-->", strMd5);
			int iStart = 0;
	    	while (true) {
	    		int iPos = strResult.indexOf(strMask, iStart);
	    		if (-1 == iPos) {
	    			break;
	    		}
	    		
	    		listPos.add(iPos);
	    		iStart = iPos + strMask.length();
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// N markers delimit N-1 pages, and only five page layouts and tabs exist, so 2 to 6
    	// markers are accepted. Any other count shows an error toast and closes the screen.
    	if (listPos.size()<2 || listPos.size()>6) {
    		Toast.makeText(getApplicationContext(), "数据错误!", Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.xueba_activity_slide_in_left, R.anim.xueba_activity_slide_out_right);		
			return;
    	}
    	// Example: markers at 100, 400 and 900 give a head of [0,100) and a tail from 900, so the
    	// last marker stays in the tail. They also give two pages, built from the bodies [100,400)
    	// and [400,900).
    	final String strHead = strResult.substring(0, listPos.get(0));
    	final String strTail = strResult.substring(listPos.get(listPos.size()-1));
    	final int mTitleViewTabNum = listPos.size() - 1;
    	
    	mTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bRet = false;
				
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						mLastPressedY = event.getY();
						mPressMoved = false;
						mTouchedUp = false;
						
						// Records whether the page is at its top when the press starts. The check
						// is repeated on release so that the next gesture starts from the current
						// scroll position.
						int cur = mPagerContent.getCurrentItem();
						QihooWebview loopWebview = (QihooWebview) mPageViewList.get(cur).findViewById(R.id.webviewResult);
						if (Math.abs(loopWebview.getScrollY()) <= 3) {
							mTouchedUp = true;
						} 
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
					case MotionEvent.ACTION_CANCEL:
						mTouchedUp = false;
						
						int curs = mPagerContent.getCurrentItem();
						QihooWebview loopWebviews = (QihooWebview) mPageViewList.get(curs).findViewById(R.id.webviewResult);
						if (Math.abs(loopWebviews.getScrollY()) <= 3) {
							mTouchedUp = true;
						} 
						
						// Returning true after a drag consumes the release, so a tab or the image
						// does not also treat the drag as a click.
						bRet = mPressMoved;
						Log.e(TAG, String.format("ACTION_UP: %d", mTouchedUp?1:0));
						break;
					case MotionEvent.ACTION_MOVE:
						Log.e(TAG, String.format("ACTION_MOVE: %d", mTouchedUp?1:0));

						// Positive means dragging down, which grows the image, and negative means
						// dragging up, which shrinks it.
						float pressDiffY = event.getY() - mLastPressedY;
						Log.e(TAG, String.format("MOVE: %f", pressDiffY));
			            
						RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) mCropImage.getLayoutParams();
			            
			            // Dragging up at the end of the page hides its bottom margin. Dragging
			            // back down once the page can scroll again restores the margin.
			            if (pressDiffY <= 0) {
			            	int cure = mPagerContent.getCurrentItem();
			            	QihooWebview loopWebviewe = (QihooWebview) mPageViewList.get(cure).findViewById(R.id.webviewResult);
			            	if (!loopWebviewe.canScrollDown()) {
			            		mPageViewList.get(cure).findViewById(R.id.webviewResultBottomMargin).setVisibility(View.GONE);
			            		mTouchedBootom = true;
			            	}
			            }

			            if (pressDiffY > 0 && mTouchedBootom == true) {
			            	int curb = mPagerContent.getCurrentItem();
			            	QihooWebview loopWebviewb = (QihooWebview) mPageViewList.get(curb).findViewById(R.id.webviewResult);
			            	if (loopWebviewb.canScrollDown()) {
			            		mPageViewList.get(curb).findViewById(R.id.webviewResultBottomMargin).setVisibility(View.VISIBLE);
			            	}
			            }

						// The drag is ignored in three cases: shrinking an image that is already
						// collapsed, pulling down on a web view that is not at its top (so the
						// page scrolls instead), or moving less than 2 pixels.
						if (!((pressDiffY < 0 && layoutParams.height == 0) || (pressDiffY>=0 && !mTouchedUp && v.getClass()==QihooWebview.class) || Math.abs(pressDiffY)<2)) {
							mPressMoved = true;
							
							// stop enlarging the crop image once it exceeds the maximum height
							if (pressDiffY>=0 && layoutParams.height > mMaxScaleHeight) {
							
							} else {
								// A height that would go negative is not applied, and anything at
								// or below 50 snaps to 0 so the image collapses fully. Example:
								// height 120 with delta -80 gives 40, which becomes 0. A delta of
								// -130 gives -10, so the height is left unchanged.
								if (layoutParams.height + pressDiffY >= 0)
								{
									if (layoutParams.height + pressDiffY <= 50) {
										layoutParams.height = 0;
									} else {
										layoutParams.height = (int)(layoutParams.height + pressDiffY);
									}
									
									mCropImage.setLayoutParams(layoutParams);
								}
				                
								bRet = true;
							}
						}
						break;
					default:
						break;
				}

				return bRet;
			}
		};
    	
    	mPagerContent = (ViewPager) findViewById(R.id.pagerContent);
    	
    	int titleViewTabLayoutId[] = {R.layout.xueba_result_list_page, 
    			R.layout.xueba_result_list_page, 
    			R.layout.xueba_result_list_page, 
    			R.layout.xueba_result_list_page, 
    			R.layout.xueba_result_list_page};
    	// Pages are inflated only up to the number of bodies, capped by the five layouts. Each web
    	// view gets the head, its own body and the tail, so every page is a complete document.
    	for (int i=0; i<titleViewTabLayoutId.length && i<mTitleViewTabNum; i++) {
    		View v = getLayoutInflater().inflate(titleViewTabLayoutId[i], null);
    		mPageViewList.add(v);
    		
    		// i+1 is in range because i stays below listPos.size()-1.
    		String strBody = strResult.substring(listPos.get(i), listPos.get(i+1));
    		String strContent = strHead + strBody + strTail;
    		initWebView((QihooWebview) v.findViewById(R.id.webviewResult), strContent);
    	}
    	
    	ResultsListPagerAdapter adapter = new ResultsListPagerAdapter(mPageViewList);
    	mPagerContent.setAdapter(adapter);
    	// Starts on the first page. The change listener swaps the tab highlight as pages are
    	// selected.
    	mPagerContent.setCurrentItem(0);
    	mPagerContent.setOnPageChangeListener(new ResultsListPageChangeListener(this, 0));
    	
    	// title bind
    	int topBarTabTextViewLayoutId[] = {R.id.top_bar_1_layout,
    			R.id.top_bar_2_layout,
    			R.id.top_bar_3_layout,
    			R.id.top_bar_4_layout,
    			R.id.top_bar_5_layout};
    	
    	// Tabs past the page count are hidden. The others jump to their page on click and also
    	// feed the shared drag listener.
    	for (int i=0; i<topBarTabTextViewLayoutId.length; i++) {
    		View topBarTabTextView = findViewById(topBarTabTextViewLayoutId[i]);
    		if (i < mTitleViewTabNum) {
    			topBarTabTextView.setOnClickListener(new ResultsListPageClickListener(mPagerContent, i));
        		topBarTabTextView.setOnTouchListener(mTouchListener);
    		} else {
    			topBarTabTextView.setVisibility(View.GONE);
    		}
    	}
    	
    	// touch listener
    	findViewById(R.id.pagerTitle).setOnTouchListener(mTouchListener);
    	
    	findViewById(R.id.imageView_topBarIcon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnStartCamera();
				// Disabling the icon before finishing stops a second tap from starting recognition
				// again.
				findViewById(R.id.imageView_topBarIcon).setEnabled(false);
				finish();
			}
		});
    	
    	int iRet = -1;
    	mCropImage = (PhotoView) findViewById(R.id.cropImg);
		try {
			Log.e(TAG, String.format("FILE_PATH: %s", RecognitionContext.getCropImagePath()));
			// If the file is missing or decoding fails, including running out of memory, iRet
			// stays -1. In that case the image and its up bar are not made visible here.
			mCropBitmap = BitmapFactory.decodeFile(RecognitionContext.getCropImagePath());
			if (null != mCropBitmap) {
				mCropImage.setImageBitmap(mCropBitmap);
				iRet = 0;
			}
        } catch(OutOfMemoryError e) { 
        	LogUtils.e("OutOfMemoryError", e); 
        } catch(Exception e) { 
        	LogUtils.e(e); 
        }
    	
    	if (0 == iRet) {
    		mCropImage.setVisibility(View.VISIBLE);
    		findViewById(R.id.crop_top_bar_up).setVisibility(View.VISIBLE);
    	}
    	
    	// open the cropped image in the gallery
    	mCropImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				try {
					Intent intent = new Intent(ResultsListActivity.this, GalleryActivity.class);
					intent.putExtra(GalleryActivity.GALLERY_DIR_PARAM, RecognitionContext.getCropImagePath());
					startActivity(intent);
		            overridePendingTransition(R.anim.xueba_activity_slide_in_right, R.anim.xueba_activity_slide_out_left);
				} catch (Exception e) {
					LogUtils.e(e);
				}
			}
		});
    	
    	// show the result pager after a short delay
		mHandler = new Handler();
    	mWebviewRunnableUi = new Runnable() {
    		@Override
        	public void run() {
    			findViewById(R.id.pagerContent).setVisibility(View.VISIBLE);
    			// This runs after layout, so the pager has a measured height. Half of that height
    			// becomes the growth limit for the crop image.
    			mMaxScaleHeight = findViewById(R.id.pagerContent).getHeight()/2;
    		}
    	};
    	mHandler.postDelayed(mWebviewRunnableUi, 200);

    	onBtnShortcut();
	}
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
		boolean bRet = false;
		
    	// Back closes the screen with the reverse slide animation. Other keys get the default
    	// handling.
    	if (keyCode==KeyEvent.KEYCODE_BACK) {
    		bRet = true;
    		
    		finish();
    		overridePendingTransition(R.anim.xueba_activity_slide_in_left, R.anim.xueba_activity_slide_out_right);
    	} else {
    		bRet = super.onKeyDown(keyCode, event);
    	}
    	
    	return bRet;
    }
	
    @Override protected void onSaveInstanceState(Bundle outState) {
    	Log.v(TAG, "onSaveInstanceState()");
    	
    	super.onSaveInstanceState(outState);
    	
    	// Saves the recognition state so that onCreate can restore it when the context is empty on
    	// recreation.
    	RecognitionContext.onSaveInstanceState(outState);
	}
    
    @Override protected void onDestroy() {
    	Log.d(TAG, "onDestroy()");
    	
    	super.onDestroy();
    }
    
    @SuppressLint("SetJavaScriptEnabled") private void initWebView(final QihooWebview webview, final String strResult) {
    	webview.getSettings().setJavaScriptEnabled(true);
    	webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setSupportZoom(false);

    	webview.setWebViewClient(new WebViewClient(){  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	boolean finish = false;
            	
            	String Url = "";
            	try {
					Url = URLDecoder.decode(url);
				} catch (Exception e) {
					e.printStackTrace();
					return finish;
				}
            	
            	// The do/while(false) lets each matched scheme break out once handled. Each scheme
            	// is also accepted with an about: prefix, and the text after the matched prefix is
            	// passed on as the parameter.
            	do {
	            	String strProtocol = "xueba://";
	            	String strProtocolGoogle = "about:xueba://";
	            	if (Url.startsWith(strProtocol)) {
	            		String strParam = Url.substring(strProtocol.length());
	            		finish = true;
	            		xuebaUrlJump(strParam);
	            		break;
	            	} else if (Url.startsWith(strProtocolGoogle)) {
	            		String strParam = Url.substring(strProtocolGoogle.length());
	            		finish = true;
	            		xuebaUrlJump(strParam);
	            		break;
	            	}
	            	
	            	String strShareProtocol = "xueba_share://";
	            	String strShareProtocolGoogle = "about:xueba_share://";
	            	if (Url.startsWith(strShareProtocol)) {
	            		String strParam = Url.substring(strShareProtocol.length());
	            		finish = true;
	            		webUrlShare(strParam);
	            		break;
	            	} else if (Url.startsWith(strShareProtocolGoogle)) {
	            		String strParam = Url.substring(strShareProtocolGoogle.length());
	            		finish = true;
	            		webUrlShare(strParam);
	            		break;
	            	}
	            	
	            	String strTantanProtocol = "xueba_tantan://";
	            	String strTantanProtocolGoogle = "about:xueba_tantan://";
	            	// This scheme ignores everything after its prefix.
	            	if (Url.startsWith(strTantanProtocol)) {
	            		finish = true;
	            		webTantan();
	            		break;
	            	} else if (Url.startsWith(strTantanProtocolGoogle)) {
	            		finish = true;
	            		webTantan();
	            		break;
	            	}
	            	
	            	// Any other URL is passed undecoded to a separate activity. finish is set
	            	// before the attempt, so the web view skips loading the URL even if starting
	            	// the activity fails.
	            	try {
	            		finish = true;
	            		Intent intent = new Intent(ResultsListActivity.this, ResultsCustomActivity.class);
	        			intent.putExtra("PAGE_URL", url);
	        			startActivity(intent);
	        			overridePendingTransition(R.anim.xueba_fade_in, 0);
	    			} catch (Exception e) {
	    				LogUtils.e(e);
	    			}
            	} while(false);
            	
            	return finish; 
            }
        });
    	
    	webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	boolean finish = false;
                // When the web view has history, Back steps it back, closes the screen and
                // consumes the key. Otherwise the key passes on to the activity.
                if (webview.canGoBack()&&keyCode == KeyEvent.KEYCODE_BACK){
                	webview.goBack();
                	finish = true;
                	finish();
                	overridePendingTransition(R.anim.xueba_activity_slide_in_right, R.anim.xueba_activity_slide_out_left);
                }
                return finish;
            }
        });
    	
    	// Sharing the activity's listener lets drags on the page resize the crop image.
    	webview.setOnTouchListener(mTouchListener);
    	webview.setOnScrollChangedListener(ResultsListActivity.this);

    	// The HTML is loaded from the string as UTF-8, with null base and history URLs, rather
    	// than fetched.
    	webview.loadDataWithBaseURL(null, strResult, "text/html", "utf-8", null);
    }
    
	private void onBtnShortcut() {
		
	}
	
	/**
	 * Opens the results page screen, using the text after the scheme prefix as its page URL. A
	 * failure to start it is only logged.
	 */
	private void xuebaUrlJump(String strParam) {
		try {
			Intent intent = new Intent(this, ResultsPageActivity.class);
			intent.putExtra("PAGE_URL", strParam);
			startActivity(intent);
            overridePendingTransition(R.anim.xueba_activity_slide_in_right, R.anim.xueba_activity_slide_out_left);
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}
	
	private void onBtnStartCamera() {
    	CoreInterface.startRecognition(getApplicationContext(), this);
    }

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// oldt - t is positive when the content scrolls toward its top and negative when it
		// scrolls toward its end. Changes of 1 pixel or less fall into the final branch.
		int pressDiffY = oldt - t;
		if (Math.abs(pressDiffY) > 1) {
			if (pressDiffY > 0) {
			} else {
			}
		} else {
			
		}
		
	}
	
	private void webUrlShare(String strParam) {

		showDetailShare();
	}
	
	private void shareWindow()
	{
		// Shows the share popup centred over the activity's root view.
		SharePopwindow share_dialog = new SharePopwindow(ResultsListActivity.this, this);
		share_dialog.showAtLocation(mLocalView, Gravity.CENTER, 0, 0);
	}
	
	public void showDetailShare() {
		shareWindow();
    }
	
	public void showDetailShareMore() {
		ShareMoreDialog more_dialog = new ShareMoreDialog(ResultsListActivity.this);
		more_dialog.show();
    }
	
	private void webTantan() {
		Intent intent = new Intent(this, TanTanActivity.class);
		startActivity(intent);
        overridePendingTransition(R.anim.xueba_activity_slide_in_right, R.anim.xueba_activity_slide_out_left);
	}
}
