/*
 * Single-method callback that receives a subscription enquiry result object.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;

public interface AptvSubscriptionListener$SubscriptionListener {
	void onSubscriptionResult(AptvSubscriptionEnquiryResult result);
}
