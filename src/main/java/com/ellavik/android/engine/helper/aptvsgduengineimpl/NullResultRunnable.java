/*
 * Passes null to the listener's ResultSet when run, giving a result with no list at all rather
 * than an empty list.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;

public class NullResultRunnable implements Runnable {

	final AptvEngineImpl engine;
	final AptvEngineListener$ResultListener listener;

	public NullResultRunnable(AptvEngineImpl engine, AptvEngineListener$ResultListener listener) {
		this.engine = engine;
		this.listener = listener;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void run() {
		listener.ResultSet(null);
	}
}
