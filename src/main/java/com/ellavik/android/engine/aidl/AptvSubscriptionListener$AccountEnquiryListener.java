/*
 * Single-method callback that receives an account enquiry result object.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;

public interface AptvSubscriptionListener$AccountEnquiryListener {
	void accountEnquiryResponse(AptvAccountEnquiryResult result);
}
