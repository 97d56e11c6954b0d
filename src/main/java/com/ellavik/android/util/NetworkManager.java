/*
 * Turns wifi off or on through WifiManager and reports when the active network reflects the
 * change. Each call stores the listener, sets wifiState and registers ConnectivityChangeReceiver.
 * The receiver posts result codes to statusHandler on the main looper, which notifies the listener
 * once and unregisters. Only disabling arms a timeout timer.
 */
package com.ellavik.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;

public class NetworkManager {

	private static int retryCount = 0;

	OnWiFiStatusChangeListener statusListener;

	/**
	 * Cleared by stopListening so that messages arriving after the first result do not reach the
	 * listener again.
	 */
	boolean notifyEnabled = true;
	// 3 while waiting for wifi to go off, 4 while waiting for it to come on
	int wifiState;
	
	Timer timeoutTimer = null;

	Context context;

	private BroadcastReceiver connectivityReceiver =  new ConnectivityChangeReceiver(this); 

    Handler statusHandler = new WifiStatusHandler(this, Looper.getMainLooper());

	public NetworkManager(Context context) {
		this.context = context;
	}

	public final boolean disableWifi(OnWiFiStatusChangeListener listener) {
		try {
			statusListener = listener;
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(false);
			wifiState = 3;
			retryCount = 0;
			
			try {
				timeoutTimer = new Timer();
				// After 60000 ms a WifiTimeout task runs, unless ConnectivityChangeReceiver
				// cancels the timer on seeing the change.
				timeoutTimer.schedule(new WifiTimeout(this), 60000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Registering after wifiState is set means the first broadcast is judged against the
			// new target.
			startListening();

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public final boolean enableWifi(OnWiFiStatusChangeListener listener) {
		try {
			statusListener = listener;
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(true);
			wifiState = 4;
			startListening();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	public final void stopListening() {

		notifyEnabled = false;

		try {
			// Unregistering a receiver that is not registered throws; the catch lets stopListening
			// be called more than once.
			context.unregisterReceiver(connectivityReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	private void startListening() {

		notifyEnabled = true;

		try {
			context.registerReceiver(connectivityReceiver,	new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
