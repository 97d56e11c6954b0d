/*
 * Runs on its own thread and refreshes stored notifications through engine.refreshNotification:
 * either every row of NOTIFICATION_MAINTABLE or the single notification it was given. It then
 * deletes expired notifications and sent feedback. The store listener's onComplete is then posted
 * to the main looper through AptvEngineImpl$45$1 whenever the engine is still active, even after
 * an exception. An engine that is inactive at start does nothing and calls no listener.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener$StoreListener;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.dbstore.dataStore;

import java.util.ArrayList;
import java.util.List;

class AptvEngineImpl$45 extends Thread
{

    public void run()
    {
        if(!engine.active)
            return;
        try {
            if( reassessAll )
            {
                List columns = new ArrayList();
                columns.add("ACTION_TYPE");
                columns.add("ALARM_TIME_HRS");
                columns.add("ALARM_TIME_MINS");
                columns.add("PRIMARY_DESC");
                columns.add("SECONDARY_DESC");
                columns.add("SERVICE_ID");
                columns.add("NEXTTRIGGER_TIME");
                columns.add("NOTIFICATION_ID");
                columns.add("PREFETCH");
                columns.add("PROGRAM_KEY");
                columns.add("RT_DAYS");
                columns.add("ST_DATE");
                columns.add("ST_MONTH");
                columns.add("ST_YEAR");
                columns.add("ED_DATE");
                columns.add("ED_MONTH");
                columns.add("ED_YEAR");
                columns.add("RT_DT_MONTH");
                columns.add("RT_DT_YEAR");
                columns.add("RT_DT_DATE");
                columns.add("HASHCODE");
                columns.add("IMG_LINK");
                columns.add("AUDIO_LINK");
                columns.add("DISP_TYPE");
                columns.add("UNI_DESC");
                columns.add("UNI_SEC_DESC");
                columns.add("LANGUAGE");
                // The rows are read, with no filter, through a new AptvEngineImpl built on the
                // context, and each is cast to AptvNotifications. A row of another type throws,
                // which skips the rest, including the deletions.
                List<BaseFragment> list = (new AptvEngineImpl( context )).getDetails("NOTIFICATION_MAINTABLE", null, null, columns);
                if( list != null)
                {
                    for(int i=0;i< list.size();i++)
                    {
                        AptvNotifications aptvnotifications = (AptvNotifications)list.get(i);
                        engine.refreshNotification(aptvnotifications);
                    }

                }
            } else
            {
                engine.refreshNotification(notifications);
            }
            // The store is created here if it is missing, so the two cleanup queries have a store
            // to run on.
            if(engine.store == null )
                engine.store = new dataStore( context );
            // The current time in milliseconds is the expiry cutoff.
            engine.store.queryCustomCursors( dataStore.buildDeleteExpiredNotificationsQuery(System.currentTimeMillis()) );
            // Both cleanup queries go through queryCustomCursors, and their results are ignored.
            engine.store.queryCustomCursors( dataStore.buildDeleteSentFeedbackQuery() );
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        // This point is reached after success and after a caught exception, so onComplete is the
        // only signal and does not tell the two apart.
        if( engine.active ){
            (new Handler( Looper.getMainLooper())).post(new AptvEngineImpl$45$1(this));
        }
    }

    final AptvEngineImpl engine;
    /**
     * True to refresh every stored notification; false to refresh only the notifications field.
     */
    final boolean reassessAll;
    final Context context;
    final AptvNotifications notifications;
    final AptvEngineListener$StoreListener storeListener;

    AptvEngineImpl$45(final AptvEngineImpl engine, final boolean reassessAll, final Context context, final AptvNotifications notifications, final AptvEngineListener$StoreListener storeListener)
    {
        super();
        this.engine = engine;
        this.reassessAll = reassessAll;
        this.context = context;
        this.notifications = notifications;
        this.storeListener = storeListener;
    }
}
