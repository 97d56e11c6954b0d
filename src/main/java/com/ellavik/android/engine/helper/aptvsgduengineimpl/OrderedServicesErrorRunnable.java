/*
 * Passes the engine and listener of its GetOrderedServicesThread to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class OrderedServicesErrorRunnable extends NullResultRunnable {
	OrderedServicesErrorRunnable(GetOrderedServicesThread thread) {
		super(thread.engine, thread.listener);
	}
}
