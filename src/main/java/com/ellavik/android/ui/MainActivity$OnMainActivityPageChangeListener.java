/*
 * Reacts to page changes of the main screen's tab pager. Any scroll-state change posts a
 * ListViewUpScrolledEvent, the event MainActivity answers by showing its action bar. Selecting a
 * page sends a browse event named after the selected top menu and the sub-menu at that position.
 * It then stores the position in the activity and clears the activity's pending language-change
 * flag.
 */
package com.ellavik.android.ui;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.ListViewUpScrolledEvent;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.google.android.gms.analytics.HitBuilders;

class MainActivity$OnMainActivityPageChangeListener implements
		ViewPager.OnPageChangeListener{

	final MainActivity activity;

	MainActivity$OnMainActivityPageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Fires for every state change, including the start of a drag and the return to idle, so
		// one swipe posts several events.
		BusProvider.getInstance().post(new ListViewUpScrolledEvent());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

        // Errors such as a menu or sub-menu index out of range are printed and swallowed, so the
        // position update below still runs.
        try {
            Analytics analytics = Analytics.getInstance();
			String category=Analytics.browse;
			String leftNavCategory=activity.navigationMenus.get(activity.selectedNavIndex).title;
			String action=Analytics.browsed+" "+leftNavCategory;
			String label=activity.navigationMenus.get(activity.selectedNavIndex).subMenuList.get(position).title;
			String genre = activity.navigationMenus.get(activity.selectedNavIndex).subMenuList.get(position).title;
			if(analytics.isTrackerReady()){
				if(!TextUtils.isEmpty(leftNavCategory)&&!TextUtils.isEmpty(genre)){
					analytics.tracker.send(Analytics.applyCustomDimensions(new HitBuilders.EventBuilder()
							.setCategory(category)
							.setAction(action)
							.setLabel(label)
							.setValue(Analytics.trackingLevel))
							.build());
				}
			}

			Analytics.getInstance();
			Analytics.setTrackingLevel(1);
            AppsFlyerTracker.trackGenreBrowsed(activity.navigationMenus.get(activity.selectedNavIndex).title,genre);
			AppsFlyerTracker.setCardMaxPosition(1);

        } catch (Exception e) {
            e.printStackTrace();
        }

		activity.currentSubPosition = position;
		// Set by MainActivity.onLanguageSelected; tabs and pages are redrawn once, on the first
		// page selection after it.
		if(activity.languageChanged){
			if(activity.mTabPageIndicator != null){
				activity.mTabPageIndicator.notifyDataSetChanged();
			}
			if(activity.pagerAdapter != null)
				activity.pagerAdapter.notifyDataSetChanged();
			activity.languageChanged = false;
		}
	}


}
