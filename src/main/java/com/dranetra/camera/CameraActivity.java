/*
 * Runs a landscape camera screen where the user takes a photo or picks one from the gallery, crops
 * the question region and hands the saved crop to the next screen. onCreate builds shared state
 * through initOther and initViews. surfaceCreated posts mCameraRunnable, which opens the camera
 * and then either shows a gallery bitmap in the crop view or starts the preview. The shutter
 * either shoots at once or focuses first. The captured frame then comes back through
 * onPictureTicked into the crop view. Confirming the crop runs startRecognition on a worker
 * thread, which scales and saves the image before finishing. Guide videos, gated by ConfigInfo
 * counters, take over the screen until they have been watched, and the inner FocusManager handles
 * tap, sensor and timer driven autofocus.
 */
package com.dranetra.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.util.LogUtils;
import com.dranetra.R;
import com.dranetra.activity.QuestionAskTeacherCommitActivity;
import com.dranetra.activity.SearchResultsActivity;
import com.dranetra.utils.DimenUtils;
import com.dranetra.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own surface callback, its own touch listener for the crop view and the
 * picture listener whose onPictureTicked and onPictureTickFailed methods receive capture results.
 */
public class CameraActivity extends ShareBaseActivity implements SurfaceHolder.Callback, View.OnTouchListener, CameraManager.PictureListener
{
    private static final String TAG = "CameraPickActivity";
    
    public static final String  KEY_FROM_CAMERA = "com.qihoo.mobile.xuebahelp.FROM_CAMERA";
    /**
     * startRecognition compares this limit against the cropped bitmap's height and scales the crop
     * down so that dimension is at most 500 pixels.
     */
    public static final int FINAL_IMG_WIDTH = 500;
    
    /**
     * Request code for the gallery pick, matched in onActivityResult; any other code goes to the
     * superclass.
     */
    public static final int REQUEST_CODE_OPEN_PHOTO = 1;
    /**
     * changeBtnState and onBtnTickMark treat the tick guide as unseen while mConfigInfo.mTickGuide
     * is at most this value.
     */
    public static final int TICK_MARK_COUNT = 1;
    /**
     * The camera guide video plays from changeBtnState while mConfigInfo.mCameraGuide is at most
     * this value.
     */
    public static final int CAMERA_MARK_COUNT = 1;
       
    private DisplayMetrics mDisplayMetrics = null;     
    
    private ConfigInfo mConfigInfo = new ConfigInfo();
    
    /**
     * Set just before finish() on the back key and on the close button.
     */
    boolean mWantClose = false;
    private CameraManager mCameraManager = new CameraManager();
    
    public int screenw,screenh;
    private SurfaceView mSurfaceView = null;
	private SurfaceHolder mSurfaceHolder = null;

	private TextView mTipView = null;
	/**
	 * Left edge of the 60dp right-hand button column, filled in by initOther; RIGHT_POS/2 serves
	 * as the horizontal centre for automatic focusing.
	 */
	private int RIGHT_POS	= 0;    
    private int RIGHT_WIDTH	= 0;
    
	private Handler mHandler = null;
	private Runnable mCameraRunnable;
	
	/**
	 * Guards against a second shutter press while a shot or focus is pending; cleared by
	 * onPictureTicked and by the focus timeout handler.
	 */
	private boolean mPhotoing = false;
	/**
	 * Focus rectangles are drawn only while this is true; it is false while the camera guide video
	 * plays.
	 */
	private boolean _auto_flag = true;
	/**
	 * Blocks repeated crop confirmations until onPictureTicked resets it.
	 */
	private boolean mCapturing = false;
	/**
	 * Marks a shot deferred until autofocus completes; the autofocus callback then calls
	 * takePicture.
	 */
	private boolean mWantPicture = false;
	/**
	 * Set by the shutter button; changeBtnState shows the tick guide only after the user has
	 * pressed it.
	 */
	private boolean _capture_flag = false;
	
	private Bitmap mGalleryBm = null;
	/**
	 * Lets only one RESULT_OK be processed per gallery pick; onBtnGallery resets it before
	 * launching the picker.
	 */
	private boolean mGalleryResultReceived = false;
   	/**
   	 * Copy of the crop view's size taken in the pre-draw listener; onResume resizes it and applies
   	 * it back to the crop view.
   	 */
   	RelativeLayout.LayoutParams rl;
	View rootView;
       
    
	FocusManager mFocusManager = new FocusManager();
		       	
	int mOrientationLastState = -1;
	boolean mOrientationShowed = false;
	boolean mOrientationOtherShowed = false;
	
    CropImageView mCropImageView = null;   
    /**
     * True once the crop view holds an image, so mCameraRunnable only switches the buttons instead
     * of reopening the camera.
     */
    boolean mCropImageViewState = false;
  
    /**
     * Surface size from surfaceChanged, passed to initCamera; the values stay 0 if the runnable
     * runs before the first surfaceChanged call.
     */
    private int _height;
	private int _width;
    
    VideoView videoView; 
    LinearLayout videoLayout;
    TextView mScanText;
    
    View videoViewLayout;
    View mask;
    MediaController controller;
    
    @SuppressLint("HandlerLeak")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        WindowManager mWindowManager = getWindowManager();
        // Screen size in pixels, used to size the crop view in onResume and to clamp touch points
        // in onTouch.
        screenh = mWindowManager.getDefaultDisplay().getHeight();
        screenw = mWindowManager.getDefaultDisplay().getWidth();
        
        mConfigInfo.init(this);
        
        initOther();
    }   
    
    /**
     * Called by startRecognition after the crop has been handed off and before finish(). It tears
     * down recognition state, drops view references and recycles the gallery bitmap. It also
     * unregisters the focus checker and leaves mFocusManager null, which is why onPause and
     * onDestroy check for null.
     */
    void release()
    {
    	mConfigInfo = null;
    	RecognitionContext.release();
    	
	    // Other
        mDisplayMetrics = null;
        mConfigInfo = new ConfigInfo();
             
	    // Camera	
        mSurfaceView = null;
    	mSurfaceHolder = null;
		
    	// UI
		mTipView = null;
		
		mHandler = null;
		
		mCameraRunnable = null;
		
		// Only a bitmap that is not already recycled is recycled, so this call is harmless when
		// onBtnClose or clearResource got there first.
		if(mGalleryBm != null && !mGalleryBm.isRecycled())
		{
			mGalleryBm.recycle();
			mGalleryBm = null;
		}
		
			mFocusManager.unRegisterCheck();
	        mFocusManager.release();
	        mFocusManager = null;
    }
    
    /**
     * Shared setup that must run before initViews. mHandler must exist before surfaceCreated posts
     * mCameraRunnable, and the FocusManager must be initialised before its draw layer is bound.
     */
    private void initOther()
    {
        // Recognition context init
        RecognitionContext.createInstance();
        
        // Other
        mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);  
        // Reserves a 60dp column for the buttons. For example, at density 2.0 on a 1920px wide
        // display, RIGHT_WIDTH is 120 and RIGHT_POS is 1800.
        RIGHT_WIDTH = (int)(60 * mDisplayMetrics.density);
        RIGHT_POS = mDisplayMetrics.widthPixels - RIGHT_WIDTH;      
        
		// Camera               
        mCameraManager.init(this, this, this);
        
        // UniqueID
        RecognitionContext.initUniqueId(getApplicationContext(), getWindowManager().getDefaultDisplay()); 
        // The unique id and MID are read back right after their init calls, only to be logged.
        String unique_id = RecognitionContext.getUniqueId();
        
        Log.i(TAG, String.format("%s", unique_id));
        
        // MID
        RecognitionContext.initMid(getApplicationContext());
        Log.i(TAG, String.format("MID: %s", RecognitionContext.getMid()));
        
        // Location
        String strLocation = getLocation();           
        RecognitionContext.initLocation(strLocation);    
        
        // Focus
        mFocusManager.init(this);
        
        // Handler
        mHandler = new Handler();
        
        Log.v(TAG, "CameraActivity Create Finished");
        // Runs last because the runnable and listeners it creates use mHandler, mDisplayMetrics
        // and mFocusManager.
        initViews();
    }
    
    //视频预览的初始化
    private void initvideo(){
    	mCameraManager.closeCamera();
        
    	controller = new MediaController(this);   	
        videoView = (VideoView) findViewById(R.id.videoView); 
        videoLayout = (LinearLayout) findViewById(R.id.videolayout);
      
        // Clears the guide container and puts the video view found in the layout back into it.
        videoLayout.removeAllViews();
        videoLayout.addView(videoView);
        videoLayout.setVisibility(View.VISIBLE);
       
        // An invisible controller means no playback controls appear over the guide.
        controller.setVisibility(View.INVISIBLE);
        // Builds an android.resource URI for the raw guide clip in this package.
        Uri uri = Uri.parse("android.resource://com.dranetra/" + R.raw.xueba_camera_guide);
        videoView.setMediaController(controller);
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.requestFocus();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.stopPlayback();   
				videoLayout.setVisibility(View.INVISIBLE);
				// Records that the camera guide was watched so changeBtnState stops replaying it.
				// Focus drawing is then re-enabled and onBtnRecapture rebuilds the views and
				// reopens the camera.
				mConfigInfo.addCameraGuide();
				_auto_flag = true;
				onBtnRecapture();		
			}
		});
        videoView.setClickable(false);
        videoView.setVisibility(View.VISIBLE);
    }
	//视频预览的初始化
    private void initVideoCrop(){  
    	mCameraManager.closeCamera();
    	videoViewLayout = getLayoutInflater().inflate(R.layout.video_view, null);
    	videoView = (VideoView) videoViewLayout.findViewById(R.id.videoView);
    	setContentView(videoViewLayout);
    	controller = new MediaController(this);
        controller.setVisibility(View.INVISIBLE);
        Uri uri = Uri.parse("android.resource://com.dranetra/" + R.raw.xueba_tick_guide);
        videoView.setMediaController(controller);
        videoView.setVideoURI(uri);
        videoView.setVisibility(View.VISIBLE);
        videoView.start();
        videoView.requestFocus();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.stopPlayback();   
				mConfigInfo.addTickGuide();
				if(videoLayout != null){
					videoLayout.setVisibility(View.INVISIBLE);
				}
				// The counter has just been advanced; it is advanced again while it is still
				// within TICK_MARK_COUNT.
				if(mConfigInfo.mTickGuide <= TICK_MARK_COUNT){
					mConfigInfo.addTickGuide();
				}
				// Puts the saved camera layout back and re-shows the camera controls hidden in
				// changeBtnState, in capture mode.
				setContentView(rootView);
				/*载入摄像头相关布局，*/ 
				findViewById(R.id.cameraLayout).setVisibility(View.VISIBLE);
				mTipView.setVisibility(View.VISIBLE);
				changeBtnState(false);
			}
		});
        videoView.setClickable(false);
        videoView.setVisibility(View.VISIBLE);
        videoView.invalidate();
    }
    /**
     * 实时获取天气城市
     */
    public String getLocation() {        
    	String strLocation = "";
        String WEATHER_JSON = "WEATHER_JSON_NEW";
        String PREF_HOT_WORDS_PREFS_NAME = "WeatherAndNewsACard";
        //查找省市
        String weatherJson = getSharedPreferences(PREF_HOT_WORDS_PREFS_NAME, Context.MODE_PRIVATE)
        .getString(WEATHER_JSON, "");
        
        // URL-decodes the stored value as UTF-8; if the encoding is reported unsupported, the raw
        // string is kept.
        try {
			weatherJson = URLDecoder.decode(weatherJson,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			
		if(!TextUtils.isEmpty(weatherJson)){
        }     
        return strLocation;
    }
    
     
    /**
     * Builds the camera screen from scratch and is called again by onBtnRecapture. Each call
     * inflates a new root view, a new SurfaceView whose surfaceCreated reopens the camera, and a
     * new mCameraRunnable.
     */
    public void initViews()
    {
    	
    	rootView =  getLayoutInflater().inflate(R.layout.activity_camera, null);
    	ViewTreeObserver vto = rootView.getViewTreeObserver();
    	// This listener fires on later draw passes, after mCropImageView is assigned at the end of
    	// this method. It copies the crop view's current size into rl and returns true so drawing
    	// goes ahead.
    	vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				RelativeLayout.LayoutParams rlt = (RelativeLayout.LayoutParams) mCropImageView
						.getLayoutParams();
				rl = new RelativeLayout.LayoutParams(rlt.width, rlt.height);
				
				return true;
			}
		});
        setContentView(rootView);
        Log.v(TAG, TAG+" Content");
        
        mask = findViewById(R.id.mask);
        mask.setVisibility(View.GONE);
        
        // Orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        // Tip	
		mCapturing = false;
		mTipView = (TextView)findViewById(R.id.btnTip);		    
		
		// Focus
        mFocusManager.mCameraLayerFocusDraw = (CameraLayerFocusDraw)findViewById(R.id.cameraLayerFocusDraw);
		
        Log.v(TAG, TAG+" Other Init");     
        
        // mCameraRunnable  
        Log.v(TAG, TAG+" RunnableUi Init");   
        // Posted from surfaceCreated. Depending on state, it only updates the buttons, or opens
        // and initialises the camera and then either shows the pending gallery bitmap or starts
        // the live preview. Any failure shows a toast and finishes the activity.
        mCameraRunnable= new Runnable()
        {
			@Override
			public void run()
			{
				try
				{
				    Log.v(TAG, TAG+" runnableUi");
				    // When a crop image is already shown, the camera is not reopened; only the
				    // crop-mode buttons are shown.
				    if(mCropImageViewState){
				    	changeBtnState(true);
				    }else{				    								
						// Open Camera		
						Log.v(TAG, "openCamera Start");
						int ret = mCameraManager.openCamera();	 
						Log.v(TAG, "openCamera End");
						
						if(ret != 0){
						  Toast.makeText(CameraActivity.this, getResources().getString(R.string.xueba_toast_open_camera_fail), Toast.LENGTH_SHORT).show();
						  finish();
						}
						else{
							// Init Camera				
							Log.v(TAG, "initCamera Start");
							int ret_init = mCameraManager.initCamera(_width,_height);
							Log.v(TAG, "initCamera End");								
																	           
							if (ret_init != 0){
								Toast.makeText(CameraActivity.this, getResources().getString(R.string.xueba_toast_init_camera_fail), Toast.LENGTH_SHORT).show();
								finish();
							}
							else{									
								// A gallery bitmap from onActivityResult takes priority over the
								// live preview, so the camera that was just initialised is closed
								// again.
								if (mGalleryBm != null){							
									// Close Camera										
									Log.v(TAG, ">> RunnableUi Close Camera");
									mCameraManager.closeCamera();
									Log.v(TAG, "<< RunnableUi Close Camera");
									
									changeBtnState(true);			

									// Keeps the crop frame out of the right-hand button column;
									// the camera path in onPictureTicked passes 0,0 instead.
									mCropImageView.setRightBorderPos(RIGHT_POS,RIGHT_WIDTH);
									
									// Bitmap
									int iWidth = mGalleryBm.getWidth();
									int iHeight = mGalleryBm.getHeight();
									 
									// Shrinks only when both sides exceed the display, scaling by
									// height. For example, 3000x2000 on a 1920x1080 display gives
									// mul 0.54 and a 1620x1080 bitmap.
									if(iWidth >= mDisplayMetrics.widthPixels && iHeight >= mDisplayMetrics.heightPixels)
									{
										Matrix matrix = new Matrix();
										float mul = (float)mDisplayMetrics.heightPixels / (float)iHeight;
										matrix.postScale(mul, mul);  
										
										Bitmap bitmapOri = Bitmap.createBitmap(mGalleryBm, 0, 0, iWidth,iHeight, matrix, true);
										
										// createBitmap may hand back the source itself, so the
										// original is recycled only when a distinct bitmap came
										// back.
										if(mGalleryBm.isRecycled()==false && mGalleryBm!=bitmapOri)
										{
											mGalleryBm.recycle();
											mGalleryBm = null;
											System.gc();
										}
										
										mGalleryBm = bitmapOri;
									}								
																	
									mCropImageView.setImageBitmap(mGalleryBm);  
									mCropImageViewState = true;
									
									mFocusManager.mCameraLayerFocusDraw.clearDraw();
									
									mTipView.setText("请选中要提问的题目");	
								}
								else{									
									// Camera mode: shows the shutter, flash and gallery buttons,
									// schedules the delayed centre focus and starts the preview on
									// the current holder.
									changeBtnState(false);
									
									// Show Focus Mng
									mFocusManager.show();
									mFocusManager.mCameraLayerFocusDraw.setVisibility(View.VISIBLE);
									
									// Show SurfaceView
									mCameraManager.startPreview(mSurfaceHolder);
									
									mTipView.setText(getString(R.string.tip_capture));
								}
							}
						}
				    }
				}
				catch(OutOfMemoryError err)
				{
					LogUtils.e("OutOfMemoryError", err);
					Toast.makeText(CameraActivity.this, getResources().getString(R.string.xueba_toast_memory_error), Toast.LENGTH_LONG).show();
					finish();
				}
			}
        };	

		Log.v(TAG, TAG+" SurfaceView");      
    	mSurfaceView = (SurfaceView)findViewById(R.id.mySurfaceView);
    	mSurfaceView.setFocusable(true);
    	mSurfaceHolder = mSurfaceView.getHolder();
    	// Registers this activity's surfaceCreated, surfaceChanged and surfaceDestroyed, which
    	// drive opening and closing of the camera.
    	mSurfaceHolder.addCallback(this);    	
    	// Push buffers are the surface type the legacy camera preview needs on older platform
    	// versions.
    	mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
    	mSurfaceHolder.setKeepScreenOn(true);   
    	
    	initEvent();
        
        // CropImageView
        Log.v(TAG, TAG+" cropImageView");          
        mCropImageView = (CropImageView)findViewById(R.id.CropImageView);
        mCropImageView.setFixedAspectRatio(false);
        mCropImageView.setGuidelines(1);
        // Taps on the crop view go to onTouch, which drives tap-to-focus.
        mCropImageView.setOnTouchListener(this);  
    }  
         
    @Override
    protected void onResume()
    {
        Log.i(TAG, TAG+" onResume called!");
        super.onResume();  
        
        mFocusManager.registerCheck();
		
		// rl is null until the first pre-draw pass. Once set, it sizes the crop view to the full
		// screen height and the screen width minus the 70dp button column.
		if(rl != null){
			rl.height = screenh;
			rl.width = screenw - DimenUtils.dip2px(70);
			mCropImageView.setLayoutParams(rl);  
		}
    }
    
    @Override
    protected void onPause()
    {
        Log.i(TAG, TAG+" onPause called!");        
        super.onPause();

       // mFocusManager becomes null after release(), so this check is required.
       if ( mFocusManager != null)
        {
        	mFocusManager.unRegisterCheck();
        }
    }
    
    @Override
    protected void onStop()
    {
        Log.i(TAG, TAG+" onStop called!");
        super.onStop();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back key event of a press closes the screen; auto-repeated events fall
        // through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
        	clearResource();
        	Log.v(TAG, ">> Key Close Camera");
        	mCameraManager.closeCamera();
        	Log.v(TAG, "<< Key Close Camera");
        	
        	mWantClose = true;
            this.finish();
        	// Overrides the exit animation, which must follow finish().
        	overridePendingTransition(0, R.anim.xueba_photo_activity_out);
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    public void surfaceCreated(SurfaceHolder holder)
    {
    	Log.i(TAG, TAG+" surfaceCreated called!");
    	
    	// Camera work is deferred to mHandler so it runs after this callback returns; in portrait
    	// nothing starts until the screen is recreated in landscape.
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
    	{
    		Log.v(TAG, "Orientation: Landscape");
    		mHandler.post(mCameraRunnable);
        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	Log.v(TAG, "Orientation: Portrait");
        }
    }
    
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    	_width = width;
    	_height = height;
    }
    
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    	Log.i(TAG, ">> "+TAG+" surfaceDestroyed called!");
    	// Releases the camera whenever the preview surface goes away, including when the gallery
    	// picker covers the screen.
    	mCameraManager.closeCamera();
    	Log.i(TAG, "<< "+TAG+" surfaceDestroyed called!");
    }
    
    /**
     * Attached to the crop view; only ACTION_DOWN starts a focus, and every event is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
    	int action = event.getAction();
    	if(action == MotionEvent.ACTION_DOWN)
    	{
    		float fx = event.getX();
    		float fy = event.getY();
		    Log.v(TAG, String.format("onTouch(ACTION_DOWN): %f - %f",fx,fy));
		    
		    
		    // Pulls taps in the button column back to its edge. For example, with screenw 1920 and
		    // 70dp at 140px, x is clamped to 1780.
		    if(fx>screenw - DimenUtils.dip2px(70)){
		    	fx = screenw - DimenUtils.dip2px(70);
		    }
		    
		    mFocusManager.autoFocusRect(fx, fy);
    	}
	    return true;
    }    
    
    public void onShowPress(MotionEvent e)
    {
    	float fx = e.getX();
	    float fy = e.getY();
	    Log.v(TAG, String.format("onShowPress: %f - %f",fx,fy));
	   
    	
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
      
	/**
	 * Before switching the buttons, this method decides whether a guide video must run first. The
	 * camera guide plays while its counter is within CAMERA_MARK_COUNT, and the buttons are still
	 * set afterwards. The tick guide runs instead once the shutter has been used, and then the
	 * method returns without touching the buttons. stop=true shows the confirm and rotate buttons
	 * and hides shutter, flash and gallery; false does the reverse.
	 */
	@SuppressLint("NewApi")
	public void changeBtnState(boolean stop){
		int  state_visible =  View.VISIBLE;
		int  state_invisible =  View.INVISIBLE;
		if(mConfigInfo.mCameraGuide <= CAMERA_MARK_COUNT){  
			try{
				initvideo();
			}catch(OutOfMemoryError err){
				LogUtils.e("OutOfMemoryError", err);
				Toast.makeText(CameraActivity.this, getResources().getString(R.string.xueba_toast_memory_error), Toast.LENGTH_LONG).show();
				finish();
				return;
			}	
			mTipView.setVisibility(View.INVISIBLE);
			_auto_flag = false;
		}else{
        	// The tick guide replaces the content view, so the preview is stopped and the camera
        	// layout hidden before the video starts.
        	if(mConfigInfo.mTickGuide <= TICK_MARK_COUNT && _capture_flag){
        		mCameraManager.stopPreview();
        		/*视频时隐藏摄像头相关布局 */
        		findViewById(R.id.cameraLayout).setVisibility(View.INVISIBLE);
        		initVideoCrop();
        		return;
			}
			
		}
		if (stop){			
			state_visible = View.INVISIBLE;
			state_invisible =  View.VISIBLE;
		} 
		findViewById(R.id.btnPhoto).setVisibility(state_visible);
		findViewById(R.id.btnFlashLight).setVisibility(state_visible);
		findViewById(R.id.btnGallery).setVisibility(state_visible);
		findViewById(R.id.btnCaptureOK).setVisibility(state_invisible);
		findViewById(R.id.btnReCapture).setVisibility(state_invisible);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{  
		Log.v(TAG, "onActivityResult()");
		
	    switch (requestCode)
	    {
	    case REQUEST_CODE_OPEN_PHOTO:
	    	// Processes only the first successful result per pick; a cancelled pick leaves
	    	// mGalleryBm untouched.
	    	if (resultCode == RESULT_OK && !mGalleryResultReceived)
	    	{
	    		mGalleryResultReceived = true;
	    		
	    		try
	    		{
	    	        // A null data intent throws here and is handled by the generic catch, which
	    	        // toasts and finishes.
	    	        Uri _imageUri = data.getData();
	    	        
	    	        if(_imageUri != null)
	    	        {
		    	        String[] proj = { MediaStore.Images.Media.DATA };
		    	        // Resolves the picked content URI to a file path through the media DATA
		    	        // column, because both ExifInterface and decodeFile take a path.
		    	        Cursor actualimagecursor = getApplicationContext().getContentResolver().query(_imageUri, proj, null, null,null);
		    	        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    	        actualimagecursor.moveToFirst();
		    	        String filepath = actualimagecursor.getString(actual_image_column_index);
		    	        actualimagecursor.close();	
		    	        
		    	        // Orientation
		    	        int rotate = 0;
		    		    ExifInterface exif = new ExifInterface(filepath);
		    		    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		    		    // Maps the EXIF orientation to degrees; ORIENTATION_UNDEFINED maps to -90,
		    		    // and any other value, including normal, leaves 0.
		    		    switch(orientation)
		    		    {
							case ExifInterface.ORIENTATION_ROTATE_90:
								rotate = 90;
								break;
							case ExifInterface.ORIENTATION_ROTATE_180:
								rotate = 180;
								break;
							case ExifInterface.ORIENTATION_ROTATE_270:
								rotate = 270;
								break;
							case ExifInterface.ORIENTATION_UNDEFINED:
								rotate = -90;
								break;
		    		    }
		    	        
		    	        // Clearing the state makes mCameraRunnable take the gallery branch when it
		    	        // next runs.
		    	        mCropImageViewState = false;
		    			
		    	        // Bitmap
		    	        BitmapFactory.Options opts = new BitmapFactory.Options();
		    	        // The first decode reads only the dimensions so the sample size can be
		    	        // chosen before any pixels are allocated.
		    	        opts.inJustDecodeBounds = true;				       
		    	        BitmapFactory.decodeFile(filepath, opts);
		    	        
		    	        // numOfPixels			       
		    	        int numOfPixels = opts.outHeight * opts.outWidth;
		    	        if( 90 == rotate || 270 == rotate )
		    	        {
		    	        	if(opts.outWidth >= mDisplayMetrics.heightPixels )
		    	        	{
				    			float mul = (float)mDisplayMetrics.heightPixels / (float)(opts.outWidth);
				    			numOfPixels *= mul;	
		    	        	}
		    	        }
		    	        else if( 0 == rotate || 180 == rotate )
		    	        {
		    	        	if(opts.outWidth >= mDisplayMetrics.widthPixels )
		    	        	{
				    			float mul = (float)mDisplayMetrics.widthPixels / (float)(opts.outWidth);
				    			numOfPixels *= mul;	
		    	        	}
		    	        }    			  			  			
		    			
		    			// opts		    		        
	    		        opts.inSampleSize = RecCore.computeSampleSize(opts, -1, numOfPixels);
	    		        opts.inJustDecodeBounds = false;
	    		        
	    		        // Recycle
		    			if(mGalleryBm!=null && mGalleryBm.isRecycled()==false)
		    			{		    				
				            // Drops the reference to the previous gallery bitmap before decoding
				            // the new one.
				            mGalleryBm = null;
				            System.gc();
		    			}
		    			
		    			// get Bm
		    			mGalleryBm = BitmapFactory.decodeFile(filepath, opts);
		    			
		    			// rotate
		    			mGalleryBm = Utils.rotateBitmapByDegree(mGalleryBm, rotate+90);		    	        
	    	        }
	    	        else
	    	        {
	    	        	Log.w(TAG, "Received URI is null"); 
	    	        	Toast.makeText(this, "Failed to pick photo.", Toast.LENGTH_LONG).show();
	    	        }
	    		}
	    		catch(OutOfMemoryError err)
	    		{
	    			LogUtils.e("OutOfMemoryError", err);
	    			Toast.makeText(this, getResources().getString(R.string.xueba_toast_memory_error), Toast.LENGTH_LONG).show();
	    			finish();
	    		}
	    		catch(Exception e)
	    		{
	    			LogUtils.e(e);
	    			Toast.makeText(this, getResources().getString(R.string.xueba_toast_gallery_error), Toast.LENGTH_LONG).show();
	    			finish();
	    		}
	    	}
	    	break;
	    default:
	    	super.onActivityResult(requestCode, resultCode, data);
	    	break;
	    }
	}

    /**
     * Opens the results list with request code 0, which onActivityResult hands to the superclass.
     */
    public void processPick()
    {
    	// Show Result
	    Intent intent = new Intent(this, ResultsListActivity.class);
		this.startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.xueba_activity_slide_in_right, R.anim.xueba_activity_slide_out_left);		
    	
	}
	
	/**
	 * The photo arrives later through onPictureTicked or onPictureTickFailed; a non-zero return
	 * here ends the activity at once.
	 */
	public void takePicture()
	{
		int ret = mCameraManager.takePicture();
	    if(ret != 0){
	    	Toast.makeText(CameraActivity.this, "拍照失败！", Toast.LENGTH_SHORT).show();
	    	finish();
	    }
	}

    void initEvent()
	{
		// Take Photo
		findViewById(R.id.btnPhoto).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBtnPhoto();
			}
		});
		
		// Close/ReCapture
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The close button has two roles. In camera mode, where the shutter is visible, it
				// closes the screen. In crop mode it discards the gallery bitmap and returns to
				// the camera.
				if(findViewById(R.id.btnPhoto).getVisibility() == View.VISIBLE)
				{
					onBtnClose();
				}
				else
				{
					if(mGalleryBm != null)
					{
						mGalleryBm.recycle();
						mGalleryBm = null;
					}
					
					onBtnRecapture();
				}
			}
		});
		
		// FlashLight
		findViewById(R.id.btnFlashLight).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBtnFlashLight();
			}
		});
		
		// Gallery
		findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBtnGallery();
			}
		});
		
		// TickMark
		findViewById(R.id.btnTickMarkBackgroundLayout).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBtnTickMark();
			}
		});
		
		// ReCapture
		findViewById(R.id.btnReCapture).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// This button rotates the crop image by -90 degrees.
				onBtnRotate(-90);
				
			}
		});
		
		// Capture
		findViewById(R.id.btnCaptureOK).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBtnCapture();
			}
		});
				
	}
	 
	private void onBtnPhoto()
	{
		// Set before the readiness check, so the tick guide is enabled even when the camera is not
		// ready yet.
		_capture_flag = true;		
				
		if(!mCameraManager.isInited() || mCameraManager.getCamera() == null)
		{
			return;
		}		
		
		if(mPhotoing)
		{
			Log.e(TAG, "Photoing, Wait...");			
		}
		else
		{
			mPhotoing = true;
			
			// mFocusCount grows with each successful autofocus. Once focus has succeeded, the shot
			// is deferred to the focus callback after refocusing at the preview centre; otherwise
			// it is taken right away.
			if (mFocusManager.mFocusCount != 0)
			{
				mWantPicture = true;
				mFocusManager.autoFocusRect(RIGHT_POS/2, mDisplayMetrics.heightPixels /2);
			}
			else
			{			
				mWantPicture = true;
				takePicture();
			}
		}		
	}

	private void onBtnClose()
	{
		clearResource();
		
		Log.v(TAG, ">> Btn Close Camera");
    	mCameraManager.closeCamera();
    	Log.v(TAG, "<< Btn Close Camera");
    	
    	
    	mWantClose = true;
        this.finish();
    	overridePendingTransition(0, R.anim.xueba_photo_activity_out);
	}
	
	/**
	 * Switches only between torch and off. Any other current flash mode is left alone, and a
	 * missing parameter set or flash mode shows an error toast.
	 */
	private void onBtnFlashLight()
	{	
	    Camera.Parameters parameters = mCameraManager.getCameraParameter();    
	    if(parameters != null && parameters.getFlashMode()!=null){
	    			
	    String flashMode = parameters.getFlashMode();    
	    try{
	    View viewFlashLight = findViewById(R.id.btnFlashLight);
	    if(flashMode.compareTo(Camera.Parameters.FLASH_MODE_TORCH) == 0)
		{
	    	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	    	mCameraManager.getCamera().setParameters(parameters);
	    	((ImageButton)viewFlashLight).setImageDrawable(getResources().getDrawable(R.drawable.flashlight_close));
		}
	    else if(flashMode.compareTo(Camera.Parameters.FLASH_MODE_OFF) == 0)
		{        	                		   	                		
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCameraManager.getCamera().setParameters(parameters);
			((ImageButton)viewFlashLight).setImageDrawable(getResources().getDrawable(R.drawable.flashlight_open));		
		}
	    	
	    }catch(Exception e){
	    	LogUtils.e(e);
	    	Toast.makeText(CameraActivity.this, getResources().getString(R.string.xueba_flashlight_error), Toast.LENGTH_SHORT).show();
	    }
	 }else{
		 Toast.makeText(CameraActivity.this, getResources().getString(R.string.xueba_flashlight_error), Toast.LENGTH_SHORT).show(); 
	 }
	}
	
	/**
	 * Closes the camera before launching the picker. The result is handled in onActivityResult,
	 * and the camera reopens through surfaceCreated.
	 */
	private void onBtnGallery()
	{
		// Close Camera	              
    	Log.v(TAG, ">> Gallery Close Camera");
    	mCameraManager.closeCamera();
    	Log.v(TAG, "<< Gallery Close Camera");
    	
		mGalleryResultReceived = false;	
		try
		{
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			this.startActivityForResult(intent, CameraActivity.REQUEST_CODE_OPEN_PHOTO);
			overridePendingTransition(R.anim.xueba_activity_slide_in_right, R.anim.xueba_activity_slide_out_left);		
		}
		catch(Exception e)
		{
			LogUtils.e(e);
			Toast.makeText(this, getResources().getString(R.string.xueba_gallery_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void onBtnTickMark()
	{
		// Advances the tick-guide counter only while it is within the limit, then hides the tick
		// overlay and shows the camera layout.
		if(mConfigInfo.mTickGuide <= TICK_MARK_COUNT)
		{
			mConfigInfo.addTickGuide();
		}
		
		findViewById(R.id.btnTickMarkBackgroundLayout).setVisibility(View.INVISIBLE);
		findViewById(R.id.cameraLayout).setVisibility(View.VISIBLE);
		mTipView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns to camera mode by rebuilding the whole view tree. The reset of mCropImageViewState
	 * runs before the new surface's posted runnable, so that runnable reopens the camera.
	 */
	private void onBtnRecapture()
	{
		mSurfaceView.setVisibility(View.VISIBLE);
		clearResource();
    	initViews();
		changeBtnState(false);
		mCropImageViewState = false;
	}
	
	@SuppressLint("NewApi")
	private void onBtnCapture()
    {		
		// Ignores repeated confirmations while a crop is being processed. It disables crop touch
		// and hides the controls before the worker thread starts.
		if(mCapturing)
		{
			Log.e(TAG, "Capture Running, Wait...");
		}
		else
		{
			mCapturing = true;
	    	
			mCropImageView.setTouchEnable(false);
			
			findViewById(R.id.cameraLayerFocusDraw).setVisibility(View.INVISIBLE);
			findViewById(R.id.btnReCapture).setVisibility(View.INVISIBLE);
			findViewById(R.id.btnCaptureOK).setVisibility(View.INVISIBLE);
			mTipView.setVisibility(View.INVISIBLE);			
			
	    	startRecognition();
		}
    }	
	
	/**
	 * Runs on a new thread so cropping, scaling and file writing stay off the UI thread; toasts
	 * are marshalled back with runOnUiThread.
	 */
	private void startRecognition()
	{		
		new Thread()
		{
			@Override
			public void run()
			{    
				try
				{
			        // Done
					Bitmap bitmapOri = mCropImageView.getCroppedImage(); 	
					
					// bitmap Scale
					
						int newWidth = FINAL_IMG_WIDTH;
						
						int iWidth = bitmapOri.getHeight();
						
						// For example, an 800x1200 crop gives mul = 500/1200 ≈ 0.417 and becomes
						// about 333x500.
						if(iWidth>newWidth)
						{
							Matrix matrix = new Matrix();
							float mul = (float)newWidth / (float)iWidth;
							matrix.postScale(mul, mul);  
							
							Bitmap bitmapScale = Bitmap.createBitmap(bitmapOri, 0, 0, 
									bitmapOri.getWidth(), bitmapOri.getHeight(), matrix, true);
							
							// createBitmap may return the source unchanged, so the original is
							// recycled only when a new bitmap was made.
							if(bitmapOri.isRecycled()==false && bitmapOri!=bitmapScale)
							{
								bitmapOri.recycle();
								System.gc();
							}
							
							bitmapOri = bitmapScale;
						}		
					
					// Save
					Log.i(TAG, String.format("[Camera] GetPath..."));
					String filepath = RecognitionContext.getCropImagePath();	
					// An empty path means storage is not available; the screen then finishes
					// without saving.
					if(filepath.compareTo("") == 0)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(CameraActivity.this, "SD卡未准备好！", Toast.LENGTH_SHORT).show();
							}							
						});
						finish();
					}
					else
					{
						Log.i(TAG, String.format("[Camera] SaveBitmap..."));
						// A non-zero result from saveBitmap is treated as a storage failure.
						int ret = Utils.saveBitmap(bitmapOri, filepath);	
						if(ret != 0)
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
								    Toast.makeText(CameraActivity.this, "SD卡未准备好！", Toast.LENGTH_SHORT).show();
								}							
							});
							finish();
						}
						else
						{
							// recycle
							if(bitmapOri!=null && bitmapOri.isRecycled()==false)
							{
								bitmapOri.recycle();
								System.gc();
							}

							Intent intent = new Intent();
							// When the launching intent carries a non-empty "Intent_Quset_Commit"
							// extra, the crop path goes back to the caller as a result. Otherwise
							// it is passed on to a new search results screen.
							if(getIntent() != null && StringUtils.notNull(getIntent().getStringExtra("Intent_Quset_Commit"))){
								intent.setClass(CameraActivity.this, QuestionAskTeacherCommitActivity.class);
								intent.putExtra("photo", RecognitionContext.getCropImagePath());						
								setResult(QuestionAskTeacherCommitActivity.requestCode_CameraActivity, intent);
							}else{
								intent.setClass(CameraActivity.this, SearchResultsActivity.class);
								intent.putExtra("photo", RecognitionContext.getCropImagePath());						
								startActivity(intent);
							}							

							release();
							finish();
						}
					}	
				}
				catch(OutOfMemoryError err)
				{
					LogUtils.e("OutOfMemoryError", err);
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(CameraActivity.this, getResources().getString(R.string.xueba_toast_memory_error), Toast.LENGTH_LONG).show();
							finish();
						}							
					});					
				}
				catch(Exception e)
				{
					LogUtils.e(e);
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(CameraActivity.this, getResources().getString(R.string.xueba_toast_crop_error), Toast.LENGTH_LONG).show();
							finish();
						}							
					});
				}
			}
		}.start();
	}
	public void showListShareMore(){
		ShareMoreDialog more_dialog = new ShareMoreDialog(this);
		more_dialog.show();
	}
	
	/**
	 * The image is cleared from the view before the old bitmap is recycled so the view never draws
	 * a recycled bitmap.
	 */
	private void onBtnRotate(int degree)
	{ 
		Bitmap bm = mCropImageView.getImageBitmap();
		if(bm != null)
		{
			Bitmap newBm = Utils.rotateBitmapByDegree(bm, degree);
			mCropImageView.setImageBitmap(null);  
			bm.recycle();
			mCropImageView.setImageBitmap(newBm);
		}
		mSurfaceView.setVisibility(View.INVISIBLE);
	}
	
    /**
     * Shared teardown used by back, close, recapture and onDestroy. It destroys the crop view,
     * closes the camera and recycles the gallery bitmap.
     */
    private void clearResource()
	{
		if(mCropImageView!=null)
		{
			mCropImageView.destroy();
		}
		
		mCameraManager.closeCamera();
		
		if(mGalleryBm!=null &&  mGalleryBm.isRecycled()==false)
		{
			mGalleryBm.recycle(); 
			mGalleryBm = null;
			System.gc();		
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		clearResource();
		// mFocusManager is null if release() already ran.
		if(mFocusManager!=null)
		{
			mFocusManager.release();
		}
	}

	/**
	 * Switches to crop mode with the captured frame scaled to exactly the display size. When the
	 * frame is relatively narrower than the display, height is fitted and width stretched;
	 * otherwise the reverse. For example, a 1600x1200 frame on a 1920x1080 display gives scaleX
	 * 1.2 and scaleY 0.9, hence 1920x1080. It then clears the shutter, pending-shot and capture
	 * flags.
	 */
	@Override
	public void onPictureTicked(Bitmap bitmap) {
		try
		{
			changeBtnState(true);
	        
	        mTipView.setText(getString(R.string.tip_crop_question));
	        
	        // Cacl Scale
	        int iWidth = bitmap.getWidth();
	        int iHeight = bitmap.getHeight();
	        float bmRatio = (float)iWidth / (float)iHeight;
	        int disWidth = mDisplayMetrics.widthPixels;
	        int disHeight = mDisplayMetrics.heightPixels;
	        float disRatio = (float)disWidth / (float)disHeight;
	        // Scale
	        Log.i(TAG, String.format("[Pic] Scale..."));
	        Matrix matrix = new Matrix();			 
	        float scaleX = 1;
	        float scaleY = 1;
	 	            
	        if(bmRatio<disRatio)
	        {
	        	scaleX = disRatio / bmRatio ;			 		            
	 		    scaleY = 1; 
	 		    
	 		    float tmp = (float)disHeight / (float)iHeight ;	
	 		    scaleX *= tmp;
	            scaleY *= tmp;
	        }
	        else							
	        {
	        	scaleX = 1;
	          	scaleY = bmRatio / disRatio;
	          	
	          	float tmp = (float)disWidth / (float)iWidth ;
	          	scaleX *= tmp;
	            scaleY *= tmp;	
	        }	              
	             
	        matrix.postScale(scaleX, scaleY);  
	       
			Bitmap bitmapScale = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	      
	        // ImageView
			mCropImageView.setRightBorderPos(0,0);
	        mCropImageView.setImageBitmap(bitmapScale);
	        mCropImageViewState = true;
	        mFocusManager.mCameraLayerFocusDraw.setVisibility(View.INVISIBLE);
	        mask.setVisibility(View.VISIBLE);
	       	        
			// Bool
			mPhotoing = false; 
			mWantPicture = false;
			mCapturing = false;
		}
		catch(OutOfMemoryError err)
		{
			LogUtils.e("OutOfMemoryError", err);
			Toast.makeText(CameraActivity.this, getResources().getString(R.string.xueba_toast_memory_error), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Error code 1 is reported as out of memory and 2 as a photo failure, and both finish the
	 * activity; any other code is ignored.
	 */
	@Override
	public void onPictureTickFailed(int error) {
		if(error == 1){
			Toast.makeText(CameraActivity.this, getResources().getString(R.string.xueba_toast_memory_error), Toast.LENGTH_LONG).show();
			finish();
		}else if(error == 2){
			Toast.makeText(CameraActivity.this, getResources().getString(R.string.xueba_toast_take_photos_error), Toast.LENGTH_SHORT).show();
			finish();
		}
		
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		Log.v(TAG, "onSaveInstanceState()"); 
		super.onSaveInstanceState(outState);		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		Log.v(TAG, "onRestoreInstanceState()"); 
		super.onRestoreInstanceState(savedInstanceState);		
	}	
	
    class DrawThread implements Runnable {
        
        @Override
        public void run (){

        }
    }
    /**
     * Drives autofocus from three sources: crop-view taps, the distance-checker sensor callback,
     * and a one-shot tip timer. It draws the focus rectangle in mCameraLayerFocusDraw and fires
     * deferred shots once focus completes. mFocusing keeps only one focus request in flight.
     */
    public class FocusManager implements CameraFocusDistanceChecker.DistanceCheckerListener
	{
		private Timer mTimerTip = new Timer();
    	private Timer mFocusDelayTimer = new Timer();
    	private int TIP_DELAY = 1000;
    	private TimerTask mTaskTip;
    	private TimerTask mFocusTask;
    	private Handler mFocusHandler;
    	private Handler mHandlerTip;
    	private Rect mFocusRect;
    	CameraFocusDistanceChecker mFocusChecker = null;
		private Camera.AutoFocusCallback mAutoFocusCallback = null;
    	public CameraLayerFocusDraw mCameraLayerFocusDraw = null;
    	private boolean mFocusing = false;
    	/**
    	 * Number of successful autofocus callbacks; onBtnPhoto refocuses before shooting once this
    	 * is non-zero.
    	 */
    	private int mFocusCount = 0; 
    	
    	/**
    	 * Cancels both timers and their tasks and drops handlers and callbacks. autoFocusRect then
    	 * returns early because mAutoFocusCallback is null.
    	 */
    	public void release()
    	{
    		if(mTaskTip != null){
    			mTaskTip.cancel();
    		}
    		mTaskTip =  null;
    		if(mFocusTask != null){
    			mFocusTask.cancel();
    		}
    		mFocusTask =  null;
    		if(mTimerTip != null){
    			mTimerTip.cancel();
    		}
    		mTimerTip =  null;
    		if(mFocusDelayTimer != null){
    			mFocusDelayTimer.cancel();
    		}
    		mFocusDelayTimer = null;    		    		
    		
    		mHandlerTip = null;
    		mFocusHandler = null;
    		
    		mFocusChecker = null;
    		
    		mAutoFocusCallback = null;
    		
    		if(mCameraLayerFocusDraw != null){
    			mCameraLayerFocusDraw.release();
    		}
    		mCameraLayerFocusDraw = null;
    		
    	}
    	
    	public void init(Context context) 
        {
        	// Timer
        	mHandlerTip = new Handler() {
        		@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					autoFocusRect(RIGHT_POS/2, mDisplayMetrics.heightPixels /2);
				}
			};
        	
			// Check Focus Distance
        	mFocusChecker =  new CameraFocusDistanceChecker(context, this);
			
			// Focus
			mFocusHandler= new Handler() {
        		@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
					// Fired once, 2 seconds after init. If a focus request is still outstanding,
					// it draws the rectangle red and clears mFocusing and mPhotoing so the shutter
					// works again.
					if(!mFocusing){
						return;
					}
					
					// Clear
			    	if(!mFocusRect.isEmpty() && mCameraManager.isInited() && _auto_flag)
					{		
						mCameraLayerFocusDraw.drawFocusRect(mFocusRect, Color.RED, true);
					}	
										
					mFocusing = false;
					mPhotoing = false; 
				}
			};
			
			mFocusRect = new Rect();
			mFocusRect.setEmpty();
			
			TIP_DELAY = 2000;
			
			// mAutoFocusCallback
			mAutoFocusCallback = new Camera.AutoFocusCallback() 
			{ 
				@Override
				public void onAutoFocus(boolean success, Camera camera) 
				{ 	
					if(success)
			    	{
						Log.i(TAG, ">> onAutoFocus");
		
			    		if(!mFocusRect.isEmpty() && _auto_flag)
				    		{
									    		
									mCameraLayerFocusDraw.drawFocusRect(mFocusRect, 0xFF61BBA1, true);
									
							}
			    		else
						{
							mCameraLayerFocusDraw.drawFocusRect(mFocusRect, Color.RED, true);
						}
	
									
			    		mFocusCount++;
											
						if(mWantPicture)  
						{	
							Log.i(TAG, "TakePic: Picture Mode");
							takePicture();
						}
						
						Log.i(TAG, "<< onAutoFocus");
			    	}		
					else if(mWantPicture)
					{
						// A failed focus still completes the deferred shot.
						takePicture();
					}
					
				   	mFocusing = false;
				}
			};
			
			mFocusTask = new TimerTask() {
			       public void run() {

			           if (mFocusHandler!=null) {
			               Message message = new Message();
			               message.what = 1;
			               mFocusHandler.sendMessage(message);
			           }
			       }
			   };
			   // A one-shot schedule, so the timeout handler fires only once for the lifetime of
			   // this manager.
			   mFocusDelayTimer.schedule(mFocusTask, 2000);
			   
		}
        
        public void registerCheck()
        {
			if(mFocusChecker != null)
			{
				mFocusChecker.register();
			}
        }
        
        public void unRegisterCheck()
        {
			if(mFocusChecker != null)
			{
				mFocusChecker.unregister();
			}
        }
        
        /**
         * Sensor-driven refocus at the preview centre, skipped while the focus animation is still
         * running.
         */
        @Override
		public void onDistanceChanged() 
		{
			// autofocus
			if(!mCameraLayerFocusDraw.getIsAnimating())
			{
				autoFocusRect(RIGHT_POS/2, mDisplayMetrics.heightPixels /2);
				Log.v("sesor", "call back at right time ");
			 }
			 else
			 { 
				 Log.v("sesor", "call back in busy ");
			 }

		}
        
	    /**
	     * Only the first call schedules the tip task, because mTaskTip stays non-null afterwards.
	     */
	    public void show() 
	    {
	    	// Tip 
	        if(mTaskTip == null)
	        {
	        	mTaskTip = new TimerTask() {
					@Override
					public void run() {
						mHandlerTip.sendMessage(mHandlerTip.obtainMessage(1));
					}
				};
				
				mTimerTip.schedule(mTaskTip, TIP_DELAY);
	        }
		}   
	    
	    public void autoFocusRectDisplay(float fx, float fy)
	    {
	    	// Set
	        float focusPadding = Utils.dip2px(40, CameraActivity.this);
	        // Builds a square extending 40dp on each side of the touch point.
	        mFocusRect.set(	(int)(fx - focusPadding), 
	        				(int)(fy - focusPadding),
	        				(int)(fx + focusPadding),
	        				(int)(fy + focusPadding));
	        
	        // Clear
	    	if(_auto_flag)
	    		mCameraLayerFocusDraw.drawFocusRect(mFocusRect, Color.WHITE, false);
	    }
	    
	    /**
	     * Focuses on a screen point. Taps near the flash button are ignored, and only one request
	     * runs at a time. Older API levels use plain autofocus; newer ones set a focus and
	     * metering area first when the camera supports focus areas.
	     */
	    @SuppressLint("NewApi")
		public void autoFocusRect(float fx, float fy)
	    { 
	    	if(mAutoFocusCallback == null)
	    	{
	    		Log.w(TAG, TAG+" autoFocusRect: Focus not Inited");
	    		return;
	    	}
	    	
	    	if(!mCameraManager.isInited()){
	    		Log.w(TAG, TAG+" autoFocusRect: Camera not Inited");
	    		return;
	    	}
		    
	    	View viewFlashLight = findViewById(R.id.btnFlashLight);
	    	
	    	if(viewFlashLight == null)
	    	{
	    		Log.w(TAG, TAG+" autoFocusRect: Get Flash Light Empty");
	    		return;
	    	}
	    	else
	    	{
	    		int iFlashRight = viewFlashLight.getRight();
				int iFlashBottom = viewFlashLight.getBottom();
				
				// Skipped only when the point lies within 80px of the flash button on both axes.
				// For example, with the flash button's right and bottom at 150, any tap with x ≤
				// 230 and y ≤ 230 is ignored.
				if((fx>iFlashRight+80) || (fy>iFlashBottom+80))
				{
		    		if(mFocusing)
					{
						Log.w(TAG, TAG+" autoFocusRect: Focusing");
						return;
					}
					else
					{
						// Flag
				    	mFocusing = true;	
				    	
				    	if(RecognitionContext.getSDKVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				    	{
				    		// Lower Than 4.0, 14
					    	try
					    	{
					    		mCameraManager.getCamera().autoFocus(mAutoFocusCallback);
					    		autoFocusRectDisplay(fx, fy);
					    		Log.w(TAG, TAG+" autoFocusRect: API Level Too Low, Auto");
					    	}
					    	catch (Exception e)
					    	{
					    		LogUtils.e(e);
					    		mFocusing = false;
					    		
					    		if(mWantPicture)
								{
									mWantPicture = false;
								}
					    	}
				    	}
				    	else  // >= 4.0, 14
				    	{
				    		try
					    	{
					    		Camera.Parameters parameters = mCameraManager.getCameraParameter();
					    		int maxFocusAreas = parameters.getMaxNumFocusAreas();
					    		if(maxFocusAreas > 0)
					    		{
					    			ArrayList<Camera.Area> al = new ArrayList<Camera.Area>();		    		
						    		
					    			int sWidth = mSurfaceView.getWidth();
						    		int sHeight = mSurfaceView.getHeight();
						    		
						    		// Maps surface pixels to the camera's -1000..1000 area
						    		// coordinates. For example, fx 1440 on a 1920 wide surface
						    		// gives 500.
						    		float x1 = fx / sWidth * 2000.f - 1000.f;
						    		float y1 = fy / sHeight * 2000.f - 1000.f;
						    		
						    		// A 40x40 area in camera coordinates around the point, given
						    		// the maximum weight of 1000.
						    		Rect rect = new Rect((int)x1-20,(int)y1-20, (int)x1+20, (int)y1+20);			    		
						    		
						    		Camera.Area area = new Camera.Area(rect, 1000);		    		
						    		al.add(area);
						    		parameters.setFocusAreas(al);
						    		parameters.setMeteringAreas(al);
						    	        
						    		mCameraManager.getCamera().setParameters(parameters);
						    		mCameraManager.getCamera().autoFocus(mAutoFocusCallback);
						    		
						    		autoFocusRectDisplay(fx, fy);
					    		}
					    		else
					    		{
					    			mCameraManager.getCamera().autoFocus(mAutoFocusCallback);
						    		autoFocusRectDisplay(fx, fy);
					    			Log.e(TAG, TAG+" autoFocusRect: Don't Support, Auto");
					    		}
								
					    	}
					    	catch (Exception e)
					    	{
					    		LogUtils.e(e);
					    		// A failed focus request frees the focus lock and drops any
					    		// deferred shot.
					    		mFocusing = false;
					    		
					    		if(mWantPicture)
								{
									mWantPicture = false;
								}
					    	}
				    	}
					}		
				}
	    		else
	    		{
	    			Log.w(TAG, TAG+" autoFocusRect: Click In Flash Area, Skip");
	    		}
	    	} 				
	    }
		
	}
    
}
