/*
 * Shows messages as Android toasts through the YGTApplication context, so no Activity is needed.
 * show suppresses a repeat of the same text within one second using the static last-message
 * fields. The other methods show unconditionally: one posts to the main looper so any thread may
 * call it, and one shows a centered custom layout.
 */
package com.dranetra.utils;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dranetra.R;
import com.dranetra.application.YGTApplication;

public class ToastUtil {
	public static long lastToastTime;
	public static String lastMsg;
	public static long currentTime;
	
	public final static void show(String msg, int time) {
		currentTime = System.currentTimeMillis();
		// lastToastTime starts at 0, so the first call passes the time test and lastMsg, still
		// null, is never read. After that, the same text sent at 5000 ms and again at 5600 ms
		// shows once, while different text shows at once.
		if (currentTime - lastToastTime >= 1000 || !lastMsg.equals(msg)) {
			Toast.makeText(YGTApplication.getInstance(), msg, time).show();
			lastToastTime = currentTime;
			lastMsg = msg;
		}
	}

	/**
	 * 在主线程显示toast
	 * @param toast
	 */
	public static void showToastOnMainThread(String toast){
		// Posting through the main looper lets background threads call this method.
		Handler handler = new Handler(YGTApplication.getInstance().getMainLooper());
		handler.post(new Runnable(){
			public void run(){
				Toast.makeText(YGTApplication.getInstance(), toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 显示较长的conten
	 * @param toast
	 */
	public static void showToast_Long(String toast) {
		Toast.makeText(YGTApplication.getInstance(), toast, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 显示较短的content
	 * @param toast
	 */
	public static void showToast_Short(String toast) {
		Toast.makeText(YGTApplication.getInstance(), toast, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 提示网络错误
	 */
	public static void showToast_Netwok_Error() {
		Toast toastStart=new Toast(YGTApplication.getInstance());
		toastStart.setGravity(Gravity.CENTER, 0, 0);
		
		// Inflated with no parent, because the toast itself becomes the view's holder through
		// setView.
		View view = LayoutInflater.from(YGTApplication.getInstance()).inflate(R.layout.toast_no_net, null);
		toastStart.setView(view);
		toastStart.setDuration(500);
		toastStart.show();
	}
}
