/*
 * Passes the engine and listener of its GetOrderedServicesThread to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class OrderedServicesEmptyRunnable extends NullResultRunnable {
	OrderedServicesEmptyRunnable(GetOrderedServicesThread thread) {
		super(thread.engine, thread.listener);
	}
}
