/*
 * Draws a vertical strip of the scanner bitmap, tiled down the view's height, at a horizontal
 * position set by a progress value from 0 to 100. UpdateTimer advances the progress by 2 and
 * requests a redraw from its timer thread. onDraw wraps progress past 100 back to 0 and reports
 * each completed pass to the LoopListener.
 */
package com.dranetra.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qihoo.mobile.xuebahelp.R;

import java.util.TimerTask;

public class ScanImageView extends ImageView{
	public static interface LoopListener {
		void onLoopChanged(int loopNumber);
	}
	
	private Bitmap mImage;
	private int mCurProgress = 0;
	private int mDstProgress = 100;
	private int mLoop = 0;
	private DisplayMetrics mDisplay;
	private LoopListener mLoopListener = null;
	
	public ScanImageView(Context context) {
		super(context);
		init(context);
	}
	
    public ScanImageView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	init(context);
    }

    public ScanImageView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	init(context);
    }
    
    /**
     * Loads the scanner drawable once per view; the cast requires that resource to be a bitmap
     * drawable.
     */
    private void init(Context context) {
		Drawable drawable = context.getResources().getDrawable(R.drawable.xueba_img_scanner);
		mImage = ((BitmapDrawable)drawable).getBitmap();
		
		mDisplay = new DisplayMetrics();
		WindowManager winMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		winMgr.getDefaultDisplay().getMetrics(mDisplay);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// With steps of 2 from 0, the values run 0, 2, …, 100; then 102 resets to 0, and mLoop is
    	// incremented and passed to the listener.
    	if (mCurProgress > 100) {
    		mCurProgress = 0;
    		mLoop ++;
    		if (mLoopListener != null) {
    			mLoopListener.onLoopChanged(mLoop);
    		}
    	}

    	if (mCurProgress >= 0) {
	    	if (mCurProgress > mDstProgress) {
	    		mCurProgress = mDstProgress;
	    	}
	    	
	    	canvas.save();
	    	
	    	// Example: width 500, no padding and progress 50 give a margin of 500, a
	    	// progressOffset of 250 and a finalOffset of -250.
	    	int margin = getWidth() - getPaddingLeft() - getPaddingRight();
	    	int progressOffset = (int)((float)(mCurProgress * margin) / mDstProgress);
	    	int finalOffset = getPaddingLeft() + progressOffset - getWidth();
	    	canvas.translate(finalOffset, getPaddingTop());

	    	// tile the scanner image vertically over the whole view height
	    	int iBitmapHeightCount = ((getHeight()/mImage.getHeight()) + 1);
	    	int startCaculateHeight = 0;
	    	int i = 0;
	    	
	    	i = 0;
	    	startCaculateHeight = mImage.getHeight() * i;
	    	// Example: a 300 px tall view with a 64 px bitmap gives 300/64 + 1 = 5 tiles at y 0,
	    	// 64, 128, 192 and 256, covering 320 px, so the last partial tile reaches the bottom.
	    	while (i < iBitmapHeightCount) {
	    		canvas.drawBitmap(mImage, 
	    						  getWidth() + finalOffset - mImage.getWidth(), 
	    						  startCaculateHeight, 
	    						  null);
	    		
	    		startCaculateHeight = mImage.getHeight() * (++i);
	    	}
	    	
	    	canvas.restore();
    	}
    }
    
    public void start(LoopListener listener) {
    }
    
    public void stop() {
    	
    }
    
    public class UpdateTimer extends TimerTask {
    	private ScanImageView mView;
    	
    	UpdateTimer(ScanImageView view) {
    		mView = view;
    	}
    	
		@Override
		public void run() {
			// Increments the enclosing view's progress field and uses postInvalidate, because run
			// executes on the timer thread rather than the UI thread.
			mCurProgress +=2;
			mView.postInvalidate();
		}
    }
}
