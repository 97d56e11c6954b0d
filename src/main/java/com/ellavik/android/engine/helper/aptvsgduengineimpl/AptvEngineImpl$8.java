/*
 * Runs on its own thread to write one map of column values to the engine's store as a row of
 * entryName. It then posts onComplete to the main looper through AptvEngineImpl$8$1, or through
 * AptvEngineImpl$8$2 after an exception. An inactive engine saves nothing and gets no callback.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.aidl.AptvEngineListener$StoreListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.util.HashMap;
import java.util.Iterator;

public class AptvEngineImpl$8 extends Thread
{

    public void run()
    {
        try
        {
            if( engine.active ) {
                ContentValues values = new ContentValues();
                // A null map throws here and goes to the outer catch, which still calls
                // onComplete.
                if (!columnValues.isEmpty()) {
                    // Each value is cast to String. A failure stops the copy silently, and the
                    // keys copied so far, in HashMap order, are still saved.
                    try {
                        String key;
                        for (Iterator iterator = columnValues.keySet().iterator(); iterator.hasNext(); values.put(key, (String) columnValues.get(key)))
                            key = (String) iterator.next();

                    } catch (Exception e) {
                    }
                }
                if( engine.active ) {
                    // An empty copy skips the store call and only logs in debug mode; onComplete
                    // is still posted.
                    if (values.size() != 0)
                        engine.store.updateOrInsertRow(entryName, values);
                    else if (sessionData.getInstance().debug)
                        Log.w("AptvEngineImpl", (new StringBuilder("no Data to save for the entryName ")).append(entryName).append(" for columnvalue ").append(columnValues).toString());
                    values.clear();
                    if (engine.active)
                        (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$8$1(this));
                }
            }
        }
        catch(Exception e)
        {
            if( engine.active )
                (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$8$2(this));
            return;
        }
    }

    final AptvEngineImpl engine;
    final String entryName;
    final HashMap columnValues;
    final AptvEngineListener$StoreListener storeListener;


    public AptvEngineImpl$8(AptvEngineImpl engine, String entryName, HashMap columnValues, AptvEngineListener$StoreListener storeListener)
    {
        super();
        this.engine = engine;
        this.entryName = entryName;
        this.columnValues = columnValues;
        this.storeListener = storeListener;
    }
}
