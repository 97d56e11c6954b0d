package com.ellavik.android.model;

/**
 * A notification category of the settings list and whether it is chosen.
 */
public class NotificationInfo {
	private final String name;
	private boolean selected;

	public NotificationInfo(String name, boolean selected) {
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
