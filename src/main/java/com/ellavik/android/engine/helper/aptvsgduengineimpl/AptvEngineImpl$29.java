/*
 * Builds the favourites list off the main thread. engine.store first runs
 * prepareSubscribedServices, then queryCustomCursors with dataStore.buildFavouritesListQuery, and
 * each returned row is copied into a HashMap keyed by fixed column names. The finished list is
 * posted to the main looper inside $29$2, a null row list leads to $29$1 and an exception to
 * $29$3. Each post happens after its own fresh read of engine.active.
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

/**
 * Background task that loads the favourite services and posts them to the main thread as one map
 * per row. Once engine.active turns false nothing is posted, so the listener may get no call at
 * all.
 */
public class AptvEngineImpl$29 extends Thread {
    /**
     * Shared engine: its active flag and store are read directly from this background thread.
     */
    final AptvEngineImpl engine;
    final AptvEngineListener$ResultListener listener;

    public AptvEngineImpl$29(AptvEngineImpl engine, AptvEngineListener$ResultListener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (engine.active) {
            try {
                // Runs before the favourites query on the same thread. An exception here skips the
                // query and ends in the catch below.
                engine.store.prepareSubscribedServices();
                List<dataStore$CustomCursor> rows = engine.store.queryCustomCursors(dataStore.buildFavouritesListQuery());
                // A null list is its own outcome. An empty list instead passes through the loop
                // and is posted as an empty result list through $29$2.
                if (rows == null) {
                    if (engine.active) {
                        new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$29$1(this));
                        return;
                    }
                    return;
                }
                List<HashMap<String, Object>> services = new ArrayList<>();
                // Columns are taken by position, so indices 0 to 13 must stay in step with the
                // column order of buildFavouritesListQuery. A row with fewer than 14 values
                // throws, which drops the whole list and posts $29$3 instead.
                for (int i = 0; i < rows.size(); i++) {
                    HashMap<String, Object> service = new HashMap<>();
                    service.put("SERVICE_ID_NAME", rows.get(i).values.get(0));
                    service.put("SERVICE_NAME", rows.get(i).values.get(1));
                    service.put("SERVICE_TYPE_ID", rows.get(i).values.get(2));
                    service.put("PICTUREURI", rows.get(i).values.get(3));
                    service.put("EMERGENCY", rows.get(i).values.get(4));
                    service.put("RECORDABLE", rows.get(i).values.get(5));
                    String serviceTypeId = rows.get(i).values.get(2);
                    // Services of type "4" are always flagged
                    if (serviceTypeId == null || !serviceTypeId.equalsIgnoreCase("4")) {
                        service.put("FLAG1", rows.get(i).values.get(6));
                    } else {
                        service.put("FLAG1", "1");
                    }
                    service.put("FLAG2", rows.get(i).values.get(7));
                    service.put("PRICECATEGORY_VALUE", rows.get(i).values.get(8));
                    service.put("GENRE", rows.get(i).values.get(9));
                    service.put("SEC_GENRE", rows.get(i).values.get(10));
                    service.put("EPGENABLED", rows.get(i).values.get(11));
                    service.put("SERVICE_TYPE_NAME", rows.get(i).values.get(12));
                    service.put("VALIDFROM", rows.get(i).values.get(13));
                    services.add(service);
                }
                if (engine.active) {
                    new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$29$2(this, services));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (engine.active) {
                    new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$29$3(this));
                }
            }
        }
    }
}
