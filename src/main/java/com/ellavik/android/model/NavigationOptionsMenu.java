/*
 * Holds a navigation entry's title, service type and sub entries; subMenuList stays null until a
 * caller sets it, and getLocalTitle falls back to the raw title when translate returns null.
 */
package com.ellavik.android.model;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.util.LocalLanguageUtil;

import java.util.ArrayList;

/**
 * A navigation entry (a home screen tab or a genre) with its service type and sub entries.
 */
public class NavigationOptionsMenu {
	public String title;
	public String type;
	public ArrayList<NavigationOptionsMenu> subMenuList;

	public NavigationOptionsMenu(String title) {
		this.title = title;
	}

	public void setServiceType(String type) {
		this.type = type;
	}

	public CharSequence getLocalTitle() {
		String local = LocalLanguageUtil.translate(title, ApplicationSettings.defaultLanguage);
		return local != null ? local : title;
	}
}
