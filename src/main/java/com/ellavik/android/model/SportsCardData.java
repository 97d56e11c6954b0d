/*
 * Inherits LiveCardData's fixed LIVETV content type unchanged.
 */
package com.ellavik.android.model;

/**
 * A channel whose content is a WAP page (the "WAPServices" of the session).
 */
public class SportsCardData extends LiveCardData {

	private static final long serialVersionUID = 1L;
}
