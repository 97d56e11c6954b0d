/*
 * Holds one ad's fields as strings, its impression URLs and two maps of tracking entries. It also
 * offers static helpers that fire GET requests at tracking and impression URLs. The helpers go
 * through AptvHttpEngineImpl asynchronously with listeners whose methods are empty, so the caller
 * gets no status, headers or body back.
 */
package com.ellavik.android.data;

import android.content.Context;

import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * GenericAdData -
 * Used to hold the information of an ad object
 */
public class GenericAdData {
    public String adUrl;
    public String adText;
    public String adDuration;
    public String skipTime;
    public String clickInfoText;
    public String clickInfoUrl;
    public String mediaType;

    /**
     * Starts null, unlike the two maps below, so readers must check it before use; sendImpressions
     * accepts null.
     */
    public List<String> impressions = null;
    public HashMap<String, Tracking> trackingevents = new HashMap<String, Tracking>();
    public HashMap<String, Tracking> secondaryTrackingevents = new HashMap<String, Tracking>();

    public String impressionsCount;
    public String trackingEventsCount;


    public class Tracking {
        public String trackUrl;
        public String trackEvent;
        public String trackWhen;
        public String trackWeight;
        public boolean send;

        /**
         * Each new entry starts with send false.
         */
        public Tracking() {
            send = false;
        }
    }

    /**
     * Fire-and-forget GET; a null url sends nothing, and the response is not looked at. Exceptions
     * while starting the request are printed, not rethrown.
     */
    public static void sendTracker(final String url, Context context) {
        try {
            if (null != url) {
                new AptvHttpEngineImpl(context).getAsync(url, new AptvHttpEngineListener() {
                    public final void connectionResponse(int code) {
                    }

                    public final void Header(HashMap<String, String>map) {

                    }

                    public final void PayLoad(InputStream payload) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one async GET per URL, each through a new engine, and a null or empty list sends
     * nothing. The try wraps the whole loop, so an exception while starting one request skips
     * every URL after it.
     */
    public static void sendImpressions(List<String> urls, Context context) {
        try {
            if ((null != urls) && (urls.size() != 0)) {
                for (final String url : urls) {
                    new AptvHttpEngineImpl(context).getAsync(url, new AptvHttpEngineListener() {
                        public final void connectionResponse(int code) {
                        }

                        public final void Header(HashMap<String, String>map) {

                        }

                        public final void PayLoad(InputStream payload) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
