/*
 * Drives a platform VideoView behind the ApTvVideoViewPlayer interface: openVideo sets the stream
 * type and URI, and the VideoView's prepared and error callbacks come back here. onPrepared
 * restores a saved position only for VOD, starts playback when autoPlay is set, then tells the
 * listener. pause records the position, and setmPositionWhenPaused lets a caller seed it before
 * opening a stream.
 */
package com.ellavik.android.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.ellavik.android.media.exomedia.ApTvVideoViewPlayer;

/**
 * Plays a stream in the platform VideoView. A VOD stream resumes where it was paused; a live
 * stream always starts at the live position.
 */
public class VideoViewPlayer implements ApTvVideoViewPlayer, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {

	public enum StreamType {
		LIVE, VOD
	}

	private final VideoView videoView;
	private PlayerListener playerListener;
	private StreamType streamType = StreamType.LIVE;
	/**
	 * Cleared by openVideo, onError and release, set only by onPrepared; tap toggling is ignored
	 * while false.
	 */
	private boolean ready = false;
	private boolean autoPlay = true;
	/**
	 * Milliseconds from getCurrentPosition; 0 means start from the beginning, since onPrepared
	 * seeks only when it is positive.
	 */
	private int positionWhenPaused = 0;
	private String streamName;

	public VideoViewPlayer(VideoView videoView, Context context) {
		this.videoView = videoView;
		// Registered once here, so every URI opened later reports back through onPrepared and
		// onError.
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
	}

	@Override
	public void setVideoSize(int width, int height) {
		ViewGroup.LayoutParams params = videoView.getLayoutParams();
		params.width = width;
		params.height = height;
		videoView.setLayoutParams(params);
	}

	@Override
	public void openVideo(Uri uri, StreamType streamType) {
		ready = false;
		this.streamType = streamType;
		videoView.setVideoURI(uri);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		ready = true;
		// A live stream ignores the saved position; openVideo keeps it, so VOD paused at 42000 ms
		// and opened again seeks to 42000 before starting.
		if (streamType == StreamType.VOD && positionWhenPaused > 0) {
			videoView.seekTo(positionWhenPaused);
		}
		if (autoPlay) {
			videoView.start();
		}
		if (playerListener != null) {
			playerListener.onPlayerReady();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ready = false;
		if (playerListener != null) {
			playerListener.onPlayerError("Unable to play " + (streamName != null ? streamName : "the stream")
					+ " (" + what + ", " + extra + ")");
		}
		// Returning true marks the error handled, so VideoView does not show its own error dialog
		// as well.
		return true;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void start() {
		videoView.start();
	}

	@Override
	public void setAutoPlay(boolean isAutoPlay) {
		autoPlay = isAutoPlay;
	}

	@Override
	public void pause() {
		positionWhenPaused = videoView.getCurrentPosition();
		videoView.pause();
	}

	@Override
	public void setFullscreen(boolean fullscreen) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				fullscreen ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(params);
	}

	@Override
	public void release() {
		ready = false;
		videoView.stopPlayback();
	}

	@Override
	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	/**
	 * A tap toggles between playing and paused.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only finger-up counts, so one tap toggles once; before the stream is ready the event is
		// left unhandled.
		if (ev.getAction() != MotionEvent.ACTION_UP || !ready) {
			return false;
		}
		if (videoView.isPlaying()) {
			pause();
		} else {
			start();
		}
		return true;
	}

	@Override
	public void setParamas(RelativeLayout.LayoutParams params) {
		videoView.setLayoutParams(params);
	}

	@Override
	public void setPlayerListener(PlayerListener playerListener) {
		this.playerListener = playerListener;
	}

	@Override
	public void setStreamName(String channelName) {
		streamName = channelName;
	}

	@Override
	public void setTitle(String categoryName) {
		videoView.setContentDescription(categoryName);
	}

	@Override
	public void setmPositionWhenPaused(int positionWhenPaused) {
		this.positionWhenPaused = positionWhenPaused;
	}
}
