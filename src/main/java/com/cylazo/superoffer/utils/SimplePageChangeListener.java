package com.cylazo.superoffer.utils;

import android.support.v4.view.ViewPager;

/**
 * A page change listener with empty bodies, so callers override only the callback they need.
 */
public class SimplePageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * These do nothing, so an override needs no super call and any callback left alone is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
