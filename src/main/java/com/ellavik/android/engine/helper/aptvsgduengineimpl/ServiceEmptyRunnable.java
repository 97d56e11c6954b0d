/*
 * Passes its GetServiceThread's engine and listener to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class ServiceEmptyRunnable extends NullResultRunnable {
	ServiceEmptyRunnable(GetServiceThread thread) {
		super(thread.engine, thread.listener);
	}
}
