/*
 * Passes its AptvEngineImpl$16 thread's engine and listener, with the result list, to
 * ResultSetRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import java.util.List;

class AptvEngineImpl$16$2 extends ResultSetRunnable {
	AptvEngineImpl$16$2(AptvEngineImpl$16 thread, List results) {
		super(thread.engine, thread.listener, results);
	}
}
