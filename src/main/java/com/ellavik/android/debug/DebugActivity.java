/*
 * Hosts the debug screens: it inflates the settings layout, binds views through ButterKnife, and
 * attaches the two-page adapter to the ViewPager with a tab indicator above it. The action bar's
 * Up button closes the activity.
 */
package com.ellavik.android.debug;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ellavik.android.ui.views.BaseActivity;
import com.myplexetisalat.aptv.R;
import com.viewpagerindicator.TabPageIndicator;

public class DebugActivity extends BaseActivity {

	DebugActivity$SectionsPagerAdapter mSectionsPagerAdapter;

	@InjectView(R.id.indicator) TabPageIndicator mTabPageIndicator;

	@InjectView(R.id.pager)
	ViewPager mViewPager;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		// Injection must follow setContentView so the pager and indicator exist before the calls
		// below use them.
		ButterKnife.inject(this);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		mSectionsPagerAdapter = new DebugActivity$SectionsPagerAdapter(this, getSupportFragmentManager());
		// Set up the ViewPager with the sections adapter.
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// Linked after the adapter is set, since the indicator builds its tabs from the pager's
		// adapter.
		mTabPageIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is consumed with no action.
		if (item.getItemId() == R.id.action_settings) {
			return true;
		}

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
}
