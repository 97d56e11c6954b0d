/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. It decodes and draws nothing; it reports the player states the app listens for. */
package com.google.android.exoplayer.metadata;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

public class MetadataTrackRenderer<T> extends TrackRenderer {
    public interface MetadataRenderer<T> {
        void onMetadata(T metadata);
    }

    /**
     * Here parser and renderer are ignored, so onMetadata never fires, unlike in ExoPlayer.
     */
    public MetadataTrackRenderer(SampleSource source, MetadataParser<T> parser, MetadataRenderer<T> renderer,
            Looper looper) {
        super(source);
    }
}
