/*
 * The genre and service type travel in the fragment's arguments. onCreateView asks the cache
 * manager for the matching cards, and the fetch listener replaces the list the adapter reads and
 * switches the status text between loading, empty and hidden. The scroll listener remembers the
 * first visible row and the furthest row reached, and uses them to post direction events and a
 * tracker update.
 */
package com.ellavik.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellavik.android.data.CacheManager.OnCacheResultFetchListener;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.ListViewDownScrolledEvent;
import com.ellavik.android.events.ListViewUpScrolledEvent;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.cards.ExplorerCard;
import com.ellavik.android.ui.cards.ExplorerCard$CardType;
import com.ellavik.android.util.AppsFlyerTracker;
import com.myplexetisalat.aptv.R;

import it.gmariotti.cardslib.library.view.CardView;

import java.util.ArrayList;
import java.util.List;

/**
 * One genre tab of the home pager: the channel cards of a service type and genre from the service
 * guide, as Explorer cards. Scrolling the list down or up hides or shows the action bar.
 */
public class CardsExplorerFragment extends BaseFragment {
    private static final String GENRE_KEY = "genre";
    private static final String SERVICE_TYPE_KEY = "service_type";

    public String trackingLabel;
    public String sectionTitle;

    ListView cardList;
    TextView statusText;
    List<BaseCardData> cards = new ArrayList<BaseCardData>();
    int lastFirstVisibleItem = 0;
    int maxCardPosition = 0;

    public static CardsExplorerFragment newInstance(String genre, String serviceType, String title) {
        CardsExplorerFragment fragment = new CardsExplorerFragment();
        Bundle args = new Bundle();
        args.putString(GENRE_KEY, genre);
        args.putString(SERVICE_TYPE_KEY, serviceType);
        fragment.setArguments(args);
        // sectionTitle is a plain field, not an argument, so only the instance built here carries
        // it.
        fragment.sectionTitle = title;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cards_explorer, container, false);
        cardList = (ListView) view.findViewById(R.id.cards_explorer_list);
        statusText = (TextView) view.findViewById(R.id.cards_explorer_status);
        statusText.setText(R.string.text_loading);
        // The adapter is a field initializer, so it already exists here; it reads cards on every
        // call, so it shows nothing (count 0) until a fetch replaces the list.
        cardList.setAdapter(cardsAdapter);
        cardList.setOnScrollListener(scrollListener);
        // The arguments come from newInstance; a fragment created without it has null arguments,
        // and this line would throw.
        AppApplication.getCacheManager().fetchServices_By_ServiceType_And_Genre(getArguments().getString(SERVICE_TYPE_KEY),
                getArguments().getString(GENRE_KEY), getActivity(), cardsFetchListener);
        return view;
    }

    OnCacheResultFetchListener cardsFetchListener = new OnCacheResultFetchListener() {

        @Override
        public void onCacheResultFetchSuccess(final List<BaseCardData> data) {
            // A result that arrives after the fragment has left its activity is dropped, since
            // there is no activity to run on and no screen to update.
            if (getActivity() == null) {
                return;
            }
            // The update is handed to the UI thread, where Android requires adapters and views to
            // be changed.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list is replaced rather than filled, so getCount and getItem see the new
                    // data at once; the empty text is set every time but stays hidden unless the
                    // list is empty.
                    cards = data;
                    cardsAdapter.notifyDataSetChanged();
                    statusText.setText(R.string.cards_explorer_empty);
                    statusText.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
                }
            });
        }

        @Override
        public void onCacheResultFetchFailed(String error) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed fetch looks the same as an empty genre, so the user sees the empty
                    // text either way.
                    statusText.setText(R.string.cards_explorer_empty);
                    statusText.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    final BaseAdapter cardsAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so they no longer match the same card after the list is
            // replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a null convertView is inflated once and an old one is reused, and
            // either way it gets a new ExplorerCard for the current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.details_card, parent, false);
            }
            CardView cardView = (CardView) convertView.findViewById(R.id.details_card);
            cardView.setCard(new ExplorerCard(getActivity(), cards.get(position), ExplorerCard$CardType.Explorer));
            return convertView;
        }
    };

    /** Reports the scroll direction on the bus and the deepest card reached to AppsFlyer. */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Moving the first row from 2 to 3 posts a down event and from 3 to 2 an up event;
            // repeated calls on the same row post nothing.
            if (firstVisibleItem > lastFirstVisibleItem) {
                BusProvider.getInstance().post(new ListViewDownScrolledEvent());
            } else if (firstVisibleItem < lastFirstVisibleItem) {
                BusProvider.getInstance().post(new ListViewUpScrolledEvent());
            }
            lastFirstVisibleItem = firstVisibleItem;
            // maxCardPosition only grows: first row 3 with 4 visible gives 7 and is reported once,
            // and scrolling back to row 0 with 4 visible (4) reports nothing. It counts rows seen,
            // which is one past the last visible index.
            if (firstVisibleItem + visibleItemCount > maxCardPosition) {
                maxCardPosition = firstVisibleItem + visibleItemCount;
                AppsFlyerTracker.setCardMaxPosition(maxCardPosition);
            }
        }
    };
}
