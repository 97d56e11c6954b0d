/*
 * Passes its AptvEngineImpl$34 thread's engine and listener to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$34$1 extends NullResultRunnable {
	AptvEngineImpl$34$1(AptvEngineImpl$34 thread) {
		super(thread.engine, thread.listener);
	}
}
