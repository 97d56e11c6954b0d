package com.ellavik.android.media.exomedia;

import android.net.Uri;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ellavik.android.media.PlayerListener;
import com.ellavik.android.media.VideoViewPlayer.StreamType;

/**
 * Contract for a video view that opens a Uri as a given StreamType; the listener, title and stream
 * name are set through separate calls.
 */
public interface ApTvVideoViewPlayer {
	 void setVideoSize(int mVideoWidth, int mVideoHeight);

	void openVideo(Uri mUri, StreamType mStreamType);

	boolean isReady();

	void start();

	void setAutoPlay(boolean isAutoPlay);

	void pause();

	void setFullscreen(boolean flag);

	void release();

	 int getCurrentPosition();

	 boolean isPlaying();

	boolean onTouchEvent(MotionEvent ev);

	void setParamas(RelativeLayout.LayoutParams params);

	void setPlayerListener(PlayerListener mPlayerListener);

	void setStreamName(String channelName);

	void setTitle(String categoryName);

	void setmPositionWhenPaused(int mPositionWhenPaused);

}
