/*
 * Wraps an ExoPlayer made with four renderer slots. prepare() asks the RendererBuilder for
 * renderers asynchronously; when they arrive the video renderer is kept, the stored surface is
 * sent to it and the player is prepared. setSurface may come before or after that, since
 * pushSurface runs at both points. State changes and errors, build errors included, fan out to
 * every Listener.
 */
package com.ellavik.android.media.exomedia;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.ellavik.android.util.LogUtils;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps an ExoPlayer: a RendererBuilder builds the renderers for the stream, then the player is
 * prepared with them and its state changes and errors go to the listeners.
 */
public class DemoPlayer implements ExoPlayer.Listener, HlsSampleSource.EventListener,
		MediaCodecVideoTrackRenderer.EventListener, MetadataTrackRenderer.MetadataRenderer<Map<String, Object>>,
		TextRenderer {

	public interface RendererBuilder {
		void buildAsync(DemoPlayer player, RendererBuilderCallback callback);
	}

	public interface RendererBuilderCallback {
		void onRenderers(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter);

		void onRenderersError(Exception e);
	}

	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);

		void onError(Exception e);
	}

	// renderer slots as the builders fill them: 0 video, 1 audio, 2 text, 3 timed metadata
	private static final int RENDERER_COUNT = 4;
	private static final int TYPE_VIDEO = 0;

	private static final String TAG = LogUtils.getTag(DemoPlayer.class);

	private final RendererBuilder rendererBuilder;
	private final ExoPlayer player;
	/**
	 * Copy-on-write, so a listener can be added while a notification loop is iterating.
	 */
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	public final Handler mainHandler;

	/**
	 * Callback of the build in flight; null when none is pending or after release.
	 */
	private RendererBuilderCallback builderCallback;
	private TrackRenderer videoRenderer;
	private Surface surface;

	public DemoPlayer(RendererBuilder rendererBuilder) {
		this.rendererBuilder = rendererBuilder;
		player = ExoPlayer.Factory.newInstance(RENDERER_COUNT);
		player.addListener(this);
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
		pushSurface();
	}

	/**
	 * Builds the renderers again; a build still running from an earlier call is ignored when it
	 * completes.
	 */
	public void prepare() {
		videoRenderer = null;
		// Each prepare makes a fresh callback object, so identity with builderCallback tells the
		// latest build from a stale one.
		builderCallback = new RendererBuilderCallback() {
			@Override
			public void onRenderers(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {
				// If prepare ran again or release cleared the field meanwhile, this older result
				// is dropped without preparing the player.
				if (builderCallback == this) {
					DemoPlayer.this.onRenderers(renderers);
				}
			}

			@Override
			public void onRenderersError(Exception e) {
				if (builderCallback == this) {
					notifyError(e);
				}
			}
		};
		rendererBuilder.buildAsync(this, builderCallback);
	}

	private void onRenderers(TrackRenderer[] renderers) {
		// Clearing the field makes any further call from this same build a no-op.
		builderCallback = null;
		videoRenderer = renderers[TYPE_VIDEO];
		// Sends any surface stored by an earlier setSurface to the new renderer before preparing;
		// a surface set later is sent by setSurface itself.
		pushSurface();
		player.prepare(renderers);
	}

	private void pushSurface() {
		// With no video renderer yet the surface just waits in its field.
		if (videoRenderer != null) {
			player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
		}
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		player.setPlayWhenReady(playWhenReady);
	}

	public void release() {
		// Cleared first so a build finishing after release drops its result.
		builderCallback = null;
		videoRenderer = null;
		surface = null;
		player.release();
	}

	private void notifyError(Exception e) {
		for (Listener listener : listeners) {
			listener.onError(e);
		}
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		for (Listener listener : listeners) {
			listener.onStateChanged(playWhenReady, playbackState);
		}
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		notifyError(error);
	}

	// The app shows no captions or timed metadata; they are logged.
	@Override
	public void onText(String text) {
		Log.i(TAG, "caption: " + text);
	}

	@Override
	public void onMetadata(Map<String, Object> metadata) {
		Log.i(TAG, "id3: " + metadata);
	}
}
