/*
 * Passes its GetServiceThread's engine and listener to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class ServiceErrorRunnable extends NullResultRunnable {
	ServiceErrorRunnable(GetServiceThread thread) {
		super(thread.engine, thread.listener);
	}
}
