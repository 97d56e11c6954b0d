/*
 * Plain holder of one subscription row: the purchase item and purchase data references, with start
 * and end times.
 */
package com.ellavik.android.engine.data.bo;

public class SubscriptionDetails extends BaseFragment {

	public int purchaseItemRef;
	public String purchaseItemRefName;
	public int purchaseDataRef;
	public String purchaseDataRefName;
	public long startTime;
	public long endTime;
	public int is3gUser;
}
