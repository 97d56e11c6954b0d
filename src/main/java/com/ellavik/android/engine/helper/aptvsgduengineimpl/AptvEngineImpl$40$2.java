/*
 * Passes its AptvEngineImpl$40 thread's engine and listener, with the result list, to
 * ResultSetRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import java.util.List;

class AptvEngineImpl$40$2 extends ResultSetRunnable {
	AptvEngineImpl$40$2(AptvEngineImpl$40 thread, List results) {
		super(thread.engine, thread.listener, results);
	}
}
