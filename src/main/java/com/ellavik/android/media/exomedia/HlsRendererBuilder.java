/*
 * Builds ExoPlayer renderers for an HLS stream in two stages. buildAsync fetches the playlist
 * once, and the fetcher then calls onSingleManifest or onSingleManifestError on the looper of the
 * player's main handler. On success, one chunk source and one sample source are created and shared
 * by the video, audio, closed-caption and ID3 metadata renderers, which go to the callback. Any
 * failure goes to the callback's error method instead. Both callbacks read the player and callback
 * that buildAsync stores, so buildAsync must run first.
 */
package com.ellavik.android.media.exomedia;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil.DecoderQueryException;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.chunk.VideoFormatSelectorUtil;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.Id3Parser;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.text.eia608.Eia608TrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.ManifestFetcher.ManifestCallback;

import java.io.IOException;

/**
 * A {@link DemoPlayer.RendererBuilder} for HLS.
 */
public class HlsRendererBuilder implements DemoPlayer.RendererBuilder,
		ManifestCallback<HlsPlaylist> {

	private final Context context;
	private final String userAgent;
	private final String manifestUrl;
	private final AudioCapabilities audioCapabilities;
	/**
	 * One meter is shared by the segment data source and the chunk source, and is handed to the
	 * callback with the renderers.
	 */
	private DefaultBandwidthMeter bandwidthMeter;

	/**
	 * Null until buildAsync stores it, and read only from the manifest callbacks.
	 */
	private DemoPlayer player;
	private DemoPlayer.RendererBuilderCallback callback;

	public HlsRendererBuilder(Context context, String userAgent,
			String manifestUrl, AudioCapabilities audioCapabilities,DefaultBandwidthMeter bandwidthMeter) {
		this.context = context;
		this.userAgent = userAgent;
		this.manifestUrl = manifestUrl;
		this.audioCapabilities = audioCapabilities;
		this.bandwidthMeter = bandwidthMeter;
	}

	@Override
	public final void buildAsync(DemoPlayer player,
			DemoPlayer.RendererBuilderCallback callback) {
		this.player = player;
		this.callback = callback;
		HlsPlaylistParser parser = new HlsPlaylistParser();
		// The playlist is fetched through a data source built without the bandwidth meter, so its
		// bytes do not feed the adaptive estimate.
		ManifestFetcher<HlsPlaylist> playlistFetcher = new ManifestFetcher<HlsPlaylist>(
				manifestUrl,
				new DefaultUriDataSource(context, userAgent), parser);
		// Delivers the result to this object's callbacks on the main handler's looper rather than
		// on the loading thread.
		playlistFetcher.singleLoad(player.mainHandler.getLooper(),
				this);
	}

	@Override
	public void onSingleManifest(HlsPlaylist manifest) {
		HlsPlaylist hlsPlaylist = manifest;
		Handler mainHandler = player.mainHandler;
		// 256 KiB buffer segments
		DefaultLoadControl loadControl = new DefaultLoadControl(
				new DefaultAllocator(256 * 1024));

		// Stays null for a plain media playlist, and the chunk source receives it as is.
		int[] variantIndices = null;
		if (hlsPlaylist instanceof HlsMasterPlaylist) {
			HlsMasterPlaylist masterPlaylist = (HlsMasterPlaylist) hlsPlaylist;
			try {
				// Keeps the indices of master-playlist variants that suit the default display; the
				// null and false arguments apply no MIME-type filter and no HD filtering.
				variantIndices = VideoFormatSelectorUtil
						.selectVideoFormatsForDefaultDisplay(context,
								masterPlaylist.variants, null, false);
			} catch (DecoderQueryException e) {
				callback.onRenderersError(e);
				// Returning here means no renderers are built and the callback receives only the
				// error.
				return;
			}
		}

		DefaultUriDataSource dataSource = new DefaultUriDataSource(context,
				bandwidthMeter, userAgent);

		// Splice mode switches adaptively among the chosen variants, driven by throughput measured
		// through the shared meter.
		HlsChunkSource chunkSource = new HlsChunkSource(dataSource,
				manifestUrl, hlsPlaylist, bandwidthMeter, 
				variantIndices, HlsChunkSource.ADAPTIVE_MODE_SPLICE,
				audioCapabilities);
		// 64 segments of 256 KiB each
		HlsSampleSource sampleSource = new HlsSampleSource(
				chunkSource,
				loadControl,
				64 * 256 * 1024,
				true, mainHandler,
				player, 0);
		// Allows 5000 ms to join, and reports dropped frames to the player once 50 accumulate.
		MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(
				sampleSource,
				MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
				5000L,
				mainHandler, player, 50);
		MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(
				sampleSource);
		MetadataTrackRenderer<?> id3Renderer = new MetadataTrackRenderer<>(
				sampleSource, new Id3Parser(),
				player, mainHandler.getLooper());
		Eia608TrackRenderer closedCaptionRenderer = new Eia608TrackRenderer(
				sampleSource, player,
				mainHandler.getLooper());

		// slots: 0 video, 1 audio, 2 text, 3 timed metadata
		TrackRenderer[] renderers = new TrackRenderer[4];
		renderers[0] = videoRenderer;
		renderers[1] = audioRenderer;
		// Slots are filled out of order, but each index matches the layout above.
		renderers[3] = id3Renderer;
		renderers[2] = closedCaptionRenderer;
		callback.onRenderers(renderers, bandwidthMeter);
	}

	@Override
	public void onSingleManifestError(IOException e) {
		// Playlist load failures reach the same error path as decoder query failures.
		callback.onRenderersError(e);
	}

}
