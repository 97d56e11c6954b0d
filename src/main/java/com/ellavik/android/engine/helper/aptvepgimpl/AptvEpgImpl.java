/*
 * Starts now-playing fetches: each startNowPlaying call marks the session's request as pending and
 * launches a new AptvEpgImpl$8 thread carrying whichever listener was given.
 */
package com.ellavik.android.engine.helper.aptvepgimpl;

import android.content.Context;

import com.ellavik.android.engine.aidl.AptvNowPlayingFetchListener;
import com.ellavik.android.engine.aidl.OnNowPlayingFetchListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.util.ArrayList;
import java.util.List;

public class AptvEpgImpl
{
	/**
	 * Set true by every start and never cleared here; AptvEpgImpl$8 posts callbacks only while it
	 * holds.
	 */
	boolean running = false;

    private List<AptvHttpEngineImpl> httpEngines = new ArrayList<AptvHttpEngineImpl>();
	private List<AptvParserImpl> parsers = new ArrayList<AptvParserImpl>();
	Context context = null;
	public AptvEpgImpl(Context context)
	{
		this.context = context;
	}

	public final void startNowPlaying(final OnNowPlayingFetchListener mResultListener)
	{
		startNowPlaying(new AptvEpgImpl$8(this, mResultListener, null));
	}

	public final void startNowPlaying(final AptvNowPlayingFetchListener mFetchListener)
	{
		startNowPlaying(new AptvEpgImpl$8(this, null, mFetchListener));
	}

	final void startNowPlaying(final AptvEpgImpl$8 worker)
	{
		this.running =true;
		sessionData data = sessionData.getInstance();
		// mark the now playing request as pending
		synchronized (data.nowPlayingPending) {
			// Set to "1" before the thread starts. The worker skips its request only when
			// getNowPlayingPending() reads "0".
			data.nowPlayingPending = "1";
		}

		worker.start();
	}
}
