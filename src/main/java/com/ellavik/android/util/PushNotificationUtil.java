/*
 * Starts push-notification registration when the stored status does not show it already happened,
 * or when forced. With an existing GCM registration id it starts a background worker built from
 * the service, retry count, listener and id; otherwise it posts a different task to the main
 * thread. Either path reports back through RegistrationNotificationListener, which writes the
 * status this method reads.
 */
package com.ellavik.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.net.AptvPushNotificationImpl;
import com.ellavik.android.engine.net.AptvPushNotificationImpl$1;
import com.ellavik.android.engine.net.AptvPushNotificationImpl$2;
import com.google.android.gcm.GCMRegistrar;
import com.myplexetisalat.aptv.R;

public class PushNotificationUtil
{
	public static void registerForNotifications(Activity context, boolean force, int retryCount) {

		final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		
		AptvPushNotificationImpl service = new AptvPushNotificationImpl(context);
		
		boolean alreadyRegistered = false;
		String notificationStatus = null;
		
		notificationStatus = prefs.getString(context.getString(R.string.SettingScreenNotificationSelection), null);
		
		// Both the registration and the deregistration success messages count as registered, so
		// after either one a call with force false does nothing.
		alreadyRegistered = (notificationStatus != null) ? 
				(notificationStatus.equalsIgnoreCase("Registraion is Successful") 
						|| notificationStatus.equalsIgnoreCase("DeRegistraion is Successful")) ? true : false 
				: false;
				
		if(alreadyRegistered == false || force == true) {

			RegistrationNotificationListener listener = new RegistrationNotificationListener(context);

			final String defaultRegId = GCMRegistrar.getRegistrationId(service.context);
			
			// An id of length 0 or 1 is treated as absent.
			if(defaultRegId != null  && defaultRegId.length() > 1) {

				new AptvPushNotificationImpl$1(service, retryCount, listener, defaultRegId).start();
			}
			else {
				new Handler(Looper.getMainLooper()).post(new AptvPushNotificationImpl$2(service, listener));
			}
		}
	}
}
