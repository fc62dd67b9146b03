/*
 * Passes each scroll change on to one optional listener after WebView's own handling.
 */
package com.dranetra.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scrolling and tells whether content is left below the viewport.
 */
public class QihooWebview extends WebView {

	public interface OnScrollChangedListenser {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListenser mOnScrollChangedListener = null;

	public QihooWebview(Context context) {
		super(context);
	}

	public QihooWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListenser listener) {
		mOnScrollChangedListener = listener;
	}

	public boolean canScrollDown() {
		// getContentHeight is in unscaled CSS pixels, so it is multiplied by the zoom scale.
		// Example: content 1000 at scale 2 is 2000 px; with scrollY 1500 and height 500, the
		// bottom is reached and this returns false.
		return getContentHeight() * getScale() > getScrollY() + getHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
