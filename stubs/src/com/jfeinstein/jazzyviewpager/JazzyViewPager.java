/* Stand-in for JazzyViewPager (not served by any package registry): own code with only the members this app calls. It is a ViewPager that keeps each page against its position and can turn paging off; it draws no transition. */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager {
    public enum TransitionEffect {
        Standard, Accordion
    }

    private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();
    private TransitionEffect effect = TransitionEffect.Standard;
    private boolean pagingEnabled = true;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    /**
     * Objects are only stored; JazzyViewPager looks them up to animate pages during transitions.
     */
    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
