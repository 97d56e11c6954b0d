/*
 * Looks up purchase items for a query string on a background thread via
 * dataStore.buildOpenPurchaseItemQuery and engine.store. Each returned row becomes a HashMap keyed
 * by fixed column names, including SUBSCRIPTION_PERIOD and TOU_TERMSOFUSETEXT. The outcome is
 * posted to the main looper as $34$1 for a null row list, $34$2 with the built list, or $34$3
 * after an exception. Every post first rereads engine.active.
 */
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

public class AptvEngineImpl$34 extends Thread {
    /**
     * Always null, so buildOpenPurchaseItemQuery gets null for its second argument on every call.
     */
    final String category = null;
    final AptvEngineImpl engine;
    final AptvEngineListener$ResultListener listener;
    final String query;

    public AptvEngineImpl$34(AptvEngineImpl aptvengineimpl, String str, AptvEngineListener$ResultListener resultlistener) {
        this.engine = aptvengineimpl;
        this.query = str;
        this.listener = resultlistener;
    }

    @Override
    public void run() {
        if (engine.active) {
            try {
                List<dataStore$CustomCursor> obj = engine.store.queryCustomCursors(dataStore.buildOpenPurchaseItemQuery(this.query, this.category));
                // Null and empty are handled differently: null posts $34$1, while empty yields an
                // empty list through $34$2.
                if (obj == null) {
                    if (engine.active) {
                        new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$34$1(this));
                        return;
                    }
                    return;
                }
                List<HashMap<String, Object>> arr = new ArrayList<>();
                // Indices 0 to 13 are positional and must follow the column order of
                // buildOpenPurchaseItemQuery. A row shorter than 14 values throws, and the catch
                // posts $34$3 instead of any list.
                for (int i = 0; i < obj.size(); i++) {
                    HashMap<String, Object> eachdata = new HashMap<>();
                    eachdata.put("PURCHASEITEM_ID_NAME", obj.get(i).values.get(0));
                    eachdata.put("PURCHASEITEM_NAME", obj.get(i).values.get(1));
                    eachdata.put("PURCHASEDATA_ID_NAME", obj.get(i).values.get(2));
                    eachdata.put("DESCRIPTION", obj.get(i).values.get(3));
                    eachdata.put("SUBSCRIPTION_TYPE", obj.get(i).values.get(4));
                    eachdata.put("CURRENCY", obj.get(i).values.get(5));
                    eachdata.put("MONETARY_PRICE", obj.get(i).values.get(6));
                    eachdata.put("SUBSCRIPTION_PERIOD", obj.get(i).values.get(7));
                    eachdata.put("TOU_TERMSOFUSETEXT", obj.get(i).values.get(8));
                    eachdata.put("PCOPERATOR", obj.get(i).values.get(9));
                    eachdata.put("PCINAPP", obj.get(i).values.get(10));
                    eachdata.put("PCTHIRDPARTY", obj.get(i).values.get(11));
                    eachdata.put("PCTHIRDPARTYDESC", obj.get(i).values.get(12));
                    eachdata.put("DESCRIPTION", obj.get(i).values.get(13));
                    arr.add(eachdata);
                }
                // Rechecked after the loop; an engine stopped during the query gets no post.
                if (engine.active) {
                    new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$34$2(this, arr));
                }
            } catch (Exception e) {
                if (sessionData.getInstance().debug) {
                    new StringBuilder("Exception GetDetailsToSubscribe ::").append(e.getMessage());
                }
                e.printStackTrace();
                if (engine.active) {
                    new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$34$3(this));
                }
            }
        }
    }
}
