/*
 * Watches connectivity broadcasts for a NetworkManager. When the active network matches the wifi
 * change that manager is waiting for, it posts the result code to the manager's statusHandler,
 * which forwards it and unregisters this receiver. It reads the manager's context and wifiState,
 * not the broadcast's own extras.
 */
package com.ellavik.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ConnectivityChangeReceiver extends BroadcastReceiver {
	final NetworkManager manager;
	
	ConnectivityChangeReceiver(NetworkManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager)manager.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			
			// A disconnected or missing network sends nothing, so turning wifi off with no other
			// network connecting leaves disableWifi's timer to end the wait.
			if (networkInfo != null && networkInfo.isConnected()) {
				if (manager.wifiState == 4 &&
						(networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_WIMAX)) {
					
					// wifi enabled
					manager.statusHandler.sendEmptyMessage(1);
					
				} else if (manager.wifiState == 3 &&
						(networkInfo.getType() != ConnectivityManager.TYPE_WIFI && networkInfo.getType() != ConnectivityManager.TYPE_WIMAX)) {

					// Cancelled before the disabled message so that the timeout scheduled by
					// disableWifi does not follow it.
					try {
						manager.timeoutTimer.cancel();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					// wifi disabled
					manager.statusHandler.sendEmptyMessage(2);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
