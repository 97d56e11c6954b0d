/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. */
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
