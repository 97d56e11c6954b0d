/*
 * Holds one card's flat fields and JSON parts and derives display values from them. The content
 * type comes from generalInfo.type unless a subclass fixes it, and the service type id follows
 * from it. Subscription status and the now-playing lines read the shared session map on each call,
 * so they reflect the session as it is at that moment.
 */
package com.ellavik.android.model;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.data.LanguageDescriptionData;
import com.ellavik.android.data.LanguageTitleData;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.util.LocalLanguageUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One card: a channel, a video or a placeholder. The JSON parts (generalInfo, images, videos) are
 * shared with data.CardData.
 */
public class BaseCardData implements Serializable {

	private static final long serialVersionUID = 1L;

	public static enum ContentType {
		LIVETV,
		VOD
	}

	public static class GeneralInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String type;
		public String title;
		public String description;
		public List<LanguageTitleData> altTitle;
		public List<LanguageDescriptionData> altDescription;
	}

	public static class MediaList implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<MediaItem> values;
	}

	public static class MediaItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String link;
	}

	public String title;
	public String imgUri;
	public String info;
	public String globalID;
	public String serviceID;
	public String language;
	public String validFrom;
	public String category;
	public String _id;
	public String startDate;
	public String endDate;
	public List<BaseCardData> relatedCards;
	public GeneralInfo generalInfo;
	public MediaList images;
	public MediaList videos;

	/** "vod" in generalInfo.type marks a video; anything else is a channel. */
	public ContentType getContentType() {
		// equalsIgnoreCase accepts "VOD" too; a null generalInfo or type falls to LIVETV.
		if (generalInfo != null && "vod".equalsIgnoreCase(generalInfo.type)) {
			return ContentType.VOD;
		}
		return ContentType.LIVETV;
	}

	/**
	 * Same rule as the recommendation cards: a service is subscribed when one of the user's packs
	 * holds it, or when no open pack sells it.
	 */
	public Boolean getSubscriptionStatus() {
		Map<String, Object> session = sessionData.getInstance().sessionMap;
		boolean subscribed = false;
		// A non-null value for serviceID here marks it subscribed; a missing map leaves this check
		// false.
		HashMap<String, String> subscribedServices = (HashMap<String, String>) session.get("subscribedServices");
		if (subscribedServices != null && subscribedServices.get(serviceID) != null) {
			subscribed = true;
		}
		HashMap<String, String> freeServices = (HashMap<String, String>) session.get("freeServices");
		// A second way to true: freeServices exists but lacks serviceID; with both maps absent the
		// result is false.
		if (freeServices != null && !freeServices.containsKey(serviceID)) {
			subscribed = true;
		}
		return Boolean.valueOf(subscribed);
	}

	/** The programme on air now on this card's service, from the now-playing data. */
	ContentFragment getNowPlaying() {
		HashMap<String, List<ContentFragment>> epg = sessionData.getInstance().getEpgMap();
		if (epg == null || serviceID == null) {
			return null;
		}
		// The lookup uses the upper-cased serviceID, so the map must be keyed that way.
		List<ContentFragment> programmes = epg.get(serviceID.toUpperCase());
		if (programmes == null) {
			return null;
		}
		// With times in this same form, string comparison orders them by time: a programme from
		// 18:30:00 to 19:00:00 matches at 18:45:10 but not at 19:00:00, as the end is exclusive;
		// the first match wins.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
		for (ContentFragment programme : programmes) {
			if (programme.startTime != null && programme.endTime != null
					&& programme.startTime.compareTo(now) <= 0 && now.compareTo(programme.endTime) < 0) {
				return programme;
			}
		}
		return null;
	}

	public String getFirstLineInfo() {
		ContentFragment programme = getNowPlaying();
		// Returns "" when nothing is on air or the programme has no name.
		return programme != null && programme.name != null ? programme.name : "";
	}

	/** The on-air programme's hours, e.g. "18:30 - 19:00". */
	public String getSecondLineInfo() {
		ContentFragment programme = getNowPlaying();
		if (programme == null || programme.startTime.length() < 16 || programme.endTime.length() < 16) {
			return "";
		}
		// Positions 11 to 15 of a "yyyy-MM-dd HH:mm:ss" time are HH:mm, so a start at 18:30:00 and
		// an end at 19:00:00 give "18:30 - 19:00"; a time under 16 characters gives "".
		return programme.startTime.substring(11, 16) + " - " + programme.endTime.substring(11, 16);
	}

	public String getLocalTitle() {
		// Falls back to the raw title when translate returns null for the default language.
		String local = LocalLanguageUtil.translate(title, ApplicationSettings.defaultLanguage);
		return local != null ? local : title;
	}

	public String getServiceTypeId() {
		// Follows getContentType, so subclass overrides decide this id too.
		return getContentType() == ContentType.VOD ? "4" : "1";
	}
}
