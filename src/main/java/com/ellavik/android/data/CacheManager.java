/*
 * Turns service-guide query results into the app's UI models: navigation tabs, channel and video
 * cards, genre menus and subscription packs. Most fetch methods create a fresh AptvEngineImpl, set
 * it active, create its dataStore if missing, then start an engine thread with a result listener
 * that maps each row (a column-name-to-value HashMap) into model objects and hands them to a
 * caller callback. State is shared through mServiceGuideCache, keyed by "Genre-" plus the service
 * type or by service type plus genre, and through the sessionData hashTable, which supplies
 * promoData, WAPServices and ordered-service lists. Null or empty inputs are reported as a null
 * result posted to the main looper, so callers get a callback without a query being started.
 */
package com.ellavik.android.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;
import com.ellavik.android.engine.aidl.AptvNowPlayingFetchListener;
import com.ellavik.android.engine.aidl.AptvSubscriptionListener$AccountEnquiryListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvNowPlaying;
import com.ellavik.android.engine.data.result.AptvRecommendationData;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvepgimpl.AptvEpgImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$13;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$16;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$34;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$40;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$41;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.GetOrderedServicesThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.GetServiceThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.GetServicesByLangGenreThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.GetServicesThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.NullResultRunnable;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.ResultSetRunnable;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.LiveCardData;
import com.ellavik.android.model.NavigationOptionsMenu;
import com.ellavik.android.model.SportsCardData;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.SubscriptionDetailsUtil$OnSubscriptionDetailsFetchListener;
import com.ellavik.android.util.UiUtils;
import com.myplexetisalat.aptv.R;
import com.platform.data.SubscriptionSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class CacheManager {

	/**
	 * Holds getClass().toString(), which reads "class " followed by the fully qualified class
	 * name.
	 */
	private final String TAG = this.getClass().toString();
	/**
	 * Tabs of type 15 or 25 are left out of the menu built by getNavigationMenuList.
	 */
	final private int MovieServiceTypeValue1 = 15;
	final private int MovieServiceTypeValue2 = 25;
	/**
	 * Replaced on each fetchSubscribedServices call and read back inside its account-enquiry
	 * callback.
	 */
	public AptvSubscriptionImpl mSubscriptionImpl = null;

	/**
	 * Shared by fetchGenres and fetchServices_By_ServiceType_And_Genre; clearCache empties it,
	 * which forces both to query the engine again.
	 */
	ServiceGuideCache mServiceGuideCache;

	public CacheManager() {
		// The constructor argument is 1024 * 1024 * 4 = 4,194,304.
		mServiceGuideCache = new ServiceGuideCache(1024 * 1024 * 4);
	}

	public void clearCache() {
		if (mServiceGuideCache != null) {
			// A target size of 0 drops every cached genre and channel list.
			mServiceGuideCache.trimToSize(0);
		}
	}

	/**
	 * Runs on the caller's thread and returns a complete list. Tabs come from the session's
	 * promoData, or from the built-in fallback when none is stored. For example, the fallback for
	 * an operator type not singled out below gives Home (0), Live TV (1) and Videos (4), so three
	 * menus with service types "0", "1" and "4".
	 */
	public ArrayList<NavigationOptionsMenu> getNavigationMenuList(Context context) {
		AptvEngineImpl engineImpl = new AptvEngineImpl(context);

		ArrayList<NavigationOptionsMenu> navigationOptionsMenus = new ArrayList<NavigationOptionsMenu>();

		//promoData map
		AptvRecommendationData recommendationData = (AptvRecommendationData) sessionData.getInstance().hashTable.get("promoData");
		if(recommendationData == null){
			// no promo data yet: fall back to the default offline tabs
			UiUtils.showMessage("Network not available, showing offline channels", context);
			recommendationData = new AptvRecommendationData();
			recommendationData.version = "0485";
			AptvRecommendationData.tabItem tabItem1 = new AptvRecommendationData(). new tabItem();
			// Two operator types get the mixed-case label and all others the upper-case one.
			if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO)
				tabItem1.name = "Home";
			else
				tabItem1.name = "HOME";
			tabItem1.type = 0;
			AptvRecommendationData.tabItem tabItem2 = new AptvRecommendationData(). new tabItem();
			tabItem2.name = "Live TV";
			tabItem2.type = 1;
			AptvRecommendationData.tabItem tabItem3 = new AptvRecommendationData(). new tabItem();
			// One operator type gets a tab of type 16 in place of type 4.
			if(AppApplication.operatorType != AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
				tabItem3.name = "Videos";
				tabItem3.type = 4;
			} else {
				tabItem3.name = "Loop";
				tabItem3.type = 16;
			}
			recommendationData.homeScreenTabs = new ArrayList<AptvRecommendationData.tabItem>();
			recommendationData.homeScreenTabs.add(tabItem1);
			// Each of two operator types drops one of the later tabs. An operator has one type, so
			// the fallback always holds two or three tabs, with Home always first.
			if(AppApplication.operatorType != AppApplication.OPERATOR_TYPES.MOBILINK)
				recommendationData.homeScreenTabs.add(tabItem2);
			if(AppApplication.operatorType != AppApplication.OPERATOR_TYPES.OOREDOO)
				recommendationData.homeScreenTabs.add(tabItem3);
		}

		// Maps each tab type to its name; when a type repeats, the later tab's name wins.
		HashMap<Integer, String> serviceTypeMap = new HashMap<Integer, String>();
        if (recommendationData.homeScreenTabs != null){
            for (AptvRecommendationData.tabItem tab : recommendationData.homeScreenTabs) {
                serviceTypeMap.put(tab.type, tab.name);
                // Tabs with a null name are skipped, and the remaining tabs keep their promo
                // order.
                if (tab.name != null && tab.type != MovieServiceTypeValue1 && tab.type != MovieServiceTypeValue2) {
					NavigationOptionsMenu menu = new NavigationOptionsMenu(tab.name);
					// The type is stored as a string, for example 4 becomes "4", which is the form
					// fetchGenres compares against.
					menu.setServiceType(String.valueOf(tab.type));
					navigationOptionsMenus.add(menu);
                }
            }
        }
        return navigationOptionsMenus;
	}

	/*
	 * search on service guide
	 * */
	public void getSearchViewResults(Context context, String searchText, final OnCacheResultFetchListener listener) {
		// The list is shared with the callback and cleared each time the callback runs, so a
		// repeated callback replaces the earlier cards instead of adding to them.
		final ArrayList<BaseCardData> list = new ArrayList<BaseCardData>();

		AptvEngineImpl engineImpl = new AptvEngineImpl(context);

		AptvEngineListener$ResultListener resultListener = new AptvEngineListener$ResultListener() {

			@Override
			public void ResultSet(List<HashMap<String, String>> result) {

				list.clear();

				// A null result is reported as a failure with an empty message. An empty but
				// non-null result still reaches onCacheResultFetchSuccess with an empty list.
				if (result == null) {
					if (listener != null) {
						listener.onCacheResultFetchFailed("");
					}
				} else {

					for (int index = 0; index < result.size(); index++) {

						BaseCardData card = null;
						// The WAPServices table is looked up again for every row. Services whose
						// SERVICE_ID_NAME is one of its keys become SportsCardData, and all others
						// become LiveCardData.
						Hashtable wapServices = (Hashtable) sessionData.getInstance().hashTable.get("WAPServices");
							if (wapServices != null
									&& wapServices.containsKey(result.get(index).get("SERVICE_ID_NAME"))) {
								card = new SportsCardData();
							} else {
								card = new LiveCardData();
						}

						// Each field is copied by column name, so a column missing from the row
						// leaves that field null.
						card.globalID = result.get(index).get("GLOBAL_SERVICE_ID");
						card.title = result.get(index).get("SERVICE_NAME");
						card.imgUri = result.get(index).get("PICTUREURI");
						card.info = result.get(index).get("DESCRIPTION");
						card.serviceID = result.get(index).get("SERVICE_ID_NAME");
						card.language = result.get(index).get("LANGAUGE");
						card.validFrom = result.get(index).get("VALIDFROM");
						list.add(card);

					}
					listener.onCacheResultFetchSuccess(list);
				}
			}
		};

		// These engine fields are set directly on the new instance before either branch runs.
		engineImpl.emptyText = searchText;
		engineImpl.active = true;
		// Only non-empty text starts a query. Null or empty text goes to the main-looper branch
		// below.
		if (searchText != null && searchText.length() != 0) {
			if (engineImpl.store == null) {
				engineImpl.store = new dataStore(engineImpl.context);
			}
			new AptvEngineImpl$40(engineImpl, searchText, resultListener).start();
		} else {
			// nothing to search for: report back on the main thread
			new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$41(engineImpl, resultListener));
		}

	}

	public BaseCardData getCardData(int position) {


		// Every call returns the same placeholder title and an image built from the content_ip
		// string resource, whatever the position.
		BaseCardData data = new BaseCardData();
		data.title = "new content";
		data.imgUri = "http://" + AppApplication.getAppContext().getString(R.string.content_ip) + "/800/640x360_fe4306b5-d73e-437d-9ddb-780912d80b35.jpg";

		return data;
	}

	public ArrayList<BaseCardData> getRelatedCardsList() {

		// Returns four fixed cards whose images come from the content_ip host. Each call builds
		// new card objects.
		ArrayList<BaseCardData> list = new ArrayList<BaseCardData>();

		BaseCardData card = new BaseCardData();
		card.title = "CNN IBN";
		card.imgUri = "http://" + AppApplication.getAppContext().getString(R.string.content_ip) + "/800/640x360_fe4306b5-d73e-437d-9ddb-780912d80b35.jpg";
		list.add(card);

		card = new BaseCardData();
		card.title = "SONY MAX";
		card.imgUri = "http://" + AppApplication.getAppContext().getString(R.string.content_ip) + "/861/640x360_43f4190a-6cda-459e-bab1-4bb1d914b11d.jpg";
		list.add(card);

		card = new BaseCardData();
		card.title = "FOX NEWS";
		card.imgUri = "http://" + AppApplication.getAppContext().getString(R.string.content_ip) + "/862/640x360_1cc1d99a-6d13-4bcf-8513-39415c49e9bd.jpg";
		list.add(card);

		card = new BaseCardData();
		card.title = "MTV NEWS";
		card.imgUri = "http://" + AppApplication.getAppContext().getString(R.string.content_ip) + "/862/640x360_1cc1d99a-6d13-4bcf-8513-39415c49e9bd.jpg";
		list.add(card);
		return list;
	}

	public ArrayList<BaseCardData> getEmptyCards(int length) {

		// Builds length placeholder cards marked with category "dummycard"; a length of 0 or less
		// gives an empty list. For example, 3 gives three "Loading..." cards.
		ArrayList<BaseCardData> list = new ArrayList<BaseCardData>();
		for (int i = 0; i < length; i++) {
			BaseCardData card = new BaseCardData();
			card.title = "Loading...";
			card.imgUri = "";
			card.category = "dummycard";
			list.add(card);
		}
		return list;
	}

	public ArrayList<BaseCardData> getEmptyTriviaCards(int length) {

		// These trivia placeholders split the text into title "Loading" and info "...", and set no
		// category.
		ArrayList<BaseCardData> list = new ArrayList<BaseCardData>();
		for (int i = 0; i < length; i++) {
			BaseCardData card = new BaseCardData();
			card.title = "Loading";
			card.info = "...";
			card.imgUri = "";
			list.add(card);
		}
		return list;
	}

	public List<BaseCardData> getOverlayCardsList(Context context) {


		// A null context yields null, not an empty list.
		if (context == null) {
			return null;
		}

		List<BaseCardData> list = new ArrayList<BaseCardData>();
		BaseCardData card;

		// Creates one LiveCardData per entry of the mru_list_default array, in array order, with
		// only serviceID set.
		String[] mruChannelArray = context.getResources().getStringArray(R.array.mru_list_default);
		for(String s : mruChannelArray){
			card = new LiveCardData();
            card.serviceID = s;
            list.add(card);
		}

		return list;
	}


	// backend interfaces
	public List<BaseFragment> getServiceDetails(Context context ,String serviceID)
	{
 		// Names the five SERVICES columns to read, keyed by SERVICE_ID_NAME. getDetails runs on
 		// the caller's thread and its list is returned unchanged.
 		List<String> serviceAttributes = new ArrayList<String>();
 		serviceAttributes.add("SERVICE_TYPE_ID");
 		serviceAttributes.add("SERVICE_NAME");
 		serviceAttributes.add("GENRE");
 		serviceAttributes.add("SERVICE_ID_NAME");
		serviceAttributes.add("PRICECATEGORY_VALUE");


		AptvEngineImpl engine = new AptvEngineImpl(context);
		List<BaseFragment> list = engine.getDetails("SERVICES","SERVICE_ID_NAME", null,serviceAttributes);

        return list;

	}

	public void fetchServices(String serviceType, Context context)
	{
		// Declared final because the callback below clears its active flag.
		final AptvEngineImpl engine = new AptvEngineImpl(context);

		AptvEngineListener$ResultListener resultListener = new AptvEngineListener$ResultListener() {

			@Override
			public void ResultSet(final List<HashMap<String, String>> result) {

				if(result != null){
					// The sorted list is not used; the call marks each row's COUNT and ItemIndex in place.
					Common.sortWithFavourites(result);
				}
				// The active flag is cleared after every callback, null result or not.
				engine.active = false;
			}};

        // The session key is the prefix plus the service type, for example
        // "GetOrderedServicesAsync1".
        List<HashMap<String,String>> list = (List<HashMap<String, String>>) sessionData.getInstance().hashTable.get("GetOrderedServicesAsync" + serviceType);
		if(list != null){
			// Cached rows are replayed through the same listener on the main thread, so both paths
			// end in the same callback.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new ResultSetRunnable(engine, resultListener, list));
			return;
		}

		engine.active = true;
		if (engine.store == null) {
			engine.store = new dataStore(engine.context);
		}
        new GetOrderedServicesThread(engine, serviceType, resultListener).start();
	}

	public void showPacks() {
	}

	public ArrayList<NavigationOptionsMenu> fetchGenres(final String serviceType, Context context)
	{
		// On a cache miss this list is returned empty at once and filled later by the callback.
		// The same object is then cached, so callers holding it see the genres appear after the
		// result arrives.
		final ArrayList<NavigationOptionsMenu> list = new ArrayList<NavigationOptionsMenu>();

		AptvEngineImpl engine = new AptvEngineImpl(context);

		// The key is "Genre-" plus the service type, for example "Genre-4".
		ArrayList<NavigationOptionsMenu> model = (ArrayList<NavigationOptionsMenu>) mServiceGuideCache.get("Genre-" + serviceType);
		if(model != null)
			return model;

		AptvEngineListener$ResultListener resultListener = new AptvEngineListener$ResultListener() {

			@Override
			public void ResultSet(List<HashMap<String, String>> result) {

				if (result != null) {


					List<String> genreIndex = null;
					// Only service types "1" and "4" have a preferred genre order in the session.
					// Any other type keeps the order of the result rows.
					if (serviceType.equalsIgnoreCase("1")) {
						genreIndex = sessionData.getInstance().getLiveTvGenreOrder();
					} else if (serviceType.equalsIgnoreCase("4")) {
						genreIndex = sessionData.getInstance().getVideoGenreOrder();
					}

					if (genreIndex != null && !genreIndex.isEmpty()) {
						// genres with a preferred position first, in that order, then the rest
						SparseArray<String> genreWithIndex = new SparseArray<String>();
						ArrayList<String> genreWithoutIndex = new ArrayList<String>();
						for(int i = 0; i < result.size(); i++){
							String genreName = result.get(i).get("GENRE");
							// Null or empty genre names are skipped in both branches.
							if(!TextUtils.isEmpty(genreName)){
								int index = genreIndex.indexOf(genreName);
								if(index != -1){
									genreWithIndex.put(index,genreName);
								} else {
									genreWithoutIndex.add(genreName);
								}
							}
						}

						for (int i = 0, size = genreWithIndex.size(); i < size; i++) {

							final int key = genreWithIndex.keyAt(i);
							final NavigationOptionsMenu menu = new NavigationOptionsMenu(genreWithIndex.get(key));
							list.add(menu);
						}

						for(String genre : genreWithoutIndex){
							final NavigationOptionsMenu menu = new NavigationOptionsMenu(genre);
							list.add(menu);
						}
						// Lists are cached only for non-null results, so after a null result the
						// next call queries the engine again.
						mServiceGuideCache.put("Genre-" + serviceType, list);
					} else {

						for (int index = 0; index < result.size(); index++) {

							final String genre = result.get(index).get("GENRE");
							if(!TextUtils.isEmpty(genre)){
								final NavigationOptionsMenu menu = new NavigationOptionsMenu(genre);
								list.add(menu);
							}
						}
						mServiceGuideCache.put("Genre-" + serviceType, list);
					}

				}
			}
		};

		engine.active = true;
		if (engine.store == null) {
			engine.store = new dataStore(engine.context);
		}
		new AptvEngineImpl$13(engine, serviceType, resultListener).start();
		return list;

	}

	public void fetchLanguages(final String serviceType, Context context)
	{
		// Collects each row's LANGAUGE value in row order, null values included, into this local
		// list.
		final ArrayList<String> list = new ArrayList<String>();
		AptvEngineImpl engine = new AptvEngineImpl(context);
		AptvEngineListener$ResultListener resultListener = new AptvEngineListener$ResultListener() {

			@Override
			public void ResultSet(List<HashMap<String, String>> result) {

				if (result != null){
					for (int index = 0; index < result.size(); index++) {

						// The list is not handed back to the caller.
						final String language = result.get(index).get("LANGAUGE");
						list.add(language);
					}
				}
			}};

		engine.active = true;
		if (engine.store == null) {
			engine.store = new dataStore(engine.context);
		}
		new AptvEngineImpl$16(engine, serviceType, resultListener).start();

	}

	/**
	 * Delivers the channels of the given service type and genre, from the cache when present.
	 */
	public void fetchServices_By_ServiceType_And_Genre(final String serviceType, final String genre, Context context, final OnCacheResultFetchListener listener) {

		// The key is the service type followed by the genre, for example "4" and "Drama" give
		// "4Drama". A hit is delivered on the caller's thread before any engine is created.
		List<BaseCardData> list = (List<BaseCardData>) mServiceGuideCache.get(serviceType + genre);
		if(list != null){
			listener.onCacheResultFetchSuccess(list);
			return;
		}
        AptvEngineImpl engine = new AptvEngineImpl(context);

		AptvEngineListener$ResultListener resultListener  = new AptvEngineListener$ResultListener() {

			@Override
			public void ResultSet(List<HashMap<String, String>> result) {


				// A null result is reported as a failure and nothing is cached.
				if (result == null){
					if(listener != null)
						listener.onCacheResultFetchFailed("");
				}
				else {
					final List<BaseCardData> cards = new ArrayList<BaseCardData>();

                    for (int index = 0; index < result.size(); index++) {

                        BaseCardData card = null;
						Hashtable wapServices = (Hashtable) sessionData.getInstance().hashTable.get("WAPServices");
						// A non-empty FLAG1 equal to 1 makes a VideoCardData. Otherwise a service
						// listed in WAPServices makes a SportsCardData, and anything else a
						// LiveCardData. An empty FLAG1 skips parseInt.
						if (result.get(index).get("FLAG1").length() > 0 && Integer.parseInt(result.get(index).get("FLAG1")) == 1) {
							card = new VideoCardData();
						} else if (wapServices != null
								&& wapServices.containsKey(result.get(index).get("SERVICE_ID_NAME"))) {
							card = new SportsCardData();
						} else {
							card = new LiveCardData();
						}

						// globalID comes from PDR_ID2 here, whereas the search results use
						// GLOBAL_SERVICE_ID.
						card.globalID = result.get(index).get("PDR_ID2");
                        card.title = result.get(index).get("SERVICE_NAME");
                        card.imgUri = result.get(index).get("PICTUREURI");
                        card.info = result.get(index).get("DESCRIPTION");
                        card.serviceID = result.get(index).get("SERVICE_ID_NAME");
                        card.language = result.get(index).get("LANGAUGE");
						card.validFrom = result.get(index).get("VALIDFROM");
						// Each card gets its own newly built copy of the fixed related-cards list.
						card.relatedCards = getRelatedCardsList();
                        cards.add(card);
                    }
					// The listener is called before the list is cached; both receive the same list
					// instance.
					listener.onCacheResultFetchSuccess(cards);
					mServiceGuideCache.put(serviceType + genre,cards);
				}
			}};


        engine.active = true;
        if (engine.store == null) {
            engine.store = new dataStore(engine.context);
        }
        new GetServicesThread(engine, serviceType, genre, resultListener).start();
	}

	public void fetchServicesByLangGenre(final String serviceType, final String language, final String genre, Context context)
	{
        // Fills this local list with one ServiceFragment per row. The thread receives genre before
        // language, the reverse of this method's parameters.
        final ArrayList<ServiceFragment> model = new ArrayList<ServiceFragment>();

		AptvEngineImpl engine = new AptvEngineImpl(context);

		AptvEngineListener$ResultListener resultListener = new AptvEngineListener$ResultListener() {

			@Override
			public void ResultSet(List<HashMap<String, String>> result) {

				if (result == null)
					return;
				for(int i = 0; i < result.size(); i++){
					ServiceFragment fragment = new ServiceFragment();
					fragment.serviceName = result.get(i).get("SERVICE_NAME");
					fragment.serviceTypeId = result.get(i).get("SERVICE_TYPE_ID");
					fragment.serviceIdName = result.get(i).get("SERVICE_ID_NAME");
					fragment.genre = result.get(i).get("GENRE");
					fragment.secGenre = result.get(i).get("SEC_GENRE");
					fragment.flag1 = result.get(i).get("FLAG1");
					fragment.description = result.get(i).get("DESCRIPTION");
					fragment.serviceName = result.get(i).get("SERVICE_NAME");
					model.add(fragment);
				}
			}};

        engine.active = true;
        if (engine.store == null) {
            engine.store = new dataStore(engine.context);
        }
        new GetServicesByLangGenreThread(engine, serviceType, genre, language, resultListener).start();

	}

	//prefetch
	public void fetchSubscribedServices( final Context context) {
		new ArrayList<Object>();
		// The account-enquiry callback shows a connection toast on a null result and a
		// subscription toast on any HTTP code other than 200. On success it clears requested on
		// whichever instance mSubscriptionImpl holds when the callback runs, so after a newer call
		// that is the newer instance.
		mSubscriptionImpl = new AptvSubscriptionImpl(context);
		mSubscriptionImpl
				.enquireAccount(new AptvSubscriptionListener$AccountEnquiryListener() {

					@Override
					public void accountEnquiryResponse( AptvAccountEnquiryResult result) {
						if (result == null) {
							Toast.makeText(context, context
									.getString(R.string.couldnotconnect), Toast.LENGTH_SHORT).show();
						} else if (result != null && result.httpResponseCode != 200) {

							Toast.makeText(context, context
									.getString(R.string.subscriptionproblem), Toast.LENGTH_SHORT).show();
						} else {

							if (result.items != null) {
								for (int index = 0; index < result.items.size(); index++) {
								}
							}
							AptvSubscriptionImpl subscriptionImpl = mSubscriptionImpl;
							sessionData.getInstance();
							subscriptionImpl.requested = false;
							sessionData.getInstance();
						}
					}
				});
	}

	public void fetchServiceTypes()
	{
		// Returns without building anything when promoData or its tab list is absent. The
		// type-to-name map stays local to this method.
		AptvRecommendationData recommendationData = (AptvRecommendationData) sessionData.getInstance().hashTable.get("promoData");
		HashMap<Integer, String> serviceTypeMap = new HashMap<Integer, String>();
		if (recommendationData != null && recommendationData.homeScreenTabs != null){
			for (AptvRecommendationData.tabItem tab : recommendationData.homeScreenTabs) {
				serviceTypeMap.put(tab.type, tab.name);

			}


		}

	}

	public void fetchNowPlayingData(Context context)
	{
		// Starts the now-playing fetch with a listener whose two callbacks take no action.
		AptvEpgImpl aptvEpgImpl = new AptvEpgImpl(context);
		aptvEpgImpl.startNowPlaying(new AptvNowPlayingFetchListener() {
			@Override
			public void aptvNowPlayingFetched(int i, HashMap<String, AptvNowPlaying> hashMap) {

			}

			@Override
			public void onFetch(int jobId) {

			}
		});
	}

	public void fetchPackageModel(String serviceType,Context context, final SubscriptionDetailsUtil$OnSubscriptionDetailsFetchListener listener)
	{
		AptvEngineImpl engine = new AptvEngineImpl(context);

		// Each row becomes one SubscriptionSet, and the full list is delivered once after the
		// loop.
		final ArrayList<SubscriptionSet> subscriptionSetList = new ArrayList<SubscriptionSet>();

		AptvEngineListener$ResultListener resultListener = new AptvEngineListener$ResultListener() {

			@Override
			public void ResultSet(List<HashMap<String, String>> result) {


				// An empty result counts as failure here and reaches the listener as null, unlike
				// the card fetches, which pass an empty list.
				if (result == null || result.isEmpty()) {
					if(listener != null)
						listener.onSubscriptionDetailsFetched(null);

				} else {
					for (int index = 0; index < result.size(); index++) {

						HashMap<String, String> line = result.get(index);
						SubscriptionSet subscriptionSet = new SubscriptionSet();
						subscriptionSet.purchaseItemId = line.get("PURCHASEITEM_ID_NAME");
						subscriptionSet.purchaseDataId = line.get("PURCHASEDATA_ID_NAME");
						subscriptionSet.displayName = line.get("PURCHASEITEM_NAME");
						subscriptionSet.duration = line.get("SUBSCRIPTION_PERIOD");
						subscriptionSet.price = line.get("MONETARY_PRICE");
						subscriptionSet.validTill = line.get("VALIDTO");
						subscriptionSet.confirmMessage = line.get("TOU_TERMSOFUSETEXT");
						subscriptionSet.subscriptionType = line.get("SUBSCRIPTION_TYPE");
						subscriptionSet.description = line.get("DESCRIPTION");
						subscriptionSetList.add(subscriptionSet);
					}

					listener.onSubscriptionDetailsFetched(subscriptionSetList);
				}

			}
		};

		// Set before the null check, so the engine is marked active on the null path as well.
		engine.active = true;
        // With no service type there is nothing to query: null is reported on the main looper.
        if (serviceType == null) {
            Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new NullResultRunnable(engine, resultListener));
            return;
        }
        if (engine.store == null) {
            engine.store = new dataStore(engine.context);
        }
        new AptvEngineImpl$34(engine, serviceType, resultListener).start();
	}

	public void fetchServicesForRecommendationCards(final String serviceID,Context context, final OnCacheResultFetchListener listener)
	{
		// Every row becomes a LiveCardData, with no FLAG1 or WAPServices check, and globalID is
		// taken from PDR_ID2.
		final ArrayList<BaseCardData> list = new ArrayList<BaseCardData>();
		AptvEngineImpl engine = new AptvEngineImpl(context);
		AptvEngineListener$ResultListener resultListener  = new AptvEngineListener$ResultListener() {

			@Override
			public void ResultSet(List<HashMap<String, String>> result) {


				if (result == null){
					if(listener != null)
						listener.onCacheResultFetchFailed("");
				}
				else {

					for (int index = 0; index < result.size(); index++) {

						final LiveCardData card = new LiveCardData();
						card.title = result.get(index).get("SERVICE_NAME");
						card.globalID = result.get(index).get("PDR_ID2");
						card.imgUri = result.get(index).get("PICTUREURI");
						card.language = result.get(index).get("LANGAUGE");

						card.info = result.get(index).get("DESCRIPTION");

						card.serviceID = result.get(index).get("SERVICE_ID_NAME");

						card.validFrom = result.get(index).get("VALIDFROM");

						list.add(card);
					}
					listener.onCacheResultFetchSuccess(list);
				}
			}
		};
        // With no service id there is nothing to query: null is reported on the main looper.
        if (serviceID == null) {
            Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new NullResultRunnable(engine, resultListener));
        } else {
            // The active flag and store are set only when a query is actually started.
            engine.active = true;
            if (engine.store == null) {
                engine.store = new dataStore(engine.context);
            }
            new GetServiceThread(engine, serviceID, resultListener).start();
        }
	}

	public void getExploreCardFromServiceID(Context context, String selectedChannelID, OnCacheResultFetchListener_GetCardData listener){
		// With a null context the method returns without calling the listener.
		if(context == null)
			return;
		AptvEngineImpl engineImpl = new AptvEngineImpl(context);
		BaseCardData card = null;
		try {
			// getService runs on the caller's thread, so the listener is also called on that
			// thread before this method returns.
			List<HashMap<String, String>> serviceResult = engineImpl.getService(selectedChannelID);
			if (serviceResult != null && serviceResult.size() > 0) {

				// Only the first row is used. A missing FLAG1 or a value parseInt rejects throws
				// before any card is assigned, so the catch below leaves card null and the
				// listener gets a failure.
				if (serviceResult.get(0).get("FLAG1").length() > 0 && Integer.parseInt(serviceResult.get(0).get("FLAG1")) == 1) {
					card = new VideoCardData();
				} else {
					card = new LiveCardData();
				}

				card.title = serviceResult.get(0).get("SERVICE_NAME");
				card.imgUri = serviceResult.get(0).get("PICTUREURI");
				card.info = serviceResult.get(0).get("DESCRIPTION");
				card.serviceID = serviceResult.get(0).get("SERVICE_ID_NAME");
				card.language = serviceResult.get(0).get("LANGAUGE");
				card.validFrom = serviceResult.get(0).get("VALIDFROM");
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		// Return if card is not null, else return failure
		if(card != null){
			listener.onCacheResultFetchSuccess_BaseCardData(card);
		} else {
			listener.onCacheResultFetchFailed("");
		}
	}

	/**
	 * Every shown caller passes an empty string as the failure message.
	 */
	public interface OnCacheResultFetchListener {
		void onCacheResultFetchSuccess(List<BaseCardData> cards);

		void onCacheResultFetchFailed(String message);
	}

	/**
	 * The single-card counterpart used by getExploreCardFromServiceID; it too receives an empty
	 * failure message.
	 */
	public interface OnCacheResultFetchListener_GetCardData {
		void onCacheResultFetchSuccess_BaseCardData(BaseCardData card);

		void onCacheResultFetchFailed(String message);
	}

}
