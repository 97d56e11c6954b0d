/*
 * Passes its AptvEngineImpl$16 thread's engine and listener to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$16$3 extends NullResultRunnable {
	AptvEngineImpl$16$3(AptvEngineImpl$16 thread) {
		super(thread.engine, thread.listener);
	}
}
