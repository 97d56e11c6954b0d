/*
 * Handles the Ok button of the Wi-Fi prompt: it calls NetworkManager.disableWifi, shows a blocking
 * progress dialog, and starts a 10-second timer that shows the network-error dialog unless
 * WifiStatusListener cancels it first. The timer and progress dialog live on the shared
 * NetworkMonitor.
 */
package com.ellavik.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.ellavik.android.ui.views.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;

class WifiDialogOkListener implements View.OnClickListener {
	
	final  CustomDialog dialog;
	final NetworkMonitor monitor;
	
	WifiDialogOkListener(NetworkMonitor monitor, CustomDialog dialog)
	{
		this.monitor = monitor;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view)
	{
		try
		{
			dialog.dismiss();
			
			new NetworkManager(monitor.context).disableWifi(new WifiStatusListener(this));
			
			// Dismisses any earlier progress dialog so the monitor holds only one.
			if(this.monitor.progressDialog != null) {
				this.monitor.progressDialog.dismiss();
			}
			
			this.monitor.progressDialog = ProgressDialog.show(this.monitor.context, "", "Please wait...", true, false);
			
			try {
				
				this.monitor.timer = new Timer();
				
				// Report a network problem if WiFi was not switched off in time
				this.monitor.timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// The task runs on the timer thread, so it switches to the UI thread;
						// monitor.context must be an Activity, and without window focus nothing is
						// shown.
						if(((Activity) monitor.context).hasWindowFocus()) {
							((Activity)monitor.context).runOnUiThread(new RetryNetworkRunnable(monitor));
						}
					}
				}, 10000);
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
