/*
 * Fragment for one reminder: its texts, links, program and service keys, and the values that set
 * when it fires.
 */
package com.ellavik.android.engine.data.bo;

/**
 * A reminder row of NOTIFICATION_MAINTABLE. deleteFlag 1 removes it, and a program whose
 * blacklistKey is in BLACKLIST_TABLE is not stored.
 */
public class AptvNotifications extends BaseFragment {

	public String notificationId;
	public String actionType;
	public String primaryDesc;
	public String secondaryDesc;
	public String programKey;
	public String serviceId;
	public String repeatDays;
	public String imageLink;
	public String audioLink;
	public String unicodeDesc;
	public String unicodeSecondaryDesc;
	public String blacklistKey;
	/**
	 * Times and dates are split into separate ints: the alarm is hours and minutes, and start, end
	 * and repeat are each a day, month and year.
	 */
	public int alarmHours;
	public int alarmMinutes;
	public int startDate;
	public int startMonth;
	public int startYear;
	public int endDate;
	public int endMonth;
	public int endYear;
	public int repeatDate;
	public int repeatMonth;
	public int repeatYear;
	public int prefetch;
	public int notificationHash;
	public int displayType;
	public int language;
	public int deleteFlag;
	public long nextTriggerTime;
}
