/*
 * Small static helpers: show or hide the soft keyboard, read screen width and height, check that a
 * file exists, and reject ids 0 and -1. The keyboard helpers that take a View use the application
 * context captured when the class loads. The Activity overload uses the activity's own service.
 */
package com.dranetra.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dranetra.application.YGTApplication;

import java.io.File;

public class CommonUtil {
    /**
     * Read once, when the class initialises, so YGTApplication's instance must exist before these
     * helpers are first used.
     */
    static Context context=YGTApplication.getInstance();
	
	
	public static void showSoftWindow(View view){
		InputMethodManager imm =(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE ); 
		imm.showSoftInput(view, 0);
	}
	
	
	
	public static void hideSoftWindow(View view){
		InputMethodManager imm =(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		
	}
	
	public static void  hideSoftWindow(Activity activity){

		InputMethodManager imm =(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to hide from, so the call does nothing.
		if(focus==null)
			return;
		imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	/**
	 * 获得屏幕高度
	 * 
	 * @param activity
	 * @return
	 */
	public static int getWindowHight(Activity activity) {
		WindowManager windowManager = activity.getWindowManager();
		@SuppressWarnings("deprecation")
		int height = windowManager.getDefaultDisplay().getHeight();
		return height;
	}

	/**
	 * 获得屏幕宽度
	 * 
	 * @param activity
	 * @return
	 */
	public static int getWindowWidth(Activity activity) {
		WindowManager windowManager = activity.getWindowManager();
		@SuppressWarnings("deprecation")
		int width = windowManager.getDefaultDisplay().getWidth();
		return width;
	}
	
	
	
	
	
	
	/*文件判断是否存在
	 * */
	public static boolean exitFile(String path){
		// Gives false when StringUtils.notNull rejects the path, before any File is checked.
		if(StringUtils.notNull(path)&&new File(path)!=null&&new File(path).exists())
			return true;
		else 
			return false;
	}
	
	
	
	
	/*判断id是否合法，0和-1视为不合法
	 * */
	public static boolean id_IsLegal(int id){
		// Only 0 and -1 count as illegal: 5 and -2 both give true.
		if(id!=0&&id!=-1)
			return true;
		else 
			return false;
	}
	
	
	public static boolean id_IsLegal(long id){
		if(id!=0&&id!=-1)
			return true;
		else 
			return false;
	}
	
    
	
}
