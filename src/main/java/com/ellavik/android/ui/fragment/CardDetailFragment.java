/*
 * Shows one card's details. The card arrives serialized in the arguments, and onCreate restores it
 * and builds a CardViewFactory. onCreateView then binds the two containers and calls refreshViews,
 * which fills them with the card view and either a web page or a related pager. While attached,
 * the fragment turns the activity's action bar into a back-button bar, and onDetach puts list
 * navigation back. onResume reposts the current card on the bus and rebuilds the views if the
 * subscription status changed. Bus events fade in the play button or flip the pager's page.
 */
package com.ellavik.android.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.CurrentDetailsPageEvent;
import com.ellavik.android.events.DetailsRupeeClick;
import com.ellavik.android.events.SubscriptionDetailsFetchEvent;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.AppApplication.ISCARDFROM;
import com.ellavik.android.ui.views.CardViewFactory;
import com.ellavik.android.ui.views.CardViewFactory$ViewType;
import com.ellavik.android.ui.views.CardViewFactory.WebClientListner;
import com.ellavik.android.util.AlertDialogUtil;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.SharedPrefUtils;
import com.ellavik.android.util.UiUtils;
import com.myplexetisalat.aptv.R;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Hashtable;

public class CardDetailFragment extends BaseFragment {
    /**
     * newInstance stores the card under this key, and onCreate reads it back.
     */
    private static final String CARD_DATA_KEY = "card_data_key";

    /**
     * Set only in onCreate, so the fragment must be made through newInstance before onCreateView,
     * onBackPressed or the bus handlers use it.
     */
    BaseCardData cardData;

    @InjectView(R.id.detailsCard)
    RelativeLayout mDetailCard;
    @InjectView(R.id.layout_lists)
    public RelativeLayout mListsLayout;
    /**
     * Assigned only on refreshViews' related-pager path; onRupeeClick does nothing while it is
     * null.
     */
    public ViewPager pager;

    public int currentPage;

    /**
     * whether to use alternate layout or not
     */
    public boolean useAlternateLayout = false;

    private CardViewFactory cardViewFactory;
    /**
     * The status the views were last built with; onResume compares it with the card's current
     * status.
     */
    private Boolean lastSubscriptionStatus;

    /**
     * @param cardData BaseCardData
     * @return A new instance of fragment CardDetailFragment.
     */
    public static CardDetailFragment newInstance(BaseCardData cardData) {

        CardDetailFragment fragment = new CardDetailFragment();

        Bundle args = new Bundle();
        // Keeping the card in the arguments lets it survive when the system recreates the fragment
        // through the public constructor.
        args.putSerializable(CARD_DATA_KEY, cardData);
        fragment.setArguments(args);
        return fragment;
    }

    public CardDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            cardData = (BaseCardData) getArguments().getSerializable(CARD_DATA_KEY);
            // getActivity() is available here because onCreate runs after onAttach.
            cardViewFactory = new CardViewFactory(this.getActivity());
        }
    }

    RelativeLayout parentLayout;
    ImageView backButton;
    SearchView searchView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_card_detail, container, false);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout_relative_details);

        // Fills mDetailCard and mListsLayout through the generated injector; the two lookups below
        // fetch the same ids again.
        ButterKnife.inject(this, view);

        mDetailCard = (RelativeLayout) view.findViewById(R.id.detailsCard);
        mListsLayout = (RelativeLayout) view.findViewById(R.id.layout_lists);


        // backButton was found in onAttach, which runs before onCreateView. It stays null when the
        // activity has no action bar or no custom view yet, and then no click handler is set.
        if (backButton != null)
            backButton.setOnClickListener(new CardDetailFragment$1(this));

        // Taken before the first build so onResume can detect a change made while the fragment was
        // paused.
        lastSubscriptionStatus = cardData.getSubscriptionStatus();

        this.refreshViews();

        Analytics analytics = Analytics.getInstance();
        // Screen tracking is skipped until the tracker is ready, but AppsFlyer is told every time,
        // with an empty map.
        if(analytics.isTrackerReady()) {
            analytics.trackScreen(Analytics.channelDetailsScreen);
        }

        AppsFlyerTracker.trackChannelDetailsScreen(new HashMap<String, Object>());

        return view;
    }

    /**
     * Clears both containers first, so the rebuilds from onResume replace views instead of
     * stacking them. The detail container gets the thumbnail card view. The lists container gets a
     * web page when the session's WAPServices table has the card's service ID, and the related
     * pager otherwise.
     */
    public final void refreshViews() {
        mDetailCard.removeAllViews();
        mListsLayout.removeAllViews();
        final View cardView = cardViewFactory.createView(cardData,
                CardViewFactory$ViewType.VIEW_PLAYER_THUMBNAIL);
        mDetailCard.addView(cardView);



        // The unchecked cast assumes WAPServices holds a Hashtable; if the entry is missing the
        // result is null and the pager path is taken.
        Hashtable<String, Object> sport = (Hashtable<String, Object>) sessionData.getInstance().dataMap.get("WAPServices");
        if (sport != null && sport.containsKey(cardData.serviceID) )
        {
            // Services listed here are shown as a web page instead of the related pager
            String url = sport.get(cardData.serviceID).toString();
            View sportsView = cardViewFactory.inflater.inflate(R.layout.web_view_sports, null);
            WebView webView = (WebView) sportsView.findViewById(R.id.webView1);
            // The factory's loadingView now points at this page's text view, and the
            // WebClientListner below is built on that same factory.
            cardViewFactory.loadingView = (TextView) sportsView.findViewById(R.id.loadingText);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new CardViewFactory.WebClientListner(cardViewFactory));
            webView.loadUrl(url);
            mListsLayout.addView(sportsView);
        }
        else {
            // useAlternateLayout picks the second argument: true gives
            // createRelatedPager(cardData, 1), false gives 0.
            mListsLayout.addView(cardViewFactory.createRelatedPager(cardData, useAlternateLayout ? 1 : 0));
        // Found by id inside the pager layout just added; onRupeeClick flips its page.
        pager = (ViewPager) mListsLayout.findViewById(R.id.pager);

        }

    }


    /**
     * Never assigned in this class; onDetach only sets it to null.
     */
    private CardDetailFragment$OnFragmentInteractionListener listener;

    /**
     * super.onAttach, and with it the bus registration, runs only for a non-null activity. An
     * action bar with its custom view switches to standard navigation with no logo, home or title,
     * shows the back button and hides search. onDetach restores it.
     */
    @Override public void onAttach(Activity activity) {
        if (activity != null) {
            super.onAttach(activity);

            ActionBar actionBar = activity.getActionBar();
            // A restored fragment is attached before the activity has set its custom view.
            if (actionBar != null && actionBar.getCustomView() != null) {

                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_shader_inverted));

                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);

                searchView =
                        (SearchView) actionBar.getCustomView().findViewById(
                                R.id.customsearchview);
                // Both views are kept so onCreateView can attach the back click and onDetach can
                // restore their visibility.
                backButton = (ImageView) actionBar.getCustomView().
                        findViewById(R.id.back_button_view);
                backButton.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);

                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
    }

    /**
     * Both branches restore list navigation, the action_bar_color background and
     * custom-view-plus-home display. The card-stack branch also resets cardSource and leaves
     * searchView hidden. An exception at any step, for example a backButton that onAttach never
     * found, is printed and skips the rest of the branch, and listener is still cleared.
     */
    @Override public void onDetach() {
        super.onDetach();
        try {
            // cardSource is static app state; resetting it means only the first detach after a
            // card-stack open takes this branch.
            if (AppApplication.cardSource == AppApplication.ISCARDFROM.CARDSTACKFRAGMENT) {
                AppApplication.cardSource = AppApplication.ISCARDFROM.NOT_CARDSTACKFRAGMENT;
                getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                getActivity().getActionBar().setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.action_bar_color));
                // Custom view and home only: title and logo stay off.
                getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
                backButton.setVisibility(View.GONE);
            } else {

                getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                getActivity().getActionBar().setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.action_bar_color));
                getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
                searchView.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        listener = null;
    }

    /**
     * This and the overrides down to onDestroyOptionsMenu only call the superclass.
     */
    @Override public void onCreateContextMenu(ContextMenu menu, View v,
                                              ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
    }

    @Override public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    /**
     * The dialog opens only when the stored entitlement time is zero or more. It is shown but not
     * awaited, and the method still returns BaseFragment's false, so the press is never reported
     * as consumed.
     */
    @Override public final boolean onBackPressed() {
        // Show alert only if the user is not subscribed.
        if (!cardData.getSubscriptionStatus()
                && SharedPrefUtils.getLong(getActivity(), getResources()
                .getString(R.string.key_time_entitlement)) >= 0) {
            // The answer is handled by CardDetailFragment$2.
            AlertDialogUtil.showNoticeDialog(getActivity(), null,
                    "Do You want to Sample this content", "no", "yes",
                    new CardDetailFragment$2(this));
        }
        return super.onBackPressed();
    }

    @Override public void onResume() {
        super.onResume();

        // Posted on every resume, so bus listeners hear which card is on screen each time the
        // fragment returns.
        BusProvider.getInstance().post(new CurrentDetailsPageEvent(cardData));

        // Example: the views were built with status false and the card reports true on resume, so
        // refreshViews runs and true is stored.
        if (lastSubscriptionStatus != cardData.getSubscriptionStatus()) {
            this.refreshViews();
            lastSubscriptionStatus = cardData.getSubscriptionStatus();
        }
    }

    @Subscribe
    public void onSubscriptionDetailsFetchEvent(SubscriptionDetailsFetchEvent event) {
        // Events for other services are ignored; service IDs are compared without regard to case.
        if (event != null && event.serviceId.equalsIgnoreCase(cardData.serviceID)) {
            // A null subscription set reveals the play button by fading it in from alpha 0.
            if (event.subscriptionSetList == null) {
                View playButtonView = mDetailCard.findViewById(R.id.play_button);
                playButtonView.setAlpha(0.0f);
                playButtonView.setVisibility(View.VISIBLE);
                UiUtils.fadeIn(playButtonView);
            }
        }
    }

    @Subscribe
    public void onRupeeClick(DetailsRupeeClick event){
        // Page 0 goes to 1 and any other page goes to 0, so page 2 also returns to 0.
        if(pager!=null){
           currentPage =pager.getCurrentItem();
            if(currentPage==0)
            pager.setCurrentItem(1);
            else
                pager.setCurrentItem(0);
        }
    }



}
