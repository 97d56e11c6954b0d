/*
 * Passes its AptvEngineImpl$40 thread's engine and listener to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$40$3 extends NullResultRunnable {
	AptvEngineImpl$40$3(AptvEngineImpl$40 thread) {
		super(thread.engine, thread.listener);
	}
}
