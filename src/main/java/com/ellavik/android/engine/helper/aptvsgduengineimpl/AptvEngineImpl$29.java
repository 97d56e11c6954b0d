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
 * Background task that loads the favourite services and posts them to the main thread as one map
 * per row. Once engine.active turns false nothing is posted, so the listener may get no call at
 * all.
 */
public class AptvEngineImpl$29 extends Thread {
    final AptvEngineImpl engine;
    final AptvEngineListener$ResultListener listener;

    public AptvEngineImpl$29(AptvEngineImpl aptvengineimpl, AptvEngineListener$ResultListener resultlistener) {
        this.engine = aptvengineimpl;
        this.listener = resultlistener;
    }

    @Override
    public void run() {
        if (engine.active) {
            try {
                // Runs before the query on every call; an exception here or in the query goes to
                // the catch below and leads to the error post.
                engine.store.prepareSubscribedServices();
                List<dataStore$CustomCursor> obj = engine.store.queryCustomCursors(dataStore.buildFavouritesListQuery());
                // A null list takes its own post, unlike an empty list, which still posts an empty
                // result list.
                if (obj == null) {
                    if (engine.active) {
                        new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$29$1(this));
                        return;
                    }
                    return;
                }
                List<HashMap<String, Object>> arr = new ArrayList<>();
                // Each row needs at least 14 values; a shorter row throws, and the error post is
                // sent instead of any result.
                for (int i = 0; i < obj.size(); i++) {
                    HashMap<String, Object> eachdata = new HashMap<>();
                    eachdata.put("SERVICE_ID_NAME", obj.get(i).values.get(0));
                    eachdata.put("SERVICE_NAME", obj.get(i).values.get(1));
                    eachdata.put("SERVICE_TYPE_ID", obj.get(i).values.get(2));
                    eachdata.put("PICTUREURI", obj.get(i).values.get(3));
                    eachdata.put("EMERGENCY", obj.get(i).values.get(4));
                    eachdata.put("RECORDABLE", obj.get(i).values.get(5));
                    String servicetypeid_2 = obj.get(i).values.get(2);
                    // Services of type "4" are always flagged
                    if (servicetypeid_2 == null || !servicetypeid_2.equalsIgnoreCase("4")) {
                        eachdata.put("FLAG1", obj.get(i).values.get(6));
                    } else {
                        eachdata.put("FLAG1", "1");
                    }
                    eachdata.put("FLAG2", obj.get(i).values.get(7));
                    eachdata.put("PRICECATEGORY_VALUE", obj.get(i).values.get(8));
                    eachdata.put("GENRE", obj.get(i).values.get(9));
                    eachdata.put("SEC_GENRE", obj.get(i).values.get(10));
                    eachdata.put("EPGENABLED", obj.get(i).values.get(11));
                    eachdata.put("SERVICE_TYPE_NAME", obj.get(i).values.get(12));
                    eachdata.put("VALIDFROM", obj.get(i).values.get(13));
                    arr.add(eachdata);
                }
                if (engine.active) {
                    new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$29$2(this, arr));
                }
            } catch (Exception e) {
                if (sessionData.getInstance().debug) {
                    new StringBuilder("Exception GetFavorites ::").append(e.getMessage());
                }
                e.printStackTrace();
                if (engine.active) {
                    new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$29$3(this));
                }
            }
        }
    }
}
