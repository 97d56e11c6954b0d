/*
 * Single-method callback that receives an unsubscription enquiry result object.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;

public interface AptvSubscriptionListener$UnsubcriptionListener {
	void onUnsubscribed(AptvUnsubscriptionEnquiryResult result);
}
