/*
 * Plain result of an account enquiry: status codes, the user and one item per subscribed purchase
 * item. The start and end times of each item give that item's window.
 */
package com.ellavik.android.engine.data.result;

import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.List;

/**
 * Reply to an account enquiry: the subscribed purchase items and their windows. Stored as
 * SUBSCRIPTION_DETAILS rows.
 */
public class AptvAccountEnquiryResult extends BaseFragment {

	/**
	 * Non-static inner class, so each item has to be created through a result instance, as
	 * result.new AccountResponseItem().
	 */
	public class AccountResponseItem {
		public String globalIdRef;
		public String purchaseDataIdRef;
		public long startTime;
		public long endTime;
	}

	public int globalStatusCode;
	public int httpResponseCode;
	public String userId;
	public int is3GUser;
	public List<AccountResponseItem> items;
	public Object fragmentData, packageInfoList, accountDetails;
}
