/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. It decodes and draws nothing; it reports the player states the app listens for. */
package com.google.android.exoplayer.text.eia608;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.text.TextRenderer;

public class Eia608TrackRenderer extends TrackRenderer {
    /**
     * textRenderer is ignored; ExoPlayer's class passes decoded captions to onText.
     */
    public Eia608TrackRenderer(SampleSource source, TextRenderer textRenderer, Looper looper) {
        super(source);
    }
}
