/*
 * Turns a reminder broadcast into a system notification that, when tapped, opens AptvNew with the
 * reminder's id, note and type and an "autoplay" action. Broadcasts without a non-empty "_id"
 * extra are dropped.
 */
package com.ellavik.android.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ellavik.android.ui.AptvNew;
import com.myplexetisalat.aptv.R;

public class ReminderReceiver extends BroadcastReceiver
{

	public static String autoReminder = "auto_reminder";

	public static String epgReminder = "epg_reminder";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			if (extras.getString("_id") != null && extras.getString("_id").length() > 0)
			{
				Intent intentNew = new Intent(context, AptvNew.class);
				intentNew.putExtra("_id", extras.getString("_id"));
				intentNew.putExtra(context.getResources().getString(R.string.notification_message), extras.getString("note"));
				intentNew.putExtra(context.getResources().getString(R.string.notification_type), extras.getString("type"));
				intentNew.putExtra("action", "autoplay");
				// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for
				// AptvNew made here, so a tap delivers only the newest reminder's extras.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentNew, PendingIntent.FLAG_CANCEL_CURRENT);

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context);

				builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher).setTicker(extras.getString("title")).setWhen(System.currentTimeMillis())
						.setAutoCancel(true).setContentTitle(extras.getString("title")).setContentText(extras.getString("note"));
				Notification notification = builder.getNotification();
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					// From Android 8 a notification shows only on a channel
					notificationManager.createNotificationChannel(new NotificationChannel("reminders", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
					// Rebuilds the compat notification on the "reminders" channel; creating the
					// channel again for later reminders does not duplicate it.
					notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("reminders").build();
				}
				// DEFAULT_ALL adds the default sound, vibration and lights.
				notification.defaults |= Notification.DEFAULT_ALL;
				// The fixed id 0 replaces any reminder notification still showing rather than
				// stacking a new one.
				notificationManager.notify(0, notification);
			}

		}
	}

}
