/*
 * Plain holder of one access entry, identified by service id and name, with no behaviour of its
 * own.
 */
package com.ellavik.android.data;

/**
 * One way to reach a service's stream: its URL, access type and bandwidth class.
 */
public class AccessInfoData {
	public String serviceId;
	public String serviceName;
	public String accessType;
	public String accessUrl;
	public String accessBandwidth;
}
