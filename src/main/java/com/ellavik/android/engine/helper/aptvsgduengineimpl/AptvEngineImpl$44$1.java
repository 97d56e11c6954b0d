package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import java.util.HashMap;

/**
 * Delivers the chosen notification to the listener on the main thread. The notification may be
 * null.
 */
class AptvEngineImpl$44$1 implements Runnable
{

    public void run()
    {
        owner.notificationDetailListener.onNotificationDetail(notification);
    }

    final AptvEngineImpl$44 owner;
    final HashMap notification;

    AptvEngineImpl$44$1(AptvEngineImpl$44 aptvengineimpl44, HashMap hashmap)
    {
        super();
        owner = aptvengineimpl44;
        notification = hashmap;
    }
}
