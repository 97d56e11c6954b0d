/*
 * Holds the context and a private SharedPreferences file named after the app package, which the
 * worker thread reads to store registration outcome flags.
 */
package com.ellavik.android.engine.net;

import android.content.Context;
import android.content.SharedPreferences;

public class AptvPushNotificationImpl 
{
	public Context context = null;
	SharedPreferences preferences;
	private boolean enabled = false;

	public  AptvPushNotificationImpl(Context context) 
	{
		this.context = context;
		
		preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}
}
