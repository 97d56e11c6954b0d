package com.ellavik.android.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.myplexetisalat.aptv.R;

import java.util.HashMap;

/**
 * Trackers are cached per name, and every name is built from the same tracker config.
 */
public class GAAnalytics {

    public enum TrackerName {
        APP_TRACKER
    }

    HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    /**
     * Gets the {@link Tracker} for the given name, creating it on first use.
     *
     * @return tracker
     */
    public final synchronized Tracker getTracker(TrackerName trackerId, Context context) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker tracker = analytics.newTracker(R.xml.tracker);

            // set custom dispatch period and store new tracker
            analytics.setLocalDispatchPeriod(30);
            trackers.put(trackerId, tracker);
        }

        return trackers.get(trackerId);
    }
}
