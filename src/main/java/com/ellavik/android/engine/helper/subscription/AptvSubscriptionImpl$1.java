/*
 * Worker thread behind subscribe that builds a purchase request for one item and purchase data
 * reference, sends it with session headers to the subscription endpoint, parses the reply and
 * posts the outcome to the listener on the main looper. The owner's requested flag is read before
 * the request, after it and before posting, and if it is false at any of these checks the thread
 * ends without calling the listener.
 */
package com.ellavik.android.engine.helper.subscription;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvSubscriptionListener$SubscriptionListener;
import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.io.InputStream;
import java.util.HashMap;

class AptvSubscriptionImpl$1 extends Thread
{
  final AptvSubscriptionImpl parent;

  final String itemId;

  final String purchaseDataRef;

  final AptvSubscriptionListener$SubscriptionListener listener;

  final String requestXml = null;

  final String url = null;

  AptvSubscriptionImpl$1(AptvSubscriptionImpl paramAptvSubscriptionImpl, String paramString1, String paramString2, AptvSubscriptionListener$SubscriptionListener paramAptvSubscriptionListener$SubscriptionListener)
  {
    this.parent = paramAptvSubscriptionImpl;
    this.itemId = paramString1;
    this.purchaseDataRef = paramString2;
    this.listener = paramAptvSubscriptionListener$SubscriptionListener;
  }

  public void run()
  {
    // Both ids go into the request body, so a null in either skips the network call, and this null
    // callback is posted whether or not requested is set.
    if ((this.itemId == null) || (this.purchaseDataRef == null))
    {
      sessionData.getInstance();
      new Handler(Looper.getMainLooper()).post(new AptvSubscriptionImpl$1$1(this));
      return;
    }
    Object xml = new String();
    if (this.requestXml != null)
      xml = this.requestXml;
    else {
      // Values are concatenated as given, so a null session user id becomes the text null in the
      // body.
      xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServiceRequest requestID=\"10\"><UserID type=\"4\">" + sessionData.getInstance().userId + "</UserID><DeviceID type=\"1\">00000000000000</DeviceID>";
      xml = (String)xml + "<PurchaseItem globalIDRef=\"" + this.itemId + "\"><PurchaseDataReference idRef=\"" + this.purchaseDataRef + "\"></PurchaseDataReference><UserConsentAnswer id=\"Test\">True</UserConsentAnswer></PurchaseItem>";
      xml = (String)xml + "</ServiceRequest>";
    }
   
    AptvHttpEngineImpl localAptvHttpEngineImpl = new AptvHttpEngineImpl(this.parent.context);
    HashMap localHashMap = new HashMap();
    if (this.url == null)
      localHashMap.put("operator", sessionData.getInstance().operatorName);
    localHashMap.put("Content-Type", "text/xml");
    // The user id header is added only when the session names one of at least two characters, so a
    // one-character name adds no header.
    if ((sessionData.getInstance().userIdHeaderName != null) && (sessionData.getInstance().userIdHeaderName.length() > 1))
      localHashMap.put(sessionData.getInstance().userIdHeaderName, sessionData.getInstance().userId);
  
    
    localAptvHttpEngineImpl.setBodyData((String)xml);
    localAptvHttpEngineImpl.setHeaders(localHashMap);
    // Only the subscribe request sets a timeout; the unsubscribe and account threads leave the
    // HTTP engine's own setting.
    localAptvHttpEngineImpl.setTimeout(90);
    if (this.parent.requested)
    {
      new String();
      
      String mainUrl = this.url;
      // With no explicit url the endpoint is the session subscriptionUrl followed by
      // ?mode=APP_CLIENT, a fixed mode, unlike the other two requests, which use the session mode.
      if ((mainUrl == null) || (mainUrl.length() <= 0)) mainUrl = sessionData.getInstance().subscriptionUrl + "?mode=APP_CLIENT";
      
      InputStream localObject = localAptvHttpEngineImpl.doRequest(2, mainUrl);
      if (this.parent.requested)
      {
        AptvSubscriptionEnquiryResult localAptvSubscriptionEnquiryResult = null;
        if (localObject != null)
        {
          new AptvParserImpl(this.parent.context);
          // A null stream or a null parse result is not reported as null but falls through to an
          // empty result below.
          localAptvSubscriptionEnquiryResult = AptvParserImpl.parseSubscriptionEnquiry(localObject);
          if (localAptvSubscriptionEnquiryResult != null)
          {
            new StringBuilder("response code from server : ").append(localAptvSubscriptionEnquiryResult.globalStatusCode);
            // status 151: the purchase data entry is removed from the local store
            if (localAptvSubscriptionEnquiryResult.globalStatusCode == 151)
            {
              sessionData.getInstance();
              // The row is matched on PURCHASEDATA_ID_NAME using the reference sent in the
              // request, through a new engine bound to the same context.
              new AptvEngineImpl(this.parent.context).removeEntry("PURCHASE_DATA", "PURCHASEDATA_ID_NAME", this.purchaseDataRef);
              sessionData.getInstance();
            }
          }
        }
        if (localAptvSubscriptionEnquiryResult == null)
        {
          localAptvSubscriptionEnquiryResult = new AptvSubscriptionEnquiryResult();
        }
        // Every posted result carries the HTTP response code, so the listener can tell a result
        // that is empty because of transport failure from one carrying a server status.
        localAptvSubscriptionEnquiryResult.httpResponseCode = localAptvHttpEngineImpl.responseCode;
        if (this.parent.requested)
        {
          new Handler(Looper.getMainLooper()).post(new AptvSubscriptionImpl$1$2(this, localAptvSubscriptionEnquiryResult));
        }
      }
    }
  }

}
