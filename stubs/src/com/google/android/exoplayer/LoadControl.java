/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. */
package com.google.android.exoplayer;

public interface LoadControl {
}
