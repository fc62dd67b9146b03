/*
 * initTopBar expects root to contain the bar's title text and back icon views, so it must be
 * called after that layout is inflated.
 */
package com.dranetra.camera;

import android.view.View;
import android.widget.TextView;

import com.qihoo.mobile.xuebahelp.R;

/**
 * Base of the result screens: the common top bar (xueba_result_top_title) with its title and a back
 * arrow that leaves with the slide-back animation.
 */
public class BaseActivity extends ShareBaseActivity {

	protected void initTopBar(View root, String title) {
		((TextView) root.findViewById(R.id.textView_topBarTitle)).setText(title);
		root.findViewById(R.id.imageView_topBarBackIcon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The transition is set right after finish() so that it applies to this exit.
				overridePendingTransition(R.anim.xueba_activity_slide_in_left, R.anim.xueba_activity_slide_out_right);
			}
		});
	}
}
