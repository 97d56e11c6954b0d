/*
 * Builds and starts HTTP requests. sendFeedback posts a text/xml body to the session feedbackUrl,
 * and fetchItemsById sends a GET for a comma-joined list of item ids to itemDetailsUrl; both hand
 * the outcome to an AptvHttpEngineListener asynchronously. Each call first prunes finished engines
 * from httpEngines and then adds its new one, so the list holds engines still requesting plus
 * those just created. notifyListener serves the AptvDMImpl$12 worker, posting its stage callbacks
 * to the main thread when ready is set. Headers and URLs come from the sessionData singleton,
 * which sendFeedback may also update with a stored MSISDN.
 */
package com.ellavik.android.engine.helper.aptvdmimpl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvDMListener$newTimeStampListener;
import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Issues feedback and item-detail requests over HTTP and relays new-timestamp progress to a
 * listener on the main thread. httpEngines, which this class and its worker thread both add to
 * and remove from, is a synchronized list, held while it is pruned.
 */
public class AptvDMImpl
{
	/**
	 * Shared with the AptvDMImpl$12 worker. Each request path prunes it under the list's own lock,
	 * so the index-based removal is not disturbed by an add from another thread.
	 */
	public List<AptvHttpEngineImpl> httpEngines = Collections.synchronizedList(new ArrayList<AptvHttpEngineImpl>());

        public Context context = null;

        public AptvDMImpl(Context context)
        {
                this.context = context;
        }

        /**
         * Starts false. While it is false, the AptvDMImpl$12 worker does nothing and
         * notifyListener drops every callback. This class never sets it.
         */
        public boolean ready = false;

        public final void sendFeedback(String data, AptvHttpEngineListener listener)
        {
                sessionData.getInstance();
                // Without a context nothing is sent and the listener is never called.
                if( context == null){
                        sessionData.getInstance();
                }
                else
                {
                        synchronized (httpEngines) {
                                for(int i = 0; i < httpEngines.size(); i++)
                                        if(!httpEngines.get(i).requesting)
                                                httpEngines.remove(i--);
                        }

                        AptvHttpEngineImpl httpEngine = new AptvHttpEngineImpl(context);
                        httpEngines.add(httpEngine);

                        HashMap<String, String> feedbackHeader = new HashMap<>();
                        feedbackHeader.put("Content-Type", "text/xml");

                        // use the MSISDN saved in the application config table, if available
                        {
                                List<String> msisdnNameList = new ArrayList<String>();
                                msisdnNameList.add("MSISDN");
                                AptvEngineImpl db = new AptvEngineImpl(context);
                                // Reads only the MSISDN column of the application config table; a
                                // null result leaves the session msisdn as it was.
                                BaseFragment detail = db.getDetail("APPLICATIONCONFIGTABLE", msisdnNameList);
                                if (detail != null) {
                                        ApplicationSettings savedSettings = (ApplicationSettings) detail;
                                        // The stored msisdn is numeric and 0 counts as unset. A
                                        // non-zero value such as 12345 becomes the string "12345"
                                        // and replaces the session msisdn for this and later
                                        // requests.
                                        if (savedSettings.msisdn != 0) {
                                                String msisdn = "" + savedSettings.msisdn;
                                                sessionData.getInstance().msisdn = msisdn;
                                        }
                                }
                        }

                        // 0 means no connected network or a failed lookup, 1 means mobile or
                        // other, and 2 means Wi-Fi or WiMAX; any exception leaves it at 0.
                        int connectionType = 0;

                        try {

                                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                {
                                        NetworkInfo ni = cm.getActiveNetworkInfo();
                                        if(ni != null && ni.isConnected())
                                        {
                                                if(ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_WIMAX)
                                                        connectionType = 2; //wifi
                                                else
                                                        connectionType = 1; //mobile or other
                                        }
                                }
                        } catch (Exception err) {
                                //ignore any exception
                        }

                        // The MSISDN header is added on Wi-Fi, on WiMAX or with no connection, and
                        // left out on a mobile connection.
                        if(connectionType != 1)
                        {
                                if (sessionData.getInstance().msisdnTag != null && sessionData.getInstance().msisdnTag.length() > 1)
                                        feedbackHeader.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);

                        }

                        httpEngine.setBodyData(data);
                        httpEngine.setHeaders(feedbackHeader);

                        // postAsync returns without waiting, and the listener receives the
                        // response.
                        httpEngine.postAsync(sessionData.getInstance().feedbackUrl, listener);
                        sessionData.getInstance();
                }
        }

        public final void fetchItemsById(List<String> itemIds, AptvHttpEngineListener listener)
        {
                sessionData.getInstance();
                // A null context or an empty id list sends nothing and never calls the listener; a
                // null list throws NullPointerException here.
                if (context == null || itemIds.size()==0) {
                        sessionData.getInstance();
                } else {
                        synchronized (httpEngines) {
                                for (int i = 0; i < httpEngines.size(); i++) {
                                        if (!httpEngines.get(i).requesting) {
                                                httpEngines.remove(i--);
                                        }
                                }
                        }
                        AptvHttpEngineImpl httpEngine = new AptvHttpEngineImpl(context);
                        httpEngines.add(httpEngine);

                        String pitemIds = null;
                        // Joins the ids with commas, so ["a","b","c"] gives "a,b,c". An empty
                        // first id adds no comma, so ["","b"] gives "b".
                        for (int i = 0; i < itemIds.size(); i++) {
                                if (pitemIds != null && pitemIds.length() > 0)
                                        pitemIds += ",";
                                if (pitemIds == null) {
                                        pitemIds = itemIds.get(i);
                                } else
                                        pitemIds += itemIds.get(i);
                        }
                        HashMap<String, String> header = new HashMap<String, String>();
                        String queryString = "";
                        queryString = new String();
                        queryString = queryString + "?pitemId=" + pitemIds;

                        if (sessionData.getInstance().msisdnTag != null && sessionData.getInstance().msisdnTag.length() > 1)
                                header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
                        httpEngine.setHeaders(header);
                        sessionData.getInstance();

                        // Only spaces are encoded; commas and other characters go into the URL as
                        // they are.
                        queryString = queryString.replace(" ", "%20");
                        // Sent without a body. The only header is the MSISDN one, set when its tag
                        // is longer than one character.
                        httpEngine.getAsync(sessionData.getInstance().itemDetailsUrl + queryString, listener);
                        sessionData.getInstance();

                }
        }

        /**
         * Wraps the arguments in an AptvDMImpl$13 and posts it to the main looper, so the listener
         * runs on the UI thread. Posts from one worker run in the order they were made, which
         * keeps the stages in sequence. When ready is false the call is dropped.
         */
        final void notifyListener(
                final AptvDMListener$newTimeStampListener listener,
                final List<BaseFragment> dataFragmentList,
                final AptvAccountEnquiryResult accountEnquiryresult,
                final int httpResponseCode,
                final HashMap<String, String> responseHeaders,
                final int stage,
                final boolean complete)
        {
                if(this.ready)
                        (new Handler(Looper.getMainLooper())).post(new AptvDMImpl$13(this, listener, dataFragmentList,
                                accountEnquiryresult, httpResponseCode, responseHeaders, stage, complete));
        }

}
