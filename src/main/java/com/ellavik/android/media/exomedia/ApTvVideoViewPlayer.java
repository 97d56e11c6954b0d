/*
 * Declares the operations of a video player view: opening a URI with a stream type, playback
 * control, sizing, fullscreen and layout, touch handling, a listener, display labels and a saved
 * pause position.
 */
package com.ellavik.android.media.exomedia;

import android.net.Uri;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ellavik.android.media.PlayerListener;
import com.ellavik.android.media.VideoViewPlayer.StreamType;

public interface ApTvVideoViewPlayer {
	 void setVideoSize(int width, int height);

	void openVideo(Uri uri, StreamType streamType);

	boolean isReady();

	void start();

	void setAutoPlay(boolean isAutoPlay);

	void pause();

	void setFullscreen(boolean fullscreen);

	void release();

	 int getCurrentPosition();

	 boolean isPlaying();

	boolean onTouchEvent(MotionEvent ev);

	void setParamas(RelativeLayout.LayoutParams params);

	void setPlayerListener(PlayerListener playerListener);

	void setStreamName(String channelName);

	void setTitle(String categoryName);

	/**
	 * Takes a position in the same int form that getCurrentPosition returns, recording where
	 * playback stood when paused.
	 */
	void setmPositionWhenPaused(int positionWhenPaused);

}
