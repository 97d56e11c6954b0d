/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. */
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public class DefaultLoadControl implements LoadControl {
    final Allocator allocator;

    public DefaultLoadControl(Allocator allocator) {
        // Only the allocator is kept, with no load policy, unlike ExoPlayer's version.
        this.allocator = allocator;
    }
}
