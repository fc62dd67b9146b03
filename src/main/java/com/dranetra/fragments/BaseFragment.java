package com.dranetra.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类：子类自己在创建视图后依次调用initViews()、initDatas()、setListener()，并处理点击
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * 查找控件
	 */
	abstract void initViews();

	/**
	 * 初始化数据
	 */
	abstract void initDatas();

	/**
	 * 设置监听
	 */
	abstract void setListener();
}
