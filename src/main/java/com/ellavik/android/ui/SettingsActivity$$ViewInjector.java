/*
 * Binds the settings screen's pager and tab indicator views onto a SettingsActivity through
 * ButterKnife's Finder, and nulls them in reset. inject must run after the layout is set, because
 * findRequiredView needs those views to be present.
 */
package com.ellavik.android.ui;

import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.myplexetisalat.aptv.R;
import com.viewpagerindicator.TabPageIndicator;

public class SettingsActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final SettingsActivity target, Object source)
  {
    target.mViewPager = ((ViewPager)finder.findRequiredView(source, R.id.pager, "field 'mViewPager'"));
    target.mTabPageIndicator = ((TabPageIndicator)finder.findRequiredView(source, R.id.indicator, "field 'mTabPageIndicator'"));
  }

  public static void reset(SettingsActivity target)
  {
    target.mViewPager = null;
    target.mTabPageIndicator = null;
  }
}
