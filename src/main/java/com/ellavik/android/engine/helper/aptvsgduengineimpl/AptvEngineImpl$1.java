/*
 * Runs one table query off the main thread and delivers the rows to a details listener on the main
 * thread. This constructor sets both where fields to null, so queryTable gets no where pair. The
 * engine's active flag is read before the query and again before each post, and a failed query
 * reaches the listener as a null result.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener$DetailsListener;

import java.util.List;

public class AptvEngineImpl$1 extends Thread {
    final AptvEngineImpl engine;
    final String entryName;
    final List columnNames;
    final String whereColumn;
    final String whereValue;
    final AptvEngineListener$DetailsListener listener;

    public AptvEngineImpl$1(AptvEngineImpl engine, String entryName, List columnNames, AptvEngineListener$DetailsListener listener) {
        super();
        this.engine = engine;
        this.entryName = entryName;
        this.columnNames = columnNames;
        this.whereColumn = null;
        this.whereValue = null;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (engine.active) {
                final List list =engine.store.queryTable(entryName, columnNames, whereColumn, whereValue);
                // The flag is read again because the query can take time, and the result is only
                // posted while the flag is still true.
                if (engine.active) {
                    (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$1$1(this, list));
                }
            }
        } catch (Exception e) {

            if (engine.active) {
                (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$1$2(this));
            }
        }
    }
}
