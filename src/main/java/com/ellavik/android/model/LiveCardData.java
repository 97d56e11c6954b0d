/*
 * Fixes the content type to LIVETV whatever generalInfo.type says, so getServiceTypeId returns
 * "1".
 */
package com.ellavik.android.model;

/**
 * A live TV channel card.
 */
public class LiveCardData extends BaseCardData {

	private static final long serialVersionUID = 1L;

	@Override
	public ContentType getContentType() {
		return ContentType.LIVETV;
	}
}
