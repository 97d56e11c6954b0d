/*
 * One status listener serves both directions: every wifi status report from NetworkManager,
 * whether it follows disableWifi or enableWifi, calls checkNetworkState. checkNetworkState passes
 * it on to the last listener given to manageConnection.
 */
package com.ellavik.android.util;

import android.content.Context;

/**
 * Moves the device off wifi (onto mobile data) or back onto wifi through NetworkManager and calls
 * the listener once the change is done or has timed out. With useCurrentNetwork set, the network
 * is left as it is and the listener is called at once.
 */
public class ManageWifiConnection {

	public interface OnNetworkStateListener {
		void onNetworkStateChanged();
	}

	public boolean useCurrentNetwork = false;
	public OnNetworkStateListener onNetworkStateListener;

	Context context;

	private final OnWiFiStatusChangeListener wifiStatusListener = new OnWiFiStatusChangeListener() {
		@Override
		public void onWiFiStatusChanged(int status) {
			checkNetworkState();
		}
	};

	public ManageWifiConnection(Context context) {
		this.context = context;
	}

	/**
	 * Turns wifi off when it carries the connection, so that the request goes over mobile data.
	 */
	public final void manageConnection(OnNetworkStateListener listener) {
		// The listener is stored before wifi is touched, so both the status report and the direct
		// call reach it, and a later enableWifi reports to it too.
		onNetworkStateListener = listener;
		if (!useCurrentNetwork && NetworkUtil.isWifiConnected(context)) {
			new NetworkManager(context).disableWifi(wifiStatusListener);
		} else {
			checkNetworkState();
		}
	}

	public final void enableWifi() {
		new NetworkManager(context).enableWifi(wifiStatusListener);
	}

	public final void checkNetworkState() {
		// With no listener yet, as when enableWifi comes before any manageConnection, status
		// reports are dropped.
		if (onNetworkStateListener != null) {
			onNetworkStateListener.onNetworkStateChanged();
		}
	}
}
