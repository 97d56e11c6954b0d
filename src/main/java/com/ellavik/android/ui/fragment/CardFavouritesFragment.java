package com.ellavik.android.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavik.android.adapter.FavouritesListAdapter;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.AppApplication.ISCARDFROM;
import com.myplexetisalat.aptv.R;

/**
 * Lists the favourite services read from the engine's store. The action bar handling matches
 * CardDetailFragment: the back button is shown on attach, and the list-mode bar is restored on
 * detach.
 */
public class CardFavouritesFragment extends BaseFragment {

    RelativeLayout parentLayout;

    ListView favouritesListView;

    public AptvEngineImpl engine = null;

    /**
     * A Thread can be started only once, so onCreateView starts a new one each time it runs.
     */
    Thread loadThread;

    Context context;

    FavouritesListAdapter adapter;

    ImageView backButton;

    SearchView searchView;

    @Override
    public void onAttach(Activity activity) {
        if (activity != null) {
            super.onAttach(activity);
            context = activity;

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
                backButton = (ImageView) actionBar.getCustomView().
                        findViewById(R.id.back_button_view);
                backButton.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);

                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
    }

    @Override public final boolean onBackPressed() {

        return super.onBackPressed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (AppApplication.cardSource == AppApplication.ISCARDFROM.CARDSTACKFRAGMENT) {
                AppApplication.cardSource = AppApplication.ISCARDFROM.NOT_CARDSTACKFRAGMENT;
                getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                getActivity().getActionBar().setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.action_bar_color));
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

    private CardDetailFragment$OnFragmentInteractionListener listener;

    public CardFavouritesFragment() {

        // Required empty public constructor
    }

    /**
     * context is set here, through newInstance, and again by onAttach, so an instance the system
     * restores with the public constructor gets its activity too.
     */
    private CardFavouritesFragment(Context context) {

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_favourites, container, false);

        parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout_favorites);
        TextView titleTxt = (TextView) parentLayout.findViewById(R.id.favouritestitle);

        favouritesListView = (ListView) parentLayout.findViewById(R.id.favourites_listView);
        titleTxt.setVisibility(View.VISIBLE);

        // engine must be assigned before loadThread starts, because the thread reads
        // fragment.engine.
        engine = new AptvEngineImpl(context);
        loadThread = new CardFavouritesFragment$2(this);
        loadThread.start();

        // backButton comes from onAttach, which found it in the action bar's custom view; without
        // one it stays null and no click handler is set.
        if (backButton != null)
            backButton.setOnClickListener(new CardFavouritesFragment$1(this));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is required for onPrepareOptionsMenu to run, and that is where the favourites item
        // gets hidden.
        this.setHasOptionsMenu(true);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu must contain menu_favourites, because findItem returns null otherwise.
        MenuItem favouritesItem = menu.findItem(R.id.menu_favourites);
        favouritesItem.setVisible(false);
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @param context Context the fragment works with.
     * @return A new instance of fragment CardFavouritesFragment.
     */
    public static CardFavouritesFragment newInstance(Context context) {

        CardFavouritesFragment fragment = new CardFavouritesFragment(context);
        // The bundle stays empty; after recreation onAttach sets context again.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


}
