/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. */
package com.google.android.exoplayer.chunk;

import android.content.Context;

import com.google.android.exoplayer.MediaCodecUtil.DecoderQueryException;
import com.google.android.exoplayer.hls.Variant;

import java.util.ArrayList;
import java.util.List;

public final class VideoFormatSelectorUtil {
    private VideoFormatSelectorUtil() {
    }

    /** Indices of the variants to offer; with filterHdFormats, those above 1280x720 are left out. */
    public static int[] selectVideoFormatsForDefaultDisplay(Context context, List<? extends Variant> variants,
            String[] allowedContainerMimeTypes, boolean filterHdFormats) throws DecoderQueryException {
        // The context and allowed container types are ignored here; ExoPlayer's version also
        // weighs display size and decoder support.
        List<Integer> selected = new ArrayList<Integer>();
        for (int i = 0; i < variants.size(); i++) {
            Variant variant = variants.get(i);
            if (!filterHdFormats || (variant.width <= 1280 && variant.height <= 720)) {
                selected.add(i);
            }
        }
        int[] indices = new int[selected.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = selected.get(i);
        }
        return indices;
    }
}
