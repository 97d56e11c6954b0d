/*
 * One lazily created instance holds the app's run-wide state. Parsers and engine helpers write
 * into it, and UI and network code read from it. Most cached results live in sessionMap, which ten
 * public fields alias under different names. Server URLs are derived from a host by setSgduIp and
 * setNotificationIp. The genre orders and the now-playing map are replaced whole by their writers
 * rather than edited in place.
 */
package com.ellavik.android.engine.data.sessiondata;

import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.DevCapbilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values shared by the whole app for one run: device and network details, server URLs, the
 * capabilities sent by the server and one key-value map that holds cached results and flags.
 */
public class sessionData {
	private static sessionData instance;

	/**
	 * Synchronized, so two threads that call it first cannot each build an instance.
	 */
	public static synchronized sessionData getInstance() {
		if (instance == null) {
			instance = new sessionData();
		}
		return instance;
	}

	/**
	 * The one key-value map of the session. It holds nulls. Callers name it in many ways, and every
	 * name below is this same map.
	 */
	public final Map<String, Object> sessionMap = Collections.synchronizedMap(new HashMap<String, Object>());
	/**
	 * These are aliases, not copies. A put through any name is visible through all of them, and
	 * shutdown's clear on sessionMap empties every one.
	 */
	public final Map<String, Object> dataMap = sessionMap;
	public final Map<String, Object> sessionParams = sessionMap;
	public final Map<String, Object> contentCache = sessionMap;
	public final Map<String, Object> cache = sessionMap;
	public final Map<String, Object> dataCache = sessionMap;
	public final Map<String, Object> servicesMap = sessionMap;
	public final Map<String, Object> hashTable = sessionMap;
	public final Map<String, Object> cachedData = sessionMap;
	public final Map<String, Object> notificationData = sessionMap;

	/**
	 * A separate map from sessionMap. It holds String keys and values only, and each single call
	 * is synchronized.
	 */
	public final Map<String, String> headerCache = Collections.synchronizedMap(new HashMap<String, String>());

	/** Access types per media type ("live", "vod"), in the order the server's config lists them. */
	public final Map<String, List<String>> accessTypes = Collections.synchronizedMap(new HashMap<String, List<String>>());

	public boolean debugEnabled;
	public boolean debug;
	public boolean debugMode;
	public boolean loggingEnabled;
	public boolean logEnabled;
	public boolean httpLogEnabled;

	public String msisdn;
	public String msisdnTag;
	public String imei;
	public String imsi;
	public String mcc;
	public String mnc;
	public String cellId;
	public String locationAreaCode;
	public String circleId;
	public String appName;
	public String appVersion;
	public String osVersion;
	public String platform;
	public String deviceModel;
	public String operatorName;
	public String sgId;
	public String userId;
	public String userIdHeaderName;
	public String mode;
	public String sessionKey;
	public String clientKey;
	public String sessionParamName;
	public String sessionParamValue;
	public String headerName;
	public String headerValue;
	public String pushNotificationAccountId;
	public String serviceType;
	public long launchTime;

	public String newTimeStampUrl;
	public String itemDetailsUrl;
	public String subscriptionUrl;
	public String unsubscriptionUrl;
	public String accountEnquiryUrl;
	public String nowPlayingUrl;
	public String feedbackUrl;
	public String registrationUrl;
	public String notificationRegistrationUrl;
	public String pushRegisterUrl;
	public String pushUnregisterUrl;

	/** -1 while unknown; otherwise subscriptions and packs are filtered by it. */
	public int networkType = -1;
	public int bandwidthLevel;
	public int promoSubscription;
	public int advFlag;
	public int advDuration;
	public long timestamp;
	public boolean unsubscribedContent;
	public boolean suppressActionBar;
	/**
	 * Final, so every thread that synchronizes on it shares one monitor.
	 */
	public final Object lock = new Object();
	public boolean fullScreenEnabled;

	public String billingType;
	public String regionLanguages;
	public String enableExo;
	public String analyticsGa;
	public String analyticsPga;
	public boolean amaEnabled;
	public boolean bannerAdEnabled;
	/**
	 * Keyed by service type id. getSortedAccessTypes and buildSignedUrl read these maps and check
	 * them for null before use.
	 */
	public Map<String, DevCapbilities.PlayOrder> playOrders;
	public Map<String, DevCapbilities.Snap> snaps;
	public Map<String, DevCapbilities.Ad> ads;
	public Map<String, DevCapbilities.Akamai> akamaiConfigs;

	/** Configured genre order of live TV (service type 1) and video (service type 4); null when unset. */
	public List<String> liveTvGenreOrder;
	public List<String> videoGenreOrder;
	private final HashMap<String, String> channelNumbers = new HashMap<String, String>();

	/** "1" while a now-playing fetch is wanted. It is also the lock of that flag, so it is never null. */
	public String nowPlayingPending = "0";
	private HashMap<String, List<ContentFragment>> nowPlayingData = new HashMap<String, List<ContentFragment>>();

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private sessionData() {
	}

	/** Points every service-guide server URL at the given host (host or host:port). */
	public void setSgduIp(String ip) {
		String base = "http://" + ip;
		newTimeStampUrl = base + "/sgdu/sync";
		itemDetailsUrl = base + "/itemdetails";
		subscriptionUrl = base + "/subscription/subscribe";
		unsubscriptionUrl = base + "/subscription/unsubscribe";
		accountEnquiryUrl = base + "/subscription/account";
		nowPlayingUrl = base + "/recording/epg/nowplaying.action";
	}

	/** Points the push registration and feedback URLs at the given host (host or host:port). */
	public void setNotificationIp(String ip) {
		String base = "http://" + ip + "/APTV3_NOTIFPUSH_MANGMT/";
		pushRegisterUrl = base + "RegistrationRequest";
		pushUnregisterUrl = base + "DeRegistrationRequest";
		feedbackUrl = base + "FeedBack";
	}

	public String getNowPlayingPending() {
		return nowPlayingPending;
	}

	/**
	 * Replaces the map reference instead of merging into it, and clears the pending flag in the
	 * same call. Code that kept the old map from getEpgMap goes on seeing the old data.
	 */
	public void setNowPlayingData(HashMap<String, List<ContentFragment>> data) {
		nowPlayingData = data;
		nowPlayingPending = "0";
	}

	/**
	 * Returns the stored map itself, not a copy.
	 */
	public HashMap<String, List<ContentFragment>> getEpgMap() {
		return nowPlayingData;
	}

	/**
	 * Returns the stored map itself, so callers fill and read channel numbers through it.
	 */
	public HashMap<String, String> getChannelNumbers() {
		return channelNumbers;
	}

	/**
	 * Stays null until GenreOrderParser finishes a ServiceType whose id is "1".
	 */
	public List<String> getLiveTvGenreOrder() {
		return liveTvGenreOrder;
	}

	/**
	 * Stays null until GenreOrderParser finishes a ServiceType whose id is "4".
	 */
	public List<String> getVideoGenreOrder() {
		return videoGenreOrder;
	}
}
