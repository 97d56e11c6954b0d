/*
 * Runs on its own thread to request every XML fragment modified since the session timestamp, save
 * them, and report progress to a newTimeStampListener through owner.notifyListener, which posts
 * each call to the main thread. run builds headers, a query string and a body from sessionData,
 * performs the request, parses the stream with AptvParserImpl, saves the fragments with
 * AptvEngineImpl, and picks out any SUBSCRIPTION_DETAILS record. Progress is reported as stages 0
 * to 4. done is true only on the last call of a run: stage 4 on success, or stage 1 when the
 * request yields no stream or an exception is thrown. The engine it creates goes into
 * owner.httpEngines, which AptvDMImpl's own requests also use.
 */
package com.ellavik.android.engine.helper.aptvdmimpl;

import com.ellavik.android.engine.aidl.AptvDMListener$newTimeStampListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Background worker that fetches and parses all XML fragments newer than the session timestamp
 * value, stores them, and reports each stage through owner.notifyListener.
 */
public class AptvDMImpl$12 extends java.lang.Thread
{
    /**
     * Supplies the context, the ready flag, the shared httpEngines list and notifyListener.
     */
    final AptvDMImpl owner;
    /**
     * Receives every stage callback of this run, passed unchanged to notifyListener.
     */
    final AptvDMListener$newTimeStampListener listener;

    public AptvDMImpl$12(AptvDMImpl owner, AptvDMListener$newTimeStampListener listener)
    {
        super();
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // When owner.ready is false the thread returns at once and the listener hears nothing.
        // notifyListener checks the same flag, so a flag cleared mid-run also silences the later
        // stages.
        if (this.owner.ready)
        {
            try
            {
                // Drops engines that are no longer requesting. remove(i--) steps the index back so
                // the element shifted into slot i is checked too. With [idle A, idle B, busy C], A
                // is removed at i=0, B then moves to slot 0 and is removed, and C stays.
                synchronized (this.owner.httpEngines) {
                    for (int i = 0; i < this.owner.httpEngines.size(); ++i)
                        if (!this.owner.httpEngines.get(i).requesting)
                            this.owner.httpEngines.remove(i--);
                }

                // A fresh engine is made for each run; adding it to the shared list lets a later
                // prune remove it once its request has ended.
                AptvHttpEngineImpl httpEngine = new AptvHttpEngineImpl(this.owner.context);
                this.owner.httpEngines.add(httpEngine);

                HashMap<String, String> headers = new HashMap<>();
                headers.put("IMEI", sessionData.getInstance().imei);
                // The MSISDN header, named by msisdnTag, is sent only when that tag has more than
                // one character.
                if(sessionData.getInstance().msisdnTag != null && sessionData.getInstance().msisdnTag.length() > 1)
                    headers.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);

                // send the reqType param here also
                String paramString = "?Content-Type=text/plain" +
                        "&characterEncoding=ISO_8859_1" +
                        "&platformversion="+'A'+'N'+'D'+'R'+'O'+'I'+'D'+'4'+"" +
                        "&type=t" +
                        "&reqType=ReqForAllXMLs" +
                        "&IMEI="+sessionData.getInstance().imei +
                        "&sgid="+sessionData.getInstance().sgId;
                // The body is two lines: modified_since=<timestamp>, then updateRequest= followed
                // by the XML request.
                String data = "modified_since=" + sessionData.getInstance().timestamp + "\n";

                data += "updateRequest=";
                // accountId and msisdn are sent empty. nid comes from the notificationData lookup,
                // and if that lookup returns null, string concatenation writes the text null into
                // the XML.
                String xmlRequest =
                        "<provisonserver_request><request>" +
                                "<mnc>" + sessionData.getInstance().mnc + "</mnc>" +
                                "<mcc>" + sessionData.getInstance().mcc + "</mcc>" +
                                "<lac>" + sessionData.getInstance().locationAreaCode + "</lac>" +
                                "<cid>" + sessionData.getInstance().cellId + "</cid>" +
                                "<accountId></accountId>" +
                                "<appName>" + sessionData.getInstance().appName + "</appName>" +
                                "<version>" + sessionData.getInstance().appVersion + "</version>" +
                                "<osVersion>" + sessionData.getInstance().osVersion + "</osVersion>" +
                                "<deviceModel>" + sessionData.getInstance().deviceModel + "</deviceModel>" +
                                "<os>" + sessionData.getInstance().platform + "</os>" +
                                "<imsi>" + sessionData.getInstance().imsi + "</imsi>" +
                                "<imei>" + sessionData.getInstance().imei + "</imei>" +
                                "<deviceID>" + sessionData.getInstance().imei + "</deviceID>" +
                                "<network>" + AptvEngineUtils.getNetworkType(this.owner.context) + "</network>" +
                                "<nid>" + sessionData.getInstance().notificationData.get("notificationid") + "</nid>" +
                                "<msisdn></msisdn>" +
                                "</request></provisonserver_request>";

                data += xmlRequest;

                httpEngine.setBodyData(data);
                httpEngine.setHeaders(headers);
                sessionData.getInstance();

                // Stage 0 is sent before the request, so the code is whatever a new engine holds,
                // and no headers are passed.
                this.owner.notifyListener(this.listener, null, null, httpEngine.responseCode, null, 0, false);


                // request for new timestamp
                InputStream inputStream = httpEngine.doRequest(2, sessionData.getInstance().newTimeStampUrl + paramString);

                // When there is no stream the run ends with stage 1 and done=true, and the caller
                // gets the response code and headers.
                if(inputStream == null)
                {
                    this.owner.notifyListener(this.listener, null, null, httpEngine.responseCode, httpEngine.responseHeaders, 1, true);
                }
                else
                {
                    // Stage 1 with done=false means the request returned a stream and parsing
                    // follows.
                    this.owner.notifyListener(this.listener, null, null, httpEngine.responseCode, httpEngine.responseHeaders, 1, false);
                    List<BaseFragment> fragments = null;
                    AptvParserImpl parser = new AptvParserImpl(this.owner.context);
                    fragments = parser.parseFragments(inputStream);

                    List<BaseFragment> visibleFragments = new ArrayList<>();

                    AptvAccountEnquiryResult accountResult = null;

                    AptvEngineImpl db = new AptvEngineImpl(this.owner.context);
                    // Every parsed fragment is saved, hidden ones and the subscription record
                    // included; visibleFragments only filters what the listener receives.
                    db.saveFragments(fragments);

                    // If several fragments match SUBSCRIPTION_DETAILS, accountResult ends as the
                    // last one. The cast needs that fragment to be an AptvAccountEnquiryResult,
                    // otherwise a ClassCastException lands in the catch below.
                    for(int i = 0, total = fragments.size(); i < total; i ++)
                    {
                        if(fragments.get(i).fragmentType == "SUBSCRIPTION_DETAILS")
                        {
                            accountResult = (AptvAccountEnquiryResult)fragments.get(i);
                        }

                        if(!fragments.get(i).hidden)
                            visibleFragments.add(fragments.get(i));
                    }

                    // Stage 2 reports the account record, or null when none came back, before any
                    // status handling.
                    this.owner.notifyListener(this.listener, null, accountResult, httpEngine.responseCode, httpEngine.responseHeaders, 2, false);

                    if(accountResult != null){
                        // Result code 0 or 132 clears SUBSCRIPTION_DETAILS, even though that
                        // record was just saved above. The record is written back only when it has
                        // a userId, so without one the table is left empty.
                        if(accountResult.globalStatusCode == 0 || accountResult.globalStatusCode == 132)
                        {
                            AptvEngineImpl dba = new AptvEngineImpl(this.owner.context);
                            dba.clearTable("SUBSCRIPTION_DETAILS");

                            if(accountResult.userId != null)
                            {
                                sessionData.getInstance();

                                List<BaseFragment> accountList = new ArrayList<>();
                                accountList.add(accountResult);
                                // Stage 3 is posted before the record is saved back and before the
                                // session userId is set.
                                this.owner.notifyListener(this.listener, null, accountResult, httpEngine.responseCode, httpEngine.responseHeaders, 3, false);
                                dba.saveFragments(accountList);
                                // Later requests can read the userId from the session.
                                sessionData.getInstance().userId = accountResult.userId;

                                sessionData.getInstance();

                            }
                        }
                    }

                    // Stage 4 with done=true closes a successful run and is the only call that
                    // carries the visible fragments.
                    this.owner.notifyListener(this.listener, visibleFragments, accountResult, httpEngine.responseCode, httpEngine.responseHeaders, 4, true);
                }
            }catch (Exception err)
            {
                sessionData.getInstance();
                err.printStackTrace();
                // Any exception, including one from parsing or saving, is reported as stage 1 with
                // done=true, response code -1 and no headers.
                this.owner.notifyListener(this.listener, null, null, -1, null, 1, true);
            }
        }
    }

}
