/*
 * Passes its AptvEngineImpl$32 thread's engine and listener, with the result list, to
 * ResultSetRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import java.util.List;

class AptvEngineImpl$32$2 extends ResultSetRunnable {
	AptvEngineImpl$32$2(AptvEngineImpl$32 thread, List results) {
		super(thread.engine, thread.listener, results);
	}
}
