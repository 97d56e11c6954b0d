/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. */
package com.google.android.exoplayer.text;

public interface TextRenderer {
    void onText(String text);
}
