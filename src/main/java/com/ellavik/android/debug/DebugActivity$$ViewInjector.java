/*
 * Binds DebugActivity's pager and tab indicator by view id, and findRequiredView fails if either
 * is absent; reset nulls both fields so no view references remain.
 */
package com.ellavik.android.debug;

import butterknife.ButterKnife.Finder;

import com.myplexetisalat.aptv.R;

public class DebugActivity$$ViewInjector {
  public static void inject(Finder finder, final com.ellavik.android.debug.DebugActivity target, Object source) {
    target.mViewPager = (android.support.v4.view.ViewPager) finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mTabPageIndicator = (com.viewpagerindicator.TabPageIndicator) finder.findRequiredView(source, R.id.indicator, "field 'mTabPageIndicator'");
  }

  public static void reset(com.ellavik.android.debug.DebugActivity target) {
    target.mViewPager = null;
    target.mTabPageIndicator = null;
  }
}
