/*
 * Login screen that reads a phone number and password, checks them, and starts a LoginTask behind
 * a progress dialog, or opens the password-reset screen. onCreate builds the views through
 * initViews and then registers FinishMyselfReceiver, so the page closes itself when an
 * action_login_finish broadcast arrives. onDestroy unregisters that receiver. The title bar's back
 * button, the confirm view and the forget-password view all route to onClick. Resume and pause are
 * reported to the MobclickAgent analytics session.
 */
package com.dranetra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dranetra.R;
import com.dranetra.tasks.LoginTask;
import com.dranetra.utils.DialogUtils;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.RegisterUtil;
import com.dranetra.utils.StringUtils;

/**
 * 登陆页面
 *
 */
public class LoginActivity extends ActivityFrame {

    private static final String TAG = "LoginActivity";

    /**
     * Action string matched by the receiver's filter; any component that broadcasts an Intent with
     * this action closes an open login page.
     */
    public static String action_login_finish = "action_login_finish";

    // ui
    private EditText etPhone;
    private EditText etPwd;
    private TextView tvForgetPwd;
    private TextView tvConfirm;

    /**
     * Kept so onDestroy can unregister the same instance that was registered; it is null before
     * registration and after onDestroy clears it.
     */
    private FinishMyselfReceiver receiver;

    /**
     * 收到登陆完成广播时关闭本页面
     */
    public class FinishMyselfReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtil.i(TAG, "finish自己");

            // finish() is wrapped so a failure while closing does not escape onReceive; the
            // exception is only printed.
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * --------------系统方法-----------------
     **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        registerLoginFinishReceiver();
    }

    /**
     * Creates the receiver and registers it for action_login_finish with priority 2000, which puts
     * it ahead of lower-priority receivers when the broadcast is sent as an ordered broadcast.
     */
    private void registerLoginFinishReceiver() {

        receiver = new FinishMyselfReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(action_login_finish);
        filter.setPriority(2000);

        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The null check and the catch keep teardown from crashing when nothing was registered or
        // when unregistering throws; clearing the field prevents a second unregister.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void initViews() {

        // view
        final View rootView = getLayoutInflater().inflate(R.layout.activity_login, null);
        // All view setup depends on inflation succeeding; if rootView were null, the fields would
        // stay null and no listeners would be set.
        if (rootView != null) {
            setRootView(rootView);

            // 找到view
            findViews(rootView);

            // 配置标题栏
            configTitle();

            // 设置监听器
            setListener();

            // 初始化数据
            initDatas();
        }
    }

    private void setListener() {

        // btLeft belongs to ActivityFrame's title bar; onClick treats it as a back action that
        // finishes this page.
        btLeft.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
    }

    @Override
    void initDatas() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * --------------配置title----------------
     */
    @Override
    public void configTitle() {
        tvTitle.setText(getString(R.string.login_title));
        // Only the title text is used; the right button and the divider are hidden with INVISIBLE,
        // so they still keep their space in the layout.
        btRight.setVisibility(View.INVISIBLE);
        titleDevier.setVisibility(View.INVISIBLE);
    }

    /**
     * ----------------找到页面上的view------------------
     */
    private void findViews(View rootView) {

        etPhone = (EditText) rootView.findViewById(R.id.et_phone);
        etPwd = (EditText) rootView.findViewById(R.id.et_pwd);
        tvForgetPwd = (TextView) rootView.findViewById(R.id.tv_forget_pwd);
        tvConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
    }

    /**
     * -----------点击事件----------------
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.tv_confirm:
                // Both inputs are trimmed, so a password made only of spaces reaches checkPwd as
                // an empty string.
                String phone = etPhone.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                // Login starts only when StringUtils.notNull accepts the phone and
                // RegisterUtil.checkPwd accepts the password; otherwise the click does nothing and
                // shows no message.
                if (StringUtils.notNull(phone)
                        && RegisterUtil.checkPwd(pwd)) {
                    LoginTask loginTask = new LoginTask(this);
                    loginTask.setPhone(phone);
                    loginTask.setPwd(pwd);

                    // The dialog is shown before request() so it is already up while the task
                    // runs; its fixed text means "logging in".
                    DialogUtils.getInstance().showProgressDialog(this);
                    DialogUtils.getInstance().setMessage("登陆中...");

                    loginTask.request();
                }
                break;
            case R.id.tv_forget_pwd:
                // The reset screen opens without finishing this page, so pressing back there
                // returns here.
                Intent intent = new Intent(this, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * -----------------友盟统计----------------------------
     */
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
