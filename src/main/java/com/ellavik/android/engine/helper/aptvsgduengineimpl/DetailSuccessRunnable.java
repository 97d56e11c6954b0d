/*
 * Delivers only the first row of a non-empty detail query to the owning thread's detail listener,
 * cast to BaseFragment. Any further rows are ignored.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.List;

class DetailSuccessRunnable implements Runnable {
	final GetDetailThread thread;
	final List listContent;

	DetailSuccessRunnable(GetDetailThread thread, List listContent) {
		this.thread = thread;
		this.listContent = listContent;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void run() {
		thread.listener.onDetail((BaseFragment) listContent.get(0));
	}
}
