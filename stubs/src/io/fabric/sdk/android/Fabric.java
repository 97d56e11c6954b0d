/* Stand-in for Fabric and Crashlytics (not served by any package registry): own code with only the members this app calls. The kits are kept; nothing is sent. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class Fabric {
    private static volatile List<Kit> kits;

    private Fabric() {
    }

    public static void with(Context context, Kit... kitsToStart) {
        kits = Arrays.asList(kitsToStart);
    }
}
