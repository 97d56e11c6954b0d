/*
 * Delivers one notification map, or null when none qualifies, to the owning thread's notification
 * detail listener; the owning thread posts it to the main looper.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import java.util.HashMap;

class AptvEngineImpl$44$1 implements Runnable
{

    public void run()
    {
        owner.notificationDetailListener.onNotificationDetail(notification);
    }

    final AptvEngineImpl$44 owner;
    final HashMap notification;

    AptvEngineImpl$44$1(AptvEngineImpl$44 thread, HashMap notification)
    {
        super();
        owner = thread;
        this.notification = notification;
    }
}
