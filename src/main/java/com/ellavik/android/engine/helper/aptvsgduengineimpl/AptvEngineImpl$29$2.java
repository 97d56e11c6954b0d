/*
 * Passes its AptvEngineImpl$29 thread's engine and listener, with the result list, to
 * ResultSetRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import java.util.List;

class AptvEngineImpl$29$2 extends ResultSetRunnable {
	AptvEngineImpl$29$2(AptvEngineImpl$29 thread, List results) {
		super(thread.engine, thread.listener, results);
	}
}
