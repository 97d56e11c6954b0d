/*
 * A ViewPager whose swiping can be switched off: while paging is disabled it neither intercepts
 * nor handles touches, so child views still get them.
 */
package com.ellavik.android.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CardVideoViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CardVideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is off, the superclass never sees the event and false tells the parent the
        // touch was not consumed.
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
