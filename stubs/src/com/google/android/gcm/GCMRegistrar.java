/* Stand-in for the GCM client helper (not served by any package registry): own code with only the members this app calls. The device's registration id is made once on this device and kept in its preferences; no push server is asked. */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = prefs.getString(PROPERTY_REG_ID, "");
        // GCMRegistrar itself returns an empty string here until the device is registered.
        if (id.length() == 0) {
            id = "standin-" + UUID.randomUUID();
            prefs.edit().putString(PROPERTY_REG_ID, id).apply();
        }
        return id;
    }
}
