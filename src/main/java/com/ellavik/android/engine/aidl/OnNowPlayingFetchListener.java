/*
 * Callbacks for a now-playing fetch: success with the service id, container format, duration and
 * product id, or a failure, or no connectivity.
 */
package com.ellavik.android.engine.aidl;

public interface OnNowPlayingFetchListener {
	void nowPlayingFetchSuccess(String serviceId, String containerFormat, String duration, String productId);

	void nowPlayingFetchFailure();

	void connectivityNotAvailable();
}
