/*
 * Lets a player report readiness and failures; onPlayerError gets a readable message.
 */
package com.ellavik.android.media;

/**
 * Callbacks of a video view player.
 */
public interface PlayerListener {

	/**
	 * The stream is prepared and can be started.
	 */
	void onPlayerReady();

	void onPlayerError(String message);
}
