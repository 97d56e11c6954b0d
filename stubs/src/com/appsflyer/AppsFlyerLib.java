/* Stand-in for the AppsFlyer attribution SDK (served only in a form whose members differ from the ones this app calls): own code with only the members this app calls. What it is given is kept in memory; nothing is sent. */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    /** Log tag. */
    public static String c = "AppsFlyer";

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    /** Identifiers and settings the app handed over, by the name of the call that set them. */
    public static final Map<String, Object> settings = Collections.synchronizedMap(new HashMap<String, Object>());
    public final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    public static AppsFlyerLib a() {
        return instance;
    }

    public static void b(String imei) {
        settings.put("imei", imei);
    }

    public static void c(String androidId) {
        settings.put("androidId", androidId);
    }

    public static void c() {
        settings.put("c", Boolean.TRUE);
    }

    public static void b() {
        settings.put("b", Boolean.TRUE);
    }

    public static void a(String gcmProjectNumber) {
        settings.put("gcmProjectNumber", gcmProjectNumber);
    }

    public static void a(AppsFlyerConversionListener listener) {
        settings.put("conversionListener", listener);
    }

    public void a(Context context, String devKey) {
        settings.put("devKey", devKey);
    }

    public void a(Context context) {
        trackEvent(context, "launch", null);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> event = new HashMap<String, Object>();
        if (eventValues != null) {
            event.putAll(eventValues);
        }
        event.put("eventName", eventName);
        events.add(event);
    }
}
