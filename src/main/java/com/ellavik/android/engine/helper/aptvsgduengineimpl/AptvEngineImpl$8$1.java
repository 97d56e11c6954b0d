/*
 * Calls onComplete on the owning row-save thread's store listener; it is posted to the main looper
 * after the save step finishes.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$8$1 implements Runnable
{

    public void run()
    {
        owner.storeListener.onComplete();
    }

    final AptvEngineImpl$8 owner;

    AptvEngineImpl$8$1(AptvEngineImpl$8 thread)
    {
        super();
        owner = thread;
    }
}
