/*
 * Reports an empty detail query by calling the owning thread's detail listener with null.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class DetailEmptyRunnable implements Runnable {
	final GetDetailThread thread;

	DetailEmptyRunnable(GetDetailThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.listener.onDetail(null);
	}
}
