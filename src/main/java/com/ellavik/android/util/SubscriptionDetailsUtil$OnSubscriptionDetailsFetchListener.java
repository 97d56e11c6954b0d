/*
 * Callback interface through which a caller receives the fetched list of subscriptions.
 */
package com.ellavik.android.util;

import com.platform.data.SubscriptionSet;

import java.util.List;

public interface SubscriptionDetailsUtil$OnSubscriptionDetailsFetchListener {

	public void onSubscriptionDetailsFetched(List<SubscriptionSet> subscriptions);

}
