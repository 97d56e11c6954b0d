/*
 * Stateless static helpers used across the engine. Several of them read configuration the server
 * left in sessionData: play orders, access types and edge-token settings. prepareNotification only
 * computes fields on the notification it is given and leaves scheduling to the caller. shutdown
 * clears the shared session map before ending the process, so nothing cached survives into the
 * next start.
 */
package com.ellavik.android.engine.utils;

import android.content.Context;
import android.util.Log;

import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.DevCapbilities;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.LogUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SignatureException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers of the engine: server time, URL decoding and signing, notification scheduling
 * and leaving the app.
 */
public class AptvEngineUtils {
	private static final String TAG = LogUtils.getTag(AptvEngineUtils.class);

	/**
	 * Now, in the server's unit: NTP seconds (seconds since 1900), the unit of VALIDTO and of the
	 * subscription windows.
	 */
	public static long getCurrentTime() {
		// An NTP timestamp keeps whole seconds since 1900 in its upper 32 bits and the fraction in
		// the lower 32. The unsigned shift keeps only the whole seconds.
		return new TimeStamp(new Date()).ntpTime >>> 32;
	}

	/**
	 * The server's time is taken as the device clock.
	 */
	public static long getServerTime() {
		return getCurrentTime();
	}

	/** 0 = no network, 1 = mobile data, 2 = Wi-Fi. */
	public static int getNetworkType(Context context) {
		return Common.getNetworkType(context);
	}

	/** Undoes %-escapes of a URL sent by the server; a '+' stays a '+'. */
	public static String decodeUrl(String url) {
		if (url == null) {
			return null;
		}
		try {
			// '+' is escaped first so that URLDecoder keeps it instead of turning it into a space.
			// Example: "a+b%20c" gives "a+b c". On failure the input is returned unchanged.
			return URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return url;
		}
	}

	/** A WAP page address ready for a WebView: decoded, with http:// when it has no scheme. */
	public static String formatServiceUrl(String url) {
		url = decodeUrl(url);
		if (url != null && !url.contains("://")) {
			url = "http://" + url.trim();
		}
		return url;
	}

	/**
	 * Access type ids in order of preference, comma separated, under "live" and "vod": the server's
	 * play order for the service type, else the access types of its config for the media type.
	 */
	public static HashMap<String, String> getSortedAccessTypes(String serviceTypeId, String mediaType) {
		HashMap<String, String> orders = new HashMap<String, String>();
		Map<String, DevCapbilities.PlayOrder> playOrders = sessionData.getInstance().playOrders;
		// A null playOrders map, or no entry for this service type, falls back to the config
		// access types below.
		DevCapbilities.PlayOrder order = playOrders == null ? null : playOrders.get(serviceTypeId);
		if (order != null) {
			orders.put("live", order.live);
			orders.put("vod", order.vod);
		} else {
			List<String> types = sessionData.getInstance().accessTypes.get(mediaType);
			if (types == null) {
				// No play order and no access types for the media type gives null, not an empty
				// map.
				return null;
			}
			StringBuilder list = new StringBuilder();
			// Each id is followed by a comma, trailing one included. Example: ["2","1"] gives
			// "2,1,".
			for (String type : types) {
				list.append(type).append(',');
			}
			// Only "live" is filled in this branch. "vod" is absent from the map.
			orders.put("live", list.toString());
		}
		return orders;
	}

	/**
	 * Works out when a reminder fires next: on its start date at the alarm time, or, with repeat
	 * days (1 = Sunday ... 7 = Saturday), on the next listed day from today. A reminder with no time
	 * left before its end date gets deleteFlag 1.
	 */
	public static void prepareNotification(AptvNotifications notification) {
		if (notification == null) {
			return;
		}
		// Copies programKey, so the blacklist key of the reminder is its program key.
		notification.blacklistKey = notification.programKey;
		Calendar now = Calendar.getInstance();
		Calendar next = Calendar.getInstance();
		// Cleared so that seconds and milliseconds are zero and only the date and alarm time
		// count.
		next.clear();
		next.set(notification.startYear, notification.startMonth - 1, notification.startDate,
				notification.alarmHours, notification.alarmMinutes);
		String days = notification.repeatDays;
		if (days != null && days.length() > 0) {
			if (next.before(now)) {
				// Moves to today while keeping the alarm hour and minute.
				next.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
			}
			// At most 8 steps. Example: now is Tuesday (3) 10:00, alarm 09:00, days "35". Today
			// 09:00 is past, so Wednesday (4) is tried, which is not listed, then Thursday (5),
			// which is.
			for (int i = 0; i < 8 && (next.before(now) || !days.contains("" + next.get(Calendar.DAY_OF_WEEK))); i++) {
				next.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		Calendar end = Calendar.getInstance();
		end.clear();
		// End of the last day, 23:59:59, so a reminder on the end date itself still counts.
		end.set(notification.endYear, notification.endMonth - 1, notification.endDate, 23, 59, 59);
		// An endYear of 0 or less means no end date, and only the past-time check applies.
		if (next.before(now) || (notification.endYear > 0 && next.after(end))) {
			// A zero trigger time together with deleteFlag 1 marks the reminder as having nothing
			// left to fire.
			notification.nextTriggerTime = 0L;
			notification.deleteFlag = 1;
		} else {
			notification.nextTriggerTime = next.getTimeInMillis();
		}
	}

	/**
	 * A temporal stream URL: with an Akamai configuration for the service type, an edge token
	 * (started at time, 0 for now) is added, then the URL is signed like every stream URL.
	 */
	public static String buildSignedUrl(Context context, String url, String title, String serviceTypeId,
			String purchaseItem, String purchaseData, String remainingMinutes, String accessType, long time,
			String sessionId) throws SignatureException {
		Map<String, DevCapbilities.Akamai> configs = sessionData.getInstance().akamaiConfigs;
		DevCapbilities.Akamai akamai = configs == null ? null : configs.get(serviceTypeId);
		// No configuration or no key for the service type skips the token and goes straight to the
		// rm parameter and signing.
		if (akamai != null && akamai.key != null) {
			AkamaiTokenConfig config = new AkamaiTokenConfig();
			config.key = akamai.key;
			// A time of 0 means the token starts now.
			config.startTime = time;
			if (akamai.window != null && akamai.window.trim().length() > 0) {
				config.window = Long.parseLong(akamai.window.trim());
			}
			if (akamai.delim != null && akamai.delim.length() > 0) {
				config.separator = akamai.delim.charAt(0);
			}
			url += (url.contains("?") ? "&" : "?") + akamai.param + "=" + AkamaiTokenGenerator.generate(config);
		}
		// A null remainingMinutes leaves rm out of the URL.
		if (remainingMinutes != null) {
			url += (url.contains("?") ? "&" : "?") + "rm=" + remainingMinutes;
		}
		return Common.buildUrl(url, title, context, purchaseItem, purchaseData, sessionId);
	}

	/** A URL parameter value: empty for null, cut to maxLength, then URL-encoded. */
	public static String formatParam(String value, int maxLength) {
		if (value == null) {
			return "";
		}
		// Cut before encoding, so the result can be longer than maxLength. Example: "é" with
		// maxLength 1 gives "%C3%A9".
		if (value.length() > maxLength) {
			value = value.substring(0, maxLength);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/** MD5 of the text as lower-case hex, or null when it cannot be computed. */
	public static String signUrl(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes negative bytes print as two hex digits, so -1 gives
				// "ff". The 16-byte digest yields 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// This also covers a null text, which throws on getBytes.
			return null;
		}
	}

	public static String getAppVersion(Context context) {
		try {
			// Null when the package information cannot be read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	/** Calls the public no-argument method of that name on target. */
	public static void invokeMethod(String methodName, Object target) {
		try {
			// Only public methods without arguments are found, inherited ones included. A missing
			// method, a null target or a throwing method is logged as an error and otherwise
			// ignored.
			target.getClass().getMethod(methodName).invoke(target);
		} catch (Exception e) {
			log(3, "invokeMethod " + methodName + " failed: " + e);
		}
	}

	/** 3 logs an error, anything else an info line. */
	public static void log(int level, String message) {
		if (level == 3) {
			Log.e(TAG, message);
		} else {
			Log.i(TAG, message);
		}
	}

	/** Ends the app's process; the caller finishes its activity first. */
	public static void exitApplication() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** Leaving the app for good: the session's cached lists and flags go, then the process ends. */
	public static void shutdown() {
		// Clearing the map also empties every alias of it in sessionData.
		sessionData.getInstance().sessionMap.clear();
		// Nothing after this call runs.
		exitApplication();
	}
}
