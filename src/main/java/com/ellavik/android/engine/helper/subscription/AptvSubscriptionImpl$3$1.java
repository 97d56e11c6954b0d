/*
 * Delivers one account enquiry result to the listener of its AptvSubscriptionImpl$3 parent. The
 * listener is read from the parent when run executes, not when the runnable is built, and whoever
 * runs it decides the thread of the callback.
 */
package com.ellavik.android.engine.helper.subscription;

import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;

class AptvSubscriptionImpl$3$1 implements Runnable
{
  final AptvSubscriptionImpl$3 parent;
  final AptvAccountEnquiryResult result;

  AptvSubscriptionImpl$3$1(AptvSubscriptionImpl$3 param3, AptvAccountEnquiryResult paramAptvAccountEnquiryResult)
  {
    this.parent = param3;
    this.result = paramAptvAccountEnquiryResult;
  }

  public void run()
  {
    this.parent.listener.accountEnquiryResponse(this.result);
  }

}
