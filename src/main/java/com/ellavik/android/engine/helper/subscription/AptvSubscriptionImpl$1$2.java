/*
 * Runnable posted to the main thread that passes the subscription enquiry result built by the
 * worker thread to that thread's listener unchanged.
 */
package com.ellavik.android.engine.helper.subscription;

import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;

class AptvSubscriptionImpl$1$2 implements Runnable
{
  final AptvSubscriptionImpl$1 parent;
  final AptvSubscriptionEnquiryResult result;

  AptvSubscriptionImpl$1$2(AptvSubscriptionImpl$1 param1, AptvSubscriptionEnquiryResult paramAptvSubscriptionEnquiryResult)
  {
    this.parent = param1;
    this.result = paramAptvSubscriptionEnquiryResult;
  }

  public void run()
  {
    this.parent.listener.onSubscriptionResult(this.result);
  }

}
