/*
 * Keeps VideoCardData's stored info lines but reports LIVETV, so getServiceTypeId gives "1" rather
 * than "4".
 */
package com.ellavik.android.model;

/**
 * A video of a channel's YouTube feed; _id holds the YouTube video id. It is opened in the
 * YouTube player like the channel's own clips (LIVETV), not queued in the mini player.
 */
public class YouTubeCardData extends VideoCardData {

	private static final long serialVersionUID = 1L;

	@Override
	public ContentType getContentType() {
		return ContentType.LIVETV;
	}
}
