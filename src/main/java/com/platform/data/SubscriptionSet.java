/*
 * A plain holder of public String fields with no behaviour; CacheManager.fetchPackageModel hands
 * back a list of these.
 */
package com.platform.data;

/**
 * A pack offered for a service: one purchase item with one purchase data (price and period).
 */
public class SubscriptionSet {
	public String purchaseItemId;
	public String purchaseDataId;
	public String displayName;
	public String duration;
	/**
	 * Text as stored, e.g. price "5" and duration "P1D".
	 */
	public String price;
	public String validTill;
	public String confirmMessage;
	public String subscriptionType;
	public String description;
}
