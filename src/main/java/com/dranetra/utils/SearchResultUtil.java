/*
 * Helpers for the search result screen. A singleton tracks the one registration reward dialog and
 * replaces any open one before showing the next. The photo path and the no-answer text are static
 * lookups.
 */
package com.dranetra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * 搜索结果页的辅助：注册送学豆的对话框、题目图片路径、没搜到答案的提示
 */
public class SearchResultUtil {
	private static SearchResultUtil searchResultUtil;
	/**
	 * Only one reward dialog is tracked at a time; showLoginDialog dismisses the previous one
	 * before creating another.
	 */
	private AlertDialog xuedouDialog;

	public static synchronized SearchResultUtil getInstance() {
		if (searchResultUtil == null) {
			searchResultUtil = new SearchResultUtil();
		}
		return searchResultUtil;
	}

	/**
	 * 从搜索页注册成功后显示送学豆的对话框
	 */
	public static void showLoginDialog(Activity activity) {
		SearchResultUtil util = getInstance();
		util.dismissXuedouDialog();
		util.xuedouDialog = new AlertDialog.Builder(activity)
				.setTitle("注册成功")
				.setMessage("恭喜你获得学豆奖励，快去问老师吧！")
				.setPositiveButton("知道了", null)
				.create();
		util.xuedouDialog.show();
	}

	public void dismissXuedouDialog() {
		try {
			if (xuedouDialog != null && xuedouDialog.isShowing()) {
				xuedouDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared unconditionally, so a dismiss that throws leaves no stale reference behind.
		xuedouDialog = null;
	}

	/**
	 * 拍照裁剪后的题目图片路径（启动搜索页时放在"photo"里）
	 */
	public static String getPhotoPath(Activity activity) {
		// Returns null when the launching intent carries no "photo" extra.
		return activity.getIntent().getStringExtra("photo");
	}

	/**
	 * 没搜到答案时显示的提示
	 */
	public static String getSearchDesc(Context context) {
		return "没有找到答案，问问老师吧";
	}
}
