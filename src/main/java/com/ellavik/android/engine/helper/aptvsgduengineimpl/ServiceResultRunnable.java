/*
 * Passes its GetServiceThread's engine and listener, with the results, to ResultSetRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import java.util.List;

class ServiceResultRunnable extends ResultSetRunnable {
	ServiceResultRunnable(GetServiceThread thread, List results) {
		super(thread.engine, thread.listener, results);
	}
}
