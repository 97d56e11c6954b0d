/*
 * Runs on a worker thread: it queries the store for the genre rows of one service type, turns each
 * row into a map and hands the list to the listener on the main thread. The engine's active flag
 * is read before the query and again before each post, so while it is false nothing is posted. The
 * null result, the success and the failure cases are each posted through their own Runnable class.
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

public class AptvEngineImpl$13 extends Thread {
    final AptvEngineImpl engine;
    final String serviceType;
    final AptvEngineListener$ResultListener listener;

    public AptvEngineImpl$13(AptvEngineImpl engine, String serviceType, AptvEngineListener$ResultListener listener) {
        super();
        this.engine = engine;
        this.serviceType = serviceType;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (engine.active) {
            try {
                final List<dataStore$CustomCursor> rows = engine.store.queryCustomCursors(dataStore.buildServiceGenreQuery(serviceType));
                // A null row list is reported through AptvEngineImpl$13$1, which receives no list,
                // so listeners never see an empty list for this case.
                if (rows == null) {
                    if (engine.active) {
                        (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$13$1(this));
                    }
                } else {
                    final List genres = new ArrayList();

                    // Values are read by position, with indexes 0 to 3 becoming COUNT,
                    // SERVICE_TYPE_ID, GENRE and SEC_GENRE. A row with fewer than four values
                    // throws, which lands in the catch below.
                    for (int i = 0; i < rows.size(); ++i) {
                        HashMap genre = new HashMap();
                        genre.put("COUNT", rows.get(i).values.get(0));
                        genre.put("SERVICE_TYPE_ID", rows.get(i).values.get(1));
                        genre.put("GENRE", rows.get(i).values.get(2));
                        genre.put("SEC_GENRE", rows.get(i).values.get(3));
                        genres.add(genre);
                    }

                    if (engine.active) {
                        (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$13$2(this, genres));
                    }
                }
            } catch (Exception e) {

                // Any failure in the query or the mapping, including a short row, is posted
                // through AptvEngineImpl$13$3 instead of a partial list.
                e.printStackTrace();
                if (engine.active) {
                    (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$13$3(this));
                }
            }
        }

    }
}
