/*
 * Handles the Volley error path of the time-server request from selectAccessUrl. Whatever the
 * error, including the 20000 ms timeout, it continues into fetchMediaUrl with time 0, so a failed
 * time lookup does not stop playback setup.
 */
package com.ellavik.android.util;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.ellavik.android.data.AccessInfoData;

class VolleyTimeErrorListener implements ErrorListener {
	final MediaUtil outer;
	final AccessInfoData accessInfo;
	final String flag;
	final MediaUrlFetchListener listener;
	final String requestId;
	
	
	VolleyTimeErrorListener(
			MediaUtil outer,
			AccessInfoData accessInfo,
			String flag,
			MediaUrlFetchListener listener,
			String requestId
			) {
		this.outer = outer;
		this.accessInfo = accessInfo;
		this.flag = flag;
		this.listener = listener;
		this.requestId = requestId;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		outer.fetchMediaUrl(accessInfo, flag, listener, 0, requestId);
	}
}
