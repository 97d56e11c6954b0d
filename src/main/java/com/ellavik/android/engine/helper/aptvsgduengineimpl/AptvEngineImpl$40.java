/*
 * Runs a service search off the main thread. engine.store first runs prepareSubscribedServices,
 * then queries with dataStore.buildServiceSearchQuery built from the search text. Each row becomes
 * a HashMap of 20 named columns. A null row list posts $40$1 and an exception posts $40$3, both
 * only while engine.active holds. The built list is posted in $40$2 only if the engine is active
 * and engine.emptyText still matches this search text.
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

public class AptvEngineImpl$40 extends Thread {
    final AptvEngineImpl engine;
    final AptvEngineListener$ResultListener listener;
    /**
     * Search text, used both to build the query and, after the rows are read, to compare against
     * engine.emptyText.
     */
    final String query;

    public AptvEngineImpl$40(AptvEngineImpl engine, String query, AptvEngineListener$ResultListener listener) {
        this.engine = engine;
        this.query = query;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (engine.active) {
            try {
                // Called on this thread before the search query. A failure here skips the search
                // and ends in the catch.
                engine.store.prepareSubscribedServices();
                List<dataStore$CustomCursor> rows = engine.store.queryCustomCursors(dataStore.buildServiceSearchQuery(this.query));
                if (rows == null) {
                    if (engine.active) {
                        new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$40$1(this));
                        return;
                    }
                    return;
                }
                List<HashMap<String, Object>> services = new ArrayList<>();
                // Indices 0 to 19 are positional and must match buildServiceSearchQuery's column
                // order. Index 1 is the type id, unlike the favourites list where it is index 2. A
                // row with fewer than 20 values throws and leads to $40$3.
                for (int i = 0; i < rows.size(); i++) {
                    HashMap<String, Object> service = new HashMap<>();
                    service.put("SERVICE_NAME", rows.get(i).values.get(0));
                    service.put("SERVICE_TYPE_ID", rows.get(i).values.get(1));
                    String serviceTypeId = rows.get(i).values.get(1);
                    service.put("SERVICE_ID_NAME", rows.get(i).values.get(2));
                    service.put("GENRE", rows.get(i).values.get(3));
                    service.put("SEC_GENRE", rows.get(i).values.get(4));
                    service.put("PICTUREURI", rows.get(i).values.get(5));
                    service.put("EMERGENCY", rows.get(i).values.get(6));
                    service.put("RECORDABLE", rows.get(i).values.get(7));
                    // Services of type "4" are always flagged
                    if (serviceTypeId == null || !serviceTypeId.equalsIgnoreCase("4")) {
                        service.put("FLAG1", rows.get(i).values.get(8));
                    } else {
                        service.put("FLAG1", "1");
                    }
                    service.put("FLAG2", rows.get(i).values.get(9));
                    service.put("PRICECATEGORY_VALUE", rows.get(i).values.get(10));
                    service.put("COUNT", rows.get(i).values.get(11));
                    service.put("DESCRIPTION", rows.get(i).values.get(12));
                    service.put("NOWPLAYING", rows.get(i).values.get(13));
                    service.put("NEWARRIVALS", rows.get(i).values.get(14));
                    service.put("SERVICE_TYPE_NAME", rows.get(i).values.get(15));
                    service.put("EPGENABLED", rows.get(i).values.get(16));
                    service.put("SERVICE_ID", rows.get(i).values.get(17));
                    service.put("LANGAUGE", rows.get(i).values.get(18));
                    service.put("GLOBAL_SERVICE_ID", rows.get(i).values.get(19));
                    services.add(service);
                }
                // Results are only delivered if the search text has not changed meanwhile
                if (engine.active && engine.emptyText.equalsIgnoreCase(this.query)) {
                    // The comparison ignores case, so a search for "News" is still delivered when
                    // emptyText is "news". On a mismatch no post of any kind happens. If emptyText
                    // is null, equalsIgnoreCase throws, and the catch posts $40$3.
                    new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$40$2(this, services));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (engine.active) {
                    new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$40$3(this));
                }
            }
        }
    }
}
