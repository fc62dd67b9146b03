/*
 * Stand-in for com.edmodo.cropper.CropImageView as changed for the camera module (that copy is
 * served by no registry); written from its callers (CameraActivity, activity_camera): it shows a
 * bitmap with a crop window that can be moved and resized, and crops the real bitmap under it.
 */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
	private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, ALL = 15;
	private static final float MARGIN = 0.1f;	// the first crop window lies 10% inside the image

	private Bitmap mBitmap = null;
	private final RectF mCrop = new RectF();	// in bitmap pixels
	private boolean mFixAspectRatio = false;
	private int mGuidelines = 1;			// 0 never, 1 while touched, 2 always
	private int mRightBorderPos = 0;		// 0: the whole width
	private boolean mTouchEnable = true;
	private int mDragEdges = 0;
	private float mLastX, mLastY;
	private final float mTouchRadius;
	private final Paint mPaint = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mTouchRadius = 24 * density;
		mPaint.setStrokeWidth(2 * density);
	}

	public void setFixedAspectRatio(boolean fixAspectRatio) {
		mFixAspectRatio = fixAspectRatio;
		resetCrop();
	}

	/**
	 * 0 no guidelines, 1 while the window is dragged, 2 always.
	 */
	public void setGuidelines(int guidelines) {
		mGuidelines = guidelines;
		invalidate();
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		resetCrop();
	}

	public Bitmap getImageBitmap() {
		return mBitmap;
	}

	/**
	 * Keeps the image and its crop window left of x = pos, where a strip of the given width
	 * begins; (0, 0) gives the whole width back.
	 */
	public void setRightBorderPos(int pos, int width) {
		mRightBorderPos = pos;
		invalidate();
	}

	public void setTouchEnable(boolean enable) {
		mTouchEnable = enable;
	}

	/**
	 * The part of the bitmap under the crop window.
	 */
	public Bitmap getCroppedImage() {
		int left = (int) mCrop.left;
		int top = (int) mCrop.top;
		int right = Math.min(Math.round(mCrop.right), mBitmap.getWidth());
		int bottom = Math.min(Math.round(mCrop.bottom), mBitmap.getHeight());
		return Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
	}

	public void destroy() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	private void resetCrop() {
		if (mBitmap != null) {
			float w = mBitmap.getWidth();
			float h = mBitmap.getHeight();
			if (mFixAspectRatio) {
				float side = Math.min(w, h) * (1 - 2 * MARGIN);
				mCrop.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
			} else {
				mCrop.set(w * MARGIN, h * MARGIN, w * (1 - MARGIN), h * (1 - MARGIN));
			}
		}
		invalidate();
	}

	/**
	 * Where the bitmap is drawn: fitted and centred in the view, left of the right border.
	 */
	private RectF imageRect() {
		float areaWidth = (mRightBorderPos > 0) ? Math.min(mRightBorderPos, getWidth()) : getWidth();
		float scale = Math.min(areaWidth / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		float w = mBitmap.getWidth() * scale;
		float h = mBitmap.getHeight() * scale;
		float left = (areaWidth - w) / 2;
		float top = (getHeight() - h) / 2;
		return new RectF(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null || getWidth() == 0) {
			return;
		}
		RectF img = imageRect();
		float s = img.width() / mBitmap.getWidth();
		RectF crop = new RectF(img.left + mCrop.left * s, img.top + mCrop.top * s,
				img.left + mCrop.right * s, img.top + mCrop.bottom * s);
		canvas.drawBitmap(mBitmap, null, img, null);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xAA000000);
		canvas.drawRect(img.left, img.top, img.right, crop.top, mPaint);
		canvas.drawRect(img.left, crop.bottom, img.right, img.bottom, mPaint);
		canvas.drawRect(img.left, crop.top, crop.left, crop.bottom, mPaint);
		canvas.drawRect(crop.right, crop.top, img.right, crop.bottom, mPaint);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(crop, mPaint);
		if (mGuidelines == 2 || (mGuidelines == 1 && mDragEdges != 0)) {
			for (int i = 1; i < 3; i++) {
				float x = crop.left + crop.width() * i / 3;
				float y = crop.top + crop.height() * i / 3;
				canvas.drawLine(x, crop.top, x, crop.bottom, mPaint);
				canvas.drawLine(crop.left, y, crop.right, y, mPaint);
			}
		}
	}

	/**
	 * A touch on the crop window or its edges is the cropper's own; any other touch goes on to the
	 * view's OnTouchListener (the camera screen focuses there).
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (onCropTouch(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean onCropTouch(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDragEdges = 0;
			if (!mTouchEnable || mBitmap == null) {
				return false;
			}
			RectF img = imageRect();
			float s = img.width() / mBitmap.getWidth();
			float x = (event.getX() - img.left) / s;
			float y = (event.getY() - img.top) / s;
			float r = mTouchRadius / s;
			boolean alongY = y > mCrop.top - r && y < mCrop.bottom + r;
			boolean alongX = x > mCrop.left - r && x < mCrop.right + r;
			if (alongY && Math.abs(x - mCrop.left) < r) {
				mDragEdges |= LEFT;
			} else if (alongY && Math.abs(x - mCrop.right) < r) {
				mDragEdges |= RIGHT;
			}
			if (alongX && Math.abs(y - mCrop.top) < r) {
				mDragEdges |= TOP;
			} else if (alongX && Math.abs(y - mCrop.bottom) < r) {
				mDragEdges |= BOTTOM;
			}
			if (mDragEdges == 0 && mCrop.contains(x, y)) {
				mDragEdges = ALL;
			}
			mLastX = event.getX();
			mLastY = event.getY();
			invalidate();
			return mDragEdges != 0;
		}
		if (mDragEdges == 0) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float s = imageRect().width() / mBitmap.getWidth();
			moveCrop((event.getX() - mLastX) / s, (event.getY() - mLastY) / s, mTouchRadius / s);
			mLastX = event.getX();
			mLastY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				|| event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			mDragEdges = 0;
		}
		invalidate();
		return true;
	}

	/**
	 * Moves the dragged edges by (dx, dy) bitmap pixels, inside the bitmap and no smaller than min.
	 */
	private void moveCrop(float dx, float dy, float min) {
		float w = mBitmap.getWidth();
		float h = mBitmap.getHeight();
		if (mDragEdges == ALL) {
			mCrop.offset(Math.max(-mCrop.left, Math.min(dx, w - mCrop.right)),
					Math.max(-mCrop.top, Math.min(dy, h - mCrop.bottom)));
			return;
		}
		RectF old = new RectF(mCrop);
		if ((mDragEdges & LEFT) != 0) {
			mCrop.left = Math.max(0, Math.min(mCrop.left + dx, mCrop.right - min));
		}
		if ((mDragEdges & RIGHT) != 0) {
			mCrop.right = Math.min(w, Math.max(mCrop.right + dx, mCrop.left + min));
		}
		if ((mDragEdges & TOP) != 0) {
			mCrop.top = Math.max(0, Math.min(mCrop.top + dy, mCrop.bottom - min));
		}
		if ((mDragEdges & BOTTOM) != 0) {
			mCrop.bottom = Math.min(h, Math.max(mCrop.bottom + dy, mCrop.top + min));
		}
		if (mFixAspectRatio) {
			// the width leads when a side edge moved, else the height; the free side follows
			float ratio = old.width() / old.height();
			if ((mDragEdges & (LEFT | RIGHT)) != 0) {
				if ((mDragEdges & TOP) != 0) {
					mCrop.top = mCrop.bottom - mCrop.width() / ratio;
				} else {
					mCrop.bottom = mCrop.top + mCrop.width() / ratio;
				}
			} else {
				mCrop.right = mCrop.left + mCrop.height() * ratio;
			}
			if (mCrop.top < 0 || mCrop.bottom > h || mCrop.right > w) {
				mCrop.set(old);
			}
		}
	}
}
