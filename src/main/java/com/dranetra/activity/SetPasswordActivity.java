/*
 * Screen where the user types a new password twice and submits it. The confirm button runs
 * checkPwd, which stores the matched value in password, then shows a progress dialog and calls
 * modifyPassword to send it through a ModifyMyMaterialTask. A response with action 2 updates the
 * in-memory user password, records in preferences only that a password is set, and closes the
 * screen. List responses and errors dismiss the dialog.
 */
package com.dranetra.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranetra.R;
import com.dranetra.constant.User;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.model.MyMaterialModel;
import com.dranetra.tasks.ModifyMyMaterialTask;
import com.dranetra.utils.ProgressDialogUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.utils.ToastUtil;

import java.util.List;

public class SetPasswordActivity extends ActivityFrame{
	
	private EditText et_pwd,et_pwd_check ;
	
	private TextView tv_confirm;
	
	/**
	 * Filled only by checkPwd when both entries match; stays null until then.
	 */
	private String password = null ;
	
	private View rootView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
	}
	
	@Override
	void initViews() {
		// findView sets this view as root, wires the confirm button and configures the title only
		// when the view is non-null.
		rootView = getLayoutInflater().inflate(
				R.layout.activity_setpassword, null);
		findView(rootView);
	}

	@Override
	void initDatas() {
		
	}

	@Override
	public void handleMessage(Message msg) {
		
	}

	@Override
	public void configTitle() {
		tvTitle.setText("设置密码");
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}

	public void findView(View rootView) {
		if (rootView != null) {
			setRootView(rootView);
			et_pwd = (EditText) rootView.findViewById(R.id.et_pwd);
			et_pwd_check = (EditText) rootView.findViewById(R.id.et_pwd_check);
			
			tv_confirm = (TextView) rootView.findViewById(R.id.tv_confirm);
			
			tv_confirm.setOnClickListener(this);
			
			configTitle();
		}
	}
	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.tv_confirm:// 检查 两次密码是否 一致 
				if(checkPwd()){
					ProgressDialogUtil.ShowProgressDialog(this, "请稍等...");
					modifyPassword(password);
				}
				break;
			case R.id.bt_left:
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	// 检查 两次密码是否 一致 
	public boolean checkPwd(){
		boolean ret = false ;
		String pwd = et_pwd.getText().toString();
		String pwdc = et_pwd_check.getText().toString();
		// Empty input in either field is reported before comparing, so two blank fields give the
		// empty-password toast rather than a match.
		if(pwd == null || pwd.length() == 0 || pwdc == null || pwdc.length() == 0 ){
			ToastUtil.showToast_Short("密码不能为空");
		}else if(pwd.equals(pwdc)){
			password = pwdc ;
			ret = true ;
		}else{
			ToastUtil.showToast_Short("两次输入密码不相同");
		}
		return ret ;
	}
	
	// 修改密码。
	public void modifyPassword(final String password){
		String url = "http://203.0.113.25/system/edit" ;
		task = new ModifyMyMaterialTask(url);
		MyMaterialModel m = new MyMaterialModel();
		// Only the password field of the model is set before it is attached to the task.
		m.setIs_password(password);
		task.setMmm(m);
		
		task.setOnResponseListener(new OnResponseListener(){
			@Override
			public <T> void onResponseObject(T my, int action) {
				// Only action 2 is treated as success in this callback.
				if (action == 2) {
					ToastUtil.show("设置成功",1000);
					User.getInstance().setPassword(password);
					SpUtil.setStringDataIntoSP("password", "1");	// 只记下已设密码，不存明文
					finish();
					ProgressDialogUtil.dissmisProgressDialog();
				}
			}
			@Override
			public <T> void onResponseList(List<T> responseDatas, int action) {
				ProgressDialogUtil.dissmisProgressDialog();
			}
			@Override
			public void onError(Exception e) {
				ProgressDialogUtil.dissmisProgressDialog();
				ToastUtil.show("设置失败，请重试。",1000);
			}
		});
		task.request();
	}
	/**
	 * Replaced with a new task on every call to modifyPassword.
	 */
	private ModifyMyMaterialTask task ;
	
}
