/*
 * Jackson target for one content item: ids, title, general info, media lists, alternate titles and
 * a nested Content with duration, genres and dates.
 */
package com.ellavik.android.data;

import com.ellavik.android.model.BaseCardData;

import java.util.List;

/**
 * One content item of the recommendation and VOD JSON replies.
 */
public class CardData {

	/**
	 * Static nested, so Jackson can create it without a CardData instance.
	 */
	public static class Content {
		public String duration;
		public List<LanguageNameData> genre;
		public String startDate;
		public String endDate;
	}

	public String _id;
	public String globalServiceId;
	public String title;
	public BaseCardData.GeneralInfo generalInfo;
	public Content content;
	public BaseCardData.MediaList images;
	public BaseCardData.MediaList videos;
	public List<LanguageTitleData> altTitle;
}
