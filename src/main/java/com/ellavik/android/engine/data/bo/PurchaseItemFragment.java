/*
 * Fragment for one purchasable pack: ids, name, description, image URL, service type and weight,
 * with a single service reference and a list of service references.
 */
package com.ellavik.android.engine.data.bo;

import java.util.List;

public class PurchaseItemFragment extends BaseFragment {

	public String globalPurchaseItemId;
	public int purchaseItemId;
	public String purchaseItemIdName;
	public String closed;
	public String version;
	public String serviceReferenceId;
	public List<String> serviceReferences;
	public String purchaseItemName;
	public String description;
	public String serviceTypeId;
	public String serviceTypeValue;
	public int network;
	public int weight;
	public String comboPack;
	public String imageUrl;
}
