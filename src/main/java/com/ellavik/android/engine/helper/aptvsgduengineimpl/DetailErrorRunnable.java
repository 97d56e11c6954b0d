/*
 * Reports a failed detail query to the owning thread's detail listener as a null result.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class DetailErrorRunnable implements Runnable {
	final GetDetailThread thread;

	DetailErrorRunnable(GetDetailThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.listener.onDetail(null);
	}
}
