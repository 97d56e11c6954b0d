/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. */
package com.google.android.exoplayer.hls;

public final class Variant {
    public final String url;
    public final int bandwidth;
    public final int width;
    public final int height;

    public Variant(String url, int bandwidth, int width, int height) {
        this.url = url;
        this.bandwidth = bandwidth;
        this.width = width;
        this.height = height;
    }
}
