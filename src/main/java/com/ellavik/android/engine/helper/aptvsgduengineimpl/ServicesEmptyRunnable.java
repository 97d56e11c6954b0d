/*
 * Passes its GetServicesThread's engine and listener to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class ServicesEmptyRunnable extends NullResultRunnable {
	ServicesEmptyRunnable(GetServicesThread thread) {
		super(thread.engine, thread.listener);
	}
}
