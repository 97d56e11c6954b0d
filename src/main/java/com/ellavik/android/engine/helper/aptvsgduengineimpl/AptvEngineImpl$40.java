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
 * Background search task that refreshes subscribed services, runs a service search for query and
 * posts one map per match to the main thread.
 */
public class AptvEngineImpl$40 extends Thread {
    final AptvEngineImpl engine;
    final AptvEngineListener$ResultListener listener;
    final String query;

    public AptvEngineImpl$40(AptvEngineImpl aptvengineimpl, String str, AptvEngineListener$ResultListener resultlistener) {
        this.engine = aptvengineimpl;
        this.query = str;
        this.listener = resultlistener;
    }

    @Override
    public void run() {
        if (engine.active) {
            try {
                engine.store.prepareSubscribedServices();
                // The columns here are in a different order from the favourites query, so the
                // indices below do not carry over to it.
                List<dataStore$CustomCursor> obj = engine.store.queryCustomCursors(dataStore.buildServiceSearchQuery(this.query));
                if (obj == null) {
                    if (engine.active) {
                        new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$40$1(this));
                        return;
                    }
                    return;
                }
                List<HashMap<String, Object>> arr = new ArrayList<>();
                // Each row needs at least 20 values; a shorter row throws, and the error post is
                // sent instead of any result.
                for (int i = 0; i < obj.size(); i++) {
                    HashMap<String, Object> eachdata = new HashMap<>();
                    eachdata.put("SERVICE_NAME", obj.get(i).values.get(0));
                    eachdata.put("SERVICE_TYPE_ID", obj.get(i).values.get(1));
                    String servicetype_2 = obj.get(i).values.get(1);
                    eachdata.put("SERVICE_ID_NAME", obj.get(i).values.get(2));
                    eachdata.put("GENRE", obj.get(i).values.get(3));
                    eachdata.put("SEC_GENRE", obj.get(i).values.get(4));
                    eachdata.put("PICTUREURI", obj.get(i).values.get(5));
                    eachdata.put("EMERGENCY", obj.get(i).values.get(6));
                    eachdata.put("RECORDABLE", obj.get(i).values.get(7));
                    // Services of type "4" are always flagged
                    if (servicetype_2 == null || !servicetype_2.equalsIgnoreCase("4")) {
                        eachdata.put("FLAG1", obj.get(i).values.get(8));
                    } else {
                        eachdata.put("FLAG1", "1");
                    }
                    eachdata.put("FLAG2", obj.get(i).values.get(9));
                    eachdata.put("PRICECATEGORY_VALUE", obj.get(i).values.get(10));
                    eachdata.put("COUNT", obj.get(i).values.get(11));
                    eachdata.put("DESCRIPTION", obj.get(i).values.get(12));
                    eachdata.put("NOWPLAYING", obj.get(i).values.get(13));
                    eachdata.put("NEWARRIVALS", obj.get(i).values.get(14));
                    eachdata.put("SERVICE_TYPE_NAME", obj.get(i).values.get(15));
                    eachdata.put("EPGENABLED", obj.get(i).values.get(16));
                    eachdata.put("SERVICE_ID", obj.get(i).values.get(17));
                    eachdata.put("LANGAUGE", obj.get(i).values.get(18));
                    eachdata.put("GLOBAL_SERVICE_ID", obj.get(i).values.get(19));
                    arr.add(eachdata);
                }
                // Results are only delivered if the search text has not changed meanwhile
                if (engine.active && engine.emptyText.equalsIgnoreCase(this.query)) {
                    new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$40$2(this, arr));
                }
            } catch (Exception e) {
                if (sessionData.getInstance().debug) {
                    new StringBuilder("Exception GetSearch ::").append(e.getMessage());
                }
                e.printStackTrace();
                if (engine.active) {
                    new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$40$3(this));
                }
            }
        }
    }
}
