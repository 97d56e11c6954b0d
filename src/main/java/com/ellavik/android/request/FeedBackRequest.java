/*
 * Sends user preference events to the preferences service. setUser stores the msisdn and email and
 * prebuilds the JSON header; sendPreferences then folds every key/value pair of every map into one
 * event object, wraps it in that header, Base64-encodes the text and posts it through the shared
 * Volley queue with the user id as a form parameter. Responses and errors are ignored, and the
 * public string fields hold event and property names for callers.
 */
package com.ellavik.android.request;

import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.MyVolley;
import com.myplexetisalat.aptv.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FeedBackRequest
{
	public static String preferencesName = "preferences";

	public static String removeLanguageEvent = "remove_language";

	public static String likeContentEvent = "like_content";

	public static String dislikeContentEvent = "dislike_content";

	public static String watchContentEvent = "watch_content";

	public static String addCollectionEvent = "add_collection";

	public static String ignoreCollectionEvent = "ignore_collection";

	public static String aquisitionEvent = "aquisition";

	public static String locationProperty = "location";

	public static String languageNameProperty = "language_name";

	public static String contentIdProperty = "content_id";

	public static String collectionIdProperty = "collection_id";

	public static String durationProperty = "duration";

	public static String campaignSourceProperty = "campaign_source";

	public static String campaignNameProperty = "campaign_name";

	public static String campaignMediumProperty = "campaign_medium";

	public static String campaignTermProperty = "campaign_term";

	public static String campaignContentProperty = "campaign_content";

	public static String regionProperty = "region";

	public static String latitudeProperty = "latitude";

	public static String longitudeProperty = "longitude";

	public static String elevationProperty = "elevation";

	/**
	 * Fragments used to hand-build the JSON text; values are placed between quotes exactly as
	 * given.
	 */
	private static String quote = "\"";

	private static String eventPrefix = "{" + "\"event\":";

	private static String propertiesPrefix = "\"properties\":{";

	private static String preferencesHeader;

	static String userId;

	private static String email;

	/**
	 * Built once at class load from the preferences_ip string resource.
	 */
	private static final String URL = "http://" + AppApplication.getAppContext().getString(R.string.preferences_ip) + "/recomendations/v2/preferences";

	private static final String KEY_USERID = "userId";
	private static final String KEY_PREFERENCE = "preferences";
	private static final String KEY_TYPE = "pretty";
	private static final String TYPE = "1";

	/**
	 * Must run before sendPreferences, since preferencesHeader exists only after this call.
	 * Example: msisdn "m" and email "e" give {"msisdn":"m","email":"e","preferences":[ as the
	 * header.
	 */
	public static void setUser(String msisdn, String email)
	{
		FeedBackRequest.userId = msisdn;
		FeedBackRequest.email = email;
		FeedBackRequest.preferencesHeader = "{" + "\"" + "msisdn" + "\"" + ":" + "\"" + msisdn + "\"" + "," + "\"" + "email" + "\""
				+ ":" + "\"" + email + "\"" + "," + "\"" + "preferences" + "\"" + ":" + "[";
	}

	// Builds the preferences JSON and posts it Base64-encoded
	public static void sendPreferences(List<HashMap<String, String>> preferences, String event)
	{
		int index = 0;
		StringBuilder preferencesBuilder = null, internalBuilder = null;

		for (Map<String, String> singleProperty : preferences)
		{

			Set<Entry<String, String>> entrySet = singleProperty.entrySet();
			Iterator<Entry<String, String>> keyValuePairIterator = entrySet.iterator();

			while (keyValuePairIterator.hasNext())
			{
				Entry<String, String> pair = keyValuePairIterator.next();
				String key = pair.getKey();
				String value = pair.getValue();

				// The first pair opens the single event object; later pairs, from any map in the
				// list, are appended as further properties of that same object.
				if (internalBuilder == null)
				{
					internalBuilder = new StringBuilder("");
					internalBuilder.append(FeedBackRequest.eventPrefix + quote + event + quote + "," + propertiesPrefix + quote + key + quote + ":" + quote
							+ value + quote);
				}
				else
				{
					internalBuilder.append("," + quote + key + quote + ":" + quote + value + quote);
				}

				// Runs once, on the final entry of the final map. Example:
				// [{content_id:"42"},{duration:"30"}] with event "like_content" yields the header
				// + {"event":"like_content","properties":{"content_id":"42","duration":"30"}}]}.
				if (index == preferences.size() - 1 && !keyValuePairIterator.hasNext())
				{
					preferencesBuilder = new StringBuilder();
					preferencesBuilder.append(preferencesHeader);
					internalBuilder.append("}},");
					preferencesBuilder.append(internalBuilder.toString());
					// Drops the trailing comma added with "}}," before closing the array and the
					// outer object.
					preferencesBuilder.replace(preferencesBuilder.length() - 1, preferencesBuilder.length(), "");
					preferencesBuilder.append("]}");
				}
			}
			index++;
		}

		// An empty list, or an empty last map, leaves preferencesBuilder null and nothing is sent.
		String inputString = preferencesBuilder != null ? preferencesBuilder.toString() : null;
		if (inputString != null)
		{
			// Base64.DEFAULT line-wraps the encoded text; it goes out as the preferences form
			// field.
			final String result = Base64.encodeToString(inputString.getBytes(), Base64.DEFAULT);

			StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, URL, new Response.Listener<String>() {
				@Override
				public void onResponse(String responseString)
				{
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error)
				{
				}
			})
			{
				@Override
				protected Map<String, String> getParams()
				{
					// Volley calls this when building the body, so userId is read then, not when
					// the request is created.
					Map<String, String> params = new HashMap<String, String>();
					params.put(FeedBackRequest.KEY_USERID, userId);
					params.put(FeedBackRequest.KEY_PREFERENCE, result);
					params.put(FeedBackRequest.KEY_TYPE, FeedBackRequest.TYPE);
					return params;
				}
			};
			// The response is not stored in Volley's cache.
			stringRequest.setShouldCache(false);
			MyVolley.getRequestQueue().add(stringRequest);
		}
	}

}
