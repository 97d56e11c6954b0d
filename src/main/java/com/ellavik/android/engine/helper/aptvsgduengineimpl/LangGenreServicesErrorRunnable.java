/*
 * Passes the engine and listener of its GetServicesByLangGenreThread to NullResultRunnable.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class LangGenreServicesErrorRunnable extends NullResultRunnable {
	LangGenreServicesErrorRunnable(GetServicesByLangGenreThread thread) {
		super(thread.engine, thread.listener);
	}
}
