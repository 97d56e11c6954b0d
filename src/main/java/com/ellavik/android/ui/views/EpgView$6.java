/*
 * Item-click handler for the programme list. It records the clicked position, checks that row 300
 * ms later, and then acts according to the current time. A programme already running posts an
 * AddCardToPlayList event for the channel on the shared bus. One not yet started opens a yes/no
 * dialog whose "yes" sets a reminder. A finished programme gets no action beyond the check, and so
 * do rows with an empty name or times, such as the loading and not-available placeholders.
 */
package com.ellavik.android.ui.views;

import android.view.View;
import android.widget.AdapterView;

import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.util.AlertDialogUtil;

import java.util.Calendar;
import java.util.Date;

class EpgView$6
        implements AdapterView.OnItemClickListener {
    int position;
    final EpgView epgView;

    EpgView$6(EpgView epgView) {
        this.epgView = epgView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Kept in a field so that the delayed check task and the reminder listener can read it
        // later.
        position = pos;

        epgView.handler.postDelayed(new EpgView$6$1(this), 300L);
        Date date = new Date();

        // Ignore entries without name, start time or end time
        if (epgView.contents.get(position).Name == null || epgView.contents.get(position).Name.length() == 0 ||
                epgView.contents.get(position).StartTime == null || epgView.contents.get(position).StartTime.length() == 0 ||
                epgView.contents.get(position).EndTime == null || epgView.contents.get(position).EndTime.length() == 0) {
            return;
        }
        Date startTime = EpgView.parseDate(epgView.contents.get(position).StartTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);

        // At or after the start time the programme has begun, and it is played only while now is
        // still before its end time.
        if (!date.before(startTime)) {

            if (date.before(EpgView.parseDate(epgView.contents.get(position).EndTime))) {
                final BaseCardData data = epgView.cardData;
                BusProvider.getInstance().post(new AddCardToPlayList(data, false));
            }
        } else {
            // The calendar holding the start time goes to the listener as the moment the alarm
            // fires.
            AlertDialogUtil.showNoticeDialog(epgView.context, epgView.cardData.title, "Set reminder for " + epgView.contents.get(position).Name + " starting at " + EpgView.formatTime(startTime), "no", "yes", new EpgView$6$2(this, calendar));
        }
    }
}
