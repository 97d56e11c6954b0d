/*
 * Binds MainActivity's pager and tab indicator views by id through ButterKnife's Finder, which
 * fails when either view is missing; reset nulls both fields so the activity stops holding those
 * views.
 */
package com.ellavik.android.ui;

import android.support.v4.view.ViewPager;

import butterknife.ButterKnife.Finder;

import com.myplexetisalat.aptv.R;
import com.viewpagerindicator.TabPageIndicator;

public class MainActivity$$ViewInjector {
  public static void inject(Finder finder, final com.ellavik.android.ui.MainActivity target, Object source) {
    target.mViewPager = (ViewPager) finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mTabPageIndicator = (TabPageIndicator) finder.findRequiredView(source, R.id.indicator, "field 'mTabPageIndicator'");
  }

  public static void reset(com.ellavik.android.ui.MainActivity target) {
    target.mViewPager = null;
    target.mTabPageIndicator = null;
  }
}
