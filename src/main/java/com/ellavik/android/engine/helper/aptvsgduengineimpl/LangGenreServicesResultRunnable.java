/*
 * Passes the engine, the listener of its GetServicesByLangGenreThread and the results to
 * ResultSetRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import java.util.List;

class LangGenreServicesResultRunnable extends ResultSetRunnable {
	LangGenreServicesResultRunnable(GetServicesByLangGenreThread thread, List results) {
		super(thread.engine, thread.listener, results);
	}
}
