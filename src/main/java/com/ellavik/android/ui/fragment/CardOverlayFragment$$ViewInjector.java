/*
 * Binds CardOverlayFragment's mViewPager to the R.id.pager view found in source; findRequiredView
 * fails, quoting the field name, when that view is missing.
 */
package com.ellavik.android.ui.fragment;

import butterknife.ButterKnife.Finder;

import com.ellavik.android.ui.views.CardVideoViewPager;
import com.myplexetisalat.aptv.R;

public class CardOverlayFragment$$ViewInjector {
  public static void inject(Finder finder, final CardOverlayFragment target, Object source) {
    target.mViewPager = (CardVideoViewPager) finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
  }
}
