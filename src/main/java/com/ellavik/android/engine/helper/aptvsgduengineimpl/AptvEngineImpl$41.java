/*
 * Runnable that reports an empty result by calling the listener's ResultSet with null; it does not
 * use the engine reference it holds.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;

public class AptvEngineImpl$41 implements Runnable
{

    public AptvEngineImpl$41(AptvEngineImpl engine, AptvEngineListener$ResultListener listener)
    {
        super();
        this.engine = engine;
        resultListener = listener;
    }

    public void run()
    {
        resultListener.ResultSet(null);
    }

    final AptvEngineImpl engine;
    final AptvEngineListener$ResultListener resultListener;
}
