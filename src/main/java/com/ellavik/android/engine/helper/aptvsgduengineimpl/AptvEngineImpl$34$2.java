/*
 * Passes its AptvEngineImpl$34 thread's engine and listener, with the result list, to
 * ResultSetRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import java.util.List;

class AptvEngineImpl$34$2 extends ResultSetRunnable {
	AptvEngineImpl$34$2(AptvEngineImpl$34 thread, List results) {
		super(thread.engine, thread.listener, results);
	}
}
