package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import java.util.List;

/**
 * Passes its GetServicesThread's engine and listener, with the results, to ResultSetRunnable.
 */
class ServicesResultRunnable extends ResultSetRunnable {
	ServicesResultRunnable(GetServicesThread thread, List results) {
		super(thread.engine, thread.listener, results);
	}
}
