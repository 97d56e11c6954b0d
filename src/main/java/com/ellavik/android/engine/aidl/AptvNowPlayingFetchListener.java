/*
 * Callbacks of a now-playing fetch job: onFetch reports the job id, and aptvNowPlayingFetched
 * delivers the job's results as a map keyed by string.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.result.AptvNowPlaying;

import java.util.HashMap;

public interface AptvNowPlayingFetchListener {
	void aptvNowPlayingFetched(int jobId, HashMap<String, AptvNowPlaying> nowPlaying);

	void onFetch(int jobId);
}
