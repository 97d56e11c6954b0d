/*
 * Calls the owning thread's store listener onComplete; that thread posts it to the main looper
 * after its work.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$45$1 implements Runnable
{

    public void run()
    {
        owner.storeListener.onComplete();
    }

    final AptvEngineImpl$45 owner;

    AptvEngineImpl$45$1(AptvEngineImpl$45 thread)
    {
        super();
        owner = thread;
    }
}
