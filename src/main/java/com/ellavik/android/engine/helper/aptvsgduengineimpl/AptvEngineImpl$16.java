/*
 * Runs on a worker thread: it queries the store for the languages of one service type and hands
 * the listener one map per language on the main thread. The engine's active flag is read before
 * the query and before each post, so while it is false nothing is posted. The null result, the
 * success and the failure cases each go through their own Runnable class.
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

public class AptvEngineImpl$16 extends Thread {
    final AptvEngineImpl engine;
    final String serviceType;
    final AptvEngineListener$ResultListener listener;

    public AptvEngineImpl$16(AptvEngineImpl engine, String serviceType, AptvEngineListener$ResultListener listener) {
        super();
        this.engine = engine;
        this.serviceType = serviceType;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (engine.active) {
            try {
                final List<dataStore$CustomCursor> rows = engine.store.queryCustomCursors(dataStore.buildServiceLanguageQuery(serviceType));
                // A null row list goes to AptvEngineImpl$16$1 with no data instead of an empty
                // list.
                if (rows == null) {
                    if (engine.active) {
                        (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$16$1(this));
                    }
                } else {
                    final List languages = new ArrayList();

                    // Only the first value of each row is kept, under the key LANGAUGE exactly as
                    // spelled, so consumers must look it up with that spelling.
                    for (int i = 0; i < rows.size(); ++i) {
                        HashMap language = new HashMap();
                        language.put("LANGAUGE", rows.get(i).values.get(0));
                        languages.add(language);
                    }

                    if (engine.active) {
                        (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$16$2(this, languages));
                    }
                }
            } catch (Exception e) {

                // Any query or mapping failure is printed and then posted through
                // AptvEngineImpl$16$3.
                e.printStackTrace();
                if (engine.active) {
                    (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$16$3(this));
                }
            }
        }

    }
}
