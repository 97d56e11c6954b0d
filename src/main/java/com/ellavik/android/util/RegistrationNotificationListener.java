/*
 * Receives the result of a notification registration attempt and records it for later checks.
 */
package com.ellavik.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ellavik.android.engine.aidl.AptvEngineListener$NotificationListener;
import com.myplexetisalat.aptv.R;

final class RegistrationNotificationListener implements AptvEngineListener$NotificationListener {
	
	final Activity activity;
	
	RegistrationNotificationListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onNotificationResult(final String response) {
		
		try {
			
			//enable notification settings
			SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = prefs.edit();
			// Stored in the package-named preferences under the same key PushNotificationUtil
			// reads to decide whether to register again.
			editor.putString(activity.getString(R.string.SettingScreenNotificationSelection),response);
			editor.commit();
			
			if(response.equalsIgnoreCase(("Registraion is Successful"))) {
				// Only the registration success message turns the notification setting on, and it
				// is written to the SharedPrefUtils store, not the package-named one; other
				// responses leave it unchanged. Any exception is swallowed.
				SharedPrefUtils.putBoolean(activity.getApplicationContext(), activity.getString(R.string.notification_on_off), true);
			}
		}
		catch (Exception exception) {
		}
	}
}
