/*
 * Fragment linking a service and a content item by reference, with its schedule flags kept as
 * strings.
 */
package com.ellavik.android.engine.data.bo;

public class ScheduleFragment extends BaseFragment {

	public int version;
	public String defaultSchedule;
	public String onDemand;
	public String serviceIdRef;
	public String contentIdRef;
	public String repeatPlayback;
}
