/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. It decodes and draws nothing; it reports the player states the app listens for. */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;

public class HlsChunkSource {
    public static final int ADAPTIVE_MODE_SPLICE = 3;

    final String playlistUrl;
    final HlsPlaylist playlist;
    final int[] variantIndices;

    public HlsChunkSource(DataSource dataSource, String playlistUrl, HlsPlaylist playlist,
            BandwidthMeter bandwidthMeter, int[] variantIndices, int adaptiveMode,
            AudioCapabilities audioCapabilities) {
        // Unlike ExoPlayer, this ignores the data source, meter, adaptive mode and audio
        // capabilities, and loads nothing.
        this.playlistUrl = playlistUrl;
        this.playlist = playlist;
        this.variantIndices = variantIndices;
    }
}
