/*
 * Passes its AptvEngineImpl$32 thread's engine and listener to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$32$1 extends NullResultRunnable {
	AptvEngineImpl$32$1(AptvEngineImpl$32 thread) {
		super(thread.engine, thread.listener);
	}
}
