/*
 * Settings screen with rows for message settings, a new-version check and an about page. On
 * creation it registers an update listener, turns off the update agent's automatic popup and
 * forces an update check. When the check reports an update, the listener stores the response and
 * posts HAS_UPDATE, so handleMessage shows the new-version tip. Tapping the version row shows the
 * update dialog from the stored response, or a no-update toast if none has arrived.
 */
package com.dranetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.dranetra.R;

public class SetActivity extends ActivityFrame {
	private RelativeLayout rl_message_set;//消息设置
	private RelativeLayout rl_new_version;//新版本更新提示
	private RelativeLayout rl_message_about;//关于
	
	private TextView tv_version_tip;
	
	/**
	 * Message code posted to the activity handler when the update check reports an update.
	 */
	public static final int HAS_UPDATE = 0xff;
	
	/**
	 * Set only by the update callback and cleared in onDestroy; null means no update has been
	 * reported yet.
	 */
	UpdateResponse _updateInfo;//更新信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		
		//实现一个对应的UmengUpdateListener，监听更新回调：
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case UpdateStatus.Yes://有更新
					// The tip view is changed through the handler via HAS_UPDATE rather than
					// directly inside the update callback.
					getmHandler().sendMessage(getmHandler().obtainMessage(HAS_UPDATE));
					_updateInfo = updateInfo;
					break;
				default:
					break;
				}
			}
		});

		//设置为非自动提示
		UmengUpdateAgent.setUpdateAutoPopup(false);
		
		//强制检查更新
		UmengUpdateAgent.forceUpdate(this);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		_updateInfo = null;
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	void initViews() {
		View rootView = getLayoutInflater().inflate(R.layout.activity_set, null);
		
		if(rootView != null){
			setRootView(rootView);
			// View lookups must come before setListener, which dereferences the row fields.
			findViewById(rootView);
			configTitle();
			setListener();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_message_set://消息设置
			Intent intent = new Intent();
			intent.setClass(SetActivity.this, ActivityMsgSetting.class);
			startActivity(intent);
			break;
		case R.id.rl_new_version:
			// Null here covers both "no update" and a check that has not returned yet.
			if(_updateInfo != null){
				UmengUpdateAgent.showUpdateDialog(SetActivity.this,_updateInfo);
			}else{
				Toast.makeText(SetActivity.this,"没有更新", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_message_about://关于
			Intent intent1 = new Intent();
			intent1.setClass(SetActivity.this, AboutActivity.class);
			startActivity(intent1);
			break;
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void setListener(){
		rl_message_set.setOnClickListener(this);
		rl_new_version.setOnClickListener(this);
		rl_message_about.setOnClickListener(this);
	}

	@Override
	void initDatas() {
		
	}
	
	public void findViewById(View rootView){
		tv_version_tip = (TextView) rootView.findViewById(R.id.tv_has_new_version_tip);
		rl_message_set = (RelativeLayout) rootView.findViewById(R.id.rl_message_set);
		rl_new_version = (RelativeLayout) rootView.findViewById(R.id.rl_new_version);
		rl_message_about = (RelativeLayout) rootView.findViewById(R.id.rl_message_about);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HAS_UPDATE:
			// HAS_UPDATE is the only message handled; it makes the version tip visible.
			tv_version_tip.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void configTitle() {
		tvTitle.setText(getString(R.string.set));
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}
}
