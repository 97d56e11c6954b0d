/*
 * Receives the result of a search lookup started by SearchSuggestions.fetchSearchedTerms. On
 * success it builds an adapter from the returned cards and wraps it in a swing-in animation
 * adapter on the fragment's suggestion list. It also installs a click listener that posts a bus
 * event for the tapped card. On failure, whatever the list showed stays in place.
 */
package com.ellavik.android.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ellavik.android.adapter.SearchListAdapter;
import com.ellavik.android.data.CacheManager.OnCacheResultFetchListener;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.DetailsFragmentEvent;
import com.ellavik.android.events.ValidateUserInput;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.AppApplication.OPERATOR_TYPES;
import com.ellavik.android.ui.cards.ExplorerCard$CardType;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.List;

public class SearchSuggestions$2 implements OnCacheResultFetchListener {
    final SearchSuggestions fragment;

    public SearchSuggestions$2(SearchSuggestions fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCacheResultFetchSuccess(final List<BaseCardData> cards) {
        // Each successful lookup builds a fresh adapter and overwrites fragment.adapter.
        fragment.adapter = new SearchListAdapter(fragment.getActivity(), cards);

        SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(fragment.adapter);
        // The animation adapter is told which list it animates before it is installed on that
        // list.
        animAdapter.setAbsListView(fragment.suggestionList);
        fragment.suggestionList.setAdapter(animAdapter);

        // The listener reads the cards list captured from this result, which is the same list the
        // adapter shows, so position maps directly to a card.
        fragment.suggestionList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parentAdapter, View view,
                                            int position, long id) {

                        // unsubscribed content on these operators needs the user to be validated first
                        if((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) && ! cards.get(position).getSubscriptionStatus()){
                            // Posts a ValidateUserInput event carrying the tapped view, false, the
                            // card and the Explorer card type. Other taps send the card in a
                            // DetailsFragmentEvent.
                            BusProvider.getInstance().post(new ValidateUserInput(view,false,cards.get(position),ExplorerCard$CardType.Explorer));
                        }else {
                            BusProvider.getInstance().post(new DetailsFragmentEvent(cards.get(position)));
                        }

                    }
                });
    }

    /**
     * The message is dropped and nothing on screen changes.
     */
    @Override
    public void onCacheResultFetchFailed(String localizedMessage) {

    }
}
