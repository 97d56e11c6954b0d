/*
 * Runs on its own thread. It reads all notification rows from the engine's store, turns each into
 * a map keyed by column name, and picks the first whose program key has no blacklist rows. The
 * chosen map, or null, is posted to the main looper through AptvEngineImpl$44$1 for the
 * notification detail listener. The engine's active flag is checked at start and before posting,
 * so an inactive engine gets no callback.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener$NotificationDetailListener;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.dbstore.dataStore$CustomCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AptvEngineImpl$44 extends Thread
{

    public void run()
    {
        if(!engine.active)
            return;
        List cursorList;
        HashMap newEvent;
        List notificationList;
        Handler handler;
        try
        {
            // A null row list is treated like an empty one, so the listener gets null.
            cursorList = engine.store.queryCustomCursors( dataStore.buildNotificationsQuery() );
            notificationList = new ArrayList();
            if(cursorList != null)
            {
                for(int i=0;i< cursorList.size();i++)
                {
                    newEvent = new HashMap();
                    // Values are read by position, 0 through 26, so the map keys are only right if
                    // the notifications query returns its columns in this order.
                    newEvent.put("NOTIFICATION_ID", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(0));
                    newEvent.put("PRIMARY_DESC", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(1));
                    newEvent.put("SECONDARY_DESC", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(2));
                    newEvent.put("ST_DATE", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(3));
                    newEvent.put("ST_MONTH", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(4));
                    newEvent.put("ST_YEAR", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(5));
                    newEvent.put("ED_DATE", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(6));
                    newEvent.put("ED_MONTH", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(7));
                    newEvent.put("ED_YEAR", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(8));
                    newEvent.put("ALARM_TIME_HRS", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(9));
                    newEvent.put("ALARM_TIME_MINS", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(10));
                    newEvent.put("NEXTTRIGGER_TIME", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(11));
                    newEvent.put("PROGRAM_KEY", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(12));
                    newEvent.put("SERVICE_ID", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(13));
                    newEvent.put("RT_DAYS", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(14));
                    newEvent.put("RT_DT_DATE", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(15));
                    newEvent.put("RT_DT_MONTH", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(16));
                    newEvent.put("RT_DT_YEAR", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(17));
                    newEvent.put("ACTION_TYPE", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(18));
                    newEvent.put("PREFETCH", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(19));
                    newEvent.put("HASHCODE", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(20));
                    newEvent.put("IMG_LINK", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(21));
                    newEvent.put("AUDIO_LINK", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(22));
                    newEvent.put("DISP_TYPE", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(23));
                    newEvent.put("UNI_DESC", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(24));
                    newEvent.put("UNI_SEC_DESC", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(25));
                    newEvent.put("LANGUAGE", ( (dataStore$CustomCursor)cursorList.get(i)).values.get(26));
                    notificationList.add(newEvent);
                }

            }
            // first notification whose program is not blacklisted
            HashMap notification = null;
            // Notifications are checked in query order, and the blacklist is queried once per
            // notification until one passes. One with no PROGRAM_KEY is always accepted, as is one
            // whose blacklist query returns null or no rows. Example: keys A (blacklisted), null,
            // C select the second notification.
            for(int j=0;j< notificationList.size();j++)
            {
                boolean validNotification = true;
                String programKey = (String)((HashMap)notificationList.get(j)).get("PROGRAM_KEY");
                if(programKey != null)
                {
                    // Only the program key is matched against the blacklist; the notification id
                    // and service id are not checked.
                    List blacklistRows = engine.store.queryCustomCursors( dataStore.buildBlacklistQuery(programKey) );
                    if(blacklistRows != null && blacklistRows.size() > 0)
                    {
                        validNotification = false;
                    }
                }
                if(validNotification)
                {
                    notification = (HashMap)notificationList.get(j);
                    break;
                }
            }

            // notification is still null here when there were no rows or every one was
            // blacklisted.
            if(engine.active)
            {
                handler = new Handler( Looper.getMainLooper() );
                handler.post(new AptvEngineImpl$44$1(this, notification));
            }
        }
        catch(Exception e)
        {
            // On failure the listener gets null, as when there is no notification.
            e.printStackTrace();
            // The stack trace is printed first, and nothing is posted if the engine has become
            // inactive.
            if(engine.active)
                (new Handler( Looper.getMainLooper() )).post(new AptvEngineImpl$44$1(this, null));
        }
    }

    final AptvEngineImpl engine;
    /**
     * AptvEngineImpl$44$1 reads this listener when it delivers the result on the main thread.
     */
    final AptvEngineListener$NotificationDetailListener notificationDetailListener;


    AptvEngineImpl$44(AptvEngineImpl engine, AptvEngineListener$NotificationDetailListener notificationDetailListener)
    {
        super();
        this.engine = engine;
        this.notificationDetailListener = notificationDetailListener;
    }
}
