/*
 * Runs the main browsing screen. An action-bar spinner picks a top-level menu, and a ViewPager
 * with a tab indicator pages through that menu's sub-menus. Card-stack, detail, favourites,
 * overlay and search-suggestion fragments are layered over the pager. Bus events, subscribed
 * through scopedBus from onResume, open detail cards, hide or show the action bar, toggle
 * favourites and run a promo-pack check. A handler message refreshes now-playing data every 15
 * minutes until onDestroy. Notification extras open a card, and a PIN flow sends a request, waits
 * for the reply SMS, verifies the PIN and on success restarts at the splash screen.
 */
package com.ellavik.android.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnCloseListener;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.support.v7.widget.SearchView.SearchAutoComplete;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ellavik.android.adapter.TabNavigatePagerAdapter;
import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.data.CacheManager.OnCacheResultFetchListener_GetCardData;
import com.ellavik.android.data.VodServiceName;
import com.ellavik.android.debug.DebugActivity;
import com.ellavik.android.engine.aidl.AptvSubscriptionListener$AccountEnquiryListener;
import com.ellavik.android.engine.aidl.OnNowPlayingFetchListener;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.dbstore.dataStore$CustomCursor;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvepgimpl.AptvEpgImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.CurrentDetailsPageEvent;
import com.ellavik.android.events.DetailsFragmentEvent;
import com.ellavik.android.events.EPGUpdateEvent;
import com.ellavik.android.events.FavoritesToPlayListEvent;
import com.ellavik.android.events.FavouriteEvent;
import com.ellavik.android.events.LanguageSelectedEvent;
import com.ellavik.android.events.ListViewDownScrolledEvent;
import com.ellavik.android.events.ListViewUpScrolledEvent;
import com.ellavik.android.events.MenuClickedEvent;
import com.ellavik.android.events.OrientaionChangeEvent;
import com.ellavik.android.events.ScopedBus;
import com.ellavik.android.events.ValidateUserInput;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.NavigationOptionsMenu;
import com.ellavik.android.receivers.ReminderReceiver;
import com.ellavik.android.request.ConsumerApi;
import com.ellavik.android.request.FeedBackRequest;
import com.ellavik.android.ui.cards.ExplorerCard$CardType;
import com.ellavik.android.ui.fragment.CardDetailFragment;
import com.ellavik.android.ui.fragment.CardFavouritesFragment;
import com.ellavik.android.ui.fragment.CardOverlayFragment;
import com.ellavik.android.ui.fragment.CardStackFragment;
import com.ellavik.android.ui.fragment.SearchSuggestions;
import com.ellavik.android.ui.views.BaseActivity;
import com.ellavik.android.ui.views.CustomDialog;
import com.ellavik.android.ui.views.OTPWebView;
import com.ellavik.android.ui.views.PackageView;
import com.ellavik.android.ui.views.SubscriptionWebView;
import com.ellavik.android.util.AlertDialogUtil;
import com.ellavik.android.util.AlertDialogUtil$ButtonDialogListener;
import com.ellavik.android.util.AlertDialogUtil$NoticeDialogListener;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.FontUtil;
import com.ellavik.android.util.LogUtils;
import com.ellavik.android.util.ManageWifiConnection;
import com.ellavik.android.util.MyVolley;
import com.ellavik.android.util.PlaybackController;
import com.ellavik.android.util.PushNotificationUtil;
import com.ellavik.android.util.ReminderUtil;
import com.ellavik.android.util.SharedPrefUtils;
import com.ellavik.android.util.UiUtils;
import com.ellavik.android.util.Util;
import com.crashlytics.android.Crashlytics;
import com.myplexetisalat.aptv.R;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements ActionBar.OnNavigationListener {
	static String LOG_TAG = LogUtils.getTag(MainActivity.class);
	/**
	 * Filled by ButterKnife.inject in onCreate, so code that touches the pager must run after that
	 * call; it is null until then.
	 */
	@InjectView(R.id.pager)
	ViewPager mViewPager;

	@InjectView(R.id.indicator)
	TabPageIndicator mTabPageIndicator;


	ActionBar actionBar;
	ExplorerCard$CardType cardType;
	/**
	 * Replaced each time a top menu with sub-menus is chosen; the page-change listener and
	 * onResume notify whichever instance is current.
	 */
	TabNavigatePagerAdapter pagerAdapter;
	/**
	 * Index 0 is the trending entry with a single sub-menu; the page-change listener and
	 * onNavigationItemSelected index into this list with spinner positions.
	 */
	ArrayList<NavigationOptionsMenu> navigationMenus;
	SearchView searchView;
	LinearLayout contentLayout;
	/**
	 * Set to this activity in onCreate and again in onFavouriteSelected; callbacks use it for
	 * strings, receivers and starting activities.
	 */
	Context context;
	/**
	 * 1000 * 60 * 15 = 900,000 ms, so the now-playing refresh in uiHandler repeats every 15
	 * minutes.
	 */
	long reminderIntervalMs = 1000 * 60 * 15;
	CardDetailFragment cardDetailFragment;
	private CardOverlayFragment overlayFragment;

	private final ScopedBus scopedBus = new ScopedBus();

	/**
	 * Created in onCreate before the first refresh message is queued, so uiHandler always finds it
	 * set.
	 */
	AptvEpgImpl epgEngine = null;

	/**
	 * Last spinner position other than 0; position 0 only stacks the card-stack fragment, and
	 * onBackPressed returns to this index from there.
	 */
	int selectedNavIndex = 0;
	/**
	 * Last tab position, written by the page-change listener.
	 */
	int currentSubPosition = 0;
	/**
	 * Delay in ms before the simulated tap in onCreate.
	 */
	private int pagerDelayMs = 2000;
	/**
	 * Created once by showSubscriptionProgress and reused; the callbacks hide it rather than
	 * dismiss it, so the same dialog can be shown again.
	 */
	ProgressDialog progressDialog;
	/**
	 * Card shown on the detail page, set by CurrentDetailsPageEvent and onFavouriteSelected; after
	 * a subscription succeeds this card is added to the play list.
	 */
	BaseCardData currentCardData;
	/**
	 * Keeps onCreate from opening Settings twice in this instance; the stored language preference
	 * covers later launches.
	 */
	private boolean languageSet = false;
	/**
	 * Main-looper handler in which message 2 starts a now-playing fetch. Every handled message,
	 * whatever its code, queues message 2 again after reminderIntervalMs. The first refresh at
	 * 1000 ms is therefore followed by one every 900,000 ms until onDestroy removes the message.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			switch (m.what) {
				case 2:
					// Success only posts EPGUpdateEvent for listeners to refresh; failure and
					// missing connectivity are ignored, and the next scheduled run tries again.
					epgEngine.startNowPlaying(new OnNowPlayingFetchListener() {
						@Override
						public void nowPlayingFetchSuccess(
								String serviceid, String containerFormat, String duration, String productId) {
							BusProvider.getInstance().post(new EPGUpdateEvent());
						}

						@Override
						public void nowPlayingFetchFailure() {
						}

						@Override
						public void connectivityNotAvailable() {
						}
					});
					break;
				default:
					break;
			}

			uiHandler.sendEmptyMessageDelayed(2, reminderIntervalMs);
		}
	};


	/**
	 * Created anew on each search-icon click and never reset to null, so a non-null value only
	 * shows that search was opened at least once.
	 */
	public SearchSuggestions searchSuggestionsFragment;
	/**
	 * Created when the favourites menu item is chosen and never reset, so onBackPressed treats it
	 * as set from then on.
	 */
	private CardFavouritesFragment favouritesFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, or requestFeature
		// throws. The overlay feature lets the action bar float over the content, which is why
		// hideActionBar and showActionBar move contentLayout.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_main);
		// Must follow setContentView so the pager and indicator views exist when they are looked
		// up.
		ButterKnife.inject(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View titleView = inflater.inflate(R.layout.custom_titlebar, null);

		actionBar = getActionBar();
		actionBar.setCustomView(titleView);
		// List mode shows the spinner filled in setupNavigationSpinner; the search click switches
		// to standard mode and closing search restores list mode.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.ic_action_bar_logo);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);


		navigationMenus = AppApplication.getCacheManager().getNavigationMenuList(getApplicationContext());

		// Entry 0 gets one "Trending" sub-menu instead of genres; an empty menu list would throw
		// here.
		ArrayList<NavigationOptionsMenu> trendingList = new ArrayList<NavigationOptionsMenu>();
		trendingList.add(new NavigationOptionsMenu("Trending"));
		navigationMenus.get(0).subMenuList = trendingList;
		NavigationOptionsMenu optionsMenu;
		// Entries from index 1 on get their genres from the cache by type. An entry whose type is
		// null keeps whatever sub-menu list it already had, and if that is null or empty it never
		// replaces the pager.
		for (int i = 1; i < navigationMenus.size(); i++) {
			optionsMenu = navigationMenus.get(i);
			if (optionsMenu.type != null) {
				optionsMenu.subMenuList = AppApplication.getCacheManager().fetchGenres(optionsMenu.type, this);
			}
		}



		// Runs after the sub-menus are filled because it selects an initial item, and
		// onNavigationItemSelected reads subMenuList to build the pager.
		setupNavigationSpinner(actionBar, navigationMenus);


		contentLayout = (LinearLayout) findViewById(R.id.content_viewpager);
		context = this;
		// Keeps three pages on each side of the current one alive, so nearby tabs keep their state
		// while the user swipes.
		mViewPager.setOffscreenPageLimit(3);
		// Make the overflow menu visible even on devices with a hardware menu key
		try {

			// Any reflection failure, for instance the field not existing on a platform version,
			// is swallowed and the default menu-key behaviour stays.
			ViewConfiguration config = ViewConfiguration.get(this);

			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

			if (menuKeyField != null) {

				menuKeyField.setAccessible(true);

				menuKeyField.setBoolean(config, false);

			}

		} catch (Exception ex) {

		}

		// The pager starts on menu 0's single trending tab; onNavigationItemSelected swaps the
		// adapter when another menu with sub-menus is chosen.
		pagerAdapter = new TabNavigatePagerAdapter(getSupportFragmentManager(), navigationMenus.get(0));
		mViewPager.setAdapter(pagerAdapter);
		mTabPageIndicator.setViewPager(mViewPager);

		searchView = (SearchView) findViewById(R.id.customsearchview);
		// Set on the indicator because after setViewPager the indicator receives the pager's page
		// changes and forwards them to this listener.
		mTabPageIndicator.setOnPageChangeListener(new MainActivity$OnMainActivityPageChangeListener(this));

		// The inner text field is found by id to recolour its text and hint; the null check covers
		// a layout without that view.
		SearchAutoComplete searchAutoComplete = (SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

		if (searchAutoComplete != null) {
			searchAutoComplete.setTextColor(getApplicationContext().getResources().getColor(
					R.color.search_text_color));
			searchAutoComplete.setHintTextColor(getApplicationContext().getResources().getColor(R.color.search_text_color));
		}


		searchView.setQueryHint(getString(R.string.search_hint));


		searchView.setOnSearchClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Standard mode hides the spinner while searching; onClose switches back to list
				// mode.
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				searchSuggestionsFragment = new SearchSuggestions();
				UiUtils.addFragment(searchSuggestionsFragment, getSupportFragmentManager(),
						R.id.content_frame);

			}
		});
		searchView.setOnCloseListener(new OnCloseListener() {

			@Override
			public boolean onClose() {
				// Acts only while search is expanded; returning false lets SearchView carry out
				// its normal collapse.
				if (searchView != null && !searchView.isIconified()) {

					if (searchSuggestionsFragment != null) {
						UiUtils.removeFragment(searchSuggestionsFragment, getSupportFragmentManager());
					}
					actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				}
				return false;
			}
		});
		searchView.setOnQueryTextListener(new OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Only queries longer than three characters are tracked, e.g. "news" (4) is
				// tracked and "new" (3) is not.
				if(newText.length() > 3){
					AppsFlyerTracker.trackSearch(newText);
				}
				// Suggestions are fetched on every non-empty change once the fragment exists;
				// clearing the text hides the fragment instead.
				if (searchSuggestionsFragment != null && newText.length() > 0) {
					searchSuggestionsFragment.fetchSearchedTerms(newText);

				}
				if (newText.length() == 0) {

					UiUtils.hideFragment(searchSuggestionsFragment, getSupportFragmentManager());
				}
				// Returning false leaves SearchView's default handling of the change in place.
				return false;
			}
		});




		UiUtils.initialize(this);

		epgEngine = new AptvEpgImpl(this);
		// First now-playing refresh after 1000 ms; uiHandler then repeats it every
		// reminderIntervalMs.
		uiHandler.sendEmptyMessageDelayed(2, 1000);

		overlayFragment = CardOverlayFragment.newInstance();



		// The overlay sits in its own container and gets the first chance at Back in
		// onBackPressed.
		UiUtils
				.addFragment(overlayFragment, getSupportFragmentManager(), R.id.content_card_overlay);

		// onNewIntent repeats these two calls, so an intent delivered to the running activity is
		// treated the same way.
		loadWapServices();
		handleNotificationIntent(getIntent());


		FeedBackRequest.setUser("0000000000", "demouser");
		PushNotificationUtil.registerForNotifications(this, false, 1);

		// Simulate a tap at the action bar's height once the pager is laid out
		try {
			mViewPager.postDelayed(new Runnable() {
				@Override
				public void run() {

					// DOWN and UP share the same time and position (the action-bar height on both
					// axes), so the view under that point sees a single tap.
					MainActivity.this.dispatchTouchEvent(MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_DOWN,
							actionBar.getHeight(),
							actionBar.getHeight(),
							0));
					MainActivity.this.dispatchTouchEvent(MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_UP,
							actionBar.getHeight(),
							actionBar.getHeight(),
							0));


				}
			}, pagerDelayMs);
		} catch (Exception e) {
		}


		String languageSetting = SharedPrefUtils.getString(this,
				getResources().getString(R.string.key_language_setting));
		// For one operator type with no stored language setting, the first onCreate stores "true"
		// and opens Settings; the stored value stops this on later launches.
		if (!languageSet && AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE
				&& TextUtils.isEmpty(languageSetting)) {
			languageSet = true;
			SharedPrefUtils.putString(this, getResources().getString(R.string.key_language_setting), "true");
			Util.startActivityClearTop(SettingsActivity.class, this);
		}




		// Dev builds only: a toast names the player the settings select. That is ExoPlayer on API
		// 16 or later with the video-view option on, and VideoPlayer otherwise.
		boolean videoViewEnabled = SharedPrefUtils.getBooleanWithDefault(this,
				getResources().getString(R.string.videoView_on_off), false);
		int androidVersion = Build.VERSION.SDK_INT;

		if(ApplicationSettings.isDevBuild(getApplicationContext())){
			if (androidVersion >= Build.VERSION_CODES.JELLY_BEAN && videoViewEnabled) {
				Toast.makeText(this,"ExoPlayer",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,"VideoPlayer",Toast.LENGTH_SHORT).show();
			}
		}


		sessionData data = sessionData.getInstance();
		boolean fullScreenEnabled = getResources().getBoolean(R.bool.fullScreenEnabled);
		// The resource flag is copied into the shared session object while holding that object's
		// lock.
		synchronized (data.lock) {
			data.fullScreenEnabled = fullScreenEnabled;
		}


		if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN){

			// The flag is read and cleared at once, so the consent page opens a single time per
			// set flag, even if starting it fails.
			boolean cgEnabled = SharedPrefUtils.getBoolean(this, "CGENABLED");
			SharedPrefUtils.putBoolean(this,"CGENABLED",false);
			if (cgEnabled) {


				String purchaseItem = "PITEM_1";
				String purchaseData = "PDATA_1_P7D";
				// Builds the consent address from the subscription_ip resource, the session msisdn
				// and the fixed item and data ids, then opens it in SubscriptionWebView with
				// matching extras.
				String url = "http://" + context.getString(R.string.subscription_ip)
						+ "/CG/consent?msisdn="
						+ sessionData.getInstance().msisdn + "&purchaseItemID="
						+ purchaseItem + "&purchaseDataID=" + purchaseData + "&mode=APP_CLIENT";
				Bundle bundle = new Bundle();
				Intent webIntent = new Intent(context, SubscriptionWebView.class);
				bundle.putString("SERVICE_ID_NAME", url);
				bundle.putString("PURCHASEITEM_ID", "PITEM_1");
				bundle.putString("PURCHASEITEM_ID", "PITEM_1");
				bundle.putString("PURCHASEITEM_ID_NAME", "Base Pack");
				bundle.putString("SUBSCRIPTION_TYPE", "1");
				bundle.putString("PURCHASEDATA_ID", "PDATA_1_P7D");
				bundle.putString("msisdn", sessionData.getInstance().msisdn);
				bundle.putString("FromView", "otpverification");
				webIntent.putExtras(bundle);
				startActivity(webIntent);

			}

		}
		// Read again here for a second operator type; whichever branch runs, the flag is cleared
		// so the PIN flow starts only once per set flag.
		boolean cgEnabled = SharedPrefUtils.getBoolean(this, "CGENABLED");
		if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT && cgEnabled) {
			// When the session msisdn contains this fixed number, the user must type a number
			// first; otherwise the PIN request goes out with the stored one.
			if(sessionData.getInstance().msisdn.contains("971000000000")){
				showMobileNumberDialog();
				SharedPrefUtils.putBoolean(this,"CGENABLED",false);
			}else{
				sendPinRequest();
				SharedPrefUtils.putBoolean(this,"CGENABLED",false);
			}

		}
	}

	/**
	 * Shows a prompt for a mobile number that cannot be cancelled. A 12-digit entry starting with
	 * 971 is used as typed, and a 9-digit entry gets 971 prefixed, e.g. "123456789" becomes
	 * "971123456789". Either one sets the session msisdn and sends the PIN request. Any other
	 * entry reopens the prompt with a toast, so only a valid number ends it.
	 */
	final void showMobileNumberDialog(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Login");
		alert.setMessage("Enter Mobile Number");

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		// Back and outside taps cannot close it; OK is the only button.
		alert.setCancelable(false);
		alert.setView(input);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String mobileNumber = input.getText().toString();
				if(mobileNumber != null && mobileNumber.startsWith("971") && mobileNumber.length() == 12){
					sessionData.getInstance().msisdn = mobileNumber;
					sendPinRequest();
					InputMethodManager imm = (InputMethodManager) getSystemService(
							INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				}
				else if(mobileNumber != null && mobileNumber.length() == 9){
					sessionData.getInstance().msisdn = "971" + mobileNumber;
					sendPinRequest();
					InputMethodManager imm = (InputMethodManager) getSystemService(
							INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				}else{
					// The positive button has already dismissed this dialog, so a fresh one is
					// built for the retry.
					MainActivity.this.showMobileNumberDialog();
					Toast.makeText(MainActivity.this,"Please enter a valid mobile number",Toast.LENGTH_SHORT).show();
					}
			}
		});

		alert.show();





	}

	/**
	 * setIntent is not called, so getIntent still returns the launch intent; only the new intent's
	 * extras are handled here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadWapServices();
		handleNotificationIntent(intent);
	}

	/**
	 * Nulls the four prepared-service entries in the session map. It then reads each ACCESS row
	 * with type "1" and stores a table from SERVICE_REFERENCE_ID to the formatted
	 * ACCESS_SERVICEURL under "WAPServices".
	 */
	private void loadWapServices() {

		AptvEngineImpl engine = new AptvEngineImpl(this);
		sessionData.getInstance().dataMap.put("freeServicesPrepared", null);
		sessionData.getInstance().dataMap.put("subscribedServicesPrepared", null);
		sessionData.getInstance().dataMap.put("freeServices", null);
		sessionData.getInstance().dataMap.put("subscribedServices", null);
		String selectWapQuery = "SELECT SERVICE_REFERENCE_ID, ACCESS_SERVICEURL FROM ACCESS where ACCESS_TYPE_ID=\"1\";";
		List<dataStore$CustomCursor> wapServices = new dataStore(engine.context)
				.queryCustomCursors(selectWapQuery);

		List<String> rowData;
		Hashtable<String, String> serviceTable = new Hashtable<String, String>();
		try {

			// Column order follows the SELECT, so index 0 is the service id and index 1 the URL. A
			// repeated id keeps the last row's URL. A null id or URL makes Hashtable.put throw,
			// which skips the store below and leaves the previous "WAPServices" value.
			for (int i = 0; i < wapServices.size(); i++) {
				rowData = wapServices.get(i).values;
				String contentID = rowData.get(0);
				String redirectionUrl = rowData.get(1);
				serviceTable
						.put(contentID, AptvEngineUtils.formatServiceUrl(redirectionUrl));
			}
			sessionData.getInstance().dataMap
					.put("WAPServices", serviceTable);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached whether or not the loop failed, since every exception above is caught.
		engine.resetStore();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Tells the current adapter to refresh its pages each time the screen returns to the
		// foreground.
		if (mViewPager != null) {
			if (mViewPager.getAdapter() != null) {
				mViewPager.getAdapter().notifyDataSetChanged();
			}
		}

		// Registration happens on every resume and pairs with paused() in onPause; the @Subscribe
		// methods below are reached only through it.
		scopedBus.resumed();
		scopedBus.register(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		scopedBus.paused();

	}

	@Override
	protected void onDestroy() {
		// the now-playing refresh reposts itself; it ends with the screen
		uiHandler.removeMessages(2);
		super.onDestroy();
	}

	/**
	 * Fills the spinner with the menu titles and selects the starting item.
	 */
	private void setupNavigationSpinner(ActionBar actionBar, ArrayList<NavigationOptionsMenu> menus) {

		ArrayList<String> list = new ArrayList<String>();
		// Loops over a copy because untitled entries are removed from menus inside the loop;
		// removing from the list being iterated would throw ConcurrentModificationException.
		for (NavigationOptionsMenu menu : new ArrayList<NavigationOptionsMenu>(menus)) {
			if (!TextUtils.isEmpty(menu.title)) {
				list.add(menu.title);
			} else {
				// dropped from the menus too, so spinner positions stay menu indexes
				menus.remove(menu);
			}
		}
		// The action bar's themed context makes the spinner items match the bar's theme.
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActionBar()
				.getThemedContext(), R.layout.ab_list_item_header, android.R.id.text1, list);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.ab_list_item);

		actionBar.setListNavigationCallbacks(spinnerArrayAdapter, this);
		// One operator type starts on position 0, the trending card stack; all others start on
		// position 1, which needs at least two titled menus.
		if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
			actionBar.setSelectedNavigationItem(0);

		}else {
			actionBar.setSelectedNavigationItem(1);
		}


	}


	@Override
	public boolean onNavigationItemSelected(int position, long id) {

		// Posted on every selection; onMenuChanged in this class does nothing with it.
		scopedBus.post(new MenuClickedEvent(navigationMenus.get(position).title));
		// Position 0 layers a card stack over the pager and leaves selectedNavIndex unchanged,
		// which is how onBackPressed knows where to return.
		if (position == 0) {

			CardStackFragment cardFragment = new CardStackFragment();
			UiUtils.addFragmentWithBackStack(
					cardFragment, getSupportFragmentManager(), R.id.content_card_detail);
		} else {
			try {
				// Leaving position 0 pops the top back-stack entry, such as the card stack.
				// Popping after state is saved throws IllegalStateException, which is only logged.
				getSupportFragmentManager().popBackStack();
			} catch (IllegalStateException e) {
				Crashlytics.logException(e);
			}
			// A menu with no sub-menus keeps the current adapter and tabs; only the selected index
			// changes.
			if (navigationMenus.get(position) != null && navigationMenus.get(position).subMenuList != null
					&& !navigationMenus.get(position).subMenuList.isEmpty()) {
				// The adapter is set first, then the tab strip is redrawn, then fonts are applied
				// to the tab views it just built, and finally page 0 is selected.
				pagerAdapter = new TabNavigatePagerAdapter(getSupportFragmentManager(),
						navigationMenus.get(position));
				mViewPager.setAdapter(pagerAdapter);
				mTabPageIndicator.notifyDataSetChanged();
				FontUtil.applyFontsRecursively(this,mTabPageIndicator);
				mViewPager.setCurrentItem(0);

			}
			selectedNavIndex = position;

		}
		if (navigationMenus.get(position) != null) {
			Analytics analytics = Analytics.getInstance();
			String leftNavCategory = navigationMenus.get(position).title;
			if (analytics.isTrackerReady()) {
				if (!TextUtils.isEmpty(leftNavCategory)) {
					// The screen name is the title plus " Browse Screen", e.g. "Movies Browse
					// Screen".
					analytics.trackScreen(leftNavCategory + " Browse Screen");
				}
			}
			AppsFlyerTracker.trackBrowsedScreenIfNotEmpty(navigationMenus.get(position).title);
		}
		// Returning false reports the selection as unhandled to the action bar; the work above is
		// done regardless.
		return false;
	}
	/**
	 * Set by onLanguageSelected and cleared by the page-change listener after it redraws tabs and
	 * pages on the next page selection.
	 */
	boolean languageChanged = false;
	@Subscribe
	public void onLanguageSelected(LanguageSelectedEvent event) {
		languageChanged = true;
	}

	/**
	 * Opens a detail page unless the detail container already holds a CardDetailFragment, so
	 * repeated events do not stack copies. It then collapses search, removes the suggestions and
	 * brings the action bar back.
	 */
	@Subscribe
	public void onFragmentDetailReached(DetailsFragmentEvent event) {

		Fragment fragment;
		fragment = getSupportFragmentManager().findFragmentById(R.id.content_card_detail);
		if (fragment == null || !(fragment instanceof CardDetailFragment)) {
			cardDetailFragment = CardDetailFragment.newInstance(event.mCardData);
			cardDetailFragment.useAlternateLayout = event.launchRelatedVideo;
			UiUtils.addFragmentWithBackStack(cardDetailFragment, getSupportFragmentManager(), R.id.content_card_detail);
			searchView.setIconified(true);
			searchView.onActionViewCollapsed();
			if (searchSuggestionsFragment != null) {

				UiUtils.removeFragment(searchSuggestionsFragment,
						getSupportFragmentManager());
			}
			showActionBar();


		}
	}

	/**
	 * Favourites path to the same detail page, with the same duplicate check. Here the search view
	 * is hidden outright, the favourites list is removed and the action bar is hidden.
	 */
	@Subscribe
	public void onFavoritesVodRelatedVideos(FavoritesToPlayListEvent event) {
		Fragment fragment;
		fragment = getSupportFragmentManager().findFragmentById(R.id.content_card_detail);
		if (fragment == null || !(fragment instanceof CardDetailFragment)) {
			cardDetailFragment = CardDetailFragment.newInstance(event.mCardData);
			cardDetailFragment.useAlternateLayout = event.lauchRelatedVideo;
			UiUtils.addFragmentWithBackStack(cardDetailFragment, getSupportFragmentManager(), R.id.content_card_detail);
			searchView.onActionViewCollapsed();
			searchView.setVisibility(View.GONE);
			if (favouritesFragment != null) {
				UiUtils.removeFragment(favouritesFragment, getSupportFragmentManager());

			}
			hideActionBar();
		}
	}

	@Subscribe
	public void onMenuChanged(MenuClickedEvent event) {
	}

	/**
	 * Fields of the last promo-pack response; promotionFlag stays "false" until a response
	 * arrives.
	 */
	public String checkResponse, promotionFlag = "false", msisdnFlag = "", pitemFlag, pdataFlag, packName, pricePoint;
	@Subscribe
	public void onListViewDownScroll(ListViewDownScrolledEvent event) {
		hideActionBar();

	}

	@Subscribe
	public void onListViewUpScroll(ListViewUpScrolledEvent event) {
		showActionBar();

	}


	/**
	 * Asks the server whether a promotion applies before acting on a tapped pack. The URL depends
	 * on the operator type, the reply is handled in Volley's listener, and errors are ignored.
	 */
	@Subscribe
	public void promoPackRequest(final ValidateUserInput input) {
		String promoPackUrl = null;

		if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
			promoPackUrl = "http://" + context.getString(R.string.otprequest_ip) + "/Op_Header/PackRequest";
		}
		if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
			promoPackUrl = "http://" + context.getString(R.string.otprequest_ip) + "/HE1/PackRequest";
		}


		final String requestUrl = promoPackUrl;

		StringRequest request = new StringRequest(Request.Method.GET,
				promoPackUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String requestUrl1 = requestUrl;
				// Drops Volley's cached copy of this URL so the next check asks the server again.
				MyVolley.getRequestQueue().getCache().remove(requestUrl1);

				checkResponse = response;
				// The reply is split on ";" and needs at least four fields, or six for the
				// operator type that reads pack name and price. For example, "true;A;B;C" gives
				// promotionFlag "true", pitemFlag "A", pdataFlag "B" and msisdnFlag "C".
				String check[] = checkResponse.split(";");

				promotionFlag = check[0];
				pitemFlag = check[1];
				pdataFlag = check[2];
				msisdnFlag = check[3];
				if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
					packName = check[4];
					pricePoint = check[5];
				}

				if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
					SharedPrefUtils.putString(context, "numbertocheck", msisdnFlag);
				}
				// An active promotion goes to OTP verification with the parsed fields, clearing
				// search first if it was ever opened, and makes the tapped view clickable again.
				if (promotionFlag.equalsIgnoreCase("true")) {

					if (searchSuggestionsFragment != null) {
						searchView.setQuery("", false);
						searchView.setIconified(true);
					}
					Intent i = new Intent(getApplicationContext(), OTPVerificationActivity.class);
					i.putExtra("promotionflag", promotionFlag);
					i.putExtra("pmsisdnflag", msisdnFlag);
					i.putExtra("pitemflag", pitemFlag);
					i.putExtra("pdataflag", pdataFlag);
					if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
						i.putExtra("packname", packName);
						i.putExtra("pricepoint", pricePoint);
					}

					context.startActivity(i);
					input.view.setClickable(true);

				} else if (input.fromplay) {
					// From play: a card that is null or not subscribed posts a
					// DetailsFragmentEvent with the flag true, and a subscribed card goes straight
					// to the play list. Both card types post the same event.
					input.view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_click));

					if (input.mPackCardData == null) {
						cardType = ExplorerCard$CardType.Explorer;
					} else {
						cardType = ExplorerCard$CardType.Details;
					}
					if (input.mPackCardData == null || !input.mPackCardData.getSubscriptionStatus()) {
						if (cardType == ExplorerCard$CardType.Explorer) {
							BusProvider.getInstance().post(new DetailsFragmentEvent(input.mPackCardData, true));

						} else if (cardType == ExplorerCard$CardType.Details) {
							BusProvider.getInstance().post(new DetailsFragmentEvent(input.mPackCardData, true));
						}
					} else {
						BusProvider.getInstance().post(new AddCardToPlayList(input.mPackCardData, false));
					}


				} else if (!input.fromplay) {

					// Other taps: the view is disabled for 2000 ms against double taps, the
					// service name is recorded, and details open with the flag true for
					// unsubscribed cards. mPackCardData must be non-null on this path.
					input.view.setClickable(false);
					Runnable r = new Runnable() {
						@Override
						public void run() {
							input.view.setClickable(true);
						}
					};
					input.view.postDelayed(r, 2000);
					VodServiceName.GetInstance().setServiceName(input.mPackCardData.title);
					if (input.mPackCardData.getSubscriptionStatus()) {
						BusProvider.getInstance().post(new DetailsFragmentEvent(input.mPackCardData));
					} else {
						BusProvider.getInstance()
								.post(new DetailsFragmentEvent(input.mPackCardData, true));
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}

		);
		MyVolley.getRequestQueue().add(request);

	}

	/**
	 * Runs only while the bar is showing; the work is posted to a handler on this thread's looper
	 * so it runs after the current event is finished.
	 */
	private void hideActionBar() {
		if (getActionBar().isShowing()) {
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {

					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0,
							Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
							-UiUtils.getActionBarHeight(getApplicationContext()));

					animation.setDuration(500);
					animation.setAnimationListener(new TranslateAnimation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							contentLayout.clearAnimation();
							contentLayout.setPadding(0, 0, 0, 0);
						}
					});
					// The bar hides at once and contentLayout slides up by twice the bar height
					// over 300 ms, e.g. a 48 px bar gives translationY -96.
					getActionBar().hide();
					contentLayout
							.animate()
							.translationY(-UiUtils.getActionBarHeight(getApplicationContext()) * 2)
							.alpha(1.0f)
							.setDuration(300)
							.setInterpolator(new DecelerateInterpolator());
				}
			});
		}
	}

	/**
	 * Mirror of hideActionBar: it runs only while the bar is hidden, shows the bar and slides
	 * contentLayout back to translationY 0 over 300 ms.
	 */
	private void showActionBar() {
		if (!getActionBar().isShowing()) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {

					getActionBar().show();

					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0,
							Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
							UiUtils.getActionBarHeight(getApplicationContext()));

					animation.setDuration(200);
					animation.setAnimationListener(new TranslateAnimation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							contentLayout.clearAnimation();
							contentLayout.setPadding(0, UiUtils.getActionBarHeight(getApplicationContext()), 0, 0);
						}
					});
					contentLayout
							.animate()
							.translationY(0)
							.setDuration(300)
							.setInterpolator(new DecelerateInterpolator());
				}
			});
		}
	}

	/**
	 * When UiUtils.getOrientation returns 0, portrait is locked and the bar is shown. For one
	 * operator type a set suppressActionBar flag is consumed instead, leaving the bar as it is
	 * that once. Any other value locks landscape and hides the bar.
	 */
	@Subscribe
	public void onOrientaionChanged(OrientaionChangeEvent event) {
		if (UiUtils.getOrientation(this) == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO && sessionData.getInstance().suppressActionBar)
				sessionData.getInstance().suppressActionBar = false;
			else
				showActionBar();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			hideActionBar();
		}
	}

	/**
	 * Each known item opens its screen or fragment and reports the item as handled; unknown items
	 * get super's result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retValue = true;
		switch (item.getItemId()) {

			case R.id.menu_packages:
				AppsFlyerTracker.trackScreen(AppsFlyerTracker.subscribedPacksScreenName);
				Util.startActivityClearTop(PackagesActivity.class, this);
				break;

			case R.id.menu_settings:
				Util.startActivityClearTop(SettingsActivity.class, this);
				break;

			case R.id.menu_about:
				AppsFlyerTracker.trackScreen(AppsFlyerTracker.aboutUsScreenName);
				UiUtils.showAboutDialog(this);
				break;

			case R.id.menu_contactus:
				AppsFlyerTracker.trackScreen(AppsFlyerTracker.contactUsScreenName);
				Util.startActivityClearTop(ContactUsActivity.class, this);
				break;

			case R.id.menu_debug:
				Util.startActivityClearTop(DebugActivity.class, this);
				break;
			case R.id.menu_balanceenquiry:
				AppsFlyerTracker.trackScreen(AppsFlyerTracker.balanceEnquiryScreenName);
				Util.startActivityClearTop(BalanceEnquiryActivity.class, this);
				break;

			case R.id.menu_favourites:
				AppsFlyerTracker.trackScreen(AppsFlyerTracker.favouritesScreenName);
				favouritesFragment = CardFavouritesFragment.newInstance(context);

				UiUtils.addFragmentWithBackStack(favouritesFragment, getSupportFragmentManager(),
						R.id.content_card_favourite);
				break;

			case R.id.menu_privacypolicy:

				AppsFlyerTracker.trackScreen(AppsFlyerTracker.privacyPolicyScreenName);
				// Default privacy address on privacypolicy_ip. The chain below replaces it for the
				// listed operator types with a different host resource and path, and the chosen
				// address opens in OTPWebView titled "Privacy Policy".
				String url = "http://" + context.getString(R.string.privacypolicy_ip) + "/and4/privacyPolicy.jsp";

				if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
					url = ("http://" + context.getString(R.string.sgduip) + "/PortalA/pages/privacyPolicy.jsp");
				} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
					url = ("http://" + context.getString(R.string.sgduip) + "/PortalB/pages/privacyPolicy.jsp");
				} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {
					url = ("http://" + context.getString(R.string.sgduip) + "/and4/pages/privacyPolicy.jsp");
				} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
					url = ("http://" + context.getString(R.string.sgduip) + "/PortalC/pages/privacyPolicy.jsp");
				} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU) {
					url = ("http://" + context.getString(R.string.sgduip) + "/PortalD/pages/privacyPolicy.jsp");
				} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
					url = ("http://" + context.getString(R.string.sgduip) + "/PortalE/pages/privacyPolicy.jsp");
				} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO) {
					url = ("http://" + context.getString(R.string.sgduip) + "/PortalF/pages/privacyPolicy.jsp");
				} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN) {
					url = ("http://" + context.getString(R.string.sgduip) + "/PortalG/pages/privacyPolicy.jsp");
				} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.IDEA) {
					url = ("http://" + context.getString(R.string.subscription_ip) + "/privacyPolicy.jsp");
				} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.BSNL) {
					url = ("http://" + context.getString(R.string.sgduip) + "/privacyPolicy.jsp");
				}
				Intent myIntent = new Intent(this, OTPWebView.class);
				Bundle b = new Bundle();
				b.putString("SERVICE_ID_NAME", url);
				b.putString("title", "Privacy Policy");
				myIntent.putExtras(b);
				startActivity(myIntent);
				break;

			default:
				retValue = super.onOptionsItemSelected(item);
		}

		return retValue;
	}

	/**
	 * Debug is removed outside dev builds, favourites is removed for every operator type but one,
	 * and balance enquiry is always removed; returning true shows the menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main_activity_menu, menu);
		if (!ApplicationSettings.isDevBuild(getApplicationContext())) {
			menu.removeItem(R.id.menu_debug);
		}
		if(AppApplication.operatorType!=AppApplication.OPERATOR_TYPES.TIGO){
			menu.removeItem(R.id.menu_favourites);
		}
		menu.removeItem(R.id.menu_balanceenquiry);

		return true;
	}

	/**
	 * Back goes first to the overlay, and if it consumes the press nothing else runs. From the
	 * card stack at spinner position 0, the previous menu is reselected. If no detail or
	 * favourites fragment was ever opened, the user is asked to exit. Otherwise one entry is
	 * popped unless a visible detail page handles Back itself, and an empty stack asks to exit.
	 * The action bar is shown afterwards in every case except the overlay's.
	 */
	@Override
	public void onBackPressed() {
		if (!(overlayFragment != null && overlayFragment.onBackPressed())) {
			if (actionBar != null && actionBar.getSelectedNavigationIndex() == 0) {
				actionBar.setSelectedNavigationItem(selectedNavIndex);
			} else if (cardDetailFragment == null && favouritesFragment == null) {
				showExitDialog(context);
			} else {
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					// The pop is skipped only when the detail page is visible and its own
					// onBackPressed returns true.
					if (!(cardDetailFragment != null && cardDetailFragment.isVisible() && cardDetailFragment.onBackPressed()))
					getSupportFragmentManager().popBackStack();
				} else {
					showExitDialog(context);
				}
			}
			showActionBar();

		}

	}

	/**
	 * Reuses the versionupdate layout with relabelled buttons. Yes dismisses, unregisters the SMS
	 * receiver, finishes the activity and then shuts the engine down; the inner try lets the
	 * shutdown run even if finishing throws.
	 */
	private void showExitDialog(final Context context) {
		final CustomDialog dialog = new CustomDialog(MainActivity.this);
		dialog.setContentView(R.layout.versionupdate);
		Button okButton = (Button) dialog.findViewById(R.id.okButton);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
		okButton.setText("Yes");
		cancelButton.setText("No");
		TextView titleText = (TextView) dialog.findViewById(R.id.titletext);
		titleText.setText("Close");
		TextView messageText = (TextView) dialog.findViewById(R.id.tipText);
		messageText.setText("Do you really want to exit app?");
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();

					try {
						unregisterSmsReceiver();
						((Activity) context).finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					AptvEngineUtils.shutdown();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Handles only results for PackageView.requestCode; other codes go to super, and that code
	 * with a non-OK result does nothing. The result intent must carry extras, as every branch
	 * reads them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {

		if (requestCode == PackageView.requestCode) {
			if (resultCode == RESULT_OK) {
				showSubscriptionProgress();
				ManageWifiConnection connection = new ManageWifiConnection(this);
				// useCurrentNetwork is set true right here, so the check below calls
				// checkNetworkState and the listener does all the work.
				connection.useCurrentNetwork = true;

				connection.onNetworkStateListener = new ManageWifiConnection.OnNetworkStateListener() {
					@Override
					public final void onNetworkStateChanged() {
						// A reply from the web view restarts the entitlement allowance at most
						// once per 86,400,000 ms (24 hours), or whenever no time was stored (0).
						// With a stamp at T, a reply at T+25 h resets it and one at T+23 h does
						// not.
						if (!TextUtils.isEmpty(intent.getExtras().getString(SubscriptionWebView.REPLY_KEY))) {
							if (new Date(System.currentTimeMillis()).getTime() > (SharedPrefUtils.getLong(MainActivity.this,
									getResources().getString(R.string.time_for_update_one_day)) + 86400000L)
									|| SharedPrefUtils
									.getLong(MainActivity.this, getResources().getString(R.string.time_for_update_one_day)) == 0) {
								SharedPrefUtils.putLong(MainActivity.this, getResources().getString(R.string.key_time_entitlement),
										Long.valueOf(getResources().getString(R.string.max_entitlement_back_press)));
								SharedPrefUtils.putLong(MainActivity.this,
										getResources().getString(R.string.time_for_update_one_day),
										new Date(System.currentTimeMillis()).getTime());
							}
							PlaybackController.getInstance();
							// With entitlement left, the reply text is shown and a live TV card
							// can be sampled from a dialog; otherwise a no-entitlement toast is
							// shown.
							if (PlaybackController.isEntitlementValid(MainActivity.this)) {
								Toast.makeText(MainActivity.this,
										intent.getExtras().getString("COM_REPLY"), Toast.LENGTH_LONG).show();
								if ((currentCardData != null)
										&& (currentCardData.getContentType() == BaseCardData.ContentType.LIVETV)) {

									AlertDialogUtil
											.showNoticeDialog(MainActivity.this, null, "Do You want to Sample this content", "no",
													"yes", new AlertDialogUtil$NoticeDialogListener() {
												@Override
												public final void onPositive() {
													showWifiStreamingHint();
													BusProvider.getInstance().post(new AddCardToPlayList(currentCardData, true));
												}

												@Override
												public final void onNegative() {

												}
											}
									);
								}
							} else {
								Toast.makeText(MainActivity.this, getResources().getString(R.string.no_further_entitlement),
										Toast.LENGTH_SHORT).show();
							}
							// The payment is tracked with false here and with true in the
							// subscription branch below.
							Analytics.getInstance().trackPayment(false, intent.getExtras().getString(SubscriptionWebView.PURCHASE_ITEM_NAME_KEY));
							AppsFlyerTracker.trackSubscriptionStatus(false,
									intent.getExtras().getString(SubscriptionWebView.PURCHASE_ITEM_NAME_KEY));

						}
						if ((progressDialog != null) && progressDialog.isShowing()) {
							progressDialog.hide();
						}
						// A subscription result triggers an account enquiry; the progress dialog
						// is shown again until the enquiry answers.
						if (!TextUtils.isEmpty(intent.getExtras().getString(SubscriptionWebView.SUBSCRIPTION_KEY))) {
							AptvSubscriptionImpl subscriptionImpl = new AptvSubscriptionImpl(MainActivity.this);
							final AptvEngineImpl engineImpl = new AptvEngineImpl(MainActivity.this);
							final String string = intent.getExtras().getString(
									SubscriptionWebView.PURCHASE_ITEM_ID_KEY);
							Analytics.getInstance().trackPayment(true, intent.getExtras().getString(SubscriptionWebView.PURCHASE_ITEM_NAME_KEY));
							AppsFlyerTracker.trackSubscriptionStatus(true,
									intent.getExtras().getString(SubscriptionWebView.PURCHASE_ITEM_NAME_KEY));
							showSubscriptionProgress();
							subscriptionImpl.enquireAccount(new AptvSubscriptionListener$AccountEnquiryListener() {
								@Override
								public void accountEnquiryResponse(final AptvAccountEnquiryResult result) {
									// No items means the enquiry failed, so a toast is shown and
									// the dialog is hidden.
									if(result.items == null) {
										Toast.makeText(MainActivity.this, "SUBSCRIPTION FAILED", Toast.LENGTH_LONG).show();
									if(progressDialog !=null && progressDialog.isShowing())
										progressDialog.hide();
									}
									else {
										// Clears the prepared subscribed-services entry and resets
										// the engine store before matching the purchased item.
										sessionData.getInstance().dataMap
												.put("subscribedServicesPrepared", null);
										engineImpl.resetStore();
										// Posted to the main looper so the toast and view updates
										// run on the UI thread, whichever thread delivers the
										// enquiry result.
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(new Runnable() {
											@Override
											public void run() {
												new StringBuilder("pitemidforactivityresult= ").append(string);
												if(result.items !=null) {
													for (int i = 0; i < result.items.size(); i++) {
														new StringBuilder("responseItem= ").append(result.items.get(i).globalIdRef);
														// A match is the enquiry item whose globalIdRef
														// equals the purchased item id, ignoring case. On a
														// match the pager refreshes, key_time_started is
														// reset to 0, the detail page rebuilds and the
														// current card is added to the play list.
														if (result.items.get(i).globalIdRef.equalsIgnoreCase(string)) {
															new StringBuilder("responseItem= ").append(string).append("  ")
																	.append(result.items.get(i).globalIdRef);
															Toast.makeText(MainActivity.this,
																	getResources().getString(R.string.SuccesfullySubscribed),
																	Toast.LENGTH_SHORT).show();
															mViewPager.getAdapter().notifyDataSetChanged();
															SharedPrefUtils.putInt(MainActivity.this,
																	getResources().getString(R.string.key_time_started), 0);
															showWifiStreamingHint();
															if (cardDetailFragment != null) {
																if (cardDetailFragment.mListsLayout != null) {
																	cardDetailFragment.mListsLayout.removeAllViews();
																}
																cardDetailFragment.refreshViews();
															}

															BusProvider.getInstance().post(new AddCardToPlayList(currentCardData, true));

														}
													}
												}
												// The dialog is hidden whether or not a match was
												// found.
												if((progressDialog !=null) && progressDialog.isShowing())
													progressDialog.hide();
										}
									});}
								}
							});
						}
					}
				};
				if (!connection.useCurrentNetwork) {
					connection.enableWifi();
				} else {
					connection.checkNetworkState();
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	// Suggests Wi-Fi for streaming when these operators' users are on mobile data
	private void showWifiStreamingHint() {
		if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.IDEA
				|| AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE
				|| AppApplication.operatorType == AppApplication.OPERATOR_TYPES.AIRTEL) {
			Context applicationContext = getApplicationContext();
			NetworkInfo activeNetworkInfo = ((ConnectivityManager) applicationContext
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// Only a connected network that is not Wi-Fi, such as mobile data, triggers the toast;
			// with no network at all nothing is shown.
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()
					&& activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
				Toast.makeText(this, "You Can Use WIFI for Streaming Channels", Toast.LENGTH_LONG).show();
			}
		}
	}


	/**
	 * ProgressDialog.show creates the dialog already showing. Later calls reuse it, since the
	 * callbacks only hide it, and show it again without the option to cancel.
	 */
	final void showSubscriptionProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "Checking Subscription Details ", true, false);
		}
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Keeps the card that onActivityResult adds to the play list after a subscription.
	 */
	@Subscribe
	public void onCurrentDetailsPageChangedEvent(CurrentDetailsPageEvent event) {
		currentCardData = event.mCardData;
	}

	/**
	 * Toggles the favourite state of the event's card, with the engine's isFavorite deciding the
	 * direction. Removal marks the id "0" in the session "favouritelist" map and deletes its
	 * FAVOURITES row. Adding marks it "1" and inserts a row unless one exists. The icon and toast
	 * change even when the card has no service id.
	 */
	@Subscribe
	public void onFavouriteSelected(FavouriteEvent event) {
		RelativeLayout favouriteButton = (RelativeLayout) event.viewGroup.findViewById(R.id.favourite_image1);
		ImageView imageView = (ImageView) favouriteButton.findViewById(R.id.favourite_button);
		favouriteButton.setVisibility(View.VISIBLE);
		HashMap<String, String> cardHit = new HashMap<String, String>();
		cardHit.put("SERVICE_ID", event.mCardData.serviceID);
		cardHit.put("SERVICE_ID_NAME", event.mCardData.title);
		// A new engine replaces the engine field on every call.
		engine = new AptvEngineImpl(this);
		context = this;
		currentCardData = event.mCardData;
		if (engine.isFavorite(event.mCardData.serviceID)) {
			AptvEngineImpl favouriteEngine = engine;
			String serviceID = event.mCardData.serviceID;
			if (serviceID != null) {
				try {
					HashMap<String, String> favourites = (HashMap<String, String>) sessionData.getInstance().dataMap.get("favouritelist");
					if (favourites == null) {
						favourites = new HashMap<String, String>();
					}
					favourites.put(serviceID, "0");
					sessionData.getInstance().dataMap.put("favouritelist", favourites);
					// The engine's store is opened lazily when it has none.
					if (favouriteEngine.store == null) {
						favouriteEngine.store = new dataStore(favouriteEngine.context);
					}
					// The delete query is run through queryCustomCursors, and its result does not
					// affect anything.
					if (favouriteEngine.store.queryCustomCursors(dataStore.buildDeleteByColumnQuery("FAVOURITES", "SERVICE_ID", serviceID)) != null) {
						sessionData.getInstance();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			imageView.setImageResource(R.drawable.icon_favourite);
			Toast.makeText(context, "Favourite Removed", Toast.LENGTH_SHORT).show();

		} else {
			AptvEngineImpl favouriteEngine = engine;
			String serviceID = event.mCardData.serviceID;
			if (serviceID != null) {
				try {
					HashMap<String, String> favourites = (HashMap<String, String>) sessionData.getInstance().dataMap.get("favouritelist");
					if (favourites == null) {
						favourites = new HashMap<String, String>();
					}
					favourites.put(serviceID, "1");
					sessionData.getInstance().dataMap.put("favouritelist", favourites);
					if (favouriteEngine.store == null) {
						favouriteEngine.store = new dataStore(favouriteEngine.context);
					}
					List<dataStore$CustomCursor> existing = favouriteEngine.store.queryCustomCursors(dataStore.buildFavouriteQuery(serviceID));
					if (existing == null || existing.size() <= 0) {
						// SERVICE_ID_NAME gets a non-negative number from the id's hashCode, e.g.
						// -42 becomes 42 and 42 stays 42.
						int hashCode = serviceID.hashCode();
						int favouriteId = hashCode < 0 ? hashCode * -1 : hashCode;
						ContentValues values = new ContentValues();
						values.put("SERVICE_ID", serviceID);
						values.put("SERVICE_ID_NAME", Integer.valueOf(favouriteId));
						favouriteEngine.store.insertRow("FAVOURITES", values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			imageView.setImageResource(R.drawable.icon_favourited);
			Toast.makeText(context, "Favourite Set", Toast.LENGTH_SHORT).show();
			Log.w("Favourite", "SavedData" + cardHit.get("SERVICE_ID_NAME") + " " + cardHit.get("SERVICE_ID"));
		}
	}

	/**
	 * Acts only on extras that carry the notification service-id key. The type extra records which
	 * reminder was opened. When a message is also present, it is shown and the card is loaded from
	 * the cache into a fresh detail page. For subscribed cards the message is shown again after
	 * 2000 ms, with the open tracked on confirm.
	 */
	private void handleNotificationIntent(Intent intent) {
		String reminderType = "0";
		if (intent != null && intent.getExtras() != null) {
			Bundle extras = intent.getExtras();
			final String notificationServiceIDKey = getResources().getString(R.string.notification_id);
			final String notificationMessageKey = getResources().getString(R.string.notification_message);


			if (extras.containsKey(notificationServiceIDKey)) {
				if (extras.containsKey("NOTIFICATION_ID")) {
					// Defaults to "0"; the delayed dialog below tracks "2" as an auto-reminder
					// open and "3" as an EPG-reminder open.
					reminderType = extras.getString("NOTIFICATION_ID");
				}

				String notificationType = getString(R.string.notification_type);
				if (extras.containsKey(notificationType)) {
					String type = extras.getString(notificationType);
					if (type.equalsIgnoreCase(ReminderReceiver.autoReminder)) {
						Analytics.getInstance().trackNotification(extras.getString(notificationServiceIDKey),
								Analytics.opensAutoReminder);
						AppsFlyerTracker.trackNotificationOpenedService(extras.getString(notificationServiceIDKey),
								"opens-auto-reminder");
					} else if (type.equalsIgnoreCase(ReminderReceiver.epgReminder)) {
						Analytics.getInstance().trackNotification(extras.getString(notificationServiceIDKey),
								Analytics.opensEpgReminder);
						AppsFlyerTracker.trackNotificationOpenedService(extras.getString(notificationServiceIDKey),

								"opens-epg-reminder");
					}
				}


				if (extras.containsKey(notificationMessageKey)) {
					final String titleBar = null;
					final String id = extras.getString(notificationServiceIDKey);
					final String messageBody = extras.getString(notificationMessageKey);
					if (id != null) {
						if (messageBody != null && !messageBody.equalsIgnoreCase("") && messageBody != "") {
							AlertDialogUtil.showDialog(this, null, messageBody, "Ok", new AlertDialogUtil$ButtonDialogListener() {
								@Override
								public final void onConfirm() {
								}
							});
						}
						final String openedId = reminderType;

						AppApplication.getCacheManager().getExploreCardFromServiceID(
								this, id, new OnCacheResultFetchListener_GetCardData() {

									@Override
									public void onCacheResultFetchSuccess_BaseCardData(BaseCardData cardData) {

										// Any earlier detail fragment is removed first, so the new
										// detail page replaces it instead of stacking on it.
										if (cardDetailFragment != null) {
											UiUtils.removeFragment(cardDetailFragment, getSupportFragmentManager());
										}
										cardDetailFragment = CardDetailFragment.newInstance(cardData);
										cardDetailFragment.useAlternateLayout = true;
										UiUtils.addFragmentWithBackStack(cardDetailFragment, getSupportFragmentManager(),
												R.id.content_card_detail);


										// Live TV cards with a title and service id get a reminder
										// scheduled for the next day.
										if (cardData.getContentType() == BaseCardData.ContentType.LIVETV) {
											if (!TextUtils.isEmpty(cardData.title) && !TextUtils.isEmpty(cardData.serviceID)) {
												ReminderUtil.scheduleReminderNextDay(MainActivity.this, new Date(), cardData.title, getString(R
																.string.reminder_notification_message)
																+ cardData.title,
														cardData.serviceID);
											}
										}
										boolean subscribe = cardData.getSubscriptionStatus();
										if (cardData.getSubscriptionStatus()) {
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {

													if (messageBody != null && !messageBody.equalsIgnoreCase("") && messageBody != "") {
														AlertDialogUtil.showDialog(MainActivity.this, titleBar, messageBody, "Ok",
																new AlertDialogUtil$ButtonDialogListener() {
																	@Override
																	public final void onConfirm() {
																		if (openedId.equalsIgnoreCase("2")) {
																			Analytics.getInstance().trackNotification(id, Analytics
																					.opensAutoReminder);
																			AppsFlyerTracker.trackNotificationOpenedService(id, "opens-auto-reminder");
																		} else if (openedId.equalsIgnoreCase("3")) {
																			Analytics.getInstance().trackNotification(id, Analytics
																					.opensEpgReminder);
																			AppsFlyerTracker.trackNotificationOpenedService(id, "opens-epg-reminder");
																		}
																	}
																});
													}
												}
											}, 2000);
										}


									}

									// A failed cache lookup leaves the screen unchanged.
									@Override
									public void onCacheResultFetchFailed(String error) {

									}
								}
						);
					}
				}
			}
		}
	}



	/**
	 * Requests a PIN by SMS and registers smsReceiver once the server answers. The request is
	 * asynchronous, so the returned value is whatever an earlier response left in
	 * pinRequestResponse, which is null on the first call.
	 */
	protected final String sendPinRequest() {
		String url = ConsumerApi.otpRequestUrl(context);

		// For one operator type the msisdn and the fixed pack parameters are appended to the base
		// URL.
		if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT){
			url = url
					+ "?msisdn="
					+ sessionData.getInstance().msisdn + "&packid=" + "PITEM_2" + "&pdata=PDATA_2_P1M";
		}


		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String pinRequest) {
						String TAG = LOG_TAG;


						pinRequestResponse = pinRequest;

						// The token is the text after the first "|", e.g. "pin_sent|abc" gives
						// "abc"; with no "|", indexOf returns -1 and the whole response becomes
						// the token.
						token = pinRequestResponse.substring(pinRequestResponse.indexOf('|')+1);

						if (pinRequestResponse != null) {
							try {
								// The receiver listens for incoming SMS and accepts only
								// broadcasts from senders holding BROADCAST_SMS; registration
								// failures are printed.
								context.registerReceiver(smsReceiver, new IntentFilter(
										"android.provider.Telephony.SMS_RECEIVED"),
										android.Manifest.permission.BROADCAST_SMS, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

				}, new Response.ErrorListener() {
			// On error no receiver is registered, so no PIN is awaited.
			@Override
			public void onErrorResponse(VolleyError error) {
				String TAG = LOG_TAG;
				new StringBuilder("****Msisdn-Redirect-Response-error****").append(error);

			}
		});
		MyVolley.getRequestQueue().add(request);

		return pinRequestResponse;

	}
	public String receivedPin;
	/**
	 * State shared by the PIN flow: pinRequestResponse and token come from the request reply,
	 * receivedPin from the SMS and subscriptionResult from the check.
	 */
	public String pinRequestResponse = null, subscriptionResult = null, token = null;
	/**
	 * Replaced in onFavouriteSelected and after a successful PIN check.
	 */
	public AptvEngineImpl engine = null;
	/**
	 * Reads every message part in the broadcast; only messages whose sender address contains the
	 * fixed digits below are used.
	 */
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final Bundle bundle = intent.getExtras();

			if (bundle != null) {
				final Object[] pdusObj = (Object[]) bundle.get("pdus");

				if (pdusObj != null) {
					for (int i = 0; i < pdusObj.length; i++) {
						SmsMessage currentMessage = SmsMessage
								.createFromPdu((byte[]) pdusObj[i]);
						String phoneNumber = currentMessage
								.getOriginatingAddress();
						if (phoneNumber.contains("1111")) {
							receivedPin = currentMessage.getDisplayMessageBody().toString();
							// The PIN is the text between "PIN:" and the following '.'
							if(receivedPin.contains("PIN:") && receivedPin.contains(".")){
								// For example, in "Your PIN: 4821. Thanks", "PIN:" is at 5, the
								// text starts at 9 and the next "." is at 14, so substring(9, 14)
								// trimmed gives "4821". "PIN:." gives "" because the start is not
								// before the dot.
								int secondIndex = receivedPin.indexOf("PIN:");
								int zeroIndex = receivedPin.indexOf(".",secondIndex+"PIN:".length());
								String result;
								if(secondIndex+"PIN:".length() < zeroIndex)
									result = receivedPin.substring(secondIndex+"PIN:".length(),zeroIndex).trim();
								else
									result = "";
								receivedPin = result;
							}
							else{
								receivedPin = "";
							}
							String TAG = LOG_TAG;

							// Unregistered after the first matching message, PIN or not, so later
							// SMS are ignored until sendPinRequest registers again.
							unregisterSmsReceiver();
							// Only a non-empty PIN is sent for checking.
							if (receivedPin != null
									&& !receivedPin.equals("")
									&& receivedPin.length() > 0) {
								Map<String, String> params = new HashMap<String, String>();
								AppsFlyerTracker.trackFirstTimeAppOpen((Map) params);
								final String pinCode = receivedPin;
								String url = ConsumerApi.otpCheckUrl(MainActivity.this.context);
								// For one operator type, when the request reply starts with
								// "pin_sent", the msisdn, pack, PIN and token are appended;
								// otherwise the bare check URL is used.
								if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT && pinRequestResponse.startsWith("pin_sent")){
									url = url
											+ "?msisdn="
											+ sessionData.getInstance().msisdn + "&packid=PITEM_2&pin="+pinCode+"&token="+token;
								}

								StringRequest request = new StringRequest(Request.Method.GET,
										url, new Response.Listener<String>() {
									@Override
									public void onResponse(String pinRequest) {
										String TAG = LOG_TAG;
										subscriptionResult = pinRequest;
										// Any of the three reply texts counts as success. IMSI and
										// MSISDN are then saved to APPLICATIONCONFIGTABLE when
										// both are known, the app restarts at SplashActivty and
										// this activity finishes.
										if (subscriptionResult != null
												&& (subscriptionResult.contains("Already_Active")
												|| subscriptionResult.contains("SUCCESS")
												||subscriptionResult.contains("You do not have sufficient balance")
										)) {
											engine = new AptvEngineImpl(MainActivity.this);
											HashMap<String, String> hashMap = new HashMap<String, String>();
											TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
											if(sessionData.getInstance().msisdn != null && telephonyManager.getSubscriberId() != null){
												hashMap.put("IMSI", telephonyManager.getSubscriberId());
												hashMap.put("MSISDN", sessionData.getInstance().msisdn);
												engine.saveEntry("APPLICATIONCONFIGTABLE", hashMap);
											}
											final Intent splashIntent = new Intent(MainActivity.this.context,
													SplashActivty.class);

											startActivity(splashIntent);
											finish();
										}
									}

								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										String TAG = LOG_TAG;
										new StringBuilder(
												"****Msisdn-Redirect-Response-error****")
												.append(error);
									}
								});

								MyVolley.getRequestQueue().add(request);
							}
						}
					}
				}
			}
		}
	};

	/**
	 * unregisterReceiver throws when the receiver is not registered. The catch lets the exit
	 * dialog and the receiver itself call this whether or not a PIN request registered it.
	 */
	public final void unregisterSmsReceiver() {
		try {
			context.unregisterReceiver(smsReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
