/*
 * Starts and stops listening for connectivity broadcasts through one NetworkMonitorReceiver bound
 * to this monitor's context. It also holds the timer and progress dialog that WifiDialogOkListener
 * creates and WifiStatusListener cancels and dismisses, so those classes coordinate through this
 * object.
 */
package com.ellavik.android.util;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.Timer;

public class NetworkMonitor {
	
	private BroadcastReceiver receiver = new NetworkMonitorReceiver(this);
	
	Context context;
	
	public NetworkMonitor(Context context) {
		this.context = context;
	}
	
	public final void stopMonitoring() {
		
		try {
			
			// Unregistering a receiver that is not registered throws, so calling stop before
			// start, or twice, only prints the exception.
			context.unregisterReceiver(receiver);
		}
		catch(Exception e) {
			
			e.printStackTrace();
		}
	}
	
	public final void startMonitoring() {
		
		try {
	
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	
			context.registerReceiver(receiver, filter);
		}
		catch(Exception e) {
			
			e.printStackTrace();
		}
	}
	
	Timer timer = null;
	
	ProgressDialog progressDialog = null;

}
