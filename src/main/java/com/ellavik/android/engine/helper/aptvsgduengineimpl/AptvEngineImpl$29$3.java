/*
 * Passes its AptvEngineImpl$29 thread's engine and listener to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$29$3 extends NullResultRunnable {
	AptvEngineImpl$29$3(AptvEngineImpl$29 thread) {
		super(thread.engine, thread.listener);
	}
}
