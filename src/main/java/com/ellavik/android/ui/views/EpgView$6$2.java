/*
 * Dialog listener that, on "yes", schedules a wake-up alarm at the programme's start time. The
 * alarm delivers a broadcast to ReminderReceiver carrying the programme title, a start note, the
 * channel's serviceID and the EPG reminder type. The click handler fills the calendar from the
 * start time. The programme itself is looked up again in the view's contents at the recorded
 * position, so it matches the clicked row only while contents are unchanged. Choosing "no" does
 * nothing.
 */
package com.ellavik.android.ui.views;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ellavik.android.model.EpgContent;
import com.ellavik.android.receivers.ReminderReceiver;
import com.ellavik.android.util.AlertDialogUtil$NoticeDialogListener;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.UiUtils;
import com.myplexetisalat.aptv.R;

import java.util.Calendar;

class EpgView$6$2
        implements AlertDialogUtil$NoticeDialogListener {

    final EpgView$6 parent;

    final Calendar calendar;

    EpgView$6$2(EpgView$6 parent, Calendar calendar) {
        this.parent = parent;
        this.calendar = calendar;
    }

    @Override
    public final void onPositive() {
        EpgContent item = parent.epgView.contents.get(parent.position);
        Intent i = new Intent(parent.epgView.context, ReminderReceiver.class);
        i.putExtra("title", item.Name);
        // The note reads like "Starting at 9:05 on <channel title>", with the hour in 24-hour form
        // and not zero-padded.
        i.putExtra("note", "Starting at " + EpgView.formatTime(EpgView.parseDate(item.StartTime)) + " on " + parent.epgView.cardData.title);
        i.putExtra("_id", parent.epgView.cardData.serviceID);
        i.putExtra("type", ReminderReceiver.epgReminder);
        // one request code per channel and start time, so each programme keeps its own alarm
        PendingIntent sender = PendingIntent.getBroadcast(parent.epgView.context, (parent.epgView.cardData.serviceID + item.StartTime).hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
        ((AlarmManager) parent.epgView.context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        // After scheduling, a success toast is shown and the reminder is reported to both tracking
        // utilities under the channel title.
        UiUtils.showToast(parent.epgView.context.getString(R.string.reminder_set_success), parent.epgView.context);
        Analytics.getInstance().trackReminder(parent.epgView.cardData.title, false);
        AppsFlyerTracker.trackReminder(parent.epgView.cardData.title, false);
    }

    @Override
    public final void onNegative() {
    }
}
