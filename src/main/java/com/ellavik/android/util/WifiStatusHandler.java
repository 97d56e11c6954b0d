/*
 * Runs on the main looper and turns result codes from ConnectivityChangeReceiver and the timeout
 * into one listener call. Each case forwards its code only while notifyEnabled holds, then calls
 * stopListening, which clears it, so whichever code arrives first is the only one reported.
 */
package com.ellavik.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WifiStatusHandler extends Handler {
	final NetworkManager manager;
	
	WifiStatusHandler(NetworkManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

			// wifi enabled
			case 1:
				
				if (manager.notifyEnabled) {
					manager.statusListener.onWiFiStatusChanged(1);
				}
				manager.stopListening();
				break;

			// wifi disabled
			case 2:
				
				if (manager.notifyEnabled) {
					manager.statusListener.onWiFiStatusChanged(2);
				}
				manager.stopListening();
				break;

			// timed out
			case 5:
				
				if (manager.notifyEnabled) {
					manager.statusListener.onWiFiStatusChanged(5);
				}
				manager.stopListening();
				break;
		}
	}
}
