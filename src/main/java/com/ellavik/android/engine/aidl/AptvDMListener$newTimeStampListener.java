/*
 * Callback for sync progress: each call carries the parsed fragments, the account enquiry result,
 * the HTTP status code and the response headers.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;

import java.util.HashMap;
import java.util.List;

/**
 * Progress of a service-guide sync: stage 0 to 4, complete on the last call.
 */
public interface AptvDMListener$newTimeStampListener {
	void onNewTimeStamp(List<BaseFragment> fragments, AptvAccountEnquiryResult accountResult, int httpCode,
			HashMap<String, String> headers, int stage, boolean complete);
}
