/*
 * Runs on its own thread. It queries pending feedback rows from the engine's store, turns each
 * into a map, and posts the list to the main looper for the result listener. The engine's active
 * flag is checked before the query and before each post, so an inactive engine gets no callback.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.dbstore.dataStore$CustomCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AptvEngineImpl$5 extends Thread
{

    public void run()
    {
        List list = null;
        List<dataStore$CustomCursor> rows = null;
        try
        {
            if( engine.active ) {
                // A null row list gives a null result, while an empty one gives an empty list.
                rows = engine.store.queryCustomCursors(dataStore.buildPendingFeedbackQuery());
                if (rows == null)
                {
                    if (engine.active)
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                            public void run()
                            {
                                resultListener.ResultSet(null);
                            }

                        });
                } else
                {
                    list = new ArrayList();
                    for(int i=0;i< rows.size();i++)
                    {
                        HashMap feedback = new HashMap();
                        // Row values are read by position (0 N_ID, 1 FEEDBACKSENT_STATUS, 2
                        // DONT_REMIND_STATUS, 3 IGNORED), so the query's column order must match.
                        feedback.put("N_ID", rows.get(i).values.get(0));
                        feedback.put("FEEDBACKSENT_STATUS", rows.get(i).values.get(1));
                        feedback.put("DONT_REMIND_STATUS", rows.get(i).values.get(2));
                        feedback.put("IGNORED", rows.get(i).values.get(3));
                        list.add(feedback);
                    }

                    if( engine.active )
                    {
                        // list is assigned twice, so the anonymous Runnable cannot capture it;
                        // resultlist is effectively final.
                        List resultlist = list;
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                            public void run()
                            {
                                resultListener.ResultSet(resultlist);
                            }

                        });
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Exceptions give a null result without printing a stack trace.
            if( engine.active )
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run()
                    {
                        resultListener.ResultSet(null);
                    }

                });
        }
    }

    final AptvEngineImpl engine;
    final AptvEngineListener$ResultListener resultListener;


    public AptvEngineImpl$5(AptvEngineImpl engine, AptvEngineListener$ResultListener listener)
    {
        super();
        this.engine = engine;
        resultListener = listener;
    }
}
