/*
 * Plain reply to an unsubscribe request: status codes and the item's global id.
 */
package com.ellavik.android.engine.data.result;

public class AptvUnsubscriptionEnquiryResult {

	public int globalStatusCode;
	public int httpResponseCode;
	public String globalIdRef;
}
