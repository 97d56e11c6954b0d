/*
 * Handles the Volley success path of the time-server request. It parses the response body as a
 * long and continues into fetchMediaUrl with that value as the time argument.
 */
package com.ellavik.android.util;

import com.android.volley.Response.Listener;
import com.ellavik.android.data.AccessInfoData;

class VolleyTimeSuccessListener implements Listener<String> {
	final MediaUtil outer;
	final AccessInfoData accessInfo;
	final String flag;
	final MediaUrlFetchListener listener;
	final String requestId;
	
	
	VolleyTimeSuccessListener(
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
	public void onResponse(String response) {
		// A null body, or one that does not parse, falls back to 0: "120" gives 120, and "abc"
		// gives 0.
		long seconds = 0;
		String body = response;
		if (body == null) {
			try {
				outer.fetchMediaUrl(accessInfo, flag, listener, seconds, requestId);
			} catch (Exception e) {
			}
		} else {
			try {
				long validTime = Long.parseLong(body);
				outer.fetchMediaUrl(accessInfo, flag, listener, validTime, requestId);
			} catch (Exception e) {
				outer.fetchMediaUrl(accessInfo, flag, listener, 0, requestId);
			}
		}
	}
}
