/*
 * Runnable posted to the main thread that passes the unsubscription result built by the worker
 * thread to that thread's listener unchanged.
 */
package com.ellavik.android.engine.helper.subscription;

import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;

class AptvSubscriptionImpl$2$2 implements Runnable
{
  final AptvSubscriptionImpl$2 parent;
  final AptvUnsubscriptionEnquiryResult result;

  AptvSubscriptionImpl$2$2(AptvSubscriptionImpl$2 param2, AptvUnsubscriptionEnquiryResult paramAptvUnsubscriptionEnquiryResult)
  {
    this.parent = param2;
    this.result = paramAptvUnsubscriptionEnquiryResult;
  }

  public void run()
  {
    this.parent.listener.onUnsubscribed(this.result);
  }

}
