/*
 * Worker thread behind enquireAccount that posts an account inquiry for the session user to the
 * session account enquiry endpoint and records a promotional subscription flag from a response
 * header. On status 0 or 132 it replaces the locally stored subscription details with the parsed
 * items. A result carrying the HTTP response code is then posted to the listener on the main
 * looper, unless the owner's requested flag is false at a check, in which case the thread ends
 * silently.
 */
package com.ellavik.android.engine.helper.subscription;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvSubscriptionListener$AccountEnquiryListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AptvSubscriptionImpl$3 extends Thread
{
  final AptvSubscriptionImpl parent;

  final String url = null;

  final AptvSubscriptionListener$AccountEnquiryListener listener;

  AptvSubscriptionImpl$3(AptvSubscriptionImpl paramAptvSubscriptionImpl, AptvSubscriptionListener$AccountEnquiryListener paramAptvSubscriptionListener$AccountEnquiryListener)
  {
    this.parent = paramAptvSubscriptionImpl;
    this.listener = paramAptvSubscriptionListener$AccountEnquiryListener;
  }

  public void run()
  {
    // No arguments are checked, so unlike the other two requests there is no early null callback
    // path.
    Object xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    xml = (String)xml + "<AccountRequest requestID=\"10\">";
    xml = (String)xml + "<UserID type=\"4\">" + sessionData.getInstance().userId + "</UserID>";
    // This request sends the session imei as DeviceID, while the other two send a fixed one.
    xml = (String)xml + "<DeviceID type=\"1\">" + sessionData.getInstance().imei + "</DeviceID>";
    xml = (String)xml + "<AccountInquiry>4</AccountInquiry>";
    xml = (String)xml + "</AccountRequest>";

    AptvHttpEngineImpl localAptvHttpEngineImpl = new AptvHttpEngineImpl(this.parent.context);
    HashMap localHashMap = new HashMap();
    if ((sessionData.getInstance().userIdHeaderName != null) && (sessionData.getInstance().userIdHeaderName.length() > 1))
      localHashMap.put(sessionData.getInstance().userIdHeaderName, sessionData.getInstance().userId);
    localHashMap.put("Content-Type", "text/xml");
    localAptvHttpEngineImpl.setHeaders(localHashMap);
    localAptvHttpEngineImpl.setBodyData((String)xml);
    if (this.parent.requested)
    {
      new String();
      String mainUrl = this.url;
      // The endpoint is accountEnquiryUrl plus ?mode= and the session mode, and the operator
      // header sent by the other requests is not added here.
      if ((mainUrl == null) || (mainUrl.length() <= 0)) 
    	  mainUrl = sessionData.getInstance().accountEnquiryUrl + "?mode=" + sessionData.getInstance().mode ;
      sessionData.getInstance();
      InputStream localObject = localAptvHttpEngineImpl.doRequest(2, mainUrl);
      if (this.parent.requested)
      {
        if (localAptvHttpEngineImpl.responseHeaders != null)
        {
          // The header name is matched exactly as written; only the value Enabled, in any letter
          // case, sets promoSubscription to 1, and nothing here sets it back to 0.
          String promosubscription = localAptvHttpEngineImpl.responseHeaders.get("promoSubsciption");
          if ((promosubscription != null) && (promosubscription.equalsIgnoreCase("Enabled")))
            sessionData.getInstance().promoSubscription = 1;
        }
        // The result is created before parsing, so the listener gets a non-null object with the
        // response code even when the stream is null.
        AptvAccountEnquiryResult localAptvAccountEnquiryResult = new AptvAccountEnquiryResult();
        localAptvAccountEnquiryResult.httpResponseCode = localAptvHttpEngineImpl.responseCode;
      
        if (localObject != null)
        {
          new AptvParserImpl(this.parent.context);
          AptvAccountEnquiryResult parsedResult = AptvParserImpl.parseAccountEnquiry(localObject);
          if ((parsedResult.globalStatusCode == 0) || (parsedResult.globalStatusCode == 132))
          {
            // stored subscription details are replaced by the ones from this response
            AptvEngineImpl engineImpl = new AptvEngineImpl(this.parent.context);
            // The table is cleared before items are checked, so a successful status with a null
            // item list leaves no subscription details stored.
            engineImpl.clearTable("SUBSCRIPTION_DETAILS");
            
            if (parsedResult.items != null)
            {
              sessionData.getInstance();
              List<BaseFragment> enqres = new ArrayList<>();
              // The parsed result is itself a fragment and is saved wrapped in a one-element list.
              enqres.add(parsedResult);
              engineImpl.saveFragments(enqres);
              sessionData.getInstance();
            }
          }
          
          // Parsed fields are copied for every status, not only 0 or 132, so failures still reach
          // the listener with their status code.
          localAptvAccountEnquiryResult.fragmentData = parsedResult.fragmentData;
          localAptvAccountEnquiryResult.globalStatusCode = parsedResult.globalStatusCode;
          localAptvAccountEnquiryResult.packageInfoList = parsedResult.packageInfoList;
          localAptvAccountEnquiryResult.accountDetails = parsedResult.accountDetails;
          localAptvAccountEnquiryResult.items = parsedResult.items;
        }
        if (this.parent.requested)
        {
          new Handler(Looper.getMainLooper()).post(new AptvSubscriptionImpl$3$1(this, localAptvAccountEnquiryResult));
        }
      }
    }
  }

}
