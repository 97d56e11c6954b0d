/*
 * Holds the values of one Service fragment of the service guide. ServiceParser fills it by
 * matching element names, and the attributes of Flags, against these public fields in any case.
 * Renaming a field therefore changes which XML value lands in it. Every field is a String except
 * the two ints, serviceId and usage.
 */
package com.ellavik.android.engine.data.bo;

public class ServiceFragment extends BaseFragment {

	public String globalServiceId;
	public String serviceIdName;
	/**
	 * Not read from the XML: ServiceParser stores the absolute hashCode of serviceIdName here.
	 */
	public int serviceId;
	public String version;
	public String weight;
	public String emergency;
	public String recordable;
	public String flag1;
	public String flag2;
	public String epgEnabled;
	public String nowPlaying;
	public String newArrivals;
	public String serviceTypeName;
	public String serviceTypeImage;
	public String serviceTypeId;
	public String displayName;
	public String serviceName;
	public String description;
	public String genreType;
	public String genre;
	public String secGenType;
	public String secGenre;
	/**
	 * idRef of the first PreviewDataReference. pdrId2 takes the second one and is overwritten by
	 * each later one.
	 */
	public String pdrId1;
	public String pdrId2;
	public int usage;
	public String movieDescription;
	public String movieParentalRating;
	public String movieCategory;
	public String movieLanguage;
	public String movieDirector;
	public String movieArtists;
	public String priceCategoryId;
	public String priceCategoryValue;
	public String movieRatingValue;
	public String movieRatingName;
	public String movieLength;
	public String language;
	public String genreId;
	public String circleId;
	public String contentCount;
	public String languageId;
}
