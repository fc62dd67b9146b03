/*
 * Lets the user toggle two boolean preferences stored under SOUND and VERB. onCreate builds the
 * view, loads both flags from SpUtil with a default of true, and paints each switch image. Every
 * click flips the matching flag, repaints that switch and writes both flags back.
 */
package com.dranetra.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.utils.SpUtil;

public class ActivityMsgSetting extends ActivityFrame {

	private ImageView ivSwitchSound;
	private ImageView ivSwitchVerb;

	public static final String SOUND = "sound";
	public static final String VERB = "verb";
	boolean sound, verb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getSetting();
		// The images are set only after getSetting, so when nothing has been stored yet both
		// switches show switch_on.
		setImgameSound(sound);
		setImgameVerb(verb);
	}

	private void getSetting() {
		sound = SpUtil.getBooleanValueFromSP(SOUND, true);
		verb = SpUtil.getBooleanValueFromSP(VERB, true);
	}

	private void applySetting() {
		SpUtil.setBooleanDataIntoSP(SOUND, sound);
		SpUtil.setBooleanDataIntoSP(VERB, verb);
	}

	@Override
	void initViews() {
		View view = getLayoutInflater()
				.inflate(R.layout.activity_msg_setting, null);
		setRootView(view);
		ivSwitchSound = (ImageView) view.findViewById(R.id.iv_swicher_sound);
		ivSwitchVerb = (ImageView) view.findViewById(R.id.iv_switcher_verb);
		ivSwitchVerb.setOnClickListener(this);
		ivSwitchSound.setOnClickListener(this);
		configTitle();
	}

	@Override
	void initDatas() {

	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void configTitle() {
		setPageTitle(getString(R.string.msg_setting));
		btRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == ivSwitchSound) {
			// Inverts the flag: true becomes false and false becomes true.
			sound = sound ? false : true;
			setImgameSound(sound);
		} else if (v == ivSwitchVerb) {
			verb = verb ? false : true;
			setImgameVerb(verb);
		}
		// Runs for every click routed here, including the back button, so both stored values are
		// rewritten on each click even when unchanged. super.onClick then finishes the page when
		// bt_left was the view clicked.
		applySetting();
		super.onClick(v);
	}

	/**
	 * Maps true to the switch_on image and false to switch_close; setImgameVerb does the same for
	 * the other switch.
	 */
	private void setImgameSound(boolean is) {
		if (is) {
			ivSwitchSound.setImageResource(R.drawable.switch_on);
		} else {
			ivSwitchSound.setImageResource(R.drawable.switch_close);
		}
	}

	private void setImgameVerb(boolean is) {
		if (is) {
			ivSwitchVerb.setImageResource(R.drawable.switch_on);
		} else {
			ivSwitchVerb.setImageResource(R.drawable.switch_close);
		}
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
