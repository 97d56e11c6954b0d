/*
 * Plain holder of a service reference row: the service, its purchase item and a network flag.
 */
package com.ellavik.android.engine.data.bo;

public class ServiceReferenceDetails extends BaseFragment {

	public int serviceRefId;
	public String serviceName;
	public int purchaseItemId;
	public String purchaseItemIdName;
	public int networkFlag;
}
