/*
 * Same gzip-aware JSON request as GZipRequest, but the body is mapped onto
 * CardDataCardResponseData.
 */
package com.android.volley.toolbox;

import com.android.volley.Response;
import com.ellavik.android.data.CardDataCardResponseData;

/**
 * GET of a VOD list reply (CardDataCardResponseData), gzipped or not. The app's own request, kept
 * in Volley's package.
 */
public class GzipRequestCardData<T> extends GZipRequest<T> {

	public GzipRequestCardData(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// Only the target class differs; the headers and the parsing are inherited.
		super(url, CardDataCardResponseData.class, listener, errorListener);
	}
}
