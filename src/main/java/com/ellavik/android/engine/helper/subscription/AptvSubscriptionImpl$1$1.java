/*
 * Runnable posted to the main thread that calls the subscription listener with a null result.
 */
package com.ellavik.android.engine.helper.subscription;

class AptvSubscriptionImpl$1$1 implements Runnable
{
  final AptvSubscriptionImpl$1 parent;

  AptvSubscriptionImpl$1$1(AptvSubscriptionImpl$1 param1)
  {
    this.parent = param1;
  }

  public void run()
  {
    this.parent.listener.onSubscriptionResult(null);
  }
}
