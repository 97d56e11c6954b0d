/*
 * Calls onComplete on the owning save thread's store listener; it is posted to the main looper
 * after a successful save.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$6$1 implements Runnable
{

    public void run()
    {
        owner.storeListener.onComplete();
    }

    final AptvEngineImpl$6 owner;

    AptvEngineImpl$6$1(AptvEngineImpl$6 thread)
    {
        super();
        owner = thread;
    }
}
