/*
 * Wraps android.hardware.Camera for a landscape capture screen. The expected order is init,
 * openCamera, initCamera with the surface size, startPreview, takePicture as often as needed, and
 * closeCamera last. openCamera, initCamera and takePicture log a failure and return -1 instead of
 * throwing.
 */
package com.dranetra.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.edmodo.cropper.util.LogUtils;

import java.util.List;

/**
 * The back camera of the landscape capture screen: open, size, preview, shoot, close. A shot
 * arrives as a decoded Bitmap through PictureListener, on the UI thread.
 */
public class CameraManager {

	public interface PictureListener {
		void onPictureTicked(Bitmap bitmap);

		/** error: 1 out of memory, 2 no usable photo */
		void onPictureTickFailed(int error);
	}

	private Context mContext;
	private Activity mActivity;
	private PictureListener mListener;
	private Camera mCamera = null;
	private boolean mInited = false;

	private Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			// Decoding is moved to the UI thread, so both listener callbacks always run there.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					} catch (OutOfMemoryError err) {
						LogUtils.e("OutOfMemoryError", err);
						mListener.onPictureTickFailed(1);
						return;
					}
					// decodeByteArray returns null for bytes it cannot decode; that case is
					// reported as error 2.
					if (bitmap == null) {
						mListener.onPictureTickFailed(2);
					} else {
						mListener.onPictureTicked(bitmap);
					}
				}
			});
		}
	};

	public void init(Context context, Activity activity, PictureListener listener) {
		mContext = context;
		mActivity = activity;
		mListener = listener;
	}

	/**
	 * 0 when the back camera is open.
	 */
	public int openCamera() {
		try {
			mCamera = Camera.open();
		} catch (Exception e) {
			LogUtils.e(e);
			mCamera = null;
		}
		// Camera.open() returns null when there is no back camera and throws when the camera
		// cannot be opened; both cases end as -1.
		return mCamera == null ? -1 : 0;
	}

	/**
	 * Preview size closest to the surface, picture size of the screen's shape, autofocus, flash off
	 * (the flash button toggles off and torch), landscape. 0 when set.
	 */
	public int initCamera(int width, int height) {
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			Camera.Size preview = closestSize(parameters.getSupportedPreviewSizes(), width, height);
			parameters.setPreviewSize(preview.width, preview.height);
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			// The picture target is the display's long side by its short side, so it is landscape
			// whatever the current orientation.
			Camera.Size picture = closestSize(parameters.getSupportedPictureSizes(),
					Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
			parameters.setPictureSize(picture.width, picture.height);
			parameters.setPictureFormat(ImageFormat.JPEG);
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			List<String> flashModes = parameters.getSupportedFlashModes();
			if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			mCamera.setParameters(parameters);
			mCamera.setDisplayOrientation(0);
			// Set only after every parameter was applied; closeCamera clears it.
			mInited = true;
			return 0;
		} catch (Exception e) {
			LogUtils.e(e);
			return -1;
		}
	}

	/**
	 * The size nearest in shape to width x height, then nearest in area.
	 */
	private Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
		// A list with one entry always returns that entry. An empty list throws, and initCamera's
		// catch turns that into -1.
		Camera.Size best = sizes.get(0);
		double bestScore = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			// A height of 0 makes every size match in shape, so only area counts.
			double target = (height > 0) ? (double) width / height : ratio;
			// Shape outweighs area: a ratio gap of 0.01 scores 1e6, as much as a million pixels of
			// area gap. For a 1920x1080 target, 1280x720 (the same shape) scores 1,152,000 and
			// 1600x1200 scores about 44.6 million, so 1280x720 wins.
			double score = Math.abs(ratio - target) * 1e8 + Math.abs((double) size.width * size.height - (double) width * height);
			if (score < bestScore) {
				bestScore = score;
				best = size;
			}
		}
		return best;
	}

	public void startPreview(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	public void stopPreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	/**
	 * Releases the camera; calling it again does nothing.
	 */
	public void closeCamera() {
		mInited = false;
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 0 when the shot was started; the photo comes through the PictureListener.
	 */
	public int takePicture() {
		try {
			// Only the JPEG callback is given; the shutter and raw callbacks are null.
			mCamera.takePicture(null, null, mJpegCallback);
			return 0;
		} catch (Exception e) {
			LogUtils.e(e);
			return -1;
		}
	}

	public boolean isInited() {
		return mInited;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public Camera.Parameters getCameraParameter() {
		if (mCamera == null) {
			return null;
		}
		return mCamera.getParameters();
	}
}
