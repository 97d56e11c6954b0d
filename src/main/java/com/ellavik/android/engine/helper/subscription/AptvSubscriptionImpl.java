/*
 * Starts subscribe, unsubscribe and account enquiry operations, each on its own worker thread that
 * gets this object's context and the given listener. Each method first sets requested, which the
 * threads check again before and after their network call and before posting a result.
 */
package com.ellavik.android.engine.helper.subscription;

import android.content.Context;

import com.ellavik.android.engine.aidl.AptvSubscriptionListener$AccountEnquiryListener;
import com.ellavik.android.engine.aidl.AptvSubscriptionListener$SubscriptionListener;
import com.ellavik.android.engine.aidl.AptvSubscriptionListener$UnsubcriptionListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;

public class AptvSubscriptionImpl
{

  Context context = null;
  /**
   * This flag is public and read by all three worker threads, so setting it to false after a call
   * has started ends that thread at its next check without a callback.
   */
  public boolean requested = false;



  public AptvSubscriptionImpl(Context paramContext)
  {
    this.context = paramContext;
  }

  public final void subscribe(String paramString1, String paramString2, AptvSubscriptionListener$SubscriptionListener paramAptvSubscriptionListener$SubscriptionListener)
  {
    sessionData.getInstance();
    this.requested = true;
    // With a null context the flag is still set but no thread starts, so the listener is never
    // called; the same holds in the other two methods.
    if (this.context == null)
    {
      sessionData.getInstance();
      return;
    }
    new AptvSubscriptionImpl$1(this, paramString1, paramString2,paramAptvSubscriptionListener$SubscriptionListener).start();
    sessionData.getInstance();
  }

  public final void unsubscribe(String paramString, AptvSubscriptionListener$UnsubcriptionListener paramAptvSubscriptionListener$UnsubcriptionListener)
  {
    sessionData.getInstance();
    this.requested = true;
    if (this.context == null)
    {
      sessionData.getInstance();
      return;
    }
    new AptvSubscriptionImpl$2(this, paramString, paramAptvSubscriptionListener$UnsubcriptionListener).start();
    sessionData.getInstance();
  }

  public final void enquireAccount(AptvSubscriptionListener$AccountEnquiryListener paramAptvSubscriptionListener$AccountEnquiryListener)
  {
    sessionData.getInstance();
    this.requested = true;
    if (this.context == null)
    {
      sessionData.getInstance();
      return;
    }
    new AptvSubscriptionImpl$3(this, paramAptvSubscriptionListener$AccountEnquiryListener).start();
    sessionData.getInstance();
  }

}
