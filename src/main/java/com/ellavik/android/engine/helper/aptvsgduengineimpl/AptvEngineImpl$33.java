/*
 * Runnable whose run calls ResultSet(null) on the stored listener, delivering a null result on the
 * thread that runs it, such as the main thread when posted.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;

public class AptvEngineImpl$33 implements Runnable {
    final AptvEngineImpl engine;
    final AptvEngineListener$ResultListener listener;

    public AptvEngineImpl$33(AptvEngineImpl engine, AptvEngineListener$ResultListener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.ResultSet(null);
    }
}
