/*
 * Carries the title of the chosen navigation menu entry to subscribers.
 */
package com.ellavik.android.events;

/**
 * A navigation menu entry was chosen.
 */
public class MenuClickedEvent {
	public String title;

	public MenuClickedEvent(String title) {
		this.title = title;
	}
}
