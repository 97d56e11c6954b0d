/*
 * Plain pair of string ids with no behaviour of its own.
 */
package com.ellavik.android.data;

/**
 * A channel's global id and its YouTube channel id.
 */
public class YoutubeChannel {
	public String gid;
	public String channelId;
}
