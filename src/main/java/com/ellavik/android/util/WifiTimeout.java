/*
 * A TimerTask whose run, on the timer thread, posts a WifiTimeoutRunnable holding this task to the
 * manager's statusHandler, moving the timeout's handling onto that handler.
 */
package com.ellavik.android.util;

import java.util.TimerTask;

/**
 * Fires on the timer thread when wifi did not change state in time; the timeout is reported on
 * the manager's status handler.
 */
class WifiTimeout extends TimerTask {
	final NetworkManager manager;

	WifiTimeout(NetworkManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.statusHandler.post(new WifiTimeoutRunnable(this));
	}
}
