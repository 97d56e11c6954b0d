/*
 * Runs on its own thread. It reads the access rows of one service from the engine's store, groups
 * their URLs by bandwidth and access type, and picks one URL per bandwidth using the access type
 * order for the service type. It then posts the list to the main looper. The engine's active flag
 * is checked at start and before each post, so an inactive engine gets no callback. A null row
 * list or any exception gives a null result; an empty row list gives an empty list.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.dbstore.dataStore$CustomCursor;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the access URL list of one service and delivers it to the listener on the main thread.
 * Each result entry is a map with ACCESS_SERVICEURL, ACCESS_TYPE_ID and BANDWIDTHREQUIREMENT, one
 * per bandwidth.
 */
public class AptvEngineImpl$42 extends Thread
{

    public AptvEngineImpl$42(AptvEngineImpl engine, String serviceId, AptvEngineListener$ResultListener listener)
    {
        super();
        this.engine = engine;
        this.serviceId = serviceId;
        resultListener = listener;
    }

    public void run()
    {
        if(!engine.active)
            return;
        List<dataStore$CustomCursor> accessRows = null;
        List<String> serviceTypeInfo = null;
        try
        {
            // Each row's values hold the URL at index 0, the access type id at 1 and the bandwidth
            // at 2. Ids and bandwidths must parse as integers, or the exception path returns null.
            accessRows = engine.store.queryCustomCursors( dataStore.buildAccessQuery(serviceId) );
                if( accessRows == null )
                {
                    if( engine.active )
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                            public void run()
                            {
                                resultListener.ResultSet(null);
                            }

                        });
                    return;
                }
                serviceTypeInfo = engine.store.getServiceTypeInfo(serviceId);
                // Without type info the service is treated as live with type default, which
                // becomes serviceType "0" below.
                if(serviceTypeInfo == null)
                {
                    serviceTypeInfo = new ArrayList<>();
                    serviceTypeInfo.add("live");
                    serviceTypeInfo.add("default");
                }
                // bandwidth -> (access type id -> service url)
                HashMap urlsByBandwidth = new HashMap();
                for(int i=0;i< accessRows.size();i++)
                {
                    // Only the first row of each bandwidth builds its map, scanning all rows for a
                    // bandwidth string that matches ignoring case. A later row with the same type
                    // id overwrites the earlier URL. Example: rows (u1,3,500), (u2,5,500),
                    // (u3,3,1000) give {500:{3:u1,5:u2}, 1000:{3:u3}}.
                    if(urlsByBandwidth.get(Integer.parseInt( accessRows.get(i).values.get(2))) == null)
                    {
                        HashMap urlsByAccessType = new HashMap();
                        for(int j=0;j< accessRows.size();j++)
                        {
                            if(accessRows.get(i).values.get(2).equalsIgnoreCase( accessRows.get(j).values.get(2) ))
                            {
                                urlsByAccessType.put(Integer.parseInt( accessRows.get(j).values.get(1) ), accessRows.get(j).values.get(0));
                            }
                        }
                        urlsByBandwidth.put(Integer.parseInt( accessRows.get(i).values.get(2) ), urlsByAccessType);
                    }

                }
                // The shared session keeps the second type info entry as the service type, with
                // "default" mapped to "0".
                sessionData.getInstance().serviceType = serviceTypeInfo.get(1).equalsIgnoreCase("default") ? "0" : serviceTypeInfo.get(1);
                // Keys come in HashMap order, so the result list is not ordered by bandwidth.
                Iterator keysIt = urlsByBandwidth.keySet().iterator();
                ArrayList accessList = new ArrayList();
                while(keysIt.hasNext())
                {
                    HashMap entry = new HashMap();
                    Integer key = (Integer)keysIt.next();
                    // The order is the "live" entry of the returned map, a comma-separated list of
                    // type ids, looked up for the second and first info entries. Without that
                    // entry the bandwidth gets no result entry.
                    HashMap accessTypeOrders = AptvEngineUtils.getSortedAccessTypes(serviceTypeInfo.get(1), serviceTypeInfo.get(0));
                    String sortedAcessTypes;
                    if( accessTypeOrders == null || accessTypeOrders.get("live") == null )
                        sortedAcessTypes = null;
                    else
                        sortedAcessTypes = (String)accessTypeOrders.get("live");
                    if( sortedAcessTypes != null )
                    {
                        // take the first access type in sorted order that has a url for this bandwidth
                        String typelist[] = sortedAcessTypes.split(",");
                        // Empty parts, as in "5,,3", are skipped. Continuing the example with
                        // order "5,3": 500 yields type 5 with u2 and 1000 yields type 3 with u3. A
                        // bandwidth with none of the listed types is left out.
                        for(int i=0;i< typelist.length;i++)
                            if(typelist[i].length() > 0 && ((HashMap)urlsByBandwidth.get(key)).get(Integer.parseInt( typelist[i] )) != null)
                            {
                                entry.put("ACCESS_SERVICEURL", AptvEngineUtils.decodeUrl( (String)( (HashMap)urlsByBandwidth.get(key) ).get(Integer.valueOf( Integer.parseInt( typelist[i] )) )));
                                entry.put("ACCESS_TYPE_ID", (new StringBuilder()).append( Integer.parseInt( typelist[i] ) ).toString());
                                entry.put("BANDWIDTHREQUIREMENT", String.valueOf(key));
                                accessList.add(entry);
                                break;
                            }

                    }
                }
                if( engine.active )
                {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run()
                        {
                            resultListener.ResultSet(accessList);
                        }

                    });
                }
        }
        catch(Exception e)
        {
            // Any exception, including a failed integer parse or type info with fewer than two
            // entries, ends in a null result if the engine is still active.
            e.printStackTrace();
            if(engine.active)
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run()
                    {
                        resultListener.ResultSet(null);
                    }

                });
        }
    }

    final AptvEngineImpl engine;
    final String serviceId;
    final AptvEngineListener$ResultListener resultListener;

}
