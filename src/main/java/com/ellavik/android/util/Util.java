/*
 * Collects static helpers used across the app: JSON decoding through one shared Jackson mapper,
 * reading feature flags from the session singleton, describing the network and app version,
 * launching or sharing through other activities, and parsing URLs and timestamps. The methods do
 * not call each other, except that the YouTube and WhatsApp launchers both use the private
 * resolvability check before starting an activity. The state shared across calls is the static
 * mapper and the player type written into the overlay fragment.
 */
package com.ellavik.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellavik.android.data.GenericCardResponseData;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.fragment.CardOverlayFragment;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.myplexetisalat.aptv.R;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Util {

	/**
	 * One mapper instance serves every JSON read below, so its configuration applies to all of
	 * them.
	 */
	private static ObjectMapper objectMapper = new ObjectMapper();

	private static JsonFactory jsonFactory = new JsonFactory();
	
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Function to clear all instances of activities of a class in the task in
	 * which the activity is started
	 * 
	 * @param cls
	 *            Class whose instance has to be cleared
	 * @param activity
	 *            Activity whose context will be used to start the new activity
	 */
	public static void startActivityClearTop(Class<? extends Activity> cls,
			Activity activity) {
		Intent i = new Intent(activity, cls);
		// With CLEAR_TOP, if an instance of cls is already in the task, the activities above it
		// are finished and it is brought forward instead of a duplicate being stacked.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
	}

	/**
	 * Chooses ExoPlayer only when the session's enableExo flag reads "true" in any case and the
	 * device runs Jelly Bean or later; a null or other flag, or an older device, gets the plain
	 * VideoView.
	 */
	public static Enum getVideoPlayerType() {
		Enum videoPlayerType;
		String pref = sessionData.getInstance().enableExo;

		int apiSDK = Build.VERSION.SDK_INT;
		if (pref != null && pref.equalsIgnoreCase("true") && apiSDK >= Build.VERSION_CODES.JELLY_BEAN) {
			videoPlayerType = CardOverlayFragment.VIDEO_PLAYER_TYPE.EXOVIDEOVIEW;
			// The choice is also stored in the fragment's static playerType, so calling this
			// method changes what the overlay uses, not only the return value.
			CardOverlayFragment.playerType = CardOverlayFragment.VIDEO_PLAYER_TYPE.EXOVIDEOVIEW;
		} else {
			videoPlayerType = CardOverlayFragment.VIDEO_PLAYER_TYPE.VIDEOVIEW;
			CardOverlayFragment.playerType = CardOverlayFragment.VIDEO_PLAYER_TYPE.VIDEOVIEW;
		}

		return videoPlayerType;
	}

	public static <T> GenericCardResponseData<T> readGenericCardResponse(
			String response, TypeReference<GenericCardResponseData<T>> type) throws IOException {
		// The TypeReference carries the generic element type, which a plain Class cannot, so the
		// results bind to T rather than to generic maps.
		return objectMapper.readValue(response, type);
	}

	/**
	 * The decoded instance comes back typed as Object, so callers cast it to the class they
	 * passed.
	 */
	public static <T> Object readJson(String response, Class<T> type) throws IOException {
		return objectMapper.readValue(response, type);
	}

	/**
	 * Maps the active connection to a short label: "wifi" for Wi-Fi, "3G" or "2G" for mobile, and
	 * an empty string when there is no active network or it is some other type.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		String netType = "";

		if (activeNetwork != null) {
			switch (activeNetwork.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				netType = "wifi";
				break;

			case ConnectivityManager.TYPE_MOBILE:
				// Mobile subtypes above 2 start as "3G" and lower ones start empty. The inner
				// switch then relabels GPRS and EDGE as "2G", so UMTS gives "3G" while GPRS gives
				// "2G".
				netType =   (activeNetwork.getSubtype() > 2) ? "3G" :"";
			
				switch (activeNetwork.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
					netType = "2G";
					break;
				}

				break;
			}
		}

		return netType;
	}

	/**
	 * Google Analytics defaults to enabled: only an explicit "false", in any case, turns it off,
	 * while null or any other value keeps it on.
	 */
	public static boolean isGaEnabled() {
		String pref = sessionData.getInstance().analyticsGa;
		if (pref != null && pref.equalsIgnoreCase("true"))
			return true;
		else if (pref != null && pref.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}
	/**
	 * Unlike isGaEnabled, this flag defaults to off and is enabled only by an explicit "true".
	 */
	public static boolean isPgaEnabled() {
		String pref = sessionData.getInstance().analyticsPga;
		if (pref != null && pref.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}

	public static String getVersionSuffix(Context context) {
		String suffix = "";
		PackageManager pm = context.getPackageManager();

		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

			if (!TextUtils.isEmpty(packageInfo.versionName)) {
				// The leading space lets callers append the result directly after a label. A
				// missing version name or any lookup failure yields an empty string.
				suffix = " " + packageInfo.versionName;
			}

		} catch (Exception e) {
			suffix = "";
		}
		return suffix;
	}
	
	public static void copyExtras(Intent sourceIntent, Intent targetIntent) {

		if (sourceIntent != null) {
			Bundle extras = sourceIntent.getExtras();
			if (extras != null) {
				for (String key : extras.keySet()) {
					// Every extra is copied through getString, so only String values survive, and
					// extras of other types arrive in the target as null. The target must not be
					// null when the source has extras.
					targetIntent.putExtra(key, extras.getString(key));
				}
			}
		}
	}
	
	public static void playYouTubeVideo(Activity activity, String videoId) {
		
		String developerKey = activity.getString(R.string.config_google_developerkey);

		// Nothing happens when the configured developer key is empty.
		if (!TextUtils.isEmpty(developerKey)) {
			// The player starts at time 0 with autoplay on and lightbox mode off.
			Intent i = YouTubeStandalonePlayer.createVideoIntent(activity, developerKey, videoId,0,true,false);
			if (i != null) {
				if (isIntentResolvable(i, activity))
					activity.startActivityForResult(i, 101);
				else {
					// When no activity can handle the player intent, the YouTube service-missing
					// dialog is shown with request code 2. Otherwise the player is started for
					// result with code 101.
					YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(activity, 2).show();
				}
			}
		}
	}
	
	private static boolean isIntentResolvable(Intent intent, Context ctx) {

		List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent, 0);

		// True when at least one activity matches the intent; a null or empty query result means
		// starting it would fail.
		return (list!=null && !list.isEmpty());
	}
	/**
	 * shares the input text via WhatsApp.
	 * @param activity activity
	 */
	public static void shareViaWhatsApp(Activity activity, String textStr) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.whatsapp");
		intent.putExtra(Intent.EXTRA_TEXT, textStr);
		try {
			// The share is skipped silently when no WhatsApp activity matches. It uses request
			// code 101, the same code as the YouTube player.
			if (Util.isIntentResolvable(intent, activity))
				activity.startActivityForResult(intent, 101);
		} catch (ActivityNotFoundException e) {
			// WhatsApp not available; nothing to share with
		}
	}

	public static void runOnNewThread(Runnable r) {
		// Each call creates and starts a fresh thread, and the caller keeps no handle to join or
		// stop it.
		Thread thread = new Thread(r);
		thread.start();
	}
	
	public static HashMap<String, String> parseQueryParams(String url) {
		HashMap<String, String> queryParams = new HashMap<String, String>();
		if (TextUtils.isEmpty(url)) {
			return queryParams;
		}

		try {
			URL aURL = new URL(url);
			String query = aURL.getQuery();
			// A URL with no query yields a null query, so the tokenizer throws and the empty map
			// is returned; malformed URLs are caught the same way.
			StringTokenizer st = new StringTokenizer(query, "&");

			while (st.hasMoreTokens()) {
				String keyValue = st.nextToken();
				// Each pair is split at the first "=" only, so values may themselves contain "=",
				// and the value is URL-decoded, e.g. "q=a%20b" maps q to "a b". A pair without "="
				// throws, which ends the loop and keeps the pairs parsed so far.
				queryParams.put(keyValue.split("=", 2)[0], URLDecoder.decode(keyValue.split("=", 2)[1]));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return queryParams;
	}
	
	
	public static String getTimeAgo(String inputDate){
		 String pattern = "yyyy-MM-dd'T'HH:mm:ss";
		 Date  date = new Date();
		 SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		 // The input is read as UTC, so the difference from the current instant does not depend on
		 // the device's time zone.
		 sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		 Date parsedDate = null;
		try {
			parsedDate = sdf.parse(inputDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 
		 String timeAgo ="";
	     if(parsedDate != null){
	     long diff = date.getTime() - parsedDate.getTime();
	     long minutes = diff/1000/60;
	     long hrs= minutes/60;
	     long days=hrs/24;
	      // Each unit is truncated. A difference of 90 minutes gives minutes 90, hrs 1 and days 0,
	      // so "1 hrs ago", while 50 hours gives days 2 and "2 days ago". Under a minute, a future
	      // date or unparseable input leaves the empty string.
	      if(days > 1){
	    	  timeAgo = days +" days ago";
	      }else if(days == 1){
	    	  timeAgo = days +" day ago";
	      }else if(hrs > 0){
	    	  timeAgo = hrs +" hrs ago";
	      }else if(minutes > 0){
	    	  timeAgo = minutes +" minutes ago";
	      }
	     }
	     
	     return timeAgo;
	}
	
	public static Date parseDate(String dateStr){
		Date date = null;
		if(dateStr != null){
			 // No time zone is set, so the same pattern is read in the device's default zone,
			 // unlike getTimeAgo, which uses UTC. Null or unparseable input returns null.
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			 try {
				date = sdf.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return date;
	}
}
