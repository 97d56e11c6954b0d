/*
 * Receives the code WifiStatusHandler forwards: 1 enabled, 2 disabled, 5 timed out.
 */
package com.ellavik.android.util;

public interface OnWiFiStatusChangeListener {
	
	void onWiFiStatusChanged(int status);
	
}
