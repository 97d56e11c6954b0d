/*
 * Worker thread behind unsubscribe that sends an unsubscribe request for one purchase item to the
 * session unsubscription endpoint. On status 0 or 131 it updates the cached subscribed item map
 * and deletes matching local rows, then posts the result to the listener on the main looper. Like
 * the subscribe thread, it stops without a callback when the owner's requested flag is false at
 * any of its three checks.
 */
package com.ellavik.android.engine.helper.subscription;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvSubscriptionListener$UnsubcriptionListener;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.io.InputStream;
import java.util.HashMap;

class AptvSubscriptionImpl$2 extends Thread
{
  final AptvSubscriptionImpl parent;

  final String itemId;

  final AptvSubscriptionListener$UnsubcriptionListener listener;

  final String requestXml = null;

  final String url = null;

  AptvSubscriptionImpl$2(AptvSubscriptionImpl paramAptvSubscriptionImpl, String paramString, AptvSubscriptionListener$UnsubcriptionListener paramAptvSubscriptionListener$UnsubcriptionListener)
  {
    this.parent = paramAptvSubscriptionImpl;
    this.itemId = paramString;
    this.listener = paramAptvSubscriptionListener$UnsubcriptionListener;
  }

  public void run()
  {
    // A null item id gets an immediate null callback, posted whether or not requested is set.
    if (this.itemId == null)
    {
      new Handler(Looper.getMainLooper()).post(new AptvSubscriptionImpl$2$1(this));
      return;
    }
    Object xml = new String();
    if (this.requestXml != null)
      xml = this.requestXml;
    else
    {
      // keepSubscription is sent as false in the built body, and no timeout is set for this
      // request.
      xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
      xml = (String)xml + "<UnsubscribeRequest requestID=\"10\" keepSubscription=\"false\">";
      xml = (String)xml + "<UserID type=\"1\">" + sessionData.getInstance().userId + "</UserID>";
      xml = (String)xml + "<DeviceID type=\"1\">" + "00000000000000" + "</DeviceID>";
      xml = (String)xml + "<PurchaseItem globalIDRef=\"" + this.itemId + "\"";
      xml = (String)xml + " /></UnsubscribeRequest>";
    }
    AptvHttpEngineImpl localAptvHttpEngineImpl = new AptvHttpEngineImpl(this.parent.context);
    HashMap localHashMap = new HashMap();
    if (this.url == null)
      localHashMap.put("operator", sessionData.getInstance().operatorName);
    localHashMap.put("Content-Type", "text/xml");
    // This follows the same user id header rule as subscribe, so a name shorter than two
    // characters adds no header.
    if ((sessionData.getInstance().userIdHeaderName != null) && (sessionData.getInstance().userIdHeaderName.length() > 1))
      localHashMap.put(sessionData.getInstance().userIdHeaderName, sessionData.getInstance().userId);
    localAptvHttpEngineImpl.setBodyData((String)xml);
    localAptvHttpEngineImpl.setHeaders(localHashMap);
    if (this.parent.requested)
    {
      new String();
      
      String unsubscribeAutoBindUrl = this.url;
      // The endpoint is the session unsubscriptionUrl plus ?mode= and the session mode, so a null
      // mode yields mode=null.
      if ((unsubscribeAutoBindUrl == null) || (unsubscribeAutoBindUrl.length() <= 0)) unsubscribeAutoBindUrl = sessionData.getInstance().unsubscriptionUrl + "?mode=" + sessionData.getInstance().mode ;
      
      InputStream localObject = localAptvHttpEngineImpl.doRequest(2, unsubscribeAutoBindUrl);
      if (this.parent.requested)
      {
        AptvUnsubscriptionEnquiryResult localAptvUnsubscriptionEnquiryResult = null;
        if (localObject != null)
        {
          new AptvParserImpl(this.parent.context);
          localAptvUnsubscriptionEnquiryResult = AptvParserImpl.parseUnsubscriptionEnquiry(localObject);
          // Local state changes only for status 0 or 131; other statuses and parse failures go to
          // the listener without touching the cache or the store.
          if ((localAptvUnsubscriptionEnquiryResult != null) && ((localAptvUnsubscriptionEnquiryResult.globalStatusCode == 0) || (localAptvUnsubscriptionEnquiryResult.globalStatusCode == 131)))
          {
            sessionData.getInstance();
            // the unsubscribed purchase item is stored with a null value in the cached list
            HashMap subscribedItemMap = (HashMap)sessionData.getInstance().dataCache.get("subscribedpitemlist");
            // The map is created when the cache has none and is then put back, so the entry stays
            // in the session cache for later reads.
            if (subscribedItemMap == null) 
            	subscribedItemMap = new HashMap();
            // The key is globalIdRef from the response. The requested itemId is used only for
            // the MV_ check below.
            subscribedItemMap.put(localAptvUnsubscriptionEnquiryResult.globalIdRef, null);
            sessionData.getInstance().dataCache.put("subscribedpitemlist", subscribedItemMap);
           
            
            AptvEngineImpl sqlImpl = new AptvEngineImpl(this.parent.context); 
            sqlImpl.removeEntry("SUBSCRIPTION_DETAILS", "PITEM_REF_NAME", localAptvUnsubscriptionEnquiryResult.globalIdRef);
            // Only item ids with the MV_ prefix also lose their PURCHASE_ITEM row: MV_42 is
            // removed by PURCHASEITEM_ID_NAME, while an id without the prefix keeps its row.
            if(this.itemId.startsWith("MV_")) 
                sqlImpl.removeEntry("PURCHASE_ITEM", "PURCHASEITEM_ID_NAME", this.itemId);
            sessionData.getInstance();
          }
        }
        // As in subscribe, a missing stream or parse result becomes an empty result holding only
        // the response code.
        if (localAptvUnsubscriptionEnquiryResult == null)
        {
          localAptvUnsubscriptionEnquiryResult = new AptvUnsubscriptionEnquiryResult();
        }
        localAptvUnsubscriptionEnquiryResult.httpResponseCode = localAptvHttpEngineImpl.responseCode;
        if (this.parent.requested)
        {
          new Handler(Looper.getMainLooper()).post(new AptvSubscriptionImpl$2$2(this, localAptvUnsubscriptionEnquiryResult));
        }
      }
    }
  }

}
