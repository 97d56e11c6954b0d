/*
 * Fixes the content type to VOD and returns its own stored info lines instead of now-playing data,
 * with null read as the empty string.
 */
package com.ellavik.android.model;

/**
 * A video card; its two info lines are filled by whoever builds it (duration, genre...).
 */
public class VideoCardData extends BaseCardData {

	private static final long serialVersionUID = 1L;

	public String firstLine;
	public String secondLine;

	@Override
	public ContentType getContentType() {
		return ContentType.VOD;
	}

	@Override
	public String getFirstLineInfo() {
		return firstLine != null ? firstLine : "";
	}

	@Override
	public String getSecondLineInfo() {
		return secondLine != null ? secondLine : "";
	}
}
