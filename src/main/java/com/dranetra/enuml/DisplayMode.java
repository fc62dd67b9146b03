package com.dranetra.enuml;

/**
 * Mode passed to loadServerData; every reload in this package uses refresh.
 */
public enum DisplayMode
{

    /**刷新*/
    refresh,
    /**加载数据*/
    loadData

}
