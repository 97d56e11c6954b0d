/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. It decodes and draws nothing; it reports the player states the app listens for. */
package com.google.android.exoplayer;

import android.os.Handler;
import android.view.Surface;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {
    public static final int MSG_SET_SURFACE = 1;

    public interface EventListener {
    }

    private Surface surface;

    public MediaCodecVideoTrackRenderer(SampleSource source, int videoScalingMode, long allowedJoiningTimeMs,
            Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
        super(source);
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_SURFACE) {
            // The surface is only stored here; ExoPlayer's renderer also hands it to its video
            // decoder to draw into.
            surface = (Surface) message;
        }
    }
}
