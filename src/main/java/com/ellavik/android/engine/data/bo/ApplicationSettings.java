/*
 * Plain holder of app configuration values: the ad flag and durations, imsi and msisdn as longs, a
 * timestamp and the current version as a float.
 */
package com.ellavik.android.engine.data.bo;

/**
 * The single row of APPLICATIONCONFIGTABLE.
 */
public class ApplicationSettings extends BaseFragment {

	public int advFlag;
	public int advDuration;
	public int padDuration;
	public long imsi;
	public long msisdn;
	public long timestamp;
	public int appConfig;
	public float currentVersion;
}
