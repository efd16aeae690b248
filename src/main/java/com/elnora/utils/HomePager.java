package com.elnora.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's pager of tabs (R.id.pager in tab_activity_main).
 */
public class HomePager extends ViewPager {

    public HomePager(Context context) {
        super(context);
    }

    public HomePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
