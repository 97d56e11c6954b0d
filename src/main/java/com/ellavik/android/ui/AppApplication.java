/*
 * Sets up process-wide state once per app process. It seeds and registers the connectivity
 * receiver, initialises Volley and fonts, restores the analytics and language preferences, and
 * configures crash reporting and analytics. It then picks an operator from the package name and,
 * for some operators, starts AppsFlyer tracking. Results live in public static fields that other
 * classes read directly, so they only hold meaningful values after onCreate has run. getConfig and
 * getCacheManager create their objects on demand if they are read earlier.
 */
package com.ellavik.android.ui;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.ellavik.android.config.ApplicationConfig;
import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.data.CacheManager;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.receivers.ConnectivityReceiver;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.FontUtil;
import com.ellavik.android.util.GAAnalytics;
import com.ellavik.android.util.LocalLanguageUtil;
import com.ellavik.android.util.LocalLanguageUtil.LANGUAGE;
import com.ellavik.android.util.MyVolley;
import com.ellavik.android.util.NetworkUtil;
import com.ellavik.android.util.SharedPrefUtils;
import com.ellavik.android.util.YouTubeVideoUtil;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.myplexetisalat.aptv.R;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

public class AppApplication extends Application {

	/**
	 * Assigned only in the AppsFlyer branch of onCreate, so it stays null when appsFlyerEnabled is
	 * false, and getAppsFlyer then returns null.
	 */
	private static AppsFlyerLib appsFlyer;
	private static Context appContext;
	
	/**
	 * Set to true by only two of the package-name matches in onCreate; the other matches leave it
	 * false or set it false.
	 */
	public static boolean appsFlyerEnabled = false;
	public static boolean initialized = false;
	public static ApplicationConfig config;
	public static CacheManager cacheManager;
	/**
	 * Stays NONE when the package name contains none of the substrings checked in onCreate.
	 */
	public static OPERATOR_TYPES operatorType = OPERATOR_TYPES.NONE;
	
	public static ISCARDFROM cardSource = ISCARDFROM.NOT_CARDSTACKFRAGMENT;
	public static enum ISCARDFROM{CARDSTACKFRAGMENT,NOT_CARDSTACKFRAGMENT};
	
	public static String savedString = null;
	
	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Seeded before the receiver is registered so these static values are valid before the
		// first connectivity broadcast arrives.
		ConnectivityReceiver.networkAvailable = NetworkUtil.isNetworkAvailable(this);
		ConnectivityReceiver.connectivityType = NetworkUtil.getNetworkType(this);
		registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		MyVolley.init(this);
		FontUtil.loadFonts(getAssets());
		initialized = true;
		cacheManager = new CacheManager();
		// Defaults to true when the preference has never been stored.
		ApplicationSettings.analyticsEnabled = SharedPrefUtils.getBooleanWithDefault(this, getResources().getString(R.string.key_playOrNot),true);
		
		String language = SharedPrefUtils.getString(this,  getResources().getString(R.string.key_selected_language));
		
		// An empty or missing preference leaves defaultLanguage at whatever ApplicationSettings
		// initialises it to.
		if(!TextUtils.isEmpty(language)) {
			try {
				// valueOf needs an exact, case-sensitive enum name, and any other text throws and
				// falls back to ENGLISH in the catch. For example, a stored "ENGLISH" skips
				// applyLanguage, while "english" throws and resets to ENGLISH.
				LANGUAGE lang = LANGUAGE.valueOf(language);
				
				ApplicationSettings.defaultLanguage = lang;
				
				if(lang != LANGUAGE.ENGLISH)
					LocalLanguageUtil.applyLanguage(this);
			} catch(Exception e) {
				ApplicationSettings.defaultLanguage = LANGUAGE.ENGLISH;
			}
		}
		// Stored for getAppContext, which returns null until this line has run.
		appContext = getApplicationContext();
		if (getResources().getBoolean(
				R.bool.config_crashlytics_enable)) {
			Fabric.with(this, new Crashlytics());
		}
		Analytics analytics = Analytics.getInstance();
		analytics.dispatchEnabled = ApplicationSettings.forceOffline;
		analytics.trackingEnabled = ApplicationSettings.cacheEnabled;
		analytics.appContext = this;

		// The device id is written only when no value is stored yet, so an id saved on an earlier
		// launch is kept.
		if (analytics.dispatchEnabled) {
			if (SharedPrefUtils.getString(this,
					"Mixpanel Example $distinctid") == null) {
				SharedPrefUtils.putString(this,
						"Mixpanel Example $distinctid",
						Analytics.getDeviceId(this));
			}
		}

		// creates the Google Analytics tracker when enabled
		if (analytics.trackingEnabled) {
			analytics.tracker = new GAAnalytics().getTracker(GAAnalytics.TrackerName.APP_TRACKER, this);
		}
		
		YouTubeVideoUtil.loadChannelIds(this);
		
		// The checks run in order and the first match wins; contains is case-sensitive, so a name
		// containing several of these substrings takes the earliest branch.
		String packageName = getPackageName();
		cardSource = ISCARDFROM.NOT_CARDSTACKFRAGMENT;
		if(packageName.contains("bsnl")){
			operatorType = OPERATOR_TYPES.BSNL;
		}else if(packageName.contains("idea")){
			operatorType = OPERATOR_TYPES.IDEA;
		}else if(packageName.contains("vodafone")){
			operatorType = OPERATOR_TYPES.VODAFONE;
		}else if(packageName.contains("airtel")){
			operatorType = OPERATOR_TYPES.AIRTEL;
		}else if(packageName.contains("ooredoo")){
			operatorType = OPERATOR_TYPES.OOREDOO;
			
		}else if(packageName.contains("docomo")){
			operatorType = OPERATOR_TYPES.DOCOMO;
			
		}else if(packageName.contains("tigo")){
			operatorType = OPERATOR_TYPES.TIGO;			
			
		}else if(packageName.contains("dumyplextv")){
			operatorType = OPERATOR_TYPES.DU;			
			
		}else if(packageName.contains("myplexqatar")){
			operatorType = OPERATOR_TYPES.MYPLEXQATAR;			
			
		}else if(packageName.contains("mobitel")){
			operatorType = OPERATOR_TYPES.MOBITEL;			
			
		}else if(packageName.contains("mobimovies")){
			operatorType = OPERATOR_TYPES.MOBILINK;			
			
		}else if(packageName.contains("myplexetisalat")){
			appsFlyerEnabled = true;
			operatorType = OPERATOR_TYPES.ETISALAT;			
			
		}else if(packageName.contains("myplexmalaysia")){
			appsFlyerEnabled = false;
			operatorType = OPERATOR_TYPES.MYPLEXMALAYSIA;			
			
		}else if(packageName.contains("myplexVodaQatar")){
			appsFlyerEnabled = false;
			operatorType = OPERATOR_TYPES.VODAFONEQATAR;			
			
		}else if(packageName.contains("Ooredoooman")){
			operatorType=OPERATOR_TYPES.OOREDOOOMAN;
			appsFlyerEnabled = true;			
			
		}
		
		
		
		if(appsFlyerEnabled){

			// Skipped entirely unless the package match above set appsFlyerEnabled. AppsFlyerLib.b
			// receives the session IMEI and c the Android ID before the calls that pass the key,
			// this context and the account id string.
			appsFlyer = AppsFlyerLib.a();

			String imei = sessionData.getInstance().imei;

			AppsFlyerLib.b(imei);
			String androidId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			AppsFlyerLib.c(androidId);

			AppsFlyerLib.c();

			AppsFlyerLib.b();

			 appsFlyer.a(this, "YOUR_APPSFLYER_DEV_KEY");
			 appsFlyer.a(this);
			 AppsFlyerLib.a(getString(R.string.pushNotificationAccountId));

			AppsFlyerLib.a(new AppsFlyerConversionListener() {

				@Override
				public void a(Map<String, String> conversionData) {
				}

				@Override
				public void a() {
				}

				@Override
				public void b() {
				}
			});
		
		}
		
    }
	
	/**
	 * Creates the shared config on the first call, and later calls return that instance unless the
	 * public field is reassigned.
	 */
	public static ApplicationConfig getConfig(){
		
		if(config == null)
			config = new ApplicationConfig();
		
		return config;
		
	}
	
	/**
	 * onCreate normally fills cacheManager already, so this creates one only when it is read while
	 * still null.
	 */
	public static CacheManager getCacheManager(){
		if(cacheManager == null)
			cacheManager = new CacheManager();
		return cacheManager;
	}
	
	public static enum OPERATOR_TYPES {
		
		BSNL, VODAFONE, IDEA,AIRTEL,OOREDOO,DOCOMO,TIGO,MYPLEXQATAR,DU,MOBITEL,MOBILINK,NONE,ETISALAT,MYPLEXMALAYSIA,
		OOREDOOOMAN,VODAFONEQATAR
	}

	
	
	public static AppsFlyerLib getAppsFlyer() {
		return appsFlyer;
	}

}
