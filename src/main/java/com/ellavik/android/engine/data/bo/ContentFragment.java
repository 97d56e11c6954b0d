/*
 * Fragment for one programme: its ids and service reference, name and language, times and length
 * as strings, description, rating and preview reference.
 */
package com.ellavik.android.engine.data.bo;

public class ContentFragment extends BaseFragment {

	public int version;
	public String emergency;
	public String globalContentId;
	public String serviceIdRef;
	public int weight;
	public String name;
	public String audioLanguage;
	public String startTime;
	public String endTime;
	public String length;
	public String description;
	public String parentalRating;
	public String recordable;
	public String previewDataIdRef;
	public int previewUsage;
}
