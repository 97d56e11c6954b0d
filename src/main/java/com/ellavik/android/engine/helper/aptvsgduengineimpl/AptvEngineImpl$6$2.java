/*
 * Calls onComplete on the owning save thread's store listener after the save throws, so failure
 * and success look the same.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$6$2 implements Runnable
{

    public void run()
    {
        owner.storeListener.onComplete();
    }

    final AptvEngineImpl$6 owner;

    AptvEngineImpl$6$2(AptvEngineImpl$6 thread)
    {
        super();
        owner = thread;
    }
}
