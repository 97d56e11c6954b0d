/*
 * Hosts the settings screen: a ViewPager of operator-dependent sections with a tab indicator above
 * it, plus an action-bar up arrow that closes the screen. onCreate inflates the layout, binds the
 * views through ButterKnife and attaches the pager adapter and the indicator. It then records a
 * screen view with Analytics, only when its tracker is ready, and always with AppsFlyerTracker.
 */
package com.ellavik.android.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ellavik.android.util.Analytics;
import com.ellavik.android.ui.views.BaseActivity;
import com.ellavik.android.util.AppsFlyerTracker;
import com.myplexetisalat.aptv.R;
import com.viewpagerindicator.TabPageIndicator;

public class SettingsActivity extends BaseActivity {
    SettingsActivity$SectionsPagerAdapter sectionsPagerAdapter;

    @InjectView(R.id.pager)
    ViewPager mViewPager;

    @InjectView(R.id.indicator)
    TabPageIndicator mTabPageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // Must follow setContentView, because the injector looks up the pager and indicator in the
        // inflated layout.
        ButterKnife.inject(this);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        sectionsPagerAdapter = new SettingsActivity$SectionsPagerAdapter(this, getSupportFragmentManager());

        mViewPager.setAdapter(sectionsPagerAdapter);
        // The indicator builds its tabs from the pager's adapter, so the adapter has to be set
        // first.
        mTabPageIndicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);

        Analytics analytics = Analytics.getInstance();
        if(analytics.isTrackerReady())
            analytics.trackScreen(Analytics.settingsScreen);

        AppsFlyerTracker.trackSettingsScreen();
    }

    /**
     * The settings action is consumed and does nothing, the home arrow finishes the activity, and
     * any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_settings) {
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                default:
                    status = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return status;
    }

}
