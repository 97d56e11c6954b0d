/*
 * Shows a swipeable pager of video cards as an overlay and drives playback and suggestions on it.
 * onCreateView builds the CardPlayerPagerAdapter and starts an async fetch of preferred services,
 * which servicesFetchListener loads into the adapter only if it is still empty. Otto @Subscribe
 * handlers react to bus events: they put a new card in front and play it, show a suggestion panel
 * over the current card, pause, offer another card after a playback failure, and refresh programme
 * text. Two runnables, posted in onResume and removed in onPause, rotate suggestions and slide
 * pages every 5 seconds while nothing plays, sharing suggestionOffset with nextSuggestion. The
 * adapter's items and playerViews lists are kept index-aligned with the pager pages.
 */
package com.ellavik.android.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ellavik.android.adapter.CardPlayerPagerAdapter;
import com.ellavik.android.animations.ZoomOutPageTransformer;
import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.data.CacheManager.OnCacheResultFetchListener;
import com.ellavik.android.database.PreferredServiceHelper;
import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.AddCardToSuggestionItem;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.EPGUpdateEvent;
import com.ellavik.android.events.PlayBackFailedEvent;
import com.ellavik.android.events.PlayBackPauseEvent;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.BaseCardData.ContentType;
import com.ellavik.android.request.FeedBackRequest;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.views.CardVideoPlayerView;
import com.ellavik.android.ui.views.CardVideoViewPager;
import com.ellavik.android.ui.views.CardViewFactory;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.ReminderUtil;
import com.ellavik.android.util.UiUtils;
import com.ellavik.android.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.myplexetisalat.aptv.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use the {@link CardOverlayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CardOverlayFragment  extends BaseFragment {

    /**
     * Selects the player implementation handed to the adapter.
     */
    public static enum VIDEO_PLAYER_TYPE{
        VIDEOVIEW,
        EXOVIDEOVIEW
    }

    /**
     * Static, so it is shared by every instance; onCreateView overwrites it from
     * Util.getVideoPlayerType() before building the adapter.
     */
    public static VIDEO_PLAYER_TYPE playerType = VIDEO_PLAYER_TYPE.VIDEOVIEW;

    /**
     * Bound by ButterKnife.inject in onCreateView, so it is null until that call.
     */
    @InjectView(R.id.pager)
    CardVideoViewPager mViewPager;

    CardPlayerPagerAdapter adapter;

    private OnFragmentInteractionListener listener;

    /**
     * Attaches an empty argument Bundle, so nothing is passed in through arguments.
     */
    public static CardOverlayFragment newInstance() {
        CardOverlayFragment fragment = new CardOverlayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CardOverlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Raises the host container above its siblings so the overlay draws on top.
        container.bringToFront();
        View v = inflater.inflate(R.layout.fragment_card_overlay, container, false);
        View cardDescLayout = v.findViewById(R.id.card_desc_lllayout);
        // The description layout is looked up on the inflated view directly, before injection, and
        // hidden only for the MOBILINK operator.
        if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
            cardDescLayout.setVisibility(View.GONE);
        }
        ButterKnife.inject(this, v);

        // Read before the adapter is created because the adapter constructor takes the player
        // type.
        playerType = (VIDEO_PLAYER_TYPE) Util.getVideoPlayerType();
        adapter = new CardPlayerPagerAdapter(mViewPager, getActivity(), playerType);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        mViewPager.setOnPageChangeListener(pageChangeListener);
        // The result arrives later in servicesFetchListener; if a card was already added through
        // onAddCardToPlayList by then, the fetched list is ignored.
        PreferredServiceHelper.getPreferredServicesAync(getActivity(), servicesFetchListener);
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape swipes no longer change the page; in portrait paging is enabled again.
        mViewPager.setPagingEnabled(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Puts the event's card at page 0 and starts it. The card on the current page is paused first,
     * so only the new card plays.
     */
    @Subscribe
    public void onAddCardToPlayList(AddCardToPlayList addCardToPlayList){
        if(addCardToPlayList != null && addCardToPlayList.cardData != null){
            CardVideoPlayerView playerView = adapter.getPlayerView(mViewPager.getCurrentItem());
            if(playerView != null && playerView.isPlaying()){
                playerView.pause();
            }
            BaseCardData newCard = addCardToPlayList.cardData;
            if (newCard != null) {
                adapter.items.add(0, newCard);
                // A null placeholder keeps playerViews the same length as items, so index i in
                // both still refers to the same page.
                adapter.playerViews.add(0, null);
            }
            if(playerView != null) {
                playerView.notificationId = addCardToPlayList.notificationId;
            }
            adapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(0, true);

            // Fetched after scrolling to page 0, so this is the view for the newly inserted card.
            final CardVideoPlayerView video_player = adapter.getPlayerView(mViewPager.getCurrentItem());

            // With startDelay only the delayed play happens; the preference save, feedback and
            // reminder below are skipped.
            if(addCardToPlayList.startDelay){
                video_player.playWithDelay();
            }else {
                final BaseCardData cardData = addCardToPlayList.cardData;
                final String notificationId = addCardToPlayList.notificationId;

                // A known serviceID or VOD content plays directly; otherwise a globalID is
                // resolved to a serviceID through the cache, and with neither nothing plays.
                if (addCardToPlayList.cardData.serviceID != null || addCardToPlayList.cardData.getContentType() == ContentType.VOD) {
                    video_player.play(addCardToPlayList.cardData.serviceID, addCardToPlayList.notificationId);
                } else if (addCardToPlayList.cardData.globalID != null) {
                    // The globalID is wrapped in single quotes for the lookup. The first returned
                    // service whose globalID matches case-insensitively supplies the serviceID and
                    // starts playback; with no match or a failed fetch nothing plays.
                    AppApplication.getCacheManager().fetchServicesForRecommendationCards("'" + addCardToPlayList.cardData.globalID + "'", getActivity(), new OnCacheResultFetchListener() {
                        @Override
                        public void onCacheResultFetchSuccess(List<BaseCardData> data) {
                            if (data != null && !data.isEmpty()) {
                                for (BaseCardData service : data) {
                                    if (cardData.globalID != null && service.globalID != null && cardData.globalID.equalsIgnoreCase(service.globalID)) {
                                        cardData.serviceID = service.serviceID;
                                        video_player.play(cardData.serviceID, notificationId);
                                        return;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCacheResultFetchFailed(String error) {

                        }
                    });
                }
                // These steps run right away, before the cache lookup above reports back, so they
                // see the card's serviceID as it stands now.
                PreferredServiceHelper.saveAsPreferredServiceAsync(getActivity().getApplicationContext(), addCardToPlayList.cardData);
                List<HashMap<String, String>> entries = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> feedbackMap = new HashMap<String, String>();
                feedbackMap.put(FeedBackRequest.contentIdProperty, addCardToPlayList.cardData.serviceID);
                entries.add(feedbackMap);

                FeedBackRequest.sendPreferences(entries, FeedBackRequest.preferencesName);

                // A reminder for the next day, counted from now, is set only for live TV cards
                // with a non-empty title and serviceID; its text is the reminder string followed
                // by the title.
                if (addCardToPlayList.cardData.getContentType() == ContentType.LIVETV && !TextUtils.isEmpty(addCardToPlayList.cardData.title) && !TextUtils.isEmpty(addCardToPlayList.cardData.serviceID)) {
                    ReminderUtil.scheduleReminderNextDay(getActivity(), new Date(), addCardToPlayList.cardData.title, getString(R.string.reminder_notification_message) + addCardToPlayList.cardData.title, addCardToPlayList.cardData.serviceID);
                }
            }
		}
	}
	
	/**
	 * How many pages ahead of the current page the next suggestion is taken from; shared by
	 * suggestionRunnable and nextSuggestion, and reset to 0 once it passes the end of the list.
	 */
	int suggestionOffset = 0;
	@Subscribe
	public void onAddCardToSuggestionItem(AddCardToSuggestionItem addCardToSuggestionItem){
        // An event with no card falls back to the next card ahead, shown with a fixed message; if
        // none is left, nothing is shown.
        if(addCardToSuggestionItem == null || addCardToSuggestionItem.cardData == null){
            BaseCardData tryThisSuggestion = nextSuggestion();
            if(tryThisSuggestion == null) return;
            addCardToSuggestionItem = new AddCardToSuggestionItem(tryThisSuggestion,"Feeling bored...\ntry this");
        }
        CardVideoPlayerView playerView = adapter.getPlayerView(mViewPager.getCurrentItem());
        if(playerView != null) {
            BaseCardData cardData = addCardToSuggestionItem.cardData;
            String message = addCardToSuggestionItem.message;
            // Only player views with suggestions enabled get the panel; it fills the space to the
            // right of the preview image.
            if (playerView.suggestionsEnabled) {
                View suggestionView = new CardViewFactory(playerView.context).createNextItemView(cardData, message);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.card_media_image_preview);
                suggestionView.setLayoutParams(params);
                // Starts invisible so the animations below can fade it in.
                suggestionView.setAlpha(0.0f);
                if (playerView.suggestionView == null) {
                    // First suggestion: fade the card details out, then fade the suggestion in
                    playerView.suggestionContainer.addView(suggestionView);
                    AnimatorSet set = new AnimatorSet();
                    set.playSequentially(ObjectAnimator.ofFloat(playerView.mCardDetailview, "alpha", 1.0f, 0.0f),
                            ObjectAnimator.ofFloat(suggestionView, "alpha", 0.0f, 1.0f));
                    // AnimatorSet.setDuration applies to each child, so the fade-out and fade-in
                    // take 2 seconds each, 4 seconds in all.
                    set.setDuration(2000).start();
                    playerView.suggestionView = suggestionView;
                } else {
                    // Later suggestions cross-fade from the previous panel instead of fading the
                    // card details again, because those are already hidden.
                    playerView.suggestionContainer.addView(suggestionView);
                    UiUtils.crossFade(playerView.suggestionView, suggestionView);
                    playerView.suggestionView = suggestionView;
                }
            }
        }
	}

    /**
     * Pauses the current page's player only if it is playing; other pages are left alone.
     */
    @Subscribe
    public void onAddPlayBackPauseEvent(PlayBackPauseEvent event) {
        if (event != null) {
            final CardVideoPlayerView video_player = adapter.getPlayerView(mViewPager.getCurrentItem());
            if (video_player != null && video_player.isPlaying()){
                video_player.pause();
            }
        }
    }

    /**
     * Posts the next suggestion every 5 secs
     * while the current card is not playing
     */
    Runnable suggestionRunnable = new Runnable() {

        // Runs only while the current page is not playing. It advances the offset and posts a
        // suggestion event, which reaches onAddCardToSuggestionItem. It reschedules itself only on
        // that path, so once a card plays the loop ends until the next onResume.
        @Override
        public void run() {
            CardVideoPlayerView playerView = adapter.getPlayerView(mViewPager.getCurrentItem());
            if (playerView == null || !playerView.isPlaying()) {
                suggestionOffset++;
                List<BaseCardData> items = adapter.items;
                int currentIndex = mViewPager.getCurrentItem();
                // Example: 5 items on page 2 show items 3 and 4 on the first two runs; on the
                // third run the offset is 3, 5 > 5 fails, and it resets to 0.
                if (items != null && !items.isEmpty() && items.size() > suggestionOffset + currentIndex) {
                    BusProvider.getInstance().post(new AddCardToSuggestionItem(items.get(currentIndex + suggestionOffset)));
                } else {
                    suggestionOffset = 0;
                }
                mViewPager.postDelayed(suggestionRunnable, 5000);
            }
            return;
        }
    };

    /**
     * Same stepping as suggestionRunnable, but it returns the card, or null once the offset runs
     * past the end. With 4 items on page 3, the first call finds 4 > 4 false, resets and returns
     * null.
     */
    private BaseCardData nextSuggestion() {
        suggestionOffset++;
        List<BaseCardData> items = adapter.items;
        int currentIndex = mViewPager.getCurrentItem();
        BaseCardData nextItem = null;
        if (items != null && !items.isEmpty() && items.size() > suggestionOffset + currentIndex) {
            nextItem = items.get(currentIndex + suggestionOffset);
        } else {
            suggestionOffset = 0;
        }
        return nextItem;
    }
    
    /**Moves to the next page every 5 secs while the current card is not playing**/
    Runnable autoSlideRunnable = new Runnable() {

		@Override
		public void run() {
			// Counted on every run, so cards inserted at the front are included.
			int pageCount = adapter.items.size();
			CardVideoPlayerView playerView = adapter.getPlayerView(mViewPager.getCurrentItem());
            if (playerView == null || !playerView.isPlaying()) {
				// Wraps to the first page: on page 4 of 5, nextPage is 5 >= 5, so the pager goes
				// to 0; with no items it also goes to 0.
				int nextPage = mViewPager.getCurrentItem()+1;
				mViewPager.setCurrentItem(nextPage >= pageCount? 0 : nextPage);
				// Rescheduled only while nothing plays, so playback stops the sliding until the
				// next onResume.
				mViewPager.postDelayed(autoSlideRunnable, 5000);
			}
		}
	};
	
	/**
	 * When the current card failed and is not playing, the next card ahead is offered with an
	 * error message; this advances the same suggestionOffset used by the rotation.
	 */
	@Subscribe
	public void onPlayBackFailedEvent(PlayBackFailedEvent playBackFailedEvent){
        CardVideoPlayerView playerView = adapter.getPlayerView(mViewPager.getCurrentItem());
        if(playerView == null || !playerView.isPlaying()) {
            BaseCardData tryThisSuggestion = nextSuggestion();
            if(tryThisSuggestion != null) BusProvider.getInstance().post(new AddCardToSuggestionItem(tryThisSuggestion, getResources().getString(R.string.play_msg_err_try_another)));
        }
	}

    public interface OnFragmentInteractionListener {
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}
    /**
     * Loads the fetched services as the pages only when the adapter has no items yet, so a card
     * added earlier is kept.
     */
    OnCacheResultFetchListener servicesFetchListener = new OnCacheResultFetchListener() {

		@Override
		public void onCacheResultFetchSuccess(List<BaseCardData> data) {
            if(( adapter.items == null || adapter.items.isEmpty()) && data != null && !data.isEmpty()){
                adapter.items = data;
                adapter.playerViews = new ArrayList<>(data.size());
                adapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(0);
                // The first card starts playing here only when analytics is enabled and its
                // subscription status is true; play(null, null) passes no service or notification
                // id.
                if (ApplicationSettings.analyticsEnabled) {

                    final CardVideoPlayerView video_player = adapter.getPlayerView(mViewPager.getCurrentItem());
                    if (video_player != null && video_player.cardData != null && video_player.cardData.getSubscriptionStatus().booleanValue()) {
                        video_player.play(null, null);
                    }
                }

			}
		}
		
		@Override
		public void onCacheResultFetchFailed(String error) {
		
		}
	};

    /**
     * The page selected before the current change; it starts at 0, matching the first page, and
     * lets the listener pause the page being left.
     */
    int selectedPage = 0;
    OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(final int pageNumber) {

            // Example: swiping from page 2 to 3 pauses page 2's player if it is playing;
            // reselecting the same page pauses nothing.
            if (pageNumber != selectedPage) {
                final CardVideoPlayerView playerView = adapter.getPlayerView(selectedPage);
                if (playerView != null && playerView.isPlaying()) {
                    playerView.pause();
                }
            }
            selectedPage = pageNumber;

            Analytics ga = Analytics.getInstance();
            String action = ga.browsedMiniPlayer;
            String label = "browsed miniplayer";
            String category = ga.browse;
            // The label is a fixed non-empty text, so the event is sent whenever the tracker is
            // ready, with a value of 1; AppsFlyer then gets an empty parameter map.
            if (ga.isTrackerReady() && !TextUtils.isEmpty(label)) {
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(1L);
                ga.tracker.send(ga.applyCustomDimensions(eventBuilder).build());
            }
            final HashMap<String,Object> params = new HashMap<String,Object>();

            AppsFlyerTracker.trackMiniplayerBrowsed(params);

		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	/**
	 * Refreshes the promo and description text of the current card from its programme info and
	 * animates both; nothing changes when the first line is empty.
	 */
	@Subscribe
	public void onEPGUpdateEvent(EPGUpdateEvent epgUpdateEvent) {
        if(epgUpdateEvent != null) {
            if(adapter != null && mViewPager != null) {

                final CardVideoPlayerView video_player = adapter.getPlayerView(mViewPager.getCurrentItem());
                if(video_player != null && video_player.cardData != null && video_player.mPromoText != null && !TextUtils.isEmpty(video_player.cardData.getFirstLineInfo())){
                    video_player.mPromoText.setText(video_player.cardData.getFirstLineInfo());
                    video_player.mPromoText.setVisibility(View.VISIBLE);
                    video_player.mDescText.setText(video_player.cardData.getSecondLineInfo());
                    video_player.mDescText.setVisibility(View.VISIBLE);
                    UiUtils.animateText(video_player.mPromoText);
                    UiUtils.animateText(video_player.mDescText);
                }
            }
        }
	}

    /** Returns true when the player consumed the back press. */
    @Override
    public final boolean onBackPressed() {
        // With a player view, delete mode is left first; in full screen the back press only exits
        // full screen and is consumed. Otherwise playback stops and false lets the host handle
        // back.
        CardVideoPlayerView playerView = adapter.getPlayerView(mViewPager.getCurrentItem());
        if(playerView != null){
        	// Leaves delete mode first.
        	if(playerView.state == CardVideoPlayerView.STATE_DELETE) playerView.setDeleteMode(false);
            if (playerView.isFullScreen) {
                playerView.exitFullScreen();
                return true;
            }
            playerView.stopPlayback();
            return false;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While nothing plays, the pager offers the next cards and slides on every 5 secs.
        mViewPager.postDelayed(suggestionRunnable, 5000);
        mViewPager.postDelayed(autoSlideRunnable, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing both callbacks ends the loops while paused and keeps the next onResume from
        // queuing a second copy of each.
        mViewPager.removeCallbacks(suggestionRunnable);
        mViewPager.removeCallbacks(autoSlideRunnable);
        // The current page's playback is stopped, not just paused, when the fragment pauses.
        CardVideoPlayerView playerView = adapter.getPlayerView(mViewPager.getCurrentItem());
        if(playerView != null){
            playerView.stopPlayback();
        }
    }
}
