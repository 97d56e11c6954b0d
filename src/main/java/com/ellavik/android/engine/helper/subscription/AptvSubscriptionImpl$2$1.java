/*
 * Runnable posted to the main thread that calls the unsubscription listener with a null result.
 */
package com.ellavik.android.engine.helper.subscription;

class AptvSubscriptionImpl$2$1 implements Runnable
{
  final AptvSubscriptionImpl$2 parent;

  AptvSubscriptionImpl$2$1(AptvSubscriptionImpl$2 param2)
  {
    this.parent = param2;
  }

  public void run()
  {
    this.parent.listener.onUnsubscribed(null);
  }
}
