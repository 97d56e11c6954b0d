/*
 * Passes the result list given at construction, unchanged, to the listener's ResultSet when run.
 * The engine reference is only stored.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;

import java.util.List;

public class ResultSetRunnable implements Runnable {
	final AptvEngineImpl engine;
	final AptvEngineListener$ResultListener listener;
	final List results;

	public ResultSetRunnable(AptvEngineImpl engine, AptvEngineListener$ResultListener listener,
			List results) {
		this.engine = engine;
		this.listener = listener;
		this.results = results;
	}

	@Override
	public void run() {
		listener.ResultSet(results);
	}

}
