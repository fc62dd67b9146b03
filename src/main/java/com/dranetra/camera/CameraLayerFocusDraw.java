/*
 * Draws one focus rectangle over the preview and nothing else. drawFocusRect replaces the
 * rectangle and its colour. A finished result also schedules mClearRunnable, which empties the
 * rectangle after RESULT_SHOW_TIME ms and drops the animating flag. An unfinished one stays until
 * the next call or clearDraw.
 */
package com.dranetra.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent layer over the preview that draws the focus rectangle: white while focusing, then
 * the result colour (green or red), which stays for a moment and is cleared.
 */
public class CameraLayerFocusDraw extends View {
	private static final long RESULT_SHOW_TIME = 800;

	private final Rect mRect = new Rect();
	private final Paint mPaint = new Paint();
	private boolean mAnimating = false;

	private final Runnable mClearRunnable = new Runnable() {
		@Override
		public void run() {
			mAnimating = false;
			clearDraw();
		}
	};

	public CameraLayerFocusDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		// The stroke is 3dp, converted to pixels.
		mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		mPaint.setAntiAlias(true);
	}

	/**
	 * finished: the focus result, shown for a moment (getIsAnimating() meanwhile) and then cleared.
	 */
	public void drawFocusRect(Rect rect, int color, boolean finished) {
		// Cancelling the pending clear keeps an earlier result's timer from erasing this new
		// rectangle.
		removeCallbacks(mClearRunnable);
		// The rectangle is copied into mRect, so the caller may reuse its Rect.
		mRect.set(rect);
		mPaint.setColor(color);
		mAnimating = finished;
		if (finished) {
			postDelayed(mClearRunnable, RESULT_SHOW_TIME);
		}
		invalidate();
	}

	public void clearDraw() {
		mRect.setEmpty();
		invalidate();
	}

	public boolean getIsAnimating() {
		return mAnimating;
	}

	public void release() {
		removeCallbacks(mClearRunnable);
		mAnimating = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mRect.isEmpty()) {
			canvas.drawRect(mRect, mPaint);
		}
	}
}
