package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.dbstore.dataStore$CustomCursor;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Worker for the language query. It has the same active checks and the same three callback paths
 * as the genre worker.
 */
public class AptvEngineImpl$16 extends Thread {
    final AptvEngineImpl engine;
    final String entryName;
    final AptvEngineListener$ResultListener listener;

    public AptvEngineImpl$16(AptvEngineImpl engine, String entryName, AptvEngineListener$ResultListener listener) {
        super();
        this.engine = engine;
        this.entryName = entryName;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (engine.active) {
            try {
                final List lstCustomerCursor = engine.store.queryCustomCursors(dataStore.buildServiceLanguageQuery(entryName));
                if (lstCustomerCursor == null) {
                    if (engine.active) {
                        (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$16$1(this));
                    }
                } else {
                    final List listService1 = new ArrayList();

                    for (int i = 0; i < lstCustomerCursor.size(); ++i) {
                        HashMap map = new HashMap();
                        // The key is written "LANGAUGE", so readers of these maps must use that
                        // exact spelling. Column 0 must match the select of
                        // buildServiceLanguageQuery.
                        map.put("LANGAUGE", ((dataStore$CustomCursor) lstCustomerCursor.get(i)).values.get(0));
                        listService1.add(map);
                    }

                    if (engine.active) {
                        (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$16$2(this, listService1));
                    }
                }
            } catch (Exception e) {
                if (sessionData.getInstance().debugMode) {
                    new StringBuilder("Exception in GetDistinctLanguages ").append(e.getMessage());
                }

                e.printStackTrace();
                if (engine.active) {
                    (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$16$3(this));
                }
            }
        }

    }
}
