/*
 * Callbacks for an HTTP request: the body as an InputStream comes first, then the status code and
 * the headers.
 */
package com.ellavik.android.engine.aidl;

import java.io.InputStream;
import java.util.HashMap;

/**
 * PayLoad runs on the request's worker thread; connectionResponse and Header run on the main
 * thread afterwards.
 */
public interface AptvHttpEngineListener {
	void PayLoad(InputStream payload);

	void connectionResponse(int responseCode);

	void Header(HashMap<String, String> headers);
}
