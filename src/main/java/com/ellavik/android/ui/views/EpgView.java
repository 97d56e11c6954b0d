/*
 * Controller for a channel's programme guide: a seven-day date strip plus the programme list for
 * the chosen day. setupDateList builds the day labels and attaches the scroll listener, which
 * calls loadEpg each time scrolling settles. loadEpg queues an uncached network request, and its
 * listeners either fill the list or show placeholders. The view fields (dateList, epgList,
 * timeText and the others) are not assigned here and must be set before setupDateList or loadEpg
 * runs. selectedPosition, dateLabels, contents and epgAdapter are shared with the listener
 * classes, which all run through the Handler bound to the thread that created this object.
 */
package com.ellavik.android.ui.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.EPGRequest;
import com.ellavik.android.adapter.DateStringAdapter;
import com.ellavik.android.adapter.EpgAdapter;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.EpgContent;
import com.ellavik.android.request.ConsumerApi;
import com.ellavik.android.util.MyVolley;
import com.myplexetisalat.aptv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EpgView {

    private static String logTag = EpgView.class.getSimpleName();
    /**
     * Number of placeholder rows shown while loading or when no guide is available.
     */
    private static int placeholderCount = 5;

    Context context;
    LayoutInflater inflater;

    EpgAdapter epgAdapter;
    DateStringAdapter dateAdapter;
    View rootView;
    RelativeLayout epgContainer;
    ListView dateList, epgList;
    ImageButton previousButton, nextButton;
    CustomTextView titleText, timeText;

    /**
     * Rows currently shown, read by position by the click handler. It is only ever replaced as a
     * whole, together with the adapter, and never edited in place.
     */
    List<EpgContent> contents = new ArrayList<EpgContent>();
    BaseCardData cardData;
    private int scrollIndex = 0;

    /**
     * Index into dateLabels of the chosen day, where 0 is today.
     */
    int selectedPosition = 0;
    /**
     * Seven day labels with today first; its length is the bound for the next button.
     */
    String[] dateLabels = new String[7];

    Calendar calendar;

    Handler handler = new Handler();

    public EpgView(BaseCardData data, Context context) {
        this.context = context;

        cardData = data;
        inflater = LayoutInflater.from(context);

        calendar = Calendar.getInstance();
    }

    /**
     * API Call to fetch EPG
     *
     * @param formatDate date to fetch, as year-month-day
     * @param isLoading  whether loading placeholders are shown first
     */
    public final void loadEpg(String formatDate, boolean isLoading) {
        // When the channel title is empty, the placeholders may be shown but no request is ever
        // sent, so they stay.
        if(isLoading)
            showLoading();

        if (!TextUtils.isEmpty(cardData.title)) {
            // Only spaces are escaped: for example, "News One" becomes "News%20One", and every
            // other character passes through unchanged.
            String title = cardData.title.trim().replace(" ", "%20");
            String url = ConsumerApi.epgUrl(title, "7", formatDate, context);

            EPGRequest epgReq = new EPGRequest(url,
                    new EpgView$OnEPGfetched(this),
                    new EpgView$OnEPGFetchFailed(this));
            // With caching off, asking for the same day again always goes back to the network.
            epgReq.setShouldCache(false);

            MyVolley.getRequestQueue().add(epgReq);
        }
    }

    /**
     * Replaces the adapter and contents together so clicks on placeholder rows see matching data.
     * The placeholders' empty times make the click handler ignore them.
     */
    final void showLoading() {
        List<EpgContent> epgLoadingPlaceholders = new ArrayList<EpgContent>();
        for (int i = 0; i < placeholderCount; i++) {
            epgLoadingPlaceholders.add(new EpgContent(context.getResources().getString(R.string.text_loading), "", "", "", ""));
        }
        epgAdapter = new EpgAdapter(context, epgLoadingPlaceholders, cardData);
        contents = epgLoadingPlaceholders;
        epgList.setAdapter(epgAdapter);
    }

    final void setupDateList() {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        // Current time in 12-hour form, such as "03:07 PM".
        timeText.setText(dateFormat.format(cal.getTime()));

        // Labels such as "12 Mar" for today and the following days
        for (int i = 0; i < dateLabels.length; i++) {
            Calendar day = Calendar.getInstance();
            // Adding days rolls over the month and year, so the 31st plus one day yields a label
            // like "1 Feb".
            day.add(Calendar.DAY_OF_MONTH, i);
            String month = day.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            dateLabels[i] = day.get(Calendar.DAY_OF_MONTH) + " " + month;
        }

        dateAdapter = new DateStringAdapter(context, dateLabels);
        // setup scroll normalizer
        dateList.setOnScrollListener(new EpgView$4(this));
        dateList.setAdapter(dateAdapter);
        // Deferred by 100 ms so the list returns to today once the new adapter has been set.
        handler.postDelayed(new EpgView$5(this), 100);
    }

    public final void showNoEpg() {
        final List<EpgContent> noEpgPlaceholders = new ArrayList<EpgContent>();
        for (int i = 0; i < placeholderCount; i++) {
            noEpgPlaceholders.add(new EpgContent(
                    context.getString(R.string.epg_not_avaialable), "", "", "", ""));
        }
        // Adapter and contents are swapped together, matching showLoading.
        epgAdapter = new EpgAdapter(context, noEpgPlaceholders, cardData);
        contents = noEpgPlaceholders;
        epgList.setAdapter(epgAdapter);
        epgAdapter.notifyDataSetChanged();
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss". On a parse failure it prints the trace and returns null.
     */
    public static Date parseDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parsed = null;
        try {
            parsed = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    /**
     * 24-hour time with no hour padding: 09:05 becomes "9:05".
     */
    public static String formatTime(Date date) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("H:mm");
        return outputFormat.format(date);
    }
}
