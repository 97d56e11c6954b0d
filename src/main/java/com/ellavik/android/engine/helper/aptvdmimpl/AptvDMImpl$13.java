/*
 * Carries one newTimeStampListener callback as a Runnable so AptvDMImpl.notifyListener can post it
 * to the main looper; the constructor captures the arguments and run passes them to
 * onNewTimeStamp.
 */
package com.ellavik.android.engine.helper.aptvdmimpl;

import com.ellavik.android.engine.aidl.AptvDMListener$newTimeStampListener;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;

import java.util.HashMap;
import java.util.List;

class AptvDMImpl$13 implements java.lang.Runnable
{
    final AptvDMImpl owner;
    final AptvDMListener$newTimeStampListener listener;
    final List results;
    final AptvAccountEnquiryResult accountResult;
    final int resultCode;
    /**
     * Holds the HTTP response headers, passed on as the listener's params argument; it is null at
     * stage 0 and on errors.
     */
    final HashMap params;
    final int stage;
    final boolean done;

    AptvDMImpl$13(AptvDMImpl owner, AptvDMListener$newTimeStampListener listener, List results, AptvAccountEnquiryResult accountResult, int resultCode, HashMap params, int stage, boolean done)
    {
        this.owner = owner;
        this.listener = listener;
        this.results = results;
        this.accountResult = accountResult;
        this.resultCode = resultCode;
        this.params = params;
        this.stage = stage;
        this.done = done;
    }

    @Override
    public void run()
    {
        this.listener.onNewTimeStamp(this.results, this.accountResult, this.resultCode, this.params, this.stage, this.done);
    }
}
