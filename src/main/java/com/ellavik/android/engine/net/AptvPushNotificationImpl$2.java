/*
 * Runnable that, when run, passes the fixed string "RegisterwithGoogle" to the listener it was
 * built with; it holds the owner only as a constructor argument.
 */
package com.ellavik.android.engine.net;

import com.ellavik.android.engine.aidl.AptvEngineListener$NotificationListener;

public class AptvPushNotificationImpl$2 implements Runnable {
    final AptvEngineListener$NotificationListener listener;
    final AptvPushNotificationImpl owner;

    public AptvPushNotificationImpl$2(AptvPushNotificationImpl owner, AptvEngineListener$NotificationListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.onNotificationResult("RegisterwithGoogle");
    }
}
