/*
 * Builds the HTTP URLs the app requests for EPG listings, VOD details, YouTube searches,
 * recommendations, feedback pages and OTP flows. Every method reads the operator stored in
 * AppApplication.operatorType and picks a host string resource and path from it, so the same call
 * gives different servers per operator. Nothing is sent here; callers pass the result to their own
 * requests.
 */
package com.ellavik.android.request;

import android.content.Context;
import android.os.Build;

import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.RegionMapping;
import com.myplexetisalat.aptv.R;

import java.util.Map;

public class ConsumerApi
{

	/**
	 * Computed once when the class loads, so the application context must already exist by then;
	 * epgUrl may later overwrite it.
	 */
	public static String epgBaseUrl = "http://" + AppApplication.getAppContext().getString(R.string.epg_ip) + "/recording/epg/whatsOnIndiaXml.action?serviceId=";

	/**
	 * Adds the device model and maker to the caller's map, replacing any values already under
	 * those keys.
	 */
	public static void addDeviceInfo(Map<String, String> params)
	{
		params.put("deviceModel", Build.MODEL);
		params.put("deviceOem", Build.MANUFACTURER);
	}

	/**
	 * Appends the upper-cased id, the days value and, when date is non-null, an rdate parameter to
	 * epgBaseUrl. Example: id "abc", days "3", date null gives epgBaseUrl + "ABC&days=3". A null
	 * id throws.
	 */
	public static String epgUrl(String id, String days, String date, Context context)
	{
		String dateString = "";
		if (date != null)
		{
			dateString = "&rdate=" + date;
		}

		if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU
				|| AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR
				|| AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA
				|| AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT
				|| AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR
				|| AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN)
		{
			// The assignment replaces the shared static field, so every later epgUrl call and any
			// other reader of epgBaseUrl see the sgduip host from then on.
			epgBaseUrl = "http://" + context.getString(R.string.sgduip) + "/recording/epg/whatsOnIndiaXml.action?serviceId=";
		}

		return epgBaseUrl + id.toUpperCase() + "&days=" + days + dateString;
	}

	/**
	 * Uses the content_ip host and the application context rather than a passed one; the operator
	 * parameter is left empty.
	 */
	public static String vodDetailsUrl(String globalServiceId)
	{
		return "http://" + AppApplication.getAppContext().getString(R.string.content_ip) + "/content/v2/vods/" + globalServiceId
				+ "/?fields=contents,videos,images,generalInfo&count=10&operator=";
	}

	/**
	 * Builds the VOD list URL for a content id; the operators sent to sgduip here are not the same
	 * set as in epgUrl (TIGO is included, OOREDOO and MOBITEL are not).
	 */
	public static String vodUrl(String id, String serviceId, Context context)
	{
		String baseUrl = "http://" + context.getString(R.string.content_ip);

		if ((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU) || (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR)
				|| (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) || (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA)
				|| (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO) || (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR)
				|| (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN))
		{
			// This path takes the content id as GID and the service id as SERID; the else branch
			// ignores serviceId.
			return "http://" + context.getString(R.string.sgduip)
					+ "/APTV_B2B_CONTENT_DETAILS/getTotalVODsList.action?fields=contents,images,videos,generalInfo&GID=" + id + "&count=10&SERID=" + serviceId
					+ "&operator=";
		}
		else
		{
			return baseUrl + "/content/v2/vods/" + id + "/?fields=contents,videos,images,generalInfo&count=10&operator=";
		}
	}

	public static String youtubeSearchUrl(String channelId)
	{
		// Asks for up to 25 results; the tail added below restricts them to videos in date order.
		String baseUrl = AppApplication.getAppContext().getString(R.string.youtube_api_url) + "/youtube/v3/search?part=snippet&maxResults=25&channelId=";
		String key = "&order=date&type=video&key=YOUR_YOUTUBE_API_KEY";
		String actualUrl = baseUrl + channelId + key;

		return actualUrl;
	}

	/**
	 * Chooses the recommendations endpoint by operator. TIGO, MYPLEXMALAYSIA and ETISALAT share
	 * one bare endpoint and VODAFONEQATAR adds only an Operator parameter, so for these four,
	 * languages and regionCode are ignored. OOREDOOOMAN and every other operator get a field list
	 * plus optional languages, region and operator parameters.
	 */
	public static String recommendationsUrl(String languages, String regionCode)
	{
		StringBuffer strBuffer = new StringBuffer();

		if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO)
		{
			strBuffer.append("http://" + AppApplication.getAppContext().getString(R.string.recommendation_ip) + "/Recommendations4.0/RecommendationJson");
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA)
		{
			strBuffer.append("http://" + AppApplication.getAppContext().getString(R.string.recommendation_ip) + "/Recommendations4.0/RecommendationJson");
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT)
		{
			strBuffer.append("http://" + AppApplication.getAppContext().getString(R.string.recommendation_ip) + "/Recommendations4.0/RecommendationJson");
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR)
		{
			strBuffer.append("http://" + AppApplication.getAppContext().getString(R.string.recommendation_ip) + "/Recommendations4.0/RecommendationJson?Operator=VODAFONEQATAR");
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN)
		{
			strBuffer.append("http://" + AppApplication.getAppContext().getString(R.string.recommendation_ip) + "/Reco4.0/RecoInJson?fields=contents,generalInfo,images,globalServiceId,videos,publishingHouse");

			if (languages != null)
			{
				strBuffer.append("&languages=" + languages);
			}

			if (regionCode != null)
			{
				// A region code known to RegionMapping is sent as region; an unknown one is passed
				// through unchanged as regionCode. For example, if the mapping returns null for
				// "xy", the URL gains "&regionCode=xy".
				String region = RegionMapping.getInstance().getRegionCode(regionCode);
				if (region != null)
					strBuffer.append("&region=" + region);
				else
					strBuffer.append("&regionCode=" + regionCode);
			}

			// Appends operatorType in its string form; this parameter is always present on this
			// branch.
			strBuffer.append("&operator=" + AppApplication.operatorType);
		}
		else
		{
			// Same parameters as the OOREDOOOMAN branch, but on the content_ip host under a
			// different path.
			strBuffer.append("http://" + AppApplication.getAppContext().getString(R.string.content_ip) + "/recommendations/v2/contents/?fields=contents,generalInfo,images,globalServiceId,videos,publishingHouse");

			if (languages != null)
			{
				strBuffer.append("&languages=" + languages);
			}

			if (regionCode != null)
			{
				String region = RegionMapping.getInstance().getRegionCode(regionCode);
				if (region != null)
					strBuffer.append("&region=" + region);
				else
					strBuffer.append("&regionCode=" + regionCode);
			}

			strBuffer.append("&operator=" + AppApplication.operatorType);
		}

		return strBuffer.toString();
	}

	/**
	 * Returns the operator's feedback page; operators with no branch here get an empty string,
	 * which callers must handle. All use subscription_ip except BSNL, which uses the sgduip host
	 * and a different path form.
	 */
	public static String feedbackUrl(Context context)
	{
		String feedbackurl = "";

		if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.IDEA)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/IdeaTV/pages/feedback.jsp";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.BSNL)
		{
			feedbackurl = "http://" + context.getString(R.string.sgduip) + "/BSNLTV/FeedBack";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/VodafoneTV/pages/feedback.jsp";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.AIRTEL)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/AirtelTV/pages/feedback.jsp";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/ooredoo/pages/feedback.jsp";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/Mobitel/pages/feedback.jsp";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/MobilinkTV/pages/feedback.jsp";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/myplexquatar/pages/feedback.jsp";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/dumyplexTV/pages/feedback.jsp";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DOCOMO)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/DocomoTV/pages/feedback.jsp";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/TigoTV/pages/feedback.jsp";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/EtisalatTV/pages/feedback.jsp";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/MyplexTV/pages/feedback.jsp";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/VodafoneQatarTV/pages/feedback.jsp";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN)
		{
			feedbackurl = "http://" + context.getString(R.string.subscription_ip) + "/OoredooOmanTV/pages/feedback.jsp";
		}

		return feedbackurl;
	}

	/**
	 * OTP request endpoint; ETISALAT and VODAFONEQATAR have their own paths and every other
	 * operator shares AppMsisdn/GetCode on the otprequest_ip host.
	 */
	public static String otpRequestUrl(Context context)
	{
		if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT)
		{
			return "http://" + context.getString(R.string.otprequest_ip) + "/AppOtp/AppPinRequest";
		}
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR)
		{
			return "http://" + context.getString(R.string.otprequest_ip) + "/HE1/GetCode";
		}
		else
			return "http://" + context.getString(R.string.otprequest_ip) + "/AppMsisdn/GetCode";
	}

	/**
	 * Matching check endpoint for otpRequestUrl; both must resolve for the same operator, so a
	 * change to one operator branch there needs the same change here.
	 */
	public static String otpCheckUrl(Context context)
	{
		if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT)
			return "http://" + context.getString(R.string.otprequest_ip) + "/AppOtp/ActivationRequest";
		else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR)
			return "http://" + context.getString(R.string.otprequest_ip) + "/HE1/CheckCode";
		else
			return "http://" + context.getString(R.string.otprequest_ip) + "/AppMsisdn/CheckCode";
	}

}
