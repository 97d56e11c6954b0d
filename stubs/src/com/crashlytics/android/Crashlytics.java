/* Stand-in for Fabric and Crashlytics (not served by any package registry): own code with only the members this app calls. Logged exceptions are kept in memory; nothing is sent. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Crashlytics extends Kit {
    public static final List<Throwable> logged = Collections.synchronizedList(new ArrayList<Throwable>());

    public static void logException(Throwable throwable) {
        logged.add(throwable);
    }
}
