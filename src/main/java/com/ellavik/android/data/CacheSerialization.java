/*
 * Serializable wrapper around a string map of screen properties.
 */
package com.ellavik.android.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What is written to the saved-object file: the screen properties of the session.
 */
public class CacheSerialization implements Serializable {
	/**
	 * Kept fixed so a saved file stays readable after class changes that keep this id; a different
	 * id makes reading fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	HashMap<String, String> screenProperties;

	public void setScreenProperties(HashMap<String, String> screenProperties) {
		this.screenProperties = screenProperties;
	}
}
