/*
 * Passes its AptvEngineImpl$13 thread's engine and listener to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$13$1 extends NullResultRunnable {
	AptvEngineImpl$13$1(AptvEngineImpl$13 thread) {
		super(thread.engine, thread.listener);
	}
}
