/*
 * Plain reply to a subscribe request: status codes, the item's global id and its time window.
 */
package com.ellavik.android.engine.data.result;

public class AptvSubscriptionEnquiryResult {

	public int globalStatusCode;
	public int httpResponseCode;
	public String globalIdRef;
	public String purchaseDataId;
	public long startTime;
	public long endTime;
}
