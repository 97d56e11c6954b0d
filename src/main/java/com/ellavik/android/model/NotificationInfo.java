/*
 * Reuses LanguageInfo's name and selection flag unchanged, giving notification categories their
 * own type.
 */
package com.ellavik.android.model;

/**
 * A notification category of the settings list and whether it is chosen.
 */
public class NotificationInfo extends LanguageInfo {

	public NotificationInfo(String name, boolean selected) {
		super(name, selected);
	}
}
