/*
 * Builds the tab pages under a details card. The constructor fixes the tab list from the content
 * type, and the titles come from that list. CardViewFactory makes each page's view on first use,
 * and the view is cached in views at the same index.
 */
package com.ellavik.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.views.CardViewFactory;
import com.ellavik.android.ui.views.CardViewFactory$ViewType;
import com.myplexetisalat.aptv.R;

/**
 * The tabs under a details card. A channel has its schedule, its packs and related videos; other
 * cards have related videos and packs. The packs are always page 1.
 */
public class DetailsViewPagerAdapter extends PagerAdapter {

	final Context context;
	final BaseCardData cardData;
	final CardViewFactory$ViewType[] pages;
	/**
	 * Same length and order as pages; a null slot means that page has not been built yet.
	 */
	final View[] views;

	public DetailsViewPagerAdapter(Context context, BaseCardData cardData) {
		this.context = context;
		this.cardData = cardData;
		if (cardData.getContentType() == BaseCardData.ContentType.LIVETV) {
			pages = new CardViewFactory$ViewType[] {CardViewFactory$ViewType.VIEW_EPG_LIST,
					CardViewFactory$ViewType.VIEW_SUBSCRIPTION_PACKAGE, CardViewFactory$ViewType.RELATED_LIST_VIEW};
		} else {
			pages = new CardViewFactory$ViewType[] {CardViewFactory$ViewType.RELATED_LIST_VIEW,
					CardViewFactory$ViewType.VIEW_SUBSCRIPTION_PACKAGE};
		}
		// Sized only after pages is chosen, so both arrays always have one slot per tab.
		views = new View[pages.length];
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Anything that is neither the schedule nor the packs, which here is only the related
		// list, gets the related title.
		switch (pages[position]) {
			case VIEW_EPG_LIST:
				return context.getString(R.string.details_tab_epg);
			case VIEW_SUBSCRIPTION_PACKAGE:
				return context.getString(R.string.details_tab_packages);
			default:
				return context.getString(R.string.details_tab_related);
		}
	}

	/** Each page is built once and kept, so leaving a tab does not fetch its content again. */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (views[position] == null) {
			views[position] = new CardViewFactory(context).createView(cardData, pages[position]);
		}
		container.addView(views[position]);
		return views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in views, so the tab comes back as it was left.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
