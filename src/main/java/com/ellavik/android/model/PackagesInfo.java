/*
 * Holds one subscribed pack's item, group and service ids as passed to the constructor; the three
 * purchaseData fields are not set by it and stay null until assigned directly.
 */
package com.ellavik.android.model;

/**
 * A pack the user has subscribed to, with its purchase data.
 */
public class PackagesInfo {
	public String itemname;
	public String groupname;
	public String pitemidname;
	/**
	 * Kept as a String, not a boolean, exactly as passed in.
	 */
	public String subscribed;
	public int itemIndex;
	public String pitemname;
	public String subgroupname;
	public String serviceId;
	public String pitemid;
	public String purchaseDataDesc;
	public String purchaseDataId;
	public String purchaseDataIdName;

	public PackagesInfo(String itemname, String groupname, String pitemidname, String subscribed, int itemIndex,
			String pitemname, String subgroupname, String serviceId, String pitemid) {
		this.itemname = itemname;
		this.groupname = groupname;
		this.pitemidname = pitemidname;
		this.subscribed = subscribed;
		this.itemIndex = itemIndex;
		this.pitemname = pitemname;
		this.subgroupname = subgroupname;
		this.serviceId = serviceId;
		this.pitemid = pitemid;
	}
}
