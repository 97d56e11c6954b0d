/*
 * A single-constant enum; HOMESCREEN is its only value.
 */
package com.platform.data;

/**
 * The screen a list belongs to.
 */
public enum ScreenType {
	HOMESCREEN
}
