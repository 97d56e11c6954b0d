/*
 * Runnable that reports a null result: running it calls ResultSet(null) on the stored listener, on
 * whichever thread executes it.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;

public class AptvEngineImpl$31 implements Runnable {
    final AptvEngineImpl engine;
    final AptvEngineListener$ResultListener listener;

    public AptvEngineImpl$31(AptvEngineImpl engine, AptvEngineListener$ResultListener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.ResultSet(null);
    }
}
