/*
 * The name is fixed at construction while setSelected changes the choice; NotificationInfo
 * inherits both unchanged.
 */
package com.ellavik.android.model;

/**
 * A named entry of a settings list (a language; NotificationInfo: a notification category) and
 * whether it is chosen.
 */
public class LanguageInfo {
	private final String name;
	private boolean selected;

	public LanguageInfo(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
