/*
 * Supplies DebugActivity's two debug pages to its ViewPager: position 0 is the EPG fragment and
 * position 1 the analytics fragment, each with a matching tab title. getCount fixes the count at
 * two, so getItem and getPageTitle are only asked for those positions.
 */
package com.ellavik.android.debug;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class DebugActivity$SectionsPagerAdapter extends FragmentStatePagerAdapter {

    final DebugActivity activity;

    public DebugActivity$SectionsPagerAdapter(DebugActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return DebugEPGFragment.newInstance();
            case 1:
                return DebugAnalyticsFragment.newInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem and getPageTitle, since any other position yields null
        // there.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:return "EPG";
            case 1: return "Analytics";
        }
        return null;
    }
}
