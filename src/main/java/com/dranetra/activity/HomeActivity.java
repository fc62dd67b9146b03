/*
 * Hosts the app's four bottom tabs, each made of a frame, a clickable row, an icon and a label,
 * and uses setTabSelection to choose which frame and fragment are visible. onCreate builds the
 * views, wires the rows and opens tab 0. It then enables the push agent and, when a stored uid is
 * present, marks the User as logged in and registers uid and token aliases on a background thread.
 * The activity keeps itself in a static field so other code can reach logout, which removes those
 * aliases and finishes. Back presses go to a two-press exit, and activity results are passed on to
 * the share service's SSO handler.
 */
package com.dranetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.dranetra.R;
import com.dranetra.application.YGTApplication;
import com.dranetra.constant.User;
import com.dranetra.fragments.AskedTeacherFragment;
import com.dranetra.fragments.DiscoveryFragment;
import com.dranetra.fragments.HomePageFragment;
import com.dranetra.fragments.MyFragment;
import com.dranetra.service.PushIntentService;
import com.dranetra.utils.SpUtil;

import org.json.JSONException;

/**
 * 首页主界面，维护fragment
 * 
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout fm_homepage, fm_priteacher, fm_message, fm_my;

	private RelativeLayout rl_homepage, rl_priteacher, rl_message, rl_my;

	private ImageView iv_homepage, iv_priteacher, iv_message, iv_my;
	private TextView tv_homepage, tv_priteacher, tv_message, tv_my;
	private TextView tv_homepage_notice, tv_priteacher_notice,
			tv_message_notice, tv_my_notice;
	private Fragment fragment_homepage, fragment_priteacher, fragment_message,
			fragment_my;
	private int currentIndex;
	PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: setListener and setTabSelection use the views that initViews looks up, so
		// initViews must run first.
		initViews();
		setListener();
		setTabSelection(0);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.setDebugMode(true);
		String uid = SpUtil.getStringValueFromSP("uid");
		// A uid of one character or less is treated as absent; for example, "7" does not log the
		// user in, while "42" does.
		if (uid != null && uid.length() > 1) {
			User.getInstance().setUid(uid);
			User.getInstance().setLogin(true);
			try {
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						// Each catch only prints the trace, so a failed alias call leaves the
						// login state that was already set unchanged.
						try {
							mPushAgent.addAlias(User.getInstance().getUid(),
									"uid");
							mPushAgent.addAlias(YGTApplication.getInstance()
									.getToken(), "token");
						} catch (k.e e1) {
							e1.printStackTrace();
						} catch (JSONException e1) {
							e1.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				});
				t.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mPushAgent.setPushIntentServiceClass(PushIntentService.class);

		UmengUpdateAgent.update(this);
		// Set at the end of onCreate, so getInstance returns null until a HomeActivity has been
		// created, and after that returns the most recently created one.
		instance = this;
	}
	
	static HomeActivity instance;
	
	public static final HomeActivity getInstance() {
		return instance;
	}

	/**
	 * 设置触摸监听器
	 */
	private void setListener() {
		rl_homepage.setOnClickListener(this);
		rl_priteacher.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_my.setOnClickListener(this);
	}

	/**
	 * 触摸事件控制函数
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_homepage:
			// Selecting the current tab again is skipped. This matters for tabs 2 and 3, because
			// setTabSelection would remove their fragments and build new ones.
			if (currentIndex != 0)
				setTabSelection(0);
			break;
		case R.id.rl_priteacher:
			if (currentIndex != 1)
				setTabSelection(1);
			break;
		case R.id.rl_message:
			if (currentIndex != 2)
				setTabSelection(2);
			break;
		case R.id.rl_my:
			if (currentIndex != 3)
				setTabSelection(3);
			break;

		default:
			break;
		}
	}

	void initViews() {
		View root = getLayoutInflater().inflate(R.layout.activity_home, null);
		setContentView(root);
		if (root != null) {
			fm_homepage = (FrameLayout) root.findViewById(R.id.fm_homepage);
			fm_priteacher = (FrameLayout) root.findViewById(R.id.fm_priteacher);
			fm_message = (FrameLayout) root.findViewById(R.id.fm_message);
			fm_my = (FrameLayout) root.findViewById(R.id.fm_my);

			rl_homepage = (RelativeLayout) root.findViewById(R.id.rl_homepage);
			rl_priteacher = (RelativeLayout) root
					.findViewById(R.id.rl_priteacher);
			rl_message = (RelativeLayout) root.findViewById(R.id.rl_message);
			rl_my = (RelativeLayout) root.findViewById(R.id.rl_my);

			iv_homepage = (ImageView) root.findViewById(R.id.iv_homepage);
			tv_homepage = (TextView) root.findViewById(R.id.tv_homepage);
			tv_homepage_notice = (TextView) root
					.findViewById(R.id.tv_homepage_notice);
			iv_priteacher = (ImageView) root.findViewById(R.id.iv_priteacher);
			tv_priteacher = (TextView) root.findViewById(R.id.tv_priteacher);
			tv_priteacher_notice = (TextView) root
					.findViewById(R.id.tv_priteacher_notice);
			iv_message = (ImageView) root.findViewById(R.id.iv_message);
			tv_message = (TextView) root.findViewById(R.id.tv_message);
			tv_message_notice = (TextView) root
					.findViewById(R.id.tv_message_notice);
			iv_my = (ImageView) root.findViewById(R.id.iv_my);
			tv_my = (TextView) root.findViewById(R.id.tv_my);
			tv_my_notice = (TextView) root.findViewById(R.id.tv_my_notice);
		}
	}

	private void setTabSelection(int index) {
		// Every call resets all four tabs to their normal look and hides every frame, then shows
		// and highlights only the chosen tab. An index outside 0 to 3 leaves every frame hidden.
		currentIndex = index;
		clearSelection();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		removeFragments(transaction);
		switch (index) {
		case 0:
			fm_homepage.setVisibility(View.VISIBLE);
			iv_homepage.setImageResource(R.drawable.home_homepage_pre);
			tv_homepage.setTextColor(getResources().getColor(
					R.color.home_bottom_tv_pre));
			// The home and teacher fragments are created once and kept, so they stay added while
			// their frame is only hidden.
			if (fragment_homepage == null) {
				fragment_homepage = new HomePageFragment();
				transaction.add(R.id.fm_homepage, fragment_homepage);
			}
			break;
		case 1:
			fm_priteacher.setVisibility(View.VISIBLE);
			iv_priteacher.setImageResource(R.drawable.home_priteacher_pre);
			tv_priteacher.setTextColor(getResources().getColor(
					R.color.home_bottom_tv_pre));
			if (fragment_priteacher == null) {
				fragment_priteacher = new AskedTeacherFragment();
				transaction.add(R.id.fm_priteacher, fragment_priteacher);
			}
			break;
		case 2:
			fm_message.setVisibility(View.VISIBLE);
			iv_message.setImageResource(R.drawable.home_message_pre);
			tv_message.setTextColor(getResources().getColor(
					R.color.home_bottom_tv_pre));
			if (fragment_message == null) {
				fragment_message = new DiscoveryFragment();
				transaction.add(R.id.fm_message, fragment_message);
			}
			break;
		case 3:
			fm_my.setVisibility(View.VISIBLE);
			iv_my.setImageResource(R.drawable.home_my_pre);
			tv_my.setTextColor(getResources().getColor(R.color.home_bottom_tv_pre));
			if (fragment_my == null) {
				fragment_my = new MyFragment();
				transaction.add(R.id.fm_my, fragment_my);
			}
			break;

		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Only the message and my fragments are removed and their fields set to null, so each visit to
	 * tab 2 or 3 builds a new fragment in the same transaction. For example, tabs 3, 0, 3 create
	 * two separate MyFragment instances, while tabs 0, 1, 0 reuse one HomePageFragment.
	 */
	private void removeFragments(FragmentTransaction transaction) {
		if (fragment_message != null)
			transaction.remove(fragment_message);
		if (fragment_my != null)
			transaction.remove(fragment_my);
		fragment_message = null;
		fragment_my = null;
	}

	private void clearSelection() {
		fm_homepage.setVisibility(View.GONE);
		fm_priteacher.setVisibility(View.GONE);
		fm_message.setVisibility(View.GONE);
		fm_my.setVisibility(View.GONE);

		iv_homepage.setImageResource(R.drawable.home_homepage_nor);
		tv_homepage.setTextColor(getResources().getColor(R.color.home_bottom_tv_nor));
		iv_priteacher.setImageResource(R.drawable.home_priteacher_nor);
		tv_priteacher.setTextColor(getResources().getColor(R.color.home_bottom_tv_nor));
		iv_message.setImageResource(R.drawable.home_message_nor);
		tv_message.setTextColor(getResources().getColor(R.color.home_bottom_tv_nor));
		iv_my.setImageResource(R.drawable.home_my_nor);
		tv_my.setTextColor(getResources().getColor(R.color.home_bottom_tv_nor));
	}

	private static Boolean isExit = false;
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
		}
		return false;
	}

	public void exitApp() {
		// For example, with exitTime 0, a press at time 10000 is more than 2000 ms later, so it
		// shows the toast and stores 10000. A second press at 11500 is only 1500 ms later, so the
		// app exits.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			this.finish();

			// The analytics session is closed before System.exit ends the process.
			MobclickAgent.onKillProcess(this);
			System.exit(0);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void logout() {
		// The alias removal runs on its own thread and reads the uid and token when that thread
		// runs, while finish is called right away without waiting for it.
		deleteUmengUidAlian();
		finish();
	}

	private void deleteUmengUidAlian() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mPushAgent.removeAlias(User.getInstance().getUid(), "uid");
					mPushAgent.removeAlias(YGTApplication.getInstance()
							.getToken(), "token");
				} catch (k.e e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		t.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The handler is looked up by requestCode. A result with no matching SSO handler gets only
		// the super call.
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
