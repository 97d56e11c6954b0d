/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. */
package com.google.android.exoplayer;

public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(String message) {
            super(message);
        }
    }
}
