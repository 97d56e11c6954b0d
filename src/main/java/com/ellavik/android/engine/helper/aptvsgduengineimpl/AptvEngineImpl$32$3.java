/*
 * Passes its AptvEngineImpl$32 thread's engine and listener to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$32$3 extends NullResultRunnable {
	AptvEngineImpl$32$3(AptvEngineImpl$32 thread) {
		super(thread.engine, thread.listener);
	}
}
