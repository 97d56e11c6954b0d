/*
 * Runs on its own thread to save a list of fragments through the engine's store. It then posts the
 * store listener's onComplete to the main looper, through AptvEngineImpl$6$1 on success or
 * AptvEngineImpl$6$2 after an exception.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener$StoreListener;

import java.util.List;

class AptvEngineImpl$6 extends Thread
{

    public void run()
    {
        try
        {
            // If the engine is inactive, nothing is saved and the listener is not called.
            if( engine.active ) {
                engine.store.saveFragments(items);
                if( engine.active )
                    (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$6$1(this));
                return;
            }
        }
        catch(Exception e)
        {
            if( engine.active )
                (new Handler(Looper.getMainLooper())).post(new AptvEngineImpl$6$2(this));
            return;
        }
    }

    final AptvEngineImpl engine;
    final List items;
    final AptvEngineListener$StoreListener storeListener;


    AptvEngineImpl$6(AptvEngineImpl engine, List items, AptvEngineListener$StoreListener storeListener)
    {
        super();
        this.engine = engine;
        this.items = items;
        this.storeListener = storeListener;
    }
}
