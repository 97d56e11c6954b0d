/*
 * Holds one programme of an EPG reply; the constructor fills every field, and times in that format
 * compare correctly as strings.
 */
package com.ellavik.android.model;

/**
 * One programme of a channel's EPG; times are "yyyy-MM-dd HH:mm:ss".
 */
public class EpgContent {
	public String Name;
	public String StartTime;
	public String EndTime;
	public String assetUrl;
	public String Description;

	public EpgContent(String name, String startTime, String endTime, String assetUrl, String description) {
		Name = name;
		StartTime = startTime;
		EndTime = endTime;
		this.assetUrl = assetUrl;
		Description = description;
	}
}
