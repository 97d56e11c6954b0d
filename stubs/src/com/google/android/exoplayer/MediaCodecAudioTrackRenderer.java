/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. It decodes and draws nothing; it reports the player states the app listens for. */
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {
    public MediaCodecAudioTrackRenderer(SampleSource source) {
        super(source);
    }
}
