/*
 * Caches the device's network state in static fields whenever a broadcast arrives, so other code
 * can read it without querying the system.
 */
package com.ellavik.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellavik.android.util.NetworkUtil;
import com.ellavik.android.util.NetworkUtil$Connectivity;

public class ConnectivityReceiver extends BroadcastReceiver
{

	public static boolean networkAvailable = true;

	public static NetworkUtil$Connectivity connectivityType = NetworkUtil$Connectivity.TYPE_NONE;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			networkAvailable = NetworkUtil.isNetworkAvailable(context);
			connectivityType = NetworkUtil.getNetworkType(context);
		}
		catch (Throwable e)
		{
			// If a lookup throws, any field not yet updated keeps its prior value, which before
			// any broadcast is true and TYPE_NONE.
			e.printStackTrace();
		}
	}

}
