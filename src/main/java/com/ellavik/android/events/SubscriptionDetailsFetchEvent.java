/*
 * Carries a service id with its fetched subscription sets; subscribers must check the list for
 * null before reading it.
 */
package com.ellavik.android.events;

import com.platform.data.SubscriptionSet;

import java.util.List;

/**
 * The packs of a service are known; a null list means it has none to offer.
 */
public class SubscriptionDetailsFetchEvent {
	public String serviceId;
	public List<SubscriptionSet> subscriptionSetList;

	public SubscriptionDetailsFetchEvent(String serviceId, List<SubscriptionSet> subscriptionSetList) {
		this.serviceId = serviceId;
		this.subscriptionSetList = subscriptionSetList;
	}
}
