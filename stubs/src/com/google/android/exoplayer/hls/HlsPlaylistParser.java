/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. It reads the playlist's lines for real: variants of a master playlist, segments of a media playlist. */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser implements UriLoadable.Parser<HlsPlaylist> {
    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = reader.readLine();
        if (line == null || !line.trim().equals("#EXTM3U")) {
            throw new IOException("not an HLS playlist: " + connectionUrl);
        }
        List<Variant> variants = new ArrayList<Variant>();
        List<String> segments = new ArrayList<String>();
        String streamInf = null;
        // Only stream-info bandwidth and resolution and bare URI lines are kept; ExoPlayer's
        // parser also reads segment durations, sequence numbers and other tags.
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                streamInf = line;
            } else if (line.length() > 0 && !line.startsWith("#")) {
                if (streamInf != null) {
                    Matcher bandwidth = BANDWIDTH.matcher(streamInf);
                    Matcher resolution = RESOLUTION.matcher(streamInf);
                    boolean sized = resolution.find();
                    variants.add(new Variant(line, bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : 0,
                            sized ? Integer.parseInt(resolution.group(1)) : -1,
                            sized ? Integer.parseInt(resolution.group(2)) : -1));
                    streamInf = null;
                } else {
                    segments.add(line);
                }
            }
        }
        if (!variants.isEmpty()) {
            return new HlsMasterPlaylist(connectionUrl, variants);
        }
        return new HlsMediaPlaylist(connectionUrl, segments);
    }
}
