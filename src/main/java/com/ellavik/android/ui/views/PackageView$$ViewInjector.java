/*
 * Wires PackageView's one injected field: inject finds the required video parent view by id in the
 * source and casts it to RelativeLayout, and reset sets it back to null.
 */
package com.ellavik.android.ui.views;

import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;

import com.myplexetisalat.aptv.R;

public class PackageView$$ViewInjector {

    public static void inject(Finder finder, PackageView target, Object source) {

        target.mCardVideoPlayerViewParent =
            (RelativeLayout) finder.findRequiredView(source, R.id.video_view_parent, "field 'mCardVideoPlayerViewParent'");
    }

    public static void reset(PackageView target) {

        target.mCardVideoPlayerViewParent = null;
    }
}
