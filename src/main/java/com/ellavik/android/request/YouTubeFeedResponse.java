/*
 * Collects the feed's videos as VideoCardData in a list that starts empty rather than null.
 */
package com.ellavik.android.request;

import com.ellavik.android.model.VideoCardData;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a YouTube channel search.
 */
public class YouTubeFeedResponse {
	public List<VideoCardData> videos = new ArrayList<VideoCardData>();
}
