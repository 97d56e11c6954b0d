/*
 * Plain holder of three date strings, one per pack period, kept as text.
 */
package com.ellavik.android.data;

/**
 * The expiry dates shown over a service's pack table, per pack period.
 */
public class PackageDataHeader {
	public String validtill_Daily;
	public String validtill_Weakly;
	public String validtill_Monthly;
}
