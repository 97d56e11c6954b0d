/*
 * A Volley string GET: the response body reaches listener as text and any failure goes to
 * errorListener; the outer argument is not passed to the superclass.
 */
package com.ellavik.android.util;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * GET of the time server; the body is the server time in epoch seconds. The MediaUtil that asks
 * is handed to the listeners, not kept here.
 */
class TimeStringRequest extends StringRequest {

	TimeStringRequest(MediaUtil outer, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, listener, errorListener);
	}
}
