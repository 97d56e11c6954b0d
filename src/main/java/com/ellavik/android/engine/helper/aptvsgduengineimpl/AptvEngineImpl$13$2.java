/*
 * Passes its AptvEngineImpl$13 thread's engine and listener, with the result list, to
 * ResultSetRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import java.util.List;

class AptvEngineImpl$13$2 extends ResultSetRunnable {
	AptvEngineImpl$13$2(AptvEngineImpl$13 thread, List results) {
		super(thread.engine, thread.listener, results);
	}
}
