/*
 * Asks the subscription layer for the account's items and reports them back on the main thread.
 * The constructor builds its own subscription and engine helpers from the context.
 * accountEnquiryDebugRequest then starts the enquiry, and when the listener fires it drops a
 * cached prepared-services entry and resets the engine's store. It then posts the rest to the main
 * looper, where the caller's OnDebugResponse gets the items and a toast shows for any item
 * matching the given id.
 */
package com.ellavik.android.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ellavik.android.engine.aidl.AptvSubscriptionListener$AccountEnquiryListener;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult.AccountResponseItem;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.myplexetisalat.aptv.R;

import java.util.List;

/**
 * Helper to issue account enquiry requests for debugging.
 */
public class DebugHelper {
    Context mContext;
    AptvSubscriptionImpl mSubscriptionImpl;
    AptvEngineImpl mEngine;

    public DebugHelper(Context context) {
        mSubscriptionImpl = new AptvSubscriptionImpl(context);
        mEngine = new AptvEngineImpl(context);
        mContext = context;
    }

    /**
     * pitemidforactivityresult may be null; the response callback must not be null once items
     * arrive.
     */
    public void accountEnquiryDebugRequest(final String pitemidforactivityresult, final OnDebugResponse response) {
        mSubscriptionImpl.enquireAccount(new AptvSubscriptionListener$AccountEnquiryListener() {
            public void accountEnquiryResponse(final AptvAccountEnquiryResult result) {
                // These two steps run on the listener's own thread, before anything is posted.
                sessionData.getInstance().cachedData.put("subscribedServicesPrepared", null);
                mEngine.resetStore();
                // The caller's callback and the Toast both need the UI thread, so the remaining
                // work is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (result.items != null) {
                            // onDebugSuccessResponse gets the full list once, also when it is
                            // empty; a null list gives no call, and onDebugFailedResponse is
                            // never called here.
                            response.onDebugSuccessResponse(result.items);
                            for (int i = 0; i < result.items.size(); i++) {

                                new StringBuilder("responseItem= ").append(result.items.get(i).globalIdRef);

                                // With a null id the loop only walks the items and no toast is
                                // shown.
                                if (pitemidforactivityresult != null) {
                                    new StringBuilder("pitemidforactivityresult= ").append(pitemidforactivityresult);

                                    // The match ignores case, and each matching item shows its own
                                    // short toast, so duplicate ids give several toasts.
                                    if (result.items.get(i).globalIdRef.equalsIgnoreCase(pitemidforactivityresult))
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.SuccesfullySubscribed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }


                });
            }
        });
    }

    public interface OnDebugResponse {
        public void onDebugSuccessResponse(List<AccountResponseItem> responseItems);

        public void onDebugFailedResponse(String error);
    }

}
