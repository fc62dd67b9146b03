/*
 * Base for the screens here: it locks portrait orientation, removes the window title and plays
 * slide animations when a screen opens and when it finishes.
 */
package com.dranetra.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.dranetra.R;

public class BaseActivity extends FragmentActivity {

	protected String TAG = this.getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any setContentView, which subclasses call only
		// after this onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.mi_right_in, R.anim.mi_left_out);
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is overridden right after super.finish so the closing animation mirrors
		// the opening one set in onCreate.
		overridePendingTransition(R.anim.mi_left_in, R.anim.mi_right_out);
	}

}
