/*
 * Fragment that lists search suggestions. onCreateView inflates the list and logs a search-screen
 * view to Analytics and AppsFlyerTracker. fetchSearchedTerms records the query, reveals the
 * fragment if it is hidden and asks the cache manager for matches, which SearchSuggestions$2
 * places into suggestionList.
 */
package com.ellavik.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ellavik.android.adapter.SearchListAdapter;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;

public class SearchSuggestions extends BaseFragment {
	static String tag="SearchSuggestions";

	ListView suggestionList;
	public String query;
	private View rootView;
	/**
	 * Replaced by SearchSuggestions$2 on each successful lookup. The empty adapter created in
	 * onCreateView is not attached to the list.
	 */
	SearchListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.searchsuggestions, container,
				false);

		RelativeLayout suggestionslayout = (RelativeLayout) rootView
				.findViewById(R.id.searchsuggestionslayout);
	
		// Setting a click listener, even an empty one, makes the layout clickable, so taps on its
		// empty space are consumed here.
		suggestionslayout.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
			}
		});

		suggestionList = (ListView) rootView
				.findViewById(R.id.suggestionlist);

			adapter = new SearchListAdapter(getActivity(), new ArrayList<BaseCardData>());

		Analytics analytics = Analytics.getInstance();
		// The screen view goes to Analytics only when its tracker is ready, while AppsFlyerTracker
		// is told on every view creation.
		if(analytics.isTrackerReady()) {
			analytics.trackScreen(Analytics.searchScreen);
		}

		AppsFlyerTracker.trackSearchScreen();

		return rootView;
	}

	/**
	 * Looks the typed text up in the service guide; SearchSuggestions$2 shows the matches. The list
	 * is shown again when a cleared search had hidden it.
	 */
	public void fetchSearchedTerms(String searchText) {
		query = searchText;
		if (isHidden()) {
			// commit() schedules the show on the main thread instead of running it immediately, so
			// the lookup below starts either way.
			getFragmentManager().beginTransaction().show(this).commit();
		}
		AppApplication.getCacheManager().getSearchViewResults(getActivity(), searchText, new SearchSuggestions$2(this));
	}

}
