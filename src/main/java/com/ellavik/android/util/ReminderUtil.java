/*
 * Schedules a one-shot wake-up alarm that broadcasts reminder details to ReminderReceiver, either
 * at the asset's time or one calendar day later. Both paths use the same request code and target,
 * so a new reminder replaces any alarm still pending from the other. The static reminderEnabled
 * flag gates only the next-day path and is cleared after either path schedules.
 */
package com.ellavik.android.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ellavik.android.receivers.ReminderReceiver;

import java.util.Calendar;
import java.util.Date;

public class ReminderUtil {

	/**
	 * Cleared after any successful scheduling, so only one next-day reminder goes through until
	 * the flag is set true again.
	 */
	public static boolean reminderEnabled = true; // Enabled by default

	public static void scheduleReminderNextDay(final Context context,
			Date assetDate, String assetTitle, String note, String serviceId) {
		if (!reminderEnabled) {
			reminderEnabled = false;
			return;
		}

		if (context == null) {
			return;
		}
		// The title may be empty; only the note and the service id are required.
		if (TextUtils.isEmpty(note) || TextUtils.isEmpty(serviceId)) {
			return;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(assetDate);
		// Adds one calendar day at the same wall-clock time, e.g. 20:00 on one day becomes 20:00
		// on the next.
		c.add(Calendar.DATE, 1);

		Intent intent = new Intent(context, ReminderReceiver.class);
		intent.putExtra("title", assetTitle);
		intent.putExtra("note", note);
		intent.putExtra("_id", serviceId);
		intent.putExtra("type", ReminderReceiver.autoReminder);
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent and swaps in these extras; extras do
		// not count in the match, so the alarm set below replaces the previous reminder.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT
						| Intent.FILL_IN_DATA);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
		reminderEnabled = false;
		// Reports the scheduled reminder to the two tracking helpers.
		Analytics.getInstance().trackReminder(assetTitle, true);
		AppsFlyerTracker.trackReminder(assetTitle, true);
	}

	public static void scheduleReminder(Context context, Date assetDate,
			String assetTitle, String note, String serviceId) {
		if (context == null) {
			return;
		}
		if (assetDate == null) {
			return;
		}

		if (TextUtils.isEmpty(note) || TextUtils.isEmpty(serviceId)) {
			return;
		}

		Calendar c = Calendar.getInstance();
		c.setTime(assetDate);

		Intent intent = new Intent(context, ReminderReceiver.class);
		intent.putExtra("title", assetTitle);
		intent.putExtra("note", note);
		intent.putExtra("_id", serviceId);
		intent.putExtra("type", ReminderReceiver.autoReminder);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT
						| Intent.FILL_IN_DATA);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time and wakes the device; a time already past fires at
		// once.
		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
		reminderEnabled = false;
		Analytics.getInstance().trackReminder(assetTitle, true);
		AppsFlyerTracker.trackReminder(assetTitle, true);
	}

}
