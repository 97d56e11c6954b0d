/*
 * Scroll listener for the date strip. When scrolling stops, it snaps the selection to the first
 * visible row and records that index in both the view and the date adapter. It then turns that
 * row's label back into a year-month-day string for loadEpg, which shows loading placeholders
 * first. The checked state is applied 300 ms later through a posted task, after setSelection has
 * settled. A label whose month text fails to parse only prints a stack trace, and nothing is
 * loaded.
 */
package com.ellavik.android.ui.views;

import android.widget.AbsListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

class EpgView$4
        implements AbsListView.OnScrollListener {
    final EpgView epgView;

    EpgView$4(EpgView epgView) {
        this.epgView = epgView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            epgView.selectedPosition = epgView.dateList.getFirstVisiblePosition();
            epgView.dateList.setSelection(epgView.selectedPosition);
            epgView.handler.postDelayed(new EpgView$4$1(this), 300L);

            Calendar calendar = Calendar.getInstance();

            epgView.dateAdapter.selectedPosition = epgView.selectedPosition;
            // Labels hold the day number and then the short month name, such as "3 Jan". The
            // scanner below skips all non-digits so that its first int is the day.
            String selectedDate = epgView.dateLabels[epgView.dateList.getFirstVisiblePosition()];

            Calendar currentDate = Calendar.getInstance();

            Scanner scanner = new Scanner(selectedDate).useDelimiter("[^0-9]+");

            try {
                // Stripping the digits leaves only the month text. It is parsed with the default
                // locale, the same locale setupDateList used to build the label.
                calendar.setTime(new SimpleDateFormat("MMM").parse(selectedDate.replaceAll("\\d", "").trim()));

                int month = calendar.get(Calendar.MONTH);

                // a month before the current one is in the next year (a January label in December)
                int year = currentDate.get(Calendar.YEAR) + (month < currentDate.get(Calendar.MONTH) ? 1 : 0);
                // Example: the label "3 Jan" read in December of year Y gives month 0 and year
                // Y+1, so the string is "Y+1-1-3", with no zero padding on month or day.
                String date = year + "-"
                        + (month + 1) + "-" + scanner.nextInt();

                epgView.loadEpg(date, true);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
