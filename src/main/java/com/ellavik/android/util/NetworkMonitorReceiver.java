/*
 * Reacts to each connectivity change by reading the active network and, when it is connected,
 * acting on Common.currentSessionId. For a "wifi" session it points sessionData at the secondary
 * SGDU and notification addresses on Wi-Fi or WiMAX, and at the primary ones on other networks.
 * For a "nonwifi" session it asks the user, once per Wi-Fi connection, to switch Wi-Fi off or
 * exit, and hands the choice to WifiDialogOkListener or WifiDialogCancelListener.
 */
package com.ellavik.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.views.CustomDialog;
import com.myplexetisalat.aptv.R;

class NetworkMonitorReceiver extends BroadcastReceiver
{
	final NetworkMonitor monitor;
	
	NetworkMonitorReceiver(NetworkMonitor monitor)
	{
		this.monitor = monitor;
	}
	
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		try
		{
			// Uses the monitor's context rather than the broadcast's context for the system
			// service and the resources.
			ConnectivityManager connectivityManager = (ConnectivityManager)this.monitor.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			
			// A null or disconnected active network changes nothing, so losing connectivity leaves
			// the addresses and the flag as they were.
			if(info != null && info.isConnected())
			{
				// A null currentSessionId makes this call throw; the catch below prints it and the
				// broadcast is otherwise ignored.
				if(Common.currentSessionId.equalsIgnoreCase("wifi") == true)
				{
					if(info.getType() == ConnectivityManager.TYPE_WIMAX || info.getType() == ConnectivityManager.TYPE_WIFI)
					{
						sessionData.getInstance().setSgduIp(monitor.context.getString(R.string.sgduipsecondary));
						sessionData.getInstance().setNotificationIp(monitor.context.getString(R.string.notificationipsecondary));
					}
					else
					{
						if(info.getType() == ConnectivityManager.TYPE_WIMAX || info.getType() == ConnectivityManager.TYPE_WIFI)
						{
						}
						else
						{
							sessionData.getInstance().setSgduIp(monitor.context.getString(R.string.sgduip));
							sessionData.getInstance().setNotificationIp(monitor.context.getString(R.string.notificationip));
						}
					}
				}
				else if(Common.currentSessionId.equalsIgnoreCase("nonwifi") == true) 
				{
					// wifiWasEnabled stops repeated broadcasts during one Wi-Fi session from
					// stacking dialogs; only the first broadcast with the flag clear shows the
					// prompt.
					if(!Common.wifiWasEnabled && (info.getType() == ConnectivityManager.TYPE_WIMAX || info.getType() == ConnectivityManager.TYPE_WIFI))
					{
						Common.wifiWasEnabled = true; 
						
						final CustomDialog dialog = new CustomDialog(this.monitor.context);
						dialog.setContentView(R.layout.versionupdate);
						Button okButton = (Button) dialog.findViewById(R.id.okButton);
						Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
						
						okButton.setText("Ok");
						cancelButton.setText("Exit");
						
						((TextView) dialog.findViewById(R.id.titletext)).setText("Info");
						((TextView) dialog.findViewById(R.id.tipText)).setText("Application cannot work properly with WiFi connection. Do you want to switch off WiFi and proceed ?");
						
						okButton.setOnClickListener(new WifiDialogOkListener(this.monitor,dialog));
						cancelButton.setOnClickListener(new WifiDialogCancelListener(this.monitor,dialog));
						// Not cancelable, so the user has to pick Ok or Exit.
						dialog.setCancelable(false);
						dialog.show();
					}
					else {
						// Clearing the flag only on a non-Wi-Fi connection lets the prompt appear
						// again the next time Wi-Fi becomes active.
						if(info.getType() != ConnectivityManager.TYPE_WIMAX && info.getType() != ConnectivityManager.TYPE_WIFI)
						{
							Common.wifiWasEnabled = false; 
						}
					}	
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
