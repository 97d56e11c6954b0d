package com.ellavik.android.util;

/**
 * 
 * Asynchronous callback while getting media url
 *
 */
public interface MediaUrlFetchListener {
	
	/**
	 * Media url fetched successfully
	 * @param url
	 */
	public void onUrlFetched(String url);
	
	/**
	 * Media url could not be fetched
	 * @param errorMsg
	 */
	public void onUrlError(String errorMsg);
}
