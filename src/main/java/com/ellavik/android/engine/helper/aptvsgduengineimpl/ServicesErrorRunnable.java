/*
 * Passes its GetServicesThread's engine and listener to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class ServicesErrorRunnable extends NullResultRunnable {
	ServicesErrorRunnable(GetServicesThread thread) {
		super(thread.engine, thread.listener);
	}
}
