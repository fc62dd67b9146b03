/*
 * Callback reporting a click on a pager page by its int index.
 */
package com.dranetra.listener;

public interface ViewPagerTouchListener {
    public void onViewPagerClick(int index);
}
