/*
 * Filled by RecommendationParser. Both lists stay null until the first Tab or Language element is
 * read.
 */
package com.ellavik.android.engine.data.result;

import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.List;

/**
 * Home screen tabs and languages sent in the service guide ("promoData" in the session).
 */
public class AptvRecommendationData extends BaseFragment {

	/**
	 * Non-static inner class. RecommendationParser creates each tab with data.new tabItem().
	 */
	public class tabItem {
		public String name;
		public int type;
	}

	public String version;
	public List<tabItem> homeScreenTabs;
	public List<String> languageList;
}
