/*
 * Shows a stack of recommendation cards, grouped into collections picked from a spinner, with a
 * paging row of trivia cards that follows the top card. onCreateView builds placeholder cards and
 * trivia and positions the views from dimension resources. After a short delay it requests
 * recommendations over Volley, and the first non-empty response fills the collections, builds one
 * quoted id list per collection and refills the spinner. The spinner's selection listener turns a
 * collection into cards, resolves their service ids and inflates the card views. Cards leave the
 * stack by swipe, by the card button or by a repeating timer on the shared Handler, and once a
 * single child is left the next spinner entry is selected, which repeats the cycle. A second timer
 * pages the trivia pager, and trivia is reloaded only when the top card's global service id
 * changes.
 */
package com.ellavik.android.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GZipRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.ellavik.android.adapter.TriviaViewPagerAdapter;
import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.data.CacheManager.OnCacheResultFetchListener;
import com.ellavik.android.data.CardData;
import com.ellavik.android.data.CardResponseData;
import com.ellavik.android.data.CollectionResults;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.DetailsFragmentEvent;
import com.ellavik.android.events.ValidateUserInput;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.BaseCardData.ContentType;
import com.ellavik.android.model.LiveCardData;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.request.ConsumerApi;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.AppApplication.ISCARDFROM;
import com.ellavik.android.ui.AppApplication.OPERATOR_TYPES;
import com.ellavik.android.ui.cards.ExplorerCard$CardType;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.FontUtil;
import com.ellavik.android.util.LocalLanguageUtil.LANGUAGE;
import com.ellavik.android.util.MyVolley;
import com.ellavik.android.util.ReminderUtil;
import com.ellavik.android.util.SharedPrefUtils;
import com.ellavik.android.util.UiUtils;
import com.ellavik.android.util.Util;
import com.ellavik.android.util.VideoOnDemandUtil.VODDatafetchListener;
import com.ellavik.android.util.YouTubeVideoUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.myplexetisalat.aptv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Keeps all card, collection, touch and timer state in instance fields shared by the listeners and
 * runnables below, so each callback reads whatever the last one left.
 */
public class CardStackFragment extends BaseFragment {
		
	/**
	 * Both intervals are in seconds and are multiplied by millisPerSecond when posted, giving 5000
	 * ms for trivia paging and 20000 ms for the card timer.
	 */
	public static int triviaIntervalSeconds = 5; // in seconds
	public static int recommendationIntervalSeconds = 20; // in seconds
	public static int millisPerSecond = 1000; 
	public static int defaultDelay = 900; 
	/**
	 * Static, so its value outlives a single instance; it is reset to "" in onCreate and
	 * onCreateView and set to "000" in onDetach, and updateTriviaForCurrentCard compares against
	 * it so trivia reloads only when the id changes.
	 */
	private static String currentGlobalServiceId = "";
	private ViewFlipper viewFlipper;
	/**
	 * Filled by loadServiceIds before initializeCardsView reads it; a card whose global id has no
	 * entry gets a play or reminder button, and one with an entry goes through the subscription
	 * check.
	 */
	HashMap<String, String> serviceIdsByGlobalId;
	TriviaViewPagerAdapter triviaAdapter;
	NetworkImageView cardImage;
	ViewPager triviaPager;
	RelativeLayout topView;
	int screenWidth, screenHeight, screenCenterX;
	/**
	 * Holds the response's collections; once it is non-empty, later responses are ignored, and
	 * card views only bounce on entry after it has data.
	 */
	public List<CollectionResults> collections = new ArrayList<CollectionResults>();
	/**
	 * One quoted id string per collection, in the same order as collections;
	 * fetchServicesForCollection only proceeds when the spinner position is a valid index here.
	 */
	private List<String> contentIdLists = new ArrayList<String>();
	/**
	 * currentCardIndex is the position, inside the current collection's contents, of the card on
	 * top of the stack; every removal path increments it, and the spinner listener resets it to 0.
	 */
	public int lastSelectedIndex = 0, currentCollectionIndex = 0, currentCardIndex = 0, swipeCount = 0;
	/**
	 * The card view built at index i comes from cards.get(i), and its play button carries i as its
	 * tag, so this list must not change while those views are shown.
	 */
	List<BaseCardData> cards = new ArrayList<BaseCardData>();
	List<BaseCardData> triviaCards = new ArrayList<BaseCardData>();
	List<String> spinnerLabels = new ArrayList<String>();
	/**
	 * Touch state shared across events of one drag: raw finger position, the card's position, and
	 * a computed center used to choose the swipe direction.
	 */
	float touchRawX = 0, touchRawY = 0, touchStartX = 0, touchStartY = 0, cardX = 0, cardY = 0, cardCenterX = 0, cardCenterY = 0;
	// 0 = stay, 1 = swipe left, 2 = swipe right
	int swipeDirection = 0;
	LinearLayout rootLayout = null;
	RelativeLayout cardStackView = null;
	LayoutInflater layoutInflater = null;
	Context context = null;
	Spinner collectionSpinner = null;
	View splashView = null;
	ImageView overlayImage = null;
	int homeScreenCount = 0;
	/**
	 * Default geometry; onCreateView overwrites the offset and both card positions from dimension
	 * resources, and initializeCardsView overwrites cardHeight.
	 */
	float cardScale = 1F;
	int cardMargin = 10, desiredCardOffset = 10;
	float touchOffsetX = 0, touchOffsetY = 0;
	int cardWidth = 0, cardHeight = 300, firstCardX = 8, firstCardY = 13, secondCardX = 13, secondCardY = 18;
	float dragY=0;
	/**
	 * Created in onCreate before any runnable is posted; every timer and delayed step uses it, and
	 * onDetach removes all of its callbacks at once.
	 */
	Handler handler = null;
	/**
	 * Blocks a second button action while one is running; the play branch clears it only when its
	 * animation ends, and the other branches clear it right away.
	 */
	boolean clickInProgress = false;

	/**
	 * Wraps each global id in single quotes, joins them with commas and cuts at the last comma, so
	 * ids A and B give "'A','B',", then "'A','B'". An empty list has no comma, so substring(0, -1)
	 * throws StringIndexOutOfBoundsException; the call path from fetchServicesForCollection
	 * catches it.
	 */
	private static String buildGlobalIdString(List<BaseCardData> playList) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < playList.size(); i++) {
			stringBuilder.append("'" + playList.get(i).globalID + "'").append(",");
		}
		return stringBuilder.substring(0,
				stringBuilder.lastIndexOf(","));
	}

	/**
	 * Replaces the pager's adapter with a new one over the same triviaCards list, which makes the
	 * pager rebuild every page; any exception is dropped.
	 */
	Runnable refreshTriviaAdapterRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				triviaAdapter = null;
				triviaAdapter = new TriviaViewPagerAdapter((Activity) context, triviaCards);
				triviaPager.setAdapter(triviaAdapter);
			} catch (Exception ex) {
				// ignored
			}

		}
	};

	/**
	 * Only hands the adapter refresh to the handler; onCreateView posts it one second after
	 * placing the trivia pager in the tight-space case.
	 */
	Runnable reloadTriviaRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				handler.post(refreshTriviaAdapterRunnable);
			} catch (Exception e) {
				// ignored
			}

		}
	};
	
	
	/**
	 * Set when the first response comes back empty; only that branch touches it.
	 */
	boolean noDataRetried = false;

	/**
	 * Timer step that drops the topmost child (the last one added is drawn on top) and advances
	 * currentCardIndex. With one child left it selects the next collection; otherwise it updates
	 * trivia and moves the new top card into place. It reposts itself only when it removed a card,
	 * so with fewer than two children the timer stops until something else schedules it.
	 */
	Runnable nextRecommendationRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (cardStackView.getChildCount() >= 2) {
					cardStackView.removeViewAt(cardStackView.getChildCount() - 1);
					currentCardIndex++;
					if (cardStackView.getChildCount() == 1) {
						selectNextCollection();
					} else {
						updateTriviaForCurrentCard();
						repositionTopCard();
					}
					scheduleRecommendationReset();
				}
			} catch (Exception ex) {
				// ignored
			}
		}
	};

	/**
	 * Moves the trivia pager one page ahead and wraps after the last page, so with 3 trivia cards
	 * the pages go 0, 1, 2, 0, then reposts itself through resetTriviaTimer.
	 */
	Runnable nextTriviaRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (triviaPager.getCurrentItem() < triviaCards.size() - 1)
					triviaPager.setCurrentItem(triviaPager.getCurrentItem() + 1);
				else
					triviaPager.setCurrentItem(0);// loop

				resetTriviaTimer();
			} catch (Exception ex) {
				// ignored
			}
		}
	};

	/**
	 * The handler must exist before onCreateView, which posts runnables to it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentGlobalServiceId = "";
		handler = new Handler();
	}

	@Override
	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// homeScreenCount counts how many times this screen has been created; it is read here and
		// incremented and saved further down while it is below 3.
		homeScreenCount = SharedPrefUtils.getInt(context,
				getResources().getString(R.string.home_screen_count));

		currentGlobalServiceId = "";
		// Card positions come from dimension resources, and the second card sits one stack gap
		// lower and to the right, so a first card at (8, 13) with a gap of 5 puts the second at
		// (13, 18).
		desiredCardOffset = (int) getResources().getDimension(R.dimen.recommendation_card_x_desiredPositionOfCard);
		
		firstCardX = (int) getResources().getDimension(R.dimen.recommendation_card_first_card_position_x);
		firstCardY = (int) getResources().getDimension(R.dimen.recommendation_card_first_card_position_y);
		
		int gap  = (int) getResources().getDimension(R.dimen.recommendation_cards_stack_distance);
		
		secondCardX = firstCardX + gap;
		secondCardY = firstCardY + gap;

		context = getActivity();

		rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_card_stack, container, false);
		// Inflated without a parent and kept hidden; showSplashRunnable adds it to the card stack
		// later.
		splashView = inflater.inflate(R.layout.home_splash, container, false);
		splashView.setVisibility(View.GONE);
		
		// Any drag on the splash hides it and detaches it from the stack; returning true consumes
		// every touch, so the cards under it get none while it is shown.
		splashView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE)
				{
					splashView.setVisibility(View.GONE);
					cardStackView.removeView(splashView);
				}
				return true;
			}
		});
		
		

		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		cardStackView = (RelativeLayout) rootLayout.findViewById(R.id.cardstackview);
		collectionSpinner = (Spinner) rootLayout.findViewById(R.id.spinnercontent);
		topView = (RelativeLayout) rootLayout.findViewById(R.id.recommendation_top_view);

		// Two empty trivia cards give the pager pages before any data arrives; loadVideoData later
		// clears and refills this same list.
		triviaCards = AppApplication.getCacheManager().getEmptyTriviaCards(2);

		triviaAdapter = new TriviaViewPagerAdapter((Activity) context, triviaCards);
		triviaPager = (ViewPager) rootLayout.findViewById(R.id.pager_trivia);
		triviaPager.setAdapter(triviaAdapter);
		triviaPager.setCurrentItem(0);

		// The pager in the layout must be a JazzyViewPager, or this cast throws
		// ClassCastException.
		final JazzyViewPager jazzy = (JazzyViewPager) triviaPager;
		jazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
		jazzy.setPagingEnabled(true);
		jazzy.setPageMargin(30);

		// Screen size comes from the deprecated Display getters, which is what the
		// SuppressWarnings on this method covers.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		
		// The card width leaves three offsets of margin, so a 720 px wide screen with an offset of
		// 10 gives cards 690 px wide.
		cardWidth = screenWidth - (desiredCardOffset * 3);
		screenCenterX = screenWidth / 2;
		

		// A placeholder label shown until the response arrives; it is cleared before the real
		// labels are added.
		spinnerLabels.add("Loading...");

		initializeSpinner();

		// Two empty placeholder cards so the stack has views before data arrives;
		// fetchServicesForCollection replaces them.
		cards = AppApplication.getCacheManager().getEmptyCards(2);

		initializeCardsView();

		
		///Dynamic CardCoordinates code start
		
		int actionbar = (int) getResources().getDimension(R.dimen.recommendation_ActionBar_Height);
		int topview = (int) getResources().getDimension(R.dimen.recommendation_TopView_Spinner_Height);
		int cardsHeight = (int) getResources().getDimension(R.dimen.recommendation_card_height);
		int miniplayer = (int) getResources().getDimension(R.dimen.card_media_mini_height);
		int trivia = (int) getResources().getDimension(R.dimen.trivia_card_height);
		int margin16 = (int) getResources().getDimension(R.dimen.margin_gap_16);
		
		// Default trivia position just under the second card plus one margin; the branches below
		// overwrite it except when the trivia cannot fit even with the smallest padding.
		triviaPager.setY(secondCardY+cardsHeight+margin16);
        
		
		// Remaining space for Trivia
		int remaining = screenHeight - (miniplayer + (actionbar + topview + secondCardY + cardsHeight) + margin16 * 2);
		
		// remaining is the screen height minus the mini player, action bar, top view, second card
		// offset, card height and two 16 margins. When the trivia is taller than that, the action
		// bar height is counted as space too, and the trivia is centered with one margin, then
		// with two 8 gaps, then with two more 4 gaps. For example, remaining 100, trivia 120 and
		// action bar 56 give available 156, so spaceForTrivia is (156 + 16 - 120) / 2 = 26.
		if(trivia>remaining){
				
			// In the tight-space case the trivia adapter is rebuilt one second later through
			// reloadTriviaRunnable.
			handler.postDelayed(reloadTriviaRunnable, millisPerSecond);
			
			// The top view is set to exactly the spinner row height in this case.
			topView.getLayoutParams().height = topview;
			
			int available = actionbar + remaining;
			
			if(trivia<available){
				
				int spaceForTrivia = (available + margin16 - trivia) / 2;
				
				int yAxisTrivia = spaceForTrivia + (secondCardY + cardsHeight);
				triviaPager.setY(yAxisTrivia);
				
			}else{ 
				
				// When trivia have some constant padding about 8dp
				
				int availableWithPadding = available + (int) getResources().getDimension(R.dimen.margin_gap_8) * 2;
				
				if(trivia<availableWithPadding){
					
					int spaceForTrivia = (availableWithPadding - trivia) / 2;
					
					int yAxisTrivia = spaceForTrivia + (secondCardY + cardsHeight);
					
					triviaPager.setY(yAxisTrivia);
					
				}else{
					
					// When trivia have some constant padding about 4dp
					
					int availableWithSmallPadding = availableWithPadding + (int) getResources().getDimension(R.dimen.margin_gap_4) * 2;
					
					if(trivia<availableWithSmallPadding){
						
						int spaceForTrivia = (availableWithSmallPadding - trivia) / 2;
						
						triviaPager.setY(spaceForTrivia + (cardsHeight + secondCardY));
						
					}
				}
			}
		}else{ 
			
			/*
			 *  Here we need to padding for the trivia card 
			 *  So on Spacing on both sides 
			 *  Generally this will be activated  
			 *  For normal condition
			 */
			int spaceForTrivia = (remaining + margin16 - trivia) / 2;
			// Normal case: the trivia is centered in the remaining space plus one margin, so
			// remaining 200, margin 16 and trivia 150 place it (200 + 16 - 150) / 2 = 33 px below
			// the second card's bottom.
			triviaPager.setY(spaceForTrivia + (cardsHeight + secondCardY));
		}
		
		
		///Dynamic CardCoordinates code End
        
         
         
		
		Runnable showSplashRunnable = new Runnable() {
			@Override
			public void run() {
				cardStackView.addView(splashView);
				splashView.setVisibility(View.VISIBLE);
			}
		};
		
		// The splash appears 1.5 seconds after the view is created, but only on the first three
		// creations; the new count is saved right away.
		if(homeScreenCount < 3)
		{
			handler.postDelayed(showSplashRunnable, 1500);
			++homeScreenCount;
			SharedPrefUtils.putInt(context,getResources().getString(R.string.home_screen_count),homeScreenCount);
		}

		try {
			
			// The recommendation request is sent 400 ms after the view is created, through the
			// root layout's own message queue.
			rootLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					
					// The URL is built from the session's user id and client key, and the listener
					// casts the parsed result to CardResponseData.
					GZipRequest request = new GZipRequest(ConsumerApi.recommendationsUrl(sessionData.getInstance().userId, sessionData.getInstance().clientKey),
							new Response.Listener() {
								@Override
								public void onResponse(Object result) {
									CardResponseData response = (CardResponseData) result;

									try {
										if (response != null
												&& response.results != null
												&& !response.results
														.isEmpty()) {
											
											if (response.results != null) {
												
												// Once collections hold data, every later response
												// is ignored, so the stack is built from the first
												// non-empty response only.
												if (collections != null
														&& collections.size()>0) 
												{
													return;
												}
												
												// Order matters: the collections are replaced,
												// labels cleared and card views removed before
												// buildContentIdLists, which ends by refilling the
												// spinner; its selection then builds the cards. The
												// card timer starts and one trivia step runs right
												// away.
												collections = response.results;
												spinnerLabels.clear();
												removeCardViewsExceptPager();
												buildContentIdLists();
												scheduleRecommendationReset();
												handler.post(nextTriviaRunnable);
											}
										} else if (!noDataRetried) {
											noDataRetried = true;
										}

									} catch (Exception ex) {
										ex.printStackTrace();
									}

								}
							}, new Response.ErrorListener() {

								// Errors are dropped, so the placeholder cards and the
								// "Loading..." label stay in place.
								@Override
								public void onErrorResponse(VolleyError error) {

								}
							});

					MyVolley.getRequestQueue().add(request);
					
				}
			}, 400);
		} catch (Exception ex) {
			// ignored
		}

		return rootLayout;
	}

	/**
	 * Removing every pending callback stops both timers and the delayed steps from touching views
	 * after detach. The action bar is switched back to list navigation with its drawable, and the
	 * search view is shown; this needs a custom action bar view that contains customsearchview.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		handler.removeCallbacksAndMessages(null);

		ActionBar actionBar = getActivity().getActionBar();
		currentGlobalServiceId = "000";
		View view = actionBar.getCustomView();
		SearchView searchView = (SearchView) view.findViewById(R.id.customsearchview);
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getActivity().getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_color));
		searchView.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets swipeCount and, when the index has run past the collection's contents, wraps it to 0
	 * without loading trivia on this call; a contents size of 3 with index 3 gives 0. Otherwise it
	 * loads trivia only when the card's global service id differs from the last one and is not
	 * "000".
	 */
	public void updateTriviaForCurrentCard() {
		swipeCount = 0;
		if (collections == null || collections.size() <= 0)
			return;
		List<CardData> contents = collections.get(currentCollectionIndex).contents;
		if (contents != null) {

			if (currentCardIndex >= contents.size()) {
				currentCardIndex = 0;
			} else {
				CardData card = contents.get(currentCardIndex);
				if (!card.globalServiceId.equals(currentGlobalServiceId)
						&& !(card.globalServiceId.equalsIgnoreCase("000"))) {
					currentGlobalServiceId = card.globalServiceId;
					loadVideoData(currentGlobalServiceId);
				}
			}
		}
	}

	/**
	 * Fetches the videos for a global service id through the video utility and turns each video
	 * into a trivia card inside triviaCards, the list the adapter already holds.
	 */
	private void loadVideoData(String globalServiceId) {

		BaseCardData voCard = new BaseCardData();
		voCard.globalID = globalServiceId;
		
		YouTubeVideoUtil youTubeVideoUtil = new YouTubeVideoUtil(voCard, context);
		youTubeVideoUtil.fetchVodData(globalServiceId, new VODDatafetchListener() {

			@Override
			public final void onVideosLoaded(List<VideoCardData> videoList) {

				// The list is cleared before the null check, so a null video list leaves the
				// trivia empty without notifying the adapter.
				triviaCards.clear();
				if (videoList != null) {
					for (int i = 0; i < videoList.size(); i++) {

						BaseCardData voChannel = new BaseCardData();

						BaseCardData card = videoList.get(i);

						
						// In Hindi only the first alternate description and title are copied;
						// otherwise the title, id, start date and description are copied, and the
						// general info title stands in for a missing title.
						if (ApplicationSettings.defaultLanguage == LANGUAGE.HINDI) {
							if (card.generalInfo != null) {
								if (card.generalInfo.altDescription != null && card.generalInfo.altDescription.size() > 0)
								voChannel.info = card.generalInfo.altDescription.get(0).description;
								
									if (card.generalInfo.altTitle != null && card.generalInfo.altTitle.size() > 0)
									voChannel.title = card.generalInfo.altTitle.get(0).title;
								
							}
						} else {
							
							if (card.title != null)
							voChannel.title = card.title;

							if (card._id != null)
							voChannel._id = card._id;

							if (card.startDate != null)
								voChannel.startDate = card.startDate;

							if (card.generalInfo != null) {
								voChannel.info = card.generalInfo.description;
								if (card.title == null)
								voChannel.title = card.generalInfo.title;
							}

						}

						// images

						if (card.generalInfo != null)
							voChannel.generalInfo = card.generalInfo;

						// When images are present and non-empty the video's imgUri is copied; when
						// images are null, imgUri is used, or the fallback string resource if that
						// is null too. Images that are present but empty leave imgUri unset.
						if (card.images != null) {
							
							if (card.images.values.size() > 0) {
								voChannel.imgUri = card.imgUri;
							}
						} else if (card.imgUri != null) {
							voChannel.imgUri = card.imgUri;
						} else {
							voChannel.imgUri = context.getString(R.string.trivia_fallback_image_url);
						}

						triviaCards.add(voChannel);
					}

					// The list was changed in place, so the adapter is notified and the pager goes
					// back to its first page.
					triviaAdapter.notifyDataSetChanged();
					triviaPager.setCurrentItem(0);
				}

			}

			@Override
			public final void onFailure(String message) {
				// On this exact failure message it retries once more with the id "GID"; any other
				// failure leaves the trivia as it was.
				if (message.equals("No Videos Available.")) {
					loadVideoData("GID");
				}
			}
		});
	}

	/**
	 * Adds one label per collection, the first alternate name in Hindi when present, else
	 * collectionName. A collection with neither adds no label, so spinner positions match
	 * collection indexes only while every collection yields a label.
	 */
	private void initializeSpinner() {
		try {
			if (collections != null) {
				for (CollectionResults collectionResult : collections) {
			
					String collectionName = null;
					if (ApplicationSettings.defaultLanguage == LANGUAGE.HINDI) {
						if (collectionResult.altCollectionName != null
								&& collectionResult.altCollectionName.size() > 0) {
							collectionName = collectionResult.altCollectionName
								.get(0).name;
							spinnerLabels.add(collectionName);
						} 
					} 
					
					if (collectionName == null) {
						collectionName = collectionResult.collectionName; 
							if (collectionName != null)
							spinnerLabels.add(collectionName);
						
					}	
					
				}

			}

			// Each selection logs the previous label and card position, then switches to the
			// chosen collection from its first card and rebuilds the stack.
			collectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parentView,
						View selectedItemView, int position, long id) {

					try {
						// The selected row is assumed to be a TextView; it is colored white and
						// given the language font.
						TextView selectedText = (TextView) selectedItemView;
						selectedText.setTextColor(Color.parseColor("#ffffff"));

						
						  if (ApplicationSettings.defaultLanguage == LANGUAGE.HINDI){
						  FontUtil.applyLanguageFont(selectedText, LANGUAGE.HINDI); }
						  else { FontUtil.applyMuseoSans1(selectedText); }
						
						// Google Analytics
						Analytics analytics = Analytics.getInstance();
						// Reads lastSelectedIndex and currentCardIndex before they are overwritten
						// below, so both trackers report the collection being left and how far
						// into it the user got.
						String label = spinnerLabels.get(lastSelectedIndex);
						int value = currentCardIndex + 1;
						if (analytics.isTrackerReady() && !TextUtils.isEmpty(label)) {
							analytics.tracker.send(Analytics.applyCustomDimensions(new HitBuilders.EventBuilder()
									.setCategory(Analytics.CATEGORY_COLLECTION)
									.setAction(Analytics.ACTION_COLLECTION_SELECTED).setLabel(label)
									.setValue(value)).build());
						}
						
						// AppFlyer
						HashMap<String, Object> eventValue = new HashMap<String, Object>();
						eventValue.put("LastSelected", spinnerLabels.get(lastSelectedIndex));
						eventValue.put("CurrentlySelected", currentCardIndex + 1);
						AppsFlyerTracker.trackFilter(eventValue);
						
						// The spinner position is used directly as the index into collections and
						// contentIdLists.
						currentCollectionIndex = position;
						
						lastSelectedIndex = position;
						currentCardIndex = 0;
						fetchServicesForCollection(position);
					} catch (Exception ex) {
						// ignored
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}

			});
			
			// The adapter wraps the spinnerLabels list itself, and a new one is set each time the
			// labels are rebuilt.
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.spinitem, spinnerLabels);
			collectionSpinner.setAdapter(adapter);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Inflates one view per card from last to first and appends each to the stack, so card 0 is
	 * added last, drawn on top and placed at the first position while the rest sit at the second.
	 * It does not clear the stack; callers remove old views first.
	 */
	public void initializeCardsView() {

		try {
			
			for(int i=cards.size()-1;i>=0;i--){ 
			
			final View iv = layoutInflater.inflate(R.layout.card_slide, null);

			// The field keeps only the flipper of the last view inflated; each flipper is hidden
			// unless its card is LIVETV content.
			viewFlipper = (ViewFlipper) iv.findViewById(R.id.viewflipper);
			viewFlipper.setAutoStart(true);
			
			ImageView playButton = (ImageView) iv.findViewById(R.id.play_button_image);
			playButton.setTag(String.valueOf(i));
			
			ImageView ivCardImage = (ImageView) iv.findViewById(R.id.card_image_view_slide);
			cardImage = (NetworkImageView) ivCardImage;
			cardImage.setDefaultImageResId(R.drawable.card_default_placeholder);
			
			cards.get(i).getSubscriptionStatus();
			
			boolean isDummyCard = false;
			// A card with category "dummycard" is a placeholder: it gets a fixed time text and
			// "dummycard" tags, which the touch listener and the button read.
			if ((cards.get(i).category != null)
					&& ((cards.get(i).category).equals("dummycard")))
				isDummyCard = true;

			// New card view for ContentType.LIVETV
			if (cards.get(i).getContentType() != ContentType.LIVETV) {
				viewFlipper.setVisibility(View.GONE);
			}

			if (isDummyCard == false) {
				
				TextView tvChannelname = (TextView) iv.findViewById(R.id.textView_channel);
				tvChannelname.setText(cards.get(i).category);
				
				TextView tvTimeDuration = (TextView) iv.findViewById(R.id.textView_timeduration);
				// Shows a range such as "01:05 PM - 02:30 PM", or an empty string when either date
				// is missing.
				tvTimeDuration.setText(getTwelveHourTimeFromTwoDateString(cards.get(i).startDate,cards.get(i).endDate));
				                       
				
				if (ApplicationSettings.defaultLanguage == LANGUAGE.HINDI) {
					FontUtil.applyLanguageFont(tvChannelname, LANGUAGE.HINDI);
					FontUtil.applyLanguageFont(tvTimeDuration, LANGUAGE.HINDI);
				}
				
				// Show Images
				if (cards.get(i).imgUri != null && cards.get(i).imgUri != "") {

					// The operator type picks which image loader is used.
					if (AppApplication.operatorType == OPERATOR_TYPES.MOBILINK) {
						UiUtils.loadImage(cardImage,cards.get(i).imgUri);
					} else {
						UiUtils.loadImageWithContext(cardImage,cards.get(i).imgUri, context);
					}
				}

				 // The current time is formatted in the same pattern as the card's start date, so
				 // hasStarted can parse both with one formatter.
				 Calendar c = Calendar.getInstance(); SimpleDateFormat df =
				 new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH
				 ); String formattedDate = df.format(c.getTime());
				

				cards.get(i).getSubscriptionStatus().booleanValue();

				 // A card with no resolved service id gets a play action, or a reminder action
				 // when it has not started yet. A card with one counts as subscribed when the id
				 // is in the subscribed map, or when a free-services map exists and lacks the id;
				 // otherwise it gets the subscribe button and its serviceID is set.
				 if (serviceIdsByGlobalId.get(cards.get(i).globalID) == null) {
				 playButton.setTag(R.string.IsPlayAction,"play");
				 
				 if (!hasStarted(cards.get(i).startDate, formattedDate)) {
				 playButton.setImageResource(R.drawable.recommendations_on_card_set_reminder_btn);
				 playButton.setTag(R.string.IsPlayAction,"reminder"); ((TextView) iv.findViewById(R.id.channel_status)).setText(getString(R.string.reminder_channel_status));
				 } 
				 
				 } else { String serviceId = serviceIdsByGlobalId.get(cards.get(i).globalID);

					 HashMap<String, String> subscribedServices = (HashMap<String, String>) sessionData .getInstance().servicesMap.get("subscribedServices");
					 boolean subscriptionStatus = false;
					 if (subscribedServices != null) {
					
					 String isSubscribed = subscribedServices.get(serviceId);
					
					 if (isSubscribed != null) { subscriptionStatus = true; } else
					 { subscriptionStatus = false; } }
					 
					 HashMap<String, String> freeServices = (HashMap<String, String>) sessionData .getInstance().servicesMap.get("freeServices");
					 if(freeServices!=null && !freeServices.containsKey(serviceId)) { subscriptionStatus = true;}
					 
					 if (!(subscriptionStatus)) {
					 
					 playButton.setImageResource(R.drawable.card_subscribe_tab);
					 playButton.setTag(R.string.IsPlayAction,"subcription");
					 cards.get(i).serviceID = serviceIdsByGlobalId.get(cards.get(i).globalID); 
					 } else
					 {
						 playButton.setTag(R.string.IsPlayAction,"play");
						 }
				 }

				// The image tag separates real cards from placeholders for the touch listener.
				ivCardImage.setTag("realcard");
				
			} else {
				
				TextView tvTimeDuration = (TextView) iv
						.findViewById(R.id.textView_timeduration);
				tvTimeDuration.setText("00:00 am - 00:00 pm");

				ivCardImage.setTag("dummycard");
				playButton.setTag(R.string.IsPlayAction, "dummycard");
			}

			// Language related
			if (cards.get(i).title != null) {
				TextView tvTitle = (TextView) iv.findViewById(R.id.textView_title);
				tvTitle.setText(cards.get(i).title);
			}

			// A lone card is one offset larger each way at the first position, so a width of 690
			// and an offset of 10 give 700; with two or more cards, index 0 goes first and the
			// rest second.
			cardHeight = (int) iv.getResources().getDimension( R.dimen.recommendation_card_height);
			if (cards.size() == 1) {
				 iv.setLayoutParams(new LinearLayout.LayoutParams((cardWidth + desiredCardOffset),(cardHeight + desiredCardOffset)));
				iv.setX(firstCardX);iv.setY(firstCardY);
			} else {
				iv.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, cardHeight));
				if (i == 0) {
					iv.setX(firstCardX);
					iv.setY(firstCardY);
				} else {
					iv.setX(secondCardX);
					iv.setY(secondCardY);
				}
			}

			// The view's tag is its card index; the drag handler compares it with the topmost
			// child's tag so only the top card moves.
			iv.setTag(i);

			// Each button tap runs one of three actions chosen by its IsPlayAction tag, and
			// clickInProgress drops taps that arrive while one is running.
			playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					if(!clickInProgress)
					{
						clickInProgress = true;

						UiUtils.performClickFeedback(view);
						view.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.anim_click));

						if (view.getTag(R.string.IsPlayAction).equals("play")) {
							final Animation an = AnimationUtils.loadAnimation(getActivity(),R.anim.anim_card_move_to_miniplayer);
							iv.startAnimation(an);
							// The button's plain tag is the card index as a string, set when the
							// view was built.
							int index = Integer.parseInt(view.getTag().toString());
							final BaseCardData data = cards.get(index);

							Analytics analytics = Analytics.getInstance();
							String type = data.generalInfo == null ? null : data.generalInfo.type;
							if (analytics.isTrackerReady() && !TextUtils.isEmpty(type)) {
								analytics.trackLongEvent(Analytics.recommendation, Analytics.play, type, Long.valueOf(1L));
							}
							if(!TextUtils.isEmpty(type))
							{
								HashMap<String, Object> eventValue = new HashMap<>();
								eventValue.put("recommendationPlayed", data.generalInfo.type);
								AppsFlyerTracker.trackPlayedRecommendation(eventValue);
							}
							
							// When the move animation ends, the card is sent to the play list over
							// the bus, its view is removed and the stack advances; the repeat
							// callback does the same steps.
							an.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									BusProvider.getInstance().post(new AddCardToPlayList(data, false)); 
									cardStackView.removeView(iv);
									
									// With at least two children left the next card is moved into
									// place and trivia updated; otherwise the next collection is
									// loaded.
									if (cardStackView.getChildCount() >= 2) {
										repositionTopCard(); 
										currentCardIndex++;
										updateTriviaForCurrentCard();
									} else {
										selectNextCollection();
									}
									clickInProgress = false;
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									BusProvider.getInstance().post(new AddCardToPlayList(data, false)); 
									cardStackView.removeView(iv);
									
									if (cardStackView.getChildCount() >= 2) {
										repositionTopCard(); 
										currentCardIndex++;
										updateTriviaForCurrentCard();
									} else {
										selectNextCollection();
									}
								}   
							});
						} else if (view.getTag(R.string.IsPlayAction).equals("subcription")) {
							
							int index = Integer.parseInt(view.getTag().toString());
							BaseCardData data = cards.get(index);
							
							AppApplication.cardSource = ISCARDFROM.CARDSTACKFRAGMENT;

							// Two operator types send the card to user-input validation, and every
							// other one opens the details screen.
							if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR
									|| AppApplication.operatorType == OPERATOR_TYPES.ETISALAT) {
								BusProvider.getInstance().post(new ValidateUserInput(view, false, data,ExplorerCard$CardType.Explorer));
							} else {
								BusProvider.getInstance().post(new DetailsFragmentEvent(data, true));
							}
							clickInProgress = false;
								
						} else {
							
							// This branch serves both the reminder action and placeholder cards;
							// the view is animated but not removed.
							final Animation an = AnimationUtils.loadAnimation(getActivity(),R.anim.anim_card_move_to_miniplayer);
							iv.startAnimation(an);
							int index = Integer.parseInt(view.getTag().toString());
							final BaseCardData data = cards.get(index);
							
							//Reminder Set Action:
							Analytics analytics = Analytics.getInstance();
							String title = data.title;
							if (analytics.isTrackerReady() && !TextUtils.isEmpty(title)) {
								analytics.trackLongEvent(Analytics.recommendation, Analytics.reminder, title, Long.valueOf(1L));
							}
							if(!TextUtils.isEmpty(data.title))
							{
								HashMap<String, Object> eventValue = new HashMap<>();
								eventValue.put("recommendationReminder", data.title);
								AppsFlyerTracker.trackRecommendationReminder(eventValue);
								
							}
							
							
							if (data != null && data.globalID != null)
							{
								// A single quoted id, in the format buildGlobalIdString produces,
								// so the cache lookup returns this card's service.
								String globalIds ="'"+data.globalID +"'";
								AppApplication.getCacheManager().fetchServicesForRecommendationCards(globalIds, context, new OnCacheResultFetchListener() {
									
									@Override
									public void onCacheResultFetchSuccess(List<BaseCardData> playList) {
										if (playList != null
												&& !playList.isEmpty()) {
											for (BaseCardData service : playList) {
											
												// The first service whose global id matches gives
												// the card its serviceID, and a reminder is
												// scheduled at the parsed start date with a success
												// toast; the return stops after that match.
												if(data.globalID!=null && service.globalID!=null
														&& data.globalID.equalsIgnoreCase(service.globalID)) {
													data.serviceID = service.serviceID;
													ReminderUtil.scheduleReminder(context,
															Util.parseDate(data.startDate),
															data.title,
															getString(R.string.reminder_notification_message)+
															data.title,
															data.serviceID);
													
													UiUtils.showToast(context
														.getString(R.string.reminder_set_success),
														context);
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
							// Cleared right away, before the asynchronous lookup answers.
							clickInProgress = false;
						} 
					}			
				}
			});
 
			
			// Drags the card with the finger and chooses a swipe direction from its position.
			// cardCenterX is (cardX + cardWidth) / 2 from the position before this event, so a
			// card at x 8 and 690 wide gives 349.
			ivCardImage.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View touchedView, MotionEvent event) { 
					
					touchRawX = event.getRawX();
					touchRawY = event.getRawY();
					cardX = iv.getX();
					cardY = iv.getY();
					// Center Position of the card . 
                       
					cardCenterX = (cardX + cardWidth) / 2;
					cardCenterY = (cardY + cardHeight) / 2;
					
					switch (event.getAction()) {

					// Stores the finger's offset inside the card so the drag keeps that grip; the
					// setX and setY calls leave the card where it is.
					case MotionEvent.ACTION_DOWN:
						
						touchStartX = iv.getX();
						touchStartY = iv.getY();
						touchOffsetX = touchRawX - cardX;
						touchOffsetY = touchRawY - cardY;
						iv.setX(touchRawX - touchOffsetX);
						iv.setY(touchRawY - touchOffsetY);
						break;

					case MotionEvent.ACTION_UP:
						
						touchRawX = (int) event.getRawX();
						touchRawY = (int) event.getRawY();
						touchOffsetX = 0;
						touchOffsetY = 0;
						
						// Without a swipe the card animates back to the first position; a left or
						// right swipe removes it and restarts both timers.
						if(swipeDirection==0){
							
							if(cardStackView.getChildCount()>2){
								iv.animate().x(firstCardX).y(firstCardY);
							}else{
								iv.animate().x(firstCardX).y(firstCardY);
							}
							
						}else if(swipeDirection==1){
							
							removeAndRefreshCanvas(iv);
							scheduleRecommendationReset();
							resetTriviaTimer();
						}else if(swipeDirection==2){
							
							removeAndRefreshCanvas(iv);
							scheduleRecommendationReset();
							resetTriviaTimer();
						}
						
						break;

					case MotionEvent.ACTION_MOVE:
						touchRawX = event.getRawX();
						touchRawY = event.getRawY();
						// Only the topmost child follows the finger.
						if (cardStackView.getChildAt(cardStackView.getChildCount() - 1).getTag() == iv.getTag()) 
						{
							iv.setX(touchRawX - touchOffsetX);
							dragY=touchRawY - touchOffsetY;
							iv.setY(touchRawY - touchOffsetY);
						}
					
						// Placeholder cards never change swipeDirection, so they keep the last
						// value set by a real card.
						if(!(touchedView.getTag().toString().equals("dummycard")))	{
							
							// With a screen center of 360 a right swipe needs cardCenterX above
							// 420, so a 690 wide card must pass x 150. A left swipe needs it below
							// 310, and the inner check below 330 is then always true.
							if (cardCenterX >=screenCenterX) {
							if (cardCenterX > (screenCenterX+60)) {
								swipeDirection = 2;
							}else{
								swipeDirection = 0;
							}
						}else if(cardCenterX < (screenCenterX-50)) {
							if(cardCenterX<(screenCenterX-30)){
								swipeDirection = 1;
							}else{
								swipeDirection = 0; 
							}
						}else{
							swipeDirection = 0;
						}
						}
					
						break;

					}
					// Every event is consumed, so the image's own click handling never runs.
					return true;

				}

			});

			// The bounce plays only once real collections have arrived, not on the placeholder
			// cards.
			if (collections.size() > 0)
			{
				iv.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.anim_bounce));
			}
			
                                
			cardStackView.addView(iv);
              }     
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Removes the given card and, with at least two children left, moves the next one into place,
	 * advances the card index and updates trivia; otherwise the next collection is selected.
	 */
	public void removeAndRefreshCanvas(View removeCardView) {
		
		try {
			cardStackView.removeView(removeCardView); 	
			
			if (cardStackView.getChildCount() >= 2)
				{
				repositionTopCard();
				currentCardIndex++;
				updateTriviaForCurrentCard();
				}
		else
			selectNextCollection();
					
		} catch (Exception ex) {
			// ignored
		}
	}
	

	/**
	 * Appends one string per collection to contentIdLists without clearing it, then rebuilds the
	 * spinner so a selection can find its list.
	 */
	public void buildContentIdLists() {
		try {
			if (collections != null) {

				for (CollectionResults collectionResult : collections) {
					StringBuilder contentList = new StringBuilder("");
					List<CardData> contents = collectionResult.contents;
					if (contents != null) {
						for (CardData content : contents) {
							if (content.globalServiceId != null) {
								contentList.append("'" + content.globalServiceId
										+ "',");
							}
						}
					}
					String liveChannelIdList = contentList.toString();

					// An empty builder, from a collection with no global ids, stays empty, so every
					// collection gets its entry. With ids A and B the result is "'A','B'".
					liveChannelIdList = liveChannelIdList.substring(0,
							Math.max(0, liveChannelIdList.length() - 1));
					contentIdLists.add(liveChannelIdList);
				}
			}

			initializeSpinner();
		} catch (Exception ex) {
			// ignored
		}

	}

	/**
	 * Only proceeds when the position has an id list; it clears the stack, rebuilds cards from
	 * that collection's contents, resolves service ids (which inflates the views) and updates
	 * trivia.
	 */
	public void fetchServicesForCollection(int category) {

		try {

			if (contentIdLists != null && contentIdLists.size() > category) {

				removeCardViewsExceptPager();

				try {
					if (collections != null && collections.size() > category) {

						List<CardData> contents = collections.get(category).contents;
						cards.clear();
						if (contents != null) {
							for (CardData content : contents) {

								BaseCardData voChannel = null;

								// Content whose general info type is "vod" becomes a video card;
								// everything else becomes a live card.
								if (content.generalInfo != null
										&& content.generalInfo.type != null
										&& content.generalInfo.type
												.equalsIgnoreCase("vod")) {
									voChannel = new VideoCardData();
								} else {
									voChannel = new LiveCardData();
								}
								
								// Fields are copied only when the content block is present, so an
								// entry without one still adds an empty card to the stack.
								if (content.content != null) {

									// Dates are copied only when both are present, which keeps the
									// time range text all or nothing.
									if (content.content.startDate != null
											&& content.content.endDate != null) {
										voChannel.startDate = content.content.startDate;
										voChannel.endDate = content.content.endDate;
									}

									// Only the first image is used, and only when its link starts
									// with "http".
									if (content.images != null && content.images.values != null
											&& content.images.values.size() > 0) {
										if (content.images.values.get(0).link
												.startsWith("http"))
											voChannel.imgUri = content.images.values
													.get(0).link;
									}

									if (content.generalInfo != null)
										voChannel.generalInfo = content.generalInfo;

									// Language related

									if (ApplicationSettings.defaultLanguage == LANGUAGE.HINDI) {
										
										// In Hindi the first alternate title wins over the general
										// info title; otherwise the general info title wins over
										// the content's own title.
										if(content.altTitle != null && content.altTitle.size() > 0)
											voChannel.title = content.altTitle.get(0).title;
										else if(content.generalInfo != null && content.generalInfo.title != null)
											voChannel.title = content.generalInfo.title;

									} else {

										if (content.generalInfo != null && content.generalInfo.title != null) {
											voChannel.title = content.generalInfo.title;
										} else if (content.title != null) {
											voChannel.title = content.title;
										}

									}

									if (content.globalServiceId != null)
										voChannel.globalID = content.globalServiceId;

									if (content.videos != null)
										voChannel.videos = content.videos;

								}

								cards.add(voChannel);
							}
						}

					}

				} catch (Exception ex) {
					// ignored
				}

				// May inflate the card views at once or only after an asynchronous lookup,
				// depending on the operator type.
				loadServiceIds(cards);

				updateTriviaForCurrentCard();
			}
		}

		catch (Exception ex) {
			// ignored
		}

	}

	public void removeCardViewsExceptPager()

	{
		// Walks from the end so removing a child does not shift the ones still to be visited;
		// ViewPager children stay.
		for (int i = cardStackView.getChildCount() - 1; i >= 0; i--) {
			View childView = cardStackView.getChildAt(i);
			if (!(childView instanceof ViewPager))
				{
				cardStackView.removeView(childView);
				}
		}
	}
	
	//Check future Dates
	private static boolean hasStarted(String startDate, String currentDate) {

		// True when the start time is at or before the current time; a null or unparsable start
		// gives false, and both strings are parsed in the default locale.
		SimpleDateFormat formatter = null;
		Date currentdate = null, Startdate = null;

		boolean isValid = false;

		if (startDate != null) {
			formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			try {
				Startdate = formatter.parse(startDate);
				currentdate = formatter.parse(currentDate);
				if (Startdate.before(currentdate)
						|| Startdate.equals(currentdate)) {
					isValid = true;
				} else {
					isValid = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				isValid = false;
			}
		}
		return isValid;

	}
	 
	
	/**
	 * Parses both times and formats each as "hh:mm a" in English, so 13:05 and 14:30 give "01:05
	 * PM - 02:30 PM". An empty time gives ""; a parse failure leaves a null date, format throws,
	 * the inner catch keeps "" and that is returned.
	 */
	private static String getTwelveHourTimeFromTwoDateString(String startTime, String endTime) {
		
		 try {
		String timeDuration = "";

		Date startDate = null, endDate = null;

		try { 
			if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				SimpleDateFormat twelveHourFormat = new SimpleDateFormat( "hh:mm a", Locale.ENGLISH);

				try {
					startDate = simpleDateFormat.parse(startTime);
					endDate = simpleDateFormat.parse(endTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				timeDuration = twelveHourFormat.format(startDate) + " - "
						+ twelveHourFormat.format(endDate);
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}

			return timeDuration;
		 } catch (Exception ex) {
				ex.printStackTrace();
				return "";
		 }
	}


	/**
	 * Removing the pending run first keeps only one card timer queued; the next run is 20 s away.
	 */
	public void scheduleRecommendationReset() {
		handler.removeCallbacks(nextRecommendationRunnable);
		handler.postDelayed(nextRecommendationRunnable, recommendationIntervalSeconds * millisPerSecond);
	}

	/**
	 * Same single-queue rule for the trivia timer, 5 s ahead.
	 */
	public void resetTriviaTimer() {
		try {
			handler.removeCallbacks(nextTriviaRunnable);
			handler.postDelayed(nextTriviaRunnable, triviaIntervalSeconds * millisPerSecond);
		} catch (Exception e) {
			// ignored
		}
	}

	/**
	 * Moves the spinner to the next label, or wraps to 0 after the last one; the spinner's
	 * selection listener then rebuilds the stack.
	 */
	public void selectNextCollection() {
		
		int selectedCategory;
		int selectedCat = collectionSpinner.getSelectedItemPosition();
		if (selectedCat < spinnerLabels.size() - 1)
			selectedCategory = selectedCat + 1;
		else
			selectedCategory = 0;
		collectionSpinner.setSelection(selectedCategory);
		
	}

	/**
	 * Moves the topmost child to the first position. With exactly two children it also sets its
	 * size to screenWidth minus two offsets by cardHeight plus one, which equals the lone card
	 * size from initializeCardsView.
	 */
	public void repositionTopCard() {
		if (cardStackView.getChildCount() >= 3) {
			cardStackView.getChildAt(cardStackView.getChildCount() - 1).setX(firstCardX);
			cardStackView.getChildAt(cardStackView.getChildCount() - 1).setY(firstCardY);
		} else if (cardStackView.getChildCount() == 2) { 
			 cardStackView.getChildAt(cardStackView.getChildCount() - 1).setX(firstCardX);
			 cardStackView.getChildAt(cardStackView.getChildCount() - 1).setY(firstCardY);
			 
			 cardStackView.getChildAt(cardStackView.getChildCount() - 1).getLayoutParams().width = screenWidth - (desiredCardOffset * 2);
											  
			 cardStackView.getChildAt(cardStackView.getChildCount() - 1).getLayoutParams().height = cardHeight + desiredCardOffset;
			
		} 


	}

	/**
	 * For the listed operator types each global id is mapped to itself and the views are inflated
	 * at once. For the rest, the quoted id list is sent to the cache, each returned service id is
	 * stored under its global id, and the views are inflated only when services came back.
	 */
	private void loadServiceIds(final List<BaseCardData> playList) {
		
		
		if (AppApplication.operatorType == OPERATOR_TYPES.TIGO
				|| AppApplication.operatorType == OPERATOR_TYPES.MYPLEXMALAYSIA
				|| AppApplication.operatorType == OPERATOR_TYPES.ETISALAT
				|| AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR
				|| AppApplication.operatorType == OPERATOR_TYPES.OOREDOOOMAN) {
			serviceIdsByGlobalId = new HashMap<String, String>();
			buildGlobalIdString(playList);
			
			for (int i = 0; i < playList.size(); i++) {
					serviceIdsByGlobalId.put(playList.get(i).globalID,playList.get(i).globalID);
			}

			initializeCardsView();

		} else {

			// A new map is made before the lookup, so card views inflated meanwhile find no
			// entries until the lookup fills it.
			serviceIdsByGlobalId = new HashMap<String, String>();

			String ids = buildGlobalIdString(playList);

			AppApplication.getCacheManager().fetchServicesForRecommendationCards(ids, getActivity(),new OnCacheResultFetchListener() {

				@Override
				public void onCacheResultFetchSuccess(List<BaseCardData> services) {
					if (services != null && !services.isEmpty()) {
				
						for (BaseCardData data : services) {
							if (data.globalID != null) {
								for (int i = 0; i < playList.size(); i++) {
									if (data.globalID.equals(playList.get(i).globalID))
									{
										serviceIdsByGlobalId.put(data.globalID, data.serviceID);
									}
								}
							}
						}

						initializeCardsView();
					}

				}

				@Override
				public void onCacheResultFetchFailed(String error) {

				}

			});

		}

	}

}
