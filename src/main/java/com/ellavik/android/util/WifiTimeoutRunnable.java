/*
 * Posts the timed-out code 5 to the manager's statusHandler; sendEmptyMessage lets it run off the
 * main thread.
 */
package com.ellavik.android.util;

class WifiTimeoutRunnable implements Runnable {
	final WifiTimeout owner;
	
	WifiTimeoutRunnable(WifiTimeout owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.manager.statusHandler.sendEmptyMessage(5);
	}

}
