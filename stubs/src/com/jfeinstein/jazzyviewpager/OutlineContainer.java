/* Stand-in for JazzyViewPager (not served by any package registry): own code with only the members this app calls. */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * It draws no outline, unlike JazzyViewPager's.
 */
public class OutlineContainer extends FrameLayout {
    public OutlineContainer(Context context) {
        super(context);
    }
}
