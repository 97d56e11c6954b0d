/*
 * Calls onComplete on the owning row-save thread's store listener after an exception, so failure
 * looks the same as success.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$8$2 implements Runnable
{

    public void run()
    {
        owner.storeListener.onComplete();
    }

    final AptvEngineImpl$8 owner;

    AptvEngineImpl$8$2(AptvEngineImpl$8 thread)
    {
        super();
        owner = thread;
    }
}
